/*
 * Supplies two pages to a ViewPager: 0 is a PurchaseFragment and 1 an OnMyDeviceFragment, both
 * given position 2 in their arguments. The latest page-1 fragment is kept so download events
 * (started, progress, complete) can be forwarded to it. Each forwarding method does nothing until
 * that page has been created.
 */
package app.adapters;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.news.OnMyDeviceFragment;
import app.news.PurchaseFragment;

public class RefreshablePagerAdapter extends FragmentStatePagerAdapter {

    private OnMyDeviceFragment magazinesFragment;

    public RefreshablePagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // During notifyDataSetChanged the purchase page refreshes itself, and POSITION_UNCHANGED
        // from super keeps it in place.
        if (object instanceof PurchaseFragment) {
            ((PurchaseFragment) object).refreshLayout();
        }
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        Bundle bundle = new Bundle();
        bundle.putInt("position", 2);

        switch (position){
            case 1:
                fragment = new OnMyDeviceFragment();
                // Replaced each time page 1 is rebuilt, so events always go to the newest
                // instance.
                magazinesFragment = (OnMyDeviceFragment)fragment;
                break;
            case 0:
                fragment = new PurchaseFragment();
                break;
            // Out-of-range positions also get a PurchaseFragment.
            default:
                fragment = new PurchaseFragment();
                break;
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    public void updateWithIntent(String issueId, Intent intent){
        if(magazinesFragment!=null) magazinesFragment.onDownloadProgressReceived(issueId, intent);
    }

    public void updateWith(String issueId){
        if(magazinesFragment!=null) magazinesFragment.onDownloadComplete(issueId);
    }

    public void refreshWithIntent(String issueId, Intent intent){
        if(magazinesFragment!=null) magazinesFragment.onDownloadUpdateReceived(issueId, intent);
    }

    public void refreshWith(String issueId){
        if(magazinesFragment!=null) magazinesFragment.onDownloadStarted(issueId);
    }
}
