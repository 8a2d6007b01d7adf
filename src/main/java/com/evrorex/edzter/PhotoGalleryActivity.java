/*
 * Builds a full-screen ViewPager2 in code. Its inline adapter makes one ImageView page per entry
 * of the images extra and loads that entry's URL into it when bound, then the pager opens at the
 * tapped position.
 */
package com.evrorex.edzter;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evrorex.edzter.common.models.PhotoGalleryValues;
import com.evrorex.edzter.utils.ImageLoader;

import java.util.ArrayList;

/**
 * The article's photos (ArticleFragmentNew): a pager of the "images" it is given, opened at
 * "tappedPosition". Missing in the first commit; written from its caller.
 */
public class PhotoGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the extra is absent; getItemCount then reports 0, so onBindViewHolder
        // never indexes it.
        ArrayList<PhotoGalleryValues> images = getIntent().getParcelableArrayListExtra("images");
        // One loader is shared by every page the adapter binds.
        ImageLoader imageLoader = new ImageLoader(this);
        ViewPager2 pager = new ViewPager2(this);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // ViewHolder is abstract, so an empty anonymous subclass wraps the image view.
                return new RecyclerView.ViewHolder(image) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                imageLoader.loadImagePlain(images.get(position).getmUrl(), (ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return images == null ? 0 : images.size();
            }
        });
        setContentView(pager);
        // Set after the adapter so the pages exist, with no scroll animation; ViewPager2 clamps a
        // position past the last page.
        pager.setCurrentItem(getIntent().getIntExtra("tappedPosition", 0), false);
    }
}
