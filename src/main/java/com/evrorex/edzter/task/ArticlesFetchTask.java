/*
 * Fetches one page of articles on a background thread and returns it to a fragment through
 * ArticlesFetchListener. start stores the user, fragment and filter type, packs ID, type and page
 * into a three-string array and runs the task on the thread pool. fetchArticles builds a request
 * map and uses the type code to pick an ApiServices call. onPostExecute then gives the listener
 * the response body together with the filter type. The listener gets null when there is no
 * network, the type is unknown or the call fails.
 */
package com.evrorex.edzter.task;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.GetDetailedArticles;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;

import api.ApiClient;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class ArticlesFetchTask extends AsyncTask<String, Void, GetDetailedArticles> {
    private ArticlesFetchListener listener;
    private Fragment fragment;
    /**
     * Kept so fetchArticles can skip the saved language for type 9 and so the listener can tell
     * which request has finished.
     */
    private int filterType;
    UserDetails userDetails;

    /**
     * Expects params[0] as the ID, params[1] as the type code in decimal and params[2] as the
     * page; with no network it returns null without building a request.
     */
    protected GetDetailedArticles fetchArticles(String... params) {
        if(AppUtils.isNetworkAvailable(fragment.getActivity())) {
            Call<GetDetailedArticles> call = null;

            // An empty default means no language preference is set, and then no "lang" key is
            // added.
            String selectedLang = AppPreferences.getInstance(fragment.getActivity()).getString("stories_lang", "");

            HashMap<String, String> requestModel = new HashMap<>();
            requestModel.put("storeID", userDetails.getStoreID());
            requestModel.put("edzLibId", userDetails.getLibUsrId());
            // A page of "0" leaves the "page" key out entirely; for example, page "3" sends
            // "page"="3".
            if(!params[2].equals("0"))
                requestModel.put("page", params[2]);

            // Type 9 takes its language from params[0], so the saved preference is not added for
            // it.
            if(!selectedLang.equals("") && filterType != 9) {
                requestModel.put("lang", selectedLang);
            }

            ApiServices service = ApiClient.magLists();

            // Types 1, 2, 3, 6 and 8 all use getUserArticlesbyFilter and differ only in the key
            // they add. Types 4 and 7 send only the base map. Type 5 adds "uid", and type 9 calls
            // getArticlesbyLang. For example, type 2 with ID "14" sends catID=14.
            switch (Integer.parseInt(params[1])) {
                case 1:
                    // same magazine
                    requestModel.put("magid", params[0]);
                    call = service.getUserArticlesbyFilter(requestModel);
                    break;
                case 2:
                    // same category
                    requestModel.put("catID", params[0]);
                    call = service.getUserArticlesbyFilter(requestModel);
                    break;
                case 3:
                    // same keyword
                    requestModel.put("keywords", params[0]);
                    call = service.getUserArticlesbyFilter(requestModel);
                    break;
                case 4:
                    // top read
                    call = service.getTopReadArticles(requestModel);
                    break;
                case 5:
                    // recent read
                    requestModel.put("uid", params[0]);
                    call = service.getRecentArticles(requestModel);
                    break;
                case 6:
                    // recommended
                    requestModel.put("recommend", "1");
                    call = service.getUserArticlesbyFilter(requestModel);
                    break;
                case 7:
                    // latest
                    call = service.getLatestArticles(requestModel);
                    break;
                case 8:
                    // cover stories
                    requestModel.put("section", "cover stories");
                    call = service.getUserArticlesbyFilter(requestModel);
                    break;
                case 9:
                    // lang
                    requestModel.put("lang", params[0]);
                    call = service.getArticlesbyLang(requestModel);
                    break;
                // Any other type leaves call null, so the method falls through to return null.
                default:
                    break;
            }

            if (call != null) {
                try {
                    // execute blocks on this background thread; Retrofit gives a null body for
                    // non-2xx responses, and an exception is printed and turns into null.
                    Response<GetDetailedArticles> response = call.execute();
                    return response.body();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected GetDetailedArticles doInBackground(String... requestModel) {
        return fetchArticles(requestModel);
    }

    @Override
    protected void onPostExecute(GetDetailedArticles articles) {
        super.onPostExecute(articles);

        // The listener is called with null on failure as well, so it has to handle a missing
        // result.
        if(listener != null) {
            listener.onArticlesFetched(articles, filterType);
        }
    }

    /**
     * Casts the fragment to ArticlesFetchListener, which throws ClassCastException if it does not
     * implement it. An AsyncTask instance runs only once, so each fetch needs a new task.
     */
    public void start(UserDetails userDetails, String ID, int type, String page, Fragment fragment) {
        this.userDetails = userDetails;
        listener = (ArticlesFetchListener)fragment;
        this.fragment = fragment;
        filterType = type;

        String[] params = new String[] { ID, String.valueOf(type), page };
        // The thread pool executor lets several fetches run at once instead of queuing on the
        // serial default.
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    public interface ArticlesFetchListener {
        void onArticlesFetched(GetDetailedArticles articles, int type);
    }
}
