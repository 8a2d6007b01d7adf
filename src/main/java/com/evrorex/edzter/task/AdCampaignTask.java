/*
 * Fetches an ad campaign for one magazine edition on a background thread and caches the campaign's
 * interactive items in the local magazine database. doInBackground reads the user details and the
 * first magazine record for params[0]. It sends a request only when that record's ad-support flag
 * is "1", forwarding params[1] and params[2] as request arguments. It returns the parsed campaign,
 * or null when no request was made or any step threw. onPostExecute adds nothing beyond the base
 * call.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import app.database.MagazineDatabase;
import api.ApiClient;
import com.evrorex.edzter.common.models.AdvertisementCampign;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.StoreConfig;

import java.util.ArrayList;

import retrofit2.Call;

public class AdCampaignTask extends AsyncTask<String, Void, AdvertisementCampign> {

    private Context context;
    private MagazineDatabase db;

    public AdCampaignTask(Context context) {
        this.context = context;
    }

    @Override
    protected AdvertisementCampign doInBackground(String... params) {
        // A new database handle is created on every run and opened only if its underlying database
        // reports closed.
        db = new MagazineDatabase(context);
        if(!db.getDatabase().isOpen()) {
            db.open();
        }
        UserDetails userDetails = db.getUserDetails();

        String userId = userDetails.getUserID();
        // A missing or empty user ID is sent as "0", so anonymous users still get a campaign
        // request.
        if (userId == null || userId.isEmpty()) {
            userId = "0";
        }

        ArrayList<GetMagazineData> magazinedata = db.getMagazineWithEditions(params[0]);
        AdvertisementCampign adCampaign = null;

        // The request is made only when a first record exists and its flag equals "1", ignoring
        // case. In every other case adCampaign stays null and the database is left untouched.
        if (magazinedata != null && magazinedata.size() > 0
                && magazinedata.get(0).getIsAdsupported() != null
                && !magazinedata.get(0).getIsAdsupported().isEmpty()
                && magazinedata.get(0).getIsAdsupported().equalsIgnoreCase("1")) {

            GetMagazineData mag = magazinedata.get(0);

            Call<AdvertisementCampign> call;
            // StoreConfig.testMode chooses the dev services root over the ads root. Both calls
            // take the same nineteen arguments in the same order, with params[0] in tenth place,
            // so a change to one list must be mirrored in the other.
            if (StoreConfig.testMode) {
                call = ApiClient.servicesRoot().getAdCampaignDev(
                        "0",
                        mag.getPcat(),
                        mag.getOriginCode(),
                        params[1],
                        "1",
                        "0",
                        "",
                        mag.getMagLanguage(),
                        params[2],
                        params[0],
                        mag.getMag_gold(),
                        "android",
                        "",
                        mag.getScat(),
                        userDetails.getStoreID(),
                        userDetails.getCountry_Code(),
                        userId,
                        "en",
                        mag.getPubId());
            } else {
                call = ApiClient.getAds().getAdCampaign(
                        "0",
                        mag.getPcat(),
                        mag.getOriginCode(),
                        params[1],
                        "1",
                        "0",
                        "",
                        mag.getMagLanguage(),
                        params[2],
                        params[0],
                        mag.getMag_gold(),
                        "android",
                        "",
                        mag.getScat(),
                        userDetails.getStoreID(),
                        userDetails.getCountry_Code(),
                        userId,
                        "en",
                        mag.getPubId());
            }

            try {
                adCampaign = call.execute().body();
                // The cached campaign for params[0] is deleted as soon as the call returns, even
                // when the body is null or has no interactives. A response without interactives
                // therefore clears the cache instead of keeping the old entries.
                db.deleteAdCampaign(params[0]);

                if (adCampaign != null && adCampaign.getInteractives() != null && adCampaign.getInteractives().size() > 0) {
                    db.saveInteractives(params[0], adCampaign.getInteractives());
                }

            } catch (Exception e) {
                // Any failure in the request, the delete or the save makes the task return null.
                // If the failure happens during the request, the delete has not run yet.
                e.printStackTrace();
                return null;
            }
        }

        return adCampaign;
    }

    @Override
    protected void onPostExecute(AdvertisementCampign result) {
        super.onPostExecute(result);

    }
}
