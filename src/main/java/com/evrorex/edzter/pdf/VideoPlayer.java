package com.evrorex.edzter.pdf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Full-screen player for a video on a reader web page (WebPageActivity): plays the file at the
 * "path" extra from the "duration" extra (ms) and hands the position reached back as "duration".
 */
public class VideoPlayer extends Activity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("path")));
        // The "duration" extra is the start position in ms; without it, playback starts from the
        // beginning.
        videoView.seekTo(getIntent().getIntExtra("duration", 0));
        // Reaching the end also goes through finish, so a position is returned then too.
        videoView.setOnCompletionListener(mp -> finish());
        videoView.start();
    }

    @Override
    public void finish() {
        // This is in finish so back, completion and any other close all return the reached
        // position.
        setResult(RESULT_OK, new Intent().putExtra("duration", videoView.getCurrentPosition()));
        super.finish();
    }
}
