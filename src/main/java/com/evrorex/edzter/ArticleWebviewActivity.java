/*
 * Shows one magazine article inside a WebView and lets the reader share it. onCreate reads the
 * Articles extra and starts fetchArticle, which downloads the full article on a pool thread and
 * hands it to displayArticle on the main thread. displayArticle merges the article into an HTML
 * template from the app assets. Links tapped in the page go through ArticleWebClient, which sends
 * some URLs to outside apps and turns the template's custom share schemes into shareArticle calls.
 * shareArticle builds the share link and text, saves the thumbnail as a JPEG on external storage
 * in a background task, and then hands everything to ArticleShareHelper for the chosen target.
 */
package com.evrorex.edzter;

import api.ApiBase;
import app.database.MagazineDatabase;
import api.ApiClient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Response;

public class ArticleWebviewActivity extends Activity {
    private WebView webView;
    private String userAgent;
    private ArticleChromeClient chromeClient;
    /**
     * Share fields are filled by shareArticle on the main thread and read later in the share
     * task's onPostExecute, so each tap overwrites the values of the previous one.
     */
    private String shareUrl;
    private String articleTitle;
    private String shortDesc;
    /**
     * Stored only when the player lookup in onShowCustomView gets through without an exception;
     * onHideCustomView relies on it, and a null value there is caught by its catch block.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Comes from the launching intent; stays null when the "articlemodel" extra is missing, in
     * which case nothing is fetched and shareArticle does nothing.
     */
    private Articles article;
    private Context context;
    /**
     * Defaults to an empty string so the template's next-article slot is filled with nothing
     * rather than the text "null" when no title is passed.
     */
    private String nextArticleTitle="";
    private LinearLayout mainLayout;
    private UserDetails userDetails;
    private MagazineDatabase dbHelper;
    private int isSubscribed;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.article_webview);
        webView = (WebView) findViewById(R.id.article_web);
        context = this;
        userAgent = "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36";


        webView.setWebViewClient(new ArticleWebClient());
        chromeClient = new ArticleChromeClient();
        webView.setWebChromeClient(chromeClient);
        // The fetch starts before the database and WebView settings below are set up, but that
        // ordering is fine. Its result is delivered through onPostExecute on the main thread,
        // which cannot run until onCreate has returned.
        if(getIntent().hasExtra("articlemodel")){
            article = (Articles) getIntent().getExtras().get("articlemodel");
            fetchArticle(article.getUrl());
            if(getIntent().hasExtra("nextArticleTitle")){
                nextArticleTitle= getIntent().getStringExtra("nextArticleTitle");
            }
        }

        dbHelper = new MagazineDatabase(context);
        if(!dbHelper.getDatabase().isOpen()){
            dbHelper.open();
        }

        userDetails = dbHelper.getUserDetails();
        // userDetails is used without a null check here, so getUserDetails must return an object
        // for onCreate to finish.
        if(dbHelper.isGoldActive(userDetails.getUuID(),"1")) {
            isSubscribed = 1;
        }else{
            isSubscribed = 0;
        }

        // JavaScript must stay on because the template carries the script injected by
        // displayArticle, and the share links the page offers only do something when
        // shouldOverrideUrlLoading sees them.
        webView.getSettings().setJavaScriptEnabled (true);
        webView.getSettings().setBuiltInZoomControls (false);
        webView.getSettings().setDatabaseEnabled (true);
        // File access is turned off; the page still reaches its asset files through the asset base
        // URL given to loadDataWithBaseURL.
        webView.getSettings().setAllowFileAccess (false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAllowContentAccess(true);
        webView.setScrollbarFadingEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setUserAgentString(userAgent);


        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

    }

    private class ArticleChromeClient extends WebChromeClient{

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            try
            {
                // Uses reflection on a hidden inner class of the platform WebView to reach its
                // private MediaPlayer. When that class or its fields are absent, the lookup
                // throws, the catch prints the trace, and no callback is saved.
                Class<?> videoViewClass = Class.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView");
                Field innerInstanceField = videoViewClass.getDeclaredField("this$0");
                innerInstanceField.setAccessible(true);
                Field playerField = innerInstanceField.getType().getSuperclass().getDeclaredField("mPlayer");
                playerField.setAccessible(true);
                Field uriField = innerInstanceField.getType().getSuperclass().getDeclaredField("mUri");
                uriField.setAccessible(true);
                Object playerInstance = innerInstanceField.get(((FrameLayout) view).getChildAt(0));
                MediaPlayer player = (MediaPlayer) playerField.get(playerInstance);

                // A video that is playing when it goes full screen is stopped, so the full-screen
                // view is not added to any layout here.
                if (player.isPlaying())
                {

                    player.stop();
                    player.getCurrentPosition();

                }
                else if (player.getCurrentPosition() != player.getDuration() && player.getCurrentPosition() > 0) {
                    player.getCurrentPosition();

                }
                Uri videoUrl = (Uri) uriField.get(playerInstance);
                customViewCallback = callback;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onHideCustomView() {
            try
            {
                // Tells the WebView that the custom view is gone; the callback was captured in
                // onShowCustomView.
                customViewCallback.onCustomViewHidden();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    class ArticleWebClient extends WebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matching URLs open in an outside app through ACTION_VIEW, then onBackPressed closes
            // this screen. Returning true keeps the WebView from loading the URL itself.
            if (url.endsWith(".pdf") || url.startsWith("market://") || url.contains("play.google.com") || url.contains("youtube.com")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                onBackPressed();
                return true;
            } else if (url.startsWith("mailto")) {
                return true;
            } else if (url.startsWith("itms-apps")) {
                return true;
            } else if (url.contains("https://www.newsstand.example/share/")) {
                return true;
            } else if (url.startsWith("articlefacebook://")) {
                shareArticle(R.id.article_facebook);
                return true;
            } else if (url.startsWith("articletwiter://")) {
                shareArticle(R.id.article_twitter);
                return true;
            }  else if (url.startsWith("articlemail://")) {
                shareArticle(R.id.article_mail);
                return true;
            }  else if (url.startsWith("articlewhatsapp://")) {
                shareArticle(R.id.article_watsapp);
                return true;
            } else if (url.startsWith("articlemore://")) {
                shareArticle(R.id.article_more);
                return true;
            }
            // Any other URL loads inside this WebView as usual.
            return false;
        }
        @Override
        public void onPageFinished(WebView view, String url) {

        }

    }
    private void fetchArticle(String articleURL) {
        AsyncTask fetchTask = new AsyncTask() {
            @Override
            protected GetArticle doInBackground(Object[] params) {
                GetArticle downloadedArticle = null;
                ApiServices apiServices = ApiClient.magArticlesRoot();
                // Drops the first character of the article URL, so a path like "/mag/123" becomes
                // "mag/123" relative to the API client's base URL. An empty string would throw
                // here and be caught, so nothing is shown.
                String url = ((String[]) params)[0].substring(1, ((String[]) params)[0].length());
                Call<GetArticle> call = apiServices.getDetailedArticle(url);
                try {
                    Response<GetArticle> response = call.execute();
                    // A failed call or a non-success response gives a null body; onPostExecute
                    // then skips displayArticle and the WebView stays empty.
                    downloadedArticle = response.body();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return downloadedArticle;
            }

            @Override
            protected void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                GetArticle downloadedArticle = (GetArticle) obj;
                if (downloadedArticle != null) {
                    displayArticle(downloadedArticle);
                }
            }
        };
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{articleURL});
    }

    private void displayArticle(GetArticle article) {
        String ArticleTitle = article.getTitle();
        String shortDesc = article.getShortDesc();
        String authorName = article.getAuthor();
        String imgPath = article.getPrefImg();
        String articleHtml = article.getArticleContent();
        String pageHtml = "";
        try {
            InputStream is = getAssets().open("articlesample.html");
            // available() is used as the full length of the asset and read() is called once, so
            // the whole template is read into a single buffer.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String myData = new String(buffer);
            // The arguments fill the template's format slots in order: title, short description,
            // author, image path, the article HTML twice, share label, five share schemes,
            // next-article label, next title, and the script. The template must have exactly this
            // many placeholders in this order. Any literal % in it must be escaped, or format
            // throws and pageHtml stays empty.
            pageHtml = String.format(myData, ArticleTitle, shortDesc, authorName, imgPath, articleHtml, articleHtml,getResources().getString(R.string.share_article),"articlefacebook://","articletwiter://","articlemail://","articlewhatsapp://","articlemore://",
                    getResources().getString(R.string.next_article), nextArticleTitle,
                    "<script>document.addEventListener('DOMContentLoaded',function(){setTimeout(function(){var rel_topics=document.createElement('div');rel_topics.setAttribute('class','rel_topics');rel_topics.innerHTML='';var mag_FeaName=document.createElement('div');mag_FeaName.setAttribute('class','magFeaName');mag_FeaName.innerHTML='';var device_Height=window.screen.height;var device_Width=window.screen.width;var device_3rd_page=device_Height*2;var device_4th_page=device_Height*3;if(device_Width>=768){device_3rd_page=device_Height;device_4th_page=device_Height*2}\n"
                            + "var topSec_Height=document.getElementById('topSection').clientHeight;var wrp_tags=document.getElementsByClassName('wrp');var wrp_tags_p=wrp_tags[0].getElementsByTagName('p');var calc_Height=0;for(var i=0;i<wrp_tags_p.length;i++){if(i==0){calc_Height+=topSec_Height+wrp_tags_p[i].clientHeight}else{calc_Height+=wrp_tags_p[i].clientHeight}\n"
                            + "if(calc_Height>device_3rd_page&&calc_Height<device_4th_page){wrp_tags[0].insertBefore(rel_topics,wrp_tags_p[i])}else if(calc_Height>(device_4th_page+(device_Height/3))&&calc_Height<(device_Height*4)){wrp_tags[0].insertBefore(mag_FeaName,wrp_tags_p[i])}}\n"
                            + "var getMagCov_div=document.getElementsByClassName('imgSec')[0];var getMagCov_img=getMagCov_div.getElementsByTagName('img')[0];var getOri_img=getMagCov_img.getAttribute('data-imgsrc');getMagCov_img.setAttribute('src',getOri_img);var isItLast='';if(isItLast=='lastArticle'){document.getElementsByClassName('nxtArticle')[0].style.display='none'}},500)})</script>");

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The asset base URL lets relative CSS and image paths in the template resolve from the
        // app's assets. When the template could not be read, an empty page is loaded.
        webView.loadDataWithBaseURL("file:///android_asset/",pageHtml,"text/html","utf-8",null);
    }

    private void showSnackbar(String message) {
        // Concatenating with "" turns a null message into the text "null" instead of passing null
        // to Snackbar.
        Snackbar snackbar = Snackbar.make(mainLayout,""+message,
                Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        TextView textView = (TextView) view.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setGravity(Gravity.FILL_VERTICAL);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public void shareArticle(int id) {
        if(article != null){
            // The link path is magid/issueid/artid with the platform query parameter. Spaces
            // become %20 and apostrophes are backslash-escaped, presumably so the link survives
            // being embedded in quoted text.
            shareUrl = ("http://www.newsstand.example/articles/"+article.getMagid()+"/"+article.getIssueid()+"/"+article.getArtid()+"?mg_pf=android_newsstand").replace(" ", "%20").replace("'", "\\'").trim();
            // The user ID is appended only when it is present, non-empty and not "0". For example,
            // ID "789" adds "&utm_ID=789".
            if(userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0")){
                shareUrl = shareUrl+"&utm_ID="+userDetails.getUserID();
            }

            articleTitle = article.getTitle();
            // Decodes the HTML ampersand entity so the shared title shows a plain "&".
            articleTitle = articleTitle.replace("&amp;", "&");
            articleTitle = articleTitle.replace("'", "'");

            if(id == R.id.article_mail){
                String desc = article.getShort_desc();
                shortDesc = Html.fromHtml(desc).toString();
            }else{
                String desc = article.getShort_desc();
                shortDesc = Html.fromHtml(desc).toString();
            }
            // Without a network connection no task runs and only a snackbar is shown.
            if (AppUtils.isNetworkAvailable(ArticleWebviewActivity.this)) {

                AsyncTask shareTask = new AsyncTask() {
                    // Created with the activity context and a purchase-message theme, and shown in
                    // onPreExecute, which runs on the main thread before doInBackground.
                    ProgressDialog progressDialog = new ProgressDialog(context, R.style.Theme_PurchaseMessage);

                    @Override
                    protected File doInBackground(Object[] obj) {
                        ImageLoader imgLoader = new ImageLoader(context);
                        try {
                            article.getThumb();
                            // The thumbnail is also fetched through ImageLoader, but its result is
                            // not kept. The bitmap actually shared comes from the direct download
                            // below.
                            imgLoader.fetchBitmap(article.getThumb());
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        InputStream is = null;
                        Bitmap b = null;
                        try {
                            URL thumbUrl = new URL(ApiBase.url(article.getThumb()));
                            is = (InputStream) thumbUrl.getContent();
                            // If the download or decoding fails, b stays null. The compress call
                            // below then throws, and its catch swallows the error, so an empty or
                            // missing file is still returned.
                            b = BitmapFactory.decodeStream(is);
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        String file_path = Environment.getExternalStorageDirectory().toString();
                        File dir = new File(file_path + "/.NewsstandShare");
                        // All shares reuse one file in a hidden folder on external storage,
                        // deleting it before each write, so concurrent shares overwrite each
                        // other's image.
                        dir.mkdirs();
                        File file = new File(dir, "shareNews.jpg");

                        if(file.exists()){
                            file.delete();
                        }

                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            // JPEG at quality 80 keeps the shared thumbnail small.
                            b.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            fos.flush();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return file;
                    }

                    @Override
                    protected void onPostExecute(Object obj) {
                        super.onPostExecute(obj);
                        // The dialog is dismissed before the share helper starts so it does not
                        // cover the chooser or the next screen.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ArticleShareHelper shareHelper = new ArticleShareHelper(context, ""+shortDesc, ""+articleTitle, ""+shareUrl, mainLayout, (File)obj, "Article Sharing");
                        // The id picks the share target and matches the custom scheme that led
                        // here from shouldOverrideUrlLoading. An id with no case does nothing once
                        // the dialog is dismissed.
                        switch (id) {
                            case R.id.article_mail:
                                shareHelper.shareByEmail("article");
                                break;
                            case R.id.article_facebook:
                                shareHelper.shareViaFacebook();
                                break;
                            case R.id.article_twitter:
                                shareHelper.shareToTwitter();
                                break;
                            case R.id.article_watsapp:
                                shareHelper.shareToWhatsApp();
                                break;
                            case R.id.article_more:
                                shareHelper.shareGeneric();
                                break;
                            case -1:
                                shareHelper.showSnackbar(mainLayout, "No Items found to share!.");
                                break;
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progressDialog.setMessage(getResources().getString(R.string.com_facebook_loading));
                        if(progressDialog != null && !progressDialog.isShowing()){
                            progressDialog.show();
                        }
                    }
                };
                shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }else{
                showSnackbar(getResources().getString(R.string.no_internet));
            }
        }
    }
}
