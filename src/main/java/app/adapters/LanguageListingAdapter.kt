/*
 * Lists languages in one of two modes, chosen by whether languages holds any rows. When it does,
 * rows show those languages, and a tap logs an analytics event and opens
 * MagazineCategoryDetailActivity for that language. Otherwise rows come from transLanguages, and
 * the row whose code matches selectedLangCode is highlighted with a tick. In that mode a tap logs
 * an event and hands the language to the LanguageSelectionListener.
 */
package app.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LanguageItemBinding
import com.evrorex.edzter.MagazineCategoryDetailActivity
import com.evrorex.edzter.R
import com.evrorex.edzter.common.models.GetLanguages
import com.evrorex.edzter.common.models.NewsLanguageModel
import com.evrorex.edzter.utils.AppUtils

class LanguageListingAdapter(
    private val context: Context,
    private val languages: ArrayList<GetLanguages>,
    private val transLanguages: ArrayList<NewsLanguageModel>,
        private val onTransLanguageItemListener: LanguageSelectionListener
) : RecyclerView.Adapter<LanguageListingAdapter.LanguageViewHolder>() {

    private var screenType: String = ""
    /**
     * Compared ignoring case with each transLanguages row's lang_code, so "EN" also matches the
     * default.
     */
    private var selectedLangCode : String = "en"

    class LanguageViewHolder(private val binding: LanguageItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val languageName = binding.txtLang
        val layout: LinearLayout = binding.languageItem
        val selectedTick: ImageView = binding.selectedTick

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        screenType = context.resources.getString(R.string.screen_type)
        val v = LanguageItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return LanguageViewHolder(v)
    }

    /**
     * Counts languages, falling back to transLanguages only when languages is empty: 3 and 5 give
     * 3 rows, 0 and 5 give 5.
     */
    override fun getItemCount(): Int {
        var dataLength = languages.size
        if(dataLength == 0){
            dataLength = transLanguages.size
        }
        return dataLength
    }

    /**
     * Does not redraw; the tick and highlight move only on the next bind, for example after
     * updateTransLanguages.
     */
    fun updateSelectedLanguage(code: String) {
        selectedLangCode = code
    }

    /**
     * Clears and refills the constructor's list, so the caller's list changes too; refilling it
     * with an empty list switches the adapter to the transLanguages rows.
     */
    fun updateLanguages(temp: List<GetLanguages>) {
        languages.clear()
        languages.addAll(temp)
        notifyDataSetChanged()
    }

    /**
     * As updateLanguages, for the transLanguages rows.
     */
    fun updateTransLanguages(temp: List<NewsLanguageModel>) {
        transLanguages.clear()
        transLanguages.addAll(temp)
        notifyDataSetChanged()
    }

    private fun onLanguageDetailClick(position: Int) {
        if (position <= languages.size) {
            openLanguageDetail(position)
        }
    }

    private fun onTransLanguageClick(position: Int) {
        if (position <= transLanguages.size) {
            notifyLanguageSelected(position)
        }
    }

    /**
     * Passes the language's lang_code and lang to the detail screen with blank category extras; it
     * uses startActivity directly, so no Activity cast is needed here.
     */
    private fun openLanguageDetail(position: Int) {
        val map = HashMap<String, String>()
        map["OS"] = "Android"
        map["Landing Page"] = "Language Page"
        map["Engagement"] = "LLP - " + languages[position].lang
        map["Page"] = "Language Listing Page"
        AppUtils.trackAppClickEvent(context, map)
        val intent = Intent(context, MagazineCategoryDetailActivity::class.java)
        intent.putExtra("categoryname", "")
        intent.putExtra("categoryid", "")
        intent.putExtra("position", 0)
        intent.putExtra("flag", 4)
        intent.putExtra("language", languages[position].lang_code)
        intent.putExtra("language_display_name", languages[position].lang)
        context.startActivity(intent)
    }


    private fun notifyLanguageSelected(position: Int) {
        val map = HashMap<String, String>()
        map["OS"] = "Android"
        map["Landing Page"] = "Language Page"
        map["Engagement"] = "LLP - " + transLanguages[position].lang
        map["Page"] = "Language Listing Page"
        AppUtils.trackAppClickEvent(context, map)
        onTransLanguageItemListener.onLanguageSelected(transLanguages[position])
    }

    fun bindLanguage(holder: LanguageViewHolder, position: Int) {

        // Uses the same mode test as getItemCount, so position indexes the list that was counted.
        if (languages.size > 0) {
            val language = languages[position]
            holder.languageName.text = language.display_name
            holder.layout.setOnClickListener {
                onLanguageDetailClick(position)
            }
        } else {
            val language = transLanguages[position]
            // Both branches set the text colour and tick visibility because holders are recycled:
            // a row that was once selected would otherwise keep its highlight.
            if(selectedLangCode.equals(language.lang_code, true)){
                holder.languageName.setTextColor(ContextCompat.getColor(context, R.color.magColor))
                holder.selectedTick?.visibility = View.VISIBLE
            }else{
                holder.languageName.setTextColor(ContextCompat.getColor(context, R.color.background_white_black))
                holder.selectedTick?.visibility = View.INVISIBLE
            }
            holder.languageName.text = language.display_name
            holder.layout.setOnClickListener {
                onTransLanguageClick(position)
            }
        }
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        bindLanguage(holder, position)
    }

    interface LanguageSelectionListener {
        fun onLanguageSelected(language: NewsLanguageModel)
    }

}
