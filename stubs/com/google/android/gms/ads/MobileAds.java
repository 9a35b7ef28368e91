// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves:
// reaches no server.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
