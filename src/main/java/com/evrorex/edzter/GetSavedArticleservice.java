/*
 * Syncs the user's saved articles from the server into the local database from a background
 * service. onCreate opens the database and reads the user details once. Each onStartCommand starts
 * an AsyncTask that fetches the saved-article list and skips articles already stored for the
 * user's uuid. Each missing article is fetched, saved and broadcast, and after the last list entry
 * the sync-pending flag is cleared. When the task ends the service stops itself, and onDestroy
 * cancels a task that is still running.
 */
package com.evrorex.edzter;

import app.database.MagazineDatabase;

import api.ApiClient;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.common.models.GetUserSavedArticles;
import com.evrorex.edzter.common.models.GetUserSavedArticlesResp;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.common.models.UserId;
import com.evrorex.edzter.utils.AppPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class GetSavedArticleservice extends Service {


    /**
     * Raw list holding the last non-empty server response. An empty or failed response leaves the
     * earlier contents in place.
     */
    private List savedArticles = new ArrayList<>();

    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder = null;

    private final int serviceId = 122;

    Context context;
    UserDetails userDetails;

    MagazineDatabase dbHelper;

    /**
     * Holds the most recently started task; a new start replaces this reference, and onDestroy
     * cancels only that task.
     */
    AsyncTask task;

    public GetSavedArticleservice() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service can only be used through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = GetSavedArticleservice.this;
        dbHelper = new MagazineDatabase(GetSavedArticleservice.this);
        if (!dbHelper.getDatabase().isOpen()) {
            dbHelper.open();
        }
        // User details are read once here, so every later start reuses the same uuid.
        userDetails = dbHelper.getUserDetails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (task != null) {
            task.cancel(true);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        task = new AsyncTask<Void, GetArticle, Integer>() {

            @Override
            protected Integer doInBackground(Void... voids) {

                UserId user = new UserId();
                user.setUid(userDetails.getUuID());
                user.setOs("android");
                user.setUdid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                // The call runs synchronously on the worker thread. It sends the auth token, and
                // the body carries the uuid, the OS and the ANDROID_ID.
                Call<GetUserSavedArticlesResp> savedArticles = ApiClient.userMeta().getUserSavedArticles(AppPreferences.getInstance(context).getAuthToken(context), user);
                GetUserSavedArticlesResp userSavedarticleResp = null;
                try {
                    userSavedarticleResp = savedArticles.execute().body();
                    if (userSavedarticleResp != null && userSavedarticleResp.getMsg() != null && userSavedarticleResp.getMsg().size() > 0) {
                        GetSavedArticleservice.this.savedArticles = userSavedarticleResp.getMsg();
                    }
                    // Ids of articles already stored for this uuid; any entry whose artid is in
                    // this list is skipped.
                    List<String> savedArticleIds = dbHelper.getSavedArticleIds(userDetails.getUuID());
                    // If the list is empty the loop never runs and the pending flag is never
                    // cleared.
                    for (int i = 0; i < GetSavedArticleservice.this.savedArticles.size(); i++) {
                        // Each article has its own try, so one failed fetch or save does not stop
                        // the rest.
                        try {
                            if (!savedArticleIds.contains(((GetUserSavedArticles) GetSavedArticleservice.this.savedArticles.get(i)).getArtid())) {
                                // The magazine id is read from the response list, while issid and
                                // artid come from the field list, by the same index.
                                Call<GetArticle> getArticle = ApiClient.magArticles().getArticleDetailsByID(((GetUserSavedArticles) userSavedarticleResp.getMsg().get(i)).getMid(), ((GetUserSavedArticles) GetSavedArticleservice.this.savedArticles.get(i)).getIssid(), ((GetUserSavedArticles) GetSavedArticleservice.this.savedArticles.get(i)).getArtid());
                                GetArticle article = getArticle.execute().body();
                                if (article != null) {
                                    // The server's arturl is copied onto the article before it is
                                    // saved.
                                    article.setArtUrl(((GetUserSavedArticles) GetSavedArticleservice.this.savedArticles.get(i)).getArturl());
                                    dbHelper.saveArticle(article, article.getArtUrl(), userDetails.getUuID());
                                    publishProgress(new GetArticle[]{article});
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Last saved article handled: clear the pending sync flag
                        if (i == GetSavedArticleservice.this.savedArticles.size() - 1) {
                            AppPreferences.getInstance(context).setSavedArticlesSyncPending(false);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Integer feedStatus) {
                super.onPostExecute(feedStatus);

                // Runs whatever the outcome: it removes any foreground notification and then stops
                // the service.
                stopForeground(true);
                stopSelf();
            }

            @Override
            protected void onProgressUpdate(GetArticle... values) {
                super.onProgressUpdate(values);

                Intent intent = new Intent("com.dci.evrorex.savedarticles");
                // Sends one broadcast per newly saved article, carrying it as the "GetArticle"
                // extra.
                intent.putExtra("GetArticle", values[0]);
                GetSavedArticleservice.this.sendBroadcast(intent);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // START_STICKY lets the system recreate the service after it is killed. The restart then
        // comes with a null intent, which this method never reads.
        return Service.START_STICKY;
    }


}
