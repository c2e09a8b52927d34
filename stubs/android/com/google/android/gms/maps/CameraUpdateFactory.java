// Stand-in for the Maps SDK CameraUpdateFactory (no renderer here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    /**
     * These factory methods work without any map set up, unlike the Maps SDK, where they throw
     * until the map or MapsInitializer has initialised them.
     */
    public static CameraUpdate newCameraPosition(CameraPosition p) { return new CameraUpdate(p); }

    public static CameraUpdate newLatLngZoom(LatLng l, float zoom) {
        return new CameraUpdate(new CameraPosition(l, zoom, 0, 0));
    }
}
