/*
 * Walks the user through posting a clip with a three-page ViewPager of image and HTML-text cards,
 * and highlights one of three step indicators to match the page on screen. setupViewPager builds
 * the HelpItem list and hands it to SwipePagerAdapter, which inflates one card per page. It also
 * styles the pager so neighbouring cards peek in, and registers a listener that recolours the step
 * backgrounds. The close button, the get-started button on the last card and the system back
 * action all lead to onBackPressed. That method opens SearchNewActivity and finishes this screen.
 */
package com.evrorex.edzter.trendingclips

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.databinding.HowToPostClipBinding
import com.evrorex.edzter.R
import com.evrorex.edzter.common.search.SearchNewActivity
import transformers.ClipPageTransformer

class HowToPostClipActivity : AppCompatActivity() {

    private lateinit var binding : HowToPostClipBinding
    private lateinit var swipePagerAdapter: SwipePagerAdapter
    /**
     * Read from a string resource. A value of "1", in any letter case, locks the screen to
     * portrait.
     */
    private var screenType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        screenType = resources.getString(R.string.screen_type)
        if (screenType.equals("1", true)) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        binding = HowToPostClipBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViewPager()

        val howToPost = resources.getString(R.string.how_to_post)
        // fromHtml turns markup in the resource string into styled text.
        binding.howToPostText.text = Html.fromHtml(howToPost)

        binding.closeButton.setOnClickListener {
            onBackClicked(it)
        }
    }

    fun setupViewPager(){
        val items = ArrayList<HelpItem>()

        val postText1 = resources.getString(R.string.how_to_post1)
        val postText2 = resources.getString(R.string.how_to_post2)
        val postText3 = resources.getString(R.string.how_to_post3)

        // The pairing is post_1 with how_to_post3, post_2 with how_to_post1 and post_3 with
        // how_to_post2. List order is page order.
        val helpItem1 = HelpItem(R.drawable.post_1, postText3)
        val helpItem2 = HelpItem(R.drawable.post_2, postText1)
        val helpItem3 = HelpItem(R.drawable.post_3, postText2)


        items.add(helpItem1)
        items.add(helpItem2)
        items.add(helpItem3)

        swipePagerAdapter = SwipePagerAdapter(this,items)
        binding.viewPager.adapter = swipePagerAdapter

        binding.viewPager.clipToPadding = false
        //disable clipping in children so next item appears
        binding.viewPager.clipChildren = false
        // Padding is in pixels. With clipToPadding off, the 40 px on each side shows part of the
        // neighbouring pages, and pageMargin adds a 20 px gap between them.
        binding.viewPager.setPadding(40, 0, 40, 0)
        binding.viewPager.pageMargin = 20
        // A limit of 3 is more than the two other pages, so all three cards stay inflated and
        // destroyItem is not reached while swiping.
        binding.viewPager.offscreenPageLimit = 3

        val mTransformer = ClipPageTransformer(this@HowToPostClipActivity)
        binding.viewPager.setPageTransformer(false, mTransformer)

        // onPageSelected is not called for the first page shown, so the step colours for page 0
        // are also set directly once the listener is registered.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Exactly one step is given magazineColor and the other two grey. Each cast
                // assumes the step layout's background is a GradientDrawable and throws otherwise.
                // Positions other than 0 to 2 leave the colours unchanged.
                if (position == 0){
                    (binding.layoutStep1.background as GradientDrawable).setColor(resources.getColor(
                        R.color.magazineColor))
                    (binding.layoutStep2.background as GradientDrawable).setColor(resources.getColor(
                        R.color.grey))
                    (binding.layoutStep3.background as GradientDrawable).setColor(resources.getColor(
                        R.color.grey))
                }else if (position == 1){
                    (binding.layoutStep1.background as GradientDrawable).setColor(resources.getColor(
                        R.color.grey))
                    (binding.layoutStep2.background as GradientDrawable).setColor(resources.getColor(
                        R.color.magazineColor))
                    (binding.layoutStep3.background as GradientDrawable).setColor(resources.getColor(
                        R.color.grey))
                }else if (position == 2){
                    (binding.layoutStep1.background as GradientDrawable).setColor(resources.getColor(
                        R.color.grey))
                    (binding.layoutStep2.background as GradientDrawable).setColor(resources.getColor(
                        R.color.grey))
                    (binding.layoutStep3.background as GradientDrawable).setColor(resources.getColor(
                        R.color.magazineColor))
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        (binding.layoutStep1.background as GradientDrawable).setColor(resources.getColor(
            R.color.magazineColor))
        (binding.layoutStep2.background as GradientDrawable).setColor(resources.getColor(
            R.color.grey))
        (binding.layoutStep3.background as GradientDrawable).setColor(resources.getColor(
            R.color.grey))
    }

    private fun onBackClicked(view: View){
        onBackPressed()
    }

    inner class SwipePagerAdapter(private val context: Context, private val items : ArrayList<HelpItem>) : PagerAdapter() {

        /**
         * The inflater is fetched once from the context and reused for every page.
         */
        private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return items.size
        }

        /**
         * The page object is the inflated root view of how_to_post_item_test, whatever its layout
         * type; isViewFromObject compares the same object directly.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            // The view is not attached here because it is added to the container at the end of
            // this method.
            val view = inflater.inflate(R.layout.how_to_post_item_test, container, false)

            val image : ImageView = view.requireViewById(R.id.imgPost)
            val btnStarted : Button = view.requireViewById(R.id.btnGetStarted)
            val descText : TextView = view.requireViewById(R.id.txtDesc)

            // Each card is filled from the HelpItem at the same index, and its description is
            // parsed as HTML.
            image.setImageResource(items[position].getImageRes())
            descText.text = Html.fromHtml(items[position].getDesc())

            // only the last page shows the get-started button
            if (position == 2 ){
                btnStarted.visibility = View.VISIBLE
            } else{
                // INVISIBLE rather than GONE keeps the button's space, so the card layout lines up
                // across pages. With only three items, position 2 is the last page.
                btnStarted.visibility = View.INVISIBLE
            }

            // The listener is set on every page, but an invisible button does not receive clicks.
            btnStarted.setOnClickListener {
                onGetStartedClicked(it)
            }

            container.addView(view)
            // The returned view is the page key that isViewFromObject and destroyItem receive
            // later.
            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Compares by reference, matching the view returned from instantiateItem.
            return view == obj
        }

        private fun onGetStartedClicked(view: View){
            // Goes through the activity's own onBackPressed, so get-started follows the same route
            // as close and back.
            this@HowToPostClipActivity.onBackPressed()
        }
    }

    override fun onBackPressed() {

        // Back does not simply return. It opens SearchNewActivity with an empty "key" and
        // "activity" set to "profile", applies the enter and exit animations, finishes this
        // activity, then runs the default back handling.
        val intent = Intent(this@HowToPostClipActivity, SearchNewActivity::class.java)
        intent.putExtra("key","")
        intent.putExtra("activity","profile")
        startActivity(intent)
        overridePendingTransition(R.anim.enter, R.anim.exit)
        finish()
        super.onBackPressed()
    }

    /**
     * An image resource id and a description string for one card. Equality and hashing use both
     * fields.
     */
    class HelpItem(private var image : Int, private var desc : String) {
        fun getImageRes() = image
        fun getDesc() = desc


        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HelpItem) return false

            if (image != other.image) return false
            if (desc != other.desc) return false

            return true
        }

        override fun hashCode(): Int {
            var result = image
            // Combines the fields as 31 * image + desc.hashCode(). For example, image 1 with a
            // desc whose hash is 5 gives 36; large values wrap on Int overflow.
            result = 31 * result + desc.hashCode()
            return result
        }

        override fun toString(): String {
            return "Help(image=$image, desc=$desc)"
        }

    }
}
