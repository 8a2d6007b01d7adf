/*
 * Shows a tabbed collection screen: a ViewPager paired with a TabLayout, whose pager adapter is
 * picked by an integer type read from the "position" argument (1 magazines, 2 topics, 3 articles,
 * 4 news, 5 saved). showCollection builds the adapter for that type and rebuilds the tab strip
 * when the type changes. The tab listener moves the pager, tells the host to start a refresh, and
 * reports a page visit. A broadcast receiver is registered in onResume and unregistered in onStop;
 * it forwards download updates to the magazines or saved adapter, chosen by tabType.
 * onSaveInstanceState may remove every child fragment, depending on the lock screen and two
 * preference flags.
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
import com.evrorex.edzter.HomeActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.views.RefreshCallbacks;

import java.util.HashMap;
import java.util.List;

import app.adapters.DualFragmentPagerAdapter;
import app.adapters.ExpandedPagerAdapter;
import app.adapters.RefreshablePagerAdapter;
import app.adapters.SingleFragmentPagerAdapter;
import app.adapters.PageFragmentAdapter;

public class MyCollectionFragment extends Fragment {

    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Seven magazine-mode tab titles, filled from string resources in onCreate. onCreate must run
     * before populateTabs reads them.
     */
    private String[] tabTitles = new String[7];
    private String[] topicTitles = new String[1];
    private String[] articleTitles = new String[1];
    private String[] sourceTitles = new String[2];
    private ExpandedPagerAdapter magazinesAdapter;
    private RefreshablePagerAdapter savedAdapter;
    private PageFragmentAdapter topicsAdapter;
    private SingleFragmentPagerAdapter articlesAdapter;
    private DualFragmentPagerAdapter newsAdapter;
    /**
     * Mode currently shown. It starts at 0, which matches no mode, so the first showCollection
     * call always fills the tabs. The receiver reads it to choose which adapter gets a download
     * update.
     */
    private int tabType;
    private RefreshCallbacks homeCallback;
    private MyReceiver downloadReceiver = null;
    private IntentFilter receiverFilter = null;
    /**
     * Index of the last tab the user tapped. showCollection uses it to restore the page after it
     * replaces the adapter.
     */
    private int selectedPosition;
    private String pageName;

    /**
     * Removes every non-null fragment the manager holds in one transaction. Returns early when the
     * list is null or empty, so no empty transaction is committed.
     */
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
     * Builds the receiver and a filter that matches only the "com.dci.evrorex" action.
     * Registration happens later, in onResume.
     */
    private void initReceiver() {
        downloadReceiver = new MyReceiver();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.dci.evrorex");
    }

    /**
     * Inner class, so it reads the fragment's tabType and adapter fields directly.
     */
    public class MyReceiver extends DownloadReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The base DownloadReceiver handling runs first. Any exception from the routing below
            // is printed and reported, and it does not leave onReceive.
            super.onReceive(context, intent);
            try {
                handleIntent(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
                CrashReporter.recordException2(exception);
            }
        }

        /**
         * Routes one broadcast to an adapter. The "zero_pdf_position" extra is split on commas and
         * only the first piece is passed on as the adapter key; for example "3,7" becomes "3".
         */
        private void handleIntent(Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("com.dci.evrorex")) {
                int type = intent.getIntExtra("type", -1);
                String position = "";
                String adapterPosition = "";

                // A failure while reading or splitting the extra is reported but does not return.
                // The check below then decides whether to go on.
                try {
                    position = intent.getStringExtra("zero_pdf_position");
                    adapterPosition = position.split(",")[0];
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    CrashReporter.recordException2(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.recordException2(e);
                }

                // Does nothing when there is no position key or no "type" extra (its default is
                // -1).
                if (position.equals("") || adapterPosition.equals("") || type == -1) return;
                // Type 0 calls refreshWithIntent, 1 calls updateWith, 4 calls updateWithIntent and
                // 6 calls refreshWith. Other types are ignored. In every case only tabType 1
                // (magazines) and 5 (saved) have a target.
                switch (type) {
                    case 0:
                        if (tabType == 1)
                            magazinesAdapter.refreshWithIntent(adapterPosition, intent);
                        else if (tabType == 5)
                            savedAdapter.refreshWithIntent(adapterPosition, intent);
                        break;
                    case 1:

                        if (tabType == 1) {
                            magazinesAdapter.updateWith(adapterPosition);
                        } else if (tabType == 5)
                            savedAdapter.updateWith(adapterPosition);

                        break;
                    case 4:
                        if (tabType == 1) {
                            magazinesAdapter.updateWithIntent(adapterPosition, intent);
                        } else if (tabType == 5)
                            savedAdapter.updateWithIntent(adapterPosition, intent);
                        break;
                    // Only this case null-checks the magazines adapter. The other cases assume the
                    // adapter for the current tabType exists.
                    case 6:
                        if (magazinesAdapter != null && tabType == 1)
                            magazinesAdapter.refreshWith(adapterPosition);
                        else if (tabType == 5)
                            savedAdapter.refreshWith(adapterPosition);
                        break;
                }
            }
        }
    }

    /**
     * Clears every tab, then adds the titles for modes 1 to 3 and sets pageName for analytics.
     * Modes 4 and 5 leave the strip empty and keep the previous pageName.
     */
    private void populateTabs(int type) {

        tabLayout.removeAllTabs();
        if (type == 1) {
            pageName = "My Magazines";
            for (int i = 0; i < tabTitles.length; i++)
                tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
        } else if (type == 2) {
            pageName = "My Topics";
            for (int i = 0; i < topicTitles.length; i++)
                tabLayout.addTab(tabLayout.newTab().setText(topicTitles[i]));
        } else if (type == 3) {
            pageName = "My Articles";
            for (int i = 0; i < articleTitles.length; i++)
                tabLayout.addTab(tabLayout.newTab().setText(articleTitles[i]));
        }
    }

    /**
     * Links the two views both ways: swiping the pager moves the tab indicator, and tapping a tab
     * scrolls the pager smoothly.
     */
    private void setupTabListener() {

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
                selectedPosition = tab.getPosition();
                // homeCallback is set in onCreate only when the host is a HomeActivity.
                homeCallback.onRefreshStarted();

                HashMap<String, String> pageId = new HashMap<>();
                pageId.put("OS", "Android");
                // Builds the page label from the mode and the tab text, for example "My Magazines
                // - " followed by the tapped tab's title.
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

    /**
     * Does nothing unless the fragment is attached. It sets "hasRefreshMyCollection", which
     * onSaveInstanceState reads. Tabs are rebuilt only when the mode changes, but a new adapter on
     * the child fragment manager is created on every call.
     */
    public void showCollection(int type) {

        if (!isAdded()) return;

        AppPreferences.getInstance(getActivity()).putBoolean("hasRefreshMyCollection", true);

        if (tabType != type) this.populateTabs(type);
        tabType = type;
        if (type == 1) {

            this.magazinesAdapter = new ExpandedPagerAdapter(getChildFragmentManager(), context);
            this.viewPager.setAdapter(magazinesAdapter);

            // Magazines keep the current page instead of restoring selectedPosition when the
            // "continueReadViewAll" argument is true. This line calls getArguments() without a
            // null check.
            if (!getArguments().containsKey("continueReadViewAll") || !getArguments().getBoolean("continueReadViewAll"))
                viewPager.setCurrentItem(selectedPosition);
            // A pending "clicked_collection_pos" value overrides the page. It is then reset to -1,
            // so it applies once; -1 means nothing is pending.
            if (AppPreferences.getInstance(getActivity()).getIntValue("clicked_collection_pos") != -1) {
                selectTab(AppPreferences.getInstance(getActivity()).getInt("clicked_collection_pos"));
                AppPreferences.getInstance(getActivity()).putInt("clicked_collection_pos", -1);
            }

        } else if (type == 2) {
            this.topicsAdapter = new PageFragmentAdapter(getChildFragmentManager());
            this.viewPager.setAdapter(topicsAdapter);
            viewPager.setCurrentItem(selectedPosition);
            if (AppPreferences.getInstance(getActivity()).getIntValue("clicked_collection_pos") != -1) {
                selectTab(AppPreferences.getInstance(getActivity()).getInt("clicked_collection_pos"));
                AppPreferences.getInstance(getActivity()).putInt("clicked_collection_pos", -1);
            }

        } else if (type == 3) {
            this.articlesAdapter = new SingleFragmentPagerAdapter(getChildFragmentManager());
            this.viewPager.setAdapter(articlesAdapter);
            viewPager.setCurrentItem(selectedPosition);
            if (AppPreferences.getInstance(getActivity()).getIntValue("clicked_collection_pos") != -1) {
                selectTab(AppPreferences.getInstance(getActivity()).getInt("clicked_collection_pos"));
                AppPreferences.getInstance(getActivity()).putInt("clicked_collection_pos", -1);
            }
        } else if (type == 4) {
            this.newsAdapter = new DualFragmentPagerAdapter(getChildFragmentManager());
            this.viewPager.setAdapter(newsAdapter);
            viewPager.setCurrentItem(selectedPosition);
            if (AppPreferences.getInstance(getActivity()).getIntValue("clicked_collection_pos") != -1) {
                selectTab(AppPreferences.getInstance(getActivity()).getInt("clicked_collection_pos"));
                AppPreferences.getInstance(getActivity()).putInt("clicked_collection_pos", -1);
            }
        } else if (type == 5) {
            // Saved mode restores selectedPosition but ignores the pending-tab preference.
            this.savedAdapter = new RefreshablePagerAdapter(getChildFragmentManager());
            this.viewPager.setAdapter(savedAdapter);
            viewPager.setCurrentItem(selectedPosition);
        }
    }

    /**
     * Moves only the pager. The tab indicator follows through the page-change listener once
     * setupTabListener has added it.
     */
    public void selectTab(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * showCollection runs before setupTabListener, so the first tab additions and page jumps
     * happen before the listener exists. A missing "position" argument reads as 0, which matches
     * no mode.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            int type = getArguments().getInt("position");
            showCollection(type);
        }

        setupTabListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 421 asks the magazines adapter, if one exists, to refresh its pages.
        if (resultCode == 421) {
            if (magazinesAdapter != null) magazinesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * After a configuration change, only the magazines (1) and saved (5) adapters are re-notified.
     * The other modes are left as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (tabType == 1)
            magazinesAdapter.notifyDataSetChanged();
        else if (tabType == 5)
            savedAdapter.notifyDataSetChanged();

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Creates the receiver once per fragment instance and resolves every tab title before any tabs
     * are built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initReceiver();

        if (getActivity() instanceof HomeActivity) homeCallback = (RefreshCallbacks) getActivity();

        tabTitles[0] = getActivity().getResources().getString(R.string.on_my_device);
        tabTitles[1] = getActivity().getResources().getString(R.string.faves);
        tabTitles[2] = getActivity().getResources().getString(R.string.purchased);
        tabTitles[3] = getActivity().getResources().getString(R.string.saved_articles);
        tabTitles[4] = getActivity().getResources().getString(R.string.clips);
        tabTitles[5] = getActivity().getResources().getString(R.string.bookmarks);
        tabTitles[6] = getActivity().getResources().getString(R.string.my_topics);
        topicTitles[0] = getActivity().getResources().getString(R.string.my_topics);
        articleTitles[0] = getActivity().getResources().getString(R.string.saved_articles);
        sourceTitles[0] = getActivity().getResources().getString(R.string.saved_news);
        sourceTitles[1] = getActivity().getResources().getString(R.string.sources);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Uses the same collection_fragment layout and view ids as MyCollectionFragmentNew.
        View rootView = inflater.inflate(R.layout.collection_fragment, container, false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.collectionTabLyout);
        viewPager = (ViewPager) rootView.findViewById(R.id.collectionViewPager);

        return rootView;
    }

    /**
     * Clears all five adapter references. Receiver cases other than type 6 do not check for null.
     */
    @Override
    public void onDetach() {
        savedAdapter = null;
        newsAdapter = null;
        magazinesAdapter = null;
        topicsAdapter = null;
        articlesAdapter = null;
        super.onDetach();
    }

    /**
     * Registers on every resume, paired with the unregister in onStop. SDK O and later pass
     * RECEIVER_NOT_EXPORTED; older versions use the two-argument form.
     */
    @Override
    public void onResume() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(downloadReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else getActivity().registerReceiver(downloadReceiver, receiverFilter);

        // A one-shot "continue_read" flag jumps to the first page, refreshes magazines, and clears
        // the flag.
        if (AppPreferences.getInstance(context).getBoolean("continue_read", false)) {

            if (viewPager != null) viewPager.setCurrentItem(0);
            if (magazinesAdapter != null) magazinesAdapter.notifyDataSetChanged();
            AppPreferences.getInstance(context).putBoolean("continue_read", false);
        }

        super.onResume();
    }

    /**
     * While the device is unlocked and "hasRefreshMyCollection" is true (default true), the first
     * save only sets "collection_store_instance"; each later save removes all child fragments.
     * While the device is locked, only the flag is set. The removal runs before super saves state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();

        if (!isLocked && AppPreferences.getInstance(getActivity()).getBoolean("hasRefreshMyCollection", true)) {
            if (AppPreferences.getInstance(getActivity()).getBooleanValue("collection_store_instance")) removeFragments(getChildFragmentManager());
            else AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", true);
        } else AppPreferences.getInstance(getActivity()).putBoolean("collection_store_instance", true);

        super.onSaveInstanceState(outState);
    }

    /**
     * If unregistering fails, the error is printed and the receiver reference is cleared.
     */
    @Override
    public void onStop() {

        try {
            if (downloadReceiver != null) {
                getActivity().unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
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
