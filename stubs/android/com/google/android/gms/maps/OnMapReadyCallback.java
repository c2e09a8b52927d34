// Stand-in for the Maps SDK OnMapReadyCallback (no renderer here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
