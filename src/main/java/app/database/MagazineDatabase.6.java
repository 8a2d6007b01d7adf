package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import com.evrorex.edzter.common.models.Category;
import com.evrorex.edzter.common.models.DownloadingList;
import com.evrorex.edzter.common.models.GetLanguages;
import com.evrorex.edzter.common.models.GetMagGold;
import com.evrorex.edzter.common.models.GetMagazineSeiSample;
import com.evrorex.edzter.common.models.MagazineMetaDataNew;
import com.evrorex.edzter.common.models.NewsLanguageModel;
import com.evrorex.edzter.common.models.OtherEditions;
import com.evrorex.edzter.common.models.Purchases;

import java.util.ArrayList;
import java.util.List;

public class MagazineDatabase {
	private SQLiteDatabase database;

	public synchronized void saveContentProgress(String resource_id, String url, String percentage) {
		ContentValues values = new ContentValues();
		values.put("resource_id", resource_id);
		values.put("url", url);
		values.put("percentage", percentage);

		Cursor cursor = null;

		try {
			// Upsert on resource_id: update when a row exists, otherwise insert. The check and
			// write are not atomic, but the synchronized method serialises callers within this
			// instance.
			cursor = database.rawQuery("SELECT *  FROM download_content_progress_table where resource_id=?", new String[] { String.valueOf(resource_id) });

			// rawQuery is not expected to return null; the check only guards the call to
			// moveToFirst.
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

	public synchronized ArrayList getDownloadingList() {

		ArrayList list = new ArrayList();
		Cursor cursor = null;
		try{
			cursor = database.query("download_progress_table", null, null, null, null, null, null);
			// A failure reading any row drops that row and all later ones, since the catch ends
			// the loop. Rows already read are still returned.
			if (cursor.moveToFirst()) {
				do {
					DownloadingList downloadingList = new DownloadingList();
					// getColumnIndex returns -1 for a missing column, and getString(-1) then
					// throws into the catch.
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
			// A null or empty list does nothing. Rows are matched on lang alone, so a second entry
			// with the same lang overwrites the first.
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
		// Runs without the synchronized lock the other writers hold.
		try {
			// Check if the column 'continuereading' exists
			if (!hasColumn("onmydevice_table", "continuereading")) {
				// Execute the ALTER TABLE query to add the column
				String query = "ALTER TABLE onmydevice_table ADD COLUMN continuereading text DEFAULT '0'";
				// Existing rows get the column default '0', matching the reset branch.
				database.execSQL(query);
			} else {
				ContentValues values = new ContentValues();
				values.put("continuereading", "0");
				database.update("onmydevice_table", values ,null,null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized String getDownloadUrl(String magazine_id, String item_id, String edition_id) {
		String file_url = "";
		Cursor cursor = null;
		try{
			cursor = database.query("download_progress_table",new String[]{"url"}, "magazineId=? AND itemId=? AND editionId=?", new String[]{magazine_id,item_id,edition_id}, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					// When several rows match, the loop keeps overwriting file_url, so the last
					// row's url wins. An empty string means no match or a failed query.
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

	public synchronized void insertMagGold(String uid,ArrayList magGoldArrayList) {

		if (magGoldArrayList != null && magGoldArrayList.size() > 0) {
			// The transaction is only entered when the list has items. If a bind or execute
			// throws, endTransaction is skipped and the transaction stays open on this connection.
			database.beginTransaction();
			String sqlQuery = "INSERT INTO mag_gold_table (uid, sd, ad, id, ed, mids) values (?, ?, ?, ?, ?, ?)" ;
			SQLiteStatement statement = database.compileStatement(sqlQuery);
			// Every row is inserted with no existence check, so calling this twice for the same
			// uid duplicates rows.
			for (GetMagGold getMagGold : (ArrayList<GetMagGold>) magGoldArrayList) {
				// bindString throws on a null argument, so every GetMagGold field used here must
				// be non-null.
				statement.bindString(1,uid);
				statement.bindString(2, getMagGold.getSd());
				statement.bindString(3, getMagGold.getLud());
				statement.bindString(4, getMagGold.getType());
				statement.bindString(5, getMagGold.getEd());
				statement.bindString(6, getMagGold.getMid());
				statement.execute();
				// Clearing bindings between rows keeps a value from one row from carrying over
				// into the next.
				statement.clearBindings();
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}

	public synchronized void insertDownloadProgress(String magazineId ,String editionId , String itemId, String formatType , String url) {
		ContentValues values = new ContentValues();
		values.put("magazineId", magazineId);
		values.put("editionId", editionId);
		values.put("itemId", itemId);
		values.put("formatType", formatType);
		values.put("url", url);
		// Plain insert with no lookup, so repeated calls add duplicate rows. getDownloadUrl then
		// returns the last one read.
		database.insert("download_progress_table", null, values);
	}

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
			// This close is skipped when an exception occurs, which is why the catch closes the
			// cursor too.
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

	public synchronized void saveMagazineMetaData(String magazineid, MagazineMetaDataNew mmdn) {
		Cursor cursor = null;
		Cursor cursor_editions = null;
		try {
			cursor = database.query(true, "magazine_metadata_table", null, "magazineid=?", new String[] { String.valueOf(magazineid) }, null, null, null, null);
			cursor_editions = database.query(true, "mag_editions_table", null, "child_mag_id=?", new String[] { String.valueOf(magazineid) }, null, null, null, null);

			try {
				ContentValues values = new ContentValues();
				values.put ("magazineid" , magazineid) ;
				// Concatenating with "" stores a null getter result as the text "null" rather than
				// SQL NULL.
				values.put ("magazineName" , "" + mmdn.getMagazineName()) ;
				values.put ("magazineDescription" , "" + mmdn.getMagazineDescription()) ;
				// notes and edition_name get a leading space, so the stored text is one character
				// longer than the source value.
				values.put ("notes" , " " + mmdn.getNotes()) ;
				values.put ("isCouponAvailable" , mmdn.getIsCouponAvailable()) ;
				values.put ("isSpecialEditionAvailable" , mmdn.getIsSpecialEditionAvailable()) ;
				values.put ("publisherName" , "" + mmdn.getPublisherName()) ;
				values.put ("magazine_language" , "" + mmdn.getMagazineLanguage()) ;
				values.put ("country" , "" + mmdn.getCountry()) ;
				// The versionNumber column is filled from getIsClipAvailable().
				values.put ("versionNumber" , "" + mmdn.getIsClipAvailable()) ;
				values.put ("isSubscriptionAvailable" , mmdn.getIsSubscriptionAvailable()) ;
				// A null newsfeed id throws here, before anything is written. The inner catch then
				// swallows it and no metadata row is saved.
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
				// lud records the local save time in epoch milliseconds, not a value taken from
				// mmdn.
				values.put ("lud" , "" + System.currentTimeMillis()) ;
				values.put ("edition_id" , "" + mmdn.getEdition_id()) ;
				values.put ("latestIssueName" , "" + mmdn.getLatestIssueName()) ;
				values.put ("freeTrialAvailable" , "" + mmdn.getFreeTrialAvailable()) ;

				// Upsert keyed on magazineid: an existing row is overwritten in place, otherwise a
				// new row is inserted.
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

						// cursor_editions was queried once, before the loop, for child_mag_id
						// equal to the magazine id and not each oe.getMid(). So every edition is
						// updated when that one row exists and inserted when it does not.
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

	public synchronized ArrayList getFavoriteCategories2(String type) {
		 ArrayList favoriteCatCatArrayList = new ArrayList();
		 Cursor cursor = null;
		try{
			cursor = database.query(true, "category_table", null, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					// Constructor fields start as null and are filled from the row below.
					Category category = new Category(null,null,null,null,null);
					category.setCategory_id(cursor.getString(cursor.getColumnIndex("category_id")));
					category.setName(cursor.getString(cursor.getColumnIndex("name")));
					category.setImage(cursor.getString(cursor.getColumnIndex("image")));
					category.setIs_fav(cursor.getString(cursor.getColumnIndex("is_fav")));
					category.setCat_icon(cursor.getString(cursor.getColumnIndex("cat_icon")));
					try {
						// Only rows whose is_fav parses to a positive integer are kept. Null or
						// non-numeric values are logged and skipped. The type argument is not
						// used.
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
	 * Not synchronized, unlike most writers in this class.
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

			// The lookup runs after the values are built, but only its presence matters. A null
			// unqid makes the selection argument null, which the binding rejects, and the catch
			// swallows it.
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

	public synchronized boolean hasEdition(String magazineId, String editionId) {
		 boolean isEditionsavedInDb = false;
		 Cursor cursor = null;
		try {
			cursor = database.query(true, "edition_detail", null, "magazine_id=? AND edition_id=?", new String[]{magazineId, editionId}, null, null, null, null);
			// No catch here, so a query failure propagates to the caller after the cursor is
			// closed.
			isEditionsavedInDb = cursor.getCount() > 0;
		} finally {
			if(cursor!=null && !cursor.isClosed())
				cursor.close();
		}
		return isEditionsavedInDb;
	}

	public ArrayList getFavoritePurchases() {
		 ArrayList favoriteArrayList = new ArrayList();
		 Cursor cursor = null;
		try{
			cursor = database.rawQuery("SELECT * from favorites_table", null);
			if (cursor.moveToFirst()) {
				do {
					Purchases purchases = new Purchases();
					// Only the magazine id is read from each favorite row.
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

	public synchronized void saveNewsLanguages(List languages) {
		try {
			if (languages != null && languages.size() > 0)
				for (int i = 0; i < languages.size(); i++) {
					try {
						// Same per-entry upsert as saveLanguages, matched on the name stored in
						// lang.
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
			// Any matching row, even a duplicate, counts as favorite.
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

	public int getFavoritesCount() {
		// Unused; the count comes from the cursor.
		ArrayList favoriteArrayList = new ArrayList();
		Cursor cursor = null;
		try{
			cursor = database.rawQuery("SELECT * from favorites_table", null);
			if (cursor.moveToFirst()) {
				// Returns the number of rows in favorites_table. Both an empty table and a failed
				// query return 0.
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
}
