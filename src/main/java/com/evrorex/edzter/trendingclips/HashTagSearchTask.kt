/*
 * Looks up hashtag suggestions for a search string off the main thread, then shows or hides the
 * suggestion list on the post-clip screen. The request is built from a query map, stored on the
 * activity through setSearchCall, read back and executed synchronously. The resulting list drives
 * onPostExecute, which swaps in a new HashTagAdapter with the activity as both context and
 * listener.
 */
package com.evrorex.edzter.trendingclips

import android.annotation.SuppressLint
import android.view.View
import api.ApiClient2
import com.evrorex.edzter.common.api.ApiServicesKotlin
import com.evrorex.edzter.utils.BaseAsyncTask
import app.databinding.PostClipBinding

@SuppressLint("StaticFieldLeak")
internal class HashTagSearchTask(
    private val searchQuery: String,
    private val activity: PostClipActivity,
) : BaseAsyncTask<Void, Void, ArrayList<String>?>() {

    private var query = ""

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun doInBackground(vararg params: Void?): ArrayList<String>? {
        var hashTags = ArrayList<String>()
        try {
            val queryMap = HashMap<String, String>()
            queryMap["query"] = searchQuery
            val apiService: ApiServicesKotlin = ApiClient2().getApiService()
            // The call object is kept on the activity, and it is read back from there just below
            // instead of being held in a local.
            PostClipActivity.setSearchCall(activity, apiService.getHashTags(queryMap))
            hashTags.clear()
            val call = PostClipActivity.getSearchCall(activity)
            // A null body makes !! throw, which lands in the catch. Any failure therefore returns
            // the empty list, never null, and onPostExecute takes its else branch.
            hashTags = call!!.execute().body()!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hashTags
    }

    override fun onPostExecute(result: ArrayList<String>?) {
        super.onPostExecute(result)
        // Skips all view updates once the activity is finishing.
        if (!activity.isFinishing) {
            val binding: PostClipBinding = PostClipActivity.getBinding(activity)
            if (result!=null && result.size > 0) {
                binding.recyclerViewHashTags.adapter = HashTagAdapter(result, activity, activity)
                binding.recyclerViewHashTags.visibility = View.VISIBLE
                binding.layoutSelection.visibility = View.GONE
            } else {
                binding.recyclerViewHashTags.visibility = View.GONE
                binding.layoutSelection.visibility = View.VISIBLE
            }
            // Suggestions are dropped while the cursor sits at the start of the description
            if (binding.descriptionEdit.selectionStart == 0 || binding.descriptionEdit.selectionEnd == 0) {
                binding.recyclerViewHashTags.visibility = View.GONE
                binding.layoutSelection.visibility = View.VISIBLE
                // Besides hiding the suggestions, this sets the activity's hashtag flag back to
                // true.
                PostClipActivity.setHashTagAllowed(activity, true)
            }
        }
    }
}
