/*
 * Provides a one-page FragmentStatePagerAdapter whose single page is a MyTopicsFragment.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.news.MyTopicsFragment;

public class PageFragmentAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public PageFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on every call; the state adapter restores any saved state onto it
        // when a page is recreated.
        switch (position) {
            case 0: {
                return new MyTopicsFragment();
            }
            default: {
                return new MyTopicsFragment();
            }
        }

    }
}
