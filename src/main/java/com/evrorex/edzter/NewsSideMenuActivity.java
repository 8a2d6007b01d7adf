/*
 * Picks either the saved-news fragment or a news-source fragment from the fragmentid extra and
 * places it in the container on first creation; the up icon finishes the screen.
 */
package com.evrorex.edzter;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.news.SavedArticlesFragment2;
import app.news.SourceArticleFragment;

/**
 * The news side menu's screen (extra fragmentid, the menu item's id): the saved news list for
 * R.id.news_side_menu_saved, otherwise the news source whose feed id the item carries.
 */
public class NewsSideMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_side_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.news_side_menu_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only on first creation; after recreation the fragment manager restores the fragment
        // together with its arguments.
        if (savedInstanceState == null) {
            // A missing extra defaults to the saved list.
            int fragmentId = getIntent().getIntExtra("fragmentid", R.id.news_side_menu_saved);
            Fragment fragment;
            Bundle args = new Bundle();
            if (fragmentId == R.id.news_side_menu_saved) {
                fragment = new SavedArticlesFragment2();
                args.putString("commimgFrom", "NewsMenu");
            } else {
                fragment = new SourceArticleFragment();
                // The menu item's id itself becomes the feed id as text, so an item whose id is 42
                // gives the fragment feedId "42".
                args.putString("feedId", String.valueOf(fragmentId));
            }
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.news_side_menu_container, fragment).commit();
        }
    }
}
