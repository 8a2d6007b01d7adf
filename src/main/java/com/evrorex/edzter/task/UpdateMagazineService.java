/*
 * Runs the background sync chain after opening the local database and setting the crash-report
 * user id. It posts UserSyncTask and CacheCleaner to the main looper to start them. The result of
 * UserSyncTask arrives in onSyncComplete. That leads to a logout, no action, or a favourite and
 * bookmark SyncTask. When that finishes, onSyncCompleted starts the forex step and
 * MagazineSyncTask. onForexUpdated starts library cleanup only for users without a usable uuid.
 * The callbacks share the database, userDetails, sessionStore, authResponse and syncToken fields
 * set along the way.
 */
package com.evrorex.edzter.task;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import analytics.UserDataApi;
import app.database.MagazineDatabase;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.BaseAsyncTask;

/**
 * UpdateMagazineService — background job that drives the sync pipeline.
 *
 * <p>Opens the local database, tags crash reports with the user id and
 * starts {@link UserSyncTask} and {@link CacheCleaner}. The listener
 * callbacks then chain the favourite/bookmark sync ({@link SyncTask}) or
 * the logout task, the {@link ForexRatesTask}, the {@link MagazineSyncTask}
 * and the {@link LibraryCleanupTask}.</p>
 *
 * <p>The tasks are created inside Runnables posted to the main looper.</p>
 */
public class UpdateMagazineService extends JobIntentService
        implements SyncTask.SyncCompletionListener, ForexRatesTask.OnForexUpdatedListener, UserSyncTask.SyncListener,
        LogoutTask.LogoutListener {

    /**
     * Read in onHandleWork and later by the callbacks; it is not reloaded after a sync.
     */
    private UserDetails userDetails;
    private MagazineDatabase database;
    private UserDataApi sessionStore;

    /**
     * Set by onSyncComplete before startAccountSync reads it inside a posted Runnable.
     */
    private AuthResponse authResponse;
    private String syncToken;

    @Override
    protected void onHandleWork(Intent intent) {
        database = new MagazineDatabase(this);
        SQLiteDatabase sqlDatabase = database.getDatabase();
        if (!sqlDatabase.isOpen()) {
            database.open();
        }
        userDetails = database.getUserDetails();
        // A null user, a null or empty user id, or "0" is reported as "Guest".
        if (userDetails != null && userDetails.getUserID() != null
                && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0")) {
            FirebaseCrashlytics.getInstance().setUserId(userDetails.getUserID());
        } else {
            FirebaseCrashlytics.getInstance().setUserId("Guest");
        }
        sessionStore = new UserDataApi(this);

        // Tasks are created and started from the main looper, where AsyncTask must be executed.
        // onHandleWork returns right after posting them.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The service is both the context and the listener, so the result comes back
                // through onSyncComplete.
                UserSyncTask userSyncTask = new UserSyncTask(UpdateMagazineService.this, UpdateMagazineService.this);
                userSyncTask.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs alongside the user sync and does not take part in the callback chain.
                final CacheCleaner cacheCleaner = new CacheCleaner(UpdateMagazineService.this);
                cacheCleaner.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    @Override
    public void onSyncComplete(AuthResponse authResponse, String authToken) {
        // Both values are stored first, because the Runnable posted by startAccountSync reads
        // these fields later.
        syncToken = authToken;
        this.authResponse = authResponse;
        startAccountSync();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onSyncCompleted() {
        // The forex step is posted to the main looper, while MagazineSyncTask is executed directly
        // on the thread that delivered this callback.
        startSettingsSync();
        final MagazineSyncTask magazineSyncTask = new MagazineSyncTask(this);
        magazineSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void startLibraryCleanupTask() {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                final LibraryCleanupTask libraryCleanupTask = new LibraryCleanupTask();
                libraryCleanupTask.setDbHelper(database);
                libraryCleanupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
        mainHandler.post(myRunnable);
    }

    private void startSettingsSync() {

        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // Built with this service as listener and with the shared database; no execute
                // call follows here.
                ForexRatesTask forexRatesTask = new ForexRatesTask(UpdateMagazineService.this, database);
            }
        };
        mainHandler.post(myRunnable);
    }

    private void startLogoutTask() {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                final LogoutTask logoutTask = new LogoutTask(UpdateMagazineService.this, UpdateMagazineService.this);
                logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
        mainHandler.post(myRunnable);
    }

    private void startAccountSync() {

        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // Statuses are compared ignoring case. "Logout" starts the logout task and
                // "Failure" does nothing. Any other status, including a null one, starts the sync.
                // A null authResponse does nothing at all.
                if (authResponse != null && authResponse.getStatus() != null && authResponse.getStatus().equalsIgnoreCase("Logout")) {
                    startLogoutTask();
                } else if (authResponse != null && authResponse.getStatus() != null && authResponse.getStatus().equalsIgnoreCase("Failure")) {
                    // failed authentication: nothing is synced
                }
                else if (authResponse != null) {
                    // Not reached when authResponse is null; userDetails must be non-null too.
                    SyncTask syncTask = new SyncTask();
                    // The favourite and bookmark last-update values from the auth response are
                    // passed along with the sync token from onSyncComplete.
                    syncTask.initWithSettings(UpdateMagazineService.this, sessionStore, database, userDetails.getUserID(), userDetails.getUuID(), syncToken, authResponse.getFav_lud(), authResponse.getBk_lud());
                    syncTask.startFavouriteAndAdSync();
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Nothing follows a logout; the chain ends here.
     */
    @Override
    public void onLogoutComplete() {

    }

    @Override
    public void onForexUpdated() {
        // Cleanup runs only when there is no usable uuid: a null user, or a null, empty or "0"
        // uuid.
        if (userDetails == null || userDetails.getUuID() == null || userDetails.getUuID().isEmpty() || userDetails.getUuID().equalsIgnoreCase("0"))
            startLibraryCleanupTask();
    }
}
