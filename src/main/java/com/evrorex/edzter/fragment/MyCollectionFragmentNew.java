/*
 * Shows the magazines collection as a fixed four-tab ViewPager and TabLayout backed by one
 * ExpandedPagerAdapter. The selected tab is saved to the "collection" preference, and onResume
 * restores it unless the one-shot "continue_read" flag sends the pager to page 0. A "bookmarks
 * view all" preference makes onActivityCreated jump once to the bookmarks page. A receiver,
 * registered in onResume and unregistered in onStop, passes download broadcasts to the adapter
 * with no mode check. onSaveInstanceState uses the same lock-and-flag rule as MyCollectionFragment
 * to decide whether to remove child fragments.
 */
package com.evrorex.edzter.fragment;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evrorex.edzter.DownloadReceiver;
import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.views.RefreshCallbacks;

import java.util.HashMap;
import java.util.List;

import app.adapters.ExpandedPagerAdapter;

public class MyCollectionFragmentNew extends Fragment {

    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Four titles in tab order: on device, faves, bookmarks, saved articles. Index 2 is the
     * bookmarks page used by onActivityCreated.
     */
    private String[] tabTitles = new String[4];
    private ExpandedPagerAdapter magazinesAdapter;
    /**
     * Cast without a check in onCreate, so the host activity must implement RefreshCallbacks.
     */
    private RefreshCallbacks homeCallback;
    private MyReceiver downloadReceiver = null;
    private IntentFilter receiverFilter = null;
    private String pageName;

    private void removeFragments(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();

        if (fragments == null || fragments.isEmpty()) return;
        FragmentTransaction transaction = fm.beginTransaction();

        for (Fragment fragment : fragments) {
            if (fragment != null)
                transaction.remove(fragment);
        }
        transaction.commit();
    }

    /**
     * Sets no arguments, and this fragment reads none.
     */
    public static MyCollectionFragmentNew newInstance() {
        return new MyCollectionFragmentNew();
    }

    private void initReceiver() {
        downloadReceiver = new MyReceiver();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.dci.evrorex");
    }

    /**
     * Appends the four tabs without clearing existing ones. showCollection, its only caller, runs
     * once from onActivityCreated.
     */
    private void populateTabs() {
        pageName = "My Magazines";
        for (int i = 0; i < tabTitles.length; i++)
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
    }

    private void setupTabListener() {

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Besides syncing the pager and tabs, each tap saves the tab index to "collection" for
        // onResume and sends two analytics events: a click event and a page visit.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
                homeCallback.onRefreshStarted();
                AppPreferences.getInstance(context).putInt("collection", tab.getPosition());

                // The map is raw because tab.getText() returns a CharSequence, not a String.
                HashMap collectionPage = new HashMap<>();
                collectionPage.put("OS", "Android");
                collectionPage.put("Type", tab.getText());
                collectionPage.put("Action", "MC - " + tab.getText());
                collectionPage.put("Page", "My Collections Page");
                AppUtils.trackAppClickEvent(context, collectionPage);

                HashMap<String, String> pageId = new HashMap<>();
                pageId.put("OS", "Android");
                pageId.put("Page", pageName + " - " + tab.getText());

                AppUtils.trackPageVisitData(getContext(), pageId);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public class MyReceiver extends DownloadReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            try {
                handleIntent(intent);

            } catch(Exception exception){
                exception.printStackTrace();
                CrashReporter.recordException2(exception);
            }
        }

        /**
         * Same parsing as in MyCollectionFragment, but every routed type goes to the magazines
         * adapter. Only type 6 checks it for null.
         */
        private void handleIntent(Intent intent) {
            if(intent == null) return;
            if (intent.getAction().equals("com.dci.evrorex")) {
                int type = intent.getIntExtra("type", -1);
                String position = "";
                String adapterPosition = "";

                try {
                    position = intent.getStringExtra("zero_pdf_position");
                    adapterPosition = position.split(",")[0];
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    CrashReporter.recordException2(ex);
                } catch (Exception e){
                    e.printStackTrace();
                    CrashReporter.recordException2(e);
                }

                if(position.equals("") || adapterPosition.equals("") || type == -1) return;
                switch(type) {
                    case 0:
                        magazinesAdapter.refreshWithIntent(adapterPosition, intent);
                        break;
                    case 1:
                        magazinesAdapter.updateWith(adapterPosition);
                        break;
                    case 4:
                        magazinesAdapter.updateWithIntent(adapterPosition, intent);
                        break;
                    case 6:
                        if(magazinesAdapter != null) magazinesAdapter.refreshWith(adapterPosition);
                        break;
                }
            }
        }

    }

    /**
     * Does nothing unless attached. It sets the refresh flag, fills the tabs and installs a new
     * adapter. The page is chosen by onActivityCreated and onResume, not here.
     */
    public void showCollection() {

        if (!isAdded()) return;

        AppPreferences.getInstance(getActivity()).putBoolean("hasRefreshMyCollection", true);
        this.populateTabs();
        this.magazinesAdapter = new ExpandedPagerAdapter(getChildFragmentManager(), context);
        this.viewPager.setAdapter(magazinesAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must be set before the tab listener is linked to the pager.
        showCollection();
        setupTabListener();

        // A pending bookmarks view-all request opens page 2, bookmarks, and then clears the flag
        // so it fires once.
        if(AppPreferences.getInstance(context).isBookmarksViewAll()) {
            viewPager.setCurrentItem(2);
            AppPreferences.getInstance(context).putBoolean("bookmarks_viewall", false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 421 refreshes the magazines adapter if one exists.
        if (resultCode == 421) {
            if (magazinesAdapter != null) magazinesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Assumes the adapter exists, since it is cleared only in onDetach.
        magazinesAdapter.notifyDataSetChanged();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initReceiver();
        // Tab titles are resolved here, before populateTabs reads them in onActivityCreated.
        homeCallback = (RefreshCallbacks) getActivity();
        tabTitles[0] = getActivity().getResources().getString(R.string.on_my_device);
        tabTitles[1] = getActivity().getResources().getString(R.string.faves);
        tabTitles[2] = getActivity().getResources().getString(R.string.bookmarks);
        tabTitles[3] = getActivity().getResources().getString(R.string.saved_articles);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.collection_fragment, container, false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.collectionTabLyout);
        viewPager = (ViewPager) rootView.findViewById(R.id.collectionViewPager);

        return rootView;

    }

    @Override
    public void onDetach() {

        // Receiver cases 0, 1 and 4 do not check for null after this.
        magazinesAdapter = null;
        super.onDetach();
    }

    @Override
    public void onResume() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registered on every resume, paired with the unregister in onStop.
            getActivity().registerReceiver(downloadReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        }else getActivity().registerReceiver(downloadReceiver, receiverFilter);

        if(AppPreferences.getInstance(context).getBoolean("continue_read", false)) {

            if(viewPager != null) viewPager.setCurrentItem(0);
            if(magazinesAdapter != null) magazinesAdapter.notifyDataSetChanged();
            AppPreferences.getInstance(context).putBoolean("continue_read", false);
        } else {
            // With no continue-reading request, this restores the tab saved by the listener; it
            // defaults to page 0 when nothing is stored.
            if(viewPager != null) viewPager.setCurrentItem(AppPreferences.getInstance(context).getIntWithDefault("collection", 0));
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // While unlocked with the refresh flag set, the first save only sets
        // "collection_store_instance" and later saves remove all child fragments. While locked,
        // only the flag is set.
        KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();

        if(!isLocked && AppPreferences.getInstance(getActivity()).getBoolean("hasRefreshMyCollection", true)) {
            if (AppPreferences.getInstance(getActivity()).getBooleanValue("collection_store_instance")) removeFragments(getChildFragmentManager());
            else AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", true);
        } else AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", true);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {

        try {
            if (downloadReceiver != null) {
                getActivity().unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If unregistering fails, the error is printed and the receiver reference is cleared.
            downloadReceiver = null;
        }

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
}
