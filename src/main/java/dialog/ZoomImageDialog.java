/*
 * A DialogFragment that loads one image URL with Glide into the zoomable view of its layout. The
 * URL and crop flag come from setImageUrl and are kept across fragment recreation through the
 * saved state bundle.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evrorex.edzter.R;

import app.databinding.ZoomClipBinding;

/**
 * Full-screen view of one image (a clip profile picture) that can be pinched and panned
 * (ZoomImageView); the close text dismisses it.
 */
public class ZoomImageDialog extends DialogFragment {
    private String imageUrl = "";
    private boolean isCircle;

    /** The image to show; isCircle crops it to a circle, as profile pictures are shown. */
    public void setImageUrl(String imageUrl, boolean isCircle) {
        // Must be called before the view is created, since onCreateView reads these fields only
        // once.
        this.imageUrl = imageUrl;
        this.isCircle = isCircle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // A recreated fragment is built fresh without setImageUrl, so the values come back from
        // the keys written in onSaveInstanceState, with the current values as fallbacks.
        if (savedInstanceState != null) {
            imageUrl = savedInstanceState.getString("imageUrl", imageUrl);
            isCircle = savedInstanceState.getBoolean("isCircle", isCircle);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageUrl", imageUrl);
        outState.putBoolean("isCircle", isCircle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root itself.
        ZoomClipBinding binding = ZoomClipBinding.inflate(inflater, container, false);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.user_place_holder);
        if (isCircle) {
            options = options.circleCrop();
        }
        // Glide.with(this) ties the request to this fragment's lifecycle; the placeholder shows
        // until the image arrives.
        Glide.with(this).load(imageUrl).apply(options).into(binding.imgZoomClip);
        binding.closeZoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return binding.getRoot();
    }
}
