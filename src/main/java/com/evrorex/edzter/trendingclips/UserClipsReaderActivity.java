package com.evrorex.edzter.trendingclips;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrorex.edzter.common.models.Clippings;
import com.evrorex.edzter.utils.ImageLoader;

import java.util.ArrayList;

import app.databinding.ActivityUserClipsReaderBinding;

/**
 * The user's own clippings one by one (opened from ClippingsFragment with "clipList" and
 * "position", request 503): swipe between them, read each one's notes, share the current one.
 * Images come from the clip image host as ClippingsFragment's grid loads them.
 */
public class UserClipsReaderActivity extends AppCompatActivity {

    private ActivityUserClipsReaderBinding binding;
    private ArrayList<Clippings> clips = new ArrayList<>();

    static String imageUrl(Clippings clip) {
        // The same URL is used for the page image and the share text.
        return "http://cdn.example/app/clip/" + clip.getMid() + "/" + clip.getIid() + "/" + clip.getCid() + ".jpg";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUserClipsReaderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Without the extra the list stays empty and the pager shows no pages.
        ArrayList<Clippings> list = getIntent().getParcelableArrayListExtra("clipList");
        if (list != null) clips = list;
        final ImageLoader imageLoader = new ImageLoader(this);
        binding.userClipsViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return clips.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(UserClipsReaderActivity.this);
                image.setAdjustViewBounds(true);
                // Each position gets a new ImageView, which destroyItem removes again.
                imageLoader.loadPlaceholderImage(imageUrl(clips.get(position)), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        binding.userClipsViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDetails(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // The jump has no animation, and showDetails is called directly instead of relying on
        // onPageSelected for the first page.
        binding.userClipsViewPager.setCurrentItem(position, false);
        showDetails(position);
        binding.readerProgreeLayout.setVisibility(View.GONE);
        binding.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.shareUserClip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Clippings clip = clips.get(binding.userClipsViewPager.getCurrentItem());
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The notes and a newline come first, then the URL; without notes only the URL is
                // shared.
                share.putExtra(Intent.EXTRA_TEXT, (clip.getNotes() == null ? "" : clip.getNotes() + "\n") + imageUrl(clip));
                startActivity(Intent.createChooser(share, null));
            }
        });
    }

    private void showDetails(int position) {
        // An out-of-range position, for example from the "position" extra, leaves the description
        // unchanged.
        if (position < 0 || position >= clips.size()) return;
        Clippings clip = clips.get(position);
        binding.txtDescription.setText(clip.getNotes());
    }
}
