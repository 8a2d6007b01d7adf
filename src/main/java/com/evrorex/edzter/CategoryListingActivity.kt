/*
 * Shows one of three pickers, chosen by the "isFrom" intent extra. For "1" it lists languages,
 * read from the database or, on the first visit, fetched from the network. For "2" it lists
 * translation languages delivered to onStoriesLoaded. Any other value shows a three-column
 * category grid plus the saved selected categories. In the two language modes each branch builds
 * languageListingAdapter before setupSearchView wires the query callbacks, because those callbacks
 * use that adapter. A tapped language is sent back as the activity result and moved to the front
 * of the "Languages" preference list, which onStoriesLoaded later uses to order the list.
 */
package com.evrorex.edzter

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import app.adapters.CategoryListingAdapter
import app.adapters.LanguageListingAdapter
import app.adapters.LanguageListingAdapter.LanguageSelectionListener
import app.database.MagazineDatabase
import app.databinding.CategoryListingBinding
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evrorex.edzter.common.models.Category
import com.evrorex.edzter.common.models.GetLanguages
import com.evrorex.edzter.common.models.NewsLanguageModel
import com.evrorex.edzter.newstoryreader.getLanguage
import com.evrorex.edzter.task.StoriesLoadTask
import com.evrorex.edzter.task.StoriesLoadTask.StoriesListener
import com.evrorex.edzter.utils.AppPreferences
import com.evrorex.edzter.utils.AppUtils
import com.evrorex.edzter.utils.BaseAsyncTask
import java.util.Collections

/**
 * Receives search-box text changes, the translation language list from the stories task, and taps
 * from the language list.
 */
class CategoryListingActivity : AppCompatActivity(), SearchView.OnQueryTextListener, StoriesListener, LanguageSelectionListener {

    // Binding
    private lateinit var binding: CategoryListingBinding

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Opened in onCreate and also used from the background thread in fetchLanguages to save
     * fetched languages.
     */
    private var dbHelper: MagazineDatabase? = null

    private var categories: ArrayList<Category> = arrayListOf()
    /**
     * Full language list for mode "1". Filtering and clearing the query both start from it, so it
     * must stay unfiltered.
     */
    private var languages: ArrayList<GetLanguages> = arrayListOf()

    private lateinit var categoryListingAdapter: CategoryListingAdapter
    /**
     * Stays null until the selected-category grid is first shown; onActivityResult uses null to
     * choose between creating and updating it.
     */
    private var selectedCategoryAdapter: CategoryListingAdapter? = null
    /**
     * Not assigned in the category mode, where the search layout is hidden.
     */
    private lateinit var languageListingAdapter: LanguageListingAdapter

    /**
     * Filled once in onStoriesLoaded and then reordered in place; the mode "2" search filters and
     * restores from it.
     */
    private var newsLanguages: ArrayList<NewsLanguageModel> = arrayListOf()
    private var currentLanguage: String = "en"
    /**
     * The "0" default is always replaced: a missing extra becomes "", which falls through to the
     * category branch.
     */
    private var origin: String? = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = CategoryListingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        currentLanguage = getLanguage() ?: "en"
        origin = intent?.getStringExtra("isFrom") ?: ""
        dbHelper = MagazineDatabase(this)
        // Opens the database only when it is not already open.
        if (!dbHelper!!.getDatabase().isOpen) dbHelper!!.open()

        if (origin == "1") {
            // For Language Preference Page //

            val tagVisitData = HashMap<String, String>()
            tagVisitData["OS"] = "Android"
            tagVisitData["Page"] = "Language Page"
            AppUtils.trackPageVisitData(this, tagVisitData)

            binding.txtTitle.text = "Languages"
            // A value of 0 means languages were never saved; populateLanguages sets it to 1, so
            // later visits read the rows that fetchLanguages stored.
            if (AppPreferences.getInstance(this).getInt("first", 0) == 0) {
                fetchLanguages()
            } else {
                languages = dbHelper!!.getLanguages() as ArrayList<GetLanguages>
                linearLayoutManager = LinearLayoutManager(this)
                binding.languagesRecyclerview.layoutManager = linearLayoutManager
                // The adapter gets its own list object, so the languages list is a separate object
                // from what the adapter holds.
                val listAllLanguages = ArrayList<GetLanguages>()
                listAllLanguages.addAll(languages)
                // newsLanguages is still empty in this mode.
                languageListingAdapter = LanguageListingAdapter(
                    this,
                    listAllLanguages,
                    newsLanguages,
                    this
                )
                binding.languagesRecyclerview.adapter = languageListingAdapter
                binding.categoriesRecyclerview.visibility = View.GONE
                binding.layoutSelectedCat.visibility = View.GONE
                binding.languagesRecyclerview.visibility = View.VISIBLE
                binding.searchLayout.visibility = View.VISIBLE
                setupSearchView()
            }
        } else if (origin == "2") {
            val tagVisitData = HashMap<String, String>()
            tagVisitData["OS"] = "Android"
            tagVisitData["Page"] = "Translation Language Page"
            AppUtils.trackPageVisitData(this, tagVisitData)

            binding.layoutSelectedCat.visibility = View.GONE
            binding.txtTitle.text = "Select a Language for Translation"
            // The activity passes itself as the StoriesListener, so the list is built in
            // onStoriesLoaded once the task delivers its result.
            StoriesLoadTask(this, this, true)

        } else {
            // Stops any child view, including the search view, from taking focus on the category
            // screen.
            binding.parentListing.descendantFocusability =
                ViewGroup.FOCUS_BLOCK_DESCENDANTS

            val tagVisitData = HashMap<String, String>()
            tagVisitData["OS"] = "Android"
            tagVisitData["Page"] = "Category Listing Page"
            AppUtils.trackPageVisitData(this, tagVisitData)

            binding.txtTitle.text = "Categories"
            gridLayoutManager = GridLayoutManager(this, 3)
            binding.categoriesRecyclerview.layoutManager = gridLayoutManager
            categories = dbHelper!!.getCategories("1") as ArrayList<Category>
            categoryListingAdapter = CategoryListingAdapter(this, categories, false)
            binding.categoriesRecyclerview.adapter = categoryListingAdapter
            binding.languagesRecyclerview.visibility = View.GONE
            binding.searchLayout.visibility = View.GONE
            binding.categoriesRecyclerview.visibility = View.VISIBLE
            // loadCategoryIds parses the preference JSON on each call. The selected grid shows the
            // returned list, newest first.
            if (loadCategoryIds() != null && loadCategoryIds()!!.size > 0) {
                binding.categoriesSelectedRecyclerview.layoutManager = GridLayoutManager(this, 3)
                selectedCategoryAdapter = CategoryListingAdapter(
                    this,
                    loadCategoryIds()!!,
                    true
                )
                binding.categoriesSelectedRecyclerview.adapter = selectedCategoryAdapter
                binding.categoriesSelectedRecyclerview.visibility = View.VISIBLE
                binding.layoutSelectedCat.visibility = View.VISIBLE
            } else {
                binding.layoutSelectedCat.visibility = View.GONE
            }
        }

        binding.layoutBack.setOnClickListener { finish() }
    }

    override fun onStoriesLoaded(newsLanguageModels: ArrayList<NewsLanguageModel>?) {
        linearLayoutManager = LinearLayoutManager(this)
        // The task hands on null when the languages could not be fetched; the list stays empty.
        if (newsLanguageModels != null) newsLanguages.addAll(newsLanguageModels)

        // The !! throws if the preference list is null.
        val langList = AppPreferences.getInstance(this).getList("Languages")!!

        // Move the previously chosen languages to the top, in the order they were chosen
        var i = 0
        for (k in langList) {
            var j = 0
            for (newsLanguageModel in newsLanguages) {
                if ((k as String?).equals(newsLanguageModel.lang_code, ignoreCase = true)) {
                    // Collections.swap only sets elements and does not change the list's size, so
                    // the enclosing for-each over the same list does not throw
                    // ConcurrentModificationException.
                    Collections.swap(newsLanguages, j, i)
                }
                j++
            }
            i++
        }

        // Puts the app's current language first, ahead of the saved order. Breaking right after
        // remove keeps the iterator from being advanced over a modified list.
        for (ne in newsLanguages) {
            if (ne.lang_code.equals(currentLanguage, ignoreCase = true)) {
                newsLanguages.remove(ne)
                newsLanguages.add(0, ne)
                break
            }
        }

        binding.languagesRecyclerview.layoutManager = linearLayoutManager
        val listAllLanguages = ArrayList<NewsLanguageModel>()
        listAllLanguages.addAll(newsLanguages)
        // languages is passed as well, though nothing in this mode fills it.
        languageListingAdapter = LanguageListingAdapter(
            this,
            languages,
            listAllLanguages,
            this,
        )

        // Marks the current language in the adapter.
        languageListingAdapter.updateSelectedLanguage(currentLanguage)
        binding.languagesRecyclerview.adapter = languageListingAdapter
        binding.categoriesRecyclerview.visibility = View.GONE
        binding.layoutSelectedCat.visibility = View.GONE
        binding.languagesRecyclerview.visibility = View.VISIBLE
        binding.searchLayout.visibility = View.VISIBLE
        setupSearchView()
    }

    /**
     * Reloads the selected categories from preferences whenever a started activity returns. It
     * creates the grid the first time any exist and otherwise updates the existing adapter; with
     * none saved, the section is hidden.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (loadCategoryIds() != null && loadCategoryIds()!!.size > 0) {
            if (selectedCategoryAdapter == null) {
                selectedCategoryAdapter = CategoryListingAdapter(
                    this,
                    loadCategoryIds()!!,
                    true
                )
                binding.categoriesSelectedRecyclerview.layoutManager = GridLayoutManager(this, 3)
                binding.categoriesSelectedRecyclerview.adapter = selectedCategoryAdapter
                binding.categoriesSelectedRecyclerview.visibility = View.VISIBLE
                binding.layoutSelectedCat.visibility = View.VISIBLE
            } else {
                selectedCategoryAdapter!!.updateCategories(
                    loadCategoryIds()!!
                )
            }
        } else {
            binding.layoutSelectedCat.visibility = View.GONE
        }
    }

    /**
     * Runs the network call off the main thread. It sorts the non-empty result with GetLanguages'
     * own ordering, saves it, and returns it. An empty body, a null body or any exception returns
     * null, so nothing is shown and the "first" flag stays 0, which triggers another fetch on the
     * next visit.
     */
    private fun fetchLanguages() {
        object : BaseAsyncTask<Void?, Void?, ArrayList<GetLanguages>?>() {

            override fun doInBackground(vararg params: Void?): java.util.ArrayList<GetLanguages>? {
                try {
                    val languageList = ApiClient.getMagazineService().language.execute().body()
                    if (languageList != null && languageList.size > 0) {
                        Collections.sort(languageList)
                        dbHelper!!.saveLanguages(languageList)
                        return languageList as ArrayList<GetLanguages>
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(languageList: ArrayList<GetLanguages>?) {
                super.onPostExecute(languageList)
                // If the data was successfully loaded, populate the language listing
                if (languageList != null) populateLanguages(languageList)
            }
        }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun populateLanguages(response: ArrayList<GetLanguages>?) {
        // Sets the flag so later visits load from the database.
        AppPreferences.getInstance(this).putInt("first", 1)
        linearLayoutManager = LinearLayoutManager(this)
        // Appends to languages rather than replacing it; it starts empty on this path.
        if (response != null) languages.addAll(response)
        binding.languagesRecyclerview.layoutManager = linearLayoutManager
        val listAllLanguages = ArrayList<GetLanguages>()
        listAllLanguages.addAll(languages)
        languageListingAdapter = LanguageListingAdapter(this, listAllLanguages, newsLanguages, this)
        binding.languagesRecyclerview.adapter = languageListingAdapter
        binding.categoriesRecyclerview.visibility = View.GONE
        binding.layoutSelectedCat.visibility = View.GONE
        binding.languagesRecyclerview.visibility = View.VISIBLE
        binding.searchLayout.visibility = View.VISIBLE
        setupSearchView()

    }

    /**
     * Reads the selected categories stored as JSON under catIds and returns them reversed, so the
     * last entry comes first. For example, stored [A,B,C] gives [C,B,A]. An empty string yields an
     * empty list, and the result can be null if Gson parses the text to null.
     */
    private fun loadCategoryIds(): ArrayList<Category>? {
        val gson = Gson()
        var category: ArrayList<Category>? = arrayListOf()
        val catIdsStr = AppPreferences.getInstance(this).catIds
        if (!catIdsStr.equals("", ignoreCase = true)) {
            val listType = object : TypeToken<java.util.ArrayList<Category>>() {}.type
            category!!.clear()
            category = gson.fromJson<ArrayList<Category>>(catIdsStr, listType)
        }
        if (category != null && category.size > 0) Collections.reverse(category)
        return category
    }

    /**
     * Keeps the search field expanded, turns off the submit button, and styles the inner text
     * field and close button.
     */
    private fun setupSearchView() {
        /*
        Set Search View
         */
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // Takes the searchable configuration declared for this activity's component.
        binding.categorySearchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        binding.categorySearchView.setIconifiedByDefault(false)
        binding.categorySearchView.setOnQueryTextListener(this)
        binding.categorySearchView.isSubmitButtonEnabled = false
        binding.categorySearchView.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
        binding.categorySearchView.isFocusable = true
        binding.categorySearchView.isIconified = false

        //To Set Close Button and Close Icon Color from Drawables
        val searchEditText =
            binding.categorySearchView.findViewById<View>(R.id.search_src_text) as EditText
        searchEditText.typeface =
            Typeface.createFromAsset(assets, "Hind-Light.ttf")
        val searchCloseButton =
            binding.categorySearchView.findViewById<View>(R.id.search_close_btn) as ImageView
        searchCloseButton.setColorFilter(
            resources.getColor(R.color.search_close_color),
            PorterDuff.Mode.SRC_ATOP
        )

        //To Set Cursor Drawable
        try {
            // Sets the private cursor field by reflection. If the field is missing or access
            // fails, the exception is caught and the default cursor stays.
            val cursorDrawableField =
                TextView::class.java.getDeclaredField("mCursorDrawableRes")
            cursorDrawableField.isAccessible = true
            cursorDrawableField[searchEditText] = R.drawable.grey_cursor //Sets the cursor resource ID through reflection
        } catch (e: Exception) {
            e.printStackTrace()
        }
        searchEditText.hint = "Search your language"
        searchEditText.setHintTextColor(resources.getColor(R.color.colorHalfTransparent))
        // Picks the text colour from the app-wide night mode setting rather than the current
        // configuration.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            searchEditText.setTextColor(resources.getColor(R.color.white87))
        else
            searchEditText.setTextColor(resources.getColor(R.color.black))
        searchEditText.textSize = 14f
        searchEditText.isCursorVisible = true
        searchEditText.setPadding(0, 0, 0, 0)
    }

    /**
     * An empty or null query shows the full source list again: newsLanguages in the translation
     * mode, languages otherwise.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        if (newText == "" || newText == null) {
            // A cleared query restores the full list from the database or network, not the last
            // filtered list; the translation screen lists newsLanguages.
            if (origin == "2") languageListingAdapter.updateTransLanguages(newsLanguages)
            else languageListingAdapter.updateLanguages(languages)
        } else {
            filterLanguages(newText)
        }
        // Returning true marks the change as handled.
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submission to SearchView's default handling.
        return false
    }

    /**
     * Hides the keyboard and returns the chosen code and display name with RESULT_OK.
     */
    override fun onLanguageSelected(newsLanguageModel: NewsLanguageModel) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.root.windowToken, 0)

        //Return the selected language to the caller
        val intent = Intent()
        intent.putExtra("lang_code", newsLanguageModel.lang_code)
        intent.putExtra("lang_name", newsLanguageModel.display_name)
        setResult(RESULT_OK, intent)

        val langList = AppPreferences.getInstance(this).getList("Languages")!!
        // Removes the code first so it appears once. For example, selecting "ta" with ["hi","ta"]
        // saved gives ["ta","hi"].
        if (langList.contains(newsLanguageModel.lang_code)) langList.remove(newsLanguageModel.lang_code)
        langList.add(0, newsLanguageModel.lang_code)
        AppPreferences.getInstance(this).putList("Languages", langList)

        // Closes the screen so the caller receives the result set above.
        finish()
    }

    /**
     * Matches case-insensitively on lang in the translation mode and on get_lang() otherwise. When
     * nothing matches, the adapter is left unchanged, so typing "xyz" after "ta" still shows the
     * "ta" matches.
     */
    fun filterLanguages(text: String?) {
        if (origin == "2") {
            val transTemp = newsLanguages.filter { it.lang.contains(text!!, ignoreCase = true) }
            if (transTemp.isNotEmpty()) languageListingAdapter.updateTransLanguages(transTemp)
            return
        }
        val temp = java.util.ArrayList<GetLanguages>()
        for (d in languages) {
            if (d.get_lang().contains(text!!, ignoreCase = true)) {
                temp.add(d)
            }
        }
        if (temp.size != 0) languageListingAdapter.updateLanguages(temp)
    }
}
