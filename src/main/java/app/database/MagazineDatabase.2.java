package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.evrorex.edzter.common.models.Category;
import com.evrorex.edzter.common.models.Clippings;
import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.common.models.Magazines;
import com.evrorex.edzter.common.models.Purchases;
import com.evrorex.edzter.common.models.SubCategory;

import java.util.ArrayList;
import java.util.Collections;

public class MagazineDatabase {

    /**
     * A pair of untyped lists returned together; getSubscriptions fills only items and leaves
     * extras empty.
     */
    public class ResultLists {
        public ArrayList<Object> items = new ArrayList<Object>();
        public ArrayList<Object> extras = new ArrayList<Object>();
    }

    private SQLiteDatabase database;
    private static DatabaseHelper dbHelper;

    /**
     * Synchronized on this instance so the shared database handle is not used by two readers of
     * this object at once.
     */
    public synchronized ArrayList<Category> getFavoriteCategories(final String item_type) {
        ArrayList<Category> result = new ArrayList<Category>();
        Cursor cursor = null;
        Cursor subCursor = null;
        try {
            // Top-level categories are the rows with main_cat_id "0". Passing distinct=true
            // collapses identical duplicate rows.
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

                    // A subcategory is any row whose main_cat_id equals this category's id, within
                    // the same item_type. The lookup runs for every top-level row, including ones
                    // later dropped as non-favorite.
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
                        // is_fav must parse as an integer greater than zero for the category to be
                        // kept. A null or non-numeric value throws, is caught here, and silently
                        // drops that category without aborting the loop.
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
            // This closing runs only when the loop finishes normally; the catch below repeats it
            // for the error path. Either way the method returns whatever favorites were collected
            // before the failure.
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
        // Sorting relies on Category's own ordering, so the result order is that ordering, not
        // database order.
        Collections.sort(result);
        return result;
    }

    /**
     * The helper is static and shared by every instance. When it is null, database keeps whatever
     * value it already had. The method returns this so calls can be chained.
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
    public synchronized void deleteNewsFollowing(String text) {
        try {
            // Exceptions from this delete are swallowed, unlike the other delete methods, which
            // let them propagate.
            database.delete("news_following", "name=?", new String[]{text});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void clearFavorites() {
        // A null where clause removes every row in the table.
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

    public synchronized ArrayList<String> getSavedArticleIds(String userId) {
        ArrayList<String> result = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // Rows come back in insertion id order, oldest saved first.
            String query = "SELECT * FROM saved_article_table WHERE uid=? ORDER BY id ASC";
            cursor = database.rawQuery(query, new String[]{String.valueOf(userId)});
            // rawQuery is not expected to return null here; the check only guards the loop and
            // closing.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(cursor.getString(cursor.getColumnIndex("art_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally runs on both the normal and the exception path; the partial list
            // gathered so far is still returned.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    public synchronized ArrayList<GetArticle> getSavedArticles(String userId, boolean ord) {
        ArrayList<GetArticle> result = new ArrayList<GetArticle>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM saved_article_table WHERE uid=? ORDER BY id ASC";
            cursor = database.rawQuery(query, new String[]{String.valueOf(userId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    GetArticle getArticle = new GetArticle();
                    // Only the list-view fields are read here; getSavedArticle reads the full row.
                    getArticle.setArticleID(cursor.getString(cursor.getColumnIndex("art_id")));
                    // Null columns become "" for these fields, so callers can use them without
                    // null checks. art_url is copied as-is and may be null.
                    getArticle.setMagazineID(cursor.getString(cursor.getColumnIndex("mag_id")) == null ? "" : cursor.getString(cursor.getColumnIndex("mag_id")));
                    getArticle.setIssueID(cursor.getString(cursor.getColumnIndex("iss_id")) == null ? "" : cursor.getString(cursor.getColumnIndex("iss_id")));
                    getArticle.setMagazineName(cursor.getString(cursor.getColumnIndex("mag_name")) == null ? "" : cursor.getString(cursor.getColumnIndex("mag_name")));
                    getArticle.setIssueName(cursor.getString(cursor.getColumnIndex("iss_name")) == null ? "" : cursor.getString(cursor.getColumnIndex("iss_name")));
                    getArticle.setTitle(cursor.getString(cursor.getColumnIndex("mag_title")) == null ? "" : cursor.getString(cursor.getColumnIndex("mag_title")));
                    getArticle.setPublishDate(cursor.getString(cursor.getColumnIndex("publish_date")) == null ? "" : cursor.getString(cursor.getColumnIndex("publish_date")));
                    getArticle.setPrefImg(cursor.getString(cursor.getColumnIndex("pref_img")) == null ? "" : cursor.getString(cursor.getColumnIndex("pref_img")));
                    getArticle.setShortDesc(cursor.getString(cursor.getColumnIndex("short_desc")) == null ? "" : cursor.getString(cursor.getColumnIndex("short_desc")));
                    getArticle.setArtUrl(cursor.getString(cursor.getColumnIndex("art_url")));
                    // The query is ordered by id ascending, so inserting at index 0 reverses it.
                    // For ids 1, 2, 3 the result is 3, 2, 1 when ord is true, and 1, 2, 3
                    // otherwise.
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
     * Returns false only when the delete throws SQLException. A delete that matches no row still
     * returns true.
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

    /**
     * Synchronized like the other accessors, so calls on the same instance run one at a time.
     */
    public synchronized ResultLists getSubscriptions(String uid) {
        ResultLists resultLists = new ResultLists();
        ArrayList<Object> result = resultLists.items;
        if (uid != null) {
            uid.isEmpty();
        }
        // Every row of subscription_table is returned; uid does not restrict the query. Each row
        // is marked as a subscription.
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

    public synchronized ArrayList<Purchases> getPurchases(String uid) {
        ArrayList<Purchases> result = new ArrayList<Purchases>();
        Cursor cursor = database.rawQuery(
                "select * from purchase_table where uid=?", new String[]{String.valueOf(uid)});
        // There is no try/finally here, so an exception while reading leaves the cursor open and
        // reaches the caller.
        if (cursor.moveToFirst()) {
            do {
                Purchases purchase = new Purchases();
                // Columns are read by position, so this depends on the column order of
                // purchase_table. Index 5 is the issue name and 6 the magazine name, not 5 then 6
                // in call order.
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
                    // String concatenation turns a null iss_id into the literal text "null" rather
                    // than a null entry.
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

    public synchronized GetArticle getSavedArticle(String uid, String artid) {
        GetArticle getArticle = null;
        String query = "SELECT * FROM saved_article_table WHERE uid=? AND art_id=?";
        Cursor cursor = null;
        try {
            // String.valueOf turns a null argument into the text "null", so a null uid or artid is
            // searched for literally.
            cursor = database.rawQuery(query, new String[]{String.valueOf(uid), String.valueOf(artid)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Each matching row overwrites the previous object, so with several matches
                    // the last row wins. With no match, or on an exception before the first row,
                    // null is returned.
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
            // Only rows matching all three ids change. If none match, nothing is written; no row
            // is inserted.
            database.update("download_per_table", values, "mag_id=? AND edition_id=? AND item_id=?",
                    new String[]{magId, editionId, itemId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void doNothing(String eid, String percentage, String status) {
    }

    public synchronized ArrayList<Purchases> getFavoriteMagazines(String uid) {
        ArrayList<Purchases> result = new ArrayList<Purchases>();
        Cursor cursor = null;
        try {
            // The inner join drops favorites whose mid has no row in magazine_metadata_table.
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
                    // Favorites are marked as non-subscriptions, so callers can tell them apart
                    // from entries built by getSubscriptions.
                    magFav.setSubscription(false);
                    // Skipping duplicates depends on how Purchases defines equals. With ORDER BY
                    // lud DESC, the first (most recent) occurrence of a mid is the one kept.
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

    public synchronized ArrayList<Magazines> searchMagazines(CharSequence period, String cquery, String filter) {
        ArrayList<Magazines> result = new ArrayList<Magazines>();
        // GROUP BY mid returns one row per magazine id even if the table holds several. Results
        // are ordered by mag_tpc read as an integer, highest first.
        String query = "SELECT * FROM magazine_table WHERE "
                + " CAST (age_rate AS INTEGER)<=CAST (? AS INTEGER)"
                + " AND and_lst_iss_date!=0 AND "
                + "evrorex_gold=?"
                + " AND (mag_name LIKE ?"
                + " OR mag_name LIKE ?) "
                + "GROUP BY mid"
                + " ORDER BY CAST (mag_tpc AS INTEGER) DESC";
        // period is bound twice, once as a prefix pattern and once as a substring pattern. For
        // "vog" these are "vog%" and "%vog%". cquery is an age limit compared as an integer
        // against age_rate, and filter must equal evrorex_gold exactly.
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(cquery), String.valueOf(filter), period + "%", "%" + period + "%"});
        // Unlike the saved-article readers, errors here are not caught and propagate to the
        // caller.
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

    public ArrayList<Clippings> searchClippings(CharSequence period, String cquery, String filter) {
        ArrayList<Clippings> result = new ArrayList<Clippings>();
        String query = "SELECT * FROM clippings_table"
                + " WHERE uid=?"
                + " AND status=?"
                + " AND (notes LIKE ?"
                + " OR notes LIKE ?) "
                + " ORDER BY ad DESC";
        // Here cquery is bound to uid and filter to status; period is matched against notes as a
        // prefix and as a substring. Newest clippings by ad come first.
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(cquery), String.valueOf(filter), period + "%", "%" + period + "%"});
        // The cursor is closed only when reading completes without throwing.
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
}
