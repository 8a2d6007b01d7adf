/*
 * Shows the clips tagged with one hashtag in a staggered grid, loads more pages as the user
 * scrolls, and lets the user follow the hashtag or switch its notifications. onCreate opens the
 * database and reads the user before setupViews starts the first request, because the background
 * loaders read userDetails. Page loaders append to the clips list, which the adapter holds by
 * reference, then update currentPage and totalPages for the scroll listener. A follow or
 * notification tap by a signed-out user or one with no nickname goes through login (123) or
 * profile setup (124); onActivityResult then calls reloadFollowStatus, which finishes the pending
 * action.
 */
package com.evrorex.edzter.trendingclips

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.evrorex.edzter.R
import com.evrorex.edzter.common.models.JsonResponse
import com.evrorex.edzter.common.models.ReaderClips
import com.evrorex.edzter.common.models.ReaderClipsResponse
import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.login.LoginNewActivity
import com.evrorex.edzter.utils.AppPreferences
import com.evrorex.edzter.utils.AppUtils
import com.evrorex.edzter.utils.BaseAsyncTask
import com.evrorex.edzter.views.EvrorexTextViewHindRegular

import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import app.database.MagazineDatabase
import api.ApiClient2
import app.databinding.FeedsItemListBinding
import app.databinding.HashTagNewBinding
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call

/**
 * Screen-level state lives here. currentPage, totalPages and nextPageKey are overwritten by
 * whichever page response arrived last, and followStatus and notificationMode mirror the server
 * and are flipped locally before each request is sent.
 */
class HashTagDetailsActivity : AppCompatActivity() {
    /**
     * Created only in setupViews, so it stays null when onCreate finds no network; every use goes
     * through adapter?.
     */
    var adapter: ClipsAdapter?=null
        private set
    private lateinit var binding: HashTagNewBinding
    /**
     * Holds the auth token from AppPreferences, not a numeric id. It is passed as the first
     * argument of every API call here and is re-read on resume, on each follow or notification tap
     * and after each activity result.
     */
    var userId=""
        private set
    lateinit var userDetails: UserDetails
    /**
     * Derived in the scroll listener as currentPage + 1 and compared with totalPages to decide
     * whether another page exists.
     */
    private var nextPage=0
    private var totalPages=0
    private var currentPage=0
    /**
     * Index of the first visible item in the first span, used with visibleItemCount to detect the
     * end of the list.
     */
    private var scrollPosition = 0
    var visibleItemCount = 0
    var totalItemCount = 0
    private var spanCount = 0
    /**
     * Blocks overlapping page requests while onScrolled fires repeatedly. loadClipsPage sets it
     * and its onPostExecute clears it, whether or not the response had data.
     */
    private var isLoadingMore = false
    lateinit var dbHelper: MagazineDatabase
    /**
     * Shared by reference with ClipsAdapter: loaders append here and then call
     * notifyDataSetChanged, so the list must only be changed on the main thread.
     */
    val clips = ArrayList<ReaderClips>()
    var hashtag=""
        private set
    /**
     * Server-supplied key for the following page; copied onto every clip of a page so the reader
     * screen can continue from it.
     */
    private var nextPageKey=""
    private var screenType=""
    /**
     * Staging buffer for one loaded page. The scroll listener clears it before each request, and
     * loadClipsPage only appends a page when it is empty.
     */
    private val pendingClips = ArrayList<ReaderClips>()
    /**
     * "all" means notifications are on and selects the blue icon; toggleNotification swaps between
     * "all" and "none" before sending.
     */
    var notificationMode:String?=null
    /**
     * 1 means following and 2 means not following; null until the first status response or tap.
     */
    var followStatus:Int?=null
    /**
     * Records which button sent the user to login or profile setup: true for follow, false for
     * notifications. onActivityResult turns it into reloadFollowStatus mode 0 or 1.
     */
    private var followAfterLogin=true
    /**
     * Reads the token and the "hashtag" extra, starts the first page request, then builds the grid
     * and its scroll listener. The request is launched before the adapter exists, and its result
     * reaches the adapter only through adapter?.
     */
    private fun setupViews() {

        if (supportActionBar != null) {
            this.supportActionBar!!.setTitle("")
        }
        setupClickListeners()
        userId = AppPreferences.getInstance(this@HashTagDetailsActivity).getAuthToken(this)
        // A missing extra yields an empty hashtag, which is still sent to the API.
        hashtag = intent.getStringExtra("hashtag") ?: ""
        showProgress()
        loadHashtagClips()

        // Column count by the screen_type resource: "1" gives 2, "2" gives 3, anything else 4.
        // ClipsAdapter.computeImageHeight repeats this mapping, so both must change together.
        spanCount = when (screenType) {
            "1" -> 2
            "2" -> 3
            else -> 4
        }
        val layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.layoutManager = layoutManager
        // Turns off item animations, so notifyDataSetChanged redraws the grid without change
        // animations.
        binding.recyclerView.itemAnimator=null
        adapter = ClipsAdapter(clips, this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // getChildCount counts the attached views across all spans, and getItemCount the
                // size of the adapter's list.
                visibleItemCount = layoutManager.getChildCount()
                totalItemCount = layoutManager.getItemCount()


                // Returns one position per span; only span 0 is used as the scroll position.
                val positions=layoutManager.findFirstVisibleItemPositions(null)
                if(positions != null && positions.isNotEmpty()) {
                    scrollPosition = positions[0]
                }

                // Show/hide button and handle pagination
                if (visibleItemCount + scrollPosition >= 20) {
                    // Shown once the first visible index plus the visible count reaches 20, e.g.
                    // 10 visible views from index 10.
                    binding.scrollToTopButton.visibility = View.VISIBLE
                } else {
                    binding.scrollToTopButton.visibility = View.GONE
                }
                // End of list: e.g. 8 visible views from index 22 with 30 items gives 30 >= 30.
                // With currentPage 0 and totalPages 3, nextPage 1 is requested; at currentPage 2,
                // nextPage 3 is not below 3, so loading stops. Pages are numbered from 0.
                if (visibleItemCount + scrollPosition >=totalItemCount) {
                    if (AppUtils.isNetworkAvailable(this@HashTagDetailsActivity)) {
                        nextPage = currentPage
                        nextPage += 1
                        // Load next page if available
                        if (totalPages>nextPage) {
                            pendingClips.clear()
                            if (AppUtils.isNetworkAvailable(this@HashTagDetailsActivity)) {
                                loadClipsPage(nextPage)
                            }
                        }
                    }
                }
            }
        })

        object : LinearSmoothScroller(this) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return 1.0f / displayMetrics.densityDpi
            }
        }
        // Jumps to the top without animation.
        binding.scrollToTopButton.setOnClickListener{
            binding.recyclerView.scrollToPosition(0)
        }
    }
    /**
     * Skipped while finishing so a late callback does not change the layout of a closing screen.
     */
    private fun showProgress() {
        if(!isFinishing) {
            binding.progressLayout.visibility = View.VISIBLE
        }
    }
    /**
     * Shows a long snackbar in dark grey with white text; the text view is found by the Material
     * library's own id.
     */
    private fun showSnackbar(message: String) {
        val snackbar = Snackbar.make(binding.coordinatorLayout, message, Snackbar.LENGTH_LONG)
        val sbView: View = snackbar.view
        sbView.setBackgroundColor(Color.DKGRAY)
        val textView = sbView.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
        textView.setTextColor(Color.WHITE)
        snackbar.show()
    }
    private fun hideLoading() {
        if(!isFinishing) {
            binding.progressLayout.visibility = View.GONE
        }
    }
    /**
     * Fetches follow and notification status and redraws the bell and follow button from it. mode
     * 0 then follows if the server says not followed, mode 1 switches notifications in that case,
     * and mode 2 (after the first load) only redraws. Asking the server first means a pending
     * follow from login is not applied to an already followed hashtag, where toggleFollow would
     * unfollow it. A null response leaves the UI and the progress overlay unchanged.
     */
    private fun reloadFollowStatus(mode:Int){
        object : BaseAsyncTask<Void, Void, JsonResponse?>() {
            override fun doInBackground(vararg params: Void?): JsonResponse? {
                try {
                    val responseCall: Call<JsonResponse> = ApiClient2().getApiService().getHashtagFollowStatus(userId,hashtag)
                    return responseCall.execute().body()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(response: JsonResponse?) {
                super.onPostExecute(response)
                if(!isFinishing && response!=null){
                    hideLoading()
                    notificationMode=response.notification
                    if(notificationMode=="all"){
                        binding.notificationIcon.setImageResource(R.drawable.notification_outline_blue)
                    }else{
                        binding.notificationIcon.setImageResource(R.drawable.notification_outline)
                    }
                    if(response.isFollow){
                        followStatus=1
                        binding.followButton.background=ContextCompat.getDrawable(this@HashTagDetailsActivity,R.drawable.blue_stroke_background)
                        binding.followButton.setTextColor(ContextCompat.getColor(this@HashTagDetailsActivity, R.color.magazineColor))
                        binding.followButton.text=resources.getString(R.string.following)
                    }else{
                        followStatus=2
                        binding.followButton.background=ContextCompat.getDrawable(this@HashTagDetailsActivity,R.drawable.edittext_rect)
                        // The unfollowed text colour depends on the app-wide night mode setting,
                        // not on the current configuration.
                        if(AppCompatDelegate.getDefaultNightMode()==AppCompatDelegate.MODE_NIGHT_YES) {
                            binding.followButton.setTextColor(ContextCompat.getColor(this@HashTagDetailsActivity, R.color.white87))
                        }
                        else{
                            binding.followButton.setTextColor(ContextCompat.getColor(this@HashTagDetailsActivity, R.color.new_grey))
                        }
                        binding.followButton.text=resources.getString(R.string.follow)
                    }
                    // The early return ends the callback once the pending follow is sent. The mode
                    // 1 check below cannot match in that case anyway.
                    if(mode==0){
                        if(followStatus==2){
                            toggleFollow()
                            return
                        }
                    }
                    if(mode==1){
                        if(followStatus==2){
                            toggleNotification()
                        }
                    }
                }
            }
        }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
    }
    /**
     * Switches hashtag notifications. onPreExecute runs first on the main thread and flips
     * notificationMode, so doInBackground sends the new value. From "all" it sends "none"; from
     * any other value it sends "all" and marks the hashtag as followed in the UI, since enabling
     * notifications is shown as following.
     */
    private fun toggleNotification(){
        object : BaseAsyncTask<Void, Void, JsonResponse?>() {
            override fun doInBackground(vararg params: Void?): JsonResponse? {
                try {
                    // Builds a JSON body of the form {"notification": mode} with a UTF-8 JSON
                    // media type.
                    val requestBody = RequestBody.create(
                        "application/json; charset=utf-8".toMediaTypeOrNull(),
                        JSONObject().apply {
                            put("notification", notificationMode)
                        }.toString()
                    )
                    val responseCall: Call<JsonResponse> = ApiClient2().getApiService().followHashtagNotification(userId,hashtag,requestBody)
                    return responseCall.execute().body()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(response: JsonResponse?) {
                super.onPostExecute(response)
                if(!isFinishing) {
                    if(response!=null && response.status!=null){
                        if(response.status.equals("Success")) {

                        }
                    }
                    // Hides the progress overlay whether or not the call returned a body.
                    hideLoading()
                }
            }
            override fun onPreExecute() {
                super.onPreExecute()
                // Updates the UI before the request returns; a failed request does not revert it.
                if(notificationMode=="all"){
                    notificationMode="none"
                    binding.notificationIcon.setImageResource(R.drawable.notification_outline)
                }else{
                    notificationMode="all"
                    binding.notificationIcon.setImageResource(R.drawable.notification_outline_blue)
                    followStatus=1
                    binding.followButton.background=ContextCompat.getDrawable(this@HashTagDetailsActivity,R.drawable.blue_stroke_background)
                    binding.followButton.setTextColor(resources.getColor(R.color.magazineColor))
                    binding.followButton.text="Following"
                    showSnackbar(resources.getString(R.string.get_notified_hashtag)+hashtag)

                }
            }
        }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
    }
    /**
     * Follows or unfollows the hashtag. onPreExecute flips followStatus before doInBackground
     * runs, so the branch there reads the new value: a status of 2 becomes 1 and calls
     * followHashtag, anything else becomes 2 and calls unFollowHashtag. Each branch records an
     * analytics click and hashtag event before its network call.
     */
    private fun toggleFollow(){
        object : BaseAsyncTask<Void, Void, JsonResponse?>() {
            override fun doInBackground(vararg params: Void?): JsonResponse? {
                try {
                    // Reads followStatus after onPreExecute has changed it, so "not 1" here means
                    // the user just chose to unfollow.
                    if(followStatus==null || followStatus!=1){
                        val map = HashMap<String?, String?>()
                        map["OS"]="Android"
                        map["Action"]="HashP - Unfollow Click"
                        map["Page"]="Hashtag Page"
                        AppUtils.trackAppClickEvent(this@HashTagDetailsActivity, map)
                        val hashtagMap = HashMap<String?, Any?>()
                        hashtagMap["Hashtag"] = hashtag
                        hashtagMap["OS"] = "Android"
                        hashtagMap["Clips Available"] = adapter?.itemCount
                        // userDetails.nickName is read off the main thread; it was loaded from the
                        // database in the click handler that started this task.
                        hashtagMap["Profile Name"] = userDetails.nickName
                        AppUtils.trackHashtagUnfollowed(this@HashTagDetailsActivity, hashtagMap)
                        val responseCall: Call<JsonResponse> = ApiClient2().getApiService().unFollowHashtag(userId,hashtag)
                        return responseCall.execute().body()
                    }else{
                        val map = HashMap<String, String>()
                        map["OS"]="Android"
                        map["Action"]="HashP - Follow Click"
                        map["Page"]="Hashtag Page"
                        AppUtils.trackAppClickEvent(this@HashTagDetailsActivity, map)
                        val hashtagMap = HashMap<String?,Any?>()
                        hashtagMap["Hashtag"] = hashtag
                        hashtagMap["OS"] = "Android"
                        hashtagMap["Clips Available"] = adapter?.itemCount
                        hashtagMap["Profile Name"] = userDetails.nickName
                        AppUtils.trackHashtagFollowed(this@HashTagDetailsActivity, hashtagMap)
                        val responseCall: Call<JsonResponse> = ApiClient2().getApiService().followHashtag(userId,hashtag)
                        return responseCall.execute().body()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(response: JsonResponse?) {
                super.onPostExecute(response)
                // Hides the progress overlay before the finishing check; hideLoading checks
                // isFinishing itself.
                hideLoading()
                if(!isFinishing) {
                    if(response!=null && response.status!=null){
                        if(response.status.equals("Success")) {

                        }
                    }
                }
            }
            override fun onPreExecute() {
                super.onPreExecute()
                // A null status, like 1, goes to the unfollow branch, which also resets the bell
                // to its plain icon.
                if(followStatus==2){
                    followStatus=1
                    binding.followButton.background=ContextCompat.getDrawable(this@HashTagDetailsActivity,R.drawable.blue_stroke_background)
                    binding.followButton.setTextColor(ContextCompat.getColor(this@HashTagDetailsActivity, R.color.magazineColor))
                    binding.followButton.text=resources.getString(R.string.following)
                    showSnackbar(resources.getString(R.string.start_seeing_hashtag)+" "+hashtag)
                }else {
                    binding.notificationIcon.setImageResource(R.drawable.notification_outline)
                    followStatus=2
                    binding.followButton.background=ContextCompat.getDrawable(this@HashTagDetailsActivity,R.drawable.edittext_rect)
                    if(AppCompatDelegate.getDefaultNightMode()==AppCompatDelegate.MODE_NIGHT_YES) {
                        binding.followButton.setTextColor(ContextCompat.getColor(this@HashTagDetailsActivity, R.color.white87))
                    }
                    else{
                        binding.followButton.setTextColor(ContextCompat.getColor(this@HashTagDetailsActivity, R.color.new_grey))
                    }
                    binding.followButton.text=resources.getString(R.string.follow)
                }
            }
        }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
    }
    /**
     * Requests page 0 for the hashtag and fills the grid. On any non-null response it sets the
     * titles and then always calls reloadFollowStatus(2), whether or not clips came back. A null
     * response, from an exception or an empty body, hides the progress overlay and does nothing
     * else.
     */
    private fun loadHashtagClips(){
        object : BaseAsyncTask<Void, Void, ReaderClipsResponse?>() {
            override fun doInBackground(vararg params: Void?): ReaderClipsResponse? {
                try {
                    val map= HashMap<String,String>()
                    map["page"]="0"

                    // Sends the user's age rating, falling back to "8" when none is stored.
                    if(userDetails!=null){
                        if(userDetails.ageRating!=null){
                            map["age_rating"]=userDetails.ageRating
                        }else{
                            map["age_rating"]="8"
                        }
                    }else{
                        map["age_rating"]="8"
                    }
                    val responseCall: Call<ReaderClipsResponse> = ApiClient2().getApiService().getClipByHashtag(userId,hashtag,map)
                    return responseCall.execute().body()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(response: ReaderClipsResponse?) {
                super.onPostExecute(response)
                hideLoading()
                if(!isFinishing) {
                    if(response!=null){
                         // Line breaks in the hashtag are replaced by spaces so the titles stay on
                         // one line.
                         binding.nickNameText.text="#"+hashtag.replace("\n"," ")
                        binding.toolbarNickNameText.text="#"+hashtag.replace("\n"," ")
                        if(response.hits!=null && response.hits!!.size>0){
                            this@HashTagDetailsActivity.currentPage=response.page!!
                            this@HashTagDetailsActivity.totalPages=response.nbPages!!
                            this@HashTagDetailsActivity.nextPageKey= response.nextpage
                            // Every first-page clip gets firstPosition 0 and lastPosition size -
                            // 1; e.g. 30 hits give 0 and 29, with totalRecords 30. The adapter
                            // uses these to pick the page's clips when one is opened.
                            for (clip in response.hits) {
                                clip.tempPage=currentPage
                                clip.tmpNextPage=nextPageKey
                                clip.firstPosition=0
                                clip.lastPosition=response.hits!!.size-1
                                clip.totalRecords=response.hits!!.size
                                clips.add(clip)
                            }


                           // The hashtag is passed as the adapter's nickname argument; hitsPerPage
                           // falls back to 30 when the response omits it.
                           adapter?.setPagination(currentPage,totalPages,hashtag,response.hitsPerPage ?:30)
                            adapter?.notifyDataSetChanged()
                            val map=HashMap<String?,Any?>()
                            map["Hashtag"]=hashtag
                            map["OS"]="Android"
                            map["Clips Available"]=clips.size
                            // An empty or missing nickname is reported to analytics as "0".
                            if(userDetails.nickName!=null && userDetails.nickName!=""){
                                map["Profile Name"]=userDetails.nickName
                            }else{
                                map["Profile Name"]="0"
                            }
                            AppUtils.trackHashtagViewed(this@HashTagDetailsActivity,map)
                        }else{
                            // A response with no hits shows the empty-state text but keeps the
                            // content layout.
                            binding.noClipsFoundText.visibility=View.VISIBLE
                        }
                        reloadFollowStatus(2)
                    }
                }
            }
        }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
    }
    /**
     * Loads one later page and appends it. Repeat calls return at once while a request is running.
     * positions are stamped from clips.size before the append, so they are absolute indexes: with
     * 30 clips already shown and 30 hits, the page gets firstPosition 30 and lastPosition 59. A
     * response without hits only hides the progress overlay.
     */
    private fun loadClipsPage(page: Int) {
        if (isLoadingMore) return
        isLoadingMore = true
        showProgress()

        try {
            object : AsyncTask<Void, Void, ReaderClipsResponse?>(){
            override fun doInBackground(vararg params: Void?): ReaderClipsResponse? {
                try {
                    val map= HashMap<String,String>()
                    // Same age rating fallback as the first-page request.
                    if(userDetails!=null){
                        if(userDetails.ageRating!=null){
                            map["age_rating"]=userDetails.ageRating
                        }else{
                            map["age_rating"]="8"
                        }
                    }else{
                        map["age_rating"]="8"
                    }
                    map["page"]=page.toString()
                    val responseCall: Call<ReaderClipsResponse> = ApiClient2().getApiService().getClipByHashtag(userId,hashtag,map)
                    return responseCall.execute().body()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(response: ReaderClipsResponse?) {
                super.onPostExecute(response)
                // Cleared before checking the result so that a failed request can be retried on
                // the next scroll.
                isLoadingMore = false

                if (response?.hits != null) {
                    response.hits?.size
                    this@HashTagDetailsActivity.currentPage=response.page!!
                    this@HashTagDetailsActivity.totalPages=response.nbPages!!
                    this@HashTagDetailsActivity.nextPageKey= response.nextpage
                    if (pendingClips.size == 0) {
                        for (clip in response.hits) {
                            clip.tempPage=currentPage
                            clip.tmpNextPage=nextPageKey
                            clip.firstPosition=clips.size
                            clip.lastPosition=clips.size+response.hits!!.size-1
                            clip.totalRecords=response.hits!!.size
                            pendingClips.add(clip)
                        }
                        // The page is appended only after all its clips are stamped, so the
                        // adapter never sees a half-stamped page.
                        clips.addAll(pendingClips)
                        adapter?.setPagination(currentPage,totalPages,hashtag,response.hitsPerPage ?:30)
                        adapter?.notifyDataSetChanged()
                        hideLoading()

                    }
                }else {
                    hideLoading()
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } catch (e: IOException) {
            println(e)
        }
    }
    /**
     * Wires the back controls, the bell, the follow button and the app bar. The bell and follow
     * handlers re-read the user from the database on each tap. Before calling the API, they send a
     * signed-out user (empty, null or "0" id) to login with request 123, or a user without a
     * nickname to profile setup with 124, and set followAfterLogin so the action can be resumed.
     */
    fun setupClickListeners() {
        val typeTrendzNew = Typeface.createFromAsset(assets, "trendz_clips_new.ttf")
        // Both back controls close the screen with the same exit animation as onBackPressed.
        binding.backButton.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.exit_finish, R.anim.enter_finish)
        }
        binding.backLayout.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.exit_finish, R.anim.enter_finish)
        }
        binding.notificationIcon.setOnClickListener {
            if(AppUtils.isNetworkAvailable(this@HashTagDetailsActivity)){
                if(dbHelper == null)
                {
                    dbHelper = MagazineDatabase(this)
                    dbHelper.open()
                }
                userDetails = dbHelper.userDetails


                // An id of "0" counts as signed out, just like null or empty.
                if (userDetails.userID == null || userDetails.userID == "0" || userDetails.userID == "") {
                    followAfterLogin = false
                    val loginIntent = Intent(this@HashTagDetailsActivity, LoginNewActivity::class.java)
                    loginIntent.putExtra("fromActivity", "Register")
                    startActivityForResult(loginIntent, 123)
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                } else if (userDetails.nickName == null || userDetails.nickName == "") {
                    followAfterLogin = false
                    val getStartedClipsIntent = Intent(this@HashTagDetailsActivity, GetStartedClipsActivity::class.java)
                    startActivityForResult(getStartedClipsIntent, 124)
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                }else {
                    // The token is read again because it may have changed since onCreate, e.g.
                    // after a login elsewhere.
                    userId = AppPreferences.getInstance(this).getAuthToken(this@HashTagDetailsActivity)
                    // The event name describes the action being taken: "all" means notifications
                    // are on, so this tap disables them.
                    if (notificationMode =="all") {
                        val map = HashMap<String, String>()
                        map["OS"]="Android"
                        map["Action"]="HashP - Notification Disabled Click"
                        map["Page"]="Hashtag Page"
                        AppUtils.trackAppClickEvent(this@HashTagDetailsActivity, map)
                    } else {
                        val map = HashMap<String, String>()
                        map["OS"]="Android"
                        map["Action"]="HashP - Notification Enabled Click"
                        map["Page"]="Hashtag Page"
                        AppUtils.trackAppClickEvent(this@HashTagDetailsActivity, map)

                    }
                    toggleNotification()
                }
            }
        }

        binding.followButton.setOnClickListener {
            if(AppUtils.isNetworkAvailable(this)) {
                if(dbHelper == null) {
                    dbHelper=MagazineDatabase(this)
                    dbHelper.open()
                }
                userDetails = dbHelper.userDetails

                if(userDetails.userID==null || userDetails.userID=="0" || userDetails.userID=="") {
                    followAfterLogin = true
                    val intent = Intent(this@HashTagDetailsActivity, LoginNewActivity::class.java)
                    intent.putExtra("fromActivity", "Register")
                    startActivityForResult(intent, 123)
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                }else{
                    if (userDetails.nickName == null || userDetails.nickName == "") {
                        followAfterLogin = true
                        val intent = Intent(this@HashTagDetailsActivity, GetStartedClipsActivity::class.java)
                        startActivityForResult(intent, 124)
                        overridePendingTransition(R.anim.enter, R.anim.exit)
                    }else {
                        userId = AppPreferences.getInstance(this@HashTagDetailsActivity).getAuthToken(this)
                            toggleFollow()
                    }
                }
            }
        }
        // Shows the toolbar title only when the app bar is fully collapsed. The scroll range is
        // cached on the first callback; e.g. with a range of 300, the title appears at offset -300
        // and hides on the next offset after that. isShow stops repeated hide calls while
        // expanded.
        binding.appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            private var isShow: Boolean = false
            private var scrollRange: Int = -1

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true
                    binding.toolbarNickNameText.visibility=View.VISIBLE

                } else if (isShow) {
                    isShow = false
                    binding.toolbarNickNameText.visibility=View.GONE
                }
            }
        })
    }


    /**
     * Runs after login or profile setup and first reloads the user and the token for any result,
     * since either screen may have changed them. A successful login with a valid id marks the
     * login preference; if the nickname is still missing it chains to profile setup (124).
     * Otherwise, or after profile setup succeeds, it resumes the tapped action through
     * reloadFollowStatus, mode 0 for follow and 1 for notifications.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(dbHelper == null) {
            dbHelper = MagazineDatabase(this)
            dbHelper.open()
        }
        userDetails = dbHelper.userDetails
        userId = AppPreferences.getInstance(this).getAuthToken(this)

        if (requestCode == 123 && resultCode == LoginNewActivity.LOGIN_RESULT_CODE) {
            if(userDetails.userID!=null && userDetails.userID.isNotEmpty() && userDetails.userID!="0") {
                AppPreferences.getInstance(this).setLoginTClips(true)
            }
            // Checks the id again, so a login result without a stored user also leads to profile
            // setup.
            if (userDetails.userID==null || userDetails.userID.isEmpty() || userDetails.userID=="0" || userDetails.nickName == null || userDetails.nickName == "") {
                val intent = Intent(this, GetStartedClipsActivity::class.java)

                startActivityForResult(intent, 124)
                overridePendingTransition(R.anim.enter, R.anim.exit)
            } else {
                showProgress()
               if(followAfterLogin){

                   reloadFollowStatus(0)
               }else{
                   reloadFollowStatus(1)
               }
            }

        }else if (requestCode == 124 && resultCode == GetStartedClipsActivity.RESULT_PROFILE_READY) {
            showProgress()
            if(followAfterLogin){

                reloadFollowStatus(0)
            }else{
                reloadFollowStatus(1)
            }


        }
    }

    /**
     * Applies the same exit animation as the back controls.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.exit_finish, R.anim.enter_finish)
    }


    /**
     * Sets up the screen in a fixed order: page-visit tracking, screen type (phones, "1", are
     * locked to portrait), view binding, then the database and user. The user must be loaded
     * before setupViews, since the first page request reads the age rating in the background.
     * Without a network at this point, setupViews never runs, so there is no adapter or click
     * listener until the activity is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val map = HashMap<String?, String?>()
        map["OS"]="Android"
        map["Page"]="Hashtag Page"
        AppUtils.trackPageVisitData(this, map)
        screenType = resources.getString(R.string.screen_type)

        // Lock orientation to portrait
        if (screenType.equals("1", ignoreCase = true)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }


        binding=HashTagNewBinding.inflate(layoutInflater)
        setContentView(binding.root)


        dbHelper = MagazineDatabase(this)
        dbHelper.open()
        userDetails = dbHelper.userDetails



        if(AppUtils.isNetworkAvailable(this)) {
            binding.contentLayout.visibility = View.VISIBLE
            binding.noClipsFoundText.visibility=View.GONE
            setupViews()
        }else{
            binding.contentLayout.visibility=View.GONE
            binding.noClipsFoundText.visibility=View.VISIBLE
            binding.noClipsFoundText.text=resources.getString(R.string.no_internet)
        }
    }

    /**
     * Refreshes the user and token each time the screen returns, e.g. after the reader or profile
     * screen.
     */
    override fun onResume() {
        super.onResume()
        if(dbHelper == null) {
            dbHelper = MagazineDatabase(this)
            dbHelper.open()
        }
        userDetails = dbHelper.userDetails
        userId = AppPreferences.getInstance(this@HashTagDetailsActivity).getAuthToken(this)
    }

    /**
     * Binds clips to grid cards sized to their aspect ratio. Glide options, display metrics and
     * screen type are set in onCreateViewHolder, which always runs before the first bind.
     * setPagination stores the paging values that a card tap forwards to the reader. The context
     * must be a HashTagDetailsActivity, because the card click casts it to one.
     */
    class ClipsAdapter (private var items: ArrayList<ReaderClips>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var iconTypeface: Typeface? = null

        private var currentPage=0
        private var totalPages=0
        private var nickname=""
        private var hitsPerPage=0
        private var thumbOptions: RequestOptions? = null
        private var profileOptions: RequestOptions? = null
        private var displayMetrics: DisplayMetrics? = null
        private var screenType = ""
        class ClipViewHolder(binding: FeedsItemListBinding) : RecyclerView.ViewHolder(binding.root) {
            val image: ImageView = binding.img
            val cardView: CardView = binding.cardView
            val profileImage: ImageView = binding.profilePic
            val profileName: EvrorexTextViewHindRegular = binding.profileName
            val likesCount: EvrorexTextViewHindRegular = binding.likesCount
            val likesIcon: ImageView = binding.likesSymbol
            val contentLayout: LinearLayout = binding.contentLayout
        }
        /**
         * Scales the image height to the column width: (screen width - 35dp) divided by the column
         * count, times height / width. On a 1080px-wide, 480dpi screen, 35dp is 105px, so each of
         * 2 columns is 975 / 2 = 487px (integer division). An 800x600 (height x width) image then
         * gets 800 * 487 / 600 ≈ 649px.
         */
        private fun computeImageHeight(imageHeight: Float, imageWidth: Float): Float {
            val screenHeight = displayMetrics?.heightPixels ?: 0
            val screenWidth = if (displayMetrics != null) displayMetrics!!.widthPixels - dpToPx(35) else 0
            val spanCount = if (screenType == "1") 2 else if (screenType == "2") 3 else 4
            return (imageHeight) * ((screenWidth / spanCount) / (imageWidth))
        }

        fun dpToPx(dp: Int): Int {
            // densityDpi / 160 is integer division, so the factor is truncated: 480dpi gives 3,
            // but 420dpi gives 2 rather than 2.625.
            return dp * (context.resources.displayMetrics.densityDpi / 160)
        }

        /**
         * Sets the card's background colour and height, loads thumbnail and avatar with Glide, and
         * writes the nickname with its age. The card tap passes the reader the clips of the tapped
         * item's page. The height is only set when image_height is present and not "0", and
         * image_width is then assumed to be present.
         */
        fun bindClip(holder: ClipViewHolder, position: Int) {


            val backgroundColor =
                if (!items[position].color_code.isNullOrEmpty()) Color.parseColor(items[position].color_code) else R.color.grey
            holder.image.setBackgroundColor(backgroundColor)
            if (items[position].image_height != null && items[position].image_height!="0") {
                val layoutParams = holder.image.layoutParams
                layoutParams.height = computeImageHeight(items[position].image_height!!.toFloat(),items[position].image_width!!.toFloat()).toInt()
                holder.image.requestLayout()
            }
            // Load image
            val imageUrl = items[position].thumb_image?.replace("\\/", "/")
            val profileImageUrl = items[position].profile_thumb?.replace("\\/", "/")

            Glide.with(context).load(imageUrl).apply(thumbOptions!!).into(holder.image)

            Glide.with(context).load(profileImageUrl).apply(profileOptions!!).into(holder.profileImage)
            holder.profileName.text=items[position].nickname ?: "guest"
            holder.likesCount.text=items[position].total_likes
            holder.likesCount.visibility=View.VISIBLE
            holder.likesIcon.visibility=View.VISIBLE
            var timeAgo: String? = null
            // ad is read as a Unix time in seconds and formatted as a relative age.
            if (items[position].ad != null && items[position].ad != "") {
                val ad = items[position].ad
                if (ad != null) {
                    timeAgo = formatTimeAgo(ad.toLong())
                }
                timeAgo = timeAgo.toString()
            }
            holder.contentLayout.visibility=View.VISIBLE
            holder.profileImage.visibility=View.VISIBLE
            holder.profileName.text=(items[position].nickname + "\n" + timeAgo)

            // Click listeners
            holder.contentLayout.setOnClickListener {
                // Opens the author's profile, using adapterPosition so a moved holder still opens
                // the right author.
                val intent = Intent(context, ClipProfileActivity::class.java)
                intent.putExtra("nick_name", items[holder.adapterPosition].nickname)
                (context as Activity).startActivityForResult(intent, ClipProfileActivity.requestCode)
                (context as Activity).overridePendingTransition(R.anim.enter, R.anim.exit)
            }

            holder.cardView.setOnClickListener {
                val map = HashMap<String, String>()
                map["OS"]="Android"
                map["Action"]="HashP - Clips Click"
                map["Type"]="Clips Page"
                map["Page"]="Hashtag Page"
                AppUtils.trackAppClickEvent(context, map)
                var pageClips= ArrayList<ReaderClips>()
                // A first-page clip hands over the first 30 items. A later page hands over
                // subList(firstPosition, lastPosition + 1); e.g. 30 to 59 gives items 30..59. The
                // subList is copied into a new list before it goes into the intent.
                if(items[position].firstPosition==0){
                    pageClips.addAll(items.take(30))
                }else{
                    pageClips.addAll(items.subList(items[position].firstPosition, items[position].lastPosition+1))
                }

                val intent = Intent(context, TrendingClipsReaderActivity::class.java)
                // item_position is the clip's index in this adapter's whole list.
                intent.putExtra("item_position", holder.adapterPosition)
                intent.putExtra("isPagination", false)
                intent.putExtra("from", "hashtag")
                intent.putExtra("page", items[position].tempPage)
                intent.putExtra("next_page", items[position].tmpNextPage)
                intent.putExtra("total_pages", totalPages)
                intent.putExtra("nickname", nickname)
                intent.putExtra("hits_per_page", hitsPerPage)
                intent.putParcelableArrayListExtra("trending_clips", pageClips)
                intent.putExtra("total_records", items[position].totalRecords)
                context.startActivity(intent)

                (context as HashTagDetailsActivity).overridePendingTransition(R.anim.enter, R.anim.exit)
            }
        }

        /**
         * Picks a relative age label from the seconds elapsed. Each unit is found by Long integer
         * division, so the rounding that follows changes nothing: 5,400s gives 90 minutes and 1
         * hour, so "1 hr ago". 200,000s gives 2 days, so "2 days ago". Timestamps in the future
         * give a negative difference and show "just now". Ages of 120 days and over show month and
         * year.
         */
        fun formatTimeAgo(timestampInSeconds: Long): String {
            val currentTimeInSeconds = Calendar.getInstance().timeInMillis / 1000
            val timeDifferenceInSeconds = currentTimeInSeconds - timestampInSeconds
            val minutesInSeconds = 60
            val hoursInSeconds = 60 * minutesInSeconds
            val daysInSeconds = 24 * hoursInSeconds


            val minutes = Math.round((timeDifferenceInSeconds / minutesInSeconds).toFloat())
            val hours = Math.round((timeDifferenceInSeconds / hoursInSeconds).toFloat())
            val days = Math.round((timeDifferenceInSeconds / daysInSeconds).toFloat())

            return when {
                timeDifferenceInSeconds < minutesInSeconds -> context.resources.getString(R.string.just_now) // seconds
                minutes < 60 -> if (minutes == 1) "1 "+context.resources.getString(R.string.min_ago) else "$minutes "+context.resources.getString(R.string.mins_ago) // minutes
                hours < 24 -> if (hours == 1) "1 "+context.resources.getString(R.string.hr_ago) else "$hours "+context.resources.getString(R.string.hrs_ago) // hours
                // Hours of 24 or more with days at most 1 means between 24 and 48 hours ago.
                days <=1 -> "1 "+context.resources.getString(R.string.day_ago) // 1 day
                days < 7 -> "$days "+context.resources.getString(R.string.days_ago) // days within a week
                days < 14 -> "1 "+context.resources.getString(R.string.week_ago) // 1 week
                days < 21 -> "2 "+context.resources.getString(R.string.weeks_ago) // 2 weeks
                days < 31 -> "3 "+context.resources.getString(R.string.weeks_ago) // 3 weeks
                days < 61 -> "1 "+context.resources.getString(R.string.month_ago) // 1 month
                days < 91 -> "2 "+context.resources.getString(R.string.months_ago) // 2 months
                days < 120 -> "3 "+context.resources.getString(R.string.months_ago) // 3 months
                else -> // month and year for older dates
                    DateFormat.format("MMM yyyy", timestampInSeconds * 1000).toString()
            }
        }

        /**
         * Runs for each new holder and rebuilds the typeface, Glide options and metrics every
         * time. thumbOptions' override of Int.MIN_VALUE is Glide's original-size value, so
         * thumbnails are decoded at full size and then centre-cropped into the view.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClipViewHolder {

            iconTypeface = Typeface.createFromAsset(context.assets,"trending_clips_icon_new.ttf")
            thumbOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(ColorDrawable(Color.TRANSPARENT)).override(Int.MIN_VALUE, Int.MIN_VALUE).centerCrop().dontAnimate()
             profileOptions = RequestOptions().placeholder(R.drawable.user_place_holder).circleCrop()
              displayMetrics= context.resources.displayMetrics
            screenType = context.resources.getString(R.string.screen_type)
            val binding = FeedsItemListBinding.inflate(LayoutInflater.from(context), parent, false)
            return ClipViewHolder(binding)
        }

        /**
         * Called after every page load with the latest page values; the nickname argument holds
         * the hashtag.
         */
        fun setPagination(currentPage: Int,totalPages:Int,nickname:String,hitPerPages:Int){
            this.currentPage=currentPage
            this.totalPages=totalPages
            this.nickname=nickname
            this.hitsPerPage=hitPerPages
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ClipViewHolder).let { bindClip(it, position) }
        }

        override fun getItemCount():Int {
            // Logs the size each time RecyclerView asks for it.
            val size = items.size
            Log.e("item_size",size.toString())
            return size
        }

        override fun getItemId(position: Int):Long = super.getItemId(position)

        override fun getItemViewType(position: Int):Int = super.getItemViewType(position)
    }

}
