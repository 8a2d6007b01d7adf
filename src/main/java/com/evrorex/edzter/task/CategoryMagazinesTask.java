/*
 * Fetches the first page of magazines for one store category and wraps them into a single
 * home-screen section for a caller-given position. The constructor only stores the query values
 * and listener. doInBackground builds and sends the request in loadMagazines on a worker thread,
 * and onPostExecute hands the list back with the same position. Failures give an empty list rather
 * than an exception.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.util.Log;

import api.ApiClient;

import com.evrorex.edzter.common.models.HomeSection;
import com.evrorex.edzter.common.models.MagData;
import com.evrorex.edzter.common.models.MagDataResponse;
import com.evrorex.edzter.utils.BaseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class CategoryMagazinesTask extends BaseAsyncTask<String, Void, ArrayList<HomeSection>> {

    private String categoryId, sectionTitle, storeId, lang, edzLibId;
    private int position;
    private Context context;
    /**
     * Receives the section list on the main thread; when null, results are dropped.
     */
    private OnSectionLoadedListener listener;

    public CategoryMagazinesTask(int position, String storeId, String lang, String categoryId,
                                 String edzLibId, OnSectionLoadedListener listener,
                                 String sectionTitle, Context context) {
        this.storeId = storeId;
        this.lang = lang;
        this.categoryId = categoryId;
        this.sectionTitle = sectionTitle;
        this.listener = listener;
        this.context = context;
        this.position = position;
        this.edzLibId = edzLibId;
        Log.v("GetCat", categoryId);
    }

    @Override
    protected ArrayList<HomeSection> doInBackground(String... params) {
        return loadMagazines(params);
    }

    @Override
    protected void onPostExecute(ArrayList<HomeSection> homeSections) {
        super.onPostExecute(homeSections);
        if (listener != null) {
            // The position comes back unchanged so a caller running several tasks at once can
            // match each reply to its slot.
            listener.onSectionLoaded(homeSections, position);
        }
    }

    protected ArrayList<HomeSection> loadMagazines(String... params) {
        HashMap<String, String> options = new HashMap<>();
        options.put("storeID", storeId);
        // Empty category or language values are left out of the query; categoryId and lang must
        // not be null, since equals is called on them.
        if (!categoryId.equals("")) {
            options.put("categoryID", categoryId);
        }
        // Only page 0 is requested, so a section holds at most one page of results.
        options.put("page", "0");
        options.put("edzLibId", edzLibId);
        if (!lang.equals("")) {
            options.put("lang", lang);
        }
        MagDataResponse magazines;
        ArrayList<HomeSection> homeSections = new ArrayList<>();
        ArrayList<MagData> sectionItems = new ArrayList<>();
        Call<MagDataResponse> callMagazines = ApiClient.edzterLists().getMagazinesBasedOnCategory(options);
        try {
            // A null body or a network error throws inside the try and is caught, so the method
            // returns the empty list.
            magazines = callMagazines.execute().body();
            if (sectionItems.size() == 0) {
                if (magazines.getHits() != null) {
                    List<MagData> magItemList = magazines.getHits();
                    // An empty hit list still yields a section, but marked 8 instead of the
                    // caller's position; a call for position 3 that finds nothing gives a section
                    // marked 8.
                    HomeSection latestMagazine = magItemList.size() > 0 ?
                            new HomeSection(sectionTitle, "", position, (ArrayList<MagData>) magItemList, true, categoryId) :
                            new HomeSection(sectionTitle, "", 8, (ArrayList<MagData>) magItemList, true, categoryId);
                    homeSections.add(latestMagazine);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homeSections;
    }

    public interface OnSectionLoadedListener {
        void onSectionLoaded(ArrayList<HomeSection> result, int position);
    }
}
