// Stand-in for the iOS-style dialog library's spinner (com.gmail.samehadar.iosdialog), which no
// registry here serves: the framework's indeterminate ProgressBar.
package com.gmail.samehadar.iosdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CamomileSpinner extends ProgressBar {

    public CamomileSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        setIndeterminate(true);
        setVisibility(VISIBLE);
    }
}
