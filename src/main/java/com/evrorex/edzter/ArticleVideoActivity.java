/*
 * Plays a vertically paged list of video articles, taken from the article list in the launching
 * intent, and measures how long each one is viewed. onCreate keeps only the video entries, finds
 * the tapped article's index among them and wires a pager whose page changes pause the
 * neighbouring videos, resume the selected one and queue a timestamped read event. When a video
 * finishes, the pager moves on to the next one. onPause turns the queued timestamps into
 * per-article durations, sends each qualifying one to two analytics calls and empties the queue.
 */
package com.evrorex.edzter;

import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.database.MagazineDatabase;
import app.news.VideoFragment;
import analytics.EventStreamLogger;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.KinesisArticleReader;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.views.VideoVerticalPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ArticleVideoActivity extends AppCompatActivity implements VideoFragment.VideoCompletionListener {

    private VideoVerticalPager videoPager;
    private ArticlePagerAdapter adapter;
    /**
     * Full list from the intent; videoArticles holds only its entries whose aType equals "1", and
     * pager positions index into videoArticles.
     */
    private ArrayList articles = new ArrayList();
    private ArrayList videoArticles= new ArrayList();
    private EventStreamLogger statsApi;
    private int startPosition=0;
    /**
     * Read events waiting to be sent; onPause sends them and clears the list.
     */
    private ArrayList<KinesisArticleReader> kinesisArticleReaders = new ArrayList<>();
    private MagazineDatabase session;
    private UserDetails user;
    /**
     * Lets only the first fragment the adapter creates receive startPosition as its playing
     * position.
     */
    private boolean isPendingSeek = true;

    private void logReadPosition(int artPos){
        Articles article = (Articles) videoArticles.get(artPos);
        Log.v("Evrorex","ReadPosition: "+artPos+", ArticleId: "+article.getArtid());
    }

    /**
     * Queues one event per page shown, so returning to an earlier page queues another event for
     * the same article.
     */
    private void addReadEvent(final int position){
        if(videoArticles!=null && videoArticles.size()>0){
            logReadPosition(position);
            KinesisArticleReader kinesisArticleReader = new KinesisArticleReader();
            Articles article = (Articles) videoArticles.get(position);

            if(article!=null) {

                Date date= new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int day = calendar.get(Calendar.DATE);
                // Calendar.MONTH counts from 0, so January becomes 1.
                int month = calendar.get(Calendar.MONTH)+1;
                int year = calendar.get(Calendar.YEAR);

                kinesisArticleReader.setArticleid(article.getArtid());
                kinesisArticleReader.setArticlePosition(position);
                kinesisArticleReader.setMid(article.getMagid());
                kinesisArticleReader.setIssid(article.getIssueid());
                kinesisArticleReader.setCatid(article.getMagcat());
                // The duration field holds the wall-clock start in milliseconds until onPause
                // rewrites it as elapsed time.
                kinesisArticleReader.setDuration(System.currentTimeMillis());
                kinesisArticleReader.setArticleTitle(article.getTitle());
                kinesisArticleReader.setMagazineName(article.getMagname());
                kinesisArticleReader.setReadtype("100");
                kinesisArticleReader.setNumofpages("0");
                kinesisArticleReader.setDate(""+day);
                kinesisArticleReader.setMonth(""+month);
                kinesisArticleReader.setYear(""+year);
                kinesisArticleReader.setNumofflips("0");

                kinesisArticleReaders.add(kinesisArticleReader);

            }
        }
    }

    /**
     * Advances to the next video when one ends; after the last video the pager stays put.
     */
    @Override
    public void onVideoCompleted(int itemPos) {

        if (!isFinishing()) {
            int nextItem = itemPos + 1;
            if (nextItem < videoArticles.size()) {
                 videoPager.setCurrentItem(nextItem);
            }
        }
    }

    /**
     * Checks run in order and the first match wins; without an isFullRead extra, or with it set to
     * false, the result is "Preview".
     */
    public String getReadType(String mid){
        if(session.isGoldActive(user.getUuID(), "1"))
            return "Gold";
        else if(session.hasSmartReading("1", mid))
            return "SRZ";
        else if(getIntent().hasExtra("isFromNotification"))
            return "Evrorex Article";
        else if(getIntent().hasExtra("isFullRead"))
            if(getIntent().getBooleanExtra("isFullRead",false))
                return "Deeplink free";
            else
                return "Preview";
        else
            return "Preview";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_article_video);

        // If the extras are missing the exception is only printed, and startPosition keeps its
        // default of 0.
        try {
            Bundle extras = getIntent().getExtras();
            this.startPosition = extras.getInt("position", 0);
            this.articles = (ArrayList) getIntent().getSerializableExtra("articlemodel");

        } catch (Exception e) {
            e.printStackTrace();
        }

        session = new MagazineDatabase(this);
        if (!session.getDatabase().isOpen()) {
            session.open();
        }
        user = session.getUserDetails();

        // The id comes from the full list at the tapped position, because filtering below changes
        // the indexes.
        String artid = ((Articles)this.articles.get(this.startPosition)).getArtid();

        for(int i=0;i<articles.size();i++){
            if(((Articles)this.articles.get(i)).getaType().equals("1"))
                videoArticles.add(((Articles)this.articles.get(i)));
        }

        // If the id is not among the video articles, the pager starts at the first video.
        this.startPosition = 0;
        for(int i=0;i<videoArticles.size();i++){
            if(((Articles)this.videoArticles.get(i)).getArtid().equals(artid)){
                this.startPosition = i;
                break;
            }
        }
        videoPager = findViewById(R.id.article_vertical_pager);
        adapter = new ArticlePagerAdapter(getSupportFragmentManager());
        videoPager.setAdapter(adapter);
        // The adapter must be attached before an item can be selected.
        videoPager.setCurrentItem(this.startPosition);
        // Registered after setCurrentItem, so the opening page does not reach onPageSelected,
        // which is why its read event is added by hand below.
        videoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only the pages directly before and after the selected one are paused; pages
                // further away are not touched here.
                int prevItem = i -1;

                if(prevItem>=0) {
                    VideoFragment fragment = adapter.getFragment(prevItem);
                    if (fragment != null) {
                        fragment.pause();
                    }
                }

                // A null fragment means the adapter has not created that page yet.
                VideoFragment fragment = adapter.getFragment(i);
                if(fragment!=null){
                    fragment.setPlayingPosition(i);
                    fragment.resume();
                }

                int nextItem = i +1;
                if(nextItem<videoArticles.size()) {
                     fragment = adapter.getFragment(nextItem);
                    if (fragment != null)
                        fragment.pause();
                }

                addReadEvent(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        addReadEvent(this.startPosition);
        statsApi = new EventStreamLogger(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(kinesisArticleReaders!=null && kinesisArticleReaders.size()>0) {
            MagazineDatabase session = new MagazineDatabase(this);
            if (!session.getDatabase().isOpen()) {
                session.open();
            }

            UserDetails user = session.getUserDetails();
            // Fallbacks used when the stored user lacks a field; a user ID of "0" is treated as
            // missing.
            String uuid = "0";
            String storeId = "4";
            if (user != null && user.getUserID() != null && !user.getUserID().isEmpty() && !user.getUserID().equals("0"))
                uuid = user.getUserID();

            if (user != null && user.getStoreID() != null && !user.getStoreID().isEmpty())
                storeId = user.getStoreID();

            String countryCode = "";
            String gender = "0";
            String year = "0";


            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // The screen_type resource decides the label: "1" means Mobile, anything else Tablet.
            String screenSize = getResources().getString(R.string.screen_type).equalsIgnoreCase("1") ? "Mobile" : "Tablet";

            if (user != null && user.getCountry_Code() != null && !user.getCountry_Code().isEmpty())
                countryCode = user.getCountry_Code();
            else
                countryCode = "US";

            if (user != null && user.getGender() != null && !user.getGender().isEmpty())
                gender = user.getGender();

            if (user != null && user.getYear() != null && !user.getYear().isEmpty())
                year = user.getYear();


            // Each event's duration becomes the gap to the next event's start, so events must stay
            // in the order they were queued.
            for (int i = 0; i < kinesisArticleReaders.size(); i++) {
                KinesisArticleReader articleReader = kinesisArticleReaders.get(i);
                articleReader.setNumofflips(""+AppPreferences.getInstance(this).getFlipCount(articleReader.getArticleid()));
                // Read before the duration is overwritten, so it stores the start time in whole
                // seconds.
                articleReader.setDatetime(""+articleReader.getDuration()/1000);
                // Durations become hundredths of a second spent on each article
                if (i != kinesisArticleReaders.size() - 1) {
                    // Example: a start of 1,000,000 ms and a next start of 1,012,345 ms give
                    // 12,345 ms, which divided by 10 is 1234.
                    KinesisArticleReader nextReader = kinesisArticleReaders.get(i + 1);
                    articleReader.setDuration(nextReader.getDuration() - articleReader.getDuration());
                    articleReader.setDuration(articleReader.getDuration() / 10);
                } else {
                    // The last event has no successor, so it is measured up to the moment of
                    // pausing.
                    articleReader.setDuration((System.currentTimeMillis() - articleReader.getDuration()) / 10);
                }

                // Only readings below 30000 hundredths, that is under 300 seconds, are sent.
                if (articleReader.getDuration() < 30000) {
                    String duration = articleReader.getDuration() + "";
                    // Values of two digits or fewer (under one second) are dropped; 1234 becomes
                    // "12.34".
                    if (duration.length() > 2) {
                        // Seconds with two decimals
                        String readSeconds = duration.substring(0, duration.length() - 2) + "." + duration.substring(duration.length() - 2, duration.length());

                        // The OS field is fixed to "Android" and the trailing argument is always
                        // "0".
                        statsApi.trackMagArticle(articleReader.getArticleid(), uuid, articleReader.getMid(), articleReader.getIssid(),
                                storeId, deviceId, articleReader.getCatid(), articleReader.getReadtype(), readSeconds, articleReader.getNumofpages(), articleReader.getNumofflips(),
                                screenSize, "Android", articleReader.getDatetime(),articleReader.getDate(),articleReader.getMonth(),articleReader.getYear(),countryCode,gender,year,"0");

                        // The same read is also sent through AppUtils as a property map.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("MagazineID",articleReader.getMid());
                        map.put("ArticleID",articleReader.getArticleid());
                        map.put("IssueID", articleReader.getIssid());
                        map.put("Read Type", getReadType(articleReader.getMid()));
                        map.put("OS","Android");
                        map.put("App","Evrorex");
                        map.put("Category",articleReader.getCatid());
                        map.put("Article Type", "Video");
                        // Drops the fraction, so "12.34" is reported as 12.
                        map.put("Read Time",(int)Double.parseDouble(readSeconds));

                        AppUtils.trackArticleRead(this, map);
                    }
                }
            }
            // Clearing keeps the next pause from sending the same events again.
            kinesisArticleReaders.clear();
        }
    }

    /**
     * Builds a VideoFragment for each video article and remembers it so the page listener can
     * pause or resume it.
     */
    private class ArticlePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Position to fragment; entries are only added or replaced, never removed.
         */
        HashMap fragments = new HashMap();

        public ArticlePagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }


        @Override
        public Fragment getItem(int i) {
            // The fragment gets its position, the video URL, the title and the short description
            // of the article at that index.
            VideoFragment fragment = VideoFragment.newInstance(i, ((Articles)videoArticles.get(i)).getUrl(),((Articles)videoArticles.get(i)).getTitle(),((Articles)videoArticles.get(i)).getShort_desc());
            fragments.put(i,fragment);
            // startPosition is applied to whichever fragment is created first, normally the
            // opening page.
            if(isPendingSeek) {
                fragment.setPlayingPosition(startPosition);
                isPendingSeek=false;
            }
            return fragment;
        }

        /**
         * Returns null for a position whose fragment has not been created.
         */
        public VideoFragment getFragment(int i){
            return (VideoFragment) fragments.get(i);
        }

        @Override
        public int getCount() {
            // One page per video article, so an empty filtered list gives an empty pager.
            return videoArticles.size();
        }
    }
}
