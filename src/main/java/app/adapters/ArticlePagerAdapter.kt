/*
 * Backs a ViewPager2 of article pages. Articles that carry a schema are drawn by a Compose holder,
 * and the others by a holder that hosts an ArticleWebViewLayout, which is recorded by position so
 * that page actions (font dialog, speech, loading content) can reach it. Three Compose states
 * (font dialog, article count, speech playing) are shared by every Compose page, so a change to
 * one of them plus notifyItemChanged re-renders a page. A free-article quota is kept in
 * AppPreferences as "article_count" and a comma-separated "free_article_id" list; openArticle
 * checks access, may spend one free article, then starts SpeechService. setArticles fills the
 * pages, and selectPage sets the page that later actions target.
 */
package app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.database.MagazineDatabase
import app.ui.PlayerControls
import com.evrorex.edzter.ArticleActivity
import com.evrorex.edzter.ArticleWebViewLayout
import com.evrorex.edzter.R
import com.evrorex.edzter.SpeechService
import com.evrorex.edzter.login.LoginNewActivity
import com.evrorex.edzter.common.models.Articles
import com.evrorex.edzter.common.models.GetArticle
import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.utils.AppPreferences
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import unnamed.ArticleScreenView

/**
 * The context must be an ArticleActivity that also implements IThumbListener, because
 * consumeFreeArticle and bindArticle cast it to those types. Each Compose page's own context must
 * be a listeners.ArticleViewListener.
 */
class ArticlePagerAdapter(
    private val context: Context,
    manager: FragmentManager,
    private val pager: ViewPager2,
    private val initialPosition: Int,
    private val currencySymbol: String,
    private val isFree: Boolean,
    private val thumbListener: ArticleWebViewLayout.IThumbListener,
    private val articleListener: PlayerControls,
    private val ttsListener: ArticleWebViewLayout.ReaderFeatureMarker,
    extra: Int,
    initialArticleCount: Int,
    private val database: MagazineDatabase
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A value of 1 grants every article: isArticleFree and openArticle both skip the free-list
     * check for it.
     */
    private var userType: Int = 0
    private var unlocked: Boolean = false
    private var currentLayout: ArticleWebViewLayout? = null
    private var userDetails: UserDetails? = null
    private var currentPosition: Int = 0
    private var freeArticleLoaded: Boolean = false
    /**
     * articles is replaced by each setArticles call, but items is only appended to, so items can
     * outgrow articles.
     */
    private val articles: ArrayList<Articles> = ArrayList()
    private val items = ArrayList<Any>()
    /**
     * Filled only through putArticle from a Compose page's onGetArticles callback. Read by
     * getArticle, setArticleLanguage and startSpeech.
     */
    private val articlesByPosition: SparseArray<GetArticle> = SparseArray()
    /**
     * Maps an adapter position to the web layout bound there. Only WebViewHolder.bindArticle
     * writes to it, so Compose pages never have an entry.
     */
    private val layoutsByPosition: SparseArray<ArticleWebViewLayout> = SparseArray()
    private val layoutHolders: SparseArray<Any> = SparseArray()
    /**
     * View type ids. getItemViewType returns only typeSchema, typeArticle or typeDummy.
     */
    private val typeDummy = 25
    private val typeArticle = 24
    private val typeSchema = 29
    private val typeLoading = 28
    /**
     * When true, consumeFreeArticle sends a guest to login even while the count is still under its
     * limit.
     */
    private var forceLogin = false
    private var screenType: String? = ""
    private var magazineName = ""
    private val glideOptions: RequestOptions

    /**
     * These states are held once by the adapter and passed to every Compose page, so a change
     * shows on every page that is recomposed or rebound.
     */
    private val isFontDialog = mutableStateOf(false)
    private val articleCount = mutableStateOf(0)
    private val isTtsPlaying = mutableStateOf(false)

    init {
        this.screenType = context.getString(R.string.screen_type)
        this.articleCount.value = initialArticleCount

        // Built once: images are cached on disk in every form and loaded at their original size.
        glideOptions = RequestOptions()
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
            .placeholder(androidx.core.content.ContextCompat.getColor(context, R.color.place_holder_grey))
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
    }

    // -------------------- ComposeViewHolder --------------------
    @RequiresApi(Build.VERSION_CODES.KITKAT_WATCH)
    class ComposeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The compose_story_reader layout must contain composeView, otherwise creating the holder
         * throws.
         */
        private val composeView: ComposeView = itemView.findViewById(R.id.composeView)!!

        @OptIn(ExperimentalFoundationApi::class)
        @SuppressLint("SetJavaScriptEnabled")
        fun bind(
            article: Articles,
            isFontDialog: MutableState<Boolean>,
            position: Int,
            thumbListener: ArticleWebViewLayout.IThumbListener,
            userType: Int,
            articleListener: PlayerControls,
            articleCount: MutableState<Int>,
            adapter: ArticlePagerAdapter,
            isTtsPlaying: MutableState<Boolean>,
            ttsListener: ArticleWebViewLayout.ReaderFeatureMarker
        ) {
            val params = composeView.layoutParams
            // Only for a ConstraintLayout parent: the view gets full width and wraps its height,
            // and the params are assigned back so the view requests a new layout.
            if (params is ConstraintLayout.LayoutParams) {
                val p = params as ViewGroup.MarginLayoutParams
                p.width = ViewGroup.LayoutParams.MATCH_PARENT
                p.height = ViewGroup.LayoutParams.WRAP_CONTENT
                composeView.layoutParams = params
            }
            composeView.setContent {
                // The composition lives until the view tree's lifecycle is destroyed, not just
                // until the view detaches, so a page scrolled out of view keeps its state.
                composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                // For example "/x/123.json" becomes "/x/123_schema.json?v=2". Every ".json"
                // occurrence is replaced, and a null url throws here.
                val url = article.url!!.replace(".json", "_schema.json?v=2", ignoreCase = false)
                // The relative path is appended to a fixed base address, so article.url must begin
                // with a path.
                val finalUrl = "https://articles.example$url"

                // Reading .value inside setContent subscribes the composition, so later writes
                // recompose the page.
                val showDialog = isFontDialog.value
                val ttsPlaying = isTtsPlaying.value
                val langCode = article.langCode

                ArticleScreenView(
                    uri = finalUrl,
                    isOverlayVisibleValue = showDialog,
                    article = article,
                    ithumbListener = thumbListener,
                    pos = position,
                    iartListener = itemView.context as listeners.ArticleViewListener,
                    ittslistener = ttsListener,
                    pagePosition = position,
                    pagerAdapter = adapter,
                    isFreeArticle = userType == 1 || adapter.isArticleFree(article.artid),
                    onContinueClick = { art, _ -> val artid = art.artid
                        if (articleCount.value <= 10) {
                            // While the count is at most 10, it is incremented, persisted and the
                            // id is recorded. For example, 10 becomes 11 and the id is still
                            // stored. Beyond that, only the stored count is pinned to 11 and the
                            // state stays unchanged.
                            val appPrefs = AppPreferences.getInstance(itemView.context)
                            articleCount.value++
                            appPrefs.setIntByKey("article_count", articleCount.value)
                            val freeId = AppPreferences.getInstance(itemView.context).getStoredString("free_article_id")
                            // An empty or missing list stores the id alone; otherwise the id is
                            // appended, for example "12" plus "34" gives "12,34".
                            if (freeId == null || freeId.isEmpty()) {
                                val appPreferences = AppPreferences.getInstance(itemView.context)
                                appPreferences.setStringByKey("free_article_id", artid)
                            } else {
                                val newfreeId = "$freeId,$artid"
                                val appPreferences = AppPreferences.getInstance(itemView.context)
                                appPreferences.setStringByKey("free_article_id", newfreeId)
                            }
                        } else {
                            val appPreferences = AppPreferences.getInstance(itemView.context)
                            appPreferences.setIntByKey("article_count", 11)
                        }
                        adapter.notifyItemChanged(position)
                    },
                    onFreeArticle = { _, count ->
                        articleCount.value = count
                    },
                    onFontDialogVisible = { show ->
                        isFontDialog.value = show
                    },
                    onStateChanged = {
                        isFontDialog.value = true
                    },
                    onGetArticles = { article, index ->
                        adapter.putArticle(article, index)
                    },
                    langCode = langCode
                )
            }
        }
    }


    /**
     * A later call for the same position overwrites the earlier article.
     */
    fun putArticle(article: GetArticle, position: Int) {
        articlesByPosition.put(position, article)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateTranslation(langCode: String, url: String, position: Int) {
        val item = items[position]
        if (item is Articles) {
            item.langCode = langCode
            item.translatedUrl = url
            notifyDataSetChanged()
        }
    }

    fun setArticleLanguage(position: Int, langCode: String) {
        // Changes only the cached GetArticle from putArticle. A missing entry or a blank code is
        // just logged.
        val article = articlesByPosition[position]
        if (article != null && !langCode.isBlank()) {
            article.langcode = langCode
        } else {
            Log.e("ChangeArticleLanguage", "Article or langCode is null at position: $position")
        }
    }

    /**
     * The flag is shared, so every Compose page reads false from now on, but only the current page
     * is rebound right away.
     */
    fun resetFontDialog() {
        isFontDialog.value = false
        notifyItemChanged(currentPosition)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun openFontSizeDialog() {

        // A web page toggles its own dialog, while a schema page opens it through the shared state
        // and a rebind. Dummy pages do nothing.
        val itemViewType = getItemViewType(currentPosition)
        if (itemViewType == typeArticle) {
            currentLayout = getLayout(currentPosition)
            currentLayout?.toggleFontSizeDialog()
        } else if (itemViewType == typeSchema) {
            isFontDialog.value = true
            notifyItemChanged(currentPosition)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun pauseSpeech() {
        // Sends a pause action to SpeechService whichever page is showing.
        val intent = Intent(this.context, SpeechService::class.java)
            .setAction("action_pause")
        this.context.startService(intent)
    }

    fun pauseSpeechAt(position: Int) {
        // A bound web layout pauses itself. Compose pages have no layout, so they fall back to the
        // service.
        val currentLayout = getLayout(position)
        if (null != currentLayout && layoutsByPosition.size() > 0)
            currentLayout.pauseSpeech()
        else
            pauseSpeech()

    }

    override fun getItemViewType(position: Int): Int {
        // The schema flag takes priority over a plain article, and any non-Articles item becomes
        // typeDummy.
        return if (items[position] is Articles && (items[position] as Articles).isHasSchema) typeSchema
        else if (items[position] is Articles) typeArticle
        else typeDummy
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT_WATCH)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeSchema -> {
                val view = LayoutInflater.from(context).inflate(R.layout.compose_story_reader, parent, false)
                ComposeViewHolder(view)

            }

            typeArticle -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.article_dummy_list, parent, false)
                WebViewHolder(itemView)
            }

            else -> {
                // Dummy items inflate the same layout as web articles, but onBindViewHolder never
                // binds them.
                val itemView = LayoutInflater.from(context).inflate(R.layout.article_dummy_list, parent, false)
                WebViewHolder(itemView)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT_WATCH)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val viewType = getItemViewType(position)

        // Only the two article types are bound; typeDummy holders stay as inflated.
        when (viewType) {
            typeSchema -> {
                (holder as ComposeViewHolder).bind(
                    article = item as Articles,
                    isFontDialog = isFontDialog,
                    position = position,
                    thumbListener = thumbListener,
                    userType = userType,
                    articleListener = articleListener,
                    articleCount = articleCount,
                    adapter = this,
                    isTtsPlaying = isTtsPlaying,
                    ttsListener = ttsListener
                )
            }

            typeArticle -> {
                // Clearing the shared flag here means Compose pages bound after a web page start
                // with the dialog closed.
                isFontDialog.value = false
                (holder as WebViewHolder).bindArticle(item as Articles)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    fun consumeFreeArticle(artId: String): Boolean {
        // Past the limit, or when forced, a user whose id is null, empty or "0" is sent to login
        // with request code 111 and nothing is consumed. A logged-in user passes even at 10 or
        // more. For example, a guest at 9 moves to 10, and the guest's next call goes to login.
        if ((forceLogin) || articleCount.value >= 10) {
            if(userDetails == null || userDetails!!.userID == null || userDetails!!.userID.isEmpty() || userDetails!!.userID == "0") {
                (context as ArticleActivity).isSpeaking = false
                val loginIntent = Intent(context, LoginNewActivity::class.java)
                loginIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                context.startActivityForResult(loginIntent, 111)
                return false
            }

        }
        val appPrefs = AppPreferences.getInstance(context)
        articleCount.value++
        appPrefs.setIntByKey("article_count", articleCount.value)
        freeArticleLoaded = true

        val freeId = AppPreferences.getInstance(context).getStoredString("free_article_id")
        // A stored list longer than one character gets ",artId" appended. A shorter value is
        // replaced by artId alone.
        if (freeId.length > 1) {
            val newfreeId = "$freeId,$artId"
            val appPreferences = AppPreferences.getInstance(context)
            appPreferences.setStringByKey("free_article_id", newfreeId)
        } else {
            val appPreferences = AppPreferences.getInstance(context)
            appPreferences.setStringByKey("free_article_id", artId)
        }
        getArticleItems()
        return true
    }

    fun isArticleFree(artId: String): Boolean {
        // Looks for an exact match in the comma-separated list, with trailing empty entries
        // dropped. userType 1, or a database that grants "Article" access, returns true whatever
        // the list holds. A null stored string throws at the split.
        val freeId = AppPreferences.getInstance(context).getStoredString("free_article_id")

        val ids = freeId!!.split(",".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()

        val articleFree = ids.any { it == artId }
        if (userType != 1 && !database.canAccess("Article"))
            return articleFree
        else
            return true
    }

    fun getArticle(position: Int): GetArticle? = articlesByPosition[position]

    fun getItemsList(): List<Any> = items

    /**
     * Empty hooks; selectPage calls onPageSelected only when a web layout is bound.
     */
    fun onPageDeselected(position: Int) {}

    fun onPageSelected(position: Int) {}

    @SuppressLint("NotifyDataSetChanged")
    fun updateLayoutWithArticle(position: Int, article: GetArticle) {
        currentLayout = getLayout(position)
        currentLayout?.setArticle(article)
    }

    /**
     * Inner, so it can read items, pager, context and layoutsByPosition directly.
     */
    private inner class WebViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var articleLayout: ArticleWebViewLayout = itemView.findViewById(R.id.articleWebViewLayout)!!

        @SuppressLint("DiscouragedApi")
        fun bindArticle(articleItem: Articles) {
            val pos = adapterPosition
            val thumb: String
            val title: String
            // On the last page the title is replaced and the thumb is blank; setData below
            // receives an empty title there.
            if (pos + 1 == items.size) {
                title = "lastArticle"
                thumb = ""
            } else {
                title = articleItem.title
                thumb = articleItem.thumb
            }
            if (items.size - 1 == pos) {
                articleLayout.setLastItem(true)
            }

            // A recycled layout still carries its old position as its id. Its old entry is removed
            // only if it still points to this layout, so a layout that has since been registered
            // at that position is kept. The id then becomes the key for the new position.
            if (layoutsByPosition[articleLayout.id] === articleLayout) layoutsByPosition.remove(articleLayout.id)
            articleLayout.id = pos
            articleLayout.setMagazineName(getMagazineName())
            if (pos == items.size - 1)
                articleLayout.setData(context, articleItem, pos, pager, "", isFree, thumb, context as ArticleWebViewLayout.IThumbListener)
            else
                articleLayout.setData(context, articleItem, pos, pager, title, isFree, thumb, context as ArticleWebViewLayout.IThumbListener)

            layoutsByPosition.append(pos, articleLayout)
        }
    }

    fun getLayout(position: Int): ArticleWebViewLayout? = layoutsByPosition[position]

    @SuppressLint("NotifyDataSetChanged")
    fun setArticles(value: ArrayList<Articles>) {
        this.articles.clear()
        this.articles.addAll(value)
        this.items.addAll(this.articles)
    }

    fun getArticleItems(): List<Any> {
        // Returns a new list holding only the Articles entries, in pager order.
        val currentItem = ArrayList<Any>()
        for (_currentArticle in items) {
            if (_currentArticle is Articles) currentItem.add(_currentArticle)
        }
        return currentItem
    }

    fun getArticles(): ArrayList<Articles> {
        // Returns the internal list itself, so a caller's changes reach the adapter.
        return this.articles
    }

    fun setMagazineName(name: String) {
        this.magazineName = name
    }

    fun getMagazineName(): String {
        return this.magazineName
    }

    fun setUserDetails(details: UserDetails?) {
        this.userDetails = details
    }

    fun setUserType(type: Int) {
        this.userType = type
    }

    fun activateLayout(adapterPosition: Int) {
        // Only a web page at this position loads content; Compose pages are unaffected.
        currentLayout = getLayout(adapterPosition)
        currentLayout?.loadArticleContent()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateLayoutArticle(content: String?, articleId: String?, position: Int, freeFlag: String?) {
        // A bound web layout plays the text itself. Otherwise a non-null freeFlag goes through
        // openArticle; with neither, nothing happens.
        val layout = getLayout(position)

        if (null != layout && layoutsByPosition.size() > 0)
            layout.playArticle(content, articleId, freeFlag)
        else if (freeFlag != null)
            openArticle(content, articleId, freeFlag)
    }


    @SuppressLint("NotifyDataSetChanged")
    fun openArticle(content: String?, articleId: String?, freeFlag: String) {
        // The database is reopened if needed before canAccess is called.
        if (!this.database.getDatabase().isOpen)
            this.database.open()

        val validUser = !(userDetails == null || userDetails!!.userID == null || userDetails!!.userID.isEmpty() || userDetails!!.userID == "0")
        var articleText: String? = ""

        // A guest, while the database grants "Article" access, has the player dismissed and reset
        // and hears nothing.
        if (database.canAccess("Article") && !validUser) {
            this@ArticlePagerAdapter.articleListener.onDismiss()
            this@ArticlePagerAdapter.articleListener.onReset()
            return
        }

        content?.let {

            // Speech starts when the article is in the free list, userType is 1, the flag is "1"
            // or unlocked is set. The content is converted to plain text first. Non-null content
            // with a null articleId throws.
            if (isArticleFree(articleId!!) || userType == 1 || freeFlag.equals("1", ignoreCase = true) || unlocked) {
                articleText = ArticleWebViewLayout.toPlainText(it)
                startSpeech(articleText)
                return
            }
        }

        // Under 10, one free article is consumed and the call repeats. With content present, the
        // repeat reaches speech because the id is now stored, so isArticleFree is true. At 10 or
        // more, nothing further happens.
        if (articleCount.value < 10) {
            if (articleId != null && consumeFreeArticle(articleId)) openArticle(content, articleId, freeFlag)
            else
                this@ArticlePagerAdapter.articleListener.onDismiss()
        }

    }

    fun startSpeech(articlePlainText: String?) {
        // The playing flag is set before the text is checked, so null text only sets the flag.
        isTtsPlaying.value = true
        articlePlainText?.let {
            // A running speech service is resumed with a play action instead of being restarted
            // with a new list.
            if (ArticleActivity.ttsRunning) {
                val intent = Intent(context, SpeechService::class.java)
                    .setAction("action_play")
                context.startService(intent)
                return
            }

            getArticleItems()?.let {
                val intent = Intent(context, SpeechService::class.java)
                val list = ArrayList<String>()
                // The service gets every article url in pager order, plus the user type, the
                // cached article for currentPosition and that position.
                for (article in items.filterIsInstance<Articles>()) {
                    list.add(article.url)
                }
                intent.putExtra("user_type", userType)
                intent.putExtra("current_article", getArticle(currentPosition))
                intent.putExtra("current_position", currentPosition)
                intent.putStringArrayListExtra("article_url_list", list)
                context.startService(intent)
            }
        }
    }

    fun notifyItem(position: Int) {
        // Lets outside callers rebind a single page.
        notifyItemChanged(position)
    }

    fun selectPage(tag: String?, page: Int, position: Int, extra: Int) {
        // currentLayout becomes null for Compose pages, and onPageSelected is then skipped.
        currentLayout = getLayout(position)
        // currentPosition is the page that openFontSizeDialog, resetFontDialog and startSpeech act on.
        this.currentPosition = position
        currentLayout?.let { onPageSelected(page) }
    }
}
