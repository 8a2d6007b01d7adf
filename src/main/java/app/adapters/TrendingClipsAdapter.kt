/*
 * Shows trending clips as image tiles with a like count and opens a clip reader when a tile is
 * tapped. Each new holder reloads an icon typeface from assets and rebuilds the image options,
 * which bindClip then reads, so a row can only be bound after onCreateViewHolder has run.
 * setPagination stores paging figures that are read only when a tap builds the intent for
 * TrendingClipsReaderActivity. The tap sends either the whole list or the slice between the tapped
 * clip's firstPosition and lastPosition.
 */
package app.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TclipsListItemBinding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.evrorex.edzter.R
import com.evrorex.edzter.common.models.ReaderClips
import com.evrorex.edzter.trendingclips.TrendingClipsReaderActivity
import com.evrorex.edzter.utils.AppUtils
import com.evrorex.edzter.views.EvrorexTextViewHindRegular
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

class TrendingClipsAdapter(
    private val clipsList: ArrayList<ReaderClips>,
    private val context: Context,
    private val selectedCat: String
) : RecyclerView.Adapter<TrendingClipsAdapter.ClipViewHolder>() {

    lateinit var typeface: Typeface
    private var requestOptions: RequestOptions? = null
    private var currentPage: Int = 0
    private var totalPages: Int = 0
    private var hitsPerPage: Int = 0

    class ClipViewHolder(private val binding: TclipsListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val image: ImageView = binding.image
        private val cardView: CardView = binding.card
        val favIcon: TextView = binding.favIcon
        val txtFavCount: EvrorexTextViewHindRegular = binding.txtFavCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClipViewHolder {
        typeface = Typeface.createFromAsset(context.assets, "trending_clips_icon_new.ttf")
        // The transparent placeholder lets the background colour set in bindClip show while the
        // image loads.
        requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)  // Caching strategy
            .placeholder(ColorDrawable(Color.TRANSPARENT))
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)

        val v = TclipsListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ClipViewHolder(v)
    }

    override fun getItemCount(): Int {
        return clipsList.size
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    fun setPagination(currentPage: Int, totalPages: Int, hitsPerPage: Int) {
        this.currentPage = currentPage
        this.totalPages = totalPages
        this.hitsPerPage = hitsPerPage
    }


    fun bindClip(holder: ClipViewHolder, position: Int){
        holder.favIcon.typeface = this.typeface
        // Turns escaped slashes into plain ones, so a\/b.jpg becomes a/b.jpg; a null thumb_image
        // stays null.
        val url = clipsList[position].thumb_image?.replace("\\/", "/")
        // A non-empty color_code such as #FF0000 is parsed as the tile background; a null or empty
        // one falls back to the grey colour resource.
        val colorCode = if(clipsList[position].color_code != null && clipsList[position].color_code != "") Color.parseColor(clipsList[position].color_code)
        else ContextCompat.getColor(context, R.color.grey)

        holder.image.setBackgroundColor(colorCode!!)

        Glide.with(context).load(url).apply(requestOptions!!).into(holder.image)

        // Only the exact string "0" hides the count and icon. Both branches set visibility because
        // holders are recycled.
        if(clipsList[position].total_likes == "0"){
            holder.txtFavCount.visibility = View.GONE
            holder.favIcon.visibility = View.GONE
        }else{
            holder.txtFavCount.text = """${clipsList[position].total_likes}"""
            holder.txtFavCount.visibility = View.VISIBLE
            holder.favIcon.visibility = View.VISIBLE
        }

        holder.image.setOnClickListener { openClipReader(position, holder) }
    }

    override fun onBindViewHolder(holder: ClipViewHolder, position: Int) {
        bindClip(holder, position)
    }

    /**
     * Sends the reader the clip's tempPage and totalRecords, the stored totalPages and
     * hitsPerPage, and selectedCat. It also sends the holder's current adapter position, read when
     * the tap happens rather than at bind time.
     */
    private fun openClipReader(position: Int, holder: ClipViewHolder) {
        val map = HashMap<String, String>()
        map["OS"] = "Android"
        map["Action"] = "CLP - Clips Click"
        map["Page"] = "Clips Listing Page"
        map["Type"] = "Clips Page"
        AppUtils.trackAppClickEvent(context, map)
        val temp =  ArrayList<ReaderClips>()

        // Check if all clips from current list should be sent or not
        if(clipsList[position].firstPosition == 0){
            temp.addAll(clipsList)
        }else{
            // The slice runs from firstPosition to lastPosition inclusive, hence the +1 on
            // subList's exclusive end: firstPosition 10 and lastPosition 19 send the 10 clips at
            // indices 10 to 19.
            temp.addAll(clipsList.subList(clipsList[position].firstPosition, clipsList[position].lastPosition+1))
        }

        val i = Intent(context, TrendingClipsReaderActivity::class.java)
        i.apply {
            putExtra("item_position", holder.adapterPosition)
            putExtra("isPagination", true)
            putExtra("from", selectedCat)
            putExtra("page", clipsList[holder.adapterPosition].tempPage)
            putExtra("total_pages", totalPages)
            putExtra("total_records", clipsList[holder.adapterPosition].totalRecords)
            putExtra("hits_per_page", hitsPerPage)
            putParcelableArrayListExtra("trending_clips", temp)
        }

        context.startActivity(i)
    }

}
