/*
 * addPages fills the page keys, and onCreate builds one tab per key and a pager whose adapter
 * turns each key into a fragment. A listener on each side keeps tab taps and page swipes in step.
 * A redeemed coupon or a verified purchase sets RESULT_OK and rebuilds every page through
 * refreshPagerAdapter, whose counter feeds the adapter's item ids. Moving the download folder
 * moves the files first and stores the new path under "user_storage" only after that. The
 * subscribe and upgrade links open the payment screen for result 55.
 */
package com.evrorex.edzter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evrorex.edzter.utils.AppPreferences;

import app.news.FamilySharingFragment;
import app.news.StorageFragment;
import com.evrorex.edzter.goldpayment.GoldPaymentActivity;
import com.evrorex.edzter.loginauth.LoginAuthActivity;
import com.evrorex.edzter.utils.SubscriptionHelper;
import news.CouponFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Settings pages (account, country, interests, coupon, storage) in one pager. The pages call back
 * into this host: refreshPagerAdapter after a login or a redeemed coupon, a move of the download
 * folder.
 */
public class SettingsActivity extends AppCompatActivity implements CouponFragment.CouponDialogListener,
        StorageFragment.StorageMoveListener, SubscriptionHelper.SubscriptionListener, FamilySharingFragment.FamilySharingNavigator {

    /**
     * Page keys: they fill pages, pick the fragment in getItem and the title in getPageTitle, and
     * are what the "displayTab" extra is matched against.
     */
    protected static final String PAGE_ACCOUNT = "account", PAGE_COUNTRY = "country", PAGE_INTERESTS = "interests",
            PAGE_COUPON = "coupon", PAGE_STORAGE = "storage", PAGE_FAMILY = "familyShare";

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SettingsPagerAdapter pagerAdapter;
    /**
     * Key order here is tab order and pager position; addPages fills it before onCreate builds the
     * tabs and the adapter, which both read it.
     */
    protected ArrayList<String> pages = new ArrayList<>();

    private class SettingsPagerAdapter extends FragmentPagerAdapter {

        public SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt on notifyDataSetChanged, so a login or a redeemed coupon shows
            // on all pages.
            return POSITION_NONE;
        }

        /**
         * Each refresh adds 100, so with six pages the ids never overlap: refresh 0 gives 0 to 5,
         * refresh 1 gives 100 to 105.
         */
        @Override
        public long getItemId(int position) {
            // A new id on each refresh makes the adapter create the page again instead of
            // re-attaching the old fragment.
            return position + 100L * refreshCount;
        }

        @Override
        public Fragment getItem(int position) {
            // A key that matches none of the branches below falls through to the account page, so
            // an unexpected key still yields a page.
            String page = pages.get(position);
            if (PAGE_COUNTRY.equals(page)) {
                return byName("app.news.CountryFragment");
            } else if (PAGE_INTERESTS.equals(page)) {
                return byName("app.news.MyInterestsFragment");
            } else if (PAGE_COUPON.equals(page)) {
                CouponFragment fragment = CouponFragment.newInstance();
                // The launching intent's coupon code is handed on as an argument; getItem runs
                // again on each refresh, so a rebuilt coupon page gets the same code.
                if (getIntent().getStringExtra("couponCode") != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("couponCode", getIntent().getStringExtra("couponCode"));
                    fragment.setArguments(bundle);
                }
                return fragment;
            } else if (PAGE_STORAGE.equals(page)) {
                return StorageFragment.newInstance();
            } else if (PAGE_FAMILY.equals(page)) {
                return byName("app.news.FamilySharingFragment");
            }
            return byName("app.news.AccountFragment");
        }
    }

    /**
     * The account, country and interests pages are made by class name (their newInstance only
     * calls the constructor): the account page reaches PDFActivity through the download service,
     * and PDFActivity reaches this host through WebPageActivity, so this host compiles first.
     */
    private Fragment byName(String className) {
        // FragmentFactory loads the class through the class loader and calls its no-argument
        // constructor, so a wrong class name fails only at runtime.
        return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
    }

    private int refreshCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        addPages();

        viewPager = findViewById(R.id.settings_pager);
        tabLayout = findViewById(R.id.settings_tab_layout);
        findViewById(R.id.settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tabs are added by hand in pages order, so tab i and pager position i name the same page;
        // the two listeners below keep them in step.
        for (String page : pages) {
            tabLayout.addTab(tabLayout.newTab().setText(getPageTitle(page).toUpperCase()));
        }
        // A subclass whose addPages adds a single page gets no tab row.
        if (pages.size() < 2) {
            tabLayout.setVisibility(View.GONE);
        }
        pagerAdapter = new SettingsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        String displayTab = getIntent().getStringExtra("displayTab");
        // The extra names a page key: "coupon" opens at position 3, while a missing or unknown key
        // leaves the first page showing.
        if (displayTab != null && pages.indexOf(displayTab) >= 0) {
            viewPager.setCurrentItem(pages.indexOf(displayTab));
        }
    }

    /** The pages this screen shows, in tab order. */
    protected void addPages() {
        pages.add(PAGE_ACCOUNT);
        pages.add(PAGE_COUNTRY);
        pages.add(PAGE_INTERESTS);
        pages.add(PAGE_COUPON);
        pages.add(PAGE_STORAGE);
        pages.add(PAGE_FAMILY);
    }

    private String getPageTitle(String page) {
        if (PAGE_COUNTRY.equals(page)) return getString(R.string.settings_country);
        if (PAGE_INTERESTS.equals(page)) return getString(R.string.settings_interests);
        if (PAGE_COUPON.equals(page)) return getString(R.string.settings_coupon);
        if (PAGE_STORAGE.equals(page)) return getString(R.string.settings_storage);
        if (PAGE_FAMILY.equals(page)) return getString(R.string.settings_family);
        // Any other key, the account key included, gets the account title; onCreate upper-cases
        // whatever is returned.
        return getString(R.string.settings_account);
    }

    /** Rebuilds every page, keeping the current one selected. */
    public void refreshPagerAdapter() {
        // The counter goes up before notifyDataSetChanged so getItemId hands out new ids and the
        // pages are created anew. The position is saved before the rebuild and reselected
        // afterwards without animation.
        refreshCount++;
        int current = viewPager.getCurrentItem();
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(current, false);
    }

    @Override
    public void onDialogDismissed() {
        // A coupon was redeemed and synced: the account and the callers see the new entitlements.
        setResult(RESULT_OK, new Intent());
        refreshPagerAdapter();
    }

    @Override
    public void moveEvrorexFolder(String oldPath, String newPath) {
        File from = new File(oldPath);
        File to = new File(newPath);
        // The new path is stored and the pages rebuilt only when every file moved; otherwise the
        // stored path stays as it was and a toast reports the error.
        if (moveFiles(from, to)) {
            AppPreferences.getInstance(this).putString("user_storage", newPath);
            Toast.makeText(this, getString(R.string.settings_storage_moved), Toast.LENGTH_SHORT).show();
            refreshPagerAdapter();
        } else {
            Toast.makeText(this, getString(R.string.something_went_worng), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A missing source only makes sure the target folder exists. Otherwise a rename is tried
     * first. If that fails, a folder is recreated at the target, each child is moved by a
     * recursive call (the first failure stops the rest) and the emptied source is deleted. A
     * single file is copied in 8192-byte chunks and then deleted. The delete decides the result,
     * so a source that cannot be removed counts as a failure.
     */
    private boolean moveFiles(File from, File to) {
        if (!from.exists()) {
            return to.exists() || to.mkdirs();
        }
        if (from.renameTo(to)) {
            return true;
        }
        // Another volume: copy each file, then remove the original.
        if (from.isDirectory()) {
            if (!to.exists() && !to.mkdirs()) {
                return false;
            }
            File[] children = from.listFiles();
            // listFiles gives null for an unreadable folder; it is then treated as empty, and the
            // delete below decides the result.
            if (children != null) {
                for (File child : children) {
                    if (!moveFiles(child, new File(to, child.getName()))) {
                        return false;
                    }
                }
            }
            return from.delete();
        }
        try (java.io.InputStream in = new java.io.FileInputStream(from);
             java.io.OutputStream out = new java.io.FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (java.io.IOException e) {
            return false;
        }
        return from.delete();
    }

    // The family sharing page: its purchase helper and its subscribe, upgrade and login links.

    @Override
    public void onPurchaseVerified(String gold) {
        // As with a redeemed coupon, the caller sees RESULT_OK and every page is rebuilt to show
        // the new state.
        setResult(RESULT_OK, new Intent());
        refreshPagerAdapter();
    }

    @Override
    public void onUserIdentified(String userId, String email) {
    }

    @Override
    public void onDateFieldClicked() {
    }

    @Override
    public void openSubscribeScreen() {
        // Request code 55; the magazine extras are empty and "isFromIssueActivity" is "no", as no
        // issue is involved here.
        startActivityForResult(new Intent(this, GoldPaymentActivity.class).putExtra("isFromIssueActivity", "no")
                .putExtra("magazineId", "").putExtra("magazineName", ""), 55);
    }

    @Override
    public void openUpgradeScreen() {
        // Upgrade opens the same payment screen as subscribe.
        openSubscribeScreen();
    }

    @Override
    public void openLoginScreen() {
        startActivity(new Intent(this, LoginAuthActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The enter and exit animations replace the default transition of the closing screen.
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
