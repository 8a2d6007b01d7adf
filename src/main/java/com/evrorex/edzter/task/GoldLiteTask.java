package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import api.ApiClient;
import app.database.MagazineDatabase;
import com.evrorex.edzter.common.models.GetMagGold;
import com.evrorex.edzter.common.models.GoldLiteResult;
import com.evrorex.edzter.common.models.UserDetails;

import java.util.ArrayList;

/**
 * GoldLiteTask — asks the server whether the user is a lite gold member
 * for the given id, using the start/end dates of the first locally stored
 * gold row of type "2". Without such a row the result is null.
 */
public class GoldLiteTask extends AsyncTask<String, Void, GoldLiteResult> {

    private GoldLiteListener listener;
    private MagazineDatabase database;

    public interface GoldLiteListener {
        void onGoldLiteResult(GoldLiteResult result);
    }

    public GoldLiteTask(Context context) {
        // The context must implement GoldLiteListener or a ClassCastException is thrown.
        this.listener = (GoldLiteListener) context;
        database = new MagazineDatabase(context);
    }

    @Override
    protected GoldLiteResult doInBackground(String... params) {
        GoldLiteResult result = null;
        database.open();
        UserDetails mUserDetails = database.getUserDetails();
        // Throws when no user details are stored; only the first row of type "2" is used.
        ArrayList<GetMagGold> goldMagList = database.getMagGold(database.getUserDetails().getUuID(), "2");
        if (goldMagList.size() > 0) {
            try {
                // The start and end dates of that row and the uuid are sent with params[0].
                result = ApiClient.servicesRoot().isMagLite(goldMagList.get(0).getSd(), goldMagList.get(0).getEd() + "", mUserDetails.getUuID(), params[0]).execute().body();
            } catch (Exception e) {
                // A failed request yields null to the listener, the same as having no gold row.
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(GoldLiteResult goldLiteResult) {
        super.onPostExecute(goldLiteResult);
        if (listener != null) {
            listener.onGoldLiteResult(goldLiteResult);
        }
    }
}
