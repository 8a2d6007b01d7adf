/*
 * Shows a list of reader clips as cards, each with an image sized to fit its column, the poster's
 * avatar and name, a relative post time and a like control. Binding happens in bindClipView. It
 * reads clipsList and the adapter state fields, and wires click handlers that open the clip
 * reader, open a poster's profile, toggle likes or remove clips. Likes are applied to the clip
 * model at once and sent to the server on a background AsyncTask. If the server does not confirm,
 * the task reverts the change and redraws the list. The host must call setPaginationInfo and
 * setSelectionMode to supply the paging extras and the remove mode that the click handlers read.
 */
package com.evrorex.edzter.trendingclips

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import api.ApiClient2
import app.databinding.FeedsItemListBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.evrorex.edzter.R
import com.evrorex.edzter.common.models.Like
import com.evrorex.edzter.common.models.ReaderClips
import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.utils.AppPreferences
import com.evrorex.edzter.utils.AppUtils
import com.evrorex.edzter.utils.BaseAsyncTask
import com.evrorex.edzter.views.EvrorexTextViewHindRegular

import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale

/**
 * context must be an Activity, because the click paths cast it to start activities. clipsList is
 * the same list instance handed to ClipListener.removeClipAt. selectedCategory is compared against
 * ClipFeedFragment.CATEGORIES and the literal "MY POSTS" to choose layout and analytics.
 */
class ProfileClipsAdapter(
    private var userDetails: UserDetails?,
    private var clipsList: ArrayList<ReaderClips>,
    private val context: Context,
    private val isConnectPage: Boolean,
    private var selectedCategory: String,
    private var iProfileClipAdapter: ClipListener
) : RecyclerView.Adapter<ProfileClipsAdapter.ProfileClipsHolder>() {

    private var typeface: Typeface? = null
    /**
     * currentPage, totalPages and hitsPerPage are set only through setPaginationInfo. totalPages
     * and hitsPerPage are copied into the reader intent.
     */
    private var currentPage = 0
    private var totalPages = 0
    /**
     * When true, every bound card shows its delete button, and a card tap removes the clip instead
     * of opening it.
     */
    private var selectionMode = false
    private var hitsPerPage = 0

    /**
     * Both Glide option sets are built in onCreateViewHolder and dereferenced with !! in
     * bindClipView. That is sound because RecyclerView creates a holder before it binds one.
     */
    private var clipRequestOptions: com.bumptech.glide.request.RequestOptions? = null
    private var profileRequestOptions: com.bumptech.glide.request.RequestOptions? = null
    /**
     * displayMetrics and screenType are also filled in onCreateViewHolder and feed
     * scaleImageHeight.
     */
    private var displayMetrics: DisplayMetrics? = null
    private var nickname = ""
    private var screenType = ""
    private val eventParams: HashMap<String, Any?> = HashMap()

    /**
     * Callback to the hosting screen for the My Posts remove flow.
     */
    interface ClipListener {
        // Called with the holder's current adapter position, the clip id and the adapter's live
        // list. The receiver can therefore edit the same list the adapter draws from.
        fun removeClipAt(pos: Int, cid: String, cList: ArrayList<ReaderClips>)
        // Fired on a long press that turns on selection mode, before the adapter redraws.
        fun onSelectionStarted()
    }

    /**
     * Caches the views of one FeedsItemListBinding row so binding does not look them up again.
     */
    class ProfileClipsHolder(view: FeedsItemListBinding) : RecyclerView.ViewHolder(view.root) {
        var clipImage: ImageView = view.img
        val cardView: CardView = view.cardView
        val profilePic: ImageView = view.profilePic
        val profileName: EvrorexTextViewHindRegular = view.profileName
        val contentLayout: LinearLayout = view.contentLayout
        val deleteButton: ImageView = view.deleteClip
        val likeLayout: LinearLayout = view.likeLayout
        val likeIcon: ImageView = view.likesSymbol
        val likeCount: EvrorexTextViewHindRegular = view.likesCount
    }

    /**
     * Optimistic like. The model is flagged and its count raised before the request, so the heart
     * updates at once. LikeClipTask undoes both if the server does not confirm.
     */
    private fun likeClip(cid: String, position: Int, holder: ProfileClipsHolder) {
        val authToken = AppPreferences.getInstance(context).getAuthToken(context)
        val clip = clipsList[position]
        clip.isFavourited = true
        // total_likes is a numeric string and must be non-null and parseable. For example, "12"
        // becomes "13".
        clip.total_likes = (clip.total_likes!!.toInt() + 1).toString()
        notifyDataSetChanged()

        // Create and execute AsyncTask
        LikeClipTask(
            WeakReference(context),
            WeakReference(holder),
            cid,
            authToken!!,
            clip
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * An inner class, so onPostExecute can call the adapter's notifyDataSetChanged. It holds the
     * same ReaderClips object that likeClip changed, so reverting it edits the list entry
     * directly.
     */
    inner class LikeClipTask(
        private val context: WeakReference<Context>,
        private val holder: WeakReference<ProfileClipsHolder>,
        private val cid: String,
        private val token: String,
        private var current: ReaderClips
    ) : BaseAsyncTask<Void, Void, Like?>() {

        /**
         * Runs off the main thread and makes a blocking call. Any exception, such as a network
         * failure, becomes a null result that onPostExecute treats as a failed like.
         */
        override fun doInBackground(vararg params: Void?): Like? {
            return try {
                val apiClient = ApiClient2()
                val client = apiClient.getApiService()
                val response = client.doLike(token, cid).execute()
                response.body()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Runs on the main thread. Only a non-null body whose status is exactly "Success" or
         * "success" counts as confirmed.
         */
        override fun onPostExecute(like: Like?) {
            super.onPostExecute(like)

            if (like != null) {
                // On confirmation the like is reported to analytics with the clip's metadata. The
                // optimistic count stays.
                if (like.status != null && (like.status.equals("Success") || like.status.equals("success"))) {
                    val params = HashMap<String, Any?>().apply {
                        put("Clip Page No", current.page)
                        put("Clip ID", current.cid)
                        put("Profile Name", current.nickname)
                        put("Magazine ID", current.mid)
                        put("Magazine Name", current.magName)
                        put("Is Gold", current.isGold)
                        put("Issue ID", current.iid)
                        put("OS", "Android")
                        put("Magazine Language", current.lang)
                        put("Category", current.cat)
                        put("Age Rating", current.AgeRat)
                        put("Magazine Origin", current.Con)
                        put("Post", "Public")
                    }
                    AppUtils.trackClipsLiked(context.get(), params)
                } else {
                    // A response that is not a success undoes the optimistic +1 and shows the
                    // already-liked message. For example, "13" goes back to "12".
                    current.isFavourited = false
                    current.total_likes = (current.total_likes!!.toInt() - 1).toString()
                    Toast.makeText(context.get(), context.get()?.resources?.getString(R.string.alredy_liked), Toast.LENGTH_SHORT).show()
                }
            } else {
                // With no response at all, the like is reverted without a message.
                current.isFavourited = false
                current.total_likes = (current.total_likes!!.toInt() - 1).toString()
            }

            // Redraws in every branch, so the heart and count match the model whether the like was
            // kept or undone.
            notifyDataSetChanged()
        }
    }

    /**
     * Mirror of likeClip. The clip is unflagged and its count lowered before UnlikeClipTask runs,
     * and the task restores both on failure.
     */
    private fun unlikeClip(cid: String, position: Int, holder: ProfileClipsHolder) {
        val authToken = AppPreferences.getInstance(context).getAuthToken(context)
        val clip = clipsList[position]
        clip.isFavourited = false
        clip.total_likes = (clip.total_likes!!.toInt() - 1).toString()
        notifyDataSetChanged()

        // Create and execute AsyncTask
        UnlikeClipTask(
            WeakReference(context),
            WeakReference(holder),
            cid,
            authToken!!,
            clip
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Same flow as LikeClipTask, but it calls doUnLike and, when the server does not confirm,
     * undoes the -1 without any message.
     */
    inner class UnlikeClipTask(
        private val context: WeakReference<Context>,
        private val holder: WeakReference<ProfileClipsHolder>,
        private val cid: String,
        private val token: String,
        private var current: ReaderClips
    ) : BaseAsyncTask<Void, Void, Like?>() {

        override fun doInBackground(vararg params: Void?): Like? {
            return try {
                val apiClient = ApiClient2()
                val client = apiClient.getApiService()
                val response = client.doUnLike(token, cid).execute()
                response.body()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }


        override fun onPostExecute(like: Like?) {
            super.onPostExecute(like)

            if (like != null) {
                if (like.status != null && (like.status.equals("Success") || like.status.equals("success"))) {
                    val params = HashMap<String, Any?>().apply {
                        put("Clip Page No", current.page)
                        put("Clip ID", current.cid)
                        put("Profile Name", current.nickname)
                        put("Magazine ID", current.mid)
                        put("Magazine Name", current.magName)
                        put("Is Gold", current.isGold)
                        put("Issue ID", current.iid)
                        put("OS", "Android")
                        put("Magazine Language", current.lang)
                        put("Category", current.cat)
                        put("Age Rating", current.AgeRat)
                        put("Magazine Origin", current.Con)
                        put("Post", "Public")
                    }
                    AppUtils.trackClipsUnliked(context.get(), params)
                } else {
                    // A response that is not a success puts the like back. For example, an
                    // optimistic "12" returns to "13".
                    current.isFavourited = true
                    current.total_likes = (current.total_likes!!.toInt() + 1).toString()
                }
            } else {
                // A null result from a failed request also restores the like and the count.
                current.isFavourited = true
                current.total_likes = (current.total_likes!!.toInt() + 1).toString()
            }

            notifyDataSetChanged()
        }
    }

    /**
     * Gives the display height for an image scaled to one column's width. For example, on a 1080
     * px wide, 480 dpi screen: 1080 - dpToPx(35) = 1080 - 105 = 975. With screenType "1" that is
     * divided by 2 to get 487 (integer division). A 600x800 image then gets 600 * 487 / 800 =
     * 365.25.
     */
    private fun scaleImageHeight(imgHeight: Float, imgWidth: Float): Float {
        var wd = 0
        if (displayMetrics != null) {
            // If displayMetrics is still null, wd stays 0 and the scaled height comes out as 0.
            wd = displayMetrics!!.widthPixels - dpToPx(35)
        }
        // Divisor for the usable width, taken from the screen_type resource string: "1" gives 2,
        // "2" gives 3, and any other value gives 4.
        val dev = if (screenType.equals("1")) {
            2
        } else if (screenType.equals("2")) {
            3
        } else {
            4
        }
        wd /= dev
        return imgHeight * (wd.toFloat() / imgWidth)
    }

    override fun getItemCount(): Int {
        return clipsList.size
    }

    /**
     * Default behaviour, so items have no stable ids.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    /**
     * Default behaviour, so every row uses the single view type that onCreateViewHolder inflates.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Needs a connection first and shows a toast when offline. A signed-in user, judged by a
     * non-empty nickname, likes or unlikes depending on the clip's current isFavourited. Any other
     * user is sent to the clip reader instead. Each branch logs its click event before the network
     * work starts.
     */
    fun toggleLike(position: Int, profileClipsHolder: ProfileClipsHolder) {
        if (AppUtils.isNetworkAvailable(context)) {
            if (userDetails?.nickName != null && userDetails?.nickName != "") {
                val cid = clipsList[position].cid
                if (clipsList[position].isFavourited) {
                    val params = HashMap<String, Any?>().apply {
                        put("OS", "Android")
                        put("Action", "CNP - Unlike Click")
                        put("Page", "Connect Page")
                    }
                    AppUtils.trackAppClickEvent(context, params)
                    // If the clip has no cid, only the click event is logged and nothing else
                    // changes.
                    cid?.let { unlikeClip(it, position, profileClipsHolder) }
                } else {
                    val params = HashMap<String, Any?>().apply {
                        put("OS", "Android")
                        put("Action", "CNP - Like Click")
                        put("Page", "Connect Page")
                    }
                    AppUtils.trackAppClickEvent(context, params)
                    cid?.let { likeClip(it, position, profileClipsHolder) }
                }
            } else {
                openClipReader(position, profileClipsHolder, context)
            }
        } else {
            Toast.makeText(context, context.resources?.getString(R.string.please_check_your_internet), Toast.LENGTH_SHORT).show()
        }
    }

    fun dpToPx(dp: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        // Uses integer division of densityDpi by 160, so the factor is a whole number. At 480 dpi,
        // 35 dp gives 35 * 3 = 105 px, and at 420 dpi the factor is 2.
        return dp * (displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * Opens TrendingClipsReaderActivity with a slice of the list and the paging state. The result
     * comes back under ClipProfileActivity.requestCode.
     */
    private fun openClipReader(position: Int, holder: ProfileClipsHolder, context: Context) {
        // Implementation for opening clip reader
        val totalClips = ArrayList<ReaderClips>()
        // A clip with firstPosition 0 sends the first 30 entries, or all of them if there are
        // fewer, because take stops at the list end.
        if (clipsList[position].firstPosition == 0) {
            totalClips.addAll(clipsList.take(30))
        } else {
            // Otherwise the clip's own firstPosition..lastPosition range is sent, inclusive of the
            // last index. For example, 30 and 59 send 30 clips. Both indexes must lie within
            // clipsList, or subList throws.
            totalClips.addAll(
                clipsList.subList(
                    clipsList[position].firstPosition,
                    clipsList[position].lastPosition + 1
                )
            )
        }

        val intent = Intent(context, TrendingClipsReaderActivity::class.java)

        // The three branches put the same extras and differ only in "from". CATEGORIES[0] and
        // CATEGORIES[1] send their lowercased names, and every other category sends "profile".
        if (selectedCategory.equals(ClipFeedFragment.CATEGORIES[0])) {
            intent.apply {
                // item_position is the holder's position in the whole adapter, not an index into
                // totalClips.
                putExtra("item_position", holder.adapterPosition)
                putExtra("isPagination", false)
                putExtra("from", ClipFeedFragment.CATEGORIES[0].lowercase(Locale.getDefault()))
                putExtra("page", clipsList[position].tempPage)
                putExtra("next_page", clipsList[position].tmpNextPage)
                putExtra("total_pages", totalPages)
                putExtra("nickname", nickname)
                putExtra("hits_per_page", hitsPerPage)
                putParcelableArrayListExtra("trending_clips", totalClips)
                putExtra("total_records", clipsList[position].totalRecords)
            }
        } else if (selectedCategory.equals(ClipFeedFragment.CATEGORIES[1])) {
            intent.apply {
                putExtra("item_position", holder.adapterPosition)
                putExtra("isPagination", false)
                putExtra("from", ClipFeedFragment.CATEGORIES[1].lowercase(Locale.getDefault()))
                putExtra("page", clipsList[position].tempPage)
                putExtra("next_page", clipsList[position].tmpNextPage)
                putExtra("total_pages", totalPages)
                putExtra("nickname", nickname)
                putExtra("hits_per_page", hitsPerPage)
                putParcelableArrayListExtra("trending_clips", totalClips)
                putExtra("total_records", clipsList[position].totalRecords)
            }
        } else {
            intent.apply {
                putExtra("item_position", holder.adapterPosition)
                putExtra("isPagination", false)
                putExtra("from", "profile")
                putExtra("page", clipsList[position].tempPage)
                putExtra("next_page", clipsList[position].tmpNextPage)
                putExtra("total_pages", totalPages)
                putExtra("nickname", nickname)
                putExtra("hits_per_page", hitsPerPage)
                putParcelableArrayListExtra("trending_clips", totalClips)
                putExtra("total_records", clipsList[position].totalRecords)
            }
        }

        (context as Activity).apply {
            // Requires an Activity context, or the cast throws ClassCastException. The custom
            // enter/exit animation must follow the start call to apply to this transition.
            startActivityForResult(intent, ClipProfileActivity.requestCode)
            overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

    fun bindClipView(holder: ProfileClipsHolder, position: Int) {
        // Visibility is set on every bind, so toggling selectionMode and then notifyDataSetChanged
        // shows or hides the delete buttons on all visible cards.
        holder.deleteButton.visibility = if (selectionMode) View.VISIBLE else View.GONE

        val clip = clipsList[position]
        // An empty or missing color_code falls back to grey. Any other value goes to
        // Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
        val bgColor = if (clip.color_code == null || clip.color_code == "") {
            ContextCompat.getColor(context, R.color.grey)
        } else {
            Color.parseColor(clip.color_code)
        }
        holder.clipImage.setBackgroundColor(bgColor)

        // The height is only overridden when the clip has a non-zero image_height. In that case
        // image_width must also be present, because of the !! below.
        if (clip.image_height != null && clip.image_height != "0") {
            val lp = holder.clipImage.layoutParams
            val scaledHeight = scaleImageHeight(
                clip.image_height!!.toFloat(),
                clip.image_width!!.toFloat()
            ).toInt()
            lp.height = scaledHeight
            holder.clipImage.requestLayout()
        }

        // Turns escaped "\/" sequences in the URLs into plain slashes before Glide loads them.
        val clipThumb = clip.thumb_image?.replace("\\/", "/")
        val profilePic = clip.profile_thumb?.replace("\\/", "/")

        // Load images with Glide
        val clipReq = Glide.with(context).load(clipThumb)
        // Clip thumbnails use the options from onCreateViewHolder. They cache all variants, show a
        // transparent placeholder and skip animation and transforms. Avatars are circle-cropped
        // with a placeholder.
        clipReq.apply(clipRequestOptions!!).into(holder.clipImage)

        val profileReq = Glide.with(context).load(profilePic)
        profileReq.apply(profileRequestOptions!!).into(holder.profilePic)

        holder.profileName.text = clip.nickname ?: "guest"

        // A liked clip shows a filled heart and a red count. An unliked one shows an outline, and
        // its count color follows the app's forced night mode: white87 when MODE_NIGHT_YES is set,
        // otherwise black.
        if (clip.isFavourited) {
            holder.likeIcon.setImageResource(R.drawable.heart_fill)
            holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.red))
        } else {
            holder.likeIcon.setImageResource(R.drawable.heart_outline)
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.white87))
            } else {
                holder.likeCount.setTextColor(ContextCompat.getColor(context, R.color.black))
            }
        }

        holder.likeCount.text = clip.total_likes
        holder.likeCount.visibility = View.VISIBLE
        holder.likeIcon.visibility = View.VISIBLE

        // ad is a Unix time in seconds stored as a string. Empty or null gives no time text, and a
        // value that is not numeric makes toLong throw.
        val timeAgoText = if (clip.ad != null && clip.ad != "") {
            clip.ad?.toLong()?.let { timeAgo(it) } ?: ""
        } else {
            ""
        }

        // Outside "MY POSTS" the card shows the avatar and "nickname, newline, time ago". In My
        // Posts the avatar is hidden and only the time is shown.
        if (selectedCategory != "MY POSTS") {
            holder.contentLayout.visibility = View.VISIBLE
            holder.profilePic.visibility = View.VISIBLE
            holder.profileName.text = "${clip.nickname}\n${timeAgoText}"
        } else {
            holder.contentLayout.visibility = View.VISIBLE
            holder.profilePic.visibility = View.GONE
            holder.profileName.text = timeAgoText

            // The long press is attached only in the My Posts branch and only acts on the connect
            // page. It turns on selection mode, logs the event, notifies the host and redraws so
            // delete buttons appear.
            holder.cardView.setOnLongClickListener {
                if (iProfileClipAdapter != null && isConnectPage && position <= clipsList.size) {
                    selectionMode = true
                    if (iProfileClipAdapter != null) {
                        val params = HashMap<String, Any?>().apply {
                            put("OS", "Android")
                            put("Action", "CNP - My Posts - Long Press")
                            put("Page", "Connect Page")
                        }
                        AppUtils.trackAppClickEvent(context, params)
                        iProfileClipAdapter.onSelectionStarted()
                    }
                    notifyDataSetChanged()
                }
                true
            }
        }

        // Tapping the name area opens the poster's profile, except in CATEGORIES[2]. It reads the
        // current adapterPosition, so the right clip is used after list changes.
        holder.contentLayout.setOnClickListener {
            if (!selectedCategory.equals(ClipFeedFragment.CATEGORIES[2])) {
                val intent = Intent(context, ClipProfileActivity::class.java).apply {
                    putExtra("nick_name", clipsList[holder.adapterPosition].nickname)
                }
                (context as Activity).apply {
                    startActivityForResult(intent, ClipProfileActivity.requestCode)
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                }
            }
        }

        // Gated on userID here, while toggleLike gates on nickName, so a user needs both to
        // actually like. Without a userID the tap opens the reader.
        holder.likeLayout.setOnClickListener {
            if (userDetails?.userID != null && userDetails?.userID != "") {
                if (position <= clipsList.size) {
                    toggleLike(position, holder)
                }
            } else {
                openClipReader(position, holder, context)
            }
        }

        // Logs a click event first: one for the profile page, or one per category on the connect
        // page. A category that matches none of the first three logs nothing. The tap then removes
        // the clip in selection mode or opens the reader otherwise.
        holder.cardView.setOnClickListener {
            if (!isConnectPage) {
                val params = HashMap<String, Any?>().apply {
                    put("OS", "Android")
                    put("Action", "CPP - Clips Click")
                    put("Type", "Clips Page")
                    put("Page", "Connect Profile page")
                }
                AppUtils.trackAppClickEvent(context, params)
            } else {
                when (selectedCategory) {
                    ClipFeedFragment.CATEGORIES[0] -> {
                        val params = HashMap<String, Any?>().apply {
                            put("OS", "Android")
                            put("Action", "CNP - Feed - Clips Click")
                            put("Type", "Clips Page")
                            put("Page", "Connect Page")
                        }
                        AppUtils.trackAppClickEvent(context, params)
                    }
                    ClipFeedFragment.CATEGORIES[1] -> {
                        val params = HashMap<String, Any?>().apply {
                            put("OS", "Android")
                            put("Action", "CNP - Discover - Clips Click")
                            put("Type", "Clips Page")
                            put("Page", "Connect Page")
                        }
                        AppUtils.trackAppClickEvent(context, params)
                    }
                    ClipFeedFragment.CATEGORIES[2] -> {
                        val params = HashMap<String, Any?>().apply {
                            put("OS", "Android")
                            put("Action", "CNP - My Posts - Clips Click")
                            put("Type", "Clips Page")
                            put("Page", "Connect Page")
                        }
                        AppUtils.trackAppClickEvent(context, params)
                    }
                }
            }

            if (selectionMode) {
                if (iProfileClipAdapter != null && position <= clipsList.size) {
                    val params = HashMap<String, Any?>().apply {
                        put("OS", "Android")
                        put("Action", "CNP - My Posts - Remove")
                        put("Page", "Connect Page")
                    }
                    AppUtils.trackAppClickEvent(context, params)
                    // Removal goes through the host with the current adapterPosition and that
                    // clip's cid, which must be non-null. The adapter does not change clipsList
                    // itself.
                    iProfileClipAdapter.removeClipAt(holder.adapterPosition, clipsList[holder.adapterPosition].cid!!, clipsList)
                }
            } else {
                openClipReader(position, holder, context)
            }
        }

        // Same removal path as a tap in selection mode, reached through the delete button that
        // only shows while selectionMode is on.
        holder.deleteButton.setOnClickListener {
            if (iProfileClipAdapter != null && position <= clipsList.size) {
                val params = HashMap<String, Any?>().apply {
                    put("OS", "Android")
                    put("Action", "CNP - My Posts - Remove")
                    put("Page", "Connect Page")
                }
                AppUtils.trackAppClickEvent(context, params)
                iProfileClipAdapter.removeClipAt(holder.adapterPosition, clipsList[holder.adapterPosition].cid!!, clipsList)
            }
        }
    }

    override fun onBindViewHolder(holder: ProfileClipsHolder, position: Int) {
        bindClipView(holder, position)
    }

    /**
     * Rebuilds the typeface, both Glide option sets, the display metrics and the screen type every
     * time a holder is created. bindClipView depends on them being set by this point.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileClipsHolder {
        typeface = Typeface.createFromAsset(context.assets, "trending_clips_icon_new.ttf")

        // In Glide, Int.MIN_VALUE is the original-size marker, so thumbnails decode at full size.
        // Their on-screen height comes from scaleImageHeight.
        clipRequestOptions = com.bumptech.glide.request.RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(ColorDrawable(Color.TRANSPARENT))
            .override(Int.MIN_VALUE, Int.MIN_VALUE)
            .dontAnimate()
            .dontTransform()

        profileRequestOptions = com.bumptech.glide.request.RequestOptions()
            .placeholder(R.drawable.user_place_holder)
            .circleCrop()

        displayMetrics = context.resources.displayMetrics
        screenType = context.resources.getString(R.string.screen_type)

        // Using ViewBinding
        val binding = FeedsItemListBinding.inflate(LayoutInflater.from(context), parent, false)
        return ProfileClipsHolder(binding)
    }

    /**
     * Only stores the flag. The caller must trigger a redraw for delete buttons and tap behaviour
     * to change on screen.
     */
    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
    }

    /**
     * unix_time is in seconds, which is why the current millis are divided by 1000. A future time
     * gives a negative duration and shows "just now".
     */
    fun timeAgo(unix_time: Long): String {
        val curr_cal = Calendar.getInstance()
        val curr_time = curr_cal.timeInMillis

        val dur_in_seconds = (curr_time / 1000 - unix_time)
        // The divisions are on Longs, so they truncate before rounding. For example, 119 s gives 1
        // minute and 7199 s gives 1 hour.
        val dur_in_minutes = Math.round((dur_in_seconds / 60).toFloat())
        val dur_in_hours = Math.round((dur_in_seconds / 3600).toFloat())
        val dur_in_days = Math.round((dur_in_seconds / 86400).toFloat())

        // The first matching band wins. 90 s gives "1 min ago", 7200 s gives "2 hrs ago", and
        // 100000 s (1 day, under 2) gives "1 day ago". Ten days gives "1 week ago", and 45 days
        // gives "1 month ago". From 120 days on, the month and year are shown, formatted from
        // milliseconds.
        return when {
            dur_in_seconds < 60 -> context.resources.getString(R.string.just_now)
            dur_in_minutes < 60 -> {
                if (dur_in_minutes == 1) {
                    "1 ${context.resources.getString(R.string.min_ago)}"
                } else {
                    "$dur_in_minutes ${context.resources.getString(R.string.mins_ago)}"
                }
            }
            dur_in_hours < 24 -> {
                if (dur_in_hours == 1) {
                    "1 ${context.resources.getString(R.string.hr_ago)}"
                } else {
                    "$dur_in_hours ${context.resources.getString(R.string.hrs_ago)}"
                }
            }
            dur_in_days <= 1 -> "1 ${context.resources.getString(R.string.day_ago)}"
            dur_in_days < 7 -> "$dur_in_days ${context.resources.getString(R.string.days_ago)}"
            dur_in_days < 14 -> "1 ${context.resources.getString(R.string.week_ago)}"
            dur_in_days < 21 -> "2 ${context.resources.getString(R.string.weeks_ago)}"
            dur_in_days < 31 -> "3 ${context.resources.getString(R.string.weeks_ago)}"
            dur_in_days < 61 -> "1 ${context.resources.getString(R.string.month_ago)}"
            dur_in_days < 91 -> "2 ${context.resources.getString(R.string.months_ago)}"
            dur_in_days < 120 -> "3 ${context.resources.getString(R.string.months_ago)}"
            else -> DateFormat.format("MMM yyyy", unix_time * 1000).toString()
        }
    }

    /**
     * Call this before clips are opened. openClipReader copies totalPages, nickname and
     * hitsPerPage into the reader intent at click time.
     */
    fun setPaginationInfo(currentPage: Int, totalPages: Int, nickname: String, hitsPerPage: Int) {
        this.currentPage = currentPage
        this.totalPages = totalPages
        this.nickname = nickname
        this.hitsPerPage = hitsPerPage
    }
}
