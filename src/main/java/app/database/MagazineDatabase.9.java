package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import com.evrorex.edzter.common.models.Forex;
import com.evrorex.edzter.common.models.GetLanguages;
import com.evrorex.edzter.common.models.GetLiveNotification;
import com.evrorex.edzter.common.models.GetMagGold;
import com.evrorex.edzter.common.models.LibUser;
import com.evrorex.edzter.common.models.LibraryDownload;
import com.evrorex.edzter.common.models.Magazines;
import com.evrorex.edzter.common.models.PurchasedMagazine;
import com.evrorex.edzter.utils.CrashReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Local store for magazine, favourite, purchase, library and forex data kept in one
 * SQLiteDatabase. Most methods are synchronized, so calls on one instance run one at a time. The
 * read methods catch every exception and return whatever they collected, so a failure gives an
 * empty or partial list rather than a thrown error.
 */
public class MagazineDatabase {
    private SQLiteDatabase database;
    public  synchronized ArrayList getTopMagazines(String mgzgold, String ageRate){
        ArrayList<Magazines> magazinesList = new ArrayList();
        Cursor query = null;
        String sql;
        try {
            // mag_tpc is cast to INTEGER so ordering is numeric. As plain text "9" would sort
            // above "10". Only the top 8 rows for the given gold flag and age rating come back.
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

    public synchronized void addFavoriteUpdate(String uid, String mid,  String type, String process, String lastupdate) {
        try{
            ContentValues cv = new ContentValues();
            cv.put("userid", uid);
            cv.put("mid", mid);
            cv.put("itemtype", type);
            cv.put("process",process);
            try {
                // Every call inserts a new row. Repeated calls for the same uid and mid are not
                // merged.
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

    public synchronized ArrayList getMagGold(String uid, String id) {
        ArrayList<GetMagGold> magGoldList = new ArrayList<>();
        String sql = "";
        Cursor query = null;
        try {
            sql = "uid=? AND id=?";
            // Distinct rows matching both uid and id. The date window filter is applied in Java
            // below, not in SQL.
            query = database.query(true, "mag_gold_table", null, sql, new String[]{String.valueOf(uid), String.valueOf(id)}, null, null, null, null);
            if (query.moveToFirst()) {
                do {
                    GetMagGold magGold = new GetMagGold();
                    magGold.setSd(query.getString(query.getColumnIndex("sd")));
                    // lud is filled from the ad column and type from the id column.
                    magGold.setLud(query.getString(query.getColumnIndex("ad")));
                    magGold.setType(query.getString(query.getColumnIndex("id")));
                    magGold.setEd(query.getString(query.getColumnIndex("ed")));
                    // mids is trimmed before storing. A null value throws here and also ends the
                    // loop.
                    magGold.setMids(query.getString(query.getColumnIndex("mids")).trim());
                    // only entries whose start/end window (in seconds) contains the current time
                    if((System.currentTimeMillis() / 1000l) < Long.parseLong(query.getString(query.getColumnIndex("ed")))) {
                        // The start bound is inclusive and the end bound exclusive. With sd 100
                        // and ed 200, a time of 100 is kept and 200 is dropped. A non-numeric sd
                        // or ed throws, which ends the loop, and the rows kept so far are
                        // returned.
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

    public synchronized void saveFavorites(List fav, String udid) {
        try {
            ContentValues cv;
            // Each mid is looked up first and inserted only if absent. A mid repeated in the list
            // is therefore stored once, because the second lookup sees the first insert.
            if (fav.size() > 0) {
                for (int i = 0; i < fav.size(); i ++) {
                    String sql = "mid=?";
                    Cursor cursor = database.query("favorites_table", null, sql, new String[]{String.valueOf((String) fav.get(i))}, null, null, null, null);
                    cv = new ContentValues();
                    // The lud column receives the udid argument.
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
        // Only the row matching all three ids is deleted.
        database.delete("download_progress_table", "magazineId=? AND editionId=? AND itemId=?", new String[]{magazineId, editionId, itemId});
    }

    public synchronized ArrayList getLanguages() {
        GetLanguages getLanguages;
        ArrayList<GetLanguages> languagesList = new ArrayList<>();
        Cursor query = null;
        try {
            // Returns every distinct language row, with no filter or ordering.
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
                // Upsert keyed on the source name. An existing row gets its time and uid
                // overwritten, and a new name gets a new row.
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
        // Removes every row from the lite gold table.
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
            // The cursor is closed in finally, so it is released on success and on failure alike.
            if(query != null && !query.isClosed()){
                query.close();
            }
        }
        return libraryDownloadList;
    }

    public synchronized void saveForex(List forex, long time) {
        if(forex != null && forex.size() > 0){
            // The old rates are cleared only when a non-empty list arrives. A null or empty list
            // leaves the stored rates untouched.
            database.delete("forex", null, null);
            // Running all inserts in one transaction commits them together instead of once per
            // row.
            database.beginTransaction();

            SQLiteStatement stmt = database.compileStatement("INSERT INTO forex (cc, cur_code, cdr, dcr, time) values (?, ?, ?, ?, ?)");

            for(int i = 0; i < forex.size(); i ++){
                Forex forex2 = (Forex) forex.get(i);
                // Entries with a null or empty country code are skipped. All other fields are
                // bound as strings for every kept row.
                if(forex2.getCountryCode() != null && !forex2.getCountryCode().isEmpty()){
                    stmt.bindString(1,forex2.getCountryCode());
                    stmt.bindString(2,forex2.getCurrencyCode());
                    stmt.bindString(3,forex2.getRate());
                    stmt.bindString(4,forex2.getDcr());
                    // Every row in one save gets the same time value.
                    stmt.bindString(5,String.valueOf(time));

                    stmt.execute();
                    // Bindings are cleared so the next row starts from an empty statement.
                    stmt.clearBindings();
                }
            }

            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    public synchronized void deleteIssueArticles(String magazineId) {
        // The same magazine id is removed from both the article time table and the article list
        // table.
        database.delete("issue_article_time_table", "magazineid=?", new String[]{magazineId});
        database.delete("issue_article_list_table", "magid=?", new String[]{magazineId});
    }

    public synchronized ArrayList getLibraryUsers(int libraryType) {
        LibUser libUser;
        ArrayList<LibUser> libUserList = new ArrayList<LibUser>();
        Cursor query = null;
        try {
            // The int is written into a quoted text literal, so type 2 matches lib_type '2'.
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

    public synchronized void saveLibraryUser(ContentValues cv) {
        Cursor cursor = null;
        try {
            // This is an upsert keyed on lib_id, so cv should carry lib_id. If it is absent,
            // String.valueOf turns the null into "null", and that string is what gets matched.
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
        // Removes every stored library user, whatever the library type.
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
            // Failures here are also sent to CrashReporter, not only printed.
            CrashReporter.recordException(ex);
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return notificationList;
    }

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
                // An existing iss_id means update, otherwise insert. iss_id is dropped from the
                // update values because it is the match key and stays unchanged.
                if (cursor.getCount() > 0) {
                    cv.remove("iss_id");
                    database.update("purchase_table", cv, "iss_id=?", new String[]{String.valueOf(magazine.getIss_id())});
                } else {
                    database.insert("purchase_table", null, cv);
                }
                // Each cursor is closed inside the loop, so the finally block only closes one left
                // open by an exception. An exception stops the remaining items, but rows already
                // written stay.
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
        // Each element is cast to String and used as an unqid to delete. A non-String element
        // throws ClassCastException, and rows deleted before it stay deleted.
        for(Iterator localIterator = list.iterator(); localIterator.hasNext(); database.delete("evrorex_notification_table", "unqid=?", new String[] { (String)localIterator.next() })) {}
    }
}
