/*
 * Exercises VideoPlayerActivity and WalkingIconService end to end. play lists a.mp4, b.mkv and
 * c.mp4, taps a row on the folder screen and starts the player from the intent that tap produced.
 * The tests cover next and previous on the player's buttons, rotation, handing playback to the
 * service as sound only, and a notification tap after the player's static state is cleared. The
 * notification's custom view is inflated from its RemoteViews so its buttons can be clicked and
 * its text read, and the looper is idled after each tap.
 */
package com.wellaRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.losers.videoplayer_lib.LosersVideoPlayerStandard;
import com.wellaRen.Service.WalkingIconService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Rule
    public TestMedia media = new TestMedia();

    /** Lists a.mp4, b.mkv and c.mp4 on the folder screen, taps a row and opens the player it starts. */
    static ActivityController<VideoPlayerActivity> play(TestMedia media, int row) throws Exception {
        media.video("Movies/a.mp4", 10, 1000);
        media.video("Movies/b.mkv", 10, 1000);
        media.video("Movies/c.mp4", 10, 1000);
        SingleFolderListActivity folder = SingleFolderListActivityTest.open(media, "Movies");
        MainActivityTest.row((ListView) folder.findViewById(R.id.listview), row).performClick();
        // The folder screen's next started activity is the player intent, so the player gets the
        // same extras a real tap sends.
        return Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(folder).getNextStartedActivity()).setup();
    }

    static LosersVideoPlayerStandard player(Activity activity) {
        return activity.findViewById(R.id.videoplayer);
    }

    static ShadowVideoView video(ViewGroup player) {
        // Scans the children in order and returns the first VideoView; the player must hold one.
        for (int i = 0; ; i++) {
            if (player.getChildAt(i) instanceof VideoView) {
                return shadowOf((VideoView) player.getChildAt(i));
            }
        }
    }

    /** Runs the service with the last intent the activity sent it. */
    static ServiceController<WalkingIconService> runService(Activity activity) {
        Intent intent = null;
        // Drains every queued service intent and keeps the last, so an earlier start does not
        // decide the mode.
        for (Intent next; (next = shadowOf(activity).getNextStartedService()) != null; ) {
            intent = next;
        }
        // Creates the service and starts it once with start id 1.
        return Robolectric.buildService(WalkingIconService.class, intent).create().startCommand(0, 1);
    }

    private String path(String name) {
        return new File(media.getRoot(), "Movies/" + name).getPath();
    }

    @Test
    public void playsTheTappedFileAndNextPreviousSkipNonMp4AndStayAtTheEnds() throws Exception {
        LosersVideoPlayerStandard player = player(play(media, 0).get());
        ShadowVideoView video = video(player);
        assertEquals(path("a.mp4"), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // From a.mp4 at 0, next passes b.mkv at 1 and lands on c.mp4 at 2; a second next at the
        // end keeps 2 and the video is stopped.
        player.nextButton.performClick();
        assertEquals(2, VideoPlayerActivity.position);
        assertEquals(path("c.mp4"), video.getVideoPath());
        player.nextButton.performClick();
        assertEquals(2, VideoPlayerActivity.position);
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());

        // Previous from 2 passes b.mkv back to 0 and starts a.mp4 again; at 0 another previous
        // leaves the position alone.
        player.preButton.performClick();
        assertEquals(0, VideoPlayerActivity.position);
        assertEquals(path("a.mp4"), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.preButton.performClick();
        assertEquals(0, VideoPlayerActivity.position);
    }

    @Test
    public void rotateFlipsTheOrientation() throws Exception {
        ActivityController<VideoPlayerActivity> controller = play(media, 0);
        VideoPlayerActivity activity = controller.get();
        player(activity).rotateButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // The activity sees landscape only after a configuration change, so the second tap must
        // request portrait.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        player(activity).rotateButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void backgroundPlaysTheSoundDrivenByTheNotification() throws Exception {
        final ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
        // The create listener captures the shadow of the MediaPlayer that the service builds,
        // since the service keeps it in a private field.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                sound[0] = shadow;
            }
        });
        VideoPlayerActivity activity = play(media, 0).get();
        player(activity).backgroundButton.performClick();
        assertTrue(activity.isFinishing());
        ServiceController<WalkingIconService> service = runService(activity);
        // Sound-only mode must leave no overlay window open.
        assertTrue(WalkingIconServiceTest.windows().isEmpty());
        assertEquals(DataSource.toDataSource(path("a.mp4")), sound[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound[0].getState());
        assertEquals("a.mp4", notificationText(R.id.textSongName));

        // The pause button toggles: the first tap pauses and relabels it Play, the second starts
        // again and relabels it Pause.
        tapNotification(R.id.btnPause);
        assertEquals(ShadowMediaPlayer.State.PAUSED, sound[0].getState());
        assertEquals("Play", notificationText(R.id.btnPause));
        tapNotification(R.id.btnPause);
        assertEquals(ShadowMediaPlayer.State.STARTED, sound[0].getState());
        assertEquals("Pause", notificationText(R.id.btnPause));

        // Next passes b.mkv to c.mp4 and previous returns to a.mp4, each time updating the song
        // name.
        tapNotification(R.id.btnNext);
        assertEquals(DataSource.toDataSource(path("c.mp4")), sound[0].getDataSource());
        assertEquals("c.mp4", notificationText(R.id.textSongName));
        tapNotification(R.id.btnPrevious);
        assertEquals(DataSource.toDataSource(path("a.mp4")), sound[0].getDataSource());
        assertEquals("a.mp4", notificationText(R.id.textSongName));

        // Close must remove the notification; destroying the service afterwards releases the
        // player.
        tapNotification(R.id.btnClose);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        service.destroy();
    }

    @Test
    public void aTapOnTheNotificationInAFreshProcessRemovesIt() throws Exception {
        VideoPlayerActivity activity = play(media, 0).get();
        player(activity).backgroundButton.performClick();
        ServiceController<WalkingIconService> service = runService(activity);
        // A process started afresh holds none of the player's state.
        VideoPlayerActivity.context = null;
        VideoPlayerActivity.videoItems = null;

        // With the statics cleared, a tap on next must still remove the notification.
        tapNotification(R.id.btnNext);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        service.destroy();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static View notificationView() {
        Context context = RuntimeEnvironment.getApplication();
        Notification notification = shadowOf(notifications()).getNotification(0);
        // apply inflates the notification's RemoteViews under a throwaway parent, so findViewById
        // reaches its buttons and text.
        return notification.contentView.apply(context, new FrameLayout(context));
    }

    static String notificationText(int id) {
        return ((TextView) notificationView().findViewById(id)).getText().toString();
    }

    private static void tapNotification(int buttonId) {
        notificationView().findViewById(buttonId).performClick();
        // Idling runs whatever the click posted to the main looper before the test reads the new
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
