/*
 * Loads one magazine's metadata off the main thread and passes it to a listener. attach must run
 * before execute, because it creates the database and takes the listener from the context.
 * doInBackground hands the ids to fetchMagazine, which reads the local copy or, when that copy is
 * stale, fetches, stores and converts server data. onPostExecute then gives the listener the first
 * result, or null. Only the first id is ever used.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.MagazineMetaDataNew;

import java.util.ArrayList;
import java.util.HashMap;

import api.ApiClient;
import app.database.MagazineDatabase;

public class MagazineLoadTask extends AsyncTask<String, Void, ArrayList> {

    private MagazineDatabase store;
    private MagazineLoadListener listener;

    public interface MagazineLoadListener {
        public void onMagazineLoaded(GetMagazineData data);
    }

    /**
     * Wraps the server model in a one-element list of GetMagazineData. A null model gives an empty
     * list, which deliverResult reports to the listener as null.
     */
    private ArrayList toMagazineData(MagazineMetaDataNew mmdn) {
        ArrayList list = new ArrayList();
        if(mmdn!=null) {
            GetMagazineData dt = new GetMagazineData("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
            dt.setMag_Name(mmdn.getMagazineName());
            dt.setAge_rate(mmdn.getAgeRate());
            dt.setMag_gold("" + mmdn.getIsGold());
            dt.setMag_description(mmdn.getMagazineDescription());
            dt.setMag_Notes(mmdn.getNotes());
            dt.setIsCouponAvailable(mmdn.getIsCouponAvailable());
            dt.setIsSpecialIssueAvailable(mmdn.getIsSpecialEditionAvailable());
            dt.setPublisherName(mmdn.getPublisherName());
            dt.setMagLanguage(mmdn.getMagazineLanguage());
            dt.setMagCountry(mmdn.getCountry());
            // A null or empty clip flag falls back to "1.0".
            if (mmdn.getIsClipAvailable() != null && !mmdn.getIsClipAvailable().equals("")) {
                dt.setIsClipAvailable(mmdn.getIsClipAvailable());
            } else {
                dt.setIsClipAvailable("1.0");
            }
            dt.setIsSubAvailable(mmdn.getIsSubscriptionAvailable());
            // If getNewsfeedID returns null, trim throws, and the catch in fetchMagazine turns the
            // whole load into a null result.
            dt.setNewsFeedId(mmdn.getNewsfeedID().trim());
            dt.setGeoBlock(mmdn.getGeoblock());
            dt.setKeywords(mmdn.getKeywords());
            dt.setPcat(mmdn.getPcat());
            dt.setScat(mmdn.getScat());
            dt.setIsAdsupported(mmdn.getIsAdsupported());
            dt.setRelatedMagazines(mmdn.getRelatedMagazines());
            dt.setLangCode(mmdn.getLangCode());
            dt.setOriginCode(mmdn.getOriginCode());
            dt.setPubId(mmdn.getPubId());
            dt.setBlockedPages(mmdn.getBlockedPages());
            dt.setPageFrequency(mmdn.getPageFrequency());
            dt.setIsArticleAvailable(mmdn.getIsArticleAvailable());
            dt.setAnd_lst_mag_img(mmdn.getImage());
            dt.setLatest_issue_id(mmdn.getEdition_id());
            dt.setLatestIssueName(mmdn.getLatestIssueName());
            list.add(dt);
        }
        return list;
    }

    /**
     * Runs on the background thread, so the blocking database and network calls do not stall the
     * UI.
     */
    protected ArrayList fetchMagazine(String... magazineIds) {
        store.open();
        try {
            // Fetch fresh metadata from the server when needed, otherwise read the local copy
            if (store.isMagazineMetadataStale(magazineIds[0])) {
                ApiServices apiServices = ApiClient.magServicesMirror();
                HashMap<String, String> URLParams = new HashMap<>();
                URLParams.put("mid", magazineIds[0]);
                // execute() performs the request synchronously on this worker thread.
                MagazineMetaDataNew mmdn = apiServices.getMagMetaData(URLParams).execute().body();
                // The stored copy is deleted before the new one is saved, so the store holds one
                // copy per magazine id.
                store.deleteMagazineMetadata(magazineIds[0]);
                store.saveMagazineMetaData(magazineIds[0], mmdn);
                return toMagazineData(mmdn);
            }
            else {
                return store.getMagazineWithEditions(magazineIds[0]);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void deliverResult(ArrayList data) {
        super.onPostExecute(data);
        // A null or empty list both report null; otherwise only element 0 is cast to
        // GetMagazineData and delivered.
        if (data != null && data.size() > 0) {
            if (listener != null) {
                listener.onMagazineLoaded((GetMagazineData) data.get(0));
            }
        }
        else if(listener != null) listener.onMagazineLoaded(null);
    }

    public void attach(Context context) {
        store = new MagazineDatabase(context);
        // The context must implement MagazineLoadListener, or this cast throws ClassCastException.
        listener = (MagazineLoadListener) context;
    }

    @Override
    protected ArrayList doInBackground(String... strings) {
        return fetchMagazine(strings);
    }

    @Override
    protected void onPostExecute(ArrayList data) {
        deliverResult(data);
    }
}
