/*
 * Plays a chosen video full screen, steps through the list's "mp4" items, and hands playback to
 * WalkingIconService as a floating or background player with a media notification. onCreate fills
 * the static list, index and Context from SingleFolderListAdaptor and the launch intent. The
 * static notification builders and the four BroadcastReceiver classes read that state later, even
 * after the activity has finished. Each receiver first calls staleNotification. The play, next and
 * previous receivers then call WalkingIconService and redraw the notification, so onCreate must
 * have run in the same process before a notification button can act.
 */
package com.wellaRen;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.wellaRen.Adaptors.SingleFolderListAdaptor;
import com.wellaRen.LoaderTest.VideoItem;
import com.wellaRen.Service.WalkingIconService;
import com.losers.videoplayer_lib.JCVideoPlayer;
import com.losers.videoplayer_lib.LosersVideoPlayerStandard;

import java.io.File;
import java.util.List;

public class VideoPlayerActivity extends AppCompatActivity {

    private LosersVideoPlayerStandard jcVideoPlayerStandard;
    /**
     * Rebuilt by each notification builder call, so it always holds the most recently built
     * layout.
     */
    static RemoteViews remoteViews;
    private static final String FOREGROUND_CHANNEL_ID = "foreground_channel_id_player";
    /**
     * Assigned only inside the builder methods, so onResume and CloseButtonListner find it null
     * until a notification has been built in this process.
     */
    public static NotificationManager mNotificationManager;
    static Notification notification;
    /**
     * Holds the activity instance set in onCreate; the builders and receivers keep using it after
     * the activity has finished.
     */
    static Context context;
    /**
     * Index into videoItems of the item playing; the notification title text reads it, and
     * play_Next and play_Previous move it only when they find an item to play.
     */
    public static int position;
    static List<VideoItem> videoItems;
    /**
     * Toggled by PlayButtonListner and set to "Yes" with each playing layout: "Yes" means the next
     * tap shows the pause layout, and "No" means it restores the play layout.
     */
    static String playStatus = "Yes";

    /**
     * Builds the pause_notification layout, with play, next and previous buttons wired to their
     * receivers but no close button. It leaves playStatus alone, since PlayButtonListner sets it
     * afterwards. context and videoItems must be set and position in range, or the file-name
     * lookup throws.
     */
    public static void createPauseNotification(){

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.pause_notification);
        Intent intentPlay = new Intent(context, PlayButtonListner.class);
        // Every PendingIntent here targets a different receiver class, so sharing request code 0
        // still gives each button its own broadcast.
        PendingIntent pendingIntentStartSong = PendingIntent.getBroadcast(context, 0, intentPlay, 0);
        remoteViews.setOnClickPendingIntent(R.id.btnPause, pendingIntentStartSong);

        Intent intentNext = new Intent(context, NextButtonListner.class);
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(context, 0, intentNext, 0);
        remoteViews.setOnClickPendingIntent(R.id.btnNext, pendingIntentNext);

        Intent intentPrevious = new Intent(context, PreviousButtonListner.class);
        PendingIntent pendingIntentPrevious = PendingIntent.getBroadcast(context, 0, intentPrevious, 0);
        remoteViews.setOnClickPendingIntent(R.id.btnPrevious, pendingIntentPrevious);

        // From N on, the platform builder takes the custom view directly; older releases get a
        // compat notification whose contentView field is replaced by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.logo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(remoteViews).setAutoCancel(false);
            }

            mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            remoteViews.setTextViewText(R.id.textSongName, videoItems.get(position).getFileName());
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                // Every call registers the same channel id, so the builders share one
                // low-importance channel instead of adding new ones.
                NotificationChannel notificationChannel = new NotificationChannel(FOREGROUND_CHANNEL_ID, "MYPLAYER", importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(false);
                builder.setChannelId(FOREGROUND_CHANNEL_ID);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            // Posting under a fixed id replaces the previous notification, so each redraw swaps
            // the layout in place; the older branch uses id 22 for the same effect.
            mNotificationManager.notify(0, builder.build());
        }
        else {

            mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            notification = new NotificationCompat.Builder(context)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(context.getResources()
                            .getString(R.string.app_name))
                    .build();
            // On this older path a tap on the notification body dismisses it, whereas the
            // N-and-later path turns auto-cancel off.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.contentView = remoteViews;

            //Show the file name
            notification.contentView.setTextViewText(R.id.textSongName, videoItems.get(position).getFileName());

            mNotificationManager.notify(22, notification);
        }

    }

    /**
     * Same construction as createPauseNotification but with the custom_notification layout, an
     * added close button wired to CloseButtonListner, and playStatus reset to "Yes".
     */
    public static void createNotification(){

        playStatus = "Yes";
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        Intent intentPlay = new Intent(context, PlayButtonListner.class);
        PendingIntent pendingIntentStartSong = PendingIntent.getBroadcast(context, 0, intentPlay, 0);
        remoteViews.setOnClickPendingIntent(R.id.btnPause, pendingIntentStartSong);

        Intent intentNext = new Intent(context, NextButtonListner.class);
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(context, 0, intentNext, 0);
        remoteViews.setOnClickPendingIntent(R.id.btnNext, pendingIntentNext);

        Intent intentClose = new Intent(context, CloseButtonListner.class);
        PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(context, 0, intentClose, 0);
        remoteViews.setOnClickPendingIntent(R.id.btnClose, pendingIntentCancel);

        Intent intentPrevious = new Intent(context, PreviousButtonListner.class);
        PendingIntent pendingIntentPrevious = PendingIntent.getBroadcast(context, 0, intentPrevious, 0);
        remoteViews.setOnClickPendingIntent(R.id.btnPrevious, pendingIntentPrevious);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.logo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(remoteViews).setAutoCancel(false);
            }

            mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            remoteViews.setTextViewText(R.id.textSongName, videoItems.get(position).getFileName());
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel(FOREGROUND_CHANNEL_ID, "MYPLAYER", importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(false);
                builder.setChannelId(FOREGROUND_CHANNEL_ID);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            mNotificationManager.notify(0, builder.build());
        }
        else {

            mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            notification = new NotificationCompat.Builder(context)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(context.getResources()
                            .getString(R.string.app_name))
                    .build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.contentView = remoteViews;

            //Show the file name
            notification.contentView.setTextViewText(R.id.textSongName, videoItems.get(position).getFileName());

            mNotificationManager.notify(22, notification);
        }

    }

    /**
     * Forwards the tap to WalkingIconService.playSong and then swaps layouts. Starting from "Yes",
     * a tap draws the pause layout and stores "No". A second tap calls createNotification, which
     * stores "Yes", so the taps alternate.
     */
    public static class PlayButtonListner extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("Here","I am here");
            if (staleNotification(context)) {
                return;
            }

            WalkingIconService.playSong();

            if (playStatus.equals("Yes")){
                createPauseNotification();
                playStatus = "No";
            }
            else{
                createNotification();
                playStatus = "Yes";
            }

        }

    }

    /**
     * Asks the service to go back one item, then redraws the full notification; createNotification
     * resets playStatus, so the next play tap shows the pause layout.
     */
    public static class PreviousButtonListner extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("Here","Previous Called");
            if (staleNotification(context)) {
                return;
            }

            WalkingIconService.play_Previous();
            createNotification();

        }
    }

    /**
     * Mirrors PreviousButtonListner for the next item, with the same playStatus reset through
     * createNotification.
     */
    public static class NextButtonListner extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("Here","Next Called");
            if (staleNotification(context)) {
                return;
            }

            WalkingIconService.play_Next();
            createNotification();

        }
    }

    /**
     * Removes all of the app's notifications and then ends the whole process, which also clears
     * every static field here.
     */
    public static class CloseButtonListner extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("Here","Close");
            if (staleNotification(context)) {
                return;
            }

            if(mNotificationManager!=null){
                mNotificationManager.cancelAll();
            }

            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    /**
     * True in a process started afresh by a tap on a notification that an earlier process left: it
     * holds no list to play, so that notification is removed.
     */
    static boolean staleNotification(Context context) {
        if (videoItems != null) {
            return false;
        }
        ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        return true;
    }

    /**
     * Returns the shared list object itself, or null before onCreate has stored one.
     */
    public static List<VideoItem> getItems() {

        return videoItems;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes must come before setContentView, because a window feature cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        Intent serviceIntent = new Intent(getApplicationContext(), WalkingIconService.class);
        serviceIntent.putExtra("stopService", true);
        // The extra "stopService" is true here. The float and background buttons reuse this same
        // intent object and overwrite that extra with false before starting the service again.
        startService(serviceIntent);

        context = this;
        // Takes the list the folder screen last built; the static fields are assigned before the
        // null check so the receivers see the same list.
        videoItems = SingleFolderListAdaptor.getItems();
        // A process started afresh holds no list until the folder screen lists it again.
        if (videoItems == null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        String position_string = intent.getStringExtra("position");
        // Integer.parseInt throws NumberFormatException when the "position" extra is missing or
        // not numeric, so callers must always send it as a decimal string.
        position = Integer.parseInt(position_string);

        File file = new File(videoItems.get(position).getFilePath());
        jcVideoPlayerStandard = findViewById(R.id.videoplayer);
        jcVideoPlayerStandard.setUp(file.getAbsolutePath(), JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN, file.getName());
        // Glide decodes a preview frame from the file into the player's thumbnail view while
        // playback starts.
        Glide.with(this).load(file).into(jcVideoPlayerStandard.thumbImageView);
        jcVideoPlayerStandard.startVideo();


        jcVideoPlayerStandard.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play_Next();
            }
        });

        jcVideoPlayerStandard.preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play_Previous();
            }
        });

        jcVideoPlayerStandard.rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the current orientation and requests the other one, so each tap flips
                // between portrait and landscape.
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        jcVideoPlayerStandard.floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                // Persists the current index in the "Get_File_Path" preferences before the
                // activity finishes and its instance is gone; apply writes asynchronously.
                SharedPreferences preferences = getSharedPreferences("Get_File_Path", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("position", position);
                editor.apply();

                serviceIntent.putExtra("stopService", false);
                // "BackPlay" is "No" for the floating player and "Yes" for background play; both
                // paths send "stopService" as false.
                serviceIntent.putExtra("BackPlay", "No");
                intent.putExtra("videoPath", videoItems.get(position).getFilePath());
                startService(serviceIntent);
                finish();
            }
        });

        jcVideoPlayerStandard.backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Built before finish so the notification shows the current item's name, using the
                // static context and position set in onCreate.
                VideoPlayerActivity.createNotification();

                Intent intent = new Intent();
                SharedPreferences preferences = getSharedPreferences("Get_File_Path", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("position", position);
                editor.apply();

                serviceIntent.putExtra("stopService", false);
                serviceIntent.putExtra("BackPlay", "Yes");
                intent.putExtra("videoPath", videoItems.get(position).getFilePath());
                startService(serviceIntent);
                finish();
            }
        });

    }


    /**
     * Searches forward from position+1 for the first path ending in "mp4" and plays it. For
     * example, with five items, position 1, item 2 ".mkv" and item 3 ".mp4", item 3 plays and
     * position becomes 3. The current video is released before the search, even when nothing later
     * qualifies.
     */
    public void play_Next() {
        jcVideoPlayerStandard.release();
        // At the last index there is no next item, so only the release above takes effect.
        if (videoItems.size() != (position + 1)) {
            int next = position + 1;
            if (next < videoItems.size()) {
                if (next > 0) {

                    // If no later item ends in "mp4", nothing plays and position stays where it
                    // was.
                    for (int i = next; i < videoItems.size(); i++) {

                        String playFile = videoItems.get(i).getFilePath();

                        if (playFile.endsWith("mp4")) {

                            File file = new File(videoItems.get(i).getFilePath());
                            String fileName = file.getName();
                            if(fileName.endsWith("mp4")) {

                                jcVideoPlayerStandard.setUp(file.getAbsolutePath(), JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN, file.getName());
                                jcVideoPlayerStandard.startVideo();

                                position = i;
                            }
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * Searches backward from position-1 toward 0 for the first path ending in "mp4". For example,
     * at position 3 with item 2 ".avi" and item 1 ".mp4", item 1 plays and position becomes 1. At
     * index 0 nothing is searched, but the current video is still released.
     */
    public void play_Previous() {
        jcVideoPlayerStandard.release();
        if (position != 0) {
            int previous = position - 1;
            if (previous < videoItems.size()) {
                if (previous >= 0) {

                    // If no earlier item ends in "mp4", nothing plays and position stays where it
                    // was.
                    for (int i = previous; i >= 0; i--) {

                        String playFile = videoItems.get(i).getFilePath();

                        if (playFile.endsWith("mp4")) {

                            File file = new File(videoItems.get(i).getFilePath());
                            String fileName = file.getName();
                            if(fileName.endsWith("mp4")) {

                                jcVideoPlayerStandard.setUp(file.getAbsolutePath(), JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN, file.getName());
                                jcVideoPlayerStandard.startVideo();

                                position = i;
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the player library handle back first, before the activity's default back handling
        // runs.
        JCVideoPlayer.backPress();
        super.onBackPressed();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the player clears the app's notifications, so background controls disappear
        // while the full-screen player is visible.
        if(mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
