/*
 * Loads one page of trending reader clips and delivers them to a ClipsListener. params[0] is the
 * page and params[1] the trending flag; only "1" triggers a network call, and any other value
 * returns an empty list. attachListener must be called before execution for results to be
 * delivered. It uses the fragment when one is given and otherwise the context, casting whichever
 * it uses to ClipsListener.
 */
package com.evrorex.edzter.task;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import api.ApiClient;
import com.evrorex.edzter.common.models.ReaderClips;
import com.evrorex.edzter.common.models.ReaderClipsResponse;

import java.util.ArrayList;

import retrofit2.Call;

public class ReaderClipsTask extends AsyncTask<String, Void, ArrayList<ReaderClips>> {

    private ClipsListener listener;

    public interface ClipsListener {
        void onClipsLoaded(ArrayList<ReaderClips> clips);
    }

    @Override
    protected ArrayList<ReaderClips> doInBackground(String... params) {
        return fetchClips(params[0], params[1]);
    }

    private ArrayList<ReaderClips> fetchClips(String page, String isTrending) {
        ArrayList<ReaderClips> clips = null;

        if (isTrending.equals("1")) {
            Call<ReaderClipsResponse> call = ApiClient.clipService().getTrendingClips(page);
            try {
                ReaderClipsResponse response = call.execute().body();
                // The list is created before the body is checked, so a null or empty response
                // yields an empty list, while an exception yields null. The listener can tell a
                // failure (null) from no results (empty).
                clips = new ArrayList<>();

                if (response != null && response.getHits() != null && response.getHits().size() > 0) {
                    ArrayList<ReaderClips> hits = new ArrayList<>();
                    // Every clip is tagged with the response's page data and the batch bounds.
                    // With 20 hits, each clip gets first position 0, last position 19 and total
                    // 20, and the clips keep the response order.
                    for (ReaderClips clip : response.getHits()) {
                        clip.setTempPage(response.getPage());
                        clip.setTmpNextPage(response.getNextpage());
                        clip.setFirstPosition(0);
                        clip.setLastPosition(response.getHits().size() - 1);
                        clip.setTotalRecords(response.getHits().size());
                        clips.add(clip);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                clips = null;
            }
        } else {
            clips = new ArrayList<>();
        }

        return clips;
    }

    @Override
    protected void onPostExecute(ArrayList<ReaderClips> clips) {
        super.onPostExecute(clips);
        if (listener != null) {
            listener.onClipsLoaded(clips);
        }
    }

    public void attachListener(Fragment fragment, Context context) {
        if (fragment != null) {
            // The cast throws if the chosen fragment or context does not implement ClipsListener.
            listener = (ClipsListener) fragment;
        } else {
            listener = (ClipsListener) context;
        }
    }
}
