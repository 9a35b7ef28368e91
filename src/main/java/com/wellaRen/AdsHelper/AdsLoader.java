/*
 * Loads AdMob and Audience Network ads into views the caller supplies and retries failed AdMob
 * loads. The constructor initializes AdMob and loads the first interstitial; showInterstitial
 * shows it once loaded and starts loading the next. bannerAd shows a plain AdMob banner, while
 * Startfbanner first loads an AdMob banner and, once it fills, swaps in an Audience Network
 * banner, falling back to the AdMob one if that fails. Failed AdMob loads run again after 2 or 4
 * seconds through Handler posts, and destroy stops pending retries from loading.
 */
package com.wellaRen.AdsHelper;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.wellaRen.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdsLoader {

    private Context context;
    private AdView fbad;
    /**
     * Failed banner loads since the last success; both banner retry paths share it, and only
     * bannerAd's onAdLoaded resets it, so it sets the delay for either path.
     */
    private int bannerCount = 0;
    /**
     * Failed interstitial loads since the last one that loaded.
     */
    private int interstitialCount = 0;
    private InterstitialAd interstitialAd;
    /** Set by destroy: a retry due after that does not run. */
    private boolean destroyed;

    public AdsLoader(Context context) {

        this.context = context;
        MobileAds.initialize(context, this.context.getResources().getString(R.string.app_id));
        // Loads the first interstitial, so showInterstitial can find one ready.
        loadInterstitialAd();

    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    private void loadInterstitialAd() {
        // A new InterstitialAd replaces the field on every load, so showInterstitial checks the
        // most recent one.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstial_adds_keys));
        interstitialAd.loadAd(getAdRequest());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Retries continue until a load succeeds or destroy is called; onAdLoaded resets
                // the counter and with it the delay.
                retryInterstitial();
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                interstitialCount = 0;
                super.onAdLoaded();
            }
        });
    }

    private void retry(final LinearLayout container, final com.google.android.gms.ads.AdView adView, final RelativeLayout layout) {
        // The count is read before it is raised, so counts 0, 1 and 2 wait 2000 ms and count 3
        // onward waits 4000 ms: three 2-second retries, then 4-second ones.
        int delay = 2000;
        if (bannerCount > 2) {
            delay = 4000;
        }
        // new Handler() binds to the Looper of the thread running this ad callback; the destroyed
        // flag is checked when the post runs, not when it is scheduled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    Startfbanner(container, adView, layout);
                }
            }
        }, delay);
        bannerCount++;
    }

    /**
     * Same schedule as the other overload, but reruns bannerAd instead of Startfbanner.
     */
    private void retry(final com.google.android.gms.ads.AdView adView, final RelativeLayout layout) {
        int delay = 2000;
        if (bannerCount > 2) {
            delay = 4000;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    bannerAd(adView, layout);
                }
            }
        }, delay);
        bannerCount++;
    }

    /**
     * Keeps its own counter with the same steps: three waits of 2 s, then 4 s.
     */
    private void retryInterstitial() {
        int delay = 2000;
        if (interstitialCount > 2) {
            delay = 4000;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    loadInterstitialAd();
                }
            }
        }, delay);
        interstitialCount++;
    }

    private void startFbBanner(final LinearLayout container, final com.google.android.gms.ads.AdView adView, final RelativeLayout layout) {
        // An earlier Audience Network banner is destroyed and its view removed before a new one is
        // made, so the container holds at most one.
        if (fbad != null) {
            fbad.destroy();
            fbad = null;
        }
        container.removeAllViews();
        AudienceNetworkAds.initialize(context);
        fbad = new AdView(context, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        container.addView(fbad);
        fbad.loadAd();
        fbad.setAdListener(new com.facebook.ads.AdListener() {
            // On failure the container is hidden and the AdMob banner, already loaded, is shown
            // instead; no retry is scheduled for this network.
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("BannerAds", adError.getErrorMessage());
                container.setVisibility(View.GONE);
                if (fbad != null) {
                    fbad.destroy();
                }

                adView.setVisibility(View.VISIBLE);
            }

            // Once this banner loads, the AdMob banner is hidden so only one of the two shows.
            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("BannerAds", "load");
                if (adView.getVisibility() == View.VISIBLE) {
                    adView.setVisibility(View.GONE);
                }
                if (container.getVisibility() == View.GONE) {
                    container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    public void Startfbanner(final LinearLayout container, final com.google.android.gms.ads.AdView adView, final RelativeLayout layout) {

        // setAdListener replaces any earlier listener on this view, so only the latest call's
        // views react to the outcome.
        adView.loadAd(getAdRequest());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The Audience Network banner is requested only after AdMob fills; startFbBanner's
                // listener then picks which of the two stays visible.
                layout.setVisibility(View.VISIBLE);
                Log.d("BannerAdsG", "Sucesfb");
                container.setVisibility(View.VISIBLE);
                startFbBanner(container, adView, layout);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On AdMob failure any Audience Network banner is released and the whole area is
                // hidden until a retry succeeds.
                if (fbad != null) {
                    fbad.destroy();
                    fbad = null;
                }

                Log.d("BannerAdsG", errorCode + "fb");
                retry(container, adView, layout);
                layout.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
            }
        });

    }

    public void bannerAd(final com.google.android.gms.ads.AdView adView, final RelativeLayout layout) {
        adView.loadAd(getAdRequest());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
                Log.d("BannerAdsG", "Sucessmpl");
                adView.setVisibility(View.VISIBLE);
                // A success here resets the shared counter, so the next failure waits 2 s again.
                bannerCount = 0;
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("BannerAdsG", errorCode + "smpl");
                retry(adView, layout);
                adView.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void destroy() {
        // Only the Audience Network view is released here; the AdMob views are passed in by the
        // caller. Retries end with it.
        destroyed = true;
        if (fbad != null) {
            fbad.destroy();
        }
    }

    /**
     * Does nothing until an ad has loaded; after showing one it starts loading a fresh ad right
     * away, so a later call may find one ready.
     */
    public void showInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                loadInterstitialAd();
            }
        }
    }
}
