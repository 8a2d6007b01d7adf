/*
 * Supplies a ViewPager with one article page per entry in articles, building each page as a view
 * that is added straight to the container rather than through the FragmentManager. Each created
 * page is kept in fragments under its position. Callers later use that map to load data, pause or
 * resume speech, feed audio content or signal setup completion for a given position. Because
 * getItemPosition always answers POSITION_NONE, a data change rebuilds every page, and the map is
 * refilled as the pages are instantiated again.
 */
package com.evrorex.edzter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.fragment.ArticleWebPageFragment;
import com.evrorex.edzter.views.ArticleParentViewPager;

import java.util.ArrayList;

public class ArticlePagerAdapter extends PagerAdapter {

    /**
     * Holds Articles objects, cast on each read; setArticles may replace it with null, which
     * getCount treats as zero pages.
     */
    public ArrayList articles = new ArrayList();
    private Context context;
    private int startPosition = 0;
    private ArticleParentViewPager viewPager;
    private int magazineId;
    private String magazineKey;
    private boolean isPreview;
    /**
     * Per-index GetArticle details stored by setArticle; getArticle returns null for an index
     * never stored.
     */
    private SparseArray articleData = new SparseArray();
    /**
     * Page views by position, filled in instantiateItem; each lookup below gets null for a
     * position not yet instantiated and then does nothing.
     */
    private SparseArray fragments = new SparseArray();
    private SparseArray cachedFragments = new SparseArray();
    private UserDetails userDetails;
    private String magazineName = "", screenType = "";
    private ArticleWebPageFragment newFragment, primaryFragment;
    private int primaryPosition;

    /**
     * Only a page already instantiated at that position loads its data; otherwise the call has no
     * effect.
     */
    public void setPrimaryFragment(int primaryPosition) {
        primaryFragment = (ArticleWebPageFragment) fragments.get(primaryPosition);
        if (primaryFragment != null)
            primaryFragment.loadArticleData();

    }

    /**
     * The FragmentManager is not kept, since pages are plain views added to the container.
     */
    public ArticlePagerAdapter(Context context, FragmentManager fm, ArticleParentViewPager viewPager, int magazineId, String key, boolean isPreview) {

        this.viewPager = viewPager;
        this.magazineId = magazineId;
        this.magazineKey = key;
        this.context = context;
        this.isPreview = isPreview;
        screenType = context.getString(R.string.screen_type);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int i) {

         // The next article's title and thumb are passed to each page; the last page has no
         // successor and gets the "lastArticle" marker with an empty thumb.
        String nextTitle, nextThumb;
        if (i + 1 == getCount()) {
            nextTitle = "lastArticle";
            nextThumb = "";
        } else {
            nextTitle = ((Articles) articles.get(i + 1)).getTitle();
            nextThumb = ((Articles) articles.get(i + 1)).getThumb();
        }

        // The last page is built with an empty title, so the "lastArticle" value set above never
        // reaches the fragment.
        if (i == articles.size() - 1)
            newFragment = new ArticleWebPageFragment(context, (Articles) articles.get(i), i, viewPager, magazineId, "", magazineKey, isPreview, nextThumb);
        else
            newFragment = new ArticleWebPageFragment(context, (Articles) articles.get(i), i, viewPager, magazineId, nextTitle, magazineKey, isPreview, nextThumb);

        newFragment.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (articles.size() - 1 == i) {
            newFragment.setLastItem(true);
        }
        newFragment.initView();
        // The view id equals the page position, e.g. the page at position 3 gets id 3.
        newFragment.setId(i);
        newFragment.setMagazineName(getMagazineName());
        container.addView(newFragment);
        // append replaces any earlier entry for the same position, so a rebuilt page supersedes
        // the old one in the map.
        fragments.append(i, newFragment);
        return newFragment;
    }


    @Override
    public void destroyItem(ViewGroup container, int i, Object object) {
        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == (View) o;
    }

    @Override
    public int getCount() {
        return articles != null ? articles.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes notifyDataSetChanged destroy and re-create every page instead of keeping the
        // existing ones.
        return POSITION_NONE;
    }


    public void setArticles(ArrayList articles) {
        this.articles = articles;
    }


    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Records pageNo as the primary position; when a page exists there, articleId is passed to
     * resumeFragment, which looks it up as a page position.
     */
    public void selectPage(String pageId, int articleId, int pageNo, int zoom) {


        primaryFragment = (ArticleWebPageFragment) fragments.get(pageNo);
        primaryPosition = pageNo;

        if (primaryFragment != null) {

            resumeFragment(articleId);
        }
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Positions are zero-based, so the first page is titled "Page 0".
        return "Page " + position;
    }

    public void pauseFragment(int position) {
        ArticleWebPageFragment fragment = (ArticleWebPageFragment) fragments.get(position);
        if (fragment != null) {
            fragment.pauseSpeech();
        }
    }

    public void resumeFragment(int position) {
        ArticleWebPageFragment fragment = (ArticleWebPageFragment) fragments.get(position);
        if (fragment != null) {
            fragment.onReadingStarted();
        }
    }

    /**
     * Forwards audio content to the page at nextArticlePosition; it is dropped if that page has
     * not been created.
     */
    public void setFragmentData(String content, String styles, int nextArticlePosition, String title, String summary, String audioId) {
        ArticleWebPageFragment fragment = (ArticleWebPageFragment) fragments.get(nextArticlePosition);
        if (fragment != null) {
            fragment.playArticleAudio(content, styles, title, summary, audioId);
        }
    }

    public void setArticle(GetArticle articleDetail, int index) {
        articleData.put(index, articleDetail);
    }

    public GetArticle getArticle(int index) {
        return (GetArticle) articleData.get(index);
    }

    public String getMagazineName() {
        return magazineName;
    }

    /**
     * articleId is used as a position key into fragments, like the other lookups.
     */
    public void stopFragment(int articleId) {
        ArticleWebPageFragment fragment = (ArticleWebPageFragment) fragments.get(articleId);
        if (fragment != null) {
            fragment.onSetupComplete();
        }
    }
}
