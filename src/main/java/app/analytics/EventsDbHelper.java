/*
 * Opens the SQLite database that holds queued event batches in the events_queue table: one row per
 * serialized batch blob, with insert and update times, a status and a batch id. A fresh install
 * creates the version-1 table and then applies the 1-to-2 upgrade, so new and upgraded databases
 * end with the same columns.
 */
package app.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class EventsDbHelper extends SQLiteOpenHelper {
    public final static Integer VERSION_INITIAL = 1;

    public final static Integer VERSION_CURRENT = 2;

    public EventsDbHelper(final Context context) {
        super(context, "newshunt.analytics.events", null, VERSION_CURRENT);
    }

    private String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " +
                "events_queue" + "(" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "event_batch_blob" + " BLOB NOT NULL, " +
                "insert_tmstmp" + " INTEGER NOT NULL, " +
                "status" + " INTEGER NOT NULL, " +
                "update_tmstmp" + " INTEGER NOT NULL, " +
                "batch_uuid" + " TEXT" +
                ");";
    }

    private void createAndUpgrade(final SQLiteDatabase db, int from, int to) {
        db.execSQL(createTableSql());
        onUpgrade(db, from, to);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        createAndUpgrade(db, VERSION_INITIAL, VERSION_CURRENT);
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int from, final int to) {
        // Downgrading drops the table, so any queued batches are lost; the table is then rebuilt
        // at the current version.
        db.execSQL("DROP TABLE IF EXISTS " + "events_queue");
        createAndUpgrade(db, VERSION_INITIAL, VERSION_CURRENT);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int from, int to) {
        // Only the exact step from 1 to 2 is handled, and it adds the nullable section column; any
        // other pair changes nothing.
        if (from == VERSION_INITIAL && to == VERSION_CURRENT) {
            db.execSQL("ALTER TABLE " + "events_queue" +
                    " ADD COLUMN " + "section" +
                    " TEXT default null");
        }
    }
}
