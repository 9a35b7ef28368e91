// Stand-in for Google Mobile Ads' listener (com.google.android.gms.ads), which no registry here
// serves.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
