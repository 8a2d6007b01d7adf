package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import com.evrorex.edzter.common.models.AdvertisementPage;
import com.evrorex.edzter.common.models.AppConfigModel;
import com.evrorex.edzter.common.models.Article_keywords;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.Bookmarks;
import com.evrorex.edzter.common.models.Category;
import com.evrorex.edzter.common.models.Clippings;
import com.evrorex.edzter.common.models.CurrentIssue;
import com.evrorex.edzter.common.models.DetailArticleModel;
import com.evrorex.edzter.common.models.DifferentialPrice;
import com.evrorex.edzter.common.models.DownloadingList;
import com.evrorex.edzter.common.models.Followings;
import com.evrorex.edzter.common.models.Forex;
import com.evrorex.edzter.common.models.Formats;
import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.common.models.GetDetailedArticles;
import com.evrorex.edzter.common.models.GetLanguages;
import com.evrorex.edzter.common.models.GetLiveNotification;
import com.evrorex.edzter.common.models.GetMagGold;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.GetMagazineSeiSample;
import com.evrorex.edzter.common.models.GetSubscribedIssues;
import com.evrorex.edzter.common.models.Interactive;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.LibUser;
import com.evrorex.edzter.common.models.LibraryDownload;
import com.evrorex.edzter.common.models.MagazineMetaDataNew;
import com.evrorex.edzter.common.models.Magazines;
import com.evrorex.edzter.common.models.NewsLanguageModel;
import com.evrorex.edzter.common.models.NewsLiveModel;
import com.evrorex.edzter.common.models.OnMyDevice;
import com.evrorex.edzter.common.models.OtherEditions;
import com.evrorex.edzter.common.models.PurchasedMagazine;
import com.evrorex.edzter.common.models.Purchases;
import com.evrorex.edzter.common.models.PushNotificationModel;
import com.evrorex.edzter.common.models.SubCategory;
import com.evrorex.edzter.common.models.SubscribedMagazines;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import schema.AliasRegistry;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

// Local SQLite store for magazines, news, notifications and purchases.
/**
 * Data access over one SQLiteDatabase. Most readers return an empty list or a default object when
 * the query fails, because the exception is printed and swallowed.
 */
// Reads and writes interactives, app configuration, bookmarks, categories, easy-read articles and
// clippings in the local database.
/**
 * Local SQLite storage for reading progress, favorites, followings, issues,
 * bookmarks and forex rates.
 */
// Manages the magazine SQLite database: categories, clippings and table creation.
public class MagazineDatabase {

    /**
     * Used by canAccess, hasSmartReading and isGoldActive to read AppPreferences, by getCategories
     * for the AppUtils availability checks, and by copyDataBase and initDatabase to find the
     * database path and the assets. It is kept for the whole life of the instance.
     */
    private Context context;
    /**
     * Passed to the SQLiteOpenHelper constructor through getDbVersion and stamped on the file by
     * createTables. When a file on the device has a lower version, raising this value makes
     * DatabaseHelper.onUpgrade run every step from the old version up to this one.
     */
    private static int DB_VERSION = 6;
    /**
     * Stays null until open(), getDatabase() or tableExists(name, true) assigns it. Methods that
     * run before one of those throw a NullPointerException on their first query.
     */
    private SQLiteDatabase database;
    /**
     * Static, so every MagazineDatabase shares one helper. Only the first context passed to the
     * constructor is used to build it, and later contexts do not replace it.
     */
    private static DatabaseHelper dbHelper;

    public MagazineDatabase(Context context) {
        super();
        this.context = context;
        // Only creates the shared helper when none exists yet. No connection is opened here, so
        // open() still has to be called.
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * These package-level accessors exist so that the static nested DatabaseHelper can read the
     * version and keep its singleton in this outer class's static field.
     */
    static int getDbVersion() {
        return DB_VERSION;
    }

    static DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    static void setDbHelper(DatabaseHelper dbHelper) {
        MagazineDatabase.dbHelper = dbHelper;
    }

    /**
     * Static form for callers that only have a raw SQLiteDatabase. onUpgrade uses it while the
     * helper is upgrading and `database` has not been assigned yet.
     */
    static boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        return tableHasColumn(db, tableName, columnName);
    }

    /**
     * Gets its answer from the column names of a result, not from its rows, so the check works on
     * an empty table. A table name that does not exist makes rawQuery throw, and the empty catch
     * turns that into false.
     */
    private static boolean tableHasColumn(SQLiteDatabase db, String tableName, String columnToCheck) {
        Cursor cursor = null;

        try {
            // With LIMIT 0 SQLite returns no rows, but the cursor still carries the table's column
            // list, and getColumnIndex searches that list. The table name is joined into the SQL
            // text because SQLite cannot bind identifiers.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);

            int checkColumn = cursor.getColumnIndex(columnToCheck);
            if (checkColumn != -1) {
                return true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }

        return false;
    }

    /**
     * Deletes every row. The null where-clause and null arguments match the whole table.
     */
    public synchronized void clearNewsLiveSource() {
        database.delete("news_live_source_dynamodb", null, null);
    }

    /**
     * Counts unread notifications whose ed time is later than the given time.
     */
    public int countUnreadNotifications(String time) {

        int count = 0;
        Cursor cursor = null;
        // Parsed before the try block, so a time that is not numeric throws NumberFormatException
        // out to the caller. Only failures inside the query loop are caught.
        Long lastSeen = Long.parseLong(time);
        try {
            cursor = database.query("evrorex_notification_table", null, "read_status" + " =?", new String[]{"0"}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // Each unread row's ed is compared as a number with the given time. For
                    // example, with time "100" and unread rows whose ed is 90, 150 and 200, the
                    // method returns 2. A row whose ed cannot be parsed ends the loop through the
                    // catch, and the count found so far is returned.
                    Long notiTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("ed")));
                    if (lastSeen.compareTo(notiTime) < 0)
                        count++;
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Returns true when any mag_gold_table row for this uid, with id equal to the mid argument,
     * ends later than now. It can also return true through the preference fallback below.
     * insertMagGold fills the id column from GetMagGold.getType, so mid is compared with that
     * value.
     */
    public synchronized boolean isGoldActive(String uid, String mid) {
        boolean issubscribe = false;
        Cursor cursor = null;
        try {
            cursor = database.query(true, "mag_gold_table", null, "uid=? AND id=?", new String[]{uid, mid}, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // ed holds seconds, so the current time is divided down from milliseconds
                        // to match. For example, 1700000000000 ms becomes 1700000000 s, and a row
                        // with ed 1700000500 still counts as active. The loop stops at the first
                        // such row.
                        if ((System.currentTimeMillis() / 1000) < Long.parseLong(cursor.getString(cursor.getColumnIndex("ed")))) {
                            issubscribe = true;
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // New users without a login in India get gold access
        String isNonUser = AppPreferences.getInstance(context).getString("isNewUser");
        if (isNonUser.equals("1")) {
            UserDetails user = getUserDetails();
            // getUserDetails, as shown, returns a new UserDetails even when the table is empty, so
            // this branch depends on the user id being null, empty or "0".
            if (user == null || user.getUserID() == null || user.getUserID().isEmpty() || user.getUserID().equalsIgnoreCase("0")) {
                if (user != null && user.getCountry_Code().equals("IN")) {
                    issubscribe = true;
                }
            }
        }

        return issubscribe;
    }

    /**
     * Removes every subscription row with this magazine id, however many periods it holds.
     */
    public synchronized void deleteSubscription(String mid) {
        database.delete("subscription_table", "mid=?", new String[]{mid});
    }

    /**
     * Reads every notification in the table's own order, copying the columns as raw strings. It is
     * not synchronized, unlike most readers in this class.
     */
    public ArrayList getNotifications() {
        Cursor cursor = null;
        ArrayList<PushNotificationModel> response = new ArrayList<>();
        try {
            cursor = database.query("evrorex_notification_table", null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        PushNotificationModel model = new PushNotificationModel();
                        model.setType(cursor.getString(cursor.getColumnIndex("type")));
                        model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        model.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
                        model.setMedia(cursor.getString(cursor.getColumnIndex("media")));
                        model.setData(cursor.getString(cursor.getColumnIndex("data")));
                        model.setUniqId(cursor.getString(cursor.getColumnIndex("unqid")));
                        model.setPd(cursor.getString(cursor.getColumnIndex("pd")));
                        model.setEd(cursor.getString(cursor.getColumnIndex("ed")));
                        model.setReadStatus(cursor.getString(cursor.getColumnIndex("read_status")));
                        response.add(model);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return response;
    }

    /**
     * Unlike isGoldActive, this ignores the dates and reports only whether some row with this uid
     * and id exists, whether its period has ended or not.
     */
    public synchronized boolean hasGoldRecord(String uid, String mid) {
        boolean recordExits = false;
        Cursor cursor = null;

        try {
            cursor = database.query(true, "mag_gold_table", null, "uid=? AND id=?", new String[]{uid, mid}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // moveToFirst has already succeeded at this point, so the count is at least 1 and
                // this test adds nothing beyond it.
                int cnt = cursor.getCount();
                if (cnt > 0) {
                    recordExits = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return recordExits;
    }

    public synchronized void clearGoldMagazineCount() {
        database.delete("gold_magazine_count", null, null);
    }

    /**
     * Reads the language list that saveNewsLanguages wrote, one model per distinct row, with the
     * name, language code and letter columns.
     */
    public synchronized ArrayList getNewsLanguages() {

        Cursor cursor = null;
        ArrayList<NewsLanguageModel> languages = new ArrayList<>();
        try {
            cursor = database.query(true, "news_language", null, null, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    NewsLanguageModel newsLanguageModel = new NewsLanguageModel();
                    newsLanguageModel.setName(cursor.getString(cursor.getColumnIndex("lang")));
                    newsLanguageModel.setLanguage_code(cursor.getString(cursor.getColumnIndex("lang_code")));
                    newsLanguageModel.setLetter(cursor.getString(cursor.getColumnIndex("lang_letter")));
                    languages.add(newsLanguageModel);

                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return languages;

    }

    /**
     * Matches the name as given and also with surrounding spaces trimmed. Single quotes are
     * doubled so that the value stays inside the SQL string literal: "Times' " becomes 'Times'' '
     * in the first test and 'Times''' in the second. Any row counts, whatever its uid.
     */
    public boolean isNewsFollowed(String NewsLanguageCode) {
        boolean isLanguageFav = false;
        String Query = "Select * from " + "news_following" +
                " where " + "name" + " = " + "'" + NewsLanguageCode.replace("'", "''") + "'" + " OR " +
                "name" + " = " + "'" + NewsLanguageCode.replace("'", "''").trim() + "'";
        Cursor cursor = database.rawQuery(Query, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return isLanguageFav;
        } else {
            isLanguageFav = true;
            cursor.close();
            return isLanguageFav;
        }
    }

    public synchronized void clearPurchasedArticles() {
        database.delete("purchased_article_table", null, null);
    }

    /**
     * Collects every news article saved for this uid into one NewsLiveModel, newest saved first.
     * If reading fails, the model comes back without setAddArticles having been called.
     */
    public synchronized NewsLiveModel getSavedArticles(String uid) {

        ArrayList<NewsLiveModel.Article> addArticles;
        NewsLiveModel.Article article;

        Cursor cursor = null;
        NewsLiveModel newsLiveModel = new NewsLiveModel();
        try {
            addArticles = new ArrayList<>();
            cursor = database.query("news_saved_articles", null, "uid" + "=?", new String[]{uid}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    article = newsLiveModel.new Article();
                    article.setTitle(cursor.getString(cursor.getColumnIndex("headline")));
                    article.setThumb(cursor.getString(cursor.getColumnIndex("articlethumb")));
                    article.setDate(cursor.getString(cursor.getColumnIndex("articledate")));
                    article.setSrcname(cursor.getString(cursor.getColumnIndex("source")));
                    article.setShortDesc(cursor.getString(cursor.getColumnIndex("shortdescription")));
                    article.setUrl(cursor.getString(cursor.getColumnIndex("detailurl")));
                    article.setSrc_id(cursor.getString(cursor.getColumnIndex("sourceid")));

                    String savedTime = cursor.getString(cursor.getColumnIndex("savedtime"));
                    article.setSavedTime(savedTime);
                    // The literal text "null" in the source column is shown as an empty source
                    // name.
                    if (article.getSrcname().equals("null"))
                        article.setSrcname("");
                    addArticles.add(article);
                } while (cursor.moveToNext());
            }

            // Newest saved first
            Collections.sort(addArticles, new Comparator<NewsLiveModel.Article>() {
                public int compareBySavedTime(NewsLiveModel.Article a, NewsLiveModel.Article b) {
                    // savedtime may carry a fractional part, and only the digits before the dot
                    // are parsed, so "1700000000.25" compares as 1700000000. b is compared against
                    // a, which sorts in descending order. Collections.sort is stable, so equal
                    // times keep the order the query returned.
                    Long aTime = a.getSavedTime().contains(".") ? Long.parseLong(a.getSavedTime().split("\\.")[0]) : Long.parseLong(a.getSavedTime());
                    Long bTime = b.getSavedTime().contains(".") ? Long.parseLong(b.getSavedTime().split("\\.")[0]) : Long.parseLong(b.getSavedTime());
                    return bTime.compareTo(aTime);
                }

                public int compare(NewsLiveModel.Article a, NewsLiveModel.Article b) {
                    return compareBySavedTime(a, b);
                }
            });
            newsLiveModel.setAddArticles(addArticles);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return newsLiveModel;
    }

    /**
     * Treats metadata as fresh only when a row exists and its lud, in milliseconds, is at most one
     * day old. saveMagazineMetaData writes lud as System.currentTimeMillis(). A missing row, an
     * empty lud or a lud that cannot be parsed all report stale.
     */
    public synchronized boolean isMagazineMetadataStale(String magazineId) {
        String query = "SELECT * FROM " + "magazine_metadata_table" + " WHERE " + "magazineid" + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{magazineId});
        boolean isStale = true;

        try {
            if (cursor.moveToFirst()) {
                String lud = cursor.getString(cursor.getColumnIndex("lud"));
                if (lud != null && !lud.equalsIgnoreCase("")) {
                    long diff = System.currentTimeMillis() - Long.parseLong(lud);
                    // 24 × 60 × 60 × 1000 = 86,400,000 ms. A lud that is 90,000,000 ms old is over
                    // this limit and counts as stale. One that is 3,600,000 ms old does not.
                    long oneDay = 24 * 60 * 60 * 1000;

                    if (diff > oneDay) {
                        isStale = true;
                    } else {
                        isStale = false;
                    }
                }
            }

            cursor.close();
        } catch (Exception ex) {
            isStale = true;
        }
        return isStale;
    }

    public synchronized void clearBookFavorites() {
        database.delete("book_favorite_table", null, null);
    }

    /**
     * Reads only the detailurl column for this uid, so index 0 is that column.
     */
    public synchronized ArrayList getSavedArticleUrls(String uid) {
        ArrayList<String> savedArticleUrls = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query("news_saved_articles", new String[]{"detailurl"}, "uid" + "=?", new String[]{uid}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    savedArticleUrls.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return savedArticleUrls;
    }

    // "1" when the issue or the single article has been bought, else "0"
    public String getPurchaseStatus(String issueId, String articleId) {
        String status = "0";
        Cursor cursor = null;
        Cursor cursor1 = null;
        try {
            // A purchase of the whole issue decides the result first. The article table is only
            // consulted when no purchase_table row carries this issue id.
            cursor = database.query("purchase_table", new String[]{"iss_id"}, "iss_id" + "=?", new String[]{issueId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                status = "1";
            } else {
                // Here the stored pf value of the article row decides: "1" gives "1", and any
                // other value leaves "0".
                cursor1 = database.query("purchased_article_table", new String[]{"art_id"}, "art_id" + "=?", new String[]{articleId}, null, null, null);
                if (cursor1 != null && cursor1.getCount() > 0) {
                    String podFlag = cursor1.getString(cursor1.getColumnIndex("pf"));
                    if (podFlag.equals("1")) {
                        status = "1";
                    } else {
                        status = "0";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Besides the stack trace, the failure is also passed to
            // CrashReporter.recordException2.
            CrashReporter.recordException2(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (cursor1 != null && !cursor1.isClosed()) {
                cursor1.close();
            }
        }
        return status;
    }

    public synchronized void clearBookPurchases() {
        database.delete("book_purchase_table", null, null);
    }

    /**
     * Lists the editions on the device, joined with issues_table on editionId, so a device row
     * without a matching issue row does not appear. Each entry's download percentage comes from
     * download_per_table with itemType as item_id, or "0" when no row matches.
     */
    public synchronized ArrayList getOnMyDeviceList(String itemType) {
        Cursor cursor = database.rawQuery("SELECT * FROM onmydevice_table INNER JOIN issues_table ON onmydevice_table.editionId=issues_table.editionId", null);

        ArrayList<OnMyDevice> onMyDevices = new ArrayList<>();
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        OnMyDevice device = new OnMyDevice();
                        // Adding "" turns a null column into the text "null" rather than a null
                        // field.
                        device.setMid(cursor.getString(cursor.getColumnIndex("magazineId")) + "");
                        device.setMn(cursor.getString(cursor.getColumnIndex("magName")) + "");
                        device.setEid(cursor.getString(cursor.getColumnIndex("editionId")) + "");
                        device.setEn(cursor.getString(cursor.getColumnIndex("editionName")) + "");
                        device.setLastreadissue(cursor.getString(cursor.getColumnIndex("lastread")) + "");
                        device.setFormatType(cursor.getString(cursor.getColumnIndex("formatType")) + "");
                        device.setLastReadMilliSec(cursor.getString(cursor.getColumnIndex("lastReadMilliSec")) + "");
                        device.setAuthour(cursor.getString(cursor.getColumnIndex("bookAuthor")) + "");
                        device.setDownloadType(cursor.getString(cursor.getColumnIndex("downloadtype")) + "");
                        device.setIssueImage(cursor.getString(cursor.getColumnIndex("editionImage")) + "");
                        device.setEditionPublishedDate(cursor.getString(cursor.getColumnIndex("editionPublished")) + "");
                        // Runs one extra query for each device row and closes it straight away.
                        // The magazine and edition ids come from the entry just built from the
                        // join.
                        Cursor dp = database.query("download_per_table", new String[]{"download_per"}, "mag_id=? AND edition_id =? AND item_id=?", new String[]{device.getMid(), device.getEid(), itemType}, null, null, null);
                        if (dp.moveToFirst()) {
                            device.setDownloadPercentage(dp.getString(0));
                        } else {
                            device.setDownloadPercentage("0");
                        }
                        dp.close();
                        onMyDevices.add(device);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return onMyDevices;
    }

    /**
     * With openDb true it first makes sure a handle exists, opening a readable one if needed. With
     * false it relies on open() having been called. copyDataBase and initDatabase call it with
     * true.
     */
    public boolean tableExists(String tableName, boolean openDb) {
        if (openDb) {
            if (database == null || !database.isOpen()) {
                database = dbHelper.getReadableDatabase();
            }
        }

        // sqlite_master lists tables and their indexes under tbl_name, and DISTINCT folds those
        // entries into one, so any match means the table exists. The name is bound as an argument
        // here because it is compared as a value, not used as an identifier.
        Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    public synchronized void clearBookmarkSubs() {
        database.delete("bookmarksub_table", null, null);
    }

    /**
     * Always returns a list with one DetailArticleModel whose detail list holds every saved news
     * row with this detail URL, and that list may be empty. The list itself is empty only if the
     * read fails before the model is added.
     */
    public synchronized ArrayList getDetailArticle(String detailUrl) {
        ArrayList<DetailArticleModel> md = new ArrayList<>();
        ArrayList<DetailArticleModel.Detail> details;
        DetailArticleModel.Detail detail;
        Cursor cursor = null;
        DetailArticleModel detaileModel = new DetailArticleModel();
        try {
            details = new ArrayList<>();
            cursor = database.query("news_saved_articles", null, "detailurl" + "=?", new String[]{detailUrl}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    detail = detaileModel.new Detail();
                    detail.setHeadline(cursor.getString(cursor.getColumnIndex("headline")));
                    detail.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    detail.setCity(cursor.getString(cursor.getColumnIndex("city")));
                    detail.setCitydate(cursor.getString(cursor.getColumnIndex("citydate")));
                    detail.setBody(cursor.getString(cursor.getColumnIndex("body")));
                    detail.setWeburl(cursor.getString(cursor.getColumnIndex("weburl")));
                    detail.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    detail.setVideo(cursor.getString(cursor.getColumnIndex("video")));
                    detail.setLowres(cursor.getString(cursor.getColumnIndex("lowres")));
                    detail.setHighres(cursor.getString(cursor.getColumnIndex("highres")));
                    detail.setFormat(cursor.getString(cursor.getColumnIndex("format")));
                    // catid is stored as text and parsed here. A value that is not numeric throws,
                    // the catch takes over, and an empty list is returned.
                    detail.setCatid(Integer.parseInt(cursor.getString(cursor.getColumnIndex("catid"))));
                    detail.setKeywordfile(cursor.getString(cursor.getColumnIndex("keywordfile")));
                    detail.setSrcname(cursor.getString(cursor.getColumnIndex("source")));
                    detail.setAddeddate(cursor.getString(cursor.getColumnIndex("articledate")));

                    details.add(detail);
                } while (cursor.moveToNext());
            }
            detaileModel.setDetail(details);
            md.add(detaileModel);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return md;
    }

    /**
     * Needs a stored user id that is neither null nor "0", a non-empty end date, and the current
     * time in seconds before that end date. For example, end date "1700000000" at 1699999999 s
     * gives true. getUserDetails builds the end date with "" + value, so a null column reaches
     * Long.parseLong as "null", which throws out of this method.
     */
    public synchronized boolean isSubscriptionActive() {
        UserDetails userDetails = getUserDetails();
        return ((userDetails != null) &&
                (userDetails.getUserID() != null) &&
                (!userDetails.getUserID().equals("0")) &&
                (!userDetails.getEndDate().isEmpty()) &&
                (System.currentTimeMillis() / 1000) < Long.parseLong(userDetails.getEndDate()));
    }

    public synchronized void clearBookmarks() {
        database.delete("bookmarks_table", null, null);
    }

    /**
     * A pair of untyped lists returned together. getSubscriptions fills items and leaves extras
     * empty.
     */
    public class ResultLists {
        public ArrayList items = new ArrayList();
        public ArrayList extras = new ArrayList();
    }


    /**
     * Returns the top-level categories of one item type, meaning rows whose main_cat_id is "0",
     * that are marked favourite. Each one carries its subcategories, which are the rows whose
     * main_cat_id equals its own category id. The list is sorted by Category's natural order
     * before it is returned.
     */
    public synchronized ArrayList<Category> getFavoriteCategories(final String item_type) {
        ArrayList<Category> result = new ArrayList<Category>();
        Cursor cursor = null;
        Cursor subCursor = null;
        try {
            cursor = database.query(true, "category_table", null, "main_cat_id=\"0\" AND item_type=?", new String[]{String.valueOf(item_type)}, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ArrayList<SubCategory> subcategory = new ArrayList<SubCategory>();
                    Category category = new Category(null, null, null, null, null);
                    category.setCategory_id(cursor.getString(cursor.getColumnIndex("category_id")));
                    category.setItem_type(cursor.getString(cursor.getColumnIndex("item_type")));
                    category.setName(cursor.getString(cursor.getColumnIndex("name")));
                    category.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    category.setIs_fav(cursor.getString(cursor.getColumnIndex("is_fav")));
                    category.setCat_icon(cursor.getString(cursor.getColumnIndex("cat_icon")));

                    // Each top-level category runs its own query for subcategories, restricted to
                    // the same item type.
                    subCursor = database.query(true, "category_table", null, "main_cat_id=? AND item_type=?", new String[]{String.valueOf(category.getCategory_id()), String.valueOf(item_type)}, null, null, null, null);
                    if (subCursor.moveToFirst()) {
                        do {
                            SubCategory subCat = new SubCategory(null, null, null, null, null);
                            subCat.setCategory_id(subCursor.getString(subCursor.getColumnIndex("category_id")));
                            subCat.setName(subCursor.getString(subCursor.getColumnIndex("name")));
                            subCat.setImage(subCursor.getString(subCursor.getColumnIndex("image")));
                            subCat.setMaincategory(subCursor.getString(subCursor.getColumnIndex("main_cat_id")));
                            subCat.setCat_icon(subCursor.getString(subCursor.getColumnIndex("cat_icon")));
                            subcategory.add(subCat);
                        } while (subCursor.moveToNext());
                    }
                    category.setSubcategory(subcategory);

                    try {
                        // is_fav must parse to a number greater than 0. A null or non-numeric
                        // value is caught here, which skips only that category.
                        if (Integer.parseInt(category.getIs_fav()) > 0) {
                            result.add(category);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            if (subCursor != null && !subCursor.isClosed()) {
                subCursor.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (subCursor != null && !subCursor.isClosed()) {
                subCursor.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Relies on Category being Comparable. The sort also runs when the query failed, on
        // whatever was collected.
        Collections.sort(result);
        return result;
    }

    /**
     * Asks the helper for a writable handle and returns this, so calls can be chained, as in new
     * MagazineDatabase(ctx).open(). With no helper, the field keeps its previous value.
     */
    public MagazineDatabase open() {
        synchronized (this) {
            if (dbHelper != null) {
                database = dbHelper.getWritableDatabase();
            }
        }
        return this;
    }

    public synchronized void deleteClipping(String cid) {
        database.delete("clippings_table", "cid=?", new String[]{cid});
    }
    public synchronized void deleteSavedArticle(String artid) {
        database.delete("saved_article_table", "art_id=?", new String[]{artid});
    }
    /**
     * Removes every following row with this name, for any uid. A failure is printed and not passed
     * on.
     */
    public synchronized void deleteNewsFollowing(String text) {
        try {
            database.delete("news_following", "name=?", new String[]{text});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void clearFavorites() {
        database.delete("favorites_table", null, null);
    }
    public synchronized void clearPurchases() {
        database.delete("purchase_table", null, null);
    }

    public synchronized void clearNewsFollowing() {
        database.delete("news_following", null, null);
    }

    public synchronized void clearMagGold() {
        database.delete("mag_gold_table", null, null);
    }

    /**
     * Sorting by the autoincrement id returns article ids oldest saved first.
     */
    public synchronized ArrayList<String> getSavedArticleIds(String userId) {
        ArrayList<String> result = new ArrayList<String>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM saved_article_table WHERE uid=? ORDER BY id ASC";
            cursor = database.rawQuery(query, new String[]{String.valueOf(userId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(cursor.getString(cursor.getColumnIndex("art_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads from the same ordered query as getSavedArticleIds. With ord true each row is inserted
     * at the front, so the list comes out newest first: ids 1, 2, 3 become 3, 2, 1. With false it
     * stays oldest first.
     */
    public synchronized ArrayList<GetArticle> getSavedArticles(String userId, boolean ord) {
        ArrayList<GetArticle> result = new ArrayList<GetArticle>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM saved_article_table WHERE uid=? ORDER BY id ASC";
            cursor = database.rawQuery(query, new String[]{String.valueOf(userId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    GetArticle getArticle = new GetArticle();
                    getArticle.setArticleID(cursor.getString(cursor.getColumnIndex("art_id")));
                    // Null columns become "" so that callers get empty text instead of null.
                    // art_id and art_url are copied unchanged.
                    getArticle.setMagazineID(cursor.getString(cursor.getColumnIndex("mag_id")) == null ? "" : cursor.getString(cursor.getColumnIndex("mag_id")));
                    getArticle.setIssueID(cursor.getString(cursor.getColumnIndex("iss_id")) == null ? "" : cursor.getString(cursor.getColumnIndex("iss_id")));
                    getArticle.setMagazineName(cursor.getString(cursor.getColumnIndex("mag_name")) == null ? "" : cursor.getString(cursor.getColumnIndex("mag_name")));
                    getArticle.setIssueName(cursor.getString(cursor.getColumnIndex("iss_name")) == null ? "" : cursor.getString(cursor.getColumnIndex("iss_name")));
                    getArticle.setTitle(cursor.getString(cursor.getColumnIndex("mag_title")) == null ? "" : cursor.getString(cursor.getColumnIndex("mag_title")));
                    getArticle.setPublishDate(cursor.getString(cursor.getColumnIndex("publish_date")) == null ? "" : cursor.getString(cursor.getColumnIndex("publish_date")));
                    getArticle.setPrefImg(cursor.getString(cursor.getColumnIndex("pref_img")) == null ? "" : cursor.getString(cursor.getColumnIndex("pref_img")));
                    getArticle.setShortDesc(cursor.getString(cursor.getColumnIndex("short_desc")) == null ? "" : cursor.getString(cursor.getColumnIndex("short_desc")));
                    getArticle.setArtUrl(cursor.getString(cursor.getColumnIndex("art_url")));
                    if (ord) {
                        result.add(0, getArticle);
                    } else {
                        result.add(getArticle);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns true even when no row had this edition id. Only an SQLException gives false.
     */
    public synchronized Boolean removeOnMyDevice(String eid) {
        try {
            database.delete("onmydevice_table", "editionId=?", new String[]{String.valueOf(eid)});
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized ResultLists getSubscriptions(String uid) {
        ResultLists resultLists = new ResultLists();
        ArrayList<Object> result = resultLists.items;
        if (uid != null) {
            uid.isEmpty();
        }
        // Reads every subscription row. The uid argument does not filter the query.
        Cursor cursor = database.rawQuery("SELECT * from subscription_table", null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Purchases purchase = new Purchases();
                    purchase.setMagId(cursor.getString(cursor.getColumnIndex("mid")));
                    purchase.setMagAdddedDate(cursor.getString(cursor.getColumnIndex("ad")));
                    purchase.setSubscription(true);
                    result.add(purchase);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return resultLists;
    }

    /**
     * Reads columns by position, which follows the purchase_table layout in createTables: uid 0,
     * ad 1, mid 2, iss_id 3, iss_img 4, iss_name 5, mag_name 6. Adding or reordering columns there
     * shifts these positions.
     */
    public synchronized ArrayList<Purchases> getPurchases(String uid) {
        ArrayList<Purchases> result = new ArrayList<Purchases>();
        Cursor cursor = database.rawQuery(
                "select * from purchase_table where uid=?", new String[]{String.valueOf(uid)});
        if (cursor.moveToFirst()) {
            do {
                Purchases purchase = new Purchases();
                purchase.setMagId(cursor.getString(2));
                purchase.setIssueId(cursor.getString(3));
                purchase.setImagePath(cursor.getString(4));
                purchase.setMagName(cursor.getString(6));
                purchase.setIssName(cursor.getString(5));
                result.add(purchase);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * "" + value turns a null issue id into the text "null".
     */
    public synchronized ArrayList<String> getPurchasedIssueIds(String mid) {
        ArrayList<String> result = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = database.query("purchase_table",
                    new String[]{"iss_id"},
                    "mid=?",
                    new String[]{mid}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    result.add("" + cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Loads the full saved copy of one article for this user. When several rows match, the last
     * one read wins. It returns null when there is no match or the read fails.
     */
    public synchronized GetArticle getSavedArticle(String uid, String artid) {
        GetArticle getArticle = null;
        String query = "SELECT * FROM saved_article_table WHERE uid=? AND art_id=?";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, new String[]{String.valueOf(uid), String.valueOf(artid)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    getArticle = new GetArticle();
                    getArticle.setSection(cursor.getString(cursor.getColumnIndex("section")));
                    getArticle.setArticlerange(cursor.getString(cursor.getColumnIndex("art_range")));
                    getArticle.setMagzTitle(cursor.getString(cursor.getColumnIndex("mag_title")));
                    getArticle.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    getArticle.setMagzByline(cursor.getString(cursor.getColumnIndex("magzs_by_line")));
                    getArticle.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    getArticle.setPublishDate(cursor.getString(cursor.getColumnIndex("publish_date")));
                    getArticle.setAbstract(cursor.getString(cursor.getColumnIndex("abstract")));
                    getArticle.setStart(cursor.getString(cursor.getColumnIndex("start")));
                    getArticle.setEnd(cursor.getString(cursor.getColumnIndex("end")));
                    getArticle.setArticletype(cursor.getString(cursor.getColumnIndex("art_type")));
                    getArticle.setEditorRating(cursor.getString(cursor.getColumnIndex("editor_rating")));
                    getArticle.setKeywords(cursor.getString(cursor.getColumnIndex("keywords")));
                    getArticle.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                    getArticle.setMagazineName(cursor.getString(cursor.getColumnIndex("mag_name")));
                    getArticle.setIssueName(cursor.getString(cursor.getColumnIndex("iss_name")));
                    getArticle.setMagazineID(cursor.getString(cursor.getColumnIndex("mag_id")));
                    getArticle.setIssueID(cursor.getString(cursor.getColumnIndex("iss_id")));
                    getArticle.setArticleID(cursor.getString(cursor.getColumnIndex("art_id")));
                    getArticle.setSocialTags(cursor.getString(cursor.getColumnIndex("social_tag")));
                    getArticle.setTaxonomy(cursor.getString(cursor.getColumnIndex("taxonomy")));
                    getArticle.setAdded_by(cursor.getString(cursor.getColumnIndex("added_by")));
                    getArticle.setShortDesc(cursor.getString(cursor.getColumnIndex("short_desc")));
                    getArticle.setSubCategories(cursor.getString(cursor.getColumnIndex("sub_cat")));
                    getArticle.setMagCat(cursor.getString(cursor.getColumnIndex("mag_cat")));
                    getArticle.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                    getArticle.setLangcode(cursor.getString(cursor.getColumnIndex("lang_code")));
                    getArticle.setIsRecommend(cursor.getString(cursor.getColumnIndex("is_recomend")));
                    getArticle.setRecomdesc(cursor.getString(cursor.getColumnIndex("recomend_desc")));
                    getArticle.setArticleContent(cursor.getString(cursor.getColumnIndex("art_content")));
                    getArticle.setCoverImage(cursor.getString(cursor.getColumnIndex("cover_img")));
                    getArticle.setIdent(cursor.getString(cursor.getColumnIndex("ident")));
                    getArticle.setTier(cursor.getString(cursor.getColumnIndex("tier")));
                    getArticle.setPrefImg(cursor.getString(cursor.getColumnIndex("pref_img")));
                    getArticle.setPrefimgwidth(cursor.getString(cursor.getColumnIndex("img_owidth")));
                    getArticle.setPrefimgheight(cursor.getString(cursor.getColumnIndex("img_oheight")));
                    getArticle.setArtUrl(cursor.getString(cursor.getColumnIndex("art_url")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return getArticle;
    }

    // The last argument is not used.
    public synchronized void updateDownloadPercentage(String magId, String editionId, String itemId, String percentage, String extra) {
        try {
            ContentValues values = new ContentValues();
            values.put("download_per", percentage);
            // Only changes a row that already exists and never inserts one. saveIssues and
            // saveIssue create the matching row with download_per "0". With no such row, nothing
            // is stored.
            database.update("download_per_table", values, "mag_id=? AND edition_id=? AND item_id=?",
                    new String[]{magId, editionId, itemId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void doNothing(String eid, String percentage, String status) {
    }

    /**
     * Lists favourite magazines joined with their metadata, most recently updated favourite first
     * by lud. A favourite without a metadata row does not appear. The contains check uses whatever
     * equality Purchases defines.
     */
    public synchronized ArrayList<Purchases> getFavoriteMagazines(String uid) {
        ArrayList<Purchases> result = new ArrayList<Purchases>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT magazine_metadata_table.magazineName,"
                            + " magazine_metadata_table.editionImage, magazine_metadata_table.ageRate,"
                            + " favorites_table.mid FROM magazine_metadata_table INNER JOIN favorites_table"
                            + " ON favorites_table.mid=magazine_metadata_table.magazineid ORDER BY favorites_table.lud DESC ",
                    null);
            if (cursor.moveToFirst()) {
                do {
                    Purchases magFav = new Purchases();
                    magFav.setMagId(cursor.getString(cursor.getColumnIndex("mid")));
                    magFav.setImagePath(cursor.getString(cursor.getColumnIndex("editionImage")));
                    magFav.setMagName(cursor.getString(cursor.getColumnIndex("magazineName")));
                    magFav.setSubscription(false);
                    if (!result.contains(magFav)) {
                        result.add(magFav);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Rows whose and_lst_iss_date is 0 are excluded. GROUP BY mid keeps one row per magazine, and
     * results are ordered by mag_tpc read as an integer, highest first. Every prefix match also
     * matches the substring pattern, so the result is the same as the substring search alone.
     * SQLite LIKE ignores ASCII case, and any % or _ in searchText acts as a wildcard.
     */
    public synchronized ArrayList<Magazines> searchMagazines(CharSequence searchText, String maxAgeRate, String goldFlag) {
        ArrayList<Magazines> result = new ArrayList<Magazines>();
        String query = "SELECT * FROM magazine_table WHERE "
                + " CAST (age_rate AS INTEGER)<=CAST (? AS INTEGER)"
                + " AND and_lst_iss_date!=0 AND "
                + "evrorex_gold=?"
                + " AND (mag_name LIKE ?"
                + " OR mag_name LIKE ?) "
                + "GROUP BY mid"
                + " ORDER BY CAST (mag_tpc AS INTEGER) DESC";
        // searchText is bound twice, once as a prefix pattern and once as a substring pattern. For
        // "vog" these are "vog%" and "%vog%". maxAgeRate is an age limit compared as an integer
        // against age_rate, and goldFlag must equal evrorex_gold exactly.
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(maxAgeRate), String.valueOf(goldFlag), searchText + "%", "%" + searchText + "%"});
        if (cursor.moveToFirst()) {
            do {
                Magazines magazine = new Magazines();
                magazine.setAn_lmi(cursor.getString(cursor.getColumnIndex("and_lst_mag_img")));
                magazine.setAr(cursor.getString(cursor.getColumnIndex("age_rate")));
                magazine.setSt(cursor.getString(cursor.getColumnIndex("status")));
                magazine.setLud(cursor.getString(cursor.getColumnIndex("lastupddate")));
                magazine.setMiv(cursor.getString(cursor.getColumnIndex("mag_iss_ver")));
                magazine.setAn_fid(cursor.getString(cursor.getColumnIndex("and_frst_iss_date")));
                magazine.setAn_lid(cursor.getString(cursor.getColumnIndex("and_lst_iss_date")));
                magazine.setAn_lii(cursor.getString(cursor.getColumnIndex("and_lst_iss_id")));
                magazine.setMn(cursor.getString(cursor.getColumnIndex("mag_name")));
                magazine.setMcv(cursor.getString(cursor.getColumnIndex("mag_cdn_ver")));
                magazine.setMv(cursor.getString(cursor.getColumnIndex("mag_ver")));
                magazine.setMid(cursor.getString(cursor.getColumnIndex("mid")));
                magazine.setMmv(cursor.getString(cursor.getColumnIndex("mag_meta_ver")));
                magazine.setMg(cursor.getString(cursor.getColumnIndex("evrorex_gold")));
                magazine.setLang(cursor.getString(cursor.getColumnIndex("mag_lang")));
                magazine.setTpc(cursor.getString(cursor.getColumnIndex("mag_tpc")));
                result.add(magazine);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Not synchronized, unlike the other clipping methods. Only the notes text is searched, within
     * one user's clippings that have the given status.
     */
    public ArrayList<Clippings> searchClippings(CharSequence searchText, String uid, String status) {
        ArrayList<Clippings> result = new ArrayList<Clippings>();
        String query = "SELECT * FROM clippings_table"
                + " WHERE uid=?"
                + " AND status=?"
                + " AND (notes LIKE ?"
                + " OR notes LIKE ?) "
                + " ORDER BY ad DESC";
        // searchText is matched against notes as a prefix and as a substring. Newest clippings by
        // ad come first.
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(uid), String.valueOf(status), searchText + "%", "%" + searchText + "%"});
        if (cursor.moveToFirst()) {
            do {
                Clippings mag = new Clippings();
                mag.setMid(cursor.getString(cursor.getColumnIndex("mid")));
                mag.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                mag.setPage(cursor.getString(cursor.getColumnIndex("page")));
                mag.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                mag.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                mag.setAd(cursor.getString(cursor.getColumnIndex("ad")));
                mag.setCid(cursor.getString(cursor.getColumnIndex("cid")));
                mag.setIid(cursor.getString(cursor.getColumnIndex("iid")));
                result.add(mag);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Changes the download type of On My Device items from 2 to -1
     */
    public void resetOnMyDeviceDownloads()
    {
        ArrayList<OnMyDevice> onMyDevices = new ArrayList<OnMyDevice>();
        Cursor c = null;
        try
        {
            // Only rows with itemId "1" are read. The later update also limits itself to that item
            // id.
            c = database.query("onmydevice_table", null,
                    "itemId =? ", new String[]{"1"}, null, null, null);
            if (c.moveToFirst())
            {
                do
                {
                    OnMyDevice issue = new OnMyDevice("", "", "", "", "", "", "", "", "");

                    issue.setMid("" + c.getString(c.getColumnIndex("magazineId")));
                    issue.setMn("" + c.getString(c.getColumnIndex("magName")));
                    issue.setEid("" + c.getString(c.getColumnIndex("editionId")));
                    issue.setEn("" + c.getString(c.getColumnIndex("editionName")));
                    issue.setLastreadissue("" + c.getString(c.getColumnIndex("lastread")));
                    issue.setFormatType("" + c.getString(c.getColumnIndex("formatType")));
                    issue.setLastReadMilliSec("" + c.getString(c.getColumnIndex("lastReadMilliSec")));
                    issue.setAuthour("" + c.getString(c.getColumnIndex("bookAuthor")));
                    issue.setDownloadType("" + c.getString(c.getColumnIndex("downloadtype")));
                    onMyDevices.add(issue);
                }
                while (c.moveToNext());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }

        if (onMyDevices.size() > 0)
        {
            for (int i = 0; i < onMyDevices.size(); i++)
            {
                // The "" + value above turns a null download type into "null", which never equals
                // "2", so such rows are left as they are. Matching rows are rewritten one by one
                // by magazine, item and edition.
                if (onMyDevices.get(i).getDownloadType().equals("2"))
                {
                    ContentValues editValues = new ContentValues();
                    editValues.put("downloadtype", "-1");
                    database.update("onmydevice_table", editValues, "magazineId =? AND itemId =? AND editionId =?",
                            new String[]{onMyDevices.get(i).getMid(), "1", onMyDevices.get(i).getEid()});
                }
            }
        }
        onMyDevices.clear();
    }

    /**
     * The id column here is the bookmark's own id field, not a row id, so every row with that
     * value is removed.
     */
    public synchronized void deleteBookmark(String mid)
    {
        database.delete("bookmarks_table", "id=?", new String[]{mid});
    }

    /**
     * Replaces the id column of every bookmark row whose id equals the given old id with
     * mag.getId(). Nothing is written when no row has that id.
     */
    public synchronized void updateBookmark(Bookmarks mag, String id)
    {
        try
        {
            ContentValues values = new ContentValues();
            Cursor c = database.query("bookmarks_table", null, "id=?",
                    new String[]{id}, null, null, null);
            if (c.moveToFirst())
            {
                values.put("id", mag.getId());
                database.update("bookmarks_table", values, "id=?", new String[]{id});
            }
        }
        catch (Exception ex)
        {
            try
            {
                ex.printStackTrace();
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Works like deleteBookmark, but on bookmarksub_table, which saveBookmarks(List, String)
     * fills.
     */
    public synchronized void deleteBookmarkSub(String mid)
    {
        database.delete("bookmarksub_table", "id=?", new String[]{mid});
    }

    /**
     * Works like updateBookmark, but on bookmarksub_table.
     */
    public synchronized void updateBookmarkSub(Bookmarks mag, String id)
    {
        try
        {
            ContentValues values = new ContentValues();
            Cursor c = database.query("bookmarksub_table", null, "id=?",
                    new String[]{id}, null, null, null);
            if (c.moveToFirst())
            {
                values.put("id", mag.getId());
                database.update("bookmarksub_table", values, "id=?", new String[]{id});
            }
        }
        catch (Exception ex)
        {
            try
            {
                ex.printStackTrace();
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
            }
        }
    }

    public synchronized void deleteFavorite(String mid)
    {
        database.delete("favorites_table", "mid=?", new String[]{mid});
    }

    /**
     * Only the update row for this magazine and item type is removed. Other item types of the same
     * magazine stay.
     */
    public synchronized void deleteFavoriteUpdate(String mid, String itemType)
    {
        database.delete("favorites_update_table", "mid=? AND itemtype=?", new String[]{mid, itemType});
    }

    public synchronized void clearSubscriptions()
    {
        database.delete("subscription_table", null, null);
    }

    /**
     * Lists subscribed magazines that also have a metadata row, one per magazine thanks to GROUP
     * BY, with the name taken from the metadata.
     */
    public synchronized ArrayList<Purchases> getPurchasedMagazines()
    {
        String selectQuery = "SELECT * FROM subscription_table INNER JOIN magazine_metadata_table"
                + " ON subscription_table.mid=magazine_metadata_table.magazineid"
                + " GROUP BY magazine_metadata_table.magazineid";

        Cursor cursor = database.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        ArrayList<Purchases> list = new ArrayList<Purchases>();
        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    Purchases p = new Purchases();
                    p.setMagId(cursor.getString(cursor
                            .getColumnIndex("mid")));
                    p.setMagName(cursor.getString(cursor
                            .getColumnIndex("magazineName")));
                    list.add(p);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Each subscription row for this magazine becomes one start and end pair, so a magazine
     * subscribed several times returns several entries.
     */
    public synchronized ArrayList<GetSubscribedIssues> getSubscribedIssues(String mid)
    {

        ArrayList<GetSubscribedIssues> list = new ArrayList<GetSubscribedIssues>();
        Cursor c = null;
        try
        {
            c = database.query("subscription_table", new String[]{"sd", "ed"},
                    "mid=?", new String[]{mid}, null, null, null);

            if (c.moveToFirst())
            {
                do
                {
                    GetSubscribedIssues issue = new GetSubscribedIssues();

                    issue.setStartDate(c.getString(c.getColumnIndex("sd")));
                    issue.setEndDate(c.getString(c.getColumnIndex("ed")));

                    list.add(issue);
                }
                while (c.moveToNext());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return list;
    }

    /**
     * Same ids as getSavedArticleIds, but without ORDER BY, so the order is whatever SQLite
     * returns.
     */
    public synchronized ArrayList getSavedArticleIds2(String uname)
    {
        ArrayList<String> list = new ArrayList<String>();
        Cursor c = null;
        try
        {
            String query = "SELECT art_id FROM saved_article_table WHERE uid=?";
            c = database.rawQuery(query, new String[]{String.valueOf(uname)});

            if (c != null && c.moveToFirst())
            {

                do
                {
                    list.add(c.getString(c.getColumnIndex("art_id")));

                }
                while (c.moveToNext());

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return list;
    }

    /**
     * Builds Articles, not GetArticle, from the same ordered rows as getSavedArticles, with null
     * columns turned into "". With savedTime true each row goes to the front, giving newest first.
     */
    public synchronized ArrayList<Articles> getSavedArticles2(String uname, boolean savedTime)
    {
        ArrayList<Articles> list = new ArrayList<Articles>();
        Cursor c = null;
        try
        {
            GetDetailedArticles dArticles = new GetDetailedArticles();
            Articles articles;
            String query = "SELECT * FROM saved_article_table WHERE uid=? ORDER BY id ASC";

            c = database.rawQuery(query, new String[]{String.valueOf(uname)});

            if (c != null && c.moveToFirst())
            {

                do
                {
                    articles = new Articles();

                    articles.setArtid(c.getString(c.getColumnIndex("art_id")));

                    articles.setMagid(c.getString(c.getColumnIndex("mag_id")) == null ?
                            "" : c.getString(c.getColumnIndex("mag_id")));

                    articles.setIssueid(c.getString(c.getColumnIndex("iss_id")) == null ?
                            "" : c.getString(c.getColumnIndex("iss_id")));

                    articles.setMagname(c.getString(c.getColumnIndex("mag_name")) == null ?
                            "" : c.getString(c.getColumnIndex("mag_name")));

                    articles.setIssuename(c.getString(c.getColumnIndex("iss_name")) == null ?
                            "" : c.getString(c.getColumnIndex("iss_name")));

                    articles.setTitle(c.getString(c.getColumnIndex("mag_title")) == null ?
                            "" : c.getString(c.getColumnIndex("mag_title")));

                    articles.setDate(c.getString(c.getColumnIndex("publish_date")) == null ?
                            "" : c.getString(c.getColumnIndex("publish_date")));

                    articles.setThumb(c.getString(c.getColumnIndex("pref_img")) == null ?
                            "" : c.getString(c.getColumnIndex("pref_img")));

                    articles.setShort_desc(c.getString(c.getColumnIndex("short_desc")) == null ?
                            "" : c.getString(c.getColumnIndex("short_desc")));

                    articles.setUrl(c.getString(c.getColumnIndex("art_url")) == null ?
                            "" : c.getString(c.getColumnIndex("art_url")));

                    // has_schema is written as "true" or "false" by saveArticle. Any value other
                    // than "true", in any case, counts as false. onUpgrade step 6 adds this column
                    // to older files.
                    String has_schema = c.getString(c.getColumnIndex("has_schema"));

                    if (has_schema != null && !has_schema.isEmpty() &&
                            has_schema.equalsIgnoreCase("true"))
                        articles.setHasSchema(true);
                    else
                        articles.setHasSchema(false);

                    if (savedTime)
                        list.add(0, articles);
                    else
                        list.add(articles);

                }
                while (c.moveToNext());

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return list;

    }

    /**
     * Rewrites the image, issue name and magazine name of the purchase rows with this issue id.
     * The update runs whether or not the earlier query found a row, and it never inserts one.
     */
    public synchronized void updatePurchaseIssue(String uname, String eid, String issueImage, String issueName, String mname)
    {
        Cursor c = null;
        try
        {
            c = database.query(true, "purchase_table", null,
                    "iss_id=?", new String[]{String.valueOf(eid)}, null, null, null, null);
            try
            {
                ContentValues values = new ContentValues();
                values.put("iss_img", issueImage);
                values.put("iss_name", issueName);
                values.put("mag_name", mname);
                database.update("purchase_table", values,
                        "iss_id=?", new String[]{String.valueOf(eid)});
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
    }

    /**
     * Sets read_status to "1", which takes the notification out of countUnreadNotifications, since
     * that method only counts rows with "0". Nothing happens when no row has this unqid.
     */
    public void markNotificationRead(String unqid)
    {
        ContentValues values = new ContentValues();
        values.put("read_status", "1");
        Cursor c = null;
        try
        {
            c = database.query("evrorex_notification_table", null, "unqid=?", new String[]{unqid}, null,
                    null, null);
            if (c != null && c.moveToFirst())
            {
                database.update("evrorex_notification_table", values,
                        "unqid=?", new String[]{unqid});
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
    }


    /**
     * Always returns an object. With an empty table or a failed read, it is the default
     * UserDetails. If several rows exist, each one overwrites the fields, so the last row read
     * wins.
     */
    public synchronized UserDetails getUserDetails()
    {
        UserDetails uDetails = new UserDetails();
        Cursor c = null;
        try
        {
            c = database.query(true, "user_details", null, null, null, null, null, null, null);

            if (c.moveToFirst())
            {
                do
                {

                    uDetails.setAgeRating(c.getString(c.getColumnIndex("age_rating")));
                    uDetails.setUuID(c.getString(c.getColumnIndex("uuid")));
                    uDetails.setStoreID(c.getString(c.getColumnIndex("store_id")));
                    uDetails.setBookmark_lst_ad_dt(c.getString(c.getColumnIndex("bookmark_lst_ad_dt")));
                    uDetails.setFav_lst_ad_dt(c.getString(c.getColumnIndex("fav_lst_ad_dt")));
                    uDetails.setMag_lst_ad_dt(c.getString(c.getColumnIndex("mag_lst_ad_dt")));
                    uDetails.setPur_lst_ad_dt(c.getString(c.getColumnIndex("pur_lst_ad_dt")));
                    uDetails.setSub_lst_ad_dt(c.getString(c.getColumnIndex("sub_lst_ad_dt")));
                    uDetails.setMag_gold_lst_ad_dt(c.getString(c.getColumnIndex("mag_gold_lst_ad_dt")));
                    uDetails.setCountry_Code(c.getString(c.getColumnIndex("country_code")));
                    uDetails.setUserID(c.getString(c.getColumnIndex("user_id")));
                    // These fields use "" + value, so a null column becomes the text "null". The
                    // fields set without it keep null.
                    uDetails.setIsPublisher("" + c.getString(c.getColumnIndex("is_publisher")));
                    uDetails.setLibUsrId("" + c.getString(c.getColumnIndex("lib_usr_id")));
                    uDetails.setLibUsrName("" + c.getString(c.getColumnIndex("lib_usr_name")));
                    uDetails.setEndDate("" + c.getString(c.getColumnIndex("lib_usr_end_date")));
                    uDetails.setMobileNumber("" + c.getString(c.getColumnIndex("usr_phone")));
                    uDetails.setIdCardUploaded("" + c.getString(c.getColumnIndex("id_card_uploaded")));

                    uDetails.setIsFBUser(c.getString(c.getColumnIndex("is_fb_usr")));
                    uDetails.setUsrFName(c.getString(c.getColumnIndex("usr_f_name")));
                    uDetails.setUsrEmail(c.getString(c.getColumnIndex("usr_email")));
                    uDetails.setUsrImg(c.getString(c.getColumnIndex("usr_img")));
                    uDetails.setFb_graphid(c.getString(c.getColumnIndex("fb_graph_id")));
                    uDetails.setUpdate_mag_banner_cat(c.getString(c.getColumnIndex("update_mag_banner_cat")));
                    uDetails.setUpdate_magazines_for_category(c.getString(c.getColumnIndex("update_magazines_for_category")));
                    uDetails.setLast_sync_time(c.getString(c.getColumnIndex("last_sync_time")));
                    uDetails.setIsNewUser(c.getString(c.getColumnIndex("is_new_user")));
                    uDetails.setAgeBlock(c.getString(c.getColumnIndex("age_block")));
                    uDetails.setNickName(c.getString(c.getColumnIndex("nick_name")));
                    uDetails.setProfilePicUrl(c.getString(c.getColumnIndex("profile_pic_url")));
                    uDetails.setFollowingCount(c.getString(c.getColumnIndex("following_count")));
                    uDetails.setFollowersCount(c.getString(c.getColumnIndex("followers_count")));
                    uDetails.setLikesCount(c.getString(c.getColumnIndex("total_likes")));

                    String gender = "" + c.getString(c.getColumnIndex("gender"));
                    String year = "" + c.getString(c.getColumnIndex("year"));

                    // Both the empty string and the text "null", which the concatenation above
                    // produces from a null column, become "0".
                    if (gender.equals("") || gender.equals("null"))
                        gender = "0";
                    if (year.equals("") || year.equals("null"))
                        year = "0";

                    uDetails.setGender(gender);
                    uDetails.setYear(year);

                }
                while (c.moveToNext());

            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return uDetails;
    }


    /**
     * Empties the whole table, with no filter and no synchronization.
     */
    public void clearCommunityNotifications()
    {
        database.delete("community_notification_table", null, null);
    }

    /**
     * Returns at most one entry for this magazine, with only the CDN version and the first and
     * last issue dates set. Every other field keeps the "" given to the constructor.
     */
    public synchronized ArrayList<GetMagazineData> getMagazineData(String mid)
    {
        ArrayList<GetMagazineData> gmdList = new ArrayList<GetMagazineData>();
        Cursor c = null;
        try
        {
            c = database.query("magazine_table",
                    null, "mid=?", new String[]{mid},
                    null, null, null);
            if (c.moveToFirst())
            {
                GetMagazineData magazine = new GetMagazineData("", "", "",
                        "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");

                magazine.setMag_cdn_ver(c.getString(c.getColumnIndex("mag_cdn_ver")));
                magazine.setAnd_first_issue_date(c.getString(c.getColumnIndex("and_frst_iss_date")));
                magazine.setAnd_last_issue_date(c.getString(c.getColumnIndex("and_lst_iss_date")));
                gmdList.add(magazine);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return gmdList;
    }


    /**
     * The edition's contents as getTableOfContents reads them: one row per article of the list that
     * belongs to the edition (its page, title, summary and category), in place of the rows it had.
     */
    public synchronized void saveTableOfContents(String mid, String eid, ArrayList<Articles> articles)
    {
        // Deleting the edition's existing rows first means that saving again replaces the contents
        // instead of adding duplicates.
        database.delete("issue_table_of_contents", "magazineId=? AND editionId=?", new String[]{mid, eid});
        for (Articles article : articles)
        {
            // Articles from other issues in the same list are skipped, so one mixed list can be
            // passed for each edition.
            if (eid.equals(article.getIssueid()))
            {
                ContentValues values = new ContentValues();
                values.put("magazineId", mid);
                values.put("editionId", eid);
                values.put("pagenum", article.getPgno());
                values.put("artTitle", article.getTitle());
                values.put("art_description", article.getShort_desc());
                values.put("section", article.getMagcat());
                database.insert("issue_table_of_contents", null, values);
            }
        }
    }

    public synchronized ArrayList<Article_keywords> getTableOfContents(String mid, String eid)
    {
        Cursor c = null;
        ArrayList<Article_keywords> artList = new ArrayList<Article_keywords>();
        try
        {
            c = database.query("issue_table_of_contents", null,
                    "magazineId=? AND editionId=?",
                    new String[]{mid, eid}, null, null, null);

            // A new cursor sits before the first row, so this first moveToNext works like
            // moveToFirst.
            if (c.moveToNext())
            {
                do
                {
                    Article_keywords currentArticle = new Article_keywords();
                    currentArticle.setPagenum("" + c.getString(c.getColumnIndex("pagenum")));
                    currentArticle.setArt_title("" + c.getString(c.getColumnIndex("artTitle")));
                    currentArticle.setArt_description("" + c.getString(c.getColumnIndex("art_description")));
                    currentArticle.setSection("" + c.getString(c.getColumnIndex("section")));
                    artList.add(currentArticle);

                } while (c.moveToNext());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return artList;
    }

    // When firstOnly is set, only the first matching campaign is read.
    public ArrayList getInteractives(String mid, boolean firstOnly) {

        Cursor cursor = null;
        Interactive interactive = null;
        ArrayList<Interactive> interactiveList = new ArrayList<Interactive>();

        try
        {
            // Rows come back in table order. saveInteractives adds rows and does not delete any,
            // so one mid can collect repeats until deleteAdCampaign(mid) clears them.
            cursor = database.query("ad_campaign_table", null, "mid=?", new String[]{mid}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {

                do {


                    interactive = new Interactive();

                    interactive.setCampid(cursor.getString(cursor
                            .getColumnIndex("camp_id")));
                    interactive.setAid(cursor.getString(cursor
                            .getColumnIndex("aid")));
                    interactive.setInterid(cursor.getString(cursor
                            .getColumnIndex("inter_id")));
                    interactive.setPath(cursor.getString(cursor
                            .getColumnIndex("path")));
                    interactive.setType(cursor.getString(cursor
                            .getColumnIndex("type")));
                    interactive.setTitle(cursor.getString(cursor
                            .getColumnIndex("title")));
                    interactive.setImpval(cursor.getString(cursor
                            .getColumnIndex("impval")));
                    interactive.setCampfq(cursor.getString(cursor
                            .getColumnIndex("campfq")));
                    interactive.setInterfq(cursor.getString(cursor
                            .getColumnIndex("interfq")));
                    interactive.setDevicesupported(cursor.getString(cursor
                            .getColumnIndex("devicesupported")));
                    interactive.setPage(cursor.getString(cursor
                            .getColumnIndex("page")));
                    interactive.setPread(cursor.getString(cursor
                            .getColumnIndex("pread")));
                    interactive.setAdafter(cursor.getString(cursor
                            .getColumnIndex("adafter")));
                    interactive.setSt(cursor.getString(cursor
                            .getColumnIndex("st")));
                    interactive.setEd(cursor.getString(cursor
                            .getColumnIndex("ed")));
                    interactive.setThumb(cursor.getString(cursor
                            .getColumnIndex("thumb")));

                    // With firstOnly set the loop stops after one entry, even though the cursor
                    // has already moved to the next row.
                    interactiveList.add(interactive);
                } while (cursor.moveToNext() && !firstOnly);

            }

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return interactiveList;
    }

    /**
     * Adds every campaign for one magazine inside a single transaction. A compiled statement is
     * reused with clearBindings between rows. It is not synchronized, unlike most writers in this
     * class.
     */
    public void saveInteractives(String mId, List interactives) {

        SQLiteStatement statement;

        database.beginTransaction();
        try {
        String INSERT = "INSERT INTO ad_campaign_table"
                + " (mid, camp_id, aid, inter_id, path, type, title, impval, campfq, interfq, devicesupported, page, pread, adafter, st, ed, thumb) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        statement = database.compileStatement(INSERT);

        for (Interactive interactive : (List<Interactive>) interactives) {
            // bindString throws on a null value, so every getter must return non-null; a throw
            // here ends the transaction without committing it.
            statement.bindString(1, mId);

            statement.bindString(2, interactive.getCampid());
            statement.bindString(3, interactive.getAid());
            statement.bindString(4, interactive.getInterid());
            statement.bindString(5, interactive.getPath());
            statement.bindString(6, interactive.getType());
            statement.bindString(7, interactive.getTitle());
            statement.bindString(8, interactive.getImpval());
            statement.bindString(9, interactive.getCampfq());
            statement.bindString(10, interactive.getInterfq());
            statement.bindString(11, interactive.getDevicesupported());
            statement.bindString(12, interactive.getPage());
            statement.bindString(13, interactive.getPread());
            statement.bindString(14, interactive.getAdafter());
            statement.bindString(15, interactive.getSt());
            statement.bindString(16, interactive.getEd());
            statement.bindString(17, interactive.getThumb());
            statement.executeInsert();
            statement.clearBindings();
        }
        database.setTransactionSuccessful();
        } finally {
        // Always reached; an exception skips setTransactionSuccessful, so the inserts roll back.
        database.endTransaction();
        }
    }

    /**
     * Rebuilds each configuration row from the packed strings that saveAppConfig writes. Banners "
     * 12;# a.jpg :# 34;# b.jpg :#" split on " :#" into " 12;# a.jpg" and " 34;# b.jpg", because
     * split drops the trailing empty piece. Each of those then splits on ";#" into a store id and
     * a thumb. The pieces are not trimmed, so the values keep their leading spaces: " 12" and "
     * a.jpg".
     */
    public synchronized ArrayList getAppConfig() {

        Cursor cur = null;
        AppConfigModel appconfig = null;
        ArrayList<AppConfigModel> appconfigList = new ArrayList<AppConfigModel>();


        try {
            cur = database.query(true, "gold_magazine_count", null, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    appconfig = new AppConfigModel();
                    appconfig.setIssues(cur.getString(cur.getColumnIndex("issues")));
                    appconfig.setMags(cur.getString(cur.getColumnIndex("mags")));
                    appconfig.setFree_trial(cur.getString(cur.getColumnIndex("free_trial")));
                    appconfig.setIsTrialAvailable(cur.getString(cur.getColumnIndex("is_trial_available")));
                    appconfig.setDefault_banner(cur.getString(cur.getColumnIndex("default_banners")));

                    ArrayList<AppConfigModel.HomePageBanners> homePageBannersArrayList = new ArrayList<AppConfigModel.HomePageBanners>();
                    String homePageBannerString = cur.getString(cur.getColumnIndex("store_banners"));
                    if (homePageBannerString != null && !homePageBannerString.isEmpty()) {
                        String[] banners = homePageBannerString.split(" :#");
                        for (String banner : banners) {
                            String[] bannerData = banner.split(";#");
                            AppConfigModel.HomePageBanners homePageBanners = appconfig.new HomePageBanners();
                            homePageBanners.setStore_id(bannerData[0]);
                            homePageBanners.setThumb(bannerData[1]);
                            homePageBannersArrayList.add(homePageBanners);
                        }
                    }
                    appconfig.setBanners(homePageBannersArrayList);

                    ArrayList<AppConfigModel.HomeText> homeTextList = new ArrayList<AppConfigModel.HomeText>();
                    String homeTextString = cur.getString(cur.getColumnIndex("home_text"));
                    if (homeTextString != null && !homeTextString.isEmpty()) {
                        AppConfigModel.HomeText homeText = appconfig.new HomeText();
                        // Expects "title;###type". A stored value without the separator gives a
                        // one-element array, reading index 1 throws, and the catch returns only
                        // the rows finished before this one.
                        String[] homeTextValue = homeTextString.split(";###");
                        homeText.setTitle(homeTextValue[0]);
                        homeText.setType(homeTextValue[1]);
                        homeTextList.add(homeText);
                    }
                    appconfig.setHomeTexts(homeTextList);

                    ArrayList<AppConfigModel.IssueText> issueTextList = new ArrayList<AppConfigModel.IssueText>();
                    String issueTextString = cur.getString(cur.getColumnIndex("issue_text"));
                    if (issueTextString != null && !issueTextString.isEmpty()) {
                        AppConfigModel.IssueText issueText = appconfig.new IssueText();
                        String[] homeTextValue = issueTextString.split(";###");
                        issueText.setTitle(homeTextValue[0]);
                        issueText.setType(homeTextValue[1]);
                        issueTextList.add(issueText);
                    }
                    appconfig.setIssueTexts(issueTextList);

                    appconfigList.add(appconfig);
                } while (cur.moveToNext());
            }
            if (!cur.isClosed()){
            cur.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null)
            {
                cur.close();
            }
        }

        return appconfigList;
    }

    /**
     * Builds a single configuration row. It is written only when gold_magazine_count is still
     * empty. An existing row is not updated, so clearGoldMagazineCount must run first for new
     * values to be stored.
     */
    public synchronized void saveAppConfig(String issueCount, String magCount, String freeTrial,
                                           ArrayList<AppConfigModel.HomePageBanners> homePageBannersArrayList,
                                           String defaultBanners,
                                           ArrayList<AppConfigModel.HomeText> homeTextList,
                                           ArrayList<AppConfigModel.IssueText> issueTextList, String isTrialAvailable) {

        Cursor cursor = null;

        try {
            cursor = database.query("gold_magazine_count", null, null, null, null,
                    null, null, null);

            ContentValues values = new ContentValues();
            // "" + value stores a null argument as the text "null".
            values.put("issues", "" + issueCount);
            values.put("mags", "" + magCount);
            values.put("free_trial", "" + freeTrial);
            values.put("is_trial_available", "" + isTrialAvailable);

            try {
                values.put("default_banners", "" + defaultBanners);
                if (homePageBannersArrayList != null && homePageBannersArrayList.size() > 0) {
                    StringBuffer homepageBanners = new StringBuffer();
                    for (int i = 0; i < homePageBannersArrayList.size(); i++) {
                        // Each banner is written as " id;# thumb :#", the format getAppConfig
                        // splits apart again.
                        homepageBanners.append(" " + homePageBannersArrayList.get(i).getStore_id() + ";# " + homePageBannersArrayList.get(i).getThumb() + " :#");
                    }
                    values.put("store_banners", homepageBanners.toString());
                } else {
                    values.put("store_banners", "");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            if (homeTextList != null && homeTextList.size() > 0) {
                StringBuffer homeText = new StringBuffer();
                // Only the first entry of each text list is kept, joined as title;###type.
                homeText.append(homeTextList.get(0).getTitle() + ";###");
                homeText.append(homeTextList.get(0).getType());
                values.put("home_text", homeText.toString());
            } else {
                values.put("home_text", "");
            }

            if (issueTextList != null && issueTextList.size() > 0) {
                StringBuffer issueText = new StringBuffer();
                issueText.append(issueTextList.get(0).getTitle() + ";###");
                issueText.append(issueTextList.get(0).getType());
                values.put("issue_text", issueText.toString());
            } else {
                values.put("issue_text", "");
            }

            if (!cursor.moveToFirst()) {
                database.insert("gold_magazine_count", null, values);
            }
            if (!cursor.isClosed()){
                cursor.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses the filter from the arguments. With a non-empty iss_id it matches uid, type and
     * issue. With an empty iss_id but a non-empty bt it matches uid and type. When both are empty
     * it returns all of the user's bookmarks. Each branch orders by bd descending. bd is a text
     * column filled from strings, so the order is by text: "999" comes before "1000".
     */
    public synchronized ArrayList getBookmarks(String uid, String bt, String iss_id) {

        Cursor cur = null;
        Bookmarks bookmarks = null;
        ArrayList<Bookmarks> bookmarksArrayList = new ArrayList<Bookmarks>();

        try {

            if (!iss_id.equalsIgnoreCase("")) {
                if (bt.equals("1")) {
                    // bt is joined into the SQL text only after the equals("1") check, so only the
                    // literal 1 can reach the statement.
                    String query0 = "select * from bookmarks_table where uid=?" + " AND " + "it=" + bt + " AND " + "iss_id=?" + " ORDER BY bd DESC";
                    cur = database.rawQuery(query0, new String[]{String.valueOf(uid), iss_id});
                } else {
                    cur = database.query("bookmarks_table", null, "uid=? AND it=? AND iss_id=?", new String[]{uid, bt, iss_id}, null, null, "bd DESC");

                }

            } else if (!bt.equalsIgnoreCase("")) {
                if (bt.equals("1")) {
                    String query0 = "select * from bookmarks_table where uid=?" + " AND " + "it=" + bt + " ORDER BY bd DESC";
                    cur = database.rawQuery(query0, new String[]{String.valueOf(uid)});
                } else {
                    cur = database.query("bookmarks_table", null, "uid=? AND it=?", new String[]{uid, bt}, null, null, "bd DESC");

                }

            } else {
                if (bt.equals("1")) {
                    String query = "SELECT * FROM bookmarks_table INNER JOIN magazine_table ON bookmarks_table.mid=magazine_table.mid where bookmarks_table.uid=?" + " ORDER BY bookmarks_table.bd DESC";
                    cur = database.rawQuery(query, new String[]{String.valueOf(uid)});
                } else {
                    cur = database.query(true, "bookmarks_table", null, "uid=?", new String[]{String.valueOf(uid)}, null, null, null, "bd DESC");
                }
            }

            if (cur.moveToFirst()) {
                do {
                    bookmarks = new Bookmarks();
                    bookmarks.setUid(cur.getString(cur.getColumnIndex("uid")));
                    bookmarks.setBp(cur.getString(cur.getColumnIndex("bp")));
                    bookmarks.setIt(cur.getString(cur.getColumnIndex("it")));
                    bookmarks.setId(cur.getString(cur.getColumnIndex("id")));
                    bookmarks.setTit(cur.getString(cur.getColumnIndex("tit")));
                    bookmarks.setMid(cur.getString(cur.getColumnIndex("mid")));
                    bookmarks.setFt(cur.getString(cur.getColumnIndex("ft")));
                    bookmarks.setPi(cur.getString(cur.getColumnIndex("pi")));
                    bookmarks.setBd(cur.getString(cur.getColumnIndex("bd")));
                    bookmarks.setIss_id(cur.getString(cur.getColumnIndex("iss_id")));
                    bookmarks.setBt(cur.getString(cur.getColumnIndex("bt")));

                    bookmarksArrayList.add(bookmarks);

                } while (cur.moveToNext());
            }
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null)
            {
                cur.close();
            }
        }

        return bookmarksArrayList;

    }

    /**
     * REPLACE on the articleid primary key keeps a single row however often the same article is
     * marked. "" + artid turns null into the text "null".
     */
    public synchronized void markArticleRead(String artid) {

        SQLiteStatement statement;

        database.beginTransaction();
        String REPLACE = "REPLACE INTO article_read_table"
                + " (articleid) values (?)";
        statement = database.compileStatement(REPLACE);
        statement.bindString(1, "" + artid);
        statement.executeInsert();
        statement.clearBindings();
        database.setTransactionSuccessful();
        database.endTransaction();

    }

    /**
     * Like getFavoriteCategories but with no favourite filter and no sorting. Top-level categories
     * come in table order, each with its subcategories. Categories 52 and 154 are left out when
     * the matching AppUtils availability check returns false.
     */
    public synchronized ArrayList getCategories(String type) {
        Cursor cur = null;
        Cursor cur1 = null;
        Category category = null;
        SubCategory subCategory = null;
        ArrayList<Category> categories = new ArrayList<Category>();
        ArrayList<SubCategory> subCategories;

        try {

            cur1 = database.query(true, "category_table", null, "main_cat_id=\"0\" AND item_type=?", new String[]{String.valueOf(type)}, null, null, null, null);
            if (cur1.moveToFirst()) {
                do {
                    subCategories = new ArrayList<SubCategory>();
                    String cat_id = cur1.getString(cur1.getColumnIndex("category_id"));
                    if (!AppUtils.isJournalAvailable(context) && cat_id.equals("52")) {

                    } else if (!AppUtils.isNewspaperAvailable(context) && cat_id.equals("154")) {

                    } else {
                        category = new Category(null, null, null, null, null);
                        category.setCategory_id(cat_id);
                        category.setItem_type(cur1.getString(cur1.getColumnIndex("item_type")));
                        category.setName(cur1.getString(cur1.getColumnIndex("name")));
                        category.setImage(cur1.getString(cur1.getColumnIndex("image")));
                        category.setIs_fav(cur1.getString(cur1.getColumnIndex("is_fav")));
                        category.setCat_icon(cur1.getString(cur1.getColumnIndex("cat_icon")));
                        cur = database.query(true, "category_table", null, "main_cat_id=? AND item_type=?", new String[]{String.valueOf(cat_id), String.valueOf(type)}, null, null, null, null);
                        if (cur.moveToFirst()) {
                            do {
                                subCategory = new SubCategory(null, null, null, null, null);
                                subCategory.setCategory_id(cur.getString(cur.getColumnIndex("category_id")));
                                subCategory.setName(cur.getString(cur.getColumnIndex("name")));
                                subCategory.setImage(cur.getString(cur.getColumnIndex("image")));
                                subCategory.setMaincategory(cur.getString(cur.getColumnIndex("main_cat_id")));
                                subCategory.setCat_icon(cur.getString(cur.getColumnIndex("cat_icon")));
                                subCategories.add(subCategory);
                            } while (cur.moveToNext());
                        }
                        category.setSubcategory(subCategories);
                        categories.add(category);
                    }

                } while (cur1.moveToNext());
            }
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (!cur1.isClosed()) {
                cur1.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (cur1 != null && !cur1.isClosed()) {
                cur1.close();
            }
        }
        return categories;
    }

    /**
     * Adds the bookmarks to bookmarks_table in one transaction. It does not check for existing
     * rows, so saving the same list twice stores each bookmark twice. A null or empty list writes
     * nothing.
     */
    public synchronized void saveBookmarks(List bookmarks) {

        SQLiteStatement statement;
        if (bookmarks != null && bookmarks.size() > 0) {

            database.beginTransaction();
            try {
            String INSERT = "INSERT INTO bookmarks_table"
                    + " (uid, bp, it, id, tit, mid, ft, pi, bd, iss_id, bt) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            statement = database.compileStatement(INSERT);

            for (Bookmarks bookmark : (List<Bookmarks>) bookmarks) {
                String arr[] = new String[]{};

                try {
                    // Only the part of pi before the first "-" is stored, so "12-13" is stored as
                    // "12". A null pi is caught here and stored as "0".
                    arr = bookmark.getPi().split("-");

                } catch (Exception e) {
                    arr = new String[]{"0"};
                    e.printStackTrace();
                }

                statement.bindString(1, bookmark.getUid());
                // A null bp, bd or bt is stored as "0"; the other fields are bound as given, so a
                // null there makes bindString throw and the transaction ends without a commit.
                if (bookmark.getBp() != null) {
                    statement.bindString(2, bookmark.getBp());
                } else {
                    statement.bindString(2, "0");
                }
                statement.bindString(3, bookmark.getIt());
                statement.bindString(4, bookmark.getId());
                statement.bindString(5, bookmark.getTit());
                statement.bindString(6, bookmark.getMid());
                statement.bindString(7, bookmark.getFt());
                statement.bindString(8, arr[0]);
                if (bookmark.getBd() != null) {
                    statement.bindString(9, bookmark.getBd());
                } else {
                    statement.bindString(9, "0");
                }
                statement.bindString(10, bookmark.getIss_id());
                if (bookmark.getBt() != null) {
                    statement.bindString(11, bookmark.getBt());
                } else {
                    statement.bindString(11, "0");
                }

                statement.execute();
                statement.clearBindings();

            }
            database.setTransactionSuccessful();
            } finally {
            database.endTransaction();
            }

        }

    }

    /**
     * Finds the name of a top-level favourite category. When several rows match, the last name
     * read is returned, and "" means no match or a failed read.
     */
    public synchronized String getCategoryName(String category_id) {
        Cursor cur = null;
        String name = "";

        try {
            cur = database.query(true, "category_table", null, "main_cat_id=? AND is_fav=? AND category_id=?", new String[]{"0", "1", category_id}, null, null, null, null);

            if (cur.moveToFirst()) {
                do {
                    name = cur.getString(cur.getColumnIndex("name"));

                } while (cur.moveToNext());
            }
            if (!cur.isClosed()){
            cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }

        return name;

    }

    /**
     * Upserts each article into issue_easyread_details. The lookup and update keys use the mid and
     * edid arguments, while the stored values use the article's own magazine and issue ids. Each
     * article has its own try block, so one failure does not stop the rest.
     */
    public synchronized void saveEasyReadArticles(String mid, String edid, ArrayList<Articles> articles) {

        ContentValues values;
        Cursor cursor = null;

        for (Articles article : articles) {

            values = new ContentValues();
            values.put("magazine_id", article.getMagid());
            values.put("edition_id", article.getIssueid());
            values.put("url", article.getUrl());
            values.put("issue_name", article.getIssuename());
            values.put("art_id", article.getArtid());
            values.put("pgno", article.getPgno());
            values.put("article_type", article.getArticletype());
            values.put("mag_cat", article.getMagcat());
            values.put("title", article.getTitle());
            values.put("thumb", article.getThumb());
            values.put("format", article.getFormat());
            values.put("date", article.getDate());
            values.put("mag_name", article.getMagname());
            values.put("aType", article.getaType());
            values.put("age_rate", article.getAgerate());
            values.put("language", article.getLanguage());
            values.put("totalPages", article.getTotalPages());
            values.put("shortDesc", article.getShort_desc());
            values.put("timeRead", article.getTime_read());
            values.put("coordinates", article.getTitleCoords());
            values.put("pages", article.getPages());
            values.put("titlePage", article.getTitlePage());

            try {

                cursor = database.query("issue_easyread_details", null,
                        "magazine_id=?" + " AND " + "edition_id=? AND " + "art_id=?", new String[]{mid, edid, article.getArtid()}, null,
                        null, null);
                if (cursor.moveToFirst()) {
                    database.update("issue_easyread_details", values,
                            "magazine_id=?" + " AND " + "edition_id=? AND " + "art_id=?", new String[]{mid, edid, article.getArtid()});

                } else {
                    database.insert("issue_easyread_details", null, values);
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }


    }

    /**
     * Returns one user's clippings with the given status, newest first by ad. ad is compared as
     * text.
     */
    public synchronized ArrayList getClippings(String uid, String status) {

        Cursor cur = null;
        Clippings clip = null;
        ArrayList<Clippings> clipList = new ArrayList<Clippings>();

        try {


            cur = database.query("clippings_table", null, "uid=? AND status=?", new String[]{String.valueOf(uid), String.valueOf(status)}, null, null, "ad DESC");

            if (cur.moveToFirst()) {
                do {
                    clip = new Clippings();
                    clip.setMid(cur.getString(cur.getColumnIndex("mid")));
                    clip.setNotes(cur.getString(cur.getColumnIndex("notes")));
                    clip.setPage(cur.getString(cur.getColumnIndex("page")));
                    clip.setStatus(cur.getString(cur.getColumnIndex("status")));
                    clip.setUid(cur.getString(cur.getColumnIndex("uid")));
                    clip.setAd(cur.getString(cur.getColumnIndex("ad")));
                    clip.setCid(cur.getString(cur.getColumnIndex("cid")));
                    clip.setIid(cur.getString(cur.getColumnIndex("iid")));

                    clipList.add(clip);
                } while (cur.moveToNext());
            }
            if (!cur.isClosed()){
            cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return clipList;

    }

    /**
     * Upserts the sei values for one edition. The id columns are added only for an insert, because
     * the update's where-clause already fixes them.
     */
    public synchronized void saveEditionDetail(String magazine_id, String edition_id, String seifp, String seipw) {
        ContentValues values = new ContentValues();
        values.put("sei_fp", seifp);
        values.put("sei_pw", seipw);
        Cursor cursor = null;
        try {
            cursor = database.query("edition_detail", null, "magazine_id=? AND edition_id=?", new String[]{magazine_id, edition_id},
                    null, null, null);

            if (cursor.getCount() > 0) {
                database.update("edition_detail", values, "magazine_id=? AND edition_id=?", new String[]{magazine_id, edition_id});
            } else {
                values.put("magazine_id", magazine_id);
                values.put("edition_id", edition_id);
                database.insert("edition_detail", null, values);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
    }


    public synchronized ArrayList<OnMyDevice> getOnMyDevices(String lid) {
		Cursor cursor = null;
		ArrayList<OnMyDevice> array = new ArrayList<OnMyDevice>();
		try {
			// Only rows with continuereading "1" are listed when the column exists.
			if (hasColumn("onmydevice_table", "continuereading")) {
				cursor = database.rawQuery(
						"SELECT * FROM onmydevice_table INNER JOIN issues_table ON onmydevice_table.editionId=issues_table.editionId where continuereading='1'",
						null);
			} else {
				// table does not contain this column so add this column first.
				if (!hasColumn("onmydevice_table", "continuereading")) {
					// A column added with DEFAULT '1' marks every existing row as
					// continue-reading, so listing without the filter here gives the same rows as
					// the filtered query would. addContinueReadingColumn adds the same column with
					// default '0', so whichever method runs first decides the value old rows get.
					database.execSQL("ALTER TABLE onmydevice_table ADD COLUMN continuereading text DEFAULT '1'");
				}
				cursor = database.rawQuery(
						"SELECT * FROM onmydevice_table INNER JOIN issues_table ON onmydevice_table.editionId=issues_table.editionId",
						null);
			}
			if (cursor != null && cursor.moveToFirst()) {
				do {
					OnMyDevice onmydevices = new OnMyDevice();
					onmydevices.setMid("" + cursor.getString(cursor.getColumnIndex("magazineId")));
					onmydevices.setMn("" + cursor.getString(cursor.getColumnIndex("magName")));
					onmydevices.setEid("" + cursor.getString(cursor.getColumnIndex("editionId")));
					onmydevices.setIssueImage("" + cursor.getString(cursor.getColumnIndex("editionImage")));
					onmydevices.setLastReadMilliSec("" + cursor.getString(cursor.getColumnIndex("lastReadMilliSec")));
					array.add(onmydevices);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return array;
	}

	public synchronized void insertMagGoldLite(String[] magIds) {
		// The table is emptied before the null and length checks, so a null or empty array leaves
		// it empty.
		this.clearMagGoldLite();
		if (magIds != null) {
			if (magIds.length > 0) {
				database.beginTransaction();
				SQLiteStatement stmt = database.compileStatement(
						"INSERT INTO mag_gold_lite_table (sd, ed, uid, mag_id) values (?,?,?,?)");
				// sd, ed and uid are stored as "0" for every row, and only the magazine id varies.
				// mag_id is the primary key of mag_gold_lite_table.
				for (String mid : magIds) {
					stmt.bindString(1, 0 + "");
					stmt.bindString(2, 0 + "");
					stmt.bindString(3, 0 + "");
					stmt.bindString(4, mid);
					stmt.execute();
					stmt.clearBindings();
				}
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}
	}

	/**
	 * Gets the current database.
	 * 
	 * @return return the writable , single instance of SQLiteDatabase used by this
	 *         database
	 */
	public SQLiteDatabase getDatabase() {
		synchronized (this) {
			// Assigns the field on every call, so this also works as a way to open the database.
			database = dbHelper.getWritableDatabase();
			return database;
		}
	}

	/**
	 * Seeds a new install from the database shipped in assets (evrorex.db). A database that
	 * already holds the tables, or a build that ships no such asset, is left as it is.
	 */
	public synchronized void copyDataBase(Context context) throws IOException {
		if (tableExists("magazine_table", true) || !Arrays.asList(context.getAssets().list("")).contains("evrorex.db")) {
			return;
		}
		// The handle is closed before the file it points at is overwritten. open() below then asks
		// the helper again, which opens a new handle on the copied file.
		database.close();
		InputStream input = context.getAssets().open("evrorex.db");
		OutputStream output = new FileOutputStream(context.getDatabasePath("evrorex.db"));
		// Copies in 8 KB chunks. read returns -1 at the end of the stream, which ends the loop.
		byte[] buffer = new byte[8192];
		int length;
		while ((length = input.read(buffer)) > 0) {
			output.write(buffer, 0, length);
		}
		output.flush();
		output.close();
		input.close();
		open();
	}

/**
 * Adds the whole list to issue_article_list_table in one transaction. Only a null article type is
 * turned into "". Every other getter is bound as it is, and bindString rejects null values.
 */
public synchronized void insertArticles(ArrayList<Articles> articlesArray) {
		if (articlesArray != null) {
			if (articlesArray.size() > 0) {
				database.beginTransaction();

				SQLiteStatement stmt = database.compileStatement(
						"INSERT INTO issue_article_list_table (url, magid, issueid, issueName, artId, pgNo, articleType, magCat, title, shoetDesc, thumb, format, date, magName, aType, ageRate, language, flag) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

				for (Articles tmp : articlesArray) {
					String articleType = "";
					if (tmp.getArticletype() != null) {
						articleType = tmp.getArticletype();
					}

					stmt.bindString(1, tmp.getUrl());
					stmt.bindString(2, tmp.getMagid());
					stmt.bindString(3, tmp.getIssueid());
					stmt.bindString(4, tmp.getIssuename());
					stmt.bindString(5, tmp.getArtid());
					stmt.bindString(6, tmp.getPgno());
					stmt.bindString(7, articleType);
					stmt.bindString(8, tmp.getMagcat());
					stmt.bindString(9, tmp.getTitle());
					stmt.bindString(10, tmp.getShort_desc());
					stmt.bindString(11, tmp.getThumb());
					stmt.bindString(12, tmp.getFormat());
					stmt.bindString(13, tmp.getDate());
					stmt.bindString(14, tmp.getMagname());
					stmt.bindString(15, tmp.getaType());
					stmt.bindString(16, tmp.getAgerate());
					stmt.bindString(17, tmp.getLanguage());
					stmt.bindString(18, String.valueOf(tmp.getFlag()));

					stmt.execute();
					stmt.clearBindings();
				}

				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}
	}


	/**
	 * The second argument is matched against the itemId column, not editionId. With a magazine id
	 * both filters apply. With an empty magazine id only the item filter applies. When both
	 * arguments are empty, an empty list is returned.
	 */
	public synchronized ArrayList<String> getDownloadedEditionIds(String magId, String editionId) {
		Cursor cursor = null;
		ArrayList<String> array = new ArrayList<String>();
		if (!magId.equalsIgnoreCase("")) {
			try {
				cursor = database.query("download_progress_table", new String[] { "editionId" },
						"magazineId=? AND itemId=?", new String[] { magId, editionId }, null, null, null);
				if (cursor.moveToFirst()) {
					do {
						array.add(cursor.getString(0));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		} else {
			if (!editionId.equalsIgnoreCase("")) {
				try {
					cursor = database.query("download_progress_table", new String[] { "editionId" }, "itemId=?",
							new String[] { editionId }, null, null, null);
					if (cursor.moveToFirst()) {
						do {
							array.add(cursor.getString(0));
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			}
		}
		return array;
	}

	/**
	 * Upserts the paging state for one magazine. An updatedTime of "0" is left out of the values,
	 * so an update keeps the stored time and an insert leaves the column null.
	 */
	public synchronized void saveArticleTime(String magId, String updatedTime, String loadedCount, String hasNext) {
		ContentValues values = new ContentValues();
		values.put("magazineid", magId);
		values.put("loadedCount", loadedCount);
		values.put("hasNext", hasNext);
		if (!updatedTime.equalsIgnoreCase("0")) {
			values.put("updatedTime", updatedTime);
		}
		Cursor cursor = null;
		try {
			cursor = database.query("issue_article_time_table", null, "magazineid=?", new String[] { magId }, null,
					null, null);
			if (cursor.moveToFirst()) {
				database.update("issue_article_time_table", values, "magazineid=?", new String[] { magId });
			} else {
				database.insert("issue_article_time_table", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	// Checks the smartzone access level for a magazine
	public synchronized boolean canAccess(String mag_id) {

		// The validity is stored in seconds and compared with the current time in seconds. An
		// expired or missing validity returns false before anything else is checked.
		long valdity = AppPreferences.getInstance(context).getLong("smartzone_valdity");
		long timeInSeconds = System.currentTimeMillis() / 1000;
		String passcode = AppPreferences.getInstance(context).getString("smartzone_passcode","");
		boolean verified = AppPreferences.getInstance(context).getBoolean("smartzone_verified",false);
		if (!(valdity > timeInSeconds)) {
			// The condition passes when there is no passcode or when the passcode has been
			// verified.
			return false;
		} else if (passcode.equals("") || (!passcode.equals("") && verified)) {
			// user has a valid smartzone
			// now we will check access types and their mags and rights
			String access_type = AppPreferences.getInstance(context).getString("smartzone_accesstype","");
			String lib_id = AppPreferences.getInstance(context).getString("smartzone_libId","");
			// Requires an active, allowed pass as checked above. The mag_id "Article" is then
			// always allowed. "gold" needs the magazine's isGold metadata to be "1". "goldplus"
			// accepts gold or a smart_reading_table row. "mags" and "magplus" need that row.
			// Example: validity 1700000100, now 1700000000, no passcode, "goldplus", isGold "0"
			// and a smart_reading_table row for the magazine gives true.
			if (mag_id.equals("Article")) {
				// for the case of articles
				return true;
			} else if (access_type.equals("gold")) {
				ArrayList<GetMagazineData> mags = getMagazineWithEditions(mag_id);
				if (mags != null && mags.size() > 0) {
					GetMagazineData mag = mags.get(0);
					if (mag.getMag_gold().equalsIgnoreCase("1")) {
						// gold
						return true;
					} else
						return false;
				} else {
					return false;
				}
			} else if (access_type.equals("goldplus")) {
				ArrayList<GetMagazineData> mags = getMagazineWithEditions(mag_id);
				if (mags != null && mags.size() > 0) {
					GetMagazineData mag = mags.get(0);
					if (mag.getMag_gold().equalsIgnoreCase("1")) {
						// gold
						return true;
					} else {
						// hasSmartReading looks up its second argument, so only mag_id decides the
						// result here.
						if (hasSmartReading("1", mag_id)) {
							return true;
						} else {
							return false;
						}
					}
				} else {
					if (hasSmartReading("1", mag_id)) {
						return true;
					} else {
						return false;
					}
				}
			} else if (access_type.equals("mags") || access_type.equals("magplus")) {
				if (hasSmartReading("1", mag_id)) {
					return true;
				} else {
					return false;
				}

			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Builds a Purchases record from the arguments and adds the download percentage of item "1"
	 * from download_per_table, or "0" when no row exists.
	 */
	public synchronized Purchases getPurchase(String magId, String editionId, String imagePath, String magzname,
			String issueName) {
		Cursor cursor = null;
		Purchases purchase = new Purchases();
		purchase.setMagId(magId);
		purchase.setImagePath(imagePath);
		purchase.setIssueId(editionId);
		purchase.setMagName(magzname);
		purchase.setIssName(issueName);
		cursor = database.query("download_per_table", null, "mag_id=? AND edition_id=? AND item_id=?", new String[] {
				purchase.getMagId(), purchase.getIssueId(), "1" }, null, null, null);
		if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
			purchase.setDownloadPercentage("" + cursor.getString(cursor.getColumnIndex("download_per")));
		} else {
			purchase.setDownloadPercentage("0");
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		cursor = database.query("download_per_table", null, "mag_id=? AND edition_id=? AND item_id=?", new String[] {
				purchase.getMagId(), purchase.getIssueId(), "1" }, null, null, null);
		if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
			purchase.setDownloadPercentage("" + cursor.getString(cursor.getColumnIndex("download_per")));
		} else {
			purchase.setDownloadPercentage("0");
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return purchase;
	}

/**
 * For every issue, writes or refreshes its issues_table row with item id "1" and its formats_table
 * row built from the first format. It also makes sure that progress rows in download_per_table and
 * download_per_table_library, and a row in issue_toc_easy_read, exist. No transaction is used, so
 * an exception stops the loop and keeps the issues already written.
 */
public synchronized void saveIssues(String magId, String specialIssue, List<Issues> issuesList) {
		Cursor cursor = null, formatCursor = null, downloadPerCursor = null, downloadPerLibCursor = null,
				easyReadCursor = null;

		try {
			for (Issues issue : issuesList) {
				String editionId = issue.getEditionId();
				String itemId = "1";

				cursor = database.query("issues_table", null, "magazineId=? AND itemId=? AND editionId=?",
						new String[] { magId, itemId, editionId }, null, null, null);

				ContentValues values = new ContentValues();
				values.put("magazineId", magId);
				values.put("itemId", itemId);
				values.put("isSpecialIssue", specialIssue);
				values.put("editionId", editionId);
				values.put("editionName", issue.getEditionName());
				values.put("editionDescription", issue.getEditionDescription());
				values.put("editionImage", issue.getEditionImage());
				values.put("highRes", issue.getHighRes());
				values.put("editionPublished", issue.getEditionPublished());
				values.put("numberofSupplements", issue.getNumberofSupplements());
				values.put("is_portrait", issue.getIs_portrait());
				values.put("is_lndscape", issue.getIs_lndscape());
				values.put("is_sharing", issue.getIs_sharing());
				values.put("isPreviewAvailable", issue.getIsPreviewAvailable());
				values.put("ismagfly", issue.getIsmagfly());
				values.put("editionPriceIdentifier", issue.getEditionPriceIdentifier());
				values.put("editionPrice", issue.getEditionPrice());

				// Each differential price is packed as "origin;# currency;# country;# price :#".
				// For example, "a", "b", "c" and "5" become "a;# b;# c;# 5 :#", which queryIssues
				// splits on " :#" and ";#" and trims. getDiffPrice and getAdvPages must return
				// lists, even empty ones.
				if (issue.getDiffPrice().size() > 0) {
					StringBuffer buffer = new StringBuffer();
					for (int k = 0; k < issue.getDiffPrice().size(); k++) {
						String diffPrice = issue.getDiffPrice().get(k).getOrigin() + ";# "
								+ issue.getDiffPrice().get(k).getCurrencycode() + ";# "
								+ issue.getDiffPrice().get(k).getCountrycode() + ";# "
								+ issue.getDiffPrice().get(k).getPrice() + " :#";
						buffer.append(diffPrice);
					}
					values.put("diffPrice", buffer.toString());
				} else {
					values.put("diffPrice", "");
				}

				if (issue.getAdvPages().size() > 0) {
					StringBuffer buffer = new StringBuffer();
					for (int k = 0; k < issue.getAdvPages().size(); k++) {
						String pageDetail = " " + issue.getAdvPages().get(k).getTitle() + ";# "
										+ issue.getAdvPages().get(k).getPage() + ";# "
										+ issue.getAdvPages().get(k).getUrl() + ";# "
										+ issue.getAdvPages().get(k).getPagetype() + " :#";
						buffer.append(pageDetail);
					}
					values.put("advPages", buffer.toString());
				} else {
					values.put("advPages", "");
				}

				if (cursor.moveToFirst()) {
					database.update("issues_table", values, "magazineId=? AND itemId=? AND editionId=?",
							new String[] { magId, itemId, editionId });
				} else {
					database.insert("issues_table", null, values);
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}

				// edition_id is the primary key of formats_table, so each edition has one format
				// row whatever its item id.
				formatCursor = database.query("formats_table", null, "edition_id=? AND itemid=?",
						new String[] { editionId, itemId }, null, null, null);

				values = new ContentValues();
				values.put("magazineId", magId);
				values.put("edition_id", editionId);
				values.put("itemid", itemId);

				// With no formats only the three id columns are written, so an update then leaves
				// the stored format columns as they were.
				if (issue.getFormats() != null) {
					if (issue.getFormats().size() > 0) {
						values.put("format_type", issue.getFormats().get(0).getFormat_type());
						values.put("path", issue.getFormats().get(0).getPath());
						values.put("number_pages", issue.getFormats().get(0).getNumber_pages());
						values.put("preview", issue.getFormats().get(0).getPreview());
						values.put("version", issue.getFormats().get(0).getVersion());
						values.put("minversion", issue.getFormats().get(0).getMinversion());
						values.put("is_rht_lft", issue.getFormats().get(0).getIs_rht_lft());
						values.put("issthree", issue.getFormats().get(0).getIssthree());
						values.put("is_sei", issue.getFormats().get(0).getIs_sei());
						values.put("bucketname", issue.getFormats().get(0).getBucketname());
						values.put("enc_pwd", issue.getFormats().get(0).getEnc_pwd());
						values.put("strPreviewPath", issue.getFormats().get(0).getStrPreviewPath());
					}
				}

				if (formatCursor.moveToFirst()) {
					database.update("formats_table", values, "magazineId=? AND edition_id=? AND itemid=?",
							new String[] { magId, editionId, itemId });
				} else {
					database.insert("formats_table", null, values);
				}

				if (formatCursor != null && !formatCursor.isClosed()) {
					formatCursor.close();
				}

				downloadPerCursor = database.query("download_per_table", null,
						"mag_id=? AND edition_id=? AND item_id=?", new String[] { magId, editionId, itemId }, null,
						null, null);
				// Only a missing row is created with "0". A row that already exists keeps its
				// progress, which updateDownloadPercentage relies on.
				if (!downloadPerCursor.moveToFirst()) {
					values = new ContentValues();
					values.put("mag_id", magId);
					values.put("edition_id", editionId);
					values.put("item_id", itemId);
					values.put("download_per", "0");
					database.insert("download_per_table", null, values);
				}

				if (downloadPerCursor != null && !downloadPerCursor.isClosed()) {
					downloadPerCursor.close();
				}

				downloadPerLibCursor = database.query("download_per_table_library", null,
						"mag_id=? AND edition_id=?", new String[] { magId, editionId }, null, null, null);
				if (!downloadPerLibCursor.moveToFirst()) {
					values = new ContentValues();
					values.put("mag_id", magId);
					values.put("edition_id", editionId);
					values.put("download_per", "0");
					database.insert("download_per_table_library", null, values);
				}

				if (downloadPerLibCursor != null && !downloadPerLibCursor.isClosed()) {
					downloadPerLibCursor.close();
				}

				// This only makes sure a row exists, because the update writes the same two ids
				// back. isTocAvailable is not set here, and queryIssues reads it through a LEFT
				// JOIN.
				values = new ContentValues();
				values.put("magazineId", magId);
				values.put("editionId", editionId);
				easyReadCursor = database.query("issue_toc_easy_read", null, "magazineId=? AND editionId=?",
						new String[] { magId, editionId }, null, null, null);
				if (easyReadCursor.moveToFirst()) {
					database.update("issue_toc_easy_read", values, "magazineId=? AND editionId=?",
							new String[] { magId, editionId });
				} else {
					database.insert("issue_toc_easy_read", null, values);
				}
				if (!easyReadCursor.isClosed()) {
					easyReadCursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (formatCursor != null && !formatCursor.isClosed()) {
				formatCursor.close();
			}
			if (downloadPerCursor != null && !downloadPerCursor.isClosed()) {
				downloadPerCursor.close();
			}
			if (downloadPerLibCursor != null && !downloadPerLibCursor.isClosed()) {
				downloadPerLibCursor.close();
			}
			if (easyReadCursor != null && !easyReadCursor.isClosed()) {
				easyReadCursor.close();
			}
		}
	}

	/**
	 * Upserts by resource_id. The row is rewritten with the new URL and percentage when it exists.
	 */
	public synchronized void saveContentProgress(String resource_id, String url, String percentage) {
		ContentValues values = new ContentValues();
		values.put("resource_id", resource_id);
		values.put("url", url);
		values.put("percentage", percentage);

		Cursor cursor = null;

		try {
			cursor = database.rawQuery("SELECT *  FROM download_content_progress_table where resource_id=?", new String[] { String.valueOf(resource_id) });

			if (cursor!=null && cursor.moveToFirst()) {
				database.update("download_content_progress_table", values, "resource_id=?", new String[] { resource_id });
			} else
				database.insert("download_content_progress_table", null, values);

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor!=null)
				cursor.close();
		}
	}

	/**
	 * Lists every pending download row that insertDownloadProgress wrote. deleteDownloadProgress
	 * removes them.
	 */
	public synchronized ArrayList getDownloadingList() {

		ArrayList list = new ArrayList();
		Cursor cursor = null;
		try{
			cursor = database.query("download_progress_table", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					DownloadingList downloadingList = new DownloadingList();
					downloadingList.setEditionId(cursor.getString(cursor.getColumnIndex("editionId")));
					downloadingList.setMagazineId(cursor.getString(cursor.getColumnIndex("magazineId")));
					downloadingList.setItemId(cursor.getString(cursor.getColumnIndex("itemId")));
					downloadingList.setFormatType(cursor.getString(cursor.getColumnIndex("formatType")));
					downloadingList.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					list.add(downloadingList);
				} while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/*`````````````````````````..LANGAGES...`````````````````````````*/

	public synchronized void saveLanguages(List mGetLanguagesList_library) {
		try {
			if (mGetLanguagesList_library != null && mGetLanguagesList_library.size() > 0)
				for (int i = 0; i < mGetLanguagesList_library.size(); i++) {
					try {
						Cursor cursor = database.query("language_table", null, "lang=?", new String[] { String.valueOf(((GetLanguages) mGetLanguagesList_library
								.get(i)).getLang()) }, null, null, null, null);

						ContentValues values = new ContentValues();
						values.put("lang", ((GetLanguages) mGetLanguagesList_library.get(i)).getLang());
						values.put("lang_code", ((GetLanguages) mGetLanguagesList_library.get(i)).getLang_code());
						values.put("display_name", ((GetLanguages) mGetLanguagesList_library.get(i)).getDisplay_name());
						values.put("_lang", ((GetLanguages) mGetLanguagesList_library.get(i)).get_lang());
						values.put("store_id", ((GetLanguages) mGetLanguagesList_library.get(i)).getStore_id());

						if (cursor.moveToFirst())
							database.update("language_table", values, "lang=?", new String[] { String.valueOf(((GetLanguages) mGetLanguagesList_library
									.get(i)).getLang()) });
						else
							database.insert("language_table", null, values);

						if (!cursor.isClosed())
							cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the continuereading column to onmydevice_table, or resets it to "0" when it already exists.
	 */
	public void addContinueReadingColumn() {
		try {
			// Check if the column 'continuereading' exists
			if (!hasColumn("onmydevice_table", "continuereading")) {
				// Execute the ALTER TABLE query to add the column
				String query = "ALTER TABLE onmydevice_table ADD COLUMN continuereading text DEFAULT '0'";
				database.execSQL(query);
			} else {
				ContentValues values = new ContentValues();
				values.put("continuereading", "0");
				// With no where-clause, every row is reset to "0", so no edition stays marked as
				// continue-reading.
				database.update("onmydevice_table", values ,null,null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the URL of the last matching download row, or "" when none matches.
	 */
	public synchronized String getDownloadUrl(String magazine_id, String item_id, String edition_id) {
		String file_url = "";
		Cursor cursor = null;
		try{
			cursor = database.query("download_progress_table",new String[]{"url"}, "magazineId=? AND itemId=? AND editionId=?", new String[]{magazine_id,item_id,edition_id}, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					file_url = cursor.getString(0);
				} while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return file_url;
	}

	/**
	 * Adds the entries for one user. Columns are filled from GetMagGold as follows: getLud goes to
	 * ad, getType to id and getMid to mids. getMagGold reads them back the same way. A null or
	 * empty list writes nothing.
	 */
	public synchronized void insertMagGold(String uid,ArrayList magGoldArrayList) {

		if (magGoldArrayList != null && magGoldArrayList.size() > 0) {
			database.beginTransaction();
			String sqlQuery = "INSERT INTO mag_gold_table (uid, sd, ad, id, ed, mids) values (?, ?, ?, ?, ?, ?)" ;
			SQLiteStatement statement = database.compileStatement(sqlQuery);
			for (GetMagGold getMagGold : (ArrayList<GetMagGold>) magGoldArrayList) {
				statement.bindString(1,uid);
				statement.bindString(2, getMagGold.getSd());
				statement.bindString(3, getMagGold.getLud());
				statement.bindString(4, getMagGold.getType());
				statement.bindString(5, getMagGold.getEd());
				statement.bindString(6, getMagGold.getMid());
				statement.execute();
				statement.clearBindings();
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}

	/**
	 * Plain insert with no duplicate check. deleteDownloadProgress removes every row with the same
	 * three ids.
	 */
	public synchronized void insertDownloadProgress(String magazineId ,String editionId , String itemId, String formatType , String url) {
		ContentValues values = new ContentValues();
		values.put("magazineId", magazineId);
		values.put("editionId", editionId);
		values.put("itemId", itemId);
		values.put("formatType", formatType);
		values.put("url", url);
		database.insert("download_progress_table", null, values);
	}

	/**
	 * Reads the sei values that saveEditionDetail stored for one magazine edition.
	 */
	public synchronized ArrayList getEditionSeiSamples(String magazineId, String editionId) {
		 ArrayList seiSampleArrayList = new ArrayList();
		 Cursor cursor = null;
		try{
			cursor = database.query(true, "edition_detail", null, "magazine_id=? AND edition_id=?", new String[]{magazineId, editionId}, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					GetMagazineSeiSample getMagazineSeiSample = new GetMagazineSeiSample();
					getMagazineSeiSample.setFp(cursor.getString(cursor.getColumnIndex("sei_fp")));
					getMagazineSeiSample.setPw(cursor.getString(cursor.getColumnIndex("sei_pw")));
					seiSampleArrayList.add(getMagazineSeiSample);
				} while (cursor.moveToNext());
			}
			if(!cursor.isClosed())
				cursor.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return seiSampleArrayList;
	}

	/**
	 * Upserts one magazine's metadata row and stamps lud with the current milliseconds, which
	 * isMagazineMetadataStale reads. The isClipAvailable value goes into the versionNumber column.
	 * notes and edition_name get a leading space, which getMagazineWithEditions trims away.
	 */
	public synchronized void saveMagazineMetaData(String magazineid, MagazineMetaDataNew mmdn) {
		Cursor cursor = null;
		Cursor cursor_editions = null;
		try {
			cursor = database.query(true, "magazine_metadata_table", null, "magazineid=?", new String[] { String.valueOf(magazineid) }, null, null, null, null);
			cursor_editions = database.query(true, "mag_editions_table", null, "child_mag_id=?", new String[] { String.valueOf(magazineid) }, null, null, null, null);

			try {
				ContentValues values = new ContentValues();
				values.put ("magazineid" , magazineid) ;
				values.put ("magazineName" , "" + mmdn.getMagazineName()) ;
				values.put ("magazineDescription" , "" + mmdn.getMagazineDescription()) ;
				values.put ("notes" , " " + mmdn.getNotes()) ;
				values.put ("isCouponAvailable" , mmdn.getIsCouponAvailable()) ;
				values.put ("isSpecialEditionAvailable" , mmdn.getIsSpecialEditionAvailable()) ;
				values.put ("publisherName" , "" + mmdn.getPublisherName()) ;
				values.put ("magazine_language" , "" + mmdn.getMagazineLanguage()) ;
				values.put ("country" , "" + mmdn.getCountry()) ;
				values.put ("versionNumber" , "" + mmdn.getIsClipAvailable()) ;
				values.put ("isSubscriptionAvailable" , mmdn.getIsSubscriptionAvailable()) ;
				// trim() is called directly on the feed id, so a null value throws and nothing at
				// all is written for this magazine.
				values.put ("newsFeedId" , "" + mmdn.getNewsfeedID().trim()) ;
				values.put ("geoblock" , "" + mmdn.getGeoblock()) ;
				values.put ("keywords" , "" + mmdn.getKeywords()) ;
				values.put ("pcat" , "" + mmdn.getPcat()) ;
				values.put ("scat" , "" + mmdn.getScat()) ;
				values.put ("isAdsupported" , "" + mmdn.getIsAdsupported()) ;
				values.put ("relatedMagazines" , "" + mmdn.getRelatedMagazines()) ;
				values.put ("langCode" , "" + mmdn.getLangCode()) ;
				values.put ("originCode" , "" + mmdn.getOriginCode()) ;
				values.put ("pubId" , "" + mmdn.getPubId()) ;
				values.put ("blockedPages" , "" + mmdn.getBlockedPages()) ;
				values.put ("pageFrequency" , "" + mmdn.getPageFrequency()) ;
				values.put ("isArticleAvailable" , "" + mmdn.getIsArticleAvailable()) ;
				values.put ("ageRate" , "" + mmdn.getAgeRate()) ;
				values.put ("isGold" , "" + mmdn.getIsGold()) ;
				values.put ("editionImage" , "" + mmdn.getImage()) ;
				values.put ("lud" , "" + System.currentTimeMillis()) ;
				values.put ("edition_id" , "" + mmdn.getEdition_id()) ;
				values.put ("latestIssueName" , "" + mmdn.getLatestIssueName()) ;
				values.put ("freeTrialAvailable" , "" + mmdn.getFreeTrialAvailable()) ;

				if (cursor.moveToFirst())
					database.update("magazine_metadata_table", values, "magazineid=?", new String[] { String.valueOf(magazineid) });
				else
					database.insert("magazine_metadata_table", null, values);

				if (mmdn.getOtherEditions() != null && mmdn.getOtherEditions().size() > 0) {
					for (OtherEditions oe : mmdn.getOtherEditions()) {
						ContentValues values1 = new ContentValues();
						values1.put ("parent_mag_id" , magazineid) ;
						values1.put ("child_mag_id" , "" + oe.getMid()) ;
						values1.put ("edition_slug" , "" + oe.getEdtSlug()) ;
						values1.put ("edition_name" , " " + oe.getEdtName()) ;

						// Whether each other edition is updated or inserted depends on one test,
						// made before the loop: whether some row already had this magazine as
						// child_mag_id. The update itself matches each edition by its own mid.
						if (cursor_editions.moveToFirst())
							database.update("mag_editions_table", values1, "child_mag_id=?", new String[] { String.valueOf(oe.getMid()) });
						else
							database.insert("mag_editions_table", null, values1);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor!=null && !cursor.isClosed())
				cursor.close();
			if(cursor_editions!=null && !cursor_editions.isClosed())
				cursor_editions.close();
		}
	}

	/**
	 * Reads every category row of every item type and level, and keeps those whose is_fav parses
	 * to a number above 0. Subcategories are not attached.
	 */
	public synchronized ArrayList getFavoriteCategories2(String type) {
		 ArrayList favoriteCatCatArrayList = new ArrayList();
		 Cursor cursor = null;
		try{
			cursor = database.query(true, "category_table", null, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					Category category = new Category(null,null,null,null,null);
					category.setCategory_id(cursor.getString(cursor.getColumnIndex("category_id")));
					category.setName(cursor.getString(cursor.getColumnIndex("name")));
					category.setImage(cursor.getString(cursor.getColumnIndex("image")));
					category.setIs_fav(cursor.getString(cursor.getColumnIndex("is_fav")));
					category.setCat_icon(cursor.getString(cursor.getColumnIndex("cat_icon")));
					try {
						if (Integer.parseInt(category.getIs_fav())>0)
							favoriteCatCatArrayList.add(category);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} while (cursor.moveToNext());
			}
			if(!cursor.isClosed())
				cursor.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return favoriteCatCatArrayList;
	}

	/**
	 * Upserts a notification by unqid, so a repeated delivery replaces the stored fields,
	 * read_status included. It is not synchronized.
	 */
	public void saveNotification(String type, String media, String msg, String title, String data, String unqid, String pd, String ed, String read_status) {
        Cursor cursor = null;
		try {
			ContentValues values = new ContentValues();
			values.put("type", type);
			values.put("media", media);
			values.put("msg", msg);
			values.put("title", title);
			values.put("data", data);
			values.put("unqid", unqid);
			values.put("pd", pd);
			values.put("ed", ed);
			values.put("read_status", read_status);

			cursor = database.query("evrorex_notification_table", null, "unqid=?", new String[]{unqid}, null, null, null);

			if ((cursor != null) && cursor.moveToFirst())
				database.update("evrorex_notification_table", values, "unqid=?", new String[]{unqid});
			else
				database.insert("evrorex_notification_table", null, values);

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor!=null && !cursor.isClosed())
				cursor.close();
		}

	}

	/**
	 * Has no catch, so a query failure reaches the caller. Only the cursor is closed on the way
	 * out.
	 */
	public synchronized boolean hasEdition(String magazineId, String editionId) {
		 boolean isEditionsavedInDb = false;
		 Cursor cursor = null;
		try {
			cursor = database.query(true, "edition_detail", null, "magazine_id=? AND edition_id=?", new String[]{magazineId, editionId}, null, null, null, null);
			isEditionsavedInDb = cursor.getCount() > 0;
		} finally {
			if(cursor!=null && !cursor.isClosed())
				cursor.close();
		}
		return isEditionsavedInDb;
	}

	/**
	 * Returns only the magazine ids of all favourites, in table order.
	 */
	public ArrayList getFavoritePurchases() {
		 ArrayList favoriteArrayList = new ArrayList();
		 Cursor cursor = null;
		try{
			cursor = database.rawQuery("SELECT * from favorites_table", null);
			if (cursor.moveToFirst()) {
				do {
					Purchases purchases = new Purchases();
					purchases.setMagId(cursor.getString(cursor.getColumnIndex("mid")));
					favoriteArrayList.add(purchases);
				} while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return favoriteArrayList;
	}

	/**
	 * Upserts each language by its name, the lang column. An item that fails is skipped, and the
	 * rest are still saved.
	 */
	public synchronized void saveNewsLanguages(List languages) {
		try {
			if (languages != null && languages.size() > 0)
				for (int i = 0; i < languages.size(); i++) {
					try {
						Cursor cursor = database.query("news_language", null, "lang=?", new String[] { String.valueOf(((NewsLanguageModel) languages.get(i)).getName()) }, null, null, null, null);

						ContentValues values = new ContentValues();
						values.put("lang", ((NewsLanguageModel) languages.get(i)).getName());
						values.put("lang_code", ((NewsLanguageModel) languages.get(i)).getLanguage_code());
						values.put("lang_letter", ((NewsLanguageModel) languages.get(i)).getLetter());

						if (cursor.moveToFirst())
							database.update("news_language", values, "lang=?", new String[] { String.valueOf(((NewsLanguageModel) languages.get(i)).getName()) });
						else
							database.insert("news_language", null, values);

						if (!cursor.isClosed())
							cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public synchronized boolean isFavorite(String magazineId) {
		 boolean isEditionsavedInDb = false;
		 Cursor cursor = null;
		try {
			cursor = database.query(true, "favorites_table", null, "mid=?", new String[] { String.valueOf(magazineId) }, null, null, null, null);
			if(cursor.getCount() > 0){
				isEditionsavedInDb = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor!=null && !cursor.isClosed())
				cursor.close();
		}
		return isEditionsavedInDb ;
	}

	/**
	 * Counts the rows through the cursor. An empty table or a failed query gives 0.
	 */
	public int getFavoritesCount() {
		ArrayList favoriteArrayList = new ArrayList();
		Cursor cursor = null;
		try{
			cursor = database.rawQuery("SELECT * from favorites_table", null);
			if (cursor.moveToFirst()) {
				return cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return 0;
	}

    //SAVING LAST READ POSTION AND PAGE
    public synchronized void saveLastRead(String mid, String iss_id, String editionItemId, String lr, String editionName, String magName, String formatType, String lrmill, String bookAuthor, String downloadType, String editionimage, boolean continuereading) {
        Cursor mainIssueCountCursor = null;
        try {
            ContentValues contentValues = new ContentValues();
            mainIssueCountCursor = database.query("onmydevice_table", null, "magazineId=? AND editionId=? AND itemId=?", new String[]{mid, iss_id, editionItemId}, null, null, null);
            // An existing row changes only when lr is non-empty. lastReadMilliSec changes only
            // when lrmill is non-empty, and downloadtype only when it is neither empty nor "-1".
            // For example, lr "12", lrmill "" and downloadType "-1" update lastread and formatType
            // and leave the other two as they were.
            if (mainIssueCountCursor.moveToFirst()) {
                if (!lr.equalsIgnoreCase("")) {

                    contentValues.put("lastread", lr);
                    contentValues.put("formatType", formatType);
                    if (hasColumn("onmydevice_table", "continuereading")&& continuereading){
                        contentValues.put("continuereading", "1");
                    }
                    if (!lrmill.equalsIgnoreCase("")) {
                        contentValues.put("lastReadMilliSec", lrmill);
                    }
                    if (!downloadType.equalsIgnoreCase("") && !downloadType.equals("-1")) {
                        contentValues.put("downloadtype", downloadType);
                    }

                    database.update("onmydevice_table", contentValues, "magazineId=? AND editionId=? AND itemId=?", new String[]{mid, iss_id, editionItemId});
                }
            } else {
                // A row that does not exist yet is created only when lrmill is non-empty.
                // Otherwise the call has no effect.
                if (!lrmill.equalsIgnoreCase("")) {
                    contentValues.put("magazineId", mid);
                    contentValues.put("editionId", iss_id);
                    contentValues.put("itemId", editionItemId);
                    contentValues.put("lastread", lr);
                    contentValues.put("editionName", editionName);
                    contentValues.put("magName", magName);
                    contentValues.put("formatType", formatType);
                    contentValues.put("lastReadMilliSec", lrmill);
                    contentValues.put("bookAuthor", bookAuthor);
                    contentValues.put("downloadtype", downloadType);
                    contentValues.put("editionimage", editionimage);
                    if (hasColumn("onmydevice_table", "continuereading") && continuereading){
                        contentValues.put("continuereading", "1");
                    } else {
                        contentValues.put("continuereading", "0");
                    }
                    database.insert("onmydevice_table", null, contentValues);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mainIssueCountCursor != null && !mainIssueCountCursor.isClosed()) {
                mainIssueCountCursor.close();
            }
        }
    }

    /**
     * Returns false when the magazine is not a favourite or the update fails. Otherwise it stamps
     * lud with the current milliseconds, which moves the magazine to the top of
     * getFavoriteMagazines.
     */
    public synchronized boolean updateFavoriteTime(String mid) {
        Cursor mainCursor = null;
        mainCursor = database.query("favorites_table", null, "mid=?", new String[]{String.valueOf(mid)}, null, null, null, null);
        try {
            //if the magazine is a favorite, refresh its last updated time
            if (mainCursor.moveToFirst()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("lud", System.currentTimeMillis());
                contentValues.put("mid", mid);
                database.update("favorites_table", contentValues, "mid=?", new String[]{String.valueOf(mid)});
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (mainCursor != null && !mainCursor.isClosed()) {
                mainCursor.close();
            }
        }
        return true;

    }

    //get the followings of a user, newest first
    public synchronized ArrayList getFollowings(String uid) {

        ArrayList followingsList = new ArrayList<>();
        Cursor mainCursor = null;

        try {
            // The time column is text, so "time desc" orders by text.
            mainCursor = database.query(true, "news_following", null, "uid=?", new String[]{String.valueOf(uid)}, null, null, "time desc", null);
            if (mainCursor.moveToFirst()) {
                do {
                    Followings followings = new Followings();
                    followings.setNAME(mainCursor.getString(mainCursor.getColumnIndex("name")));
                    followings.setTime(mainCursor.getString(mainCursor.getColumnIndex("time")));
                    followings.setUid(mainCursor.getString(mainCursor.getColumnIndex("uid")));
                    followingsList.add(followings);
                } while (mainCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mainCursor != null && !mainCursor.isClosed()) {
                mainCursor.close();
            }
        }
        return followingsList;
    }

    //save current issue
    public synchronized void saveIssue(String mid, String isSpecialIssue, CurrentIssue currentIssue) {
        Cursor issueCountCursor = null;
        Cursor formatCountCursor = null;
        Cursor downloadsTableCursorIssue = null;
        Cursor downloadsTableCursorLibrary = null;
        Cursor currentCursor = null;
        try {
            String itemId = "1";
            String editionId = currentIssue.getEditionId();
            // Does the same work as one step of saveIssues, but from a CurrentIssue. The
            // differences are that editionImage comes from getNew_imgPath and highRes is not
            // written.
            issueCountCursor = database.query("issues_table", null, "magazineId=? AND itemId=? AND editionId=?", new String[]{mid, itemId, editionId}, null, null, null);

            ContentValues issueValues = new ContentValues();
            issueValues.put("magazineId", mid);
            issueValues.put("itemId", itemId);
            issueValues.put("isSpecialIssue", isSpecialIssue);
            issueValues.put("editionId", editionId);
            issueValues.put("editionName", currentIssue.getEditionName());
            issueValues.put("editionDescription", currentIssue.getEditionDescription());
            issueValues.put("editionImage", currentIssue.getNew_imgPath());
            issueValues.put("editionPublished", currentIssue.getEditionPublished());
            issueValues.put("numberofSupplements", currentIssue.getNumberofSupplements());
            issueValues.put("is_portrait", currentIssue.getIsPortrait());
            issueValues.put("is_lndscape", currentIssue.getIsLndscape());
            issueValues.put("is_sharing", currentIssue.getIsSharing());
            issueValues.put("isPreviewAvailable", currentIssue.getIsPreviewAvailable());
            issueValues.put("ismagfly", currentIssue.getIsmagfly());
            issueValues.put("editionPriceIdentifier", currentIssue.getEditionPriceIdentifier());
            issueValues.put("editionPrice", currentIssue.getEditionPrice());

            // Packs differential prices in the same "origin;# currency;# country;# price :#"
            // format that queryIssues parses.
            if (currentIssue.getDiffPrice().size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < currentIssue.getDiffPrice().size(); i++) {
                    stringBuffer.append(currentIssue.getDiffPrice().get(i).getOrigin() + ";# " + currentIssue.getDiffPrice().get(i).getCurrencycode() + ";# " + currentIssue.getDiffPrice().get(i).getCountrycode() + ";# " + currentIssue.getDiffPrice().get(i).getPrice() + " :#");
                }
                issueValues.put("diffPrice", stringBuffer.toString());
            } else {
                issueValues.put("diffPrice", "");
            }

            if (currentIssue.getAdvPages().size() > 0) {
                StringBuffer advPagesBuff = new StringBuffer();
                for (int i = 0; i < currentIssue.getAdvPages().size(); i++) {
                    advPagesBuff.append(" " + currentIssue.getAdvPages().get(i).getTitle() + ";# " + currentIssue.getAdvPages().get(i).getPage() + ";# " + currentIssue.getAdvPages().get(i).getUrl() + ";# " + currentIssue.getAdvPages().get(i).getPagetype() + " :#");
                }
                issueValues.put("advPages", advPagesBuff.toString());
            } else {
                issueValues.put("advPages", "");
            }

            if (issueCountCursor.moveToFirst()) {
                database.update("issues_table", issueValues, "magazineId=? AND itemId=? AND editionId=?", new String[]{mid, itemId, editionId});
            } else {
                database.insert("issues_table", null, issueValues);
            }

            if (!issueCountCursor.isClosed()) {
                issueCountCursor.close();
            }

            formatCountCursor = database.query("formats_table", null, "edition_id=? AND itemid=?", new String[]{editionId, itemId}, null, null, null);

            ContentValues formatValues = new ContentValues();
            formatValues.put("magazineId", mid);
            formatValues.put("edition_id", editionId);
            formatValues.put("itemid", itemId);

            if (currentIssue.getFormats() != null && currentIssue.getFormats().size() > 0) {
                // Only the first format is stored, and edition_id is the primary key of
                // formats_table.
                formatValues.put("format_type", currentIssue.getFormats().get(0).getFormatType());
                formatValues.put("path", currentIssue.getFormats().get(0).getPath());
                formatValues.put("number_pages", currentIssue.getFormats().get(0).getNumberPages());
                formatValues.put("preview", currentIssue.getFormats().get(0).getPreview());
                formatValues.put("version", currentIssue.getFormats().get(0).getVersion());
                formatValues.put("minversion", currentIssue.getFormats().get(0).getMinversion());
                formatValues.put("is_rht_lft", currentIssue.getFormats().get(0).getIsRhtLft());
                formatValues.put("issthree", currentIssue.getFormats().get(0).getIssthree());
                formatValues.put("is_sei", currentIssue.getFormats().get(0).getIsSei());
                formatValues.put("bucketname", currentIssue.getFormats().get(0).getBucketname());
                formatValues.put("enc_pwd", currentIssue.getFormats().get(0).getEncPwd());
                formatValues.put("strPreviewPath", currentIssue.getFormats().get(0).getStrPreviewPath());
            }

            if (formatCountCursor.moveToFirst()) {
                database.update("formats_table", formatValues, "magazineId=? AND edition_id=? AND itemid=?", new String[]{mid, editionId, itemId});
            } else {
                database.insert("formats_table", null, formatValues);
            }

            if (!formatCountCursor.isClosed()) {
                formatCountCursor.close();
            }

            //make sure the edition has a download entry in the issue and library download tables
            downloadsTableCursorIssue = database.query("download_per_table", null, "mag_id=? AND edition_id=? AND item_id=?", new String[]{mid, editionId, itemId}, null, null, null);
            if (!downloadsTableCursorIssue.moveToFirst()) {
                //if edition item does not exists, then insert edition item
                ContentValues downloadValues = new ContentValues();
                downloadValues.put("mag_id", mid);
                downloadValues.put("edition_id", editionId);
                downloadValues.put("item_id", itemId);
                downloadValues.put("download_per", "0");
                database.insert("download_per_table", null, downloadValues);
            }

            if (!downloadsTableCursorIssue.isClosed()) {
                downloadsTableCursorIssue.close();
            }

            downloadsTableCursorLibrary = database.query("download_per_table_library", null, "mag_id=? AND edition_id=?", new String[]{mid, editionId}, null, null, null);
            if (!downloadsTableCursorLibrary.moveToFirst()) {
                //if edition item does not exists, then insert edition item
                ContentValues downloadValues = new ContentValues();
                downloadValues.put("mag_id", mid);
                downloadValues.put("edition_id", editionId);
                downloadValues.put("download_per", "0");
                database.insert("download_per_table_library", null, downloadValues);
            }
            if (!downloadsTableCursorLibrary.isClosed()) {
                downloadsTableCursorLibrary.close();
            }

            ContentValues currentValues = new ContentValues();
            currentValues.put("magazineId", mid);
            currentValues.put("editionId", editionId);
            //update the easy read TOC entry for this magazine and edition if it exists, else insert it
            currentCursor = database.query("issue_toc_easy_read", null, "magazineId=? AND editionId=?", new String[]{mid, editionId}, null, null, null);
            if (currentCursor.moveToFirst()) {
                database.update("issue_toc_easy_read", currentValues, "magazineId=? AND editionId=?", new String[]{mid, editionId});
            } else {
                database.insert("issue_toc_easy_read", null, currentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (issueCountCursor != null && !issueCountCursor.isClosed()) {
                issueCountCursor.close();
            }
            if (formatCountCursor != null && !formatCountCursor.isClosed()) {
                formatCountCursor.close();
            }
            if (downloadsTableCursorIssue != null && !downloadsTableCursorIssue.isClosed()) {
                downloadsTableCursorIssue.close();
            }
            if (downloadsTableCursorLibrary != null && !downloadsTableCursorLibrary.isClosed()) {
                downloadsTableCursorLibrary.close();
            }
            if (currentCursor != null && !currentCursor.isClosed()) {
                currentCursor.close();
            }
        }
    }

    //check if Magazine sei is available or not
    public synchronized boolean isSeiAvailable(String editionId) {
        Cursor cursor = null;
        try {

            // Has no catch, so a query failure reaches the caller. The result depends only on
            // whether Magazine_Sei has a row for this edition.
            cursor = database.query(true, "Magazine_Sei", null, "edition_id=?", new String[]{String.valueOf(editionId)}, null, null, null, null);
            if (cursor.getCount() > 0) {
                return true;
            }

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Same query as getFollowings, but returns only the names.
     */
    public synchronized ArrayList getFollowingNames(String uid) {

        ArrayList followingsList = new ArrayList<>();
        Cursor mainCursor = null;

        try {
            mainCursor = database.query(true, "news_following", null, "uid=?", new String[]{String.valueOf(uid)}, null, null, "time desc", null);
            if (mainCursor.moveToFirst()) {
                do {
                    followingsList.add(mainCursor.getString(mainCursor.getColumnIndex("name")));
                } while (mainCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mainCursor != null && !mainCursor.isClosed()) {
                mainCursor.close();
            }
        }
        return followingsList;
    }

    /**
     * Queues bookmark changes in bookmarksub_table, each tagged with the process value.
     * ContentValues accepts null, so missing fields are stored as NULL rather than "0". Each row
     * has its own try block.
     */
    public synchronized void saveBookmarks(List bookmarkList, String process) {
        try {
            if (bookmarkList.size() > 0) {
                for (int i = 0; i < bookmarkList.size(); i++) {
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("uid", ((Bookmarks) bookmarkList.get(i)).getUid());
                        contentValues.put("bp", ((Bookmarks) bookmarkList.get(i)).getBp());
                        contentValues.put("it", ((Bookmarks) bookmarkList.get(i)).getIt());
                        contentValues.put("id", ((Bookmarks) bookmarkList.get(i)).getId());
                        contentValues.put("tit", ((Bookmarks) bookmarkList.get(i)).getTit());
                        contentValues.put("mid", ((Bookmarks) bookmarkList.get(i)).getMid());
                        contentValues.put("ft", ((Bookmarks) bookmarkList.get(i)).getFt());
                        contentValues.put("pi", ((Bookmarks) bookmarkList.get(i)).getPi());
                        contentValues.put("bd", ((Bookmarks) bookmarkList.get(i)).getBd());
                        contentValues.put("iss_id", ((Bookmarks) bookmarkList.get(i)).getIss_id());
                        contentValues.put("bt", ((Bookmarks) bookmarkList.get(i)).getBt());
                        contentValues.put("process", process);
                        database.insert("bookmarksub_table", null, contentValues);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Instance form of the static column check. It uses this object's handle and is not
     * synchronized.
     */
    public boolean hasColumn(String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            return cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            // an unreadable table is treated as lacking the column
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * A null currency code falls back to "USD", and an empty one returns every row. cc is the
     * primary key of the forex table, so a named code returns at most one rate.
     */
    public synchronized ArrayList getForexRates(String cc) {
        Cursor cursor = null;
        ArrayList<Forex> forexList = new ArrayList<>();
        try {
            if (cc == null) {
                cc = "USD";
            }
            if (!cc.equalsIgnoreCase("")) {
                cursor = database.query(true, "forex", null, "cc=?", new String[]{cc}, null, null, null, null);
            } else {
                cursor = database.query(true, "forex", null, null, null, null, null, null, null);
            }

            if (cursor.moveToFirst()) {
                do {
                    Forex forex = new Forex();
                    forex.setCountryCode(cursor.getString(cursor.getColumnIndex("cc")));
                    forex.setCurrencyCode(cursor.getString(cursor.getColumnIndex("cur_code")));
                    forex.setRate(cursor.getString(cursor.getColumnIndex("cdr")));
                    forex.setDcr(cursor.getString(cursor.getColumnIndex("dcr")));
                    forex.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    forexList.add(forex);
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return forexList;
    }

    /**
     * Upserts top-level categories keyed by category_id and item type, with main_cat_id 0, and
     * then their subcategories. Category 127 is skipped along with its subcategories.
     * getSubcategory must return a list. The column has text type, so the integer 0 is stored as
     * "0", which the readers' main_cat_id="0" filter matches.
     */
    public synchronized void saveCategories(String table,List<Category> mainlist)
	{
		int i=0;
		try
		{
			if(mainlist!=null && mainlist.size()>0)
			{
				for(i =0;i<mainlist.size();i++)
				{
					if(!mainlist.get(i).getCategory_id().equals("127")){
					Cursor cursor = database.query("category_table", null, "category_id=? AND item_type=?", 
							new String[]{String.valueOf(mainlist.get(i).getCategory_id()), String.valueOf(table)}, null, null, null, null);
					ContentValues values = new ContentValues();
					values.put("category_id", mainlist.get(i).getCategory_id());
					values.put("item_type",table);
					values.put("name",mainlist.get(i).getName());
					values.put("image",mainlist.get(i).getImage());
					values.put("is_fav",mainlist.get(i).getIs_fav());
					values.put("main_cat_id",0);
					values.put("cat_icon",mainlist.get(i).getCat_icon());
					
						try{
							if (cursor.moveToFirst()) {
						        database.update("category_table", values, "category_id=? AND item_type=?",
						        		new String[]{String.valueOf(mainlist.get(i).getCategory_id()), String.valueOf(table)});
							}
						    else
						    	database.insert("category_table", null, values);
						}
						catch (Exception e)
				    	{
				    		e.printStackTrace();
				    	}
						finally
						{
							if(cursor!=null){
								if(!cursor.isClosed()){
									cursor.close();
								}
							}
						}
					if(mainlist.get(i).getSubcategory().size()>0){
						
						for(int k=0;k<mainlist.get(i).getSubcategory().size();k++)
						{
							
							// Subcategories are matched by category_id alone. An existing row with
							// that id is rewritten with this item type, whatever type it had
							// before.
							Cursor cursor1 = database.query("category_table", null, "category_id=?", 
									new String[]{String.valueOf(mainlist.get(i).getSubcategory().get(k).getCategory_id())}, null, null, null, null);
							ContentValues values1 = new ContentValues();
							values1.put("item_type",table);
							values1.put("category_id", mainlist.get(i).getSubcategory().get(k).getCategory_id());
							values1.put("name",mainlist.get(i).getSubcategory().get(k).getName());
							values1.put("image",mainlist.get(i).getSubcategory().get(k).getImage());
							values1.put("main_cat_id",mainlist.get(i).getSubcategory().get(k).getMaincategory());
							values1.put("cat_icon",mainlist.get(i).getSubcategory().get(k).getCat_icon());
							
								try{
									if (cursor1.moveToFirst()) {
								        database.update("category_table", values1, "category_id=?",
								        		new String[]{String.valueOf(mainlist.get(i).getSubcategory().get(k).getCategory_id())});
									}else
								        database.insert("category_table", null, values1);
								}
								catch (Exception e)
						    	{
						    		e.printStackTrace();
						    	}
								finally
								{
									if(cursor1!=null){
										if(!cursor1.isClosed()){
											cursor1.close();
										}
								    }
								}
						}
					}
					}
				}
				
			}
		}
		catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}
	
	/**
	 * tableExists with openDb true opens a readable handle if none is open, which is the only
	 * lasting effect of this method. Its result and any exception are ignored.
	 */
	public void initDatabase(Context context) {
		try {
			context.getDatabasePath("evrorex.db").getAbsolutePath();
			tableExists("magazine_table", true);
			Log.i("@@@@@","createdb");
		} catch (Exception e) {
			
		}
	}
	
	public synchronized ArrayList<Magazines> getMagazines(String cat_id)
	{
		// Joins the lite gold magazine ids with the metadata table, one row per magazine. Only the
		// id and the name are filled in.
		String query = "SELECT * FROM mag_gold_lite_table INNER JOIN magazine_metadata_table ON mag_gold_lite_table.mag_id=magazine_metadata_table.magazineid GROUP BY magazine_metadata_table.magazineid";
		Cursor cursor = database.rawQuery(query, null);
		ArrayList<Magazines> data= new ArrayList<Magazines>();
		try
		{
			if(cursor !=null && cursor.moveToFirst())
			{
				do
				{
					Magazines magzm = new Magazines();
					
					magzm.setMid(cursor.getString(cursor.getColumnIndex("mag_id")));
					magzm.setMn(cursor.getString(cursor.getColumnIndex("magazineName")));
					
					data.add(magzm);
				}
				while(cursor.moveToNext());
			}
		}
		catch (Exception e)
    	{
    		e.printStackTrace();
    	}
		finally
		{
			if(cursor!=null)
			{
				cursor.close();
			}
	    }
		
		return data;
	}
    /**
     * A login wipes every clipping before the new list is added. Otherwise the list is added to
     * what is already stored. A null note is stored as "".
     */
    public synchronized void saveClippings(boolean isLogin, ArrayList<Clippings> purlist)
	{
		if(isLogin)
			database.delete("clippings_table", null, null);
		
		if(purlist!=null && purlist.size()>0)
		{			
			database.beginTransaction();
			SQLiteStatement stmt = database.compileStatement("INSERT INTO clippings_table (mid, notes, page, status, uid, ad, cid, iid) values (?, ?, ?, ?, ?, ?, ?, ?)");
			for(int i =0;i<purlist.size();i++)
			{
				stmt.bindString(1, purlist.get(i).getMid());
				if(purlist.get(i).getNotes()!=null)
					stmt.bindString(2, purlist.get(i).getNotes());
				else
					stmt.bindString(2, "");
				stmt.bindString(3, purlist.get(i).getPage());
				stmt.bindString(4, purlist.get(i).getStatus());
				stmt.bindString(5, purlist.get(i).getUid());
				stmt.bindString(6, purlist.get(i).getAd());
				stmt.bindString(7, purlist.get(i).getCid());
				stmt.bindString(8, purlist.get(i).getIid());
				stmt.execute();
				stmt.clearBindings();
			}
			database.setTransactionSuccessful();
			database.endTransaction(); 
		}
	}

	/**
	 * Every statement uses IF NOT EXISTS, so calling this again creates only the tables that are
	 * missing. Columns are never added to tables that already exist, which is why the upgrade
	 * steps and the continuereading checks do that. DatabaseHelper.onCreate is empty, so on a new
	 * file the tables come from here or from the asset that copyDataBase copies.
	 */
	public synchronized void createTables()
	{
		Log.i("@@@@@","createtables");
		database.execSQL("CREATE TABLE IF NOT EXISTS magazine_table (and_lst_mag_img text, age_rate text, status text, lastupddate text,mag_iss_ver text, and_frst_iss_date text, and_lst_iss_date text,and_lst_iss_id text, mag_name text, mag_cdn_ver text, mag_ver text, mid text primary key, mag_meta_ver text, evrorex_gold text, mag_lang text, mag_tpc text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS category_table (category_id text, item_type text, name text, image text, is_fav text,cat_icon text,main_cat_id text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS purchase_table (uid text, ad text, mid text, iss_id text primary key ,iss_img text ,iss_name text ,mag_name text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS purchased_article_table (pf text, art_id text, art_url text, mid text, issid text primary key );");
		database.execSQL("CREATE TABLE IF NOT EXISTS favorites_table (lud text, mid text primary key ,mn text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS subscription_table (sd text, uid text, ad text, id text, mid text, ed text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS bookmarks_table (uid text, bp text, it text, id text, tit text, mid text, ft text, pi text, bd text, iss_id text, bt text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS user_details (key_id integer primary key, age_rating text, uuid text, store_id text, bookmark_lst_ad_dt text, fav_lst_ad_dt text, mag_lst_ad_dt text, pur_lst_ad_dt text, sub_lst_ad_dt text, mag_gold_lst_ad_dt text, country_code text, user_id text, is_publisher text, lib_usr_id text, is_fb_usr text, usr_phone text, id_card_uploaded text, lib_usr_end_date text, lib_usr_name text, usr_f_name text, usr_email text, fb_graph_id text, usr_img text, update_mag_banner_cat text, last_sync_time text, nick_name text, profile_pic_url text, following_count text, followers_count text, total_likes text, update_magazines_for_category text, is_new_user text, age_block text, gender text, year text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS banners_table (ban_id text primary key, name text, image text, unit_id text, type text, start_date text, end_date text, item_type text, age_rating text, store_id text, device text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS newspaper_banners_table (ban_id text primary key, name text, image text, unit_id text, type text, start_date text, end_date text, item_type text, age_rating text, store_id text, device text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS forex (cc text primary key, cur_code text, cdr text, dcr text, time text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS magazine_metadata_table (magazineid text primary key, magazineName text, magazineDescription text, notes text, isCouponAvailable text, isSpecialEditionAvailable text, publisherName text, magazine_language text, country text, versionNumber text, isSubscriptionAvailable text, newsFeedId text, isPublisher text, keywords text, pcat text, scat text, isAdsupported text, relatedMagazines text, langCode text, originCode text, pubId text, blockedPages text, isArticleAvailable text, isGold text, ageRate text, editionImage text, lud text, pageFrequency text, edition_id text, latestIssueName text, geoblock text, freeTrialAvailable text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS mag_cat (categoryid text, mag_ids text, cat_desc text, store_id text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS issues_table (magazineId text, editionId text, itemId text, isSpecialIssue text, editionName text, editionDescription text, editionImage text, highRes text, editionPublished text, numberofSupplements text, is_portrait text, is_lndscape text, is_sharing text, isPreviewAvailable text, ismagfly text, editionPriceIdentifier text, editionPrice text, diffPrice text, advPages text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS formats_table (edition_id text primary key, magazineId text, itemid text, format_type text, path text, number_pages text, preview text, version text, minversion text, is_rht_lft text, issthree text, is_sei text, bucketname text, enc_pwd text, strPreviewPath text );");
		// continuereading is not part of this definition. getOnMyDevices or
		// addContinueReadingColumn adds it later.
		database.execSQL("CREATE TABLE IF NOT EXISTS onmydevice_table (magazineId text, editionId text, itemId text, lastread text, editionName text, magName text, formatType text, bookAuthor text,lastReadMilliSec text, downloadtype text ,editionimage text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS issueversion_table (magazineId text primary key, issueVersion text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS bookmarksub_table (uid text, bp text, it text, id text, tit text, mid text, ft text, pi text, bd text, iss_id text, process text, bt text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS download_progress_table (magazineId text, editionId text, itemId text, formatType text, url text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS BookDetails (book_id text primary key, book_name text, book_desc text,publish_date text,book_img text,version text, lang text, age_rating text,book_publisher text,country text, book_author text,is_preview_avail text,is_coupon_avail text,is_sharing text,format_list text,cat_name text,book_identifier text,book_price text,diffPrice text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS book_purchase_table (user_id text, bookid text primary key, bookname text,bookimg text, agerating text, versionnum text, page text);");
		database.execSQL("CREATE TABLE IF NOT EXISTS book_favorite_table (user_id text, bookid text primary Key, bookname text,bookimg text, agerating text, page text, versionnum text);");
		database.execSQL("CREATE TABLE IF NOT EXISTS mag_gold_table (uid text, sd text, ad text, id text, ed text, mids text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS library_user_table (lib_id text primary key, lib_name text, lib_type text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS language_table (lang text primary key, _lang text,store_id text,display_name text,lang_code text);");
		database.execSQL("CREATE TABLE IF NOT EXISTS library_download_table (item_id text, mag_id text, edition_id text, format_type text, current_milli_sec text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS mag_gold_lite_table (sd text, ed text, uid text, mag_id text primary key);");
		database.execSQL("CREATE TABLE IF NOT EXISTS download_per_table (mag_id text, edition_id text, item_id text, download_per text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS article_Table(categoryid TEXT, title TEXT, desc TEXT, thumb TEXT, url TEXT, date TEXT, author TEXT, format TEXT);");
		database.execSQL("CREATE TABLE IF NOT EXISTS feed_category_Table(category_Id text,category_Name text,subcategory text);");
		database.execSQL("CREATE TABLE IF NOT EXISTS Magazine_Sei (id integer primary key autoincrement, edition_id text, sei_fp text, sei_pw text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS news_live_notifiaction_table (sel text, limitrange text, breaking_news text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS library_table (magazines text, library_id text, title text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS library_download_device_table (magazine_id text, edition_id text, item_id text, format_type text, magazineName text, readtime text, library_id text, editionName text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS clippings_table (mid text, notes text, page text, status text, uid text, ad text, cid text, iid text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS download_per_table_library (mag_id text, edition_id text, download_per text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS news_category (category_id text, language text, name text, image text, is_fav text,main_cat_id text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS news_following (name text, time text, uid text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS news_language (lang text primary key, lang_code text, lang_letter text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS news_saved_articles (author text, body text, catid text, city text, citydate text, date text, format text, headline text, highres text, keywordfile text, lowres text, video text, detailurl text, articlethumb text, shortdescription text, source text, articledate text, sourceid text, savedtime text, weburl text, uid text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS news_live_source (srcname text, srcid text primary key, thumb text, language text, issaved INTEGER DEFAULT 0, uid text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS news_live_source_dynamodb (srcname text, srcid text primary key, thumb text, language text, issaved INTEGER DEFAULT 0, uid text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS favorites_update_table (userid text, mid text, itemtype text, process text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS news_live_notifiaction_table (sel text, limitrange text, breaking_news text );");
		// A new table gets has_schema here, and older files get it from onUpgrade step 6.
		database.execSQL("CREATE TABLE IF NOT EXISTS saved_article_table (id integer primary key autoincrement, uid text, section text, art_range text, mag_title text, title text, magzs_by_line text, author text, publish_date text, abstract text, start text, end text, art_type text, editor_rating text, keywords text, notes text, mag_name text, iss_name text, mag_id text, iss_id text, art_id text, social_tag text, taxonomy text, added_by text, short_desc text, sub_cat text, mag_cat text, country text, lang_code text, is_recomend text, recomend_desc text, art_content text, cover_img text, ident text, tier text, pref_img text, img_owidth text, img_oheight text, art_url text, has_schema text);");
		database.execSQL("CREATE TABLE IF NOT EXISTS campagin_table (title text, sd text, ed text, goldStatus text, noSub text, noIss text, noViews text, counCode text, lang text, store text, favMag text, favCat text, pushStatus text, newsStatus text, loginStatus text, description text, uniqueTrackingId text primary key, campCode text, noClicks text, noAlerts text, priority text, campAction text, actionId text, campImg text, acceptLabel text, cancelLabel text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS gold_magazine_count (issues text, mags text, free_trial text, store_banners text, is_trial_available text, home_text text, issue_text text, default_banners text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS issue_article_time_table (magazineid text, updatedTime text, loadedCount text, hasNext text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS issue_article_list_table (magid text, url text, issueid text, issueName text, artId text, pgNo text, articleType text, magCat text, title text, shoetDesc text, thumb text, format text, date text, magName text, aType text, ageRate text, language text, flag text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS edition_detail (magazine_id text, edition_id text, sei_fp text, sei_pw text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS issue_table_of_contents (magazineId text, editionId text, pagenum text, artTitle text, art_description text, section text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS amazon_gold_purchase_table (key_id integer primary key, uuid text, amazon_uid text, start_date text, receipt text, sku text, end_date text, column1 text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS gold_price (title text, identifier text, description text, freetrial text, prices text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS issue_toc_easy_read (magazineId text, editionId text, isTocAvailable text, isEasyReadAvailable text );");
		// The last five columns are the ones onUpgrade step 3 adds to files created before them.
		database.execSQL("CREATE TABLE IF NOT EXISTS issue_easyread_details (magazine_id text, edition_id text, url text, issue_name text, art_id text, pgno text, article_type text, mag_cat text, title text, thumb text, format text, date text, mag_name text, aType text, age_rate text, language text, totalPages text, shortDesc text, timeRead text, coordinates text, pages text, titlePage text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS community_notification_table (message text, id text, userId text, grpusrid text, sid text, language text, post text, follows text, title text, thumbUrl text, postId text, followType text, isFollow text );");
		// The column names of this table come from the AliasRegistry constants, not from literals.
		database.execSQL("CREATE TABLE IF NOT EXISTS country (" + AliasRegistry.firstColumn + " text, " + AliasRegistry.secondColumn + " text, " + AliasRegistry.thirdColumn
				+ " text, " + AliasRegistry.fourthColumn + " text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS evrorex_notification_table (media text,msg text,type text,notification_type text,title text,data text,unqid text,pd text,ed text,read_status text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS ad_campaign_table (camp_id text,aid text,mid text,inter_id text,path text,type text,title text,impval text,campfq text,interfq text,devicesupported text,page text,pread text,adafter text,ed text,st text,thumb text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS geo_based_gold_table (sd text, ad text, type text, ed text, lid text, mids text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS article_read_table (articleid text primary key );");
		database.execSQL("CREATE TABLE IF NOT EXISTS smart_reading_table (magazineid text primary key);");
		database.execSQL("CREATE TABLE IF NOT EXISTS smart_reading_table (magazineid text primary key);");
		database.execSQL("CREATE TABLE IF NOT EXISTS mag_editions_table (parent_mag_id text, child_mag_id text, edition_slug text, edition_name text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS download_content_progress_table (resource_id text, percentage text, url text );");
		// Stamps DB_VERSION so that the next open does not run onUpgrade steps for columns these
		// definitions already include.
		database.setVersion(DB_VERSION);
	}

    /**
     * Returns up to eight magazines with an exact gold flag and an exact age_rate text match,
     * highest mag_tpc first. searchMagazines, in contrast, allows every age rate up to a limit.
     */
    public  synchronized ArrayList getTopMagazines(String mgzgold, String ageRate){
        ArrayList<Magazines> magazinesList = new ArrayList();
        Cursor query = null;
        String sql;
        try {
            sql = "SELECT * FROM magazine_table WHERE evrorex_gold =? AND age_rate=? ORDER BY CAST (mag_tpc AS INTEGER) DESC LIMIT 8";
            query = database.rawQuery(sql, new String[]{String.valueOf(mgzgold), String.valueOf(ageRate)});
            if (query.moveToFirst()) {
                do {
                    Magazines mag = new Magazines();
                    mag.setAn_lmi(query.getString(query.getColumnIndex("and_lst_mag_img")));
                    mag.setAr(query.getString(query.getColumnIndex("age_rate")));
                    mag.setSt(query.getString(query.getColumnIndex("status")));
                    mag.setLud(query.getString(query.getColumnIndex("lastupddate")));
                    mag.setMiv(query.getString(query.getColumnIndex("mag_iss_ver")));
                    mag.setAn_fid(query.getString(query.getColumnIndex("and_frst_iss_date")));
                    mag.setAn_lid(query.getString(query.getColumnIndex("and_lst_iss_date")));
                    mag.setAn_lii(query.getString(query.getColumnIndex("and_lst_iss_id")));
                    mag.setMn(query.getString(query.getColumnIndex("mag_name")));
                    mag.setMcv(query.getString(query.getColumnIndex("mag_cdn_ver")));
                    mag.setMv(query.getString(query.getColumnIndex("mag_ver")));
                    mag.setMid(query.getString(query.getColumnIndex("mid")));
                    mag.setMmv(query.getString(query.getColumnIndex("mag_meta_ver")));
                    mag.setMg(query.getString(query.getColumnIndex("evrorex_gold")));
                    mag.setLang(query.getString(query.getColumnIndex("mag_lang")));
                    mag.setTpc(query.getString(query.getColumnIndex("mag_tpc")));
                    magazinesList.add(mag);
                } while (query.moveToNext());
            }
            if (query != null && !query.isClosed()) {
                query.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (query != null && !query.isClosed()) {
                query.close();
            }
        }
        return magazinesList;
    }

    /**
     * Adds a pending favourite change. Each call adds a row, and deleteFavoriteUpdate removes them
     * by magazine and item type.
     */
    public synchronized void addFavoriteUpdate(String uid, String mid,  String type, String process, String lastupdate) {
        try{
            ContentValues cv = new ContentValues();
            cv.put("userid", uid);
            cv.put("mid", mid);
            cv.put("itemtype", type);
            cv.put("process",process);
            try {
                database.insert("favorites_update_table", null, cv);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void deleteAdCampaign(String mid) {
        database.delete("ad_campaign_table", "mid=?", new String[]{mid});
    }

    /**
     * sd and ed are in seconds. With sd 100 and ed 200, a current time of 150 s includes the
     * entry, while 200 s excludes it because the end test is strict. mids is trimmed, and a null
     * value there is caught, which ends the list at that row.
     */
    public synchronized ArrayList getMagGold(String uid, String id) {
        ArrayList<GetMagGold> magGoldList = new ArrayList<>();
        String sql = "";
        Cursor query = null;
        try {
            sql = "uid=? AND id=?";
            query = database.query(true, "mag_gold_table", null, sql, new String[]{String.valueOf(uid), String.valueOf(id)}, null, null, null, null);
            if (query.moveToFirst()) {
                do {
                    GetMagGold magGold = new GetMagGold();
                    magGold.setSd(query.getString(query.getColumnIndex("sd")));
                    magGold.setLud(query.getString(query.getColumnIndex("ad")));
                    magGold.setType(query.getString(query.getColumnIndex("id")));
                    magGold.setEd(query.getString(query.getColumnIndex("ed")));
                    magGold.setMids(query.getString(query.getColumnIndex("mids")).trim());
                    // only entries whose start/end window (in seconds) contains the current time
                    if((System.currentTimeMillis() / 1000l) < Long.parseLong(query.getString(query.getColumnIndex("ed")))) {
                        if((System.currentTimeMillis() / 1000l) >= Long.parseLong(query.getString(query.getColumnIndex("sd")))) {
                            magGoldList.add(magGold);
                        }
                    }
                } while (query.moveToNext());
            }
            if(query != null && !query.isClosed()){
                query.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (query != null && !query.isClosed()) {
                query.close();
            }
        }
        return magGoldList;
    }

    /**
     * Adds only the magazine ids that are not favourites yet, with lud set to the udid argument.
     * Existing favourites are left as they were. The list elements are cast to String.
     */
    public synchronized void saveFavorites(List fav, String udid) {
        try {
            ContentValues cv;
            if (fav.size() > 0) {
                for (int i = 0; i < fav.size(); i ++) {
                    String sql = "mid=?";
                    Cursor cursor = database.query("favorites_table", null, sql, new String[]{String.valueOf((String) fav.get(i))}, null, null, null, null);
                    cv = new ContentValues();
                    cv.put("lud", udid);
                    cv.put("mid", (String)fav.get(i));
                    try {
                        if(!cursor.moveToFirst()) {
                            database.insert("favorites_table", null, cv);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void deleteDownloadProgress(String magazineId, String editionId, String itemId) {
        database.delete("download_progress_table", "magazineId=? AND editionId=? AND itemId=?", new String[]{magazineId, editionId, itemId});
    }

    public synchronized ArrayList getLanguages() {
        GetLanguages getLanguages;
        ArrayList<GetLanguages> languagesList = new ArrayList<>();
        Cursor query = null;
        try {
            query = database.query(true, "language_table", null, null, null, null, null, null, null);
            if (query.moveToFirst()) {
                do {
                    getLanguages = new GetLanguages();
                    getLanguages.setLang(query.getString(query.getColumnIndex("lang")));
                    getLanguages.setLang_code(query.getString(query.getColumnIndex("lang_code")));
                    getLanguages.setDisplay_name(query.getString(query.getColumnIndex("display_name")));
                    getLanguages.set_lang(query.getString(query.getColumnIndex("_lang")));
                    getLanguages.setStore_id(query.getString(query.getColumnIndex("store_id")));
                    languagesList.add(getLanguages);
                } while (query.moveToNext());
            }
            if (query != null && !query.isClosed()) {
                query.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (query != null && !query.isClosed()) {
                query.close();
            }
        }
        return languagesList;
    }

    /**
     * Upserts by name. The table has no key, so an update changes every row with that name, for
     * any uid.
     */
    public synchronized void saveNewsFollowing(String source, String time, String udid, String status) {
        String sql = "";
        Cursor cursor = null;
        ContentValues cv;
        try {
            sql = "name=?";
                cursor = database.query(true,"news_following", null, sql, new String[]{String.valueOf(source)}, null, null, null, null);
                cv = new ContentValues();
                cv.put("name", source);
                cv.put("time", time);
                cv.put("uid", udid);
            try {
                if(cursor.moveToFirst()) {
                    database.update("news_following", cv, "name=?", new String[]{String.valueOf(source)});
                } else {
                    database.insert("news_following", null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public synchronized void clearMagGoldLite() {
        database.delete("mag_gold_lite_table",null,null);
    }

    public synchronized ArrayList getLibraryDownloads() {
        ArrayList<LibraryDownload> libraryDownloadList = new ArrayList<>();
        Cursor query = null;
        try {
            query = database.query("library_download_table", null, null, null, null, null, null);
            if (query.moveToFirst()) {
                do {
                    LibraryDownload libraryDownload = new LibraryDownload();
                    libraryDownload.setItemId(query.getString(query.getColumnIndex("item_id")));
                    libraryDownload.setMagazineId(query.getString(query.getColumnIndex("mag_id")));
                    libraryDownload.setEditionId(query.getString(query.getColumnIndex("edition_id")));
                    libraryDownload.setFormatType(query.getString(query.getColumnIndex("format_type")));
                    libraryDownload.setCurrentMilliTime(query.getString(query.getColumnIndex("current_milli_sec")));
                    libraryDownloadList.add(libraryDownload);
                } while (query.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(query != null && !query.isClosed()){
                query.close();
            }
        }
        return libraryDownloadList;
    }

    /**
     * Replaces all rates only when the new list is non-empty. The delete runs before the
     * transaction, so it is not rolled back with the inserts. Entries without a country code are
     * skipped, and every row gets the same time. For example, a list with codes US, "" and IN
     * stores two rows.
     */
    public synchronized void saveForex(List forex, long time) {
        if(forex != null && forex.size() > 0){
            database.delete("forex", null, null);
            database.beginTransaction();

            SQLiteStatement stmt = database.compileStatement("INSERT INTO forex (cc, cur_code, cdr, dcr, time) values (?, ?, ?, ?, ?)");

            for(int i = 0; i < forex.size(); i ++){
                Forex forex2 = (Forex) forex.get(i);
                if(forex2.getCountryCode() != null && !forex2.getCountryCode().isEmpty()){
                    stmt.bindString(1,forex2.getCountryCode());
                    stmt.bindString(2,forex2.getCurrencyCode());
                    stmt.bindString(3,forex2.getRate());
                    stmt.bindString(4,forex2.getDcr());
                    stmt.bindString(5,String.valueOf(time));

                    stmt.execute();
                    stmt.clearBindings();
                }
            }

            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * The two tables name the magazine column differently: magazineid in one and magid in the
     * other.
     */
    public synchronized void deleteIssueArticles(String magazineId) {
        database.delete("issue_article_time_table", "magazineid=?", new String[]{magazineId});
        database.delete("issue_article_list_table", "magid=?", new String[]{magazineId});
    }

    public synchronized ArrayList getLibraryUsers(int libraryType) {
        LibUser libUser;
        ArrayList<LibUser> libUserList = new ArrayList<LibUser>();
        Cursor query = null;
        try {
            // libraryType is an int, so only digits are joined into the quoted literal, and it is
            // compared as text against lib_type.
            query = database.rawQuery("select * from library_user_table where lib_type='" + libraryType +"'", null);
            if (query.moveToFirst()) {
                do {
                    libUser = new LibUser();
                    libUser.setLibId(query.getString(query.getColumnIndex("lib_id")));
                    libUser.setLibName(query.getString(query.getColumnIndex("lib_name")));
                    libUser.setLibraryType(query.getString(query.getColumnIndex("lib_type")));
                    libUserList.add(libUser);
                } while (query.moveToNext());
            }
            if(query != null && !query.isClosed()) {
                query.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
            if(query != null) {
                query.close();
            }
        }
        return libUserList;
    }

    /**
     * The key comes from the lib_id in the ContentValues. String.valueOf turns a missing key into
     * "null", which is then used to look up the row.
     */
    public synchronized void saveLibraryUser(ContentValues cv) {
        Cursor cursor = null;
        try {
            cursor = database.query(true, "library_user_table", null, "lib_id=?", new String[]{ String.valueOf(cv.get("lib_id"))}, null, null, null, null);
            try {
                if(cursor.moveToFirst()) {
                    database.update("library_user_table", cv, "lib_id=?", new String[]{ String.valueOf(cv.get("lib_id"))});
                } else {
                    database.insert("library_user_table", null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public synchronized void clearLibraryUsers() {
        database.delete("library_user_table", null, null);
    }

    public synchronized ArrayList getLiveNotifications(){
        ArrayList<GetLiveNotification> notificationList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(true, "news_live_notifiaction_table", null, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    GetLiveNotification liveNotification = new GetLiveNotification();
                    liveNotification.setLimit(cursor.getString(cursor.getColumnIndex("limitrange")));
                    liveNotification.setSel(cursor.getString(cursor.getColumnIndex("sel")));
                    liveNotification.setBn(cursor.getString(cursor.getColumnIndex("breaking_news")));
                    notificationList.add(liveNotification);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            // Besides the stack trace, the failure is also passed to
            // CrashReporter.recordException2.
            CrashReporter.recordException2(ex);
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return notificationList;
    }

    /**
     * Upserts each purchased issue by iss_id. For an update iss_id is removed from the values,
     * because the where-clause already fixes it. An exception stops the loop, and the purchases
     * already written are kept.
     */
    public synchronized void savePurchases(List purchaseList) {
        Cursor cursor = null;
        try {
            String sql;
            for (Iterator iterator = purchaseList.iterator(); iterator.hasNext(); ) {
                PurchasedMagazine magazine = (PurchasedMagazine) iterator.next();
                sql = "iss_id=?";
                cursor = database.query(true, "purchase_table", null, sql, new String[]{String.valueOf(magazine.getIss_id())}, null, null, null, null);
                ContentValues cv = new ContentValues();
                cv.put("uid", magazine.getUid());
                cv.put("ad", magazine.getAd());
                cv.put("mid", magazine.getMid());
                cv.put("iss_id", magazine.getIss_id());
                if (cursor.getCount() > 0) {
                    cv.remove("iss_id");
                    database.update("purchase_table", cv, "iss_id=?", new String[]{String.valueOf(magazine.getIss_id())});
                } else {
                    database.insert("purchase_table", null, cv);
                }
                if(!cursor.isClosed()){
                    cursor.close();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            return;
        }finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
    }

    public void deleteNotifications(ArrayList list) {
        // The delete runs in the for statement's update clause, once for each unqid, and the loop
        // body is empty. Every element must be a String.
        for(Iterator iterator = list.iterator(); iterator.hasNext(); database.delete("evrorex_notification_table", "unqid=?", new String[] { (String)iterator.next() })) {}
    }

    public synchronized ArrayList queryIssues(String magazineID, String isSpecialIssue, String issueID) {
        ArrayList<Issues> issuesArrayList = new ArrayList<Issues>();
        Cursor cursor = null;


        // A non-empty issue id selects that single edition. Otherwise every edition of the
        // magazine with the given special-issue flag is selected. The INNER JOINs drop editions
        // without a formats row or a download_per_table row. download_per_table is joined on
        // edition_id alone, so each of its rows for the edition adds a result row.
        if (!issueID.equalsIgnoreCase("")) {
            cursor = database.rawQuery("SELECT "
                    + "issues_table.editionId,issues_table.editionName,issues_table.editionDescription,issues_table.editionImage,issues_table.highRes,issues_table.editionPublished,issues_table.numberofSupplements,issues_table.is_portrait,issues_table.is_lndscape,issues_table.is_sharing,issues_table.isPreviewAvailable,issues_table.ismagfly,issues_table.editionPriceIdentifier,issues_table.editionPrice,issues_table.isSpecialIssue,issues_table.diffPrice,issues_table.advPages,issue_toc_easy_read.isTocAvailable,download_per_table.download_per,formats_table.format_type,formats_table.path,formats_table.number_pages,formats_table.preview,formats_table.version,formats_table.minversion,formats_table.is_rht_lft,formats_table.issthree,formats_table.is_sei,formats_table.bucketname,formats_table.enc_pwd,formats_table.strPreviewPath"
                    + " FROM issues_table INNER JOIN formats_table ON issues_table.editionId = formats_table.edition_id INNER JOIN download_per_table ON issues_table.editionId = download_per_table.edition_id LEFT JOIN issue_toc_easy_read on issues_table.editionId = issue_toc_easy_read.editionId WHERE issues_table.magazineId =? AND issues_table.editionId =?",
                    new String[]{magazineID, issueID});
        } else {
            cursor = database.rawQuery("SELECT "
                    + "issues_table.editionId,issues_table.editionName,issues_table.editionDescription,issues_table.editionImage,issues_table.highRes,issues_table.editionPublished,issues_table.numberofSupplements,issues_table.is_portrait,issues_table.is_lndscape,issues_table.is_sharing,issues_table.isPreviewAvailable,issues_table.ismagfly,issues_table.editionPriceIdentifier,issues_table.editionPrice,issues_table.isSpecialIssue,issues_table.diffPrice,issues_table.advPages,issue_toc_easy_read.isTocAvailable,download_per_table.download_per,formats_table.format_type,formats_table.path,formats_table.number_pages,formats_table.preview,formats_table.version,formats_table.minversion,formats_table.is_rht_lft,formats_table.issthree,formats_table.is_sei,formats_table.bucketname,formats_table.enc_pwd,formats_table.strPreviewPath"
                    + " FROM issues_table INNER JOIN formats_table ON issues_table.editionId = formats_table.edition_id INNER JOIN download_per_table ON issues_table.editionId = download_per_table.edition_id LEFT JOIN issue_toc_easy_read on issues_table.editionId = issue_toc_easy_read.editionId WHERE issues_table.magazineId =? AND issues_table.isSpecialIssue =?",
                    new String[]{magazineID, isSpecialIssue});
        }


        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ArrayList<Formats> formatsArrayList = new ArrayList<Formats>();
                        ArrayList<AdvertisementPage> advertisementPageArrayList = new ArrayList<AdvertisementPage>();
                        ArrayList<DifferentialPrice> differentialPriceArrayList = new ArrayList<DifferentialPrice>();


                        Issues issues = new Issues();
                        Formats formats = new Formats();


                        issues.setEditionId(cursor.getString(cursor.getColumnIndex("editionId")));
                        issues.setEditionName(cursor.getString(cursor.getColumnIndex("editionName")));
                        issues.setEditionDescription(cursor.getString(cursor.getColumnIndex("editionDescription")));
                        issues.setEditionImage(cursor.getString(cursor.getColumnIndex("editionImage")));
                        issues.setHighRes(cursor.getString(cursor.getColumnIndex("highRes")));
                        issues.setEditionPublished(cursor.getString(cursor.getColumnIndex("editionPublished")));
                        issues.setNumberofSupplements(cursor.getString(cursor.getColumnIndex("numberofSupplements")));
                        issues.setIs_portrait(cursor.getString(cursor.getColumnIndex("is_portrait")));
                        issues.setIs_lndscape(cursor.getString(cursor.getColumnIndex("is_lndscape")));
                        issues.setIs_sharing(cursor.getString(cursor.getColumnIndex("is_sharing")));
                        issues.setIsPreviewAvailable(cursor.getString(cursor.getColumnIndex("isPreviewAvailable")));
                        issues.setIsmagfly(cursor.getString(cursor.getColumnIndex("ismagfly")));
                        issues.setEditionPriceIdentifier(cursor.getString(cursor.getColumnIndex("editionPriceIdentifier")));
                        issues.setEditionPrice(cursor.getString(cursor.getColumnIndex("editionPrice")));
                        issues.setIsSpecialIssue(cursor.getString(cursor.getColumnIndex("isSpecialIssue")));
                        issues.setIs_tocAvailable(cursor.getString(cursor.getColumnIndex("isTocAvailable")));
                        issues.setDownnloadPercentage(cursor.getString(cursor.getColumnIndex("download_per")));

                        formats.setFormat_type(cursor.getString(cursor.getColumnIndex("format_type")));
                        formats.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        formats.setNumber_pages(cursor.getString(cursor.getColumnIndex("number_pages")));
                        formats.setPreview(cursor.getString(cursor.getColumnIndex("preview")));
                        formats.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                        formats.setMinversion(cursor.getString(cursor.getColumnIndex("minversion")));
                        formats.setIs_rht_lft(cursor.getString(cursor.getColumnIndex("is_rht_lft")));
                        formats.setIssthree(cursor.getString(cursor.getColumnIndex("issthree")));
                        formats.setIs_sei(cursor.getString(cursor.getColumnIndex("is_sei")));
                        formats.setBucketname(cursor.getString(cursor.getColumnIndex("bucketname")));
                        formats.setEnc_pwd(cursor.getString(cursor.getColumnIndex("enc_pwd")));
                        formats.setStrPreviewPath(cursor.getString(cursor.getColumnIndex("strPreviewPath")));

                        // Entries are separated by " :#", fields within an entry by ";#"
                        String advertisements = cursor.getString(cursor.getColumnIndex("advPages"));
                        // " T;# 3;# u;# full :#" splits on " :#" into " T;# 3;# u;# full", then on
                        // ";#" into four parts that are trimmed to T, 3, u and full. An entry with
                        // fewer than four parts throws, and the catch returns the issues collected
                        // so far without sorting them.
                        if (!advertisements.equals("")) {
                            String[] advertisementsString = advertisements.split(" :#");
                            for (int i = 0; i < advertisementsString.length; i++) {
                                AdvertisementPage advertisementPage = new AdvertisementPage();
                                String[] advert = advertisementsString[i].split(";#");
                                advertisementPage.setTitle("" + advert[0].trim());
                                advertisementPage.setPage("" + advert[1].trim());
                                advertisementPage.setUrl("" + advert[2].trim());
                                advertisementPage.setPagetype("" + advert[3].trim());
                                advertisementPageArrayList.add(advertisementPage);
                            }
                            issues.setAdvPages(advertisementPageArrayList);
                        } else {
                            issues.setAdvPages(advertisementPageArrayList);
                        }

                        String differentialPricing = cursor.getString(cursor.getColumnIndex("diffPrice"));
                        if (!differentialPricing.equals("")) {
                            String[] differentialPriceString = differentialPricing.split(" :#");
                            for (int i = 0; i < differentialPriceString.length; i++) {
                                DifferentialPrice differentialPrice = new DifferentialPrice();
                                String[] diffPrice1 = differentialPriceString[i].split(";#");
                                differentialPrice.setOrigin("" + diffPrice1[0].trim());
                                differentialPrice.setCurrencycode("" + diffPrice1[1].trim());
                                differentialPrice.setCountrycode("" + diffPrice1[2].trim());
                                differentialPrice.setPrice("" + diffPrice1[3].trim());
                                differentialPriceArrayList.add(differentialPrice);
                            }
                            issues.setDiffPrice(differentialPriceArrayList);
                        } else {
                            issues.setDiffPrice(differentialPriceArrayList);
                        }


                        formatsArrayList.add(formats);
                        issues.setFormats(formatsArrayList);
                        // Rows with an empty edition id are left out of the result.
                        if (!issues.getEditionId().equals("")) {
                            issuesArrayList.add(issues);
                        }

                    } while (cursor.moveToNext());

                    if (issuesArrayList.size() > 0) {
                        // Newest publication first
                        Collections.sort(issuesArrayList, new Comparator<Issues>() {
                            @Override
                            public int compare(Issues son1, Issues son2) {
                                // editionPublished must parse as a long. The newest value is
                                // sorted first.
                                Long publishDate1 = Long.parseLong(son1.getEditionPublished());
                                Long publishDate2 = Long.parseLong(son2.getEditionPublished());
                                return publishDate2.compareTo(publishDate1);
                            }
                        });
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }


        return issuesArrayList;

    }

    /**
     * Upserts by art_id alone, not by uid, so saving the same article for another user rewrites
     * that row's uid. "" + value stores null fields as "null". has_schema is saved as "true" or
     * "false" for getSavedArticles2.
     */
    public synchronized void saveArticle(GetArticle saveArticle, String ArtUrl, String uid) {
        Cursor cursor = null;
        try {
            cursor =
                    database.query("saved_article_table",
                            null, "art_id=?", new String[]{"" + saveArticle.getArticleID()}, null, null, null, null);
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", "" + uid);
            contentValues.put("section", "" + saveArticle.getAuthor());
            contentValues.put("art_range", "" + saveArticle.getArticlerange());
            contentValues.put("mag_title", "" + saveArticle.getMagzTitle());
            contentValues.put("title", "" + saveArticle.getTitle());
            contentValues.put("magzs_by_line", "" + saveArticle.getMagzByline());
            contentValues.put("author", "" + saveArticle.getAuthor());
            contentValues.put("publish_date", "" + saveArticle.getPublishDate());
            contentValues.put("abstract", "" + saveArticle.getAbstract());
            contentValues.put("start", "" + saveArticle.getStart());
            contentValues.put("end", "" + saveArticle.getEnd());
            contentValues.put("art_type", "" + saveArticle.getArticletype());
            contentValues.put("editor_rating", "" + saveArticle.getEditorRating());
            contentValues.put("keywords", "" + saveArticle.getKeywords());
            contentValues.put("notes", "" + saveArticle.getNotes());
            contentValues.put("mag_name", "" + saveArticle.getMagazineName());
            contentValues.put("iss_name", "" + saveArticle.getIssueName());
            contentValues.put("mag_id", "" + saveArticle.getMagazineID());
            contentValues.put("iss_id", "" + saveArticle.getIssueID());
            contentValues.put("art_id", "" + saveArticle.getArticleID());
            contentValues.put("social_tag", "" + saveArticle.getSocialTags());
            contentValues.put("taxonomy", "" + saveArticle.getTaxonomy());
            contentValues.put("added_by", "" + saveArticle.getAdded_by());
            contentValues.put("short_desc", "" + saveArticle.getShortDesc());
            contentValues.put("sub_cat", "" + saveArticle.getSubCategories());
            contentValues.put("mag_cat", "" + saveArticle.getMagCat());
            contentValues.put("country", "" + saveArticle.getCountry());
            contentValues.put("lang_code", "" + saveArticle.getLangcode());
            contentValues.put("is_recomend", "" + saveArticle.getIsRecommend());
            contentValues.put("recomend_desc", "" + saveArticle.getRecomdesc());
            contentValues.put("art_content", "" + saveArticle.getArticleContent());
            contentValues.put("cover_img", "" + saveArticle.getCoverImage());
            contentValues.put("ident", "" + saveArticle.getIdent());
            contentValues.put("tier", "" + saveArticle.getTier());
            contentValues.put("pref_img", "" + saveArticle.getPrefImg());
            contentValues.put("img_owidth", "" + saveArticle.getPrefimgwidth());
            contentValues.put("img_oheight", "" + saveArticle.getPrefimgheight());
            contentValues.put("art_url", "" + ArtUrl);
            String has_schema = saveArticle.getHasSchema() ? "true" : "false";
            Log.d("Insert", "HAS_SCHEMA: " + has_schema);
            contentValues.put("has_schema", has_schema);
            if (cursor.moveToFirst()) {
                database.update("saved_article_table", contentValues, "art_id=?", new String[]{"" + saveArticle.getArticleID()});
            } else {
                database.insert("saved_article_table", null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public synchronized void deleteMagazineMetadata(String id){
        database.delete("magazine_metadata_table", "magazineid=?", new String[]{id});
    }

    public synchronized ArrayList queryIssuesByIds(String magID,String spIssie, ArrayList<Issues> issuesList) {
        ArrayList<Issues> issuesArrayList = new ArrayList<Issues>();
        Cursor cursor = null;
        StringBuilder queryIds = new StringBuilder();


        // The two fixed arguments come first, followed by one edition id for each placeholder.
        // With three issues the arguments are magID, spIssie, id1, id2 and id3, and the clause
        // becomes in(?,?,?) once the trailing comma is cut. An empty issuesList makes the
        // substring call throw before the query runs.
        String[] queryString = new String[issuesList.size() + 2];
        queryString[0] = magID;
        queryString[1] = spIssie;
        int index = 2;
        for(Issues issue : issuesList){
            queryIds.append("?,");
            queryString[index] = issue.getEditionId();
            index++;
        }


        String query
                = "SELECT issues_table.editionId,issues_table.editionName,issues_table.editionDescription,issues_table.editionImage,issues_table.highRes,issues_table.editionPublished,issues_table.numberofSupplements,issues_table.is_portrait,issues_table.is_lndscape,issues_table.is_sharing,issues_table.isPreviewAvailable,issues_table.ismagfly,issues_table.editionPriceIdentifier,issues_table.editionPrice,issues_table.isSpecialIssue,issues_table.diffPrice,issues_table.advPages,issue_toc_easy_read.isTocAvailable,download_per_table.download_per,formats_table.format_type,formats_table.path,formats_table.number_pages,formats_table.preview,formats_table.version,formats_table.minversion,formats_table.is_rht_lft,formats_table.issthree,formats_table.is_sei,formats_table.bucketname,formats_table.enc_pwd,formats_table.strPreviewPath"
                + " FROM issues_table INNER JOIN formats_table ON issues_table.editionId = formats_table.edition_id INNER JOIN download_per_table ON issues_table.editionId = download_per_table.edition_id LEFT JOIN issue_toc_easy_read on issues_table.editionId = issue_toc_easy_read.editionId WHERE issues_table.magazineId =? AND issues_table.isSpecialIssue =? AND issues_table.editionId in("
                + queryIds.substring(0,queryIds.length()-1)+")";

        // Runs before the try block, so a failing query reaches the caller. The row parsing below
        // matches queryIssues.
        cursor = database.rawQuery(query, queryString);

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ArrayList<Formats> formatsArrayList = new ArrayList<Formats>();
                        ArrayList<AdvertisementPage> advertisementPageArrayList = new ArrayList<AdvertisementPage>();
                        ArrayList<DifferentialPrice> differentialPriceArrayList = new ArrayList<DifferentialPrice>();


                        Issues issues = new Issues();
                        Formats formats = new Formats();


                        issues.setEditionId(cursor.getString(cursor.getColumnIndex("editionId")));
                        issues.setEditionName(cursor.getString(cursor.getColumnIndex("editionName")));
                        issues.setEditionDescription(cursor.getString(cursor.getColumnIndex("editionDescription")));
                        issues.setEditionImage(cursor.getString(cursor.getColumnIndex("editionImage")));
                        issues.setHighRes(cursor.getString(cursor.getColumnIndex("highRes")));
                        issues.setEditionPublished(cursor.getString(cursor.getColumnIndex("editionPublished")));
                        issues.setNumberofSupplements(cursor.getString(cursor.getColumnIndex("numberofSupplements")));
                        issues.setIs_portrait(cursor.getString(cursor.getColumnIndex("is_portrait")));
                        issues.setIs_lndscape(cursor.getString(cursor.getColumnIndex("is_lndscape")));
                        issues.setIs_sharing(cursor.getString(cursor.getColumnIndex("is_sharing")));
                        issues.setIsPreviewAvailable(cursor.getString(cursor.getColumnIndex("isPreviewAvailable")));
                        issues.setIsmagfly(cursor.getString(cursor.getColumnIndex("ismagfly")));
                        issues.setEditionPriceIdentifier(cursor.getString(cursor.getColumnIndex("editionPriceIdentifier")));
                        issues.setEditionPrice(cursor.getString(cursor.getColumnIndex("editionPrice")));
                        issues.setIsSpecialIssue(cursor.getString(cursor.getColumnIndex("isSpecialIssue")));
                        issues.setIs_tocAvailable(cursor.getString(cursor.getColumnIndex("isTocAvailable")));
                        issues.setDownnloadPercentage(cursor.getString(cursor.getColumnIndex("download_per")));
                        formats.setFormat_type(cursor.getString(cursor.getColumnIndex("format_type")));
                        formats.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        formats.setNumber_pages(cursor.getString(cursor.getColumnIndex("number_pages")));
                        formats.setPreview(cursor.getString(cursor.getColumnIndex("preview")));
                        formats.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                        formats.setMinversion(cursor.getString(cursor.getColumnIndex("minversion")));
                        formats.setIs_rht_lft(cursor.getString(cursor.getColumnIndex("is_rht_lft")));
                        formats.setIssthree(cursor.getString(cursor.getColumnIndex("issthree")));
                        formats.setIs_sei(cursor.getString(cursor.getColumnIndex("is_sei")));
                        formats.setBucketname(cursor.getString(cursor.getColumnIndex("bucketname")));
                        formats.setEnc_pwd(cursor.getString(cursor.getColumnIndex("enc_pwd")));
                        formats.setStrPreviewPath(cursor.getString(cursor.getColumnIndex("strPreviewPath")));

                        String advertisements = cursor.getString(cursor.getColumnIndex("advPages"));
                        if (!advertisements.equals("")) {
                            String[] advertisementsString = advertisements.split(" :#");
                            for (int i = 0; i < advertisementsString.length; i++) {
                                AdvertisementPage advertisementPage = new AdvertisementPage();
                                String[] advert = advertisementsString[i].split(";#");
                                advertisementPage.setTitle("" + advert[0].trim());
                                advertisementPage.setPage("" + advert[1].trim());
                                advertisementPage.setUrl("" + advert[2].trim());
                                advertisementPage.setPagetype("" + advert[3].trim());
                                advertisementPageArrayList.add(advertisementPage);
                            }
                            issues.setAdvPages(advertisementPageArrayList);
                        } else {
                            issues.setAdvPages(advertisementPageArrayList);
                        }

                        String differentialPricing = cursor.getString(cursor.getColumnIndex("diffPrice"));
                        if (!differentialPricing.equals("")) {
                            String[] differentialPriceString = differentialPricing.split(" :#");
                            for (int i = 0; i < differentialPriceString.length; i++) {
                                DifferentialPrice differentialPrice = new DifferentialPrice();
                                String[] diffPrice1 = differentialPriceString[i].split(";#");
                                differentialPrice.setOrigin("" + diffPrice1[0].trim());
                                differentialPrice.setCurrencycode("" + diffPrice1[1].trim());
                                differentialPrice.setCountrycode("" + diffPrice1[2].trim());
                                differentialPrice.setPrice("" + diffPrice1[3].trim());
                                differentialPriceArrayList.add(differentialPrice);
                            }
                            issues.setDiffPrice(differentialPriceArrayList);
                        } else {
                            issues.setDiffPrice(differentialPriceArrayList);
                        }


                        formatsArrayList.add(formats);
                        issues.setFormats(formatsArrayList);
                        if (!issues.getEditionId().equals("")) {
                            issuesArrayList.add(issues);
                        }

                    } while (cursor.moveToNext());

                    if (issuesArrayList.size() > 0) {
                        Collections.sort(issuesArrayList, new Comparator<Issues>() {
                            @Override
                            public int compare(Issues son1, Issues son2) {
                                Long publishDate1 = Long.parseLong(son1.getEditionPublished());
                                Long publishDate2 = Long.parseLong(son2.getEditionPublished());
                                return publishDate2.compareTo(publishDate1);
                            }
                        });
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }


        return issuesArrayList;

    }

    public synchronized void insertSubscriptions(List<SubscribedMagazines> subscribedMagazines) {
        // The table is emptied before the list is checked, so a null or empty list leaves no
        // subscriptions stored.
        clearSubscriptions();
        if (subscribedMagazines == null || subscribedMagazines.size() <= 0) return;
        database.beginTransaction();
        SQLiteStatement stmt = database.compileStatement("INSERT INTO subscription_table (sd, uid, ad, id, mid, ed) values (?,?,?,?,?,?)");

        for (SubscribedMagazines subscribedMag : subscribedMagazines) {
            stmt.bindString(1, subscribedMag.getSd());
            stmt.bindString(2, subscribedMag.getUid());
            stmt.bindString(3, subscribedMag.getAd());
            stmt.bindString(4, subscribedMag.getId());
            stmt.bindString(5, subscribedMag.getMid());
            stmt.bindString(6, subscribedMag.getEd());
            stmt.execute();
            stmt.clearBindings();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }


    public synchronized void deleteSavedNewsArticle(String detailUrl) {
        database.delete("news_saved_articles", "detailurl=?", new String[]{detailUrl});
    }

    /**
     * Finds this magazine's parent through its mag_editions_table row, then lists every edition of
     * that parent and marks the one equal to mag_id as current. The same list of editions is
     * attached to each metadata row returned.
     */
    public synchronized ArrayList<GetMagazineData> getMagazineWithEditions(String mag_id) {

        ArrayList<GetMagazineData> arryList = new ArrayList<GetMagazineData>();
        Cursor mag_cursor = null;
        Cursor mag_id_cursor = null;
        Cursor other_edition_cursor = null;
        try {

            String query = "SELECT * FROM magazine_metadata_table WHERE magazineid = ?";
            String other_edition_query = "SELECT * FROM mag_editions_table WHERE child_mag_id = ?";

            mag_cursor = database.rawQuery(query, new String[]{mag_id});
            mag_id_cursor = database.rawQuery(other_edition_query, new String[]{mag_id});

            ArrayList<OtherEditions> other_editions = new ArrayList<>();

            if (mag_id_cursor.moveToFirst()) {
                // Column 0 is parent_mag_id, the first column in createTables. It is joined into
                // the SQL without quotes.
                String other_edition_name_query = "SELECT * FROM mag_editions_table WHERE parent_mag_id = " + mag_id_cursor.getString(0);
                other_edition_cursor = database.rawQuery(other_edition_name_query, null);

                if (other_edition_cursor.moveToFirst()) {
                    do {
                        OtherEditions mOtherEditions = new OtherEditions();
                        // trim() removes the leading space that saveMagazineMetaData adds to
                        // edition names. A null column throws here and the catch returns what was
                        // collected.
                        mOtherEditions.setEdtName("" + other_edition_cursor.getString(other_edition_cursor.getColumnIndex("edition_name")).trim());
                        mOtherEditions.setEdtSlug("" + other_edition_cursor.getString(other_edition_cursor.getColumnIndex("edition_slug")).trim());
                        mOtherEditions.setMid("" + other_edition_cursor.getString(other_edition_cursor.getColumnIndex("child_mag_id")).trim());
                        if (mOtherEditions.getMid().equals(mag_id)) {
                            mOtherEditions.setCurrentEdt("1");
                        }
                        other_editions.add(mOtherEditions);
                    } while (other_edition_cursor.moveToNext());
                }
            }

            if (mag_cursor.moveToFirst()) {
                do {
                    GetMagazineData getMagazineData = new GetMagazineData("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                    getMagazineData.setMag_Name("" + mag_cursor.getString(mag_cursor.getColumnIndex("magazineName")).trim());
                    getMagazineData.setAge_rate("" + mag_cursor.getString(mag_cursor.getColumnIndex("ageRate")).trim());
                    getMagazineData.setMag_gold("" + mag_cursor.getString(mag_cursor.getColumnIndex("isGold")).trim());
                    getMagazineData.setMag_description("" + mag_cursor.getString(mag_cursor.getColumnIndex("magazineDescription")).trim());
                    getMagazineData.setMag_Notes("" + mag_cursor.getString(mag_cursor.getColumnIndex("notes")).trim());
                    getMagazineData.setIsCouponAvailable("" + mag_cursor.getString(mag_cursor.getColumnIndex("isCouponAvailable")).trim());
                    getMagazineData.setIsSpecialIssueAvailable("" + mag_cursor.getString(mag_cursor.getColumnIndex("isSpecialEditionAvailable")).trim());
                    getMagazineData.setPublisherName("" + mag_cursor.getString(mag_cursor.getColumnIndex("publisherName")).trim());
                    getMagazineData.setMagLanguage("" + mag_cursor.getString(mag_cursor.getColumnIndex("magazine_language")).trim());
                    getMagazineData.setMagCountry("" + mag_cursor.getString(mag_cursor.getColumnIndex("country")).trim());
                    // A missing or empty versionNumber is reported as "1.0". saveMagazineMetaData
                    // stores the clip availability in this column.
                    if ((mag_cursor.getString(mag_cursor.getColumnIndex("versionNumber")) != null) && !(mag_cursor.getString(mag_cursor.getColumnIndex("versionNumber")).equals(""))) {
                        getMagazineData.setIsClipAvailable("" + mag_cursor.getString(mag_cursor.getColumnIndex("versionNumber")).trim());
                    } else {
                        getMagazineData.setIsClipAvailable("1.0");
                    }
                    getMagazineData.setIsSubAvailable("" + mag_cursor.getString(mag_cursor.getColumnIndex("isSubscriptionAvailable")).trim());
                    getMagazineData.setNewsFeedId("" + mag_cursor.getString(mag_cursor.getColumnIndex("newsFeedId")).trim());
                    getMagazineData.setGeoBlock(mag_cursor.getString(mag_cursor.getColumnIndex("geoblock")));
                    getMagazineData.setKeywords(mag_cursor.getString(mag_cursor.getColumnIndex("keywords")));
                    getMagazineData.setPcat(mag_cursor.getString(mag_cursor.getColumnIndex("pcat")));
                    getMagazineData.setScat(mag_cursor.getString(mag_cursor.getColumnIndex("scat")));
                    getMagazineData.setIsAdsupported("" + mag_cursor.getString(mag_cursor.getColumnIndex("isAdsupported")));
                    getMagazineData.setRelatedMagazines(mag_cursor.getString(mag_cursor.getColumnIndex("relatedMagazines")));
                    getMagazineData.setLangCode(mag_cursor.getString(mag_cursor.getColumnIndex("langCode")));
                    getMagazineData.setOriginCode(mag_cursor.getString(mag_cursor.getColumnIndex("originCode")));
                    getMagazineData.setPubId(mag_cursor.getString(mag_cursor.getColumnIndex("pubId")));
                    getMagazineData.setBlockedPages(mag_cursor.getString(mag_cursor.getColumnIndex("blockedPages")));
                    getMagazineData.setPageFrequency(mag_cursor.getString(mag_cursor.getColumnIndex("pageFrequency")));
                    getMagazineData.setIsArticleAvailable(mag_cursor.getString(mag_cursor.getColumnIndex("isArticleAvailable")));
                    getMagazineData.setAnd_lst_mag_img(mag_cursor.getString(mag_cursor.getColumnIndex("editionImage")));

                    getMagazineData.setLatest_issue_id(mag_cursor.getString(mag_cursor.getColumnIndex("edition_id")));
                    getMagazineData.setLatestIssueName(mag_cursor.getString(mag_cursor.getColumnIndex("latestIssueName")));
                    getMagazineData.setFreeTrialAvailable(mag_cursor.getString(mag_cursor.getColumnIndex("freeTrialAvailable")));

                    getMagazineData.setOtherEditions(other_editions);
                    arryList.add(getMagazineData);
                } while (mag_cursor.moveToNext());

            }
            mag_cursor.close();
            mag_id_cursor.close();
            if (other_edition_cursor != null) {
                other_edition_cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (mag_cursor != null) {
                mag_cursor.close();
            }
            if (other_edition_cursor != null) {
                other_edition_cursor.close();
            }
            if (mag_id_cursor != null) {
                mag_id_cursor.close();
            }
        } finally {
            if (mag_cursor != null) {
                mag_cursor.close();
            }
            if (other_edition_cursor != null) {
                other_edition_cursor.close();
            }
            if (mag_id_cursor != null) {
                mag_id_cursor.close();
            }
        }
        return arryList;
    }

    /**
     * user_details holds one row. The update has no where-clause, so it rewrites every row, and an
     * insert happens only when the table is empty.
     */
    public synchronized void saveUserDetails(ContentValues contentValues) {

        Cursor cur = null;
        try {
            cur = database.query(true, "user_details", new String[]{"key_id"}, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                database.update("user_details", contentValues, null, null);
            } else {
                database.insert("user_details", null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
    }

    public void deleteNotification(String unqid) {
        // An empty unqid clears both the community and the main notification tables. Any other
        // value removes just that notification.
        if (unqid.isEmpty()) {
            clearCommunityNotifications();
            database.delete("evrorex_notification_table", null, null);
        } else {
            database.delete("evrorex_notification_table", "unqid=?", new String[]{unqid});
        }
    }

    /**
     * Reads the sei values for an edition from Magazine_Sei, which is a different table from the
     * edition_detail rows that getEditionSeiSamples reads.
     */
    public synchronized ArrayList getSeiSamples(String editionId) {

        ArrayList arryList = new ArrayList();
        Cursor cur = null;
        try {
            cur = database.query(true, "Magazine_Sei", null, "edition_id=?", new String[]{editionId}, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    GetMagazineSeiSample seiSample = new GetMagazineSeiSample();

                    seiSample.setEdition_id(cur.getString(cur.getColumnIndex("edition_id")));
                    seiSample.setFp(cur.getString(cur.getColumnIndex("sei_fp")));
                    seiSample.setPw(cur.getString(cur.getColumnIndex("sei_pw")));

                    arryList.add(seiSample);

                } while (cur.moveToNext());
            }
            if (!cur.isClosed()) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return arryList;
    }

    /**
     * The issueId argument is stored in, and matched against, the magazineId column, which is the
     * table's primary key.
     */
    public synchronized void saveIssueVersion(String issueId, String version) {
        Cursor cur = null;
        try {
            cur = database.query("issueversion_table", null, "magazineId=?", new String[]{issueId}, null, null, null);
            ContentValues contentValues = new ContentValues();
            contentValues.put("issueVersion", version);
            if (!cur.moveToFirst()) {
                contentValues.put("magazineId", issueId);
                database.insert("issueversion_table", null, contentValues);
            } else {
                database.update("issueversion_table", contentValues, "magazineId=?", new String[]{issueId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
    }

    public synchronized void deleteLibraryDownload(String magazineId, String issueId, String itemId) {

        database.delete("library_download_device_table", "magazine_id=? AND edition_id=? AND item_id=?", new String[]{magazineId, issueId, itemId});

    }

    /**
     * mid is the primary key of magazine_table, so at most one name is read. It returns "" when
     * there is none.
     */
    public synchronized String getMagazineName(String mid) {

        String magName = "";
        Cursor cur = null;
        try {
            cur = database.query(true, "magazine_table", null, "mid=?", new String[]{mid}, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    magName = cur.getString(cur.getColumnIndex("mag_name"));
                } while (cur.moveToNext());
            }
            if (!cur.isClosed()) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return magName;
    }

    /**
     * Looks up articleId, not issueId, in smart_reading_table, and a row there gives true. With no
     * row, the value "Article" still gives true while the stored validity preference, in seconds,
     * is later than now. Otherwise it returns false.
     */
    public synchronized boolean hasSmartReading(String issueId, String articleId) {

        boolean noData = false;
        Cursor cur = null;
        try {
            cur = database.query(true, "smart_reading_table", null, "magazineid=?", new String[]{articleId}, null, null, null, null);
            if (cur == null || !cur.moveToFirst()) {
                if (articleId.equals("Article")) {
                    long currentSeconds = System.currentTimeMillis() / 1000;
                    if (AppPreferences.getInstance(context).getLong("smartzone_valdity") > currentSeconds) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return noData;
    }


    //For database initialization and upgrade
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Opens the named database file at the current DB_VERSION. That version decides whether
         * onUpgrade runs when the file is first opened.
         */
        DatabaseHelper(Context context) {
            super(context, "evrorex.db", null, MagazineDatabase.getDbVersion());
        }

        /**
         * Creates the helper on the first call and keeps it in the outer class's static field.
         * Every later call returns that same instance.
         */
        public static DatabaseHelper getInstance(Context ctx) {
            if (MagazineDatabase.getDbHelper() == null) {
                MagazineDatabase.setDbHelper(new DatabaseHelper(ctx));
            }
            return MagazineDatabase.getDbHelper();
        }

        /**
         * Left empty. On a new file the tables come from createTables or from the asset that
         * copyDataBase copies.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public synchronized void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
            // onCreate does nothing, so this call has no effect on the schema.
            onCreate(db);
            // Every step after oldVer up to newVer is applied in order. Going from 2 to 6 runs
            // the case 3 branch and then the case 6 branch.
            for (int ver = oldVer + 1; ver <= newVer; ver++)
            switch (ver) {
                // Adds the easy-read columns. All five ALTER statements share one try block, so
                // the first one that fails, for example because the column already exists, ends
                // this step and the columns after it are not added.
                case 3:
                    String sqlEasyReadColumn = "ALTER TABLE issue_easyread_details ADD COLUMN ";
                    try {
                        db.execSQL(sqlEasyReadColumn + "shortDesc text");
                        db.execSQL(sqlEasyReadColumn + "timeRead text");
                        db.execSQL(sqlEasyReadColumn + "coordinates text");
                        db.execSQL(sqlEasyReadColumn + "pages text");
                        db.execSQL(sqlEasyReadColumn + "titlePage text");
                        if (!MagazineDatabase.hasColumn(db, "issue_easyread_details", "titlePage")) {
                            db.execSQL(sqlEasyReadColumn + "titlePage text");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each step stamps the target version. SQLiteOpenHelper also stores newVer
                    // once onUpgrade returns.
                    db.setVersion(newVer);
                    break;

                // Case labels are matched by value, so their order in the switch has no effect.
                // Versions 4 and 5 have no case and add nothing.
                case 2:
                    String sqlDownloadProgress = "CREATE TABLE IF NOT EXISTS download_content_progress_table (" +
                            "resource_id text, " +
                            "percentage text, " +
                            "url text " + "" +
                            ");";
                    try {
                        db.execSQL(sqlDownloadProgress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    db.setVersion(newVer);
                    break;
                // Adds the has_schema column that saveArticle writes and getSavedArticles2 reads.
                // A failure, such as the column already existing, is printed and the version is
                // still stamped.
                case 6:
                    String sqlSavedArticleColumn = "ALTER TABLE saved_article_table ADD COLUMN ";
                    try {
                        db.execSQL(sqlSavedArticleColumn + "has_schema text");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    db.setVersion(newVer);
                    break;
            }
        }
    }

}
