/*
 * Shows the names of the LibUser entries passed in the launching intent as a plain list, and a tap
 * opens LibraryMagazineActivity with that entry's id, name and type as extras. The name list is
 * built in the same order as the entries, so a row's position is also its index in the entry list.
 * The toolbar's navigation icon just finishes the screen.
 */
package com.evrorex.edzter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evrorex.edzter.common.models.LibUser;

import java.util.ArrayList;

/** The user's libraries (extra libraryList); a tap opens that library's magazines. */
public class LibraryListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.library_list_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up closes this screen rather than navigating to a declared parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // With no extra this list is null and names stays empty, so no row exists to tap and the
        // click handler never indexes it.
        final ArrayList<LibUser> libraries = getIntent().getParcelableArrayListExtra("libraryList");
        ArrayList<String> names = new ArrayList<>();
        if (libraries != null) {
            for (LibUser library : libraries) names.add(library.getLibName());
        }
        ListView list = (ListView) findViewById(R.id.library_list_view);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LibUser library = libraries.get(position);
                startActivity(new Intent(LibraryListActivity.this, LibraryMagazineActivity.class)
                        .putExtra("libraryId", library.getLibId()).putExtra("libraryName", library.getLibName())
                        .putExtra("libraryType", library.getLibraryType()));
            }
        });
    }
}
