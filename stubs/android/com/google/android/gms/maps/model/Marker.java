// Stand-in for the Maps SDK Marker (no renderer here).
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final String id;
    private final LatLng position;
    private final String title;
    private final Collection<Marker> owner;

    public Marker(String id, LatLng position, String title, Collection<Marker> owner) {
        this.id = id;
        this.position = position;
        this.title = title;
        this.owner = owner;
    }

    public String getId() { return id; }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }

    public void remove() { owner.remove(this); }
}
