package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.GetMagazineSeiSample;
import com.evrorex.edzter.common.models.OtherEditions;
import com.evrorex.edzter.utils.AppPreferences;

import java.util.ArrayList;

public class MagazineDatabase {

    private Context context;

    //Database fields
    private static int DB_VERSION = 6;
    private SQLiteDatabase database;
    private static DatabaseHelper dbHelper;

    /**
     * Returns one GetMagazineData per metadata row for mag_id, each carrying the same sibling
     * edition list. An unknown id or any failure gives an empty or partial list, never null.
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

            // Only the first matching parent row is used. All sibling editions are then loaded
            // under that parent, including this magazine itself.
            if (mag_id_cursor.moveToFirst()) {
                // The parent id is concatenated into the SQL instead of bound, so it must be a
                // value that is valid as a SQL literal. A non-numeric parent id breaks the query,
                // and the catch then returns the list built so far.
                String other_edition_name_query = "SELECT * FROM mag_editions_table WHERE parent_mag_id = " + mag_id_cursor.getString(0);
                other_edition_cursor = database.rawQuery(other_edition_name_query, null);

                if (other_edition_cursor.moveToFirst()) {
                    do {
                        OtherEditions mOtherEditions = new OtherEditions();
                        mOtherEditions.setEdtName("" + other_edition_cursor.getString(other_edition_cursor.getColumnIndex("edition_name")).trim());
                        mOtherEditions.setEdtSlug("" + other_edition_cursor.getString(other_edition_cursor.getColumnIndex("edition_slug")).trim());
                        mOtherEditions.setMid("" + other_edition_cursor.getString(other_edition_cursor.getColumnIndex("child_mag_id")).trim());
                        // The edition matching the requested id is flagged as current. The others
                        // keep the default current-edition value of OtherEditions.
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
                    // "" + null gives the text "null", and trim() on a null column throws before
                    // that happens. One null in these columns aborts the loop, and the rows
                    // collected so far are returned.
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
                    // An empty or null versionNumber becomes "1.0". The value is stored through
                    // setIsClipAvailable, not a version setter.
                    if ((mag_cursor.getString(mag_cursor.getColumnIndex("versionNumber")) != null) && !(mag_cursor.getString(mag_cursor.getColumnIndex("versionNumber")).equals(""))) {
                        getMagazineData.setIsClipAvailable("" + mag_cursor.getString(mag_cursor.getColumnIndex("versionNumber")).trim());
                    } else {
                        getMagazineData.setIsClipAvailable("1.0");
                    }
                    getMagazineData.setIsSubAvailable("" + mag_cursor.getString(mag_cursor.getColumnIndex("isSubscriptionAvailable")).trim());
                    getMagazineData.setNewsFeedId("" + mag_cursor.getString(mag_cursor.getColumnIndex("newsFeedId")).trim());
                    // These columns are passed through unchanged, so null values reach the model
                    // as null.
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

                    // Every magazine row shares the same other_editions list instance, so a change
                    // through one row shows in all of them.
                    getMagazineData.setOtherEditions(other_editions);
                    arryList.add(getMagazineData);
                } while (mag_cursor.moveToNext());

            }
            // Cursors are closed here, then again in catch and finally. Closing a closed cursor is
            // harmless, so the repeated closes only duplicate work.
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
        return (ArrayList) arryList;
    }

    /**
     * Keeps user_details to a single logical row. The update has no where clause, so if several
     * rows exist it overwrites all of them.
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

    /**
     * An empty unqid clears the whole notification table and the community notifications. A null
     * unqid throws on isEmpty().
     */
    public void deleteNotification(String unqid) {
        if (unqid.isEmpty()) {
            clearCommunityNotifications();
            database.delete("evrorex_notification_table", null, null);
        } else {
            database.delete("evrorex_notification_table", "unqid=?", new String[]{unqid});
        }
    }

    /**
     * Returns raw GetMagazineSeiSample objects for the edition. If the query fails, the result is
     * empty.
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
     * Upsert keyed on magazineId, although the caller passes an issue id. An insert adds the key
     * column; an update changes only issueVersion.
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
     * When several rows match, the last row's name wins. No match gives "".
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
     * Looks up smart_reading_table by articleId; issueId is not used. When no row matches and
     * articleId is the literal "Article", access is granted while the stored smartzone_valdity, in
     * epoch seconds, is still in the future.
     */
    public synchronized boolean hasSmartReading(String issueId, String articleId) {

        boolean noData = false;
        Cursor cur = null;
        try {
            cur = database.query(true, "smart_reading_table", null, "magazineid=?", new String[]{articleId}, null, null, null, null);
            if (cur == null || !cur.moveToFirst()) {
                if (articleId.equals("Article")) {
                    // Seconds are compared with seconds, so the preference must be stored in
                    // seconds, not milliseconds.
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
        // Reached on a miss or an exception, so a failed query reports no smart reading.
        return noData;
    }

    public class ResultLists {
        public ArrayList items = new ArrayList();
        public ArrayList extras = new ArrayList();
    }

    //For database initialization and upgrade
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // The version comes from DB_VERSION. Raising it triggers onUpgrade, and the switch
            // needs a case for the new value or nothing is migrated.
            super(context, "evrorex.db", null, MagazineDatabase.getDatabaseVersion());
        }

        /**
         * Lazy singleton without locking. Two threads calling this at once could each construct a
         * helper.
         */
        public static DatabaseHelper getInstance(Context ctx) {
            if (MagazineDatabase.getDbHelper() == null) {
                MagazineDatabase.setDbHelper(new DatabaseHelper(ctx));
            }
            return MagazineDatabase.getDbHelper();
        }

        /**
         * Left empty, so a fresh install creates no tables here. onUpgrade calls it first only for
         * symmetry.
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
            onCreate(db);
            // Upgrades branch on newVer, not oldVer, so each run applies only the step for the
            // target version. Going from 2 to 6 runs only the case 6 branch, and the version 3
            // columns are never added.
            switch (newVer) {
                case 3:
                    String sqlNotification = "ALTER TABLE issue_easyread_details ADD COLUMN ";
                    // These ALTERs throw if a column already exists. The catch keeps the upgrade
                    // going and still lets setVersion run.
                    try {
                        db.execSQL(sqlNotification + "shortDesc text");
                        db.execSQL(sqlNotification + "timeRead text");
                        db.execSQL(sqlNotification + "coordinates text");
                        db.execSQL(sqlNotification + "pages text");
                        db.execSQL(sqlNotification + "titlePage text");
                        // Line 306 has already added titlePage, so this check runs only if that
                        // statement did not throw. A duplicate column throws and skips the rest of
                        // this try block.
                        if (!MagazineDatabase.hasColumn(db, "issue_easyread_details", "titlePage")) {
                            db.execSQL(sqlNotification + "titlePage text");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Setting the version inside onUpgrade repeats what SQLiteOpenHelper does once
                    // this callback returns.
                    db.setVersion(newVer);
                    break;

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
                case 6:
                    String sqlSmartReading = "ALTER TABLE saved_article_table ADD COLUMN ";
                    try {
                        db.execSQL(sqlSmartReading + "has_schema text");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    db.setVersion(newVer);
                    break;
            }
        }
    }

}
