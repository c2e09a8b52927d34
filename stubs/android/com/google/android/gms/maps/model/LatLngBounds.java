// Stand-in for the Maps SDK LatLngBounds (no renderer here).
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** A west edge east of the east edge means the bounds span the 180th meridian. */
    public boolean contains(LatLng p) {
        double w = southwest.longitude, e = northeast.longitude, lng = p.longitude;
        return (w <= e ? w <= lng && lng <= e : w <= lng || lng <= e)
                && southwest.latitude <= p.latitude && p.latitude <= northeast.latitude;
    }
}
