/*
 * Checks the banner and interstitial behaviour of the two list screens under Robolectric. The main
 * looper is run by hand, so scheduled reload attempts can be stepped through one at a time. online
 * switches the network that the connectivity service reports, and nextAttemptAt reads when the
 * next scheduled task is due.
 */
package com.wellaRen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsLoaderTest {

    /**
     * Shared by all tests: idle runs the tasks that are due, and idleFor moves the clock forward.
     */
    private static final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

    private NetworkInfo network;

    private void online(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first call saves the default network, so online(true) can restore it after
        // online(false) has cleared it.
        if (network == null) {
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    private static long nextAttemptAt() {
        return mainLooper.getNextScheduledTaskTime().toMillis();
    }

    @Test
    public void folderListShowsTheAudienceNetworkBannerInPlaceOfAdMob() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        mainLooper.idle();

        LinearLayout container = activity.findViewById(R.id.banner_container);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_layout).getVisibility());
        assertEquals(View.VISIBLE, container.getVisibility());
        // The container's first child must read "Ad" while the adView stays hidden.
        assertEquals("Ad", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void offlineTheFolderListHidesTheBannerAndRetriesAfter2sThen4s() {
        online(false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        mainLooper.idle();

        assertEquals(View.GONE, activity.findViewById(R.id.banner_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        // The attempts are spaced 2000, 2000, then 4000 ms. Stepping the clock to each due time
        // runs that attempt, which schedules the next one; that gap is what each check measures.
        long attempt = nextAttemptAt();
        for (int delay : new int[]{2000, 2000, 4000}) {
            // The step is the gap from now to the due time, so the clock lands on the attempt and
            // not past it.
            mainLooper.idleFor(Duration.ofMillis(attempt - SystemClock.uptimeMillis()));
            assertEquals(delay, nextAttemptAt() - attempt);
            attempt = nextAttemptAt();
        }
    }

    @Test
    public void videosScreenShowsItsBannerOnceLoaded() {
        online(false);
        SingleFolderListActivity activity = Robolectric.buildActivity(SingleFolderListActivity.class).setup().get();
        mainLooper.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.banner_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        online(true);
        // Back online, a single 2000 ms step lets the retry load and show the banner.
        mainLooper.idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void leavingTheVideosScreenShowsALoadedInterstitialAndLoadsTheNext() {
        SingleFolderListActivity activity = Robolectric.buildActivity(SingleFolderListActivity.class).setup().get();
        mainLooper.idle();

        activity.onBackPressed();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        // A second Back before the looper runs shows nothing, because the next ad has not loaded
        // yet; after idle, a third Back shows one more.
        activity.onBackPressed();
        assertEquals(1, ShadowToast.shownToastCount());
        mainLooper.idle();
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
