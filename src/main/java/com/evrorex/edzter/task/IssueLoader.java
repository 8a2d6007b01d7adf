/*
 * setup binds a fragment as listener, sets the special-issue flag and creates a database, and it
 * must run before execute because loadIssues opens that database. In the background, loadIssues
 * fetches a magazine's issues, either all of them or only those since a given date, and converts
 * each IssuesNew in the response into an Issues record. On the incremental path the list is also
 * grouped by price and filtered by subscription, then bundled and published as progress. On the
 * main thread, publishIssues passes the bundle to the listener, stores the issues under a "0"/"1"
 * special flag and sends the issues read back from the database. onPostExecute only calls the base
 * implementation.
 */
package com.evrorex.edzter.task;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import api.ApiClient;
import app.database.MagazineDatabase;

import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.IssueVersionNew;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.IssuesNew;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

public class IssueLoader extends AsyncTask<String, IssueLoader.IssueBundle, ArrayList> {

    /**
     * Set in loadIssues and read on the main thread in publishIssues as the database key.
     */
    private String magazineId;
    private IssueListener listener;
    /**
     * Chooses the isSpecialIssue request parameter and the "1"/"0" flag used when saving and
     * querying issues.
     */
    private boolean specialOnly;
    private final String platform = "android";

    private MagazineDatabase database;

    /**
     * Starts false, which selects the incremental fetch in loadIssues.
     */
    private boolean fullFetch = false;

    /**
     * The request carries mid alone. A null body makes the loop throw; that is caught and returns
     * null, the same as a network failure.
     */
    private ArrayList fetchAllIssues(String mid, String lastDate) {

        try {
            ApiServices services = ApiClient.magServicesMirror();
            HashMap<String, String> map = new HashMap<>();
            map.put("mid", mid);
            Call<IssueVersionNew> call = services.getMagIssues(map);
            IssueVersionNew response = call.execute().body();


            ArrayList<Issues> mgzIssuesList = new ArrayList<Issues>();
            for (IssuesNew issueNew : response.getEdtDetails()) {
                Issues issue = new Issues();
                issue.setEditionName(issueNew.getEditionName());
                issue.setEditionImage(issueNew.getNew_imgPath());
                issue.setEditionId(issueNew.getEditionId());
                issue.setEditionDescription(issueNew.getEditionDescription());
                issue.setEditionPrice(issueNew.getEditionPrice());
                issue.setEditionPriceIdentifier(issueNew.getEditionPriceIdentifier());
                issue.setEditionPriceIdentifierNewsstand(issueNew.getEditionPriceIdentifierNewsstand());
                issue.setEditionPublished(String.valueOf(issueNew.getEditionPublished()));
                issue.setFormat_type(issueNew.getFormatType());
                issue.setNumber_pages(String.valueOf(issueNew.getNumberPages()));
                mgzIssuesList.add(issue);


            }

            return mgzIssuesList;


        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }




    }

    /**
     * Same mapping as fetchAllIssues, but the request adds lst_dt and, for special-only loading,
     * isSpecialIssue=1.
     */
    private ArrayList fetchIssuesSince(String mid, String lastDate) {

        try {
            ApiServices services = ApiClient.magServicesMirror();
            HashMap<String, String> map = new HashMap<>();
            map.put("mid", mid);
            map.put("lst_dt", lastDate);
            if (specialOnly) {
                map.put("isSpecialIssue", "1");
            }
            Call<IssueVersionNew> call = services.getMagIssues(map);
            IssueVersionNew response = call.execute().body();


            ArrayList<Issues> mgzIssuesList = new ArrayList<Issues>();
            for (IssuesNew issueNew : response.getEdtDetails()) {
                Issues issue = new Issues();
                issue.setEditionName(issueNew.getEditionName());
                issue.setEditionImage(issueNew.getNew_imgPath());
                issue.setEditionId(issueNew.getEditionId());
                issue.setEditionDescription(issueNew.getEditionDescription());
                issue.setEditionPrice(issueNew.getEditionPrice());
                issue.setEditionPriceIdentifier(issueNew.getEditionPriceIdentifier());
                issue.setEditionPriceIdentifierNewsstand(issueNew.getEditionPriceIdentifierNewsstand());
                issue.setEditionPublished(String.valueOf(issueNew.getEditionPublished()));
                issue.setFormat_type(issueNew.getFormatType());
                issue.setNumber_pages(String.valueOf(issueNew.getNumberPages()));
                mgzIssuesList.add(issue);


            }

            return mgzIssuesList;


        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }




    }


    protected ArrayList loadIssues(String... params) {

        // database is created in setup; without setup this line throws before any request is made.
        database.open();

        ArrayList<Issues> issues;
        magazineId=params[0];

        // The full fetch publishes no progress, so the listener hears nothing on that path.
        if (fullFetch) {

            issues = fetchAllIssues(params[0], "");

        } else {

            issues = fetchIssuesSince(params[0], params[1]);

            // Only a non-empty list is grouped, filtered and published. A null or empty list
            // publishes a single null bundle, so the listener still hears back.
            if (issues != null && issues.size() > 0) {
                ArrayList list = new SingleIssuePriceBuilder().buildSingleIssuePrices(issues);
                ArrayList relatedList = new SubscribedIssuesFilter().filterIssuesBySubscription(database, issues, params[0]);

                IssueBundle bundle = new IssueBundle();
                bundle.setIssues(issues);
                bundle.setGroupedIssues(list);
                bundle.setRelatedIssues(relatedList);

                // publishProgress hands the bundle to onProgressUpdate on the main thread, where
                // publishIssues saves it.
                publishProgress(bundle);

            } else {
                publishProgress(new IssueBundle[]{null});
            }
        }

        return issues;
    }


    @Override
    protected ArrayList doInBackground(String... strings) {
        return loadIssues(strings);
    }

    @Override
    protected void onPostExecute(ArrayList arrayList) {
        deliverIssues(arrayList);
    }

    protected void deliverIssues(ArrayList arrayList) {
        super.onPostExecute(arrayList);
    }

    @Override
    protected void onProgressUpdate(IssueBundle[] bundles) {
        publishIssues(bundles);
    }

    /**
     * The listener gets onBundleReady first, even for a null bundle. Saving and reading back then
     * run on the main thread. onIssuesReady receives what queryIssuesByIds returns for the fetched
     * issues, not the fetched objects themselves.
     */
    protected void publishIssues(IssueBundle... bundle) {
        super.onProgressUpdate(bundle);
        if (listener != null && bundle != null) {
            listener.onBundleReady(bundle[0]);
            if (bundle[0] != null && bundle[0].getIssues() != null) {
                String flag;
                if (specialOnly) {
                    flag = "1";
                } else {
                    flag = "0";
                }
                database.saveIssues(magazineId, flag, bundle[0].getIssues());

                if (bundle[0].getIssues().size() > 0) {

                    listener.onIssuesReady(database.queryIssuesByIds(magazineId, flag, bundle[0].getIssues()));

                }
            }
            
        }


    }


    /**
     * The fragment must implement IssueListener, or the cast throws ClassCastException. Its
     * activity becomes the database context.
     */
    public void setup(Fragment fragment, boolean specialOnly) {
        this.specialOnly = specialOnly;
        this.listener = (IssueListener) fragment;
        this.database = new MagazineDatabase(fragment.getActivity());
    }

    public interface IssueListener {
        void onBundleReady(IssueBundle bundle);

        void onIssuesReady(ArrayList<Issues> issues);
    }

    /**
     * Non-static inner class, so each bundle holds a reference to the IssueLoader that created it.
     * The lists start empty, and the setters store the given list itself.
     */
    public class IssueBundle {
        private ArrayList<Issues> issues = new ArrayList<>();
        private ArrayList groupedIssues = new ArrayList();
        private ArrayList relatedIssues = new ArrayList();

        public ArrayList<Issues> getIssues() {
            return issues;
        }

        public ArrayList getGroupedIssues() {
            return groupedIssues;
        }

        public ArrayList getRelatedIssues() {
            return relatedIssues;
        }

        public void setIssues(ArrayList<Issues> issues) {
            this.issues = issues;
        }

        public void setGroupedIssues(ArrayList groupedIssues) {
            this.groupedIssues = groupedIssues;
        }

        public void setRelatedIssues(ArrayList relatedIssues) {
            this.relatedIssues = relatedIssues;
        }




    }



}
