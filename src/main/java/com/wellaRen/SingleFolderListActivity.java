/*
 * Builds one row for each MediaStore video whose parent folder's absolute path equals the "folder"
 * extra, so files in subfolders are left out, and hands the rows to the list adapter. The banner
 * is loaded after the list, and onDestroy releases the ad loader.
 */
package com.wellaRen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.widget.ListView;

import com.wellaRen.Adaptors.SingleFolderListAdaptor;
import com.wellaRen.AdsHelper.AdsLoader;
import com.wellaRen.LoaderTest.Function;
import com.wellaRen.LoaderTest.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos that sit directly in the "folder" extra, with a banner below; leaving with Back
 * shows an interstitial.
 */
public class SingleFolderListActivity extends AppCompatActivity {

    private AdsLoader adsLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_folder_list);

        String folder = getIntent().getStringExtra("folder");
        List<VideoItem> videoItems = new ArrayList<>();
        for (String path : Function.getAllMedia(this)) {
            File file = new File(path);
            // A plain string match, so the extra must be an absolute path in the same form that
            // getAbsolutePath gives.
            if (file.getParentFile().getAbsolutePath().equals(folder)) {
                VideoItem videoItem = new VideoItem();
                videoItem.setFileName(file.getName());
                videoItem.setFilePath(path);
                // Formatted with the device's locale and units at build time.
                videoItem.setFileSize(Formatter.formatFileSize(this, file.length()));
                videoItems.add(videoItem);
            }
        }
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(new SingleFolderListAdaptor(this, R.layout.video_item, videoItems));

        adsLoader = new AdsLoader(this);
        adsLoader.bannerAd(findViewById(R.id.adView), findViewById(R.id.banner_layout));
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested before the default Back handling finishes the activity.
        adsLoader.showInterstitial();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        adsLoader.destroy();
        super.onDestroy();
    }
}
