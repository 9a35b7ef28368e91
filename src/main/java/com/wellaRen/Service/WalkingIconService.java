/*
 * Keeps the list, the player and the floating view in static fields, so the static controls
 * playSong, play_Next and play_Previous act on whatever onStartCommand last set up. Each start
 * first tears down the previous player or window. It then either stops the service, or loads the
 * list and the saved position and plays through a MediaPlayer or an overlay VideoView. play uses
 * the VideoView when one exists and the MediaPlayer otherwise, and only one of the two is set
 * after a start.
 */
package com.wellaRen.Service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.wellaRen.LoaderTest.VideoItem;
import com.wellaRen.VideoPlayerActivity;

import java.io.IOException;
import java.util.List;

/**
 * Plays the player's list after VideoPlayerActivity has closed: in a small floating window
 * ("BackPlay" "No") or as sound only, driven by the notification ("BackPlay" "Yes").
 * VideoPlayerActivity.position is the item that plays.
 */
public class WalkingIconService extends Service {

    /**
     * Taken from VideoPlayerActivity on each start; every control indexes it with
     * VideoPlayerActivity.position.
     */
    private static List<VideoItem> items;
    private static MediaPlayer mediaPlayer;
    private static VideoView videoView;
    /**
     * Set in showFloatingWindow and needed again by stopPlayback to remove the view.
     */
    private WindowManager windowManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Tearing down first means a new start never leaves an older player or window running
        // beside the new one.
        stopPlayback();
        // An intent without this extra counts as a stop request, because the default is true.
        if (intent.getBooleanExtra("stopService", true)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        items = VideoPlayerActivity.getItems();
        // Reads the "position" entry of the "Get_File_Path" preferences, 0 when none was saved,
        // and overwrites the static field that every control reads.
        VideoPlayerActivity.position = getSharedPreferences("Get_File_Path", MODE_PRIVATE).getInt("position", 0);
        if ("Yes".equals(intent.getStringExtra("BackPlay"))) {
            mediaPlayer = new MediaPlayer();
        } else if (Settings.canDrawOverlays(this)) {
            showFloatingWindow();
        } else {
            // Without overlay permission the settings page opens and the service stops, so nothing
            // plays until it is started again.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            stopSelf();
            return START_NOT_STICKY;
        }
        play();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    private void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (videoView != null) {
            videoView.stopPlayback();
            windowManager.removeView(videoView);
            videoView = null;
        }
    }

    /**
     * Adds the VideoView as a window over other apps: dragging moves it, and a tap reopens the
     * player at the item that plays.
     */
    private void showFloatingWindow() {
        // TYPE_APPLICATION_OVERLAY is required for overlays from Android O on; older releases use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // A 480 by 270 pixel window that never takes focus, so input outside it reaches the app
        // beneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(480, 270, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        videoView = new VideoView(this);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            private int startX, startY;
            private float touchX, touchY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int movedX = (int) (event.getRawX() - touchX);
                int movedY = (int) (event.getRawY() - touchY);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = params.x;
                        startY = params.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        params.x = startX + movedX;
                        params.y = startY + movedY;
                        windowManager.updateViewLayout(view, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A release within 10 pixels of the press on both axes counts as a tap; a
                        // drag of 12 pixels to the right opens nothing.
                        if (Math.abs(movedX) < 10 && Math.abs(movedY) < 10) {
                            // The position is sent as a string, the same form the folder list
                            // sends.
                            startActivity(new Intent(WalkingIconService.this, VideoPlayerActivity.class)
                                    .putExtra("position", "" + VideoPlayerActivity.position)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        return true;
                }
                return false;
            }
        });
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(videoView, params);
    }

    private static void play() {
        // position must be a valid index into items.
        String path = items.get(VideoPlayerActivity.position).getFilePath();
        if (videoView != null) {
            videoView.setVideoPath(path);
            videoView.start();
            return;
        }
        try {
            // reset returns a used player to idle so a new source can be set, and prepare loads
            // synchronously before start.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pauses what plays, or resumes it.
     */
    public static void playSong() {
        // The overlay view takes precedence; otherwise the MediaPlayer set up by a "Yes" start is
        // used.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    /**
     * Plays the next item whose path ends in "mp4"; on the last one it keeps playing.
     */
    public static void play_Next() {
        // Non-mp4 paths are skipped: with a.mp4, b.mkv, c.mp4 at position 0 the next is 2; at 2
        // the loop finds nothing and the position stays.
        for (int i = VideoPlayerActivity.position + 1; i < items.size(); i++) {
            if (items.get(i).getFilePath().endsWith("mp4")) {
                VideoPlayerActivity.position = i;
                play();
                return;
            }
        }
    }

    /**
     * Mirrors play_Next backwards: from 2 it passes b.mkv and lands on 0; at 0 nothing changes.
     */
    public static void play_Previous() {
        for (int i = VideoPlayerActivity.position - 1; i >= 0; i--) {
            if (items.get(i).getFilePath().endsWith("mp4")) {
                VideoPlayerActivity.position = i;
                play();
                return;
            }
        }
    }
}
