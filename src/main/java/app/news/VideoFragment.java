/*
 * Plays one video from a URL in a VideoView, showing the title and description only in portrait.
 * newInstance packs the position, URL, title and description into arguments that onCreate reads.
 * The host controls playback through setPlayingPosition, pause and resume, and the prepared
 * callback starts the video by itself only when playingPosition equals this fragment's position.
 * When playback ends, the host activity is told the position through VideoCompletionListener.
 */
package app.news;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.evrorex.edzter.R;

public class VideoFragment extends Fragment {


    private TextView descView;
    private TextView titleView;
    private ProgressBar loadingBar;
    private int position;
    private String url;
    private String title;
    private String desc;

    /**
     * Becomes true once the media has been prepared; resume does nothing before that, leaving the
     * start to the prepared callback.
     */
    private boolean ready = false;
    /**
     * Position the host wants playing; -1 means none, and any value other than this fragment's
     * position stops the video from starting on prepare.
     */
    private int playingPosition = -1;

    public VideoFragment() {

    }

    /**
     * Stores all values in the arguments Bundle so that a recreated fragment reads the same values
     * in onCreate.
     */
    public static VideoFragment newInstance(int position, String url, String title, String desc) {
        VideoFragment videoFragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("desc", desc);
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    /**
     * Resetting playingPosition to -1 also stops a prepare that is still pending from starting the
     * video afterwards.
     */
    public void pause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        playingPosition = -1;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    /**
     * Starts the video only after it has been prepared; before that, playback waits for onPrepared
     * and the position match.
     */
    public void resume() {
        if (videoView != null && ready) {
            if (!videoView.isPlaying())
                videoView.start();
        }
    }

    private VideoCompletionListener listener;
    private VideoView videoView;
    /**
     * The host activity must implement VideoCompletionListener; any other host causes a
     * RuntimeException when the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VideoCompletionListener) {
            listener = (VideoCompletionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ISubscriptionPlanTapped");
        }
    }

    /**
     * When the activity handles orientation changes itself, this shows the title and description
     * in portrait and hides them in landscape without rebuilding the view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            url = getArguments().getString("url");
            title = getArguments().getString("title");
            desc = getArguments().getString("desc");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_article_video, container, false);

        descView = (TextView) v.findViewById(R.id.video_desc);
        titleView = (TextView) v.findViewById(R.id.video_title);
        descView.setText(desc);
        titleView.setText(title);

        loadingBar = (ProgressBar) v.findViewById(R.id.video_loading);

        videoView = (VideoView) v.findViewById(R.id.videoView);
        // If building the media controller throws, the video still plays, only without on-screen
        // controls.
        try {
            MediaController mediaController = new MediaController(getActivity());
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoView.setVideoURI(Uri.parse(url));
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                ready = true;
                // Starts automatically only when the host has already chosen this position, and
                // hides the loading spinner either way.
                if (playingPosition == position)
                    videoView.start();
                loadingBar.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null)
                    listener.onVideoCompleted(position);
            }
        });

        // Sets the starting text visibility from the current orientation, using the same rule as
        // onConfigurationChanged.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            descView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }


        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener means a completion after detaching is not delivered, since
        // onCompletion checks it for null.
        listener = null;
    }

    public interface VideoCompletionListener {
        void onVideoCompleted(int position);
    }
}
