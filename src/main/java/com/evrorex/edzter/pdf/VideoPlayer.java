package com.evrorex.edzter.pdf;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.evrorex.edzter.R;
import com.evrorex_video.ui.VideoPlayerView;

/**
 * Full-screen player for a web page's video (extras path, duration = the position reached in the
 * page, in ms): plays it on with media3 from that position.
 */
public class VideoPlayer extends AppCompatActivity {
    private ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        VideoPlayerView playerView = (VideoPlayerView) findViewById(R.id.video_player_view);
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            player.setMediaItem(MediaItem.fromUri(Uri.parse(path)), getIntent().getIntExtra("duration", 0));
            player.prepare();
            player.play();
        }
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
