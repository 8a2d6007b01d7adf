/*
 * Shows one news category as a vertically scrolling, paged list and opens a detail screen when a
 * row is tapped. onCreate reads the category, language, country, page count and an optional
 * preloaded model from the arguments. onCreateView wires the views and listeners and requests page
 * "0". loadNews either reuses the preloaded model, fetches a page on an AsyncTask, or falls back
 * to a serialized cache file when offline. Results flow into liveModel, the pager adapter and
 * showNews, which builds or extends NewsAdapter behind an AdapterWrapper. The shared state that
 * steers each step is loadedCount, the loading flag and whether the SwipeRefreshLayout is
 * refreshing.
 */
package app.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.evrorex.edzter.DetailedNewsActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.NewsListItem;
import com.evrorex.edzter.common.models.NewsLiveModel;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CustomTypefaceSpan;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.EvrorexApp;
import com.evrorex.edzter.utils.StoreConfig;
import com.evrorex.edzter.views.RefreshCallbacks;
import com.evrorex.edzter.views.ScrollVisibilityListener;

import api.ApiClient;
import app.adapters.LiveCategoryPagerAdapter;
import app.animation.AdapterWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

/**
 * Expects its arguments bundle to carry position, categoryId, categoryName, visiblePosition,
 * count, userLanguage, countryCode and, optionally, a serialized model under "newLiveModel".
 */
public class NewsFragment2 extends Fragment {


    private RecyclerView newsList;
    private FrameLayout animateLayout;
    private SwipeRefreshLayout refreshLayout;
    private ViewPager viewPager;
    private RelativeLayout failureLayout;
    private NewsLiveModel liveModel;
    private ApiServices apiServices;
    /**
     * categoryId also names the cache file under the news directory, and screenType, read from a
     * string resource, selects padding, title scale, row layouts and item decoration.
     */
    private String categoryId, categoryName, language, countryCode, screenType;
    /**
     * Index of this fragment, compared with visiblePosition to decide how soon the adapter is
     * attached; it is also passed as a string to the loader, where "0" selects the top-news
     * request.
     */
    private int position;
    private int visiblePosition;
    /**
     * Page number to request next. It goes up by one after a page whose next field is "1" and
     * becomes -1 otherwise. For example, starting at 0, a reply with next "1" makes it 1, so
     * reaching the bottom requests page "1". The scroll listener loads only while it is above 0.
     */
    private int loadedCount;
    /**
     * Set in onPreExecute and cleared in showNews or on a failed reply, so only one page load runs
     * at a time from scrolling.
     */
    private boolean loading;
    private LinearLayoutManager layoutManager;
    private ImageLoader imageLoader;
    private RefreshCallbacks listener;
    private NewsAdapter adapter;
    /**
     * The RecyclerView holds this wrapper rather than NewsAdapter, so data-change notifications
     * are sent through it.
     */
    private AdapterWrapper wrapperAdapter;
    /**
     * Relative size applied to titles in tablet list rows, assigned by applyScreenPadding
     * according to screenType.
     */
    private float textScale;
    /**
     * getItemViewType maps screenType and row position to these values, and onCreateViewHolder
     * maps each one back to a layout and holder.
     */
    private final int viewTypeMobileZeroth = 0, viewTypeTabXlargeZeroth = 1, viewTypeMobileList = 3, viewTypeTabLargeZeroth = 4, viewTypeTabList = 5;


    /**
     * Fades the list fully out when it has no adapter yet, since there is nothing to show, or to
     * half opacity over existing rows, then fades in the loading overlay. The overlay is set
     * VISIBLE only when its alpha animation ends.
     */
    private void showLoadingAnimation() {
        if (newsList.getAdapter() == null) {
            newsList.animate()
                    .alpha(0f)
                    .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(null);
        } else {
            newsList.animate()
                    .alpha(0.5f)
                    .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(null);
        }
        animateLayout.animate()
                .alpha(1f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateLayout.setVisibility(View.VISIBLE);
                    }
                });
    }


    private void loadNews(final String page) {
        // A stored model with articles is reused only for the first page, and only while
        // isRefreshing() is false; later pages, an empty model or isRefreshing() being true all go
        // to the network.
        if (liveModel != null && liveModel.getArticles().size() != 0 && page.equalsIgnoreCase("0") && !refreshLayout.isRefreshing()) {
            showNews(liveModel);
        } else if (AppUtils.isNetworkAvailable(getActivity())) {
            // The task's parameters arrive in a fixed order: language, position as text,
            // categoryId, page, countryCode. doInBackground reads them by those indexes, so the
            // order passed to executeOnExecutor must not change. The thread-pool executor lets
            // loads run in parallel instead of queueing on the serial default.
            new AsyncTask<String, Void, NewsLiveModel>() {
                @Override
                protected NewsLiveModel doInBackground(String... params) {
                    if(apiServices == null)
                        apiServices = ApiClient.cdnLive();
                    // Position "0" uses the top-news request with the language, or "en" when the
                    // language is empty, plus page and country code. Any other position asks for
                    // the category's articles by page. For example, position "0" with language ""
                    // and page "2" calls getTopNews("en", "2", countryCode).
                    Call<NewsLiveModel> baseApi =  params[1].equalsIgnoreCase("0") ?
                            params[0].equals("") ?
                                    apiServices.getTopNews("en", params[3],params[4]) :
                                    apiServices.getTopNews(params[0], params[3], params[4]) :
                            apiServices.getCategoryArticlesbyPage("", params[4], params[0], params[2], params[3]);

                    try {
                        // execute() blocks, which is allowed here because doInBackground runs off
                        // the main thread; Retrofit's body() is null for an unsuccessful response.
                        NewsLiveModel newsModel = baseApi.execute().body();
                        // Only the first page is written, so the offline fallback in loadNews
                        // always holds page 0 of this category.
                        if (params[3].equals("0")) {
                            saveNewsToFile(newsModel);
                        }
                        return newsModel;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(NewsLiveModel response) {
                    super.onPostExecute(response);
                    if (response != null) {
                        // The model is rebuilt when none exists or when isRefreshing() is true, so the
                        // articles added below start from an empty list in those cases.
                        if (liveModel == null || refreshLayout.isRefreshing()) {
                            liveModel = new NewsLiveModel();
                        }
                        // A next value of "1" means more pages exist. Any other value sets -1,
                        // which stops further scroll loads until a refresh resets the counter to
                        // 0.
                        if (response.getNext().equalsIgnoreCase("1")) {
                            loadedCount += 1;
                        } else loadedCount = -1;

                        // liveModel collects every page for the pager adapter and the detail
                        // screen, while showNews gets only this reply so the list appends just the
                        // new rows.
                        liveModel.setAddArticles(response.getArticles());
                        updatePagerAdapter(liveModel);
                        showNews(response);
                    } else {
                        // On failure the flags are cleared and the overlay hidden, so existing
                        // rows stay and scrolling can try again.
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        showList();
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // When isRefreshing() is true the loading overlay is skipped; otherwise the
                    // overlay covers the list.
                    if (!refreshLayout.isRefreshing())
                        showLoadingAnimation();
                    // This flag stays set until the load finishes, which stops the scroll listener
                    // from starting overlapping page loads.
                    loading = true;
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, language, position + "", categoryId, page, countryCode);
        } else {
            // Offline, the overlay is hidden first. A list without an adapter tries the cached
            // first page and shows the failure layout when none can be read. A list that already
            // has rows keeps them and only shows a toast.
            showList();
            if (newsList.getAdapter() == null) {
                NewsLiveModel model = loadNewsFromCache();
                if (model == null) {
                    failureLayout.setVisibility(View.VISIBLE);
                } else {
                    liveModel = model;
                    showNews(model);
                    // Same page rule as the online path, applied to the cached page's next field.
                    if (model.getNext().equalsIgnoreCase("1")) {
                        loadedCount += 1;
                    } else loadedCount = -1;
                }
            } else
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.please_check_your_internet), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Writes the whole accumulated liveModel to the category's cache file and passes that file
     * path in the Intent, not the model itself. An empty path, returned when categoryId or the
     * model is null, means no analytics and no navigation. The position argument is the tapped
     * item's running index across all loaded pages.
     */
    private void openNewsDetail(int position) {
        AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance",false);
        Intent intent = new Intent(getActivity(), DetailedNewsActivity.class);
        String path = saveNewsToFile(liveModel);
        if (path != null && !path.isEmpty()) {
            HashMap<String, String> analyticsProperties = new HashMap<>();
            analyticsProperties.put("OS", "Android");
            analyticsProperties.put("Type", "News Reader Page");
            analyticsProperties.put("Action", "News Page - " + categoryName + "-News Click");
            analyticsProperties.put("Page", "News Page");
            AppUtils.trackAppClickEvent(getActivity(),analyticsProperties);
            intent.putExtra("newsModelPath", path);
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("tappedPosition", position);
            intent.putExtra("language", language);
            intent.putExtra("loadedCount", loadedCount);
            intent.putExtra("fragmentPosition", this.position);

            getActivity().startActivity(intent);
        }
    }


    /**
     * Reads the same path that saveNewsToFile writes. Any exception, such as a missing file or an
     * incompatible class, is printed and leaves the result null, which loadNews turns into the
     * failure layout.
     */
    private NewsLiveModel loadNewsFromCache() {
        String cachePath = EvrorexApp.storageDir + "/news/" + categoryId;
        FileInputStream fin;
        NewsLiveModel model = null;
        try {
            fin = new FileInputStream(cachePath);
            ObjectInputStream ois = new ObjectInputStream(fin);
            model = (NewsLiveModel) ois.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Sets equal left and right list padding and the title scale for screenType "3", "2" or "1";
     * for example "2" gives 25 dp on each side and titles at 1.1 times size. It runs after
     * newsList is looked up in onCreateView, and other screenType values leave both untouched.
     */
    private void applyScreenPadding() {
        if (screenType.equalsIgnoreCase("3")) {
            int padding = (int) AppUtils.dpToPixels(50, getActivity());
            newsList.setPadding(padding, 0, padding, 0);
            textScale = 1.15f;
        } else if (screenType.equalsIgnoreCase("2")) {
            int padding = (int) AppUtils.dpToPixels(25, getActivity());
            newsList.setPadding(padding, 0, padding, 0);
            textScale = 1.1f;
        } else if (screenType.equalsIgnoreCase("1")) {
            textScale = 1.0f;
            int padding = (int) AppUtils.dpToPixels(10, getActivity());
            newsList.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Gives the first row twice the spacing above it and every other row the spacing above and
     * below. With 3 dp the first row gets 6 dp on top, and two adjacent rows sit 6 dp apart. A
     * view with no adapter position, such as one being removed, gets the non-first offsets.
     */
    public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public ListSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = 2 * spacing;
                outRect.bottom = spacing;
            } else {
                outRect.top = outRect.bottom = spacing;
            }
        }

    }

    /**
     * Applies the same offsets as ListSpacingDecoration; onCreateView uses it for every screenType
     * other than "1", with 4 dp spacing.
     */
    public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public TopSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = 2 * spacing;
                outRect.bottom = spacing;
            } else {
                outRect.top = outRect.bottom = spacing;
            }
        }

    }

    /**
     * Receives only the newly fetched or reused page, not the accumulated model.
     */
    private void showNews(NewsLiveModel model) {
        // If the adapter already exists, it is reused. When isRefreshing() is true its rows are
        // replaced; otherwise the new page is appended.
        if (newsList.getAdapter() != null && adapter != null) {
            if (refreshLayout.isRefreshing()) {
                adapter.clearArticles();
                adapter.addArticles(model.getArticles());
                // The refresh path skips showList because onPreExecute did not show the overlay
                // while refreshing.
                wrapperAdapter.notifyDataSetChanged();
            } else {
                adapter.addArticles(model.getArticles());
                adapter.notifyWrapperChanged();
                showList();
            }
        } else {
            // First results: a new adapter is built and wrapped, with the wrapper's duration set
            // to 400.
            adapter = new NewsAdapter();
            adapter.addArticles(model.getArticles());
            wrapperAdapter = new AdapterWrapper(adapter);
            wrapperAdapter.setDuration(400);

            // The visible page attaches its adapter at once, while other pages wait 1200 ms.
            // isAdded is checked because the fragment may have left its activity by then, and
            // showList would fail to read resources.
            if (position == visiblePosition) {
                if (isAdded() == true) {
                    newsList.setAdapter(wrapperAdapter);
                    showList();
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (isAdded() == true) {
                            newsList.setAdapter(wrapperAdapter);
                            showList();
                        }
                    }
                }, 1200);
            }
        }
        // Runs on every path, ending the swipe indicator and allowing the next scroll load even
        // while a delayed attach is pending.
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * Hands the accumulated model and current page counter to the pager's adapter under this
     * categoryId. It does nothing until setViewPager has been called or while the pager has no
     * adapter, and it expects that adapter to be a LiveCategoryPagerAdapter.
     */
    private void updatePagerAdapter(NewsLiveModel model) {
        if (viewPager != null) {
            LiveCategoryPagerAdapter pagerAdapter = (LiveCategoryPagerAdapter) viewPager.getAdapter();
            if (pagerAdapter != null) {
                pagerAdapter.cacheNewsModel(categoryId, model, loadedCount);
            }
        }
    }

    /**
     * Serializes the model to the news directory under the categoryId, replacing any earlier file.
     * The path is returned even if writing throws, and "" comes back when categoryId or the model
     * is null. It is called both from the background loader and from the main thread in
     * openNewsDetail.
     */
    private String saveNewsToFile(NewsLiveModel model) {
        if (categoryId != null && model != null) {
            FileOutputStream fileOutputStream;
            ObjectOutputStream objectOutputStream;
            String cachePath = EvrorexApp.storageDir + "/news";
            ensureDirectory(cachePath);
            String path = cachePath + "/" + categoryId;
            try {
                fileOutputStream = new FileOutputStream(path);
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(model);
                objectOutputStream.flush();
                objectOutputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        } else {
            return "";
        }
    }

    /**
     * Guarded by isAdded because getResources on a detached fragment throws. Fades the list back
     * to full opacity and the overlay out, then sets the overlay GONE when its animation ends.
     */
    private void showList() {

        if (isAdded()) {
            newsList.animate()
                    .alpha(1f)
                    .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                    .setListener(null);
            animateLayout.animate()
                    .alpha(0f)
                    .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animateLayout.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Creates the directory if needed. If the path exists as a plain file, the file is deleted and
     * the directory is created in its place. The results of mkdirs and delete are not checked.
     */
    private void ensureDirectory(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        if (!f.isDirectory()) {
            f.delete();
            f.mkdirs();
        }
    }

    /**
     * Needed for updatePagerAdapter to pass loaded data back to the pager.
     */
    public void setViewPager(ViewPager v) {
        viewPager = v;
    }

    /**
     * Keeps a raw list of NewsListItem rows. listPosition is a running index across every appended
     * page, so a tapped row can be matched to its article in the accumulated model.
     */
    private class NewsAdapter extends RecyclerView.Adapter {

        private List items;
        private int listPosition = 0;

        /**
         * Resets the running index too, so the first row of a refresh starts again at 0.
         */
        public void clearArticles() {
            items.clear();
            listPosition = 0;
        }

        public void notifyWrapperChanged() {
            wrapperAdapter.notifyDataSetChanged();
        }

        /**
         * Wraps each article as a "NEWS" row and stamps it with the next running index. For
         * example, two pages of 10 articles give indexes 0 to 19. The list is created lazily on
         * the first call.
         */
        public void addArticles(List list) {
            if (items == null) {
                items = new ArrayList();
            }
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                NewsLiveModel.Article article = (NewsLiveModel.Article) iterator.next();
                NewsListItem item = new NewsListItem();
                item.setRowType("NEWS");
                item.setArticle(article);
                item.setListPosition(listPosition);
                this.items.add(item);
                listPosition++;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Only position 0 gets a top-story type. For screenType "1" that is 0, then 3 for the
         * rest; for "2" it is 4, then 5; for any other value it is 1, then 5.
         */
        @Override
        public int getItemViewType(int position) {

            if (screenType.equals("1")) {
                if (position == 0) {
                    return viewTypeMobileZeroth;
                } else return viewTypeMobileList;
            } else if (screenType.equals("2")) {
                if (position == 0)
                    return viewTypeTabLargeZeroth;
                else return viewTypeTabList;
            } else {
                if (position == 0) {
                    return viewTypeTabXlargeZeroth;
                }
                return viewTypeTabList;
            }
        }

        /**
         * Branches on the view type of the row. Each click listener captures the bound position
         * and opens the detail screen at that item's running index.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) == viewTypeMobileList) {
                MobileListViewHolder vh = (MobileListViewHolder) holder;
                // recycled rows may still have the date hidden from an earlier item
                vh.date.setVisibility(View.VISIBLE);
                // Articles with aType "1" show the editorial-picks label. Otherwise a non-empty
                // date is shown as relative time, and an empty or missing date hides the field.
                if (((NewsListItem) items.get(position)).getArticle().getaType().equals("1")) {
                    vh.date.setText(getActivity().getResources().getString(R.string.editorial_picks));
                } else if (((NewsListItem) items.get(position)).getArticle().getDate() != null && !((NewsListItem) items.get(position)).getArticle().getDate().isEmpty())
                    vh.date.setText(AppUtils.formatTimeAgo(((NewsListItem) items.get(position)).getArticle().getDate()));
                else vh.date.setVisibility(View.GONE);
                // Html.fromHtml turns any markup in the title into styled text.
                vh.title.setText(Html.fromHtml(((NewsListItem) items.get(position)).getArticle().getTitle()));
                // Rows without a thumbnail hide the image, so a recycled row does not keep an
                // earlier picture.
                if (((NewsListItem) items.get(position)).getArticle().getThumb() != null && !((NewsListItem) items.get(position)).getArticle().getThumb().equalsIgnoreCase("")) {
                    imageLoader.loadPlaceholderImage(((NewsListItem) items.get(position)).getArticle().getThumb(), vh.image);
                    vh.image.setVisibility(View.VISIBLE);
                } else vh.image.setVisibility(View.GONE);
                vh.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewsDetail(((NewsListItem) items.get(position)).getListPosition());
                    }
                });
            } else if (getItemViewType(position) == viewTypeTabList) {
                TabListViewHolder vh = (TabListViewHolder) holder;
                // recycled rows may still have the date hidden from an earlier item
                vh.date.setVisibility(View.VISIBLE);
                // Tablet rows add a second label for aType "2" before falling back to the date.
                if (((NewsListItem) items.get(position)).getArticle().getaType().equals("1")) {
                    vh.date.setText(getActivity().getResources().getString(R.string.editorial_picks));
                } else if (((NewsListItem) items.get(position)).getArticle().getaType().equals("2")) {
                    vh.date.setText(getActivity().getResources().getString(R.string.evrorex_trending));
                } else if (((NewsListItem) items.get(position)).getArticle().getDate() != null && !((NewsListItem) items.get(position)).getArticle().getDate().isEmpty())
                    vh.date.setText(AppUtils.formatTimeAgo(((NewsListItem) items.get(position)).getArticle().getDate()));
                else vh.date.setVisibility(View.GONE);

                // Title and description are turned into plain strings so a single SpannableString
                // can style both parts by character ranges.
                String title = String.valueOf(Html.fromHtml((((NewsListItem) items.get(position)).getArticle().getTitle()).trim()));

                String desc = "";

                if (((NewsListItem) items.get(position)).getArticle().getShortDesc() != null
                        && ((NewsListItem) items.get(position)).getArticle().getShortDesc().trim().length() > 0) {
                    desc = String.valueOf(Html.fromHtml(((NewsListItem) items.get(position)).getArticle().getShortDesc().trim()));
                }

                // The title covers characters 0 to title.length(), and the description span starts
                // at the newline. For example, title "Ab" and description "cd" give "Ab\ncd",
                // styled 0 to 2 as the title and 2 to 5 as the description. An empty description
                // still leaves the newline.
                SpannableString cs = new SpannableString(title + "\n" + desc);
                // The dark palette is used when the default night mode is MODE_NIGHT_YES; any
                // other value gets the light colours.
                if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES) {
                    cs.setSpan(new ForegroundColorSpan(Color.parseColor("#deffffff")), 0, title.length(), 0);
                    // Titles are sized by textScale from applyScreenPadding, and descriptions by a
                    // fixed 0.9.
                    cs.setSpan(new RelativeSizeSpan(textScale), 0, title.length(), 0);
                    cs.setSpan(new CustomTypefaceSpan("", Typeface.MONOSPACE), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    cs.setSpan(new ForegroundColorSpan(Color.parseColor("#deffffff")), title.length(), cs.length(), 0);
                    cs.setSpan(new RelativeSizeSpan(0.9f), title.length(), cs.length(), 0);
                    cs.setSpan(new CustomTypefaceSpan("", Typeface.SANS_SERIF), title.length(), cs.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    cs.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), 0, title.length(), 0);
                    cs.setSpan(new RelativeSizeSpan(textScale), 0, title.length(), 0);
                    cs.setSpan(new CustomTypefaceSpan("", Typeface.MONOSPACE), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    cs.setSpan(new ForegroundColorSpan(Color.parseColor("#6E6E6E")), title.length(), cs.length(), 0);
                    cs.setSpan(new RelativeSizeSpan(0.9f), title.length(), cs.length(), 0);
                    cs.setSpan(new CustomTypefaceSpan("", Typeface.SANS_SERIF), title.length(), cs.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                vh.title.setText(cs);
                if (((NewsListItem) items.get(position)).getArticle().getThumb() != null && !((NewsListItem) items.get(position)).getArticle().getThumb().equalsIgnoreCase("")) {
                    imageLoader.loadPlaceholderImage(((NewsListItem) items.get(position)).getArticle().getThumb(), vh.image);
                    vh.image.setVisibility(View.VISIBLE);
                } else vh.image.setVisibility(View.GONE);
                vh.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewsDetail(((NewsListItem) items.get(position)).getListPosition());
                    }
                });
            } else if (getItemViewType(position) == viewTypeTabXlargeZeroth) {
                // Top-story holders always read and open item 0, which matches because only
                // position 0 gets these view types.
                TabTopViewHolder vh = (TabTopViewHolder) holder;
                vh.content.setText(Html.fromHtml(((NewsListItem) items.get(0)).getArticle().getTitle()));
                // Unlike list rows, the top story passes its thumbnail to the image loader without
                // checking for null or empty.
                imageLoader.loadPlaceholderImage(((NewsListItem) items.get(0)).getArticle().getThumb(), vh.image);
                vh.categoryTitle.setText(getActivity().getResources().getString(R.string.editorial_picks));
                vh.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewsDetail(0);
                    }
                });
            } else if (getItemViewType(position) == viewTypeMobileZeroth) {
                MobileTopViewHolder vh = (MobileTopViewHolder) holder;
                vh.content.setText(Html.fromHtml(((NewsListItem) items.get(0)).getArticle().getTitle()));
                imageLoader.loadPlaceholderImage(((NewsListItem) items.get(0)).getArticle().getThumb(), vh.image);
                vh.categoryTitle.setText(getActivity().getResources().getString(R.string.editorial_picks));
                vh.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewsDetail(0);
                    }
                });
            } else if (getItemViewType(position) == viewTypeTabLargeZeroth) {
                TabTopViewHolder vh = (TabTopViewHolder) holder;
                vh.content.setText(Html.fromHtml(((NewsListItem) items.get(0)).getArticle().getTitle()));
                imageLoader.loadPlaceholderImage(((NewsListItem) items.get(0)).getArticle().getThumb(), vh.image);
                vh.categoryTitle.setText(getActivity().getResources().getString(R.string.editorial_picks));
                vh.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewsDetail(0);
                    }
                });
            }
        }


        /**
         * Both tablet top types use TabTopViewHolder with different layouts, so both layouts need
         * the ids that holder looks up.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == viewTypeTabXlargeZeroth) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_tab_xlarge_zeroth_item, parent, false);
                return new TabTopViewHolder(view);
            } else if (viewType == viewTypeMobileZeroth) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_mobile_zeroth_item, parent, false);
                return new MobileTopViewHolder(view);
            } else if (viewType == viewTypeTabLargeZeroth) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_tab_large_zeroth_item, parent, false);
                return new TabTopViewHolder(view);
            } else if (viewType == viewTypeTabList) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_tab_list_item, parent, false);
                return new TabListViewHolder(view);
            } else if (viewType == viewTypeMobileList) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_mobile_list_item, parent, false);
                return new MobileListViewHolder(view);
            }
            return null;
        }

        /**
         * Holds the image, date label, combined title and description text, and the clickable card
         * of a tablet list row.
         */
        public class TabListViewHolder extends RecyclerView.ViewHolder {

            private ImageView image;
            private TextView date;
            private TextView title;
            CardView card;

            public TabListViewHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.subImg_type_two);
                date = (TextView) view.findViewById(R.id.date_type_two);
                title = (TextView) view.findViewById(R.id.subTitle_type_two);
                card = (CardView) view.findViewById(R.id.news_tab_list_container);
            }
        }

        /**
         * Shared by the large and extra-large top-story layouts.
         */
        public class TabTopViewHolder extends RecyclerView.ViewHolder {

            public TextView content, categoryTitle;
            public ImageView image;
            public CardView card;

            public TabTopViewHolder(View view) {
                super(view);
                content = (TextView) view.findViewById(R.id.top_news_content_type_two);
                categoryTitle = (TextView) view.findViewById(R.id.top_news_category_title_type_two);
                image = (ImageView) view.findViewById(R.id.top_news_image_type_two);
                card = (CardView) view.findViewById(R.id.news_tab_zeroth_container);
            }
        }

        /**
         * Looks up views by the ids in the mobile top-story layout.
         */
        public class MobileTopViewHolder extends RecyclerView.ViewHolder {

            public TextView content, categoryTitle;
            public ImageView image;
            private CardView card;

            public MobileTopViewHolder(View view) {
                super(view);
                card = (CardView) view.findViewById(R.id.container);
                content = (TextView) view.findViewById(R.id.newsContent);
                categoryTitle = (TextView) view.findViewById(R.id.categoryTitle);
                image = (ImageView) view.findViewById(R.id.mainImg);
            }
        }

        /**
         * Holds the image, date, title and clickable card of a phone list row.
         */
        public class MobileListViewHolder extends RecyclerView.ViewHolder {

            private ImageView image;
            private TextView date;
            private TextView title;
            private CardView card;

            public MobileListViewHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.subImg);
                date = (TextView) view.findViewById(R.id.date);
                title = (TextView) view.findViewById(R.id.subTitle);
                card = (CardView) view.findViewById(R.id.mobile_news_item_container);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * getArguments() must be non-null here, or the reads throw. A missing "newLiveModel" leaves
     * liveModel null, so the first load goes to the network or the cache. The refresh listener is
     * set only when the hosting activity implements RefreshCallbacks.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
        categoryId = getArguments().getString("categoryId");
        categoryName = getArguments().getString("categoryName");
        visiblePosition = getArguments().getInt("visiblePosition");
        loadedCount = getArguments().getInt("count");
        language = getArguments().getString("userLanguage");
        countryCode = getArguments().getString("countryCode");
        liveModel = (NewsLiveModel) getArguments().getSerializable("newLiveModel");
        screenType = getActivity().getResources().getString(R.string.screen_type);
        imageLoader = new ImageLoader(getContext());
        if (getActivity() instanceof RefreshCallbacks) {
            this.listener = ((RefreshCallbacks) (getActivity()));
        }
    }

    /**
     * The order matters. newsList must be found before applyScreenPadding, and refreshLayout and
     * animateLayout must be assigned before the loadNews call at the end, which reads both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_list_fragment, container, false);
        newsList = (RecyclerView) view.findViewById(R.id.news_list_recycle);
        failureLayout = (RelativeLayout) view.findViewById(R.id.news_list_fragment_failure);
        applyScreenPadding();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.news_refresh_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE);
        animateLayout = (FrameLayout) view.findViewById(R.id.news_list_animate_layout);
        StoreConfig.getApiKey();


        //Flurry analytics open news fragment
        try {
            Context context = getActivity();
            FlurryAgent.onStartSession(context);
            final AnalyticsLogger logger = new AnalyticsLogger(context);
            logger.logNewsLanguage(language);
            FlurryAgent.onEndSession(context);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Relays the list's hide and show scroll signals to the activity, as onRefreshFinished and
        // onRefreshStarted respectively.
        newsList.setOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void onHide() {
                if (NewsFragment2.this.listener != null) {
                    NewsFragment2.this.listener.onRefreshFinished();
                }
            }

            @Override
            public void onShow() {
                if (NewsFragment2.this.listener != null) {
                    NewsFragment2.this.listener.onRefreshStarted();
                }
            }
        });
        // Loads the next page once the last row is on screen. For example, with 20 rows, first
        // visible index 14 and 6 children, 14 + 6 equals 20, so page loadedCount is requested. The
        // loading flag blocks repeats, and -1 stops paging.
        newsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = newsList.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (visibleItemCount + firstVisibleItemPosition == totalItemCount &&
                        loadedCount > 0 && !loading) {

                    loadNews(loadedCount + "");
                }
            }

        });
        // A refresh only proceeds when the list has rows and its first row is fully visible;
        // otherwise the indicator is cancelled. Setting refreshing before loadNews makes it skip
        // the stored model, rebuild liveModel and replace the rows, and resetting loadedCount
        // restarts paging from the first page.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                int itemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (itemCount > 0 && firstVisibleItemPosition == 0) {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        loadedCount = 0;
                        refreshLayout.setRefreshing(true);
                        loadNews("0");
                    } else {
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.please_check_your_internet), Toast.LENGTH_LONG).show();
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        // Each new view gets its own layout manager, decorations and first load, so a
        // recreated view is set up again.
        if (newsList.getLayoutManager() == null) {
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            newsList.setLayoutManager(layoutManager);
            if (screenType.equalsIgnoreCase("1")) {
                newsList.addItemDecoration(new ListSpacingDecoration((int) AppUtils.dpToPixels(3, getActivity())));

            } else {
                newsList.addItemDecoration(new TopSpacingDecoration((int) AppUtils.dpToPixels(4, getActivity())));
            }
            // Skips the first load when the fragment is no longer attached, since loading reads
            // the activity and resources.
            if (isAdded()) {
                loadNews("0");
            }
        }
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

}
