/*
 * Builds the popular-categories home section from categories stored in the local database. Each
 * constructor records a database, a context and exactly one listener, but none of them starts the
 * task, so the caller must execute it. doInBackground fills the popularCategories field.
 * deliverResult later sends that same list, rather than the returned section list, to listener if
 * it is set and otherwise to fallbackListener.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Category;
import com.evrorex.edzter.common.models.HomeSection;
import com.evrorex.edzter.common.search.SearchNewActivity;
import com.evrorex.edzter.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

import app.database.MagazineDatabase;
import app.news.IssueFragment;
import app.news.IssueFragment2;

public class PopularCategoryTask extends AsyncTask {

    public interface PopularCategoriesListener {

        void onPopularCategoriesLoaded(ArrayList sectionList);

    }

    public interface PopularCategoriesCallback {
        void onPopularCategoriesReady(ArrayList sectionList);
    }

    private PopularCategoriesListener listener;

    /**
     * Set only by the search-activity constructor; deliverResult uses it when listener is null.
     */
    private PopularCategoriesCallback fallbackListener;

    ArrayList categories;

    /**
     * Filled on the worker thread and read in onPostExecute. It is never cleared, which fits the
     * one-run rule of an AsyncTask.
     */
    ArrayList popularCategories = new ArrayList();

    MagazineDatabase dataStore;

    Context context;

    public PopularCategoryTask(IssueFragment2 fragment, MagazineDatabase dataStore, Context context) {
        this.context = context;
        this.listener = fragment;
        this.categories = new ArrayList();
        this.dataStore = dataStore;
    }

    public PopularCategoryTask(IssueFragment fragment, MagazineDatabase dataStore, Context context) {
        this.context = context;
        this.listener = fragment;
        this.categories = new ArrayList();
        this.dataStore = dataStore;
    }

    public PopularCategoryTask(SearchNewActivity searchActivity, MagazineDatabase dataStore) {
        this.context = searchActivity;
        this.fallbackListener = searchActivity;
        this.categories = new ArrayList();
        this.dataStore = dataStore;
    }

    protected ArrayList loadPopularCategories(String... params) {

        ArrayList<HomeSection> homeSectionList = new ArrayList<>();
        categories = dataStore.getFavoriteCategories("1");

        if (categories != null && categories.size() > 0) {

            for (Object obj : categories) {

                Category category = (Category) obj;
                // A category is kept when three conditions hold: its id is not "52" or journals
                // are available, its id is not "154" or newspapers are available, and is_fav is
                // not "0". For example, id "52" is dropped whenever journals are unavailable,
                // whatever its is_fav.
                if ((AppUtils.isJournalAvailable(context)
                        || !category.getCategory_id().equals("52"))
                        && (AppUtils.isNewspaperAvailable(context)
                        || !category.getCategory_id().equals("154"))
                        && !category.getIs_fav().equals("0")) {

                    Category categoryMeta = new Category();
                    categoryMeta.setCategory_id(category.getCategory_id());
                    categoryMeta.setImage(category.getImage());
                    // is_fav must be numeric here; a non-numeric value throws
                    // NumberFormatException on the worker thread.
                    categoryMeta.setIsPopular(Integer.parseInt(category.getIs_fav()));
                    categoryMeta.setItem_type(category.getItem_type());
                    categoryMeta.setName(category.getName());
                    categoryMeta.setSelected(category.isSelected());
                    popularCategories.add(categoryMeta);
                }
            }
        }

        if (popularCategories.size() > 0) {
            Collections.sort(popularCategories, Category.categoryComparator);
        }

        // The section type is 10 when there are popular categories and 8 when there are none. The
        // title and the list passed in are the same either way.
        HomeSection popularCategoryObject = popularCategories.size() > 0 ?
                new HomeSection(this.context.getString(R.string.home_popular_category), "", 10, popularCategories, true) :
                new HomeSection(this.context.getString(R.string.home_popular_category), "", 8, popularCategories, true);

        homeSectionList.add(popularCategoryObject);

        return homeSectionList;
    }
    /**
     * The result parameter is ignored; listeners receive popularCategories directly.
     */
    protected void deliverResult(ArrayList result) {
        super.onPostExecute(result);

        if (listener != null) {
            listener.onPopularCategoriesLoaded(popularCategories);
        } else if (fallbackListener != null) {
            fallbackListener.onPopularCategoriesReady(popularCategories);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadPopularCategories();
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((ArrayList) o);
    }
}
