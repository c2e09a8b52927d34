package com.cylevex.mycleancity.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.customView.CircleTransform;
import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.UserProfile;
import com.cylevex.mycleancity.util.ApiUrls;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;
import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the profile's name, email, address, city, ward and picture. ProfileActivity opens it for
 * result 101 and reloads the profile when it closes.
 */
public class EditProfileActivity extends AppCompatActivity {

    private AppDatabaseHelper session;
    private EditText nameInput, emailInput, addressInput, cityInput, wardInput;
    private ImageView profileImage;
    private Bitmap newPicture;
    private ProgressDialog progressDialog;

    private UserProfile readProfile() {
        UserProfile profile = new UserProfile();
        profile.setName(nameInput.getText().toString());
        profile.setEmail(emailInput.getText().toString());
        profile.setAddress(addressInput.getText().toString());
        profile.setCity(cityInput.getText().toString());
        profile.setWard(wardInput.getText().toString());
        return profile;
    }

    private void loadProfile() {
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.getProfileUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject profile = new JSONArray(response).getJSONObject(0);
                            nameInput.setText(profile.getString("name"));
                            emailInput.setText(profile.getString("email"));
                            addressInput.setText(profile.getString("address"));
                            cityInput.setText(profile.getString("city"));
                            wardInput.setText(profile.getString("ward"));
                            String imagePath = profile.getString("profile_pic_url");
                            if (newPicture == null && AppController.isValidString(imagePath.trim())) {
                                Picasso.get().load(ApiUrls.apiBase + imagePath).transform(new CircleTransform()).into(profileImage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(EditProfileActivity.this, AppStrings.unableToConnectText, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", session.loadLogin().getUserId().toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * "1" means saved. The picture is sent only when a new one was chosen.
     */
    private void saveProfile() {
        final UserProfile profile = readProfile();
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.updateProfileUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        if (response.trim().equals("1")) {
                            Toast.makeText(EditProfileActivity.this, AppStrings.profileUpdatedText, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(EditProfileActivity.this, AppStrings.unableToUpdateProfileText, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(EditProfileActivity.this, AppStrings.unableToUpdateProfileText, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", session.loadLogin().getUserId().toString());
                params.put("name", profile.getName());
                params.put("email", profile.getEmail());
                params.put("address", profile.getAddress());
                params.put("city", profile.getCity());
                params.put("ward", profile.getWard());
                if (newPicture != null) {
                    params.put("pic", AppController.toBase64(newPicture));
                }
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Camera (request 0) needs the camera permission; the gallery is request 1.
     */
    private void choosePicture() {
        final String[] choices = {AppStrings.takePhotoText, AppStrings.chooseFromGalleryText, AppStrings.cancelText};
        new AlertDialog.Builder(this).setTitle(AppStrings.selectOptionText)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            if (ContextCompat.checkSelfPermission(EditProfileActivity.this, Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(EditProfileActivity.this, AppStrings.cameraPermissionErrorText, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
                        } else if (which == 1) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, 1);
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == 0) {
                newPicture = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == 1) {
                newPicture = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            }
            profileImage.setImageBitmap(new CircleTransform().transform(newPicture.copy(Bitmap.Config.ARGB_8888, false)));
        } catch (Exception e) {
            Toast.makeText(this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        getSupportActionBar().setTitle(AppStrings.editProfileText);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new AppDatabaseHelper(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(AppStrings.savingText);
        progressDialog.setMessage(AppStrings.pleaseWaitText);

        nameInput = (EditText) findViewById(R.id.et_full_name);
        emailInput = (EditText) findViewById(R.id.et_email);
        addressInput = (EditText) findViewById(R.id.et_address);
        cityInput = (EditText) findViewById(R.id.et_city);
        wardInput = (EditText) findViewById(R.id.et_ward);
        profileImage = (ImageView) findViewById(R.id.img_pic);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePicture();
            }
        });
        Button saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
        loadProfile();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
