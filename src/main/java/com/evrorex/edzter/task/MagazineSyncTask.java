/*
 * Refreshes stored metadata for each magazine the user owns or can read. The constructor opens the
 * database and loads the user. runSync gathers magazine ids from the gold entry, favourite
 * purchases and subscriptions into a set, which drops duplicates, then copies them into midQueue
 * and walks it with syncMagazineAt. For each stale id the metadata service is called, and the
 * reply is either saved or leads to a deleted subscription. The task has no listener and reports
 * nothing when done.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import api.ApiClient;

import app.database.MagazineDatabase;

import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.GetMagGold;
import com.evrorex.edzter.common.models.MagazineMetaDataNew;
import com.evrorex.edzter.common.models.Purchases;
import com.evrorex.edzter.common.models.UserDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

public class MagazineSyncTask extends AsyncTask<Void, Void, Void> {
    private UserDetails user;
    private MagazineDatabase dbHelper;
    /**
     * Only midQueue is created here; the other two lists are set in the constructor.
     */
    private List purchasedList, subscriptionList, midQueue = new ArrayList();
    private Set midSet;
    /**
     * Index of the entry being processed, shared between runSync's first call and the recursion.
     */
    private int queueIndex=0;
    private Context context;

    public MagazineSyncTask(Context mContext) {
        context = mContext;
        purchasedList = new ArrayList();
        subscriptionList = new ArrayList();
        midSet = new HashSet();
        initHelpers();
    }

    /**
     * Walks the queue by recursion, one call per entry, so stack depth grows with queue size.
     * Entries containing a comma are skipped; a queue [A, "B,C", D] syncs only A and D. An
     * exception during a fetch is logged without a further call, which ends the walk and leaves
     * later entries unsynced.
     */
    private void syncMagazineAt(final int index) {
        int lastIndex = midQueue.size() - 1;
        queueIndex = index;
        if (index <= lastIndex) {

            if (midQueue.get(index).toString().contains(",")) {
                syncMagazineAt(index + 1);
            } else {
                // Entries whose stored metadata is not stale cost no network call.
                if (dbHelper.isMagazineMetadataStale(midQueue.get(queueIndex).toString())) {
                    ApiServices apiService =
                            ApiClient.magServicesMirror();
                    HashMap<String, String> options = new HashMap<>();
                    options.put("mid", midQueue.get(queueIndex).toString());
                    Call<MagazineMetaDataNew> call = apiService.getMagMetaData(options);
                    try {
                        MagazineMetaDataNew mmdn = call.execute().body();
                        if (mmdn != null && mmdn.getMagId() != null) {
                            // Status "1" stores the metadata; any other status removes the
                            // matching subscription row.
                            if (mmdn.getStatus() != null && !mmdn.getStatus().equalsIgnoreCase("") && mmdn.getStatus().equalsIgnoreCase("1")) {
                                dbHelper.saveMagazineMetaData(mmdn.getMagId(), mmdn);
                            } else {
                                dbHelper.deleteSubscription(midQueue.get(queueIndex).toString());
                            }
                            syncMagazineAt(index + 1);
                        } else {
                            syncMagazineAt(index + 1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    syncMagazineAt(index + 1);
                }
            }
        }
    }

    private void initHelpers() {
        dbHelper = new MagazineDatabase(context);
        dbHelper.open();
        // The user is read once here; runSync needs it non-null for the age rating and uuid.
        user = dbHelper.getUserDetails();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return runSync(voids);
    }

    protected Void runSync(Void... voids) {
        purchasedList = dbHelper.getFavoritePurchases();
        subscriptionList = dbHelper.getSubscriptions(user.getAgeRating()).items;
        ArrayList<GetMagGold> maggold = dbHelper
                .getMagGold(user.getUuID(),
                        "2");
        if (maggold.size() > 0) {
            if (!maggold.get(0).getMids().equalsIgnoreCase("")) {
                String[] gmid = maggold.get(0).getMids()
                        .split(",");
                for (String mid : gmid) {
                    midSet.add(mid);
                }
            }
        }
        if ((purchasedList != null && purchasedList.size() > 0)
                || (subscriptionList != null && subscriptionList.size() > 0)) {

            // Adds subscriptionList into the list returned by getFavoritePurchases; a null purchasedList
            // throws here when only subscriptionList has entries.
            purchasedList.addAll(subscriptionList);

            // Items from both lists are read as Purchases, so both must hold that type.
            Iterator<Purchases> it = purchasedList.iterator();
            while (it.hasNext()) {
                Purchases purchase = it.next();
                midSet.add(purchase.getMagId());
            }
            Iterator iterator = midSet.iterator();
            while (iterator.hasNext()) {
                midQueue.add(iterator.next());
            }

        } else {
            if (midSet != null && midSet.size() > 0) {
                Iterator iterator = midSet.iterator();
                while (iterator.hasNext()) {
                    midQueue.add(iterator.next());
                }
            }
        }
        if (midQueue != null && midQueue.size() > 0) {
            syncMagazineAt(queueIndex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
