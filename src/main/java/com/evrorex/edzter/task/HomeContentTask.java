/*
 * Fetches the user's home content for a library ID and an optional date, and returns it as a list
 * holding at most one HomeSection for a HomeSectionListener. The constructor stores every input.
 * doInBackground ignores its params and builds the request from the fields. onPostExecute hands
 * the list to deliverSections, which passes the doRefresh flag back unchanged.
 */
package com.evrorex.edzter.task;

import android.content.Context;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.HomeSection;
import com.evrorex.edzter.common.models.UserContentModel;
import com.evrorex.edzter.utils.BaseAsyncTask;

import api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class HomeContentTask extends BaseAsyncTask<String, Void, ArrayList<HomeSection>> {

    public interface HomeSectionListener {
        void onSectionsLoaded(ArrayList<HomeSection> sections, Boolean doRefresh);
    }

    private Context context;
    private HomeSectionListener listener;
    String libId;
    private String date;
    private Boolean doRefresh;

    public HomeContentTask(String date, Context context, String libId, HomeSectionListener listener, Boolean doRefresh) {
        this.listener = listener;
        this.libId = libId;
        this.context = context;
        this.date = date;
        this.doRefresh = doRefresh;
    }

    @Override
    protected ArrayList<HomeSection> doInBackground(String... params) {
        return fetchUserContent(params);
    }

    protected ArrayList<HomeSection> fetchUserContent(String... params) {
        ArrayList<HomeSection> homeSections = new ArrayList<>();
        ApiServices magUserServices = ApiClient.edzterServices();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("libid", "" + this.libId);
        // date must be non-null; an empty date leaves out the dt parameter. Concatenating with ""
        // turns a null libId into "null".
        if (!this.date.isEmpty()) {
            hashMap.put("dt", "" + this.date);
        }
        Call<UserContentModel> getUserContent = magUserServices.getUserContent(hashMap);
        try {
            UserContentModel userContent = getUserContent.execute().body();
            if (userContent != null) {
                List<UserContentModel.Resources> resources = userContent.getResources();
                if (resources != null) {
                    // A null body or null resources add nothing. A resource list adds exactly one
                    // section titled with home_content: a non-empty list goes in with 12, and an
                    // empty one gets 8 and a fresh empty list.
                    homeSections.add(resources.size() > 0  ? new HomeSection(context.getResources().getString(R.string.home_content), "", 12, (ArrayList) resources, true)
                            : new HomeSection(context.getResources().getString(R.string.home_content), "", 8, new ArrayList(), true));
                }
            }
        } catch (Exception e) {
            // Exceptions are swallowed here, and since the only add comes after the call succeeds,
            // a failure yields an empty list.
            e.printStackTrace();
        }
        return homeSections;
    }

    /**
     * A non-empty list goes to the listener as it is; otherwise a new empty list is sent, so the
     * callback runs on both paths with the same doRefresh.
     */
    protected void deliverSections(ArrayList<HomeSection> homeSections) {
        // The superclass onPostExecute is called from here, since this class's own onPostExecute
        // only forwards to this method.
        super.onPostExecute(homeSections);
        if (this.listener != null && homeSections.size() > 0) {
            this.listener.onSectionsLoaded(homeSections, this.doRefresh);
            return;
        }
        ArrayList<HomeSection> arrayList = new ArrayList<>();
        this.listener.onSectionsLoaded(arrayList, this.doRefresh);
    }


    @Override
    protected void onPostExecute(ArrayList<HomeSection> userContent) {
        this.deliverSections(userContent);
    }
}
