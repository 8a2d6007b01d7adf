/*
 * Gathers one magazine's purchase state for the signed-in user in the background and hands it to
 * the calling screen. doInBackground takes the magazine id as its first parameter and fills a
 * PurchaseNotifyModel with favourite status, single-issue purchases, subscribed issues and gold
 * access. onPostExecute then delivers it.
 */
package com.evrorex.edzter.task;

import android.content.Context;

import app.database.MagazineDatabase;

import com.evrorex.edzter.common.models.PurchaseNotifyModel;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.BaseAsyncTask;

import java.util.ArrayList;

public class PurchaseNotifyTask extends BaseAsyncTask<String, Void, PurchaseNotifyModel> {

    private MagazineDatabase database;
    private PurchaseNotifyListener listener;

    public PurchaseNotifyTask(Context context) {
        // The context must implement PurchaseNotifyListener, or this cast throws.
        listener = (PurchaseNotifyListener) context;
        database = new MagazineDatabase(context);
    }

    @Override
    protected PurchaseNotifyModel doInBackground(String... params) {
        PurchaseNotifyModel model = null;
        database.open();
        UserDetails user = database.getUserDetails();
        // A missing user, or a uid that is empty or "0", counts as a guest; the model stays null
        // and the listener receives null.
        if (user != null && user.getUserID() != null && !user.getUserID().isEmpty()
                && !user.getUserID().equals("0")) {
            ArrayList mainUserIssueIds = database.getPurchasedIssueIds(params[0]);
            SubscribedIssuesFilter subscribedIssuesFilter = new SubscribedIssuesFilter();
            // The issues passed to the filter come from queryIssues with "0" and "" as its other
            // two arguments.
            ArrayList filteredSubscribedMags = subscribedIssuesFilter.filterIssuesBySubscription(
                    database, database.queryIssues(params[0], "0", ""),
                    params[0]);
            model = new PurchaseNotifyModel();
            model.setIsFavourite(database.isFavorite(params[0]));
            model.setSingleIssuePurchase(mainUserIssueIds);
            model.setSubscribedIssueList(filteredSubscribedMags);
            model.setUserDetails(user);
            model.setGoldStatus(new
                    MagazineAccessResolver().resolveMagazineAccess(database, params[0], user.getUuID()));
        }

        return model;
    }

    @Override
    protected void onPostExecute(PurchaseNotifyModel purchaseNotifyModel) {
        super.onPostExecute(purchaseNotifyModel);
        if (listener != null) {
            listener.onPurchaseNotified(purchaseNotifyModel);
        }
    }

    public interface PurchaseNotifyListener {
        void onPurchaseNotified(PurchaseNotifyModel model);
    }
}
