/*
 * Shows one news article as generated HTML in a WebView, with a loading overlay, a
 * connection-failure panel and a horizontal strip of related magazines. In onCreateView the
 * fragment either renders NewsDetails already passed in its arguments or runs fetchNewsDetails,
 * which makes two network calls off the main thread and hands the result to loadArticleHtml,
 * fadeOutLoader and populateTags. Links tapped inside the page never navigate the WebView;
 * shouldOverrideUrlLoading turns each one into an Intent. The article is kept across recreation
 * through the saved state. attachPager must be called before a fetch finishes for the result to be
 * stored in the pager's adapter.
 */
package app.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import api.ApiClient;
import app.adapters.NewsArticlePagerAdapter;

import com.flurry.android.FlurryAgent;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.NewsSourceActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.DetailArticleModel;
import com.evrorex.edzter.common.models.NewsDetails;
import com.evrorex.edzter.common.models.NewsLiveModel;
import com.evrorex.edzter.common.models.RelatedMagazine;
import com.evrorex.edzter.pdf.WebPageActivity;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.views.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class NewsDetailFragment extends Fragment {

    private WebView webView;
    /**
     * Holds the article's web URL once loadArticleHtml has run; the source-link handler opens it
     * and falls back to the source feed screen while it is empty or null.
     */
    private String webUrl = "";
    /**
     * Taken from the saved state first, otherwise from the arguments; it supplies the request path
     * and the source id and name used by the click handlers.
     */
    private NewsLiveModel.Article article;
    /**
     * Stays null until attachPager is called, and a fetched result is cached only when it is set.
     */
    private NewsArticlePagerAdapter pagerAdapter;
    /**
     * Loading overlay: fadeInContent shows it before a fetch and fadeOutLoader hides it once
     * content or the failure panel is shown.
     */
    private FrameLayout animateLayout;
    private ImageLoader imageHelper;
    private LinearLayout relatedLayout;
    private RelativeLayout internetFailureLayout;
    private RecyclerView relatedRecycler;

    public NewsDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Waits 200 ms, then fades the overlay to fully transparent over the platform's long animation
     * time and removes it from layout when the fade ends.
     */
    private void fadeOutLoader() {
        if(isAdded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the fragment can be detached during the 200 ms delay,
                    // and getResources would then fail.
                    if (isAdded()) {
                        animateLayout.animate()
                                .alpha(0.0f)
                                .setDuration(getResources().getInteger(
                                        android.R.integer.config_longAnimTime))
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Setting GONE only after the fade keeps the fade visible
                                        // and stops the transparent overlay from taking touches.
                                        animateLayout.setVisibility(View.GONE);
                                    }
                                });
                    }
                }
            }, 200);
        }
    }

    /**
     * Reverses fadeOutLoader: animates alpha back to 1 and marks the overlay VISIBLE when the
     * animation ends; it has no isAdded check, so it is only called while the fragment is
     * attached.
     */
    private void fadeInContent(){
        animateLayout.animate()
                .alpha(1.0f)
                .setDuration(getResources().getInteger(
                        android.R.integer.config_longAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Needs details with a non-empty detail list, because only element 0 is read; a null details
     * does nothing, and the related-magazine strip is filled only when that first detail has
     * non-null tags.
     */
    private void populateTags(DetailArticleModel details, final List<RelatedMagazine> relatedMagazines) {
        if(details != null) {
            if (details.getDetail().get(0).getTags() != null && isAdded()) {

                String tags_str = details.getDetail().get(0).getTags().trim();

                // Checks for having tags
                if (tags_str != null && !tags_str.isEmpty()) {
                    // Tags come comma separated, so "a, ,b" gives three pieces, and the blank
                    // middle one is skipped by the check below.
                    String[] tags = tags_str.split(",");
                    for (String tag : tags) {
                        if (!tag.trim().equalsIgnoreCase("")) {
                            Button button = new Button(getActivity());
                            button.setBackgroundResource(R.drawable.border_tags);
                            button.setText(tag);
                            button.setTextSize(14);
                            button.setBackgroundColor(Color.WHITE);
                            button.setTextColor(Color.BLACK);
                            button.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            });
                            // Horizontal padding is 10 dp converted to pixels, while vertical
                            // padding and the margins below are raw pixel values.
                            int dp = (int) AppUtils.dpToPixels(10.0f, getActivity());
                            button.setGravity(Gravity.CENTER);
                            button.setPadding(dp, 5, dp, 5);
                            ViewGroup.MarginLayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    (int) AppUtils.dpToPixels(getResources().getInteger(R.integer.related_height), getActivity()));
                            params.rightMargin = 20;
                            params.bottomMargin = 10;
                            params.topMargin = 10;

                            button.setLayoutParams(params);
                        }
                    }
                }

                // An empty or null list leaves the recycler without an adapter, so nothing is
                // bound.
                if(relatedMagazines != null && relatedMagazines.size() > 0)
                    relatedRecycler.setAdapter(new RelatedMagazineAdapter(relatedMagazines));

                // The strip becomes visible one second after the adapter is set, and only when
                // there is at least one magazine; otherwise it keeps its layout visibility.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (relatedMagazines != null && relatedMagazines.size() > 0) {
                            relatedLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Runs both requests on a pool thread and applies the result on the main thread, so the UI is
     * never blocked by the network.
     */
    private void fetchNewsDetails(NewsLiveModel.Article article) {

        AsyncTask<NewsLiveModel.Article, Void, NewsDetails> detailModelAsyncTask = new AsyncTask<NewsLiveModel.Article, Void,
                NewsDetails>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows the loading overlay before any network work begins.
                fadeInContent();
            }

            @Override
            protected NewsDetails doInBackground(NewsLiveModel.Article... params) {

                NewsDetails result = new NewsDetails();

                // The article path joins the source id and the article URL with a slash, so source
                // id 12 and URL "abc" request "12/abc".
                Call<DetailArticleModel> detailArticleModelCall = ApiClient.getNewsService().getNewsArticle(params[0].getSrc_id()
                         + "/" + params[0].getUrl());

                // A failure here leaves the article model null, which onPostExecute treats as a
                // failed load.
                try {
                    result.setDetailArticleModel(detailArticleModelCall.execute().body());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Related magazines are asked for with the platform value "android" and the same
                // article URL; a failure leaves the list null and the article still shows.
                Call<List<RelatedMagazine>> magazineList = ApiClient.getMagazineService().getRelatedMagazines("android", params[0].getUrl());

                try {
                    result.setRelatedMagazineList(magazineList.execute().body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Always returns a NewsDetails object, so onPostExecute can read it without a null
                // check; only its two fields may be null.
                return result;
            }

            @Override
            protected void onPostExecute(NewsDetails details) {
                super.onPostExecute(details);

                // isAdded is checked because the requests can finish after the fragment has left
                // its activity.
                if (details.getDetailArticleModel() != null && isAdded()) {
                    // Cached under the article URL so the pager adapter can keep the fetched
                    // details for this page.
                    if(pagerAdapter != null)
                        pagerAdapter.putDetails(NewsDetailFragment.this.article.getUrl(), details);
                    // The HTML is handed to the WebView before the overlay starts its delayed
                    // fade, so the page is already loading underneath it.
                    loadArticleHtml(details.getDetailArticleModel());
                    fadeOutLoader();
                    populateTags(details.getDetailArticleModel(), details.getRelatedMagazineList());
                } else {
                    if (isAdded()) {
                        fadeOutLoader();
                        internetFailureLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // The thread pool executor lets fetches from several fragments run at the same time rather
        // than one after another.
        detailModelAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, article);
    }

    /**
     * Builds a full HTML page (styles, header, optional lead image, body and an image-sizing
     * script) from the first detail entry and loads it into the WebView; a null model leaves the
     * view unchanged.
     */
    private void loadArticleHtml(DetailArticleModel articleDetail) {
        if(articleDetail != null) {
            SimpleDateFormat sdf;
            Date date;
            String format = "dd MMM yyyy";
            Calendar cal = Calendar.getInstance();
            String date_val = "";

            // If the added date is missing or not numeric, the exception is caught and date_val
            // stays empty, so the header shows only the source link.
            try {
                sdf = new SimpleDateFormat(format);
                // The stored date is in seconds and Calendar takes milliseconds, so a value of
                // 1000 becomes 1,000,000 ms before it is formatted as "dd MMM yyyy" and followed
                // by " | ".
                cal.setTimeInMillis((Long.parseLong(articleDetail.getDetail().get(0).getAddeddate()) * 1000));
                date = cal.getTime();
                date_val = sdf.format(date);
                date_val = date_val + " | ";
            } catch (Exception e) {
                e.printStackTrace();
            }
            String html_text = "";
            // The two templates differ only in the darkmode rules and the darkmode class on body,
            // chosen from the app's default night mode.
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {

                // The headline is first parsed as HTML so tags are dropped and entities decoded,
                // then re-encoded, so it always appears as plain text inside h1; the source name
                // is encoded by htmlText.
                html_text = "<!doctype html> \n" +
                        "<html> \n" +
                        "<head> \n" +
                        "<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"><meta charset=\"utf-8\">\n" +
                        "\n" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"> \n" +
                        "\n" +
                        "<title>News Template</title> \n" +
                        "<link href='http://fonts.googleapis.com/css?family=Hind:300italic,400italic,700italic,400,700,300' rel='stylesheet' type='text/css'>\n" +
                        "<link href='http://fonts.googleapis.com/css?family=Hind:400,500,300' rel='stylesheet' type='text/css'>\n" +
                        "\n" +
                        "<style> \n" +
                        "body { padding: 0; margin: 0; margin-top: 3%; font-family: 'Hind', sans-serif; } \n" +
                        "body.darkmode {background:#000;color:#fff;} \n"+
                        "body.darkmode h1{color:#fff;opacity: 0.8} \n"+
                        "body.darkmode .wrp p{color:#fff;opacity: 0.8} \n"+
                        "body.darkmode hr{border-color:#fff;opacity: 0.8} \n"+
                        "article { overflow:hidden; width: 82%; height: auto; min-height: 500px; margin: 0 auto; margin-top: 0px; padding: 0 7% 0 7% } \n" +
                        "h2, h3, h4, h5, h6{ color:rgba(26, 26, 26, 1); font-weight: normal; font-family: 'Lora', serif; } \n" +
                        "h1 { color: #101010; font-size: 30px; font-weight: normal; font-family: 'Lora', serif; margin: 0px; padding: 0px; } \n" +
                        ".dte { color: #717171; font-weight: 100; font-size: 15px; margin: 15px 0px 3px 0px; padding: 0px; font-family: 'Hind', sans-serif; } \n" +
                        "a { text-decoration: none; color: rgba(216, 25, 33, 0.88); } \n" +
                        "figure { width: 100%; height: auto; padding: 0; margin: 0; margin-bottom: 20px; } \n" +
                        "img { width: auto; height: auto; float: left; margin: 5px 20px 7px 0px; max-width:100%; } \n" +
                        "hr { margin-bottom: 10px; margin-top:0px; border: 0px solid #673AB7; border-bottom-width: 1px; clear:both } \n" +
                        "p, table { color: #1b1b1b; font-size: 18px; font-family: 'Hind', sans-serif; line-height: 25px; font-weight: 400; } \n" +
                        "ul li, ol li { color: #0c0c0c; font-size: 17px; font-family: 'Hind', sans-serif; line-height: 25px; font-weight: 400; margin-bottom: 6px; }\n" +
                        ".cat { color: #969696; font-size: 16px; margin: 0px; } \n" +
                        ".wrp{width:100%; overflow:hidden; } \n" +
                        "td{ padding:15px; } \n" +
                        "table { border: 1px solid #B3B3B3; } \n" +
                        "@media only screen and (max-width: 550px) { \n" +
                        "h1 { font-size: 23px; } \n" +
                        "img { height: auto; float: none; margin-bottom: 0;} \n"+
                        "hr{margin-bottom:5px;} \n"+
                        "article { width: 92%; height: auto; min-height: 500px; margin: 0 auto; margin-top: 0px; padding: 0 3% 0 3%;}\n" +
                        "} \n" +
                        "</style> \n" +
                        "\n" +
                        "</head> \n" +
                        "<body onload='check_img()' class='darkmode'> \n" +
                        "\n" +
                        "<article> \n" +
                        "<h1>" + TextUtils.htmlEncode(Html.fromHtml(articleDetail.getDetail().get(0).getHeadline()).toString()) +
                        "</h1> \n" +
                        "<h6 class=\"dte\">" + date_val + "<a href=\"http://evrorex_android\">" + htmlText(articleDetail.getDetail().get(0).getSrcname()) + "</a></h6>\n" +
                        "<hr> \n" +
                        "<div class=\"wrp\">";
            } else {

                // Light template: the same layout and header as the dark one, without the darkmode
                // styles or body class.
                html_text = "<!doctype html> \n" +
                        "<html> \n" +
                        "<head> \n" +
                        "<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"><meta charset=\"utf-8\">\n" +
                        "\n" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"> \n" +
                        "\n" +
                        "<title>News Template</title> \n" +
                        "<link href='http://fonts.googleapis.com/css?family=Hind:300italic,400italic,700italic,400,700,300' rel='stylesheet' type='text/css'>\n" +
                        "<link href='http://fonts.googleapis.com/css?family=Hind:400,500,300' rel='stylesheet' type='text/css'>\n" +
                        "\n" +
                        "<style> \n" +
                        "body { padding: 0; margin: 0; margin-top: 3%; font-family: 'Hind', sans-serif; } \n" +
                        "article { overflow:hidden; width: 82%; height: auto; min-height: 500px; margin: 0 auto; margin-top: 0px; padding: 0 7% 0 7% } \n" +
                        "h2, h3, h4, h5, h6{ color:rgba(26, 26, 26, 1); font-weight: normal; font-family: 'Lora', serif; } \n" +
                        "h1 { color: #101010; font-size: 30px; font-weight: normal; font-family: 'Lora', serif; margin: 0px; padding: 0px; } \n" +
                        ".dte { color: #717171; font-weight: 100; font-size: 15px; margin: 15px 0px 3px 0px; padding: 0px; font-family: 'Hind', sans-serif; } \n" +
                        "a { text-decoration: none; color: rgba(216, 25, 33, 0.88); } \n" +
                        "figure { width: 100%; height: auto; padding: 0; margin: 0; margin-bottom: 20px; } \n" +
                        "img { width: auto; height: auto; float: left; margin: 5px 20px 7px 0px; max-width:100%; } \n" +
                        "hr { margin-bottom: 10px; margin-top:0px; border: 0px solid #673AB7; border-bottom-width: 1px; clear:both } \n" +
                        "p, table { color: #1b1b1b; font-size: 18px; font-family: 'Hind', sans-serif; line-height: 25px; font-weight: 400; } \n" +
                        "ul li, ol li { color: #0c0c0c; font-size: 17px; font-family: 'Hind', sans-serif; line-height: 25px; font-weight: 400; margin-bottom: 6px; }\n" +
                        ".cat { color: #969696; font-size: 16px; margin: 0px; } \n" +
                        ".wrp{width:100%; overflow:hidden; } \n" +
                        "td{ padding:15px; } \n" +
                        "table { border: 1px solid #B3B3B3; } \n" +
                        "@media only screen and (max-width: 550px) { \n" +
                        "h1 { font-size: 23px; } \n" +
                        "img { height: auto; float: none; margin-bottom: 0;} \n"+
                        "hr{margin-bottom:5px;} \n"+
                        "article { width: 92%; height: auto; min-height: 500px; margin: 0 auto; margin-top: 0px; padding: 0 3% 0 3%;}\n" +
                        "} \n" +
                        "</style> \n" +
                        "\n" +
                        "</head> \n" +
                        "<body onload='check_img()'> \n" +
                        "\n" +
                        "<article> \n" +
                        "<h1>" + TextUtils.htmlEncode(Html.fromHtml(articleDetail.getDetail().get(0).getHeadline()).toString()) +
                        "</h1> \n" +
                        "<h6 class=\"dte\">" + date_val + "<a href=\"http://evrorex_android\">" + htmlText(articleDetail.getDetail().get(0).getSrcname()) + "</a></h6>\n" +
                        "<hr> \n" +
                        "<div class=\"wrp\">";
            }

            // A lead image is added only when the high-resolution URL is non-empty, with its URL
            // HTML-encoded for the src attribute.
            if (!articleDetail.getDetail().get(0).getHighres().equalsIgnoreCase("")) {
                html_text = html_text + "<img src=\"" + TextUtils.htmlEncode(articleDetail.getDetail().get(0).getHighres()) + "\" />";
            }

            // The body is inserted as HTML. After load, check_img leaves images 300 px wide or
            // less at auto width, makes wider ones full width and unfloated, then caps every image
            // at the wrapper's pixel width.
            html_text = html_text + articleDetail.getDetail().get(0).getBody() +
                    "</p> \n" +
                    "</div> \n" +
                    "</article> \n" +
                    "</body> \n" +
                    "\n" +
                    "<script>\n" +
                    "function check_img() { var img_arr = document.getElementsByTagName('img'); for(var i=0; i<img_arr.length; i++){ var img = new Image(); img.src = img_arr[i].src; if(img.width <= 300){ img_arr[i].style.width = 'auto'; } else{ img_arr[i].style.width = '100%'; img_arr[i].style.cssFloat = 'none'; } } var img_arr = document.getElementsByTagName('img'); var max_width = document.getElementsByClassName('wrp')[0]; for(var i=0; i<img_arr.length; i++){ img_arr[i].style.maxWidth = max_width.offsetWidth+'px'; } } \n" +
                    "</script>\n" +
                    "\n" +
                    "</html>";
            // Stored for the source-link handler in shouldOverrideUrlLoading.
            webUrl = articleDetail.getDetail().get(0).getWeburl();
            // With a null base URL the page is loaded as data, so every link tap reaches
            // shouldOverrideUrlLoading instead of a server.
            webView.loadDataWithBaseURL(null, html_text, "text/html", "utf-8", null);
        }
    }

    /**
     * A null value becomes the text "null"; any other value is HTML-encoded, so "A & B" becomes "A
     * &amp; B".
     */
    private static String htmlText(String value) {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }

    /**
     * The pager's adapter must be a NewsArticlePagerAdapter, or the cast throws a
     * ClassCastException.
     */
    public void attachPager(ViewPager pager) {
        pagerAdapter = (NewsArticlePagerAdapter) pager.getAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageHelper = new ImageLoader(getContext());
        // The saved state takes priority over the arguments, so a recreated fragment keeps the
        // article it had before.
        if (savedInstanceState != null) {
            this.article = (NewsLiveModel.Article) savedInstanceState.getSerializable("article");
        } else if(getArguments() != null) {
            this.article = (NewsLiveModel.Article) getArguments().getSerializable("article");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each view lookup below assumes the fragment_detailed_news layout provides these ids.
        View view = inflater.inflate(R.layout.fragment_detailed_news, container, false);
        internetFailureLayout = (RelativeLayout) view.findViewById(R.id.detailed_news_internet_failure);
        webView = (WebView) view.findViewById(R.id.detailNewsContent);
        // JavaScript has to be on for the page's check_img onload handler to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setScrollbarFadingEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Remote WebView debugging is turned on only in debuggable builds.
        if ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The page-start and page-finish overrides only call super; link handling is what this
        // client changes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Store links are handed to the system, and the hosting activity is then finished.
                if (url.contains("market://")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    getActivity().finish();
                    return true;
                } else {
                    // The source link in the article header opens the source's web page or feed
                    if (url.equals("http://evrorex_android/")) {
                        // The stored web URL must be non-null and non-empty to be opened;
                        // otherwise the source's feed screen opens, with fromWhere set to "2".
                        if (webUrl != null && !webUrl.isEmpty() && !webUrl.equals("")) {
                            Intent intent = new Intent(getActivity(), WebPageActivity.class);
                            intent.putExtra("url", webUrl);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), NewsSourceActivity.class);
                            intent.putExtra("feedId", NewsDetailFragment.this.article.getSrc_id());
                            intent.putExtra("feedname", NewsDetailFragment.this.article.getSrcname());
                            intent.putExtra("fromWhere", "2");
                            startActivity(intent);
                        }
                    } else {
                        // Every other link opens in WebPageActivity instead of inside this
                        // WebView.
                        Intent intent = new Intent(getActivity(), WebPageActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
                // Returning true for every URL means the article WebView never navigates away from
                // the generated page.
                return true;
            }
        });

        animateLayout = (FrameLayout) view.findViewById(R.id.detailed_news_animate_layout);

        relatedLayout = (LinearLayout) view.findViewById(R.id.layout_relatedMagazine);
        relatedRecycler = (RecyclerView) view.findViewById(R.id.relatedMagazine_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        relatedRecycler.setLayoutManager(layoutManager);
        // Each item gets the spacing of SpacingDecoration on both sides.
        relatedRecycler.addItemDecoration(new SpacingDecoration());

        // Expects the arguments to be set; details passed under "newsDetails" are shown at once
        // with no request, and a null value there falls back to fetching.
        if(getArguments().containsKey("newsDetails")) {
            NewsDetails details = (NewsDetails) getArguments().getSerializable("newsDetails");
            if(details != null) {
                loadArticleHtml(details.getDetailArticleModel());
                fadeOutLoader();
                populateTags(details.getDetailArticleModel(), details.getRelatedMagazineList());
            } else
                fetchNewsDetails(this.article);
        } else if(this.article != null) {
            fetchNewsDetails(this.article);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the article is saved; the page is rebuilt from the arguments or a new fetch when
        // the view is recreated.
        outState.putSerializable("article", this.article);
    }

    /**
     * Gives each related-magazine item 3 dp of space on the left and the right, so neighbouring
     * items sit 6 dp apart.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration{

        private int spacing;

        public SpacingDecoration() {
            super();
            // Computed once, on construction, from the activity's display density.
            spacing = (int) AppUtils.dpToPixels(3.0f, getActivity());
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

    /**
     * Binds the related magazines into the horizontal strip; a tap logs an analytics event and
     * opens the magazine's issue screen.
     */
    private class RelatedMagazineAdapter extends RecyclerView.Adapter{

        List items;

        RelatedMagazineAdapter(List items) {
            // The list is copied, so later changes to the caller's list do not change what the
            // adapter shows.
            this.items = new ArrayList();
            this.items.addAll(items);
        }

        class MagazineViewHolder extends RecyclerView.ViewHolder{

            ImageView thumbnail;
            TextView titleView;
            LinearLayout itemLayout;

            public MagazineViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.relatedMagazine_imageview);
                titleView = (TextView) itemView.findViewById(R.id.relatedMagazine_textview);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.related_magazine_item);
            }
        }

        @Override
        public MagazineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.detailarticle_relatedmagazine_item, parent, false);
            return new MagazineViewHolder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMagazine((MagazineViewHolder)holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Sets the title and loads the cover through the shared ImageLoader, then attaches a click
         * handler that reads the item at the bound position.
         */
        public void bindMagazine(MagazineViewHolder holder, final int position) {
            holder.titleView.setText(((RelatedMagazine)items.get(position)).getMagname());
            imageHelper.loadPlaceholderImage(((RelatedMagazine)items.get(position)).getImg(), holder.thumbnail);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Starts an analytics session, logs the magazine name with the article's
                    // source name and ends the session; any exception is only recorded.
                    try{
                        FlurryAgent.onStartSession(getActivity());
                        new AnalyticsLogger(getActivity()).logMagazinesFromSource(
                                ((RelatedMagazine)items.get(position)).getMagname(), article.getSrcname());
                        FlurryAgent.onEndSession(getActivity());
                    } catch (Exception e)
                    {
                        CrashReporter.recordException2(e);
                    }
                    // Runs after the logging block even if it failed, so a tap always opens the
                    // issue screen with the magazine id.
                    startActivity(new Intent(getActivity(), IssueActivityNew.class)
                            .putExtra("magazine_id", ((RelatedMagazine)items.get(position)).getMid()));
                }
            });
        }
    }
}
