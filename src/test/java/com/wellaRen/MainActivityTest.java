/*
 * Drives MainActivity against TestMedia's store. It covers the folder list with its counts and the
 * tap on a row, the permission request followed by a grant, and the privacy menu entry with the
 * page it loads. row lays the list out at a fixed size so its row views exist;
 * SingleFolderListActivityTest and VideoPlayerActivityTest use it too.
 */
package com.wellaRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Gives each test a fresh temporary folder and an empty store.
     */
    @Rule
    public TestMedia media = new TestMedia();

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static View row(ListView listView, int position) {
        // Idling runs posted work first; measure and layout at 1080 by 1920 then create the row
        // views that getChildAt indexes.
        shadowOf(Looper.getMainLooper()).idle();
        listView.measure(0, 0);
        listView.layout(0, 0, 1080, 1920);
        return listView.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachFolderOnceWithItsCountAndATapOpensIt() throws Exception {
        grantStorage();
        // Store order is Movies, Camera, Movies, so Movies must come first with 2 videos and
        // Camera second with 1, each folder once.
        media.video("Movies/a.mp4", 10, 1000);
        media.video("Camera/c.mp4", 10, 1000);
        media.video("Movies/b.mp4", 10, 1000);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView listView = activity.findViewById(R.id.listview);

        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Movies", text(row(listView, 0), R.id.tv_foldername));
        assertEquals("(2 Videos)", text(row(listView, 0), R.id.tv_foldercount));
        assertEquals("Camera", text(row(listView, 1), R.id.tv_foldername));
        assertEquals("(1 Video)", text(row(listView, 1), R.id.tv_foldercount));

        // The click goes to the folder-name view inside the row, and the started intent must carry
        // the folder's full path as "folder".
        row(listView, 1).findViewById(R.id.r1_folder_name).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleFolderListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(new File(media.getRoot(), "Camera").getPath(), opened.getStringExtra("folder"));
    }

    @Test
    public void asksForStorageThenListsOnceGranted() throws Exception {
        media.video("Movies/a.mp4", 10, 1000);
        // Without a grant, onCreate must request READ_EXTERNAL_STORAGE and leave the list without
        // an adapter.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView listView = activity.findViewById(R.id.listview);

        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(listView.getAdapter());

        grantStorage();
        // Called directly with request code 1 and a granted result.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, listView.getAdapter().getCount());
    }

    @Test
    public void privacyMenuItemOpensThePolicyPage() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.getItem(0);
        assertEquals("Privacy Policy", item.getTitle().toString());
        activity.onOptionsItemSelected(item);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(privacyActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent opens a real privacyActivity, so the test can check the WebView's
        // asset URL and the copy written to the cache folder.
        privacyActivity privacy = Robolectric.buildActivity(privacyActivity.class, opened).setup().get();
        WebView webView = privacy.findViewById(R.id.webView);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        String copy = new String(Files.readAllBytes(new File(privacy.getCacheDir(), "privacy_policy.html").toPath()), "UTF-8");
        assertTrue(copy.contains("Privacy Policy"));
    }
}
