package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrorex.edzter.common.models.Bookmarks;
import com.evrorex.edzter.common.models.CurrentIssue;
import com.evrorex.edzter.common.models.Followings;
import com.evrorex.edzter.common.models.Forex;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite storage for reading progress, favorites, followings, issues,
 * bookmarks and forex rates.
 */
public class MagazineDatabase {

    private SQLiteDatabase database;

    //SAVING LAST READ POSTION AND PAGE
    public synchronized void saveLastRead(String mid, String iss_id, String editionItemId, String lr, String editionName, String magName, String formatType, String lrmill, String bookAuthor, String downloadType, String editionimage, boolean continuereading) {
        Cursor mainIssueCountCursor = null;
        try {
            ContentValues contentValues = new ContentValues();
            mainIssueCountCursor = database.query("onmydevice_table", null, "magazineId=? AND editionId=? AND itemId=?", new String[]{mid, iss_id, editionItemId}, null, null, null);
            if (mainIssueCountCursor.moveToFirst()) {
                if (!lr.equalsIgnoreCase("")) {

                    contentValues.put("lastread", lr);
                    contentValues.put("formatType", formatType);
                    // On update the flag is only ever raised to "1" and never reset to "0", so a
                    // row stays marked for continue reading once it is set.
                    if (hasColumn("onmydevice_table", "continuereading")&& continuereading){
                        contentValues.put("continuereading", "1");
                    }
                    if (!lrmill.equalsIgnoreCase("")) {
                        contentValues.put("lastReadMilliSec", lrmill);
                    }
                    // An empty or "-1" download type keeps whatever type the row already holds.
                    if (!downloadType.equalsIgnoreCase("") && !downloadType.equals("-1")) {
                        contentValues.put("downloadtype", downloadType);
                    }

                    database.update("onmydevice_table", contentValues, "magazineId=? AND editionId=? AND itemId=?", new String[]{mid, iss_id, editionItemId});
                }
            } else {
                // Unlike the update branch, a new row is written even when lr is empty, as long as
                // a millisecond timestamp is present.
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

    public synchronized boolean updateFavoriteTime(String mid) {
        Cursor mainCursor = null;
        // This query runs outside the try, so a failure here reaches the caller instead of
        // returning false.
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
            // Distinct rows for the user, newest time first; an error or no match yields an empty
            // list.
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
        Cursor downloadsTableCursorIdea = null;
        Cursor currentCursor = null;
        try {
            // Every issue saved here uses item id "1", so each edition has exactly one item row
            // across the issue, format and download tables.
            String itemId = "1";
            String editionId = currentIssue.getEditionId();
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

            // Each price entry is its four fields joined by ";# " and closed with " :#". For
            // example, origin "US", currency "USD", country "US" and price "1.99" give "US;# USD;#
            // US;# 1.99 :#". Entries are appended with no other separator, and an empty list
            // stores "".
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
                    // Same layout as diffPrice, but each entry starts with a leading space: "
                    // title;# page;# url;# type :#".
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

            // The cursor is closed as soon as it has been used. The isClosed checks here and in
            // finally keep it from being closed twice.
            if (!issueCountCursor.isClosed()) {
                issueCountCursor.close();
            }

            formatCountCursor = database.query("formats_table", null, "edition_id=? AND itemid=?", new String[]{editionId, itemId}, null, null, null);

            ContentValues formatValues = new ContentValues();
            formatValues.put("magazineId", mid);
            formatValues.put("edition_id", editionId);
            formatValues.put("itemid", itemId);

            // Only the first format is stored. With no formats, the row carries just its magazine,
            // edition and item keys.
            if (currentIssue.getFormats() != null && currentIssue.getFormats().size() > 0) {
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
            // The row is created only when missing, so progress already recorded for this edition
            // is not reset to "0" on a later save.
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

            // The library download table is keyed by magazine and edition only, without an item
            // id.
            downloadsTableCursorIdea = database.query("download_per_table_library", null, "mag_id=? AND edition_id=?", new String[]{mid, editionId}, null, null, null);
            if (!downloadsTableCursorIdea.moveToFirst()) {
                //if edition item does not exists, then insert edition item
                ContentValues downloadValues = new ContentValues();
                downloadValues.put("mag_id", mid);
                downloadValues.put("edition_id", editionId);
                downloadValues.put("download_per", "0");
                database.insert("download_per_table_library", null, downloadValues);
            }
            if (!downloadsTableCursorIdea.isClosed()) {
                downloadsTableCursorIdea.close();
            }

            ContentValues currentValues = new ContentValues();
            currentValues.put("magazineId", mid);
            currentValues.put("editionId", editionId);
            //update the easy read TOC entry for this magazine and edition if it exists, else insert it
            currentCursor = database.query("issue_toc_easy_read", null, "magazineId=? AND editionId=?", new String[]{mid, editionId}, null, null, null);
            // Only the two key columns are written, so an existing TOC row keeps its other fields
            // and the update acts as an existence check.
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
            if (downloadsTableCursorIdea != null && !downloadsTableCursorIdea.isClosed()) {
                downloadsTableCursorIdea.close();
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
     * Same query and order as getFollowings, but only the name column is returned.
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
     * Every call inserts new rows without checking for existing ones, so saving the same bookmarks
     * twice stores them twice. Each row is tagged with the given process value.
     */
    public synchronized void saveBookmarks(List bookmarkList, String process) {
        try {
            if (bookmarkList.size() > 0) {
                for (int i = 0; i < bookmarkList.size(); i++) {
                    // The per-item try lets the remaining bookmarks be saved when one entry fails,
                    // for example on a ClassCastException from an element that is not a Bookmarks.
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
     * This method is not synchronized, unlike the other methods.
     */
    public boolean hasColumn(String tableName, String columnName) {
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but still exposes the table's column names, so the check
            // reads only the schema.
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

    public synchronized ArrayList getForexRates(String cc) {
        Cursor cursor = null;
        ArrayList<Forex> forexList = new ArrayList<>();
        try {
            // A null code falls back to "USD", while an empty code returns the rates for every
            // country.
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
                    // The cdr column feeds the rate field; dcr is kept separately.
                    forex.setRate(cursor.getString(cursor.getColumnIndex("cdr")));
                    forex.setDcr(cursor.getString(cursor.getColumnIndex("dcr")));
                    forex.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    forexList.add(forex);
                } while (cursor.moveToNext());
            }
            // On success the cursor is closed here, and the catch closes it on failure, since
            // there is no finally block.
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
}
