/*
 * Loads the user's reports from the server, shows those inside the visible map area as markers,
 * and opens a report dialog when one is tapped. Tapping elsewhere on the map geocodes that point
 * off the main thread, marks it with an address label, and posts its coordinates to fetch
 * contractor details for a second dialog. onCreate requests the map; onMapReady positions the
 * camera, registers listeners and starts loadReports. Each later camera stop re-runs
 * updateMarkers, which adds markers for reports that moved into view and removes those that left.
 * The markers list and the two id maps change together and are emptied together in clearMap.
 */
package com.cylevex.mycleancity.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.adapters.PicassoImageAdapter;
import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.LocationInfo;
import com.cylevex.mycleancity.model.ReportDetails;
import com.cylevex.mycleancity.model.UserProfile;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.util.LanguageManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the submitted reports as map markers, places a marker with an address label where the map
 * is tapped, and fetches contractor details for that point. markers, markerIndexes and markerReportIds
 * are filled together, one entry per placed report marker.
 */
public class MapActivity extends AppCompatActivity implements GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    /**
     * Null until onMapReady stores it; updateMarkers and clearMap test for null, while the map
     * listeners and MarkerLoadTask use it directly because they start only once it is set.
     */
    private GoogleMap map;
    /**
     * Report markers currently on the map, in the order they were placed; onMarkerClick uses
     * membership in this list to tell report markers from the tapped-point marker.
     */
    private ArrayList<Marker> markers;
    /**
     * Maps m.getId() of each report marker to that report's position in reports, which equals its
     * getIndex(). updateMarkers uses this to avoid placing a report twice.
     */
    private Map<String, Integer> markerIndexes = new HashMap<String, Integer>();
    /**
     * Maps m.getId() of each report marker to the report id; onMarkerClick uses it to find the report
     * again.
     */
    private Map<String, Integer> markerReportIds = new HashMap<String, Integer>();
    private SupportMapFragment mapFragment;
    /**
     * Marker for the most recent map tap. onMapClick replaces it, and it is kept out of the three
     * marker collections, so onMarkerClick opens no dialog for it.
     */
    private Marker selectedMarker;
    private ProgressDialog progressDialog;
    /**
     * Null until the first successful loadReports response, then replaced by a new list on each
     * response; a report's position j in the list is the index stored in it.
     */
    private ArrayList<ReportDetails> reports;
    /**
     * Read only in loadReports, to send the logged-in user's id.
     */
    private AppDatabaseHelper session;

    /**
     * Places one report marker with an icon downloaded from the server: createMarkerOptions runs
     * on a background thread and addMarker on the main thread. Each instance handles one report
     * and is executed once, and the report field carries that report from the first step to the
     * second.
     */
    private class MarkerLoadTask
            extends AsyncTask<ReportDetails, Void, MarkerOptions> {

        /**
         * Set in createMarkerOptions and read in addMarker to record the marker's index and id.
         */
        ReportDetails report;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected MarkerOptions doInBackground(ReportDetails... params) {
            return createMarkerOptions(params);
        }

        @Override
        protected void onPostExecute(MarkerOptions result) {
            addMarker(result);
        }

        /**
         * Use markers created above to add them to your maps and display in the application
         * @param result MarkerOptions which can be used to add markers
         */
        protected void addMarker(MarkerOptions result){
            super.onPostExecute(result);
            try {
                // A second task for the same report, started before this one ended, adds nothing.
                if (markerIndexes.containsValue(report.getIndex())) return;
                Marker m = map.addMarker(result);
                markerIndexes.put(m.getId(), report.getIndex());
                markerReportIds.put(m.getId(), report.getId());
                markers.add(m);
            } catch (Exception e) {}
        }

        /**
         *
         * @param params params from doInBackground is passed
         * @return returns MarkerOptions
         */
        protected MarkerOptions createMarkerOptions(ReportDetails... params){
            LatLng coordinates;

            // Must be set here, because addMarker has no other way to know which report the result
            // belongs to.
            report = params[0];
            coordinates = new LatLng(Double.valueOf(params[0].getLat()), Double.valueOf(params[0].getLng()));
            MarkerOptions markerOptions = new MarkerOptions().position(coordinates);

            try
            {
                // The report's icon URL is relative and is appended to ApiUrls.apiBase.
                URL url = new URL(ApiUrls.apiBase + params[0].getIconUrl());
                URLConnection conn = url.openConnection();
                // try-with-resources closes the stream even if decoding or scaling throws.
                try (InputStream input = conn.getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    // Icons are scaled to a fixed 100 by 130 pixels with filtering off. Any
                    // failure to connect, download, decode or scale is caught below, and the
                    // options are still returned with only a position and no custom icon.
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, 100, 130, false)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return markerOptions;
        }
    }

    /**
     * Keeps markers in step with the visible region: for each report, placed and in view means no
     * change, unplaced and in view means add, placed and out of view means remove. A marker's
     * index value in markerIndexes equals the report's position i here.
     */
    private void updateMarkers(final ArrayList<ReportDetails> reports) {

        if(map != null) {

            // The visible bounds are read once per call, so a camera move during the loop is
            // handled by the next idle callback.
            LatLngBounds latLngBounds = map.getProjection().getVisibleRegion().latLngBounds;
            for (int i = 0 ; i < reports.size(); ++i) {

                final ReportDetails report = reports.get(i);
                if(latLngBounds.contains(new LatLng(Double.valueOf(report.getLat()), Double.valueOf(report.getLng())))) {
                    if(!markerIndexes.containsValue(i)) {

                        LatLng coordinates =
                                new LatLng(Double.valueOf(report.getLat()), Double.valueOf(report.getLng()));
                        // Reports with an icon URL are placed asynchronously and enter
                        // markerIndexes only after the download, so a task may start again
                        // before then; addMarker places one marker only. Those without one are
                        // placed immediately.
                        if(report.getIconUrl() != null && !report.getIconUrl().equals("")) {
                            new MarkerLoadTask().execute(report);
                        } else {
                            MarkerOptions markerOptions = new MarkerOptions().position(coordinates);
                            // Type 1 gets an azure pin and every other type a red one; for
                            // example, a report of type 2 is red.
                            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(report.getType().equals(1) ? BitmapDescriptorFactory.HUE_AZURE : BitmapDescriptorFactory.HUE_RED));
                            // Placed synchronously, so the report is in markerIndexes before the
                            // loop goes on, and the next call skips it.
                            Marker m = map.addMarker(markerOptions);
                            markerIndexes.put(m.getId(), i);
                            markerReportIds.put(m.getId(), report.getId());
                            markers.add(m);
                        }
                    }
                } else {
                    if(markerIndexes.containsValue(i)) {

                        try {
                            // Iterates over a copy because removing from markers inside a loop
                            // over markers itself would throw ConcurrentModificationException.
                            for (Marker m : new ArrayList<Marker>(markers)) {
                                // markerIndexes.get returns null for ids it does not hold, and
                                // equals on that null is false, so only this report's markers
                                // match.
                                if (Integer.valueOf(i).equals(markerIndexes.get(m.getId()))) {
                                    m.remove();
                                    markers.remove(m);
                                    markerReportIds.remove(m.getId());
                                }
                            }
                        } catch (Exception e) {}

                        try {
                            // values().remove drops a single map entry whose value is i. Example:
                            // if marker "m5" maps to index 3 and report 3 leaves the view, the
                            // marker, its report id and the entry "m5" to 3 are all removed, so
                            // report 3 is placed again when it next comes into view.
                            markerIndexes.values().remove(i);
                        } catch (Exception e) {}
                    }
                }

            }
        }

    }

    /**
     * Reverse-geocodes a tapped point into a LocationInfo. It returns null when no address is
     * found, and an empty LocationInfo with nothing set when the geocoder throws IOException.
     */
    private LocationInfo geocodeLocation(LatLng latLng) {

        Geocoder geocoder = new Geocoder(AppController.appContext);
        Address address = null;
        String completeAddress = "";
        LocationInfo locationInfo = new LocationInfo();

        try {
            // At most one result is requested, so only the first address is used.
            List<Address> addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addressList != null && addressList.size() != 0) {
                address = addressList.get(0);
                locationInfo.setAddress(address);
                for (int index = 0; index < addressList.get(0).getMaxAddressLineIndex(); index++) {

                    address = addressList.get(0);
                    completeAddress = completeAddress + address.getAddressLine(index + 1) + ",";
                }
                locationInfo.setLabel(addressList.get(0).getThoroughfare() + ","
                        + completeAddress);
            } else {
                return null;
            }

        } catch (IOException ex) {
        }
        // After an IOException this is the empty object created above, not null, so onMapClick
        // still places a marker and fetches contractor info.
        return locationInfo;
    }

    /**
     * Register map listeners.
     */

    private void registerListeners() {
        // Both listeners are this activity; clearMap detaches them again.
        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);
    }

    /**
     * Clear the map.
     */
    private void clearMap() {
        // If the activity is destroyed before the map is ready, map is still null and nothing is
        // cleared.
        if(map != null) {
            map.setOnMarkerClickListener(null);
            map.setOnMapClickListener(null);
            map.clear();
            markers.clear();
            markerIndexes.clear();
            markerReportIds.clear();
        }
    }

    /**
     *
     * @param googleMap is the map to be setup by default
     *
     *                  CameraPosition helps set the base lat and long coordinates
     *                  and the initial zoom of the camera
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Must be stored before loadReports runs, because updateMarkers does nothing while map is
        // null.
        map = googleMap;

        CameraPosition cameraPosition = CameraPosition
                .builder()
                .target(new LatLng(12.308766, 76.653096))
                .zoom(15)
                .tilt(0)
                .bearing(0)
                .build();
        // The camera starts at a fixed point at zoom 15, with no tilt and north up; the idle
        // listener below fires when this animation ends.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), null);
        // Fires after every pan, zoom or animation ends, and adds or removes markers for the new
        // visible region. It is skipped until reports has been loaded.
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if(reports != null) {
                    updateMarkers(reports);
                }
            }
        });
        registerListeners();

        // Started last so the response finds the map and listeners in place.
        loadReports();

    }

    @Override
    public void onMapClick(final LatLng latLng) {
        // Only one tapped-point marker is kept, so the earlier one is removed before the new
        // lookup starts.
        if(selectedMarker != null) selectedMarker.remove();
        final MarkerOptions markerOptions = new MarkerOptions().position(latLng);

        // The geocoder can block on the network, so it runs off the main thread.
        new AsyncTask<Void, Void, LocationInfo>() {
            @Override
            protected LocationInfo doInBackground(Void... params) {
                return geocodeLocation(latLng);
            }

            @Override
            protected void onPostExecute(LocationInfo locationInfo) {
                // Null means no address was found: no marker is added and no contractor request is
                // sent.
                if(locationInfo == null) return;

                markerOptions.title(locationInfo.getLabel());
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker());

                selectedMarker = map.addMarker(markerOptions);

                Toast.makeText(AppController.appContext, AppStrings.pleaseWaitFetchingText,
                        Toast.LENGTH_SHORT).show();

                // Latitude is sent as x and longitude as y.
                fetchContractorInfo(latLng.latitude, latLng.longitude);
            }
        }.execute();

    }

    /**
     * Shows contract details in a dialog. The UserProfile fields carry contract data as filled by
     * fetchContractorInfo: email holds the contact, address the start date, city the end date and
     * ward the maintenance period.
     */
    public void showContractorInfo(UserProfile contractor) {

        final Dialog dialog = new Dialog(MapActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);

        final TextView tvHeading = (TextView) dialog.findViewById(R.id.tv_heading);
        final TextView tvLabelContractorName = (TextView) dialog.findViewById(R.id.tv_lbl_contractor_name);
        final TextView tvLabelContractorContact = (TextView) dialog.findViewById(R.id.tv_lbl_contractor_contact);
        final TextView tvLabelStartDate =
                (TextView) dialog.findViewById(R.id.tv_lbl_start_date);
        final TextView tvLabelEndDate =
                (TextView) dialog.findViewById(R.id.tv_lbl_end_date);
        final TextView tvLabelMaintenancePeriod =
                (TextView) dialog.findViewById(R.id.tv_lbl_maintenance_period);


        final TextView tvContractorName = (TextView) dialog.findViewById(R.id.tv_contractor_name);
        final TextView tvContractorContact = (TextView) dialog.findViewById(R.id.tv_contractor_contact);
        final TextView tvStartDate =
                (TextView) dialog.findViewById(R.id.tv_start_date);
        final TextView tvEndDate =
                (TextView) dialog.findViewById(R.id.tv_end_date);
        final TextView tvMaintenancePeriod =
                (TextView) dialog.findViewById(R.id.tv_maintenance_period);

        tvContractorName.setText(contractor.getName());
        tvContractorContact.setText(contractor.getEmail());
        tvStartDate.setText(contractor.getAddress());
        tvEndDate.setText(contractor.getCity());
        tvMaintenancePeriod.setText(contractor.getWard());


        final TextView btnOk = (TextView) dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Label texts are set after the values, from string resources, so they follow the language
        // chosen in onCreate.
        tvHeading.setText(getApplicationContext().getResources().getString(R.string.information));
        tvLabelContractorName.setText(getApplicationContext().getResources().getString
                (R.string.contractor_name));
        tvLabelContractorContact.setText(getApplicationContext().getResources().getString
                (R.string.contractor_contact));
        tvLabelStartDate.setText(getApplicationContext().getResources().getString
                (R.string.contract_start_date));
        tvLabelEndDate.setText(getApplicationContext().getResources().getString
                (R.string.contract_end_date));
        tvLabelMaintenancePeriod.setText(getApplicationContext().getResources().getString
                (R.string.maintenance_period));
        btnOk.setText(getApplicationContext().getResources().getString(R.string.ok));

        dialog.show();
    }

    /**
     * Shows a report's description and its pictures in a dialog, with the pictures in a horizontal
     * list.
     */
    public void showReport(ReportDetails report) {

        final Dialog dialog = new Dialog(MapActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report);

        final TextView tvLabelDescription
                = (TextView) dialog.findViewById(R.id.tv_description_lbl);

        final TextView tvDescription = (TextView) dialog.findViewById(R.id.tv_description);


        tvDescription.setText(report.getDescription());
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        // pics is a comma-separated list, so "a.jpg,b.jpg" gives two entries. String.split drops
        // trailing empty strings, and an empty pics string gives one empty entry.
        ArrayList<String> images = new ArrayList<String>(
                Arrays.asList(report.getPics().split(","))
        );

        PicassoImageAdapter picassoImageAdapter =
                new PicassoImageAdapter(images);
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(picassoImageAdapter);


        final TextView btnClose = (TextView) dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvLabelDescription.setText(getApplicationContext().getResources().getString(R.string.description));
        btnClose.setText(getApplicationContext().getResources().getString(R.string.close));

        dialog.show();
    }

    /**
     * Posts the tapped point and turns the JSON object in the reply into a UserProfile for
     * showContractorInfo. x is the latitude and y the longitude.
     */
    public void fetchContractorInfo(final Double x, final Double y) {
        //get contractor info
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiUrls.getRoadDetailsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject contractor = new JSONObject(response);
                            UserProfile userProfile = new UserProfile();
                            userProfile.setId(contractor.getInt("id"));
                            // With language "kn", name and maintenance period come from the
                            // *_kannada keys; the other fields use the same keys in every
                            // language.
                            if(AppController.language.equals("kn")) {
                                userProfile.setName(contractor.getString("contractor_name_kannada"));
                                userProfile.setWard(contractor.getString("maintenance_period_kannada"));
                            } else {
                                userProfile.setName(contractor.getString("contractor_name"));
                                userProfile.setWard(contractor.getString("maintenance_period"));
                            }
                            userProfile.setEmail(contractor.getString("contractor_contact"));
                            userProfile.setAddress(contractor.getString("start_date"));
                            userProfile.setCity(contractor.getString("end_date"));

                            showContractorInfo(userProfile);

                        } catch (Exception e) {
                            // Reached when the reply is not a JSON object or lacks any key read
                            // above, because getInt and getString throw; only a no-information
                            // toast is shown.
                            e.printStackTrace();
                            UserProfile userProfile = new UserProfile();
                            userProfile.setId(0);
                            userProfile.setName(AppStrings.noInfoAvailableText);
                            userProfile.setEmail(AppStrings.noInfoAvailableText);
                            userProfile.setAddress(AppStrings.noInfoAvailableText);
                            userProfile.setCity(AppStrings.noInfoAvailableText);
                            userProfile.setWard(AppStrings.noInfoAvailableText);
                            Toast.makeText(MapActivity.this, AppStrings.noInfoAvailableText,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only logs the stack trace, so the user sees no dialog after the
                // fetching toast.
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                // "" + x uses Double's string form, for example 12.308766.
                params.put("x", "" + x);
                params.put("y", "" + y);
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Perform action when any marker is clicked.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // The method returns true on every path, which tells the Maps API the click is handled, so
        // it neither centres the camera nor opens the marker's info window. Markers not in
        // markers, such as selectedMarker, get no dialog.
        try {
            if(!markers.contains(marker)) return true;

            // The report is found by id rather than by index. If no report has that id, popupIndex
            // stays 0 and the first report is shown.
            Integer reportId = markerReportIds.get(marker.getId());
            Integer popupIndex = 0;
            for(int i = 0; i < reports.size(); ++i) {
                if(reports.get(i).getId().equals(reportId)) {
                    popupIndex = i;
                    break;
                }
            }
            showReport(reports.get(popupIndex));
            return true;
        } catch (Exception e) {
            // An empty reports list makes reports.get(0) throw, and the exception is only logged
            // here.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts the user id and rebuilds reports from the JSON array in the reply, then places the
     * markers for the current view. The progress dialog is dismissed in both listeners.
     */
    public void loadReports() {

        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiUrls.getAllReportsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            // A new list is assigned before parsing. If an element fails to parse,
                            // reports keeps the elements read so far, updateMarkers is not called
                            // here, and the next camera idle works on that shorter list.
                            reports = new ArrayList<ReportDetails>();
                            JSONArray data = new JSONArray(response);

                            for (int j = 0; j < data.length(); j++) {


                                ReportDetails report = new ReportDetails();

                                report.setId(data.getJSONObject(j).getInt("id"));
                                report.setUserId(data.getJSONObject(j).getInt("user_id"));
                                report.setLat(data.getJSONObject(j).getString("lat"));
                                report.setLng(data.getJSONObject(j).getString("lng"));
                                report.setType(data.getJSONObject(j).getInt("type"));

                                report.setPics(data.getJSONObject(j).getString("pics"));
                                report.setIssue(data.getJSONObject(j).getString("issue"));
                                report.setStatusName(data.getJSONObject(j).getString("status_name"));
                                report.setRemarks(data.getJSONObject(j).getString("remarks"));
                                report.setDescription(data.getJSONObject(j).getString("description"));
                                report.setIconUrl(data.getJSONObject(j).getString("icon_url"));

                                // The index is the array position j, which is also the report's
                                // position in reports; updateMarkers and markerIndexes rely on
                                // this.
                                report.setIndex(j);
                                reports.add(report);
                            }
                            updateMarkers(reports);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error reports keeps its previous value, which is null on the first
                // load, so camera idles add no markers.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                // The user id comes from the stored login at the time Volley builds the request
                // body.
                params.put("user_id", "" + session.loadLogin().getUserId());
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get the language set by user
        String lang = new LanguageManager(this).getLanguage();
        // set the default locale to that language
        Locale locale = new Locale(lang);
        // The chosen language becomes the process default locale and, below, this activity's
        // resource configuration, so strings loaded later use it.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        // Configuration.setLocale needs API 17, hence SDK_INT > 16; older versions set the locale
        // field directly. Either way this screen's resources take the locale.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            config.setLocale(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        // The layout is set only after the locale change, so its views inflate with the chosen
        // language.
        setContentView(R.layout.activity_map);

        session = new AppDatabaseHelper(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(AppStrings.loadingText);
        progressDialog.setMessage(AppStrings.pleaseWaitText);

        AppController.checkLocationEnabled(this);

        getSupportActionBar().setTitle(AppStrings.mapText);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Created before getMapAsync, because onMapReady and the marker code add to it.
        markers = new ArrayList<Marker>();

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called back once the map is ready, and everything map-related starts
        // there.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and removes the listeners, the markers and all three marker
        // collections.
        clearMap();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen, then the call passes on to the superclass.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
