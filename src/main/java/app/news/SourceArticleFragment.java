/*
 * Shows one news source as a row of category tabs over a swipeable pager, each page listing that
 * category's live articles. onCreate picks the feed id and a fromWhere flag from saved state, then
 * the host intent, then the arguments. onCreateView starts loadSourceFeeds, which fills the shared
 * categories list and calls populateTabs to build tabs and pager pages in the same order. Each
 * page fetches its category's articles and hands them to SourceArticleAdapter, whose layout
 * follows the screen_type resource string. Tapping an article opens DetailedNewsActivity; network
 * failure or an empty category list shows a failure layout instead.
 */
package app.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evrorex.edzter.DetailedNewsActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.GetCategoriesFeeds;
import com.evrorex.edzter.common.models.NewsLiveModel;
import com.evrorex.edzter.common.models.NewsSourceFeedModel;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CustomTypefaceSpan;
import com.evrorex.edzter.utils.ImageLoader;

import api.ApiClient;
import app.animation.AdapterWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SourceArticleFragment extends Fragment {

    /**
     * Created in onCreate and used only by SourceArticleAdapter to load article thumbnails.
     */
    private ImageLoader imageLoader;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout backButtonLayout;
    /**
     * Raw list of GetCategoriesFeeds filled by loadSourceFeeds; the same list object is handed to
     * SourcePagerAdapter, so tab index i and page index i always name the same category.
     */
    private List categories;

    /**
     * A value of 1 selects the magazine colours for the tab strip, and any other value selects the
     * news colours; it is also forwarded to DetailedNewsActivity.
     */
    private int fromWhere = 0;
    private RelativeLayout animationLayout;
    /**
     * The default "5" survives only when none of the three sources in onCreate applies; a present
     * bundle without the key replaces it with null. screenType holds the screen_type resource
     * string, compared against "1", "2" and "3".
     */
    private String feedId = "5", screenType;
    private RelativeLayout internetFailureLayout;

    /**
     * Relative size of article titles in the tab layout, set by instantiateItem to 1.15 for screen
     * type "3" and 1.1 for "2"; otherwise it keeps its default of 0 or an earlier value.
     */
    private float titleScale;

    public SourceArticleFragment(){
        categories = new ArrayList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenType = getActivity().getResources().getString(R.string.screen_type);

        // Saved state is checked first so a recreated fragment keeps the feed it was showing; the
        // intent counts only if it carries feedId, and the arguments come last.
        if (savedInstanceState != null) {
            feedId = savedInstanceState.getString("feedId");
            fromWhere = savedInstanceState.getInt("fromWhere");
        } else if (getActivity().getIntent() != null && getActivity().getIntent().hasExtra("feedId")) {
            feedId = getActivity().getIntent().getStringExtra("feedId");
            fromWhere = getActivity().getIntent().getIntExtra("fromWhere", 0);
        } else if (getArguments() != null) {
            feedId = getArguments().getString("feedId");
            fromWhere = getArguments().getInt("fromWhere", 0);
        }

        imageLoader = new ImageLoader(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied against
        // the container.
        View view = inflater.inflate(R.layout.source_article,null);

        FrameLayout mFrameSourceArticle = (FrameLayout) view.findViewById(R.id.mFrameSourceArticle);
        mFrameSourceArticle.setVisibility(View.GONE);
        tabLayout = (TabLayout) view.findViewById(R.id.sourceTabLyout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_source);

        backButtonLayout =(LinearLayout) view.findViewById(R.id.mLinearSource_BackButton);
        animationLayout = (RelativeLayout) view.findViewById(R.id.source_article_animation_layout);
        internetFailureLayout = (RelativeLayout) view.findViewById(R.id.source_article_internet_failure);

        if(fromWhere==1){
            tabLayout.setBackgroundColor(getResources().getColor(R.color.magazineColor));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.magazineAscentColor));
        }else{
            tabLayout.setBackgroundColor(getResources().getColor(R.color.newsColor));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.newsAscentColor));
        }

        // The loading animation stays visible until loadSourceFeeds gets a response; with no
        // network, no request is made and only the failure layout shows.
        if(AppUtils.isNetworkAvailable(getActivity())){
            animationLayout.setVisibility(View.VISIBLE);
            loadSourceFeeds();
        }else{
            internetFailureLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Brings view to full opacity and fades toHide to transparent over the long animation time,
     * removing toHide from layout only when its fade ends. The isAdded guard matters because
     * getResources throws once the fragment is detached.
     */
    private void fadeInThenHide(final View view, final View toHide){
        if(isAdded()){
            view.animate()
                    .alpha(1f)
                    .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                    .setListener(null);

            toHide.animate()
                    .alpha(0f)
                    .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            toHide.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Dims view to 30% opacity while bringing toShow to full opacity over the short animation
     * time; toShow becomes VISIBLE only when its animation ends.
     */
    private void fadeOutThenShow(final View view, final View toShow){
        view.animate()
                .alpha(0.3f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(null);

        toShow.animate()
                .alpha(1f)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toShow.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void loadSourceFeeds(){
        if(AppUtils.isNetworkAvailable(getActivity())){
            // The request runs asynchronously; its callbacks arrive later on the main thread and
            // update the views held in fields.
            ApiClient.newsFeeds().getSourceFeeds(feedId).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    // Any request failure hides tabs, pager and loading animation and shows the
                    // failure layout.
                    t.printStackTrace();
                    internetFailureLayout.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    animationLayout.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if(isAdded()){
                        // A null body or an empty category list is treated the same as a failure;
                        // getSub must be non-null for every category.
                        if(response!=null && response.body()!=null && ((NewsSourceFeedModel)response.body()).getCategory()!=null && ((NewsSourceFeedModel)response.body()).getCategory().size()>0){
                            categories.clear();
                            // Only categories without sub-categories become tabs
                            for (int i=0;i<((NewsSourceFeedModel)response.body()).getCategory().size();i++){
                                // Example: categories A (no subs), B (two subs), C (no subs)
                                // become tabs A and C at positions 0 and 1.
                                if(((NewsSourceFeedModel)response.body()).getCategory().get(i).getSub().size()==0){
                                    categories.add(((NewsSourceFeedModel)response.body()).getCategory().get(i));
                                }
                            }

                            // The loading animation is hidden only after tabs and pages exist, so
                            // the screen never shows an empty strip in between.
                            populateTabs();

                            animationLayout.setVisibility(View.GONE);
                        }else{
                            internetFailureLayout.setVisibility(View.VISIBLE);
                            animationLayout.setVisibility(View.GONE);
                            tabLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    public void populateTabs(){
        // Clearing first keeps repeated calls from appending duplicate tabs; tabs are added in
        // list order to match the pager's page positions.
        tabLayout.removeAllTabs();
        for(int i=0;i<categories.size();i++){
            tabLayout.addTab(tabLayout.newTab().setText(((GetCategoriesFeeds)(categories.get(i))).getName()));
        }

        internetFailureLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);

        // The adapter shares the categories list, so its page count equals the number of tabs just
        // added.
        SourcePagerAdapter adapter = new SourcePagerAdapter(getChildFragmentManager(), categories);
        viewPager.setAdapter(adapter);

        // Swiping a page moves the tab indicator, and selecting a tab moves the pager, which keeps
        // the two in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Pages are plain inflated views rather than fragments; each page builds its own list and
     * requests its category's articles.
     */
    public class SourcePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private List categories;

        public SourcePagerAdapter(FragmentManager fm, List categories) {
            this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.source_fragment, null);
            final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.mSourceRecycleView);

            final LinearLayoutManager mLayoutManager;
            // A grid with a span count of 1 lays items out as a single vertical column.
            mLayoutManager = new GridLayoutManager(getActivity(), 1);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.smoothScrollToPosition(position);


            // Side padding grows with screen type: 10dp for "1", 25dp for "2", 50dp for "3", none
            // for other values.
            if(screenType.equalsIgnoreCase("3")){
                int padding = (int) AppUtils.dpToPixels(50, getActivity());
                recyclerView.setPadding(padding, 0, padding, 0);
                titleScale = 1.15f;
            }else if(screenType.equalsIgnoreCase("2")){
                int padding = (int) AppUtils.dpToPixels(25, getActivity());
                recyclerView.setPadding(padding, 0, padding, 0);
                titleScale = 1.1f;
            }else if(screenType.equalsIgnoreCase("1")){
                int padding = (int) AppUtils.dpToPixels(10, getActivity());
                recyclerView.setPadding(padding, 0, padding, 0);
            }
            // Type "1" uses 3dp spacing and the others 4dp, so the first item's top offset is 6dp
            // or 8dp.
            if(screenType.equalsIgnoreCase("1")){
                recyclerView.addItemDecoration(new SourceArticleFragment.ListSpacingDecoration((int) AppUtils.dpToPixels(3, getActivity())));
            }else{
                recyclerView.addItemDecoration(new SourceArticleFragment.TabSpacingDecoration((int) AppUtils.dpToPixels(4, getActivity())));
            }

            final FrameLayout animateLayout = (FrameLayout) view.findViewById(R.id.source_list_animate_layout);

            // onPreExecute dims the list and shows the page's animation. doInBackground only
            // enqueues a Retrofit call and returns at once, so onPostExecute can restore the list
            // before the articles arrive, and they are installed later through publishProgress.
            new AsyncTask<Integer, NewsLiveModel, Void>(){

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    fadeOutThenShow(recyclerView, animateLayout);
                }

                @Override
                protected Void doInBackground(Integer... params) {
                    if(isAdded() && AppUtils.isNetworkAvailable(getActivity())){
                        // The category is looked up by the page position, so the page and its tab
                        // request the same category's articles.
                        ApiClient.newsFeeds().getLiveSource(feedId, ((GetCategoriesFeeds)categories.get(position)).getId()).enqueue(new Callback<NewsLiveModel>() {
                            @Override
                            public void onFailure(Call<NewsLiveModel> call, Throwable t) {
                                // A failed article request is only logged; the page keeps whatever
                                // onPostExecute left showing.
                                t.printStackTrace();
                            }

                            @Override
                            public void onResponse(Call<NewsLiveModel> call, Response<NewsLiveModel> response) {
                                if(isAdded() && response.body()!=null){
                                    // Every article is stamped with the current feed id and an
                                    // empty source name before it is passed to the adapter.
                                    for(int i=0;i<response.body().getArticles().size();i++){
                                        response.body().getArticles().get(i).setSrc_id(feedId);
                                        response.body().getArticles().get(i).setSrcname("");
                                    }
                                    publishProgress(response.body());
                                }
                            }
                        });
                    }

                    return null;
                }

                @Override
                protected void onProgressUpdate(NewsLiveModel... values) {
                    super.onProgressUpdate(values);

                    // Each response gets a fresh adapter wrapped in AdapterWrapper, replacing
                    // whatever the list showed before.
                    SourceArticleAdapter mobileAdapter = new SourceArticleAdapter(getActivity(), values[0]);
                    recyclerView.setAdapter(new AdapterWrapper(mobileAdapter));
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    fadeInThenHide(recyclerView, animateLayout);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);

            // The page's root view is both added to the container and returned as the page key;
            // isViewFromObject compares identity, and the casts assume that root is a FrameLayout.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == ((FrameLayout) arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((FrameLayout) object);
        }

        @Override public CharSequence getPageTitle(int position) {
            // Tab captions come from populateTabs, so the pager supplies empty titles.
            return "";
        }
    }

    /**
     * Saves the two values onCreate reads first, so recreation restores the same feed and colours.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("feedId", feedId);
        outState.putInt("fromWhere", fromWhere);
    }

    // First item gets double top spacing
    public class ListSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ListSpacingDecoration(int spacing){
            this.spacing = spacing;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if(parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing * 2;
                outRect.bottom = spacing;
            } else {
                // Every item after the first gets the spacing above and below, so neighbours sit
                // 2×spacing apart; with 3dp that is a 6dp gap, matching the first item's 6dp top.
                outRect.top = outRect.bottom = spacing;
            }
        }
    }

    /**
     * Uses the same offsets as ListSpacingDecoration and is created with 4dp, giving an 8dp top on
     * the first item and 8dp gaps between items.
     */
    public class TabSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public TabSpacingDecoration(int spacing){
            this.spacing = spacing;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if(parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing * 2;
                outRect.bottom = spacing;
            } else {
                outRect.top = outRect.bottom = spacing;
            }
        }
    }

    /**
     * Lists the articles of one NewsLiveModel, inflating the mobile layout for screen type "1" and
     * the tab layout otherwise.
     */
    private class SourceArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private NewsLiveModel model;
        private LayoutInflater inflater;

        public SourceArticleAdapter(Context context, NewsLiveModel model) {
            this.context = context;
            this.model = model;
            this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemViewType(int position) {
            // The view type depends only on screenType, so every row in one list uses the same
            // layout.
            if(screenType.equalsIgnoreCase("1")){
                return 1;
            }else{
                return 2;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;

            if(viewType == 2){
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_tab_list_item, parent, false);
                viewHolder = new TabItemViewHolder(v);
            }else{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_mobile_list_item, parent, false);
                viewHolder = new MobileItemViewHolder(v);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if(getItemViewType(position) == 1){
                final MobileItemViewHolder holder_mobile = (MobileItemViewHolder)holder;
                // A null or empty added date hides the date view; otherwise it shows a relative
                // time from AppUtils.formatTimeAgo.
                if(model.getArticles().get(position).getAddeddate()!=null && !((model.getArticles().get(position).getAddeddate()).isEmpty())){
                    holder_mobile.dateView.setText(AppUtils.formatTimeAgo(model.getArticles().get(position).getAddeddate()));
                }else{
                    holder_mobile.dateView.setVisibility(View.GONE);
                }

                holder_mobile.titleView.setText(Html.fromHtml(model.getArticles().get(position).getTitle()));

                // Rows with no thumbnail URL hide the image view, and rows with one load it
                // through imageLoader.
                if(model.getArticles().get(position).getThumb()!=null && !(model.getArticles().get(position).getThumb().equalsIgnoreCase(""))){
                    imageLoader.loadPlaceholderImage(model.getArticles().get(position).getThumb(),holder_mobile.thumbnail);
                    holder_mobile.thumbnail.setVisibility(View.VISIBLE);
                }else {
                    holder_mobile.thumbnail.setVisibility(View.GONE);
                }

                // The click passes the whole model and the tapped index so the detail screen
                // receives all the category's articles.
                holder_mobile.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetailedNews(position, model);
                    }
                });
            }else{
                final TabItemViewHolder holder_tab = (TabItemViewHolder)holder;
                if(model.getArticles().get(position).getAddeddate()!=null && !((model.getArticles().get(position).getAddeddate()).isEmpty())){
                    holder_tab.dateView.setText(AppUtils.formatTimeAgo(model.getArticles().get(position).getAddeddate()));
                }else{
                    holder_tab.dateView.setVisibility(View.GONE);
                }

                String title="", intro="";
                // The title is rendered from HTML and turned back into plain text, which drops its
                // markup; getTitle must be non-null, while a null short description leaves the
                // intro empty.
                title = (String.valueOf(Html.fromHtml(model.getArticles().get(position).getTitle().trim())));
                if(model.getArticles().get(position).getShortDesc()!=null){
                    intro = (String.valueOf(Html.fromHtml(model.getArticles().get(position).getShortDesc().trim())));
                }

                // Title and intro share one text view with separate styling
                SpannableString ss = new SpannableString(title + "\n" + intro);

                // Example: title "Rain" and intro "Cold day" give "Rain\nCold day" of length 13.
                // Dark colour, titleScale and monospace cover 0–4, and grey at 0.9 size in
                // sans-serif covers 4–13, including the newline.
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), 0, title.length(), 0);
                ss.setSpan(new RelativeSizeSpan(titleScale), 0, title.length(), 0);
                ss.setSpan(new CustomTypefaceSpan("", Typeface.MONOSPACE), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#6E6E6E")), title.length(), ss.length(), 0);
                ss.setSpan(new RelativeSizeSpan(0.9f), title.length(), ss.length(), 0);
                ss.setSpan(new CustomTypefaceSpan("", Typeface.SANS_SERIF), title.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                holder_tab.titleView.setText(ss);

                if(model.getArticles().get(position).getThumb()!=null && !(model.getArticles().get(position).getThumb().equalsIgnoreCase(""))){
                    imageLoader.loadPlaceholderImage(model.getArticles().get(position).getThumb(), holder_tab.thumbnail);
                    holder_tab.thumbnail.setVisibility(View.VISIBLE);
                }else {
                    holder_tab.thumbnail.setVisibility(View.GONE);
                }

                holder_tab.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetailedNews(position, model);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One row per article in the model passed at construction.
            return model.getArticles().size();
        }

        /**
         * Holds the views of news_mobile_list_item; the card is the click target.
         */
        public class MobileItemViewHolder extends RecyclerView.ViewHolder {
            private TextView dateView, titleView;
            private ImageView thumbnail;
            private CardView container;

            public MobileItemViewHolder(View itemView) {
                super(itemView);

                thumbnail = (ImageView) itemView.findViewById(R.id.subImg);
                dateView = (TextView) itemView.findViewById(R.id.date);
                titleView = (TextView) itemView.findViewById(R.id.subTitle);
                container = (CardView) itemView.findViewById(R.id.mobile_news_item_container);
            }
        }

        /**
         * Holds the views of news_tab_list_item; the title view shows the title and intro together
         * as styled spans.
         */
        public class TabItemViewHolder extends RecyclerView.ViewHolder {
            private TextView dateView, titleView;
            private ImageView thumbnail;
            CardView container;

            public TabItemViewHolder(View itemView) {
                super(itemView);

                thumbnail = (ImageView) itemView.findViewById(R.id.subImg_type_two);
                dateView = (TextView) itemView.findViewById(R.id.date_type_two);
                titleView = (TextView) itemView.findViewById(R.id.subTitle_type_two);
                container = (CardView) itemView.findViewById(R.id.news_tab_list_container);
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Opens the detail screen with the full article model and the tapped index. The language is
     * fixed to "en" and the category id is empty, while fromWhere is passed through.
     */
    private void openDetailedNews(int position,NewsLiveModel model){
        Intent intent = new Intent(getActivity(), DetailedNewsActivity.class);
        intent.putExtra("newsModel",model);
        intent.putExtra("language","en");
        intent.putExtra("tappedPosition", position);
        intent.putExtra("fromWhere",fromWhere);
        intent.putExtra("categoryId","");
        getActivity().startActivity(intent);
    }
}
