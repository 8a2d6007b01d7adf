/*
 * Fills the local issue cache for every stored purchase whose issue id is not yet among that
 * magazine's cached issues. For each such purchase it pages through the server's issue list. The
 * first request is sent without a cursor. Each later request passes the published value of the
 * last issue received as the cursor. Each page is saved through dbHelper. Paging stops when a page
 * is empty or reaches back to the magazine's first issue date. Purchases are handled one after
 * another on the job's worker thread, and an exception ends paging only for the magazine being
 * processed.
 */
package com.evrorex.edzter.task;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.core.app.JobIntentService;

import api.ApiClient;
import app.database.MagazineDatabase;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.IssueVersion;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.Purchases;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * GetSingleIssuePurchase — background job that fills the local issue cache
 * for purchased magazines.
 *
 * For each purchase whose issue is not among the cached issues, issue pages
 * are requested from the server, starting after the last cached issue, and
 * stored locally until the magazine's first issue date is reached or the
 * server returns no more issues.
 *
 * <p>Failures for one magazine are printed and the next purchase is
 * processed.</p>
 */
public class GetSingleIssuePurchase extends JobIntentService {

    private MagazineDatabase dbHelper;

    @Override
    protected void onHandleWork(Intent intent) {
        Log.v("ReaderApp", "Handle intent ");
        // A new helper is built on every run; the database is opened only if the helper reports it
        // closed.
        dbHelper = new MagazineDatabase(this);
        SQLiteDatabase database = dbHelper.getDatabase();
        if (!database.isOpen()) {
            dbHelper.open();
        }
        // Never reassigned, so every page is saved with "0" as its edition argument.
        String lastEdition = "0";
        ArrayList<Purchases> purchases = dbHelper.getSubscriptions("8").items;
        // A null or empty purchase list ends the job with no network calls.
        if (purchases != null && purchases.size() > 0) {
            ApiServices apiServices = ApiClient.devServices();
            Call<IssueVersion> call;
            for (int i = 0; i < purchases.size(); i++)
            {
                String subscriptionIssueId = purchases.get(i).getIssueId();
                String magId = purchases.get(i).getMagId();
                ArrayList<GetMagazineData> magData = dbHelper.getMagazineData(magId);
                // The cached issues of this magazine, used both to skip the purchase and to find
                // the paging cursor.
                ArrayList<Issues> issues = dbHelper.queryIssues(magId,"0","");
                boolean needLoadMore = true;
                String lastPublished = "";
                // Without stored magazine data there is no first issue date to stop at, so the
                // purchase is skipped.
                if (magData.size() > 0) {
                    String firstIssueDate = magData.get(0).getAnd_first_issue_date();
                    if (issues != null && issues.size() > 0) {
                        needLoadMore = true;
                        for (int j = 0; j < issues.size(); j++) {
                            // Matching ignores case; one hit means the purchased issue is already
                            // cached and nothing is fetched.
                            if (issues.get(j).getEditionId().equalsIgnoreCase(subscriptionIssueId)) {
                                needLoadMore = false;
                                break;
                            }
                        }
                        if (needLoadMore) {
                            // The last cached element's published value becomes the cursor, so
                            // fetching resumes after what is stored. With no cached issues the
                            // cursor stays "" and the first request carries none.
                            lastPublished = issues.get(issues.size() - 1).getEditionPublished();
                        }
                    }
                    // A first issue date that is null, empty or "0" gives no stopping point, so no
                    // paging starts.
                    if (needLoadMore && magData.size() > 0 && firstIssueDate != null && !firstIssueDate.isEmpty() && !firstIssueDate.equalsIgnoreCase("0")) {
                        try {
                            // A date that is not a number throws here and lands in the catch
                            // below, skipping the magazine.
                            Long firstIssueLong = Long.parseLong(firstIssueDate);
                            do {
                                if (lastPublished != null && !lastPublished.isEmpty()) {
                                    call = apiServices.getIssues(purchases.get(i).getMagId(), lastPublished, magData.get(0).getMag_cdn_ver(), "android");
                                } else {
                                    call = apiServices.getIssues(purchases.get(i).getMagId(), magData.get(0).getMag_cdn_ver(), "android");
                                }

                                // Each page is a synchronous request on the worker thread; any
                                // exception from here down ends this magazine's loop.
                                IssueVersion issuesVersion = call.execute().body();

                                ArrayList<Issues> issueList = issuesVersion.getEdt_details();
                                // The issue version is stored only for the request sent without a
                                // cursor.
                                if (lastPublished.isEmpty()) {
                                    dbHelper.saveIssueVersion(purchases.get(i).getMagId(), issuesVersion.getMag_iss_ver());
                                }
                                if (issueList != null && issueList.size() > 0) {
                                    dbHelper.saveIssues(magId, lastEdition, issueList);
                                    Long issueLong = 0L;
                                    String issueLastPublished = issueList.get(issueList.size() - 1).getEditionPublished();
                                    if (issueLastPublished != null && !issueLastPublished.equalsIgnoreCase("0"))
                                        issueLong = Long.parseLong(issueLastPublished);
                                    // Paging continues while the first issue date is still older
                                    // than the page's last published value. Example: first date
                                    // 1500000000 and page end 1600000000 gives compareTo < 0, so
                                    // the next request uses 1600000000 as the cursor. A null or
                                    // "0" page end leaves issueLong at 0 and stops the loop for
                                    // any positive first date.
                                    needLoadMore = firstIssueLong.compareTo(issueLong) < 0;
                                    lastPublished = issueList.get(issueList.size() - 1).getEditionPublished();
                                    for (int k = 0; k < issueList.size(); k++) {
                                        if (issueList.get(k).getEditionId().equals(subscriptionIssueId)) {
                                            break;
                                        }
                                    }
                                } else {
                                    // An empty or missing page ends paging.
                                    needLoadMore = false;
                                }
                            } while (needLoadMore);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
