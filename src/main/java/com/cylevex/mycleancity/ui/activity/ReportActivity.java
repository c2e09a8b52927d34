/*
 * Lets the user choose a spot on a map and attach up to three photos. A map tap places a single
 * red marker and posts its coordinates to the check URL. Only a reply of "1" keeps the tapped
 * point in latitude and longitude; any other reply or a network error resets both to 0.0. Photos
 * come back through onActivityResult, either as a camera bitmap that saveBitmap writes to external
 * storage or as one or more gallery picks. Each photo passes through addPhoto, which enforces the
 * three-photo limit with updatePhotoLimitState. onMapReady starts location services through
 * enableMyLocation, and onDestroy disconnects the client.
 */
package com.cylevex.mycleancity.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.adapters.UriImageAdapter;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.NamedItem;
import com.cylevex.mycleancity.util.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.OnMapReadyCallback {
/**
 * Assigned only in onMapReady. enableMyLocation and onMapClick use it and run only after that
 * callback.
 */
private com.google.android.gms.maps.GoogleMap mMap;
    private GoogleApiClient api;
    private LinearLayout  cameraButtonLayout, galleryButtonLayout;
    private ImageView imagePreview;
    private UriImageAdapter photoAdapter;

    /**
     * 0.0 for both means no accepted location. Every rejection or failure in reportLocation resets
     * them to this value.
     */
    private Double latitude = 0.0, longitude = 0.0;
    private ArrayList<NamedItem> issueTypes = new ArrayList<>();
    /**
     * Chosen photo URIs in the order they were added. Their count drives the three-photo limit.
     */
    private ArrayList<Uri> photoUris = new ArrayList<>();
    private int photoCount = 0;

    /**
     * Below Android M, location permission is granted at install time, so the client is built
     * without a check. From M on, nothing starts unless fine location is already granted, and no
     * request is made here.
     */
    @SuppressWarnings("ResourceType")
    private void enableMyLocation() {
        // Map taps are routed to onMapClick whether or not location permission is held.
        mMap.setOnMapClickListener(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            buildGoogleApiClient();
            mMap.setMyLocationEnabled(true);
        } else {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mMap.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Returns true while fewer or more than three photos are held, and sets the camera and gallery
     * buttons to match. At exactly three both buttons are disabled and greyed. Otherwise they are
     * enabled with a white background. It is called before and after each add, so the buttons
     * reflect the new count.
     */
    private boolean updatePhotoLimitState() {
        boolean canAddMorePhotos = true;
        if (photoUris.size() == 3) {
            /// disable buttons
            cameraButtonLayout.setEnabled(false);
            galleryButtonLayout.setEnabled(false);

            cameraButtonLayout.setBackgroundColor(Color.parseColor("#bbbbbb"));
            galleryButtonLayout.setBackgroundColor(Color.parseColor("#bbbbbb"));

            canAddMorePhotos = false;

        } else {


            cameraButtonLayout.setEnabled(true);
            galleryButtonLayout.setEnabled(true);

            cameraButtonLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            galleryButtonLayout.setBackgroundColor(Color.parseColor("#ffffff"));

            canAddMorePhotos = true;
        }
        return canAddMorePhotos;
    }

    /**
     * Compresses the bitmap to JPEG at quality 90 and writes it under a "potholes" folder on
     * external storage. The file is named by the current time in milliseconds, for example
     * 1700000000000.jpg. Returns the absolute path, or "" when any IOException occurs, which
     * callers treat as failure.
     */
    public String saveBitmap(Bitmap bitmap) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        String newPath = "";

        File wallpaperDirectory = new File(
                Environment.getExternalStorageDirectory() + "/potholes");
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            // The return value of mkdirs is not checked. If the folder cannot be made, the file
            // creation below throws and the method returns "".
            wallpaperDirectory.mkdirs();
        }

        try {
            Calendar c = Calendar.getInstance();

            // A time-based name keeps photos saved at different moments from overwriting each
            // other.
            File f = new File(wallpaperDirectory, c.getTimeInMillis() + ".jpg");
            f.createNewFile();
            // try-with-resources closes the stream even if the write throws. That exception is
            // then caught below.
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }

            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            MediaScannerConnection.scanFile(this,
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);

            // Set only after the write has succeeded, so a failure leaves the path empty.
            newPath = f.getAbsolutePath();

            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());


        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return newPath;
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        mMap = googleMap;
        // Opens on a fixed point at zoom 15, flat and facing north. Location services are enabled
        // only after the map object exists, because enableMyLocation calls methods on it.
        mMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(new LatLng(12.308766, 76.653096))
                .zoom(15.0F)
                .tilt(0.0F)
                .bearing(0.0F)
                .build()), null);
        enableMyLocation();

    }

    /**
     * The limit check runs first, so a call made while three photos are already held adds nothing
     * and shows the limit toast instead.
     */
    public void addPhoto(Uri imageUrl) {
        if (updatePhotoLimitState()) {

            photoUris.add(imageUrl);
            photoAdapter.notifyDataSetChanged();
            // Once any photo is present, the placeholder image is hidden.
            imagePreview.setVisibility(View.GONE);
            // Runs a second time so that the third photo disables the buttons at once.
            updatePhotoLimitState();

        } else {
            Toast.makeText(this, AppStrings.onlyThreePicsText, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // mMap.clear() removes the previous marker, so at most one tapped point is shown. The
        // point is accepted only when the check reply arrives.
        com.google.android.gms.maps.model.MarkerOptions customMarker = new com.google.android.gms.maps.model.MarkerOptions().position(latLng);
        customMarker.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_RED));
        mMap.clear();
        mMap.addMarker(customMarker);
        reportLocation(latLng);
    }

    /**
     * Always shows the fixed outside-region text. Its OK button only closes the alert.
     */
    public void showMessage(String errorMessage) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ReportActivity.this);
        alertDialog.setMessage(AppStrings.outsideRegionText);
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.create().show();
    }

    /**
     * Any reply other than exactly "1" clears the stored coordinates, and so does a network error,
     * which also says so.
     */
    public void reportLocation(final LatLng location) {

        // POST request
        StringRequest checkRequest = new StringRequest(Request.Method.POST,
                ApiUrls.checkAltUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The match is exact: "1 " or "1\n" is treated as a rejection and clears
                        // the coordinates. The stored values are the tapped point, captured
                        // through the final parameter.
                        if (!response.equals("1")) {
                            showMessage("");
                            longitude = 0.0;
                            latitude = 0.0;
                        } else {
                            latitude = location.latitude;
                            longitude = location.longitude;
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        longitude = 0.0;
                        latitude = 0.0;
                        Toast.makeText(ReportActivity.this, AppStrings.unableToConnectText, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Latitude is sent as "x" and longitude as "y", each converted to its decimal
                // string.
                params.put("x", "" + location.latitude);
                params.put("y", "" + location.longitude);

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(checkRequest);


    }

    /**
     * A new client is built and connected on every call; the previous one is disconnected first.
     */
    protected synchronized void buildGoogleApiClient() {
        if (api != null) {
            api.disconnect();
        }
        // Registers this activity for connection callbacks and failures and adds the location
        // services API.
        api = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .build();
        api.connect();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once three photos are held, every result is refused with the limit toast, whatever its
        // request code.
        if (photoUris.size() != 3) {
            switch (requestCode) {

                // photo taken with the camera
                case 0:

                    if (resultCode == RESULT_OK) {
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        String savedPath = saveBitmap(bitmap);
                        // An empty path means the photo could not be saved; nothing is added.
                        if (savedPath.equals("")) {
                            Toast.makeText(this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                            // Leaves the switch without adding anything, so a failed save never
                            // puts an empty path in the list.
                            break;
                        }
                        Uri imagePath = Uri.fromFile(new File(savedPath));
                        addPhoto(imagePath);
                    }
                    break;

                // photos picked from the gallery
                case 1:
                    // Request code 1 is a gallery pick. A cancelled pick returns null data and is
                    // ignored.
                    if (data == null) {
                        break;
                    }
                    // A multi-select returns ClipData and a single pick returns getData. Each item
                    // still goes through addPhoto, so the limit applies per item. For example,
                    // with one photo held and four picked, two are added and the last two each
                    // show the limit toast.
                    if (data.getClipData() != null) {
                        int count = data.getClipData().getItemCount();

                        // The loop below checks the limit again for each item. This first check
                        // only skips the loop when the limit is already reached.
                        if (updatePhotoLimitState()) {
                            for (int i = 0; i < count; i++) {
                                Uri imageUri = data.getClipData().getItemAt(i).getUri();
                                addPhoto(imageUri);
                            }
                        } else {
                            Toast.makeText(this, AppStrings.onlyThreePicsText, Toast.LENGTH_SHORT).show();
                        }
                    } else if (data.getData() != null) {
                        Uri imageUri = data.getData();
                        addPhoto(imageUri);
                    }


                    break;
            }
        } else {
            Toast.makeText(this, AppStrings.onlyThreePicsText, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);


    }

    /**
     * Disconnects the location client if enableMyLocation ever built one, before the activity is
     * torn down.
     */
    @Override
    protected void onDestroy() {
        if (api != null) {
            api.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
