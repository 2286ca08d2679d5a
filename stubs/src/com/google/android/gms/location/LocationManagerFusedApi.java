// Stand-in for Google Play services location: the fused provider built on Android's
// LocationManager of the client's context.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LocationManagerFusedApi implements FusedLocationProviderApi {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER
    };

    private final Map<LocationListener, Forwarder> forwarders = new HashMap<LocationListener, Forwarder>();

    @Override
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = locationManager(client);
        List<String> known = locationManager.getAllProviders();
        Location newest = null;
        for (String provider : PROVIDERS) {
            if (!known.contains(provider)) {
                continue;
            }
            Location fix = locationManager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        return newest;
    }

    @Override
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        LocationManager locationManager = locationManager(client);
        Forwarder old = forwarders.remove(listener);
        if (old != null) {
            old.stop();
        }
        Forwarder forwarder = new Forwarder(client, listener, locationManager);
        forwarders.put(listener, forwarder);
        List<String> known = locationManager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (known.contains(provider)) {
                // The request's fastest interval becomes LocationManager's minimum time, with no
                // minimum distance, and its priority and interval are ignored; Play services'
                // fused provider weighs all of them.
                locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0f,
                        forwarder, Looper.getMainLooper());
            }
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Passes LocationManager fixes on while the client is connected, and unregisters after. */
    private final class Forwarder implements android.location.LocationListener {
        private final GoogleApiClient client;
        private final LocationListener listener;
        private final LocationManager locationManager;

        Forwarder(GoogleApiClient client, LocationListener listener, LocationManager locationManager) {
            this.client = client;
            this.listener = listener;
            this.locationManager = locationManager;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Play services removes a client's location requests when it disconnects; here the
            // registration stays until the next fix after disconnect, which is dropped.
            if (!client.isConnected()) {
                stop();
                if (forwarders.get(listener) == this) {
                    forwarders.remove(listener);
                }
                return;
            }
            listener.onLocationChanged(location);
        }

        void stop() {
            locationManager.removeUpdates(this);
        }
    }
}
