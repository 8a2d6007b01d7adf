package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.evrorex.edzter.common.models.DetailArticleModel;
import com.evrorex.edzter.common.models.NewsLanguageModel;
import com.evrorex.edzter.common.models.NewsLiveModel;
import com.evrorex.edzter.common.models.OnMyDevice;
import com.evrorex.edzter.common.models.PushNotificationModel;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.CrashReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// Local SQLite store for magazines, news, notifications and purchases.
public class MagazineDatabase {
    private Context context;
    private static int DB_VERSION = 6;
    private SQLiteDatabase database;
    private static DatabaseHelper dbHelper;

    public MagazineDatabase(Context context) {
        super();
        this.context = context;
        // The helper is a shared singleton kept in a static field, so every instance uses the same
        // one.
        dbHelper = DatabaseHelper.getInstance(context);
    }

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
     * Package-visible wrapper so other database classes can check for a column before altering a
     * table.
     */
    static boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        return tableHasColumn(db, tableName, columnName);
    }

    private static boolean tableHasColumn(SQLiteDatabase db, String tableName, String columnToCheck) {
        Cursor cursor = null;

        try {
            // LIMIT 0 returns no rows, but the cursor still carries the column names, so
            // getColumnIndex can be checked without reading any data. A missing table throws, and
            // that case falls through to false.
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

    public synchronized void clearNewsLiveSource() {
        database.delete("news_live_source_dynamodb", null, null);
    }

    /**
     * Counts unread notifications whose ed time is later than the given time.
     */
    public int countUnreadNotifications(String time) {

        int count = 0;
        Cursor cursor = null;
        // time must be a numeric string. Otherwise parsing throws here, outside the try.
        Long lastSeen = Long.parseLong(time);
        try {
            cursor = database.query("evrorex_notification_table", null, "read_status" + " =?", new String[]{"0"}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    Long notiTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("ed")));
                    // Only notifications strictly later than lastSeen are counted; an equal ed
                    // does not count. A row whose ed fails to parse stops the loop, and the count
                    // reached so far is returned.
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

    public synchronized boolean isGoldActive(String uid, String mid) {
        boolean issubscribe = false;
        Cursor cursor = null;
        try {
            cursor = database.query(true, "mag_gold_table", null, "uid=? AND id=?", new String[]{uid, mid}, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // ed is stored in epoch seconds, so the current time is divided by 1000
                        // first. For example, ed "1700000000" stays active while now is below
                        // 1700000000000 ms. The first unexpired row is enough.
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
            if (user == null || user.getUserID() == null || user.getUserID().isEmpty() || user.getUserID().equalsIgnoreCase("0")) {
                if (user != null && user.getCountry_Code().equals("IN")) {
                    issubscribe = true;
                }
            }
        }

        return issubscribe;
    }

    public synchronized void deleteSubscription(String mid) {
        database.delete("subscription_table", "mid=?", new String[]{mid});
    }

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
                        // The column is named unqid and maps to the model's unique id.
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

    public synchronized boolean hasGoldRecord(String uid, String mid) {
        boolean recordExits = false;
        Cursor cursor = null;

        try {
            cursor = database.query(true, "mag_gold_table", null, "uid=? AND id=?", new String[]{uid, mid}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // After a successful moveToFirst, at least one row exists, so this count is always
                // positive.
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

    public synchronized ArrayList getNewsLanguages() {

        Cursor cursor = null;
        ArrayList<NewsLanguageModel> articles = new ArrayList<>();
        try {
            cursor = database.query(true, "news_language", null, null, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    NewsLanguageModel newsLanguageModel = new NewsLanguageModel();
                    newsLanguageModel.setName(cursor.getString(cursor.getColumnIndex("lang")));
                    newsLanguageModel.setLanguage_code(cursor.getString(cursor.getColumnIndex("lang_code")));
                    newsLanguageModel.setLetter(cursor.getString(cursor.getColumnIndex("lang_letter")));
                    articles.add(newsLanguageModel);

                } while (cursor.moveToNext());
            }
            // The cursor is closed on the normal path here and again in the catch when a read
            // fails.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return articles;

    }

    public boolean isNewsFollowed(String NewsLanguageCode) {
        boolean isLanguageFav = false;
        // Single quotes are doubled to keep the literal intact. The second comparison uses the
        // trimmed code, so "en " also matches a stored "en".
        String Query = "Select * from " + "news_following" +
                " where " + "name" + " = " + "'" + NewsLanguageCode.replace("'", "''") + "'" + " OR " +
                "name" + " = " + "'" + NewsLanguageCode.replace("'", "''").trim() + "'";
        Cursor cursor = database.rawQuery(Query, null);
        // Any matching row means the language is followed; duplicates do not matter.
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
                    // A stored literal "null" source name is shown as empty.
                    if (article.getSrcname().equals("null"))
                        article.setSrcname("");
                    addArticles.add(article);
                } while (cursor.moveToNext());
            }

            // Newest saved first
            Collections.sort(addArticles, new Comparator<NewsLiveModel.Article>() {
                public int compareBySavedTime(NewsLiveModel.Article a, NewsLiveModel.Article b) {
                    // savedTime may carry a fractional part, and only the digits before the dot
                    // are compared. For example, "1700000000.75" becomes 1700000000.
                    Long aTime = a.getSavedTime().contains(".") ? Long.parseLong(a.getSavedTime().split("\\.")[0]) : Long.parseLong(a.getSavedTime());
                    Long bTime = b.getSavedTime().contains(".") ? Long.parseLong(b.getSavedTime().split("\\.")[0]) : Long.parseLong(b.getSavedTime());
                    // b is compared to a, so the order is descending and the newest saved articles
                    // come first.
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

    public synchronized boolean isMagazineMetadataStale(String magazineId) {
        String query = "SELECT * FROM " + "magazine_metadata_table" + " WHERE " + "magazineid" + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{magazineId});
        // Stale is the default. A missing row, an empty lud, or a parse error all report stale, so
        // callers refresh.
        boolean isStale = true;

        try {
            if (cursor.moveToFirst()) {
                String lud = cursor.getString(cursor.getColumnIndex("lud"));
                if (lud != null && !lud.equalsIgnoreCase("")) {
                    // lud holds epoch milliseconds. The entry is stale once it is more than
                    // 86,400,000 ms, one day, old. Exactly one day old still counts as fresh.
                    long diff = System.currentTimeMillis() - Long.parseLong(lud);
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

    public synchronized ArrayList getSavedArticleUrls(String uid) {
        ArrayList<String> savedArticleUrls = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query("news_saved_articles", new String[]{"detailurl"}, "uid" + "=?", new String[]{uid}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // Only detailurl is selected, so index 0 is that column.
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
            cursor = database.query("purchase_table", new String[]{"iss_id"}, "iss_id" + "=?", new String[]{issueId}, null, null, null);
            // A bought issue takes precedence, and the article table is consulted only when no row
            // exists for the issue id.
            if (cursor != null && cursor.getCount() > 0) {
                status = "1";
            } else {
                cursor1 = database.query("purchased_article_table", new String[]{"art_id"}, "art_id" + "=?", new String[]{articleId}, null, null, null);
                if (cursor1 != null && cursor1.getCount() > 0) {
                    String podFlag = cursor1.getString(cursor1.getColumnIndex("pf"));
                    // An article counts as bought only when its pf flag is exactly "1".
                    if (podFlag.equals("1")) {
                        status = "1";
                    } else {
                        status = "0";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.recordException(e);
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

    public synchronized ArrayList getOnMyDeviceList(String itemType) {
        // The inner join lists only on-device entries whose editionId also exists in issues_table.
        Cursor cursor = database.rawQuery("SELECT * FROM onmydevice_table INNER JOIN issues_table ON onmydevice_table.editionId=issues_table.editionId", null);

        ArrayList<OnMyDevice> onMyDevices = new ArrayList<>();
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        OnMyDevice device = new OnMyDevice();
                        // Appending "" turns a null column value into the string "null" instead of
                        // null.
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
                        // One extra query runs per joined row. The download percentage comes from
                        // the row matching magazine, edition and itemType, and it defaults to "0"
                        // when there is none.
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

    public boolean tableExists(String tableName, boolean openDb) {
        if (openDb) {
            // With openDb true, a missing or closed connection is replaced by a readable one. With
            // false, the caller must already have the database open.
            if (database == null || !database.isOpen()) {
                database = dbHelper.getReadableDatabase();
            }
        }

        // sqlite_master lists every table by name, so a count above zero means the table exists.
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

    public synchronized ArrayList getDetailArticle(String detailUrl) {
        ArrayList<DetailArticleModel> md = new ArrayList<>();
        ArrayList<DetailArticleModel.Detail> details;
        DetailArticleModel.Detail detail;
        Cursor cursor = null;
        DetailArticleModel detaileModel = new DetailArticleModel();
        try {
            details = new ArrayList<>();
            // Details are read from the saved articles table, matched by detail url. The result
            // always wraps a single model, even when no row matched.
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
                    // catid must be an integer string. A parse failure skips setDetail, and the
                    // returned list stays empty.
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

    public synchronized boolean isSubscriptionActive() {
        UserDetails userDetails = getUserDetails();
        // The conditions short-circuit in order, so the user and id are checked before the end
        // date is parsed. The end date is in epoch seconds, like ed above.
        return ((userDetails != null) &&
                (userDetails.getUserID() != null) &&
                (!userDetails.getUserID().equals("0")) &&
                (!userDetails.getEndDate().isEmpty()) &&
                (System.currentTimeMillis() / 1000) < Long.parseLong(userDetails.getEndDate()));
    }

    public synchronized void clearBookmarks() {
        database.delete("bookmarks_table", null, null);
    }

}
