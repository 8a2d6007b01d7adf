/*
 * Builds pipe-delimited event records and passes them to a KinesisSubmitter under named streams.
 * For clip, magazine-article, page-view and issue-session events it also sends a keyed parameter
 * map through AnalyticsClient. Each track method joins its arguments with "|", writes the string
 * to the debug log, and submits it only when splitting it back gives the expected field count and
 * the text contains no "null". submitRecord and sendClipStream run the submitter calls on an
 * AsyncTask background thread and skip them in StoreConfig test mode. Several methods turn gender
 * into the codes 1, 2 or 0, and a birth year into an age using currentYear, which is fixed when
 * the object is built.
 */
package analytics;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.analytics.AnalyticsClient;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.StoreConfig;
import com.evrorex.edzter.utils.DebugLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.ui.AnalyticsTracker;

public class EventStreamLogger {
    /**
     * Created once per logger in the constructor and shared by every background task this instance
     * starts.
     */
    private KinesisSubmitter kinesisObject;
    /**
     * Captured at construction and set again in the constructor to the same value, so an instance
     * kept alive across a new year keeps computing ages from the earlier year.
     */
    private int currentYear=Calendar.getInstance().get(Calendar.YEAR);
    private Context context ;
    /**
     * The context is kept for AnalyticsTracker.buildParams and AppPreferences lookups in the
     * tracking methods.
     */
    public EventStreamLogger(Context context){
        this.kinesisObject = new KinesisSubmitter(context);
        this.currentYear = Calendar.getInstance().get(Calendar.YEAR);
        this.context = context ;
    }

    /**
     * Returns 0 for null, blank, non-numeric or out-of-int-range text, so map values never fail.
     * Only the blank check trims: " 7" passes it, then Integer.parseInt sees the leading space,
     * throws, and the method returns 0. "3000000000" also returns 0 because it overflows int.
     */
    public static int parseIntSafe(String value) {
            if (value == null || value.trim().isEmpty()) return 0;
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
    }

    /**
     * A streamValue of 0 puts clipStream into the "clip-stream" stream. Any other value only
     * flushes the submitter, and clipStream is ignored. Both actions run off the calling thread,
     * so the caller gets no result or error back.
     */
    public void sendClipStream(final String clipStream, final int streamValue) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // In test mode nothing reaches the submitter, but the task still runs and
                    // returns normally.
                    if(!StoreConfig.isTestMode()) {
                        if (streamValue == 0)
                            kinesisObject.putRecord(clipStream.getBytes(), "clip-stream");
                        else
                            kinesisObject.flush();
                    }
                } catch (Exception e) {
                    // Failures, including a null clipStream reaching getBytes(), are only printed
                    // and are not retried.
                    e.printStackTrace();
                }

                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }

        }.execute();
    }

    /**
     * Puts the record and flushes immediately on a background AsyncTask. getBytes() uses the
     * platform default charset. Every call starts its own task, so records from many calls are
     * handed over one task at a time rather than batched.
     */
    public void submitRecord(final String activityStream, final String streamName) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if(!StoreConfig.isTestMode()) {
                        kinesisObject.putRecord(activityStream.getBytes(), streamName);
                        kinesisObject.flush();
                    }
                    // Logged whenever no exception occurs, including in test mode, where nothing
                    // was actually sent.
                    DebugLog.info("@@@Kinesis","@@@successfully submitted");
                } catch (Exception e) {
                    DebugLog.info("@@@Kinesis","@@@Error on submission");
                    e.printStackTrace();
                }

                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }

        }.execute();
    }

    /**
     * Only the pipe record is produced here, with no AnalyticsClient map. The record goes to
     * "ArticleStream" when it has exactly 11 fields.
     */
    public void trackArticleStream(String uid, String mid, String issid,
                                   String pn , String link, String dt ,
                                   String isclick,String istap,String genre ,
                                   String ag ,String country){


        // genre must be non-null or equalsIgnoreCase throws before anything is logged. A numeric
        // ag is read as a birth year and replaced by currentYear minus it; a year 25 below
        // currentYear yields "25". A non-numeric ag such as "abc" makes Integer.parseInt throw out
        // of this method.
        String structures = uid + "|" + mid + "|" + issid + "|"
                + pn+ "|" + link +"|"+dt+"|"+isclick+"|"+istap
                +"|" + (genre.equalsIgnoreCase("Male") ? "1" :( genre.equalsIgnoreCase("Female")?"2":"0")) +"|" +
                (ag != null && !ag.equals("null") && !ag.equals("0") && !ag.isEmpty() ? ("" + (currentYear - Integer.parseInt(ag))) : ag) +"|" +
                country ;
        DebugLog.debug("ArticleStream","@@@@" + structures);
        // String.split drops trailing empty strings, so an empty last field gives 10 pieces and
        // the record is skipped. Any value that itself contains "|" adds pieces and is also
        // rejected.
        String[] checkData = structures.split("\\|");
        // This is a substring test, so a value like "nullable" or a nickname containing "null"
        // also blocks submission. A null argument becomes the text "null" in the concatenation and
        // is caught here.
        boolean isContainNull = structures.contains("null");
        if(checkData.length == 11 && !isContainNull) {
            submitRecord(structures,"ArticleStream");
        }
    }

    /**
     * Sixteen fields make up the clip record. The AnalyticsClient event is sent whether or not the
     * record passes validation.
     */
    public void trackClipStream(String magid, String issid, String uid,
                                String udid, String nickname , String clipid ,
                                String clipNickname,String page,String magCon ,
                                String magCat ,String magAgeRate,String magLang,
                                String device,String os,String datetime,String con){


        String struct=magid + "|" + issid + "|" + uid + "|"
                + udid+ "|" + nickname +"|"+clipid+"|"+clipNickname+"|"+page
                +"|" + magCon +"|" + magCat+"|" + magAgeRate+"|"+magLang+"|"+
                device+"|" + os +"|" + datetime +"|" + con;
        String[] splitText = struct.split("\\|");
        boolean containNull = struct.contains("null");
        // The numeric ids, page and age rating go through parseIntSafe, so bad or missing values
        // appear as 0 here even when the pipe record is rejected.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("magid", parseIntSafe(magid));
        parameters.put("issid", parseIntSafe(issid));
        parameters.put("uid", parseIntSafe(uid));
        parameters.put("udid", udid);
        parameters.put("nickname", nickname);
        parameters.put("clipid", clipid);
        parameters.put("clip_nickname", clipNickname);
        parameters.put("page", parseIntSafe(page));
        parameters.put("mag_con", magCon);
        parameters.put("mag_cat", magCat);
        parameters.put("mag_agerate", parseIntSafe(magAgeRate));
        parameters.put("mag_lang", magLang);
        parameters.put("device", device);
        parameters.put("os", os);
        parameters.put("datetime", datetime);
        parameters.put("con", con);
        parameters.put("created_at", System.currentTimeMillis());

        // putAll runs last, so any key returned by buildParams replaces the value set above under
        // the same name.
        Map<String, Object> countryHandlingParams = AnalyticsTracker.buildParams(con, context);
        parameters.putAll(countryHandlingParams);

        // The event is keyed by the user id stored in preferences, not by the uid argument.
        AnalyticsClient.track("clip-stream", AppPreferences.getInstance(context).getUserId(), parameters);

        // Only the put path of sendClipStream is used from here, with the 16-field record.
        if(splitText.length == 16 && !containNull) {
            sendClipStream(struct,0);
        }

    }

    public void trackInteractiveEvent(String deviceType, String magid, String issid,
                                      String uid, String pn , String objid ,
                                      String etp,String ei,String dt ,
                                      String ag ,String lud ,String live){


        String struct=deviceType + "|" + magid + "|" + issid + "|"
                + uid+ "|" + pn +"|"+objid+"|"+etp+"|"+ei
                +"|" + dt +"|" + ag+"|" +
                lud+"|"+ live ;
        DebugLog.debug("InteractiveEventsStream","@@@@" + struct);
        String[] splitText = struct.split("\\|");
        boolean containNull = struct.contains("null");
        if(splitText.length == 12 && !containNull) {
            submitRecord(struct,"InteractiveEventsStream");
        }


    }

    /**
     * Twenty-one fields make up the record. Unlike trackArticleStream, the map event is sent
     * before validation, so it is reported even when the record is dropped.
     */
    public void trackMagArticle(String articleid , String userid , String gmid , String issid,
                                String storeid , String udid , String cid , String rt,
                                String dur ,String nop,String nofl, String device,
                                String os,String datetime,String date,String month,String year,
                                String country,String gender,String birthYear,String newsstand){



        // gender is dereferenced without a null check, so a null gender throws before anything is
        // tracked.
        String genre=gender.equalsIgnoreCase("Male") ? "1" :( gender.equalsIgnoreCase("Female")?"2":"0");
        // "null", "0", "" and null pass through unchanged. "0" yields an age of "0" that still
        // submits, while the other three leave "null" or a trailing empty field, and the record is
        // rejected.
        String age=birthYear != null && !birthYear.equals("null") && !birthYear.equals("0") && !birthYear.isEmpty() ? ("" + (currentYear - Integer.parseInt(birthYear))) : birthYear ;

        String struct=articleid + "|" + userid + "|" + gmid + "|"
                + issid+ "|" + storeid +"|"+udid+"|"+cid+"|"+rt
                +"|" + dur+ "|"+nop+"|" + nofl+ "|"+
                device +"|" + os + "|" + datetime + "|" + date + "|" + month + "|" + year + "|" + country +
                "|" + genre + "|" + age +  "|" + newsstand;


        Log.v("MagArticleStream","@@@@ " + struct);
        String[] splitText = struct.split("\\|");
        HashMap<String, Object> parameterLogger = new HashMap<String, Object>();

        // Create tracking parameters map
        parameterLogger.put("articleid", articleid);
        parameterLogger.put("userid", userid);
        parameterLogger.put("mid", parseIntSafe(gmid));
        parameterLogger.put("issid", parseIntSafe(issid));
        parameterLogger.put("storeid", storeid);
        parameterLogger.put("udid", udid);
        parameterLogger.put("catid", cid);
        parameterLogger.put("readtype", parseIntSafe(rt));
        // dur is read in hundredths. "1234" becomes 12.34 and is stored as "12.34"; a bad dur
        // gives "0.00". String.format uses the default locale, so the decimal separator may be a
        // comma.
        parameterLogger.put("duration", String.format("%.2f", (double) (parseIntSafe(dur) / 100.00)));
        parameterLogger.put("numofpages", parseIntSafe(nop));
        parameterLogger.put("numofflips", parseIntSafe(nofl));
        parameterLogger.put("device", device);
        parameterLogger.put("os", os);
        parameterLogger.put("datetime", datetime);
        parameterLogger.put("date", date);
        parameterLogger.put("month", month);
        parameterLogger.put("year", year);
        parameterLogger.put("country", country);
        // age is stored here as the raw string, unlike trackPageView and trackIssueSession, which
        // store it through parseIntSafe.
        parameterLogger.put("age", age);
        parameterLogger.put("gender", genre);
        parameterLogger.put("isnewsstand", parseIntSafe(newsstand));
        parameterLogger.put("created_at", System.currentTimeMillis());

        // The country argument decides the extra parameters merged in.
        Map<String, Object> countryHandlingParamsMagArticle = AnalyticsTracker.buildParams(country, context);
        parameterLogger.putAll(countryHandlingParamsMagArticle);
        AnalyticsClient.track("MagArticleStream", AppPreferences.getInstance(context).getUserId(), parameterLogger);

        boolean containNull = struct.contains("null");
        // All 21 pieces must survive split; an empty newsstand at the end would drop the count to
        // 20.
        if(splitText.length == 21 && !containNull) {
            submitRecord(struct,"MagArticleStream");
        }


    }

    /**
     * Only the 8-field pipe record is produced, sent to "MagStream".
     */
    public void trackMag(String magid, String issid,
                         String uid, String dt , String ch ,
                         String cid,String gender,String birthYear){

        // The match ignores case: "male" and "MALE" both give "1". Any other non-null value,
        // including "", gives "0".
        String genre=gender.equalsIgnoreCase("Male") ? "1" :( gender.equalsIgnoreCase("Female")?"2":"0") ;
        String age = birthYear != null && !birthYear.equals("null") && !birthYear.equals("0") && !birthYear.isEmpty() ? ("" + (currentYear - Integer.parseInt(birthYear))) : birthYear ;

        String struct=magid + "|" + issid + "|" + uid + "|"
                + dt + "|" + ch +"|" + cid + "|" + genre +
                "|" + age;
        DebugLog.debug("mag","@@@@" + struct);
        String[] splitText = struct.split("\\|");
        boolean containNull = struct.contains("null");
        // With birthYear "", age is "" and the record ends in "|". split then returns 7 pieces and
        // nothing is submitted.
        if(splitText.length == 8 && !containNull) {
            submitRecord(struct,"MagStream");
        }

    }


    /**
     * ag is used as given here, with no birth-year conversion, and the 12-field record goes to
     * "MagEventStream".
     */
    public void trackMagEvent(String magid, String issid, String uid, String eventType, String clickType, String source, String sourceType,
                              String loadType, String magmediatype, String cat, String mid, String ag){


        String struct=magid + "|" + issid + "|"
                + uid+ "|" + eventType +"|"+clickType+"|"+source+"|"+sourceType+"|"+loadType
                +"|" + magmediatype+"|" + cat+"|" +
                mid+"|"+ ag;
        DebugLog.debug("magEvent","@@@@" + struct);
        String[] splitText = struct.split("\\|");
        boolean containNull = struct.contains("null");
        if(splitText.length == 12 && !containNull) {
            submitRecord(struct,"MagEventStream");
        }
    }


    /**
     * Sixteen fields make up the record. The map event is sent before the record is validated.
     */
    public void trackPageView(String magid, String issid, String uid, String type,
                              String or , String style , String dur, String pn ,
                              String dt,String ch ,String ry,String con,String gender,
                              String birthYear,String formatType, String newsstand){

        String genre= gender.equalsIgnoreCase("Male") ? "1" :( gender.equalsIgnoreCase("Female")?"2":"0");
        String age=  birthYear != null && !birthYear.equals("null") && !birthYear.equals("0") && !birthYear.isEmpty() ? ("" + (currentYear - Integer.parseInt(birthYear))) : birthYear ;

        String struct=magid + "|" + issid + "|" + uid + "|"
                + type + "|" + or +"|" + style + "|" + dur +
                "|" + pn +"|" + dt +"|"+ ch +"|"+ ry +"|"+ con +"|"
                + genre + "|" + age +"|"+ formatType +"|"+ newsstand;
        HashMap<String, Object> parameterLogger = new HashMap<String, Object>();

        // Create tracking parameters map
        parameterLogger.put("magid", parseIntSafe(magid));
        parameterLogger.put("issid", parseIntSafe(issid));
        parameterLogger.put("uid", uid);
        parameterLogger.put("readtype", parseIntSafe(type));
        parameterLogger.put("orientation", parseIntSafe(or));
        parameterLogger.put("isinteractive", parseIntSafe(style));
        // duration keeps the raw dur string, with no hundredths scaling as in trackMagArticle.
        parameterLogger.put("duration", dur);
        parameterLogger.put("pageno", parseIntSafe(pn));
        // The dt, ch and ry arguments are stored under the keys device, os and datetime.
        parameterLogger.put("device", dt);
        parameterLogger.put("os", ch);
        parameterLogger.put("datetime", ry);
        parameterLogger.put("con", con);
        parameterLogger.put("formattype", formatType);
        // age and genre are stored as integers: a "null" age or a non-numeric one becomes 0, and
        // gender becomes 1, 2 or 0.
        parameterLogger.put("age", parseIntSafe(age));
        parameterLogger.put("gender", parseIntSafe(genre));
        parameterLogger.put("isnewsstand", parseIntSafe(newsstand));
        parameterLogger.put("created_at", System.currentTimeMillis());

        Map<String, Object> countryHandlingParamsPageView = AnalyticsTracker.buildParams(con, context);
        parameterLogger.putAll(countryHandlingParamsPageView);
        AnalyticsClient.track("PageStream", AppPreferences.getInstance(context).getUserId(), parameterLogger);

        DebugLog.debug("magpage","@@@@" + struct);
        String[] splitText = struct.split("\\|");
        boolean containNull = struct.contains("null");

        if(splitText.length == 16 && !containNull) {
            submitRecord(struct,"PageStream");
        }

    }

    /**
     * The record has 18 fields, and the map event is sent regardless of whether it passes
     * validation.
     */
    public void trackIssueSession(String magid, String issid,
                                  String uid, String udid , String readType ,
                                  String duration,String totalPages,String device ,
                                  String os,String datetime ,String day,
                                  String time,String con,String gender,
                                  String birthYear,String formatType,String latest,String newsstand){


        String genre= gender.equalsIgnoreCase("Male") ? "1" :( gender.equalsIgnoreCase("Female")?"2":"0");
        String age=  birthYear != null && !birthYear.equals("null") && !birthYear.equals("0") && !birthYear.isEmpty() ? ("" + (currentYear - Integer.parseInt(birthYear))) : birthYear ;

        String struct=magid + "|" + issid + "|" + uid + "|"
                + udid + "|" + readType+"|" + duration + "|" + totalPages +
                "|" + device +"|" + os +"|" + datetime +"|"+ day +"|"+ time +"|"+ con +"|"
                + genre + "|" + age+"|"+ formatType +"|"+ latest +"|"+ newsstand;
        DebugLog.debug("magsession","@@@@" + struct);

        HashMap<String, Object> parameterLogger = new HashMap<String, Object>();
        parameterLogger.put("magid", parseIntSafe(magid));
        parameterLogger.put("issid", parseIntSafe(issid));
        parameterLogger.put("uid", uid);
        parameterLogger.put("udid", udid);
        parameterLogger.put("readtype", parseIntSafe(readType));
        // duration is stored as the raw string, unlike the other numeric-looking fields.
        parameterLogger.put("duration", duration);
        parameterLogger.put("totalpages", parseIntSafe(totalPages));
        parameterLogger.put("device", device);
        parameterLogger.put("os", os);
        parameterLogger.put("datetime", datetime);
        parameterLogger.put("day", parseIntSafe(day));
        parameterLogger.put("time", parseIntSafe(time));
        parameterLogger.put("con", con);
        parameterLogger.put("formattype", formatType);
        parameterLogger.put("age", parseIntSafe(age));
        parameterLogger.put("gender", parseIntSafe(genre));
        parameterLogger.put("islatest", parseIntSafe(latest));
        parameterLogger.put("isnewsstand", parseIntSafe(newsstand));
        parameterLogger.put("created_at", System.currentTimeMillis());

        Map<String, Object> countryHandlingParams = AnalyticsTracker.buildParams(con, context);
        parameterLogger.putAll(countryHandlingParams);
        AnalyticsClient.track("IssueSessionStream", AppPreferences.getInstance(context).getUserId(), parameterLogger);

        String[] splitText = struct.split("\\|");
        boolean containNull = struct.contains("null");
        // Eighteen pieces are required, so an empty trailing newsstand value drops the record.
        if(splitText.length == 18 && !containNull) {
            submitRecord(struct,"IssueSessionStream");
        }

    }


    /**
     * A 10-field record, submitted only, with no map event.
     */
    public void trackNews(String newsid, String storeid, String udid, String cat,
                          String dur , String eter , String pubdate, String dt ,
                          String ch ,String ry ){


        String struct = newsid + "|" + storeid + "|" + udid + "|"
                + cat+ "|" + dur +"|"+eter+"|"+pubdate+"|"+dt
                +"|" + ch +"|" + ry;
        DebugLog.debug("NewsStream","@@@@" + struct);
        String[] splitText = struct.split("\\|");
        boolean containNull = struct.contains("null");
        if(splitText.length == 10 && !containNull) {
            submitRecord(struct,"NewsStream");
        }

    }


    /**
     * A 12-field search record. A search term containing "|" or the text "null" is never
     * submitted.
     */
    public void trackUniversalSearch(String datetime, String searchterm, String search_status, String cat,
                                     String res ,
                                     String ch ,
                                     String udid,
                                     String osver,
                                     String con,
                                     String dt ,
                                     String live,
                                     String lud){


        String struct = datetime + "|" + searchterm + "|" + search_status + "|"
                + cat + "|" + res+"|" + ch + "|" + udid +
                "|" + osver +"|" + con + "|" + dt + "|" + live + "|" + lud;
        DebugLog.debug("UniversalSearchStream","@@@@" + struct);
        String[] splitText = struct.split("\\|");
        boolean containNull = struct.contains("null");
        if(splitText.length == 12 && !containNull) {
            submitRecord(struct,"UniversalSearchStream");
        }

    }

    /**
     * Fifteen fields are joined. title, disc and headLine are free text, so a "|" inside any of
     * them changes the count and drops the record.
     */
    public void trackCampaignEvent(String timestamp, String magid, String issid, String store_id, String udid,
                                   String device, String ad, String content_type, String bc,
                                   String cid, String title , String disc , String offset ,
                                   String date, String headLine ){


        String struct = timestamp + "|" + magid + "|" + issid + "|"
                + store_id+ "|" + udid+"|" + device + "|" + ad +
                "|" + content_type +"|" + bc + "|" + cid + "|" + title + "|" + disc + "|" + offset + "|" + date + "|" + headLine;
        DebugLog.debug("UserInteractivityStream","@@@@" + struct);
        String[] splitText = struct.split("\\|");
        boolean containNull = struct.contains("null");
        if(splitText.length == 15 && !containNull) {
            submitRecord(struct,"CampaignEventStream");
        }

    }

    /**
     * A 13-field record, sent to "UserInteractivityStream" when it is valid.
     */
    public void trackUserInteractivity(String timestamp, String magid, String issid, String header_id, String header_type,
                                       String header_title, String trigger_id, String trigger_type,
                                       String trigger_object_type, String on_screen_status, String user_action_time, String created_at,
                                       String trigger_object_option_id){


        String struct = timestamp + "|" + magid + "|" + issid + "|"
                + header_id+ "|" + header_type + "|" + header_title+"|" + trigger_id + "|" + trigger_type +
                "|" + trigger_object_type +"|" + on_screen_status + "|" + user_action_time +
                "|" + created_at +"|" + trigger_object_option_id;
        DebugLog.debug("UserInteractivityStream","@@@@" + struct);
        String[] splitText = struct.split("\\|");
        boolean containNull = struct.contains("null");
        // created_at here is the caller's string, not a timestamp taken at submission.
        if(splitText.length == 13 && !containNull) {
            submitRecord(struct,"UserInteractivityStream");
        }

    }
}
