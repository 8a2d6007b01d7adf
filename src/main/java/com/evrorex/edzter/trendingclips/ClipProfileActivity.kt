/*
 * Shows a clip profile screen with a header (nickname, bio, follower, following and like counts,
 * and a picture), a pager of ClipFeedFragment tabs and, on the user's own profile, a horizontal
 * "who to follow" row. onCreate checks the network and then calls initContent. initContent
 * compares the nick_name extra with the logged-in nickname to decide whether the profile is the
 * user's own, a profile still to be created, or someone else's, and then starts
 * loadProfileDetails. Profile details, follow, notification and suggestion requests run as
 * BaseAsyncTask jobs: the network call runs in doInBackground and the views change in
 * onPostExecute. The follow and notification toggles update the UI first in onPreExecute, and the
 * background call then reads the already switched followStatus or notificationSetting. Login and
 * registration screens report back through onActivityResult, which reloads the details or restarts
 * the activity with the current nickname.
 */
package com.evrorex.edzter.trendingclips

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import api.ApiClient2
import app.database.MagazineDatabase
import app.databinding.ClipProfileBinding
import app.databinding.FollowSuggestionItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.evrorex.edzter.ClipReaderMoreDialog
import com.evrorex.edzter.FollowersListActivity
import com.evrorex.edzter.R
import com.evrorex.edzter.common.models.ClipsProfileDetailsModel
import com.evrorex.edzter.common.models.JsonResponse
import com.evrorex.edzter.common.models.Model
import com.evrorex.edzter.common.models.ReaderClips
import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.common.search.SearchNewActivity
import com.evrorex.edzter.login.LoginNewActivity
import com.evrorex.edzter.utils.AppUtils
import com.evrorex.edzter.utils.BaseAsyncTask
import com.evrorex.edzter.utils.AppPreferences
import dialog.ZoomImageDialog
import java.util.ArrayList
import java.util.HashMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * Fragments call back through FeedCallbacks to show or hide the shared progress overlay, show a
 * status message and drop an updated clip. Links in the bio call back through HashTagListener.
 */
class ClipProfileActivity : AppCompatActivity(), ClipFeedFragment.FeedCallbacks,
    DescriptionLinkifier.HashTagListener {

    private lateinit var binding: ClipProfileBinding
    /**
     * True in the create-profile state (no nickname anywhere) and when the shown nickname equals
     * the logged-in one. It decides the tab count, which buttons show, the analytics labels and
     * whether several results restart the screen.
     */
    private var ownProfile = false
    /**
     * 1 means the viewer follows this profile and 2 means they do not; it stays null until
     * loadProfileDetails sets it. Both toggles flip it in onPreExecute.
     */
    var followStatus: Int? = null
    /**
     * Holds "all" or "none" as used here. Only "all" shows the blue bell, and toggleNotification
     * flips it before sending.
     */
    var notificationSetting: String? = null
    /**
     * Stays null until the details load, and the picture click does nothing while it is null.
     */
    var profilePicUrl: String? = null
    /**
     * Total posts from the last details load. A value of 0 sends openSearch to the how-to screen
     * instead of search.
     */
    var totalPosts: Int = 0
    /**
     * Set in onCreate from the database. onResume, onActivityResult, the follow button and the
     * loggedInNickName getter read it again, so it follows login changes made on other screens.
     */
    private lateinit var userDetails: UserDetails
    /**
     * Opened in onCreate. setupClickListeners replaces it with a newly opened instance.
     */
    private lateinit var database: MagazineDatabase

    private var pagerAdapter: TabsPagerAdapter? = null
    /**
     * Created in initContent with an empty list. loadFollowSuggestions fills it with suggestion
     * hits.
     */
    var followAdapter: FollowAdapter? = null
        private set
    /**
     * A screen_type resource value of "1" locks the screen to portrait in onCreate.
     */
    private var screenType: String = ""

    private var items = ArrayList<Any>()
    /**
     * Logged-in user ID from AppPreferences, sent with every profile API call. It is re-read
     * before each toggle and on resume and result.
     */
    var userId = ""
        private set
    /**
     * Nickname of the profile being shown. An empty value means the create-profile state.
     * restartActivity passes it on to the new instance.
     */
    var nickName = ""
        private set
    /**
     * Last loaded bio text. It is handed to the edit screen and to the description dialog opened
     * from a bio link.
     */
    var bio = ""
    private var pendingItems = ArrayList<Any>()
    /**
     * Value of the "from" extra. "ownprofile" makes a successful follow or notification change set
     * a pending refresh, and "pdf" moves the pager to index 2.
     */
    var fromSource: String = ""
        private set
    /**
     * Records which action a login or registration detour began from: true for follow, false for
     * notifications. reloadFeed turns it into followStatus 0 or 1 for loadProfileDetails.
     */
    private var loginFlow: Boolean = true
    private var pendingRefresh: Boolean = true

    companion object {
        private const val REQUEST_LOGIN = 123
        /**
         * Result codes that the login and registration screens are expected to return.
         * onActivityResult matches them separately from Activity.RESULT_OK.
         */
        private const val RESULT_LOGIN_OK = 111
        private const val RESULT_LOGIN_CANCELED = 125
        private const val REQUEST_REGISTER = 124
        private const val REQUEST_NICK_NAME = 127
        private const val REQUEST_RESTART = 128
        private const val REQUEST_PROFILE_EDIT = 129
        /**
         * Exposes REQUEST_NICK_NAME. A RESULT_OK with this code in create-profile state runs
         * applyNickName.
         */
        val profileRequestCode: Int
            get() = REQUEST_NICK_NAME
        /**
         * Exposes REQUEST_RESTART. FollowAdapter opens suggested profiles with this code so their
         * result is handled here.
         */
        val restartRequestCode: Int
            get() = REQUEST_RESTART
        /** Clips opened from the profile grid; on RESULT_OK the profile reloads (onActivityResult). */
        val requestCode: Int
            get() = 100

    }

    /**
     * Always returns RESULT_OK, so a caller that used REQUEST_RESTART or request code 100 acts on
     * the return. The transition plays after the finish.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
        overridePendingTransition(R.anim.exit_finish, R.anim.enter_finish)
    }

    /**
     * Called once from initContent, and only when online, so offline none of these listeners
     * exist. It wires every header control.
     */
    private fun setupClickListeners() {
        // Replaces the database opened in onCreate with a newly opened instance.
        database = MagazineDatabase(this)
        database.open()
        binding.back.setOnClickListener(View.OnClickListener { v: View? -> onBackPressed() })
        // A followers count showing exactly "0" makes the tap do nothing. The analytics labels
        // depend on ownProfile. follow_status 0 asks FollowersListActivity for followers, and
        // request code 101 makes a RESULT_OK restart an own profile.
        binding.followersLayout.setOnClickListener(View.OnClickListener { v: View? ->
            if (binding.followersCountText.getText().equals("0")) return@OnClickListener
            if (!ownProfile) {
                val clipDetailsMap = HashMap<String, String>()
                clipDetailsMap["OS"] = "Android"
                clipDetailsMap["Action"] = "CPP - Followers Click"
                clipDetailsMap["Type"] = "Clips Followers Page"
                clipDetailsMap["Page"] = "Connect Profile page"
                AppUtils.trackAppClickEvent(this, clipDetailsMap)
            } else {
                val clipDetailsMap = HashMap<String, String>()
                clipDetailsMap["OS"] = "Android"
                clipDetailsMap["Action"] = "CNP - Followers Click"
                clipDetailsMap["Type"] = "Followers Page"
                clipDetailsMap["Page"] = "Connect Page"
                AppUtils.trackAppClickEvent(this, clipDetailsMap)
            }
            if (AppUtils.isNetworkAvailable(this)) {
                val followListIntent = Intent(this@ClipProfileActivity, FollowersListActivity::class.java)
                followListIntent.putExtra("nick_name", nickName)
                followListIntent.putExtra("follow_status", 0)
                startActivityForResult(
                    followListIntent,
                    101
                )
                overridePendingTransition(R.anim.enter, R.anim.exit)
            }
        })

        // Same flow as the followers tap, but follow_status 1 asks for the following list.
        binding.followingLayout.setOnClickListener(View.OnClickListener { v: View? ->
            if (binding.followingCountText.getText().equals("0")) return@OnClickListener
            if (!ownProfile) {
                val clipDetailsMap = HashMap<String, String>()
                clipDetailsMap["OS"] = "Android"
                clipDetailsMap["Action"] = "CPP - Following Click"
                clipDetailsMap["Type"] = "Clips Following Page"
                clipDetailsMap["Page"] = "Connect Profile page"
                AppUtils.trackAppClickEvent(this, clipDetailsMap)
            } else {
                val clipDetailsMap = HashMap<String, String>()
                clipDetailsMap["OS"] = "Android"
                clipDetailsMap["Action"] = "CNP - Following Click"
                clipDetailsMap["Type"] = "Following Page"
                clipDetailsMap["Page"] = "Connect Page"
                AppUtils.trackAppClickEvent(this, clipDetailsMap)
            }
            if (AppUtils.isNetworkAvailable(this)) {
                val followListIntent = Intent(this@ClipProfileActivity, FollowersListActivity::class.java)
                followListIntent.putExtra("nick_name", nickName)
                followListIntent.putExtra("follow_status", 1)
                startActivityForResult(
                    followListIntent,
                    101
                )
                overridePendingTransition(R.anim.enter, R.anim.exit)
            }
        })

        // follow_status 2 opens the full suggestion list. The row holding this button only appears
        // on the own profile after suggestions load.
        binding.viewAll.setOnClickListener(View.OnClickListener { v: View? ->
            if (AppUtils.isNetworkAvailable(this)) {

                val clipDetailsMap = HashMap<String, String>()
                clipDetailsMap["OS"] = "Android"
                clipDetailsMap["Action"] = "CNP - Who To Follow - View All"
                clipDetailsMap["Type"] = "Who To Follow Page"
                clipDetailsMap["Page"] = "Connect Page"
                AppUtils.trackAppClickEvent(this, clipDetailsMap)

                val followListIntent = Intent(this@ClipProfileActivity, FollowersListActivity::class.java)
                followListIntent.putExtra("nick_name", nickName)
                followListIntent.putExtra("follow_status", 2)
                startActivityForResult(
                    followListIntent,
                    101
                )
                overridePendingTransition(R.anim.enter, R.anim.exit)
            }
        })

        // userDetails is reloaded first so a login made elsewhere counts. A complete account
        // toggles straight away. A missing nickname sends the user to GetStartedClipsActivity, and
        // a missing login sends them to login, both with REQUEST_REGISTER. loginFlow true makes
        // the follow happen automatically after return.
        binding.followButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (AppUtils.isNetworkAvailable(this)) {
                userDetails = database.getUserDetails()
                // A null, "0" or empty user ID counts as not logged in. The same test recurs in
                // the notification, create and result handlers.
                if (userDetails.getUserID() != null && userDetails.getUserID() != "0" && userDetails.getUserID() != "") {
                    if (userDetails.getNickName() != null && userDetails.getNickName() != "") {
                        userId = AppPreferences.getPrefs(this).getUserId(this)
                        toggleFollow()
                    } else {
                        loginFlow = true
                        val profileIntent = Intent(this@ClipProfileActivity, GetStartedClipsActivity::class.java)
                        startActivityForResult(
                            profileIntent,
                            REQUEST_REGISTER
                        )
                        overridePendingTransition(R.anim.enter, R.anim.exit)
                    }
                } else {
                    loginFlow = true
                    val loginIntent = Intent(this@ClipProfileActivity, LoginNewActivity::class.java)
                    loginIntent.putExtra("fromActivity", "Register")
                    startActivityForResult(
                        loginIntent,
                        REQUEST_REGISTER
                    )
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                }
            }
        })

        // Request code 100 with RESULT_OK reloads the details in place instead of restarting.
        binding.editButton.setOnClickListener(View.OnClickListener { v: View? ->
            val clipDetailsMap = HashMap<String, String>()
            clipDetailsMap["OS"] = "Android"
            clipDetailsMap["Action"] = "CNP - Edit Profile Click"
            clipDetailsMap["Type"] = "Connect Signup Page"
            clipDetailsMap["Page"] = "Connect Page"
            AppUtils.trackAppClickEvent(this, clipDetailsMap)
            val profileIntent = Intent(this@ClipProfileActivity, GetStartedClipsActivity::class.java)
            profileIntent.putExtra("nick_name", nickName)
            profileIntent.putExtra("from_edit", true)
            profileIntent.putExtra("bio", bio)
            profileIntent.putExtra("profile_pic", profilePicUrl)
            startActivityForResult(
                profileIntent,
                100
            )
            overridePendingTransition(R.anim.enter, R.anim.exit)
        })

        // The header post button and the collapsed-toolbar post icon share this analytics event
        // and openSearch.
        binding.postButton.setOnClickListener(View.OnClickListener { v: View? ->

            val clipDetailsMap = HashMap<String, String>()
            clipDetailsMap["OS"] = "Android"
            clipDetailsMap["Action"] = "CNP - Post Click"
            clipDetailsMap["Type"] = "Search Page"
            clipDetailsMap["Page"] = "Connect Page"
            AppUtils.trackAppClickEvent(this, clipDetailsMap)

            openSearch()
        })

        binding.postIcon.setOnClickListener(View.OnClickListener { v: View? ->

            val clipDetailsMap = HashMap<String, String>()
            clipDetailsMap["OS"] = "Android"
            clipDetailsMap["Action"] = "CNP - Post Click"
            clipDetailsMap["Type"] = "Search Page"
            clipDetailsMap["Page"] = "Connect Page"
            AppUtils.trackAppClickEvent(this, clipDetailsMap)

            openSearch()
        })

        // Unlike the follow button, this reads the held userDetails without re-querying the
        // database. loginFlow false means that after login the details load enables notifications
        // instead of following.
        binding.notificationIcon.setOnClickListener(View.OnClickListener { v: View? ->
            if (AppUtils.isNetworkAvailable(this)) {
                if (userDetails.getUserID() != null && userDetails.getUserID() != "0" && userDetails.getUserID() != "") {
                    if (userDetails.getNickName() != null && userDetails.getNickName() != "") {
                        userId = AppPreferences.getPrefs(this).getUserId(this)
                        toggleNotification()
                    } else {
                        loginFlow = false
                        val profileIntent = Intent(this@ClipProfileActivity, GetStartedClipsActivity::class.java)
                        startActivityForResult(
                            profileIntent,
                            REQUEST_REGISTER
                        )
                        overridePendingTransition(R.anim.enter, R.anim.exit)
                    }

                } else {
                    loginFlow = false
                    val loginIntent = Intent(this@ClipProfileActivity, LoginNewActivity::class.java)
                    loginIntent.putExtra("fromActivity", "Register")
                    startActivityForResult(
                        loginIntent,
                        REQUEST_REGISTER
                    )
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                }
            }
        })
        // Shows the post icon in the collapsed toolbar on the own profile
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val seekPosition = verticalOffset + binding.toolbarLayout.height
            // The nickname check keeps the icon hidden in the create-profile state even when the
            // bar collapses.
            if (seekPosition < 2 * ViewCompat.getMinimumHeight(binding.toolbarLayout) && ownProfile && nickName != "") {
                binding.postIcon.visibility = View.VISIBLE
            } else {
                binding.postIcon.visibility = View.GONE
            }
        })
        // Opens ZoomImageDialog only after a picture URL has loaded. In the create-profile state
        // initContent replaces this listener with the create-profile action.
        binding.profileImage.setOnClickListener(View.OnClickListener { v: View? ->
            if (profilePicUrl != null) {
                if (!ownProfile) {
                    val clipDetailsMap = HashMap<String, String>()
                    clipDetailsMap["OS"] = "Android"
                    clipDetailsMap["Action"] = "CPP - Profile Pic Click"
                    clipDetailsMap["Page"] = "Connect Profile page"
                    AppUtils.trackAppClickEvent(this, clipDetailsMap)
                } else {
                    val clipDetailsMap = HashMap<String, String>()
                    clipDetailsMap["OS"] = "Android"
                    clipDetailsMap["Action"] = "CNP - Profile Pic Click"
                    clipDetailsMap["Page"] = "Connect Page"
                    AppUtils.trackAppClickEvent(this, clipDetailsMap)
                }


                val zoomDialog = ZoomImageDialog()
                zoomDialog.setImageUrl(profilePicUrl!!, false)
                zoomDialog.show(supportFragmentManager, "zoomDialog")
            }
        })
    }

    /**
     * Must run after onCreate opens the database, because loggedInNickName reads it. Order
     * matters: the nickname is fixed first, then the listeners are wired, then the create or load
     * branch may override some of those listeners.
     */
    private fun initContent() {
        supportActionBar?.setTitle("")
        userId = AppPreferences.getPrefs(this).getUserId(this)
        // A nick_name extra that exists but holds null becomes "". Without the extra, the
        // logged-in nickname is used, and it is empty when the user has none.
        nickName =
            if (intent.hasExtra("nick_name")) intent.getStringExtra("nick_name") ?: "" else loggedInNickName
        if (intent.hasExtra("from")) {
            fromSource = intent.getStringExtra("from") ?: ""
        }

        val profileDetailsMap = HashMap<String, String>()
        profileDetailsMap["OS"] = "Android"
        profileDetailsMap["Profile Name"] = nickName
        // Logs the profile view with the resolved nickname, which is empty in the create-profile
        // state.
        AppUtils.trackProfileViewed(this, profileDetailsMap)

        setupClickListeners()
        // No nickname at all: show the create prompt, build the three own-profile tabs at once and
        // skip the details request.
        if (nickName == "") {
            ownProfile = true
            binding.nickName.text = resources.getString(R.string.your_profile)
            binding.createButton.visibility = View.VISIBLE
            binding.followButton.visibility = View.GONE
            binding.notificationIcon.visibility = View.GONE
            binding.editButton.visibility = View.GONE
            binding.profileImage.setImageResource(R.drawable.create_profile)
            setupViewPager()
            // Replaces the zoom listener set in setupClickListeners, because there is no picture
            // URL in this state.
            binding.profileImage.setOnClickListener(View.OnClickListener { v: View? ->
                onCreateProfileClick(v)
            })
            binding.createButton.setOnClickListener(View.OnClickListener { v: View? ->
                onCreateProfileClick(v)
            })
        } else {
            // The profile is someone else's, so the tab strip is hidden; TabsPagerAdapter then has
            // a single tab.
            if (nickName == loggedInNickName) {
                ownProfile = true
            } else {
                binding.profileTabLayout.visibility = View.GONE
                binding.tabUnderView.visibility = View.GONE
            }
            showProgress()

            // setAdapter true builds the pager or suggestions once the details arrive.
            // followStatus 2 matches neither auto-action value, so nothing is toggled.
            loadProfileDetails(true, 2)
        }
        // The suggestion row starts empty and is filled later by loadFollowSuggestions.
        val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.adapterRow.setLayoutManager(layoutManager)
        val list = ArrayList<Any>()
        followAdapter = FollowAdapter(list, this)
        binding.adapterRow.setAdapter(followAdapter)
    }

    /**
     * Logs the tap, then either logs in or opens profile creation through startCreateProfile.
     */
    private fun onCreateProfileClick(view: View?) {
        val clipDetailsMap = HashMap<String, String>()
        clipDetailsMap["OS"] = "Android"
        clipDetailsMap["Action"] = "CNP - Create Your Profile Click"
        clipDetailsMap["Page"] = "Connect Page"
        AppUtils.trackAppClickEvent(this, clipDetailsMap)
        startCreateProfile()
    }

    /**
     * Online or offline decides whether initContent runs at all. Offline, only the no-internet
     * message shows, and ownProfile stays false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenType = resources.getString(R.string.screen_type)
        if (screenType.equals("1", ignoreCase = true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        binding = ClipProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Clears any restart flag left by an earlier instance, so onResume in this new instance
        // does not restart again.
        AppPreferences.getPrefs(this).setRestartPending(false)
        // The database must be open before initContent, because loggedInNickName and userDetails
        // read it.
        database = MagazineDatabase(this)
        database.open()
        userDetails = database.getUserDetails()
        if (AppUtils.isNetworkAvailable(this)) {
            binding.coordinatorLayout.setVisibility(View.VISIBLE)
            binding.appBar.setVisibility(View.VISIBLE)
            binding.profileViewPager.setVisibility(View.VISIBLE)
            binding.txtStatus.setVisibility(View.GONE)
            binding.frameTxtStatusLayout.setVisibility(View.GONE)
            initContent()
        } else {
            binding.coordinatorLayout.setVisibility(View.VISIBLE)
            binding.appBar.setVisibility(View.GONE)
            binding.profileViewPager.setVisibility(View.GONE)
            binding.txtStatus.setVisibility(View.VISIBLE)
            binding.frameTxtStatusLayout.setVisibility(View.VISIBLE)
            binding.txtStatus.text = resources.getString(R.string.no_internet)
        }

        // ownProfile is only known after initContent. Offline it is still false, so the visit is
        // logged as "Connect Profile Page".
        if (ownProfile) {
            val clipDetailsMap = HashMap<String, String>()
            clipDetailsMap["OS"] = "Android"
            clipDetailsMap["Page"] = "Connect Page"
            AppUtils.trackPageVisitData(this, clipDetailsMap)
        } else {
            val clipDetailsMap = HashMap<String, String>()
            clipDetailsMap["OS"] = "Android"
            clipDetailsMap["Page"] = "Connect Profile Page"
            AppUtils.trackPageVisitData(this, clipDetailsMap)
        }
    }

    /**
     * Re-reads login state on every return. If another screen set a restart flag while this own
     * profile was covered, the flag is cleared before restarting so the new instance does not
     * loop.
     */
    override fun onResume() {
        super.onResume()
        userDetails = database.getUserDetails()!!
        userId = AppPreferences.getPrefs(this).getUserId(this)
        if (ownProfile && AppPreferences.getPrefs(this).isRestartPending) {
            AppPreferences.getPrefs(this).setRestartPending(false)
            restartActivity()
        }
    }

    /**
     * The isFinishing guard avoids touching views of an activity that is closing, for example
     * after restartActivity.
     */
    private fun showProgress() {
        if (!isFinishing) binding.frameProgressLayout.setVisibility(View.VISIBLE)
    }

    private fun hideProgressLayout() {
        if (!isFinishing) binding.frameProgressLayout.setVisibility(View.GONE)
    }

    /**
     * Reached from the create-profile state, after details load for another profile, and after
     * suggestions load for an own profile. Tabs are added by hand from the adapter titles and
     * linked both ways: swipes move the tab indicator, and tab taps move the pager.
     */
    private fun setupViewPager() {
        pagerAdapter = TabsPagerAdapter(supportFragmentManager)
        binding.profileViewPager.setAdapter(pagerAdapter)
        binding.profileViewPager.addOnPageChangeListener(
            object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    val clipDetailsMap = HashMap<String, String>()
                    clipDetailsMap["OS"] = "Android"
                    // Positions 0 to 2 map to the Tab1 to Tab3 titles. Any other position logs the
                    // event without an Action.
                    if (position == 0) clipDetailsMap["Action"] =
                        "CNP - " + resources.getString(R.string.connect_Tab1) + " Click"
                    else if (position == 1) clipDetailsMap["Action"] =
                        "CNP - " + resources.getString(R.string.connect_Tab2) + " Click" else if (position == 2) clipDetailsMap["Action"] =
                        "CNP - " + resources.getString(R.string.connect_Tab3) + " Click"
                    clipDetailsMap["Page"] = "Connect Page"
                    AppUtils.trackAppClickEvent(this@ClipProfileActivity, clipDetailsMap)
                }
            }
        )
        binding.profileViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.profileTabLayout))

        // Selects index 2 before the tabs are added. On a single-tab profile the pager has only
        // index 0.
        if (fromSource == "pdf") {
            binding.profileViewPager.setCurrentItem(2)
        }

        val adapter = pagerAdapter
        if (adapter != null) {
            val count: Int = adapter.getCount()
            for (i in 0 until count) {
                binding.profileTabLayout?.addTab(
                    binding.profileTabLayout.newTab()
                        .setText(adapter.getPageTitle(i))
                )
            }
        }

        // focused_tab is honoured only on the user's own profile and defaults to tab 0.
        if (intent.hasExtra("focused_tab") && ownProfile) {
            binding.profileViewPager.setCurrentItem(intent.getIntExtra("focused_tab", 0))
        }

        binding.profileTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                binding.profileViewPager.setCurrentItem(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Inner class, so it reads the activity's nickName and ownProfile at the moment each fragment
     * is created. The own profile has 3 tabs; any other profile has 1.
     */
    inner class TabsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // The position tells ClipFeedFragment which feed to show, together with the profile
            // nickname and the own-profile flag.
            return ClipFeedFragment.newInstance(
                position,
                nickName,
                ownProfile
            )
        }

        override fun getCount(): Int {
            return if (ownProfile) 3 else 1
        }

        /**
         * Returns null for positions outside 0 to 2 on the own profile and outside 0 on another
         * profile. Other profiles use the connect_Tab4 title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            if (ownProfile) {
                if (position == 0) return resources.getString(R.string.connect_Tab1) else if (position == 1) return resources.getString(
                    R.string.connect_Tab2
                ) else if (position == 2) return resources.getString(R.string.connect_Tab3)
            } else {
                if (position == 0) return resources.getString(R.string.connect_Tab4)
            }
            return null
        }
    }

    /**
     * Shows a long snackbar on the coordinator layout with a dark grey background and white text.
     */
    private fun showSnackbar(message: String) {
        val snackbar = Snackbar.make(binding.coordinatorLayout, message, Snackbar.LENGTH_LONG)
        val sbView = snackbar.view
        sbView.setBackgroundColor(Color.DKGRAY)
        // requireViewById throws if the material snackbar text view is missing.
        val textView = sbView.requireViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        textView.setTextColor(Color.WHITE)
        snackbar.show()
    }

    /**
     * Fragments that are not ClipFeedFragment throw ClassCastException and are skipped, so only feed
     * fragments remove the clip.
     */
    override fun onClipUpdated(item: ReaderClips) {
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            try {
                (fragment as ClipFeedFragment).removeClip(item)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Never rebuilds the pager. loginFlow true passes 0, which auto-follows if the profile is not
     * yet followed; false passes 1, which auto-enables notifications under the same condition.
     */
    private fun reloadFeed() {
        if (loginFlow) loadProfileDetails(false, 0) else loadProfileDetails(false, 1)
    }

    /**
     * Called after the nickname screen returns in create-profile state. When the stored account
     * has a valid ID and a nickname, it marks the profile complete, adopts that nickname and
     * restarts, so the new instance loads it as the user's own profile.
     */
    private fun applyNickName() {

        val currentUserDetails = userDetails
        // The local nickName shadows the field, which is why the assignment below uses
        // this.nickName.
        val nickName = if (currentUserDetails.getNickName() != null) currentUserDetails.getNickName() else ""
        if (currentUserDetails.getUserID() != null && !currentUserDetails.getUserID().isEmpty() && currentUserDetails.getUserID() != "0" &&
            nickName != ""
        ) {
            AppPreferences.getPrefs(this).setProfileComplete(true)
            this.nickName = nickName
            restartActivity()
        }
    }

    /**
     * The loggedInNickName getter also refreshes userDetails. When the shown profile turns out to
     * be the user's own after login, a restart rebuilds the screen with three tabs.
     */
    private fun markOwnProfile() {
        if (nickName == loggedInNickName) {
            ownProfile = true
            restartActivity()
        }
    }

    /**
     * Uses REQUEST_REGISTER, so its result comes back into the same registration branch of
     * onActivityResult.
     */
    private fun startGetStarted() {
        val intent = Intent(this@ClipProfileActivity, GetStartedClipsActivity::class.java)
        startActivityForResult(
            intent,
            REQUEST_REGISTER
        )
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    /**
     * Only nick_name is carried over, so the new instance loses "from" and "focused_tab" and
     * fromSource starts empty there.
     */
    private fun restartActivity() {
        val intent = Intent(this, ClipProfileActivity::class.java)
        intent.putExtra("nick_name", nickName)
        startActivity(intent)
        finish()
    }

    /**
     * True only for a valid user ID (not null, empty or "0") together with a non-empty nickname.
     */
    private fun hasCompleteProfile(): Boolean {
        val currentUserDetails = userDetails
        return currentUserDetails.getUserID() != null && !currentUserDetails.getUserID().isEmpty() && currentUserDetails.getUserID() != "0" &&
                currentUserDetails.getNickName() != null && currentUserDetails.getNickName() != ""
    }

    /**
     * setAdapter true marks the first load: an own profile goes on to load suggestions, which then
     * builds the pager, and another profile builds the pager directly. false only hides the
     * progress overlay. The followStatus parameter shadows the field: 0 asks for an automatic
     * follow, 1 for automatic notifications, and any other value for nothing.
     */
    private fun loadProfileDetails(setAdapter: Boolean, followStatus: Int) {
        object : BaseAsyncTask<Void?, Void?, ClipsProfileDetailsModel?>() {
            override fun doInBackground(vararg voids: Void?): ClipsProfileDetailsModel? {
                var details: ClipsProfileDetailsModel? = null
                try {
                    val profileDetailsCall =
                        ApiClient2().getApi().getClipProfileDetails(userId, nickName)
                    // A null call or response leaves details null, which onPostExecute treats as a
                    // failed load.
                    if (profileDetailsCall != null) {
                        val response: Response<ClipsProfileDetailsModel>? = profileDetailsCall.execute()
                        if (response != null) {
                            // body() is null for unsuccessful HTTP responses, so the failure path
                            // runs.
                            details = response.body()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
                return details
            }

            override fun onPostExecute(profileDetails: ClipsProfileDetailsModel?) {
                super.onPostExecute(profileDetails)
                // A closing activity, for example one just replaced by restartActivity, skips all
                // view updates.
                if (!isFinishing) {
                    if (profileDetails != null && profileDetails.status == "Success") {
                        // Bios of one character count as empty. For example, "a" hides the bio
                        // view and clears the bio field.
                        if (profileDetails.bio != null && profileDetails.bio != "" && profileDetails.bio.length > 1) {
                            binding.nickNameBio.setVisibility(View.VISIBLE)
                            binding.nickNameBio.setText(profileDetails.bio)
                            bio = profileDetails.bio
                            // post queues the linkify step on the UI thread after the new text has
                            // been set.
                            binding.nickNameBio.post { linkifyBio(this@ClipProfileActivity) }
                        } else {
                            binding.nickNameBio.setVisibility(View.GONE)
                            binding.nickNameBio.setText("")
                            bio = ""
                        }
                        binding.nickName.text = "@" + profileDetails.nickname
                        binding.followingCountText.text =
                            AppUtils.formatCount(profileDetails.following_count)
                        binding.followersCountText.text =
                            AppUtils.formatCount(profileDetails.followers_count)
                        // The tag keeps the raw follower count, and the toggles add or subtract 1
                        // from it. The text keeps only the formatted value.
                        binding.followersCountText.tag = profileDetails.followers_count
                        binding.likesCountText.text =
                            AppUtils.formatCount(profileDetails.total_likes)
                        // Turns escaped "\/" sequences in the returned URL into plain slashes.
                        profilePicUrl = profileDetails.profile_image.replace("\\/", "/")
                        // Caches the user's own picture and counts in the local user details
                        // table.
                        if (isOwnProfile) {
                            val cv = ContentValues()
                            cv.put("profile_pic_url", profilePicUrl)
                            cv.put(
                                "followers_count",
                                profileDetails.followers_count
                            )
                            cv.put(
                                "following_count",
                                profileDetails.following_count
                            )
                            cv.put("total_likes", profileDetails.total_likes)
                            database.saveUserDetails(cv)
                        }
                        totalPosts = profileDetails.total_post


                        val requestBuilder = Glide.with(this@ClipProfileActivity).load(
                            profilePicUrl
                        ).apply(
                            RequestOptions.circleCropTransform().placeholder(R.drawable.profile_circle).diskCacheStrategy(DiskCacheStrategy.NONE)
                        )
                        requestBuilder.into(binding.profileImage)
                        // Follow controls appear only for a logged-in viewer on someone else's
                        // profile. A visitor who is not logged in sees neither button.
                        if (userId != "" && !isOwnProfile) {
                            binding.followButton.visibility = View.VISIBLE
                            binding.notificationIcon.visibility = View.VISIBLE
                            // The server flag sets followStatus to 1 (following) or 2 (not
                            // following), which the toggles and the auto-actions below depend on.
                            if (profileDetails.is_following) {
                                this@ClipProfileActivity.followStatus = 1
                                binding.followButton.background = ContextCompat.getDrawable(
                                    this@ClipProfileActivity,
                                    R.drawable.blue_stroke_background
                                )
                                binding.followButton.setTextColor(
                                    ContextCompat.getColor(
                                        this@ClipProfileActivity, R.color.magazineColor
                                    )
                                )
                                binding.followButton.text =
                                    resources.getString(R.string.following)
                            } else {
                                this@ClipProfileActivity.followStatus = 2
                                binding.followButton.background = ContextCompat.getDrawable(
                                    this@ClipProfileActivity,
                                    R.drawable.edittext_rect
                                )
                                // The unfollowed text colour follows the app-wide night mode
                                // setting, not the system theme.
                                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) binding.followButton.setTextColor(
                                    ContextCompat.getColor(
                                        this@ClipProfileActivity, R.color.white87
                                    )
                                ) else binding.followButton.setTextColor(
                                    ContextCompat.getColor(
                                        this@ClipProfileActivity, R.color.new_grey
                                    )
                                )
                                binding.followButton.text =
                                    resources.getString(R.string.follow)
                            }
                            // The server value is stored as is; any value other than "all" shows
                            // the outline bell.
                            notificationSetting = profileDetails.notification
                            if (notificationSetting == "all") binding.notificationIcon.setImageResource(
                                R.drawable.notification_outline_blue
                            ) else binding.notificationIcon.setImageResource(R.drawable.notification_outline)
                        } else if (isOwnProfile) {
                            binding.notificationIcon.visibility = View.GONE
                            binding.followButton.visibility = View.GONE
                            binding.editButton.visibility = View.VISIBLE
                            binding.postButton.visibility = View.VISIBLE
                        }

                        // First load only. createButton is hidden on the own profile because the
                        // profile now exists.
                        if (setAdapter) {
                            if (isOwnProfile) {
                                binding.createButton.setVisibility(View.GONE)
                                loadFollowSuggestions(false)
                            } else setupViewPager()
                        } else {
                            hideProgressLayout()
                        }

                        // 0: follow after login, 1: enable notifications after login
                        val status = followStatus
                        val currentFollowStatus = this@ClipProfileActivity.followStatus
                        // For example, a user who tapped Follow while logged out comes back with
                        // status 0. If the server reports status 2, the follow is sent now; if
                        // they already follow, nothing happens.
                        if (status == 0 && currentFollowStatus != null && currentFollowStatus == 2) {
                            toggleFollow()
                        } else if (status == 1) {
                            // Status 1 enables notifications only when not yet following.
                            // toggleNotification then also marks the profile as followed in the
                            // UI.
                            if (currentFollowStatus != null && currentFollowStatus == 2) {
                                toggleNotification()
                            }
                        }

                    } else {
                        hideProgressLayout()
                    }
                    // Covers later loads, including failed ones. First loads leave the overlay to
                    // the pager or suggestion step.
                    if (!setAdapter) {
                        hideProgressLayout()
                    }
                }
            }

            /**
             * Colours tags in the bio with the magazine colour. The activity is the listener, so a
             * tap reaches onHashTagClicked.
             */
            private fun linkifyBio(activity: ClipProfileActivity) {
                val hyperLinkCreator = DescriptionLinkifier.HashTagLinkifierFactory.create(
                    activity.resources.getColor(R.color.magazineColor), activity
                )
                hyperLinkCreator.linkify(activity.binding.nickNameBio, true)
            }
        }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * onPreExecute flips notificationSetting on the UI thread before the request, and
     * doInBackground sends the flipped value. For example, "all" becomes "none" at once and "none"
     * is sent. Enabling also shows the profile as followed.
     */
    fun toggleNotification() {
        object : BaseAsyncTask<Void?, Void?, JsonResponse?>() {
            override fun doInBackground(vararg voids: Void?): JsonResponse? {
                var response: JsonResponse? = null
                try {
                    val jsonObject = JSONObject()
                    // Here "none" means the user just switched notifications off in onPreExecute.
                    if (notificationSetting == "none") {
                        jsonObject.put("notification", "none")

                        val clipDetailsMap = HashMap<String, String>()
                        clipDetailsMap["OS"] = "Android"
                        clipDetailsMap["Action"] = "CPP - Notification Disabled Click"
                        clipDetailsMap["Page"] = "Connect Profile page"
                        AppUtils.trackAppClickEvent(this@ClipProfileActivity, clipDetailsMap)

                    } else {

                        val clipDetailsMap = HashMap<String, String>()
                        clipDetailsMap["OS"] = "Android"
                        clipDetailsMap["Action"] = "CPP - Notification Enabled Click"
                        clipDetailsMap["Page"] = "Connect Profile page"
                        AppUtils.trackAppClickEvent(this@ClipProfileActivity, clipDetailsMap)

                        jsonObject.put("notification", "all")
                    }
                    val body: RequestBody = RequestBody.create(
                        "application/json; charset=utf-8".toMediaTypeOrNull(),
                        jsonObject.toString()
                    )
                    val jsonCall = ApiClient2().getApi().updateNotification(
                        userId, nickName, body
                    )
                    // A null call throws here, is caught, and yields a null response.
                    response = jsonCall!!.execute().body()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
                return response
            }

            override fun onPostExecute(jsonResponse: JsonResponse?) {
                onNotificationUpdated(jsonResponse)
            }

            /**
             * Runs before doInBackground, so the request always sees the new state. The UI changes
             * at once, before the server answers.
             */
            override fun onPreExecute() {
                super.onPreExecute()
                val currentStatus = notificationSetting
                if (currentStatus == "all") {
                    notificationSetting = "none"
                    binding.notificationIcon.setImageResource(R.drawable.notification_outline)
                } else {
                    notificationSetting = "all"
                    binding.notificationIcon.setImageResource(R.drawable.notification_outline_blue)
                    // The follower count rises only if the viewer was not following. For example,
                    // a tag of 41 becomes 42 and shows formatted.
                    if (followStatus != null && followStatus == 2) {
                        var count = binding.followersCountText.tag.toString().toLong()
                        count += 1
                        binding.followersCountText.text =
                            AppUtils.formatCount(count)
                        binding.followersCountText.tag = count
                    }
                    followStatus = 1
                    binding.followButton.background = ContextCompat.getDrawable(
                        this@ClipProfileActivity, R.drawable.blue_stroke_background
                    )
                    binding.followButton.setTextColor(resources.getColor(R.color.magazineColor))
                    binding.followButton.text = resources.getString(R.string.following)
                    showSnackbar(
                        resources.getString(R.string.get_notified) + " " + nickName + " " + resources.getString(
                            R.string.get_notified_1
                        )
                    )
                }
            }

            /**
             * On success for a profile opened from the suggestion row, a refresh flag tells the
             * own profile that opened it to restart when this screen returns. The progress overlay
             * is hidden in every case.
             */
            private fun onNotificationUpdated(data: JsonResponse?) {
                super.onPostExecute(data)
                if (!isFinishing && data != null && data.getStatus() != null) {
                    if (data.getStatus() == "Success") {
                        if (fromSource == "ownprofile") {
                            AppPreferences.getPrefs(this@ClipProfileActivity).setRefreshPending(true)
                        }
                    }
                }
                hideProgressLayout()
            }
        }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * A user with no posts yet (totalPosts 0, also before details load) sees the how-to-post
     * screen; everyone else goes to search. Both get the same extras.
     */
    fun openSearch() {
        if (totalPosts == 0) {
            val profileIntent = Intent(this@ClipProfileActivity, HowToPostClipActivity::class.java)
            profileIntent.putExtra("key", "")
            profileIntent.putExtra("activity", "profile")
            startActivity(profileIntent)
            overridePendingTransition(R.anim.enter, R.anim.exit)
        } else {
            val profileIntent = Intent(this@ClipProfileActivity, SearchNewActivity::class.java)
            profileIntent.putExtra("key", "")
            profileIntent.putExtra("activity", "profile")
            startActivity(profileIntent)
            overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

    /**
     * Called by the feed fragments to share this activity's progress overlay.
     */
    override fun hideProgress() {
        hideProgressLayout()
    }

    override fun displayProgress() {
        showProgress()
    }

    /**
     * Shows the message in the full-screen status overlay used for the offline state.
     */
    override fun showMessage(message: String) {
        binding.txtStatus.setVisibility(View.VISIBLE)
        binding.frameTxtStatusLayout.setVisibility(View.VISIBLE)
        binding.txtStatus.text = message
    }

    /**
     * Ignores which tag was tapped and the more flag, and always shows the whole bio in the
     * description dialog.
     */
    override fun onHashTagClicked(hashTag: String, more: Boolean) {
        val descriptionDialog = ClipReaderMoreDialog.newInstance()
        descriptionDialog.setDescriptionAndStyle(bio, this, false)
        descriptionDialog.show(supportFragmentManager, "TrendingClipDescription")
    }

    /**
     * Does nothing offline. A logged-in user goes straight to profile creation, and a visitor goes
     * to login first. Both use REQUEST_LOGIN, so handleLoginResult decides the next step.
     */
    fun startCreateProfile() {
        if (AppUtils.isNetworkAvailable(this)) {
            userDetails = database.getUserDetails()
            if (userDetails.getUserID() != null && userDetails.getUserID() != "0" && userDetails.getUserID() != "") {
                val profileIntent = Intent(this@ClipProfileActivity, GetStartedClipsActivity::class.java)
                startActivityForResult(
                    profileIntent,
                    REQUEST_LOGIN
                )
                overridePendingTransition(R.anim.enter, R.anim.exit)
            } else {
                val loginIntent = Intent(this@ClipProfileActivity, LoginNewActivity::class.java)
                loginIntent.putExtra("fromActivity", "Register")
                startActivityForResult(
                    loginIntent,
                    REQUEST_LOGIN
                )
                overridePendingTransition(R.anim.enter, R.anim.exit)
            }
        }
    }

    /**
     * userDetails and userId are re-read first, because the returning screen may have logged in or
     * renamed the user. Two independent checks follow: plain RESULT_OK codes (100, 101,
     * REQUEST_NICK_NAME), then the custom login result codes and REQUEST_RESTART.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        userDetails = database.getUserDetails()
        userId = AppPreferences.getPrefs(this).getUserId(this)
        if (resultCode == Activity.RESULT_OK) {
            // 100 is used by edit profile and by clips opened from the grid, so the details reload
            // in place.
            if (requestCode == 100) {
                showProgress()
                loadProfileDetails(false, 2)
            } else if (requestCode == 101) {
                if (ownProfile) restartActivity()
            } else if (requestCode == REQUEST_NICK_NAME) {
                if (ownProfile && nickName == "") {
                    applyNickName()
                }
            }
        }
        // A login that succeeded marks the profile complete when the ID is valid.
        // handleLoginResult(true) then restarts or asks for a nickname.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_LOGIN_OK) {
            val currentUserDetails = userDetails
            if (currentUserDetails.getUserID() != null && !currentUserDetails.getUserID().isEmpty() && currentUserDetails.getUserID() != "0") {
                AppPreferences.getPrefs(this).setProfileComplete(true)
            }

            handleLoginResult(true)
        } else if (requestCode == REQUEST_LOGIN && resultCode == RESULT_LOGIN_CANCELED) {
            showProgress()
            handleLoginResult(false)
            hideProgressLayout()
        } else if (requestCode == REQUEST_REGISTER && resultCode == RESULT_LOGIN_OK) {
            val currentUserDetails = userDetails
            if (currentUserDetails.getUserID() != null && !currentUserDetails.getUserID().isEmpty() && currentUserDetails.getUserID() != "0") {
                AppPreferences.getPrefs(this).setProfileComplete(true)
            }

            if (hasCompleteProfile()) {
                showProgress()
                markOwnProfile()
                reloadFeed()
            } else {
                startGetStarted()
            }
        } else if (requestCode == REQUEST_REGISTER && resultCode == RESULT_LOGIN_CANCELED) {

            showProgress()
            markOwnProfile()
            reloadFeed()
        } else if (requestCode == REQUEST_RESTART) {
            if (resultCode == Activity.RESULT_OK && AppPreferences.getPrefs(this).isRefreshPending) {
                AppPreferences.getPrefs(this).setRefreshPending(false)
                restartActivity()
            }
        }
    }

    /**
     * Acts only in the create-profile state. A stored nickname makes the screen restart as that
     * profile. With none, flow true reopens profile creation under REQUEST_LOGIN, so the loop
     * repeats until a nickname exists or the user cancels.
     */
    private fun handleLoginResult(flow: Boolean) {
        if (ownProfile && nickName == "") {
            val currentUserDetails = userDetails
            val storedNickName = if (currentUserDetails.getNickName() != null) currentUserDetails.getNickName() else ""
            if (currentUserDetails.getUserID() != null && !currentUserDetails.getUserID().isEmpty() && currentUserDetails.getUserID() != "0" &&
                storedNickName != ""
            ) {
                AppPreferences.getPrefs(this).setProfileComplete(true)
                nickName = storedNickName
                restartActivity()
            } else if (flow) {
                val profileIntent = Intent(this@ClipProfileActivity, GetStartedClipsActivity::class.java)
                startActivityForResult(
                    profileIntent,
                    REQUEST_LOGIN
                )
                overridePendingTransition(R.anim.enter, R.anim.exit)
            }
        }
    }

    /**
     * onPreExecute flips followStatus and the follower count, and doInBackground picks the request
     * from the new value. For example, status 1 with tag 10 becomes status 2 with tag 9, so
     * unFollowNickName is sent. Status 2 with tag 9 becomes 1 with tag 10, so followNickName is
     * sent.
     */
    fun toggleFollow() {

        object : BaseAsyncTask<Void?, Void?, JsonResponse?>() {

            override fun doInBackground(vararg voids: Void?): JsonResponse? {
                var response: JsonResponse? = null
                try {
                    // Any value except 1 after the flip means the user has just unfollowed.
                    val followCall: Call<JsonResponse>
                    // onPreExecute has already switched the status to the new state
                    if (followStatus == null || followStatus != 1) {

                        val clipDetailsMap = HashMap<String, String>()
                        clipDetailsMap["OS"] = "Android"
                        clipDetailsMap["Action"] = "CPP - Unfollow Click"
                        clipDetailsMap["Page"] = "Connect Profile page"
                        AppUtils.trackAppClickEvent(this@ClipProfileActivity, clipDetailsMap)

                        val followDetailsMap = HashMap<String, String>()
                        followDetailsMap["Un-Follower - Profile Name"] = userDetails.getNickName()
                        followDetailsMap["Un-Following - Profile Name"] = nickName
                        followDetailsMap["OS"] = "Android"
                        AppUtils.trackProfileUnfollowed(this@ClipProfileActivity, followDetailsMap)


                        // Both calls send the viewer's user ID and the shown profile's nickname.
                        followCall = ApiClient2().getApi().unFollowNickName(
                            userId, nickName
                        )
                    } else {

                        val clipDetailsMap = HashMap<String, String>()
                        clipDetailsMap["OS"] = "Android"
                        clipDetailsMap["Action"] = "CPP - Follow Click"
                        clipDetailsMap["Page"] = "Connect Profile page"
                        AppUtils.trackAppClickEvent(this@ClipProfileActivity, clipDetailsMap)

                        val followDetailsMap = HashMap<String, String>()
                        followDetailsMap["Follower - Profile Name"] = userDetails.getNickName()
                        followDetailsMap["Following - Profile Name"] = nickName
                        followDetailsMap["OS"] = "Android"
                        AppUtils.trackProfileFollowed(this@ClipProfileActivity, followDetailsMap)

                        followCall =
                            ApiClient2().getApi().followNickName(userId, nickName)
                    }
                    // A failed HTTP response gives a null body, and onFollowUpdated then only
                    // hides the progress overlay.
                    response = followCall.execute().body()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
                return response
            }

            override fun onPostExecute(jsonResponse: JsonResponse?) {
                onFollowUpdated(jsonResponse)
            }

            /**
             * Runs on the UI thread before the request. A null status is handled like "following"
             * and takes the unfollow branch.
             */
            override fun onPreExecute() {
                super.onPreExecute()
                if (followStatus == null || followStatus != 2) {
                    // Unfollowing also turns notifications off locally.
                    notificationSetting = "none"
                    binding.notificationIcon.setImageResource(R.drawable.notification_outline)
                    // The tag holds the raw count stored by loadProfileDetails or by earlier
                    // toggles.
                    var count = binding.followersCountText.tag.toString().toLong()
                    count -= 1
                    binding.followersCountText.text =
                        AppUtils.formatCount(count)
                    binding.followersCountText.tag = count
                    followStatus = 2
                    binding.followButton.background = ContextCompat.getDrawable(
                        this@ClipProfileActivity, R.drawable.edittext_rect
                    )
                    if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) binding.followButton.setTextColor(
                        ContextCompat.getColor(
                            this@ClipProfileActivity, R.color.white87
                        )
                    ) else binding.followButton.setTextColor(
                        ContextCompat.getColor(
                            this@ClipProfileActivity, R.color.new_grey
                        )
                    )
                    binding.followButton.text = resources.getString(R.string.follow)
                } else {
                    var count = binding.followersCountText.tag.toString().toLong()
                    count += 1
                    binding.followersCountText.text =
                        AppUtils.formatCount(count)
                    binding.followersCountText.tag = count
                    followStatus = 1
                    binding.followButton.background = ContextCompat.getDrawable(
                        this@ClipProfileActivity, R.drawable.blue_stroke_background
                    )
                    binding.followButton.setTextColor(resources.getColor(R.color.magazineColor))
                    binding.followButton.text = resources.getString(R.string.following)
                    showSnackbar(
                        resources.getString(R.string.start_seeing) + " " + nickName
                    )
                    // Following reveals the bell even if it was hidden before.
                    binding.notificationIcon.visibility = View.VISIBLE
                }
            }

            /**
             * On success, a profile opened from the suggestion row sets the refresh flag for the
             * own profile behind it. The overlay is hidden whatever the result.
             */
            private fun onFollowUpdated(data: JsonResponse?) {
                super.onPostExecute(data)
                if (!isFinishing && data != null && data.getStatus() != null) {
                    if (data.getStatus() == "Success") {
                        if (fromSource == "ownprofile") {
                            AppPreferences.getPrefs(this@ClipProfileActivity).setRefreshPending(true)
                        }
                    }
                }
                hideProgressLayout()
            }
        }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Read-only view of ownProfile for the async tasks and for other callers.
     */
    val isOwnProfile: Boolean
        get() = ownProfile
    /**
     * Reopens the database if it has been closed. It also replaces the userDetails field as a side
     * effect, and returns "" when the stored nickname is null or empty.
     */
    val loggedInNickName: String
        get() {
            if (!database.getDatabase().isOpen) database.open()
            val currentUserDetails = database.getUserDetails()
            this.userDetails = currentUserDetails
            return if (currentUserDetails.getNickName() != null && currentUserDetails.getNickName() != "") currentUserDetails.getNickName() else ""
        }

    /**
     * Fetches page 0 of follow suggestions for the shown nickname. The storeID falls back to a
     * fixed default when none is stored. setAdapter is passed to updateItems: true replaces the
     * row, and false appends to it. When false, the pager is built afterwards, which is how the
     * own profile's first load finishes.
     */
    fun loadFollowSuggestions(setAdapter: Boolean) {
        object : BaseAsyncTask<Void?, Void?, Model.FollowListModel?>() {
            override fun doInBackground(vararg voids: Void?): Model.FollowListModel? {
                var data: Model.FollowListModel? = null
                try {
                    val queryParams = HashMap<String, String>()
                    queryParams["page"] = "0"
                    queryParams["nickname"] = nickName
                    val currentUserDetails = userDetails
                    if (currentUserDetails.getStoreID() != null) queryParams["storeID"] =
                        currentUserDetails.getStoreID() else queryParams["storeID"] = "4"
                    val call = ApiClient2().getApi().getUserSuggests(
                        userId, queryParams
                    )
                    data = call.execute().body()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
                return data
            }

            override fun onPostExecute(followListModel: Model.FollowListModel?) {
                super.onPostExecute(followListModel)
                // Always hidden, even when the activity is finishing or the request failed.
                hideProgressLayout()
                if (!isFinishing) {
                    // The suggestion section appears only when the response includes a hits list,
                    // which may be empty.
                    if (followListModel?.hits != null) {
                        binding.sectionParentLayout.setVisibility(View.VISIBLE)
                        followListModel?.let {
                            followAdapter?.updateItems(
                                it.hits!!,
                                setAdapter
                            )
                        }
                    }
                }
                // Runs even on failure, so the own profile still gets its tabs without
                // suggestions.
                if (!setAdapter) {
                    setupViewPager()
                }
            }
        }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Items must be Model.FollowListModel.Hit objects, which bindItem casts. The context must be
     * an Activity, because clicks start activities for a result through it.
     */
    class FollowAdapter(private var items: ArrayList<Any>, private val context: Context) :
        RecyclerView.Adapter<FollowAdapter.FollowViewHolder>() {
        /**
         * true clears the row first, and false appends. For example, 3 shown plus 5 new gives 8
         * when appending, or 5 after a clear.
         */
        fun updateItems(itemList: List<*>, setAdapter: Boolean) {
            if (setAdapter) items.clear()
            items.addAll(itemList as Collection<Any>)
            notifyDataSetChanged()
        }

        /**
         * Tapping a suggestion opens that nickname's profile with from "ownprofile" and
         * REQUEST_RESTART. Its follow changes then flag a refresh, and its RESULT_OK on back makes
         * this profile restart.
         */
        fun bindItem(holder: FollowViewHolder, position: Int) {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    val clipDetailsMap = HashMap<String, String>()
                    clipDetailsMap["OS"] = "Android"
                    clipDetailsMap["Action"] = "CNP - Who To Follow - Profile Click"
                    clipDetailsMap["Page"] = "Connect Page"
                    clipDetailsMap["Type"] = "Connect Profile page"
                    AppUtils.trackAppClickEvent(context, clipDetailsMap)

                    val profileIntent = Intent(context, ClipProfileActivity::class.java)
                    profileIntent.putExtra(
                        "nick_name",
                        (items[position] as Model.FollowListModel.Hit).nickname
                    )
                    profileIntent.putExtra("from", "ownprofile")
                    (context as Activity).startActivityForResult(
                        profileIntent,
                        restartRequestCode
                    )
                    (context as Activity).overridePendingTransition(R.anim.enter, R.anim.exit)
                }
            })
            holder.username.text = (items[position] as Model.FollowListModel.Hit).nickname
            Glide.with(context)
                .load((items[position] as Model.FollowListModel.Hit).profile_image)
                .apply(
                    RequestOptions.circleCropTransform().placeholder(R.drawable.profile_circle)
                )
                .into(holder.profilePic)
        }

        /**
         * Inflates one suggestion card from its view binding without attaching it to the parent.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowViewHolder {
            val binding = FollowSuggestionItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return FollowViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: FollowViewHolder, position: Int) {
            bindItem(holder, position)
        }

        /**
         * Keeps the picture and name views of one suggestion card, taken from the binding when the
         * holder is created.
         */
        class FollowViewHolder(binding: FollowSuggestionItemBinding) : RecyclerView.ViewHolder(binding.root) {
            val profilePic: ImageView
            val username: TextView

            init {
                profilePic = binding.followProfilePic
                username = binding.followUsername
            }
        }
    }
}
