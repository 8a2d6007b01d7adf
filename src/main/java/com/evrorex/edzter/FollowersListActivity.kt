/*
 * Shows a paged list of users (followers, followings, suggested accounts, or users who liked a
 * clip, chosen by intent extras) and lets the signed-in user follow or unfollow any row. onCreate
 * picks the mode and title, logs a page visit and starts loadFirstPage. A scroll listener then
 * calls loadPage for each later page until the server's page count is reached, and both loaders
 * append the returned hits to FollowersAdapter. Follow clicks go from the adapter to
 * onFollowButtonClick, which sends signed-out users to login or profile setup and replays the
 * click in onActivityResult, or else runs FollowToggleTask. Paging state, the user's token and
 * user details are shared between these background tasks and the UI.
 */
package com.evrorex.edzter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.MagazineDatabase
import app.databinding.FollowListBinding
import app.databinding.FollowUserDetailsItemBinding
import api.ApiClient2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evrorex.edzter.common.models.JsonResponse
import com.evrorex.edzter.common.models.Model
import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.login.LoginNewActivity
import com.evrorex.edzter.trendingclips.ClipProfileActivity
import com.evrorex.edzter.trendingclips.GetStartedClipsActivity
import com.evrorex.edzter.utils.AppPreferences
import com.evrorex.edzter.utils.AppUtils
import com.evrorex.edzter.utils.BaseAsyncTask
import retrofit2.Call
import java.util.HashMap
import java.util.Locale

class FollowersListActivity : AppCompatActivity() {
    /**
     * Set only by loadPage and cleared in its onPostExecute, so scroll events that fire while a
     * page is in flight start no second request; loadFirstPage neither reads nor sets it.
     */
    private var isLoading = false
    /**
     * Page index the scroll listener asks for next, always derived as loadedPage + 1 just before
     * the request.
     */
    private var currentPage = 0
    /**
     * Index of the last page the server returned; pages count from 0, since loadFirstPage asks for
     * page "0".
     */
    private var loadedPage = 0
    /**
     * Server's nbPages; the scroll listener stops loading once loadedPage + 1 is no longer below
     * it, and it stays 0 if the first load fails.
     */
    private var totalPages = 0
    /**
     * True only when the intent carries "clipId"; each load sets it again inside its background
     * work.
     */
    private var isClipMode = false
    var languageCode: String? = null
        private set
    lateinit var dbHelper: MagazineDatabase
    lateinit var userDetails: UserDetails
    var userToken: String? = ""
        private set
    var adapter: FollowersAdapter? = null
        private set
    /**
     * Set once any follow toggle gets "Success"; onBackPressed then returns RESULT_OK so the
     * caller knows follow state changed.
     */
    var resultChanged = false
    /**
     * The row and position of the last follow click, kept so onActivityResult can replay that
     * click after login or profile setup; it is lateinit and so only usable after a click.
     */
    lateinit var selectedFollowUser: Model.FollowListModel.Hit
    private var selectedPosition = 0
    /**
     * From the "follow_status" extra: 0 lists followers, 1 followings and 2 suggested accounts; it
     * stays 0 in clip-like mode and also picks the analytics page name in FollowToggleTask.
     */
    private var followStatus = 0
    private var screenType: String? = ""
    /**
     * Filled only in clip mode from the response's nextpage, with "" meaning none; in loadPage a
     * non-empty value switches the page parameter name from "page" to "nextpage".
     */
    private var nextPageToken:String?=""


    /**
     * Fades the content back to full opacity and the progress layer out; the layer is set GONE
     * only when its fade ends, so it stops covering the list. Nothing happens once the activity is
     * finishing.
     */
    private fun hideLoading() {
        if (!isFinishing) {
            binding.contentLayout.animate().alpha(1.0f).setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong()).setListener(null)
            binding.progressLayout.animate().alpha(0f).setDuration(resources.getInteger(android.R.integer.config_longAnimTime).toLong()).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.progressLayout.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Makes the progress layer visible before fading it in, because hideLoading leaves it GONE;
     * the content is dimmed to 0.3 alpha rather than hidden.
     */
    private fun showLoading() {
        if (!isFinishing) {
            binding.progressLayout.visibility = View.VISIBLE
            binding.contentLayout.animate().alpha(0.3f).setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong()).setListener(null)
            binding.progressLayout.animate().alpha(1f).setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong()).setListener(EmptyAnimatorListener())
        }
    }

    /**
     * Called after FollowToggleTask.onPreExecute has flipped is_following, so the flag already
     * holds the wanted state: true builds a follow request and false an unfollow. The returned
     * Call is not yet executed.
     */
    private fun buildFollowCall(selectedHit: Model.FollowListModel.Hit): Call<*> {
        return if (selectedHit.is_following)
            ApiClient2().apiServices().followNickName(userToken, selectedHit.nickname)
        else
            ApiClient2().apiServices().unFollowNickName(userToken, selectedHit.nickname)
    }

    /**
     * Toggles follow on one row optimistically. The row changes at once and is flipped back if
     * the server does not reply with "Success".
     */
    private inner class FollowToggleTask(private val hit: Model.FollowListModel.Hit, private val activity: FollowersListActivity, private val position: Int) : BaseAsyncTask<Void, Void, JsonResponse?>() {


        /**
         * Runs the blocking call.execute(), so it stays out of the UI steps. Analytics are logged
         * only outside clip mode and only for followStatus 0 or 1, and the event names read the
         * already flipped flag, so true logs a follow.
         */
        override fun doInBackground(vararg params: Void?): JsonResponse? {
            return try {
                var followDataMap: HashMap<String, String>
                if (!intent.hasExtra("clipId")) {
                    if (followStatus == 0) {

                        if (hit.is_following) {
                            followDataMap = HashMap()
                            followDataMap["OS"] = "Android"
                            followDataMap["Action"] = "FSP - Follow Click"
                            followDataMap["Page"] = "Followers Page"
                            AppUtils.trackAppClickEvent(activity, followDataMap)
                            followDataMap = HashMap()
                            followDataMap["Follower - Profile Name"] = userDetails.nickName
                            followDataMap["Following - Profile Name"] = hit.nickname
                            followDataMap["OS"] = "Android"
                            AppUtils.trackProfileFollowed(activity, followDataMap)
                        } else {
                            followDataMap = HashMap()
                            followDataMap["OS"] = "Android"
                            followDataMap["Action"] = "FSP - Unfollow Click"
                            followDataMap["Page"] = "Followers Page"
                            AppUtils.trackAppClickEvent(activity, followDataMap)
                            followDataMap = HashMap()
                            followDataMap["Un-Follower - Profile Name"] = userDetails.nickName
                            followDataMap["Un-Following - Profile Name"] = hit.nickname
                            followDataMap["OS"] = "Android"
                            AppUtils.trackProfileUnfollowed(activity, followDataMap)
                        }
                    } else if (followStatus == 1) {

                        if (hit.is_following) {
                            followDataMap = HashMap()
                            followDataMap["OS"] = "Android"
                            followDataMap["Action"] = "FGP - Follow Click"
                            followDataMap["Page"] = "Following Page"
                            AppUtils.trackAppClickEvent(activity, followDataMap)
                            followDataMap = HashMap()
                            followDataMap["Follower - Profile Name"] = userDetails.nickName
                            followDataMap["Following - Profile Name"] = hit.nickname
                            followDataMap["OS"] = "Android"
                            AppUtils.trackProfileFollowed(activity, followDataMap)
                        } else {
                            followDataMap = HashMap()
                            followDataMap["OS"] = "Android"
                            followDataMap["Action"] = "FGP - Unfollow Click"
                            followDataMap["Page"] = "Following Page"
                            AppUtils.trackAppClickEvent(activity, followDataMap)
                            followDataMap = HashMap()
                            followDataMap["Un-Follower - Profile Name"] = userDetails.nickName
                            followDataMap["Un-Following - Profile Name"] = hit.nickname
                            followDataMap["OS"] = "Android"
                            AppUtils.trackProfileUnfollowed(activity, followDataMap)
                        }
                    }
                }
                // An exception or an empty body yields null. onPostExecute then reverts the toggled
                // state.
                val call = buildFollowCall(hit)
                call.execute().body() as JsonResponse?
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Flips the flag before the request so the button changes at once; buildFollowCall and the
         * analytics in doInBackground rely on this order.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            hit.is_following = !hit.is_following
            adapter?.updateItem(hit, position)
        }

        override fun onPostExecute(jsonResponse: JsonResponse?) {
            super.onPostExecute(jsonResponse)
            // A finishing activity returns here without reverting, so the hit keeps its flipped
            // flag.
            if (activity.isFinishing) {
                return
            }
            if (jsonResponse != null) {
                // Only a "Success" status counts. Any other status, null included, reverts the row
                // and shows the server's msg when one is present.
                if (jsonResponse.status != null && jsonResponse.status == "Success") {
                    resultChanged = true
                } else {
                    hit.is_following = !hit.is_following  //revert back
                    adapter?.updateItem(hit, position)
                    if (jsonResponse.msg != null)
                        Toast.makeText(activity, jsonResponse.msg, Toast.LENGTH_SHORT).show()
                }
            } else {
                // A null result (exception or empty body) reverts the row without a toast.
                hit.is_following = !hit.is_following  //revert back
                adapter?.updateItem(hit, position)
            }
        }
    }

    /**
     * Entry point from the adapter's follow button. User details are read again from the database
     * on each click. With no user ID (null, "" or "0") it opens login with request 123; with no
     * nickname it opens profile setup with request 124. Both results are resumed in
     * onActivityResult. Otherwise it refreshes the token and toggles if a network is available, or
     * shows a toast and changes nothing.
     */
    fun onFollowButtonClick(selectedHit: Model.FollowListModel.Hit, position: Int) {
        selectedFollowUser = selectedHit
        selectedPosition = position
        if (dbHelper == null) {
            dbHelper = MagazineDatabase(this)
            dbHelper.open()
        }
        // Reading fresh details here means a login finished on another screen takes effect on the
        // next click.
        userDetails = dbHelper.userDetails
        if (userDetails == null || userDetails.userID == null || userDetails.userID == "0" || userDetails.userID == "") {
            val loginIntent = Intent(this, LoginNewActivity::class.java)
            loginIntent.putExtra("fromActivity", "Register")
            startActivityForResult(loginIntent, 123)
            overridePendingTransition(R.anim.enter, R.anim.exit)
        } else {
            if (userDetails.nickName == null || userDetails.nickName == "") {
                val intent = Intent(this, GetStartedClipsActivity::class.java)
                startActivityForResult(intent, 124)
                overridePendingTransition(R.anim.enter, R.anim.exit)
            } else {
                userToken = AppPreferences.getInstance(this).getAuthToken(this)
                if (AppUtils.isNetworkAvailable(this))
                    // Each click starts its own task on the thread pool, so several toggles can be
                    // in flight at once; each one reverts only its own hit and position.
                    FollowToggleTask(selectedHit, this, position).executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
                else
                    Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Loads pages after the first. The isLoading guard drops calls while a request is pending.
     * Endpoints are chosen like loadFirstPage, except that followStatus 2 selects suggestions and
     * any other non-zero value selects followings.
     */
    private fun loadPage(page: Int) {
        if (!isLoading) {
            isLoading = true
            showLoading()
            object : BaseAsyncTask<Void, Void, Model.FollowListModel?>() {
                override fun doInBackground(vararg params: Void?): Model.FollowListModel? {
                    try {
                        val call: Call<Model.FollowListModel>
                        val inputData: HashMap<String, String> = HashMap()
                        // isClipMode here is the value left by the previous load, since the branch
                        // below sets it only after this check.
                        if (isClipMode && nextPageToken != "") {
                            inputData["nextpage"] = page.toString()
                        } else {
                            inputData["page"] = page.toString()
                        }
                        // Clip mode adds the device language, and getClipLikeList gets "" when the
                        // token is null.
                        if (intent.hasExtra("clipId")) {
                            isClipMode = true
                            inputData["lang"] = languageCode!!
                            call = ApiClient2().apiServices().getClipLikeList(userToken ?: "", intent.getStringExtra("clipId") ?: "", inputData)
                        } else if (followStatus == 0) {
                            isClipMode = false
                            call = ApiClient2().apiServices().getFollowers(userToken, intent.getStringExtra("nick_name") ?: "", inputData)
                        } else if (followStatus == 2) {
                            isClipMode = false
                            inputData["nickname"] = intent.getStringExtra("nick_name") ?: ""
                            // storeID falls back to the fixed value "4" when the user has none.
                            if (userDetails.storeID != null)
                                inputData["storeID"] = userDetails.storeID
                            else
                                inputData["storeID"] = "4"
                            call = ApiClient2().apiServices().getUserSuggests(userToken, inputData)
                        } else {
                            isClipMode = false
                            call = ApiClient2().apiServices().getFollowing(userToken, intent.getStringExtra("nick_name") ?: "", inputData)
                        }
                        val response = call.execute()
                        return response.body() as Model.FollowListModel?
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return null
                }

                // Clears isLoading before the finishing check, so a failed or empty load does not
                // block a retry on the next scroll. A null result or one without hits leaves the
                // paging fields unchanged.
                override fun onPostExecute(followerList: Model.FollowListModel?) {
                    super.onPostExecute(followerList)
                    hideLoading()
                    isLoading = false
                    if (isFinishing)
                        return
                    if (followerList != null && followerList.hits != null) {
                        // page and nbPages are expected whenever hits are present; the !! throws
                        // on the UI thread if either is missing.
                        loadedPage = followerList.page!!
                        totalPages = followerList.nbPages!!
                        if (isClipMode) {
                            if (followerList.nextpage != null && followerList.nextpage != "") {
                                nextPageToken = followerList.nextpage
                            }else{
                                nextPageToken = ""
                            }
                        }
                        // New hits are appended, never replacing earlier rows, and duplicates are
                        // not filtered.
                        adapter?.appendItems(followerList.hits!!)
                    }
                    hideLoading()
                }

                override fun onPreExecute() {
                    super.onPreExecute()
                }
            }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Runs on every scroll event and loads only when the last item is on screen, i.e. first
     * visible position plus visible child count equals item count. Example: loadedPage 0 and
     * totalPages 3 give currentPage 1, and 3 > 1 loads page 1. After loadedPage 2, currentPage is
     * 3, 3 > 3 fails, and loading stops. Repeated events before a reply ask for the same page, and
     * isLoading drops them.
     */
    private class FollowScrollListener(private val layoutManager: LinearLayoutManager,
                                       private val activity: FollowersListActivity) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val totalItemCount = layoutManager.itemCount
            if (firstVisibleItem + layoutManager.childCount == totalItemCount) { // Load next page
                activity.currentPage = activity.loadedPage
                activity.currentPage += 1
                val totalPage = activity.totalPages
                if (totalPage > activity.currentPage)
                    if (AppUtils.isNetworkAvailable(activity))
                        activity.loadPage(activity.currentPage)
            }
        }
    }

    /**
     * Holds the list that appendItems and updateItem change. ownNickname hides the follow button
     * on the signed-in user's own row. The context must be a FollowersListActivity, because the
     * click handlers cast it.
     */
    class FollowersAdapter(private val items: ArrayList<Model.FollowListModel.Hit>,
                           private val context: Context, private val ownNickname: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * notifyDataSetChanged rebinds every row, not only the appended ones.
         */
        fun appendItems(itemList: List<Model.FollowListModel.Hit>) {
            items.addAll(itemList)
            notifyDataSetChanged()
        }

        /**
         * position must be a valid index into items. The toggle task passes back the same hit
         * object, so this mainly triggers a rebind of that row.
         */
        fun updateItem(item: Model.FollowListModel.Hit, position: Int) {
            items[position] = item
            notifyItemChanged(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowerViewHolder {
            val binding = FollowUserDetailsItemBinding.inflate(LayoutInflater.from(context), parent, false)
            return FollowerViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as FollowerViewHolder, position)
        }

        /**
         * The click listeners capture position at bind time and are replaced on each rebind, so
         * updateItem and appendItems keep them current.
         */
        fun bindItem(holder: FollowerViewHolder, position: Int) {
            holder.username.text = items[position].nickname
            // The bio line is hidden when bio is null or empty.
            if (items[position].bio != null && items[position].bio != "") {
                holder.usernameStatus.visibility = View.VISIBLE
                holder.usernameStatus.text = items[position].bio
            } else
                holder.usernameStatus.visibility = View.GONE
            Glide.with(context)
                    .load(items[position].profile_image)
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.profile_circle))
                    .into(holder.profilePic)
            // The row whose nickname equals ownNickname gets no follow button; when the user has
            // no nickname, ownNickname is "" and every row with a non-empty nickname shows one.
            if (items[position].nickname == ownNickname)
                holder.followButton.visibility = View.GONE
            else {
                holder.followButton.visibility = View.VISIBLE
                // Followed users get the stroked button and "following" text, the rest get the
                // plain button and "follow" text.
                if (items[position].is_following) {
                    holder.followButton.background = ContextCompat.getDrawable(context,
                            R.drawable.blue_stroke_noradius)
                    holder.followButton.setTextColor(ContextCompat.getColor(context, R.color.magazineColor))
                    holder.followButton.text = context.resources.getString(R.string.following)
                } else {
                    holder.followButton.background = ContextCompat.getDrawable(context,
                            R.drawable.edittext_rect)
                    // The "follow" text color depends on the app-wide default night mode, not on
                    // the current configuration.
                    val nightModeFlags = AppCompatDelegate.getDefaultNightMode()
                    if (nightModeFlags == AppCompatDelegate.MODE_NIGHT_YES)
                        holder.followButton.setTextColor(ContextCompat.getColor(context, R.color.white87))
                    else
                        holder.followButton.setTextColor(ContextCompat.getColor(context, R.color.new_grey))
                    holder.followButton.text = context.resources.getString(R.string.follow)
                }
            }
            // Tapping the row, not the button, opens that user's clip profile by nickname.
            holder.itemView.setOnClickListener {
                val showCategoryClips = Intent(context, ClipProfileActivity::class.java)
                showCategoryClips.putExtra("nick_name", items[position].nickname)
                context.startActivity(showCategoryClips)
                (context as FollowersListActivity).overridePendingTransition(R.anim.enter, R.anim.exit)
            }
            holder.followButton.setOnClickListener {
                (context as FollowersListActivity).onFollowButtonClick(items[position], position)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            return super.getItemViewType(position)
        }

        override fun getItemId(position: Int): Long {
            return super.getItemId(position)
        }

        /**
         * Caches the row's views from the binding so bindItem does no lookups.
         */
        class FollowerViewHolder(binding: FollowUserDetailsItemBinding) : RecyclerView.ViewHolder(binding.root) {
            val profilePic: ImageView = binding.followProfilePic
            val username: TextView = binding.followUsername
            val usernameStatus: TextView = binding.followUsernameStatus
            val followButton: Button = binding.followButton
        }
    }

    /**
     * Set in onCreate before any load starts; showLoading and hideLoading depend on it.
     */
    private lateinit var binding: FollowListBinding
    /**
     * Returns RESULT_OK with the original intent only if a toggle succeeded; otherwise no result
     * is set.
     */
    override fun onBackPressed() {
        if (resultChanged)
            setResult(RESULT_OK, intent)
        super.onBackPressed()
        overridePendingTransition(R.anim.exit_finish, R.anim.enter_finish) //Animation
    }


    /**
     * followStatus, userDetails, userToken and languageCode are set before loadFirstPage because
     * its background work reads them. The adapter is assigned after the load starts, and the
     * load's results reach it through a safe call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenType = resources.getString(R.string.screen_type)
        // Portrait is forced only when the screen_type resource equals "1", case ignored.
        if (screenType.equals("1", ignoreCase = true)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        binding = FollowListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Falls back to "en" when the locale has no language; the value is sent only in clip-like
        // requests.
        languageCode = Locale.getDefault().language
        if (languageCode == null || languageCode == "")
            languageCode = "en"
        if (!::dbHelper.isInitialized) {
            dbHelper = MagazineDatabase(this)
            dbHelper.open()
        }
        userDetails = dbHelper.userDetails
        userToken = AppPreferences.getInstance(this).getAuthToken(this)
        var followDataMap: HashMap<String, String>
        // "clipId" takes priority over "follow_status", which is then never read and followStatus
        // stays 0.
        if (intent.hasExtra("clipId")) {
            binding.followText.text = resources.getString(R.string.liked_users)
            followDataMap = HashMap()
            followDataMap["OS"] = "Android"
            followDataMap["Page"] = "Liked page"
            AppUtils.trackPageVisitData(this, followDataMap)
        } else {
            followStatus = intent.getIntExtra("follow_status", 0)
            if (followStatus == 0) {
                binding.followText.text = resources.getString(R.string.followers)
                followDataMap = HashMap()
                followDataMap["OS"] = "Android"
                followDataMap["Page"] = "Followers Page"
                AppUtils.trackPageVisitData(this, followDataMap)
            } else if (followStatus == 1) {
                binding.followText.text = resources.getString(R.string.following)
                followDataMap = HashMap()
                followDataMap["OS"] = "Android"
                followDataMap["Page"] = "Following Page"
                AppUtils.trackPageVisitData(this, followDataMap)
            } else {
                binding.followText.text = resources.getString(R.string.who_to_follow)
                followDataMap = HashMap()
                followDataMap["OS"] = "Android"
                followDataMap["Page"] = "Who To Follow Page"
                AppUtils.trackPageVisitData(this, followDataMap)
            }
        }
        binding.backButton.setOnClickListener { onBackPressed() }
        // Without a network nothing is loaded and totalPages stays 0, so the scroll listener never
        // loads either: currentPage 1 fails 0 > 1.
        if (AppUtils.isNetworkAvailable(this)) {
            showLoading()
            loadFirstPage()
        }
        val layoutManager = LinearLayoutManager(this)
        binding.followList.layoutManager = layoutManager
        val followList = ArrayList<Model.FollowListModel.Hit>()
        // The signed-in user's nickname, or "" when there is none, passed to the adapter to hide
        // their own follow button.
        val ownNickname = if (userDetails.nickName != null && userDetails.nickName != "") userDetails.nickName else ""
        adapter = FollowersAdapter(followList, this, ownNickname)
        binding.followList.adapter = adapter
        binding.followList.addOnScrollListener(FollowScrollListener(layoutManager, this))
    }

    // Takes no action once the loading fade-in ends
    private class EmptyAnimatorListener : AnimatorListenerAdapter()

    /**
     * Always requests page "0" and ignores isLoading; onCreate calls it once. followStatus 1
     * selects followings, and any value other than 0 or 1 selects suggestions.
     */
    fun loadFirstPage() {
        object : BaseAsyncTask<Void, Void, Model.FollowListModel?>() {

            override fun doInBackground(vararg params: Void?): Model.FollowListModel? {
                try {
                    val call: Call<Model.FollowListModel>
                    val inputData: HashMap<String, String> = HashMap()
                    // The first request always uses the "page" key, even in clip mode, unlike
                    // loadPage.
                    inputData["page"] = "0"
                    if (intent.hasExtra("clipId")) {
                        isClipMode = true
                        inputData["lang"] = languageCode!!
                        call = ApiClient2().apiServices().getClipLikeList(userToken ?: "", intent.getStringExtra("clipId") ?: "", inputData)
                    } else if (followStatus == 0) {
                        isClipMode = false
                        call = ApiClient2().apiServices().getFollowers(userToken, intent.getStringExtra("nick_name") ?: "", inputData)
                    } else if (followStatus == 1) {
                        isClipMode = false
                        call = ApiClient2().apiServices().getFollowing(userToken, intent.getStringExtra("nick_name") ?: "", inputData)
                    } else {
                        inputData["nickname"] = intent.getStringExtra("nick_name") ?: ""
                        if (userDetails.storeID != null)
                            inputData["storeID"] = userDetails.storeID
                        else
                            inputData["storeID"] = "4"
                        isClipMode = false
                        call = ApiClient2().apiServices().getUserSuggests(userToken, inputData)
                    }
                    val response = call.execute()
                    return response.body() as Model.FollowListModel?
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun onPostExecute(followerList: Model.FollowListModel?) {
                super.onPostExecute(followerList)
                val items: List<Model.FollowListModel.Hit>? = followerList?.hits
                hideLoading()
                if (isFinishing)
                    return
                if (followerList != null && followerList.hits != null) {
                    // As in loadPage, page and nbPages must be present whenever hits are.
                    loadedPage = followerList.page!!
                    totalPages = followerList.nbPages!!
                    if (isClipMode) {
                        // A null nextpage is stored as "", as in loadPage.
                        nextPageToken = followerList.nextpage ?: ""
                    }
                    if (items != null)
                        adapter?.appendItems(items)
                }
            }
        }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Reloads user details and the token after any returned result. Login (123) with the login
     * result code leads to profile setup (124) if the ID or nickname is still missing, or else
     * marks the login and replays the pending click. Profile setup with the profile-ready code
     * replays it too. Any other result drops the pending click.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (dbHelper == null) {
            dbHelper = MagazineDatabase(this)
            dbHelper.open()
        }
        userDetails = dbHelper.userDetails
        userToken = AppPreferences.getInstance(this).getAuthToken(this)
        if (requestCode == 123 && resultCode == LoginNewActivity.LOGIN_RESULT_CODE) {
            if (userDetails.userID == null || userDetails.userID.length == 0 || userDetails.userID == "0" || userDetails.nickName == null || userDetails.nickName == "") {
                val intent = Intent(this, GetStartedClipsActivity::class.java)
                startActivityForResult(intent, 124)
                overridePendingTransition(R.anim.enter, R.anim.exit)
            } else {
                if (userDetails.userID != null && userDetails.userID.isNotEmpty() && userDetails.userID != "0") {
                    AppPreferences.getInstance(this).setLoginTClips(true)
                }
                // The replay reuses the hit and position saved by onFollowButtonClick before it
                // started login or profile setup.
                onFollowButtonClick(selectedFollowUser, selectedPosition)
            }
        } else if (requestCode == 124 && resultCode == GetStartedClipsActivity.RESULT_PROFILE_READY) {
            onFollowButtonClick(selectedFollowUser, selectedPosition)
        }
    }

    /**
     * Refreshes user details and the token on each resume, so changes made on other screens apply
     * to the next request from this list.
     */
    override fun onResume() {
        super.onResume()
        if (dbHelper == null) {
            dbHelper = MagazineDatabase(this)
            dbHelper.open()
        }
        userDetails = dbHelper.userDetails
        userToken = AppPreferences.getInstance(this).getAuthToken(this)
    }
}
