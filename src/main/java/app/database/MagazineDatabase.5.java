package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.OnMyDevice;
import com.evrorex.edzter.common.models.Purchases;
import com.evrorex.edzter.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class MagazineDatabase {
	private static DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	private Context context;

    /**
     * Upsert keyed on the magazine and edition pair: only sei_fp and sei_pw change on an existing
     * row, and the key columns are added only for a fresh insert.
     */
    public synchronized void saveEditionDetail(String magazine_id, String edition_id, String seifp, String seipw) {
        ContentValues values = new ContentValues();
        values.put("sei_fp", seifp);
        values.put("sei_pw", seipw);
        Cursor cursor = null;
        try {
            cursor = database.query("edition_detail", null, "magazine_id=? AND edition_id=?", new String[]{magazine_id, edition_id},
                    null, null, null);

            if (cursor.getCount() > 0) {
                database.update("edition_detail", values, "magazine_id=? AND edition_id=?", new String[]{magazine_id, edition_id});
            } else {
                values.put("magazine_id", magazine_id);
                values.put("edition_id", edition_id);
                database.insert("edition_detail", null, values);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
    }


    /**
     * Lists downloaded editions joined with their issue rows; each row needs a matching
     * issues_table entry to appear.
     */
    public synchronized ArrayList<OnMyDevice> getOnMyDevices(String lid) {
		Cursor cursor = null;
		ArrayList<OnMyDevice> array = new ArrayList<OnMyDevice>();
		try {
			// An older table has no continuereading column, so the column is added on first call
			// with default '1'. That pass reads every row unfiltered, which gives the same rows
			// the filtered query would, since all of them now hold '1'.
			if (hasColumn("onmydevice_table", "continuereading")) {
				cursor = database.rawQuery(
						"SELECT * FROM onmydevice_table INNER JOIN issues_table ON onmydevice_table.editionId=issues_table.editionId where continuereading='1'",
						null);
			} else {
				// table does not contain this column so add this column first.
				if (!hasColumn("onmydevice_table", "continuereading")) {
					database.execSQL("ALTER TABLE onmydevice_table ADD COLUMN continuereading text DEFAULT '1'");
				}
				cursor = database.rawQuery(
						"SELECT * FROM onmydevice_table INNER JOIN issues_table ON onmydevice_table.editionId=issues_table.editionId",
						null);
			}
			if (cursor != null && cursor.moveToFirst()) {
				do {
					OnMyDevice onmydevices = new OnMyDevice();
					// Prefixing with "" turns a null column into the text "null" rather than a
					// null field.
					onmydevices.setMid("" + cursor.getString(cursor.getColumnIndex("magazineId")));
					onmydevices.setMn("" + cursor.getString(cursor.getColumnIndex("magName")));
					onmydevices.setEid("" + cursor.getString(cursor.getColumnIndex("editionId")));
					onmydevices.setIssueImage("" + cursor.getString(cursor.getColumnIndex("editionImage")));
					onmydevices.setLastReadMilliSec("" + cursor.getString(cursor.getColumnIndex("lastReadMilliSec")));
					array.add(onmydevices);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return array;
	}

	/**
	 * The table is always cleared first, so a null or empty array leaves it empty.
	 */
	public synchronized void insertMagGoldLite(String[] magIds) {
		this.clearMagGoldLite();
		if (magIds != null) {
			if (magIds.length > 0) {
				database.beginTransaction();
				SQLiteStatement stmt = database.compileStatement(
						"INSERT INTO mag_gold_lite_table (sd, ed, uid, mag_id) values (?,?,?,?)");
				for (String mid : magIds) {
					// The sd, ed and uid columns are always stored as "0"; only mag_id varies.
					stmt.bindString(1, 0 + "");
					stmt.bindString(2, 0 + "");
					stmt.bindString(3, 0 + "");
					stmt.bindString(4, mid);
					stmt.execute();
					stmt.clearBindings();
				}
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}
	}

	/**
	 * Gets the current database.
	 * 
	 * @return return the writable , single instance of SQLiteDatabase used by this
	 *         database
	 */
	public SQLiteDatabase getDatabase() {
		synchronized (this) {
			database = dbHelper.getWritableDatabase();
			return database;
		}
	}

/**
 * Bulk insert in one transaction. bindString rejects null, so every getter except getArticletype
 * must return non-null. A throw there leaves the transaction open.
 */
public synchronized void insertArticles(ArrayList<Articles> articlesArray) {
		if (articlesArray != null) {
			if (articlesArray.size() > 0) {
				database.beginTransaction();

				SQLiteStatement stmt = database.compileStatement(
						"INSERT INTO issue_article_list_table (url, magid, issueid, issueName, artId, pgNo, articleType, magCat, title, shoetDesc, thumb, format, date, magName, aType, ageRate, language, flag) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

				for (Articles tmp : articlesArray) {
					// A missing article type is stored as an empty string rather than failing the
					// bind.
					String articleType = "";
					if (tmp.getArticletype() != null) {
						articleType = tmp.getArticletype();
					}

					stmt.bindString(1, tmp.getUrl());
					stmt.bindString(2, tmp.getMagid());
					stmt.bindString(3, tmp.getIssueid());
					stmt.bindString(4, tmp.getIssuename());
					stmt.bindString(5, tmp.getArtid());
					stmt.bindString(6, tmp.getPgno());
					stmt.bindString(7, articleType);
					stmt.bindString(8, tmp.getMagcat());
					stmt.bindString(9, tmp.getTitle());
					stmt.bindString(10, tmp.getShort_desc());
					stmt.bindString(11, tmp.getThumb());
					stmt.bindString(12, tmp.getFormat());
					stmt.bindString(13, tmp.getDate());
					stmt.bindString(14, tmp.getMagname());
					stmt.bindString(15, tmp.getaType());
					stmt.bindString(16, tmp.getAgerate());
					stmt.bindString(17, tmp.getLanguage());
					// The flag is stored as its text form.
					stmt.bindString(18, String.valueOf(tmp.getFlag()));

					stmt.execute();
					stmt.clearBindings();
				}

				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}
	}


	/**
	 * With a magazine id, rows must match both magazineId and itemId. With an empty one, only
	 * itemId is matched. If both are empty the list comes back empty. Note that the editionId
	 * argument is compared with the itemId column, not editionId.
	 */
	public synchronized ArrayList<String> getDownloadedEditionIds(String magId, String editionId) {
		Cursor cursor = null;
		ArrayList<String> array = new ArrayList<String>();
		// magId must be non-null; an empty string is the "no magazine" case.
		if (!magId.equalsIgnoreCase("")) {
			try {
				cursor = database.query("download_progress_table", new String[] { "editionId" },
						"magazineId=? AND itemId=?", new String[] { magId, editionId }, null, null, null);
				if (cursor.moveToFirst()) {
					do {
						array.add(cursor.getString(0));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		} else {
			if (!editionId.equalsIgnoreCase("")) {
				try {
					cursor = database.query("download_progress_table", new String[] { "editionId" }, "itemId=?",
							new String[] { editionId }, null, null, null);
					if (cursor.moveToFirst()) {
						do {
							array.add(cursor.getString(0));
						} while (cursor.moveToNext());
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
		return array;
	}

	/**
	 * Upserts the article paging state for one magazine.
	 */
	public synchronized void saveArticleTime(String magId, String updatedTime, String loadedCount, String hasNext) {
		ContentValues values = new ContentValues();
		values.put("magazineid", magId);
		values.put("loadedCount", loadedCount);
		values.put("hasNext", hasNext);
		// An updatedTime of "0" leaves the stored time unchanged on update, and leaves the column
		// unset on insert.
		if (!updatedTime.equalsIgnoreCase("0")) {
			values.put("updatedTime", updatedTime);
		}
		Cursor cursor = null;
		try {
			cursor = database.query("issue_article_time_table", null, "magazineid=?", new String[] { magId }, null,
					null, null);
			if (cursor.moveToFirst()) {
				database.update("issue_article_time_table", values, "magazineid=?", new String[] { magId });
			} else {
				database.insert("issue_article_time_table", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	// Checks the smartzone access level for a magazine
	public synchronized boolean canAccess(String mag_id) {

		long valdity = AppPreferences.getInstance(context).getLong("smartzone_valdity");
		long timeInSeconds = System.currentTimeMillis() / 1000;
		String passcode = AppPreferences.getInstance(context).getString("smartzone_passcode","");
		boolean verified = AppPreferences.getInstance(context).getBoolean("smartzone_verified",false);
		if (!(valdity > timeInSeconds)) {
			return false;
		} else if (passcode.equals("") || (!passcode.equals("") && verified)) {
			// user has a valid smartzone
			// now we will check access types and their mags and rights
			String access_type = AppPreferences.getInstance(context).getString("smartzone_accesstype","");
			String lib_id = AppPreferences.getInstance(context).getString("smartzone_libId","");
			// Articles are open to any valid, verified zone whatever the access type.
			if (mag_id.equals("Article")) {
				// for the case of articles
				return true;
			} else if (access_type.equals("gold")) {
				ArrayList<GetMagazineData> mags = getMagazineWithEditions(mag_id);
				if (mags != null && mags.size() > 0) {
					GetMagazineData mag = mags.get(0);
					if (mag.getMag_gold().equalsIgnoreCase("1")) {
						// gold
						return true;
					} else
						return false;
				} else {
					return false;
				}
			} else if (access_type.equals("goldplus")) {
				ArrayList<GetMagazineData> mags = getMagazineWithEditions(mag_id);
				if (mags != null && mags.size() > 0) {
					GetMagazineData mag = mags.get(0);
					if (mag.getMag_gold().equalsIgnoreCase("1")) {
						// gold
						return true;
					} else {
						if (hasSmartReading("1", mag_id)) {
							return true;
						} else {
							return false;
						}
					}
				} else {
					if (hasSmartReading("1", mag_id)) {
						return true;
					} else {
						return false;
					}
				}
			} else if (access_type.equals("mags") || access_type.equals("magplus")) {
				if (hasSmartReading("1", mag_id)) {
					return true;
				} else {
					return false;
				}

			} else {
				// Any other access type, including an empty one, is denied.
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Builds a purchase from the arguments and adds its download percentage for item "1". It
	 * defaults to "0" when no row exists.
	 */
	public synchronized Purchases getPurchase(String magId, String editionId, String imagePath, String magzname,
			String issueName) {
		Cursor cursor = null;
		Purchases purchase = new Purchases();
		purchase.setMagId(magId);
		purchase.setImagePath(imagePath);
		purchase.setIssueId(editionId);
		purchase.setMagName(magzname);
		purchase.setIssName(issueName);
		cursor = database.query("download_per_table", null, "mag_id=? AND edition_id=? AND item_id=?", new String[] {
				purchase.getMagId(), purchase.getIssueId(), "1" }, null, null, null);
		if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
			purchase.setDownloadPercentage("" + cursor.getString(cursor.getColumnIndex("download_per")));
		} else {
			purchase.setDownloadPercentage("0");
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		// Repeats the same lookup; the result overwrites the first with the same value.
		cursor = database.query("download_per_table", null, "mag_id=? AND edition_id=? AND item_id=?", new String[] {
				purchase.getMagId(), purchase.getIssueId(), "1" }, null, null, null);
		if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
			purchase.setDownloadPercentage("" + cursor.getString(cursor.getColumnIndex("download_per")));
		} else {
			purchase.setDownloadPercentage("0");
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return purchase;
	}

/**
 * Upserts each issue and its side rows. The item id is always "1". There is no transaction, so an
 * exception stops the loop with the earlier issues already written.
 */
public synchronized void saveIssues(String magId, String specialIssue, List<Issues> issuesList) {
		Cursor cursor = null, formatCursor = null, downloadPerCursor = null, downloadPerLibCursor = null,
				easyReadCursor = null;

		try {
			for (Issues issue : issuesList) {
				String editionId = issue.getEditionId();
				// Every issue row, format row and progress row written here uses item "1".
				String itemId = "1";

				cursor = database.query("issues_table", null, "magazineId=? AND itemId=? AND editionId=?",
						new String[] { magId, itemId, editionId }, null, null, null);

				ContentValues values = new ContentValues();
				values.put("magazineId", magId);
				values.put("itemId", itemId);
				values.put("isSpecialIssue", specialIssue);
				values.put("editionId", editionId);
				values.put("editionName", issue.getEditionName());
				values.put("editionDescription", issue.getEditionDescription());
				values.put("editionImage", issue.getEditionImage());
				values.put("highRes", issue.getHighRes());
				values.put("editionPublished", issue.getEditionPublished());
				values.put("numberofSupplements", issue.getNumberofSupplements());
				values.put("is_portrait", issue.getIs_portrait());
				values.put("is_lndscape", issue.getIs_lndscape());
				values.put("is_sharing", issue.getIs_sharing());
				values.put("isPreviewAvailable", issue.getIsPreviewAvailable());
				values.put("ismagfly", issue.getIsmagfly());
				values.put("editionPriceIdentifier", issue.getEditionPriceIdentifier());
				values.put("editionPrice", issue.getEditionPrice());

				// Prices are packed as "origin;# currency;# country;# price :#" per entry,
				// concatenated. Two entries a,b,c,d and e,f,g,h give "a;# b;# c;# d :#e;# f;# g;#
				// h :#".
				if (issue.getDiffPrice().size() > 0) {
					StringBuffer buffer = new StringBuffer();
					for (int k = 0; k < issue.getDiffPrice().size(); k++) {
						String diffPrice = issue.getDiffPrice().get(k).getOrigin() + ";# "
								+ issue.getDiffPrice().get(k).getCurrencycode() + ";# "
								+ issue.getDiffPrice().get(k).getCountrycode() + ";# "
								+ issue.getDiffPrice().get(k).getPrice() + " :#";
						buffer.append(diffPrice);
					}
					values.put("diffPrice", buffer.toString());
				} else {
					values.put("diffPrice", "");
				}

				// Ad pages use the same separators, but each entry starts with a space, e.g. " t;#
				// 3;# u;# p :#".
				if (issue.getAdvPages().size() > 0) {
					StringBuffer buffer = new StringBuffer();
					for (int k = 0; k < issue.getAdvPages().size(); k++) {
						String pageDetail = " " + issue.getAdvPages().get(k).getTitle() + ";# "
										+ issue.getAdvPages().get(k).getPage() + ";# "
										+ issue.getAdvPages().get(k).getUrl() + ";# "
										+ issue.getAdvPages().get(k).getPagetype() + " :#";
						buffer.append(pageDetail);
					}
					values.put("advPages", buffer.toString());
				} else {
					values.put("advPages", "");
				}

				// The query ran before values were built, so the row check reflects the state
				// before this issue.
				if (cursor.moveToFirst()) {
					database.update("issues_table", values, "magazineId=? AND itemId=? AND editionId=?",
							new String[] { magId, itemId, editionId });
				} else {
					database.insert("issues_table", null, values);
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}

				// The lookup matches edition and item only, while the update also matches
				// magazineId, so an edition stored under another magazine gets a new row instead.
				formatCursor = database.query("formats_table", null, "edition_id=? AND itemid=?",
						new String[] { editionId, itemId }, null, null, null);

				values = new ContentValues();
				values.put("magazineId", magId);
				values.put("edition_id", editionId);
				values.put("itemid", itemId);

				// Only the first format is kept. With no formats, only the key columns are
				// written.
				if (issue.getFormats() != null) {
					if (issue.getFormats().size() > 0) {
						values.put("format_type", issue.getFormats().get(0).getFormat_type());
						values.put("path", issue.getFormats().get(0).getPath());
						values.put("number_pages", issue.getFormats().get(0).getNumber_pages());
						values.put("preview", issue.getFormats().get(0).getPreview());
						values.put("version", issue.getFormats().get(0).getVersion());
						values.put("minversion", issue.getFormats().get(0).getMinversion());
						values.put("is_rht_lft", issue.getFormats().get(0).getIs_rht_lft());
						values.put("issthree", issue.getFormats().get(0).getIssthree());
						values.put("is_sei", issue.getFormats().get(0).getIs_sei());
						values.put("bucketname", issue.getFormats().get(0).getBucketname());
						values.put("enc_pwd", issue.getFormats().get(0).getEnc_pwd());
						values.put("strPreviewPath", issue.getFormats().get(0).getStrPreviewPath());
					}
				}

				if (formatCursor.moveToFirst()) {
					database.update("formats_table", values, "magazineId=? AND edition_id=? AND itemid=?",
							new String[] { magId, editionId, itemId });
				} else {
					database.insert("formats_table", null, values);
				}

				if (formatCursor != null && !formatCursor.isClosed()) {
					formatCursor.close();
				}

				downloadPerCursor = database.query("download_per_table", null,
						"mag_id=? AND edition_id=? AND item_id=?", new String[] { magId, editionId, itemId }, null,
						null, null);
				// Progress rows are only created, never reset, so an existing download percentage
				// survives a refresh.
				if (!downloadPerCursor.moveToFirst()) {
					values = new ContentValues();
					values.put("mag_id", magId);
					values.put("edition_id", editionId);
					values.put("item_id", itemId);
					values.put("download_per", "0");
					database.insert("download_per_table", null, values);
				}

				if (downloadPerCursor != null && !downloadPerCursor.isClosed()) {
					downloadPerCursor.close();
				}

				// The library progress row is keyed without an item id.
				downloadPerLibCursor = database.query("download_per_table_library", null,
						"mag_id=? AND edition_id=?", new String[] { magId, editionId }, null, null, null);
				if (!downloadPerLibCursor.moveToFirst()) {
					values = new ContentValues();
					values.put("mag_id", magId);
					values.put("edition_id", editionId);
					values.put("download_per", "0");
					database.insert("download_per_table_library", null, values);
				}

				if (downloadPerLibCursor != null && !downloadPerLibCursor.isClosed()) {
					downloadPerLibCursor.close();
				}

				// Only the keys are written, so the easy read row just marks the edition as
				// present.
				values = new ContentValues();
				values.put("magazineId", magId);
				values.put("editionId", editionId);
				easyReadCursor = database.query("issue_toc_easy_read", null, "magazineId=? AND editionId=?",
						new String[] { magId, editionId }, null, null, null);
				if (easyReadCursor.moveToFirst()) {
					database.update("issue_toc_easy_read", values, "magazineId=? AND editionId=?",
							new String[] { magId, editionId });
				} else {
					database.insert("issue_toc_easy_read", null, values);
				}
				if (!easyReadCursor.isClosed()) {
					easyReadCursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (formatCursor != null && !formatCursor.isClosed()) {
				formatCursor.close();
			}
			if (downloadPerCursor != null && !downloadPerCursor.isClosed()) {
				downloadPerCursor.close();
			}
			if (downloadPerLibCursor != null && !downloadPerLibCursor.isClosed()) {
				downloadPerLibCursor.close();
			}
			if (easyReadCursor != null && !easyReadCursor.isClosed()) {
				easyReadCursor.close();
			}
		}
	}

}
