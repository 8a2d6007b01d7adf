/*
 * Feeds a ViewPager with a fixed count of pages through FragmentStatePagerAdapter, which calls
 * getItem when a page's fragment is first needed and may destroy and re-create it as the user
 * pages.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.news.SavedArticlesFragment2;

/**
 * Two-page adapter; each page shows saved articles.
 */
public class DualFragmentPagerAdapter extends FragmentStatePagerAdapter {
    public DualFragmentPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position, including any outside 0 and 1, gets a new SavedArticlesFragment2 with no
        // arguments.
        switch (position){
            case 0:
                return new SavedArticlesFragment2();
            case 1:
                return new SavedArticlesFragment2();
            default:
                return new SavedArticlesFragment2();
        }
    }
}
