/*
 * Lets the user caption a magazine clip image, then upload it to the server as a public or private
 * clip, or share a branded picture of it through the system share sheet. onCreate reads the clip's
 * details from the launching intent and the user from the local database, then setupViews wires
 * every control. The description field's text watcher, the hashtag button and onHashTagClick share
 * a set of cursor and hashtag fields. Together they run hashtag searches and splice the chosen tag
 * into the text. Both upload paths first send the user to login or nickname setup when details are
 * missing. They then post a multipart request on a background task and, except when the public
 * upload gets no response, finish with a result intent carrying the server's message.
 */
package com.evrorex.edzter.trendingclips

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.evrorex.edzter.R
import com.evrorex.edzter.common.api.ApiServicesKotlin
import com.evrorex.edzter.common.models.AddClipMark
import com.evrorex.edzter.common.models.Clippings
import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.login.LoginNewActivity
import com.evrorex.edzter.trendingclips.HashTagAdapter.HashTagListener
import com.evrorex.edzter.utils.AppPreferences
import com.evrorex.edzter.utils.AppUtils
import com.evrorex.edzter.utils.BaseAsyncTask
import com.evrorex.edzter.utils.ImageLoader
import com.evrorex.edzter.views.EvrorexTextViewHindRegular
import com.evrorex.edzter.views.EvrorexTextViewMontserrat

import api.ApiClient2
import app.database.MagazineDatabase
import app.databinding.PostClipBinding
import app.databinding.PostClipsBinding

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call

/**
 * Implements HashTagListener so the hashtag results list can hand the chosen tag to
 * onHashTagClick.
 */
class PostClipActivity : AppCompatActivity(), HashTagListener {
    private lateinit var binding: PostClipBinding
    /**
     * The privacy panel is a layout included in the main binding. It is taken from binding in
     * onCreate, so it can only be used after binding is inflated.
     */
    private lateinit var selectPrivacyBinding: PostClipsBinding

    /**
     * The hashtag search request in flight, stored as Call<*> and cast back by getSearchCall. The
     * text watcher cancels it before starting each new search, so an older query's request does
     * not keep running.
     */
    private var searchCall: Call<*>? = null
    /**
     * Set by the two privacy rows: false when the post row is picked, true when the save row is
     * picked. Which upload runs depends on which button those rows leave visible.
     */
    private var isPublic: Boolean = false
    /**
     * Selection end captured when the hashtag button was pressed. The text watcher and
     * onHashTagClick read it to decide where the cursor and a leading "#" go.
     */
    private var lastCursor: Int = 0
    /**
     * Selection end recorded at the last text change or hashtag-button press. onHashTagClick
     * splits the text at this index, so it must still fit the current text when a tag is picked.
     */
    private var cursorPos: Int = 0
    /**
     * The value "1" makes the private clip notes use pdfTitle. Any other value uses author.
     */
    private var itemType = ""
    private var imageLoader: ImageLoader? = null
    /**
     * Opened in onCreate. Both upload paths use it to re-read the user, and the private path also
     * uses it to store the saved clipping.
     */
    private var dbHelper: MagazineDatabase? = null
    private var userDetails: UserDetails? = null
    /**
     * Read in onCreate and read again before each upload, so a key stored after onCreate is the
     * one sent.
     */
    private var apiKey = ""
    /**
     * Resource string; "1" locks the activity to portrait.
     */
    private var screenType = ""
    /**
     * Remote image URL that Glide loads into the preview. The shared picture is built from that
     * preview, while uploads send the local file at imagePath.
     */
    private var clipUrl =""

    /**
     * Local path of the clip image file that both uploads send as the multipart "image" part.
     */
    private var imagePath = ""
    private var magazineId = ""
    private var issueId = ""
    private var magazineName = ""
    private var title = ""
    private var pdfTitle = ""
    private var pageNo = ""
    private var author = ""

    /**
     * Request code for the nickname setup screen. The login screen uses the literal 111 instead.
     */
    private val requestCode = 6709

    /**
     * Order matters here. binding must be inflated before selectPrivacyBinding is read and before
     * setupViews runs, and the user record must be loaded before the profile header is filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenType = resources.getString(R.string.screen_type)
        if (screenType.equals("1", ignoreCase = true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }

        binding = PostClipBinding.inflate(layoutInflater)
        val view: View = binding.root
        setContentView(view)
        selectPrivacyBinding = binding.selectPrivacy
        val eventAttributes = HashMap<String, String>()
        // Page-visit analytics event, recorded once per creation of the screen.
        eventAttributes["OS"] = "Android"
        eventAttributes["Page"] = "Post Page"
        AppUtils.trackPageVisitData(this, eventAttributes)
        imageLoader = ImageLoader(this)

        // Every extra falls back to "", so later string building and request bodies never see null
        // from the intent.
        clipUrl = intent.getStringExtra("clip_url") ?: ""
        imagePath = intent.getStringExtra("mClippingImagePath") ?: ""
        magazineId = intent.getStringExtra("magazineId") ?: ""
        issueId = intent.getStringExtra("issueId") ?: ""
        title = intent.getStringExtra("mTitle") ?: ""
        pageNo = intent.getStringExtra("pageno") ?: ""
        itemType = intent.getStringExtra("itemType") ?: ""
        magazineName = intent.getStringExtra("magazineName") ?: ""
        pdfTitle = intent.getStringExtra("pdfTitle") ?: ""
        author = intent.getStringExtra("author") ?: ""

        // The database is opened before getUserDetails. The !! uses that follow assume a user
        // record is always returned.
        dbHelper = MagazineDatabase(this)
        dbHelper!!.open()
        userDetails = dbHelper!!.getUserDetails()

        // A user with a nickname sees "@nickname" and a picture, chosen in this order: the stored
        // profile URL, then the social fallback, then the default circle. A user without a
        // nickname sees neither view.
        if (userDetails!!.nickName != null && userDetails!!.getNickName() != "") {
            binding.username.setText("@" + userDetails!!.nickName)
            val fbID = AppPreferences.getInstance(this@PostClipActivity).getString("fbId", "")
            if (userDetails!!.getProfilePicUrl() != null && userDetails!!.getProfilePicUrl() != "") {
                // The picture is circle-cropped and both Glide caches are skipped, so a changed
                // picture at the same URL is fetched again each time.
                val requestOptions = RequestOptions.circleCropTransform()
                    .placeholder(R.drawable.profile_circle)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                val thumbnailRequest = Glide.with(this).load(userDetails!!.getProfilePicUrl()).apply(requestOptions)
                thumbnailRequest.into(binding.profilePic)
            } else if (userDetails!!.isFBUser != null && userDetails!!.isFBUser != "" && userDetails!!.isFBUser != "0" && fbID.length > 1) {
                // Builds a 128 by 128 picture URL from the user's fb_graphid, which ImageLoader
                // loads as a circle.
                val PROFILE_PIC_BIG_URL = "" +
                    "http://graph.facebook.com/" + userDetails!!.fb_graphid + "/picture?width=128&height=128"
                imageLoader!!.loadCircularImage(PROFILE_PIC_BIG_URL, binding.profilePic)
            } else {
                binding.profilePic.setImageResource(R.drawable.profile_circle)
            }
        } else {
            binding.username.setVisibility(View.GONE)
            binding.profilePic.setVisibility(View.GONE)
        }
        apiKey = AppPreferences.getInstance(this@PostClipActivity).getApiKey(this@PostClipActivity)
        // The same asset font is applied to the two privacy icons and the share text, so their
        // characters render in that font.
        val tf = Typeface.createFromAsset(assets, "trending_clips_icon_new.ttf")
        selectPrivacyBinding.imgPostClips.setTypeface(tf)
        selectPrivacyBinding.imgSaveToClips.setTypeface(tf)
        binding.shareClipText.setTypeface(tf)
        setupViews()
    }

    /**
     * Hashtag editing state shared by the text watcher, the hashtag button and onHashTagClick.
     * queryActive means a search may run. hashStart is the index just after the "#". hashMode is
     * set only when the "#" was typed mid-text.
     */
    private var queryActive = false
    private var hashStart = 0

    /**
     * Reset to true on every text change and set to false only when that change left "#" just
     * before the cursor. As a result, the change that types the "#" never starts a search itself.
     */
    private var textChangeFromAutoComplete = true
    /**
     * Set by the hashtag button so the next text change, which its own setText causes, moves the
     * cursor to lastCursor + 1. The watcher clears the flag after that single use.
     */
    private var needtoChnageCursorAfterTextRepl = false
    /**
     * Gates searching. It is set when a "#" lands before the cursor and cleared when the text
     * becomes empty or a tag is picked, so no search runs after a pick until a new "#" appears.
     */
    private var hashTagInserted = false
    private var hashTagSelected = false
    private var hashMode = false
    private var trimTextNeeded = false
    /**
     * Length of the word after the "#" at the last search. onHashTagClick cuts this many
     * characters off the text before the cursor, then inserts the chosen tag.
     */
    private var hastagLength: Int = 0
    /**
     * False while the character before the cursor is "#". In that state the hashtag button ignores
     * presses unless the selection touches index 0. HashTagSearchTask can also change it through
     * the companion.
     */
    private var hashTagAllowed = true

    /**
     * Wires all listeners and sets the initial privacy state. It must run after onCreate has
     * filled binding, the intent fields and userDetails, because its listeners read them.
     */
    fun setupViews() {
        // Prefills "#" plus the sanitized magazine name and moves the cursor to the end, so typing
        // continues after that tag.
        binding.descriptionEdit.setText(
            "#" + AppUtils.sanitizeSearchText(
                magazineName
            )
        )
        binding.descriptionEdit.setSelection(binding.descriptionEdit.getText().toString().length)
        // The back arrow closes the privacy panel first when it is open. Otherwise it finishes
        // with the same exit animation as onBackPressed, without the hashtag list step.
        binding.backImage.setOnClickListener { view ->

            if (selectPrivacyBinding.container.getVisibility() == View.VISIBLE) {
                setPrivacyPanelVisible(false)
            } else {
                finish()
                this@PostClipActivity.overridePendingTransition(
                    R.anim.exit_finish,
                    R.anim.enter_finish
                )
            }
        }
        binding.recyclerViewHashTags.setHasFixedSize(true)
        binding.recyclerViewHashTags.setLayoutManager(LinearLayoutManager(this))

        // Sets the cursor drawable through reflection on TextView's private mCursorDrawableRes
        // field. Where that field cannot be found or set, the exception is printed and the default
        // cursor stays.
        try {
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f[binding.descriptionEdit] = R.drawable.grey_cursor // use the grey cursor drawable
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Hides the keyboard first, then shows the privacy panel in place of the post layout.
        binding.postTypeLayout.setOnClickListener { view ->
            hideKeyboard(binding.postTypeLayout)
            setPrivacyPanelVisible(true)
        }


        // call true to see cursor on field
        binding.descriptionEdit.setCursorVisible(true)
        // Long-click is declined by the listener and then disabled outright on the description
        // field.
        binding.descriptionEdit.setOnLongClickListener { false }
        binding.descriptionEdit.setLongClickable(false)



        // Returns false for every key, so each key event goes on to the field's default handling.
        binding.descriptionEdit.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {

                return false

            }
        })


        // Drives hashtag detection. Each setText inside this watcher re-enters it before
        // returning, which is why the flags above guard the cursor moves and the searches.
        binding.descriptionEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Any edit hides the suggestion list and shows the selection bar again.
                binding.recyclerViewHashTags.setVisibility(View.GONE)
                binding.layoutSelection.setVisibility(View.VISIBLE)

                //Move cursor to pre selection position
                if (needtoChnageCursorAfterTextRepl) {
                    // For example, with lastCursor 6 the button's "#" sits at index 6, so the
                    // cursor goes to 7, just after it.
                    binding.descriptionEdit.setSelection(lastCursor + 1)
                    needtoChnageCursorAfterTextRepl = false
                }
                // Emptying the field clears hashTagInserted, so no search runs until a new "#" is
                // typed.
                if (s.length == 0) hashTagInserted = false
                // cursorPos is refreshed here on every edit, and onHashTagClick later splits the
                // text at it.
                cursorPos = binding.descriptionEdit.getSelectionEnd()
                textChangeFromAutoComplete = true

                // When the "#" was typed mid-text, keeping queryActive set lets later edits keep
                // searching.
                if (hashMode) {
                    queryActive = true
                }
                if (cursorPos > 0) {
                    val c = binding.descriptionEdit.getText().toString()
                        .get(cursorPos - 1)

                    if (c.equals(' ')) {
                    }
                }
                // A "#" directly before the cursor starts a new tag. The cursor index, one past
                // the "#", becomes hashStart, and later edits read the tag's word from there.
                if (cursorPos > 0) {
                    val charBeforeCursor = binding.descriptionEdit.getText().toString().get(cursorPos - 1)
                        .toString()
                    if (charBeforeCursor.equals("#")) {
                        hashTagAllowed = false
                        queryActive = true
                        textChangeFromAutoComplete = false
                        hashStart = cursorPos
                        hashTagInserted = true

                        // For a "#" typed inside existing text, the text is rebuilt from the parts
                        // on each side of the cursor and set again. The cursor then returns to
                        // just after the "#", and hashMode records the mid-text case for
                        // onHashTagClick.
                        if (cursorPos != binding.descriptionEdit.getText().toString().length) {
                            val StrPrefix =
                                binding.descriptionEdit.getText().toString().substring(0, cursorPos)
                            val StrPostfix =
                                binding.descriptionEdit.getText().toString().substring(cursorPos)
                            var str = StrPrefix + StrPostfix
                            if (Character.valueOf(binding.descriptionEdit.text.toString().get(cursorPos)).equals(
                                    " "
                                )
                            ) {
                                str = "$StrPrefix $StrPostfix"
                            }
                            binding.descriptionEdit.setText(str)
                            binding.descriptionEdit.setSelection(hashStart)
                            hashMode = true
                        } else {
                            // For a "#" at the end, a space is put before it when lastCursor,
                            // which only the hashtag button sets, is above 0. For example,
                            // "#Vogue#" with the cursor at 7 becomes "#Vogue #" with the cursor at
                            // 8.
                            if (cursorPos > 0 && lastCursor > 0) {
                                if (binding.descriptionEdit.text.toString().length > 0) {
                                    val textTillCursor =
                                        binding.descriptionEdit.text.toString()
                                            .substring(0, cursorPos - 1)
                                    // Insert a space before the hashtag
                                    binding.descriptionEdit.setText("$textTillCursor #")
                                    val setCursorAt = textTillCursor.length + 2
                                    binding.descriptionEdit.setSelection(setCursorAt)
                                }
                            }
                            // hashMode false tells onHashTagClick the tag sits at the end of the
                            // text.
                            hashMode = false
                        }
                    } else {
                        // Any other character before the cursor re-enables the hashtag button.
                        hashTagAllowed = true
                    }

                    // The query is the first whitespace-delimited word after hashStart. Starting
                    // from an empty field, typing "#" then "ab" gives hashStart 1, the text "ab"
                    // from index 1 on, and the query "ab". An empty first word, such as a space
                    // right after the "#", starts nothing.
                    if (textChangeFromAutoComplete && queryActive) {
                        if (binding.descriptionEdit.getText().toString().length > hashStart) {
                            val toSubstring =
                                binding.descriptionEdit.getText().toString().substring(hashStart)
                            val moreHash = toSubstring.split("\\s+")
                            if (trimTextNeeded) {
                                toSubstring.trim()
                            }
                            val actWord =
                                toSubstring.split("\\s".toRegex()).toTypedArray()
                            val firstActWord = actWord[0]
                            if (!firstActWord.equals("")) {
                                // hastagLength records the typed word's length, for example 2 for
                                // "ab". onHashTagClick cuts that many characters before inserting
                                // the chosen tag.
                                hastagLength = firstActWord.length
                                if (searchCall != null) {
                                    searchCall!!.cancel()
                                }
                                // A search runs only while hashTagInserted is set and the text is
                                // not empty. The earlier cancel happens either way.
                                if (!hashTagInserted) {
                                } else {
                                    if (queryActive) {
                                        if (binding.descriptionEdit.getText().toString().length > 0) {
                                            searchHashTags(
                                                (toSubstring.split("\\s".toRegex())
                                                    .toTypedArray())[0]
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })

        // While the field is focusable, the parent is asked not to intercept touches, so it does
        // not take over drags inside the field. An ACTION_SCROLL event hands interception back.
        // Every event still goes to the view's own onTouchEvent.
        binding.descriptionEdit.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (binding.descriptionEdit.isFocusable()) {
                    v?.getParent()?.requestDisallowInterceptTouchEvent(true)

                    if (event != null && event.action == MotionEvent.ACTION_SCROLL) {
                        v?.getParent()?.requestDisallowInterceptTouchEvent(false)
                    }
                }

                return v?.onTouchEvent(event) ?: true
            }
        })
        // Inserts "#" at the cursor. It records lastCursor and cursorPos before setText, because
        // setText re-enters the text watcher, which moves the cursor to lastCursor + 1 and reacts
        // to the new "#".
        binding.btnhashTag.setOnClickListener {

            // While a "#" is just before the cursor, presses are ignored unless the selection
            // start or end is 0, so the button does not stack a second "#" on the first.
            if (!hashTagAllowed) {
                if (binding.descriptionEdit.getSelectionStart() != 0 &&
                    binding.descriptionEdit.getSelectionEnd() != 0
                ) {
                    return@setOnClickListener
                }
            }
            val eventAttributes = HashMap<String, String>()
            eventAttributes["OS"] = "Android"
            eventAttributes["Action"] = "PostP - Add HashTag"
            eventAttributes["Page"] = "Post Page"
            // Click analytics for the hashtag button, recorded only when the press is not ignored.
            AppUtils.trackAppClickEvent(this, eventAttributes)
            needtoChnageCursorAfterTextRepl = true
            trimTextNeeded = true
            lastCursor = binding.descriptionEdit.getSelectionEnd()
            cursorPos = binding.descriptionEdit.getSelectionEnd()
            val StrPrefix = binding.descriptionEdit.getText().toString().substring(0, cursorPos)
            val StrPostfix = binding.descriptionEdit.getText().toString().substring(cursorPos)
            val str = "$StrPrefix#$StrPostfix"
            binding.descriptionEdit.setText(str)
            val words = StrPostfix.split(" ").toTypedArray()
            val searchTerm = words[0]
        }
        // Int.MIN_VALUE for both sides is Glide's original-size value, so the preview loads at the
        // image's full resolution. DiskCacheStrategy.ALL caches every form of it on disk.
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.place_holder_grey)
            .override(Int.MIN_VALUE, Int.MIN_VALUE)

        val clipImageRequest = Glide.with(this).load(clipUrl).apply(requestOptions)
        clipImageRequest.into(binding.selectedClipImage)
        // The post button runs uploadPublicClip only when the network is available. Otherwise the
        // tap only records the click event.
        binding.btnPostClip.setOnClickListener {
            val eventAttributes = HashMap<String, String>()
            eventAttributes["OS"] = "Android"
            eventAttributes["Action"] = "PostP - Post"
            eventAttributes["Page"] = "Post Page"
            AppUtils.trackAppClickEvent(this, eventAttributes)
            if (AppUtils.isNetworkAvailable(this)) {
                // Each action sets its own progress text before the shared overlay is shown.
                binding.progressText.setText(resources.getString(R.string.sharing_progress_txt))
                uploadPublicClip()
            }
        }

        // The save button runs uploadPrivateClip, under the same network check as the post button.
        binding.btnSaveToClips.setOnClickListener {
            val eventAttributes = HashMap<String, String>()
            eventAttributes["OS"] = "Android"
            eventAttributes["Action"] = "PostP - Save to Clips"
            eventAttributes["Page"] = "Post Page"
            AppUtils.trackAppClickEvent(this, eventAttributes)
            if (AppUtils.isNetworkAvailable(this)) {
                binding.progressText.setText(resources.getString(R.string.saving_progress_txt))
                uploadPrivateClip()
            }
        }
        // Default state: the post button is shown and its privacy icon highlighted. The other icon
        // gets a dim color that depends on night mode.
        binding.btnPostClip.setVisibility(View.VISIBLE)
        selectPrivacyBinding.imgPostClips.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.light_theme_colorPrimary
            )
        )
        // Night mode is read from AppCompatDelegate's default mode, not from the current
        // configuration.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            selectPrivacyBinding.imgSaveToClips.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.background_black_white_dialog
                )
            )
        } else {
            selectPrivacyBinding.imgSaveToClips.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.grey
                )
            )
        }
        isPublic = false
        // Post row: the label and image switch to the public choice and the post icon is
        // highlighted. isPublic becomes false, the post button, which runs the public upload,
        // replaces the save button, and the panel closes.
        selectPrivacyBinding.layoutPostClips.setOnClickListener {
            val eventAttributes = HashMap<String, String>()
            eventAttributes["OS"] = "Android"
            eventAttributes["Action"] = "PostP - Public"
            eventAttributes["Page"] = "Post Page"
            AppUtils.trackAppClickEvent(this, eventAttributes)
            binding.postType.setText(resources.getString(R.string.public_txt))
            binding.postTypeImage.setImageResource(R.drawable.public_image)
            selectPrivacyBinding.imgPostClips.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.light_theme_colorPrimary
                )
            )
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                selectPrivacyBinding.imgSaveToClips.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.background_black_white_dialog
                    )
                )
            } else {
                selectPrivacyBinding.imgSaveToClips.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.grey
                    )
                )
            }
            isPublic = false
            binding.btnPostClip.setVisibility(View.VISIBLE)
            binding.btnSaveToClips.setVisibility(View.GONE)
            setPrivacyPanelVisible(false)
        }
        // Save row: mirrors the post row. It sets isPublic to true and shows the save button,
        // which runs the private upload.
        selectPrivacyBinding.layoutSaveToClips.setOnClickListener {
            val eventAttributes = HashMap<String, String>()
            eventAttributes["OS"] = "Android"
            eventAttributes["Action"] = "PostP - Private"
            eventAttributes["Page"] = "Post Page"
            AppUtils.trackAppClickEvent(this, eventAttributes)
            binding.postType.setText(resources.getString(R.string.private_txt))
            binding.postTypeImage.setImageResource(R.drawable.private_image)
            selectPrivacyBinding.imgSaveToClips.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.light_theme_colorPrimary
                )
            )
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                selectPrivacyBinding.imgPostClips.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.background_black_white_dialog
                    )
                )
            } else {
                selectPrivacyBinding.imgPostClips.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.grey
                    )
                )
            }
            isPublic = true
            binding.btnPostClip.setVisibility(View.GONE)
            binding.btnSaveToClips.setVisibility(View.VISIBLE)
            setPrivacyPanelVisible(false)
        }

        // Share clears the progress text because no upload runs, then builds and shares a picture
        // of the preview image.
        binding.shareClipText.setOnClickListener {
            if (AppUtils.isNetworkAvailable(this) && imagePath != null
            ) {
                val eventAttributes = HashMap<String, String>()
                eventAttributes["OS"] = "Android"
                eventAttributes["Action"] = "PostP - Share Click"
                eventAttributes["Page"] = "Post Page"
                AppUtils.trackAppClickEvent(this, eventAttributes)
                binding.progressText.setText("")
                loadImageAndShare()
            }
        }
        // The overlay starts hidden. showProgress reveals it for uploads and sharing.
        binding.progressFrameLayout.setVisibility(View.GONE)


    }

    /**
     * Starts HashTagSearchTask for typedText on the pool executor, unless the text equals
     * lastSearch ignoring case. For example, "Ab" right after "ab" starts nothing. lastSearch is
     * only set here, so the same word typed again after a pick does not search again.
     */
    fun searchHashTags(typedText: String) {
        if (!lastSearch.equals(typedText, ignoreCase = true)) {
            lastSearch = typedText
            HashTagSearchTask(typedText, this).executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * The last term sent for a search, compared ignoring case.
     */
    private var lastSearch = ""
    /**
     * Rebuilds the text around cursorPos from the last text change. txtBeforeHash is the text
     * before the cursor minus hastagLength characters, which removes the typed word. Starting from
     * "#ab" with cursor 3 and hastagLength 2, txtBeforeHash is "#", and picking "abc" yields "#abc
     * " with the cursor at 5.
     */
    override fun onHashTagClick(hashTag: String) {
        var hashTag = hashTag
        // Clearing hashTagInserted stops the watcher from searching when the setText below
        // re-enters it.
        hashTagInserted = false
        hashTagSelected = true

        binding.recyclerViewHashTags.setVisibility(View.GONE)
        binding.layoutSelection.setVisibility(View.VISIBLE)

        // Both cuts assume cursorPos lies within the current text and hastagLength is at most
        // cursorPos, as the watcher left them.
        val StrPrefix = binding.descriptionEdit.getText().toString().substring(0, cursorPos)
        val StrPostfix = binding.descriptionEdit.getText().toString().substring(cursorPos)

        var txtBeforeHash = ""
        txtBeforeHash = if (cursorPos != 0) {
            StrPrefix.substring(0, StrPrefix.length - hastagLength)
        } else {
            ""
        }

        // For a mid-text "#", the tag goes right after the kept "#" and the following text is
        // unchanged; with nothing before it, the text becomes just "#" plus the tag. For a tag at
        // the end, a space follows the tag, and when lastCursor is above 0 an extra "#" is put in
        // front of it.
        if (hashMode) {
            if (txtBeforeHash == "") {
                hashTag = "#$hashTag"
            } else {
                hashTag = txtBeforeHash + hashTag + StrPostfix
            }
        } else {
            if (lastCursor == 0) {
                hashTag = txtBeforeHash + hashTag + " " + StrPostfix
            } else {
                hashTag = txtBeforeHash + "#" + hashTag + " " + StrPostfix
            }
        }
        // The cursor moves to the end of the whole new text.
        binding.descriptionEdit.setText(hashTag)
        binding.descriptionEdit.setSelection(hashTag.length)
    }

    /**
     * Hides the soft keyboard for the window that holds the given view, with no flags.
     */
    fun hideKeyboard(view: View) {
        val imm = view.context
            .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Back closes, in this order, the privacy panel, then the hashtag list, and only then finishes
     * with the exit animation.
     */
    override fun onBackPressed() {
        if (selectPrivacyBinding.container.getVisibility() == View.VISIBLE) {
            setPrivacyPanelVisible(false)

        } else {
            if (binding.recyclerViewHashTags.getVisibility() ==
                View.VISIBLE
            ) {
                binding.recyclerViewHashTags.setVisibility(View.GONE)
                binding.layoutSelection.setVisibility(View.VISIBLE)
            } else {
                finish()
                overridePendingTransition(R.anim.exit_finish, R.anim.enter_finish)
            }
        }
    }


    /**
     * Re-reads the user and the API key, so values stored since onCreate are used. A missing user
     * ID opens login for result 111, and a missing nickname opens GetStartedClipsActivity for
     * requestCode. The upload runs only when both are present and the network is available.
     */
    private fun uploadPublicClip() {

        userDetails = dbHelper!!.getUserDetails()
        apiKey = AppPreferences.getInstance(this@PostClipActivity).getApiKey(this@PostClipActivity)
        if (userDetails!!.getUserID() == null || userDetails!!.getUserID() == "") {
            startActivityForResult(
                Intent(this, LoginNewActivity::class.java).putExtra(
                    "fromActivity",
                    "Register"
                ), 111
            )
            overridePendingTransition(R.anim.enter, R.anim.exit)
        } else if (userDetails!!.getNickName() == null || userDetails!!.getNickName() == "") {
            startActivityForResult(
                Intent(
                    this,
                    GetStartedClipsActivity::class.java
                ), requestCode
            )
        } else {
            if (AppUtils.isNetworkAvailable(this)) {
                var notes: String?
                showProgress()
                if (itemType == "1") {
                    if (binding.descriptionEdit != null && binding.descriptionEdit.getText().toString().length >= 2) {
                        notes =
                            binding.descriptionEdit.getText().toString()
                    }
                } else {
                    if (binding.descriptionEdit != null && binding.descriptionEdit.getText().toString().length >= 2) {
                        notes =
                            binding.descriptionEdit.getText().toString()
                    }
                }
                // Background task: builds the multipart parts from the activity's fields and sends
                // them synchronously on a pool thread. Any exception there yields null.
                object : BaseAsyncTask<Void?, Void?, AddClipMark?>() {
                    var startTime: String? = ""
                    protected override fun onPreExecute() {
                        super.onPreExecute()
                        // Seconds since the epoch as text; for example, 1700000000123 ms gives
                        // "1700000000".
                        startTime =
                            (System.currentTimeMillis() / 1000).toString() + ""
                    }

                    public override fun doInBackground(vararg params: Void?): AddClipMark? {
                        var addClipMark: AddClipMark? = null
                        try {
                            // Falls back to "en" when the default locale has no language code.
                            var sendLang = Locale.getDefault().getLanguage()
                            if (sendLang == null || sendLang.equals("", ignoreCase = true)) {
                                sendLang = "en"
                            }
                            val d = File(imagePath)
                            val fileUri = Uri.fromFile(d)
                            val file: File = File(fileUri.getPath())

                            val requestFile: RequestBody = file
                                .asRequestBody("image/*".toMediaTypeOrNull())

                            // MultipartBody.Part is used to send also the actual file name
                            val body = MultipartBody.Part.createFormData("image", file.getName(), requestFile)

                            // add another part within the multipart request
                            val uuIDBody = userDetails!!.getUuID().toRequestBody("text/plain".toMediaTypeOrNull())

                            //MAGAOID
                            val magazoIDBody = magazineId.toRequestBody("text/plain".toMediaTypeOrNull())

                            //ISSUE ID
                            val issueIDBody = issueId.toRequestBody("text/plain".toMediaTypeOrNull())
                            val titleBody = title.toRequestBody("text/plain".toMediaTypeOrNull())
                            val pageNoBody = pageNo.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                            val deviceTypeBody = "android".toRequestBody("text/plain".toMediaTypeOrNull())
                            // The device ID part is Settings.Secure.ANDROID_ID, sent as plain
                            // text.
                            val deviceIdBody = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).toRequestBody("text/plain".toMediaTypeOrNull())
                            val typeBody = "public".toRequestBody("text/plain".toMediaTypeOrNull())
                            val languageBody = sendLang!!.toRequestBody("text/plain".toMediaTypeOrNull())
                            // In this path the title part carries title, while the private upload
                            // puts its built notes in that slot.
                            val descriptionBody =
                                binding.descriptionEdit.getText().toString().toRequestBody("text/plain".toMediaTypeOrNull())
                            val apiService: ApiServicesKotlin =
                                ApiClient2().getApiService()

                            val call: Call<AddClipMark>?
                            if (binding.descriptionEdit.getText().toString().length == 0) {
                                call =
                                    apiService.addClipMarkWithoutDescription(apiKey, uuIDBody, magazoIDBody, issueIDBody, pageNoBody, deviceTypeBody, titleBody, deviceIdBody, body, typeBody, languageBody)
                            } else {
                                call =
                                    apiService.addClipMark(apiKey, uuIDBody, magazoIDBody, issueIDBody, pageNoBody, deviceTypeBody, titleBody, deviceIdBody, body, typeBody, descriptionBody, languageBody)
                            }
                            // execute() blocks this background thread until the response arrives.
                            // Retrofit's body() is null for a non-success HTTP code, which reaches
                            // onPostExecute as null.
                            val response = call!!.execute()
                            addClipMark = response.body()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return addClipMark
                    }

                    override fun onPostExecute(addClipMark: AddClipMark?) {
                        super.onPostExecute(addClipMark)
                        // Success needs the activity not to be finishing and the status to be
                        // exactly "Success". The result reuses the activity's launching intent, so
                        // its original extras go back along with clip_id, isPublic true and the
                        // server message.
                        if (!isFinishing && addClipMark != null && addClipMark.getStatus() == "Success") {
                            AppPreferences.getInstance(
                                this@PostClipActivity
                            ).setClipPosted(true)
                            hideProgressFromTask()
                            val mResultIntent = intent
                            mResultIntent.putExtra(
                                "clip_id",
                                addClipMark.getClip_id()
                            )
                            mResultIntent.putExtra("isPublic", true)
                            mResultIntent.putExtra(
                                "message",
                                addClipMark.getMessage()
                            )
                            setResult(RESULT_OK, mResultIntent)
                            finish()
                            overridePendingTransition(
                                R.anim.exit_finish,
                                R.anim.enter_finish
                            )
                        } else {
                            // A failure response sends back its failure reason with
                            // RESULT_CANCELED and closes the screen. With no response at all, the
                            // screen stays open and only the overlay is hidden.
                            if (addClipMark != null) { //show error message as response
                                val mResultIntent = intent
                                mResultIntent.putExtra(
                                    "message",
                                    addClipMark.getFailure_Reason()
                                )
                                setResult(RESULT_CANCELED, mResultIntent)
                                finish()
                                overridePendingTransition(
                                    R.anim.exit_finish,
                                    R.anim.enter_finish
                                )
                            }
                            hideProgressFromTask()
                        }
                    }
                }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
            }
        }
    }


    /**
     * Uses the same login, nickname and network gates and the same request as uploadPublicClip. It
     * differs in sending type "private", putting the built notes in the title part, storing the
     * clip locally, and closing even when no response arrives.
     */
    private fun uploadPrivateClip() {
        userDetails = dbHelper!!.getUserDetails()
        Log.i("@@@@@ start time", System.currentTimeMillis().toString() + "")
        apiKey = AppPreferences.getInstance(this@PostClipActivity).getApiKey(this@PostClipActivity)
        if (userDetails!!.getUserID() == null || userDetails!!.getUserID() == "") {
            startActivityForResult(
                Intent(this, LoginNewActivity::class.java).putExtra(
                    "fromActivity",
                    "Register"
                ), 111
            )

        } else if (userDetails!!.getNickName() == null || userDetails!!.getNickName() == "") {
            startActivityForResult(
                Intent(
                    this,
                    GetStartedClipsActivity::class.java
                ), requestCode
            )
        } else {
            if (AppUtils.isNetworkAvailable(this)) {
                val notes: String
                showProgress()
                // With itemType "1", magazineName "Mag", pdfTitle "Issue 5" and description
                // "Nice", notes become "Mag Issue 5 : Nice". A description under two characters
                // gives "Mag Issue 5". Other item types use author in place of pdfTitle.
                if (itemType == "1") {
                    if (binding.descriptionEdit.getText().toString().length >= 2) {
                        notes = magazineName + " " + pdfTitle + " : " + binding.descriptionEdit.getText()
                    } else {
                        notes = "$magazineName $pdfTitle"
                    }
                } else {
                    if (binding.descriptionEdit.getText().toString().length >= 2) {
                        notes = magazineName + " " + author + " : " + binding.descriptionEdit.getText()
                    } else {
                        notes = "$magazineName $author"
                    }
                }
                object : BaseAsyncTask<Void?, Void?, AddClipMark?>() {
                    var startTime: String? = ""
                    protected override fun onPreExecute() {
                        super.onPreExecute()
                        startTime =
                            (System.currentTimeMillis() / 1000).toString() + ""
                        // Timing logs mark the task's start, end and the whole method's span.
                        Log.i(
                            "@@@@@ preexecute",
                            System.currentTimeMillis().toString() + ""
                        )
                    }

                    public override fun doInBackground(vararg params: Void?): AddClipMark? {
                        var addClipMark: AddClipMark? = null
                        try {
                            var sendLang = Locale.getDefault().getLanguage()
                            if (sendLang == null || sendLang.equals("", ignoreCase = true)) {
                                sendLang = "en"
                            }
                            val d = File(imagePath)
                            val fileUri = Uri.fromFile(d)
                            val file: File = File(fileUri.getPath())

                            val requestFile: RequestBody = file
                                .asRequestBody("image/*".toMediaTypeOrNull())

                            // MultipartBody.Part is used to send also the actual file name
                            val body = MultipartBody.Part.createFormData("image", file.getName(), requestFile)

                            // add another part within the multipart request
                            val uuIDBody = userDetails!!.getUuID().toRequestBody("text/plain".toMediaTypeOrNull())

                            //MAGAOID
                            val magazoIDBody = magazineId.toRequestBody("text/plain".toMediaTypeOrNull())

                            //ISSUE ID
                            val issueIDBody = issueId.toRequestBody("text/plain".toMediaTypeOrNull())
                            val titleBody = notes.toRequestBody("text/plain".toMediaTypeOrNull())
                            val pageNoBody = pageNo.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                            val deviceTypeBody = "android".toRequestBody("text/plain".toMediaTypeOrNull())
                            val deviceIdBody = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).toRequestBody("text/plain".toMediaTypeOrNull())
                            val typeBody = "private".toRequestBody("text/plain".toMediaTypeOrNull())
                            val languageBody = sendLang!!.toRequestBody("text/plain".toMediaTypeOrNull())
                            val descriptionBody =
                                binding.descriptionEdit.getText().toString().toRequestBody("text/plain".toMediaTypeOrNull())
                            val apiService: ApiServicesKotlin =
                                ApiClient2().getApiService()

                            val call: Call<AddClipMark>?
                            if (binding.descriptionEdit.getText().toString().length == 0) {
                                call =
                                    apiService.addClipMarkWithoutDescription(apiKey, uuIDBody, magazoIDBody, issueIDBody, pageNoBody, deviceTypeBody, titleBody, deviceIdBody, body, typeBody, languageBody)
                            } else {
                                call =
                                    apiService.addClipMark(apiKey, uuIDBody, magazoIDBody, issueIDBody, pageNoBody, deviceTypeBody, titleBody, deviceIdBody, body, typeBody, descriptionBody, languageBody)
                            }
                            val response = call!!.execute()

                            addClipMark = response.body()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return addClipMark
                    }

                    override fun onPostExecute(addClipMark: AddClipMark?) {
                        super.onPostExecute(addClipMark)
                        Log.i(
                            "@@@@@ postexecute",
                            System.currentTimeMillis().toString() + ""
                        )
                        // On success one Clippings row is saved locally. It has status "1", the
                        // task's start time in seconds, the notes, the page, the user's UUID and
                        // the server's clip id. The result then goes back with isPublic false and
                        // the server message.
                        if (!isFinishing && addClipMark != null && addClipMark.getStatus() == "Success") {
                            //saving data in local clips database
                            val clipping: Clippings
                            val clipsList = ArrayList<Clippings>()
                            clipping = Clippings()
                            clipping.setAd(startTime!!)
                            clipping.setMid(magazineId) //magazineId
                            clipping.setNotes(notes) //clip description
                            clipping.setPage(pageNo.toString() + "") //page num
                            clipping.setStatus("1") // 1-> for private clip
                            clipping.setUid(userDetails!!.getUuID())
                            clipping.setCid(addClipMark.getClip_id())
                            clipping.setIid(issueId)
                            clipsList.add(clipping)
                            dbHelper!!.saveClippings(false, clipsList)
                            hideProgressFromTask()
                            val mResultIntent = intent
                            mResultIntent.putExtra("isPublic", false)
                            mResultIntent.putExtra(
                                "message",
                                addClipMark.getMessage()
                            )
                            setResult(RESULT_OK, mResultIntent)
                            finish()
                            overridePendingTransition(
                                R.anim.exit_finish,
                                R.anim.enter_finish
                            )
                        } else {
                            // A failure response sends back the server's failure reason with
                            // RESULT_CANCELED and closes.
                            if (addClipMark != null) { //show error message as response
                                val mResultIntent = intent
                                mResultIntent.putExtra(
                                    "message",
                                    addClipMark.getFailure_Reason()
                                )
                                setResult(RESULT_CANCELED, mResultIntent)
                                finish()
                                overridePendingTransition(
                                    R.anim.exit_finish,
                                    R.anim.enter_finish
                                )
                            } else {
                                // With no response, a fixed retry message goes back with
                                // RESULT_CANCELED and the screen closes.
                                val mResultIntent = intent
                                mResultIntent.putExtra(
                                    "message",
                                    "There was a problem uploading your clip due to a server error or slow internet connection. Please try again."
                                )
                                setResult(RESULT_CANCELED, mResultIntent)
                                finish()
                                overridePendingTransition(
                                    R.anim.exit_finish,
                                    R.anim.enter_finish
                                )
                            }
                            hideProgressFromTask()
                        }
                        Log.i("@@@@@ end time", System.currentTimeMillis().toString() + "")
                    }
                }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
            }
        }
    }


    /**
     * Swaps the privacy panel with the post layout, the selection bar and the share text, and sets
     * the toolbar title. Hiding the panel always shows the selection bar again.
     */
    private fun setPrivacyPanelVisible(shown: Boolean) {
        if (shown) {
            selectPrivacyBinding.container.setVisibility(View.VISIBLE)
            binding.postLayout.setVisibility(View.GONE)
            binding.layoutSelection.setVisibility(View.GONE)
            binding.shareClipText.setVisibility(View.GONE)
            binding.toolbarTitle.setText("Select Privacy")
        } else {
            selectPrivacyBinding.container.setVisibility(View.GONE)
            binding.postLayout.setVisibility(View.VISIBLE)
            binding.shareClipText.setVisibility(View.VISIBLE)
            binding.layoutSelection.setVisibility(View.VISIBLE)
            binding.toolbarTitle.setText(resources.getString(R.string.post))
        }
    }


    /**
     * Both progress helpers skip the change once the activity is finishing.
     */
    private fun showProgress() {
        if (!isFinishing) {
            binding.progressFrameLayout.setVisibility(View.VISIBLE)
        }
    }

    private fun hideProgress() {
        if (!isFinishing) {
            binding.progressFrameLayout.setVisibility(View.GONE)
        }
    }



    /**
     * Called from background-task callbacks; it only forwards to hideProgress.
     */
    private fun hideProgressFromTask() {
        hideProgress()
    }


    /**
     * Needs a non-null bitmap. loadImageAndShare only calls it with one.
     */
    private fun shareBitmapFromTask(result: Bitmap?) {
        buildAndShareImage(result!!)
    }


    /**
     * Shows the overlay, reads the preview's bitmap on the pool executor, then hands it to
     * buildAndShareImage on the main thread.
     */
    private fun loadImageAndShare() {
        showProgress()
        // Only a BitmapDrawable is shared. Any other drawable, such as the placeholder, is passed
        // as null, so no bitmap results and the progress is hidden.
        val drawable: Drawable = binding.selectedClipImage.getDrawable()
        try {
            object : AsyncTask<BitmapDrawable?, Void?, Bitmap?>() {
                override fun onPreExecute() {
                    super.onPreExecute()
                }

                override fun doInBackground(vararg params: BitmapDrawable?): Bitmap? {
                    var result: Bitmap? = null
                    try {
                        result = params[0]?.getBitmap()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return result
                }

                override fun onPostExecute(bitmap: Bitmap?) {
                    super.onPostExecute(bitmap)
                    // A null bitmap, whether from a non-bitmap drawable or a failed read, only
                    // hides the overlay.
                    if (bitmap != null) shareBitmapFromTask(bitmap) else hideProgressFromTask()
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, drawable as? BitmapDrawable)
        } catch (e: java.io.IOException) {
            println(e)
        }
    }


    /**
     * Draws an off-screen layout into a bitmap: the clip image on top, a row with a 35 by 35 logo
     * and brand label, then two lines of small text, the first naming the magazine. It saves the
     * bitmap as a JPEG, hides the overlay and opens the system chooser. Any exception is printed
     * and the overlay hidden.
     */
    private fun buildAndShareImage(image: Bitmap) {
        try {
            val outerLayout = LinearLayout(this)
            val olLayoutparams = LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT
            )
            olLayoutparams.setMargins(10, 10, 10, 10)
            outerLayout.setLayoutParams(olLayoutparams)
            outerLayout.setOrientation(LinearLayout.VERTICAL)

            outerLayout.setBackgroundColor(resources.getColor(R.color.clip_share_bg_color))

            /**********Image*******************/
            val imageView = ImageView(this)
            val lLayoutparams = LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT
            )
            lLayoutparams.setMargins(10, 10, 10, 10)
            imageView.setLayoutParams(lLayoutparams)

            /*****Brand info************/
            val magInfoLayout = LinearLayout(this)
            val magInfoLayoutparams = LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            )
            magInfoLayoutparams.setMargins(20, 10, 20, 0)
            magInfoLayout.setLayoutParams(magInfoLayoutparams)
            magInfoLayout.setOrientation(LinearLayout.HORIZONTAL)

            /***MagLOGO**/
            val logoImage = ImageView(this)
            val miLayoutparams = LinearLayout.LayoutParams(35, 35)
            miLayoutparams.setMargins(0, 0, 10, 10)
            logoImage.setLayoutParams(miLayoutparams)

            /***MagLOGO TEXT**/
            val logoText =
                EvrorexTextViewMontserrat(this)
            logoText.setTextSize(10f)
            logoText.setSingleLine(true)
            logoText.text = "READORA"
            logoText.setTextColor(resources.getColor(R.color.app_name_color))
            logoImage.setImageResource(R.drawable.mag_logo_high_res)
            magInfoLayout.addView(logoImage)
            magInfoLayout.addView(logoText)


            /***Mag info Text**/
            val magInfoTextLayout = LinearLayout(this)
            val magInfoTextLayoutparams = LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            )
            magInfoTextLayoutparams.setMargins(20, 0, 20, 10)
            magInfoTextLayout.setLayoutParams(magInfoTextLayoutparams)
            magInfoTextLayout.setOrientation(LinearLayout.VERTICAL)
            val magazeText =
                EvrorexTextViewHindRegular(this)
            val magInfoText =
                EvrorexTextViewHindRegular(this)
            magazeText.setTextSize(7f)
            magInfoText.setTextSize(7f)
            magazeText.setSingleLine(true)
            magInfoText.setSingleLine(true)
            // Html.fromHtml turns the font tag into a colored span around magazineName.
            var htmlText = "Clipped from - <font color='#169bd5'>$magazineName</font>"
            magazeText.text = Html.fromHtml(htmlText)
            htmlText = "Read it digitally on the Readora app"
            magInfoText.text = Html.fromHtml(htmlText)
            magazeText.setTextColor(resources.getColor(R.color.black))
            magInfoText.setTextColor(resources.getColor(R.color.black))
            imageView.setImageBitmap(image)

            magInfoTextLayout.addView(magazeText)
            magInfoTextLayout.addView(magInfoText)
            outerLayout.addView(imageView)
            outerLayout.addView(magInfoLayout)
            outerLayout.addView(magInfoTextLayout)
            // UNSPECIFIED specs let the tree take the size its content asks for. layout then
            // places it at 0,0 with that size, which must happen before drawing. A zero measured
            // size makes createBitmap throw, and the catch below handles that by hiding the
            // overlay.
            outerLayout.measure(
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            outerLayout.layout(
                0,
                0,
                outerLayout.measuredWidth,
                outerLayout.measuredHeight
            )
            // The bitmap matches the measured size, so the whole laid-out tree fits on the canvas.
            val newBitmap = Bitmap.createBitmap(
                outerLayout.measuredWidth,
                outerLayout.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            val bigcanvas = Canvas(newBitmap)
            outerLayout.layout(
                outerLayout.left,
                outerLayout.top,
                outerLayout.right,
                outerLayout.bottom
            )
            outerLayout.draw(bigcanvas)
            val bmpUri: Uri? = saveBitmapToUri(newBitmap)
            hideProgress()
            val shareIntent: Intent = Intent(Intent.ACTION_SEND)
            // The type image/jpeg matches the JPEG that saveBitmapToUri writes, and the content
            // URI goes in EXTRA_STREAM.
            shareIntent.setType("image/jpeg")
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri)
            startActivity(Intent.createChooser(shareIntent, "Share Post"))
        } catch (ex: Exception) {
            ex.printStackTrace()
            hideProgress()
        }
    }


    /**
     * Writes to "<external storage>/.Readora/<millis>.jpg" at JPEG quality 100, creating the folder
     * first if it is missing. A failed write is only logged, yet a URI to the absent file is still
     * returned.
     */
    private fun saveBitmapToUri(bitmap: Bitmap): Uri {
        val extStore =
            Environment.getExternalStorageDirectory().absolutePath + "/.Readora"
        File(extStore).mkdirs()
        val file = File(
            extStore,
            System.currentTimeMillis().toString() + ".jpg"
        )
        try {
            val outStream: OutputStream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
            outStream.flush()
            outStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // FileProvider.getUriForFile needs a provider declared with authority packageName +
        // ".provider" whose paths cover this folder. Otherwise it throws IllegalArgumentException,
        // which buildAndShareImage catches.
        return FileProvider.getUriForFile(
            this,
            getPackageName() + ".provider", file.getAbsoluteFile()
        )
    }

    /** Accessors HashTagSearchTask uses to hold its request on the activity and update its views. */
    companion object {
        /**
         * Stores the request so the text watcher can cancel it before the next search.
         */
        fun setSearchCall(activity: PostClipActivity, call: Call<*>?) {
            activity.searchCall = call
        }

        /**
         * The cast is unchecked, so a stored call of another type is not detected here.
         */
        @Suppress("UNCHECKED_CAST")
        fun getSearchCall(activity: PostClipActivity): Call<ArrayList<String>>? =
            activity.searchCall as Call<ArrayList<String>>?

        fun getBinding(activity: PostClipActivity): PostClipBinding = activity.binding

        /**
         * Lets the search task change whether the hashtag button accepts presses.
         */
        fun setHashTagAllowed(activity: PostClipActivity, allowed: Boolean) {
            activity.hashTagAllowed = allowed
        }
    }
}
