/*
 * Titles the toolbar with the libraryName extra and places a LibraryDetailFragment, built from the
 * libraryId and libraryName extras, in the container; the up icon finishes the screen.
 */
package com.evrorex.edzter;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.news.LibraryDetailFragment;

/** One library's magazines (extras libraryId, libraryName, libraryType): hosts LibraryDetailFragment. */
public class LibraryMagazineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_magazine);
        Toolbar toolbar = (Toolbar) findViewById(R.id.library_magazine_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("libraryName"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only on first creation: after a configuration change the fragment manager restores the
        // fragment it already holds, and replacing it again would drop that fragment's restored
        // state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.library_magazine_container,
                    LibraryDetailFragment.newInstance(getIntent().getStringExtra("libraryId"), getIntent().getStringExtra("libraryName"))).commit();
        }
    }
}
