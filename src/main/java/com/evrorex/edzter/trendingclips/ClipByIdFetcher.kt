/*
 * Fetches one clip by id off the main thread and hands it to the reader screen. doInBackground
 * runs the clip-by-id request synchronously and returns its body. onPostExecute, back on the main
 * thread, copies the paging values into the activity and appends the returned hits to the
 * activity's clip list. It then either opens the reader on that list or shows a status message,
 * and both outcomes end by hiding the progress indicator.
 */
package com.evrorex.edzter.trendingclips

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.view.View
import api.ApiClient2
import com.evrorex.edzter.R
import com.evrorex.edzter.common.models.ReaderClipsResponse

@SuppressLint("StaticFieldLeak")
internal class ClipByIdFetcher(private val clipId: String, private val activity: TrendingClipsReaderActivity) :
    AsyncTask<Void, Void, ReaderClipsResponse?>() {

    override fun onPreExecute() {
        super.onPreExecute()
    }

    /**
     * Returns null on any exception or on an empty body. onPostExecute then hides the progress
     * indicator and shows the failure in the status text.
     */
    override fun doInBackground(vararg p0: Void?): ReaderClipsResponse? {
        return try {
            val call =
                ApiClient2().getApiService().getClipByID(clipId)
            call?.execute()?.body()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onPostExecute(result: ReaderClipsResponse?) {
        super.onPostExecute(result)
        if (result!=null) {
            val hits = result.hits
            if (hits != null) {
                hits.size
                TrendingClipsReaderActivity.setPage(activity, result.page!!)
                TrendingClipsReaderActivity.setTotalPages(activity, result.nbPages!!)
                // Hits are appended rather than assigned, so clips the activity already holds stay
                // ahead of the new ones.
                TrendingClipsReaderActivity.getClips(activity).addAll(result.hits!!)
                // The size of the whole list decides this branch, not the size of hits. An empty
                // hits array with an empty list shows the deleted-clip message.
                if (TrendingClipsReaderActivity.getClips(activity)!=null && TrendingClipsReaderActivity.getClips(activity).size>0) {
                    TrendingClipsReaderActivity.initializeReader(activity)
                    TrendingClipsReaderActivity.bindCurrentClipOf(activity)
                    TrendingClipsReaderActivity.getContentLayout(activity).visibility = View.VISIBLE
                } else {
                    TrendingClipsReaderActivity.getContentLayout(activity).visibility = View.GONE
                    TrendingClipsReaderActivity.getStatusText(activity).visibility = View.VISIBLE
                    TrendingClipsReaderActivity.getStatusText(activity).text = activity.resources.getString(R.string.clip_deleted_user)
                }
                TrendingClipsReaderActivity.hideProgressOf(activity)
            }
        }
        // Covers both a null result and a response without hits. It never overlaps the block
        // above, which runs only when hits is non-null.
        if (result?.hits == null) {
            TrendingClipsReaderActivity.getContentLayout(activity).visibility = View.GONE
            TrendingClipsReaderActivity.getStatusText(activity).visibility = View.VISIBLE
            TrendingClipsReaderActivity.getStatusText(activity).text = activity.resources.getString(R.string.some_thing_went_wrong)
            TrendingClipsReaderActivity.hideProgressOf(activity)
        }
    }
}
