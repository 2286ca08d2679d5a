// Stand-in for Google Play services location: the fused location provider. The stand-in's fixes
// are those of Android's LocationManager (GPS and network providers).
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    /** The newest last known fix of the GPS and network providers, or null when there is none. */
    Location getLastLocation(GoogleApiClient client);

    /**
     * Sends the fixes of the GPS and network providers to listener, on the main looper, while the
     * client stays connected. A new request for the same listener replaces the old one.
     */
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);
}
