/*
 * Toggles a magazine's favourite state. It reads the stored user and the local favourite flag,
 * calls the remote add or delete endpoint, copies a successful change into the local database, and
 * hands the resulting state to a listener on the main thread. Call one of the three start methods
 * exactly once per instance: each one sets the listener and database, then runs the task on the
 * shared thread pool. The arguments travel as params in the order mid, editionID, editionName,
 * uid.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.AddMyFavourite;
import com.evrorex.edzter.common.models.PurchasedMagazine;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.common.models.UserId;
import com.evrorex.edzter.fragment.ArticleWebPageFragment;

import java.util.ArrayList;

import retrofit2.Call;

import api.ApiClient;
import app.database.MagazineDatabase;

public class FavouriteToggleTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Receives the state after the task: true when the magazine is now a favourite, false when it
     * is not or when no user is signed in.
     */
    public interface FavouriteToggleListener {
        void onFavouriteToggled(boolean isFavourite);
    }

    private FavouriteToggleListener listener;
    private MagazineDatabase dataStore;

    public FavouriteToggleTask() {}

    /**
     * The fragment must implement FavouriteToggleListener, or the cast throws ClassCastException
     * before anything runs. An AsyncTask cannot be executed twice, so call one start method per
     * instance.
     */
    public void startFromFragment(Fragment fragment, String mid, String editionID, String editionName, String uid) {
        this.listener = (FavouriteToggleListener) fragment;
        this.dataStore = new MagazineDatabase(fragment.getActivity());
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mid, editionID, editionName, uid);
    }

    public void startFromArticleFragment(ArticleWebPageFragment fragment, String mid, String editionID, String editionName, String uid) {
        this.listener = fragment;
        this.dataStore = new MagazineDatabase(fragment.getContext());
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mid, editionID, editionName, uid);
    }

    public void startFromContext(Context context, String mid, String editionID, String editionName, String uid) {
        this.listener = (FavouriteToggleListener) context;
        this.dataStore = new MagazineDatabase(context);
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mid, editionID, editionName, uid);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        dataStore.open();
        UserDetails userDetails = dataStore.getUserDetails();
        // A missing, empty or "0" user id counts as signed out, and the task reports false without
        // calling the server.
        if (userDetails == null || userDetails.getUserID() == null
                || userDetails.getUserID().isEmpty() || userDetails.getUserID().equalsIgnoreCase("0")) {
            return false;
        }

        // The current local flag picks the direction: a stored favourite is deleted remotely, and
        // anything else is added.
        boolean isFavorite = dataStore.isFavorite(params[0]);

        ApiServices apiServices = ApiClient.userMeta();
        UserId myuserId = new UserId();
        myuserId.setUid(userDetails.getUuID());
        myuserId.setMid(params[0]);
        myuserId.setOs("android");
        // The caller's uid argument is sent as the device id, while the stored user's UUID fills
        // uid.
        myuserId.setUdid(params[3]);

        Call<AddMyFavourite> call = null;
        if (isFavorite) {
            call = apiServices.deleteMyFavourite(params[1], myuserId);
        } else {
            call = apiServices.addMyFavourite(params[1], myuserId);
        }

        try {
            AddMyFavourite addMyFavourite = call.execute().body();
            if (addMyFavourite != null) {
                // Local data changes only on a "Success" status; any other reply or an error
                // leaves it unchanged and reports the unchanged state.
                if (addMyFavourite.getStatus().equals("Success")) {
                    if (isFavorite) {
                        // On removal, the earlier type "1" update entry for this mid and the
                        // favourite row are both dropped. A new update with state "2" is then
                        // written, carrying the edition name; the add path below writes state "1"
                        // instead.
                        dataStore.deleteFavoriteUpdate(params[0], "1");
                        dataStore.deleteFavorite(params[0]);
                        dataStore.addFavoriteUpdate(userDetails.getUuID(), params[0], "1", "2", params[2]);
                        return false;
                    } else {

                        PurchasedMagazine purchasedMag = new PurchasedMagazine();
                        purchasedMag.setMid(params[0]);
                        purchasedMag.setLud(String.valueOf(System.currentTimeMillis() / 1000));
                        ArrayList<String> purchasedMagList = new ArrayList<>();
                        purchasedMagList.add(params[0]);
                        dataStore.deleteFavoriteUpdate(params[0], "1");
                        dataStore.addFavoriteUpdate(userDetails.getUuID(), params[0], "1", "1", params[2]);
                        // Timestamps are Unix seconds: 1,700,000,000,999 ms becomes 1700000000.
                        dataStore.saveFavorites(purchasedMagList, String.valueOf(System.currentTimeMillis() / 1000));
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is reached on a non-success reply, a null body or an exception, so the
        // listener gets the unchanged local state.
        return isFavorite;
    }

    @Override
    protected void onPostExecute(Boolean isFavourite) {
        super.onPostExecute(isFavourite);
        // onPostExecute runs on the main thread, so the listener may touch views directly.
        if (listener != null) {
            listener.onFavouriteToggled(isFavourite);
        }
    }
}
