/*
 * Shows a full-screen help page that lists five picture-and-text steps in a vertical RecyclerView.
 * The close text and the posting button both just finish the activity. The adapter pairs entries
 * of two parallel arrays by position. Its item count is fixed at five, so both arrays must keep at
 * least five entries.
 */
package com.evrorex.edzter.trendingclips

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ClipHelpScreenBinding
import app.databinding.HelpScreenClipsBinding
import com.evrorex.edzter.R

class ClipHelpScreenActivity : AppCompatActivity() {

    private lateinit var binding : ClipHelpScreenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before content is added, so this runs ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        binding = ClipHelpScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The font is read from the app's assets folder by file name and applied only to the close
        // text.
        val face = Typeface.createFromAsset(this.assets, "clips_trendz_new.ttf")
        binding.closeText.typeface = face


        binding.closeText.setOnClickListener {
            onCloseClicked(it)
        }

        val linearLayout = LinearLayoutManager(this)

        binding.clipsHelpList.layoutManager = linearLayout
        // Nested scrolling is turned off, so the list does not run a nested scroll of its own and
        // leaves scrolling to any scrolling parent around it.
        binding.clipsHelpList.isNestedScrollingEnabled = false
        val adapter = ClipHelpAdapter(this)
        binding.clipsHelpList.adapter = adapter

        binding.postingButton.setOnClickListener {
            onDoneClicked(it)
        }
    }

    private fun onCloseClicked(view: View){
        finish()
    }

    private fun onDoneClicked(view: View){
        finish()
    }

    class ClipHelpAdapter(private val context: Context) : RecyclerView.Adapter<ClipHelpAdapter.ClipHelpViewHolder>() {

        /**
         * imageIds and texts are parallel: index i of each together forms list item i.
         */
        private val imageIds = intArrayOf(
            R.drawable.clip_help1,
            R.drawable.clip_help2,
            R.drawable.clip_help3,
            R.drawable.clip_help4,
            R.drawable.clip_help5
        )

        /**
         * The strings are resolved once, when the adapter is built, from the context passed in.
         */
        private val texts = arrayOf(
            context.resources.getString(R.string.clip_help_1),
            context.resources.getString(R.string.clip_help_2),
            context.resources.getString(R.string.clip_help_3),
            context.resources.getString(R.string.clip_help_4),
            context.resources.getString(R.string.clip_help_5)
        )

        /**
         * Holds the two child views from the item binding so that binding them needs no lookups.
         */
        class ClipHelpViewHolder(binding : HelpScreenClipsBinding) : RecyclerView.ViewHolder(binding.root){
            val image: ImageView = binding.helpClips
            val text: TextView = binding.helpClipsText
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClipHelpViewHolder {
            val binding = HelpScreenClipsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ClipHelpViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ClipHelpViewHolder, position: Int) {

            // Position runs from 0 to 4. For example, position 2 shows clip_help3 with the
            // clip_help_3 text.
            holder.image.setImageResource(imageIds[position])
            holder.text.text = texts[position].toString()

        }

        override fun getItemId(position: Int): Long {
            return super.getItemId(position)
        }

        override fun getItemViewType(position: Int): Int {
            return super.getItemViewType(position)
        }

        override fun getItemCount(): Int {

            // The count is a literal and is not taken from the arrays. Adding a sixth step means
            // changing this number as well as both arrays.
            return (5)
        }


    }
}
