// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry here serves:
// reaches no server.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
