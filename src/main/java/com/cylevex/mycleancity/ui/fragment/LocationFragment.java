/*
 * Shows a map in a child fragment and lets the user pick a report location by tapping it. Each tap
 * moves the single marker and posts the tapped coordinates to the server for a region check. Only
 * an answer of exactly "1" stores them in latitude and longitude; any other answer or a network
 * error resets both to 0.0. The wizard calls hasValidLocation before moving on and then reads the
 * getters. The click listener is attached in onMapReady, after map is set, so onMapClick always
 * has a map to draw on.
 */
package com.cylevex.mycleancity.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.util.ApiUrls;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Second page of the report wizard: a tap on the map picks the point, which the server must
 * accept as inside the city. 0.0 means no accepted point.
 */
public class LocationFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    private GoogleMap map;
    /**
     * Boxed values that start at 0.0 and are only ever assigned plain doubles, so the getters
     * never return null.
     */
    private Double latitude = 0.0, longitude = 0.0;

    public static LocationFragment newInstance() {
        LocationFragment fragment = new LocationFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_location, container, false);
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // A new map fragment replaces whatever is in map_container each time the view is created.
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        // onMapReady is called later on the main thread, once the map can be used.
        mapFragment.getMapAsync(this);
        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The camera animates to a fixed starting point at zoom 15, with no completion callback.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder()
                .target(new LatLng(12.308766, 76.653096)).zoom(15).build()), null);
        map.setOnMapClickListener(this);
    }

    /**
     * The marker is placed at once; the point is kept only when the server answers "1". A network
     * error clears it too.
     */
    @Override
    public void onMapClick(final LatLng latLng) {
        // Clearing first leaves only the latest tap's marker, drawn before the server answers.
        map.clear();
        // Hue 0 gives the red default marker.
        map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(0f)));
        StringRequest checkRequest = new StringRequest(Request.Method.POST, ApiUrls.checkAltUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The comparison is exact, so an answer such as "1 " or "true" is treated
                        // as outside the region.
                        if (response.equals("1")) {
                            latitude = latLng.latitude;
                            longitude = latLng.longitude;
                        } else {
                            // After a rejection the marker stays on the map; only the stored point
                            // is reset.
                            latitude = 0.0;
                            longitude = 0.0;
                            new AlertDialog.Builder(getContext()).setMessage(AppStrings.outsideRegionText)
                                    .setPositiveButton(AppStrings.okText, null).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        latitude = 0.0;
                        longitude = 0.0;
                        Toast.makeText(getContext(), AppStrings.unableToConnectText, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Latitude is sent as x and longitude as y, each as the text of the double.
                params.put("x", "" + latLng.latitude);
                params.put("y", "" + latLng.longitude);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(checkRequest);
    }

    /**
     * Returns false and says so while no point is accepted.
     */
    public boolean hasValidLocation() {
        // Only latitude is tested. A point counts as missing when its latitude equals 0, the value
        // that every reset writes.
        if (latitude == 0) {
            Toast.makeText(getContext(), AppStrings.invalidLocationText, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
