/*
 * Loads one magazine article over the network and shows it as a vertically scrolling view, while
 * measuring its text to work out where pages would break. getArticles fetches the article in the
 * background, and bindArticle copies its fields and calls setTextList. setTextList loads the
 * keywords and their follow state, has buildPages turn the HTML body into an ordered map of title,
 * paragraph, image, share and next-article entries, and then has layoutPages inflate a view for
 * each entry while measuring its words to record page breaks and per-page image entries. The
 * scroll callback turns the scroll offset into a page number for the indicator and a per-article
 * counter kept in preferences. The related-topic buttons toggle following in the local database
 * and on the server, and the share buttons download the thumbnail to a file before handing it to
 * ArticleShareHelper.
 */
package com.evrorex.edzter;

import api.ApiBase;
import app.database.MagazineDatabase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.snackbar.Snackbar;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.ArticleKeyword;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.DynamoDbUpdation;
import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.common.models.ImageModel;
import com.evrorex.edzter.common.models.Images;
import com.evrorex.edzter.common.models.PhotoGalleryValues;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.views.ArticleParentViewPager;
import com.evrorex.edzter.views.ObservableScrollView;
import com.evrorex.edzter.views.SpinnerDialog;
import com.evrorex.edzter.views.ScrollListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import fonts.ColorUtils;

import org.jsoup.nodes.Element;

import listeners.ArticleViewListener;

import org.jsoup.Jsoup;

import retrofit2.Call;

import api.ApiClient;

/**
 * All layout state lives in fields shared between methods, so buildPages, layoutPages and the
 * helpers they call depend on each other's results and on the order setTextList calls them in.
 */
public class ArticleFragmentNew extends FrameLayout implements View.OnClickListener, ScrollListener{
    /**
     * Local database for followed keywords. getKeywords replaces it with a new instance for every
     * keyword it checks, and followKeywordAsync and setTextList read the user's UUID from it.
     */
    private MagazineDatabase keywordStore;
    private UserDetails userDetails;
    private ArrayList followingNames;
    private String layoutStyle ;
    private boolean hasBodyStyle;
    /**
     * Keywords of the current article with their follow state, in the order of the comma list. The
     * related-topics slots and their buttons index into it with positions 0 to 3.
     */
    ArrayList<ArticleKeyword> keywordList;
    private String keywordCsv;
    public ArrayList galleryValues;
    /**
     * When true, buildPages leaves out the next_article entry, so layoutPages adds no next-article
     * link.
     */
    private boolean isLastItem;
    /**
     * Position in pageBreaks of the page where space for the keywords block was reserved, set to
     * pageBreaks.size() - 1 at the moment of reservation.
     */
    private int keywordPageIndex;
    private TextView magazineLabelView;
    /**
     * These paints measure text while layoutPages simulates pagination. currentPaint points at one
     * of the others and is switched both by the entry type and by applyStyleTags.
     */
    private Paint titlePaint, subtitlePaint, authorPaint, bodyPaint, keywordPaint, captionPaint, boldPaint, italicPaint, currentPaint;
    /**
     * Set once space for the keywords block has been reserved. This keeps the reservation to one
     * per layout, even while pageBreaks still holds three or four entries on later words.
     */
    private boolean keywordsPlaced;
    /**
     * contentHeight, pageHeight and pageCount feed the page-number formula in onScrollChanged.
     */
    int contentHeight,pageHeight,pageCount;
    int lastScrollY;
    ObservableScrollView scrollView;
    ImageView facebookButton,twitterButton,whatsappButton,mailButton,moreButton;
    private LinearLayout shareLayout;
    private ImageView magazineIcon;
    private String magazineName;
    public Articles article;
    /**
     * ImageModels waiting for a page slot. layoutImageBlock removes the front entry each time it
     * runs.
     */
    List pendingImages;
    /**
     * Style state that applyStyleTags carries across words and entries, so a tag opened in one
     * word styles the following words until its closing tag arrives.
     */
    private boolean bold,italic;
    /**
     * contentLayout receives every inflated view. topicsLayout is handed to the share helper,
     * which also uses it for the nothing-to-share snackbar.
     */
    private LinearLayout contentLayout,topicsLayout,goldBottomLayout,articleCountLayout;
    private SpinnerDialog loadingDialog;
    /**
     * Rebuilt by layoutPages with every ImageModel from startIndex onward, in map order.
     */
    List imageModels;
    public String translatedArticle;
    private ImageLoader imageLoader;
    private GetArticle articleData;
    /**
     * columnState is 1 while the left column is being filled and 2 for the right column in
     * two-column mode. startPosition is passed to the pager adapter along with the article.
     */
    private int columnState,startPosition;
    /**
     * Static, so one value applies to every instance. It selects the two-column branches in
     * layoutPages and decides the result of canUseColumn.
     */
    public static boolean twoColumnMode;
    private int textMargin,imageCounter;
    /**
     * startIndex is the contentMap position and wordOffset the word within that entry where
     * layoutPages starts measuring. wordOffset applies only to the first entry processed and is
     * then reset to 0.
     */
    private int wordOffset, startIndex;
    private boolean inLink;
    String pageLabel;
    /**
     * Ordered article content keyed as title_0, sub_title_0, author_0, image_N, paragraph_N,
     * share_article_N and next_article_N. A LinkedHashMap iterates in insertion order, which
     * layoutPages uses as display order. Values are Strings, a Spanned title, or ImageModel
     * objects.
     */
    public LinkedHashMap contentMap;
    private Context context;
    private int pageMargin;
    private int actionBarHeight,bottomBarHeight;
    private int horizontalPadding, verticalPadding;
    /**
     * pageBreaks holds Points of (contentMap position, word index) at which a page starts, with
     * (0,0) for the first page; computeImageRect also adds (-1,-1) for an image taller than the
     * screen. imageItems collects Images entries added alongside the breaks, either a real image
     * from addImageItem or an empty placeholder from addBlankImages.
     */
    private ArrayList pageBreaks,imageItems;
    private AppCompatTextView emptyTextView;
    private ProgressBar progressBar;
    /**
     * Counts page changes seen by onScrollChanged. The count is saved in preferences under the
     * article id.
     */
    private int articleViewCount;
    private TextView pageIndicator;
    private ArticleParentViewPager viewPager;
    /**
     * Screen size used by computeImageRect and setGoldBottom, kept apart from getHeight1 and
     * getWidth1, which read the display metrics on each call.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Remaining free articles, set by getCountAvail.
     */
    private int freeArticles;
    private String magazineLabel;
    private AppCompatTextView goldLeftLabel, goldRightLabel;
    private String articleType;
    private String titleText, shortDescText, bylineText;
    /**
     * Lead image URL. It becomes image_0 in contentMap, and the first gallery entry when it is not
     * empty.
     */
    private String preferredImage;
    /**
     * Receives openNextArticle when the next-article title is tapped.
     */
    private ArticleViewListener navigator;

    /**
     * Records a real image for the current page: one URL and its on-screen Rect wrapped in Images.
     * imageCounter gives sequential indices 0, 1, 2 in the order images are placed, while
     * placeholders from addBlankImages use -1 and leave the counter alone.
     */
    private void addImageItem(String url, String caption,Rect imageBounds) {
        ArrayList<String> thumbnailUrls = new ArrayList<String>();
        thumbnailUrls.add(url);

        ArrayList<Rect> imageRectList = new ArrayList<Rect>();
        imageRectList.add(imageBounds);
        Images img = new Images(thumbnailUrls, imageRectList, imageCounter++, caption);
        imageItems.add(img);
    }



    /**
     * Copies the fetched GetArticle into string fields and then lays everything out. It runs from
     * onPostExecute on the UI thread, which setTextList needs because it inflates and adds views.
     * Concatenating with "" turns a null value into the text "null", and the byline is compared
     * against that text to blank it.
     */
    private void bindArticle() {
        articleType = articleData.getaType();
        magazineLabel = ""+articleData.getMagazineName();
        titleText = ""+articleData.getTitle();
        shortDescText = ""+articleData.getShortDesc();
        bylineText = ""+articleData.getMagzByline();
        if(bylineText == null || bylineText.equals("null")) {
            bylineText = "";
        }
        // A null preferred image likewise becomes "null", which is not empty, so buildPages still
        // adds a gallery entry for it.
        preferredImage = articleData.getPrefImg()+"";
        articleContent = articleData.getArticleContent()+"";

        // The cast expects the pager's adapter to be an ArticlePagerAdapter. The adapter receives
        // the article and startPosition before the layout runs.
        ArticlePagerAdapter adapter = (ArticlePagerAdapter) viewPager.getAdapter();
        adapter.setArticle(articleData,startPosition);
        // setTextList builds the content map and the views and sets the indicator to page 1.
        // Scrolling to the top afterwards matches the view to that starting page.
        setTextList(articleContent);
        scrollView.scrollTo(0,0);

    }

    /**
     * Raw HTML body of the article, parsed by buildPages with Jsoup.
     */
    private String articleContent;
    /**
     * Makes the progress bar visible and animates its alpha to 1 over the platform's long
     * animation duration. hideView reverses this.
     */
    private void fadeInView() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animate()
                    .alpha(1f)
                    .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    });

        }
    }


    /**
     * The snackbar text depends only on status. The topic buttons pass keyword.isFollowed after
     * toggling it, so true follows a follow and false follows an unfollow.
     */
    private void showFollowMessage(boolean status ,String keyword) {

        if(status)
            showSnackbar("You are now following "+keyword);
        else
            showSnackbar("You are not following "+keyword);
    }

    /**
     * Snackbar.make anchors to a view with id container inside this layout, which must be present.
     * The snackbar text is forced to white and filled vertically.
     */
    private void showSnackbar(String text) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.container), ""+text,Snackbar.LENGTH_LONG);

        View snackBarView = snackbar.getView();
        TextView textView = (TextView) snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setGravity(Gravity.FILL_VERTICAL);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Entry point for loading. Without network it shows the no-internet text and stops; with
     * network but a null or empty article URL it only hides the empty view. Otherwise the detailed
     * article is fetched on the thread pool and bound on the UI thread.
     */
    private void getArticles() {
        if(AppUtils.isNetworkAvailable(context)) {
            emptyTextView.setVisibility(GONE);
            if(article.getUrl() != null && !article.getUrl().equals("")) {

                // The URL is passed as the task parameter. fetchArticle drops its first character,
                // so a value such as "/a/b" is requested as "a/b".
                String[] urls = new String[]{""+article.getUrl()};

                new AsyncTask<String, Void, Void>() {
                    protected Void fetchArticle(String... params) {
                        ApiServices apiServices = ApiClient.magArticlesRoot();
                        // Runs on a background thread. Any failure is printed and leaves
                        // articleData unchanged, so showResult sees whatever value it held before,
                        // or null if nothing was loaded.
                        try {
                            Call<GetArticle> call = apiServices.getDetailedArticle(params[0].substring(1,params[0].length()));
                            articleData = call.execute().body();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    // Runs on the UI thread and skips all view work when context is null. A null
                    // article shows one of two messages, depending on whether the network is still
                    // available. The progress bar is hidden in both cases.
                    protected void showResult(Void result) {
                        if (context != null) {
                            if (articleData != null) {
                                bindArticle();
                            } else {
                                emptyTextView.setVisibility(View.VISIBLE);
                                if (AppUtils.isNetworkAvailable(context))
                                    emptyTextView.setText(""+ getResources().getString(R.string.no_article_found));
                                else
                                    emptyTextView.setText(""+ getResources().getString(R.string.no_internet));
                            }
                            hideView();
                        }
                    }

                    // doInBackground and onPostExecute only forward to the helpers above, keeping
                    // the network call off the UI thread and the view work on it.
                    @Override
                    protected Void doInBackground(String... params) {
                        return fetchArticle(params);
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        showResult(result);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The progress bar becomes visible before the request starts.
                        fadeInView();
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);


            }
        }else {
            // Without network, the request is never made and the empty view explains why.
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(""+ getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Full display height in pixels from the display metrics, not this view's own height; it
     * returns 0 when context is null. Each page-fit test subtracts paddings and bar heights from
     * it.
     */
    private int getHeight1() {
        if (context != null){
            DisplayMetrics dm = getResources().getDisplayMetrics();
            return dm.heightPixels;
        }else
            return 0;
    }
    /**
     * Vertical space taken by the action bar and the bottom bar, subtracted from the screen height
     * in every page-fit test.
     */
    private int getHeightOffset()
    {
        return bottomBarHeight+actionBarHeight;
    }
    /**
     * The four padding helpers return the configured values rather than the View's own paddings:
     * top and left return horizontalPadding, and bottom and right return verticalPadding.
     */
    private int getPaddingBottom1()
    {
        return verticalPadding;
    }
    private int getPaddingLeft1()
    {
        return horizontalPadding;
    }
    private int getPaddingRight1()
    {
        return verticalPadding;
    }
    private int getPaddingTop1()
    {
        return horizontalPadding;
    }
    /**
     * Full display width in pixels. Column boundaries are taken as halves of it.
     */
    private int getWidth1() {
        if (context != null)
        {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            return dm.widthPixels;
        }
        return 0;
    }

    /**
     * Strips the inline tags from one word and updates the bold, italic and inLink flags. The
     * branches are tried in order and only the first whose tag the word contains runs, with its
     * nested checks handling other tags in the same word. The paint is then chosen from the flags:
     * italic wins over bold, and with neither set hasBodyStyle still selects the bold paint;
     * otherwise currentPaint stays as the branch or the caller left it.
     */
    private String applyStyleTags(String paragraph) {
        if (paragraph.contains("<strong><em>")) {
            bold = true;
            paragraph = paragraph.replace("<strong><em>", "");
            if (paragraph.contains("</em>")) {
                italic = false;
                paragraph = paragraph.replace("</em>", "");
            }
            if(paragraph.contains("<em>")) {
                bold = true;
                paragraph = paragraph.replace("<em>","");
            }
            if(paragraph.contains("</strong>")) {
                bold = false;
                paragraph = paragraph.replace("</strong>","");
            }
        }
        else if(paragraph.contains("</em></strong>"))
        {
            bold = false;
            paragraph = paragraph.replace("</em></strong>","");
            currentPaint = bodyPaint;
        }
        else if(paragraph.contains("<em><strong>"))
        {
            italic = true;
            paragraph = paragraph.replace("<em><strong>","");
            if(paragraph.contains("<strong>")) {
                bold = true;
                paragraph = paragraph.replace("<strong>","");
            }
            else if(paragraph.contains("<em>")) {
                italic = true;
                paragraph = paragraph.replace("<em>","");
            }
        }
        else if(paragraph.contains("<a>")){
            inLink = true;
            paragraph = paragraph.replace("<a>","");
        }
        else if(paragraph.contains("</a>")){
            inLink = false;
            paragraph = paragraph.replace("</a>","");
            currentPaint = bodyPaint;
        }
        else if (paragraph.contains("</em>")) {
                italic = false;
                paragraph = paragraph.replace("</em>", "");
                paragraph = paragraph.replace("<em>","");
                currentPaint = bodyPaint;
                if(paragraph.contains("</strong>")) {
                    bold = false;
                    paragraph = paragraph.replace("</strong>","");
                }
                if(paragraph.contains("<strong>")) {
                    bold = true;
                    paragraph = paragraph.replace("<strong>","");
                }
        }
        else if (paragraph.contains("</strong>")) {
            bold = false;
            paragraph = paragraph.replace("</strong>", "");
            paragraph = paragraph.replace("<em>","");
            currentPaint = bodyPaint;
            if(paragraph.contains("</em>")) {
                italic = false;
                paragraph = paragraph.replace("</em>","");
            }
            if(paragraph.contains("<strong>")) {
                bold = true;
                paragraph = paragraph.replace("<strong>","");
            }
        }

        else if (paragraph.contains("<strong>")) {
                bold = true;
                paragraph  = paragraph.replace("<strong>", "");
                if (paragraph.contains("<em>")) {
                    bold = true;
                    paragraph = paragraph.replace("<em>","");
                }
        }

        else if(paragraph.contains("<em>"))
        {
            italic = true;
            paragraph = paragraph.replace("<em>","");
            if(paragraph.contains("<strong>")) {
                italic = true;
                paragraph = paragraph.replace("<strong>","");
            }
        }
        else if(paragraph.contains("</strong></em>"))
        {
            italic = false;
            paragraph = paragraph.replace("</strong></em>", "");
            currentPaint = bodyPaint;
        }
        // The flags persist between calls, so this choice also applies to untagged words until a
        // closing tag clears them, including words of later titles or paragraphs.
        if (italic) {
            currentPaint = italicPaint;
        } else if (bold) {
            currentPaint = boldPaint;
        } else if(hasBodyStyle) {
            currentPaint = boldPaint;
        }
        return paragraph;

    }

    /**
     * In single-column mode a page break is allowed at any time. In two-column mode it is allowed
     * only while the right column (2) is being filled, so the share block breaks a page only after
     * both columns are used.
     */
    private boolean canUseColumn(int column)
    {
        if (!twoColumnMode)
        {
            return true;
        }
        else
        {
            return column == 2;
        }
    }


    /**
     * Places the first pending image at the top of a new page and returns where text continues
     * below it. The Rect comes from computeImageRect and is recorded through addImageItem. For a
     * landscape image, or one no taller than the screen, the caption's wrapped lines at the padded
     * screen width are added below the image bottom and the point (left padding, that y) is
     * returned; otherwise (-1, -1) tells the caller the image fills the page.
     */
    private Point layoutImageBlock(int startX, int startY) {

        int startX2 = getPaddingLeft1();
        Rect imageBounds = computeImageRect(pendingImages.get(0));
        int startY2 = imageBounds.bottom;
        addImageItem(((ImageModel) pendingImages.get(0)).getSrc(), ((ImageModel) pendingImages.get(0)).getText(),imageBounds);
        // Landscape images and images no taller than the screen leave room for text below them. A
        // portrait image taller than the screen takes the whole page.
        if (((ImageModel) pendingImages.get(0)).getOwidth() > ((ImageModel) pendingImages.get(0)).getOheight() || !(((ImageModel) pendingImages.get(0)).getOheight() > screenHeight)) {
            if (!((ImageModel) pendingImages.get(0)).getText().equals("")) {
                TextPaint txtPaint = new TextPaint(captionPaint);
                StaticLayout sl = new StaticLayout(((ImageModel) pendingImages.get(0)).getText(), txtPaint, getWidth1() - getPaddingLeft1() * 2, Layout.Alignment.ALIGN_NORMAL, 0.0f, 0.0f,
                        true);
                int lineCount = 0;
                lineCount = sl.getLineCount();
                // Each caption line adds the caption paint's ascent depth plus descent. A caption
                // wrapped to 2 lines with a 30-pixel line height moves the returned y 60 pixels
                // below the image bottom.
                for (int line = 0; line < lineCount; line++) {
                    startY2 = (int) (startY2 + (-txtPaint.getFontMetrics().ascent + txtPaint.descent()));
                    int lineStart = sl.getLineStart(line);
                    int lineEnd = sl.getLineEnd(line);
                }
            }
            // The image is removed from the queue on both return paths, so the next call sees the
            // following image.
            pendingImages.remove(0);
            return new Point(startX2, startY2);
        }
        pendingImages.remove(0);
        return new Point(-1, -1);
    }

    /**
     * Fades the progress bar to transparent and sets it GONE only when the animation ends.
     */
    private void hideView() {
        if (progressBar != null) {
            progressBar.animate()
                    .alpha(0f)
                    .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });

        }
    }


    /**
     * Turns articleContent into contentMap entries and the gallery list. The header entries use
     * index 0, each stored body entry takes the next value of a shared counter, and the map ends
     * with a share entry plus, unless this is the last item, a next-article entry. galleryValues
     * is rebuilt from scratch but contentMap is not cleared, and putting a key that already exists
     * keeps its original position in a LinkedHashMap.
     */
    private void buildPages() {
        galleryValues.clear();
        // Only the direct children of body are visited, so content nested inside a skipped div is
        // never reached.
        AbstractCollection<Element> doc = Jsoup.parse(articleContent).body().children();
        float width = 0;
        float height = 0;
        // If either dimension is missing or not a number, the width falls back to 0, which selects
        // the portrait ordering below.
        try{
            width = Float.parseFloat(articleData.getPrefimgwidth());
            height=Float.parseFloat(articleData.getPrefimgheight());
        }catch (Exception e){
            width=0;
        }

        // A landscape lead image goes above the title. Otherwise the title, subtitle and byline
        // come first, the image follows them, and a placeholder Images entry is added for the
        // first page. Either way pageBreaks restarts with (0,0) for the first page.
        if (width > height) {
            contentMap.put("image_" + (0), new ImageModel(preferredImage, "", width, height, false));
            contentMap.put("title_" + (0), Html.fromHtml(titleText));
            contentMap.put("sub_title_" + (0), Html.fromHtml(unescapeHtml(shortDescText).replace("<p>", "").replace("</p>", "")).toString());
            contentMap.put("author_" + (0), bylineText);
            this.pageBreaks.clear();
            this.pageBreaks.add(new Point(0, 0));
        } else {
            contentMap.put("title_" + (0), Html.fromHtml(titleText));
            contentMap.put("sub_title_" + (0), Html.fromHtml(unescapeHtml(shortDescText).replace("<p>", "").replace("</p>", "")).toString());
            contentMap.put("author_" + (0), bylineText);
            contentMap.put("image_" + (0), new ImageModel(preferredImage, "", width, height, false));
            this.pageBreaks.clear();
            this.pageBreaks.add(new Point(0, 0));
            addBlankImages();
        }

        // The lead image's gallery entry also carries the share title, description and link.
        PhotoGalleryValues imgGallery = new PhotoGalleryValues();
        imgGallery.setShareTitle(article.getTitle().replace("&amp;","&").replace("\'","'"));
        imgGallery.setShareShortDesc(article.getShort_desc().replace("&nbsp;","&"));
        // The share link swaps spaces for %20 and escapes single quotes. The user id is added as a
        // tracking parameter only when it is present and not "0". share() builds the same link.
        String url = ("http://www.publisher.example/articles/" + article.getMagid() + "/" + article.getIssueid() + "/" + article.getArtid() + "?mg_pf=android_app").replace(" ", "%20").replace("\'", "\\'").trim();
        if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0"))
            url = url + "&utm_ID=" + userDetails.getUserID();
        imgGallery.setShareUrl(url);
        imgGallery.setmUrl(preferredImage);
        imgGallery.setmTitle("Blah Blah");
        // When not empty, the lead image is gallery entry 0. The image views in layoutPages number
        // themselves in the same order, so a tap opens the gallery at the matching picture.
        if(!preferredImage.equals(""))
            galleryValues.add(imgGallery);

        // count numbers the stored entries. It advances for every paragraph, image or list
        // element, even when an image paragraph has no text and nothing is stored, so keys can
        // skip numbers. No two body entries share a number.
        int count = 0;
        for (Element e : doc) {
            // Elements whose tag name contains body or div, or whose HTML holds escaped angle
            // brackets, are skipped without using a number.
            if (e.tagName().contains("body") || e.html().contains("&lt;")
                    || e.html().contains("&gt;") || e.tagName().contains("div")) {
                continue;
            }
            // Jsoup's select matches the element itself as well as its descendants, so a top-level
            // <p> counts here.
            if (e.select("p").size() > 0 && e.select("p").text().length() > 0) {
                count++;
                // Paragraphs with spans, or with images and some text, keep only their plain text,
                // so any markup inside them is lost.
                if(e.select("p").select("span").size() > 0)
                {
                    contentMap.put("paragraph_" + count, e.select("p").text());
                }
                else if(e.select("p").select("a").size() > 0)
                {
                    // The anchor text is wrapped in spaced <a> and </a> markers so applyStyleTags
                    // sees them as separate words. String.replace changes every occurrence of that
                    // text in the paragraph, and the text of all anchors in the element is joined
                    // into one search string.
                    String linkedText = e.select("p").text().replace(e.select("a").text(),"<a> "+e.select("a").text()+" </a>");
                    contentMap.put("paragraph_" + count, linkedText);
                }
                else if (e.select("p").select("img").size() > 0) {
                        if(e.select("p").text().trim().length() > 0)
                            contentMap.put("paragraph_" + count, e.select("p").text());
                } else if (e.select("p").select("strong").size() > 0) {
                    if (e.select("strong").size() > 0) {
                        e.select("strong").removeAttr("style");
                    }
                    // A space is inserted before closing </em> and </strong> so they split off
                    // from the preceding word. &amp; is decoded and <br> is dropped before the
                    // HTML is stored.
                    contentMap.put("paragraph_" + count, e.select("p").html().replace("&nbsp;", " ").replace("</em>", " </em>").replace("</strong>", " </strong>").replace("&amp;", "&").replace("<br>", "").replace("</br>", ""));
                } else {
                    // Other paragraphs keep their inner HTML with the same clean-up as the strong
                    // branch, so inline <em> and <strong> tags survive for applyStyleTags to read.
                    if (e.select("strong").size() > 0) {
                        e.removeAttr("style");
                    }

                    contentMap.put("paragraph_" + count, e.select("p").html().replace("&nbsp;", " ").replace("</em>", " </em>").replace("</strong>", " </strong>").replace("&amp;", "&").replace("<br>", "").replace("</br>", ""));

                }

            } else if ((e.select("p").size() > 0 && e.select("p").text().length() == 0) || ((e.tagName().equalsIgnoreCase("a")))) {
                continue;
            } else if (e.select("img").size() > 0) {
                count++;
                ImageModel img = new ImageModel();
                img.setText(e.attr("alt"));
                try {
                    if (!(e.attr("owidth").equalsIgnoreCase("")))
                        img.setOwidth(Float.parseFloat(stripTags(e.attr("owidth"))));
                    else
                        img.setOwidth(0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    img.setOwidth(0);
                }
                try {
                    if (!(e.attr("oheight").equalsIgnoreCase("")))
                        img.setOheight(Float.parseFloat(stripTags(e.attr("oheight"))));
                    else
                        img.setOheight(0);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    img.setOheight(0);
                }
                img.setSrc(e.attr("src"));
                // Only images with a source join the gallery, in content order after the lead
                // image.
                if(!img.getSrc().equals("")) {
                    PhotoGalleryValues imgGal = new PhotoGalleryValues();
                    imgGal.setmUrl(img.getSrc());
                    imgGal.setmTitle("Blah Blah");
                    galleryValues.add(imgGal);
                }
                contentMap.put("image_" + count, img);
            } else if (e.select("ol").size() > 0 && e.select("ol").text().length() > 0) {
                count++;
                contentMap.put("paragraph_" + count, e.select("ol").text());
            }

        }

        // The share entry has an empty value; layoutPages recognizes it by its key alone. The
        // next-article entry holds translatedArticle, and its text before the first "!@#" becomes
        // the link title.
        contentMap.put("share_article_" + count, "");
        if (!isLastItem)
            contentMap.put("next_article_" + count, translatedArticle);
    }
    /**
     * Persists a follow or unfollow for one keyword. The local table is updated first, whether or
     * not the network is up, and followingNames is reloaded from it. With a network, the change is
     * sent to the server with status "1" for follow and "2" for unfollow while a spinner is shown,
     * and the spinner is dismissed when the call returns, whatever its result.
     */
    private void followKeywordAsync(final ArticleKeyword tag) {
        String followStatus;
        if (tag.isFollowed()) {
            // The follow time is stored in whole seconds since the epoch.
            keywordStore.saveNewsFollowing(tag.getKeyWord(), String.valueOf(System.currentTimeMillis() / 1000), keywordStore.getUserDetails().getUuID(), "");
            followStatus = "1";
        }
        else {
            // Local rows use the keyword as given, while the server call receives the trimmed
            // form.
            keywordStore.deleteNewsFollowing(tag.getKeyWord());
            followStatus = "2";
        }
        followingNames = keywordStore.getFollowingNames(keywordStore.getUserDetails().getUuID());
        if(AppUtils.isNetworkAvailable(getContext())) {
            loadingDialog = new SpinnerDialog(getContext(),true);
            new AsyncTask<String, Void, DynamoDbUpdation>() {
                // The parameters are, in order: language "en", the user UUID, the status, "0", the
                // trimmed keyword and the platform "android". A failed call returns null.
                protected DynamoDbUpdation updateFollowing(String[] params) {
                    Call<DynamoDbUpdation> call = ApiClient.live().deleteFollowing(params[0], params[1], params[2], params[3], params[4], params[5]);
                    try {
                        return call.execute().body();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                protected void onFollowDone(DynamoDbUpdation result) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    super.onPostExecute(result);
                }


                @Override
                protected DynamoDbUpdation doInBackground(String... params) {
                    return updateFollowing(params);
                }

                @Override
                protected void onPostExecute(DynamoDbUpdation result) {
                    onFollowDone(result);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The spinner is shown before the request starts, unless it is already
                    // showing.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "en",keywordStore.getUserDetails().getUuID(),followStatus,"0",tag.getKeyWord().trim(), "android");
        }
    }

    /**
     * One pass over contentMap from startIndex does two jobs. Each entry gets an inflated view
     * added to contentLayout, and its words are measured with the matching paint to simulate how
     * the text fills pages, appending (entry, word) positions to pageBreaks and entries to
     * imageItems. After the loop, the share buttons are added, and so is the next-article link
     * when the map ends with a next-article entry. The paints, contentLayout, keywordList and
     * articleData must already be set.
     */
    private void layoutPages()
    {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;

        // The body, title and description sizes add the user's textSize preference, default 0, to
        // the base dimensions in pixels. A base of 42 with a setting of 6 gives 48.
        int bodyfontSize = (int)getResources().getDimension(R.dimen.article_text_size)+ AppPreferences.getInstance(getContext()).getInt("textSize",0) ;
        int bodyheight = (int)getResources().getDimension(R.dimen.article_text_size);
        int titlefontSize = (int)getResources().getDimension(R.dimen.article_title_size)+ AppPreferences.getInstance(getContext()).getInt("textSize",0) ;
        int shortfontSize = (int)getResources().getDimension(R.dimen.article_shortdesc_size)+ AppPreferences.getInstance(getContext()).getInt("textSize",0) ;
        float currentXRelativeToPage = getPaddingLeft1();
        float currentYRelativeToPage = getPaddingTop1();
        float anchorY = 0.0f;

        int pageNumber = 0;
        int count = 0;
        imageModels = new ArrayList();
        // The first pass only gathers the ImageModels in display order.
        for(int i=startIndex;i<contentMap.size();i++){
            Object key = contentMap.keySet().toArray()[i];
            Object item = contentMap.get(key);
            if(item instanceof ImageModel) {
                ImageModel imgSrc = (ImageModel) item;
                imageModels.add(imgSrc);

            }
        }

        shareTitle = article.getTitle().replace("&amp;","&").replace("\'","'");
        for (int m = this.startIndex; m < this.contentMap.size(); m++) {
            final Object key = this.contentMap.keySet().toArray()[m];
            Object item = this.contentMap.get(key);
            if (item instanceof ImageModel) {
                ImageModel imgSrc = (ImageModel) item;
                View articleImage = inflater.inflate(R.layout.article_image, null, false);
                ImageView imageView = (ImageView) articleImage.findViewById(R.id.articlemobile_image);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each image view's id is the number of images with a source added before it in
                // this pass. When layout starts at the first entry, galleryValues follows the same
                // order and also skips sourceless images, so the id doubles as the gallery
                // position sent on tap.
                imageView.setId(pageNumber);
                // Thumbnails are requested only while the hosting Activity is not finishing. The
                // cast requires the context to be an Activity.
                if(!((Activity) getContext()).isFinishing())
                    imageLoader.loadThumbnail(imgSrc.getSrc(), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery opens only for articles whose flag is 1, and a preference
                        // records that the gallery was launched.
                        if (article.getFlag() == 1) {
                            int position = imageView.getId();
                            Intent mIntent = new Intent(context, PhotoGalleryActivity.class);
                            mIntent.putExtra("images",galleryValues);
                            mIntent.putExtra("tappedPosition",position);
                            AppPreferences.getInstance(context).putBoolean("photoGalleryActivity", true);
                            getContext().startActivity(mIntent);
                        }
                    }
                });
                contentLayout.setGravity(Gravity.CENTER);
                if(!imgSrc.getSrc().equals("")) {
                    contentLayout.addView(articleImage);
                    pageNumber++;
                }
            } else if (key.toString().contains("share_article")) {
                float useHeight = currentPaint.measureText("Share Article ");
                currentYRelativeToPage += -currentPaint.getFontMetrics().ascent + currentPaint.descent();
                // The usable height is the screen height minus the top and bottom padding, both
                // bars and two page margins. With 1920, 40, 40, 270 and a margin of 10, it is 1920
                // - 40 - 40 - 270 - 20 = 1550 pixels.
                if (currentYRelativeToPage >= getHeight1() - getPaddingTop1() - getPaddingBottom1() - getHeightOffset() - pageMargin * 2 && canUseColumn(this.columnState)) {
                    this.addBlankImages();
                    this.pageBreaks.add(new Point(m, 0));
                    return;
                }
                currentYRelativeToPage += getPaddingTop1();
                if (currentYRelativeToPage >= getHeight1() - getPaddingTop1() - getPaddingBottom1() - getHeightOffset() - pageMargin * 2 && canUseColumn(this.columnState)) {
                    this.addBlankImages();
                    this.pageBreaks.add(new Point(m, 0));
                    return;
                }
                currentYRelativeToPage += AppUtils.dpToPixels(40, context);

                currentYRelativeToPage += -currentPaint.getFontMetrics().ascent + currentPaint.descent();
                if (currentYRelativeToPage >= getHeight1() - getPaddingTop1() - getPaddingBottom1() - getHeightOffset() - pageMargin * 2 && canUseColumn(this.columnState)) {
                    this.addBlankImages();
                    this.pageBreaks.add(new Point(m, 0));
                    return;
                }
                currentYRelativeToPage += getPaddingTop1();
                if (currentYRelativeToPage >= getHeight1() - getPaddingTop1() - getPaddingBottom1() - getHeightOffset() - pageMargin * 2 && canUseColumn(this.columnState)) {
                    this.addBlankImages();
                    this.pageBreaks.add(new Point(m, 0));
                    return;
                }


            } else if (!key.toString().contains("next_article")) {
                // sub_title is tested before title because the key "sub_title" also contains
                // "title".
                if (key.toString().contains("sub_title")) {
                    currentPaint = subtitlePaint;
                    view = inflater.inflate(R.layout.mobile_article_layout, null, false);
                    TextView tv = (TextView) view.findViewById(R.id.mobilearticle_text);
                    tv.setTypeface(ColorUtils.getTypeface(getContext()));
                    tv.setTextColor(Color.GRAY);

                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, shortfontSize);
                    tv.setLineSpacing(3,1);

                    tv.setText(Html.fromHtml(this.contentMap.get(key).toString()));
                    contentLayout.addView(view);
                } else if (key.toString().contains("title")) {
                    currentPaint = titlePaint;
                    view = inflater.inflate(R.layout.mobile_article_layout, null, false);
                    TextView tv = (TextView) view.findViewById(R.id.mobilearticle_text);
                    tv.setTypeface(ColorUtils.getTypeface(getContext()));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titlefontSize);
                    tv.setTextColor(Color.parseColor("#101010"));
                    tv.setText(Html.fromHtml(this.contentMap.get(key).toString()));
                    contentLayout.addView(view);


                    // The title also moves y down by one subtitle line here, on top of the
                    // title-line advance applied after its words.
                    currentYRelativeToPage = currentYRelativeToPage + (-subtitlePaint.getFontMetrics().ascent + subtitlePaint.descent());
                } else if (key.toString().contains("author")) {
                    currentPaint = authorPaint;
                    view = inflater.inflate(R.layout.mobile_article_layout, null, false);
                    TextView tv = (TextView) view.findViewById(R.id.mobilearticle_text);
                    tv.setTypeface(ColorUtils.getTypeface(getContext()));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, shortfontSize);
                    tv.setTextColor(getContext().getResources().getColor(R.color.articleColor));
                    // An empty or one-character byline gets no view, but its words are still
                    // measured below.
                    if (this.contentMap.get(key).toString().length() > 1) {
                        tv.setText(Html.fromHtml(this.contentMap.get(key).toString()));
                        contentLayout.addView(view);

                    }


                } else {


                    // Every remaining key, in practice the paragraph entries, uses the body style,
                    // and count tracks how many of them have been added.
                    currentPaint = bodyPaint;
                    view = inflater.inflate(R.layout.mobile_article_layout, null, false);
                    TextView tv = (TextView) view.findViewById(R.id.mobilearticle_text);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyfontSize);
                    tv.setTypeface(ColorUtils.getTypeface(getContext()));
                    tv.setTextColor(Color.BLACK);

                    tv.setText(Html.fromHtml(this.contentMap.get(key).toString()));
                    contentLayout.addView(view);
                    // The related-topics block goes after the third paragraph
                    if(count == 2 ){
                        View rootView = inflater.inflate(R.layout.related_topics, null, false);
                        TextView topicsOne = (TextView) rootView.findViewById(R.id.related_textone);
                        TextView topicsTwo = (TextView) rootView.findViewById(R.id.related_texttwo);
                        TextView topicsThree = (TextView) rootView.findViewById(R.id.related_textthree);
                        TextView topicsFour = (TextView) rootView.findViewById(R.id.related_textfour);

                        final Button topicsOneButton = (Button)rootView.findViewById(R.id.topicsone_button);
                        final Button topicsTwoButton = (Button)rootView.findViewById(R.id.topicstwo_button);
                        final Button topicsThreeButton = (Button)rootView.findViewById(R.id.topicsthree_button);
                        final Button topicsFourButton = (Button)rootView.findViewById(R.id.topicsfour_button);

                        final LinearLayout topicsOneLayout = (LinearLayout) rootView.findViewById(R.id.first_linear_topics);
                        final LinearLayout topicsTwoLayout = (LinearLayout)rootView.findViewById(R.id.second_linear_topics);
                        final LinearLayout topicsThreeLayout = (LinearLayout)rootView.findViewById(R.id.thirdlinear_topics);
                        final LinearLayout topicsFourLayout = (LinearLayout)rootView.findViewById(R.id.fourthlinear_topics);

                        // Up to four keywords fill the slots in list order. A keyword longer than
                        // 22 characters is cut to its first 20 plus "...", so 30 characters become
                        // 23. A slot is shown only when its display text has more than one
                        // character, and filling slot 0 hides the later slots until their own
                        // keywords arrive.
                        for(int i=0;i<keywordList.size();i++) {
                            String displayStrKeyword=null;
                            int keywordPos = 22;
                            if(keywordList.get(i).getKeyWord().length() > keywordPos)
                                displayStrKeyword = keywordList.get(i).getKeyWord().substring(0,keywordPos - 2)+"...";
                            else
                                displayStrKeyword = keywordList.get(i).getKeyWord();
                            if (i == 0) {
                                topicsOne.setText(displayStrKeyword);
                                if (keywordList.get(i).isFollowed()) {
                                    topicsOneButton.setBackgroundResource(R.drawable.orange_rounded_corner);
                                    topicsOneButton.setTextColor(Color.parseColor("#FFFFFF"));
                                    topicsOneButton.setText(getResources().getString(R.string.unfollow));
                                }
                                else {
                                    topicsOneButton.setBackgroundResource(R.drawable.rounded_button);
                                    topicsOneButton.setTextColor(Color.parseColor("#CE4234"));
                                    topicsOneButton.setText(getResources().getString(R.string.follow));
                                }
                                if(displayStrKeyword.length() > 1) topicsOneLayout.setVisibility(View.VISIBLE);
                                else topicsOneLayout.setVisibility(View.GONE);
                                topicsTwoLayout.setVisibility(View.GONE);
                                topicsThreeLayout.setVisibility(View.GONE);
                                topicsFourLayout.setVisibility(View.GONE);
                            }else if(i==1) {
                                topicsTwo.setText(displayStrKeyword);
                                topicsTwoLayout.setVisibility(View.VISIBLE);
                                topicsThreeLayout.setVisibility(View.GONE);
                                topicsFourLayout.setVisibility(View.GONE);
                                if (keywordList.get(i).isFollowed()) {
                                    topicsTwoButton.setBackgroundResource(R.drawable.orange_rounded_corner);
                                    topicsTwoButton.setTextColor(Color.parseColor("#FFFFFF"));
                                    topicsTwoButton.setText(getResources().getString(R.string.unfollow));

                                }else {
                                    topicsTwoButton.setBackgroundResource(R.drawable.rounded_button);
                                    topicsTwoButton.setTextColor(Color.parseColor("#CE4234"));
                                    topicsTwoButton.setText(getResources().getString(R.string.follow));
                                }
                                if(displayStrKeyword.length() > 1) topicsTwoLayout.setVisibility(View.VISIBLE);
                                else topicsTwoLayout.setVisibility(View.GONE);
                            }else if(i==2){
                                topicsThree.setText(displayStrKeyword);
                                topicsFourLayout.setVisibility(View.GONE);
                                if (keywordList.get(i).isFollowed()) {
                                    topicsThreeButton.setBackgroundResource(R.drawable.orange_rounded_corner);
                                    topicsThreeButton.setTextColor(Color.parseColor("#FFFFFF"));
                                    topicsThreeButton.setText(getResources().getString(R.string.unfollow));

                                }else {
                                    topicsThreeButton.setBackgroundResource(R.drawable.rounded_button);
                                    topicsThreeButton.setTextColor(Color.parseColor("#CE4234"));
                                    topicsThreeButton.setText(getResources().getString(R.string.follow));
                                }
                                if(displayStrKeyword.length() > 1) topicsThreeLayout.setVisibility(View.VISIBLE);
                                else topicsThreeLayout.setVisibility(View.GONE);
                            } else if(i==3){
                                topicsFour.setText(displayStrKeyword);
                                if (keywordList.get(i).isFollowed()) {
                                    topicsFourButton.setBackgroundResource(R.drawable.orange_rounded_corner);
                                    topicsFourButton.setTextColor(Color.parseColor("#FFFFFF"));
                                    topicsFourButton.setText(getResources().getString(R.string.unfollow));

                                }else {
                                    topicsFourButton.setBackgroundResource(R.drawable.rounded_button);
                                    topicsFourButton.setTextColor(Color.parseColor("#CE4234"));
                                    topicsFourButton.setText(getResources().getString(R.string.follow));
                                }
                                if(displayStrKeyword.length() > 1) topicsFourLayout.setVisibility(View.VISIBLE);
                                else topicsFourLayout.setVisibility(View.GONE);
                            }
                        }

                        topicsFourButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(AppUtils.isNetworkAvailable(getContext())) {
                                    // Each button works on the keyword its slot shows: button four
                                    // uses index 3, three uses 2, two uses 1, and one uses 0. A slot
                                    // beyond the list size stays hidden, so its button is not tapped.
                                    ArticleKeyword keyword = keywordList.get(3);
                                    if (keyword.isFollowed()) {
                                        keyword.setFollowed(false);
                                        topicsFourButton.setBackgroundResource(R.drawable.rounded_button);
                                        topicsFourButton.setTextColor(Color.parseColor("#CE4234"));
                                        topicsFourButton.setText(getResources().getString(R.string.follow));
                                    } else {
                                        keyword.setFollowed(true);
                                        topicsFourButton.setBackgroundResource(R.drawable.orange_rounded_corner);
                                        topicsFourButton.setTextColor(Color.parseColor("#FFFFFF"));
                                        topicsFourButton.setText(getResources().getString(R.string.unfollow));
                                    }
                                    // Removing and re-adding at the same index puts the same
                                    // object back in the same slot; the toggle has already changed
                                    // it in place.
                                    keywordList.remove(3);
                                    keywordList.add(3, keyword);
                                    followKeywordAsync(keyword);
                                    // The message uses the new state, read after the toggle.
                                    showFollowMessage(keyword.isFollowed,keyword.getKeyWord());
                                    ArticleFragmentNew.this.invalidate();
                                }else {
                                    showSnackbar(getResources().getString(R.string.please_check_your_internet));
                                }
                            }
                        });

                        // These steps repeat the fourth button's steps for the keyword at index 2,
                        // and the handlers below do the same for indices 1 and 0.
                        topicsThreeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(AppUtils.isNetworkAvailable(getContext())) {
                                    ArticleKeyword keyword = keywordList.get(2);
                                    if (keyword.isFollowed()) {
                                        keyword.setFollowed(false);
                                        topicsThreeButton.setBackgroundResource(R.drawable.rounded_button);
                                        topicsThreeButton.setTextColor(Color.parseColor("#CE4234"));
                                        topicsThreeButton.setText(getResources().getString(R.string.follow));
                                    } else {
                                        keyword.setFollowed(true);
                                        topicsThreeButton.setTextColor(Color.parseColor("#ffffff"));
                                        topicsThreeButton.setBackgroundResource(R.drawable.orange_rounded_corner);
                                        topicsThreeButton.setText(getResources().getString(R.string.unfollow));
                                    }
                                    keywordList.remove(2);
                                    keywordList.add(2, keyword);
                                    followKeywordAsync(keyword);
                                    showFollowMessage(keyword.isFollowed,keyword.getKeyWord());
                                    ArticleFragmentNew.this.invalidate();
                                }else {
                                    showSnackbar(getResources().getString(R.string.please_check_your_internet));
                                }
                            }
                        });

                        topicsTwoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(AppUtils.isNetworkAvailable(getContext())) {
                                    ArticleKeyword keyword = keywordList.get(1);
                                    if (keyword.isFollowed()) {
                                        keyword.setFollowed(false);
                                        topicsTwoButton.setBackgroundResource(R.drawable.rounded_button);
                                        topicsTwoButton.setTextColor(Color.parseColor("#CE4234"));
                                        topicsTwoButton.setText(getResources().getString(R.string.follow));
                                    } else {
                                        keyword.setFollowed(true);
                                        topicsTwoButton.setBackgroundResource(R.drawable.orange_rounded_corner);
                                        topicsTwoButton.setTextColor(Color.parseColor("#FFFFFF"));
                                        topicsTwoButton.setText(getResources().getString(R.string.unfollow));
                                    }
                                    keywordList.remove(1);
                                    keywordList.add(1, keyword);
                                    followKeywordAsync(keyword);
                                    showFollowMessage(keyword.isFollowed,keyword.getKeyWord());
                                    ArticleFragmentNew.this.invalidate();
                                }else {
                                    showSnackbar(getResources().getString(R.string.please_check_your_internet));
                                }
                            }
                        });

                        topicsOneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(AppUtils.isNetworkAvailable(getContext())) {
                                    ArticleKeyword keyword = keywordList.get(0);
                                    if (keyword.isFollowed()) {
                                        keyword.setFollowed(false);
                                        topicsOneButton.setBackgroundResource(R.drawable.rounded_button);
                                        topicsOneButton.setTextColor(Color.parseColor("#CE4234"));
                                        topicsOneButton.setText(getResources().getString(R.string.follow));
                                    } else {
                                        keyword.setFollowed(true);
                                        topicsOneButton.setBackgroundResource(R.drawable.orange_rounded_corner);
                                        topicsOneButton.setTextColor(Color.parseColor("#FFFFFF"));
                                        topicsOneButton.setText(getResources().getString(R.string.unfollow));
                                    }
                                    keywordList.remove(0);
                                    keywordList.add(0, keyword);
                                    followKeywordAsync(keyword);
                                    showFollowMessage(keyword.isFollowed,keyword.getKeyWord());
                                    ArticleFragmentNew.this.invalidate();
                                }else {
                                    showSnackbar(getResources().getString(R.string.please_check_your_internet));
                                }

                            }
                        });
                        // With exactly one keyword, the block is added only if that keyword shows
                        // more than one character. With any other count, including zero, it is
                        // always added; with zero keywords, the loop above changes none of the
                        // slot visibilities.
                        if(keywordList.size() == 1){
                            String displayStrKeyword = null;
                            int keywordPos = 22;
                            if(keywordList.get(0).getKeyWord().length() > keywordPos)
                                displayStrKeyword = keywordList.get(0).getKeyWord().substring(0,keywordPos - 2)+"...";
                            else
                                displayStrKeyword = keywordList.get(0).getKeyWord();
                            if(displayStrKeyword.length() > 1)
                                contentLayout.addView(rootView);
                        }else {
                            contentLayout.addView(rootView);
                        }
                    }
                    // count advances after every body entry, so the topics block is placed once,
                    // after the third entry.
                    count++;

                }
                // Word measuring starts at wordOffset only for the first entry. The split is on
                // single spaces, so consecutive spaces give empty words, each measured as one
                // space.
                String[] words = this.contentMap.get(key).toString().split(" ");
                for (int w = this.wordOffset; w < words.length; w++) {
                    String word = words[w];
                    // Tags are stripped and the paint chosen before measuring, so a bold or italic
                    // word is measured at its own width. Because the flags persist, a style left
                    // on by an earlier entry also replaces the title, subtitle or author paint and
                    // can change which branch below is taken.
                    word = applyStyleTags(word);
                    // Each word's width includes one trailing space.
                    float wordWidth = currentPaint.measureText(word + " ");
                    // There are three layouts: two-column body text, full-width header text in
                    // two-column mode, and a single column.
                    if (twoColumnMode && currentPaint != titlePaint && !(currentPaint == authorPaint) && !(currentPaint == subtitlePaint) ) {
                        switch (columnState) {
                            case 1:
                                // The left column wraps at half the screen width minus textMargin,
                                // and a wrap moves down one line plus pageMargin.
                                if ((currentXRelativeToPage + wordWidth) > (getWidth1() / 2) - textMargin) {
                                    currentXRelativeToPage = getPaddingLeft1();
                                    if (!(currentPaint == subtitlePaint)) {
                                        currentYRelativeToPage = currentYRelativeToPage + (-currentPaint.getFontMetrics().ascent + currentPaint.descent() + pageMargin);
                                    } else {
                                        currentYRelativeToPage = currentYRelativeToPage + (-currentPaint.getFontMetrics().ascent + currentPaint.descent());
                                    }
                                }

                                // When the left column is full, the right column starts at the
                                // screen midpoint, anchorY below the top padding, so it begins
                                // beneath any full-width header text or image on that page.
                                if (currentYRelativeToPage >= getHeight1() - getPaddingTop1() - getPaddingBottom1() - getHeightOffset() - pageMargin * 2) {
                                    currentXRelativeToPage = getWidth1() / 2;
                                    currentYRelativeToPage = getPaddingTop1() + anchorY;
                                    columnState = 2;
                                }
                                break;
                            case 2:
                                if ((currentXRelativeToPage + wordWidth) > getWidth1() - textMargin) {
                                    currentXRelativeToPage = getWidth1() / 2;
                                    if (!(currentPaint == subtitlePaint)) {
                                        currentYRelativeToPage = currentYRelativeToPage + (-currentPaint.getFontMetrics().ascent + currentPaint.descent() + pageMargin);
                                    } else {
                                        currentYRelativeToPage = currentYRelativeToPage + (-currentPaint.getFontMetrics().ascent + currentPaint.descent());
                                    }
                                }

                                // When the right column is full, a new page starts in the left
                                // column. A pending image is placed first and the text continues
                                // below it, and every path records the break as (entry, word).
                                if (currentYRelativeToPage >= getHeight1() - getPaddingTop1() - getPaddingBottom1() - getHeightOffset() - pageMargin * 2) {
                                    this.columnState = 1;
                                    currentXRelativeToPage = getPaddingLeft1();
                                    currentYRelativeToPage = getPaddingTop1();
                                    if (pendingImages.size() > 0) {
                                        Point pos = layoutImageBlock((int) currentXRelativeToPage, (int) currentYRelativeToPage);
                                        currentXRelativeToPage = (float) pos.x;
                                        currentYRelativeToPage = (float) pos.y;
                                        currentYRelativeToPage = currentYRelativeToPage + (-currentPaint.getFontMetrics().ascent + currentPaint.descent() + getPaddingTop1());
                                        // A result of (-1, -1) means the image filled the page, so
                                        // text restarts at the top padding and a placeholder
                                        // Images entry is added.
                                        if (currentXRelativeToPage == -1.0f) {
                                            currentXRelativeToPage = getPaddingLeft1();
                                            currentYRelativeToPage = getPaddingTop1();
                                            this.pageBreaks.add(new Point(m, w));
                                            this.addBlankImages();
                                            anchorY = 0.0f;
                                            break;
                                        } else {
                                            this.pageBreaks.add(new Point(m, w));
                                            // anchorY keeps the image's bottom, so the right
                                            // column of this page also starts below the image.
                                            anchorY = (float) pos.y;
                                            break;
                                        }
                                    }
                                    this.addBlankImages();
                                    this.pageBreaks.add(new Point(m, w));
                                    anchorY = 0.0f;
                                    // Space for the keywords block is reserved once, after a page
                                    // break without a pending image, when pageBreaks holds three
                                    // or four entries.
                                    if (this.pageBreaks.size() == 3 && !this.keywordsPlaced || this.pageBreaks.size() == 4 && !this.keywordsPlaced) {
                                        float keyWordHeight = 0.0f;
                                        // Only the first four keywords are counted, with blanks
                                        // excluded, and a count of 3 is stretched to 3.3.
                                        String[] keywords = articleData.getKeywords().split(",");
                                        if (keywords.length > 4) {
                                            for (int ii = 0; ii < 4; ii++) {
                                                if (!keywords[ii].trim().equalsIgnoreCase(""))
                                                    keyWordHeight++;
                                            }
                                        } else {
                                            for (int ii = 0; ii < keywords.length; ii++) {
                                                if (!keywords[ii].trim().equalsIgnoreCase(""))
                                                    keyWordHeight++;
                                            }
                                        }
                                        if (keyWordHeight == 3)
                                            keyWordHeight = 3.3f;
                                        // Each keyword takes one keyword line plus 50dp, or 37dp
                                        // in style "1". With a 40-pixel line, a density of 2 and
                                        // two keywords, that is (40 + 100) x 2 = 280 pixels, or
                                        // (40 + 74) x 2 = 228 pixels in style "1".
                                        float keyWordPageHeight = (-keywordPaint.getFontMetrics().ascent + keywordPaint.descent() + AppUtils.dpToPixels(50, getContext())) * keyWordHeight;
                                        final RectF rect = new RectF();
                                        // Reserve vertical space for the keywords block
                                        if (layoutStyle.equalsIgnoreCase("1"))
                                            keyWordPageHeight = (-keywordPaint.getFontMetrics().ascent + keywordPaint.descent() + AppUtils.dpToPixels(37, getContext())) * keyWordHeight;

                                        float tempHeight = 0.0f;

                                        // How far y moves depends on layoutStyle. Style "1" adds
                                        // the block height plus twice the top padding, and style
                                        // "2" adds twice the block height plus three top paddings.
                                        // Style "3" adds the block height, the view's own top
                                        // padding and twice the top padding, or only one top
                                        // padding while columnState is 2. Any other style moves
                                        // nothing but still marks the block as placed.
                                        if (layoutStyle.equalsIgnoreCase("1")) {
                                            rect.set(getPaddingLeft(), currentYRelativeToPage, getPaddingLeft() + getWidth() - getPaddingLeft() * 2, keyWordPageHeight + currentYRelativeToPage);
                                            tempHeight = rect.height() + getPaddingTop1() * 2;
                                        } else if (layoutStyle.equalsIgnoreCase("2")) {
                                            rect.set(getPaddingLeft1(), currentYRelativeToPage, getPaddingLeft1() + getWidth() - getPaddingLeft1() * 2, currentYRelativeToPage + keyWordPageHeight + getPaddingTop1());
                                            tempHeight = rect.height() + keyWordPageHeight + getPaddingTop1() * 2;
                                        } else if (layoutStyle.equalsIgnoreCase("3")) {
                                            rect.set(getPaddingLeft(), currentYRelativeToPage, getWidth() / 2 - textMargin, keyWordPageHeight + currentYRelativeToPage + getPaddingTop());
                                            tempHeight = rect.height() + getPaddingTop1() * 2;
                                            if (columnState == 2)
                                                tempHeight = getPaddingTop1();
                                        }
                                        currentYRelativeToPage += tempHeight;
                                        keywordsPlaced = true;
                                        keywordPageIndex = pageBreaks.size() - 1;
                                        break;
                                    }
                                }

                                break;
                        }

                    } else if (twoColumnMode) {
                        if ((currentXRelativeToPage + wordWidth) > getWidth1() - getPaddingLeft1()) {
                            currentXRelativeToPage = getPaddingLeft1();
                            if (!(currentPaint == subtitlePaint)) {
                                currentYRelativeToPage = currentYRelativeToPage + (-currentPaint.getFontMetrics().ascent + currentPaint.descent() + pageMargin);
                            } else {
                                currentYRelativeToPage = currentYRelativeToPage + (-currentPaint.getFontMetrics().ascent + currentPaint.descent());
                            }
                        }
                        // Only the descent is halved here: anchorY is the current y plus the
                        // ascent depth plus half the descent, so the right column of this page
                        // starts below the header line.
                        anchorY = -currentPaint.getFontMetrics().ascent + currentPaint.descent() / 2.0f + currentYRelativeToPage;
                        if (currentYRelativeToPage >= getHeight1() - getPaddingTop1() - getPaddingBottom1() - getHeightOffset() - pageMargin * 2) {
                            currentXRelativeToPage = getPaddingLeft1();
                            currentYRelativeToPage = getPaddingTop1();
                            if (pendingImages.size() > 0) {
                                Point pos = layoutImageBlock((int) currentXRelativeToPage, (int) currentYRelativeToPage);
                                currentXRelativeToPage = (float) pos.x;
                                currentYRelativeToPage = pos.y + (-currentPaint.getFontMetrics().ascent + currentPaint.descent() + getPaddingTop1());
                                if (currentXRelativeToPage == -1.0f) {
                                    currentXRelativeToPage = getPaddingLeft1();
                                    currentYRelativeToPage = getPaddingTop1();
                                    this.pageBreaks.add(new Point(m, w));
                                    this.addBlankImages();
                                } else {
                                    this.pageBreaks.add(new Point(m, w));
                                }
                            } else {
                                this.addBlankImages();
                                this.pageBreaks.add(new Point(m, w));
                            }
                            // wordWidth is zeroed so the addition after this branch leaves x at
                            // the start position of the new page.
                            wordWidth = 0.0f;
                            anchorY = 0.0f;
                        }
                    } else {
                        // In single-column mode the keywords reservation is checked before each
                        // word, so the block goes in at the current y as soon as pageBreaks holds
                        // three or four entries.
                        if (this.pageBreaks.size() == 3 && !this.keywordsPlaced || this.pageBreaks.size() == 4 && !this.keywordsPlaced ) {
                            float keyWordHeight = 0.0f;
                            String[] keywords = articleData.getKeywords().trim().split(",");
                            if(keywords.length > 4) {
                                for (int ii = 0; ii < 4; ii++) {
                                    if (!keywords[ii].trim().equalsIgnoreCase(""))
                                        keyWordHeight++;
                                }
                            } else {
                                for (int ii = 0; ii < keywords.length; ii++) {
                                    if (!keywords[ii].trim().equalsIgnoreCase(""))
                                        keyWordHeight++;
                                }
                            }
                            if(keyWordHeight == 3)
                                keyWordHeight = 3.3f;
                            float keyWordPageHeight = (-keywordPaint.getFontMetrics().ascent + keywordPaint.descent() + AppUtils.dpToPixels(50,getContext())) * keyWordHeight;
                            RectF rect = new RectF();
                            // Reserve vertical space for the keywords block
                            if(layoutStyle.equalsIgnoreCase("1"))
                                keyWordPageHeight = (-keywordPaint.getFontMetrics().ascent + keywordPaint.descent() + AppUtils.dpToPixels(37,getContext())) * keyWordHeight;

                            float tempHeight = 0.0f;

                            if (layoutStyle.equalsIgnoreCase("1")) {
                                rect.set(getPaddingLeft(),currentYRelativeToPage , getPaddingLeft() + getWidth() - getPaddingLeft() * 2, keyWordPageHeight + currentYRelativeToPage);
                                tempHeight = rect.height() + getPaddingTop1() * 2;
                            } else if(layoutStyle.equalsIgnoreCase("2")) {
                                rect.set(getPaddingLeft1(),currentYRelativeToPage , getPaddingLeft1() + getWidth() - getPaddingLeft1() * 2, currentYRelativeToPage + keyWordPageHeight + getPaddingTop1());
                                tempHeight = rect.height() + keyWordPageHeight + getPaddingTop1() * 2;
                            } else if(layoutStyle.equalsIgnoreCase("3")) {
                                rect.set(getPaddingLeft(), currentYRelativeToPage, getWidth() / 2 - textMargin, keyWordPageHeight + currentYRelativeToPage + getPaddingTop());
                                tempHeight = rect.height() + getPaddingTop1() * 2;
                                if (columnState == 2)
                                    tempHeight = getPaddingTop1();
                            }
                            currentYRelativeToPage += tempHeight;
                            keywordsPlaced = true;
                            keywordPageIndex = pageBreaks.size() - 1;
                        }
                        // Single-column lines wrap at the screen width minus the left padding. A
                        // wrap moves down one line plus pageMargin, or one plain line for the
                        // subtitle paint.
                        if ((currentXRelativeToPage + wordWidth) > getWidth1() - getPaddingLeft1()) {
                            currentXRelativeToPage = getPaddingLeft1();
                            if (!(currentPaint == subtitlePaint)) {
                                currentYRelativeToPage = currentYRelativeToPage + (-currentPaint.getFontMetrics().ascent + currentPaint.descent() + pageMargin);
                            } else {
                                currentYRelativeToPage = currentYRelativeToPage + (-currentPaint.getFontMetrics().ascent + currentPaint.descent());
                            }
                        }
                        // Unlike the two-column path, the y after an image adds only the top
                        // padding, not another text line.
                        if (currentYRelativeToPage >= getHeight1() - getPaddingTop1() - getPaddingBottom1() - getHeightOffset() - pageMargin * 2) {
                            currentXRelativeToPage = getPaddingLeft1();
                            currentYRelativeToPage = getPaddingTop1();
                            if (pendingImages.size() > 0) {
                                Point pos2 = layoutImageBlock((int) currentXRelativeToPage, (int) currentYRelativeToPage);
                                currentXRelativeToPage = (float) pos2.x;
                                currentYRelativeToPage = (float) pos2.y + getPaddingTop1();
                                if (currentXRelativeToPage == -1.0f) {
                                    currentXRelativeToPage = getPaddingLeft1();
                                    currentYRelativeToPage = getPaddingTop1();
                                    this.pageBreaks.add(new Point(m, w));
                                    this.addBlankImages();
                                } else {
                                    this.pageBreaks.add(new Point(m, w));
                                }
                            } else {
                                this.addBlankImages();
                                this.pageBreaks.add(new Point(m, w));
                            }
                            anchorY = 0.0f;
                        }

                    }
                    // x advances by the measured word. A wrap above resets x before this addition,
                    // so the wrapped word starts the new line.
                    currentXRelativeToPage = currentXRelativeToPage + wordWidth;
                }
                // After each entry, a title moves down one line less pageMargin, a subtitle one
                // line plus pageMargin plus 2 pixels, and anything else two full lines, leaving a
                // blank line between paragraphs. With a 40-pixel line and a margin of 10, these
                // are 30, 52 and 80 pixels.
                if (currentPaint == titlePaint) {
                    currentYRelativeToPage = currentYRelativeToPage + (-currentPaint.getFontMetrics().ascent + currentPaint.descent() - pageMargin);
                }
                else if (currentPaint == subtitlePaint) {
                    currentYRelativeToPage += (-currentPaint.getFontMetrics().ascent + currentPaint.descent() + pageMargin) + 2;
                }
                else {
                    currentYRelativeToPage = currentYRelativeToPage + (-currentPaint.getFontMetrics().ascent + currentPaint.descent());
                    currentYRelativeToPage = currentYRelativeToPage + (-currentPaint.getFontMetrics().ascent + currentPaint.descent());
                }
            }
            // Each new entry starts at the left edge of the current column, which is the screen
            // midpoint for the right column.
            if (columnState == 1) {
                currentXRelativeToPage = getPaddingLeft1();
            }
            else {
                currentXRelativeToPage = getWidth1() / 2;
            }
            // Only the first entry resumes from a saved word position.
            wordOffset = 0;
        }

        // The share buttons send their taps to onClick, which passes the button id on to share().
        view = inflater.inflate(R.layout.articleshare_layout, null, false);
        shareLayout=(LinearLayout)view.findViewById(R.id.sharelinear);
        facebookButton = (ImageView)view.findViewById(R.id.article_facebook);
        twitterButton = (ImageView)view.findViewById(R.id.article_twitter);
        mailButton = (ImageView)view.findViewById(R.id.article_mail);
        whatsappButton = (ImageView)view.findViewById(R.id.article_watsapp);
        moreButton = (ImageView)view.findViewById(R.id.article_more);

        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        facebookButton.setBackgroundColor(Color.parseColor("#3a5795"));
        twitterButton.setBackgroundColor(Color.parseColor("#26a9e1"));
        mailButton.setBackgroundColor(Color.parseColor("#e56948"));
        whatsappButton.setBackgroundColor(Color.parseColor("#3eae31"));
        moreButton.setBackgroundColor(Color.parseColor("#bdbdbd"));

        contentLayout.addView(view);



        int keyMapsize = contentMap.size();
        // The last key of the map decides whether the next-article link is shown, and buildPages
        // omits that key for the last item. The map is not empty here, since buildPages has
        // already stored the header and share entries.
        if(contentMap.keySet().toArray()[keyMapsize - 1].toString().contains("next_article")) {
            view = inflater.inflate(R.layout.mobile_article_layout, null, false);
            TextView nextArticle = (TextView)view.findViewById(R.id.mobilearticle_text);
            nextArticle.setTypeface(ColorUtils.getTypeface(getContext()));
            nextArticle.setTextColor(getResources().getColor(R.color.articleColor));
            nextArticle.setTextSize(TypedValue.COMPLEX_UNIT_PX, shortfontSize);
            nextArticle.setText(getResources().getString(R.string.next_article));
            contentLayout.addView(view);
            view = inflater.inflate(R.layout.next_article, null, false);
            TextView nextArticleTitle = (TextView)view.findViewById(R.id.nextarticle_title);
            nextArticleTitle.setTypeface(ColorUtils.getTypeface(getContext()));
            nextArticleTitle.setTextColor(Color.WHITE);
            nextArticleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, shortfontSize);
            // The link title is the part of translatedArticle before the first "!@#", rendered
            // from HTML.
            nextArticleTitle.setText(Html.fromHtml(translatedArticle.toString().split("!@#")[0]+" "));
            nextArticleTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigator.openNextArticle();
                }
            });
            contentLayout.addView(view);
        }

    }

    /**
     * Chooses an on-screen rectangle for an image from its stored width and height against the
     * screen size, keeping the aspect ratio. Landscape images are sized by width: the full screen
     * width from the top edge when wider than the screen, the padded width when wider than half of
     * it, and two thirds otherwise; a width exactly equal to the screen width falls to the
     * two-thirds case. Other images are sized by height.
     */
    private Rect computeImageRect(Object imageModel) {
        ImageModel img = (ImageModel)imageModel;
        int startY;
        int endX;
        int startX = getPaddingLeft1();
        int endY;
        startY = getPaddingTop1();
        float bmpWidth = img.getOwidth();
        float bmpHeight = img.getOheight();
        if (bmpWidth > bmpHeight) {
            // A 2160 by 1080 image on a screen 1080 pixels wide gets (0, 0, 1080, 540).
            if ((bmpWidth > ((float) this.screenWidth))) {
                float fullWidth = (float) this.screenWidth;
                endX = (int) fullWidth;
                startX =0;
                endY = (int) (bmpHeight * fullWidth / bmpWidth);
                startY = 0;
            } else if ((bmpWidth < this.screenWidth && bmpWidth > this.screenWidth / 2)) {
                // With a screen width of 1080 and padding of 40, paddedWidth is 1000, centred from
                // 40 to 1040. An 800 by 400 image then ends at y = 40 + 500 = 540 when the bottom
                // padding is 40.
                float paddedWidth = (float) (this.screenWidth - (getPaddingLeft1() * 2));
                startX = (int) (((float) this.screenWidth) - paddedWidth) / 2;
                endX = (int) (((float) this.screenWidth) + paddedWidth) / 2;
                endY = (getPaddingBottom1() + ((int) ((paddedWidth * bmpHeight) / bmpWidth))) ;
                startY = getPaddingBottom1();
            } else {
                // Two thirds of the screen width in pixels, computed in integer arithmetic. For
                // 1080 it is 720, centred from 180 to 900.
                float twoThirdsWidth = (float) ((this.screenWidth * 2) / 3);
                startX = (int) (((float) this.screenWidth) - twoThirdsWidth) / 2;
                endX = (int) (((float) this.screenWidth) + twoThirdsWidth) / 2;
                endY = (getPaddingBottom1() + ((int) ((twoThirdsWidth * bmpHeight) / bmpWidth))) ;
                startY = getPaddingBottom1();
                }

        } else if (bmpHeight > ((float) this.screenHeight)) {
            // An image taller than the screen also appends (-1, -1) to pageBreaks, marking a page
            // given to the image alone. With a screen height of 1920, bars of 270 and a top
            // padding of 40, its display height is 1920 - 270 - 80 = 1570.
            float heightDisp = (float) ((this.screenHeight - getHeightOffset()) - (getPaddingTop1() * 2));
            float widthDisp = (bmpWidth * heightDisp) / bmpHeight;
            startX = (int) ((((float) this.screenWidth) - widthDisp) / 2.0f);
            endX = (int) ((((float) this.screenWidth) + widthDisp) / 2.0f);
            startY = getPaddingBottom1();
            endY = (int) heightDisp + getPaddingBottom1();
            this. pageBreaks.add(new Point(-1, -1));
        } else {
            // Images no taller than the screen and not landscape land here, including sizes stored
            // as 0 by buildPages. For those, the scale 0/0 is NaN in float arithmetic and casting
            // NaN to int gives 0, so startX and endX both become 0.
            float heightDisp;
            float widthDisp;
            if ((bmpWidth < this.screenWidth && bmpWidth > this.screenWidth / 2)) {
                heightDisp = (float) ((this.screenHeight - getHeightOffset()) - (getPaddingTop1() * 2));
                widthDisp = (bmpWidth * heightDisp) / bmpHeight;
                startX = (int) ((((float) this.screenWidth) - widthDisp) / 2.0f);
                endX = (int) ((((float) this.screenWidth) + widthDisp) / 2.0f);
                startY = getPaddingBottom1();
                endY = (int) heightDisp + getPaddingBottom1();
            } else {
                // Half the screen height less both bars: 960 - 270 = 690 pixels on a screen 1920
                // pixels high.
                heightDisp = (float) ((this.screenHeight / 2) - getHeightOffset());
                widthDisp = (bmpWidth * heightDisp) / bmpHeight;
                startX = (int) (((float) this.screenWidth) - widthDisp) / 2;
                endX = (int) (((float) this.screenWidth) + widthDisp) / 2;
                startY = getPaddingBottom1();
                endY = (int) heightDisp + getPaddingBottom1();
            }

        }
        return new Rect(startX, startY, endX, endY);
    }
    /**
     * Cleans an attribute value before Float.parseFloat reads it. Short tags, text from "<" up to
     * a line end, and everything up to the first ">" become spaces; &nbsp; and &amp; become
     * spaces; double quotes and the zero-width-space entity are dropped. parseFloat ignores the
     * surrounding spaces, so a quoted "640" parses as 640.
     */
    private String stripTags(String str) {
        return str.replaceAll("<(.?)\\>", " ").replaceAll("<(.*?)\\\n", " ").replaceFirst("(.*?)\\>", " ").replaceAll("&nbsp;", " ").replaceAll("&amp;", " ").replaceAll("\"", "").replaceAll("&#8203;","");
    }

    /**
     * Here &amp; and &quot; become a space and nothing, not "&" and a quote mark.
     */
    private String unescapeHtml(String str) {
        // &rsquo; and &#39; become an apostrophe and the zero-width-space entity is dropped. Other
        // entities are left for Html.fromHtml to render.
        return str.replaceAll("&nbsp;", " ").replaceAll("&quot;", "").replaceAll("&amp;", " ").replaceAll("&rsquo;","'").replaceAll("&#39;", "'").replaceAll("&#8203;","");
    }

    /**
     * Adds a placeholder Images entry with no URL or Rect and index -1, standing for a page with
     * no placed image. It leaves imageCounter unchanged.
     */
    private void addBlankImages() {
        ArrayList<String> thumbnailUrls = new ArrayList<String>();

        ArrayList<Rect> imageRectList = new ArrayList<Rect>();
        Images img = new Images(thumbnailUrls, imageRectList, -1,"");
        imageItems.add(img);
    }

    /**
     * Only the collections are created here. The views, paints, pager, database and article data
     * are read by the other methods and have to be non-null before getArticles or setTextList
     * runs.
     */
    protected ArticleFragmentNew(Context context) {
        super(context);
        this.context = context;
        contentMap = new LinkedHashMap();
        galleryValues = new ArrayList();
        pageBreaks = new ArrayList();
        imageItems = new ArrayList();
        pendingImages = new ArrayList();
    }

    /**
     * Share text and link built by share() and read by its task once the image file is ready.
     */
    String shareUrl;
    String shareTitle;
    String shareShortDesc;
    /**
     * Builds the share link, title and description. Then, on a background thread, it downloads the
     * article thumbnail into a JPEG file and hands it with the text to ArticleShareHelper,
     * choosing the share action from the tapped button's id. A null article does nothing, and
     * without network only a snackbar is shown.
     */
    public void share(int id){
        if(article == null)
            return;

        shareUrl = ("http://www.publisher.example/articles/" + article.getMagid() + "/" + article.getIssueid() + "/" + article.getArtid() + "?mg_pf=android_app").replace(" ", "%20").replace("\'", "\\'").trim();
        if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0"))
            shareUrl = shareUrl + "&utm_ID=" + userDetails.getUserID();
        shareTitle = article.getTitle().replace("&amp;","&").replace("\'","'");
        if(id == R.id.article_mail) {
            // Html.fromHtml renders the description's markup and entities, and concatenating with
            // "" turns the result into plain text.
            shareShortDesc = Html.fromHtml(article.getShort_desc())+"";
        }
        else
            shareShortDesc = Html.fromHtml(article.getShort_desc())+"";

        if (AppUtils.isNetworkAvailable(getContext())) {
            new AsyncTask<Void, Void, File>() {
                ProgressDialog progressDialog = new ProgressDialog(getContext(), R.style.Theme_PurchaseMessage);

                protected File createShareImage(Void... voids) {

                    Bitmap bp=null;
                    ImageLoader loader = new ImageLoader(context);

                    try {
                        article.getThumb();
                        loader.fetchBitmap(article.getThumb());
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The thumbnail is read from the address ApiBase.url builds and decoded into a
                    // Bitmap. An I/O failure is printed and leaves bp null.
                    try {
                        InputStream in = (InputStream) new URL(ApiBase.url(article.getThumb())).getContent();
                        bp = BitmapFactory.decodeStream(in);
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The file sits in a dot-named folder at the root of external storage under a
                    // fixed name, so each share replaces the previous image. Writing there needs
                    // storage access on the device.
                    String root = Environment.getExternalStorageDirectory().toString();
                    File myDir = new File(root + "/.AppShare");
                    myDir.mkdirs();
                    String fname = "shareNews.jpg";
                    File file = new File(myDir, fname);
                    if (file.exists()) file.delete();

                    FileOutputStream out;
                    try {
                        out = new FileOutputStream(file);
                        // The image is saved as JPEG at quality 80. Any failure, including a
                        // missing bitmap, is printed, and the File is returned all the same.
                        bp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return file;
                }

                // Runs on the UI thread. It closes the dialog, then builds the helper with the
                // text, the link, the file and topicsLayout.
                protected void shareFile(File file) {
                    super.onPostExecute(file);

                    if(progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    ArticleShareHelper helper = new ArticleShareHelper(context, ""+shareShortDesc, ""+shareTitle, ""+shareUrl, topicsLayout, file, "Article Sharing");

                    // The id picks the action. An id of -1 shows a nothing-to-share message, and
                    // any other unmatched id does nothing.
                    switch (id){
                        case R.id.article_facebook:
                            helper.shareViaFacebook();
                            break;
                        case R.id.article_mail:
                            helper.shareByEmail("article");
                            break;
                        case R.id.article_more:
                            helper.shareGeneric();
                            break;
                        case R.id.article_twitter:
                            helper.shareToTwitter();
                            break;
                        case R.id.article_watsapp:
                            helper.shareToWhatsApp();
                            break;

                        default:
                            if (id == -1)
                                helper.showSnackbar(topicsLayout, "No Items found to share!.");
                            break;
                    }
                }

                @Override
                protected File doInBackground(Void... voids) {
                    return createShareImage(voids);
                }

                @Override
                protected void onPostExecute(File file) {
                    shareFile(file);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The dialog text is set before the dialog is shown.
                    progressDialog.setMessage(getResources().getString(R.string.com_facebook_loading));
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            showSnackbar(getResources().getString(R.string.please_check_your_internet));
        }

    }

    /**
     * Taps on any of the five share buttons arrive here, and the view's id selects the share
     * action in share().
     */
    @Override
    public void onClick(View v) {
        shareShortDesc = Html.fromHtml(article.getShort_desc())+"";
        share(v.getId());

    }



    /**
     * Derives the page from the distance still left below the scroll position: pageCount -
     * (contentHeight - y) / pageHeight + 1, in integer division. With 5 pages of 1000 pixels and a
     * contentHeight of 5000, y = 0 gives 5 - 5 + 1 = 1 and y = 2500 gives 5 - 2 + 1 = 4. Each
     * change from the page number last saved in preferences increments articleViewCount, which is
     * stored under the article id.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        pageIndicator.setText(pageLabel+" "+((pageCount-(contentHeight - y) /pageHeight) + 1) + "/"+pageCount);

        int currentPageNumber = ((pageCount-(contentHeight - y) /pageHeight) + 1);

        // The saved page number lives under one preference key for all articles and is overwritten
        // on every scroll event.
        int pageNumber = AppPreferences.getInstance(getContext()).getInt("pageNumber");
        AppPreferences.getInstance(getContext()).putInt("pageNumber",currentPageNumber);
        if(pageNumber != currentPageNumber){
            articleViewCount++;
            AppPreferences.getInstance(context).putInt(article.getArtid(), articleViewCount);
        }

        lastScrollY = y;
    }


    /**
     * Refreshes the count first. Only exactly 0 gives the fixed message; any other value, negative
     * included, is placed in the formatted sentence.
     */
    public String getArticleText() {
        getCountAvail();
        if(freeArticles == 0)
            return "You have read your full articles!";
        else
            return context.getResources().getString(R.string.you_have)+" "+freeArticles+" "+context.getResources().getString(R.string.free_articles_tap_to_read);
    }

    /**
     * Remaining articles are total_articles minus num_articles from preferences, so 10 allowed and
     * 3 used gives 7.
     */
    public int getCountAvail(){
        int used = AppPreferences.getInstance(context).getInt("num_articles");
        int allowed = AppPreferences.getInstance(context).getInt("total_articles");
        freeArticles = allowed - used;
        return freeArticles;
    }

    public String[] getKeywordList() {
        // String.split drops trailing empty strings, so "a,b," gives two keywords while ",a" keeps
        // an empty first one. A null keyword list throws here.
        return keywordCsv.split(",");
    }

    /**
     * Appends one ArticleKeyword per comma-separated entry to keywordList, with its follow state
     * read from the local database. It does not clear the list; setKeywords does that by creating
     * a new one. A new MagazineDatabase is created and opened for each keyword, and the last one
     * stays in keywordStore.
     */
    public ArrayList<ArticleKeyword> getKeywords() {
        for (String keyword : getKeywordList()) {
            ArticleKeyword artKeyword = new ArticleKeyword();
            keywordStore = new MagazineDatabase(getContext());
            if (!keywordStore.getDatabase().isOpen()) {
                keywordStore.open();
            }
            boolean followed = keywordStore.isNewsFollowed(keyword);
            artKeyword.setFollowed(followed);
            artKeyword.setKeyWord(keyword);
            keywordList.add(artKeyword);
        }
        return keywordList;
    }

    public String getMagazineName() {
        return magazineName;
    }


    /**
     * Hides the free-article counter for articles whose flag is 1 and shows it otherwise.
     */
    public void setArticleCountView() {
        if(article.getFlag() == 1)
            articleCountLayout.setVisibility(GONE);
        else
            articleCountLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Lays out the two labels of the bottom bar. Style "1" stacks them at full width with 27dp
     * side margins; any other style places them side by side, with widths taken from a fraction of
     * screenWidth.
     */
    public void setGoldBottom(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        goldBottomLayout.setLayoutParams(layoutParams);
        int bottomPadding = (int)AppUtils.dpToPixels(7,context);
        int topPadding;
        ViewGroup.MarginLayoutParams paramLeft;
        ViewGroup.MarginLayoutParams paramRight;
        if(layoutStyle.equals("1")){
            goldBottomLayout.setOrientation(LinearLayout.VERTICAL);
            int padding = (int)AppUtils.dpToPixels(27,context);
            int smallPadding = (int)AppUtils.dpToPixels(5,context);
            topPadding = (int)AppUtils.dpToPixels(7,context) ;
            paramLeft = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            paramRight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            paramLeft.setMargins(padding,smallPadding,padding,smallPadding);
            paramRight.setMargins(padding,smallPadding,padding,(int)AppUtils.dpToPixels(10,context));
        } else {
            goldBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
            goldBottomLayout.setPadding(bottomPadding,(int)AppUtils.dpToPixels(20,context),bottomPadding,(int)AppUtils.dpToPixels(20,context));
            // The fraction depends on getScreenOrientation returning 1 and on style "2": a third
            // or a 4.5th of screenWidth, else a 3.5th or a fifth, passed to dpToPixels. With a
            // screenWidth of 1080, orientation 1 and style "2", 360 is converted. The divisions by
            // 3 and 5 use integer arithmetic and the others float.
            int padding = (int)(AppUtils.getScreenOrientation(context) == 1 ?
                    (layoutStyle.equals("2") ?  AppUtils.dpToPixels(screenWidth/3,context) : AppUtils.dpToPixels(screenWidth/(4.5f),context)) :
                    (layoutStyle.equals("2") ? AppUtils.dpToPixels(screenWidth/(3.5f),context) : AppUtils.dpToPixels((screenWidth/5),context)));
            int smallPadding = (int)AppUtils.dpToPixels(5,context);
            topPadding = (int)AppUtils.dpToPixels(10,context) ;
            paramLeft = new LinearLayout.LayoutParams(padding,LinearLayout.LayoutParams.WRAP_CONTENT);
            paramRight = new LinearLayout.LayoutParams(padding,LinearLayout.LayoutParams.WRAP_CONTENT);
            paramLeft.setMargins(smallPadding,topPadding,smallPadding,topPadding);
            paramRight.setMargins(smallPadding,topPadding,smallPadding,(int)AppUtils.dpToPixels(10,context));
        }

        // The left label keeps two lines and the right label one, both centred, and the right
        // label gets topPadding on all sides.
        goldLeftLabel.setLines(2);
        goldRightLabel.setSingleLine(true);
        goldRightLabel.setPadding(topPadding,topPadding,topPadding,topPadding);
        goldLeftLabel.setLayoutParams(paramLeft);
        goldRightLabel.setLayoutParams(paramRight);
        goldLeftLabel.setGravity(Gravity.CENTER);
        goldRightLabel.setGravity(Gravity.CENTER);

    }

    /**
     * Stores the comma list and page index, then rebuilds keywordList from scratch through
     * getKeywords.
     */
    public void setKeywords(String keywords, ArrayList<String> followingNames, int pageindex) {
        this.keywordCsv = keywords;
        this.followingNames = followingNames;
        this.keywordStore = keywordStore;
        this.keywordPageIndex = pageindex;

        keywordList = new ArrayList<>();
        getKeywords();
    }

    public void setLastItem(boolean isLast)
    {
        this.isLastItem = isLast;
    }

    public void setMagazineName(String mgName) {
        magazineName = mgName;
    }

    /**
     * Main layout sequence after the article arrives. Keywords and their follow state come first
     * because layoutPages reads keywordList for the topics block, and buildPages must fill
     * contentMap before layoutPages walks it.
     */
    public void setTextList(String content) {
        followingNames = keywordStore.getFollowingNames(keywordStore.getUserDetails().getUuID());
        setKeywords(articleData.getKeywords(), followingNames, keywordPageIndex);
        this.buildPages();
        this.layoutPages();
        setArticleCountView();
        ViewTreeObserver observer = scrollView.getViewTreeObserver();
        // For any magazine name other than "Magazine", the icon is hidden and the magazine label
        // shown, or the label made invisible when the article's magazine or issue id is "0".
        // Otherwise the icon and a fixed label appear.
        if (!getMagazineName().equals("Magazine")){
            this.magazineIcon.setVisibility(View.GONE);
            if( article.getMagid().equals("0") ||  article.getIssueid().equals("0")){
                magazineLabelView.setVisibility(INVISIBLE);
            }
            else{
                magazineLabelView.setText(magazineLabel);
            }

        }
        else{
            this.magazineIcon.setVisibility(View.VISIBLE);
            magazineLabelView.setText(getResources().getString(R.string.magazine1));
        }
        String page = getResources().getString(R.string.page);
        // The page string loses its last character, so a string such as "Pages" becomes "Page".
        // The indicator then starts as "Page 1/N", where N is the number of page breaks recorded.
        pageLabel = page.substring(0, page.length() - 1);
        pageIndicator.setText(pageLabel+" "+1+ "/"+pageBreaks.size());
    }


}
