/*
 * Shows news articles as swipeable pages and lets the user share the article on the current page.
 * The article list comes from the launching intent or from a serialized file cached per category.
 * Saved article details are loaded from the local database in the background, and only then is the
 * pager given its adapter. Each page change reports a view event for the article before the
 * selected one, with the time spent since the last change, and fetches the next server page near
 * the end of the list. Sharing goes through the floating button menu or the options menu, and app
 * indexing runs between onStart and onStop.
 */
package com.evrorex.edzter;

import api.ApiBase;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.DetailArticleModel;
import com.evrorex.edzter.common.models.NewsDetails;
import com.evrorex.edzter.common.models.NewsLiveModel;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.StoreConfig;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.EvrorexApp;
import com.evrorex.edzter.utils.NumberUtils;
import com.evrorex.edzter.views.SpinnerDialog;

import api.ApiClient;

import app.adapters.NewsArticlePagerAdapter;
import app.database.MagazineDatabase;

import analytics.EventStreamLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;

public class DetailedNewsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Only a result carrying both this request code and the resultCode below makes
     * onActivityResult reload the user and the saved article list.
     */
    private final int requestCode = 500;
    private final int resultCode = 111;
    /**
     * Set in initViews unless the intent extra fromWhere is 1; it gates inflating and preparing
     * the options menu.
     */
    private boolean showMenu;
    private FloatingActionMenu shareFabMenu;
    private FloatingActionButton shareWhatsappFab, shareTwitterFab, shareFacebookFab, shareEmailFab, shareDefaultFab;
    private Menu menu;

    private ViewPager viewPager;
    private NewsArticlePagerAdapter newsAdapter;

    private NewsLiveModel newsModel;
    private MagazineDatabase dbHelper;

    private String categoryId;
    private String language;
    private int fragmentPosition;
    private UserDetails userDetails;

    private ApiServices apiServices;

    /**
     * Raw list of article url strings saved for the signed-in user; each entry is also the key
     * under which the adapter stores that article's details.
     */
    private ArrayList loadedNewsIds = new ArrayList<>();
    /**
     * Set on the UI thread in the paging task's onPreExecute and cleared in its onPostExecute, so
     * loadMoreNews starts no second request while one is running.
     */
    private boolean isLoading;
    /**
     * Page counter sent to the server; -1 means paging is off, either because the intent gave no
     * loadedCount or because the server reported no next page.
     */
    private int loadedCount;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private ProgressBar progressBar;
    private GoogleApiClient googleApiClient;
    private String articleUrl, articleTitle, articleDescription;
    private EventStreamLogger analyticsTracker;
    /**
     * Formatted time of the last page selection; getSessionDuration measures from it, so each view
     * event carries the time spent since the previous page change.
     */
    private String sessionStartTime;
    private String screenType;
    /**
     * Default country used when the stored user has no country code.
     */
    private String country_Code = "US";
    private String userId;
    /**
     * Both stay "0" only if no user record is found; otherwise initViews copies them from the
     * stored user.
     */
    private String gender = "0", year = "0";
    ImageLoader imageLoader;

    /**
     * Binds the views and reads the intent extras and the stored user, then fills the pager
     * adapter from the database on a background thread. The adapter is attached and the page
     * listener added only in onPostExecute, so pages never see an adapter whose saved details are
     * still being filled.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.detailed_news_toolbar);
        appBarLayout = findViewById(R.id.detailed_news_appBarLayout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.new_back);

        coordinatorLayout = findViewById(R.id.detailed_news_coordinator);
        shareDefaultFab = findViewById(R.id.share_default_fab);
        shareFacebookFab = findViewById(R.id.share_facebook_fab);
        shareWhatsappFab = findViewById(R.id.share_whatsapp_fab);
        shareTwitterFab = findViewById(R.id.share_twitter_fab);
        shareEmailFab = findViewById(R.id.share_email_fab);
        progressBar = findViewById(R.id.detail_new_activity_progress);
        viewPager = findViewById(R.id.newsDetailedViewPager);

        shareFabMenu = (FloatingActionMenu) findViewById(R.id.detailed_news_share_fab);
        shareFabMenu.setClosedOnTouchOutside(true);

        // The share menu must already be bound here, because the animation targets its icon view.
        initShareAnimations();
        analyticsTracker = new EventStreamLogger(DetailedNewsActivity.this);
        // The screen_type resource is "1" on phone layouts; any other value is reported as a
        // tablet in view events.
        if (getResources().getString(R.string.screen_type).equalsIgnoreCase("1"))
            screenType = "Mobile";
        else
            screenType = "Tablet";
        shareDefaultFab.setCustomImageSize();
        shareFacebookFab.setCustomImageSize();
        shareWhatsappFab.setCustomImageSize();
        shareTwitterFab.setCustomImageSize();
        shareEmailFab.setCustomImageSize();

        if (getIntent() != null) {
            categoryId = getIntent().getStringExtra("categoryId");

            // A model passed in the intent wins; otherwise the list is read back from the file
            // cached for this category id, which yields null if that file can't be read.
            if (getIntent().hasExtra("newsModel"))
                newsModel = (NewsLiveModel) getIntent().getSerializableExtra("newsModel");
            else
                newsModel = loadNewsFromFile(categoryId);

            // -1 is the default, so a caller that passes no count turns paging off: loadMoreNews
            // returns at once.
            loadedCount = getIntent().getIntExtra("loadedCount", -1);
            language = getIntent().getStringExtra("language");
            fragmentPosition = getIntent().getIntExtra("fragmentPosition", 1);

            // Opening from a notification logs a "Clicked" event inside its own short analytics
            // session; any failure is only reported, so the screen still opens.
            if (getIntent().hasExtra("isFromNotification") && getIntent().getIntExtra("isFromNotification", 0) == 1) {
                StoreConfig.getApiKey();
                try {
                    FlurryAgent.onStartSession(DetailedNewsActivity.this);
                    AnalyticsLogger analyticsLogger = new AnalyticsLogger(DetailedNewsActivity.this);
                    analyticsLogger.logNotification("Clicked");
                    FlurryAgent.onEndSession(DetailedNewsActivity.this);
                } catch (Exception e) {
                    CrashReporter.recordException2(e);
                }
            }

            if (getIntent().getIntExtra("fromWhere", 0) != 1)
                showMenu = true;
        }

        dbHelper = new MagazineDatabase(this);
        // The database handle may already be open from elsewhere, so it is opened only when
        // needed.
        if (!dbHelper.getDatabase().isOpen())
            dbHelper.open();
        userDetails = dbHelper.getUserDetails();
        // An empty or missing country keeps the default; a missing, empty or "0" user id is
        // treated as a guest with id "0".
        if (userDetails.getCountry_Code() != null && !userDetails.getCountry_Code().isEmpty())
            country_Code = userDetails.getCountry_Code();
        if (userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equals("0"))
            userId = userDetails.getUserID();
        else
            userId = "0";

        if (userDetails != null) {
            gender = userDetails.getGender();
            year = userDetails.getYear();
        } else {
            gender = "0";
            year = "0";
        }

        // A notification id passed by the caller marks that notification as read in the local
        // database.
        if (getIntent().hasExtra("uniqId")) {
            String uniqId = getIntent().getStringExtra("uniqId");
            if (uniqId != null && !uniqId.isEmpty()) {
                dbHelper.markNotificationRead(uniqId);
            }
        }

        // The same pattern is used in onPageSelected and getSessionDuration, so the string written
        // here can be parsed back there.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-d  HH:mm:ss.SSS");
        sessionStartTime = dateFormat.format(new Date());

        // The adapter exists before the background task starts, because that task fills it through
        // putDetails.
        newsAdapter = new NewsArticlePagerAdapter(getSupportFragmentManager(), newsModel, viewPager);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Only signed-in users have saved articles; for guests the list stays empty and
                // the loop below is skipped.
                if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0"))
                    loadedNewsIds = dbHelper.getSavedArticleUrls(userDetails.getUuID());

                if (loadedNewsIds.size() > 0) {
                    for (int x = 0; x < loadedNewsIds.size(); x++) {
                        // Each saved url is looked up again, and the first detail row becomes that
                        // page's cached details.
                        ArrayList<DetailArticleModel> sqlArticles = dbHelper.getDetailArticle((String) loadedNewsIds.get(x));
                        NewsDetails newsDetails = new NewsDetails();
                        newsDetails.setDetailArticleModel(sqlArticles.get(0));
                        newsAdapter.putDetails((String) loadedNewsIds.get(x), newsDetails);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The task may end after the user has left the screen; in that case the pager is
                // left untouched.
                if (!isFinishing()) {
                    if (viewPager == null || newsAdapter == null)
                        return;

                    viewPager.setAdapter(newsAdapter);
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            onPageChanged(position);
                            if (newsModel.getArticles().size() > 0) {
                                // The view is reported for the article before the selected one
                                position--;
                                if (position < 0)
                                    return;
                                sendArticleView(newsModel.getArticles().get(position).getUrl(), newsModel.getArticles().get(position).getSrcname());
                            }

                            // The start time is reset only after the view event has used the old
                            // value; selecting page 0 returns above, so the timer keeps running
                            // then.
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-d  HH:mm:ss.SSS");
                            sessionStartTime = dateFormat.format(new Date());

                            appBarLayout.setExpanded(true);
                            // Fetch the next page when the user nears the end of the list
                            if (position == newsModel.getArticles().size() - 5)
                                loadMoreNews();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    // The pager opens on the article the user tapped in the list, 0 by default.
                    int tappedPosition = getIntent().getIntExtra("tappedPosition", 0);
                    viewPager.setCurrentItem(tappedPosition);

                    // A tap near the end of the list loads more at once. With 20 articles, a tap
                    // on page 14 or later qualifies, since 14 >= 20 - 6.
                    if (newsModel != null && newsModel.getArticles() != null && (tappedPosition >= newsModel.getArticles().size() - 6))
                        loadMoreNews();

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the animation the share menu plays when it toggles. The icon shrinks from full size
     * to 0.2 in 50 ms and then grows back over 150 ms with an overshoot. The drawable is swapped
     * when the growing part starts, while the icon is at its smallest, so the change is hard to
     * see.
     */
    private void initShareAnimations() {
        AnimatorSet iconsAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(shareFabMenu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(shareFabMenu.getMenuIconView(), "scaleY", 1.0f, 0.2f);
        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(shareFabMenu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(shareFabMenu.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                shareFabMenu.getMenuIconView().setImageResource(shareFabMenu.isOpened()
                        ? R.drawable.ic_share : R.drawable.ic_close);
            }
        });

        iconsAnimatorSet.play(scaleOutX).with(scaleOutY);
        iconsAnimatorSet.play(scaleInX).with(scaleInY).after(scaleOutX);
        iconsAnimatorSet.setInterpolator(new OvershootInterpolator(2));

        shareFabMenu.setIconToggleAnimatorSet(iconsAnimatorSet);
    }

    /**
     * Shows a long snackbar in the coordinator layout with its text centred and white.
     */
    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Requests the next page of articles for this category and appends it to the adapter. It does
     * nothing without a network, with an empty category id, while a request is running, or once
     * paging is off. The arguments are passed by index: 0 language, 1 fragment position, 2
     * category id, 3 page counter, 4 country code.
     */
    private void loadMoreNews() {
        if (!AppUtils.isNetworkAvailable(this) || categoryId.isEmpty() || isLoading || loadedCount == -1)
            return;

        new AsyncTask<String, Void, NewsLiveModel>() {
            @Override
            protected NewsLiveModel doInBackground(String... strings) {

                if (apiServices == null)
                    apiServices = ApiClient.cdnLive();

                Call<NewsLiveModel> newsCall;
                // Fragment position "0" selects the top news call, which takes no category; any
                // other position asks for that category's articles by page.
                if (strings[1].equalsIgnoreCase("0"))
                    newsCall = apiServices.getTopNews(strings[0], strings[3], strings[4]);
                else
                    newsCall = apiServices.getCategoryArticlesbyPage("", strings[4], strings[0], strings[2], strings[3]);

                try {
                    // Any failure, including a network error, yields null, so nothing is appended
                    // and the counter is kept. A later page change can then try the same page
                    // again.
                    return newsCall.execute().body();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(NewsLiveModel newsLiveModel) {
                super.onPostExecute(newsLiveModel);
                isLoading = false;
                if (newsLiveModel != null) {
                    if (newsAdapter != null)
                        newsAdapter.setArticles(newsLiveModel.getArticles());

                    // A next value of "1" moves the counter on by one. Anything else sets -1, and
                    // the guard above then stops all further requests.
                    if (newsLiveModel.getNext().equalsIgnoreCase("1"))
                        loadedCount = loadedCount + 1;
                    else
                        loadedCount = -1;

                    isLoading = false;

                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isLoading = true;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, language, fragmentPosition + "", categoryId, loadedCount + "", userDetails.getCountry_Code());
    }

    /**
     * Title of the article on the current page, with "&amp;" turned back into "&" and surrounding
     * spaces trimmed.
     */
    private String getArticleTitle() {
        return newsModel.getArticles().get(viewPager.getCurrentItem()).getTitle().replace("&amp;", "&").replace("'", "'").trim();
    }

    /**
     * Builds the public link for the current article from its source id and url slug, plus a
     * platform query marker. Signed-in users also get their id added as a utm_ID parameter. Spaces
     * become %20 and apostrophes are backslash-escaped after joining, so a slug "my story" ends up
     * as "my%20story".
     */
    private String getArticleShareUrl() {
        String articleUrl = "http://www.newsportal.example/news/" + newsModel.getArticles().get(viewPager.getCurrentItem()).getSrc_id() +
                "/" + newsModel.getArticles().get(viewPager.getCurrentItem()).getUrl() + "?mg_pf=android_app";

        if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0"))
            articleUrl = articleUrl + "&utm_ID=" + userDetails.getUserID();

        return articleUrl.replace(" ", "%20").replace("'", "\\'").trim();
    }

    /**
     * The first argument is an article URL. The timestamp is sent in whole seconds.
     */
    private void sendArticleView(String url, String srcname) {
        // The duration is taken before onPageSelected resets sessionStartTime, so it covers the
        // time spent on the previous page.
        analyticsTracker.trackArticleStream(url, userId, srcname, getSessionDuration(), screenType, "Android", (System.currentTimeMillis() / 1000) + "", country_Code, gender, year, "0");
    }

    /**
     * Reads one NewsLiveModel serialized under the news folder of the app storage directory, named
     * by category id. A missing, unreadable or mismatched file is only printed, and null is
     * returned.
     */
    private NewsLiveModel loadNewsFromFile(String filename) {
        String storedFilePath = EvrorexApp.storageDir + "/news/" + filename;
        ObjectInputStream objectInputStream;
        try {
            FileInputStream streamIn = new FileInputStream(storedFilePath);
            objectInputStream = new ObjectInputStream(streamIn);
            return (NewsLiveModel) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void onPageChanged(int position) {
    }

    @Override
    public void onBackPressed() {
        boolean shouldCallback = true;
        // The first back press only closes an open share menu; a later press leaves the screen.
        if(shareFabMenu.isOpened()) {
            shareFabMenu.close(true);
            shouldCallback = false;
        }

        if (shouldCallback) {
            // When this screen is the only activity in its task, as when opened from a
            // notification, the splash screen is started before this one finishes.
            if (isTaskRoot()) {
                startActivity(new Intent(this, SplashActivity.class));
            }
            super.onBackPressed();
        }
    }

    /**
     * Called after initViews, because the buttons are bound there; onClick handles all five.
     */
    private void setClickListeners() {
        shareDefaultFab.setOnClickListener(this);
        shareFacebookFab.setOnClickListener(this);
        shareWhatsappFab.setOnClickListener(this);
        shareTwitterFab.setOnClickListener(this);
        shareEmailFab.setOnClickListener(this);
    }


    /**
     * Shares the current article through the helper chosen by the menu item id. It needs the
     * article's details, cached by the adapter under its url, for the text excerpt; otherwise the
     * user gets an error snackbar. A non-null file from onOptionsItemSelected is passed along as
     * the share image.
     */
    private void shareArticle(int itemId, File shareFile) {
        NewsLiveModel.Article article = newsModel.getArticles().get(viewPager.getCurrentItem());

        if (article == null) {
            showSnackbar(getResources().getString(R.string.some_thing_went_wrong));
            return;
        }

        if (newsAdapter.getDetailsMap().containsKey(article.getUrl())) {
            NewsDetails newsDetails = (NewsDetails) newsAdapter.getDetailsMap().get(article.getUrl());
            // The steps below strip markup. Complete tags become spaces, then a "<" left open up
            // to a line break, then everything up to the first remaining ">", and then the &nbsp;
            // and &amp; entities.
            String content = newsDetails.getDetailArticleModel().getDetail().get(0).getBody().replaceAll("<(.*?)\\>", " ");
            content = content.replaceAll("<(.*?)\\\n", " ");
            content = content.replaceFirst("(.*?)\\>", " ");
            content = content.replaceAll("&nbsp;", " ");
            content = content.replaceAll("&amp;", " ");
            // Keeps the first 300 characters; shorter text makes substring throw, and the catch
            // leaves the full text in place, so "..." is always appended.
            try {
                content = content.substring(0, 300);
            } catch (Exception e) {
                e.printStackTrace();
            }
            content = content + "...";

            ArticleShareHelper shareHelper;
            if (shareFile != null)
                shareHelper = new ArticleShareHelper(this, "" + content, "" + getArticleTitle(), "" + getArticleShareUrl(),
                        coordinatorLayout, shareFile, "News Sharing");
            else
                shareHelper = new ArticleShareHelper(this, "" + content, "" + getArticleTitle(), "" + getArticleShareUrl(),
                        coordinatorLayout, "News Sharing");

            switch (itemId) {
                case R.id.action_facebook:
                    shareHelper.shareViaFacebook();
                    break;
                case R.id.action_twitter:
                    shareHelper.shareToTwitter();
                    break;
                case R.id.action_whatsapp:
                    shareHelper.shareToWhatsApp();
                    break;
                case R.id.action_email:
                    shareHelper.shareByEmail("");
                    break;
                case R.id.action_more:
                    shareHelper.shareGeneric();
                    break;
                default:
                    break;
            }
        } else
            showSnackbar(getResources().getString(R.string.some_thing_went_wrong));
    }


    /**
     * Describes the article set in onStart as a completed schema.org view action, for the app
     * indexing start and end calls.
     */
    public com.google.android.gms.appindexing.Action buildAppIndexAction() {

        Thing object = new Thing.Builder()
                .setName(articleTitle)
                .setDescription(articleDescription)
                .setUrl(Uri.parse(articleUrl))
                .build();
        return new com.google.android.gms.appindexing.Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    /**
     * Seconds since sessionStartTime, both times parsed with the same pattern. For a start of
     * 10:00:00.000 and an end of 10:00:03.456, the difference is 3456 ms, or 3.456 s, passed to
     * NumberUtils.round with 2 as its second argument.
     */
    public String getSessionDuration() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-d  HH:mm:ss.SSS");
        String sessionEndtime = dateFormat.format(new Date());
        Date startDate = null, endDate = null;
        try {
            startDate = dateFormat.parse(sessionStartTime);
        } catch (ParseException e) {
            e.printStackTrace();
            CrashReporter.recordException2(e);
        }

        try {
            endDate = dateFormat.parse(sessionEndtime);
        } catch (ParseException e) {
            e.printStackTrace();
            CrashReporter.recordException2(e);
        }

        long startDiff = startDate.getTime();
        long finalDiff = endDate.getTime() - startDiff;

        return String.valueOf(NumberUtils.round((finalDiff / 1000f), 2));
    }

    /**
     * A package lookup that throws NameNotFoundException means the package is not installed; any
     * other lookup result counts as installed.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == this.resultCode) {
            userDetails = dbHelper.getUserDetails();
            // After the returning screen signals success, the user may have signed in, so the user
            // record and saved urls are read again.
            if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0"))
                loadedNewsIds = dbHelper.getSavedArticleUrls(userDetails.getUuID());
            onPageChanged(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The generic share sends the unescaped title, a blank line and the share link to the
            // system chooser.
            case R.id.share_default_fab: {
                shareFabMenu.close(true);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getArticleTitle())
                        + "\n\n" + getArticleShareUrl());
                startActivity(Intent.createChooser(shareIntent, "Share with..."));
                break;
            }

            case R.id.share_facebook_fab:
                shareFabMenu.close(true);
                // Sends title and link only to activities whose package contains the target
                // package name; a missing app gives a snackbar instead.
                if (isAppInstalled("com.facebook.katana")) {
                    Intent fbShareIntent = new Intent(Intent.ACTION_SEND);
                    fbShareIntent.setType("text/plain");
                    fbShareIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.app_name));
                    fbShareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getArticleTitle()) + "\n\n" + getArticleShareUrl());

                    // Every activity that accepts a plain-text send is checked. Each one whose
                    // package name matches gets its own chooser, launched from the application
                    // context with NEW_TASK because that context is not an activity.
                    List<ResolveInfo> resInfo = getApplicationContext().getPackageManager().queryIntentActivities(fbShareIntent, 0);
                    for (ResolveInfo info : resInfo) {

                        if (info.activityInfo.packageName.contains("com.facebook.katana")) {
                            ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            fbShareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            fbShareIntent.setComponent(cn);
                            getApplicationContext().startActivity(Intent.createChooser(fbShareIntent, "Share with").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
                        }
                    }
                } else
                    showSnackbar("Facebook application not found in your device.");
                break;

            case R.id.share_twitter_fab:
                shareFabMenu.close(true);
                if (isAppInstalled("com.twitter.android")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getArticleTitle()) + "\n\n" + getArticleShareUrl());

                    for (ResolveInfo currentInfo : getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, 0)) {
                        String activityName = currentInfo.activityInfo.name;
                        // The match is on the activity class name, and the loop stops at the first
                        // match.
                        if (activityName.contains("twitter")) {
                            ComponentName cn = new ComponentName(currentInfo.activityInfo.applicationInfo.packageName, currentInfo.activityInfo.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setComponent(cn);
                            getApplicationContext().startActivity(Intent.createChooser(shareIntent, "Share with").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
                            break;
                        }
                    }
                } else
                    showSnackbar("Twitter application not found in your device.");
                break;

            case R.id.share_whatsapp_fab:
                shareFabMenu.close(true);
                if (isAppInstalled("com.whatsapp")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // This target also gets the article's short description, unescaped from HTML,
                    // between the title and the "Read more" link.
                    String shortDesc = newsModel.getArticles().get(viewPager.getCurrentItem()).getShortDesc();
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            Html.fromHtml(getArticleTitle()) + "\n\n" + Html.fromHtml(shortDesc) + "\n" +
                                    "\nRead more on -   " + getArticleShareUrl());

                    for (ResolveInfo currentInfo : getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, 0)) {
                        String activityName = currentInfo.activityInfo.name;
                        if (activityName.contains("com.whatsapp")) {
                            ComponentName cn = new ComponentName(currentInfo.activityInfo.applicationInfo.packageName, currentInfo.activityInfo.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setComponent(cn);
                            // Fixing the package as well as the component keeps the intent from
                            // resolving to any other app.
                            shareIntent.setPackage("com.whatsapp");
                            getApplicationContext().startActivity(Intent.createChooser(shareIntent, "Share with").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
                            break;
                        }
                    }
                } else
                    showSnackbar("WhatsApp not found in your device.");
                break;

            case R.id.share_email_fab: {
                shareFabMenu.close(true);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This mime type narrows the chooser to mail apps; the short description is
                // unescaped twice before the link is added.
                emailIntent.setType("vnd.android.cursor.item/email");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getArticleTitle());
                String shortDesc = newsModel.getArticles().get(viewPager.getCurrentItem()).getShortDesc();
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        Html.fromHtml(Html.fromHtml(shortDesc).toString()) + "\n\n" + getArticleShareUrl());
                startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On Android N and later, a throwaway WebView is built before the layout is set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A WebView is created once before the layout is set
            new WebView(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_news);
        imageLoader = new ImageLoader(getApplicationContext());
        // Phone layouts are locked to portrait; tablets may rotate.
        if (getResources().getString(R.string.screen_type).equalsIgnoreCase("1"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
        setClickListeners();

        // The client is only built here; onStart connects it and onStop disconnects it.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Callers that pass fromWhere 1 get no menu at all.
        if (showMenu) {
            getMenuInflater().inflate(R.menu.menu_detailed_news, menu);
            this.menu = menu;
            onPageChanged(viewPager.getCurrentItem());
        }
        return true;
    }

    /**
     * Home goes back, as the back key does. Any other item downloads the current article's
     * thumbnail to a file on a background thread and then calls shareArticle with the item id, or
     * calls it at once with no file when the article has no thumbnail url.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        final String iconUrl = newsModel.getArticles().get(viewPager.getCurrentItem()).getThumb();
        if (!iconUrl.isEmpty()) {
            new AsyncTask<String, Void, File>() {
                SpinnerDialog progressDialog = new SpinnerDialog(DetailedNewsActivity.this);

                @Override
                protected File doInBackground(String... strings) {
                    Bitmap bmp = null;
                    try {
                        // The image loader is tried first; if it yields no bitmap, the thumbnail
                        // is fetched directly from the url built by ApiBase.url.
                        bmp = imageLoader.fetchBitmap(strings[0]);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (bmp == null) {
                        try {
                            InputStream in = (InputStream) new URL(ApiBase.url(strings[0])).getContent();
                            bmp = BitmapFactory.decodeStream(in);
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The image goes to a hidden folder on external storage, named after the
                    // current time in milliseconds, as a JPEG at quality 80.
                    File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.NewsPortal/.NewsPortalShare");
                    root.mkdirs();
                    final String fname = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    File imageFile = new File(root, fname);
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                    try {
                        FileOutputStream out;
                        out = new FileOutputStream(imageFile);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The file is returned even if writing it failed; the failure is only printed.
                    return imageFile;
                }

                @Override
                protected void onPostExecute(File file) {
                    super.onPostExecute(file);
                    // The share only runs if the screen is still open when the download ends; the
                    // spinner shown in onPreExecute is dismissed first.
                    if (!isFinishing()) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        shareArticle(id, file);
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (progressDialog != null && !progressDialog.isShowing())
                        progressDialog.show();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iconUrl);
        } else
            shareArticle(id, null);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only an inflated menu has the share item whose icon is replaced here.
        if (showMenu)
            menu.findItem(R.id.action_share).setIcon(getResources().getDrawable(R.drawable.new_share));

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Takes title, description and link from the tapped article, not the current page, then
     * connects the indexing client and starts indexing that view. Any failure, such as a null
     * model or an out-of-range position, is only printed, so the activity still starts.
     */
    @Override
    protected void onStart() {
        try {
            int taapedPosition = getIntent().getIntExtra("tappedPosition", 0);
            if (newsModel.getArticles() != null) {
                articleUrl = "http://www.newsportal.example/news/" + newsModel.getArticles().get(taapedPosition).getSrc_id() +
                        "/" + newsModel.getArticles().get(taapedPosition).getUrl().replace(" ", "%20").replace("'", "\\'").trim();
                articleTitle = newsModel.getArticles().get(taapedPosition).getTitle().replace("&amp;", "&").replace("'", "'").trim();
                articleDescription = newsModel.getArticles().get(taapedPosition).getShortDesc();

                googleApiClient.connect();
                com.google.android.gms.appindexing.Action viewAction = buildAppIndexAction();
                AppIndex.AppIndexApi.start(googleApiClient, viewAction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Indexing is ended and the client disconnected only if onStart managed to connect it; the
        // action is rebuilt from the same fields onStart set.
        if (googleApiClient.isConnected()) {
            try {
                com.google.android.gms.appindexing.Action viewAction = buildAppIndexAction();
                AppIndex.AppIndexApi.end(googleApiClient, viewAction);
                googleApiClient.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
