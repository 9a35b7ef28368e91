/*
 * Tests under Robolectric what the player's float button leads to: an overlay window from
 * WalkingIconService. Each test sets the activity up playing a saved item, clicks float and hands
 * the activity to VideoPlayerActivityTest.runService. windows() then reads the views held by the
 * shadow window manager, and touch() sends made-up gestures to the window. One test follows the
 * window through playback, a drag, a tap that reopens the player and the stop request that player
 * sends; the other runs without overlay permission.
 */
package com.wellaRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.wellaRen.Service.WalkingIconService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalkingIconServiceTest {

    @Rule
    public TestMedia media = new TestMedia();

    /** The windows over other apps. */
    static List<View> windows() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // Only views added as TYPE_APPLICATION_OVERLAY count, and the list is built afresh on
            // each call, so later calls see windows removed since.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                windows.add(view);
            }
        }
        return windows;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; dispatching straight to the view reaches
        // whatever touch listener the service set on it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void floatPlaysTheSavedItemInAWindowThatMovesAndReopensThePlayer() throws Exception {
        // Grants overlay permission; the second test leaves it unset to reach the settings path.
        ShadowSettings.setCanDrawOverlays(true);
        // The saved item at index 2 is the one the path check below expects, Movies/c.mp4 under
        // the media root.
        VideoPlayerActivity activity = VideoPlayerActivityTest.play(media, 2).get();
        VideoPlayerActivityTest.player(activity).floatButton.performClick();
        assertTrue(activity.isFinishing());
        ServiceController<WalkingIconService> service = VideoPlayerActivityTest.runService(activity);

        assertEquals(1, windows().size());
        VideoView window = (VideoView) windows().get(0);
        assertEquals(new File(media.getRoot(), "Movies/c.mp4").getPath(), shadowOf(window).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(window).getCurrentVideoState());

        // The window should follow the finger's delta: from (10,10) to (60,40) gives 60-10=50 and
        // 40-10=30, which the asserts expect in params.x and params.y.
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        touch(window, MotionEvent.ACTION_MOVE, 60, 40);
        touch(window, MotionEvent.ACTION_UP, 60, 40);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(50, params.x);
        assertEquals(30, params.y);

        // A 1-pixel move between down and up must count as a tap, not a drag.
        touch(window, MotionEvent.ACTION_DOWN, 60, 40);
        touch(window, MotionEvent.ACTION_UP, 61, 40);
        Intent reopen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("2", reopen.getStringExtra("position"));

        // Setting up the reopened player is expected to start the service with a stop request,
        // which is handed by hand to the same controller as command 2.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, reopen).setup().get();
        Intent stop = shadowOf(player).getNextStartedService();
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(windows().isEmpty());
        assertEquals(ShadowVideoView.STOP, shadowOf(window).getCurrentVideoState());
    }

    @Test
    public void floatWithoutLeaveToDrawOverAppsOpensThatSetting() throws Exception {
        VideoPlayerActivity activity = VideoPlayerActivityTest.play(media, 0).get();
        VideoPlayerActivityTest.player(activity).floatButton.performClick();
        VideoPlayerActivityTest.runService(activity);

        // Without permission no overlay is added; the settings screen is started instead.
        assertTrue(windows().isEmpty());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
    }
}
