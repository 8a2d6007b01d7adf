/*
 * Supplies four pages to a ViewPager: 0 OnMyDeviceFragment, 1 FavouriteFragment, 2
 * BookmarksFragment and 3 SavedArticlesFragment. The adapter keeps references to the fragments it
 * creates for pages 0 and 1. It forwards download events (started, progress, complete) to the held
 * download-aware fragments, skipping any that are null. When notifyDataSetChanged runs,
 * getItemPosition refreshes each live fragment in place instead of replacing it.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.news.BookmarksFragment;
import app.news.ClippingsFragment;
import app.news.FavouriteFragment;
import app.news.OnMyDeviceFragment;
import app.news.PurchaseFragment;
import app.news.SavedArticlesFragment;

public class ExpandedPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    /**
     * Set each time getItem builds page 0, so it points at the latest instance; null until that
     * page is first created.
     */
    private OnMyDeviceFragment magazinesFragment;
    private PurchaseFragment collectionsFragment;
    private FavouriteFragment articlesFragment;
    public ExpandedPagerAdapter(FragmentManager fm, Context context){
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public int getItemPosition(Object object) {
        // Called for each live fragment during notifyDataSetChanged; the super call returns
        // POSITION_UNCHANGED, so pages are refreshed rather than destroyed and re-created.
        if(object instanceof PurchaseFragment){
            ((PurchaseFragment) object).refreshLayout();
        }else if(object instanceof FavouriteFragment) {
            ((FavouriteFragment) object).reloadGrid();
        }else if(object instanceof ClippingsFragment) {
            // clippings need no refresh here
        }else if(object instanceof BookmarksFragment){
            ((BookmarksFragment) object).refreshBookmarks();
        }else if(object instanceof OnMyDeviceFragment){
            ((OnMyDeviceFragment) object).refreshLayout();
        }
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        // Pages 0 to 2 all get position 1 in their arguments; page 3 returns early and gets no
        // arguments.
        bundle.putInt("position", 1);
        switch (position){
            case 3:
                return new SavedArticlesFragment();
            case 2:
                fragment = BookmarksFragment.newInstance();
                break;
            case 1:
                fragment = FavouriteFragment.newInstance();
                articlesFragment = (FavouriteFragment)fragment;
                break;
            case 0:
                fragment = OnMyDeviceFragment.newInstance();
                magazinesFragment = (OnMyDeviceFragment)fragment;
                break;
            // Positions beyond 3 build a fresh OnMyDeviceFragment that is not stored in
            // magazinesFragment.
            default:
                fragment = OnMyDeviceFragment.newInstance();
                break;
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Progress update: the device page gets the issue id and intent, and the purchase fragment, if
     * held, reloads its issues.
     */
    public void updateWithIntent(String issueId, Intent intent){
        if(magazinesFragment!=null) magazinesFragment.onDownloadProgressReceived(issueId, intent);
        if(collectionsFragment!=null) collectionsFragment.refreshIssues();
    }

    public void updateWith(String issueId){
        if(collectionsFragment!=null) collectionsFragment.onDownloadComplete(issueId);
        if(magazinesFragment!=null) magazinesFragment.onDownloadComplete(issueId);
    }

    public void refreshWithIntent(String issueId, Intent intent){
        if(collectionsFragment!=null) collectionsFragment.onDownloadProgress(issueId, intent);
        if(magazinesFragment!=null) magazinesFragment.onDownloadUpdateReceived(issueId, intent);
    }

    public void refreshWith(String issueId){
        if(collectionsFragment!=null) collectionsFragment.onDownloadStarted(issueId);
        if(magazinesFragment!=null) magazinesFragment.onDownloadStarted(issueId);
    }

}
