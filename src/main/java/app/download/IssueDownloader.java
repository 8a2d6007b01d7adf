/*
 * Works out a user's access level for one magazine edition, fetches the edition's details and,
 * when allowed, starts the PDF download service with the paths and URL it needs. downloadIssue
 * computes the access code and asks IssueDetailsTask for the issue. Its callback stores the issue,
 * then either starts the service at once when SEI data is already held locally, or goes through
 * checkPurchaseAndDownload. That method asks the server and starts the service only on a positive
 * reply. All steps share the database opened in the constructor and the magazineName field, which
 * the fetch callback overwrites.
 */
package app.download;

import api.ApiBase;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.database.MagazineDatabase;
import com.evrorex.edzter.utils.StringUtils;
import com.dci.evrorex.utils.Values;
import com.evrorex.edzter.common.models.CurrentIssue;
import com.evrorex.edzter.common.models.GetMagazineSeiSample;
import com.evrorex.edzter.common.models.GetSubscribedIssues;
import com.evrorex.edzter.common.models.IsIssuePurchased;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.download.PDFDownloadServiceNew;
import com.evrorex.edzter.task.IssueDetailsTask;
import com.evrorex.edzter.task.MagazineAccessResolver;
import com.evrorex.edzter.task.PurchaseCheckTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.EvrorexApp;

import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IssueDownloader {
    private String magazineId;
    private String magazineName;
    private MagazineDatabase database;

    private Context context;

    /**
     * Opens the shared database only if it is not already open; every other method reads and
     * writes through it.
     */
    public IssueDownloader(Context context, String magazineId, String magazineName) {
        this.context = context;
        this.magazineId = magazineId;
        this.magazineName = magazineName;
        database = new MagazineDatabase(context);
        if(!database.getDatabase().isOpen()) {
            database.open();
        }
    }

    // True when the given time (in seconds) lies strictly inside one of the stored subscription periods.
    private boolean isSubscribed(String magID, Long date) {
        ArrayList<GetSubscribedIssues> subscribedIssues = database.getSubscribedIssues(magID);
        if (subscribedIssues != null && subscribedIssues.size() > 0) {
            for (int i = 0; i < subscribedIssues.size(); i++) {
                try {
                    // Long.compareTo yields exactly -1, 0 or 1, so 1 means after the start and -1
                    // means before the end. With start 100 and end 200, a date of 150 gives 1 and
                    // -1, which is true; a date of 100 gives 0, so that period does not count.
                    int date_cmp = date.compareTo(subscribedIssues.get(i).getStartDate());
                    int date_end_cmp = date.compareTo(subscribedIssues.get(i).getEndDate());

                    if (date_cmp == 1 && date_end_cmp == -1) {
                        return true;
                    }
                } catch (Exception e) {
                    // Any exception, such as a null bound failing to unbox, ends the whole scan
                    // with false, even if a later period would have matched.
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }
    /**
     * Does nothing when the user id is null, empty or "0". Otherwise the access code is 1 or 2
     * when the resolver returns that value. If not, it is 3 for an active subscription, 4 when
     * this edition is among the purchased ids, and 5 in every other case.
     */
    public void downloadIssue(String editId) {
        UserDetails userDetails = database.getUserDetails();
        String accessParam = "5";
        String userID  = userDetails.getUserID();
        if (userID == null || userID.isEmpty() || userID.equals("0"))
            return;
        String magAccess = new MagazineAccessResolver().resolveMagazineAccess(database, magazineId, userDetails.getUuID());
        if (magAccess.equalsIgnoreCase("1")) {
            accessParam = "1";
        } else if (magAccess.equalsIgnoreCase("2")) {
            accessParam = "2";
        } else {
            Long date = System.currentTimeMillis() / 1000;
            boolean isSubscribed = isSubscribed(magazineId, date);
            if (isSubscribed) {
                accessParam = "3";
            } else {
                ArrayList<String> myPurchases = database.getPurchasedIssueIds(magazineId);
                if (myPurchases.contains(editId)) {
                    accessParam = "4";
                } else {
                    accessParam = "5";
                }
            }
        }
        // The anonymous listener can capture only effectively final locals, hence this copy of the
        // access code.
        final String finalAccessParam = accessParam;
        new IssueDetailsTask().startFetch(editId, new IssueDetailsTask.IssueDetailsListener() {
            @Override
            public void onIssueLoaded(final CurrentIssue issue) {
                if (issue != null) {
                    // Overwrites the field with the fetched name; saveLastRead and the
                    // magazine_name extra later use this value.
                    magazineName = issue.getMagazineName();
                    // The save runs on its own thread and is not awaited, so the steps below may
                    // run before the issue is stored.
                    new Thread() {
                        @Override
                        public void run() {
                            database.saveIssue(magazineId, issue.getIsSpecialIssue(), issue);
                        }
                    }.start();
                        // Only the first format is consulted, here and in the other methods; an
                        // empty format list throws.
                        String sei = String.valueOf(issue.getFormats().get(0).getIsSei());
                        boolean specialIssueFlag = issue.getIsSpecialIssue().equals("1");
                        // For an SEI issue that has either a stored SEI sample or a stored
                        // edition, the server purchase check is skipped and the download starts at
                        // once. Every other case goes through checkPurchaseAndDownload with
                        // isBulkDownload set to true.
                        if (sei.equalsIgnoreCase("1")) {
                            if (database.isSeiAvailable(issue.getEditionId())) {
                                startDownloadService(issue, specialIssueFlag, issue.getEditionId());
                            } else {
                                if (database.hasEdition(issue.getMagazineId(), issue.getEditionId())) {
                                    startDownloadService(issue, specialIssueFlag, issue.getEditionId());
                                } else {
                                    checkPurchaseAndDownload(issue, specialIssueFlag, userID, finalAccessParam, true);
                                }
                            }
                        } else {
                            checkPurchaseAndDownload(issue, specialIssueFlag, userID, finalAccessParam, true);
                        }

                }
            }
        });
    }

    /**
     * Sends the device's ANDROID_ID, the stored registration id ("0" if absent) and the app
     * version code to PurchaseCheckTask. The listener acts only on a non-null reply whose result
     * is neither "0" nor "-1".
     */
    public void checkPurchaseAndDownload(final CurrentIssue issue, final boolean specialIssueFlag, String userId, final String accessParam, final boolean isBulkDownload) {
        String device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        AppPreferences prefs = AppPreferences.getInstance(context);
        String registrationId = prefs.getStringWithDefault("reg_id", "0");
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }
        Values values = new Values();
        new PurchaseCheckTask().start(context, values, userId, issue.getMagazineId(), issue.getEditionId(), device_id, accessParam, registrationId, version, new PurchaseCheckTask.PurchaseCheckListener() {
            @Override
            public void onPurchaseChecked(IsIssuePurchased isIssuePurchased) {
                if (isIssuePurchased != null) {
                    if (!isIssuePurchased.getResult().equals("0") && !isIssuePurchased.getResult().equals("-1")) {
                        String editionId = issue.getEditionId();
                        String sei = String.valueOf(issue.getFormats().get(0).getIsSei());
                        if (sei != null && sei.equals("1")) {
                            // Stores the returned fp and pw for this SEI edition before the
                            // download service is started.
                            database.saveEditionDetail(issue.getMagazineId(), editionId, isIssuePurchased.getFp(), isIssuePurchased.getPw());
                        }
                        if (isBulkDownload) {
                            // A failure while formatting or saving the last-read record is only
                            // logged and does not stop the download below.
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                                String cdate = sdf.format(new Date());
                                String timestamp = System.currentTimeMillis() + "";
                                database.saveLastRead(issue.getMagazineId(), issue.getEditionId(), "1", cdate, issue.getEditionName(),
                                        magazineName, issue.getFormats().get(0).getFormatType(), timestamp, "", accessParam, issue.getNew_imgPath(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        startDownloadService(issue, specialIssueFlag, issue.getEditionId());
                    } else {
                        String msg = isIssuePurchased.getMessage();
                    }
                }

            }
        });
    }
    /**
     * Builds the PDF URL from the first format's path and the edition id, forces https, and adds a
     * file name for SEI editions. It then fills the Intent extras and starts the service. It
     * returns without starting anything when the issue is null or no SEI file name can be found.
     */
    private void startDownloadService(CurrentIssue issue, boolean specialIssueFlag, String editionID) {
        if (issue != null) {
            Intent intent = new Intent(context, PDFDownloadServiceNew.class);
            intent.setAction("com.dci.evrorex.IDownloadPDFService");
            intent.putExtra("type", 6);
            String zeroUrl = issue.getFormats().get(0).getPath();
            String issueThree = String.valueOf(issue.getFormats().get(0).getIssthree());
            String pagecount = String.valueOf(issue.getFormats().get(0).getNumberPages());
            String formatType = issue.getFormats().get(0).getFormatType();
            String urlPdf = StringUtils.buildPath(zeroUrl, editionID).replaceFirst("^http://", "https://");;
            String seiString = String.valueOf(issue.getFormats().get(0).getIsSei());
            if (seiString.equalsIgnoreCase("1")) {
                boolean isSeiAvailable = database.isSeiAvailable(editionID);
                if (isSeiAvailable) {
                    ArrayList<GetMagazineSeiSample> seiSamples = database.getSeiSamples(editionID);

                    // The file name comes from the first stored sample's fp; if the list is null
                    // or empty, no download starts.
                    if (seiSamples != null && seiSamples.size() > 0) {
                        String fp = seiSamples.get(0).getFp();
                        urlPdf = urlPdf + "/" + fp;
                    } else {
                        return;
                    }

                } else {
                    boolean hasEdition = database.hasEdition(issue.getMagazineId(), editionID);
                    if (hasEdition) {
                        Values values = Values.getInstance();
                        ArrayList<GetMagazineSeiSample> seiSamples = database.getEditionSeiSamples(issue.getMagazineId(), editionID);
                        String fp = seiSamples.get(0).getFp();
                        String assetKey = values.getAssetKey();
                        urlPdf = urlPdf + "/" + StringUtils.resolveFileName(fp, editionID, assetKey);
                    } else {
                        return;
                    }
                }
            }
            String bucket = "";
            // When issthree is not "1", the URL passes through ApiBase.url and the seven-argument
            // URI constructor, which quotes characters that are illegal in a URI. For example, a
            // path of /a b.pdf becomes /a%20b.pdf. On failure, the URL built so far is kept and
            // the exception is reported.
            if (!issueThree.equalsIgnoreCase("1")) {
                try {
                    URL url = new URL(ApiBase.url(urlPdf));
                    URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                    URL convertedUrl = uri.toURL();
                    urlPdf = convertedUrl.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.recordException2(e);
                }

            } else {
                // When issthree is "1", the URL stays as built and the bucket name is the path
                // built from an empty base and the edition id.
                bucket = StringUtils.buildPath("", editionID);
            }
            try {
                // Only formatType "2" gives false; null or any other value gives true.
                boolean isBulkDownload = formatType == null || !formatType.equals("2") ? true : false;
                intent.putExtra("url", urlPdf);
                // Packs four fields into one comma-separated string. For example, edition 123,
                // magazine 456 and format 2 give "123,456,1,2"; the third field is always 1.
                intent.putExtra("zero_pdf_position", editionID + "," + issue.getMagazineId() + "," + "1" + "," + formatType);
                intent.putExtra("bulk_download", isBulkDownload);
                intent.putExtra("is_special_issue", specialIssueFlag);
                intent.putExtra("edition_id", editionID);
                // fileRoot equals evrorexDir plus "/" plus fileSubRoot, with the magazine id
                // repeated twice, e.g. ".../456/456/123". Keep the two extras in step.
                intent.putExtra("fileRoot", EvrorexApp.storageDir + "/" + issue.getMagazineId() + "/" + issue.getMagazineId() + "/" + editionID);
                intent.putExtra("fileSubRoot", issue.getMagazineId() + "/" + issue.getMagazineId() + "/" + editionID);
                intent.putExtra("pageCount", pagecount);
                intent.putExtra("bucket_name", bucket);
                intent.putExtra("edition_title", issue.getEditionName());
                intent.putExtra("magazine_name", magazineName);
                // Unlike the paths above, this extra uses the magazine id passed to the
                // constructor, not the one on the fetched issue.
                intent.putExtra("magazine_id", magazineId);
                // From Android 8.0 (API 26), an app in the background must use
                // startForegroundService, and the service must then call startForeground promptly.
                if (android.os.Build.VERSION.SDK_INT >=
                        android.os.Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
