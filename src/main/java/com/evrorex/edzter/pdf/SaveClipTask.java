/*
 * Uploads the current page clip of a PDFActivity to the server and records it locally when the
 * server accepts it. onPreExecute shows the activity's progress dialog and stamps the time.
 * doInBackground sends the clip image file as a multipart request through UserDataApi, along with
 * user, magazine, edition, page, platform, notes and device id. onPostExecute hands the result to
 * handleResult. All activity state comes through the SaveClipClickListener that started the task.
 */
package com.evrorex.edzter.pdf;

import android.app.Dialog;
import android.net.Uri;
import android.provider.Settings;

import com.flurry.android.FlurryAgent;
import com.evrorex.edzter.common.models.AddClipMark;
import com.evrorex.edzter.common.models.Clippings;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.BaseAsyncTask;

import analytics.UserDataApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

class SaveClipTask extends BaseAsyncTask<Void, Void, AddClipMark> {
    final SaveClipClickListener clickListener;
    /**
     * Creation time in whole epoch seconds, set in onPreExecute and stored as the local clip's ad
     * value.
     */
    String timestamp;

    SaveClipTask(SaveClipClickListener saveClipClickListener){
        this.clickListener = saveClipClickListener;
    }

    @Override
    protected AddClipMark doInBackground(Void... params) {
        return uploadClip(params);
    }

    /**
     * Any exception, such as a failing request, is logged and yields null, which handleResult
     * treats as no success.
     */
    protected AddClipMark uploadClip(Void... params) {
        AddClipMark clip = null;
        try {
            String mid = clickListener.pdfActivity.magazineId;
            String iid = clickListener.pdfActivity.issueId;;
            String issueSubTitle = PDFActivity.getIssueSubtitle(clickListener.pdfActivity);

            // Builds the image part from the clip file the activity holds, sent under the form
            // name "image" with the file's own name.
            File file = new File(Uri.fromFile(PDFActivity.getClipFile(clickListener.pdfActivity)).getPath());

            RequestBody image = RequestBody.create(okhttp3.MediaType.parse("image/*"), file);
            MultipartBody.Part multiPart = MultipartBody.Part.createFormData("image", file.getName(), image);

            RequestBody uuid = RequestBody.create(okhttp3.MediaType.parse("text/plain"), PDFActivity.getUserDetails(clickListener.pdfActivity).getUuID());
            RequestBody clipMid = RequestBody.create(okhttp3.MediaType.parse("text/plain"), clickListener.pdfActivity.magazineId);
            // The edition id is sent as the issue field, while handleResult stores issueId in the
            // local record.
            RequestBody clipIid = RequestBody.create(okhttp3.MediaType.parse("text/plain"), clickListener.pdfActivity.editionId);
            RequestBody clipNotes = RequestBody.create(okhttp3.MediaType.parse("text/plain"), PDFActivity.getClipNotesForUpload(clickListener.pdfActivity));
            // The page is sent as the decimal text of currentPageIndex, for example "7".
            RequestBody clipPage = RequestBody.create(okhttp3.MediaType.parse("text/plain"), String.valueOf(clickListener.pdfActivity.currentPageIndex));
            RequestBody platform = RequestBody.create(okhttp3.MediaType.parse("text/plain"), "android");
            // ANDROID_ID is sent alongside the user's uuid to identify the device.
            String deviceId = Settings.Secure.getString(clickListener.pdfActivity.getContentResolver(),Settings.Secure.ANDROID_ID);
            RequestBody device = RequestBody.create(okhttp3.MediaType.parse("text/plain"), deviceId);

            MultipartBody.Part.createFormData("multipart/form-data", PDFActivity.getUserDetails(clickListener.pdfActivity).getUuID());
            MultipartBody.Part.createFormData("multipart/form-data", clickListener.pdfActivity.magazineId);
            MultipartBody.Part.createFormData("multipart/form-data", clickListener.pdfActivity.editionId);
            MultipartBody.Part.createFormData("multipart/form-data", "1");

            UserDataApi userDataApi = new UserDataApi(clickListener.pdfActivity);

            // A blocking call on this background thread; its reply is returned to onPostExecute.
            clip = userDataApi.addClipping(uuid,clipMid,clipIid,multiPart, clipPage,platform,clipNotes,device);

            if (clip != null) {
                if (!clip.getStatus().equals("Success")) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return clip;
    }

    /**
     * Runs on the main thread. The clip is saved only when the activity is still live and the
     * status is exactly "Success". The progress dialog is closed at the end in every case.
     */
    protected void handleResult(AddClipMark addClipMark) {
        super.onPostExecute(addClipMark);
        if (!clickListener.pdfActivity.isFinishing() && addClipMark != null) {
            if (addClipMark.getStatus().equals("Success")) {

                // Builds a one-item list holding the new clip with the server's clip id, status
                // "1" and the activity's clip notes. It is stored in the local database only if a
                // helper exists.
                ArrayList<Clippings> clippings = new ArrayList<Clippings>();
                Clippings clip = new Clippings();
                clip.setAd(timestamp);
                clip.setMid(clickListener.pdfActivity.magazineId);
                clip.setNotes(PDFActivity.getClipNotes(clickListener.pdfActivity));
                clip.setPage(clickListener.pdfActivity.currentPageIndex + "");
                clip.setStatus("1");
                clip.setUid(PDFActivity.getUserDetails(clickListener.pdfActivity).getUuID());
                clip.setCid(addClipMark.getClip_id());
                clip.setIid(clickListener.pdfActivity.issueId);
                clippings.add(clip);
                if (PDFActivity.getDbHelper(clickListener.pdfActivity) != null)
                    PDFActivity.getDbHelper(clickListener.pdfActivity).saveClippings(false,clippings);

                // Closes the clip dialog only if it is still showing.
                Dialog dialog = clickListener.dialog;
                if (dialog != null && dialog.isShowing()) {
                    clickListener.dialog.dismiss();
                }

                // The clip is logged to Flurry between its own start and end session calls.
                FlurryAgent.onStartSession(clickListener.pdfActivity.appContext);
                AnalyticsLogger analyticsLogger = new AnalyticsLogger(clickListener.pdfActivity.appContext);
                analyticsLogger.logClipping(PDFActivity.issueTitle(clickListener.pdfActivity),PDFActivity.getGoldPrice(clickListener.pdfActivity));
                FlurryAgent.onEndSession(clickListener.pdfActivity.appContext);
                // Marks the clip as done on the activity and shows its success message.
                PDFActivity.setClipDone(clickListener.pdfActivity,true);
                PDFActivity.callShowClipSuccess(clickListener.pdfActivity);

                // Sends a CleverTap event for a page saved from the reader.
                Map<String, Object> eventAttr = new HashMap<>();
                eventAttr.put("Action", "Page");
                eventAttr.put("Share Platform", "Save");
                eventAttr.put("OS", "Android");
                AppUtils.initCleverTap(clickListener.pdfActivity.appContext, eventAttr);
            }
        }
        // Closed after success, failure or a null result, so the dialog shown in onPreExecute does
        // not stay up.
        if (PDFActivity.getProgressDialogHolder(clickListener.pdfActivity) != null && PDFActivity.getProgressDialogHolder(clickListener.pdfActivity).isShowing())
            PDFActivity.getProgressDialogHolder(clickListener.pdfActivity).dismiss();
    }

    @Override
    protected void onPostExecute(AddClipMark addClipMark) {
        handleResult(addClipMark);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (PDFActivity.getProgressDialogHolder(clickListener.pdfActivity) != null && !PDFActivity.getProgressDialogHolder(clickListener.pdfActivity).isShowing())
            PDFActivity.getProgressDialogHolder(clickListener.pdfActivity).show();
        timestamp = System.currentTimeMillis() / 1000 + "";
    }
}
