/*
 * Toggles whether a magazine is a favourite on a background thread. It reads the current state
 * from the local database, calls the server to add or remove it, and on success updates the local
 * favourite tables. One of the two start methods sets the listener and context, then runs the task
 * on the shared thread pool with mid, aid, contentType and fileName in that order. The new state
 * is handed to the listener on the main thread.
 */
package com.evrorex.edzter;

import android.content.Context;
import android.os.AsyncTask;

import app.database.MagazineDatabase;
import api.ApiClient;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.AddMyFavourite;
import com.evrorex.edzter.common.models.PurchasedMagazine;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.common.models.UserId;

import java.util.ArrayList;

import retrofit2.Call;

public class FavouriteToggleTask extends AsyncTask<String, Void, Boolean> {

    private Context context;

    public interface FavouriteToggleListener
    {
        void onFavouriteToggled(boolean isFavourited);
    }

    private FavouriteToggleListener listener;

    /**
     * params holds mid, aid, contentType and fileName at indexes 0 to 3. Returns the state after
     * the attempt: true once added, false once removed, the prior state on failure, and false when
     * no user is signed in.
     */
    protected Boolean toggleFavourite(String... params) {

        MagazineDatabase magazineDatabase = new MagazineDatabase(context);
        magazineDatabase.open();
        UserDetails userDetails = magazineDatabase.getUserDetails();

        // A user counts only with a non-empty user ID other than "0"; otherwise no request is made
        // and false is returned.
        if(userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0")) {
            // The current local state picks the request: a favourite is deleted, anything else is
            // added.
            boolean isLiked = magazineDatabase.isFavorite(params[0]);

            ApiServices apiServices = ApiClient.userMeta();
            UserId userId = new UserId();
            userId.setUid(userDetails.getUuID());
            userId.setMid(params[0]);
            userId.setOs("android");
            userId.setUdid(params[3]);
            Call<AddMyFavourite> dataObjectCall = isLiked ? apiServices.deleteMyFavourite(params[1], userId) :
                    apiServices.addMyFavourite(params[1], userId);

            try {
                AddMyFavourite data = dataObjectCall.execute().body();
                // The local database changes only after the server reports "Success". A null body
                // or any exception leaves the database untouched and returns the unchanged state.
                if (data != null && data.getStatus().equals("Success")) {
                    if (isLiked) {
                        magazineDatabase.deleteFavoriteUpdate(params[0], "1");
                        magazineDatabase.deleteFavorite(params[0]);
                        // Records the change in the update table; removal passes "2" where adding
                        // passes "1".
                        magazineDatabase.addFavoriteUpdate(userDetails.getUuID(), params[0], "1", "2", params[2]);
                        return false;
                    } else {
                        PurchasedMagazine listDetails1 = new PurchasedMagazine();
                        listDetails1.setMid(params[0]);
                        String lud = String.valueOf(System.currentTimeMillis() / 1000l);
                        listDetails1.setLud(lud);
                        ArrayList gpList = new ArrayList<>();
                        gpList.add(params[0]);
                        magazineDatabase.deleteFavoriteUpdate(params[0], "1");
                        magazineDatabase.addFavoriteUpdate(userDetails.getUuID(), params[0], "1", "1", params[2]);
                        // The timestamp is in whole seconds, e.g. 1234567 ms becomes "1234".
                        magazineDatabase.saveFavorites(gpList, String.valueOf(System.currentTimeMillis() / 1000l));
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isLiked;
        }


        return false;
    }

    protected void deliverResult(Boolean isLiked)
    {
        // The listener receives the favourite state after the call; a failure leaves it as it was.
        super.onPostExecute(isLiked);

        if(listener != null)
            listener.onFavouriteToggled(isLiked);
    }

    @Override
    protected void onPostExecute(Boolean isLiked) {
        deliverResult(isLiked);
    }

    @Override
    protected Boolean doInBackground(String... filenames) {
        return toggleFavourite(filenames);
    }

    /**
     * The web view layout serves as both the listener and the source of the context.
     */
    public void startFromWebView(ArticleWebViewLayout webView, String mid, String aid, String contentType, String fileName)
    {
        listener = webView;
        context = webView.getContext();
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mid, aid, contentType, fileName);
    }

    /**
     * The context must implement FavouriteToggleListener, or the cast throws ClassCastException
     * before the task starts.
     */
    public void startFromContext(Context context,String mid, String aid, String contentType, String fileName)
    {
        listener = (FavouriteToggleListener)context;
        this.context = context;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mid, aid, contentType, fileName);
    }
}
