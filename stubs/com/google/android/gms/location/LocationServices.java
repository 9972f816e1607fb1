// Stand-in for Google Play services' LocationServices: Play services (the fused location provider)
// is a host program that is absent here, so the last location is read from the Android
// LocationManager: the newest last-known location of its enabled providers, or null.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        /** Like the real one, it needs a client connected with API. */
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            if (client == null || !client.hasConnectedApi(API)) {
                throw new IllegalStateException("GoogleApiClient is not connected with LocationServices.API");
            }
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }
    };

    private LocationServices() {
    }
}
