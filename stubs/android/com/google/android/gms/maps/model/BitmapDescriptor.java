// Stand-in for the Maps SDK BitmapDescriptor (no renderer here): holds the hue or bitmap it shows.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final Object image;

    BitmapDescriptor(Object image) { this.image = image; }
}
