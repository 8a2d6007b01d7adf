/*
 * Shows a grid of downloadable resources as cards and sends taps to a listener, which either
 * downloads or opens the resource. onCreateViewHolder works out the card size from the screen
 * width, the screen_type string resource and the orientation, then passes it to each holder to
 * size its thumbnail. When a card is bound, it first checks for a local 0.pdf under the resource's
 * folder and otherwise uses the item's progress field to choose which download state to show.
 * Callers push download progress through updateProgress and more items through addContents; both
 * change the shared contentsList and notify the RecyclerView.
 */
package app.adapters

import android.app.Activity
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.databinding.ContentItemBinding

import com.evrorex.edzter.R
import com.evrorex.edzter.common.models.UserContentModel
import com.evrorex.edzter.utils.ImageLoader
import com.evrorex.edzter.utils.EvrorexApp
import com.evrorex.edzter.views.EvrorexTextViewHindRegular
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold

import java.io.File

import kotlin.math.roundToInt

/**
 * getItemCount counts every entry, but only UserContentModel.Resources entries are bound or
 * updated; bindItem leaves the views of any other entry untouched.
 */
class EdzterContentsAdapter(private val listener: EdzterContentsAdapterListener, private val context: Activity, private val contentsList: ArrayList<Any>) :
    RecyclerView.Adapter<EdzterContentsAdapter.UserContentViewHolder>() {

    /**
     * Created in onCreateViewHolder, so it stays null until the first holder exists; bindItem
     * reaches it through a safe call.
     */
    private var imageLoader: ImageLoader? = null
    /**
     * Filled from the default display in onCreateViewHolder; as a lateinit property, reading it
     * before then throws.
     */
    private lateinit var displayMetrics: DisplayMetrics

    private val spacingSmall = 5
    private val spacingMedium = 10
    private val spacingLarge = 15

    /**
     * Card size in pixels from the latest onCreateViewHolder call; each new holder recomputes and
     * overwrites it.
     */
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0

    /**
     * True only when <storageDir>/UserContent/<resid>/0.pdf exists. The folder is created when
     * missing, so every bind or tap that checks a resource can leave an empty directory behind.
     */
    private fun isDownloaded(resid: String): Boolean {
        val path: String = EvrorexApp.storageDir + "/UserContent/" + resid + "/"
        val folder = File(path)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val pdfFile = File(folder, "0.pdf")
        return pdfFile.exists()
    }

    /**
     * The PDF match ignores case, but the "link" match is case-sensitive, so "Link" does nothing;
     * any other filetype is ignored. The !! throws for a PDF item whose resid is null.
     */
    private fun onItemClick(res: UserContentModel.Resources, holder: UserContentViewHolder) {
        if (res.filetype.equals("PDF", true)) {
            if (!isDownloaded(res.resid!!)) {
                // adapterPosition is read at tap time, so it reflects moves made since binding and
                // is RecyclerView.NO_POSITION if the row has been removed.
                listener.onDownloadRequested(holder.adapterPosition, res)
            } else {
                listener.onOpenContent(holder.adapterPosition, res)
            }
        } else if (res.filetype.equals("link", false)) {
            listener.onDownloadRequested(holder.adapterPosition, res)
        }
    }

    /**
     * width and height are the adapter's computed card size and are applied only to the thumbnail,
     * as LinearLayout parameters.
     */
    class UserContentViewHolder(width: Int, height: Int, private val binding: ContentItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val categoryView: EvrorexTextViewHindSemiBold = binding.txtCategory
        val titleView: EvrorexTextViewHindRegular = binding.txtTitle
        val typeView: EvrorexTextViewHindRegular = binding.txtType
        val progressTextView: EvrorexTextViewHindSemiBold = binding.txtProgress
        val progressBar: ProgressBar = binding.listDownloadProgress
        val downloadCompletedView: ImageView = binding.listDownloadCompleted
        val downloadView: ImageView = binding.imgDownload
        val cardView: CardView = binding.container
        val thumbnailView: ImageView? = binding.imgContent

        init {
            val parms = LinearLayout.LayoutParams(width, height)
            thumbnailView?.layoutParams = parms
        }
    }

    interface EdzterContentsAdapterListener {
        fun onDownloadRequested(position: Int, res: UserContentModel.Resources)
        fun onOpenContent(position: Int, res: UserContentModel.Resources)
    }

    /**
     * Multiplies by the activity's screen density and rounds to the nearest pixel; for example, 4
     * dp at density 2.75 gives 11 px.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).roundToInt()
    }

    /**
     * Matches by comparing the item's string resid with the decimal text of the Long, so "0042"
     * does not match 42. Every matching entry is updated and redrawn, not just the first. The
     * values -1 and -2 are special states that bindItem renders as text.
     */
    fun updateProgress(resid: Long, progress: Int) {
        for ((i, item) in contentsList.withIndex()) {
            if (item is UserContentModel.Resources) {
                if (item.resid.equals(resid.toString())) {
                    item.progress = progress
                    contentsList[i] = item
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * The display state has a fixed priority: a PDF on disk wins, then progress -1, then -2, then
     * any positive progress, and otherwise the idle download icon.
     */
    fun bindItem(holder: UserContentViewHolder, i: Int) {
        val item = contentsList[i]
        if (item is UserContentModel.Resources) {
            imageLoader?.loadPlaceholderImage(item.thumbnail, holder.thumbnailView)

            // Prefixing with "" turns a null field into the text "null" rather than failing.
            holder.categoryView.text = "" + item.categoryname
            holder.titleView.text = "" + item.title
            holder.typeView.text = "" + item.filetype

            // The click listener is replaced on each bind and captures the current item, so a
            // recycled holder routes taps to the resource it now shows.
            holder.cardView.setOnClickListener {
                onItemClick(item, holder)
            }
            if (item.filetype.equals("pdf", true)) {
                holder.downloadView.visibility
            } else {
                holder.downloadView.visibility
            }

            val resid = item.resid
            // A file on disk counts as complete whatever the progress value says, so a stale
            // progress never hides a finished download.
            if (resid != null && isDownloaded(resid)) {
                holder.progressBar.visibility = View.VISIBLE
                holder.downloadView.visibility = View.GONE
                holder.progressTextView.text = "100%"
                holder.progressTextView.visibility = View.VISIBLE
                holder.progressBar.progress = 100
                holder.downloadCompletedView.visibility = View.VISIBLE

            } else if (item.progress == -1) {
                holder.progressBar.visibility = View.VISIBLE
                holder.downloadView.visibility = View.GONE
                holder.progressTextView.text = "Waiting for download..."
                holder.downloadCompletedView.visibility = View.GONE
                holder.progressTextView.visibility = View.VISIBLE

            } else if (item.progress == -2) {
                holder.progressBar.visibility = View.VISIBLE
                holder.downloadView.visibility = View.GONE
                holder.progressTextView.text = "Awaiting for network connection..."
                holder.downloadCompletedView.visibility = View.GONE
                holder.progressTextView.visibility = View.VISIBLE


            } else if (item.progress > 0) {
                holder.progressBar.visibility = View.VISIBLE
                holder.downloadView.visibility = View.GONE
                holder.progressBar.progress = item.progress
                holder.progressTextView.text = "${item.progress}%"
                holder.progressTextView.visibility = View.VISIBLE
                if (item.progress >= 100) {
                    holder.downloadCompletedView.visibility = View.VISIBLE
                } else {
                    holder.downloadCompletedView.visibility = View.GONE
                }
            } else {
                holder.progressBar.visibility = View.GONE
                holder.progressTextView.visibility = View.GONE
                holder.downloadView.visibility = View.VISIBLE
                holder.downloadCompletedView.visibility = View.GONE
            }
        }

    }


    override fun getItemCount(): Int {
        return contentsList.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserContentViewHolder {
        imageLoader = ImageLoader(context)
        displayMetrics = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(displayMetrics)
        var numColumns = 2

        var horizontalSpacing: Int
        // Type "1" gives 2 dp spacing and 2 columns; "2" gives 4 dp and 3 portrait or 4 landscape
        // columns; "3" gives 6 dp and 4 or 6 columns; anything else gives no spacing and 2
        // columns.
        if (context.resources.getString(R.string.screen_type).equals("1", true)) {
            horizontalSpacing = 2
        } else if (context.resources.getString(R.string.screen_type).equals("2", true)) {
            horizontalSpacing = 4
            numColumns = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                3
            } else {
                4
            }
        } else if (context.resources.getString(R.string.screen_type).equals("3", true)) {
            horizontalSpacing = 6
            numColumns = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                4
            } else {
                6
            }
        } else {
            horizontalSpacing = 0
            numColumns = 2
        }

        // Counts one gap per column plus one, covering both outer edges and the gaps between
        // columns.
        horizontalSpacing = dpToPx(horizontalSpacing) * (numColumns + 1)

        val availableWidth = displayMetrics.widthPixels - horizontalSpacing

        // Integer division drops the remainder. Example: width 1080 px, type "1", density 3 gives
        // spacing 6 × 3 = 18, available 1062, width 531, height 531 / 0.96666 ≈ 549.
        itemWidth = availableWidth / numColumns

        // Item height follows the width at a fixed aspect ratio
        itemHeight = (itemWidth / 0.96666).toInt()

        val binding = ContentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return UserContentViewHolder(itemWidth, itemHeight, binding)
    }

    /**
     * Appends to the existing list without replacing it or removing duplicates, then redraws every
     * row.
     */
    fun addContents(contentsList: ArrayList<Any>) {
        this.contentsList.addAll(contentsList)
        Log.v("edzter", "size of : " + this.contentsList.size)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: UserContentViewHolder, position: Int) {
        bindItem(holder, position)

    }
}
