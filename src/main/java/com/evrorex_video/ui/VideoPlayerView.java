package com.evrorex_video.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.media3.ui.PlayerView;

/** The app's video surface with controls: media3's PlayerView. */
public class VideoPlayerView extends PlayerView {

    public VideoPlayerView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor; PlayerView reads its XML attributes from attrs.
     */
    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
