/*
 * Shows library resources in a two-column grid and pages in more as the user scrolls toward the
 * end. The resources come either from a "content_list" extra or from HomeContentTask, and both
 * paths end in onSectionsLoaded, which builds the adapter or appends to it. onCreate must create
 * the spinner, read the stored user, set up the grid and register the receiver before the first
 * load, because the callbacks use all of them. A download request first fetches the resource URL,
 * then starts PDFContentDownloadService or opens a web page. The nested receiver passes the
 * service's progress broadcasts to whichever adapter is current.
 */
package com.evrorex.edzter

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import app.adapters.EdzterContentsAdapter
import app.adapters.EdzterContentsAdapter.EdzterContentsAdapterListener
import app.database.MagazineDatabase
import app.databinding.EdzterContentListBinding
import com.evrorex.edzter.common.models.HomeSection
import com.evrorex.edzter.common.models.UserContentModel.ResourceDetail
import com.evrorex.edzter.common.models.UserContentModel.Resources
import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.download.PDFContentDownloadService
import com.evrorex.edzter.pdf.PDFActivity
import com.evrorex.edzter.pdf.WebPageActivity
import com.evrorex.edzter.task.HomeContentTask
import com.evrorex.edzter.task.HomeContentTask.HomeSectionListener
import com.evrorex.edzter.utils.AppPreferences
import com.evrorex.edzter.utils.AppUtils
import com.evrorex.edzter.utils.BaseAsyncTask
import com.evrorex.edzter.views.SpinnerDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EdzterContentListActivity : AppCompatActivity(), HomeSectionListener,
    EdzterContentsAdapterListener {

    private var intentFilter: IntentFilter? = null
    private lateinit var adapter: EdzterContentsAdapter
    /**
     * Collects every loaded section in arrival order, so element 0 is always the first batch; the
     * scroll listener takes its paging key only from that element.
     */
    private var sections: ArrayList<HomeSection>? = null
    private var userDetails: UserDetails? = null
    private lateinit var binding: EdzterContentListBinding
    private lateinit var progressDialog: SpinnerDialog
    private var receiver: MyReceiver? = null
    /**
     * Stops a second page request while one is pending: the scroll listener clears it, and
     * onSectionsLoaded sets it again only when a non-empty section list arrives.
     */
    private var canLoadMore: Boolean = true
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Resources passed in by the caller; when this is empty, the first page is fetched from the
     * server instead.
     */
    private var contentList:ArrayList<Resources> = arrayListOf()

    /**
     * Asks the server for the resource's details by resid and libid. It acts only when the status
     * equals "Success" in any case and the returned resources value is non-empty. It then
     * dispatches on filetype: "pdf" starts the download service, "link" opens a web page, and any
     * other filetype does nothing.
     */
    override fun onDownloadRequested(position: Int, resources: Resources) {
        displayProgress()
        val params: HashMap<String?, String?> = HashMap()
        params["resid"] = "" + resources.resid
        params["libid"] = "" + resources.libraryid
        val responseCall =
            ApiClient.edzterServices()
                .getResourceDetails(
                    AppPreferences.getInstance(this).getUserToken(this),
                    params
                )
        responseCall.enqueue(object : Callback<ResourceDetail?> {
            override fun onResponse(
                call: Call<ResourceDetail?>,
                response: Response<ResourceDetail?>
            ) {
                if (response.isSuccessful) {
                    if (response.body()?.status != null && response.body()?.status.equals(
                            "Success",
                            ignoreCase = true
                        )
                    ) {
                        if (response.body()?.resources != null && !response.body()?.resources.equals(
                                "",
                                ignoreCase = true
                            )
                        ) {
                            if (resources.filetype.equals("pdf", ignoreCase = true)) {
                                val intent =
                                    Intent(this@EdzterContentListActivity, PDFContentDownloadService::class.java)
                                // The service action and extras carry the resource id and the URL
                                // returned by the server, not the one on the list item.
                                intent.action = PDFContentDownloadService.serviceAction
                                intent.putExtra("type", 6)
                                intent.putExtra("resource_id", "" + resources.resid)
                                intent.putExtra(
                                    "url", "" + response.body()?.resources
                                )
                                // From API 26 on, a service launched this way has to be started as
                                // a foreground service; older versions use a plain start.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(intent)
                                } else {
                                    startService(intent)
                                }
                            } else if (resources.filetype.equals("link", ignoreCase = true)) {
                                val intent = Intent(
                                    this@EdzterContentListActivity,
                                    WebPageActivity::class.java
                                )
                                intent.putExtra(
                                    "url", "" + response.body()?.resources
                                )
                                startActivity(intent)
                            }
                        }

                    }

                }
                // Runs after every HTTP response, successful or not, so the spinner never stays up
                // once the call completes.
                dismissProgress()
            }

            // Network or parsing failures only hide the spinner; nothing is shown to the user.
            override fun onFailure(
                call: Call<ResourceDetail?>,
                t: Throwable
            ) {
                dismissProgress()
            }
        })
    }

    /**
     * Opens the viewer in single-PDF mode for this one resource, with no network call.
     */
    override fun onOpenContent(
        position: Int,
        content: Resources
    ) {
        val intent = Intent(this@EdzterContentListActivity, PDFActivity::class.java)
        intent.putExtra("isOnePDF", true)
        intent.putExtra("resourceId", "" + content.resid)
        startActivity(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EdzterContentListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without a connection, only the no-internet text and the back button are set up, and no
        // content is loaded.
        if (AppUtils.isNetworkAvailable(this)) {
            progressDialog = SpinnerDialog(this)
            progressDialog.setCancelable(false)
            displayProgress()
            val database = MagazineDatabase(this)
            // The database is opened here only to read the stored user, whose libUsrId goes with
            // each content request.
            database.open()
            userDetails = database.getUserDetails()
            setupRecyclerView()
            registerDownloadReceiver()
            if (intent.hasExtra("content_list")) {
                contentList = intent.getParcelableArrayListExtra<Resources>("content_list") ?: arrayListOf()
            }
            // The preloaded list is wrapped in one section and passed through onSectionsLoaded
            // with isPagination false, so it builds the adapter exactly as a server result would.
            if (contentList.size>0) {
                val section =
                    HomeSection(
                        "",
                        "", 12,
                        contentList, true
                    )
                val sections = ArrayList<HomeSection>()
                sections.add(section)
                onSectionsLoaded(sections, false)
            } else {
                // An empty typeId requests the first page; later pages pass the resid of the last
                // loaded item.
                loadResources("",false)
            }

        } else {
            binding.noInternetText.visibility = View.VISIBLE
        }
        binding.imgBack.setOnClickListener { view: View? -> onBackPressed() }
    }


    private fun registerDownloadReceiver() {
        // The null check keeps the receiver from being registered twice.
        if (receiver == null) {
            receiver = MyReceiver()
            intentFilter = IntentFilter()
            intentFilter?.addAction(PDFContentDownloadService.contentAction)
            registerReceiver(receiver, intentFilter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering sits inside a try so an exception here cannot crash the activity while it
        // is being destroyed.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Runs on the shared thread pool, and the result comes back through onSectionsLoaded with the
     * same isPaging flag; when no user is stored, the library user id is sent as null.
     */
    private fun loadResources(typeId:String,isPaging:Boolean) {
        val task = HomeContentTask(
            typeId, this, if (userDetails != null) userDetails?.libUsrId else null, this,isPaging
        )
        task.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Only the first section's data list reaches the adapter, but every section received is
     * appended to sections. Callers must pass a non-null isPagination.
     */
    override fun onSectionsLoaded(
        homeSectionArrayList: ArrayList<HomeSection>?,
        isPagination: Boolean?
    ) {
        if (homeSectionArrayList != null && homeSectionArrayList.size>0) {
            val homeSection = homeSectionArrayList[0]
            homeSection?.sectionDataArrayList?.let { sectionList ->
                if (sections == null) {
                    sections = ArrayList<HomeSection>()
                }
                sections?.addAll(
                    homeSectionArrayList
                )
                if (isPagination!!) {
                    adapter.addContents(sectionList)
                } else {
                    // A first load replaces the adapter and gives it to the receiver, so progress
                    // broadcasts update the list on screen rather than an old adapter.
                    adapter =
                        EdzterContentsAdapter(this,this, sectionList)
                    binding.recyclerViewContents.adapter = adapter
                    receiver?.setAdapter(adapter)
                }

            }
                canLoadMore = true
        }
        // The spinner is hidden even when the result is null or empty.
        dismissProgress()
    }

    private fun setupRecyclerView() {
        layoutManager = GridLayoutManager(this, 2)
        binding.recyclerViewContents.layoutManager = layoutManager

        attachScrollListener()
    }

    private fun attachScrollListener() {
        val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // childCount is the number of attached item views, not the number of adapter
                // items.
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.getItemCount()
                val pastVisiblesItems = layoutManager.findLastVisibleItemPosition()

                // Pagination fires when the visible child count plus the last visible position
                // reaches or passes the item count, e.g. 4 visible, last visible position 16, 20
                // items, so a scroll that jumps past that sum still triggers a load.
                if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                    //load more data
                    if (canLoadMore) {
                        // Cleared before the request starts, so further scroll events during the
                        // load do not queue more requests.
                        canLoadMore = false
                        sections?.get(0)?.let { section ->
                            section.sectionDataArrayList?.let { dataList ->
                                val lastIndex = dataList.size - 1
                                // A paging key is only taken when the last item of the first
                                // section is a Resources. Otherwise no request is made and
                                // canLoadMore stays false.
                                if (sections?.get(0)?.sectionDataArrayList?.get(lastIndex) is Resources) {
                                    displayProgress()
                                    val resources =
                                        sections?.get(0)?.sectionDataArrayList?.get(lastIndex) as Resources
                                    // The resid of the last loaded item is the cursor for the next
                                    // page.
                                    val typeId = resources.resid
                                    loadResources(typeId,true)
                                }
                            }
                        }

                    }
                }
            }
        }

        binding.recyclerViewContents.addOnScrollListener(scrollListener)
    }

    private fun dismissProgress() {
        // Both helpers check isShowing first, so repeated show or hide calls from overlapping
        // requests are harmless.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    private fun displayProgress() {
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    /**
     * Receives the download service's broadcasts and forwards each resource's progress to the
     * adapter set through setAdapter. Until an adapter is set, updates are dropped by the safe
     * calls.
     */
    class MyReceiver : DownloadContentReceiver() {
        private var adapter: EdzterContentsAdapter? = null

        private fun handleDownloadProgress(intent: Intent?) {
            var resourceId = "0"
            var processProgress = "0"
            if (intent != null) {
                try {
                    resourceId = intent.getStringExtra("resource_id") ?: ""
                    processProgress = intent.getStringExtra("process_progress") ?: ""
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val type = intent.getIntExtra("type", -1)
                // Maps the broadcast type to a progress value. Type 0 passes the reported number
                // through, so a "process_progress" of "45" gives updateProgress(id, 45). Type 1
                // gives 100, type 4 gives -2 and type 6 gives -1, and any other type is ignored.
                when (type) {
                    0 -> adapter?.updateProgress(
                        resourceId.toLong(),
                        processProgress.toInt()
                    )
                    1 -> adapter?.updateProgress(resourceId.toLong(), 100)
                    4 -> adapter?.updateProgress(resourceId.toLong(), -2)
                    6 -> adapter?.updateProgress(resourceId.toLong(), -1)
                }
            }
        }

        fun setAdapter(edzterContentsAdapter: EdzterContentsAdapter) {
            adapter = edzterContentsAdapter
        }

        /**
         * The base receiver's handling runs first, and the adapter is updated after it.
         */
        override fun onReceive(context: Context, intent: Intent) {
            super.onReceive(context, intent)
            handleDownloadProgress(intent)
        }
    }
}
