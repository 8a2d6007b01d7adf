/*
 * Pages through the articles of a NewsLiveModel, one NewsDetailFragment per article. Each fragment
 * receives its article and, when details have already been stored for the article's URL, those
 * details too. Details only reach fragments created after they are stored, since arguments are set
 * at creation.
 */
package app.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.news.NewsDetailFragment;

import com.evrorex.edzter.common.models.NewsDetails;
import com.evrorex.edzter.common.models.NewsLiveModel;

import java.util.List;

public class NewsArticlePagerAdapter extends FragmentStatePagerAdapter {
    private NewsLiveModel newsLive;
    private ViewPager viewPager;
    // details already loaded, keyed by article URL
    private androidx.collection.ArrayMap<String, NewsDetails> detailsByUrl = new androidx.collection.ArrayMap<>();

    public NewsArticlePagerAdapter(FragmentManager fm, NewsLiveModel newsLive, ViewPager viewPager){
        super(fm);
        this.newsLive = newsLive;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // A null model, a null list or an empty list all yield zero pages.
        if(newsLive!=null && newsLive.getArticles()!=null && newsLive.getArticles().size()>0){
            return newsLive.getArticles().size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        // Each fragment is given a reference to the shared pager.
        fragment.attachPager(viewPager);
        NewsLiveModel.Article article = newsLive.getArticles().get(position);
        Bundle args = new Bundle();
        args.putSerializable("article", article);
        if (detailsByUrl.containsKey(article.getUrl())) {
            args.putSerializable("newsDetails", detailsByUrl.get(article.getUrl()));
        }
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Hands the list to the model's setAddArticles, then notifies so getCount is read again.
     */
    public void setArticles(List<NewsLiveModel.Article> articles) {
        newsLive.setAddArticles(articles);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy; changes made through it affect later getItem calls.
     */
    public androidx.collection.ArrayMap<String, NewsDetails> getDetailsMap() { return detailsByUrl; }

    /**
     * Callers must key by the article URL or the lookup in getItem will miss.
     */
    public void putDetails(String id, NewsDetails details) {
        detailsByUrl.put(id, details);
    }
}
