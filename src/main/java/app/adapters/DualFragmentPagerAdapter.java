package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.y_2;

import app.news.SavedArticlesFragment2;

/**
 * Two-page adapter; page 1 returns null, so the pager must not request it.
 */
public class DualFragmentPagerAdapter extends y_2 {
    public DualFragmentPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public int d() {
        return 2;
    }

    @Override
    public Fragment t(int position) {
        switch (position){
            case 0:
                return new SavedArticlesFragment2();
            case 1:
                return null;
            default:
                return new SavedArticlesFragment2();
        }
    }
}
