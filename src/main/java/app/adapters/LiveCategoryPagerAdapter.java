/*
 * Supplies a ViewPager with one NewsFragment2 per LiveCategory, handing each new fragment its
 * position, the pager's current page, the category name and id, the language and country codes,
 * and any news model and count cached for that category. cacheNewsModel stores the model and count
 * in two maps under the category id, getItem reads both back when it builds a page, and clearCache
 * empties them. Cached data reaches only fragments created after it is stored.
 */
package app.adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrorex.edzter.common.models.LiveCategory;
import com.evrorex.edzter.common.models.NewsLiveModel;

import app.news.NewsFragment2;

import java.io.Serializable;
import java.util.List;

public class LiveCategoryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds LiveCategory objects read by index; a null list yields a page count of zero, so the
     * pager asks getItem for no page.
     */
    private List categories;
    private ViewPager viewPager;

    private String userLanguage, countryCode;
    private ArrayMap newsModelCache= new ArrayMap();
    private ArrayMap countCache=new ArrayMap();

    public LiveCategoryPagerAdapter(FragmentManager fm, List categories, ViewPager viewPager, String userLanguage, String countryCode) {
        super(fm);
        this.categories = categories;
        this.viewPager = viewPager;
        this.userLanguage = userLanguage;
        this.countryCode = countryCode;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {

        NewsFragment2 newsFragment = new NewsFragment2();
        newsFragment.setViewPager(viewPager);
        String cid=((LiveCategory)categories.get(position)).getCategory_id();
        Bundle args = new Bundle();
        args.putInt("position", position);
        // Records which page was on screen when this fragment was built, which can differ from its
        // own position because the pager creates neighbouring pages ahead of time.
        args.putInt("visiblePosition", viewPager.getCurrentItem());
        args.putString("categoryName", ((LiveCategory)categories.get(position)).getName());
        args.putString("categoryId", cid);

        args.putString("userLanguage", userLanguage);
        args.putString("countryCode", countryCode);
        // With nothing cached for cid, this stores null under the key.
        args.putSerializable("newLiveModel",(Serializable) newsModelCache.get(cid));

        // A category with no cached count gets 0.
        if(countCache.containsKey(cid)){
            args.putInt("count",(Integer) countCache.get(((LiveCategory)categories.get(position)).getCategory_id()));
        }
        else{
            args.putInt("count",0);
        }
        newsFragment.setArguments(args);

        return newsFragment;
    }

    /**
     * Leaves out the superclass call, so saved fragment states are not restored and pages come
     * back through getItem.
     */
    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }
    public void clearCache(){
        if(newsModelCache != null&&newsModelCache.size()>0){
            newsModelCache.clear();
        }
        if(countCache != null&&countCache.size()>0){
            countCache.clear();
        }
    }
    /**
     * The model and count are stored together under the same key so getItem finds them both.
     */
    public void cacheNewsModel(String key,NewsLiveModel model,int count){
        newsModelCache.put(key,model);
        countCache.put(key,count);
    }
}
