/*
 * Backs a one-page ViewPager through FragmentStatePagerAdapter.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.news.SavedArticlesFragment;

public class SingleFragmentPagerAdapter extends FragmentStatePagerAdapter {
    public SingleFragmentPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position yields a new SavedArticlesFragment with no arguments, so the single page is
        // built fresh whenever the adapter needs it again.
        switch (position){
            case 0:
                return new SavedArticlesFragment();
            default:
                return new SavedArticlesFragment();
        }
    }
}
