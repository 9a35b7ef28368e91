/*
 * Each video call writes a zero-filled file under the rule's temporary root, adds its path to a
 * static list and registers its duration with Robolectric's metadata retriever and media player
 * shadows. before empties the list and installs Store under the MediaStore authority. Store's
 * query returns every recorded path, in the order added, as a single DATA column, whatever the
 * projection or selection.
 */
package com.wellaRen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The device's part for the tests: a folder of videos that the MediaStore lists, and decoders that
 * know their durations.
 */
public class TestMedia extends TemporaryFolder {

    /**
     * Static so the provider instance Robolectric creates can read what the rule wrote; before
     * clears it so that tests never see each other's files.
     */
    private static final List<String> paths = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        super.before();
        paths.clear();
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        // Background work, such as reading durations, runs at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /** Writes a file of the given size, and gives it to the MediaStore and decoders. */
    String video(String relativePath, int bytes, int durationMillis) throws IOException {
        File file = new File(getRoot(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        paths.add(file.getPath());
        // The duration is registered under both a Uri source and a plain-path source, so code that
        // opens the file either way finds it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(file)), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMillis);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
        return file.getPath();
    }

    public static class Store extends ContentProvider {

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection, selection and sort order are ignored; the cursor always has the one DATA
            // column that Function reads at index 0.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
