/*
 * Loads the magazines related to a given magazine ID and filters them by the user's age rating.
 * attachView must be called before execute: it takes the listener from the fragment, or from the
 * context when the fragment is null, and creates the database helper. doInBackground opens the
 * database, reads the user and requests related magazines using the mid and the library user ID.
 * onPostExecute turns each result into a Magazines object and passes the filtered list, possibly
 * empty, to the listener.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.evrorex.edzter.common.models.MagData;
import com.evrorex.edzter.common.models.MagDataResponse;
import com.evrorex.edzter.common.models.Magazines;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppUtils;

import app.database.MagazineDatabase;
import api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class RelatedMagazinesTask extends AsyncTask<String, Void, ArrayList> {

    private Context context;
    private RelatedMagazinesListener listener;
    private UserDetails userDetails;
    private MagazineDatabase dbHelper;

    private ArrayList requestRelatedMagazines(String mid, String storeId) {
        HashMap<String, String> map = new HashMap<>();
        // "0" is sent when there is no user or the library user ID is null or empty.
        String userId = "0";
        if (userDetails != null && userDetails.getLibUsrId() != null && !userDetails.getLibUsrId().equals(""))
            userId = userDetails.getLibUsrId();

        map.put("mid", mid);
        map.put("edzLibId", userId);
        Call<MagDataResponse> call = ApiClient.edzterLists().getRelatedMagazinesBasedOnCategory(map);
        try {
            Response<MagDataResponse> response = call.execute();
            // A null body makes getHits throw, and the catch below turns that into a null result.
            MagDataResponse model = response.body();
            ArrayList restrictedList = new ArrayList();
            if (restrictedList.size() == 0) {
                return (ArrayList<MagData>) model.getHits();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected ArrayList doInBackground(String... params) {
        // open is called every time, with no isOpen check.
        dbHelper.open();
        userDetails = dbHelper.getUserDetails();
        // Sends the store ID when a user row exists and null otherwise.
        return requestRelatedMagazines(params[0], userDetails != null ? userDetails.getStoreID() : null);
    }

    @Override
    protected void onPostExecute(ArrayList list) {
        super.onPostExecute(list);
        ArrayList<Magazines> magazineArray = new ArrayList<>();

        // A null or empty result leaves magazineArray empty, so the listener always receives a
        // non-null list.
        if (list != null && list.size() > 0) {
            ArrayList<MagData> magListData = list;

            for (MagData magData : magListData) {
                Magazines magazine = new Magazines();
                magazine.setMg(magData.getIsGold());
                magazine.setMn(magData.getMagName());
                magazine.setAn_lmi(magData.getNew_imgPath());
                magazine.setMid(magData.getObjectID());

                // Keeps a magazine only when isLevelAtMost accepts the user's age rating against
                // the magazine's rating.
                if(AppUtils.isLevelAtMost(userDetails.getAgeRating(), magData.getAgeRat())) {
                    magazineArray.add(magazine);
                }
            }
        }


        if (listener != null) {
            listener.onRelatedMagazinesLoaded(magazineArray);
        }
    }

    /**
     * Throws ClassCastException if the chosen fragment or context does not implement
     * RelatedMagazinesListener.
     */
    public void attachView(Fragment fragment, Context context) {
        if (fragment != null)
            listener = (RelatedMagazinesListener) fragment;
        else
            listener = (RelatedMagazinesListener) context;

        dbHelper = new MagazineDatabase(context);
        this.context = context;
    }

    public interface RelatedMagazinesListener {
        void onRelatedMagazinesLoaded(ArrayList magazines);
    }
}
