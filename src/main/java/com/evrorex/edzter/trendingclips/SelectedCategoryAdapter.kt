/*
 * Shows the chosen categories as removable chips and reports a removal request to the listener.
 * bindItem sets each row's label and close icon, and a tap anywhere on the row goes to
 * onRemoveClick with that row's index. The adapter never changes its own list; it only reports the
 * request. Row 0 is treated as fixed: it shows no close icon and its taps reach no listener.
 */
package com.evrorex.edzter.trendingclips

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.evrorex.edzter.views.EvrorexTextViewHindRegular
import app.databinding.CollectionsSelectedListBinding

internal class SelectedCategoryAdapter(
    private var availableItemsList: ArrayList<String>,
    private val context: Context,
    private var iSelectedCategoriesAdapter: OnSelectedCategoryListener,
    ) : RecyclerView.Adapter<SelectedCategoryAdapter.SelectedCategoryViewHolder>() {
    interface OnSelectedCategoryListener {
        /**
         * Receives the category text and its index. Tapping the third row, for example, sends
         * availableItemsList[2] and 2.
         */
        fun onCategoryRemoved(category: String, position : Int)
    }
    internal class SelectedCategoryViewHolder(view: CollectionsSelectedListBinding) :
        RecyclerView.ViewHolder(view.root) {
        val nameView: EvrorexTextViewHindRegular = view.txtCollectionName
        val layout: LinearLayout = view.container
        val closeButton : ImageView = view.imgClose
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedCategoryViewHolder {
        val binding: CollectionsSelectedListBinding =
            CollectionsSelectedListBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        return SelectedCategoryViewHolder(binding)
    }
    /**
     * Default implementation, so no stable ids are provided.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }
    override fun getItemCount(): Int {
        return availableItemsList.size
    }
    override fun onBindViewHolder(holder: SelectedCategoryViewHolder, position: Int) {
        bindItem(holder, position)
    }
    private fun bindItem(holder: SelectedCategoryViewHolder, position: Int) {
        holder.nameView.text = availableItemsList[position]
        // Only row 0 hides the close button. The other rows show it.
        if(position == 0) {
                holder.closeButton.visibility = View.GONE
        } else {
                holder.closeButton.visibility = View.VISIBLE
        }
        // The tap target is the whole row layout, not only the close icon.
        holder.layout.setOnClickListener { v: View? ->
            onRemoveClick(
                position
            )
        }
    }

    private fun onRemoveClick(position: Int) {
        // Matches the hidden close icon on row 0, so a tap on the first row is silently ignored.
        if (position!= 0) {
            iSelectedCategoriesAdapter?.onCategoryRemoved(availableItemsList[position], position)
        }
    }
}
