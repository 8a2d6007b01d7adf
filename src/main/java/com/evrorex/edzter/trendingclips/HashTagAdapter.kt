/*
 * Shows hashtag suggestions as rows and passes a tapped tag to the listener. Each row displays the
 * tag with a leading "#", but the click hands over the stored string unchanged. For "travel", the
 * row reads "#travel" and the listener receives "travel".
 */
package com.evrorex.edzter.trendingclips

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.evrorex.edzter.views.EvrorexTextViewHindRegular
import app.databinding.HashTagsListBinding

internal class HashTagAdapter(private var hashTags: ArrayList<String>,
    private val context: Context,
    private val iHashTagAdapter: HashTagListener) : RecyclerView.Adapter<HashTagAdapter.HashTagViewHolder>() {

    interface HashTagListener {
        fun onHashTagClick(hashTag: String)
    }

    internal class HashTagViewHolder(view: HashTagsListBinding) : RecyclerView.ViewHolder(view.root) {
        val nameView: EvrorexTextViewHindRegular = view.txtHashTag
        val layout: LinearLayout = view.container
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HashTagViewHolder {
        val binding: HashTagsListBinding = HashTagsListBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        return HashTagViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return hashTags.size
    }
    override fun onBindViewHolder(holder: HashTagViewHolder, position: Int) {
        bindItem(holder, position)
    }
    private fun bindItem(holder: HashTagViewHolder, position: Int) {
        holder.nameView.text = "#${hashTags[position]}"
        // Position is captured at bind time, and the listener is replaced each time the row is
        // rebound.
        holder.layout.setOnClickListener { v: View? ->
            onHashTagItemClick(
                position
            )
        }
    }

    private fun onHashTagItemClick(position: Int) {
        iHashTagAdapter?.onHashTagClick(hashTags[position])
    }
}
