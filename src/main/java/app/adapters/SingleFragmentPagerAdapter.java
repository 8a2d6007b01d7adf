package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.y_2;

import app.news.SavedArticlesFragment;

/**
 * Pager with a single saved-articles page; every position yields the same fragment type.
 */
public class SingleFragmentPagerAdapter extends y_2 {
    public SingleFragmentPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public int d() {
        return 1;
    }

    @Override
    public Fragment t(int position) {
        switch (position){
            case 0:
                return new SavedArticlesFragment();
            default:
                return new SavedArticlesFragment();
        }
    }
}
