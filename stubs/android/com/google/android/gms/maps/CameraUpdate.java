// Stand-in for the Maps SDK CameraUpdate (no renderer here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) { this.position = position; }
}
