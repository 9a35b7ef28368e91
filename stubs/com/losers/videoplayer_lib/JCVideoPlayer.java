// Stand-in for the outside video player library (com.losers.videoplayer_lib), which no registry
// here serves: a title, a thumbnail and the framework's VideoView.
package com.losers.videoplayer_lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class JCVideoPlayer extends LinearLayout {

    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    /** The full-screen player that plays, for backPress. */
    private static JCVideoPlayer playingFullScreen;

    public ImageView thumbImageView;
    protected TextView titleTextView;
    protected VideoView videoView;
    private String path;
    private int screen;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleTextView = new TextView(context);
        thumbImageView = new ImageView(context);
        videoView = new VideoView(context);
        addView(titleTextView);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Shows the title and readies the path; startVideo plays it. */
    public void setUp(String path, int screen, Object... title) {
        this.path = path;
        this.screen = screen;
        titleTextView.setText(TextUtils.join(" ", title));
        thumbImageView.setVisibility(VISIBLE);
    }

    public void startVideo() {
        videoView.setVideoPath(path);
        videoView.start();
        thumbImageView.setVisibility(GONE);
        if (screen == SCREEN_WINDOW_FULLSCREEN) {
            playingFullScreen = this;
        }
    }

    public void release() {
        videoView.stopPlayback();
        if (playingFullScreen == this) {
            playingFullScreen = null;
        }
    }

    /** Stops the full-screen player that plays, and says whether there was one. */
    public static boolean backPress() {
        if (playingFullScreen == null) {
            return false;
        }
        playingFullScreen.release();
        return true;
    }
}
