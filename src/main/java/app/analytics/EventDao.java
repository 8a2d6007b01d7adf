/*
 * Stores analytics events in the SQLite table events_queue and moves them through a send cycle.
 * Events are first held in a small in-memory queue, then written in one transaction with the
 * pending status VERSION_CURRENT. popBatch tags up to a maximum number of the oldest pending rows
 * with a fresh batch id and reads them back, after which commitBatch deletes that batch or
 * rollbackBatch returns it to pending. Each database method takes the shared ReentrantLock, opens
 * the writable database, does its work, closes the helper and releases the lock, so database
 * access is serialized across threads. Optional section lists choose between the unfiltered, IN
 * and NOT IN form of each statement.
 */
package app.analytics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

import network.sdk.NetworkSdk;

/**
 * Only one instance is meant to exist, obtained through getInstance; the private constructor
 * builds every SQL template once.
 */
class EventDao
{
    /**
     * Column order matters: readEvent reads index 0 as the row id and index 1 as the stored blob.
     */
    private static final String[] queueColumns = new String[]{"_id", "event_batch_blob"};

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built instance.
     */
    private static volatile EventDao instance = null;

    /**
     * Held across each open, use and close cycle of the database; every method releases it in a
     * finally block or on the path where opening failed.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Bounded at four, while enqueue drains it once three items are held; offer returns false
     * rather than blocking if four are already held, and that result is only logged.
     */
    private final LinkedBlockingQueue memoryQueue = new LinkedBlockingQueue<AnalyticsEvent>(4);

    private final EventsDbHelper dbHelper;

    /**
     * Reassigned by every openDatabase call and only used while the lock is held, between
     * openDatabase and closeHelper.
     */
    private SQLiteDatabase database;

    /**
     * Templates may hold {SECTION_LIST}, which chooseSql fills, and {MAX_SIZE}, which popBatch and
     * purge fill with a limit of at least 1.
     */
    private final String insertSql;
    private final String countAllSql;
    private final String countNotInSectionSql;
    private final String countInSectionSql;
    private final String countPendingSql;
    private final String countPendingNotInSectionSql;
    private final String countPendingInSectionSql;
    private final String markBatchSql;
    private final String markBatchNotInSectionSql;
    private final String markBatchInSectionSql;
    private final String resetBatchSql;
    private final String resetInProcessSql;
    private final String resetInProcessNotInSectionSql;
    private final String resetInProcessInSectionSql;
    private final String deleteBatchSql;
    private final String purgeSql;
    private final String purgeNotInSectionSql;
    private final String purgeInSectionSql;

    private EventDao()
    {
        // The status is written into the SQL as VERSION_CURRENT, so every new row starts pending;
        // flushBuffer binds the four placeholders in order as blob, insert time, update time and
        // section.
        insertSql = "INSERT INTO events_queue (" +
                "event_batch_blob, " +
                "status, " +
                "insert_tmstmp, " +
                "update_tmstmp, " +
                "section) values (?, " +
                EventsDbHelper.VERSION_CURRENT + ", ?, ?, ?)";

        countAllSql = "SELECT COUNT(_id) FROM events_queue";
        countNotInSectionSql = "SELECT COUNT(_id) FROM events_queue where section NOT IN ({SECTION_LIST})";
        countInSectionSql = "SELECT COUNT(_id) FROM events_queue where section IN ({SECTION_LIST})";
        // Pending rows are those whose status equals VERSION_CURRENT, the value each insert uses.
        countPendingSql = "SELECT COUNT(_id) FROM events_queue where status = " + EventsDbHelper.VERSION_CURRENT;
        countPendingNotInSectionSql = "SELECT COUNT(_id) FROM events_queue where status = " + EventsDbHelper.VERSION_CURRENT + " AND section NOT IN ({SECTION_LIST})";
        countPendingInSectionSql = "SELECT COUNT(_id) FROM events_queue where status = " + EventsDbHelper.VERSION_CURRENT + " AND section IN ({SECTION_LIST})";

        // Moves up to {MAX_SIZE} pending rows, oldest update time first, to status VERSION_INITIAL
        // and stamps them with the batch id; the limit sits in a subquery that picks the ids, so
        // it caps how many rows the UPDATE changes.
        markBatchSql = "UPDATE events_queue SET " +
                "status = " + EventsDbHelper.VERSION_INITIAL + ", " +
                "update_tmstmp = ?, " +
                "batch_uuid = ? " +
                "where _id IN (select _id from events_queue where status = " + EventsDbHelper.VERSION_CURRENT + " order by update_tmstmp asc " +
                "limit {MAX_SIZE})";
        markBatchNotInSectionSql = "UPDATE events_queue SET " +
                "status = " + EventsDbHelper.VERSION_INITIAL + ", " +
                "update_tmstmp = ?, " +
                "batch_uuid = ? " +
                "where _id IN (select _id from events_queue where status = " + EventsDbHelper.VERSION_CURRENT + " AND section NOT IN ({SECTION_LIST}) order by update_tmstmp asc " +
                "limit {MAX_SIZE})";
        markBatchInSectionSql = "UPDATE events_queue SET " +
                "status = " + EventsDbHelper.VERSION_INITIAL + ", " +
                "update_tmstmp = ?, " +
                "batch_uuid = ? " +
                "where _id IN (select _id from events_queue where status = " + EventsDbHelper.VERSION_CURRENT + " AND section IN ({SECTION_LIST}) order by update_tmstmp asc " +
                "limit {MAX_SIZE})";

        // Returns every row of one batch to pending and clears its id; the update time is
        // refreshed, so on the next mark these rows sort after pending rows with older update
        // times.
        resetBatchSql = "UPDATE events_queue SET " +
                "status = " + EventsDbHelper.VERSION_CURRENT + ", " +
                "update_tmstmp = ?, " +
                "batch_uuid = null " +
                "where batch_uuid = ? ";
        // Returns every row with status VERSION_INITIAL to pending whatever its batch id, not just
        // one batch.
        resetInProcessSql = "UPDATE events_queue SET " +
                "status = " + EventsDbHelper.VERSION_CURRENT + ", " +
                "update_tmstmp = ?, " +
                "batch_uuid = null " +
                "where status = " + EventsDbHelper.VERSION_INITIAL;
        resetInProcessNotInSectionSql = "UPDATE events_queue SET " +
                "status = " + EventsDbHelper.VERSION_CURRENT + ", " +
                "update_tmstmp = ?, " +
                "batch_uuid = null " +
                "where status = " + EventsDbHelper.VERSION_INITIAL + " AND section NOT IN ({SECTION_LIST})";
        resetInProcessInSectionSql = "UPDATE events_queue SET " +
                "status = " + EventsDbHelper.VERSION_CURRENT + ", " +
                "update_tmstmp = ?, " +
                "batch_uuid = null " +
                "where status = " + EventsDbHelper.VERSION_INITIAL + " AND section IN ({SECTION_LIST})";

        // Deletes only the rows tagged with the bound batch id.
        deleteBatchSql = "DELETE from events_queue where batch_uuid = ?";

        // Purging orders by insert time, not update time, and ignores status, so rows already
        // tagged to a batch can be deleted as well.
        purgeSql = "DELETE from events_queue " +
                "where _id in (select _id from events_queue order by insert_tmstmp asc " +
                "limit {MAX_SIZE})";
        purgeNotInSectionSql = "DELETE from events_queue " +
                "where _id in (select _id from events_queue where section NOT IN ({SECTION_LIST}) order by insert_tmstmp asc " +
                "limit {MAX_SIZE})";
        purgeInSectionSql = "DELETE from events_queue " +
                "where _id in (select _id from events_queue where section IN ({SECTION_LIST}) order by insert_tmstmp asc " +
                "limit {MAX_SIZE})";

        // The helper takes its context from AnalyticsClient, so that context must be available
        // before the first getInstance call.
        dbHelper = new EventsDbHelper(AnalyticsClient.getContext());
    }

    /**
     * Called in the finally block of every method that opened the database, so the connection
     * never stays open between calls.
     */
    private void closeHelper()
    {
        if (NetworkSdk.isLoggingEnabled())
        {
            Log.d("AnalyticsAgent", "close(): " + Thread.currentThread().getName());
        }

        dbHelper.close();
    }

    /**
     * The blob holds UTF-8 text; updateClientIds further treats that text as Base64 of the event
     * JSON.
     */
    private BatchEvent readEvent(Cursor cursor)
    {
        Integer id = cursor.getInt(0);
        byte[] bodyBlob = cursor.getBlob(1);
        String body = new String(bodyBlob, StandardCharsets.UTF_8);

        return new BatchEvent(id, body);
    }

    /**
     * Explicit sections win: given ["a", "b"], the IN form limited to those sections is returned.
     * With null or empty sections, Registry2.pendingEvents decides: if it is null or empty, the
     * unfiltered statement is used, otherwise the NOT IN form that leaves out the sections it
     * lists.
     */
    private String chooseSql(String selectAllSql, String selectNotInSql, String selectInSql, List<String> sections)
    {
        if (sections != null && !sections.isEmpty())
        {
            return selectInSql.replace("{SECTION_LIST}", AgentUtils.toQuotedList(sections));
        }
        else if (Registry2.pendingEvents == null || Registry2.pendingEvents.isEmpty())
        {
            return selectAllSql;
        }
        else
        {
            return selectNotInSql.replace("{SECTION_LIST}", AgentUtils.toQuotedList(Registry2.pendingEvents));
        }
    }

    /**
     * The second null check inside the synchronized block stops two threads that both saw null
     * from each building an instance.
     */
    public static EventDao getInstance()
    {
        if (instance == null)
        {
            synchronized (EventDao.class)
            {
                if (instance == null)
                {
                    instance = new EventDao();
                }
            }
        }
        return instance;
    }

    /**
     * Rewrites the client id inside up to limit of the newest pending events, all in one
     * transaction; scheduleClientIdUpdate runs it on AnalyticsClient.handler.
     */
    private void updateClientIds(int limit)
    {
        // Taken before the open attempts; both branches below release it.
        lock.lock();
        boolean isDbOpen = false;

        // up to three attempts to open the database
        for (int i = 0; !isDbOpen && i < 3; i++)
        {
            try
            {
                openDatabase();

                isDbOpen = true;
            }
            catch (Throwable t)
            {
                if (NetworkSdk.isLoggingEnabled())
                {
                    Log.e("AnalyticsAgent", "Error in opening the database", t);
                }

                try
                {
                    // Pauses 300 ms after each failed attempt, so three failures hold the lock for
                    // about 900 ms before giving up.
                    Thread.sleep(300L);
                }
                catch (Throwable t2)
                {
                    if (NetworkSdk.isLoggingEnabled())
                    {
                        Log.e("AnalyticsAgent", "Error in updateClientIdForOldEventsAsynchronously() during thread sleep.", t2);
                    }
                }
            }
        }

        if (isDbOpen)
        {
            Cursor cursor = null;

            try
            {
                database.beginTransaction();

                // Only pending rows are rewritten; rows already tagged to a batch keep their old
                // client id.
                String sql = "status = " + EventsDbHelper.VERSION_CURRENT;

                // Newest first by insert time, with the limit passed as text; a limit of 50
                // reaches the 50 most recently inserted pending rows.
                cursor = database.query("events_queue",
                        queueColumns,
                        sql,
                        null,
                        null,
                        null,
                        "insert_tmstmp DESC",
                        "" + limit);

                while (cursor.moveToNext())
                {
                    BatchEvent batchEvent = readEvent(cursor);

                    // Reverses the write path: the blob text is Base64-decoded, parsed, given the
                    // current app key, then encoded again.
                    AnalyticsEvent event = AnalyticsEvent.fromJson(AgentUtils.decodeBase64(batchEvent.getValue().getBytes()));
                    event.setClientId(AnalyticsClient.getAppKey());

                    String eventsBlob = AgentUtils.encodeBase64(event.toJson());

                    ContentValues values = new ContentValues();
                    values.put("event_batch_blob", eventsBlob.getBytes());
                    // Each row is matched by the integer id read from column 0.
                    database.update("events_queue", values, "_id = " + batchEvent.getId(), null);
                }

                // An exception anywhere in the loop skips this call, so endTransaction rolls back
                // every row already updated; the rewrite is all or nothing.
                database.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                if (NetworkSdk.isLoggingEnabled())
                {
                    Log.e("AnalyticsAgent", "sqlite-dao - Error while updating client-id retroactively", e);
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }

                try
                {
                    // Wrapped in its own try so a failure here still reaches closeHelper and
                    // unlock.
                    database.endTransaction();
                }
                catch (Throwable t)
                {
                    if (NetworkSdk.isLoggingEnabled())
                    {
                        Log.e("AnalyticsAgent", "Error in updateClientIdForOldEventsAsynchronously() while ending database transaction", t);
                    }
                }

                closeHelper();
                lock.unlock();
            }
        }
        else
        {
            // Opening failed three times, so nothing is rewritten; only the lock is released.
            lock.unlock();
        }
    }

    private void openDatabase()
    {
        if (NetworkSdk.isLoggingEnabled())
        {
            Log.d("AnalyticsAgent", "open(): " + Thread.currentThread().getName());
        }

        database = dbHelper.getWritableDatabase();
    }

    /**
     * Buffers events and writes them to the database in groups: the first two calls only queue,
     * and the third drains all three and passes them to flushBuffer.
     */
    void enqueue(AnalyticsEvent event)
    {
        List<AnalyticsEvent> list = null;

        synchronized (memoryQueue)
        {
            boolean hasEnqueued = memoryQueue.offer(event);

            if (NetworkSdk.isLoggingEnabled())
            {
                Log.d("AnalyticsAgent", "Queued to memory - " + hasEnqueued);
            }

            // Draining happens inside the queue monitor so no event is added or drained twice; the
            // database write runs after the monitor is released, so other threads can keep queuing
            // during the I/O.
            if (memoryQueue.size() >= 3)
            {
                if (NetworkSdk.isLoggingEnabled())
                {
                    Log.d("AnalyticsAgent", "memory queue is >= 3");
                }

                list = new ArrayList<AnalyticsEvent>();

                int count = memoryQueue.drainTo(list);

                if (NetworkSdk.isLoggingEnabled())
                {
                    Log.d("AnalyticsAgent", "Drained events " + count + " from memory queue to sink [ Sink-Size = " + list.size() + "]");
                }
            }
        }

        if (list != null && !list.isEmpty())
        {
            flushBuffer(list);
        }
    }

    /**
     * Deletes the rows of a sent batch and returns how many were removed; it returns 0 if the
     * batch id matches nothing or if an exception occurred.
     */
    int commitBatch(String batchUUID)
    {
        if (NetworkSdk.isLoggingEnabled())
        {
            Log.d("AnalyticsAgent", "commit()");
        }

        int actualSize = 0;
        lock.lock();

        try
        {
            openDatabase();
            database.beginTransaction();

            SQLiteStatement statement = database.compileStatement(deleteBatchSql);
            statement.bindString(1, batchUUID);
            actualSize = statement.executeUpdateDelete();
            statement.close();

            database.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            if (NetworkSdk.isLoggingEnabled())
            {
                Log.e("AnalyticsAgent", "sqlite-dao - Exception while commit of batch " + batchUUID, ex);
            }
        }
        finally
        {
            // If setTransactionSuccessful was not reached, ending the transaction rolls the delete
            // back.
            database.endTransaction();
            closeHelper();
            lock.unlock();
        }

        return actualSize;
    }

    /**
     * A null argument means drain the memory queue here; an empty collection returns before the
     * lock is taken or the database opened.
     */
    void flushBuffer(Collection<AnalyticsEvent> events)
    {
        if (NetworkSdk.isLoggingEnabled())
        {
            Log.d("AnalyticsAgent", "flushBufferToDbSynchronously()");
        }

        if (events == null)
        {
            events = new ArrayList<>();

            synchronized (memoryQueue)
            {
                memoryQueue.drainTo(events);
            }
        }

        if (events.isEmpty())
        {
            return;
        }

        lock.lock();

        try
        {
            openDatabase();
            database.beginTransaction();

            SQLiteStatement statement = database.compileStatement(insertSql);
            // One timestamp in seconds is shared by every row in this flush, so insert and update
            // time are equal at insert; 5500 ms becomes 5.
            long now = AgentUtils.getUtcTimeMillis() / 1000;

            for (AnalyticsEvent event : events)
            {
                statement.bindBlob(1, AgentUtils.encodeBase64(event.toJson()).getBytes());
                statement.bindLong(2, now);
                statement.bindLong(3, now);
                // A null section is stored as SQL NULL; under SQL rules NULL matches neither IN
                // nor NOT IN, so such rows are only reached by the unfiltered statements.
                if (event.getEventSection() == null)
                {
                    statement.bindNull(4);
                }
                else
                {
                    // Lowercased with the English locale so the result does not vary with the
                    // device's default locale.
                    statement.bindString(4, event.getEventSection().toLowerCase(Locale.ENGLISH));
                }

                statement.executeInsert();
                statement.clearBindings();
            }

            statement.close();
            // Any failure in the loop skips this call, so none of the inserts in this flush are
            // kept.
            database.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            if (NetworkSdk.isLoggingEnabled())
            {
                Log.e("AnalyticsAgent", "sqlite-dao - Exception while flushing buffer to DB synchronously ", e);
            }
        }
        finally
        {
            database.endTransaction();
            closeHelper();
            lock.unlock();
        }
    }

    /**
     * Counts rows of any status, filtered through chooseSql; any exception makes it return 0, and
     * the long result is cast to int.
     */
    int getCount(List<String> sections)
    {
        if (NetworkSdk.isLoggingEnabled())
        {
            Log.d("AnalyticsAgent", "getCount()");
        }

        int count = 0;

        lock.lock();

        try
        {
            openDatabase();

            String sql = chooseSql(countAllSql, countNotInSectionSql, countInSectionSql, sections);

            SQLiteStatement statement = database.compileStatement(sql);
            count = (int) statement.simpleQueryForLong();

            statement.close();
        }
        catch (Exception e)
        {
            if (NetworkSdk.isLoggingEnabled())
            {
                Log.e("AnalyticsAgent", "sqlite-dao - Error while getting the count of events from DB", e);
            }

            return 0;
        }
        finally
        {
            closeHelper();
            lock.unlock();
        }

        return count;
    }

    /**
     * Like getCount, but only pending rows are counted.
     */
    int getPendingCount(List<String> sections)
    {
        if (NetworkSdk.isLoggingEnabled())
        {
            Log.d("AnalyticsAgent", "getPendingCount()");
        }

        int count = 0;

        lock.lock();

        try
        {
            openDatabase();

            String sql = chooseSql(countPendingSql, countPendingNotInSectionSql, countPendingInSectionSql, sections);

            SQLiteStatement statement = database.compileStatement(sql);
            count = (int) statement.simpleQueryForLong();

            statement.close();
        }
        catch (Exception e)
        {
            if (NetworkSdk.isLoggingEnabled())
            {
                Log.e("AnalyticsAgent", "sqlite-dao - Error while getting the pending count of events from DB", e);
            }

            return 0;
        }
        finally
        {
            closeHelper();
            lock.unlock();
        }

        return count;
    }

    /**
     * Works in two phases, each holding the lock on its own. The first tags rows with the id of a
     * new Batch; if no row was tagged it returns null without reading. The second reads the tagged
     * rows back into that batch. Between the phases the rows already have status VERSION_INITIAL,
     * so another popBatch cannot tag them again.
     */
    Batch popBatch(int maxSize, List<String> sections)
    {
        if (NetworkSdk.isLoggingEnabled())
        {
            Log.d("AnalyticsAgent", "popBatch()");
        }

        Batch batch = new Batch();

        boolean isMarked = false;

        lock.lock();

        try
        {
            openDatabase();

            // A maxSize of zero or less becomes 1, so the LIMIT is always positive; 0 becomes 1
            // and 25 stays 25.
            int newMax = maxSize > 0 ? maxSize : 1;

            String sql = chooseSql(markBatchSql, markBatchNotInSectionSql, markBatchInSectionSql, sections);
            sql = sql.replace("{MAX_SIZE}", "" + newMax);

            database.beginTransaction();

            SQLiteStatement statement = database.compileStatement(sql);
            // Fills the two placeholders: update time in seconds, then the batch id.
            statement.bindLong(1, AgentUtils.getUtcTimeMillis() / 1000);
            statement.bindString(2, batch.getBatchId());
            int actualSize = statement.executeUpdateDelete();
            statement.close();

            database.setTransactionSuccessful();

            // executeUpdateDelete returns the number of changed rows; 0 means no pending row
            // matched the filter.
            isMarked = actualSize != 0;
        }
        catch (Exception e)
        {
            if (NetworkSdk.isLoggingEnabled())
            {
                Log.e("AnalyticsAgent", "Error in popping batch from database", e);
            }
        }
        finally
        {
            database.endTransaction();
            closeHelper();
            lock.unlock();
        }

        if (isMarked == false)
        {
            return null;
        }

        lock.lock();
        Cursor cursor = null;

        try
        {
            openDatabase();
            database.beginTransaction();

            // Rows are selected by batch id with no ordering, so records come back in whatever
            // order SQLite returns them.
            cursor = database.query("events_queue",
                    queueColumns,
                    "batch_uuid = '" + batch.getBatchId() + "'",
                    null,
                    null,
                    null,
                    null);

            while (cursor.moveToNext())
            {
                BatchEvent batchEvent = readEvent(cursor);

                batch.addRecord(batchEvent);
            }

            // An empty read yields null, the same result the caller gets when nothing was tagged.
            if (batch.getRecords().isEmpty())
            {
                batch = null;
            }

            database.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            if (NetworkSdk.isLoggingEnabled())
            {
                Log.e("AnalyticsAgent", "Error in creating event holder from cursor", e);
            }

            // On a read failure the rows stay tagged with this batch id; resetInProcessEvents can
            // return them to pending.
            batch = null;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            database.endTransaction();
            closeHelper();
            lock.unlock();
        }

        return batch;
    }

    /**
     * Deletes up to maxSize of the oldest inserted rows, filtered by section, and returns the
     * number deleted; maxSize is clamped to at least 1 just as in popBatch.
     */
    int purge(int maxSize, List<String> sections)
    {
        if (NetworkSdk.isLoggingEnabled())
        {
            Log.d("AnalyticsAgent", "purge()");
            Log.d("AnalyticsAgent", "sqlite-dao - Purge started for batch of max-size " + maxSize + " as the DB backed queue is full");
        }

        int actualSize = 0;

        lock.lock();

        try
        {
            openDatabase();

            int newMax = maxSize > 0 ? maxSize : 1;

            String sql = chooseSql(purgeSql, purgeNotInSectionSql, purgeInSectionSql, sections);
            sql = sql.replace("{MAX_SIZE}", "" + newMax);

            database.beginTransaction();

            SQLiteStatement statement = database.compileStatement(sql);
            actualSize = statement.executeUpdateDelete();
            statement.close();

            database.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            if (NetworkSdk.isLoggingEnabled())
            {
                Log.e("AnalyticsAgent", "sqlite-dao - Exception while purging", e);
            }
        }
        finally
        {
            database.endTransaction();
            closeHelper();
            lock.unlock();
        }

        if (NetworkSdk.isLoggingEnabled())
        {
            Log.d("AnalyticsAgent", "sqlite-dao - Purge completed for actual-size " + actualSize + " as the DB backed queue is full");
        }

        return actualSize;
    }

    /**
     * Returns rows with status VERSION_INITIAL to pending, filtered by section; it returns the
     * number changed, or 0 after an exception.
     */
    int resetInProcessEvents(List<String> sections)
    {
        if (NetworkSdk.isLoggingEnabled())
        {
            Log.d("AnalyticsAgent", "resetInProcessEvents()");
        }

        int actualSize = 0;

        lock.lock();

        try
        {
            openDatabase();
            database.beginTransaction();

            String sql = chooseSql(resetInProcessSql, resetInProcessNotInSectionSql, resetInProcessInSectionSql, sections);

            SQLiteStatement statement = database.compileStatement(sql);
            // The only placeholder is the new update time in seconds.
            statement.bindLong(1, AgentUtils.getUtcTimeMillis() / 1000);
            actualSize = statement.executeUpdateDelete();
            statement.close();

            database.setTransactionSuccessful();

            if (NetworkSdk.isLoggingEnabled())
            {
                Log.d("AnalyticsAgent", "sqlite-dao - Reset " + actualSize + " in-process events in DB at app-start");
            }
        }
        catch (Exception e)
        {
            if (NetworkSdk.isLoggingEnabled())
            {
                Log.e("AnalyticsAgent", "sqlite-dao - Error while resetting the in-process events", e);
            }

            return 0;
        }
        finally
        {
            database.endTransaction();
            closeHelper();
            lock.unlock();
        }

        return actualSize;
    }

    /**
     * Returns the rows of a failed batch to pending and returns how many changed; it returns 0 if
     * the id matches nothing or on error.
     */
    int rollbackBatch(String batchUUID)
    {
        if (NetworkSdk.isLoggingEnabled())
        {
            Log.d("AnalyticsAgent", "rollback()");
        }

        int actualSize = 0;
        lock.lock();

        try
        {
            openDatabase();
            database.beginTransaction();

            SQLiteStatement statement = database.compileStatement(resetBatchSql);
            statement.bindLong(1, AgentUtils.getUtcTimeMillis() / 1000);
            statement.bindString(2, batchUUID);
            actualSize = statement.executeUpdateDelete();
            statement.close();

            database.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            if (NetworkSdk.isLoggingEnabled())
            {
                Log.e("AnalyticsAgent", "sqlite-dao - Exception while rollback of batch " + batchUUID, ex);
            }
        }
        finally
        {
            database.endTransaction();
            closeHelper();
            lock.unlock();
        }

        return actualSize;
    }

    /**
     * Events still in memory are not yet in the table, so they are updated here under the queue
     * monitor and will be written with the new client id. The table rows are then rewritten later
     * on the handler's thread, which keeps the caller from waiting on the database.
     */
    void scheduleClientIdUpdate(int limit)
    {
        synchronized (memoryQueue)
        {
            Iterator<AnalyticsEvent> iterator = memoryQueue.iterator();
            while (iterator.hasNext())
            {
                AnalyticsEvent event = iterator.next();
                event.setClientId(AnalyticsClient.getAppKey());
            }
        }

        Runnable runnable = () -> {
            updateClientIds(limit);
        };

        AnalyticsClient.handler.post(runnable);
    }
}
