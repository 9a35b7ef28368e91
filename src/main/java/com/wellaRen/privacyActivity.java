/*
 * Shows the bundled privacy policy in a WebView. On the first open it also copies the same asset
 * into the app's cache directory, but the page itself is always loaded from the asset URL.
 */
package com.wellaRen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class privacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        WebView webView = findViewById(R.id.webView);

        File file = new File(getCacheDir() + "/privacy_policy.html");
        // The copy is written only when absent, so an existing cached file is never refreshed.
        if (!file.exists()) {

            try (InputStream is = getAssets().open("privacy_policy.html")) {
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);

                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(buffer);
                }
            } catch (Exception e) {
                // Any read or write failure ends onCreate with an unchecked exception.
                throw new RuntimeException(e);
            }
        }

        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }
}
