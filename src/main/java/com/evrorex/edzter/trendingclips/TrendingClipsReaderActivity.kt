/*
 * Shows clips in a swipeable pager, with a header and footer for the clip at `position`, and lets
 * the user like, star or share that clip, or open the magazine page it came from. onCreate reads
 * the starting list and paging state from Intent extras, or fetches one clip by id when `source`
 * is "notification" or "menu". initialization then wires the listeners and the ClipPagerAdapter,
 * and bindCurrentClip fills the header and footer. Each page change moves `position` and rebinds;
 * on reaching the last loaded clip, loadNextPage picks a request by `source` and appends the
 * results. The AsyncTask callbacks write back into the shared `clips` list and the views, and like
 * and unlike change the UI before their request and undo that change if it fails.
 */
package com.evrorex.edzter.trendingclips

import analytics.EventStreamLogger
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Html
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import api.ApiClient2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.evrorex.edzter.ClipReaderMoreDialog
import com.evrorex.edzter.FollowersListActivity
import com.evrorex.edzter.R
import com.evrorex.edzter.SplashActivity
import com.evrorex.edzter.common.models.Like
import com.evrorex.edzter.common.models.ReaderClips
import com.evrorex.edzter.common.models.ReaderClipsResponse
import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.login.LoginNewActivity
import com.evrorex.edzter.pdf.PDFActivity
import com.evrorex.edzter.utils.AppPreferences
import com.evrorex.edzter.utils.AppUtils
import com.evrorex.edzter.utils.ImageLoader
import com.evrorex.edzter.views.EvrorexTextViewHindRegular
import com.evrorex.edzter.views.EvrorexTextViewMontserrat
import com.evrorex.edzter.views.TouchImageView
import app.database.MagazineDatabase
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Calendar
import java.util.Locale
import com.bumptech.glide.request.RequestOptions
import retrofit2.Call
import transformers.ClipPageTransformer

/**
 * Implements HashTagListener so that the DescriptionLinkifier built in linkifyDescription, which
 * receives this activity, reports taps on description hashtags and on the "more" link back to
 * onHashTagClicked.
 */
class TrendingClipsReaderActivity
    : AppCompatActivity(), DescriptionLinkifier.HashTagListener {
    private lateinit var contentLayout: RelativeLayout

    private lateinit var closeLayout: LinearLayout

    private lateinit var profileLayout: LinearLayout

    private lateinit var userImage: ImageView

    private lateinit var nickNameText: TextView

    private lateinit var timePostedText: TextView

    private lateinit var clipsPager: ViewPager

    private lateinit var openReaderLayout: LinearLayout

    private lateinit var magazineNameText: TextView

    private lateinit var descriptionText: TextView

    private lateinit var likeLayout: LinearLayout

    private lateinit var likeIcon: ImageView

    private lateinit var likesText: TextView

    private lateinit var shareLayout: LinearLayout

    private lateinit var starLayout: LinearLayout

    private lateinit var starIcon: ImageView

    private lateinit var likesCountText: TextView

    private lateinit var statusText: TextView

    private lateinit var progressLayout: FrameLayout

    private lateinit var progressText: TextView

    private lateinit var swipeAdapter: ClipPagerAdapter

    private lateinit var db: MagazineDatabase

    private lateinit var userDetails: UserDetails

    private lateinit var appHelper: ImageLoader

    // Index of the tapped clip in the caller's whole feed, from the "item_position" extra. It
    // counts across every page loaded so far, not just the current batch.
    private var startPosition: Int = 0

    // Index into `clips` of the clip bound in the header and footer. Every click handler and async
    // callback reads it, so setPosition must run before bindCurrentClip whenever the pager moves.
    private var position: Int = 0

    private var pageCount: Int = 1

    // The list behind the pager. initialization passes this same instance to ClipPagerAdapter.
    // getCount and addClips use this field, while instantiateItem uses the reference it was given,
    // so the field must keep the same ArrayList once the adapter exists.
    private var clips = ArrayList<ReaderClips>()

    // Session token passed to the like, star and status requests. It is re-read in onResume and
    // onActivityResult so that a login finished in another screen takes effect.
    private var sessionToken: String = ""

    // Value of the screen_type string resource. "1" selects the portrait-locked phone layout and
    // the pager margin; any other value selects the tablet layout.
    private var screenType: String = ""

    private var isPagination = false

    // Page number computed by loadNextPage as page + 1 and compared with totalPages. The request
    // itself is keyed by the nextPage cursor.
    private var loadPage = 0

    // Number of pages available, taken from the extras or from nbPages in the last response.
    // loadNextPage fetches only while loadPage is below it.
    private var totalPages = 0

    // Page number of the last loaded batch. onCreate multiplies it by hitsPerPage to turn the
    // feed-wide startPosition into an index into `clips`.
    private var page = 0

    // Paging cursor sent as "nextpage" in every list request. An empty value stops onPageSelected
    // from calling loadNextPage.
    private var nextPage = ""

    private var totalRecords = 0

    // Clips per page, 30 unless the caller sends another value. It is used only to offset
    // startPosition.
    private var hitsPerPage = 30

    // Hits from the latest response. loadNextPage clears it before each request, and onPostExecute
    // appends only while it is empty, so a second response that arrives before the next clear is
    // not appended.
    private var fetchedClips: ArrayList<ReaderClips> = ArrayList<ReaderClips>()

    // Maps a pager position to the image view instantiated for it. instantiateItem adds entries
    // and destroyItem removes them, so only pages within the offscreen limit are present, and
    // shareClipImage reads the current one.
    private var pageViews = HashMap<Int, ImageView>()

    // The "from" extra. "notification" and "menu" load a single clip by id. The other values
    // choose the request that loadNextPage sends.
    private var source = ""

    // The "mag_temp_selected" preference, read in initialization and sent as "cat" in the fy and
    // fd requests.
    private var selectedMagazine = ""

    // Nickname from the extras, passed as the path nickname for the profile and hashtag requests.
    private var nickname = ""

    // Clip id from the "cid" extra, loaded by loadClipById. An empty id shows the deleted-clip
    // message instead.
    private var clipId = ""

    // When `source` is "home", the first call to loadNextPage sets totalPages to 2 and clears this
    // flag. Only that first decision is forced, because each response then sets totalPages from
    // nbPages.
    private var firstLoad = true

    private var pendingLoad = true

    // Set true by fetchLikeStatus when the server returns "true" or "false" for featured.
    // bindCurrentClip resets it to false before fetching status for a clip that is not liked. For
    // a liked clip, it fetches status only while this flag is still true from an earlier response.
    private var featureChecked = false

    // Search text from the extras, sent as "query" when `source` is "search".
    private var query = ""

    // With more=true the full description dialog opens. Otherwise a trailing "#" is stripped, so
    // "travel#" becomes "travel". The tag is lowercased and looked up in the current clip's
    // hashtag list. A match opens the hashtag screen, and anything else, including a clip with no
    // hashtag list, falls back to the description dialog. List entries must be lowercase to match.
    override fun onHashTagClicked(
        hashTag: String,
        more: Boolean,
    ) {
        if (more) {
            val mRD = ClipReaderMoreDialog.newInstance()
            mRD.setDescription(clips!![position].description, this)
            mRD.show(supportFragmentManager, "TrendingClipDescription")
        } else {
            var tagName = hashTag
            if (tagName.endsWith("#")) {
                tagName = tagName.substring(0, tagName.length - 1)
            }
            val hashtagList = clips!![position].hashtag
            if (hashtagList != null && hashtagList.contains(tagName.lowercase(Locale.getDefault()))) {
                openHashtag(tagName)
            } else {
                val mRD = ClipReaderMoreDialog.newInstance()
                mRD.setDescription(clips!![position].description, this)
                mRD.show(supportFragmentManager, "TrendingClipDescription")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records one page visit per creation, using fixed key and value strings.
        val m = HashMap<String, Any?>()
        m["OS"] = "Android"
        m["Page"] = "Clips Page"
        AppUtils.trackPageVisitData(this@TrendingClipsReaderActivity, m)
        screenType = resources.getString(R.string.screen_type)
        // Portrait is locked only on the phone layout; the tablet layout can rotate.
        if (screenType.equals("1", ignoreCase = true)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        if (screenType.equals("1")) {
            // mobile layout
            setContentView(R.layout.activity_trending_clips_reader)
        } else {
            setContentView(R.layout.activity_trending_clips_reader_tab)
        }
        // Views
        contentLayout = requireViewById(R.id.contentLayout)
        closeLayout = requireViewById(R.id.layoutCloseReader)
        profileLayout = requireViewById(R.id.layoutOpenProfile)
        userImage = requireViewById(R.id.imgUser)
        nickNameText = requireViewById(R.id.txtNickName)
        timePostedText = requireViewById(R.id.txtTimePosted)
        clipsPager = requireViewById(R.id.trendingClipsViewPager)
        openReaderLayout = requireViewById(R.id.layoutOpenReader)
        magazineNameText = requireViewById(R.id.txtMagazineName)
        descriptionText = requireViewById(R.id.txtDescription)
        likeLayout = requireViewById(R.id.likeLayout)
        shareLayout = requireViewById(R.id.shareLayout)
        starLayout = requireViewById(R.id.starLayout)
        progressLayout = requireViewById(R.id.readerProgreeLayout)
        likesText = requireViewById(R.id.likesText)
        likesCountText = requireViewById(R.id.txtLikesCount)
        statusText = requireViewById(R.id.txtStatus)
        progressText = requireViewById(R.id.txtProgressMsg)
        starIcon = requireViewById(R.id.currentClipStar)
        likeIcon = requireViewById(R.id.currentClipFav)
        // Opens the local database only if it is closed. The user details read next decide whether
        // like and star are available and which user id goes into the analytics.
        db = MagazineDatabase(this)
        if (!db.getDatabase()!!.isOpen) {
            db.open()
        }
        userDetails = db.getUserDetails()
        appHelper = ImageLoader(applicationContext)
        // Every extra below is optional, and a missing one keeps the field's default, such as
        // hitsPerPage 30 or an empty nextPage.
        startPosition = intent.getIntExtra("item_position", 0)
        sessionToken = AppPreferences.getInstance(this).getUserToken(this)
        if (intent.hasExtra("trending_clips")) {
            // Replaces the empty default list with the caller's clips.
            clips = (intent.getParcelableArrayListExtra<ReaderClips>("trending_clips") ?: emptyList()) as ArrayList<ReaderClips>
        }
        if (intent.hasExtra("from")) {
            source = intent.getStringExtra("from") ?: ""
        }
        if (intent.hasExtra("page")) {
            page = intent.getIntExtra("page", 0)
        }
        if (intent.hasExtra("next_page")) {
            nextPage = intent.getStringExtra("next_page") ?: ""
        }
        if (intent.hasExtra("total_pages")) {
            totalPages = intent.getIntExtra("total_pages", 0)
        }
        if (intent.hasExtra("nickname")) {
            nickname = intent.getStringExtra("nickname") ?: ""
        }
        if (intent.hasExtra("cid")) {
            clipId = intent.getStringExtra("cid") ?: ""
        }
        if (intent.hasExtra("total_records")) {
            totalRecords = intent.getIntExtra("total_records", 0)
        }
        if (intent.hasExtra("hits_per_page")) {
            hitsPerPage = intent.getIntExtra("hits_per_page", 30)
        }
        if (intent.hasExtra("query")) {
            query = intent.getStringExtra("query") ?: ""
        }
        isPagination = intent.getBooleanExtra("isPagination", false)
        // Converts the feed-wide index into an index into this batch. For example, startPosition
        // 65 with page 2 and hitsPerPage 30 gives 65 − 60 = 5.
        position = startPosition - page * hitsPerPage
        Log.v("REader", "mPosition" + position)
        // From a notification the clip is fetched only when online. When offline, no message is
        // set, unlike the "menu" branch below.
        if (source == "notification") {
            if (AppUtils.isNetworkAvailable(this)) {
                loadClipById(clipId)
            }
        } else if (source == "menu") {
            if (AppUtils.isNetworkAvailable(this)) {
                loadClipById(clipId)
            } else {
                contentLayout.visibility = View.GONE
                statusText.visibility = View.VISIBLE
                statusText.text = resources.getString(R.string.no_internet)
            }
        } else {
            if (AppUtils.isNetworkAvailable(this)) {
                statusText.visibility = View.GONE
                contentLayout.visibility = View.VISIBLE
                // Sets up the pager and binds only when position is inside the list. With 30 clips
                // and position 30, both are skipped, so the pager gets no adapter and no listeners
                // are attached.
                if (position <= clips.size - 1) {
                    initialization()
                    bindCurrentClip()
                }
                contentLayout.visibility = View.VISIBLE
            } else {
                contentLayout.visibility = View.GONE
                statusText.visibility = View.VISIBLE
                statusText.text = resources.getString(R.string.no_internet)
            }
        }
    }

    // Logs the hashtag click and then opens HashTagDetailsActivity, passing the cleaned tag as the
    // "hashtag" extra.
    private fun openHashtag(tagName: String) {
        val aMap = HashMap<String, Any?>()
        aMap["OS"] = "Android"
        aMap["Action"] = "ClpsP - Hashtag Click"
        aMap["Page"] = "Clips Page"
        aMap["Type"] = "Clips Hashtag Page"
        AppUtils.trackAppClickEvent(this, aMap)
        val hashtagIntent =
            Intent(
                this,
                HashTagDetailsActivity::class.java,
            )
        hashtagIntent.putExtra("hashtag", tagName)
        startActivity(hashtagIntent)
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    // Re-reads the user and token because a login or profile setup may have finished while another
    // screen was showing.
    override fun onResume() {
        super.onResume()
        userDetails = db.getUserDetails()
        sessionToken = AppPreferences.getInstance(this).getUserToken(this)
    }

    // Request 123 returns from the login started by toggleLike, and 124 returns from the profile
    // setup in GetStartedClipsActivity. Request 126, used by openMagazineReader, has no branch
    // here.
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        userDetails = db.getUserDetails()
        sessionToken = AppPreferences.getInstance(this).getUserToken(this)
        // After a login, a user id that is non-null, non-empty and not "0" counts as signed in.
        // Such a user is no longer marked as a guest, and the flow continues toward the like the
        // user first asked for.
        if (requestCode == 123 && resultCode == LoginNewActivity.LOGIN_RESULT_CODE) {
            if (AppUtils.isNetworkAvailable(this)) {
                showProgress()
                if (userDetails.getUserID() != null && userDetails.getUserID().isNotEmpty() &&
                    !userDetails.getUserID().equals("0")
                ) {
                    AppPreferences.getInstance(this).setGuestLogin(false)
                }
                if (userDetails.getUserID() != null && userDetails.getUserID().isNotEmpty() &&
                    !userDetails.getUserID().equals("0")
                ) {
                    if (userDetails.getNickName() != null &&
                        !userDetails.getNickName().equals("")
                    ) {
                        // load=true tells fetchLikeStatus to like the current clip if the server
                        // reports that it is not liked yet, finishing the tap that triggered the
                        // login.
                        clips[position].cid?.let { fetchLikeStatus(it, position, true) }
                        // Hides the overlay shown above; the status request keeps running in the
                        // background. The profile-setup branches below leave the overlay visible
                        // while the next screen opens.
                        hideProgress()
                    } else {
                        // A signed-in user with no nickname is sent to profile setup. That screen
                        // returns through request 124 below.
                        startActivityForResult(
                            Intent(
                                this@TrendingClipsReaderActivity,
                                GetStartedClipsActivity::class.java,
                            ),
                            124,
                        )
                        overridePendingTransition(R.anim.enter, R.anim.exit)
                    }
                } else {
                    startActivityForResult(
                        Intent(
                            this@TrendingClipsReaderActivity,
                            GetStartedClipsActivity::class.java,
                        ),
                        124,
                    )
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                }
            }
        } else if (requestCode == 124 && resultCode == GetStartedClipsActivity.RESULT_PROFILE_READY) {
            if (AppUtils.isNetworkAvailable(this@TrendingClipsReaderActivity)) {
                clips[position].cid?.let { likeClip(it, position) }
            } else {
                Toast
                    .makeText(this, resources.getString(R.string.please_check_your_internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    override fun onBackPressed() {
        // When this activity is the task root, for example when it was opened on its own from a
        // notification, SplashActivity is started with CLEAR_TOP and SINGLE_TOP before finishing,
        // so back leads into the app rather than out of it. Otherwise the caller gets RESULT_OK.
        if (isTaskRoot) {
            val readerIntent =
                Intent(
                    this,
                    SplashActivity::class.java,
                )
            readerIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(readerIntent)
            super.onBackPressed()
        } else {
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
        overridePendingTransition(R.anim.exit_finish, R.anim.enter_finish)
    }

    override fun onPause() {
        super.onPause()
        // Each pause calls sendClipStream on a new EventStreamLogger. onPageSelected makes the
        // matching trackClipStream calls, one per page change.
        val logger = EventStreamLogger(this@TrendingClipsReaderActivity)
        logger.sendClipStream(null, 1)
    }

    // Attaches every click listener, builds the pager adapter over `clips`, and adds the
    // page-change listener. Each call adds another page-change listener.
    private fun initialization() {
        selectedMagazine = AppPreferences.getInstance(this).getString("mag_temp_selected")
        closeLayout.setOnClickListener {
            val aMap = HashMap<String, Any?>()
            aMap["OS"] = "Android"
            aMap["Action"] = "ClpsP - Close Click"
            aMap["Page"] = "Clips Page"
            AppUtils.trackAppClickEvent(this, aMap)
            onBackPressed()
        }
        // Tapping the like count opens FollowersListActivity for the current clip's id, but only
        // when online.
        likesCountText.setOnClickListener {
            if (AppUtils.isNetworkAvailable(this)) {
                val likesIntent =
                    Intent(
                        this,
                        FollowersListActivity::class.java,
                    )
                likesIntent.putExtra("clipId", clips[position].cid)
                startActivity(likesIntent)
                overridePendingTransition(R.anim.enter, R.anim.exit)
            }
        }
        // The magazine-name tap and the image tap in the adapter both end in openMagazineReader,
        // for the clip at `position`.
        openReaderLayout.setOnClickListener {
            val aMap = HashMap<String, Any?>()
            aMap["OS"] = "Android"
            aMap["Action"] = "ClpsP - Magazine Name Click"
            aMap["Page"] = "Clips Page"
            aMap["Type"] = "Magazine Reader Page"
            aMap["Clip id"] = clips[position].cid.toString()
            AppUtils.trackAppClickEvent(this, aMap)
            openMagazineReader()
        }
        // Opens the clip owner's profile by nickname, but only when online. The click is logged
        // even when offline.
        profileLayout.setOnClickListener {
            val aMap = HashMap<String, Any?>()
            aMap["OS"] = "Android"
            aMap["Action"] = "ClpsP - Profile Click"
            aMap["Page"] = "Clips Page"
            aMap["Type"] = "Connect Profile page"
            AppUtils.trackAppClickEvent(this, aMap)
            if (AppUtils.isNetworkAvailable(this)) {
                val profileIntent =
                    Intent(
                        this,
                        ClipProfileActivity::class.java,
                    )
                profileIntent.putExtra("nick_name", clips[position].nickname)
                startActivity(profileIntent)
                overridePendingTransition(R.anim.enter, R.anim.exit)
            }
        }
        likeLayout.setOnClickListener { toggleLike() }
        starLayout.setOnClickListener { toggleStar() }
        shareLayout.setOnClickListener {
            // Set unclickable to block repeated taps while a share is being built. The offline
            // branch, the non-bitmap branch of shareClipImage and both exits of shareClipCard make
            // it clickable again.
            shareLayout.isClickable = false
            val aMap = HashMap<String, Any?>()
            aMap["OS"] = "Android"
            aMap["Action"] = "ClpsP - Share Click"
            aMap["Page"] = "Clips Page"
            AppUtils.trackAppClickEvent(this, aMap)
            if (AppUtils.isNetworkAvailable(this)) {
                // Share analytics take every field from the current clip. "Post" is always
                // "Public".
                val clip = clips[position]
                val a = HashMap<String, Any?>()
                a["Clip Page No"] = clip.page
                a["Clip ID"] = clip.cid
                a["Profile Name"] = clip.nickname
                a["Magazine ID"] = clip.mid
                a["Magazine Name"] = clip.magName
                a["Is Gold"] = clip.isGold
                a["Age Rating"] = clip.AgeRat
                a["Issue ID"] = clip.iid
                a["OS"] = "Android"
                a["Magazine Language"] = clip.lang
                a["Category"] = clip.cat
                a["Magazine Origin"] = clip.Con
                a["Post"] = "Public"
                AppUtils.trackClipsShared(this, a)
                shareClipImage("")
            } else {
                shareLayout.isClickable = true
            }
        }
        swipeAdapter = ClipPagerAdapter(this, clips)
        clipsPager.adapter = swipeAdapter
        // The jump to the starting clip happens before the page-change listener is added, so it
        // does not trigger onPageSelected. onCreate binds that first clip itself.
        clipsPager.setCurrentItem(position, true)
        // With clipping turned off, neighbouring pages can draw inside the pager's padding, where
        // ClipPageTransformer's effect on them is visible.
        clipsPager.clipToPadding = false
        clipsPager.clipChildren = false
        if (screenType.equals("1")) {
            clipsPager.pageMargin = resources.getDimensionPixelOffset(R.dimen.pager_margin)
        }
        // Keeps three pages on each side alive, which also limits how many entries pageViews can
        // hold.
        clipsPager.offscreenPageLimit = 3
        clipsPager.setPageTransformer(false, ClipPageTransformer(this))
        clipsPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                // The parameter shadows the field, so setPosition copies it into the activity
                // before anything reads `position`.
                override fun onPageSelected(position: Int) {
                    val isConnected = AppUtils.isNetworkAvailable(this@TrendingClipsReaderActivity)
                    if (isConnected) {
                        statusText.visibility = View.GONE
                        contentLayout.visibility = View.VISIBLE
                        pageCount += 1
                        setPosition(position)
                        bindCurrentClip()
                        // Next page is requested only on the last loaded clip while a cursor
                        // remains. For example, with 30 clips, selecting index 29 and a non-empty
                        // nextPage triggers it.
                        if ((
                                getPosition() == clips.size - 1
                            ) && nextPage != ""
                        ) {
                            loadNextPage()
                        }
                        val clip = clips[position]
                        val logger = EventStreamLogger(this@TrendingClipsReaderActivity)
                        // Logs one stream event per selected page. A missing user id or nickname
                        // is sent as "0", and the timestamp is in whole seconds.
                        logger.trackClipStream(
                            clip.mid,
                            clip.iid,
                            userDetails.getUserID() ?: "0",
                            Settings.Secure.getString(
                                contentResolver,
                                Settings.Secure.ANDROID_ID,
                            ),
                            userDetails.getNickName() ?: "0",
                            clip.cid,
                            clip.nickname,
                            clip.page,
                            clip.Con,
                            clip.cat,
                            clip.AgeRat,
                            clip.lang,
                            if (resources.getString(R.string.screen_type).equals("1")) "Mobile" else "Tablet",
                            "Android",
                            (System.currentTimeMillis() / 1000).toString(),
                            userDetails.getStoreID(),
                        )
                    } else {
                        // Offline, `position` is not updated, so the header and all click handlers
                        // keep using the previously bound clip.
                        contentLayout.visibility = View.GONE
                        statusText.visibility = View.VISIBLE
                        statusText.text = resources.getString(R.string.no_internet)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            },
        )
    }

    // These setters and getters are what the anonymous AsyncTask bodies in this class use to reach
    // activity state.
    private fun setPosition(position: Int) {
        this@TrendingClipsReaderActivity.position = position
    }

    private fun setPage(page: Int) {
        this@TrendingClipsReaderActivity.page = page
    }

    private fun setNextPage(nextPage: String) {
        this@TrendingClipsReaderActivity.nextPage = nextPage
    }

    private fun setTotalPages(totalPages: Int) {
        this@TrendingClipsReaderActivity.totalPages = totalPages
    }

    private fun setFetchedClips(fetchedClips: ArrayList<ReaderClips>) {
        this@TrendingClipsReaderActivity.fetchedClips = fetchedClips
    }

    private fun setFeatureChecked(checked: Boolean) {
        this@TrendingClipsReaderActivity.featureChecked = checked
    }

    private fun getSelectedMagazine(): String = selectedMagazine

    private fun getClips(): ArrayList<ReaderClips> = clips

    private fun getFetchedClips(): ArrayList<ReaderClips> = fetchedClips

    private fun getNextPage(): String = nextPage

    private fun getPosition(): Int = position

    private fun getQuery(): String = query

    private fun getSessionToken(): String = sessionToken

    private fun getUserDetails(): UserDetails = userDetails

    private fun getNickname(): String = nickname

    private fun getSwipeAdapter(): ClipPagerAdapter = swipeAdapter

    private fun getStarIcon(): ImageView = starIcon

    private fun getLikeIcon(): ImageView = likeIcon

    private fun getLikesText(): TextView = likesText

    private fun getStarLayout(): LinearLayout = starLayout

    // The image to share comes from the view held in pageViews for the pager's current item. The
    // imageUrl argument is not read.
    private fun shareClipImage(imageUrl: String) {
        showProgress()
        val imgView = pageViews[clipsPager.currentItem]
        val drawable = imgView!!.drawable
        try {
            // Only a BitmapDrawable can be shared. While the image still shows the placeholder
            // ColorDrawable, the else branch ends the share.
            if (drawable is BitmapDrawable) {
                @SuppressLint("StaticFieldLeak")
                val bitmapTask =
                    object : AsyncTask<BitmapDrawable, Void, Bitmap?>() {
                        // Runs on the thread pool and only pulls the Bitmap out of the drawable.
                        // Any exception there yields null, and onPostExecute then just hides the
                        // overlay.
                        override fun doInBackground(vararg params: BitmapDrawable?): Bitmap? {
                            var newBitmap: Bitmap? = null
                            try {
                                val bitmapDrawable = params[0]
                                newBitmap = bitmapDrawable?.bitmap
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            return newBitmap
                        }

                        override fun onPostExecute(bitmap: Bitmap?) {
                            super.onPostExecute(bitmap)
                            if (bitmap != null) {
                                shareClipCard(bitmap)
                            } else {
                                hideProgress()
                            }
                        }
                    }
                bitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, drawable)
            } else {
                hideProgress()
                shareLayout.isClickable = true
            }
        } catch (e: IOException) {
            println(e)
        }
    }

    // Both progress helpers skip view changes once the activity is finishing, so late async
    // callbacks do not touch a closing screen.
    private fun showProgress() {
        if (!isFinishing) {
            progressLayout.visibility = View.VISIBLE
        }
    }

    // Builds an off-screen card in code: the clip bitmap, a row with the app logo and name, and
    // two caption lines. It renders the card to a new bitmap, saves it and opens a share chooser.
    // Any exception ends with the overlay hidden and sharing re-enabled.
    private fun shareClipCard(image: Bitmap) {
        try {
            // Preparing the post view
            val postLayout = LinearLayout(this)
            val postLayoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                )
            // Margins and the 35×35 logo size are raw pixels, not dp, so the card's proportions
            // change with screen density.
            postLayoutParams.setMargins(10, 10, 10, 10)
            postLayout.layoutParams = postLayoutParams
            postLayout.orientation = LinearLayout.VERTICAL
            postLayout.setBackgroundColor(resources.getColor(R.color.clip_share_bg_color))
            val postImage = ImageView(this)
            val postImageLayoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                )
            postImageLayoutParams.setMargins(10, 10, 10, 10)
            postImage.layoutParams = postImageLayoutParams
            // Logo Layout
            val logoLayout = LinearLayout(this)
            val logoLayoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
            logoLayoutParams.setMargins(20, 10, 20, 0)
            logoLayout.layoutParams = logoLayoutParams
            logoLayout.orientation = LinearLayout.HORIZONTAL
            val logo = ImageView(this)
            val logoParams = LinearLayout.LayoutParams(35, 35)
            logoParams.setMargins(0, 0, 10, 10)
            logo.layoutParams = logoParams
            val logoText = EvrorexTextViewMontserrat(this)
            logoText.setTextSize(10F)
            logoText.isSingleLine = true
            logoText.text = "EVROREX"
            logoText.setTextColor(resources.getColor(R.color.app_name_color))
            logo.setImageResource(R.drawable.mag_logo_high_res)
            logoLayout.addView(logo)
            logoLayout.addView(logoText)
            val logoSubLayout = LinearLayout(this)
            val logoSubLayoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
            logoSubLayoutParams.setMargins(20, 0, 20, 10)
            logoSubLayout.layoutParams = logoSubLayoutParams
            logoSubLayout.orientation = LinearLayout.VERTICAL
            val magName = EvrorexTextViewHindRegular(this)
            val downloadKnowMore = EvrorexTextViewHindRegular(this)
            magName.setTextSize(7F)
            downloadKnowMore.setTextSize(7F)
            magName.isSingleLine = true
            downloadKnowMore.isSingleLine = true
            // The caption is HTML so that the magazine name can be coloured. magName and
            // issue_name are inserted unescaped into the markup.
            magName.text =
                Html.fromHtml(
                    "Clipped from <font color='#169bd5'>" +
                            "${clips[position].magName}" +
                            "</font> - ${clips[position].issue_name}",
                )
            downloadKnowMore.text = Html.fromHtml("Read it digitally on the Evrorex app")
            magName.setTextColor(resources.getColor(R.color.black))
            downloadKnowMore.setTextColor(resources.getColor(R.color.black))

            // Setting the bitmap in the new image view that is part of post layout
            postImage.setImageBitmap(image)
            logoSubLayout.addView(magName)
            logoSubLayout.addView(downloadKnowMore)
            postLayout.addView(postImage)
            postLayout.addView(logoLayout)
            postLayout.addView(logoSubLayout)
            // UNSPECIFIED specs let every child report its natural size. The card therefore takes
            // the clip bitmap's own pixel size plus the caption rows and margins.
            postLayout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            )
            // layout has to run before draw, or the children have no bounds and nothing is painted
            // onto the canvas.
            postLayout.layout(
                0,
                0,
                postLayout.measuredWidth,
                postLayout.measuredHeight,
            )
            // ARGB_8888 uses 4 bytes per pixel. A 1080×1500 card, for example, needs about 6.5 MB.
            val b =
                Bitmap.createBitmap(
                    postLayout.measuredWidth,
                    postLayout.measuredHeight,
                    Bitmap.Config.ARGB_8888,
                )
            val c = Canvas(b)
            postLayout.layout(
                postLayout.left,
                postLayout.top,
                postLayout.right,
                postLayout.bottom,
            )
            postLayout.draw(c)
            val bmpUri = saveShareImage(b)
            hideProgress()
            // Clears any leftover overlay message so that the next use of the overlay starts
            // blank.
            progressText.text = ""
            val shareIntent = Intent(Intent.ACTION_SEND)
            // The MIME type matches the JPEG that saveShareImage writes.
            shareIntent.type = "image/jpeg"
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri)
            startActivity(Intent.createChooser(shareIntent, "Share Post"))
            shareLayout.isClickable = true
        } catch (e: Exception) {
            e.printStackTrace()
            hideProgress()
            shareLayout.isClickable = true
        }
    }

    // Writes the bitmap as a JPEG at quality 100 to a dot-prefixed folder under the external
    // storage root. The file is named with the current millisecond timestamp, so repeated shares
    // do not overwrite each other. The method returns a content URI from FileProvider.
    private fun saveShareImage(bitmap: Bitmap): Uri {
        val fullPath =
            Environment.getExternalStorageDirectory().absolutePath +
                    "/.Evrorex"
        val timeStamp = System.currentTimeMillis()
        File(fullPath).mkdirs()
        val myFile = File(fullPath, "$timeStamp.jpg")
        val outputStream: OutputStream
        try {
            outputStream = FileOutputStream(myFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
            outputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
            // Rethrows after logging so that shareClipCard's catch can restore the overlay and the
            // share button.
            throw e
        }
        // FileProvider.getUriForFile throws IllegalArgumentException unless the authority
        // packageName + ".provider" is declared in the manifest with a path entry that covers this
        // folder.
        return FileProvider.getUriForFile(
                this,
                applicationContext.packageName + ".provider",
                myFile.absoluteFile,
            )
    }

    private fun hideProgress() {
        if (!isFinishing) {
            progressLayout.visibility = View.GONE
        }
    }

    // Fills the header and footer from clips[position]: avatar, nickname, age of the post, like
    // count, description and magazine name. It then decides whether to fetch the like and star
    // status. Re-reading the user first means a login finished since the last bind is reflected.
    private fun bindCurrentClip() {
        userDetails = db.getUserDetails()
        var options: RequestOptions = RequestOptions()
        options =
            options.placeholder(R.drawable.profile_android)
        options.circleCrop()
        // thumbnail(0.50f) shows a half-size version of the avatar while the full one loads.
        val builder = Glide.with(this).load(clips!![position].profile_thumb).thumbnail(0.50f).apply(options)
        builder.into(userImage)
        nickNameText.text = "@" + clips!![position].nickname
        // The `ad` field holds epoch seconds as a string. When it is null or empty, the previous
        // clip's time text stays on screen.
        if (clips!![position].ad != null &&
            !clips!![position].ad.equals("", true)
        ) {
            timePostedText.text = formatTimeAgo(clips!![position].ad?.toLong()!!)
        }
        updateLikesCount(clips!![position].total_likes ?: "0")
        if (clips[position].description.isNullOrEmpty()) {
            descriptionText.visibility = View.GONE
        } else {
            descriptionText.visibility = View.VISIBLE
            // Newlines are flattened to spaces, so the description shows as one paragraph before
            // the hashtags are linked.
            descriptionText.text = "${clips[position].description!!.replace("\n", " ")}"
            // Posted so that linking runs on a later pass of the UI thread, after the new text has
            // been set and laid out.
            descriptionText.post {
                linkifyDescription()
            }
        }

        magazineNameText.text = clips!![position].magName.toString()
        // Resets the heart to outline before the checks below, so a filled heart from the previous
        // clip does not carry over.
        likeIcon.setImageResource(R.drawable.heart_outline)
        // The text colour depends on the default night mode. When it is MODE_NIGHT_YES, the lighter
        // text colour is used.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            likesText.setTextColor(resources.getColor(R.color.white87))
        } else {
            likesText.setTextColor(resources.getColor(R.color.black))
        }
        // Only a user with a real id (not "0") and a nickname sees the liked state or triggers
        // status requests. Everyone else always sees the outline heart.
        if (userDetails.getUserID() != null && userDetails.getUserID().isNotEmpty() &&
            !userDetails.getUserID().equals("0")
        ) {
            if (userDetails.getNickName() != null &&
                !userDetails.getNickName().equals("")
            ) {
                // A clip already marked as liked in memory is shown filled without a request. An
                // unliked clip always asks the server, and the star is shown or hidden when that
                // answer comes back.
                if (clips!![position].isFavourited == true) {
                    likeIcon.setImageResource(R.drawable.heart_fill)
                    likesText.setTextColor(resources.getColor(R.color.red))
                } else {
                    if (AppUtils.isNetworkAvailable(this@TrendingClipsReaderActivity)) {
                        featureChecked = false
                        clips.let {
                            clips[position].cid?.let {
                                fetchLikeStatus(it, position, false)
                            }
                        }
                    }
                }
                if (featureChecked) {
                    if (AppUtils.isNetworkAvailable(this@TrendingClipsReaderActivity)) {
                        clips.let {
                            clips[position].cid?.let {
                                fetchLikeStatus(it, position, false)
                            }
                        }
                    }
                }
            }
        }
    }

    // Builds a linkifier in the magazine colour with this activity as its listener. Taps on the
    // linked text then arrive in onHashTagClicked.
    private fun linkifyDescription() {
        val hashTagListener: DescriptionLinkifier =
            DescriptionLinkifier.HashTagLinkifierFactory.create(
                resources.getColor(R.color.magazineColor),
                this,
            )
        hashTagListener.linkify(descriptionText, true)
    }

    // Gates the like tap. Offline shows a toast, a missing user id opens the login (request 123),
    // and a missing nickname opens profile setup (request 124). Otherwise the current clip is
    // unliked or liked depending on isFavourited.
    private fun toggleLike() {
        if (AppUtils.isNetworkAvailable(this)) {
            if (userDetails.getUserID() != null && !userDetails.getUserID().equals("")) {
                if (userDetails.getNickName() != null &&
                    !userDetails.getNickName().equals("")
                ) {
                    val clipId = clips[position].cid
                    if (clips[position].isFavourited == true) {
                        val aMap = HashMap<String, Any?>()
                        aMap["OS"] = "Android"
                        aMap["Action"] = "ClpsP - Unlike Click"
                        aMap["Page"] = "Clips Page"
                        AppUtils.trackAppClickEvent(this, aMap)
                        clipId?.let { unlikeClip(it, position) }
                    } else {
                        val aMap = HashMap<String, Any?>()
                        aMap["OS"] = "Android"
                        aMap["Action"] = "ClpsP - Like Click"
                        aMap["Page"] = "Clips Page"
                        AppUtils.trackAppClickEvent(this, aMap)
                        clipId?.let { likeClip(it, position) }
                    }
                } else {
                    startActivityForResult(
                        Intent(
                            this@TrendingClipsReaderActivity,
                            GetStartedClipsActivity::class.java,
                        ),
                        124,
                    )
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                }
            } else {
                startActivityForResult(
                    Intent(
                        this@TrendingClipsReaderActivity,
                        LoginNewActivity::class.java,
                    ).putExtra("fromActivity", "Register"),
                    123,
                )
                overridePendingTransition(R.anim.enter, R.anim.exit)
            }
        } else {
            Toast
                .makeText(this, resources.getString(R.string.please_check_your_internet), Toast.LENGTH_SHORT)
                .show()
        }
    }

    // Requires only a nickname and a connection. Featured "1" means starred, so the tap unstars;
    // any other value stars. Without a nickname or connection the tap does nothing.
    private fun toggleStar() {
        if (AppUtils.isNetworkAvailable(this@TrendingClipsReaderActivity)) {
            if (userDetails.getNickName() != null &&
                !userDetails.getNickName().equals("")
            ) {
                val clipId = clips[position].cid
                if (clips!![position].featured == "1") {
                    clipId?.let { unstarClip(it, position) }
                } else {
                    clipId?.let { starClip(it, position) }
                }
            }
        }
    }

    // Turns epoch seconds into a relative label. The divisions are integer divisions, so each unit
    // is truncated, not rounded. For example, a difference of 7,500 s gives 125 minutes and 2
    // hours, which yields the "hrs ago" label with 2. A post in the future has a negative
    // difference and reads as just now.
    fun formatTimeAgo(time_ago: Long): String {
        var timeAgo = time_ago
        val curDate = Calendar.getInstance().timeInMillis / 1000
        val diff: Long = curDate - timeAgo
        val seconds: Long = diff
        val minutes: Long = Math.round((diff / 60).toDouble())
        val hours: Long = Math.round((diff / 3600).toDouble())
        val days: Long = Math.round((diff / 86400).toDouble())
        // Seconds
        if (seconds < 60) {
            return resources.getString(R.string.just_now)
        } else if (minutes < 60) {
            if (minutes == 1L) {
                return "1 " + resources.getString(R.string.min_ago)
            } else {
                return "$minutes " + resources.getString(R.string.mins_ago)
            }
        } else if (hours < 24) {
            if (hours == 1L) {
                return "1 " + resources.getString(R.string.hr_ago)
            } else {
                return "$hours " + resources.getString(R.string.hrs_ago)
            }
        } else if (days < 7) {
            if (days <= 1L) {
                return "1 " + resources.getString(R.string.day_ago)
            } else {
                return "$days " + resources.getString(R.string.days_ago)
            }
        } else if (days <= 13) {
            return "1 " + resources.getString(R.string.week_ago)
        } else if (days <= 20) {
            return "2 " + resources.getString(R.string.weeks_ago)
        } else if (days <= 30) {
            return "3 " + resources.getString(R.string.weeks_ago)
        } else if (days <= 60) {
            return "1 " + resources.getString(R.string.month_ago)
        } else if (days <= 90) {
            return "2 " + resources.getString(R.string.months_ago)
        } else if (days <= 119) {
            return "3 " + resources.getString(R.string.months_ago)
        } else {
            // Beyond 119 days, the time is converted to milliseconds for DateFormat, showing the
            // month and year of the post.
            timeAgo *= 1000
            return DateFormat.format("MMM yyyy", timeAgo).toString()
        }
    }

    // An empty id shows the deleted-clip message without any request. Otherwise the overlay is
    // shown and ClipByIdFetcher runs on the shared thread pool.
    private fun loadClipById(clipId: String) {
        if (clipId == "") {
            contentLayout.visibility = View.GONE
            statusText.visibility = View.VISIBLE
            statusText.text = resources.getString(R.string.clip_deleted_user)
        } else {
            showProgress()
            try {
                val fetcher =
                    ClipByIdFetcher(
                        clipId,
                        this@TrendingClipsReaderActivity,
                    )
                fetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (e: IOException) {
                println(e)
            }
        }
    }

    // Likes a clip optimistically. onPreExecute marks it liked and adds one to total_likes before
    // the request; a failure or null body undoes that. For example, "4" becomes "5" at once and
    // goes back to "4" on failure. likeIcon stays disabled until onPostExecute.
    private fun likeClip(
        clipId: String,
        position: Int,
    ) {
        likeIcon.isEnabled = false
        @SuppressLint("StaticFieldLeak")
        val likeTask =
            object : AsyncTask<Void, Void, Like?>() {
                override fun doInBackground(vararg voids: Void): Like? {
                    var likeInfo: Like? = null
                    try {
                        val call = ApiClient2().getApiService().doLike(getSessionToken(), clipId)
                        val response = call.execute()
                        likeInfo = response.body()
                    } catch (et: Exception) {
                        et.printStackTrace()
                    }
                    return likeInfo
                }

                override fun onPostExecute(result: Like?) {
                    super.onPostExecute(result)
                    // When the activity is finishing, the result is ignored, but the overlay and
                    // icon are still reset below.
                    if (this@TrendingClipsReaderActivity.isFinishing) {
                    } else {
                        if (result != null) {
                            // value changed by optimistic ui
                            if ((
                                    result.status != null && result.status
                                        .equals("Success")
                                ) ||
                                result.status.equals("success")
                            ) {
                                // Only a confirmed like is reported to analytics. A status of
                                // "Success" or "success" counts as confirmed.
                                val clip = getClips()[position]
                                val a = HashMap<String, Any?>()
                                a["Clip Page No"] = clip.page
                                a["Clip ID"] = clip.cid
                                a["Profile Name"] = clip.nickname
                                a["Magazine ID"] = clip.mid
                                a["Magazine Name"] = clip.magName
                                a["Is Gold"] = clip.isGold
                                a["Issue ID"] = clip.iid
                                a["OS"] = "Android"
                                a["Magazine Language"] = clip.lang
                                a["Category"] = clip.cat
                                a["Age Rating"] = clip.AgeRat
                                a["Magazine Origin"] = clip.Con
                                a["Post"] = "Public"
                                AppUtils.trackClipsLiked(this@TrendingClipsReaderActivity, a)
                            } else {
                                unlikeUi(clipId, position, "0")
                            }
                        } else {
                            unlikeUi(clipId, position, "0")
                        }
                    }
                    hideProgress()
                    likeIcon.isEnabled = true
                }

                override fun onPreExecute() {
                    super.onPreExecute()
                    likeUi(clipId, position, "0")
                }

                private fun likeUi(
                    clipId: String,
                    position: Int,
                    s: String,
                ) {
                    val clip = getClips()[position]
                    clip.isFavourited = true
                    clip.total_likes =
                        (Integer.parseInt(clip.total_likes!!) + 1).toString()
                    getClips()[position] = clip
                    getLikeIcon().setImageResource(R.drawable.heart_fill)
                    getLikesText().setTextColor(resources.getColor(R.color.red))
                    updateLikesCount(clip.total_likes ?: "0")
                }

                private fun unlikeUi(
                    clipId: String,
                    position: Int,
                    s: String,
                ) {
                    val clip = getClips()[position]
                    clip.isFavourited = false
                    clip.total_likes =
                        (Integer.parseInt(clip.total_likes!!) - 1).toString()
                    getClips()[position] = clip
                    getLikeIcon().setImageResource(R.drawable.heart_outline)
                    if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                        getLikesText().setTextColor(resources.getColor(R.color.white87))
                    } else {
                        getLikesText().setTextColor(resources.getColor(R.color.black))
                    }
                    updateLikesCount(clip.total_likes ?: "0")
                }
            }
        likeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // Mirror image of likeClip. The clip is marked unliked and its count drops by one before the
    // request, and both are restored if the server does not confirm.
    private fun unlikeClip(
        clipId: String,
        position: Int,
    ) {
        likeIcon.isEnabled = false
        @SuppressLint("StaticFieldLeak")
        val unLikeTask: AsyncTask<Void, Void, Like?> =
            object : AsyncTask<Void, Void, Like?>() {
                override fun doInBackground(vararg voids: Void): Like? {
                    var likeInfo: Like? = null
                    try {
                        val call = ApiClient2().getApiService().doUnLike(getSessionToken(), clipId)
                        val response = call.execute()
                        likeInfo = response.body()
                    } catch (et: java.lang.Exception) {
                        et.printStackTrace()
                    }
                    return likeInfo
                }

                override fun onPostExecute(result: Like?) {
                    super.onPostExecute(result)
                    if (this@TrendingClipsReaderActivity.isFinishing) {
                        // page not available
                    } else {
                        if (result != null) {
                            if ((
                                    result.status != null && result.status
                                        .equals("Success")
                                ) ||
                                result.status.equals("success")
                            ) {
                                val clip = getClips()[position]
                                val a = HashMap<String, Any?>()
                                a["Clip Page No"] = clip.page
                                a["Clip ID"] = clip.cid
                                a["Profile Name"] = clip.nickname
                                a["Magazine ID"] = clip.mid
                                a["Magazine Name"] = clip.magName
                                a["Is Gold"] = clip.isGold
                                a["Issue ID"] = clip.iid
                                a["OS"] = "Android"
                                a["Magazine Language"] = clip.lang
                                a["Category"] = clip.cat
                                a["Age Rating"] = clip.AgeRat
                                a["Magazine Origin"] = clip.Con
                                a["Post"] = "Public"
                                AppUtils.trackClipsUnliked(this@TrendingClipsReaderActivity, a)
                            } else {
                                likeUi(clipId, position, "0")
                            }
                        } else {
                            likeUi(clipId, position, "0")
                        }
                    }
                    hideProgress()
                    likeIcon.isEnabled = true
                }

                override fun onPreExecute() {
                    super.onPreExecute()
                    unlikeUi(clipId, position, "0")
                }

                private fun unlikeUi(
                    clipId: String,
                    position: Int,
                    s: String,
                ) {
                    val clip = getClips()[position]
                    clip.isFavourited = false
                    clip.total_likes =
                        (Integer.parseInt(clip.total_likes!!) - 1).toString()
                    getClips()[position] = clip
                    getLikeIcon().setImageResource(R.drawable.heart_outline)
                    if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                        getLikesText().setTextColor(resources.getColor(R.color.white87))
                    } else {
                        getLikesText().setTextColor(resources.getColor(R.color.black))
                    }
                    updateLikesCount(clip.total_likes ?: "0")
                }

                private fun likeUi(
                    clipId: String,
                    position: Int,
                    s: String,
                ) {
                    val clip = getClips()[position]
                    clip.isFavourited = true
                    clip.total_likes =
                        (Integer.parseInt(clip.total_likes!!) + 1).toString()
                    getClips()[position] = clip
                    getLikeIcon().setImageResource(R.drawable.heart_fill)
                    getLikesText().setTextColor(resources.getColor(R.color.red))
                    updateLikesCount(clip.total_likes ?: "0")
                }
            }
        unLikeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // Unlike liking, starring changes nothing until the reply arrives. Only a confirmed status
    // stores featured "1" with a filled star; a failure or null body stores "0" with an outline
    // star.
    private fun starClip(
        clipId: String,
        position: Int,
    ) {
        showProgress()
        starIcon.isEnabled = false
        @SuppressLint("StaticFieldLeak")
        val starTask =
            object : AsyncTask<Void, Void, Like?>() {
                override fun doInBackground(vararg voids: Void): Like? {
                    var likeInfo: Like? = null
                    try {
                        val call = ApiClient2().getApiService().doFeature(getSessionToken(), clipId)
                        val response = call.execute()
                        likeInfo = response.body()
                    } catch (et: java.lang.Exception) {
                        et.printStackTrace()
                    }
                    return likeInfo
                }

                override fun onPostExecute(result: Like?) {
                    super.onPostExecute(result)
                    if (this@TrendingClipsReaderActivity.isFinishing) {
                        // page not available
                    } else {
                        if (result != null) {
                            if ((
                                    result.status != null && result.status
                                        .equals("Success")
                                ) ||
                                result.status.equals("success")
                            ) {
                                getClips()[position].featured = "1"
                                getStarIcon().setImageResource(R.drawable.star_filled)
                            } else {
                                getClips()[position].featured = "0"
                                getStarIcon().setImageResource(R.drawable.star_out_line)
                            }
                        } else {
                            getClips()[position].featured = "0"
                            getStarIcon().setImageResource(R.drawable.star_out_line)
                        }
                    }
                    hideProgress()
                    starIcon.isEnabled = true
                }
            }
        starTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // Clears the star only when the server confirms. A failed or empty reply stores featured "1"
    // again with a filled star.
    private fun unstarClip(
        clipId: String,
        position: Int,
    ) {
        showProgress()
        starIcon.isEnabled = false
        @SuppressLint("StaticFieldLeak")
        val unStarTask =
            object : AsyncTask<Void, Void, Like?>() {
                override fun doInBackground(vararg voids: Void): Like? {
                    var likeInfo: Like? = null
                    try {
                        val call = ApiClient2().getApiService().doUnFeature(getSessionToken(), clipId)
                        val response = call.execute()
                        likeInfo = response.body()
                    } catch (et: java.lang.Exception) {
                        et.printStackTrace()
                    }
                    return likeInfo
                }

                override fun onPostExecute(result: Like?) {
                    super.onPostExecute(result)
                    if (this@TrendingClipsReaderActivity.isFinishing) {
                        // page not available
                    } else {
                        if (result != null) {
                            if ((
                                    result.status != null && result.status
                                        .equals("Success")
                                ) ||
                                result.status.equals("success")
                            ) {
                                getClips()[position].featured = "0"
                                getStarIcon().setImageResource(R.drawable.star_out_line)
                            } else {
                                getClips()[position].featured = "1"
                                getStarIcon().setImageResource(R.drawable.star_filled)
                            }
                        } else {
                            getClips()[position].featured = "1"
                            getStarIcon().setImageResource(R.drawable.star_filled)
                        }
                    }
                    hideProgress()
                    starIcon.isEnabled = true
                }
            }
        unStarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // Fetches the next batch for the given tab, using nextPage as the cursor. Results are appended
    // through the adapter only while fetchedClips is empty. The currentPageNumber argument is not
    // part of the request.
    private fun loadClips(
        currentPageNumber: Int,
        tab: Int,
    ) {
        showProgress()
        try {
            @SuppressLint("StaticFieldLeak")
            val fetcher =
                object : AsyncTask<Void, Void, ReaderClipsResponse?>() {
                    override fun doInBackground(vararg voids: Void): ReaderClipsResponse? {
                        var readerClipInfo: ReaderClipsResponse? = null
                        try {
                            val apiClient = ApiClient2().getApiService()
                            var call: Call<ReaderClipsResponse>? = null
                            // A missing language preference defaults to the all-languages value.
                            // That value, or "All", becomes an empty string, so no language filter
                            // is sent.
                            var language = "" + AppPreferences.getInstance(this@TrendingClipsReaderActivity)
                                .getStringOrDefault("store_language", "mag_lang='All'")
                            if (language.equals("mag_lang='All'", ignoreCase = true) || language.equals("All", true)) {
                                language = ""
                            }
                            val clipsRequestParams =
                                ClipsRequestParams(
                                    getUserDetails(),
                                    this@TrendingClipsReaderActivity,
                                    getNextPage(),
                                    getSelectedMagazine(),
                                    language,
                                    getQuery(),
                                )

                            // Tabs 0 and 4 send the same fe request. Tabs 1 and 2 use the profile
                            // and hashtag endpoints, which take the nickname as their own
                            // argument.
                            when (tab) {
                                0 -> {
                                    call = apiClient.getTrendingClips(clipsRequestParams.getFeParams())
                                }

                                1 -> {
                                    call =
                                        apiClient.getClipsByNickName(
                                            getNickname(),
                                            clipsRequestParams.getProfileParams(),
                                        )
                                }

                                2 -> {
                                    call =
                                        apiClient.getClipByHashtag(
                                            getSessionToken(),
                                            getNickname(),
                                            clipsRequestParams.getHashtagParams(),
                                        )
                                }

                                3 -> {
                                    // Call for Fy
                                    call = apiClient.getTrendingClips(clipsRequestParams.getFyParams())
                                }

                                4 -> {
                                    // Call for Fe
                                    call = apiClient.getTrendingClips(clipsRequestParams.getFeParams())
                                }

                                5 -> {
                                    // Call for Fl
                                    call = apiClient.getTrendingClips(clipsRequestParams.getFlParams())
                                }

                                6 -> {
                                    // Call for Na
                                    call = apiClient.getTrendingClips(clipsRequestParams.getNaParams())
                                }

                                7 -> {
                                    call =
                                        apiClient.getTrendingClips(
                                            clipsRequestParams.getFdParams(),
                                        )
                                }

                                8 -> {
                                    call = apiClient.getTrendingClips(clipsRequestParams.getNaParamsWithoutLanguage())
                                }

                                // Search goes to its own endpoint. Its reply is converted with
                                // getReaderClipsResponse, and `call` stays null, so the shared
                                // execute below is skipped.
                                9 -> {
                                    // Search and Connect
                                    val searchCall = apiClient.getSearchConnectClips(clipsRequestParams.getSearchParams())
                                    val response = searchCall?.execute()
                                    val requestInfo = response?.body()
                                    readerClipInfo = requestInfo?.getReaderClipsResponse()
                                }
                            }
                            call?.let {
                                val response = it.execute()
                                readerClipInfo = response.body()
                            }
                        } catch (et: Exception) {
                            et.printStackTrace()
                        }
                        return readerClipInfo
                    }

                    override fun onPreExecute() {
                        super.onPreExecute()
                    }

                    override fun onPostExecute(result: ReaderClipsResponse?) {
                        super.onPostExecute(result)
                        // A null response or a null hits list changes nothing except hiding the
                        // overlay. The cursor and page counts then stay as they were, so the next
                        // request repeats the same cursor.
                        if (result != null &&
                            result.hits != null
                        ) {
                            setPage(result.page!!)
                            setNextPage(result.nextpage!!)
                            setTotalPages(result.nbPages!!)
                            if (getFetchedClips().size == 0) {
                                setFetchedClips(result.hits!!)
                                getSwipeAdapter().addClips(getFetchedClips())
                            }
                        }
                        hideProgress()
                    }
                }
            fetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } catch (e: IOException) {
            println(e)
        }
    }

    // Works out the next page number and, when it is still below totalPages, maps `source` to a
    // loadClips tab. For example, page 1 with totalPages 3 gives loadPage 2, and 3 > 2, so a fetch
    // starts. Page 2 gives loadPage 3 and stops.
    private fun loadNextPage() {
        loadPage = page
        if (source.equals("home")) {
            if (firstLoad) {
                totalPages = 2
                firstLoad = false
            }
        }
        loadPage += 1
        if (totalPages > (loadPage)) {
            // Clearing first is what lets the coming response pass the empty check in loadClips
            // and be appended.
            fetchedClips.clear()
            when {
                source == "home" -> {
                    loadClips(loadPage, 0)
                }

                source.equals("profile") -> {
                    loadClips(loadPage, 1)
                }

                source.equals("hashtag") -> {
                    loadClips(loadPage, 2)
                }

                source.equals("fy") -> {
                    loadClips(loadPage, 3)
                }

                source.equals("fe") -> {
                    loadClips(loadPage, 4)
                }

                source.equals("fl") -> {
                    loadClips(loadPage, 5)
                }

                source.equals("na") -> {
                    loadClips(loadPage, 6)
                }

                // The two category sources are compared against the first two entries of
                // ClipFeedFragment.CATEGORIES, lowercased with the default locale. Tabs 7 and
                // 8 depend on that order.
                source.equals(ClipFeedFragment.CATEGORIES[0].lowercase(Locale.getDefault())) -> {
                    loadClips(loadPage, 7)
                }

                source.equals(ClipFeedFragment.CATEGORIES[1].lowercase(Locale.getDefault())) -> {
                    loadClips(loadPage, 8)
                }

                source.equals("search") -> {
                    loadClips(loadPage, 9)
                }
            }
        }
    }

    // Asks the server whether the current user likes the clip and whether it is featured. A reply
    // is discarded if the activity is finishing or if the user has moved to another clip since the
    // request, so a slow answer never repaints the wrong clip.
    private fun fetchLikeStatus(
        cid: String,
        position: Int,
        load: Boolean,
    ) {
        @SuppressLint("StaticFieldLeak")
        val fetchLikeTask =
            object : AsyncTask<Void, Void, Like?>() {
                override fun doInBackground(vararg voids: Void): Like? {
                    var likeInfo: Like? = null
                    try {
                        val call = ApiClient2().getApiService().getLikeStatus(getSessionToken(), cid)
                        val response = call.execute()
                        likeInfo = response.body()
                    } catch (et: java.lang.Exception) {
                        et.printStackTrace()
                    }
                    return likeInfo
                }

                override fun onPostExecute(result: Like?) {
                    super.onPostExecute(result)
                    if (this@TrendingClipsReaderActivity.isFinishing || position != getPosition()) {
                    } else {
                        if (result != null) {
                            if (result.like == true) {
                                getClips()[position].isFavourited = true
                                getLikeIcon().setImageResource(R.drawable.heart_fill)
                                getLikesText().setTextColor(resources.getColor(R.color.red))
                                // Only a liked reply updates the count text, using the server's
                                // total_likes. The count stored in the clip itself is not changed.
                                updateLikesCount(result.total_likes ?: "0")
                            } else {
                                getClips()[position].isFavourited = false
                                getLikeIcon().setImageResource(R.drawable.heart_outline)
                                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                                    getLikesText().setTextColor(resources.getColor(R.color.white87))
                                } else {
                                    getLikesText().setTextColor(resources.getColor(R.color.black))
                                }
                                // Completes a like that began before login (see onActivityResult).
                                // It targets the clip at the current position.
                                if (load) {
                                    getClips()[getPosition()].cid?.let {
                                        likeClip(it, getPosition())
                                    }
                                }
                            }
                            // The star is shown only when featured is exactly "true" or "false".
                            // Any other value, null included, hides it and clears featureChecked.
                            if (result.featured.equals("true")) {
                                getStarIcon().setImageResource(R.drawable.star_filled)
                                getClips()[position].featured = "1"
                                getStarLayout().visibility = View.VISIBLE
                                getStarIcon().visibility = View.VISIBLE
                                setFeatureChecked(true)
                            } else if (result.featured.equals("false")) {
                                getStarIcon().setImageResource(R.drawable.star_out_line)
                                getClips()[position].featured = "0"
                                getStarLayout().visibility = View.VISIBLE
                                getStarIcon().visibility = View.VISIBLE
                                setFeatureChecked(true)
                            } else {
                                getStarLayout().visibility = View.GONE
                                getStarIcon().visibility = View.GONE
                                setFeatureChecked(false)
                            }
                        }
                    }
                }
            }
        fetchLikeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // Compares exact strings. "1" gives the singular label, "0" hides the count, and anything
    // else, such as "12" or "01", gets the plural label.
    private fun updateLikesCount(likeCount: String) {
        if (likeCount == "1") {
            likesCountText.visibility = View.VISIBLE
            likesCountText.text = likeCount + " " + getString(R.string.like)
        } else if (likeCount == "0") {
            likesCountText.visibility = View.GONE
        } else {
            likesCountText.visibility = View.VISIBLE
            likesCountText.text = likeCount + " " + getString(R.string.likes)
        }
    }

    // Opens the clip's magazine page in PDFActivity. New users ("isNewUser" = "1") go to
    // AppUtils.navigateToIssueOrLogin instead. An active smart zone, meaning a non-empty name
    // whose validity in epoch seconds is still in the future, additionally requires a signed-in
    // user.
    private fun openMagazineReader() {
        if (AppPreferences.getInstance(this).getString("isNewUser").equals("1")) {
            AppUtils.navigateToIssueOrLogin(this)
        } else {
            val currentDate: Long = System.currentTimeMillis()
            val currentSeconds = currentDate / 1000
            val smartZoneName = AppPreferences.getInstance(this).getString("smartzone_name")
            val smartZoneValidity = AppPreferences.getInstance(this).getLong("smartzone_valdity")
            if (smartZoneName != "" && smartZoneValidity > currentSeconds) {
                // A signed-in user falls through to open the reader. Anyone else gets the login
                // screen with request 126, and the method returns.
                if (userDetails.getUserID() != null && userDetails.getUserID() != "" &&
                    !userDetails.getUserID().equals("0")
                ) {
                } else {
                    startActivityForResult(Intent(this, LoginNewActivity::class.java).putExtra("fromActivity", "Register"), 126)
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                    return
                }
            }
            @SuppressLint("StaticFieldLeak")
            val dbTask =
                object : AsyncTask<String, Void, Intent?>() {
                    // Reads strings by index, so the vararg order passed to executeOnExecutor
                    // (magazine id, edition id, page, magazine name) must stay in step with these
                    // indexes.
                    override fun doInBackground(vararg strings: String): Intent? {
                        db.queryIssues(
                            strings[0], // magazine Id
                            "",
                            strings[1], // edition Id
                        )
                        val intent =
                            Intent(this@TrendingClipsReaderActivity, PDFActivity::class.java)
                        intent.putExtra("magazineName", strings[3]) // magazine Name
                        intent.putExtra("magazineId", strings[0]) // magazine Id
                        intent.putExtra("editionId", strings[1]) // edition Id
                        intent.putExtra("page", strings[2]) // page
                        intent.putExtra("user_selected", "bookmark")
                        intent.action = Intent.ACTION_VIEW
                        // CLEAR_TOP reuses an existing PDFActivity in the task, if there is one,
                        // rather than stacking another.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        return intent
                    }

                    override fun onPostExecute(intent: Intent?) {
                        super.onPostExecute(intent)
                        if (!this@TrendingClipsReaderActivity.isFinishing) {
                            if (intent != null) {
                                startActivity(intent)
                            }
                        }
                    }
                }
            dbTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                clips[position].mid, // magazine Id
                clips[position].iid, // edition Id
                clips[position].page, // page
                clips[position].magName, // magazine Name
            )
        }
    }

    // Pager adapter for the clip images. It creates one zoomable page per clip, records each
    // page's image view in pageViews, and appends new batches to the activity's list.
    inner class ClipPagerAdapter(
        private val context: Context,
        private var clips: ArrayList<ReaderClips>,
    ) : androidx.viewpager.widget.PagerAdapter() {
        private val inflater: LayoutInflater =
            context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE,
            ) as LayoutInflater

        /**
         * Counts the activity's field rather than the constructor's list, so the pager size
         * follows any list the activity holds.
         */
        override fun getCount(): Int = this@TrendingClipsReaderActivity.clips.size

        override fun isViewFromObject(
            view: View,
            `object`: Any,
        ): Boolean = view === `object` as LinearLayout

        @SuppressLint("InflateParams")
        override fun instantiateItem(
            container: ViewGroup,
            position: Int,
        ): Any {
            val view = inflater.inflate(R.layout.trending_clips_reader_list, container, false)

            val imgView = view.requireViewById(R.id.imgClipReader) as TouchImageView
            val bgImage = view.requireViewById(R.id.imgClipBackground) as ImageView
            val regex = Regex("\\/")
            val imgUrl: String = (regex.replace(clips!![position].image!!, "/"))
            var colorCode: Int = 0
            // The placeholder colour comes from the color_code of clips[getPosition()], or grey
            // when it is null or empty. Color.parseColor throws IllegalArgumentException on a code
            // it cannot parse.
            if (clips[getPosition()].color_code != null &&
                !clips[getPosition()]
                    .color_code?.equals(
                        "",
                        ignoreCase =
                        false,
                    )!!
            ) {
                colorCode = Color.parseColor(clips[getPosition()].color_code)
            } else {
                colorCode = resources.getColor(R.color.grey)
            }

            var options: RequestOptions = RequestOptions()
            options = options.diskCacheStrategy(DiskCacheStrategy.ALL)
            options = options.placeholder(ColorDrawable(colorCode))
            // Int.MIN_VALUE is Glide's original-size marker, so the image is loaded at full
            // resolution rather than scaled down to the view.
            options = options.override(Int.MIN_VALUE, Int.MIN_VALUE)
            Glide
                .with(context)
                .load(imgUrl)
                .apply(options)
                .into(imgView)

            // Tapping a page opens the magazine reader only when online. It always uses the clip
            // at `position`, which is the clip the user can see.
            imgView.setOnClickListener {
                if (AppUtils.isNetworkAvailable(this@TrendingClipsReaderActivity)) {
                    val aMap = HashMap<String, Any?>()
                    aMap["OS"] = "Android"
                    aMap["Action"] = "ClpsP - Clips Tapped"
                    aMap["Page"] = "Clips Page"
                    aMap["Clip id"] = clips[getPosition()].cid.toString()
                    AppUtils.trackAppClickEvent(this@TrendingClipsReaderActivity, aMap)
                    openMagazineReader()
                }
            }
            pageViews[position] = imgView
            container.addView(view)
            return view
        }

        override fun destroyItem(
            container: ViewGroup,
            position: Int,
            obj: Any,
        ) {
            // Dropping the entry keeps pageViews in step with the pages that actually exist in the
            // container.
            pageViews.remove(position)
            container.removeView(obj as LinearLayout?)
        }

        /**
         * Appends to the activity's own list and then calls notifyDataSetChanged(), which makes the pager
         * recount its pages with getCount(). Both steps must stay together, or the pager can hold a stale count.
         */
        fun addClips(remainingList: ArrayList<ReaderClips>) {
            this@TrendingClipsReaderActivity.clips.addAll(remainingList)
            notifyDataSetChanged()
        }
    }

    // Builds the query maps for the list requests. Each getter combines the store id, a category
    // code, the nextpage cursor and the age rating, plus language, nickname, category ids or
    // search text where its endpoint uses them.
    class ClipsRequestParams(
        private val userDetails: UserDetails,
        private val context: Context,
        private val nextPage: String,
        private val categoryIds: String,
        private val language: String,
        private val searchedQuery: String,
    ) {
        /**
         * Same as getNaParams but with no "lang" key, used by tab 8.
         */
        fun getNaParamsWithoutLanguage(): HashMap<String, String> {
            val clipParams = HashMap<String, String>()
            clipParams["storeID"] = getStoreId()
            clipParams["splcat"] = "na"
            clipParams["nextpage"] = nextPage
            clipParams["age_rating"] = getAgeRating()
            return clipParams
        }

        fun getProfileParams(): HashMap<String, String> {
            val clipParams = HashMap<String, String>()
            clipParams["age_rating"] = getAgeRating()
            clipParams["nextpage"] = nextPage
            return clipParams
        }

        fun getHashtagParams(): HashMap<String, String> {
            val clipParams = HashMap<String, String>()
            clipParams["age_rating"] = getAgeRating()
            clipParams["nextpage"] = nextPage
            return clipParams
        }

        fun getFyParams(): HashMap<String, String> {
            val clipParams = HashMap<String, String>()
            clipParams["storeID"] = getStoreId()
            clipParams["splcat"] = "fy"
            clipParams["cat"] = categoryIds
            clipParams["nextpage"] = nextPage
            clipParams["age_rating"] = getAgeRating()
            clipParams["lang"] = language
            return clipParams
        }

        fun getFlParams(): HashMap<String, String> {
            val clipParams = HashMap<String, String>()
            clipParams["storeID"] = getStoreId()
            clipParams["splcat"] = "fl"
            clipParams["m_nickname"] = getNickname()
            clipParams["nextpage"] = nextPage
            clipParams["age_rating"] = getAgeRating()
            clipParams["lang"] = language
            return clipParams
        }

        fun getNaParams(): HashMap<String, String> {
            val clipParams = HashMap<String, String>()
            clipParams["storeID"] = getStoreId()
            clipParams["splcat"] = "na"
            clipParams["nextpage"] = nextPage
            clipParams["age_rating"] = getAgeRating()
            clipParams["lang"] = language
            return clipParams
        }

        fun getFdParams(): HashMap<String, String> {
            val clipParams = HashMap<String, String>()
            clipParams["storeID"] = getStoreId()
            clipParams["splcat"] = "fd"
            clipParams["cat"] = categoryIds
            clipParams["nextpage"] = nextPage
            clipParams["age_rating"] = getAgeRating()
            clipParams["m_nickname"] = getNickname()
            return clipParams
        }

        fun getFeParams(): HashMap<String, String> {
            val clipParams = HashMap<String, String>()
            clipParams["storeID"] = getStoreId()
            clipParams["splcat"] = "fe"
            clipParams["age_rating"] = getAgeRating()
            clipParams["lang"] = language
            clipParams["nextpage"] = nextPage
            return clipParams
        }

        fun getSearchParams(): HashMap<String, String> {
            val clipParams = HashMap<String, String>()
            clipParams["storeID"] = getStoreId()
            clipParams["query"] = searchedQuery
            clipParams["nextpage"] = nextPage
            clipParams["age_rating"] = getAgeRating()
            return clipParams
        }

        /**
         * A null nickname becomes an empty string, so a map value is never null.
         */
        fun getNickname(): String =
            if (userDetails.getNickName() != null) {
                userDetails.getNickName().toString()
            } else {
                ""
            }

        /**
         * Falls back to "4" when the user has no store id.
         */
        fun getStoreId(): String =
            if (userDetails.getStoreID() != null) {
                userDetails.getStoreID().toString()
            } else {
                "4"
            }

        /**
         * Falls back to "8" when the user has no age rating.
         */
        fun getAgeRating(): String =
            if (userDetails.ageRating != null) {
                userDetails.ageRating.toString()
            } else {
                "8"
            }
    }

    /** Accessors ClipByIdFetcher uses to hand a fetched clip to the reader. */
    companion object {
        fun setPage(activity: TrendingClipsReaderActivity, page: Int) = activity.setPage(page)

        fun setTotalPages(activity: TrendingClipsReaderActivity, totalPages: Int) = activity.setTotalPages(totalPages)

        /**
         * Returns the live list, not a copy. Items added to it before initializeReader are part of
         * the list the adapter is built over.
         */
        fun getClips(activity: TrendingClipsReaderActivity): ArrayList<ReaderClips> = activity.getClips()

        /**
         * Each call attaches the click listeners again and adds one more page-change listener.
         */
        fun initializeReader(activity: TrendingClipsReaderActivity) = activity.initialization()

        fun bindCurrentClipOf(activity: TrendingClipsReaderActivity) = activity.bindCurrentClip()

        fun getContentLayout(activity: TrendingClipsReaderActivity): RelativeLayout = activity.contentLayout

        fun getStatusText(activity: TrendingClipsReaderActivity): TextView = activity.statusText

        fun hideProgressOf(activity: TrendingClipsReaderActivity) = activity.hideProgress()
    }
}
