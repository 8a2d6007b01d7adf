/*
 * Builds the user's live-notification settings from the stored notification row, the push
 * registration id, the user ids and device data. When the network is reachable, it starts the task
 * with these 13 values. The background step returns null without using them. Each missing stored
 * setting falls back to a fixed default. The default hour list is the local hours 01 through 00,
 * each converted to its GMT hour.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.Settings;

import app.database.MagazineDatabase;
import com.evrorex.edzter.common.models.GetLiveNotification;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * LiveNotificationTask — collects the user's notification preferences.
 *
 * {@link #sendNotificationSettings()} reads the stored
 * {@link GetLiveNotification} row (or defaults), the push registration id
 * from {@link AppPreferences}, the user identifiers and device data, and
 * starts the task with them when the network is available. The background
 * step itself does no work.
 */
public class LiveNotificationTask extends AsyncTask<String, Void, Void> {

    private Context context;
    private UserDetails userDetails;
    private final String languageKey = "lang_selected";
    private AppPreferences preferences;
    private MagazineDatabase database;
    private ArrayList<GetLiveNotification> liveNotifications;
    private boolean forceSend = false;
    /**
     * Opens the database at construction if it is closed, so sendNotificationSettings can query it
     * right away.
     */
    public LiveNotificationTask(Context context, boolean forceSend) {
        this.context = context;
        database = new MagazineDatabase(context);
        SQLiteDatabase db = database.getDatabase();
        if (!db.isOpen()) {
            database.open();
        }
        preferences = AppPreferences.getInstance(context);
        liveNotifications = new ArrayList<>();
        this.forceSend = forceSend;
    }

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }

    /**
     * Must run where AsyncTask.execute is allowed, on the main thread, and at most once per
     * instance: a second call that reaches execute throws IllegalStateException.
     */
    public void sendNotificationSettings() {
        if (AppUtils.isNetworkAvailable(context)) {

            String regId = preferences.getString("reg_id", "0");
            // The id of the device's default zone.
            String timeZone = TimeZone.getDefault().getID();
            // Loaded lazily and then kept; a null result from the database would fail on the next
            // line.
            if (userDetails == null) {
                userDetails = database.getUserDetails();
            }
            String uuId = "0";
            // A null, empty or "0" uuid is sent as "0"; the user id below follows the same rule.
            if (userDetails.getUuID() != null && !userDetails.getUuID().equals("") && !userDetails.getUuID().equals("0")) {
                uuId = userDetails.getUuID();
            }
            String userId = "0";
            if (userDetails.getUserID() != null && !userDetails.getUserID().equals("") && !userDetails.getUserID().equals("0")) {
                userId = userDetails.getUserID();
            }
            String countryCode = userDetails.getCountry_Code();
            String lang = Locale.getDefault().getLanguage();
            // Falls back to "en" when the locale reports no language.
            if (lang == null || lang.equals(""))
                lang = "en";
            // Current time in whole seconds since the epoch.
            String time = "" + (System.currentTimeMillis() / 1000);
            // String concatenation turns a null Android id into "null" rather than null.
            String id = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // Also seconds since the epoch; the GMT calendar gives the same instant as time above,
            // since getTimeInMillis does not depend on the zone.
            long dateTime = calendar.getTimeInMillis() / 1000l;
            liveNotifications = database.getLiveNotifications();
            String lang_selected = "1";
            String limit = "";
            String sel = "";
            String time_selected = "";
            // Only the first stored row is read. The defaults are "1" for the language selection,
            // "1" for limit and "1,1,1,1" for sel.
            if (liveNotifications.size() > 0 && liveNotifications.get(0).getBn() != null && !liveNotifications.get(0).getBn().equals("")) {
                lang_selected = liveNotifications.get(0).getBn();
            }
            if (liveNotifications.size() > 0 && liveNotifications.get(0).getLimit() != null && !liveNotifications.get(0).getLimit().equals("")) {
                limit = liveNotifications.get(0).getLimit();
            } else
                limit = "1";
            if (liveNotifications.size() > 0 && liveNotifications.get(0).getSel() != null && !liveNotifications.get(0).getSel().equals("")) {
                sel = liveNotifications.get(0).getSel();
            } else
                sel = "1,1,1,1";
            if (liveNotifications.size() > 0 && liveNotifications.get(0).getTime() != null && !liveNotifications.get(0).getTime().equals("")) {
                time_selected = liveNotifications.get(0).getTime();
            } else {
                // default: every hour of the day, converted to GMT
                String times = "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20,21,22,23,00";
                String[] timeArray = times.split(",");
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < timeArray.length; i++) {
                    String tempTime = timeArray[i];
                    Date dt = new Date();
                    // Sets today's local hour but keeps the current minutes and seconds, so the
                    // GMT hour can depend on them. In UTC+2, "01" formats as "23". In UTC+5:30 at
                    // minute 40, "01" gives 01:40 local, which is 20:10 GMT, so "20".
                    dt.setHours(Integer.parseInt(tempTime));
                    SimpleDateFormat sdf = new SimpleDateFormat("HH");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    String currentTime = sdf.format(dt);
                    // Each hour is wrapped in double quotes, giving text such as "23","00",...
                    // after the trailing comma is removed.
                    stringBuilder.append("\"" + currentTime + "\"");
                    stringBuilder.append(",");
                }
                String text = stringBuilder.toString();
                // Removes the trailing comma; the list is never empty, so the substring is in
                // range.
                time_selected = text.substring(0, text.length() - 1);
            }

            // Argument order: regId, timeZone, deviceId, countryCode, lang, time, dateTime, sel,
            // time_selected, limit, lang_selected, uuId, userId.
            execute(regId, timeZone, id, countryCode, lang, time, "" + dateTime, sel, time_selected, limit, lang_selected, uuId, userId);

        }
    }

}
