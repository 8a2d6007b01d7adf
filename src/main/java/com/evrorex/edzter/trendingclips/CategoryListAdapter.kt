/*
 * Shows a list of clip categories, one name per row, and reports a tapped row to the listener
 * given at construction. RecyclerView asks for rows through onCreateViewHolder and
 * onBindViewHolder. bindItem fills each row from availableItemsList and wires its click to
 * onItemClick. onItemClick looks up the same index again and hands over both the category's code
 * and its name.
 */
package com.evrorex.edzter.trendingclips

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.evrorex.edzter.common.models.ClipCat
import com.evrorex.edzter.views.EvrorexTextViewHindRegular
import app.databinding.CollectionsListBinding

internal class CategoryListAdapter(
    private var availableItemsList: ArrayList<ClipCat>,
    private val context: Context,
    private var iAvailableCategoriesAdapter: OnCategoryClickListener,
    ) : RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder>() {

    /**
     * Implemented by the screen that owns the list. It receives the category code and its display
     * name, taken from the same ClipCat.
     */
    interface OnCategoryClickListener {
        fun onCategoryClick(code : String, category: String)
    }

    internal class CategoryViewHolder(private val binding: CollectionsListBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val nameView: EvrorexTextViewHindRegular = binding.txtCollectionName
        val layout: LinearLayout = binding.collectionsLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // Inflated with attachToParent false because RecyclerView attaches the row itself; the
        // inflater comes from the parent's context.
        val binding: CollectionsListBinding = CollectionsListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CategoryViewHolder(binding)
    }


    /**
     * Delegates to the default, so rows carry no stable id of their own.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }
    override fun getItemCount(): Int {
        return availableItemsList.size
    }
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        bindItem(holder, position)
    }
    private fun bindItem(holder: CategoryViewHolder, position: Int) {
        holder.nameView.text = availableItemsList[position].name
        // The index is captured when the row is bound, and each rebind replaces the listener with
        // one for the new position.
        holder.layout.setOnClickListener(View.OnClickListener { v: View? ->
            onItemClick(
                position
            )
        })
    }

    private fun onItemClick(position: Int) {
        iAvailableCategoriesAdapter?.onCategoryClick(availableItemsList[position].code,availableItemsList[position].name)
    }
}
