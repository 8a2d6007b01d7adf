/*
 * Fetches one page of shop items for a store and gives them to the ShopEvrorexListActivity that
 * created the task. The constructor starts the task at once with the store ID and page, and only
 * then sets the context, the listener and addToHome. doInBackground uses only its parameters, so
 * those fields are read only in onPostExecute.
 */
package com.evrorex.edzter.task;

import android.content.Context;

import com.evrorex.edzter.R;
import com.evrorex.edzter.ShopEvrorexListActivity;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.HomeSection;
import com.evrorex.edzter.common.models.ShopEvrorexModel;
import com.evrorex.edzter.utils.BaseAsyncTask;

import api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class ShopEvrorexTask extends BaseAsyncTask<String, Void, ArrayList> {

    Context context;

    /**
     * Starts as true, but the only constructor sets it to false, so through that constructor
     * onPostExecute always calls the listener.
     */
    private boolean addToHome = true;
    private ShopEvrorexListener listener;

    public ShopEvrorexTask(ShopEvrorexListActivity context, String storeID, String page) {
        String[] params = new String[] {storeID, page};
        // The task starts before the fields below are assigned; this works because only
        // onPostExecute reads them.
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        this.context = context;
        listener = context;
        addToHome = false;
    }

    @Override
    protected ArrayList doInBackground(String... strings) {
        return fetchShopEvrorex(strings);
    }

    private ArrayList fetchShopEvrorex(String... params) {
        ApiServices service = ApiClient.magServicesProd();
        HashMap<String, String> requestModel = new HashMap<>();
        requestModel.put("store_id", params[0]);
        requestModel.put("page", params[1]);

        Call<ArrayList<ShopEvrorexModel>> call = service.getShopEvrorex(requestModel);
        try {
            Response<ArrayList<ShopEvrorexModel>> response = call.execute();
            // The body is null for a non-2xx response, and an exception also gives null; the
            // listener receives that null.
            return response.body();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList arrayList) {
        super.onPostExecute(arrayList);
        ArrayList<HomeSection> sectionsList = new ArrayList<>();

        // The home branch builds a section into a local list, using type 21 when there are items
        // and 8 when there are none.
        if(addToHome) {
            HomeSection storiesSection;
            if(arrayList != null && arrayList.size() > 0)
                storiesSection = new HomeSection(context.getResources().getString(R.string.home_shop_evrorex), "", 21, arrayList, true);
            else
                storiesSection = new HomeSection(context.getResources().getString(R.string.home_shop_evrorex), "", 8, arrayList, true);
            sectionsList.add(storiesSection);
        } else {
            if(listener != null) {
                listener.onShopEvrorexLoaded(arrayList);
            }
        }
    }

    public interface ShopEvrorexListener {
        void onShopEvrorexLoaded(ArrayList shopEvrorexList);
    }
}
