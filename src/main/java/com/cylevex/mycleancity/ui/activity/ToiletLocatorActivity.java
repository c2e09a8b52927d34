package com.cylevex.mycleancity.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.GeoLocation;
import com.cylevex.mycleancity.util.ApiUrls;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Marks each public toilet the server lists on the map.
 */
public class ToiletLocatorActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap map;
    private ArrayList<GeoLocation> toilets = new ArrayList<>();

    private void loadToilets() {
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.getToiletsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GeoLocation toilet = new GeoLocation();
                                toilet.setId(jsonArray.getJSONObject(i).getInt("id"));
                                toilet.setLatitude(jsonArray.getJSONObject(i).getDouble("lat"));
                                toilet.setLongitude(jsonArray.getJSONObject(i).getDouble("lng"));
                                toilet.setType(jsonArray.getJSONObject(i).getInt("type"));
                                toilets.add(toilet);
                                map.addMarker(new MarkerOptions()
                                        .position(new LatLng(toilet.getLatitude(), toilet.getLongitude()))
                                        .title(AppStrings.toiletLocatorText));
                            }
                        } catch (Exception e) {
                            Toast.makeText(ToiletLocatorActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ToiletLocatorActivity.this, AppStrings.unableToConnectText, Toast.LENGTH_SHORT).show();
                    }
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder()
                .target(new LatLng(12.308766, 76.653096)).zoom(14).build()), null);
        loadToilets();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        getSupportActionBar().setTitle(AppStrings.toiletLocatorText);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
