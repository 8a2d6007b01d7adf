/*
 * Shows a list of categories, each row an image loaded by Glide plus a title, and handles taps on
 * rows. onCreateViewHolder picks image options from the night-mode setting and inflates a row, and
 * onBindViewHolder fills it and attaches a click handler. A tap logs an analytics event whose text
 * depends on isSubcategoryMode. It then adds the category to a de-duplicated JSON list in
 * AppPreferences and starts MagazineCategoryDetailActivity for a result, passing the whole list.
 */
package app.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CategoriesListBinding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evrorex.edzter.MagazineCategoryDetailActivity
import com.evrorex.edzter.R
import com.evrorex.edzter.common.models.Category
import com.evrorex.edzter.utils.AppPreferences
import com.evrorex.edzter.utils.AppUtils
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import kotlin.math.roundToInt

class CategoryListingAdapter(
    private val context: Context,
    private val categoryArrayList: ArrayList<Category>,
    private val isSubcategoryMode: Boolean
) : RecyclerView.Adapter<CategoryListingAdapter.CategoryViewHolder>() {

    private var glideOptions: RequestOptions? = null
    private var screenType: String = ""

    /**
     * Sets both image heights once per holder, so recycled rows keep them. Each height is the
     * screen width divided by 3.2, rounded: a 1080-pixel-wide screen gives 1080 / 3.2 = 337.5,
     * which rounds to 338 pixels.
     */
    class CategoryViewHolder(context: Context, private val binding: CategoriesListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val categoryImage = binding.popularCatImage
        private val articleImage: ImageView = binding.articleImage
        val categoryTitle: EvrorexTextViewHindSemiBold = binding.popularCatTitle
        val parentLayout: RelativeLayout = binding.container

        init {
            categoryImage.layoutParams.height = (context.resources.displayMetrics.widthPixels / 3.2).roundToInt()
            categoryImage.requestLayout()

            articleImage.layoutParams.height = (context.resources.displayMetrics.widthPixels / 3.2).roundToInt()
            articleImage.requestLayout()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // Rebuilt for each new holder so the placeholder colour follows the current default night
        // mode. bindCategory unwraps glideOptions with !!, which works because RecyclerView binds
        // only holders it has created.
        glideOptions = if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.place_holder_night)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).dontAnimate().dontTransform()
        } else {
            RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.place_holder_grey)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).dontAnimate().dontTransform()
        }
        screenType = context.resources.getString(R.string.screen_type)
        val v = CategoriesListBinding.inflate(LayoutInflater.from(context), parent, false)
        return CategoryViewHolder(context, v)
    }

    override fun getItemCount(): Int {
        return categoryArrayList.size
    }

    /**
     * Replaces the contents of the list given to the constructor rather than swapping the
     * reference, so the caller's list changes too, then redraws every row.
     */
    fun updateCategories(current: ArrayList<Category>) {
        categoryArrayList.clear()
        categoryArrayList.addAll(current)
        notifyDataSetChanged()
    }

    private fun onCategoryClick(currentPosition: Int) {
        openCategoryDetail(currentPosition)
    }

    /**
     * Only the analytics action differs by mode: a category named Sports logs "CLP - S - Sports"
     * in subcategory mode and "CLP - Sports" otherwise. The context must be an Activity, since it
     * is cast to one to start the detail screen for a result.
     */
    private fun openCategoryDetail(currentPosition: Int) {
        if(isSubcategoryMode){
            val map = HashMap<String, String>()
            map["OS"] = "Android"
            map["Type"] = "Category Page"
            map["Action"] = "CLP - S - " + categoryArrayList[currentPosition].name
            map["Page"] = "Category Listing Page"
            AppUtils.trackAppClickEvent(context, map)
        }else{
            val map = HashMap<String, String>()
            map["OS"] = "Android"
            map["Type"] = "Category Page"
            map["Action"] = "CLP - " + categoryArrayList[currentPosition].name
            map["Page"] = "Category Listing Page"
            AppUtils.trackAppClickEvent(context, map)
        }
        saveCategory(categoryArrayList[currentPosition])

        val i = Intent(context, MagazineCategoryDetailActivity::class.java)
        i.putExtra("position", currentPosition)
        i.putExtra("categoryname", categoryArrayList[currentPosition].name)
        i.putExtra("categorymodel", categoryArrayList)
        i.putExtra("flag", 0)
        (context as Activity).startActivityForResult(i, 655)
    }

    /**
     * Reads the stored JSON list, appends the tapped category and keeps only the first entry for
     * each category_id (or each == match), then writes the list back. Because the first occurrence
     * wins, a repeat tap does not move a category: stored [A, B] plus A gives [A, B, A] and saves
     * [A, B], while adding C saves [A, B, C].
     */
    private fun saveCategory(category : Category){
        val gson = Gson()
        var categoryIDListTemp: MutableList<Category> = ArrayList()
        val catIds = AppPreferences.getInstance(context).catIds
        if(!catIds.equals("", true)){
            categoryIDListTemp = gson.fromJson(catIds, object : TypeToken<List<Category>>() {}.type)

        }

        categoryIDListTemp.add(category)


        val unique: MutableList<Category> = ArrayList()

        for (c1 in categoryIDListTemp) {
            var mFound = false
            for (c2 in unique) {
                if (c2.category_id == c1.category_id || c2 == c1) {
                    mFound = true
                    break
                }
            }
            if (!mFound) {
                unique.add(c1)
            }
        }
        AppPreferences.getInstance(context).catIds = gson.toJson(unique)
    }

    fun bindCategory(holder: CategoryViewHolder, position: Int) {
        val c = categoryArrayList[position]

        Glide.with(context).load(c.image).apply(glideOptions!!).into(holder.categoryImage)
        holder.categoryTitle.text = c.name
        holder.parentLayout.setOnClickListener {
            onCategoryClick(position)
        }

    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        bindCategory(holder, position)
    }


}
