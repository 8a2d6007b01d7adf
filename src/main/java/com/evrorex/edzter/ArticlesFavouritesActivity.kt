/*
 * Shows the user's favourite categories, followed topics and favourite magazines as rows of
 * buttons in flow layouts, with a second edit screen built from the same data. loadUserData reads
 * everything from MagazineDatabase into the activity's list fields. resetViews calls it after
 * clearing all six flow layouts, so every switch between the main and edit screens rebuilds from a
 * fresh read. The main screen is filled by populateTopCategories, which chains to
 * populateFollowingButtons and then populatePurchaseButtons. The edit screen is filled by
 * populateArtCategories, which chains to populateFollowingViews and then populatePurchaseViews.
 * Which screen is showing is tracked only by layoutEdit's visibility, which onBackPressed checks.
 */
package com.evrorex.edzter

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.database.MagazineDatabase
import app.databinding.ArticlesFavouritesBinding
import com.evrorex.edzter.common.models.Category
import com.evrorex.edzter.common.models.Followings
import com.evrorex.edzter.common.models.Purchases
import com.evrorex.edzter.common.models.UserDetails
import com.evrorex.edzter.utils.AppUtils
import com.evrorex.edzter.views.FlowLayout

class ArticlesFavouritesActivity : AppCompatActivity() {

    private lateinit var binding: ArticlesFavouritesBinding
    /**
     * Created and opened in initialization; every later access uses !!, so loadUserData and the
     * populate methods depend on initialization having run first.
     */
    private var magazineDatabase: MagazineDatabase? = null

    /**
     * Replaced wholesale on each loadUserData call. In main mode its last entry is a placeholder
     * Category named "last", which populateTopCategories draws as the "+" button.
     */
    private var categories: ArrayList<Category> = ArrayList()
    private var purchases: ArrayList<Purchases> = ArrayList()
    private var userDetails: UserDetails? = null
    private var followings: ArrayList<Followings> = ArrayList()

    /**
     * Loaded from art_right and art_left in initialization; being lateinit, enterEditMode and
     * onBackPressed would throw if called before that.
     */
    private lateinit var slideInAnimation: Animation
    private lateinit var slideOutAnimation: Animation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ArticlesFavouritesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialization()
    }

    /**
     * Back from the edit screen returns to the main screen instead of closing the activity. It
     * restores the title and edit button, then resetViews(false) clears the layouts and reloads
     * the data with the "+" placeholder before populateTopCategories redraws. Only when the edit
     * layout is not visible does the default back behaviour run.
     */
    override fun onBackPressed() {
        if (binding.layoutEdit.visibility == View.VISIBLE) {
            binding.toolbarTitle.text = "YOUR FAVORITES"
            binding.btnEdit.visibility = View.VISIBLE
            resetViews(false)  // Ensure views are reset properly
            binding.layoutEdit.visibility = View.GONE
            binding.layoutMain.visibility = View.VISIBLE
            populateTopCategories()
            binding.layoutMain.startAnimation(slideOutAnimation)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The order matters here. The database must be open before loadUserData reads from it, and
     * populateTopCategories draws from the lists that loadUserData has just filled.
     */
    private fun initialization() {
        if (magazineDatabase == null) {
            magazineDatabase = MagazineDatabase(this)
        }
        // The !! on database throws NullPointerException if MagazineDatabase has not set it;
        // open() is only called when the existing connection is closed.
        if (!magazineDatabase!!.database!!.isOpen()) {
            magazineDatabase!!.open()
        }
        loadUserData(false)

        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.art_right)
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.art_left)

        binding.btnEdit.setOnClickListener {
            enterEditMode()
        }

        // Reuses onBackPressed, so the toolbar back button and the system back key share the same
        // edit-to-main logic.
        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        populateTopCategories()
    }

    /**
     * Mirror of the back path. resetViews(true) reloads without the placeholder, so the edit
     * screen's category row holds only stored favourites. The edit layouts are filled before the
     * slide-in animation starts.
     */
    private fun enterEditMode() {
        binding.toolbarTitle.text = "EDIT YOUR FAVORITES"
        binding.btnEdit.visibility = View.GONE
        resetViews(true)
        binding.layoutMain.visibility = View.GONE
        binding.layoutEdit.visibility = View.VISIBLE
        populateArtCategories()
        binding.layoutEdit.startAnimation(slideInAnimation)
    }

    /**
     * isEdit only decides whether the placeholder is appended. Followings are queried by the
     * user's UUID, and null is passed through if no user details are stored. Purchases come from
     * getFavoriteMagazines with an empty filter.
     */
    private fun loadUserData(isEdit: Boolean) {
        userDetails = magazineDatabase!!.getUserDetails()
        // The cast assumes getFavoriteCategories2 returns an ArrayList; any other List
        // implementation would throw ClassCastException here.
        categories = magazineDatabase!!.getFavoriteCategories2("1") as ArrayList<Category>
        if (!isEdit) {
            // Placeholder entry rendered as the "+" button
            val category = Category()
            // "last" is the sentinel string that populateTopCategories compares against, so a
            // stored category with exactly that name would be drawn the same way.
            category.setName("last")
            categories.add(category)
        }
        followings = magazineDatabase!!.getFollowings(userDetails?.getUuID()) as ArrayList<Followings>
        purchases = magazineDatabase!!.getFavoriteMagazines("")
    }

    /**
     * Clears both screens' layouts before reloading, because every populate method only appends
     * views. Without this, repeated toggling would stack duplicate buttons.
     */
    private fun resetViews(isEdit: Boolean) {
        binding.catFlowLayout.removeAllViews()
        binding.topicFlowLayout.removeAllViews()
        binding.favFlowLayout.removeAllViews()
        binding.catFlowLayoutEdit.removeAllViews()
        binding.topicFlowLayoutEdit.removeAllViews()
        binding.favFlowLayoutEdit.removeAllViews()
        loadUserData(isEdit)
    }

    /**
     * Fills catFlowLayoutEdit with one button per category, then chains to the topic and magazine
     * rows of the edit screen. A category named "Art" in any letter case gets the primary
     * background, and all others get grey.
     */
    private fun populateArtCategories() {
        for (category: Category in categories) {
            val catNameButton = Button(this)

            if (category.getName().equals("Art", ignoreCase = true)) {
                catNameButton.background = ContextCompat.getDrawable(this, R.drawable.curved_primary)
                catNameButton.text = category.getName()
                catNameButton.maxLines = 1
                catNameButton.textSize = 18f
            } else {
                catNameButton.background = ContextCompat.getDrawable(this, R.drawable.curved_grey)
                catNameButton.text = category.getName()
                catNameButton.textSize = 14f
            }
            catNameButton.maxLines = 1
            catNameButton.textSize = 14f
            catNameButton.setTextColor(Color.WHITE)
            val dpValue = 10f
            // Horizontal padding is converted from 10dp through AppUtils, while the vertical
            // padding of 5 and the margins of 12 are raw pixels.
            val pixelValue = AppUtils.dpToPixels(dpValue, this).toInt()
            catNameButton.gravity = Gravity.CENTER
            catNameButton.setPadding(pixelValue, 5, pixelValue, 5)
            val layoutParams = FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,  // width
                AppUtils.dpToPixels(30f, this).toInt()
            )
            layoutParams.setMargins(12, 12, 12, 12)
            catNameButton.layoutParams = layoutParams
            binding.catFlowLayoutEdit.addView(catNameButton)

            catNameButton.setOnClickListener {
                val buttonText = catNameButton.text.toString()

                if (buttonText == "last") {
                    binding.layoutMain.visibility = View.GONE
                    binding.layoutEdit.visibility = View.VISIBLE
                }
            }
        }
        populateFollowingViews()
    }

    /**
     * Each followed topic is inflated from the temp row layout and placed in a centred
     * LinearLayout with the primary background. The FlowLayout params on that wrapper fix its
     * height at 30dp, and topicFlowLayoutEdit receives the wrapper.
     */
    private fun populateFollowingViews() {
        for (following: Followings in followings) {

            val layoutParams = FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                AppUtils.dpToPixels(30f, this).toInt()
            )
            layoutParams.setMargins(5, 5, 5, 5)
            val wrapper = LinearLayout(this)
            wrapper.gravity = Gravity.CENTER
            wrapper.background = ContextCompat.getDrawable(this, R.drawable.curved_primary)
            val inflater = layoutInflater
            // Inflating with a null parent means the root layout params from temp are not applied;
            // the wrapper's params set the size instead.
            val rowView: View = inflater.inflate(R.layout.temp, null)
            // requireViewById throws if temp has no topicName view, and it needs API level 28 or
            // later.
            val nameView = rowView.requireViewById<TextView>(R.id.topicName)
            nameView.text = following.getNAME()
            nameView.maxLines = 1
            nameView.setTextColor(Color.WHITE)
            wrapper.addView(rowView)
            wrapper.layoutParams = layoutParams
            binding.topicFlowLayoutEdit.addView(wrapper)
        }
        populatePurchaseViews()
    }

    /**
     * Last step of the edit-screen chain: it builds the same wrapped rows from each favourite
     * magazine's name and adds them to favFlowLayoutEdit.
     */
    private fun populatePurchaseViews() {
        for (purchase: Purchases in purchases) {

            val layoutParams = FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                AppUtils.dpToPixels(30f, this).toInt()
            )
            layoutParams.setMargins(5, 5, 5, 5)
            val wrapper = LinearLayout(this)
            wrapper.gravity = Gravity.CENTER
            wrapper.background = ContextCompat.getDrawable(this, R.drawable.curved_primary)
            val inflater = layoutInflater
            val rowView: View = inflater.inflate(R.layout.temp, null)
            val nameView = rowView.requireViewById<TextView>(R.id.topicName)
            nameView.text = purchase.getMagName()
            nameView.maxLines = 1
            nameView.setTextColor(Color.WHITE)
            wrapper.addView(rowView)
            wrapper.layoutParams = layoutParams

            binding.favFlowLayoutEdit.addView(wrapper)
        }
    }

    /**
     * Fills catFlowLayout with the main screen's category buttons and then chains to
     * populateFollowingButtons. The placeholder category becomes a grey "+" button that opens edit
     * mode when clicked.
     */
    private fun populateTopCategories() {
        for (category: Category in categories) {
            val catNameButton = Button(this)

            // This is an exact, case-sensitive match, unlike the ignoreCase check for "Art" on the
            // edit screen.
            if (category.getName().equals("last")) {
                catNameButton.background = ContextCompat.getDrawable(this, R.drawable.curved_grey)
                catNameButton.text = "+"
                catNameButton.maxLines = 1
                catNameButton.textSize = 18f
            } else {
                catNameButton.background = ContextCompat.getDrawable(this, R.drawable.curved_primary)
                catNameButton.text = category.getName()
                catNameButton.textSize = 14f
            }

            catNameButton.maxLines = 1
            catNameButton.textSize = 14f
            catNameButton.setTextColor(Color.WHITE)
            val dpValue = 10f
            val pixelValue = AppUtils.dpToPixels(dpValue, this).toInt()
            catNameButton.gravity = Gravity.CENTER
            catNameButton.setPadding(pixelValue, 5, pixelValue, 5)
            val layoutParams = FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,  // width
                AppUtils.dpToPixels(30f, this).toInt()
            )
            layoutParams.setMargins(12, 12, 12, 12)
            catNameButton.layoutParams = layoutParams
            binding.catFlowLayout.addView(catNameButton)

            catNameButton.setOnClickListener{
                val buttonText = catNameButton.text.toString()

                // The check uses the button's displayed text rather than the Category itself, so
                // any category whose name is literally "+" would also open edit mode.
                if (buttonText == "+") {
                    enterEditMode()
                }
            }
        }
        populateFollowingButtons()
    }

    /**
     * Adds one button per followed topic to topicFlowLayout, then continues the main-screen chain
     * with the purchase buttons.
     */
    private fun populateFollowingButtons() {
        for (following: Followings in followings) {
            val catNameButton = Button(this)
            catNameButton.setBackgroundResource(R.drawable.search_border)
            catNameButton.text = following.getNAME()
            catNameButton.maxLines = 1
            catNameButton.textSize = 14f
            catNameButton.setTextColor(Color.WHITE)
            // This assignment replaces the search_border resource set above, so curved_primary is
            // the background that remains.
            catNameButton.background = ContextCompat.getDrawable(this, R.drawable.curved_primary)
            val dpValue = 10f
            val pixelValue = AppUtils.dpToPixels(dpValue, this).toInt()
            catNameButton.gravity = Gravity.CENTER
            catNameButton.setPadding(pixelValue, 5, pixelValue, 5)
            val layoutParams = FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                AppUtils.dpToPixels(30f, this).toInt()
            )
            layoutParams.setMargins(12, 12, 12, 12)
            catNameButton.layoutParams = layoutParams
            binding.topicFlowLayout.addView(catNameButton)

            catNameButton.setOnClickListener{
                val buttonText = catNameButton.text.toString()

            }
        }
        populatePurchaseButtons()
    }

    /**
     * Final step of the main-screen chain: each favourite magazine's name becomes a button in
     * favFlowLayout, and nothing is called after it.
     */
    private fun populatePurchaseButtons() {
        for (purchase: Purchases in purchases) {
            val catNameButton = Button(this)
            catNameButton.setBackgroundResource(R.drawable.search_border)
            catNameButton.text = purchase.getMagName()
            catNameButton.maxLines = 1
            catNameButton.textSize = 14f
            catNameButton.setTextColor(Color.WHITE)
            catNameButton.background = ContextCompat.getDrawable(this, R.drawable.curved_primary)
            val dpValue = 10f
            val pixelValue = AppUtils.dpToPixels(dpValue, this).toInt()
            catNameButton.gravity = Gravity.CENTER
            catNameButton.setPadding(pixelValue, 5, pixelValue, 5)
            val layoutParams = FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                AppUtils.dpToPixels(30f, this).toInt()
            )
            layoutParams.setMargins(12, 12, 12, 12)
            catNameButton.layoutParams = layoutParams
            binding.favFlowLayout.addView(catNameButton)

            catNameButton.setOnClickListener{
                val buttonText = catNameButton.text.toString()

            }
        }
    }
}
