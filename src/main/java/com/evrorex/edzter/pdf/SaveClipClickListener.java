/*
 * Handles the save-to-clips button of a PDFActivity dialog. It logs the click, reloads the user
 * from the database, and then starts a SaveClipTask, shows a no-internet snackbar, or opens the
 * login screen. Before starting the upload it composes the clip notes on the activity.
 */
package com.evrorex.edzter.pdf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.links.ThreadExecutor;

import com.evrorex.edzter.R;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

class SaveClipClickListener implements View.OnClickListener {

    /**
     * Read later by SaveClipTask, which uses the activity's state and dismisses this dialog on
     * success.
     */
    final PDFActivity pdfActivity;
    final EditText text;
    final Dialog dialog;

    SaveClipClickListener(PDFActivity pdfActivity, EditText text, Dialog dialog) {
        this.pdfActivity = pdfActivity;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> eventAttr = new HashMap<>();
        eventAttr.put("OS", "Android");
        eventAttr.put("Action", "MRP - Save to Clips");
        eventAttr.put("Page", "Magazine Reader Page");

        AppUtils.trackAppClickEvent(pdfActivity, eventAttr);

        // Reloads the user from the database on each click, so a login finished since the dialog
        // opened is seen.
        pdfActivity.setUserDetails(pdfActivity, pdfActivity.getDbHelper(pdfActivity).getUserDetails());

        // A null or empty user id sends the user to the login screen with request code 111 instead
        // of saving.
        if ((pdfActivity.getUserDetails(pdfActivity).getUserID() != null) && (!pdfActivity.getUserDetails(pdfActivity).getUserID().equals(""))) {
            if (AppUtils.isNetworkAvailable(pdfActivity)) {
                // The notes are the issue title followed by getGoldPrice when coverImage is "1",
                // or by getIssueKeyValue otherwise. Typed text is appended after " : " only when
                // it has at least two characters, so "a" is dropped.
                if (pdfActivity.coverImage(pdfActivity).equals("1")) {
                    if (text != null && text.getText().toString().length() >= 2) {
                        pdfActivity.setClipNotes(pdfActivity, pdfActivity.issueTitle(pdfActivity) + " " + pdfActivity.getGoldPrice(pdfActivity) + " : " + text.getText().toString());
                    } else {
                        pdfActivity.setClipNotes(pdfActivity, pdfActivity.issueTitle(pdfActivity) + " " + pdfActivity.getGoldPrice(pdfActivity));
                    }
                } else {
                    if (text != null && text.getText().toString().length() >= 2) {
                        pdfActivity.setClipNotes(pdfActivity, pdfActivity.issueTitle(pdfActivity) + " " + pdfActivity.getIssueKeyValue(pdfActivity) + " : " + text.getText().toString());
                    } else {
                        pdfActivity.setClipNotes(pdfActivity, pdfActivity.issueTitle(pdfActivity) + " " + pdfActivity.getIssueKeyValue(pdfActivity));
                    }
                }

                // The upload runs on a new ThreadExecutor rather than the shared AsyncTask pool.
                new SaveClipTask(this)
                        .executeOnExecutor(new ThreadExecutor());
            } else {
                pdfActivity.showSnackbarMessage(pdfActivity, pdfActivity.getResources().getString(R.string.no_internet), pdfActivity.isBookmarked(pdfActivity));
            }
        } else {
            Intent gotoLogin = new Intent(pdfActivity, LoginNewActivity.class);
            pdfActivity.startActivityForResult(gotoLogin, 111);
        }
    }
}
