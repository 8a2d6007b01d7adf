package com.evrorex.edzter.fragment;

import api.ApiBase;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.evrorex.edzter.ArticlePagerAdapter;
import com.evrorex.edzter.ArticleShareHelper;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.MainActivity1;
import com.evrorex.edzter.R;
import com.evrorex.edzter.SpeechService;
import com.evrorex.edzter.common.models.AppConfigModel;
import com.evrorex.edzter.common.models.ArticleKeyword;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.Following;
import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.common.models.GetDetailedArticles;
import com.evrorex.edzter.common.models.GetSubscribedIssues;
import com.evrorex.edzter.common.models.Prefimgshoppable;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.common.models.UserId;
import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.pdf.PDFActivity;
import com.evrorex.edzter.pdf.WebPageActivity;
import com.evrorex.edzter.task.FavouriteToggleTask;
import com.evrorex.edzter.task.MagazineSyncTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.views.ArticleParentViewPager;
import com.evrorex.edzter.views.CustomWebView;
import com.evrorex.edzter.views.ObservableScrollView;
import com.evrorex.edzter.views.ScrollListener;
import com.evrorex.edzter.views.SpinnerDialog;

import app.adapters.StoriesAdapter;
import app.database.MagazineDatabase;
import app.links.ProductBuySheet;

import api.ApiClient;

import org.jsoup.Jsoup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import listeners.ArticleHostListener;
import listeners.ArticleViewListener;

import retrofit2.Call;

/**
 * As a plain View it has no fragment lifecycle, so the host drives it through initView,
 * onReadingStarted, pauseSpeech and the public access methods. Favourite results arrive through
 * FavouriteToggleListener. The text-to-speech and seek-bar callbacks it implements have empty or
 * no-op bodies.
 */
public class ArticleWebPageFragment extends FrameLayout implements View.OnClickListener, ScrollListener,
        TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener,
        SeekBar.OnSeekBarChangeListener,
        FavouriteToggleTask.FavouriteToggleListener {

    /**
     * Full article detail, set by fetchArticle or read from the saved-article table in initView;
     * it stays null until one of them succeeds, and setData, buildScript and the access checks all
     * dereference it.
     */
    private GetArticle article;
    private Context baseContext;
    /**
     * Summary item passed in by the pager; it supplies the download URL, the article id for the
     * free-article bookkeeping and the ids, title and thumbnail used when sharing.
     */
    private Articles articleSummary;
    private RelativeLayout mainLayout, goldBottomLayout, loginLayout;
    private LinearLayout favLayout, addFavLayout, bottomBarLayout, goldLayout, goldLoginLayout, paginationMenu;
    private TextView relatedStoriesTitle, magazineNameText, loginText,
            moreStoriesTitle, favText, magazinesCountText;
    private Button tryFreeButton;
    private ImageView favIcon, backArrow;
    private RecyclerView moreStoriesRecycler, relatedStoriesRecycler;
    private ProgressBar progressBar;
    private Dialog dialog, magazineDialog;
    private AppCompatButton loginButton, continueButton;
    public RelativeLayout freeArticleLayout;
    private RelativeLayout nextArrowLayout;
    private AppCompatTextView freeReadText, noInternetText, goldLabel;
    /**
     * Overwritten from the fetched article in setData; until then they are null, so handlers that
     * read them, such as the magazine popup or readthismagazine, need setData to have run first.
     */
    public String magazineId, issueId, issueName, coverImage;
    /**
     * Page number passed to IssueActivityNew as "pNo"; it stays "0" until setData copies the
     * article's start page.
     */
    public String startPage = "0";
    /**
     * Compared against the literal "Magazine" in setData and in the magazine-name click handler;
     * that value switches the header to a back arrow that closes the screen.
     */
    public String magazineName = "";
    private UserDetails userDetails;
    private MagazineDatabase dbHelper;
    private SpinnerDialog loadingDialog;
    private int pagerIndex;
    /**
     * Cached copy of the "article_count" preference, the number of free articles consumed.
     * isFreeArticle and updateAccessState reload it, and consumeFreeArticle increments and saves
     * it.
     */
    private int articleCount;
    /**
     * 1 when MagazineDatabase reports gold active for the user's uuid, else 0. updateAccessState
     * also raises it to 1 for a logged-in user who has plan access.
     */
    private int subscriptionStatus;
    /**
     * Becomes true once this page has been unlocked; onPageFinished then skips the gold overlay
     * and the scroll listener stops showing the subscribe prompt.
     */
    private Boolean articleUnlocked = false;
    private CustomWebView webView;
    private Context appContext;
    public String referrerTag;
    /**
     * userAgent is set once in initView and applied by setupWebView to every WebView, including
     * the ones reloadWebView creates later.
     */
    private String screenType, shortDescription, sourceName, title, shareUrl, userAgent;
    private Boolean shareArticleEnabled = false;
    private int screenWidth = 0, screenHeight = 0;
    private NestedScrollView scrollView;
    /**
     * Raw list of ArticleKeyword objects. buildScript replaces it with an empty list before
     * parseKeywords appends to it, so entries from an earlier render do not build up.
     */
    private ArrayList keywordList;
    /**
     * An empty string means no next article: buildScript hides the in-page next button and
     * initView hides the native next arrow. The value is also formatted into the HTML template.
     */
    private String nextArticleUrl;
    private int articlePosition;
    private ArticleParentViewPager pager;
    /**
     * Saved by VideoChromeClient.onShowCustomView and read back in onHideCustomView; it is set
     * only when every reflective lookup there succeeds.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private Handler handler = new Handler();
    private ArticleViewListener nextArticleListener;
    private ArticleHostListener gateListener;
    /**
     * Last fully formatted HTML page; it stays null until setData has built one, and reloadWebView
     * re-renders only when it is non-null.
     */
    private String pendingHtml = null;
    /**
     * These two flags make the scroll listener call gateListener.setPromptVisible only on
     * transitions. Both start true, so the first scroll position decides: in range it shows the
     * prompt once, out of range it hides it once.
     */
    private boolean promptPending = true;
    private boolean promptShown = true;
    /**
     * Set when plan access exists but the user is anonymous; from then on the scroll listener
     * returns early and never toggles the subscribe prompt.
     */
    private boolean goldGated = false;
    /**
     * Base sizes kept in pixels as three times a dp figure. setData divides each by scaledDensity
     * in pxToDp and multiplies by the font percentage. Example: title 75 px at scaledDensity 3
     * gives 25; at 70% and the 1.6 density factor, 25 × 1.12 truncates to 28.
     */
    float titleTextSize = 25f * 3;
    float bodyTextSize = 16f * 3;
    float subtitleTextSize = 15f * 3;
    float captionTextSize = 20f * 3;
    float authorTextSize = 16f * 3;
    float quoteTextSize = 18f * 3;
    float leadTextSize = 23f * 3;
    float labelTextSize = 14f * 3;
    float shareTextSize = 20f * 3;
    float nextTextSize = 20f * 3;
    /**
     * Passed to the template unscaled, unlike the text sizes above.
     */
    float lineSpacing = 20;
    float paragraphSpacing = 6f * 3;
    /**
     * tagSize goes into the template unchanged, and imageSize is multiplied by 0.8 and truncated
     * (18 × 0.8 = 14.4, giving 14); neither depends on density or the font preference.
     */
    float tagSize = 16f;
    float imageSize = 6f * 3;
    float footerTextSize = 16f * 3;
    float bottomTextSize = 19f * 3;
    private LinearLayout webViewParent;
    private LinearLayout blurLayout;
    /**
     * Index 0 to 4 derived from the stored font percentage by getFontSize.
     */
    private int fontSizeLevel = 0;

    /**
     * Written only by setLastItem.
     */
    private boolean lastItem;
    private boolean refreshPending = false;
    /**
     * Set true by setupFavouriteButton after a page finishes loading; public so the host can tell
     * whether this page has rendered.
     */
    public boolean dataLoaded = false;

    /**
     * Only stores the arguments and derives sizes; nothing is inflated here, so initView must be
     * called before the view can be shown or used.
     */
    public ArticleWebPageFragment(Context baseContext, Articles articles,
                                  int articlePosition,
                                  ArticleParentViewPager pager,
                                  int pagerIndex,
                                  String nextArticleUrl,
                                  String sourceName,
                                  boolean freeMode,
                                  String referrerTag) {
        super(baseContext);
        this.baseContext = baseContext;
        this.articleSummary = articles;
        this.articlePosition = articlePosition;
        this.pagerIndex = pagerIndex;
        this.nextArticleUrl = nextArticleUrl;
        this.sourceName = sourceName;
        this.pager = pager;
        this.referrerTag = referrerTag;
        TypedValue actionBarHeightValue = new TypedValue();
        // resolveAttribute returns false when the theme has no actionBarSize, which leaves
        // actionBarHeight at 0.
        if (baseContext != null && baseContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarHeightValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(actionBarHeightValue.data, getResources().getDisplayMetrics());
        }
        // Fixed 38 dp margin converted once to pixels for this density.
        iconMarginPx = (int) AppUtils.dpToPixels(38, baseContext);
        this.freeMode = freeMode;

        imageHelper = new ImageLoader(getContext());
        // audioListener is kept only when the host context implements ArticleStateListener; it is
        // otherwise null, which is why every call on it is null-checked.
        if (baseContext instanceof ArticleStateListener) {
            audioListener = (ArticleStateListener) baseContext;
        }

    }

    /**
     * Used after a font-size change: a fresh CustomWebView takes the old one's place in
     * webViewParent, gets the same setup, and the page is rebuilt so the new percentage reaches
     * the template.
     */
    private void reloadWebView() {
        webViewParent.removeView(webView);
        webView = new CustomWebView(getContext());
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        webViewParent.addView(webView);
        setupWebView(webView);
        // setData is called again rather than loading pendingHtml, because the sizes must be
        // recomputed from the preference setFontSize has just saved. A non-null pendingHtml also
        // means article is non-null.
        if (pendingHtml != null) setData(article);
    }

    /**
     * Undoes sizeBlurLayout: the WebView parent goes back to wrap-content so the whole article
     * height shows, and the blur strip is removed. Every path that unlocks the article calls it.
     */
    private void collapseBlurLayout() {
        ViewGroup.LayoutParams params = webViewParent.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        webViewParent.requestLayout();
        blurLayout.setVisibility(GONE);
    }

    /**
     * Handles fullscreen video requests; the other overrides only pass through to the base class.
     */
    private class VideoChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Reads the player of the legacy HTML5 fullscreen video view through reflection.
            try {
                // This inner class name exists only in some WebView implementations; where it is
                // missing, forName throws ClassNotFoundException, the catch below logs it, and
                // customViewCallback stays unset.
                Class<?> surfaceViewClass = Class.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView");
                // "this$0" is the synthetic field an inner class uses to hold its enclosing
                // instance, which here is the video view owner.
                Field outerField = surfaceViewClass.getDeclaredField("this$0");
                outerField.setAccessible(true);
                // The player and its source URI are private fields declared on the superclass of
                // that owner type, so they are looked up there and made accessible.
                Field playerField = outerField.getType().getSuperclass().getDeclaredField("mPlayer");
                playerField.setAccessible(true);
                Field uriField = outerField.getType().getSuperclass().getDeclaredField("mUri");
                uriField.setAccessible(true);
                // The fullscreen view is cast to FrameLayout and its first child is taken as the
                // video surface; any other view structure throws and ends in the catch.
                Object videoOwner = outerField.get(((FrameLayout) view).getChildAt(0));
                MediaPlayer mediaPlayer = (MediaPlayer) playerField.get(videoOwner);
                int currentPostion = 0;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    currentPostion = mediaPlayer.getCurrentPosition();
                } else if (mediaPlayer.getCurrentPosition() != mediaPlayer.getDuration() && mediaPlayer.getCurrentPosition() > 0) {
                    currentPostion = mediaPlayer.getCurrentPosition();
                }
                Uri videoUri = (Uri) uriField.get(videoOwner);
                // Reached only when every reflective step above succeeds.
                customViewCallback = callback;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHideCustomView() {
            try {
                // When onShowCustomView failed, customViewCallback is null; the resulting
                // NullPointerException is caught and logged.
                customViewCallback.onCustomViewHidden();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Completes the load cycle by hiding the spinner and starting the favourites and story
     * loading, and routes every link the page tries to open.
     */
    class ArticleWebViewClient extends WebViewClient {

        public ArticleWebViewClient() {
            super();
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // Hides the loading spinner once the new content's first frame is visible rather than
            // waiting for the full load.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A non-gold reader whose article has not been unlocked sees the gold overlay; its
            // login part is hidden only for a real user id, meaning non-null, non-empty and not
            // "0".
            if (subscriptionStatus == 0 && !articleUnlocked) {
                goldLayout.setVisibility(VISIBLE);

                if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
                    goldLoginLayout.setVisibility(GONE);
                } else {
                    goldLoginLayout.setVisibility(VISIBLE);
                }
            }
            // Runs after every page finish, including the reloads from reloadWebView, so the
            // more-stories and related-stories requests are started again each time.
            setupFavouriteButton();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Every branch returns true, so the WebView never navigates itself; the first matching
         * prefix or substring, in the order below, decides what happens.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // PDFs, store links and video links open outside the app; FLAG_ACTIVITY_NEW_TASK lets
            // the intent start from a context that may not be an activity.
            if (url.endsWith(".pdf") || url.startsWith("market://")
                    || url.contains("play.google.com") || url.contains("youtube.com")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                baseContext.startActivity(intent);
                return true;
            }else if (url.startsWith("shoppable://prefImg/")){
                String index = url.substring(20);
                ProductBuySheet productBuySheet = new ProductBuySheet(article.getPrefimgshoppable()[Integer.parseInt(index)], issueId);
                productBuySheet.show(((MainActivity1)baseContext).getSupportFragmentManager(), "ecommerce");
                return true;
            }else if (url.startsWith("shoppable://otherImg/")){
                String indexes = url.substring(21);
                String[] splited = indexes.split("/");
                Prefimgshoppable[] shoppables = article.getOtherimgshoppable().get(splited[0]);
                // An image id missing from the map opens no sheet, but the link is still consumed.
                if (shoppables != null){
                    Prefimgshoppable product = splited.length>1?shoppables[Integer.parseInt(splited[1])]: shoppables[0];
                    ProductBuySheet productBuySheet = new ProductBuySheet(product, issueId);
                    productBuySheet.show(((MainActivity1)baseContext).getSupportFragmentManager(), "ecommerce");
                }
                return true;
            } else if (url.startsWith("mailto")) {
                return true;
            } else if (url.startsWith("itms-apps")) {
                return true;
            } else if (url.contains("https://www.newsstand.example/share/")) {
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("OS", "Android");
                eventValue.put("Action", "SRP - Read Full story");
                eventValue.put("Page", "Stories Reader Page");
                eventValue.put("Type", "Magazine Reader Page");
                AppUtils.trackAppClickEvent(appContext, eventValue);
                ((MainActivity1) baseContext).stopTtsService();
                Uri uri = Uri.parse(url);

                List<String> paths = uri.getPathSegments();
                String mid = uri.getQueryParameter("mid");
                String issueId = uri.getQueryParameter("issueId");
                String pno = uri.getQueryParameter("pNo");
                Intent intent = new Intent(baseContext, PDFActivity.class);
                // The last three path segments are taken as magazine id, edition id and page.
                // Example: a path ending "/m1/e7/12" gives magazineId "m1", editionId "e7", page
                // "12"; fewer than three segments throws IndexOutOfBoundsException.
                intent.putExtra("magazineId", paths.get(paths.size() - 3));
                intent.putExtra("editionId", paths.get(paths.size() - 2));
                intent.putExtra("page", paths.get(paths.size() - 1));
                intent.putExtra("user_selected", "bookmark");
                baseContext.startActivity(intent);
                return true;
            } else if (url.startsWith("articlefacebook://")) {
                // Each share scheme maps to one view id, which shareArticle uses to choose the
                // share target and analytics label.
                shareArticle(R.id.article_facebook);
                return true;
            } else if (url.startsWith("articletwiter://")) {
                shareArticle(R.id.article_twitter);
                return true;
            } else if (url.startsWith("articlemail://")) {
                shareArticle(R.id.article_mail);
                return true;
            } else if (url.startsWith("articlewhatsapp://")) {
                shareArticle(R.id.article_watsapp);
                return true;
            } else if (url.startsWith("articlemore://")) {
                shareArticle(R.id.article_more);
                return true;
            } else if (url.startsWith("followunfollow://")) {
                // Anonymous users are sent to login through the host listener instead of following
                // a topic.
                if (userDetails.getUserID() == null || userDetails.getUserID().isEmpty()) {
                    if (audioListener != null) audioListener.onLoginRequired();
                    return true;
                }
                // The keyword is everything after "://"; Html.fromHtml turns any HTML entities
                // still in it back into characters, matching the decoded form parseKeywords stores
                // in the database.
                String[] parts = url.split("://");
                toggleFollow(Html.fromHtml(parts[1]).toString());
                return true;
            } else if (url.startsWith("nextarticle://")) {
                // nextArticleListener is set only when the host implements ArticleViewListener.
                nextArticleListener.onNextArticleRequested();
                return true;
            } else if (url.startsWith("readthismagazine://")) {
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("OS", "Android");
                eventValue.put("Action", "SRP - Read Magazine - Button Click");
                eventValue.put("Page", "Stories Reader Page");
                eventValue.put("Type", "Magazine Reader Page");

                AppUtils.trackAppClickEvent(appContext, eventValue);
                ((MainActivity1) baseContext).stopTtsService();
                Intent intent = new Intent(appContext, IssueActivityNew.class);
                intent.putExtra("magazine_id", magazineId);
                intent.putExtra("issueId", issueId);
                intent.putExtra("pNo", startPage);
                baseContext.startActivity(intent);
                return true;
            } else if (url.startsWith("https://") || url.startsWith("http://")) {
                // Web links carrying an mg_id query parameter count as shop clicks: an ecommerce
                // event is logged and the parameter is removed before the browser opens.
                Uri uri = Uri.parse(url);
                String mgId = uri.getQueryParameter("mg_id");
                if (mgId != null && !mgId.equals("")) {
                    HashMap<String, String> eventValue = new HashMap<>();
                    eventValue.put("OS", "Android");
                    eventValue.put("Name", "SRP - Shop Now");
                    eventValue.put("IssueId", issueId);
                    eventValue.put("Url", url);
                    eventValue.put("UniqId", mgId);
                    eventValue.put("Title", "");
                    eventValue.put("Page No", "");
                    eventValue.put("Page", "Stories Reader Page");

                    AppUtils.trackEcommerce(appContext, eventValue);
                    // Only the "&mg_id=value" form is removed. Example: "?a=1&mg_id=42" becomes
                    // "?a=1", while a URL where mg_id is the first parameter ("?mg_id=42") stays
                    // unchanged.
                    url = url.replace("&mg_id=" + mgId, "");

                }
                // Any other http or https link opens through ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                baseContext.startActivity(intent);
                return true;
            } else {
                // Any remaining scheme is loaded by the in-app WebPageActivity.
                Intent intent = new Intent(appContext, WebPageActivity.class);
                intent.putExtra("url", url);
                baseContext.startActivity(intent);
                return true;
            }
        }
    }

    //Fetch the article
    private void fetchArticle(String articleUrl) {
        // Downloads the full article off the main thread. A failed call or empty body returns null
        // and nothing else happens, so the spinner stays and no page is rendered.
        new AsyncTask<String, Void, GetArticle>() {
            @Override
            protected GetArticle doInBackground(String... params) {
                // The Retrofit call runs synchronously here because doInBackground already runs on
                // a pool thread.
                Call<GetArticle> call = ApiClient.magArticlesRoot().getDetailedArticle(params[0]);
                try {
                    return call.execute().body();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(GetArticle getArticle) {
                super.onPostExecute(getArticle);
                // On the main thread the result is stored and loadArticleData renders it and
                // applies the access rules.
                if (getArticle != null) {
                    article = getArticle;
                    loadArticleData();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, articleUrl);
    }

    /**
     * Last step of the chain started by setupFavouriteButton; getArticlesFromMagazine calls it
     * when its own request finishes, even if that request failed.
     */
    private void loadRelatedArticles(final String keywords) {
        new AsyncTask<String, Void, ArrayList>() {
            @Override
            protected ArrayList doInBackground(String... params) {
                //1 - magazine id, 2 - article id, 3 - keywords
                if (AppUtils.isNetworkAvailable(baseContext)) {
                    // Arguments go in the order "1", keywords, article id, magazine id, which is
                    // not the order they were passed to the task. userDetails must be non-null
                    // here.
                    Call<GetDetailedArticles> call = ApiClient.magLists().getRelatedArticles(
                            params[0], params[3], params[2], params[1], "0", userDetails.getAgeRating(), "8.5.2");
                    try {
                        // A null response body makes the next line throw NullPointerException,
                        // which the catch turns into a null result.
                        GetDetailedArticles relatedArticlesResponse = call.execute().body();
                        return relatedArticlesResponse.getmArticlesList();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList relatedArticles) {
                super.onPostExecute(relatedArticles);
                // The if/else chain keeps the first min(size, 4) items: 2 results keep 2, 7
                // results keep 4. A null or empty result leaves the section hidden.
                if (relatedArticles != null && relatedArticles.size() > 0) {
                    ArrayList newArticles = new ArrayList();
                    if (relatedArticles.size() == 1) {
                        newArticles.addAll(relatedArticles.subList(0, 1));
                    } else if (relatedArticles.size() == 2) {
                        newArticles.addAll(relatedArticles.subList(0, 2));
                    } else if (relatedArticles.size() == 3) {
                        newArticles.addAll(relatedArticles.subList(0, 3));
                    } else if (relatedArticles.size() == 4) {
                        newArticles.addAll(relatedArticles.subList(0, 4));
                    } else if (relatedArticles.size() > 4) {
                        newArticles.addAll(relatedArticles.subList(0, 4));
                    }
                    // The label string is passed through to StoriesAdapter.
                    StoriesAdapter storiesAdapter = new StoriesAdapter(baseContext, newArticles, "Related Stories");
                    relatedStoriesRecycler.setAdapter(storiesAdapter);
                    relatedStoriesTitle.setVisibility(View.VISIBLE);
                    relatedStoriesRecycler.setVisibility(View.VISIBLE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "1", magazineId, articleSummary.getArtid(), keywords);

    }

    /**
     * Jsoup parses the HTML and text() returns only the visible text with tags removed, entities
     * decoded and whitespace normalised. Example: "<p>Hi&amp;<b>there</b></p>" becomes "Hi&there".
     */
    public static String prepareAudioText(String text) {
        org.jsoup.nodes.Document processor = Jsoup.parse(text);
        return processor
                .text();

    }

    /**
     * Called from setupFavouriteButton after a page finishes. It may resume speech first, then
     * fetches up to four stories from the same magazine and afterwards starts the related-stories
     * request.
     */
    private void getArticlesFromMagazine() {
        MainActivity1 activity = (MainActivity1) baseContext;
        // Speech restarts when the activity was already playing with no remembered page
        // (lastPagePosition -1), or when the remembered page is the pager's current item.
        if (activity.ttsPlaying && activity.lastPagePosition == -1) {
            activity.startOrNotifyTts();
        } else if (activity.lastPagePosition == activity.articlePager.getCurrentItem()) {
            activity.startOrNotifyTts();
        }
        // Retrofit calls in this class go through a task on THREAD_POOL_EXECUTOR so they can run
        // in parallel with the other tasks here.
        new AsyncTask<String, Void, ArrayList>() {

            @Override
            protected ArrayList doInBackground(String... params) {
                if (AppUtils.isNetworkAvailable(baseContext)) {
                    // Arguments are "1", magazine id, article id and "0", in the order they were
                    // passed to the task.
                    Call<GetDetailedArticles> call = ApiClient.magLists().getArticleByMagazine(params[0], params[1], params[2], "0");
                    try {
                        GetDetailedArticles magzArticlesResponse = call.execute().body();
                        return magzArticlesResponse.getmArticlesList();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(ArrayList magazineArticles) {
                super.onPostExecute(magazineArticles);
                // Same cut to the first four items as the related-stories list; when the list is
                // empty or null, the section and fav_layout stay hidden.
                if (magazineArticles != null && magazineArticles.size() > 0) {
                    ArrayList newMagazineArticles = new ArrayList();
                    if (magazineArticles.size() == 1) {
                        newMagazineArticles.addAll(magazineArticles.subList(0, 1));
                    } else if (magazineArticles.size() == 2) {
                        newMagazineArticles.addAll(magazineArticles.subList(0, 2));
                    } else if (magazineArticles.size() == 3) {
                        newMagazineArticles.addAll(magazineArticles.subList(0, 3));
                    } else if (magazineArticles.size() == 4) {
                        newMagazineArticles.addAll(magazineArticles.subList(0, 4));
                    } else if (magazineArticles.size() > 4) {
                        newMagazineArticles.addAll(magazineArticles.subList(0, 4));
                    }

                    StoriesAdapter storiesAdapter = new StoriesAdapter(baseContext, newMagazineArticles, " More Stories From");
                    moreStoriesRecycler.setAdapter(storiesAdapter);
                    moreStoriesTitle.setVisibility(View.VISIBLE);
                    moreStoriesRecycler.setVisibility(View.VISIBLE);
                    favLayout.setVisibility(View.VISIBLE);
                    // The header is set to the magazine name copied in setData.
                    moreStoriesTitle.setText(magazineName);
                }
                // Related stories are requested whatever this request returned; missing keywords
                // are sent as an empty string.
                if (article != null && article.getKeywords() != null) {
                    loadRelatedArticles(article.getKeywords());
                } else {
                    loadRelatedArticles("");
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "1", magazineId, articleSummary.getArtid());
    }

    /**
     * Maps the stored percentage back to a 0 to 4 index (50→0, 60→1, 70→2, 80→3, 90→4); any other
     * value gives 0, the same as 50%. setFontSize holds the reverse table.
     */
    private int getFontSize() {
        AppPreferences prefs = AppPreferences.getInstance(baseContext);
        return prefs.getFontPercent() == 50 ? 0 :
                prefs.getFontPercent() == 60 ? 1 :
                        prefs.getFontPercent() == 70 ? 2 :
                                prefs.getFontPercent() == 80 ? 3 :
                                        prefs.getFontPercent() == 90 ? 4 : 0;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {

    }

    /**
     * Builds the inline script that adds related topics, magazine info and shoppable tags to the page.
     *
     * @param article The article object
     * @return The final formatted script as a String
     */
    public String buildScript(GetArticle article) {
        // relatedTopicsHtml and magHtmlTxt end up inside JavaScript string literals; the sentinel
        // "no" tells the script to skip inserting that block.
        StringBuffer relatedTopicsHtml = new StringBuffer();
        article.getMagzByline();
        // parseKeywords appends to the field, so it is reset on every build to keep a re-render
        // from repeating topics.
        keywordList = new ArrayList();
        StringBuffer magazineInfoHtml;
        String magHtmlTxt = "no";
        // A magazine or issue id of "0" means the article has no magazine context, so neither
        // related topics nor the magazine block is emitted.
        if (article.getMagazineID().equals("0") || article.getIssueID().equals("0")) {
            relatedTopicsHtml.append("no");
        } else {
            // Parse keywords and build related topics if available
            keywordList = parseKeywords(article.getKeywords().trim());
            // Topics are listed only when the first keyword is longer than one character. Example:
            // an empty keyword string splits to one empty entry, so only the magazine block is
            // built.
            if (keywordList.size() > 0 && ((ArticleKeyword) keywordList.get(0)).getKeyWord().length() > 1) {
                relatedTopicsHtml.append("<h2>Related Topics</h2>");
                magazineInfoHtml = new StringBuffer();
                magazineInfoHtml.append(buildMagazineFeatureHtml(article));
                magHtmlTxt = magazineInfoHtml.toString();
                for (int i = 0; i < keywordList.size(); i++) {
                    String keyword = ((ArticleKeyword) keywordList.get(i)).getKeyWord().trim();
                    // Each row's id is the keyword with all whitespace removed, the id
                    // handleFollow later finds through toggleFollow. Every value is encoded so
                    // quotes and line breaks cannot end the JavaScript literal. The row gets class
                    // "added" and the label Following when the keyword is followed.
                    relatedTopicsHtml.append(String.format(
                            ((ArticleKeyword) keywordList.get(i)).isFollowed()
                                    ? "<div id=\\\"%s\\\" class=\\\"topiRow added\\\"><span>%s</span> <a href=\\\"followunfollow://%s\\\">Following</a></div>"
                                    : "<div id=\\\"%s\\\" class=\\\"topiRow\\\"><span>%s</span> <a href=\\\"followunfollow://%s\\\">Follow</a></div>",
                            encodeForInlineMarkup(keyword.replaceAll("\\s+", "")),
                            encodeForInlineMarkup(keyword),
                            encodeForInlineMarkup(keyword)));
                }
            } else {
                relatedTopicsHtml.append("no");
                magazineInfoHtml = new StringBuffer();
                magazineInfoHtml.append(buildMagazineFeatureHtml(article));
                magHtmlTxt = magazineInfoHtml.toString();
            }
        }

        // The script runs its body 500 ms after DOMContentLoaded and also declares the helper
        // functions the page and toggleFollow call.
        StringBuffer scriptHtml = new StringBuffer();
        // Start building the final script
        scriptHtml.append("<script>document.addEventListener('DOMContentLoaded',function(){setTimeout(function(){");

        // Hide the "next article" button when there is no next article
        if (nextArticleUrl.equals("")) {
            // Relies on the template containing an element with class nxtArticle; nextArticleUrl
            // must be non-null for this check.
            scriptHtml.append("document.getElementsByClassName('nxtArticle')[0].style.display='none';");
        }

        // Shoppable tags are written as JSON literals; null becomes [] or {}, which the helper
        // functions treat as no tags.
        scriptHtml.append("var prefImgShopTags = "
                + (this.article.getPrefimgshoppable() != null ? new Gson().toJson(this.article.getPrefimgshoppable()) : "[]")
                + " ;"
                + "var otherImgShopTags = "
                + (this.article.getOtherimgshoppable() != null ? new Gson().toJson(this.article.getOtherimgshoppable()) : "{}")
                + " ;"
        );

        scriptHtml.append("var rel_topics = document.createElement('div');");
        scriptHtml.append("rel_topics.setAttribute('class', 'rel_topics');");
        // Placed inside single quotes; encodeForInlineMarkup has already turned apostrophes in
        // keywords into entities, so the literal stays closed.
        scriptHtml.append("var relHTMLtxt = '" + relatedTopicsHtml + "';");
        scriptHtml.append("if (relHTMLtxt != 'no') { rel_topics.innerHTML = relHTMLtxt}");

        scriptHtml.append("var mag_FeaName = document.createElement('div');mag_FeaName.setAttribute('class', 'magFeaName');");
        // Placed inside double quotes, which is why buildMagazineFeatureHtml writes its attribute
        // quotes pre-escaped.
        scriptHtml.append("var magHtmlTxt = \"" + magHtmlTxt + "\";");
        scriptHtml.append("if (magHtmlTxt != 'no') { mag_FeaName.innerHTML = magHtmlTxt}");
        // Needs elements with id topSection and class wrp in the template. wrp_tags_p[length] is
        // undefined, which insertBefore treats as null, so both blocks are appended at the end of
        // the first .wrp, topics first.
        scriptHtml.append("var device_Height = window.screen.height;var device_Width = window.screen.width;var device_3rd_page = device_Height * 2;var device_4th_page = device_Height * 3;if (device_Width >= 768) { device_3rd_page = device_Height;device_4th_page = device_Height * 2}var topSec_Height = document.getElementById('topSection').clientHeight;var wrp_tags = document.getElementsByClassName('wrp');var wrp_tags_p = wrp_tags[0].getElementsByTagName('p');wrp_tags[0].insertBefore(rel_topics, wrp_tags_p[wrp_tags_p.length]);");
        scriptHtml.append("wrp_tags[0].insertBefore(mag_FeaName,wrp_tags_p[wrp_tags_p.length]);var calc_Height = 0; ");
        scriptHtml.append("try { for (var i = 0; i < wrp_tags_p.length; i++) {if (i == 0) { calc_Height += topSec_Height + wrp_tags_p[i].clientHeight} else { calc_Height += wrp_tags_p[i].clientHeight}");
        scriptHtml.append("if (calc_Height < device_3rd_page) {if (relHTMLtxt != 'no') { }}");
        scriptHtml.append("else if (calc_Height > (device_4th_page + (device_Height / 3)) || calc_Height < (device_Height * 4) && false) {if (magHtmlTxt != 'no') { }}}} catch (e) { console.log(e) }");
        // Copies the cover URL from data-imgSrc into src on the magazine block's image; HTML
        // attribute names ignore case, so data-imgsrc matches.
        scriptHtml.append("var getMagCov_div = document.getElementsByClassName('imgSec')[0];var getMagCov_img = getMagCov_div.getElementsByTagName('img')[0];");
        scriptHtml.append("var getOri_img = getMagCov_img.getAttribute('data-imgsrc');");
        scriptHtml.append("getMagCov_img.setAttribute('src', getOri_img);");

        // The helper functions are declared later in the same script; function declarations are
        // hoisted, so they can be called here.
        scriptHtml.append("addShoppableTagsForMainImage(prefImgShopTags);");
        scriptHtml.append("addShoppableTagsForOtherImages(otherImgShopTags)");


        // Closing handler for DOM content loaded event
        scriptHtml.append("},500)});");

        //Follow/Following Logic

        scriptHtml.append("function handleFollow(topic,isFollowing){");
        // Called through a javascript: URL from toggleFollow with isFollowing as the string "true"
        // or "false"; children[1] is the link after the keyword span.
        scriptHtml.append("var elm=document.getElementById(topic);");
        scriptHtml.append("if(elm){");
        // Removing "added" before adding it keeps the row with a single "added" class however
        // often it is toggled.
        scriptHtml.append("if(isFollowing=='true'){");
        scriptHtml.append("elm.classList.remove('added');");
        scriptHtml.append("elm.classList.add('added');");
        scriptHtml.append("elm.children[1].innerHTML='Following'");
        scriptHtml.append("}else{");
        scriptHtml.append("elm.classList.remove('added');");
        scriptHtml.append("elm.children[1].innerHTML='Follow'");
        scriptHtml.append("}");
        scriptHtml.append("}");
        scriptHtml.append("}");

        //Shoppable tags
        scriptHtml.append("function addShoppableTagsForMainImage(data){");
        // Expects an element with class mainImg_chk; its parent is made relative so the absolutely
        // positioned tags sit over the image.
        scriptHtml.append("var mainImg=document.getElementsByClassName('mainImg_chk')[0];");
        scriptHtml.append("mainImg.parentElement.style.position='relative';");
        scriptHtml.append("if(data&&data.length){");
        scriptHtml.append("data.map(function(v,i){");
        scriptHtml.append("var anchor=document.createElement('a');");
        // The index i in the link matches the array index the Java side reads back from
        // prefimgshoppable.
        scriptHtml.append("anchor.href='shoppable://prefImg/'+i;");
        scriptHtml.append("anchor.classList.add('shoppingTag');");
        scriptHtml.append("var img=document.createElement('img');");
        scriptHtml.append("img.src=v.tagColor==1 ? 'file:///android_res/drawable/price_tag_white.png' :'file:///android_res/drawable/price_tag_black.png';");
        scriptHtml.append("var coord=v.coord.split(',');");
        scriptHtml.append("var newPostition={");
        // Tag coordinates are in the source image's pixels (v.width × v.height) and are scaled to
        // the displayed size. Example: source width 1000, shown at 500, x 400 → 400/(1000/500) =
        // 200, plus the image's offsetLeft.
        scriptHtml.append("height:coord[1]/(v.height/mainImg.height),");
        scriptHtml.append("width:mainImg.offsetLeft+coord[0]/(v.width/mainImg.width),");
        scriptHtml.append("imgWidth:40,");
        scriptHtml.append("imgHeight:40");
        scriptHtml.append("};");
        scriptHtml.append("img.style.position='absolute';");
        // The 40 px icon is moved 17 px up and left of the scaled point.
        scriptHtml.append("img.style.top=newPostition.height-17+'px';");
        scriptHtml.append("img.style.left=newPostition.width-17+'px';");
        scriptHtml.append("img.style.setProperty('width',newPostition.imgWidth+'px','important');");
        scriptHtml.append("img.style.setProperty('height',newPostition.imgHeight+'px','important');");
        scriptHtml.append("anchor.append(img);");
        scriptHtml.append("mainImg.parentElement.appendChild(anchor)");
        scriptHtml.append("})");
        scriptHtml.append("}");
        scriptHtml.append("}");

        scriptHtml.append("function addShoppableTagsForOtherImages(data){");
        // Each img first gets an id equal to its file name without the last extension, so the keys
        // of otherImgShopTags can find their images.
        scriptHtml.append("var imgs=document.getElementsByTagName('img');");
        // An empty tag object ends the function before any ids are assigned.
        scriptHtml.append("if(Object.keys(data).length==0){return false}");
        scriptHtml.append("for(var i=0;i<imgs.length;i++){");
        scriptHtml.append("var imgElm=imgs[i];");
        scriptHtml.append("var srcSplit=imgElm.src.split('/');");
        scriptHtml.append("var fileName=srcSplit[srcSplit.length-1];");
        scriptHtml.append("var fileNameSplit=fileName.split('.');");
        // Only the last dot-separated part is dropped. Example: ".../abc.photo.jpg" gives the id
        // "abc.photo".
        scriptHtml.append("var id=fileNameSplit.splice(0,fileNameSplit.length-1).join('.');");
        scriptHtml.append("imgElm.id=id");
        scriptHtml.append("}");
        scriptHtml.append("for(var idx in data){");
        scriptHtml.append("var tags=data[idx];");
        // Each key must match an image id built above; a key without a matching image makes elmImg
        // null and the next line throws.
        scriptHtml.append("var elmImg=document.getElementById(idx);");
        scriptHtml.append("elmImg.parentElement.style.position='relative';");
        scriptHtml.append("tags.map(function(v,i){");
        scriptHtml.append("var anchor=document.createElement('a');");
        // Carries the image id and tag index that shouldOverrideUrlLoading splits on "/".
        scriptHtml.append("anchor.href='shoppable://otherImg/'+idx+'/'+i;");
        scriptHtml.append("anchor.classList.add('shoppingTag');");
        scriptHtml.append("var img=document.createElement('img');");
        scriptHtml.append("img.src= v.tagColor==1 ? 'file:///android_res/drawable/price_tag_white.png' : 'file:///android_res/drawable/price_tag_black.png'; ");
        scriptHtml.append("var coord=v.coord.split(',');");
        scriptHtml.append("var newPostition={");
        scriptHtml.append("height:coord[1]/(v.height/elmImg.height),");
        scriptHtml.append("width:elmImg.offsetLeft+coord[0]/(v.width/elmImg.width),");
        scriptHtml.append("imgWidth:40,");
        scriptHtml.append("imgHeight:40");
        scriptHtml.append("};");
        scriptHtml.append("img.style.position='absolute';");
        scriptHtml.append("img.style.top=newPostition.height-17+'px';");
        scriptHtml.append("img.style.left=newPostition.width-17+'px';");
        scriptHtml.append("img.style.setProperty('width',newPostition.imgWidth+'px','important');");
        scriptHtml.append("img.style.setProperty('height',newPostition.imgHeight+'px','important');");
        // The tag's full JSON is kept on the icon as data-json.
        scriptHtml.append("img.setAttribute('data-json',JSON.stringify(v));");
        scriptHtml.append("anchor.append(img);");
        scriptHtml.append("elmImg.parentElement.appendChild(anchor)");
        scriptHtml.append("})");
        scriptHtml.append("}");
        scriptHtml.append("}");

        scriptHtml.append("function removeElementsByClass(className){");
        // getElementsByClassName returns a live collection, so removing index 0 repeatedly empties
        // it.
        scriptHtml.append("var elements=document.getElementsByClassName(className);");
        scriptHtml.append("while(elements.length>0){");
        scriptHtml.append("elements[0].parentNode.removeChild(elements[0])");
        scriptHtml.append("}");
        scriptHtml.append("}");

        scriptHtml.append("</script>");

        return scriptHtml.toString();
    }

    /**
     * String.split drops trailing empty strings: "a,,b," gives ["a", "", "b"], and "" gives [""].
     */
    public String[] splitCsv(String input) {
        return input.split(",");
    }

    /**
     * HTML-encodes the value (TextUtils.htmlEncode covers <, >, &, ' and "), then escapes
     * backslashes and line breaks so it fits inside a JavaScript string literal. Example: "Rock
     * 'n' Roll" becomes "Rock &#39;n&#39; Roll"; null becomes "".
     */
    private static String encodeForInlineMarkup(String value) {
        if (value == null) {
            return "";
        }
        return TextUtils.htmlEncode(value)
                .replace("\\", "\\\\")
                .replace("\r", "\\r")
                .replace("\n", "\\n");
    }


    /**
     * Builds one ArticleKeyword per comma-separated entry, with the HTML-decoded text and its
     * follow state, and appends them to the keywordList field.
     */
    public ArrayList parseKeywords(String keywords) {
        String[] keywordArray = splitCsv(keywords);
        for (String keyword : keywordArray) {
            ArticleKeyword articleKeyword = new ArticleKeyword();
            // A new MagazineDatabase is assigned to the shared dbHelper field on every iteration,
            // so later users of dbHelper such as toggleFollow get the last one opened here.
            dbHelper = new MagazineDatabase(getContext());
            if (!dbHelper.getDatabase().isOpen()) {
                dbHelper.open();
            }
            // Follow state is looked up with the decoded, untrimmed keyword; buildScript trims it
            // only when writing the row.
            boolean isKeyWordFollowed = dbHelper.isNewsFollowed(Html.fromHtml(keyword).toString());
            articleKeyword.setFollowed(isKeyWordFollowed);

            articleKeyword.setKeyWord(Html.fromHtml(keyword).toString());
            keywordList.add(articleKeyword);
        }
        return keywordList;
    }

    /**
     * Builds the magazine block as a format string whose attribute quotes are already escaped for
     * the double-quoted literal in buildScript.
     */
    public String buildMagazineFeatureHtml(GetArticle article) {

        StringBuffer magInfo = new StringBuffer();
        magInfo.append("<div class=\\\"imgSec\\\">");
        magInfo.append("<a href=\\\"readthismagazine://\\\">");
        magInfo.append("<img src=\\\"%s\\\" data-imgSrc=\\\"%s\\\">");
        magInfo.append("</a>");
        magInfo.append("</div>");
        magInfo.append("<div class=\\\"desDiv\\\">");
        magInfo.append("<div class=\\\"desDiv2\\\">");
        // Resource text is added before formatting, so format specifiers inside article_featured
        // are filled by the later arguments, and a literal % in either resource would be read as a
        // specifier.
        magInfo.append("<p>" + getResources().getString(R.string.article_featured) + "</p>");
        magInfo.append("<a href=\\\"readthismagazine://\\\">" + getResources().getString(R.string.read_this_magazine) + "</a>");
        magInfo.append("</div>");
        magInfo.append("</div>");

        // The encoded cover URL fills both img placeholders; issue name and magazine name then
        // fill article_featured's specifiers in that order, the same order the magazine popup
        // passes.
        return String.format(magInfo.toString(),
                encodeForInlineMarkup(article.getCoverImage()),
                encodeForInlineMarkup(article.getCoverImage()),
                article.getIssueName(),
                article.getMagazineName());
    }

    /**
     * Copies magazine metadata into the public fields, sets up the header, fills the HTML template
     * and loads it. Callers must ensure article is non-null and initView has run.
     */
    private void setData(final GetArticle article) {
        String title = article.getTitle();
        String shortDesc = article.getShortDesc();
        String authorName = article.getMagzByline();
        String imageUrl = article.getPrefImg();
        String content = article.getArticleContent();
        // These public fields feed later handlers: the readthismagazine link, the magazine popup,
        // favourites and isSubscribedAt.
        magazineId = article.getMagazineID();
        magazineName = article.getMagazineName();
        issueId = article.getIssueID();
        issueName = article.getIssueName();
        coverImage = article.getCoverImage();
        startPage = article.getStart();
        String total = "";
        // Gold readers and free mode hide every paywall layout before the page loads.
        if (subscriptionStatus == 1 || freeMode) {//Gold users can use webview as usual
            goldLayout.setVisibility(GONE);
            goldBottomLayout.setVisibility(GONE);
            loginLayout.setVisibility(GONE);
        }
        // The special name "Magazine" gives a back arrow and a localised label; otherwise the name
        // is shown only when both magazine and issue ids are non-zero, and the favourite button is
        // hidden when they are not.
        if (magazineName.equals("Magazine")) {
            backArrow.setVisibility(VISIBLE);
            magazineNameText.setText(getResources().getString(R.string.magazine1));
        } else {
            backArrow.setVisibility(GONE);
            if (!magazineId.equals("0") && !issueId.equals("0")) {
                magazineNameText.setText(magazineName);
            } else {
                magazineNameText.setVisibility(INVISIBLE);
                addFavLayout.setVisibility(GONE);
            }
        }


        ((ArticlePagerAdapter) pager.getAdapter()).setArticle(article, articlePosition);
        // An exception anywhere in this block is logged, leaves total as "", and a blank page is
        // loaded below.
        try {
            // Reads the whole asset in one go using available() as its size, then decodes it with
            // the platform default charset.
            InputStream inputStream = getContext().getAssets().open("articlesample.html");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String article_htmltxt = new String(buffer);
            // For non-shoppable articles the shopping info block gets a "hide" class by plain text
            // replacement on the class name; getShoppable must be non-null here.
            if (!article.getShoppable().equals("1")) {
                article_htmltxt = article_htmltxt.replace("mzstoryreader__magInfo__shoppinginfo", "mzstoryreader__magInfo__shoppinginfo hide");
            }

            // Shoppable articles tell the host activity to hide its save action.
            if (article.getShoppable() != null && !article.getShoppable().equals("") && article.getShoppable().equals("1")) {
                ((MainActivity1) appContext).hideSaveAction();
            }

            // The whole script becomes one argument of the template format.
            String scripts = buildScript(article);
            Log.d(ArticleWebPageFragment.this.getClass().getSimpleName(), "Script : " + scripts);


            // Preference percent becomes a factor (70 → 0.7) and is then scaled by density band:
            // below 2 × 0.9, from 2 to 2.5 × 1.0, from 2.5 to 3 × 1.4, from 3 to 3.5 × 1.6, and
            // 3.5 or more × 1.9.
            float percentage = AppPreferences.getInstance(appContext).getFontPercent() / 100F;

            float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
            if (scaledDensity < 2) {
                percentage *= 0.9;
            } else if (scaledDensity >= 2 && scaledDensity < 2.5) {
                percentage *= 1.0f;
            } else if (scaledDensity >= 2.5 && scaledDensity < 3) {
                percentage *= 1.4;
            } else if (scaledDensity >= 3 && scaledDensity < 3.5) {
                percentage *= 1.6;
            } else if (scaledDensity >= 3.5) {
                percentage *= 1.9;

            }
            // Convert px to dp and apply the font percentage
            int titleTextSizeInDp = (int) (pxToDp(titleTextSize) * percentage);
            // Each size is truncated twice, in pxToDp and in the cast. Example: body 48 px at
            // scaledDensity 3 gives 16; × (0.7 × 1.6) = 17.92, which becomes 17.
            int bodyTextSizeInDp = (int) (pxToDp(bodyTextSize) * percentage);
            int subtitleTextSizeInDp = (int) (pxToDp(subtitleTextSize) * percentage);
            int captionTextSizeInDp = (int) (pxToDp(captionTextSize) * percentage);
            int authorTextSizeInDp = (int) (pxToDp(authorTextSize) * percentage);
            int quotationTextSizeInDp = (int) (pxToDp(quoteTextSize) * percentage);
            int leadTextSizeInDp = (int) (pxToDp(leadTextSize) * percentage);
            int labelTextSizeInDp = (int) (pxToDp(labelTextSize) * percentage);
            int shareTextSizeInDp = (int) (pxToDp(shareTextSize) * percentage);
            int nextTextSizeInDp = (int) (pxToDp(authorTextSize) * percentage);
            // Tag and image sizes ignore density and the font preference.
            int tagSizeInDp = (int) (tagSize);
            int imageSizeInDp = (int) (imageSize * 0.8);
            int footerTextSizeInDp = (int) (pxToDp(footerTextSize) * percentage);
            int bottomTextSizeInDp = (int) (pxToDp(bottomTextSize) * percentage);
            String class_fontName = "";

            String lang = article.getLangcode();

            boolean isTamil = lang.equalsIgnoreCase("ta");

            // Only an explicit MODE_NIGHT_YES adds the darkMode class; other night-mode settings
            // use the light page.
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                class_fontName = "class=\"darkMode\"";
                // The 33 arguments fill the template's specifiers by position, so their order must
                // match articlesample.html exactly, and any literal % in the template has to be
                // written %%. Argument values such as content are not parsed, so % inside the
                // article is harmless.
                total = String.format(article_htmltxt,
                        class_fontName, title, shortDesc, authorName, imageUrl, content, getResources().getString(R.string.share_article),
                        "articlefacebook://",
                        "articletwiter://",
                        "articlemail://",
                        "articlewhatsapp://",
                        "articlemore://",
                        getResources().getString(R.string.next_article), nextArticleUrl, scripts, titleTextSizeInDp, bodyTextSizeInDp,
                        subtitleTextSizeInDp, captionTextSizeInDp, authorTextSizeInDp, "file:///android_asset/Hind-Regular.ttf",
                        quotationTextSizeInDp, leadTextSizeInDp, labelTextSizeInDp, shareTextSizeInDp, nextTextSizeInDp, referrerTag, lineSpacing, paragraphSpacing,
                        tagSizeInDp, imageSizeInDp, footerTextSizeInDp, bottomTextSizeInDp);
            } else {
                // Same argument list as the dark branch, except the first argument is empty so the
                // page has no darkMode class.
                total = String.format(article_htmltxt,

                        "", title, shortDesc, authorName, imageUrl, content, getResources().getString(R.string.share_article),
                        "articlefacebook://",
                        "articletwiter://",
                        "articlemail://",
                        "articlewhatsapp://",
                        "articlemore://",
                        getResources().getString(R.string.next_article), nextArticleUrl, scripts, titleTextSizeInDp, bodyTextSizeInDp,
                        subtitleTextSizeInDp, captionTextSizeInDp, authorTextSizeInDp, "file:///android_asset/Hind-Regular.ttf",
                        quotationTextSizeInDp, leadTextSizeInDp, labelTextSizeInDp, shareTextSizeInDp, nextTextSizeInDp, referrerTag, lineSpacing, paragraphSpacing,
                        tagSizeInDp, imageSizeInDp, footerTextSizeInDp, bottomTextSizeInDp);
            }
            // Stored only when formatting succeeded, which is what lets reloadWebView re-render
            // later.
            pendingHtml = total;
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.loadDataWithBaseURL(null, total, "text/html", "utf-8", null);

    }

    /**
     * Saves the percentage for slider positions 0 to 4 (0→50, 1→60, 2→70, 3→80, 4→90) and rebuilds
     * the WebView; any other value does nothing.
     */
    private void setFontSize(int progress) {

        if (progress == 0) {
            AppPreferences.getInstance(baseContext).setFontPercent(50);
            reloadWebView();
        } else if (progress == 1) {
            AppPreferences.getInstance(baseContext).setFontPercent(60);
            reloadWebView();
        } else if (progress == 2) {
            AppPreferences.getInstance(baseContext).setFontPercent(70);
            reloadWebView();
        } else if (progress == 3) {
            AppPreferences.getInstance(baseContext).setFontPercent(80);
            reloadWebView();
        } else if (progress == 4) {
            AppPreferences.getInstance(baseContext).setFontPercent(90);
            reloadWebView();
        }
    }

    /**
     * Used for the first WebView in initView and for each one reloadWebView creates; chromeClient
     * and userAgent must already be set.
     */
    private void setupWebView(CustomWebView webView) {
        webView.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.background_black_white));
        webView.setWebViewClient(new ArticleWebViewClient());
        // chromeClient is created in initView before the first call, otherwise a null client would
        // be installed.
        webView.setWebChromeClient(chromeClient);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the injected script, the handleFollow call from toggleFollow
        // and the shoppable tag helpers.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowContentAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setUserAgentString(userAgent);
        // Scale 1 together with overview mode and a wide viewport makes the page fit the view
        // width.
        webView.setInitialScale(1);
        webView.setLongClickable(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        // The listener returns true for ACTION_MOVE, so drags never reach the WebView's own
        // handling and vertical scrolling is left to the enclosing layout; taps and other actions
        // pass through.
        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    /**
     * Anchored to mainLayout, with the message text in white.
     */
    private void showSnackbar(final String string) {
        Snackbar snackbar = Snackbar.make(mainLayout, "" + string
                , Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView snackbarText = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        snackbarText.setGravity(Gravity.FILL_VERTICAL);
        snackbarText.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Updates the local follow table first, then, when online, reports the change to the server
     * and updates the topic row in the page.
     */
    private void toggleFollow(String keyword) {
        String followValue;
        //check whether this has already been following or not.
        boolean isFollowed = dbHelper.isNewsFollowed(keyword);
        // A followed topic is unfollowed (server type "2") and any other is followed (type "1").
        if (isFollowed) {
            //unfollow
            followValue = "2";
            HashMap<String, String> eventValue = new HashMap<>();

            eventValue.put("OS", "Android");
            eventValue.put("Action", "SRP - Related Topics - UnFollow");
            eventValue.put("Page", "Stories Reader Page");

            AppUtils.trackAppClickEvent(appContext, eventValue);
            // The row is deleted by the trimmed keyword, while the lookup above and the save below
            // use the keyword as received.
            dbHelper.deleteNewsFollowing(keyword.trim());
        } else {
            //add to follow
            followValue = "1";
            HashMap<String, String> eventValue = new HashMap<>();
            eventValue.put("OS", "Android");
            eventValue.put("Action", "SRP - Related Topics - Follow");
            eventValue.put("Page", "Stories Reader Page");
            AppUtils.trackAppClickEvent(appContext, eventValue);
            // The follow time is stored in seconds since the epoch.
            long currentTimeStampInSeconds = System.currentTimeMillis() / 1000;

            // Saved under the user's uuid with an empty final field.
            dbHelper.saveNewsFollowing(keyword,
                    String.valueOf(currentTimeStampInSeconds),
                    dbHelper.getUserDetails().getUuID(), "");
        }

        //sync the data with backend and update the same on webview.
        if (AppUtils.isNetworkAvailable(getContext())) {
            // The spinner is created here and shown in onPreExecute; offline, only the local table
            // changes and the page label is left as it was.
            loadingDialog = new SpinnerDialog(getContext(), true);
            // Task parameters in order: language "en", user uuid, follow type, trimmed keyword,
            // "android", and the device's ANDROID_ID.
            new AsyncTask<String, String, Following>() {
                @Override
                protected Following doInBackground(String... params) {
                    UserId cb = new UserId();
                    cb.setLang(params[0]);
                    cb.setUid(params[1]);
                    cb.setType(params[2]);
                    cb.setKeyword(params[3]);
                    cb.setOs(params[4]);
                    cb.setUdid(params[5]);

                    // The device udid from preferences goes as a separate first argument next to
                    // the request body.
                    Call<Following> call = ApiClient.userMeta().addToFollowOrUnFollow(
                            AppPreferences.getInstance(baseContext).getUdid(baseContext),
                            cb
                    );
                    try {
                        return call.execute().body();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Following following) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Escape the topic so it stays inside the JavaScript string literal
                    String topicId = keyword.replace(" ", "").replace("\\", "\\\\").replace("\"", "\\\"");
                    // The page is told the new state, !isFollowed, whatever the server returned; a
                    // null response still flips the label.
                    webView.loadUrl("javascript:handleFollow(\"" + topicId + "\",\"" + !isFollowed + "\")");
                    super.onPostExecute(following);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The isShowing check keeps show from being called on a dialog that is already
                    // visible.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "en",
                    dbHelper.getUserDetails().getUuID(),
                    followValue, keyword.trim(),
                    "android",
                    android.provider.Settings.Secure.getString(baseContext.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID));
        }
    }

    /**
     * Checks whether any locally stored subscription window for the magazine contains currentDate,
     * given in seconds.
     */
    private boolean isSubscribedAt(String magazineId, Long currentDate) {
        boolean isSubscribed = false;
        boolean isSubscribedStartDate;
        boolean isSubscribedEndDate;

        // With no stored rows the loop is skipped and the result is false.
        ArrayList tempList = dbHelper.getSubscribedIssues(magazineId);
        if (tempList != null && tempList.size() > 0) {

            try {

                for (int i = 0; i < tempList.size(); i++) {
                    isSubscribedStartDate = false;
                    isSubscribedEndDate = false;
                    // Long.compareTo returns -1, 0 or 1, so both bounds are exclusive. Example:
                    // window 100 to 200, now 150 → true; now 100 gives st 0 → false.
                    int st = currentDate.compareTo(((GetSubscribedIssues)
                            tempList.get(i)).getStartDate());
                    int et = currentDate.compareTo(((GetSubscribedIssues)
                            tempList.get(i)).getEndDate());
                    if (st == 1) {
                        isSubscribedStartDate = true;
                    }
                    if (et == -1) {
                        isSubscribedEndDate = true;
                    }

                    // The first window containing the date ends the loop with true.
                    if (isSubscribedStartDate && isSubscribedEndDate) {
                        isSubscribed = true;
                        break;
                    } else {
                        isSubscribed = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An exception inside the loop, such as a null date, is logged and the value reached so
        // far is returned.
        return isSubscribed;
    }

    /**
     * Runs after each page finish. It sets up the add-to-favourites control and starts the story
     * lists, then marks the page loaded and shows the bottom bar.
     */
    private void setupFavouriteButton() {
        try {
            // A magazine id of "0" skips favourites and both story lists; a null id throws and the
            // catch leaves dataLoaded false.
            if (!magazineId.equals("0")) {
                // A magazine already in favourites hides the button; the click listener is still
                // attached below.
                if (dbHelper.isFavorite(magazineId)) {
                    addFavLayout.setVisibility(GONE);
                } else {
                    favText.setText(getResources().getString(R.string.add_to_favourites));
                    favIcon.setImageResource(R.drawable.art_star_outline);
                }
                addFavLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> eventValue = new HashMap<>();
                        eventValue.put("OS", "Android");
                        eventValue.put("Action", "SRP - More Stories From - Add to Favorites Click");
                        eventValue.put("Page", "Stories Reader Page");
                        AppUtils.trackAppClickEvent(baseContext, eventValue);
                        addToFavourites();
                    }
                });
                // Starts the more-stories request, which in turn starts the related-stories
                // request.
                getArticlesFromMagazine();
            }
            // Reached even for magazine id "0", so the bottom bar shows without the story lists.
            dataLoaded = true;
            bottomBarLayout.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pins the WebView parent to the full display height and shows the blur strip at a quarter of
     * it until collapseBlurLayout runs. Example: a 2400 px tall display gives a 600 px strip.
     * appContext must be an Activity.
     */
    private void sizeBlurLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        ViewGroup.LayoutParams params = webViewParent.getLayoutParams();
        params.height = height;
        webViewParent.requestLayout();
        ViewGroup.LayoutParams params1 = blurLayout.getLayoutParams();
        params1.height = height / 4;
        blurLayout.requestLayout();
        blurLayout.setVisibility(VISIBLE);
    }

    private void addToFavourites() {
        // Anonymous users (null, empty or "0" id) are sent to login; the magazine id and name are
        // left on the activity as pendingUniqId and pendingSessionKey.
        if (userDetails == null || userDetails.getUserID() == null || userDetails.getUserID().isEmpty() || userDetails.getUserID().equalsIgnoreCase("0")) {
            ((MainActivity1) appContext).pendingUniqId = magazineId;
            ((MainActivity1) appContext).pendingSessionKey = magazineName;
            ((MainActivity1) appContext).startActivityForResult(new Intent(appContext, LoginNewActivity.class), 111);
        } else {
            // Nothing happens for a magazine that is already a favourite.
            if (!dbHelper.isFavorite(magazineId)) {
                Log.v("Article", "mProgress");

                // An existing hidden dialog is shown again; otherwise a new one is created and
                // shown.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                } else {
                    loadingDialog = new SpinnerDialog(getContext(), true);
                    loadingDialog.show();
                }

                String udidValue = AppPreferences.getInstance(getContext()).getUdid(getContext());
                String osValue = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                // The task reports back through onFavouriteToggled on this instance.
                new FavouriteToggleTask().startFromArticleFragment(
                        ArticleWebPageFragment.this,
                        magazineId,
                        udidValue,
                        magazineName,
                        osValue
                );
            }
        }
    }


    /**
     * Takes the add-success path: dismisses the spinner that addToFavourites showed, hides the
     * button and confirms with the magazine name. loadingDialog must already exist.
     */
    @Override
    public void onFavouriteToggled(boolean isFavorite) {
        loadingDialog.dismiss();
        addFavLayout.setVisibility(GONE);
        showMessageDialog(magazineName + " " + baseContext.getResources().getString(R.string.favorite_added));
        // Sets the home_favourite_refresh preference flag and starts a MagazineSyncTask on the
        // thread pool.
        AppPreferences.getInstance(baseContext).putBoolean("home_favourite_refresh", true);
        new MagazineSyncTask(appContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows a one-button alert in the Theme_pdfPreview style; OK only dismisses it.
     */
    public void showMessageDialog(String msg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(baseContext, R.style.Theme_pdfPreview);
        builder1.setMessage(msg);
        builder1.setPositiveButton(
                baseContext.getResources().getString(R.string.ok_small),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Both size helpers return 0 when baseContext is null; otherwise they return pixel sizes from
     * the current display metrics.
     */
    private int getScreenWidth() {
        int width = 0;
        if (baseContext != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            width = metrics.widthPixels;
        }
        return width;
    }

    private int getScreenHeight() {
        int height = 0;
        if (baseContext != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            height = metrics.heightPixels;
        }
        return height;
    }

    /**
     * Also reloads articleCount from preferences, which callers such as playArticleAudio then rely
     * on.
     */
    public boolean isFreeArticle(String artId) {
        articleCount = AppPreferences.getInstance(getContext()).getInt("article_count", 0);
        Boolean isFreeArticle = false;
        // The stored value is a comma-separated id list. Example: "12,45" with artId "45" → true;
        // getString must not return null.
        String[] names = AppPreferences.getInstance(getContext()).getString("free_article_id").split(",");
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(artId)) {
                isFreeArticle = true;
            }
        }
        // Gold, plan access or an id in the list grants access.
        if (subscriptionStatus == 1 || dbHelper.canAccess("Article") || isFreeArticle) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Implemented by the host context; onLoginRequired asks for a login and onArticleBlocked
     * reports that the article cannot be played or read.
     */
    public interface ArticleStateListener {
        void onLoginRequired();

        void onArticleBlocked();
    }

    /**
     * Set in the constructor only when the host implements the interface.
     */
    private ArticleStateListener audioListener;

    /**
     * Decides whether the reader may hear the article. It plays it, uses a free article and
     * retries, or reports the block.
     */
    public void playArticleAudio(String text, String articleId, String articleName, String languageCode,
                                 String isFreeArticle) {
        // Plan access without a real user id blocks playback and asks for login.
        if (dbHelper.canAccess("Article") && (userDetails == null || userDetails.getUserID() == null || userDetails.getUserID().isEmpty() || userDetails.getUserID().equals("0"))) {
            if (audioListener != null) {
                audioListener.onArticleBlocked();
                audioListener.onLoginRequired();
            }
            return;
        }
        // isFreeArticle reloads articleCount before the limit check below reads it, but only when
        // text is non-null; isFreeArticle must also be non-null.
        if (text != null && (isFreeArticle(articleId) || subscriptionStatus == 1
                || isFreeArticle.equalsIgnoreCase("1"))) {
            playAudioSegment(prepareAudioText(text), articleName, languageCode);
        } else if (articleCount < 10) {
            // After a successful consume the id is in free_article_id, so the recursive call
            // passes the check above and plays; a false result means a login screen was launched
            // instead.
            if (consumeFreeArticle(articleId)) {
                playArticleAudio(text, articleId, articleName, languageCode, isFreeArticle);
            } else {
                if (audioListener != null) audioListener.onArticleBlocked();
            }
        } else {
            // Ten or more consumed free articles end with a toast and a block report.
            Toast.makeText(baseContext, getResources().getString(R.string.audio_gold), Toast.LENGTH_SHORT).show();
            if (audioListener != null) audioListener.onArticleBlocked();
        }
    }

    /**
     * Divides by scaledDensity and truncates. Example: 48 px at 3.0 → 16; at 2.75 → 17 (from
     * 17.45).
     */
    public int pxToDp(float px) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity);
    }

    public void playAudioSegment(String text, String articleName, String lngCode) {
        startSpeech(text);
    }


    /**
     * Null text does nothing. When the speech service is already active it is sent action_play;
     * otherwise it is started with the article, its position, the user type and the URL of every
     * article in the pager adapter, in adapter order.
     */
    public void startSpeech(String text) {
        if (text != null) {
            MainActivity1 activity = (MainActivity1) appContext;
            if (MainActivity1.speechActive) {
                Intent toLaunch = new Intent(appContext, SpeechService.class).setAction("action_play");
                appContext.startService(toLaunch);
            } else {
                Intent toLaunch = new Intent(appContext, SpeechService.class);
                ArticlePagerAdapter adapter = (ArticlePagerAdapter) pager.getAdapter();
                ArrayList articles = adapter.articles;
                ArrayList<String> urls = new ArrayList<>();
                for (int i = 0; i < articles.size(); i++) {
                    urls.add(((Articles) articles.get(i)).getUrl());
                }
                toLaunch.putExtra("user_type", subscriptionStatus);
                toLaunch.putExtra("current_article", article);
                toLaunch.putExtra("current_position", articlePosition);
                toLaunch.putStringArrayListExtra("article_url_list", urls);
                appContext.startService(toLaunch);
            }
        }
    }

    /** The page is shown again: speech that was running for the reader resumes. */
    public void onReadingStarted() {
        if (MainActivity1.speechActive) {
            appContext.startService(new Intent(appContext, SpeechService.class).setAction("action_play"));
        }
    }

    /**
     * Sends action_pause whether or not speech is running.
     */
    public void pauseSpeech() {
        Intent toPause = new Intent(appContext, SpeechService.class).setAction("action_pause");
        appContext.startService(toPause);
    }

    @Override
    public void onUtteranceCompleted(String uttId) {
        uttId.equals("FINISHED");
    }

    /**
     * Pixel height of the theme's action bar, 0 when the theme defines none.
     */
    private int actionBarHeight;// px
    private int iconMarginPx;
    /**
     * When true, setData hides the paywall layouts, and updateAccessState's last branches treat
     * the page as open.
     */
    private boolean freeMode;

    @Override
    public void onInit(int status) {
    }

    /**
     * Loads the cover thumbnail in the magazine popup.
     */
    private ImageLoader imageHelper;

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    public void resetView() {
    }

    public void onSetupComplete() {
    }

    /**
     * Must run once, right after construction: it opens the database, reads the user, captures the
     * host listeners, inflates and wires the layout, creates the WebView and starts loading the
     * article.
     */
    public void initView() {
        // userDetails, read straight after, drives most of the login and gold checks below.
        dbHelper = new MagazineDatabase(getContext());

        if (!dbHelper.getDatabase().isOpen()) {
            dbHelper.open();
        }
        userDetails = dbHelper.getUserDetails();

        onSetupComplete();
        // nextArticleListener comes from getContext() and gateListener from baseContext; each
        // stays null when its context does not implement the interface.
        if (getContext() instanceof ArticleViewListener) {
            nextArticleListener = (ArticleViewListener) getContext();
        }
        if (baseContext instanceof ArticleHostListener) {
            gateListener = (ArticleHostListener) baseContext;
        }
        screenType = getResources().getString(R.string.screen_type);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's XML layout params are dropped when addView adds
        // it later.
        View v = inflater.inflate(R.layout.article_webview_new, null);
        webViewParent = (LinearLayout) v.findViewById(R.id.web_view_parent);
        loginLayout = (RelativeLayout) v.findViewById(R.id.article_login_layout);

        // Several handlers cast appContext to MainActivity1 or Activity.
        appContext = getContext();

        magazineDialog = new Dialog(baseContext);
        // Read here but not consulted anywhere else in this class.
        shareArticleEnabled = AppPreferences.getInstance(baseContext).getBoolean("shareArticle");
        goldBottomLayout = (RelativeLayout) v.findViewById(R.id.goldBottomLayout);
        goldLabel = (AppCompatTextView) v.findViewById(R.id.txtGoldLable);
        noInternetText = (AppCompatTextView) v.findViewById(R.id.nointernet);
        backArrow = (ImageView) v.findViewById(R.id.backarrow);
        loginButton = (AppCompatButton) v.findViewById(R.id.article_login_button);
        freeReadText = (AppCompatTextView) v.findViewById(R.id.article_free_read);
        continueButton = (AppCompatButton) v.findViewById(R.id.article_free_continue_button);
        relatedStoriesTitle = (TextView) v.findViewById(R.id.related_stories);
        moreStoriesTitle = (TextView) v.findViewById(R.id.more_stores_title);
        nextArrowLayout = (RelativeLayout) v.findViewById(R.id.nextArrowLayout);
        favLayout = (LinearLayout) v.findViewById(R.id.fav_layout);
        addFavLayout = (LinearLayout) v.findViewById(R.id.add_fav_lay);
        bottomBarLayout = (LinearLayout) v.findViewById(R.id.bottomBarLayout);
        blurLayout = (LinearLayout) v.findViewById(R.id.layout_blur);
        tryFreeButton = (Button) v.findViewById(R.id.btn_try_free_for_30_days);
        magazinesCountText = (TextView) v.findViewById(R.id.txtMagazinesCount);

        favText = (TextView) v.findViewById(R.id.txtFav);
        loginText = (TextView) v.findViewById(R.id.txtLogin);

        // Both start hidden; setupFavouriteButton and getArticlesFromMagazine reveal them once
        // data arrives.
        favLayout.setVisibility(GONE);
        bottomBarLayout.setVisibility(GONE);

        favIcon = (ImageView) v.findViewById(R.id.fav_image);
        // Login results come back to the host activity under request code 111, the same code the
        // other login paths use.
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity1) appContext).startActivityForResult(new Intent(appContext, LoginNewActivity.class), 111);
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        // screenWidth is measured only when the referral flag is set and screenType is "1";
        // otherwise it stays 0 for setGoldBottom.
        if ((AppUtils.isReferralFlagSet(baseContext)) && screenType.equals("1")) {
            screenWidth = getScreenWidth();
        }
        screenHeight = getScreenHeight();
        // Needs screenType, which is read just above.
        setGoldBottom();


        scrollView = (NestedScrollView) v.findViewById(R.id.nestedScrollView);


        userAgent = "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36";
        // Must exist before setupWebView below installs it.
        chromeClient = new VideoChromeClient();
        mainLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);
        paginationMenu = (LinearLayout) v.findViewById(R.id.paginationMenu);
        magazineNameText = (TextView) v.findViewById(R.id.magName);
        freeArticleLayout = (RelativeLayout) v.findViewById(R.id.freearticle_layout);
        goldLayout = (LinearLayout) v.findViewById(R.id.parent_gold_layout);
        goldLoginLayout = (LinearLayout) v.findViewById(R.id.gold_layout_login);

        dbHelper = new MagazineDatabase(appContext);
        if (!dbHelper.getDatabase().isOpen()) {
            dbHelper.open();
        }
        userDetails = dbHelper.getUserDetails();
        // Gold status is checked for the user's uuid with type "1"; userDetails must be non-null.
        if (dbHelper.isGoldActive(userDetails.getUuID(), "1")) {
            subscriptionStatus = 1;
        } else {
            subscriptionStatus = 0;
        }

        webView = new CustomWebView(getContext());
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        webViewParent.addView(webView);


        setupWebView(webView);

        // The inflated layout is added after the WebView is already in place inside it.
        addView(v);

        fontSizeLevel = getFontSize();
        // Online with a summary, the article is downloaded. Otherwise, a user with a non-empty id
        // gets the saved copy, and without a saved copy or without an id the no-internet message
        // shows.
        if (AppUtils.isNetworkAvailable(getContext()) && articleSummary != null) {
            fetchArticle(articleSummary.getUrl());
        } else {
            if ((userDetails.getUserID() != null && !userDetails.getUserID().equals(""))) {//Fetch the article info from the db
                article = dbHelper.getSavedArticle(userDetails.getUuID(), articleSummary.getArtid());
                if (article != null) {
                    loadArticleData();
                } else {
                    showNoInternet();
                }
            } else {
                showNoInternet();
            }
        }

        // The pagination menu is handled by the host through gateListener.
        paginationMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gateListener != null) gateListener.openPagination();
            }
        });
        magazineNameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the name "Magazine" the tap closes the screen; otherwise, when online and
                // no popup is showing, a new magazine popup is built each time.
                if (magazineName.equals("Magazine")) {
                    ((MainActivity1) baseContext).closeScreen();
                } else if ((AppUtils.isNetworkAvailable(getContext()) && !magazineDialog.isShowing())) {
                    // A fresh dialog replaces the one from initView so every popup starts from a
                    // clean layout.
                    magazineDialog = new Dialog(baseContext);
                    magazineDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    magazineDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    magazineDialog.setContentView(R.layout.article_magazine_popup);
                    ImageView mag_img = (ImageView) magazineDialog.findViewById(R.id.mag_img);
                    LinearLayout magazine_closebtn = (LinearLayout) magazineDialog.findViewById(R.id.magazine_closebtn);
                    magazine_closebtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (magazineDialog.isShowing()) {
                                magazineDialog.dismiss();
                            }
                        }
                    });
                    // coverImage comes from setData.
                    imageHelper.loadThumbnail(coverImage, mag_img);


                    // Cover fixed at 120 × 170 dp with 10 dp margins on the left, top and bottom.
                    LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams((int) AppUtils.dpToPixels(120, baseContext), (int) AppUtils.dpToPixels(170, baseContext));
                    int margin = (int) AppUtils.dpToPixels(10, baseContext);
                    imageLP.leftMargin = margin;
                    imageLP.topMargin = margin;
                    imageLP.bottomMargin = margin;
                    mag_img.setLayoutParams(imageLP);

                    TextView mag_title = (TextView) magazineDialog.findViewById(R.id.magazineTitle);
                    mag_title.setText(magazineName);
                    TextView mag_title_txt = (TextView) magazineDialog.findViewById(R.id.magazineTitleTxt);
                    // article_featured takes the issue name and then the magazine name, and the
                    // result is parsed as HTML.
                    mag_title_txt.setText(Html.fromHtml(String.format(getResources().getString(R.string.article_featured), issueName, magazineName)));
                    TextView readBtn = (TextView) magazineDialog.findViewById(R.id.readBtn);
                    readBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // Plan access without a real user id asks for login; otherwise the
                            // issue reader opens at startPage and reports back under request code
                            // 102.
                            if (dbHelper.canAccess("Article") && (userDetails == null || userDetails.getUserID() == null ||
                                    userDetails.getUserID().isEmpty() || userDetails.getUserID().equals("0"))) {
                                if (audioListener != null) audioListener.onLoginRequired();
                            } else {
                                Intent intent = new Intent(baseContext, IssueActivityNew.class);
                                intent.putExtra("magazine_id", magazineId);
                                intent.putExtra("issueId", issueId);
                                intent.putExtra("pNo", startPage);
                                ((Activity) baseContext).startActivityForResult(intent, 102);
                            }
                        }
                    });

                    ScrollView scrollView_layout = (ScrollView) magazineDialog.findViewById(R.id.layout_magazine);
                    LinearLayout.LayoutParams params;
                    // screenType "1" gets a full-width popup; any other value gets 60% of the
                    // screen width.
                    if (screenType.equalsIgnoreCase("1")) {
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        params = new LinearLayout.LayoutParams((int) (AppUtils.getScreenSize(baseContext).x * 0.6), LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                    params.gravity = Gravity.CENTER;
                    scrollView_layout.setLayoutParams(params);

                    magazineDialog.show();
                }
            }
        });

        // Refreshes the pager adapter before using a free article; consumeFreeArticle may instead
        // launch login and return false.
        continueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity1) baseContext).refreshArticleAdapter();
                consumeFreeArticle(articleSummary.getArtid());
            }
        });
        moreStoriesRecycler = (RecyclerView) v.findViewById(R.id.more_stores_recycler);
        relatedStoriesRecycler = (RecyclerView) v.findViewById(R.id.related_stories_recycler);
        // Both story lists use single-column grids.
        GridLayoutManager moreStoriesLayoutManager = new GridLayoutManager(baseContext, 1);
        GridLayoutManager relatedStoriesLayoutManager = new GridLayoutManager(baseContext, 1);
        moreStoriesRecycler.setLayoutManager(moreStoriesLayoutManager);
        relatedStoriesRecycler.setLayoutManager(relatedStoriesLayoutManager);

        // An empty nextArticleUrl hides the next arrow; tapping a visible arrow needs
        // nextArticleListener.
        if (nextArticleUrl.equalsIgnoreCase("") || nextArticleUrl == null) {
            nextArrowLayout.setVisibility(GONE);
        } else {
            nextArrowLayout.setVisibility(VISIBLE);
        }
        nextArrowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("OS", "Android");
                eventValue.put("Action", "SRP - Next Click");
                eventValue.put("Page", "Stories Reader Page");
                eventValue.put("Type", "Stories Reader Page");
                AppUtils.trackAppClickEvent(baseContext, eventValue);
                nextArticleListener.onNextArticleRequested();
            }
        });

        // With the referral flag set the button reads "subscribe now", and the click logs the
        // matching action label.
        if (AppUtils.isReferralFlagSet(appContext)) {
            tryFreeButton.setText(getResources().getString(R.string.subscribe_now));
        }

        // After logging, the subscribe request is handed to gateListener when one is present.
        tryFreeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isReferralFlagSet(baseContext)) {
                    HashMap<String, String> eventValue = new HashMap<>();
                    eventValue.put("OS", "Android");
                    eventValue.put("Type", "Gold Subscription Page");
                    eventValue.put("Action", "SRP - Try Free for 30 Days");
                    eventValue.put("Page", "Stories Reader Page");
                    AppUtils.trackAppClickEvent(baseContext, eventValue);
                } else {
                    HashMap<String, String> eventValue = new HashMap<>();
                    eventValue.put("OS", "Android");
                    eventValue.put("Type", "Gold Subscription Page");
                    eventValue.put("Action", "SRP - Subscribe");
                    eventValue.put("Page", "Stories Reader Page");
                    AppUtils.trackAppClickEvent(baseContext, eventValue);
                }
                if (gateListener != null) gateListener.onSubscribeRequested();
            }
        });
        loginText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity1) appContext).startActivityForResult(new Intent(appContext, LoginNewActivity.class), 111);
            }
        });

        // Shows the subscribe prompt only while the story area is on screen and the gold overlay
        // is not, for readers still behind the paywall.
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Skip if gated or subscribed

                    if (goldGated || subscriptionStatus != 0 || articleUnlocked) {
                        return;
                    }

                    // r is filled with the hit rect and then reused as the output buffer of each
                    // getLocalVisibleRect call, so each call overwrites it.
                    Rect r = new Rect();
                    scrollView.getHitRect(r);

                    // True when favourites or either story list is visible while the gold layout
                    // is not.
                    if ((favLayout.getLocalVisibleRect(r) && !goldLayout.getLocalVisibleRect(r))
                            || (!goldLayout.getLocalVisibleRect(r) && (moreStoriesRecycler.getLocalVisibleRect(r)
                            || relatedStoriesRecycler.getLocalVisibleRect(r)))) {
                        if (gateListener != null) {
                            // The prompt is shown only on the first entry after a hide; later
                            // scrolls in the same region do nothing.
                            if (promptPending) {
                                gateListener.setPromptVisible(true);
                            }
                            promptPending = false;
                            promptShown = true;
                        }
                    } else if (gateListener != null) {
                        // Likewise, hiding happens only when the prompt was shown, and it re-arms
                        // the show.
                        if (promptShown) {
                            gateListener.setPromptVisible(false);
                        }
                        promptShown = false;
                        promptPending = true;
                    }
                }
            });
        }


        // Starts clipped to one screen with the blur strip visible; collapseBlurLayout reverses
        // this once access is granted.
        sizeBlurLayout();

        // The magazines count comes from the first app-config row, with "5,000" as fallback text
        // when there is none.
        ArrayList list = dbHelper.getAppConfig();
        String magazineCount = "5,000";
        if (list != null && list.size() > 0) {
            magazineCount = ((AppConfigModel) list.get(0)).getMags();
        }
        magazinesCountText.setText(String.format(getResources().getString(R.string.read_stories), magazineCount));
    }

    /**
     * Replaces the WebView with the no-internet text and hides the spinner.
     */
    public void showNoInternet() {
        noInternetText.setVisibility(VISIBLE);
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(GONE);
    }

    private VideoChromeClient chromeClient;

    /**
     * Uses one free article for this page: it hides the paywall, increments the saved count,
     * records the id and unlocks the page. Returns false when a login is needed first.
     */
    public boolean consumeFreeArticle(String articleId) {
        // Once four or more have been used, an anonymous user gets the login screen, playback is
        // marked stopped and nothing is consumed.
        if (articleCount >= 4) {
            //After four free articles the user has to be logged in.
            if (userDetails == null || userDetails.getUserID() == null || userDetails.getUserID().isEmpty() || userDetails.getUserID().equals("0")) {
                ((MainActivity1) appContext).ttsPlaying = false;
                Intent intent = new Intent(appContext, LoginNewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((MainActivity1) appContext).startActivityForResult(intent, 111);

                return false;
            }
        }
        // Hides every paywall layout before recording the use.
        freeArticleLayout.setVisibility(GONE);
        goldBottomLayout.setVisibility(GONE);
        loginLayout.setVisibility(GONE);
        // The incremented value is saved and cached. Example: a count of 3 becomes 4, so the next
        // call requires a login.
        AppPreferences.getInstance(getContext()).putInt("article_count", ++articleCount);
        articleUnlocked = true;
        String articleIds = AppPreferences.getInstance(getContext()).getString("free_article_id");
        // An empty stored list becomes just the id; "12" becomes "12,45".
        if (articleIds.length() > 1) articleIds = articleIds + "," + articleId;
        else articleIds = articleId;
        AppPreferences.getInstance(getContext()).putString("free_article_id", articleIds);
        // Removes the blur and the height clamp so the whole article shows.
        collapseBlurLayout();
        return true;
    }

    public Articles getCurrentArticle() {
        return articleSummary;
    }

    /**
     * Shoppable articles ("1") are always allowed, others only when AppUtils.isFreeArticle says
     * so; the freeCount argument is not read. article must be non-null.
     */
    public boolean checkArticleAccess(String artId, int freeCount) {

        Boolean isFree = AppUtils.isFreeArticle(getContext(), artId);
        Boolean allow = false;
        if (article.getShoppable().equalsIgnoreCase("") || !article.getShoppable().equalsIgnoreCase("1")) {
            allow = isFree;
        } else {
            allow = true;
        }

        // Unlocking here hides every overlay, including the gold layout onPageFinished may have
        // shown.
        if (allow) {
            freeArticleLayout.setVisibility(GONE);
            goldBottomLayout.setVisibility(GONE);
            goldLayout.setVisibility(GONE);
            loginLayout.setVisibility(GONE);
            articleUnlocked = true;
            collapseBlurLayout();
        } else {
            updateAccessState();
        }
        // Returns the current flag, which may already be true from an earlier unlock when
        // updateAccessState ran.
        return articleUnlocked;
    }

    /**
     * Branches in order: shoppable, then not gold with no plan access and under 10 used, then the
     * same with 10 or more used, then plan access or gold. The first match wins.
     */
    public void updateAccessState() {
        // Reloaded so the limits below use the latest saved count.
        articleCount = AppPreferences.getInstance(getContext()).getInt("article_count", 0);
        // Shoppable articles are always open; getShoppable must be non-null.
        if (article.getShoppable().equals("1")) {
            freeArticleLayout.setVisibility(GONE);
            goldBottomLayout.setVisibility(GONE);
            loginLayout.setVisibility(GONE);
            goldLayout.setVisibility(GONE);
            articleUnlocked = true;
            collapseBlurLayout();
        } else if (!(subscriptionStatus == 1 || dbHelper.canAccess("Article")) && articleCount < 10) {
            // A stored subscription window covering the current time, in seconds, unlocks the
            // article without using a free read.
            if (isSubscribedAt(magazineId, System.currentTimeMillis() / 1000)) {
                freeArticleLayout.setVisibility(GONE);
                goldBottomLayout.setVisibility(GONE);
                loginLayout.setVisibility(GONE);
                goldLayout.setVisibility(GONE);
                articleUnlocked = true;
                collapseBlurLayout();
            } else {
                // Otherwise the free-article offer shows; its text depends on the count and on
                // whether the user is logged in.
                freeArticleLayout.setVisibility(VISIBLE);
                // At 4 or more used, an anonymous user sees a login label on the continue button,
                // since consumeFreeArticle would require login.
                if (articleCount >= 4 && (userDetails == null || userDetails.getUserID() == null ||
                        userDetails.getUserID().isEmpty() || userDetails.getUserID().equals("0"))) {
                    freeReadText.setText(String.format(baseContext.getResources().getString(R.string.you_read), articleCount));
                    continueButton.setText(getResources().getString(R.string.login));
                    goldBottomLayout.setVisibility(GONE);
                    loginLayout.setVisibility(GONE);
                    scrollView.setFocusableInTouchMode(false);
                } else if (userDetails != null && userDetails.getUserID() != null &&
                        !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
                    // Logged-in users see how many free articles they have read.
                    freeReadText.setText(String.format(baseContext.getResources().getString(R.string.you_read1), articleCount));
                } else {
                    // Anonymous users under four reads also see the gold login section.
                    goldLoginLayout.setVisibility(VISIBLE);
                    freeReadText.setText(String.format(baseContext.getResources().getString(R.string.you_read1), articleCount));
                }
            }
        } else if (!(subscriptionStatus == 1 || dbHelper.canAccess("Article")) && articleCount >= 10) {
            // At the limit only a magazine subscription still unlocks; otherwise the limit banner,
            // gold layouts and subscribe link appear.
            if (isSubscribedAt(magazineId, System.currentTimeMillis() / 1000)) {
                freeArticleLayout.setVisibility(GONE);
                goldBottomLayout.setVisibility(GONE);
                loginLayout.setVisibility(GONE);
                goldLayout.setVisibility(GONE);
                articleUnlocked = true;
                collapseBlurLayout();
            } else {
                freeArticleLayout.setVisibility(GONE);
                // The leading spaces in the label are kept as written.
                goldLabel.setText(Html.fromHtml("  " + "You've reached your limit on free stories."));
                goldLabel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (gateListener != null) gateListener.onSubscribeRequested();
                    }
                });
                goldBottomLayout.setVisibility(VISIBLE);
                goldLayout.setVisibility(VISIBLE);
                if (userDetails != null && userDetails.getUserID() != null &&
                        !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
                    goldLoginLayout.setVisibility(GONE);
                } else {
                    goldLoginLayout.setVisibility(VISIBLE);
                }
                loginLayout.setVisibility(GONE);
                scrollView.setFocusableInTouchMode(false);
            }

        } else if (!(subscriptionStatus == 1 || freeMode)) {//Article access through a plan still needs a login.
            // Reached only when gold is not active, freeMode is off and plan access exists. A
            // logged-in user is promoted to subscriptionStatus 1 and the page opens.
            if (dbHelper.canAccess("Article")) {
                if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0")) {
                    //User has already logged-in.
                    subscriptionStatus = 1;
                    goldBottomLayout.setVisibility(GONE);
                    loginLayout.setVisibility(GONE);
                    collapseBlurLayout();
                } else {
                    goldBottomLayout.setVisibility(GONE);
                    loginLayout.setVisibility(VISIBLE);
                    goldLayout.setVisibility(GONE);
                    // An anonymous user with plan access sees only the login layout; goldGated
                    // stops the scroll listener and the prompt is hidden.
                    goldGated = true;
                    if (gateListener != null) gateListener.setPromptVisible(false);
                }
            }
        } else {
            // Gold active, or plan access in free mode: every overlay is hidden and the blur
            // removed.
            goldLayout.setVisibility(GONE);
            goldBottomLayout.setVisibility(GONE);
            loginLayout.setVisibility(GONE);
            collapseBlurLayout();
        }
    }

    /**
     * Rendering comes first because setData fills magazineId and other fields that the access
     * check reads.
     */
    public void loadArticleData() {
        setData(article);
        // The second argument is the font percentage; checkArticleAccess does not read it.
        checkArticleAccess(articleSummary.getArtid(), AppPreferences.getInstance(appContext).getFontPercent());
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

    /**
     * Dismisses a still-visible dialog when the page leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Logs the touch position and keeps the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("EEEEE", event.getX() + " " + event.getY());
        return super.onTouchEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    //Share option
    public void shareArticle(int option) {
        // Nothing happens without a summary. Otherwise it builds the share link and text,
        // downloads the thumbnail in the background and opens the chosen share target.
        if (articleSummary != null) {
            // The link is built from magazine, issue and article ids; spaces become %20 and
            // apostrophes are backslash-escaped.
            shareUrl = ("http://www.newsstand.example/articles/" + articleSummary.getMagid() + "/" + articleSummary.getIssueid() + "/" + articleSummary.getArtid() + "?mg_pf=android_newsstand").replace(" ", "%20").replace("'", "\\'").trim();
            // Logged-in users get their id added as utm_ID.
            if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0")) {
                shareUrl += "&utm_ID=" + userDetails.getUserID();
            }
            // Only "&amp;" is decoded in the title; the description goes through Html.fromHtml.
            title = articleSummary.getTitle().replace("&amp;", "&").replace("'", "'");
            shortDescription = option == R.id.article_mail
                    ? Html.fromHtml(articleSummary.getShort_desc()).toString()
                    : Html.fromHtml(articleSummary.getShort_desc()).toString();
            // Offline, only a no-internet snackbar is shown.
            if (AppUtils.isNetworkAvailable(getContext())) {
                new AsyncTask<Void, Void, File>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The spinner stays visible until onPostExecute.
                        progressBar.setVisibility(VISIBLE);
                    }

                    @Override
                    protected File doInBackground(Void... voids) {

                        ImageLoader imageLoader= new ImageLoader(appContext);
                        try {
                            String articleSlideImage = articleSummary.getThumb();
                            imageLoader.fetchBitmap(articleSlideImage);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        URL imgURL;
                        InputStream imgIS;
                        Bitmap bitmap = null;
                        try {
                            // ApiBase.url builds the full address of the thumbnail, which is
                            // decoded into a bitmap. On an IOException bitmap stays null, compress
                            // below throws inside its own try, and a file that may not exist is
                            // returned.
                            imgURL = new URL(ApiBase.url(articleSummary.getThumb()));
                            imgIS = (InputStream)imgURL.getContent();
                            bitmap = BitmapFactory.decodeStream(imgIS);
                            imgIS.close();
                        }
                        catch(IOException IOE)
                        {
                            IOE.printStackTrace();
                        }


                        // The image goes to a hidden ".NewsstandShare" folder on external storage,
                        // and each share replaces the same shareNews.jpg.
                        String path = Environment.getExternalStorageDirectory().toString();
                        FileOutputStream fOut;
                        File sharingDir = new File(path + "/.NewsstandShare");
                        sharingDir.mkdirs();
                        File shareImage = new File(sharingDir, "shareNews.jpg");
                        if(shareImage.exists()){
                            shareImage.delete();
                        }

                        try {
                            fOut = new FileOutputStream(shareImage);
                            // JPEG at quality 80.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                            fOut.flush();
                            fOut.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return shareImage;
                    }

                    @Override
                    protected void onPostExecute(File shareImage) {
                        super.onPostExecute(shareImage);
                        // Everything on the main thread is skipped when appContext is null.
                        if (appContext != null) {
                            progressBar.setVisibility(GONE);
                            // ArticleShareHelper gets the description, title, link, the layout for
                            // its snackbars and the saved image.
                            ArticleShareHelper shareHelper = new ArticleShareHelper(appContext, "" + shortDescription, "" + title, "" + shareUrl, mainLayout, shareImage, "Article Sharing");
                            // Each id comes from the share schemes in shouldOverrideUrlLoading;
                            // each case shares and then logs its own analytics label.
                            switch (option) {
                                case R.id.article_facebook:
                                    shareHelper.shareViaFacebook();
                                    HashMap<String, String> eventMap = new HashMap<>();
                                    eventMap.put("OS", "Android");
                                    eventMap.put("Action", "ARP – Share - Footer - Facebook");
                                    eventMap.put("Page", "Article Reader Page");
                                    AppUtils.trackAppClickEvent(appContext, eventMap);
                                    break;
                                case R.id.article_twitter:
                                    shareHelper.shareToTwitter();
                                    HashMap<String, String> eventMap_t = new HashMap<>();
                                    eventMap_t.put("OS", "Android");
                                    eventMap_t.put("Action", "ARP – Share - Footer - Twitter");
                                    eventMap_t.put("Page", "Article Reader Page");
                                    AppUtils.trackAppClickEvent(appContext, eventMap_t);
                                    break;
                                case R.id.article_watsapp:
                                    shareHelper.shareToWhatsApp();
                                    HashMap<String, String> eventMap_w = new HashMap<>();
                                    eventMap_w.put("OS", "Android");
                                    eventMap_w.put("Action", "ARP – Share - Footer - Whatsapp");
                                    eventMap_w.put("Page", "Article Reader Page");
                                    AppUtils.trackAppClickEvent(appContext, eventMap_w);
                                    break;
                                case R.id.article_mail:
                                    shareHelper.shareByEmail("article");
                                    HashMap<String, String> eventMap_m = new HashMap<>();
                                    eventMap_m.put("OS", "Android");
                                    eventMap_m.put("Action", "ARP – Share - Footer - Email");
                                    eventMap_m.put("Page", "Article Reader Page");
                                    AppUtils.trackAppClickEvent(appContext, eventMap_m);
                                    break;
                                case R.id.article_more:
                                    shareHelper.shareGeneric();
                                    HashMap<String, String> eventMap_o = new HashMap<>();
                                    eventMap_o.put("OS", "Android");
                                    eventMap_o.put("Action", "ARP – Share - Footer");
                                    eventMap_o.put("Page", "Article Reader Page");
                                    AppUtils.trackAppClickEvent(appContext, eventMap_o);
                                    break;
                                // -1 shows a nothing-to-share snackbar.
                                case -1:
                                    shareHelper.showSnackbar(mainLayout, "No Items found to share!.");
                                    break;
                            }
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                showSnackbar(getResources().getString(R.string.no_internet));
            }
        }
    }

    // Computes the gold banner layout params and margins; they are not applied to any view.
    public void setGoldBottom() {
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        AppUtils.dpToPixels(7, baseContext);
        // screenType "1" uses full width with 27 dp sides and 5 dp vertical margins, and a 10 dp
        // bottom margin on the login box.
        if (screenType.equals("1")) {
            int sideMargin = (int) AppUtils.dpToPixels(27, baseContext);
            int verticalMargin = (int) AppUtils.dpToPixels(5, baseContext);
            AppUtils.dpToPixels(7, baseContext);
            LinearLayout.LayoutParams goldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            goldParams.setMargins(sideMargin, verticalMargin, sideMargin, verticalMargin);
            loginParams.setMargins(sideMargin, verticalMargin, sideMargin, (int) AppUtils.dpToPixels(10, baseContext));
        } else {
            // Banner width depends on orientation and screenType. Example: portrait, type "2",
            // screenWidth 1080 → dpToPixels(360). Landscape uses a third and a half for type "2"
            // and a fifth otherwise. screenWidth is 0 unless initView measured it, which makes the
            // width 0.
            int bannerWidth = AppUtils.getScreenOrientation(baseContext) == Configuration.ORIENTATION_PORTRAIT ? (screenType.equals("2") ? (int) AppUtils.dpToPixels((screenWidth / 3), baseContext) : (int) AppUtils.dpToPixels(((float) screenWidth / 3), baseContext)) : (screenType.equals("2") ? (int) AppUtils.dpToPixels(((float) screenWidth / 3.5f), baseContext) : (int) AppUtils.dpToPixels((screenWidth / 5), baseContext));
            int sideMargin = (int) AppUtils.dpToPixels(5, baseContext);
            int verticalMargin = (int) AppUtils.dpToPixels(10, baseContext);
            LinearLayout.LayoutParams goldParams = new LinearLayout.LayoutParams(bannerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(bannerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            goldParams.setMargins(sideMargin, verticalMargin, sideMargin, verticalMargin);
            loginParams.setMargins(sideMargin, verticalMargin, sideMargin, (int) AppUtils.dpToPixels(10, baseContext));
        }
    }


}
