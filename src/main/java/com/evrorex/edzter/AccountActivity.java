package com.evrorex.edzter;

/**
 * The profile icon's account page: the settings host with the account page alone, so the
 * account page's calls into SettingsActivity (refreshPagerAdapter) hold here too.
 */
public class AccountActivity extends SettingsActivity {

    @Override
    protected void addPages() {
        pages.add(PAGE_ACCOUNT);
    }
}
