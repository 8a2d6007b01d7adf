/*
 * Downloads the Android app configuration as raw text, parses it with AppConfigParser and writes
 * the parsed values into the magazine database and AppPreferences. setup must be called first,
 * because prefs is only assigned there and saveAppConfig writes to it. When executed, the task
 * makes at most two attempts, retrying once if the first throws. refreshAppConfig instead runs a
 * single attempt synchronously on the caller's thread and lets the IOException propagate.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import api.ApiClient;
import app.database.MagazineDatabase;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.AppConfigModel;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class AppConfigTask extends AsyncTask<Void, Void, Void> {


    private Context context;
    private MagazineDatabase db;
    UserDetails userDetails;
    private AppPreferences prefs;

    @Override
    protected Void doInBackground(Void... voids) {
        // The retry repeats the whole fetch-and-save, so any preference writes that already
        // happened before the failure are written again.
        try {
            saveAppConfig();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                saveAppConfig();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }


    public void setup(Context context, MagazineDatabase db, AppPreferences prefs) {
        this.context = context;
        this.db = db;
        this.prefs = prefs;
    }

    public void refreshAppConfig() throws IOException {
       saveAppConfig();
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    private void saveAppConfig() throws IOException{

        // A database passed through setup is used as it is; a new one is created and opened only
        // when none was given.
        if(db == null) {
            db = new MagazineDatabase(context);
            db.open();
        }

        ApiServices devService = ApiClient.devServices();
        Call<ResponseBody> call = devService.getAppConfigAndroid();
        ResponseBody response = call.execute().body();
        String dataAppConfig= response.string();

        if(dataAppConfig != null && !dataAppConfig.isEmpty()) {
            AppConfigParser appConfigParser = new AppConfigParser();
            AppConfigModel config = appConfigParser.parse(dataAppConfig);
            // Nothing is stored when the body is empty or the parser returns null, so the previous
            // config and its timestamp stay in place.
            if(config != null) {
                // The time is stored in Unix seconds, e.g. 1700000000123 ms becomes "1700000000".
                prefs.putString("app_config_time", String.valueOf(System.currentTimeMillis()/1000));
                // Gold magazine counts are cleared before the new config is saved.
                db.clearGoldMagazineCount();
                db.saveAppConfig(config.getIssues(), config.getMags(), config.getFree_trial(), config.getBanners(), config.getDefault_banner(), config.getHomeTexts(), config.getIssueTexts(), config.getIsTrialAvailable());
                prefs.putString("isFreeTrialAvailable", config.getIsTrialAvailable());
                prefs.putString("isFamilyOfferAvailable", config.getIsOfferAvailable());
                prefs.putString("ver", config.getVer());
                prefs.putString("ver_msg", config.getVer_msg());
                prefs.putString("isGoldOfferAvailable", config.getIsGoldOfferAvailable());

                // seconds to milliseconds
                prefs.putLong("isGoldOfferAvailableED", config.getGldOffEd() * 1000L);

                // userDetails is re-read only after a successful save; the field is
                // package-visible and is not read anywhere in this class.
                userDetails = db.getUserDetails();
            }
        }
    }
}
