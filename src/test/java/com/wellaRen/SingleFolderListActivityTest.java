/*
 * Checks the rows of SingleFolderListActivity and the tap on a row, using files written through
 * TestMedia. open starts the activity with "folder" set to the folder's full path under the
 * temporary root; VideoPlayerActivityTest uses it too.
 */
package com.wellaRen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SingleFolderListActivityTest {

    @Rule
    public TestMedia media = new TestMedia();

    static SingleFolderListActivity open(TestMedia media, String folder) {
        Intent intent = new Intent().putExtra("folder", new File(media.getRoot(), folder).getPath());
        return Robolectric.buildActivity(SingleFolderListActivity.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheFolderVideosWithNameSizeAndDuration() throws Exception {
        media.video("Movies/a.mp4", 2048, 65000);
        // sub/c.mp4 lies one level deeper, so only a.mp4 and b.mkv are listed, in store order.
        media.video("Movies/sub/c.mp4", 10, 1000);
        media.video("Movies/b.mkv", 10, 3725000);
        SingleFolderListActivity activity = open(media, "Movies");
        ListView listView = activity.findViewById(R.id.listview);

        assertEquals(2, listView.getAdapter().getCount());
        View first = MainActivityTest.row(listView, 0);
        assertEquals("a.mp4", text(first, R.id.tv_video_name));
        // Compared with Formatter's own output, so the check holds in any locale.
        assertEquals(Formatter.formatFileSize(activity, 2048), text(first, R.id.tv_video_size));
        // 65000 ms must read 0:01:05, and 3725000 ms, which is 1 h 2 min 5 s, must read 01:02:05.
        assertEquals("0:01:05", text(first, R.id.tv_video_duration));
        View second = MainActivityTest.row(listView, 1);
        assertEquals("b.mkv", text(second, R.id.tv_video_name));
        assertEquals("01:02:05", text(second, R.id.tv_video_duration));
    }

    @Test
    public void aTapStartsThePlayerAtThatRow() throws Exception {
        media.video("Movies/a.mp4", 10, 1000);
        media.video("Movies/b.mp4", 10, 1000);
        SingleFolderListActivity activity = open(media, "Movies");

        MainActivityTest.row((ListView) activity.findViewById(R.id.listview), 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // Tapping the second row must start the player with position "1" as a string extra.
        assertEquals("1", started.getStringExtra("position"));
    }
}
