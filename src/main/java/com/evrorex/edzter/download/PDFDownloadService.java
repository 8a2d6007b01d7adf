/*
 * Runs an Android foreground service that downloads magazine issues page by page into each issue's
 * download directory, one issue at a time from taskQueue. onStartCommand either queues an issue
 * (type 6) or removes one by edition id (type 4). QueueStartTask and prepareDownload start the
 * head issue, and downloadFileWithHandling, downloadFile and downloadFileFromUrl fetch one page
 * per pool task, with onDownloadFinished chaining to the next page or issue. currentItem,
 * currentIndex, downloadedCount and completedInIssue are shared by these pool tasks and
 * removeTask, which all take the service's monitor. The service's own UpdateReceiver hears the
 * "com.dci.evrorex" broadcasts it sends, records completions in the database and stops the service
 * once the queue is empty.
 */
package com.evrorex.edzter.download;

import api.ApiBase;
import app.database.MagazineDatabase;

import android.accounts.NetworkErrorException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.download.DownloadItem;
import app.network.NetworkUtils;
import app.download.PreferenceStore;

import com.evrorex.edzter.DownloadReceiver;
import com.evrorex.edzter.R;
import com.evrorex.edzter.SharingActivity;


import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import analytics.StreamFetcher;

/**
 * Downloads issues one page at a time, one issue after another from taskQueue. It reports progress
 * through "com.dci.evrorex" broadcasts and a progress notification, and it waits up to two hours
 * for the network to return.
 */
public class PDFDownloadService extends Service implements ConnectionChangeReceiver.ConnectivityListener {

    /**
     * The ".download" file that a page is written into before it is renamed to outputFile; both
     * are reassigned for every page.
     */
    private File tempFile = null;
    /**
     * Set by each start command and cleared by onDestroy and shutdown; connectivity changes are
     * acted on only while it is true.
     */
    private boolean running = false;
    private String fileRoot;
    private String saveDirectory;
    /**
     * Base URL of the issue being downloaded; each page's URL is built by appending "/<n>.pdf" to
     * it, and it is also the url sent in the type 4 broadcast.
     */
    private String issueUrl;
    private StreamFetcher storageManager;
    private UpdateReceiver updateReceiver;
    private IntentFilter updateFilter = null;
    private String fileName;
    private File outputFile = null;
    private URL downloadUrl;
    /**
     * Pages counted so far for the current issue; it feeds the progress percentage and the
     * notification bar, and it is reset to 0 whenever an issue is removed or finished.
     */
    private int downloadedCount = 0;
    /**
     * Content-Length from the HEAD request for the current page; -1 when the server sends none,
     * which ends the whole queue in downloadFileFromUrl.
     */
    private long contentLength;

    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder = null;
    /**
     * One id serves the foreground notification, the progress notification and, as the string
     * "121", the progress channel, so each progress update replaces the foreground notification in
     * place.
     */
    private final int notificationId = 121;
    private DownloadItem currentItem;
    /**
     * Index 0 is the issue being downloaded once currentItem is set. The list is a raw type, so
     * every read is cast to DownloadItem.
     */
    private ArrayList taskQueue = new ArrayList<DownloadItem>();
    /**
     * Finished issues waiting for their completion notification; showDownloadedNotification posts
     * and removes the head, one per call.
     */
    private ArrayList completedQueue = new ArrayList<DownloadItem>();
    private ConnectionChangeReceiver connectionReceiver;


    @Override
    public void onCreate() {
        // The foreground notification is posted first. The receivers are registered last, after
        // notificationBuilder exists, because later connectivity callbacks write to it.
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }

        setupDownloadNotification();
        storageManager = new StreamFetcher(getApplicationContext());
        registerUpdateReceiver();
        registerConnectionReceiver();


    }

    @Override
    public void onDestroy() {
        running = false;
        restartAllDownloads();
        super.onDestroy();
    }


    /**
     * Creates the "evrorex.download" channel at importance NONE and enters the foreground with
     * notification 121; that notification is then overwritten by the progress notifications on
     * channel "121".
     */
    private void startForegroundNotification() {

        NotificationChannel channel = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "evrorex.download";
            String CHANNEL_ONE_NAME = "downloadpdf";
            channel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        }


        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(channel);
        }


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "evrorex.download")
                .setOngoing(true)
                .setContentTitle("Downloading Magzines Issues...").setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory("service");
        startForeground(notificationId, notificationBuilder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set before the intent is examined, so even an intent that is ignored makes the service
        // react to network changes.
        running = true;

        // Other actions are ignored. With START_STICKY the system can restart the service with a
        // null intent, which this check skips.
        if (intent != null && intent.getAction().equals("com.dci.evrorex.IDownloadPDFService")) {
            int type = intent.getIntExtra("type", -1);
            String url = "";
            switch (type) {
                case 3:
                    url = intent.getStringExtra("url");
                    break;
                // Type 4 removes an issue by edition id, whether it is the one downloading or only
                // queued, and sends a type 4 broadcast first.
                case 4:
                    url = intent.getStringExtra("url");
                    String zero_pdf_position = intent.getStringExtra("zero_pdf_position");
                    boolean has_to_send = intent.getBooleanExtra("has_to_update", true);
                    String edition_id = intent.getStringExtra("edition_id");
                    startDownloadTask(url, has_to_send, zero_pdf_position, edition_id, false);
                    break;
                // Types 3 and 5 only read the url and take no further action.
                case 5:
                    url = intent.getStringExtra("url");
                    break;
                case 6:
                    url = intent.getStringExtra("url");
                    String fileRoot = intent.getStringExtra("fileRoot");
                    String fileSubRoot = intent.getStringExtra("fileSubRoot");
                    boolean bulk_download = intent.getBooleanExtra("bulk_download", false);
                    String bucket_name = intent.getStringExtra("bucket_name");
                    String page_count = intent.getStringExtra("pageCount");
                    boolean is_special_issue = intent.getBooleanExtra("is_special_issue", false);
                    zero_pdf_position = intent.getStringExtra("zero_pdf_position");
                    edition_id = intent.getStringExtra("edition_id");
                    String edition_title = intent.getStringExtra("edition_title");
                    // Keyed by the url with "title" appended, so url "abc" stores its edition
                    // title under "abctitle".
                    PreferenceStore.putPreference(this, url + "title", edition_title);
                    edition_title = intent.getStringExtra("edition_title");
                    String magName = intent.getStringExtra("magazine_name");
                    String magId = intent.getStringExtra("magazine_id");
                    // The counter starts at 444 and is raised before use, so the first issue
                    // queued gets 445, the next 446; the id becomes that issue's completion
                    // notification id and PendingIntent request code.
                    queueIdCounter++;
                    DownloadItem downloadItem = new DownloadItem(url, fileRoot, fileSubRoot, bucket_name, page_count, zero_pdf_position, edition_id, bulk_download, is_special_issue, edition_title, magName, magId, queueIdCounter);
                    taskQueue.add(downloadItem);
                    // The queue length at this moment becomes the total shown as "n of N ISSUES"
                    // in the notification.
                    totalIssues = taskQueue.size();
                    processTaskQueue();
                    break;

            }
        }
        return START_STICKY;
    }


    /**
     * Creates channel "121" at LOW importance and prepares the shared builder for the progress
     * notification, whose tap opens SharingActivity with "to" set to "home".
     */
    private void setupDownloadNotification() {
        notificationManager = (NotificationManager)
                getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    notificationId + "",
                    "magChannel", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("magDownloadChannel");
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), notificationId + "");
        }



        // This title is overwritten by the first updateNotificationProgress. The priority is set
        // twice and the last call, HIGH, wins, though on Android O and later the channel's
        // importance governs.
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentTitle("1 of 3 of issues is downloading")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setSmallIcon(R.drawable.mag_notification).setColor(0x3399FF).setChannelId(notificationId + "")
                .setPriority(NotificationCompat.PRIORITY_HIGH);


        notificationBuilder.setSmallIcon(R.drawable.mag_notification);
        Intent yourIntent = new Intent(getApplicationContext(), SharingActivity.class);
        yourIntent.putExtra("fromDownload", "yes");
        yourIntent.putExtra("to", "home");
        PendingIntent pendingIntent = null;
        // Android 12 and later require a mutability flag, so FLAG_IMMUTABLE is used there; older
        // versions use FLAG_UPDATE_CURRENT. Request code 1 is shared by every progress
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 1, yourIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {

            pendingIntent = PendingIntent.getActivity(this, 1, yourIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        notificationBuilder.setContentIntent(pendingIntent);
    }


    /**
     * Called right after an issue is appended. A size of exactly 1 means nothing was downloading,
     * so the new issue is started; otherwise the running download goes on and every queued issue
     * other than the current one is re-announced. Example: queue [A current, B] plus C sends
     * queued broadcasts for B and C.
     */
    private void processTaskQueue() {
        Log.v("DownloadPDF", "TaskQueueList Size : " + taskQueue.size());
        if (taskQueue != null && taskQueue.size() == 1) {
            new QueueStartTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (taskQueue.size() > 1) {
            for (DownloadItem item : (ArrayList<DownloadItem>) taskQueue) {
                if (currentItem == null || !currentItem.getEditionId().equalsIgnoreCase(item.getEditionId())) {
                    sendQueuedBroadcast(item);
                }
            }
        }
    }

    /**
     * Starts or resumes the head of taskQueue on a pool thread. Pages are then fetched one after
     * another, each in its own pool task.
     */
    private class QueueStartTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on a pool thread. prepareDownload resumes at currentIndex, which is 0 for a fresh
         * issue and the interrupted page when a reconnect restarts the head issue.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (taskQueue != null && taskQueue.size() > 0) {
                currentItem = (DownloadItem) taskQueue.get(0);
                sendQueuedBroadcast(currentItem);
                prepareDownload(currentItem);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    private int issueNumber = 1;
    private int totalIssues = 0;
    /**
     * Called from onDestroy and from retryRunnable. The items are copied first because the removal
     * tasks change taskQueue while the loop runs. Each item gets a type 4 broadcast with
     * has_to_update false, and passing true makes removeTask clear the queue and shut down, which
     * shutdown() here also does directly.
     */
    private void restartAllDownloads() {
        if (taskQueue != null && taskQueue.size() > 0) {
            ArrayList<DownloadItem> backupItems = new ArrayList<>();
            backupItems.addAll(taskQueue);
            for (DownloadItem item : backupItems) {
                startDownloadTask(item.getUrl(), false, item.getZeroPdfPosition(),item.getEditionId(),true);
            }
        }
        shutdown();
    }

    /**
     * Created when the service is constructed, so it posts to the main thread's looper.
     */
    Handler handler = new Handler();
    /**
     * Posted when the network drops and removed when it returns.
     */
    Runnable retryRunnable = new Runnable() {
        public void run() {
            restartAllDownloads();
        }
    };

    /**
     * The broadcast goes out on the calling thread, and the removal runs later on a pool thread.
     * removeTask receives currentItem as read when that task runs, not when this method is called.
     */
    private void startDownloadTask(String url, boolean hasToUpdate, String zeroPdfPos, String editionId, boolean isSpecialIssue) {
        sendStartBroadcast(zeroPdfPos, hasToUpdate);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                removeTask(currentItem, editionId, isSpecialIssue);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void removeTask(DownloadItem item, String editionId, boolean isSpecialIssue) {
        // A true flag drops every queued issue and stops the service without taking the monitor or
        // resetting the page counters.
        if (isSpecialIssue && taskQueue != null) {
            taskQueue.clear();
            shutdown();
        } else {
            // The item currently downloading is removed, its page counters are reset, and the next
            // queued issue starts at page 0. When nothing is left, the service shuts down. This
            // waits for the page in flight to end, and that issue's next page, made stale here, is
            // dropped.
            if (item != null && item.getEditionId().equalsIgnoreCase(editionId)) {
                synchronized (this) {
                    downloadedCount = 0;
                    currentIndex = 0;
                    completedInIssue = 0;
                    taskQueue.remove(item);
                    currentItem = null;

                    if (taskQueue != null && taskQueue.size() > 0) {
                        if (taskQueue.size() > 0) {
                            currentItem = (DownloadItem) taskQueue.get(0);
                            prepareDownload(currentItem);
                        }
                    } else {
                        if (taskQueue == null || taskQueue.size() == 0) {
                            shutdown();
                            return;
                        }
                    }
                }
            } else {
                // An issue other than the current one is only taken out of the queue, and the
                // running download is left alone.
                if (taskQueue != null && taskQueue.size() > 0) {
                    for (DownloadItem item1 : (ArrayList<DownloadItem>) taskQueue) {
                        if (item1.getEditionId().equalsIgnoreCase(editionId)) {
                            taskQueue.remove(item1);
                            break;
                        }
                    }
                } else {
                    if (taskQueue == null || taskQueue.size() == 0) {
                        shutdown();
                        return;
                    }
                }
            }
            // After a removal the total in the notification becomes the number of issues still
            // queued.
            totalIssues = taskQueue.size();
            Log.v("DownloadPDF", "Pause Task Queulist Size : " + taskQueue.size());
        }


    }


    /**
     * Type 6 tells listeners that the issue is queued and not paused.
     */
    private void sendQueuedBroadcast(DownloadItem item) {
        Intent intent = new Intent("com.dci.evrorex");
        intent.putExtra("type", 6);
        intent.putExtra("url", item.getUrl());
        intent.putExtra("is_special_issue", item.isSpecialIssue());
        intent.putExtra("zero_pdf_position", item.getZeroPdfPosition());
        intent.putExtra("is_paused", false);
        sendBroadcast(intent);
    }


    /**
     * Type 1 marks the current issue as finished at "100"; the url is sent empty. A null
     * currentItem throws inside the try and only prints a stack trace.
     */
    private void sendCompletedBroadcast() {
        try {

            Intent intent = new Intent("com.dci.evrorex");
            intent.putExtra("type", 1);
            intent.putExtra("process_speed", 0);
            intent.putExtra("process_progress", "100");
            intent.putExtra("url", "");
            intent.putExtra("zero_pdf_position", currentItem.getZeroPdfPosition());
            intent.putExtra("is_special_issue", currentItem.isSpecialIssue());
            sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The url is issueUrl, the issue being downloaded at send time, which can differ from the
     * issue named by zeroPdfPos. process_progress carries the page count downloadedCount, not a
     * percentage.
     */
    private void sendStartBroadcast(String zeroPdfPos, boolean hasToUpdate) {

        Intent intent = new Intent("com.dci.evrorex");
        intent.putExtra("type", 4);
        intent.putExtra("url", issueUrl);
        intent.putExtra("zero_pdf_position", zeroPdfPos);
        intent.putExtra("is_special_issue", false);
        intent.putExtra("process_progress", downloadedCount + "");
        intent.putExtra("has_to_update", hasToUpdate);
        sendBroadcast(intent);

    }

    private void sendProgressBroadcast() {
        try {
            Log.v("sendProgressBroadCast", currentItem.getEditionId() + ":" + currentIndex + ":" + (Integer.parseInt(currentItem.getPageCount()) - 1));
            // Integer division, so 3 pages of 12 gives 3*100/12 = 25. A page count of "0" or a
            // non-numeric one throws, and the catch only prints it, so no broadcast is sent.
            int progress = downloadedCount * 100 / Integer.parseInt(currentItem.getPageCount());
            Intent intent = new Intent("com.dci.evrorex");
            intent.putExtra("type", 0);
            intent.putExtra("process_speed", 0);
            intent.putExtra("process_progress", progress + "");
            intent.putExtra("url", "");
            intent.putExtra("zero_pdf_position", currentItem.getZeroPdfPosition());
            intent.putExtra("is_special_issue", currentItem.isSpecialIssue());
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero-based page index within the current issue. Page n is stored as "n.pdf" but fetched as
     * "(n+1).pdf".
     */
    private int currentIndex = 0;
    private Throwable lastError = null;
    private boolean failed = false;


    /**
     * Sets the per-issue state (issueUrl, saveDirectory) that downloadFileFromUrl reads, and then
     * queues the page at currentIndex.
     */
    private void prepareDownload(DownloadItem item) {
        File download_directory = new File(item.getDownloadDirectory());
        if (!download_directory.exists()) {
            download_directory.mkdirs();
        }
        String url = item.getUrl();
        issueUrl = url;
        fileRoot = item.getFileRoot();
        saveDirectory = item.getDownloadDirectory();


        try {
            // The file names derived here are replaced per page by downloadFile; only a failure
            // here falls back to "pdf".
            downloadUrl = new URL(ApiBase.url(url));
            fileName = new File(downloadUrl.getFile()).getName();
        } catch (Exception e) {
            fileName = "pdf";
            e.printStackTrace();
        }

        outputFile = new File(saveDirectory, fileName);
        tempFile = new File(saveDirectory, fileName + ".download");

        downloadFileWithHandling(currentIndex);

    }

    /**
     * Returns 0 on both paths. A page already on disk is counted without any network access;
     * otherwise the network is checked and the page is fetched, so resuming an issue skips the
     * pages it already saved.
     */
    private long downloadFile(int fcurIndex) throws NetworkErrorException, IOException, DFileAlreadyExistException, DNoMemoryException {

        long readBytes;
        readBytes = 0;
        fileName = new File("" + fcurIndex + ".pdf").getName();
        outputFile = new File(saveDirectory, fileName);
        tempFile = new File(saveDirectory, fileName + ".download");

        if (outputFile.exists()) {
            Log.v("DownloadPDFService", "Already Downloaded : ");
            // Unlike onDownloadFinished, downloadedCount is raised only after this broadcast, so
            // the percentage sent here leaves out the current page. Example: 12 pages, the fifth
            // found on disk with downloadedCount 4 reports 33.
            completedInIssue++;
            if (Integer.parseInt(currentItem.getPageCount()) == completedInIssue) {
                if (taskQueue != null && taskQueue.size() > 0) {
                    completedQueue.add((DownloadItem) taskQueue.get(0));
                }
                showDownloadedNotification();
                sendCompletedBroadcast();
            } else {
                sendProgressBroadcast();
            }
            Log.v("file.exists()", "" + currentIndex + ":" + (Integer.parseInt(currentItem.getPageCount()) - 1));
            // Indices run from 0 to pageCount-1, so for 12 pages this branch covers indices 0 to
            // 10 and the else branch covers index 11.
            if (currentItem != null && currentIndex != Integer.parseInt(currentItem.getPageCount()) - 1) {
                Log.v("file.exists()", "entered" + currentIndex);
                currentIndex++;
                downloadedCount++;
                updateNotificationProgress();
                // This moves on to the next page, in a new pool task.
                downloadFileWithHandling(currentIndex);
            } else if (currentItem != null && currentIndex == Integer.parseInt(currentItem.getPageCount()) - 1) {
                //Done!
                if (taskQueue != null && taskQueue.size() > 0) {
                    // The finished issue is removed from the head, and the counters reset so that
                    // the next issue starts at page 0 under the same monitor.
                    taskQueue.remove(0);
                    issueNumber++;
                    downloadedCount = 0;
                    currentIndex = 0;
                    completedInIssue = 0;
                    if (taskQueue.size() > 0) {
                        currentItem = (DownloadItem) taskQueue.get(0);
                        prepareDownload(currentItem);
                    } else {
                        // With the queue empty, a second type 1 broadcast is sent for the issue
                        // just finished. If the receiver sees the queue empty at that point, it
                        // stops the service.
                        sendCompletedBroadcast();
                    }
                }
            }
            return readBytes;
        }

        // The thrown exception is caught and printed in downloadFileWithHandling, and the same
        // page is retried when onConnectivityChanged sees the network return.
        if (!NetworkUtils.isNetworkConnected(this))
            throw new NetworkErrorException("Network blocked.");

        Log.v("downloadFileUsing", "downloadFileUsingUrlConnection" + System.currentTimeMillis() / 1000);

        // downloadFileFromUrl works from the fields currentIndex, issueUrl and saveDirectory
        // rather than from fcurIndex.
        downloadFileFromUrl();
        return readBytes;
    }

    private void downloadFileWithHandling(int fcurIndex) {
        // Each page runs as its own pool task. The next page or issue is started at the end of this
        // one, so if run on the same stack, every page and issue would add nested calls. Pages run
        // one at a time, and a page whose issue was removed before it ran is dropped.
        DownloadItem item = currentItem;
        // The task holds the service's monitor through the whole network transfer, so removeTask
        // blocks until the page in flight finishes.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (PDFDownloadService.this) {
                        if (currentItem == item) {
                            downloadFile(fcurIndex);
                        }
                    }
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A timeout or an error status while the network is up drops this issue, with
                    // its status broadcast, and moves the queue on.
                    if (item != null && currentItem == item && NetworkUtils.isNetworkConnected(PDFDownloadService.this)) {
                        startDownloadTask(item.getUrl(), false, item.getZeroPdfPosition(), item.getEditionId(), false);
                    }
                } catch (DFileAlreadyExistException e) {
                    e.printStackTrace();
                } catch (DNoMemoryException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pages of the current issue known to be complete; the issue counts as finished when this
     * equals its page count.
     */
    private int completedInIssue = 0;

    /**
     * Runs after a page has been renamed into place. Example with 12 pages: after page index 4,
     * both counters are 5, the progress broadcast sends 41 (500/12), and page index 5 is queued;
     * after index 11, the completion notification and broadcast go out and the next issue begins.
     */
    private void onDownloadFinished() {
        downloadedCount++;
        completedInIssue++;
        if (currentItem != null && Integer.parseInt(currentItem.getPageCount()) == completedInIssue) {
            // Reads the queue head without a size check, relying on the finished issue still being
            // at index 0.
            completedQueue.add((DownloadItem) taskQueue.get(0));
            showDownloadedNotification();
            sendCompletedBroadcast();
        } else {
            sendProgressBroadcast();
        }
        updateNotificationProgress();
        if (currentItem != null) {
            Log.v("downloadFinished", "" + currentIndex + ":" + (Integer.parseInt(currentItem.getPageCount()) - 1));
            if (currentIndex != Integer.parseInt(currentItem.getPageCount()) - 1) {
                currentIndex++;
                Log.v("downloadFinished", "entered" + currentIndex);
                downloadFileWithHandling(currentIndex);
            } else if (currentIndex == Integer.parseInt(currentItem.getPageCount()) - 1) {//Done!
                Log.v("PDService", "Downloading Index : " + currentIndex);
                if (taskQueue != null && taskQueue.size() > 0) {
                    taskQueue.remove(0);
                }
                Log.v("PDService", "Downloading Index : TaskQueuelist" + taskQueue.size());
                issueNumber++;
                downloadedCount = 0;
                currentIndex = 0;
                completedInIssue = 0;
                if (taskQueue.size() > 0) {
                    currentItem = (DownloadItem) taskQueue.get(0);
                    prepareDownload(currentItem);
                } else {
                    // Same second completion broadcast as in downloadFile; currentItem still
                    // points at the finished issue.
                    sendCompletedBroadcast();
                }
            }
        }
    }

    /**
     * With 3 issues queued and the second one running, the expanded text reads "2 of 3 ISSUES";
     * with one it reads "1 OF 1 ISSUE". The bar has a maximum of the page count and a value of
     * downloadedCount.
     */
    private void updateNotificationProgress() {

        String bracketTxt = "";
        if (totalIssues == 1) {
            bracketTxt = "1 OF 1 ISSUE";
        } else {
            bracketTxt = issueNumber + " of " + totalIssues + " ISSUES";
        }
        String contentTxt = currentItem.getMagazineName() + " - " + currentItem.getEditionTitle() + " - " + "Downloading";
        notificationBuilder.setContentTitle(contentTxt);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(bracketTxt));


        notificationBuilder.setProgress(Integer.parseInt(currentItem.getPageCount()), downloadedCount, false);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }


    /**
     * Listens for CONNECTIVITY_ACTION and reports changes through onConnectivityChanged, since the
     * service passes itself as the listener.
     */
    private void registerConnectionReceiver() {
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionChangeReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(connectionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectionReceiver, intentFilter);
        }
    }

    /**
     * Uses the same action as the service's broadcasts, so the service receives its own progress
     * and completion messages.
     */
    public void registerUpdateReceiver() {
        if (updateReceiver == null) {
            updateReceiver = new UpdateReceiver();
        }
        updateFilter = new IntentFilter();
        updateFilter.addAction("com.dci.evrorex");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.registerReceiver(this, updateReceiver, updateFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, updateFilter);
        }
    }

    /**
     * Removes the notification, unregisters both receivers and stops the service. The receivers
     * stay non-null, so a second call tries to unregister them again; the resulting exception is
     * printed and skips stopSelf and the reset of running.
     */
    void shutdown() {
        try {
            stopForeground(true);
            notificationManager.cancel(notificationId);
            if (updateReceiver != null) {
                unregisterReceiver(updateReceiver);
            }
            if (connectionReceiver != null) {
                unregisterReceiver(connectionReceiver);
            }
            PDFDownloadService.this.stopSelf();
            running = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The first callback only reports the initial connection state
    private boolean networkInitialized = false;

    /**
     * A reconnect cancels the pending two-hour stop and restarts the head issue at currentIndex. A
     * disconnect shows a waiting title and schedules retryRunnable; each drop adds another post,
     * and removeCallbacks clears them all.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (networkInitialized && running) {
            if (isConnected) {
                handler.removeCallbacks(retryRunnable);
                new QueueStartTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                notificationBuilder.setContentTitle("Awaiting for network connection...");
                if (currentItem != null) {
                    notificationBuilder.setProgress(Integer.parseInt(currentItem.getPageCount()), downloadedCount, false);
                } else {
                    // With no current issue, the bar's maximum and value are both downloadedCount.
                    notificationBuilder.setProgress(downloadedCount, downloadedCount, false);
                }
                notificationManager.notify(notificationId, notificationBuilder.build());
                // Stop all downloads if the connection does not come back within two hours
                handler.postDelayed(retryRunnable, 2 * 60 * 60 * 1000);
            }

        }
        networkInitialized = true;
    }

    /**
     * Fetches the page at currentIndex into tempFile and, on success, renames it and calls
     * onDownloadFinished. It runs inside downloadFileWithHandling's synchronized block, and any
     * IOException from the connection or the stream goes back to that handler.
     */
    public void downloadFileFromUrl() throws IOException {
        Log.v("downloadfile", "currentIndex : " + currentIndex);
        fileName = new File("" + currentIndex + ".pdf").getName();
        outputFile = new File(saveDirectory, fileName);
        tempFile = new File(saveDirectory, fileName + ".download");

        // The exception is caught at once, so the request goes ahead; an unreachable host then
        // shows up as an IOException.
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            try {
                throw new NetworkErrorException("Network blocked.");
            } catch (NetworkErrorException e) {
                e.printStackTrace();
            }
        }

        // Example: issueUrl ".../mag%20a" with currentIndex 0 becomes ".../mag a/1.pdf", which is
        // passed through ApiBase.url, and the result is later saved as "0.pdf".
        URL url = new URL(ApiBase.url(issueUrl.replace("%20", " ") + "/" + (currentIndex + 1) + ".pdf"));
        InputStream in = null;
        try {
            // The multi-argument URI constructor quotes characters that are illegal in each
            // component, so the space turns back into %20 along with any other such characters.
            URL downloadURL = new URI(
                    url.getProtocol(), url.getUserInfo(), url.getHost(),
                    url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
            HttpURLConnection conx = (HttpURLConnection) downloadURL.openConnection();
            // A HEAD request fetches only headers: it is used to follow a permanent redirect and
            // to read the content length.
            conx.setRequestMethod("HEAD");
            if (tempFile.exists()) {
                // A byte offset is sent only when a partial temp file remains; it goes only on
                // this HEAD request.
                conx.setRequestProperty("Range", "bytes=" + tempFile.length() + "-");
            }
            conx.setInstanceFollowRedirects(false);
            // Setup timeouts
            conx.setConnectTimeout(30000);
            conx.setReadTimeout(30000);

            conx.connect();
            // Only a 301 is followed, once, to its Location header; other redirect codes stay on
            // the first connection, because automatic redirects are turned off.
            if (conx.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                String newLocation = conx.getHeaderField("Location");
                // Close the current connection:
                conx.disconnect();
                // and open a new one using the new URL:
                downloadURL = new URL(ApiBase.url(newLocation));
                conx = (HttpURLConnection) downloadURL.openConnection();
                conx.setRequestMethod("HEAD");
                // Setup timeouts
                conx.setInstanceFollowRedirects(false);
                conx.setConnectTimeout(30000);
                conx.setReadTimeout(30000);
                conx.connect();
            }
            // Get the file to download
            in = new BufferedInputStream(downloadURL.openStream());

            // Get the total length
            contentLength = conx.getContentLength();
            conx.disconnect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        FileOutputStream out = null;
        try {
            // Create an output stream:
            out = new FileOutputStream(tempFile);
            // Download the file:
            byte[] buffer = new byte[8192];
            int bytesRead = 0;

            while ((bytesRead = in.read(buffer)) != -1) {
                // Write to output stream:
                out.write(buffer, 0, bytesRead);
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
        // A missing length ends the whole queue: passing true makes removeTask clear taskQueue and
        // shut the service down, and the temp file is left as written.
        if (contentLength == -1 || failed || lastError != null) {
            startDownloadTask(currentItem.getUrl(), false, currentItem.getZeroPdfPosition(), currentItem.getEditionId(), true);
            return;
        }

        // The page counts as done only after this rename, and downloadFile's exists check on the
        // final name is what lets later runs skip it.
        tempFile.renameTo(outputFile);
        Log.v("PDFDownloadService", "tempFile.renameTo(file)");
        if (currentItem != null) {
            Log.v("tempFile.renameTo(file)", "" + currentIndex);
            onDownloadFinished();
        }
    }

    /**
     * Posts a "download completed" notification for the oldest finished issue, using its queue id
     * as both the notification id and the request code, so that each issue's notification and tap
     * action stay separate.
     */
    private void showDownloadedNotification() {
        Log.v("DownloadPDF", "showDownloadedNotification Called : " + completedQueue.size());
        if (completedQueue != null && completedQueue.size() > 0) {
            DownloadItem item = (DownloadItem) completedQueue.get(0);

            Log.v("DownloadPDF", "showDownloadedNotification Called : " + completedQueue.size());

            NotificationManager notificationManager1 = (NotificationManager)
                    getApplicationContext().getSystemService(NOTIFICATION_SERVICE);


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        notificationId + "",
                        "magChannel", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription("magDownloadChannel");
                notificationChannel.setShowBadge(false);
                notificationManager1.createNotificationChannel(notificationChannel);
            }

            // Built from the head of completedQueue, the same item that the notification and its
            // intent describe.
            String contentTxt = ((DownloadItem) completedQueue.get(0)).getMagazineName() + " - " + ((DownloadItem) completedQueue.get(0)).getEditionTitle();

            NotificationCompat.Builder downloadednotificationBuilder = new NotificationCompat.Builder(getApplicationContext(), notificationId + "");

            downloadednotificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW)
                    .setContentTitle(contentTxt)
                    .setContentText("download completed")
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true).setSmallIcon(R.drawable.mag_notification).setColor(0x3399FF).setChannelId(notificationId + "");


            downloadednotificationBuilder.setSmallIcon(R.drawable.mag_notification);
            Intent yourIntent = new Intent(getApplicationContext(), SharingActivity.class);
            yourIntent.putExtra("fromDownload", "yes");
            yourIntent.putExtra("to", "pdf");
            // These extras make a tap open SharingActivity on the finished issue, with "to" set to
            // "pdf".
            yourIntent.putExtra("magazine_id", ((DownloadItem) completedQueue.get(0)).getMagazineId());
            yourIntent.putExtra("issueId", ((DownloadItem) completedQueue.get(0)).getEditionId());
            yourIntent.putExtra("magazine_name", ((DownloadItem) completedQueue.get(0)).getMagazineName());
            PendingIntent pendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, ((DownloadItem) completedQueue.get(0)).getQueueId(), yourIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {

                pendingIntent = PendingIntent.getActivity(this, ((DownloadItem) completedQueue.get(0)).getQueueId(), yourIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            downloadednotificationBuilder.setContentIntent(pendingIntent);

            notificationManager1.notify(((DownloadItem) completedQueue.get(0)).getQueueId(), downloadednotificationBuilder.build());
            // Removed only after posting, so the queue head stays the same item for every read
            // above.
            completedQueue.remove(0);
        }
    }

    /**
     * Declared after its use in onStartCommand; Java initializes fields before any method runs, so
     * the first increment yields 445.
     */
    private int queueIdCounter = 444;

    /**
     * Handles the service's own "com.dci.evrorex" broadcasts. Only type 1, issue completed, has
     * any effect: it writes the result to MagazineDatabase and stops the service when no issues
     * remain.
     */
    public class UpdateReceiver extends DownloadReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleDownloadIntent(intent, context);
        }

        private void handleDownloadIntent(Intent intent, Context context) {
            if (intent != null) {
                // These defaults survive when zero_pdf_position is missing or short, because the
                // try stops at the first failing step.
                String processType = "0", url = "", zeroPdfPosition = "", uniqueId = "", issueId = "", catalog = "";
                int type = intent.getIntExtra("type", -1);
                // zero_pdf_position carries the comma-separated identifiers of the issue
                try {
                    // Example: "u,i,c,p" gives uniqueId u, issueId i, catalog c and processType p.
                    // "u,i,c" throws on index 3 after catalog is set, leaving processType "0" and
                    // url "". A null value throws before anything is set.
                    zeroPdfPosition = intent.getStringExtra("zero_pdf_position");
                    uniqueId = zeroPdfPosition.split(",")[0];
                    issueId = zeroPdfPosition.split(",")[1];
                    catalog = zeroPdfPosition.split(",")[2];
                    processType = zeroPdfPosition.split(",")[3];
                    url = intent.getStringExtra("url");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (type == 1) {
                    // Marks the issue at 100 and deletes its stored progress, keyed by the issue,
                    // unique and catalog ids parsed above.
                    MagazineDatabase db = new MagazineDatabase(context);
                    if (!db.getDatabase().isOpen()) {
                        db.open();
                    }
                    db.updateDownloadPercentage(issueId, uniqueId, catalog, "100", "0");
                    db.deleteDownloadProgress(issueId, uniqueId, catalog);
                    Log.v("PDService", "DownloadCompleted");
                    Log.v("PDService", "DownloadCompleted : Taskqueue List Size" + taskQueue.size());
                    // The queue is read when the broadcast is delivered on the main thread, so a
                    // completion that arrives after the last issue left the queue stops the
                    // service.
                    if (taskQueue == null || taskQueue.size() == 0) {
                        Log.v("PDService", "DownloadCompleted : All Tasks");
                        PDFDownloadService.this.stopService();
                    }
                }
            }
        }
    }

    /**
     * Gives the receiver a private path to shutdown.
     */
    private void stopService() {
        this.shutdown();
    }


}
