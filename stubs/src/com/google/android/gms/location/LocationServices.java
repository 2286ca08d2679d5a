// Stand-in for Google Play services location: the entry points the app uses.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<Void> API = new Api<Void>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new LocationManagerFusedApi();

    private LocationServices() {
    }
}
