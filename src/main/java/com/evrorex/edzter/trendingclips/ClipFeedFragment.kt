/*
 * Shows a paged, staggered grid of clips for one of three tabs: the feed, discover, or one user's
 * posts. Pages are fetched in the background and appended as the user scrolls. newInstance stores
 * the tab, nickname and own-account flag in the arguments, and onCreateView reads them, loads the
 * signed-in user from the local database, builds the grid and an adapter that shares the clips
 * list, then starts the first load. Each response updates page, totalPages and nextPageToken, and
 * the next request reads them. The host must implement FeedCallbacks, and deleting a clip runs
 * through a confirmation dialog, a server call and then a host callback.
 */
package com.evrorex.edzter.trendingclips

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import api.ApiClient2
import com.evrorex.edzter.R
import com.evrorex.edzter.common.models.Like
import com.evrorex.edzter.common.models.ReaderClips
import com.evrorex.edzter.common.models.ReaderClipsResponse
import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.utils.AppPreferences
import com.evrorex.edzter.utils.AppUtils
import com.evrorex.edzter.utils.BaseAsyncTask
import app.database.MagazineDatabase
import app.databinding.FeedsFragmentBinding
import java.io.IOException

class ClipFeedFragment : Fragment(), ProfileClipsAdapter.ClipListener {

    private var binding: FeedsFragmentBinding? = null
    /**
     * Set to page + 1 in the scroll listener just before deciding whether another page exists.
     */
    private var currentPage = 0
    /**
     * Page count reported by the last response; zero until a response with hits arrives, so no
     * next-page load can start before that.
     */
    private var totalPages = 0
    /**
     * Page number from the most recent response; the next page to request is derived from it.
     */
    private var page: Int = 0
    /**
     * Opaque token from the last response, sent back as "nextpage" to continue the listing; empty
     * before the first response.
     */
    private var nextPageToken: String = ""
    /**
     * Chooses what the post button does: false opens profile creation, true opens the how-to-post
     * screen. It becomes true when the user's own post list comes back empty, or through
     * setUserNotShared.
     */
    private var isUserNotShared: Boolean = false
    private var category: String = ""
    private var session: MagazineDatabase? = null
    private var userDetails: UserDetails? = null
    private var adapter: ProfileClipsAdapter? = null
    private var clips: ArrayList<ReaderClips> = arrayListOf()
    /**
     * Holds the hits of one next-page response before they are appended. The scroll listener
     * clears it before each load, and loadNextPage appends only while it is empty.
     */
    private var pendingClips: ArrayList<ReaderClips> = arrayListOf()
    /**
     * Adapter position of the first visible item in the first span only.
     */
    private var firstVisiblePosition: Int = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
    private var initialLoad:Boolean = true
    private var nickName: String = ""
    private var callbacks:FeedCallbacks?=null
    /**
     * Set in onAttach and nulled in onDetach, so any use after detach must tolerate null.
     */
    private var context:Context?=null
    private var screenType=""
    /**
     * Guards loadNextPage so only one next-page request runs at a time; it is reset when the
     * response arrives.
     */
    private var isLoading: Boolean = false
    private var spanCount = 0
    private var isOwnAccount:Boolean=false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        // The cast throws if the host does not implement FeedCallbacks, so any hosting activity
        // must implement it.
        callbacks=context as FeedCallbacks
    }

    companion object {
        val CATEGORIES = arrayOf("FEED","DISCOVER", "MY POSTS")
        private const val SELECTED_CATEGORY_KEY = "selected_category"
        private const val NICK_NAME_KEY = "nick_name"
        private const val IS_OWN_ACCOUNT_KEY = "is_own_account"

        /**
         * position indexes CATEGORIES and must be 0 to 2 for an own account. Any other profile
         * always gets "MY POSTS", whatever position is passed.
         */
        fun newInstance(position: Int,nickName:String,isOwnAccount: Boolean): ClipFeedFragment {
            val fragment = ClipFeedFragment()
            val args = Bundle()
            if(isOwnAccount) {
                args.putString(SELECTED_CATEGORY_KEY, CATEGORIES[position])
            }else{
                args.putString(SELECTED_CATEGORY_KEY, CATEGORIES[2])
            }
            args.putString(NICK_NAME_KEY,nickName)
            args.putBoolean(IS_OWN_ACCOUNT_KEY,isOwnAccount)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FeedsFragmentBinding.inflate(inflater, container, false)
        // Arguments are dereferenced with !!, so the fragment must be created through newInstance
        // or given the same keys.
        category = arguments!!.getString(SELECTED_CATEGORY_KEY).toString()
        nickName = arguments!!.getString(NICK_NAME_KEY).toString()
        isOwnAccount = arguments!!.getBoolean(IS_OWN_ACCOUNT_KEY)
        session = MagazineDatabase(activity)
        session!!.open()
        userDetails = session!!.userDetails
        // Turns on own-account mode when the requested nickname matches the stored user, even if
        // the caller passed false.
        if(nickName == userDetails?.nickName){
            isOwnAccount = true
        }
        callbacks?.displayProgress()
        screenType = resources.getString(R.string.screen_type)

        // Screen type "1" gives 2 columns, "2" gives 3, and any other value gives 4.
        spanCount = if (screenType == "1") 2 else if (screenType == "2") 3 else 4

        val layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)

        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS)

        binding?.recyclerviewFeeds?.setLayoutManager(layoutManager)
        binding?.recyclerviewFeeds?.setHasFixedSize(true)
        binding?.recyclerviewFeeds?.setItemAnimator(null)

        // The adapter gets the same clips list instance, so later changes to clips reach it once a
        // notify call follows.
        adapter = ProfileClipsAdapter(userDetails,clips, context!!,isOwnAccount,category,this)


        binding?.recyclerviewFeeds?.setAdapter(adapter)

        binding?.recyclerviewFeeds?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // These counters are refreshed on every scroll event and are also exposed through
                // the getters and setters below.
                visibleItemCount = layoutManager.childCount
                totalItemCount = layoutManager.itemCount
                val firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null)
                if (firstVisibleItems != null && firstVisibleItems.isNotEmpty()) {
                    firstVisiblePosition = firstVisibleItems[0]
                }
                // Shows the scroll-to-top button once the visible range reaches position 20. For
                // example, 8 visible items starting at position 12 gives 20, so the button
                // appears.
                if (visibleItemCount + firstVisiblePosition >= 20) {
                    binding?.btnScrollToTop?.visibility = View.VISIBLE
                } else {
                    binding?.btnScrollToTop?.visibility = View.GONE
                }

                // Fires when the last loaded item is on screen. With page 0 and 3 pages,
                // currentPage becomes 1 and a load starts; at page 2, currentPage becomes 3, which
                // is not below 3, so loading stops.
                if ((visibleItemCount + firstVisiblePosition) >= totalItemCount && AppUtils.isNetworkAvailable(context)) {
                    currentPage = page
                    currentPage++

                    if (totalPages > currentPage) {
                        // Emptying the buffer here is what lets the next response's hits be
                        // appended.
                        pendingClips.clear()

                        if (AppUtils.isNetworkAvailable(context)) {

                            loadNextPage(currentPage)
                        }
                    }
                }
            }
        })

        val smoothScroller = TopSmoothScroller(context)

        // The click jumps straight to the top and then logs an analytics event whose action
        // depends on the tab, and for MY POSTS on whether the profile is the user's own.
        binding?.btnScrollToTop?.setOnClickListener(View.OnClickListener {
            binding?.recyclerviewFeeds?.scrollToPosition(0);
            if (category == CATEGORIES[0]) {
                AppUtils.trackAppClickEvent(getContext(), hashMapOf(
                    "OS" to "Android",
                    "Action" to "CNP - Feed - Go To Top Click",
                    "Page" to "Connect Page",
                ))
            } else if (category == CATEGORIES[1]) {
                AppUtils.trackAppClickEvent(getContext(), hashMapOf(
                    "OS" to "Android",
                    "Action" to "CNP - Discover - Page Up Click",
                    "Page" to "Connect Page",
                ))
            } else if (category == CATEGORIES[2]) {
                if (isOwnAccount) {
                    AppUtils.trackAppClickEvent(getContext(), hashMapOf(
                        "OS" to "Android",
                        "Action" to "CNP - My Posts - Page Up Click",
                        "Page" to "Connect Page",
                    ))
                }else{
                    AppUtils.trackAppClickEvent(getContext(), hashMapOf(
                        "OS" to "Android",
                        "Action" to "CPP - Page Up Click",
                        "Page" to "Connect Profile page",
                    ))
                }
            }
        })
        // Both branches cast the host to ClipProfileActivity, so this button requires that
        // activity as host.
        binding?.postButton?.setOnClickListener {
            if(!isUserNotShared){
                AppUtils.trackAppClickEvent(getContext(), hashMapOf(
                    "OS" to "Android",
                    "Action" to "CNP - My Posts - Create Your Profile Click",
                    "Page" to "Connect Page",
                ))
                (activity as ClipProfileActivity).startCreateProfile()
            }else{
                AppUtils.trackAppClickEvent(getContext(), hashMapOf(
                    "OS" to "Android",
                    "Action" to "CNP - My Posts - Start Post Click",
                    "Page" to "Connect Page",
                    "Type" to "Search Page"
                ))
                val cameraIntent = Intent(context, HowToPostClipActivity::class.java)
                cameraIntent.putExtra("key", "")
                cameraIntent.putExtra("activity", "profile")
                startActivity(cameraIntent)
                (context as ClipProfileActivity).overridePendingTransition(R.anim.enter, R.anim.exit)
            }

        }

        // With no nickname, the MY POSTS tab shows the profile-not-created panel and skips the
        // network request.
        if (nickName == "" && category == "MY POSTS") {
            binding?.profileNotCreated?.visibility = View.VISIBLE
            callbacks?.hideProgress()
        } else {
            callbacks?.displayProgress()
            loadInitialClips()
        }

        // Leaves selection mode; the full rebind redraws every item without its selection state.
        binding?.clipUndelete?.setOnClickListener {
            AppUtils.trackAppClickEvent(getContext(), hashMapOf(
                "OS" to "Android",
                "Action" to "CNP - My Posts - Done",
                "Page" to "Connect Page",
            ))
            adapter?.setSelectionMode(false)
            adapter?.notifyDataSetChanged()
            binding?.clipUndelete?.visibility = View.GONE
        }

        return binding!!.root
    }

    // Very fast scroller: about one millisecond per inch of distance.
    class TopSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        /**
         * Returns milliseconds per pixel. At 480 dpi each pixel takes 1/480 ms, so a 4800-pixel
         * scroll lasts about 10 ms.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return 1f / displayMetrics.densityDpi
        }
    }


    /**
     * Builds the trending-clips query. It always sends the age rating (default "8" without a
     * user), the store ID and the current nextPageToken. FEED adds the saved category preference,
     * the user's nickname and splcat "fd"; DISCOVER adds splcat "na"; MY POSTS adds nothing, since
     * that tab uses the nickname endpoint instead.
     */
    private fun buildRequestParams(page: String): HashMap<String, String> {
        val params = hashMapOf<String, String>()
        params["age_rating"] = userDetails?.ageRating ?: "8"
        params["storeID"] = userDetails?.storeID ?: ""
        params["nextpage"] = nextPageToken
        when (category) {
            CATEGORIES[0] -> {
                params["cat"] = AppPreferences.getInstance(activity).getString("mag_temp_selected")
                params["m_nickname"] = userDetails?.nickName ?: ""
                params["splcat"] = "fd"

            }
            CATEGORIES[1] -> {
                params["splcat"] = "na"
            }
        }

        return params
    }

    /**
     * Fetches the first page: by nickname with page "0" for MY POSTS, otherwise the trending
     * endpoint. Any exception in the background becomes a null result.
     */
    private fun loadInitialClips() {

        @SuppressLint("StaticFieldLeak")
        val getClips = object : BaseAsyncTask<Void, Unit, ReaderClipsResponse?>() {
            override fun doInBackground(vararg params: Void?): ReaderClipsResponse? {
                return try {
                    val paramsMap = hashMapOf<String, String>()
                    paramsMap["age_rating"] = userDetails?.ageRating ?: "8"
                    paramsMap["page"] = "0"

                    val apiCall = if (category == CATEGORIES[2]) {
                        ApiClient2().getClipsApiService().getClipsByNickName(nickName, paramsMap)
                    } else {
                        ApiClient2().getKotlinApiService().getTrendingClips(buildRequestParams("0"))
                    }
                    apiCall.execute().body()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

            override fun onPostExecute(result: ReaderClipsResponse?) {
                super.onPostExecute(result)
                // Only a response with at least one hit replaces the list. page, nbPages and
                // nextpage are read with !!, so such a response must carry all three.
                if (result != null && (result.hits?.size ?: 0) > 0) {
                    page = result.page!!
                    totalPages = result.nbPages!!
                    nextPageToken = result.nextpage!!
                    clips.clear()

                    // Tags each hit with its page, token and position range. For 30 hits, every
                    // clip gets firstPosition 0, lastPosition 29 and totalRecords 30.
                    result.hits?.forEach {
                        it.tempPage = page
                        it.tmpNextPage = nextPageToken
                        it.firstPosition = 0
                        it.lastPosition = result.hits?.size!! - 1
                        it.totalRecords = result.hits?.size!!
                        clips.add(it)
                    }
                    // Falls back to 30 items per page when the response omits hitsPerPage.
                    adapter?.setPaginationInfo(page, totalPages,nickName, result.hitsPerPage ?: 30)
                    adapter?.notifyDataSetChanged()

                } else if (result != null) {
                    if (category == CATEGORIES[2]) {
                        if(isOwnAccount) {
                            isUserNotShared = true
                            binding?.profileNotCreated?.visibility = View.VISIBLE
                            binding?.createProfileButton?.text = context?.resources?.getString(R.string.start_posting)
                            binding?.emptyTxt?.text = context?.resources?.getString(R.string.start_posting_sub)
                            binding?.profileImageEmpty?.setImageResource(R.drawable.start_post)
                        }else{
                            context?.resources?.getString(R.string.user_not_shared)?.let { callbacks?.showMessage(it) }
                        }
                    }
                }
                callbacks?.hideProgress()
            }
        }

        getClips.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Loads the page after the current one by sending nextPageToken to the endpoint for the
     * current tab. Calls made while a request is in flight return at once.
     */
    private fun loadNextPage(currentPageNumber: Int) {
        if (!isLoading) {
            isLoading = true
                        callbacks?.displayProgress()

            try {
                @SuppressLint("StaticFieldLeak")
                val getClips = object : BaseAsyncTask<Void, Unit, ReaderClipsResponse?>() {
                    override fun doInBackground(vararg params: Void?): ReaderClipsResponse? {
                        return try {

                            val paramsMap=hashMapOf<String,String>()
                            paramsMap["age_rating"]=userDetails?.ageRating ?: "8"
                            paramsMap["nextpage"]=nextPageToken

                            val apiCall = if (category == CATEGORIES[2]) {
                                ApiClient2().getClipsApiService().getClipsByNickName(nickName, paramsMap)
                            } else {
                                ApiClient2().getKotlinApiService().getTrendingClips(buildRequestParams(nextPageToken))
                            }
                            apiCall.execute().body()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }

                    override fun onPostExecute(result: ReaderClipsResponse?) {
                        super.onPostExecute(result)
                        // Cleared before the result is checked, so a failed request does not block
                        // later loads.
                        isLoading = false
                        // Unlike the first load, an empty hits list still passes this check; it
                        // updates the paging state and appends nothing.
                        if (result != null && result.hits != null) {
                            page = result.page!!
                            totalPages = result.nbPages!!
                            nextPageToken = result.nextpage!!

                            if (pendingClips.size == 0) {
                                result.hits?.forEach {
                                    it.tempPage = page
                                    it.tmpNextPage = nextPageToken
                                    // Positions continue from the current list size. With 30 clips
                                    // loaded and 20 new hits, each new clip gets firstPosition 30,
                                    // lastPosition 49 and totalRecords 20.
                                    it.firstPosition = clips.size
                                    it.lastPosition = clips.size + result.hits?.size!! - 1
                                    it.totalRecords = result.hits?.size!!
                                    pendingClips.add(it)
                                }
                                clips.addAll(pendingClips)
                                adapter?.setPaginationInfo(page, totalPages,nickName, result.hitsPerPage ?: 30)
                                adapter?.notifyDataSetChanged()
                                callbacks?.hideProgress()
                            }
                        }else{
                            callbacks?.hideProgress()
                        }
                    }
                }

                getClips.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (e: IOException) {
                println(e)
            }
        }
    }

    /**
     * Collects every clip with the same cid before removing any, because removing while iterating
     * clips would break the loop. Each match is then removed at its current index and the adapter
     * is told about that single position.
     */
    fun removeClip(clip: ReaderClips) {
        val itemsToRemove = mutableListOf<ReaderClips>()
        for (item in clips) {
            if(item.cid == clip.cid){
                itemsToRemove.add(item)
            }
        }
        for (item in itemsToRemove) {
            val position = clips.indexOf(item)
            clips.removeAt(position)
            adapter?.notifyItemRemoved(position)
        }
    }

    /**
     * Asks the server to delete clipId using the stored user token. A null response counts as
     * failure because its status does not equal "success".
     */
    private fun deleteClip(position: Int,clipId:String,items:ArrayList<ReaderClips>) {
        callbacks?.displayProgress()
        @SuppressLint("StaticFieldLeak")
        val deleteClip = object : BaseAsyncTask<Void, Unit, Like?>() {
            override fun doInBackground(vararg params: Void?): Like? {
                return try {
                    val apiCall = ApiClient2().getKotlinApiService()
                    apiCall.deleteCurrentClip(AppPreferences.getInstance(getContext()).getUserToken(getContext()),clipId).execute().body()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

            override fun onPostExecute(result: Like?) {
                super.onPostExecute(result)
                if(result?.status.equals("success",true)){
                    // On success the host receives the clip from the adapter's list. This method
                    // does not change the fragment's own clips list.
                    callbacks?.onClipUpdated(items[position])
                    // If the list is already empty and the profile is the user's own, the
                    // start-posting panel replaces the grid and the Done button is hidden.
                    if (clips.size == 0) {
                        if(isOwnAccount) {
                            isUserNotShared = true
                            binding?.profileNotCreated?.visibility = View.VISIBLE
                            binding?.createProfileButton?.text = context?.resources?.getString(R.string.start_posting)
                            binding?.emptyTxt?.text = context?.resources?.getString(R.string.start_posting_sub)
                            binding?.profileImageEmpty?.setImageResource(R.drawable.start_post)
                            binding?.clipUndelete?.visibility = View.GONE
                        }
                    }
                    callbacks?.hideProgress()
                }else{
                    callbacks?.hideProgress()
                }
            }
        }

        deleteClip.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Adapter callback: asks for confirmation and only calls deleteClip when the user picks yes.
     */
    override fun removeClipAt(position: Int,currentClipID:String,items:ArrayList<ReaderClips>) {
        val builder: AlertDialog.Builder?

        builder = AlertDialog.Builder(getContext(), R.style.AlertDialogCustom)
        builder.setMessage(context!!.resources.getString(R.string.delete_post))
        builder.setPositiveButton(context!!.resources.getString(R.string.yes)) { dialog, _ ->
            deleteClip(position,currentClipID,items)
            dialog.dismiss()
        }
        builder.setNegativeButton(context!!.resources.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    override fun onDetach() {
        super.onDetach()
        context = null
    }

    /**
     * The Done button for leaving selection mode appears only on the MY POSTS tab.
     */
    override fun onSelectionStarted() {
        if (category == CATEGORIES[2]) {
            binding?.clipUndelete?.visibility = View.VISIBLE
        }else{
            binding?.clipUndelete?.visibility = View.GONE
        }
    }

    fun setUserNotShared(t: Boolean) {
        isUserNotShared = t
    }

    fun getBinding(): FeedsFragmentBinding? {
        return binding
    }

    /**
     * Host contract. displayProgress and hideProgress bracket each network call, showMessage
     * reports a profile with nothing shared, and onClipUpdated receives a clip after a successful
     * delete.
     */
    interface FeedCallbacks {
        fun displayProgress()
        fun hideProgress()
        fun showMessage(message:String)
        fun onClipUpdated(t: ReaderClips)
    }

    fun getVisibleItemCount(): Int {
        return visibleItemCount
    }

    fun getTotalItemCount(): Int {
        return totalItemCount
    }

    /**
     * Overrides the stored count until the next scroll event recalculates it.
     */
    fun setVisibleItemCount(count: Int) {
        visibleItemCount = count
    }

    fun setTotalItemCount(count: Int) {
        totalItemCount = count
    }

    fun isOwnAccount(): Boolean {
        return isOwnAccount
    }

    fun getAdapter(): ProfileClipsAdapter? {
        return adapter
    }
}
