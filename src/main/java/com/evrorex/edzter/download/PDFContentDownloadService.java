/*
 * Android service that queues PDF downloads requested by start intents and fetches them one at a
 * time into a per-resource folder. It reports each step to the app through package-scoped
 * broadcasts. onStartCommand adds a ContentDownload for each type-6 intent and calls processQueue,
 * which starts a DownloadTask only for the first item. The task's startDownload writes a temp
 * file, renames it to 0.pdf, then advanceQueue drops the head and recurses into the next item on
 * the same thread until the queue empties and tearDown stops the service. Connectivity callbacks
 * restart the task for an item left at the head after an offline failure.
 */
package com.evrorex.edzter.download;

import api.ApiBase;
import android.accounts.NetworkErrorException;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.evrorex.edzter.DownloadContentReceiver;
import com.evrorex.edzter.R;
import com.evrorex.edzter.SharingActivity;
import com.evrorex.edzter.common.models.ContentDownload;
import com.evrorex.edzter.utils.EvrorexApp;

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
import java.util.Iterator;

import analytics.StreamFetcher;
import app.network.NetworkUtils;

public class PDFContentDownloadService extends Service implements ConnectionChangeReceiver.ConnectivityListener {

	/**
	 * Action an incoming start intent must carry; onStartCommand ignores any other.
	 */
	public static String serviceAction = "com.dci.evrorex.PDFContentDownloadService";
	/**
	 * Action of every broadcast this service sends. UpdateReceiver is registered for it too, so
	 * the service also hears its own broadcasts.
	 */
	public static String contentAction = "com.dci.edzter.content";
	private StreamFetcher downloadHelper;
	private NotificationManager notificationManager = null;
	private final int notificationId = 121;
    private NotificationCompat.Builder notificationBuilder=null;

	/**
	 * The head of the queue is always the item being downloaded; advanceQueue removes index 0
	 * after it completes, and startDownload after it fails while online.
	 */
	private ArrayList downloadQueue = new ArrayList();
	/**
	 * Item the background task is working on. It is set by processQueue, advanceQueue and the
	 * failure path of startDownload, and read by downloadFile for its broadcasts.
	 */
	private ContentDownload currentDownload;
	private ArrayList pendingList= new ArrayList();
	private Throwable lastError = null;
	private boolean running;
	private boolean paused = false;
	private int concurrency;
	private long contentLength;
	private int totalCount = 0;
	private int completedCount = 0;
	private int remainingCount = 0;
    private ConnectionChangeReceiver connectionReceiver;
    private UpdateReceiver updateReceiver;
    private IntentFilter updateFilter=null;
    /**
     * False until the first connectivity callback, which only flips it; restarts begin with the
     * second callback.
     */
    private boolean connectionChanged = false;
    private boolean wasRegistered = false;
    private int nextRequestId = 444;
    private int retryCount = 0;
    /**
     * Last task started. onConnectivityChanged checks its status so that callback does not start a
     * new task while this one is pending or running.
     */
    private DownloadTask downloadTask;
    Handler handler = new Handler();
    /**
     * Cancels every queued item. onConnectivityChanged removes any pending post of it before
     * restarting a download.
     */
    Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            cancelAll();
        }
    };

	public PDFContentDownloadService()
	{
		concurrency = 1;
		running = false;
		totalCount = 0;
	}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Runs startDownload for currentDownload on a pool thread. Each finished item leads through
     * advanceQueue into the next startDownload, so one task can work through the whole queue.
     */
    public class DownloadTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params) {
			startDownload(currentDownload);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

	public class UpdateReceiver extends DownloadContentReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleDownloadIntent(intent, context);
        }

        // Updates are received but not acted upon here.
        private void handleDownloadIntent(Intent i, Context context) {
        }
    }
    private void shutdown() {
        tearDown();
    }

    /**
     * Called from onCreate, where it assigns notificationManager, which tearDown later uses. On
     * Android O and later it creates a low-importance channel whose id is the text of
     * notificationId, "121". The builder is created once and reused.
     */
    private void setupNotification() {
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = String.valueOf(notificationId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "magChannel", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("magDownloadChannel");
            notificationChannel.setShowBadge(false);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        if(notificationBuilder==null)
            notificationBuilder =  new NotificationCompat.Builder(getApplicationContext(),NOTIFICATION_CHANNEL_ID);

        notificationBuilder
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentTitle("1 of 3 of issues is downloading")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.mag_notification)
                .setColor(3381759)
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        notificationBuilder.setSmallIcon(R.drawable.mag_notification);
        Intent intent = new Intent(this.getApplicationContext(), SharingActivity.class);

        intent.putExtra("fromDownload","yes");
        intent.putExtra("to","home");
        PendingIntent pIntent=null;

        // Android 12 and later require a PendingIntent to state its mutability, hence
        // FLAG_IMMUTABLE there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pIntent = PendingIntent.getActivity( PDFContentDownloadService.this,1, intent,PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity( PDFContentDownloadService.this,1, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        }
        notificationBuilder
                .setContentIntent(pIntent);

    }

    /**
     * Runs after each enqueue. A size of exactly one means the queue was empty before this add, so
     * that item becomes currentDownload and a new DownloadTask starts it. With more items, only
     * start broadcasts go out, for each queued item whose resource id differs (ignoring case) from
     * currentDownload. For example, queue [A, B, C] with A current re-announces B and C.
     */
    private void processQueue() {
		if(downloadQueue == null)
			return;

		if(downloadQueue.size() == 1) {
			currentDownload = (ContentDownload) downloadQueue.get(0);
            broadcastStarted(currentDownload);
            downloadTask = new DownloadTask();
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else if(downloadQueue.size() > 1){

			ArrayList tempList = new ArrayList();
			tempList.addAll(downloadQueue);
			Iterator iterator = tempList.iterator();

			while(iterator.hasNext()) {
				ContentDownload item = (ContentDownload) iterator.next();
				if(currentDownload.getResourceId().equalsIgnoreCase(item.getResourceId())) {

				} else {

                    broadcastStarted(item);
                }
			}
			tempList.clear();
		}
	}

	// Initiates the fetch operation.
	private void startDownload(ContentDownload currentDownload) {
		// Each resource gets its own folder; for example, resource id R1 gives
		// <storageDir>/UserContent/R1/0.pdf.
		String filePath = EvrorexApp.storageDir+"/UserContent/"+currentDownload.getResourceId()+"/";
		File folder = new File(filePath);
		File file;
		if (!folder.exists()){
			folder.mkdirs();
		}
		file = new File(folder, "0.pdf");
        // An existing 0.pdf counts as finished, because downloadFile creates it only by renaming a
        // fully read temp file. The item is then reported complete through advanceQueue without
        // fetching.
        if(!file.exists()) {
            try {
                downloadFile(file, folder, currentDownload.getCurrentUrl());
            } catch (IOException e) {
                e.printStackTrace();
                broadcastError(currentDownload);
                // Offline, the item stays at the head and onConnectivityChanged restarts it.
                if(NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    // Online, the failed item is dropped without a completion broadcast and the
                    // next one starts on this same thread. An empty queue ends the service.
                    downloadQueue.remove(0);
                    if(downloadQueue.size() > 0) {
                        this.currentDownload = (ContentDownload) downloadQueue.get(0);
                        startDownload(this.currentDownload);
                    } else {
                        tearDown();
                    }
                }
            }
        } else {
            advanceQueue();
        }
	}


	/**
	 * Fetches url into a temp file beside the target and renames it to file once the whole body is
	 * read. An IOException from any step reaches startDownload's handler.
	 */
	private void downloadFile(File file, File folder, String url) throws IOException {
		File tmpFile = new File(folder, "0.pdf.download");
		// Opening this stream creates or truncates the temp file before any request is made.
		FileOutputStream fos = new FileOutputStream(tmpFile);

		URL mainUrl;
        // The exception is caught right here, so after the error broadcast the method still builds
        // the URL and connects.
        if(!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            try{
                throw new NetworkErrorException("Network blocked.");
            } catch (NetworkErrorException e) {
                e.printStackTrace();
                broadcastError(currentDownload);
            }
        }
		mainUrl = new URL(ApiBase.url(url));

		InputStream is = null;
		try {
			// The multi-argument URI constructor quotes characters illegal in a URL; for example,
			// a space in the path becomes %20.
			URI uri = new URI(mainUrl.getProtocol(), mainUrl.getUserInfo(), mainUrl.getHost(), mainUrl.getPort(), mainUrl.getPath(), mainUrl.getQuery(), mainUrl.getRef());
			URL u = uri.toURL();
			HttpURLConnection con = (HttpURLConnection) u.openConnection();
			con.setRequestMethod("HEAD");
			// The stream opened above has already created tmpFile, so this branch runs and, for a
			// fresh file, sends Range bytes=0-.
			if(tmpFile.exists()) {
				con.setRequestProperty("Range", "bytes=" + tmpFile.length() + "-");
			}
			// Redirects are handled by hand: only a 301 answer is followed, once, to its Location
			// header.
			con.setInstanceFollowRedirects(false);
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			con.connect();

			if(con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
				String newUrl = con.getHeaderField("Location");
				con.disconnect();
				u = new URL(ApiBase.url(newUrl));
				con = (HttpURLConnection) u.openConnection();
				con.setRequestMethod("HEAD");
				con.setInstanceFollowRedirects(false);
				con.setConnectTimeout(30000);
				con.setReadTimeout(30000);
				con.connect();
			}

			is = new BufferedInputStream(u.openStream());
			contentLength = con.getContentLength();
			con.disconnect();
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new IOException(e);
		}

		byte data[] = new byte[8192];

		long currBytes = 0;
		int c = 0;
		while ((c = is.read(data)) != -1) {
			currBytes += c;
			// The multiplication is done in long, which avoids int overflow. For example, 4096 of
			// 8192 bytes gives 409600 / 8192 = 50, broadcast once per chunk of up to 8192 bytes.
			int progress = (int) (((currBytes) * 100) / contentLength);
            broadcastProgress(currentDownload, progress);
			fos.write(data, 0, c);
		}

		fos.close();
		// The rename comes after the stream is closed, so 0.pdf never holds a partial body from
		// this method.
		tmpFile.renameTo(file);
		is.close();
		advanceQueue();
	}

	/**
	 * Reports currentDownload complete and removes the head, then starts the next item or tears
	 * the service down. For example, queue [A, B] completes A, starts B, and after B ends with
	 * tearDown.
	 */
	private void advanceQueue(){
        if (downloadQueue != null && downloadQueue.size() > 0) {
            broadcastCompleted(currentDownload);
            downloadQueue.remove(0);
        }

        if(downloadQueue.size() > 0){
            currentDownload = (ContentDownload) downloadQueue.get(0);
            startDownload(currentDownload);
        } else {
            tearDown();
        }
	}

    private void registerConnectionReceiver() {
        if(connectionReceiver==null)
            connectionReceiver = new ConnectionChangeReceiver(this);
        IntentFilter internetFilter = new IntentFilter();
        internetFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectionReceiver, internetFilter);

    }


    /**
     * Iterates a copy of the queue. Every queued item, including the one in progress, gets a
     * cancel broadcast before shutdown.
     */
    private void cancelAll() {
        if (downloadQueue != null && downloadQueue.size() > 0) {
            ArrayList list = new ArrayList();
            list.addAll(downloadQueue);
            for (Object obj : list) {
                broadcastCancelled((ContentDownload)obj);
            }
        }
        shutdown();
    }

    /**
     * Broadcast type codes sent here: 1 completed (progress "100"), 6 started ("0"), 4 cancelled
     * (no progress), 0 progress, and 9 error ("0"). Progress always travels as a String.
     */
    private void broadcastCompleted(ContentDownload dl) {
		try {
			Intent intent = new Intent(contentAction);
			intent.setPackage(getPackageName());
			intent.putExtra("type", 1);
			intent.putExtra("resource_id", dl.getResourceId());
			intent.putExtra("process_progress", "100");
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void broadcastStarted(ContentDownload dl) {
        Intent intent = new Intent(contentAction);
        intent.setPackage(getPackageName());
        intent.putExtra("type", 6);
        intent.putExtra("resource_id", dl.getResourceId());
        intent.putExtra("process_progress", "0");
        sendBroadcast(intent);
    }

    private void broadcastCancelled(ContentDownload dl) {
        Intent intent = new Intent(contentAction);
        intent.setPackage(getPackageName());
        intent.putExtra("type", 4);
        intent.putExtra("resource_id", dl.getResourceId());
        sendBroadcast(intent);
    }

    private void broadcastProgress(ContentDownload dl, int progress) {
		Intent intent = new Intent(contentAction);
		intent.setPackage(getPackageName());
		intent.putExtra("type", 0);
		intent.putExtra("resource_id", dl.getResourceId());
		intent.putExtra("process_progress", "" + progress);
		sendBroadcast(intent);
    }

	private void  broadcastError(ContentDownload dl){
        try {
            Intent intent = new Intent(contentAction);
            intent.setPackage(getPackageName());
            intent.putExtra("type",9);
            intent.putExtra("resource_id",dl.getResourceId());
            intent.putExtra("process_progress","0");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    @TargetApi(Build.VERSION_CODES.O)
    private void startForegroundNotification() {
        String NOTIFICATION_CHANNEL_ID = "evrorex.download";
        NotificationChannel notificationChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "downloadpdf", NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);


        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
               .setContentTitle("Downloading Magzines Issues...")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory("service")
                .build();
        startForeground(notificationId, notification);

    }

    /**
     * The order matters: go foreground first on O and later, then call setupNotification so
     * notificationManager is set before any tearDown, then register both receivers.
     */
    @Override
	public void onCreate() {
		super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        setupNotification();

        downloadHelper = new StreamFetcher(getApplicationContext());
        registerUpdateReceiver();
        registerConnectionReceiver();
	}


	@Override
	public void onDestroy() {
		// running is cleared first, so onConnectivityChanged does not start a new task during
		// cancellation.
		running = false;
        cancelAll();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        this.running = true;
		// START_STICKY restarts may deliver a null intent, which this check skips.
		if(intent!=null && intent.getAction()!=null && intent.getAction().equals(serviceAction)) {
			int code = intent.getIntExtra("type",-1);
            String url = null;
            switch(code){
                case 6:
                    url = intent.getStringExtra("url");
                    String resourceId = intent.getStringExtra("resource_id");
                    nextRequestId ++;
                    ContentDownload download = new ContentDownload();
                    download.setCurrentUrl(url);
                    download.setResourceId(resourceId);
                    // Each type-6 intent adds a ContentDownload with its url and resource_id.
                    // Duplicates are not filtered, so the same resource can be queued twice.
                    downloadQueue.add(download);
                    totalCount = downloadQueue.size();
                    processQueue();
                    break;

                case 4:
                    url = intent.getStringExtra("url");
                    String filePathCancelled = intent.getStringExtra("pageCount");
                    break;
            }
        }
		return START_STICKY;
	}

    /**
     * On O and later the three-argument overload registers with RECEIVER_NOT_EXPORTED, so
     * broadcasts from other apps are not delivered to it.
     */
    public void registerUpdateReceiver() {
        if(updateReceiver==null)
            updateReceiver = new UpdateReceiver();
        updateFilter = new IntentFilter();
        updateFilter.addAction(contentAction);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            registerReceiver(updateReceiver, updateFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, updateFilter);
        }
    }

    /**
     * Restarts only when running, connected, and with no task pending or running. The new task
     * retries currentDownload, the item left at the head after an offline failure.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if(connectionChanged) {
            if(running && isConnected && (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED)) {
                handler.removeCallbacks(stopRunnable);
                downloadTask = new DownloadTask();
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        connectionChanged = true;
    }

    /**
     * All steps share one try, so a failure part way, such as unregistering a receiver already
     * removed, is printed and the later steps are skipped.
     */
    void tearDown() {
        try {
            stopForeground(true);
            notificationManager.cancel(notificationId);

            if(updateReceiver!=null)
                unregisterReceiver(updateReceiver);
            if(connectionReceiver!=null)
                unregisterReceiver(connectionReceiver);
            stopSelf();
            running = false;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
