// Stand-in for Google Play services' GoogleApiAvailability. The served play-services-base 18.5.0
// does not load under Robolectric: its class needs androidx.activity, which its resolved
// dependencies lack. This host has no Play services, so the check answers SERVICE_MISSING.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    public static final int SERVICE_MISSING = 1;

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
