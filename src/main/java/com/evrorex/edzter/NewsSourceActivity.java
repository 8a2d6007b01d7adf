/*
 * Titles the toolbar with the feedname extra and places a SourceArticleFragment, created here with
 * no arguments, in the container; the up icon finishes the screen.
 */
package com.evrorex.edzter;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.news.SourceArticleFragment;

/** One news source's feed (extras feedId, feedname): hosts SourceArticleFragment. */
public class NewsSourceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_source);
        Toolbar toolbar = (Toolbar) findViewById(R.id.news_source_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("feedname"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only on first creation, so a recreated screen keeps the fragment the fragment manager
        // restores instead of swapping in a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.news_source_container, new SourceArticleFragment()).commit();
        }
    }
}
