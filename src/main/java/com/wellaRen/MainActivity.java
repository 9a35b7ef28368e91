/*
 * Sets up the banner, then, once storage can be read, collects the parent folder of every video
 * the MediaStore lists and puts them in a list. With the permission already granted, the list is
 * built in onCreate. Otherwise it is built in onRequestPermissionsResult after a grant, and on
 * denial the list gets no adapter. The options menu holds a single entry that opens
 * privacyActivity, and onDestroy releases the ad loader.
 */
package com.wellaRen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.wellaRen.Adaptors.ListviewAdapterForListFolderVideos;
import com.wellaRen.AdsHelper.AdsLoader;
import com.wellaRen.LoaderTest.FolderItem;
import com.wellaRen.LoaderTest.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The launcher: lists each folder that directly holds a video, once, and shows the banner below.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Created in onCreate and released in onDestroy, so both reach the same loader.
     */
    private AdsLoader adsLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adsLoader = new AdsLoader(this);
        adsLoader.Startfbanner(findViewById(R.id.banner_container),
                findViewById(R.id.adView), findViewById(R.id.banner_layout));

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            listFolders();
        } else {
            // Request code 1 is not checked when the result comes back; a grant in the first
            // result is enough to list the folders.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is cancelled, leaves the list without an
        // adapter.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listFolders();
        }
    }

    private void listFolders() {
        // A LinkedHashSet drops repeated folders and keeps the order of first appearance:
        // Movies/a, Camera/c, Movies/b give Movies, then Camera.
        Set<String> folderPaths = new LinkedHashSet<>();
        for (String path : Function.getAllMedia(this)) {
            folderPaths.add(new File(path).getParentFile().getAbsolutePath());
        }
        List<FolderItem> folders = new ArrayList<>();
        for (String folderPath : folderPaths) {
            FolderItem folderItem = new FolderItem();
            folderItem.setFilePath(folderPath);
            folders.add(folderItem);
        }
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(new ListviewAdapterForListFolderVideos(this, R.layout.folder_item, folders));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Privacy Policy");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item opens the policy page, since the menu holds only one.
        startActivity(new Intent(this, privacyActivity.class));
        return true;
    }

    @Override
    protected void onDestroy() {
        adsLoader.destroy();
        super.onDestroy();
    }
}
