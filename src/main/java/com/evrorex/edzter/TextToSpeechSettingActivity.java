/*
 * Hosts TextToSpeechSettingsFragment under a toolbar. It copies the language, country, content and
 * title extras from the launching intent into the fragment's arguments.
 */
package com.evrorex.edzter;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

public class TextToSpeechSettingActivity extends AppCompatActivity {

    /**
     * Public keys shared by callers that build the launch intent and by the fragment that reads
     * its arguments.
     */
    public static String LANG_KEY = "lang";
    public static String COUNTRY_KEY = "country";
    public static String CONTENT_KEY = "content";
    public static String TITLE_KEY = "title";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_text_to_speech_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setTitle("Text-to-speech preference");

        Fragment fragment = new TextToSpeechSettingsFragment();
        Bundle args = new Bundle();
        // Requires the intent to carry extras: getExtras() returns null otherwise and this line
        // throws. A missing individual key just passes null through.
        args.putString(LANG_KEY, getIntent().getExtras().getString(LANG_KEY));
        args.putString(COUNTRY_KEY, getIntent().getExtras().getString(COUNTRY_KEY));
        args.putString(CONTENT_KEY, getIntent().getExtras().getString(CONTENT_KEY));
        args.putString(TITLE_KEY, getIntent().getExtras().getString(TITLE_KEY));

        fragment.setArguments(args);
        // replace removes whatever fragment already sits in the container, such as one restored
        // after recreation, so only one copy is shown.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow behaves like Back and closes this screen.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
