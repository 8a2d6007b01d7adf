/*
 * Shows a two-column staggered grid of clips fetched page by page from a server, with a row of
 * filter categories above it. Startup opens the local database for the user's details, wires up
 * three lists and fetches categories; whether or not that fetch works, the first unfiltered page
 * of clips follows. Picking a category appends its label to the selected row and restarts the grid
 * from that category's first page, and removing one returns to the unfiltered feed. Scrolling to
 * the end requests the next page, and a request counter drops page responses that arrive after the
 * filter has changed. Tapping a clip opens a reader with the whole loaded list.
 */
package com.evrorex.edzter.trendingclips

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.evrorex.edzter.R
import com.evrorex.edzter.common.models.ReaderClips
import com.evrorex.edzter.common.models.ReaderClipsResponse
import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.utils.AppUtils
import com.evrorex.edzter.views.EvrorexTextViewHindRegular

import api.ApiClient2
import app.database.MagazineDatabase
import app.databinding.TclipsListItemBinding
import app.databinding.TrendingClipsListBinding2
import com.bumptech.glide.request.RequestOptions
import com.evrorex.edzter.common.models.ClipCat

/**
 * Acts as the click callback for both category adapters, so the filter state lives here rather
 * than in the adapters.
 */
class TrendingClipsListActivity : AppCompatActivity(), CategoryListAdapter.OnCategoryClickListener,
    SelectedCategoryAdapter.OnSelectedCategoryListener {

    /**
     * Page the scroll listener asks for next, computed as one past responsePage.
     */
    private var currentPage = 0
    /**
     * Page count from the server's nbPages. With 3 pages, responsePage 1 gives currentPage 2 and 3
     * > 2 loads it, while responsePage 2 gives 3 and stops paging.
     */
    private var totalPages = 0
    /**
     * Page number the server echoed in the last response that was accepted.
     */
    private var responsePage = 0
    /**
     * Position of the first visible item in the first span.
     */
    private var firstVisibleItem = 0
    /**
     * Holds the number of child views currently laid out, not a position. The scroll listener adds
     * it to firstVisibleItem to estimate the last visible position.
     */
    var lastVisibleItem = 0
    var itemCount = 0
    private lateinit var dbHelper: MagazineDatabase
    private lateinit var userDetails: UserDetails
    private lateinit var binding: TrendingClipsListBinding2
    /**
     * Backing list shared with ClipsAdapter by reference, so it is changed in place and followed
     * by a notify call. Each filter change clears it.
     */
    private val clips = ArrayList<ReaderClips>()
    /**
     * Labels in the selected-categories row, shared with SelectedCategoryAdapter. It starts with
     * the Featured Clips entry from onCreate, and each category click appends one more.
     */
    private val categories = ArrayList<String>()
    private var screenType = ""
    /**
     * Hits of the most recent next-page response. Its emptiness gates whether a page response is
     * appended.
     */
    private var pageClips = ArrayList<ReaderClips>()
    /**
     * Filter code sent as splcat on next-page requests; an empty string means no filter.
     */
    private var selectedCategory = ""
    /**
     * True while a next-page request is in flight, which stops the scroll listener from starting
     * another. loadClipsFor resets it.
     */
    private var isLoadingPage = false
    /**
     * Incremented by every loadClipsFor call. loadTrendingClips captures the value so that a page
     * response arriving after a filter change is ignored.
     */
    private var clipsRequestId = 0
    private lateinit var selectedCatAdapter: SelectedCategoryAdapter
    lateinit var trendingClipsListAdapter: ClipsAdapter

    /**
     * Fades the content back to full opacity and hides the spinner. Skipped while finishing so
     * views are not touched as the activity closes.
     */
    private fun closeFragmentProgress() {
        if (!isFinishing) {
            binding.trendingClipsLayout.animate().alpha(1f).setDuration(
                this.resources.getInteger(
                    android.R.integer.config_shortAnimTime
                ).toLong()
            ).setListener(null)
            binding.trendingClipsProgress.visibility = View.GONE
        }
    }

    /**
     * Dims the content to 30% opacity and shows the spinner while a request runs.
     */
    private fun displayFragmentProgress() {
        if (!isFinishing) {
            binding.trendingClipsLayout.animate().alpha(.3f).setDuration(
                this.resources.getInteger(
                    android.R.integer.config_shortAnimTime
                ).toLong()
            ).setListener(null)
            binding.trendingClipsProgress.visibility = View.VISIBLE
        }
    }

    /**
     * Fetches the category list on a pool thread. Success installs the category adapter, and both
     * outcomes go on to load the unfiltered first page.
     */
    private fun loadCategories() {
        @SuppressLint("StaticFieldLeak")
        val loadCategoryTask: AsyncTask<Void?, Void?, ArrayList<ClipCat>?> =
            object : AsyncTask<Void?, Void?, ArrayList<ClipCat>?>() {
                override fun onPreExecute() {
                    super.onPreExecute()
                }

                override fun doInBackground(vararg p0: Void?): ArrayList<ClipCat>? {
                    return try {
                        val apiService = ApiClient2().getApiService()
                        // execute() blocks, which is acceptable here only because doInBackground
                        // runs off the main thread. Any exception becomes a null result.
                        apiService.getClipCategories().execute().body()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }

                override fun onPostExecute(result: ArrayList<ClipCat>?) {
                    super.onPostExecute(result)
                    // A null or empty result leaves availableItemsList without an adapter but
                    // still loads clips.
                    if (result != null && result.size > 0) {
                        binding.availableItemsList.adapter =
                            CategoryListAdapter(result, this@TrendingClipsListActivity, this@TrendingClipsListActivity)
                        loadClipsFor("")
                    }else{
                        loadClipsFor("")
                    }
                }
            }
        loadCategoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Requests page pageNo for the current filter and appends its hits to the grid if the request
     * is still current when it returns.
     */
    private fun loadTrendingClips(pageNo: Int) {
        displayFragmentProgress()
        // Captured before the request starts. A category click or removal during the request bumps
        // clipsRequestId, so the check in onPostExecute discards this response.
        val requestId = clipsRequestId
        isLoadingPage = true
        try {
            @SuppressLint("StaticFieldLeak")
            val loadClipsTask: AsyncTask<Void?, Void?, ReaderClipsResponse?> =
                object : AsyncTask<Void?, Void?, ReaderClipsResponse?>() {
                    override fun onPreExecute() {
                        super.onPreExecute()
                    }

                    override fun doInBackground(vararg p0: Void?): ReaderClipsResponse? {
                        return try {
                            val apiService = ApiClient2().getApiService()
                            val params = HashMap<String, String>()
                            // Falls back to age rating "8" when the stored user has none.
                            // loadClipsFor uses the same default.
                            if (userDetails.ageRating != null) params["age_rating"] =
                                userDetails.ageRating else params["age_rating"] = "8"
                            params["page"] = pageNo.toString()
                            if (selectedCategory != "") {
                                params["splcat"] = selectedCategory
                                // The "fy" filter also sends the user's nickname, or an empty
                                // string when none is stored.
                                if (selectedCategory == "fy") {
                                    if (userDetails.nickName != null) {
                                        params["m_nickname"] = userDetails.nickName
                                    } else {
                                        params["m_nickname"] = ""
                                    }
                                }
                            }
                            val response = apiService.getTrendingClips(params).execute()
                            response.body()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }

                    override fun onPostExecute(result: ReaderClipsResponse?) {
                        super.onPostExecute(result)
                        // Stale responses return here without touching isLoadingPage, which
                        // loadClipsFor has already reset for the new filter.
                        if (requestId != clipsRequestId) return
                        isLoadingPage = false
                        if (result != null && result.hits != null) {
                            responsePage = result.page!!
                            totalPages = result.nbPages!!
                            if (pageClips.size == 0) {
                                // pageClips now refers to the server's hits list. addAll copies
                                // its entries into clips, so the later pageClips.clear() in the
                                // scroll listener does not empty the grid.
                                pageClips = result.hits!!
                                clips.addAll(pageClips)
                                trendingClipsListAdapter.notifyDataSetChanged()
                                closeFragmentProgress()
                            }
                        } else {
                            // No page fields change on failure, so a later scroll to the end asks
                            // for the same page again.
                            closeFragmentProgress()
                        }
                    }
                }
            loadClipsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } catch (e: Exception) {
            println(e)
        }
    }

    /**
     * Builds the screen state in an order the background tasks rely on.
     */
    private fun initialization() {
        displayFragmentProgress()
        dbHelper = MagazineDatabase(this)
        dbHelper.open()
        // userDetails must be read before loadCategories, because the clip requests read its age
        // rating and nickname on a pool thread.
        userDetails = dbHelper.getUserDetails()
        // Two columns, scrolling vertically.
        val mStaggeredLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.trendingClipsList.layoutManager = mStaggeredLayoutManager
        binding.availableItemsList.layoutManager = LinearLayoutManager(this,
            RecyclerView.HORIZONTAL,false)
        binding.selectedItemsList.layoutManager = LinearLayoutManager(this,
            RecyclerView.HORIZONTAL,false)
        binding.trendingClipsList.setHasFixedSize(true)
        binding.availableItemsList.setHasFixedSize(true)
        binding.selectedItemsList.setHasFixedSize(true)
        selectedCatAdapter = SelectedCategoryAdapter(categories, this, this)
        binding.selectedItemsList.adapter = selectedCatAdapter
        // Both adapters are created before loadCategories runs, because its callback chain calls
        // notifyDataSetChanged on trendingClipsListAdapter.
        trendingClipsListAdapter = ClipsAdapter(clips, this)
        binding.trendingClipsList.adapter = trendingClipsListAdapter
        loadCategories()
        binding.backImage.setOnClickListener { finish() }

        binding.trendingClipsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Uses getChildCount rather than a last-visible lookup, so this is the count of
                // attached views.
                lastVisibleItem = mStaggeredLayoutManager.getChildCount()

                itemCount = mStaggeredLayoutManager.getItemCount()
                // Passing null makes the layout manager allocate one slot per span. Only span 0 is
                // used.
                mStaggeredLayoutManager.findFirstVisibleItemPositions(null)?.let {
                    if (it.isNotEmpty()) firstVisibleItem = it[0]
                }
                // Shows the scroll-to-top button once the estimate reaches 20. For example, first
                // visible 14 plus 6 children gives 20.
                if (lastVisibleItem + firstVisibleItem >= 20) binding.scrollToTopButton.visibility =
                    View.VISIBLE else binding.scrollToTopButton.visibility = View.GONE
                // Fetch the next page once the end of the list is reached
                if (lastVisibleItem + firstVisibleItem >= itemCount && !isLoadingPage) {
                    if (AppUtils.isNetworkAvailable(this@TrendingClipsListActivity)) {
                            // Example: if the last response was page 1 and nbPages is 3,
                            // currentPage becomes 2 and page 2 is requested.
                            currentPage = responsePage
                            currentPage = currentPage + 1
                            if (totalPages > currentPage) {
                                // Clearing pageClips is what lets the response be appended:
                                // loadTrendingClips only adds hits when pageClips is empty. Further
                                // scroll events wait until the pending response arrives.
                                pageClips.clear()
                                if (AppUtils.isNetworkAvailable(this@TrendingClipsListActivity))
                                    loadTrendingClips(currentPage)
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
        // Jumps straight to the first clip without animating.
        binding.scrollToTopButton.setOnClickListener { binding.trendingClipsList.scrollToPosition(0) }

    }

    /**
     * Starts a fresh listing for dataCategory, where an empty string means unfiltered. It bumps
     * clipsRequestId first so that any pending next-page response is dropped.
     */
    private fun loadClipsFor(dataCategory:String) {
        clipsRequestId++
        isLoadingPage = false
        @SuppressLint("StaticFieldLeak")
        val loadClipsTask: AsyncTask<Void?, Void?, ReaderClipsResponse?> =
            object : AsyncTask<Void?, Void?, ReaderClipsResponse?>() {
                override fun onPreExecute() {
                    super.onPreExecute()
                }

                override fun doInBackground(vararg p0: Void?): ReaderClipsResponse? {
                    return try {
                        val apiService = ApiClient2().getApiService()
                        val params = HashMap<String, String>()
                        if (userDetails.ageRating != null)
                            params["age_rating"] = userDetails.ageRating
                        else params["age_rating"] = "8"
                        if (dataCategory != "") {
                            params["splcat"] = dataCategory
                            if (dataCategory == "fy") {
                                if (userDetails.nickName != null)
                                    params["m_nickname"] = userDetails.nickName
                                else params["m_nickname"] = ""
                            }
                        }
                        val response = apiService.getTrendingClips(params).execute()
                        response.body()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }

                override fun onPostExecute(result: ReaderClipsResponse?) {
                    super.onPostExecute(result)
                    // Requires at least one hit. The hits are appended, so callers clear clips
                    // beforehand, except at startup when the list is still empty.
                    if (result != null && result.hits != null && result.hits?.size!! > 0) {
                        responsePage = result.page!!
                        totalPages = result.nbPages!!
                        clips.addAll(result.hits!!)
                        trendingClipsListAdapter.notifyDataSetChanged()
                        // mainLayout is shown only when hits arrive. An empty result leaves it
                        // hidden, as the category handlers set it.
                        binding.mainLayout.visibility = View.VISIBLE
                        closeFragmentProgress()
                    } else {
                        closeFragmentProgress()
                    }
                }
            }
        loadClipsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TrendingClipsListBinding2.inflate(layoutInflater)
        setContentView(binding.root)
        // A screen_type resource of "1" locks the screen to portrait.
        screenType = resources.getString(R.string.screen_type)
        if (screenType.equals("1", ignoreCase = true)) requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Seeds the selected row with its first label before the adapter is built in
        // initialization.
        categories.add("Featured Clips")
        // Without a network, the lists are hidden and the status text explains why.
        if (AppUtils.isNetworkAvailable(this)) {
            binding.statusText.visibility = View.VISIBLE
            binding.availableItemsList.visibility = View.VISIBLE
            binding.selectedItemsList.visibility = View.VISIBLE
            binding.trendingClipsList.visibility = View.VISIBLE
        } else {
            binding.statusText.text = resources.getString(R.string.no_internet)
            binding.availableItemsList.visibility = View.GONE
            binding.selectedItemsList.visibility = View.GONE
            binding.trendingClipsList.visibility = View.GONE
        }
        // Runs even when offline. The requests then fail, so the progress is closed and the
        // unfiltered load finds nothing.
        initialization()
    }

    /**
     * Binds clips to grid cells. Tapping a cell hands the full list and the cell's position to the
     * reader screen.
     */
    class ClipsAdapter(private var clipsList: ArrayList<ReaderClips>, private val context: Context) :
        RecyclerView.Adapter<ClipsAdapter.ClipViewHolder>() {

        lateinit var typeface: Typeface

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClipViewHolder {
            // Reloads the icon font on every view holder creation and stores it for bindClip.
            typeface = Typeface.createFromAsset(context.assets, "trending_clips_icon_new.ttf")
            val itemBinding = TclipsListItemBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
            return ClipViewHolder(itemBinding)
        }

        override fun getItemCount(): Int {
            return clipsList.size
        }

        override fun onBindViewHolder(holder: ClipViewHolder, position: Int) {
            bindClip(holder, position)
        }

        fun bindClip(holder: ClipViewHolder, position: Int) {
            holder.favIcon.typeface = typeface
            var imageUrl = clipsList[position].thumb_image
            // Turns escaped "\/" sequences in the thumbnail URL into plain slashes before loading.
            imageUrl = imageUrl?.replace("\\/", "/")
            var requestOptions = RequestOptions()
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
            requestOptions = requestOptions.placeholder(R.color.place_holder_grey)
            // Int.MIN_VALUE is Glide's original-size marker, so thumbnails load at their full
            // size, cached on disk, with a grey placeholder.
            requestOptions = requestOptions.override(Int.MIN_VALUE, Int.MIN_VALUE)
            Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .into(holder.thumbnail)
            // Concatenating with an empty string turns the like count into text, and a null count
            // shows as "null".
            holder.favCount.text = ""+clipsList[position].total_likes
            holder.thumbnail.setOnClickListener {
                val clipsClickActionMap = HashMap<String, String>()
                clipsClickActionMap["OS"] = "Android"
                clipsClickActionMap["Action"] = "CLP - Clips Click"
                clipsClickActionMap["Page"] = "Clips Listing Page"
                clipsClickActionMap["Type"] = "Clips Page"
                AppUtils.trackAppClickEvent(context,clipsClickActionMap)
                val intent = Intent(context, TrendingClipsReaderActivity::class.java)
                intent.putExtra("item_position",position)
                // Sends the whole loaded list with the tapped index, so the reader can start at
                // that clip.
                intent.putExtra("isPagination",true)
                intent.putParcelableArrayListExtra("trending_clips", clipsList)
                context.startActivity(intent)
            }
        }

        /**
         * Returning the position gives every item its own view type, so holders are not reused
         * between positions and onCreateViewHolder runs for each one.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        class ClipViewHolder(view: TclipsListItemBinding) : RecyclerView.ViewHolder(view.root) {
            val thumbnail: ImageView = view.image
            private val cardView: CardView = view.card
            val favIcon: TextView = view.favIcon
            val favCount: EvrorexTextViewHindRegular = view.txtFavCount
        }

    }

    /**
     * Records the click for tracking, then swaps the grid to the chosen category's first page.
     */
    override fun onCategoryClick(selectedCategory: String, categoryName: String) {
        val selectCategoryActionMap = HashMap<String, String>()
        selectCategoryActionMap["OS"] = "Android"
        selectCategoryActionMap["Action"] = "CLP - $categoryName Click"
        selectCategoryActionMap["Page"] = "Clips Listing Page"
        AppUtils.trackAppClickEvent(this,selectCategoryActionMap)
        displayFragmentProgress()
        // The label is appended, while selectedCategory holds only the latest code, so requests
        // filter by the most recent pick.
        categories.add(categoryName)
        selectedCatAdapter.notifyDataSetChanged()
        // The available categories are hidden until the selection is removed.
        binding.availableItemsList.visibility = View.GONE
        clips.clear()
        trendingClipsListAdapter.notifyDataSetChanged()
        binding.mainLayout.visibility = View.GONE
        this.selectedCategory = selectedCategory
        loadClipsFor(selectedCategory)
    }

    /**
     * Removes the label at the position the adapter reports and falls back to the unfiltered feed,
     * showing the available categories again.
     */
    override fun onCategoryRemoved(selectedCategory: String, position: Int) {
        displayFragmentProgress()
        categories.removeAt(position)
        selectedCatAdapter.notifyDataSetChanged()
        clips.clear()
        trendingClipsListAdapter.notifyDataSetChanged()
        binding.mainLayout.visibility = View.GONE
        this.selectedCategory = ""
        loadClipsFor("")
        binding.availableItemsList.visibility = View.VISIBLE
    }
}
