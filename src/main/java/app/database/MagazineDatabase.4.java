package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import com.evrorex.edzter.common.models.AppConfigModel;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.Bookmarks;
import com.evrorex.edzter.common.models.Category;
import com.evrorex.edzter.common.models.Clippings;
import com.evrorex.edzter.common.models.Interactive;
import com.evrorex.edzter.common.models.SubCategory;
import com.evrorex.edzter.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

// Reads and writes interactives, app configuration, bookmarks, categories, easy-read articles and
// clippings in the local database.
public class MagazineDatabase {
    private SQLiteDatabase database;
    private Context context;

    // When firstOnly is set, only the first matching campaign is read.
    public ArrayList getInteractives(String mid, boolean firstOnly) {

        Cursor cursor = null;
        Interactive interactive = null;
        ArrayList<Interactive> interactiveList = new ArrayList<Interactive>();

        try
        {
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
     * All rows go in one transaction, so many inserts cost one commit. Existing rows for mid are
     * not removed first, so calling this twice adds duplicates unless the schema rejects them.
     */
    public void saveInteractives(String mId, List interactives) {

        SQLiteStatement statement;

        database.beginTransaction();
        String INSERT = "INSERT INTO ad_campaign_table"
                + " (mid, camp_id, aid, inter_id, path, type, title, impval, campfq, interfq, devicesupported, page, pread, adafter, st, ed, thumb) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        statement = database.compileStatement(INSERT);

        for (Interactive interactive : (List<Interactive>) interactives) {
            // bindString throws on a null value, so every getter must return non-null; a throw
            // here leaves endTransaction uncalled and the transaction open.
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
            // The compiled statement is reused for every row, so bindings are cleared before the
            // next row is bound.
            statement.clearBindings();
        }
        database.setTransactionSuccessful();
        // Reached only when every insert succeeded; an exception skips both this and
        // setTransactionSuccessful.
        database.endTransaction();
    }

    public synchronized ArrayList getAppConfig() {

        Cursor cur = null;
        AppConfigModel appconfig = null;
        ArrayList<AppConfigModel> appconfigList = new ArrayList<AppConfigModel>();


        try {
            // A distinct query over every column, so identical rows collapse into one config
            // entry.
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
                        // Entries were written as " id;# thumb :#", so splitting on " :#" leaves
                        // each entry with a leading space and the thumb keeps a leading space
                        // after ";#"; both are stored as read, without trimming.
                        String[] banners = homePageBannerString.split(" :#");
                        for (String banner : banners) {
                            // An entry without ";#" yields a one-element array, so bannerData[1]
                            // throws and the outer catch drops every config row read so far.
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
                        // Only the first home text is stored, as "title;###type"; a value without
                        // ";###" makes index 1 throw and the whole read returns what was collected
                        // up to that row.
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
                        // Same "title;###type" layout as home_text; a missing separator aborts the
                        // read through the outer catch.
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
            // Concatenating with "" turns a null argument into the text "null" instead of storing
            // SQL NULL.
            values.put("issues", "" + issueCount);
            values.put("mags", "" + magCount);
            values.put("free_trial", "" + freeTrial);
            values.put("is_trial_available", "" + isTrialAvailable);

            // A failure while building banners is swallowed here, so home_text and issue_text are
            // still filled and the row can be inserted without store_banners.
            try {
                values.put("default_banners", "" + defaultBanners);
                if (homePageBannersArrayList != null && homePageBannersArrayList.size() > 0) {
                    StringBuffer homepageBanners = new StringBuffer();
                    for (int i = 0; i < homePageBannersArrayList.size(); i++) {
                        // Each banner is written as " id;# thumb :#"; getAppConfig splits on these
                        // exact separators, so the two must change together.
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
                // Only the first element of the list is persisted; any further entries are
                // dropped.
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

            // A row is inserted only when the table is empty; once a row exists the new values are
            // built but never written, so later calls leave the stored config unchanged.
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

    public synchronized ArrayList getBookmarks(String uid, String bt, String iss_id) {

        Cursor cur = null;
        Bookmarks bookmarks = null;
        ArrayList<Bookmarks> bookmarksArrayList = new ArrayList<Bookmarks>();

        try {

            // The filters narrow in order: a non-empty iss_id filters by user, type and issue;
            // otherwise a non-empty bt filters by user and type; otherwise every bookmark of the
            // user is read. A null iss_id or bt throws and an empty list is returned.
            if (!iss_id.equalsIgnoreCase("")) {
                if (bt.equals("1")) {
                    // For type "1" the value is concatenated into the SQL rather than bound; the
                    // result matches the bound form because bt is fixed to "1" in this branch.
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
                // Reached only when bt is empty, so bt.equals("1") is never true here and the join
                // branch is not taken; the distinct query below runs instead.
                if (bt.equals("1")) {
                    String query = "SELECT * FROM bookmarks_table INNER JOIN magazine_table ON bookmarks_table.mid=magazine_table.mid where bookmarks_table.uid=?" + " ORDER BY bookmarks_table.bd DESC";
                    cur = database.rawQuery(query, new String[]{String.valueOf(uid)});
                } else {
                    cur = database.query(true, "bookmarks_table", null, "uid=?", new String[]{String.valueOf(uid)}, null, null, null, "bd DESC");
                }
            }

            // Results are ordered newest first by the bd column.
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
            // On success the cursor is closed here; on failure the catch closes it.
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
     * REPLACE keeps one row per article id when articleid is a unique key, so marking the same
     * article twice is harmless.
     */
    public synchronized void markArticleRead(String artid) {

        SQLiteStatement statement;

        database.beginTransaction();
        String REPLACE = "REPLACE INTO article_read_table"
                + " (articleid) values (?)";
        statement = database.compileStatement(REPLACE);
        // Prefixing "" turns a null id into the text "null" instead of letting bindString throw.
        statement.bindString(1, "" + artid);
        statement.executeInsert();
        statement.clearBindings();
        database.setTransactionSuccessful();
        database.endTransaction();

    }

    public synchronized ArrayList getCategories(String type) {
        Cursor cur = null;
        Cursor cur1 = null;
        Category category = null;
        SubCategory subCategory = null;
        ArrayList<Category> categories = new ArrayList<Category>();
        ArrayList<SubCategory> subCategories;

        try {

            // Top-level categories are the rows whose main_cat_id is "0"; their children are the
            // rows whose main_cat_id equals the parent's category_id.
            cur1 = database.query(true, "category_table", null, "main_cat_id=\"0\" AND item_type=?", new String[]{String.valueOf(type)}, null, null, null, null);
            if (cur1.moveToFirst()) {
                do {
                    subCategories = new ArrayList<SubCategory>();
                    String cat_id = cur1.getString(cur1.getColumnIndex("category_id"));
                    // Categories "52" and "154" are skipped when AppUtils reports journals or
                    // newspapers unavailable; skipped categories get no entry and their children
                    // are not queried.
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
                        // A new cursor is opened for every parent, and the previous one is not
                        // closed before this reassignment; only the last child cursor is closed
                        // below.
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

    public synchronized void saveBookmarks(List bookmarks) {

        SQLiteStatement statement;
        // A null or empty list writes nothing and opens no transaction.
        if (bookmarks != null && bookmarks.size() > 0) {

            database.beginTransaction();
            String INSERT = "INSERT INTO bookmarks_table"
                    + " (uid, bp, it, id, tit, mid, ft, pi, bd, iss_id, bt) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            statement = database.compileStatement(INSERT);

            for (Bookmarks bookmark : (List<Bookmarks>) bookmarks) {
                String arr[] = new String[]{};

                try {
                    // Only the part of pi before the first "-" is stored; a null pi throws here
                    // and "0" is stored instead.
                    arr = bookmark.getPi().split("-");

                } catch (Exception e) {
                    arr = new String[]{"0"};
                    e.printStackTrace();
                }

                statement.bindString(1, bookmark.getUid());
                // A null bp, bd or bt is stored as "0"; the other fields are bound as given, so a
                // null there makes bindString throw and leaves the transaction open.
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
            database.endTransaction();

        }

    }

    public synchronized String getCategoryName(String category_id) {
        Cursor cur = null;
        String name = "";

        try {
            // Matches only favourite top-level categories; with several matches the last row's
            // name wins, and with none the empty string is returned.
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

    public synchronized void saveEasyReadArticles(String mid, String edid, ArrayList<Articles> articles) {

        ContentValues values;
        Cursor cursor = null;

        // Each article is upserted on its own, with no transaction, so a failure for one article
        // is logged and the rest are still saved.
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

                // The lookup uses the mid and edid arguments, while the stored magazine_id and
                // edition_id come from the article itself; if they differ, the match never finds
                // the inserted row and each call inserts again.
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

    public synchronized ArrayList getClippings(String uid, String status) {

        Cursor cur = null;
        Clippings clip = null;
        ArrayList<Clippings> clipList = new ArrayList<Clippings>();

        try {


            // Clippings for one user and status, newest first by the ad column.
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

}
