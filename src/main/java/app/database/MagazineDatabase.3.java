package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.evrorex.edzter.common.models.Article_keywords;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.Bookmarks;
import com.evrorex.edzter.common.models.GetDetailedArticles;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.GetSubscribedIssues;
import com.evrorex.edzter.common.models.OnMyDevice;
import com.evrorex.edzter.common.models.Purchases;
import com.evrorex.edzter.common.models.UserDetails;

import java.util.ArrayList;

/**
 * Data access over one SQLiteDatabase. Most readers return an empty list or a default object when
 * the query fails, because the exception is printed and swallowed.
 */
public class MagazineDatabase
{

    private SQLiteDatabase database;

    /**
     * Changes the download type of On My Device items from 2 to -1
     */
    public void resetOnMyDeviceDownloads()
    {
        ArrayList<OnMyDevice> onMyDevices = new ArrayList<OnMyDevice>();
        Cursor c = null;
        try
        {
            c = database.query("onmydevice_table", null,
                    "itemId =? ", new String[]{"1"}, null, null, null);
            if (c.moveToFirst())
            {
                do
                {
                    OnMyDevice issue = new OnMyDevice("", "", "", "", "", "", "", "", "");

                    // Prefixing with "" turns a null column into the text "null". The
                    // getDownloadType().equals("2") check below therefore never meets a null.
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
                // Only downloadtype "2" becomes "-1". Rows with any other value, including "null",
                // are left alone.
                if (onMyDevices.get(i).getDownloadType().equals("2"))
                {
                    ContentValues editValues = new ContentValues();
                    editValues.put("downloadtype", "-1");
                    // The key is the full (magazineId, itemId, editionId) triple, so each update
                    // touches only the row it came from.
                    database.update("onmydevice_table", editValues, "magazineId =? AND itemId =? AND editionId =?",
                            new String[]{onMyDevices.get(i).getMid(), "1", onMyDevices.get(i).getEid()});
                }
            }
        }
        // Clearing empties the list this method built; nothing outside the method holds that list.
        onMyDevices.clear();
    }

    public synchronized void deleteBookmark(String mid)
    {
        database.delete("bookmarks_table", "id=?", new String[]{mid});
    }

    /**
     * Rewrites the row's own id column to mag.getId(). After this call the row is found only by
     * the new id, not by the id passed in.
     */
    public synchronized void updateBookmark(Bookmarks mag, String id)
    {
        try
        {
            ContentValues values = new ContentValues();
            Cursor c = database.query("bookmarks_table", null, "id=?",
                    new String[]{id}, null, null, null);
            // The update runs only when a row with the old id exists; otherwise nothing is
            // written.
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

    public synchronized void deleteBookmarkSub(String mid)
    {
        database.delete("bookmarksub_table", "id=?", new String[]{mid});
    }

    public synchronized void updateBookmarkSub(Bookmarks mag, String id)
    {
        try
        {
            ContentValues values = new ContentValues();
            // Same as updateBookmark, but against bookmarksub_table.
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

    public synchronized void deleteFavoriteUpdate(String mid, String itemType)
    {
        database.delete("favorites_update_table", "mid=? AND itemtype=?", new String[]{mid, itemType});
    }

    public synchronized void clearSubscriptions()
    {
        // A null where clause deletes every subscription row.
        database.delete("subscription_table", null, null);
    }

    public synchronized ArrayList<Purchases> getPurchasedMagazines()
    {
        // GROUP BY magazineid yields one row per magazine, even when several subscription rows
        // share that magazine. For example, 3 subscriptions to one magazine return 1 Purchases
        // entry.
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
                    // The id comes from the subscription side ("mid"). The name comes from the
                    // metadata side ("magazineName").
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
     * Returns one entry per subscription row for this magazine, with start and end kept as the
     * stored strings. An unknown mid gives an empty list.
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
     * The list holds art_id strings in table order, with nulls kept as they are.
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

    public synchronized ArrayList<Articles> getSavedArticles2(String uname, boolean savedTime)
    {
        ArrayList<Articles> list = new ArrayList<Articles>();
        Cursor c = null;
        try
        {
            GetDetailedArticles dArticles = new GetDetailedArticles();
            Articles articles;
            // Rows come in ascending id order. The savedTime flag below decides whether that order
            // is kept or reversed.
            String query = "SELECT * FROM saved_article_table WHERE uid=? ORDER BY id ASC";

            c = database.rawQuery(query, new String[]{String.valueOf(uname)});

            if (c != null && c.moveToFirst())
            {

                do
                {
                    articles = new Articles();

                    articles.setArtid(c.getString(c.getColumnIndex("art_id")));

                    // Null columns become "". Unlike the "" + prefix used elsewhere, this never
                    // produces the text "null".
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

                    String has_schema = c.getString(c.getColumnIndex("has_schema"));

                    // Only the text "true", in any letter case, sets hasSchema. Null, empty and
                    // any other value give false.
                    if (has_schema != null && !has_schema.isEmpty() &&
                            has_schema.equalsIgnoreCase("true"))
                        articles.setHasSchema(true);
                    else
                        articles.setHasSchema(false);

                    // Inserting at index 0 reverses the ascending order. For example, ids 1, 2, 3
                    // give [3, 2, 1], highest id first. Without savedTime the list stays [1, 2,
                    // 3].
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
     * The update is filtered on iss_id alone, so every purchase_table row with that issue id gets
     * the new image, issue name and magazine name.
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
                // The update runs whether or not the query found rows. Updating a missing iss_id
                // changes nothing.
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
     * The notification is marked read only when a row with this unqid exists. An unknown unqid
     * leaves the table unchanged.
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


    public synchronized UserDetails getUserDetails()
    {
        UserDetails uDetails = new UserDetails();
        Cursor c = null;
        try
        {
            // user_details is read row by row into one object. Each row overwrites the fields, so
            // when several rows exist the last row's values win.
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
                    // These fields use the "" prefix, so a null column is stored as the text
                    // "null". The fields set without the prefix keep a real null.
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

                    // Both an empty value and the text "null" (from a null column) map to "0".
                    // Callers therefore always get a non-empty gender and year.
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
        // If the table is empty or the query fails, this is a fresh UserDetails with no setters
        // applied.
        return uDetails;
    }


    public void clearCommunityNotifications()
    {
        database.delete("community_notification_table", null, null);
    }

    public synchronized ArrayList<GetMagazineData> getMagazineData(String mid)
    {
        ArrayList<GetMagazineData> gmdList = new ArrayList<GetMagazineData>();
        Cursor c = null;
        try
        {
            c = database.query("magazine_table",
                    null, "mid=?", new String[]{mid},
                    null, null, null);
            // Only the first matching row is read, so the list holds zero or one element.
            if (c.moveToFirst())
            {
                // Every constructor field starts as "". Only the three CDN and issue-date fields
                // below are filled from the row.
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


    public synchronized ArrayList<Article_keywords> getTableOfContents(String mid, String eid)
    {
        Cursor c = null;
        ArrayList<Article_keywords> artList = new ArrayList<Article_keywords>();
        try
        {
            c = database.query("issue_table_of_contents", null,
                    "magazineId=? AND editionId=?",
                    new String[]{mid, eid}, null, null, null);

            // On a fresh cursor at position -1, moveToNext lands on the first row, the same as
            // moveToFirst. A result with no rows skips the loop.
            if (c.moveToNext())
            {
                do
                {
                    Article_keywords currentArticle = new Article_keywords();
                    // The "" prefix means a null column is stored as the text "null", not as null.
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
        // Entries keep the order the query returned, since no ORDER BY is given.
        return artList;
    }



}
