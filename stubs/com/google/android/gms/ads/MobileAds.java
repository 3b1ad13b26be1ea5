// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no network, no ads served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
