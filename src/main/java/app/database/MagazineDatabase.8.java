package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import schema.AliasRegistry;
import com.evrorex.edzter.common.models.Category;
import com.evrorex.edzter.common.models.Clippings;
import com.evrorex.edzter.common.models.Magazines;
import com.evrorex.edzter.common.models.SubCategory;

import java.util.ArrayList;
import java.util.List;

// Manages the magazine SQLite database: categories, clippings and table creation.
public class MagazineDatabase {
	
	private static DatabaseHelper dbHelper;
	/**
	 * Written to the database by setVersion in createTables.
	 */
	private static int DB_VERSION = 6;
	
	private SQLiteDatabase database;
    private Context context;

    /**
     * Upserts each category and its subcategories into category_table, tagging every row with the
     * given table value as item_type. A null or empty list writes nothing. This method is
     * synchronized with the other database methods here, so calls to them do not interleave.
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
					// Category "127" is never written by this method, and its subcategories are
					// skipped along with it. A null category id throws here, and the outer catch
					// then abandons the rest of the list.
					if(!mainlist.get(i).getCategory_id().equals("127")){
					Cursor cursor = database.query("category_table", null, "category_id=? AND item_type=?", 
							new String[]{String.valueOf(mainlist.get(i).getCategory_id()), String.valueOf(table)}, null, null, null, null);
					ContentValues values = new ContentValues();
					values.put("category_id", mainlist.get(i).getCategory_id());
					values.put("item_type",table);
					values.put("name",mainlist.get(i).getName());
					values.put("image",mainlist.get(i).getImage());
					values.put("is_fav",mainlist.get(i).getIs_fav());
					// Top-level categories are stored with main_cat_id 0. Subcategory rows carry
					// their parent's id in this column instead.
					values.put("main_cat_id",0);
					values.put("cat_icon",mainlist.get(i).getCat_icon());
					
						try{
							// A row counts as the same category only when both category_id and
							// item_type match. The same id can therefore hold one row per item
							// type, and each call refreshes the matching row or adds a new one.
							if (cursor.moveToFirst()) {
						        database.update("category_table", values, "category_id=? AND item_type=?",
						        		new String[]{String.valueOf(mainlist.get(i).getCategory_id()), String.valueOf(table)});
							}
						    else
						    	database.insert("category_table", null, values);
						}
						catch (Exception e)
				    	{
				    		// A failed write for one category is only logged, and the loop
				    		// continues with its subcategories and the next category.
				    		e.printStackTrace();
				    	}
						finally
						{
							// The cursor is closed even when the update or insert fails, so a
							// failed row does not leave a cursor open as the loop moves on.
							if(cursor!=null){
								if(!cursor.isClosed()){
									cursor.close();
								}
							}
						}
					// A null subcategory list throws here. The outer catch then ends the loop, so
					// later categories in mainlist are not saved.
					if(mainlist.get(i).getSubcategory().size()>0){
						
						for(int k=0;k<mainlist.get(i).getSubcategory().size();k++)
						{
							
							// Subcategory rows are matched on category_id alone, so a matching row
							// is overwritten whatever its item_type was. After the update it takes
							// the item_type passed in this call.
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
									// When several rows share this category_id, update rewrites
									// all of them, because the where clause has no further filter.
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
	
	public void initDatabase(Context context) {
		try {
			context.getDatabasePath("evrorex.db").getAbsolutePath();
			// tableExists is called with the main magazine table as its argument.
			tableExists("magazine_table", true);
			Log.i("@@@@@","createdb");
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Builds a list of Magazines holding only an id and a name. The list is always returned, even
	 * when reading fails partway through.
	 */
	public synchronized ArrayList<Magazines> getMagazines(String cat_id)
	{
		// Only magazines that appear in both the gold lite table and the metadata table are
		// returned. GROUP BY magazineid keeps one row per magazine even if the join matches more
		// than once.
		String query = "SELECT * FROM mag_gold_lite_table INNER JOIN magazine_metadata_table ON mag_gold_lite_table.mag_id=magazine_metadata_table.magazineid GROUP BY magazine_metadata_table.magazineid";
		Cursor cursor = database.rawQuery(query, null);
		ArrayList<Magazines> data= new ArrayList<Magazines>();
		try
		{
			// An empty result, or a null cursor, gives an empty list rather than null.
			if(cursor !=null && cursor.moveToFirst())
			{
				do
				{
					Magazines magzm = new Magazines();
					
					// Column indexes are looked up by name, so these names must match the columns
					// produced by the join.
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
     * Writes the clipping list into clippings_table, optionally replacing all existing rows first.
     */
    public synchronized void saveClippings(boolean isLogin, ArrayList<Clippings> purlist)
	{
		// On login every stored clipping is deleted first, so the table then holds only the list
		// passed in. Without login the new rows are appended, and the same clipping can end up
		// stored twice.
		if(isLogin)
			database.delete("clippings_table", null, null);
		
		// An empty or null list after a login delete leaves clippings_table empty.
		if(purlist!=null && purlist.size()>0)
		{			
			// All inserts run in a single transaction, so the rows are committed together at
			// setTransactionSuccessful rather than one write per row.
			database.beginTransaction();
			// The insert is compiled once and rebound for every clipping. The eight placeholders
			// follow the column order named in the statement.
			SQLiteStatement stmt = database.compileStatement("INSERT INTO clippings_table (mid, notes, page, status, uid, ad, cid, iid) values (?, ?, ?, ?, ?, ?, ?, ?)");
			for(int i =0;i<purlist.size();i++)
			{
				stmt.bindString(1, purlist.get(i).getMid());
				// A null note is stored as an empty string, because bindString does not accept
				// null. The other seven fields have no such guard and must be non-null.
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
				// Bindings are cleared so that no value from this clipping carries over to the
				// next row.
				stmt.clearBindings();
			}
			// The transaction is marked successful only after every row has been inserted. If an
			// insert throws first, this line and endTransaction are never reached.
			database.setTransactionSuccessful();
			database.endTransaction(); 
		}
	}

	/**
	 * Creates every table the app uses and then records DB_VERSION on the open database.
	 */
	public synchronized void createTables()
	{
		Log.i("@@@@@","createtables");
		// Every statement uses IF NOT EXISTS, so this method can run again on an existing database
		// without losing data. For the same reason, columns added to an existing table's
		// definition here are not added to a table that already exists.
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
		// Magazine_Sei uses an autoincrement key, so its ids are not reused after rows are
		// deleted.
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
		// issaved defaults to 0 when an insert does not supply it.
		database.execSQL("CREATE TABLE IF NOT EXISTS news_live_source (srcname text, srcid text primary key, thumb text, language text, issaved INTEGER DEFAULT 0, uid text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS news_live_source_dynamodb (srcname text, srcid text primary key, thumb text, language text, issaved INTEGER DEFAULT 0, uid text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS favorites_update_table (userid text, mid text, itemtype text, process text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS news_live_notifiaction_table (sel text, limitrange text, breaking_news text );");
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
		database.execSQL("CREATE TABLE IF NOT EXISTS issue_easyread_details (magazine_id text, edition_id text, url text, issue_name text, art_id text, pgno text, article_type text, mag_cat text, title text, thumb text, format text, date text, mag_name text, aType text, age_rate text, language text, totalPages text, shortDesc text, timeRead text, coordinates text, pages text, titlePage text );");
		database.execSQL("CREATE TABLE IF NOT EXISTS community_notification_table (message text, id text, userId text, grpusrid text, sid text, language text, post text, follows text, title text, thumbUrl text, postId text, followType text, isFollow text );");
		// The country table's column names come from AliasRegistry, so changing those values
		// changes the schema of newly created databases only.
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
		// The version is stored only after all tables have been created. If one statement throws,
		// the version stays as it was.
		database.setVersion(DB_VERSION);
	}
	
}
