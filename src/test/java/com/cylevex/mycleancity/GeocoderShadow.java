// Test stand-in for the platform Geocoder: getFromLocation answers with the addresses a test put in
// `addresses`, and notes whether it was called on the main thread, which it would block.
// (Robolectric's ShadowGeocoder keeps them per Geocoder, out of reach of one a screen makes.)
package com.cylevex.mycleancity;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Geocoder.class)
public class GeocoderShadow {

    public static List<Address> addresses = new ArrayList<>();
    public static boolean calledOnMainThread;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        calledOnMainThread = Looper.myLooper() == Looper.getMainLooper();
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }
}
