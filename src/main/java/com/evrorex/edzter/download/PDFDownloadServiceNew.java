/*
 * Queues magazine issue downloads that arrive as start intents, fetches each issue page by page as
 * numbered PDF files into the issue's folder, and reports progress through broadcasts and
 * notifications. A type 6 intent appends a DownloadItem to taskQueue; when it is the only item, an
 * IssueLoadTask makes it currentTask and runs startIssueDownload, whose page loop calls
 * onPageCompleted after each page. When the last page of an issue is counted, onPageCompleted
 * notifies, drops the issue from the queue and starts the next head issue on the same thread.
 * Removals (type 4) run removeQueuedTasks on pool threads and stop the running loop through the
 * cancelled flag and the service monitor. Connectivity changes resume the queue or schedule a
 * two-hour timeout, and tearDown removes the foreground state, unregisters both receivers and
 * stops the service.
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

import analytics.StreamFetcher;

import app.download.DownloadItem;
import app.network.NetworkUtils;
import app.download.PreferenceStore;

import com.evrorex.edzter.DownloadReceiver;
import com.evrorex.edzter.R;
import com.evrorex.edzter.SharingActivity;
import com.evrorex.edzter.utils.EvrorexApp;


import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the connectivity listener so that the ConnectionChangeReceiver registered in onCreate
 * can report network changes to onConnectivityChanged.
 */
public class PDFDownloadServiceNew extends Service implements ConnectionChangeReceiver.ConnectivityListener {

    /**
     * Outgoing status intents use this action, and UpdateReceiver listens on it too, so the
     * service handles its own type 1 broadcasts by writing the finished state to the database.
     */
    private static final String RESOURCE_BROADCAST_ACTION = "com.dci.evrorex";
    /**
     * onStartCommand ignores any intent whose action differs from this one.
     */
    private static final String RESOURCE_REQUEST_ACTION = "com.dci.evrorex.IDownloadPDFService";

    /**
     * Same number as the foreground notification id and the progress channel id, so notify calls
     * with it replace the content of the foreground notification.
     */
    private final int notificationId = 121;
    private StreamFetcher streamFetcher;
    private String saveDir;
    private URL url;
    private File partFile;
    private File targetFile;
    private String fileName;
    private String baseUrl;
    private String resourceId;
    private UpdateReceiver updateReceiver;
    /**
     * Pages counted for the current issue; drives the percent broadcast and the notification
     * progress bar, and is reset with pagesDone whenever an issue starts or is removed.
     */
    private int progress = 0;
    private long contentLength;
    private boolean failed;
    private Throwable error;
    /**
     * Number of pages the loop visits, parsed from the current task's page count string whenever a
     * new issue becomes current.
     */
    private int pageCount;
    private boolean running = false;
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder = null;
    // The main thread, the page loop and the removal tasks change the queue at the same time.
    private CopyOnWriteArrayList<DownloadItem> taskQueue = new CopyOnWriteArrayList<>();
    private ArrayList<DownloadItem> finishedTasks = new ArrayList<>();
    private ConnectionChangeReceiver connectionReceiver;
    /**
     * Compared with the issue's page count in onPageCompleted to decide that the issue is
     * finished.
     */
    private int pagesDone = 0;
    private int startPage = 0;
    private IntentFilter intentFilter = null;
    /**
     * 1-based position shown as "n of total" in the progress notification; incremented each time
     * an issue finishes.
     */
    private int issueNumber = 1;
    /**
     * Queue size after the last add or removal, shown as the total in the progress notification.
     */
    private int totalIssues = 0;
    /**
     * Incremented before each new item is built, so the first queued issue gets 445; used as the
     * completion notification id and its PendingIntent request code.
     */
    private int newTaskId;
    Handler handler;
    Runnable timeoutRunnable;
    /**
     * The first connectivity callback only sets this flag, so the state reported at registration
     * neither resumes the queue nor starts the timeout.
     */
    private boolean networkStatusKnown;
    /**
     * The issue whose pages are being fetched; the page loop compares it by identity to notice
     * that another issue has taken over.
     */
    private DownloadItem currentTask;
    /**
     * Written by removal threads and read by the page loop on another thread, hence volatile.
     */
    private volatile boolean cancelled = false;

    public PDFDownloadServiceNew() {
        error = null;
        failed = false;
        newTaskId = 444;
        networkStatusKnown = false;
        // A service is constructed on the main thread, so this Handler posts timeoutRunnable to
        // the main looper.
        handler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                retryPendingTasks();
            }
        };
    }

    /**
     * Type 6 tells listeners that the issue is queued and not paused.
     */
    private void broadcastIssueQueued(DownloadItem task) {
        Intent statusIntent = new Intent(RESOURCE_BROADCAST_ACTION);
        statusIntent.putExtra("type", 6);
        statusIntent.putExtra("url", task.getUrl());
        statusIntent.putExtra("is_special_issue", task.isSpecialIssue());
        statusIntent.putExtra("zero_pdf_position", task.getZeroPdfPosition());
        statusIntent.putExtra("is_paused", false);
        sendBroadcast(statusIntent);
    }

    private void broadcastProgressPercent() {
        try {
            // Integer percent of pages done, e.g. 7 of 20 pages gives 35 and 1 of 3 gives 33; a
            // bad or zero page count or a null current task ends in the catch, so the page loop
            // keeps going.
            int percent = (progress * 100) / Integer.parseInt(currentTask.getPageCount());
            Intent intent = new Intent(RESOURCE_BROADCAST_ACTION);
            intent.putExtra("type", 0);
            intent.putExtra("process_speed", 0);
            intent.putExtra("process_progress", "" + percent);
            intent.putExtra("url", "");
            intent.putExtra("zero_pdf_position", currentTask.getZeroPdfPosition());
            intent.putExtra("is_special_issue", currentTask.isSpecialIssue());
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one completion notification for the oldest finished issue and then drops it from
     * finishedTasks; using the task id as notification id and request code keeps each issue's
     * notification and PendingIntent separate.
     */
    private void notifyIssueDone() {
        if (finishedTasks != null && finishedTasks.size() > 0) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("121", "magChannel", NotificationManager.IMPORTANCE_LOW);
                mChannel.setDescription("magDownloadChannel");
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }

            String strTitle = finishedTasks.get(0).getMagazineName() + " - " + finishedTasks.get(0).getEditionTitle();

            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), "121");
            mBuilder.setPriority(NotificationCompat.PRIORITY_LOW).setContentTitle(strTitle).setContentText("Download completed").setWhen(System.currentTimeMillis()).setAutoCancel(true).setSmallIcon(R.drawable.mag_notification).setColor(3381759).setChannelId("121");
            mBuilder.setSmallIcon(R.drawable.mag_notification);

            Intent share = new Intent(getApplicationContext(),
                    SharingActivity.class);
            share.putExtra("fromDownload", "yes");
            share.putExtra("to", "pdf");
            share.putExtra("magazine_id", finishedTasks.get(0).getMagazineId());
            share.putExtra("issueId", finishedTasks.get(0).getIssueId());
            share.putExtra("magazine_name", finishedTasks.get(0).getMagazineName());
            PendingIntent resultPendingIntent;
            // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
            // used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                resultPendingIntent = PendingIntent.getActivity(this, finishedTasks.get(0).getTaskId(), share, PendingIntent.FLAG_IMMUTABLE);
            } else {
                resultPendingIntent = PendingIntent.getActivity(this, finishedTasks.get(0).getTaskId(), share, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            mBuilder.setContentIntent(resultPendingIntent);

            Notification notification = mBuilder.build();
            notificationManager.notify(finishedTasks.get(0).getTaskId(), notification);
            finishedTasks.remove(0);
        }
    }

    /**
     * Called from onCreate only on Android O and later; puts the service in the foreground with an
     * ongoing notification on its own channel under id 121.
     */
    private void startForegroundNotification() {
        final int NOTIFY_ID = 121;

        String id = "evrorex.download";
        CharSequence name = "downloadpdf";

        int importance = NotificationManager.IMPORTANCE_NONE;
        NotificationChannel mChannel = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel(id, name, importance);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        }

        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            mNotifyManager.createNotificationChannel(mChannel);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, id);

        mBuilder.setOngoing(true);
        mBuilder.setContentTitle("Downloading Magzines Issues...").setPriority(NotificationCompat.PRIORITY_HIGH).setCategory("service");


        Notification notification = mBuilder.build();
        startForeground(NOTIFY_ID, notification);
    }

    /**
     * Fetches one whole file as 0.pdf under storageDir/UserContent/<resourceId>/ on a pool thread,
     * e.g. resourceId "abc" gives .../UserContent/abc/0.pdf; an existing 0.pdf skips the request,
     * and an IOException tears the service down.
     */
    private void startBulkDownload(String parsedUrl, String resourceId) {


        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                final String sdPath = EvrorexApp.storageDir;

                String fileRoot = sdPath + "/UserContent/" + resourceId + "/";
                File fileRootDir = new File(fileRoot);

                if (!fileRootDir.exists()) {
                    fileRootDir.mkdirs();
                }
                File pageData = new File(fileRootDir, "0.pdf");
                if (!pageData.exists()) {
                    try {
                        downloadWholeFile(fileRootDir, parsedUrl);
                    } catch (IOException e) {
                        e.printStackTrace();
                        tearDown();
                    }
                } else {
                    onFileSaved();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void _void) {
                super.onPostExecute(_void);
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Page n maps to n.pdf in saveDir; an existing file counts as done through onPageCompleted, so
     * a restarted issue skips finished pages and still reaches its page count. Being offline
     * throws, which ends the page loop and leaves the issue current and queued.
     */
    private long downloadPageIfMissing(int pageNumber) throws NetworkErrorException, IOException, DFileAlreadyExistException, DNoMemoryException {
        fileName = new File(pageNumber + ".pdf").getName();
        targetFile = new File(saveDir, fileName);
        partFile = new File(saveDir, fileName + ".download");

        if (targetFile.exists()) {
            if (currentTask != null) {
                onPageCompleted();
            }
            return 0;
        }

        if (!NetworkUtils.isNetworkConnected(this)) {
            throw new NetworkErrorException("Network blocked.");
        }
        downloadPageFile(pageNumber);
        return 0;
    }

    /**
     * Synchronized on the service, the same monitor IssueLoadTask and the current-issue removal
     * branch take, so those wait until this loop returns.
     */
    private synchronized void downloadPages(int page) {
        // One page loop runs at a time: a loop started meanwhile waits for this one to return.
        // The flag is reset before each issue starts, so a cancel aimed at the previous issue does
        // not stop this one.
        this.cancelled = false;
        DownloadItem task = currentTask;
        try {
            // Every page from 0 to pageCount-1 is visited. The cancel flag and the current issue are
            // checked before each page, so a removal or a switch to another issue only takes effect
            // between pages.
            for (int start = 0; start < pageCount; start++) {
                // When the last page finishes, onPageCompleted starts the next issue's loop nested
                // inside this call on the same thread (the monitor is reentrant); once it returns,
                // this outer loop sees a different currentTask and returns.
                if (this.cancelled || currentTask != task) {
                    return;
                }
                downloadPageIfMissing(start);
            }
        } catch (NetworkErrorException e) {
            // Offline: the loop stops without changing the queue; a later connectivity callback
            // starts a new IssueLoadTask, which skips pages already saved.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A timeout or an error status while the network is up drops this issue and moves
            // the queue on.
            if (task != null && currentTask == task && NetworkUtils.isNetworkConnected(this)) {
                // hasToDel false and quelist false with the current issue's id make the removal
                // thread take its current-issue branch, which cancels this issue and starts the
                // next.
                startSingleDownload(task.getUrl(), false, task.getZeroPdfPosition(), task.getIssueId(), false);
            }
        } catch (DFileAlreadyExistException e) {
            e.printStackTrace();
        } catch (DNoMemoryException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page numbers are 0-based on disk but 1-based on the server: page 0 is fetched from
     * baseUrl/1.pdf and saved as 0.pdf.
     */
    public void downloadPageFile(int pageNumber) throws IOException {

        fileName = new File(pageNumber + ".pdf").getName();
        targetFile = new File(saveDir, fileName);
        partFile = new File(saveDir, fileName + ".download");

        InputStream is = null;
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            try {
                throw new NetworkErrorException("Network blocked.");
            } catch (NetworkErrorException e) {
                e.printStackTrace();
            }
        }
        int pageNo = pageNumber+1;
        // "%20" becomes a space here and the multi-argument URI constructor below quotes it back,
        // so "a%20b" ends as "a%20b" and not "a%2520b".
        String pageUrl = baseUrl.replace("%20"," ") + "/" + pageNo + ".pdf";
        URL url = new URL(ApiBase.url(pageUrl));
        try {

            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            HttpURLConnection connection = null;
            URL requestUrl = uri.toURL();

            connection = (HttpURLConnection) requestUrl.openConnection();
            // The HEAD request only resolves one permanent redirect and reads the content length;
            // the page bytes come from a separate stream opened on requestUrl.
            connection.setRequestMethod("HEAD");
            if (partFile.exists()) {
                connection.setRequestProperty("Range", "bytes=" + partFile.length() + "-");
            }
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();
            // Only a 301 is followed, and only one hop; the Location value also passes through
            // ApiBase.url.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                String newLocationUrl = connection.getHeaderField("Location");

                connection.disconnect();
                requestUrl = new URL(ApiBase.url(newLocationUrl));
                connection = (HttpURLConnection) requestUrl.openConnection();
                connection.setRequestMethod("HEAD");
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.connect();
            }
            is = new BufferedInputStream(requestUrl.openStream());
            contentLength = connection.getContentLength();
            connection.disconnect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        OutputStream os = null;
        try {
            // The part file is opened without append, so any bytes left from an earlier attempt
            // are overwritten from the start.
            os = new FileOutputStream(partFile);
            byte[] data = new byte[8192];
            int count;
            while ((count = is.read(data)) != -1) {
                os.write(data, 0, count);
            }
        } finally {
            if (os != null) {
                os.close();
            }
            if (is != null) {
                is.close();
            }
        }

        // A length of -1 from the HEAD response starts a removal with quelist true, which clears
        // the whole queue and tears the service down; the page just written is still renamed and
        // counted below.
        if (contentLength == -1 || failed || error != null) {
            startSingleDownload(currentTask.getUrl(), false, currentTask.getZeroPdfPosition(), currentTask.getIssueId(), true);
        }
        // The page appears as n.pdf only after its whole body is written, so downloadPageIfMissing
        // does not count a half-written page as done.
        partFile.renameTo(targetFile);
        if (currentTask != null) {
            onPageCompleted();
        }

        is.close();
    }

    /**
     * Writes to 0.pdf.download and renames it to 0.pdf once the stream ends, then tears the
     * service down whatever else is queued; the local saveDir here is the full target path and not
     * the shared field.
     */
    private void downloadWholeFile(File filedir, String parsedUrl) throws IOException {
        InputStream wholefileinput = null;
        String saveDir = filedir + "/0.pdf";
        File wholeFile = new File(saveDir + ".download");

        FileOutputStream wholefileoutput = new FileOutputStream(wholeFile);
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            try {
                throw new NetworkErrorException("Network blocked.");
            } catch (NetworkErrorException e) {
                e.printStackTrace();
            }
        }
        URL url = new URL(ApiBase.url(parsedUrl));
        try {
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            HttpURLConnection connection = null;
            URL requestUrl = uri.toURL();
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setRequestMethod("HEAD");
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                String newLocationUrl = connection.getHeaderField("Location");
                connection.disconnect();
                requestUrl = new URL(ApiBase.url(newLocationUrl));
                connection = (HttpURLConnection) requestUrl.openConnection();
                connection.setRequestMethod("HEAD");
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.connect();
            }
            wholefileinput = new BufferedInputStream(requestUrl.openStream());
            contentLength = connection.getContentLength();
            connection.disconnect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }


        byte[] data = new byte[8192];
        int count;

        long total = 0;
        while ((count = wholefileinput.read(data)) != -1) {
            total += count;
            // Percent of bytes read, e.g. 4096 of 16384 bytes logs 25.
            Log.v("PDFDownload", "Progress : " + (int) ((total * 100) / contentLength));
            wholefileoutput.write(data, 0, count);
        }
        wholefileinput.close();
        wholefileoutput.close();
        wholeFile.renameTo(new File(saveDir));
        onFileSaved();
        tearDown();
    }

    /**
     * Runs on the page loop's thread after each page. With a page count of "12", the twelfth call
     * makes pagesDone 12 and finishes the issue; earlier calls only broadcast the percent.
     */
    private void onPageCompleted() {
        progress++;
        pagesDone++;

        // All pages of the current issue are done: finish it and move to the next queued issue
        if (this.currentTask != null && (Integer.parseInt(this.currentTask.getPageCount()) == pagesDone)) {
            if (taskQueue != null && taskQueue.size() > 0) {
                // The issue that just finished is the current one, which a removal task may have
                // taken out of the queue meanwhile.
                finishedTasks.add(currentTask);
                notifyIssueDone();
                broadcastIssueCompleted();
                taskQueue.remove(currentTask);
            }
            Log.v("PDService", "Downloading Index : TaskQueuelist" + taskQueue.size());
            issueNumber++;
            progress = 0;
            startPage = 0;
            pagesDone = 0;
            // The finished issue was removed above, so the head is the next issue; its download
            // runs nested inside this call and returns only when that issue, and any issue after
            // it, is done.
            if (taskQueue.size() > 0) {
                currentTask = taskQueue.get(0);
                pageCount = Integer.parseInt(currentTask.getPageCount());
                startIssueDownload(currentTask);
            } else {
                // currentTask still points at the finished issue here, so the broadcast carries
                // its position.
                broadcastIssueCompleted();
            }
        } else {
            broadcastProgressPercent();
        }
        // The progress bar is refreshed only while an issue is current and the queue is not empty.
        if (currentTask != null && taskQueue.size() > 0) {
            updateProgressNotification();
        }
    }

    private void prepareDownload() {

    }

    private void onFileSaved() {

    }

    /**
     * Takes the head of the queue under the service monitor, resets the counters and runs the
     * whole issue, plus the issues chained after it by onPageCompleted, inside doInBackground on a
     * pool thread. A second loader, e.g. from a connectivity callback, waits on the monitor until
     * the first returns.
     */
    private class IssueLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            synchronized (PDFDownloadServiceNew.this) {
                if (taskQueue != null && taskQueue.size() > 0) {
                    currentTask = taskQueue.get(0);
                    pageCount = Integer.parseInt(currentTask.getPageCount());
                    progress = 0;
                    pagesDone = 0;
                    broadcastIssueQueued(currentTask);
                    startIssueDownload(currentTask);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Sends the type 4 status at once on the caller's thread, then runs removeQueuedTasks on a
     * pool thread with currentTask as read when that thread runs, not when this method is called.
     */
    private void startSingleDownload(String parsedUrl, boolean hasToDel, String evrorexId, String issueId, boolean quelist) {

        broadcastUpdateStatus(evrorexId, hasToDel);

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                removeQueuedTasks(currentTask, issueId, quelist);
                return null;
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Three cases: quelistStatus true clears the whole queue and tears down; an id equal to the
     * current issue's (ignoring case) cancels it and starts the next head; any other id removes
     * the first matching queued issue, or tears down when the queue is already empty.
     */
    private void removeQueuedTasks(DownloadItem curTask, String issueneedtodel, boolean quelistStatus) {

        if (quelistStatus && taskQueue != null) {
            taskQueue.clear();
            stopWhenIdle();
            return;
        } else if (curTask != null && curTask.getIssueId().equalsIgnoreCase(issueneedtodel)) {
            // The issue being downloaded is removed: stop its page loop and start the next one.
            // The cancel flag is raised first, so the loop returns before its next page, and the
            // queue and counters change only once it has returned.
            this.cancelled = true;
            // Blocks until the running page loop returns, then starts the next issue's download on
            // this removal thread.
            synchronized (this) {
                progress = 0;
                startPage = 0;
                pagesDone = 0;
                taskQueue.remove(curTask);
                currentTask = null;
                if (taskQueue != null && taskQueue.size() > 0) {
                    currentTask = taskQueue.get(0);
                    pageCount = Integer.parseInt(currentTask.getPageCount());
                    startIssueDownload(currentTask);
                } else if (taskQueue == null || taskQueue.size() == 0) {
                    stopWhenIdle();
                    return;
                }
            }

        } else {
            if (taskQueue != null && taskQueue.size() > 0) {
                // A CopyOnWriteArrayList iterator walks a snapshot, so removing from the list
                // inside the loop does not throw.
                for (DownloadItem item : taskQueue) {
                    if (item.getIssueId().equalsIgnoreCase(issueneedtodel)) {
                        // Only the first issue with that id is removed.
                        taskQueue.remove(item);
                        break;
                    }
                }
            } else if (taskQueue == null || taskQueue.size() == 0) {
                stopWhenIdle();
                return;
            }
        }
        // Keeps the "n of total" text in the progress notification in step with removals.
        totalIssues = taskQueue.size();
    }

    /**
     * Sets the shared baseUrl, resourceId and saveDir that the page methods read, then runs the
     * page loop on the caller's thread; fileName falls back to "pdf" when the URL cannot be built,
     * and the file fields set here are replaced for each page.
     */
    private void startIssueDownload(DownloadItem task) {
        File fileRootDir = new File(task.getFileRoot());
        if (!fileRootDir.exists()) {
            fileRootDir.mkdirs();
        }
        baseUrl = task.getUrl();
        resourceId = task.getResourceId();
        saveDir = task.getFileRoot();
        try {
            url = new URL(ApiBase.url(baseUrl));
            fileName = new File(url.getFile()).getName();
        } catch (Exception e) {
            fileName = "pdf";
            e.printStackTrace();
        }

        targetFile = new File(saveDir, fileName);
        partFile = new File(saveDir, fileName + ".download");

        downloadPages(startPage);
    }

    /**
     * Builds the shared progress builder once; updateProgressNotification and
     * onConnectivityChanged reuse it, so onCreate must call this before either runs. The later
     * setPriority call wins, leaving high priority, and tapping opens SharingActivity with "to"
     * set to "home".
     */
    private void createProgressNotification() {
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("121", "magChannel", NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription("magDownloadChannel");
            mChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(mChannel);
        }

        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "121");
        }

        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW).setContentTitle("1 of 3 of issues is downloading").setWhen(System.currentTimeMillis()).setAutoCancel(true).setSmallIcon(R.drawable.mag_notification).setColor(3381759).setChannelId("121").setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setSmallIcon(R.drawable.mag_notification);

        Intent share = new Intent(getApplicationContext(),
                SharingActivity.class);
        share.putExtra("fromDownload", "yes");
        share.putExtra("to", "home");
        PendingIntent resultPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = PendingIntent.getActivity(this, 1, share, PendingIntent.FLAG_IMMUTABLE);
        } else {
            resultPendingIntent = PendingIntent.getActivity(this, 1, share, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        notificationBuilder.setContentIntent(resultPendingIntent);
    }

    /**
     * A size of 1 right after an add means the queue was empty, so a loader is started; with more
     * items a loader is already busy, so only queued broadcasts go out, for every issue except the
     * current one. E.g. with A current and B queued, adding C broadcasts B and C again.
     */
    private void dispatchQueuedIssues() {
        // Flow to handle the issue to be downloaded or added to the queue.
        if (taskQueue != null && taskQueue.size() == 1) { //Triggered if one issue is added to the queue
            IssueLoadTask issueLoadTask = new IssueLoadTask();
            issueLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (taskQueue != null && taskQueue.size() > 1) { // Triggered if more than one issue is queued
            ArrayList temp_taskQueue = new ArrayList(taskQueue);
            for (DownloadItem item : (ArrayList<DownloadItem>) temp_taskQueue) {
                // currentTask may still be unset here if the first queued issue's loader has not run yet.
                if (currentTask == null || !currentTask.getIssueId().equalsIgnoreCase(item.getIssueId())) {
                    broadcastIssueQueued(item);
                } else {
                    continue;
                }
            }
            temp_taskQueue.clear();
        }
    }

    /**
     * Type 1 with progress "100"; UpdateReceiver in this service reacts to it by marking the issue
     * complete in the database.
     */
    private void broadcastIssueCompleted() {
        try {
            Intent statusIntent = new Intent(RESOURCE_BROADCAST_ACTION);
            statusIntent.putExtra("type", 1);
            statusIntent.putExtra("process_speed", 0);
            statusIntent.putExtra("process_progress", "100");
            statusIntent.putExtra("url", "");
            statusIntent.putExtra("zero_pdf_position", currentTask.getZeroPdfPosition());
            statusIntent.putExtra("is_special_issue", currentTask.isSpecialIssue());
            sendBroadcast(statusIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for connectivity changes; the first callback only records that the status is known.
     */
    private void registerConnectionReceiver() {
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionChangeReceiver(this);
        }

        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intFilter);
    }

    /**
     * Runs from the two-hour timeout and from onDestroy. Each queued item starts a removal with
     * quelist true, and the first of them to run clears the whole queue; then the service is torn
     * down.
     */
    private void retryPendingTasks() {
        if (taskQueue != null && taskQueue.size() > 0) {
            ArrayList tempList = new ArrayList();
            tempList.addAll(taskQueue);
            for (DownloadItem item : (ArrayList<DownloadItem>) tempList) {
                startSingleDownload(item.getUrl(), false, item.getZeroPdfPosition(), item.getIssueId(), true);
            }
        }
        stopWhenIdle();
    }

    private void updateProgressNotification() {
        // E.g. issueNumber 2 and totalIssues 3 give "2 of 3 ISSUES"; the bar's maximum is the page
        // count and its value is progress.
        String issueDimension = (totalIssues == 1) ? "1 OF 1 ISSUE" : issueNumber + " of " + totalIssues + " ISSUES";
        String issueTitle;
        if (currentTask != null && currentTask.getMagazineName() != null) {
            issueTitle = currentTask.getMagazineName() + " - " + currentTask.getEditionTitle() + " - " + "Downloading";
        } else {
            issueTitle = "Content";
        }
        notificationBuilder.setContentTitle(issueTitle);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(issueDimension));
        notificationBuilder.setProgress(Integer.parseInt(currentTask.getPageCount()), progress, false);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Delegates straight to tearDown, whatever the queue holds.
     */
    private void stopWhenIdle() {
        tearDown();
    }

    /**
     * Carries the current baseUrl, not the removed issue's URL, and progress as a raw page count,
     * not a percent.
     */
    private void broadcastUpdateStatus(String curTaskPos, boolean deleteDownloaded) {

        Intent intent = new Intent(RESOURCE_BROADCAST_ACTION);
        intent.putExtra("type", 4);
        intent.putExtra("url", baseUrl);
        intent.putExtra("zero_pdf_position", curTaskPos);
        intent.putExtra("is_special_issue", false);
        intent.putExtra("process_progress", "" + progress);
        intent.putExtra("has_to_update", deleteDownloaded);
        sendBroadcast(intent);
    }

    @Override
    public void onConnectivityChanged(boolean isConnectedOrConnecting) {

        // Ignored before the first callback and while the service is not running.
        if (networkStatusKnown && running) {
            if (isConnectedOrConnecting) {
                //network is back: cancel the timeout and resume the queue
                handler.removeCallbacks(timeoutRunnable);
                // Any running loader holds the monitor, so this one waits; it restarts the head
                // issue, and pages already on disk are only counted.
                IssueLoadTask issueLoadTask = new IssueLoadTask();
                issueLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                //show a notification saying there is no network
                notificationBuilder.setContentTitle("Awaiting for network connection...");
                if (currentTask != null) {
                    notificationBuilder.setProgress(Integer.parseInt(currentTask.getPageCount()), progress, false);
                } else {
                    notificationBuilder.setProgress(progress, progress, false);
                }
                notificationManager.notify(notificationId, notificationBuilder.build());
                // 7,200,000 ms is two hours; the network-back branch removes every pending copy of
                // the runnable.
                handler.postDelayed(timeoutRunnable, 7200000); //give 2 hours to come back, else, cancel service
            }
        }
        networkStatusKnown = true;
    }

    /**
     * Any exception, e.g. IllegalArgumentException from unregistering a receiver an earlier call
     * already unregistered, ends the method in the catch and skips the steps after it.
     */
    void tearDown() {

        try {
            stopForeground(true);
            notificationManager.cancel(notificationId);
            if (updateReceiver != null) {
                unregisterReceiver(updateReceiver);
            }
            if (connectionReceiver != null) {
                unregisterReceiver(connectionReceiver);
            }
            stopSelf();
            running = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The foreground notification is posted first, then the shared progress builder is
        // created, then both receivers are registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        createProgressNotification();
        streamFetcher = new StreamFetcher(getApplicationContext());
        registerUpdateReceiver();
        registerConnectionReceiver();
    }

    @Override
    public void onDestroy() {
        // Cleared first so connectivity callbacks arriving during shutdown are ignored.
        running = false;
        retryPendingTasks();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        // START_STICKY restarts may deliver a null intent, which this check ignores.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(RESOURCE_REQUEST_ACTION)) {
            int operation = intent.getIntExtra("type", -1);
            switch (operation) {
                case 6: {
                    String parsedUrl = intent.getStringExtra("url");
                    String saveDir = intent.getStringExtra("fileRoot");
                    String fileSubRoot = intent.getStringExtra("fileSubRoot");
                    boolean bulkDownload = intent.getBooleanExtra("bulk_download", false);
                    String bucketName = intent.getStringExtra("bucket_name");
                    String tempPageCount = intent.getStringExtra("pageCount");
                    boolean isSpecialIssue = intent.getBooleanExtra("is_special_issue", false);
                    String zeroPdfPosition = intent.getStringExtra("zero_pdf_position");
                    String issueId = intent.getStringExtra("edition_id");
                    // The edition title is stored under the issue URL followed by "title".
                    PreferenceStore.putPreference(this, parsedUrl + "title", intent.getStringExtra("edition_title"));
                    String editionTitle = intent.getStringExtra("edition_title");
                    String magazineName = intent.getStringExtra("magazine_name");
                    String magazineId = intent.getStringExtra("magazine_id");

                    newTaskId += 1;

                    DownloadItem downloadItem = new DownloadItem(parsedUrl, saveDir, fileSubRoot, bucketName, tempPageCount, zeroPdfPosition, issueId, bulkDownload, isSpecialIssue, editionTitle, magazineName, magazineId, newTaskId);

                    taskQueue.add(downloadItem);
                    totalIssues = taskQueue.size();

                    // The new item is already in the queue, so a size of 1 here means the queue
                    // was empty before.
                    this.dispatchQueuedIssues();
                    break;
                }

                case 4: {
                    String parsedUrl = intent.getStringExtra("url");
                    // Flow to handle issues to be deleted.
                    boolean hasToDel;
                    String tempTaskPos = intent.getStringExtra("zero_pdf_position");
                    // Defaults to true when the sender leaves the flag out.
                    hasToDel = intent.getBooleanExtra("has_to_update", true);
                    String issueId = intent.getStringExtra("edition_id");
                    startSingleDownload(parsedUrl, hasToDel, tempTaskPos, issueId, false);
                }
                break;

                case 13: {
                    String parsedUrl = intent.getStringExtra("url");
                    String resourceId = intent.getStringExtra("resource_id");
                    prepareDownload();
                    // Runs independently of taskQueue, but ends with tearDown once the file is
                    // saved.
                    startBulkDownload(parsedUrl, resourceId);
                }
                break;

                case 5: {
                    String parsedUrl = intent.getStringExtra("url");
                }
                break;

                case 3: {
                    String parsedUrl = intent.getStringExtra("url");
                }
                break;
            }
        }
        return START_STICKY;
    }

    public void registerUpdateReceiver() {
        if (updateReceiver == null) {
            updateReceiver = new UpdateReceiver();
        }
        intentFilter = new IntentFilter();
        intentFilter.addAction(RESOURCE_BROADCAST_ACTION);
        // On Android O and later the receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.registerReceiver(this, updateReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, intentFilter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Receives the service's own broadcasts on RESOURCE_BROADCAST_ACTION and reacts only to type
     * 1.
     */
    public class UpdateReceiver extends DownloadReceiver {
        private void handleDownloadIntent(Intent intent, Context context) {

            int lastoption = -1;
            String checkDownloadsF = "";
            String magFold = "";
            String magSubFold = "";
            String zero_pdf_position;

            if (intent != null) {
                lastoption = intent.getIntExtra("type", -1);
                // zero_pdf_position is a comma-separated list of folder parts
                try {
                    zero_pdf_position = intent.getStringExtra("zero_pdf_position");
                    magFold = zero_pdf_position.split(",")[0];
                    checkDownloadsF = zero_pdf_position.split(",")[1];
                    magSubFold = zero_pdf_position.split(",")[2];
                    String mustDel = zero_pdf_position.split(",")[3];
                    String baseDir = intent.getStringExtra("url");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Records 100 percent and removes the progress row for the issue, then tears the
            // service down if nothing is queued.
            if (lastoption == 1) {
                MagazineDatabase localmagDB = new MagazineDatabase(context);
                if (!localmagDB.getDatabase().isOpen())
                    localmagDB.open();
                localmagDB.updateDownloadPercentage(checkDownloadsF,
                        magFold, magSubFold, "100", "0");
                localmagDB.deleteDownloadProgress(checkDownloadsF,
                        magFold, magSubFold);
                if (taskQueue == null || taskQueue.size() == 0) {
                    stopWhenIdle();
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            handleDownloadIntent(intent, context);
        }
    }

}
