// Stand-in for the ad service's SDK (Google Mobile Ads), which no registry here serves: no ad
// server answers, so initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
