// Stand-in for the ads SDK's entry point, which is not served: there is no ad service to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
