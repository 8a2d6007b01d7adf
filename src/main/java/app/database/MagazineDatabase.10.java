package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.evrorex.edzter.common.models.AdvertisementPage;
import com.evrorex.edzter.common.models.DifferentialPrice;
import com.evrorex.edzter.common.models.Formats;
import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.SubscribedMagazines;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads and writes the local magazine tables through one SQLiteDatabase. Every public method is
 * synchronized on this instance, so calls from different threads run one at a time here.
 */
public class MagazineDatabase {



    private SQLiteDatabase database;


    /**
     * Returns the issues of one magazine, newest first. A non-empty issueID selects that edition
     * alone, and isSpecialIssue is then ignored. An empty issueID selects every edition whose
     * isSpecialIssue matches. issueID must not be null, because the check runs before the try
     * block.
     */
    public synchronized ArrayList queryIssues(String magazineID, String isSpecialIssue, String issueID) {
        ArrayList<Issues> issuesArrayList = new ArrayList<Issues>();
        Cursor cursor = null;


        if (!issueID.equalsIgnoreCase("")) {
            // The INNER JOINs keep only editions that have both a formats_table row and a
            // download_per_table row. The LEFT JOIN keeps editions without a table-of-contents
            // row, and isTocAvailable is then null. The query returns one row per format row, so
            // an edition with two formats yields two Issues entries, each holding a single format.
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


        // Any exception from here on, whether a malformed packed field or an unparsable date, is
        // caught below. The loop stops there, and the issues collected so far are returned,
        // unsorted if the sort had not finished.
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ArrayList<Formats> formatsArrayList = new ArrayList<Formats>();
                        ArrayList<AdvertisementPage> advertisementPageArrayList = new ArrayList<AdvertisementPage>();
                        ArrayList<DifferentialPrice> differentialPriceArrayList = new ArrayList<DifferentialPrice>();


                        // A fresh Issues and Formats object is built for each row, so entries in
                        // the result never share objects.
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
                        // Comes from the LEFT JOIN, so this can be null when an edition has no
                        // table-of-contents row.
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
                        // advPages must not be null here, because an empty string is the only
                        // value treated as "no adverts". Each entry needs at least four
                        // ";#"-separated fields, or indexing throws. For example, "A;#3;#u1;#t
                        // :#B;#5;#u2;#p" gives two pages: (A,3,u1,t) and (B,5,u2,p).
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
                            // The list is set even when it is empty, so callers always get a list
                            // rather than nothing.
                            issues.setAdvPages(advertisementPageArrayList);
                        }

                        String differentialPricing = cursor.getString(cursor.getColumnIndex("diffPrice"));
                        // The same packing as advPages, read as origin, currency code, country
                        // code and price. For example, "x;#USD;#US;#1.99" gives one price. Each
                        // entry needs at least four fields.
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
                        // Rows with an empty editionId are dropped. The value must not be null at
                        // this point.
                        if (!issues.getEditionId().equals("")) {
                            issuesArrayList.add(issues);
                        }

                    } while (cursor.moveToNext());

                    if (issuesArrayList.size() > 0) {
                        // Newest publication first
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
            // The cursor is closed on every path, including when an exception was caught.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }


        return issuesArrayList;

    }

    /**
     * Upserts one saved article, keyed only on art_id. An existing row with that id is overwritten
     * whatever its uid, and otherwise a new row is inserted. The "" + prefix stores a null getter
     * result as the text "null".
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
            // has_schema is stored as the text "true" or "false", not as an integer flag.
            String has_schema = saveArticle.getHasSchema() ? "true" : "false";
            Log.d("Insert", "HAS_SCHEMA: " + has_schema);
            contentValues.put("has_schema", has_schema);
            // Any row matching art_id counts as existing. The update then rewrites every row with
            // that art_id.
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

    /**
     * Removes every metadata row for the given magazine id.
     */
    public synchronized void deleteMagazineMetadata(String id){
        database.delete("magazine_metadata_table", "magazineid=?", new String[]{id});
    }

    /**
     * Like queryIssues with an empty issueID, but limited to the editions in issuesList. The join,
     * the per-format row expansion, the packed-field parsing and the newest-first sort all behave
     * the same way. issuesList must be non-empty. With an empty list, the substring call below
     * gets an end index of -1 and throws before the try block.
     */
    public synchronized ArrayList queryIssuesByIds(String magID,String spIssie, ArrayList<Issues> issuesList) {
        ArrayList<Issues> issuesArrayList = new ArrayList<Issues>();
        Cursor cursor = null;
        StringBuilder queryIds = new StringBuilder();


        // Slots 0 and 1 hold the magazine id and the special-issue flag. Edition ids follow in
        // list order, matching the "?" placeholders after them. For example, 3 issues make an
        // array of length 5.
        String[] queryString = new String[issuesList.size() + 2];
        queryString[0] = magID;
        queryString[1] = spIssie;
        int index = 2;
        for(Issues issue : issuesList){
            // This builds one placeholder per edition id. For example, 3 issues give "?,?,?,", and
            // the trailing comma is cut off before the IN list is closed.
            queryIds.append("?,");
            queryString[index] = issue.getEditionId();
            index++;
        }


        String query
                = "SELECT issues_table.editionId,issues_table.editionName,issues_table.editionDescription,issues_table.editionImage,issues_table.highRes,issues_table.editionPublished,issues_table.numberofSupplements,issues_table.is_portrait,issues_table.is_lndscape,issues_table.is_sharing,issues_table.isPreviewAvailable,issues_table.ismagfly,issues_table.editionPriceIdentifier,issues_table.editionPrice,issues_table.isSpecialIssue,issues_table.diffPrice,issues_table.advPages,issue_toc_easy_read.isTocAvailable,download_per_table.download_per,formats_table.format_type,formats_table.path,formats_table.number_pages,formats_table.preview,formats_table.version,formats_table.minversion,formats_table.is_rht_lft,formats_table.issthree,formats_table.is_sei,formats_table.bucketname,formats_table.enc_pwd,formats_table.strPreviewPath"
                + " FROM issues_table INNER JOIN formats_table ON issues_table.editionId = formats_table.edition_id INNER JOIN download_per_table ON issues_table.editionId = download_per_table.edition_id LEFT JOIN issue_toc_easy_read on issues_table.editionId = issue_toc_easy_read.editionId WHERE issues_table.magazineId =? AND issues_table.isSpecialIssue =? AND issues_table.editionId in("
                + queryIds.substring(0,queryIds.length()-1)+")";

        // This runs outside the try block, so a query error reaches the caller instead of being
        // caught below.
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
                        // Rows with an empty editionId are skipped.
                        if (!issues.getEditionId().equals("")) {
                            issuesArrayList.add(issues);
                        }

                    } while (cursor.moveToNext());

                    if (issuesArrayList.size() > 0) {
                        // Newest first. editionPublished must parse as a long, or the sort stops
                        // and the list is returned in cursor order.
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

    /**
     * Replaces the stored subscriptions with the given list. The table is cleared first, so a null
     * or empty list leaves it empty.
     */
    public synchronized void insertSubscriptions(List<SubscribedMagazines> subscribedMagazines) {
        clearSubscriptions();
        if (subscribedMagazines == null || subscribedMagazines.size() <= 0) return;
        // All inserts run in one transaction, so the rows are committed together.
        database.beginTransaction();
        SQLiteStatement stmt = database.compileStatement("INSERT INTO subscription_table (sd, uid, ad, id, mid, ed) values (?,?,?,?,?,?)");

        for (SubscribedMagazines subscribedMag : subscribedMagazines) {
            // Every field must be non-null, because bindString does not accept null.
            stmt.bindString(1, subscribedMag.getSd());
            stmt.bindString(2, subscribedMag.getUid());
            stmt.bindString(3, subscribedMag.getAd());
            stmt.bindString(4, subscribedMag.getId());
            stmt.bindString(5, subscribedMag.getMid());
            stmt.bindString(6, subscribedMag.getEd());
            stmt.execute();
            // Bindings are cleared after each execute, so values from one row never carry into the
            // next.
            stmt.clearBindings();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }


    /**
     * Removes every saved news article with this detail URL.
     */
    public synchronized void deleteSavedNewsArticle(String detailUrl) {
        database.delete("news_saved_articles", "detailurl=?", new String[]{detailUrl});
    }

}
