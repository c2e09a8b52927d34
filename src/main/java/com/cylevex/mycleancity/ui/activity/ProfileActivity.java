/*
 * Shows the logged-in user's profile, fetched from the server, above two tabs: one for the user's
 * reports and one for notifications. onCreate labels the fields, builds the tab pager and calls
 * loadProfile, which posts the stored user id and fills in the name, email, contact and picture
 * from the reply. The edit link opens EditProfileActivity with request code 101, and returning
 * from it runs loadProfile again so that edited values appear.
 */
package com.cylevex.mycleancity.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.adapters.FragmentTabsAdapter;
import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.customView.CircleTransform;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.ui.fragment.MyReportsFragment;
import com.cylevex.mycleancity.ui.fragment.NotificationsFragment;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Provides the saved login whose user id selects the profile to fetch.
     */
    private AppDatabaseHelper sessionManager;
    private ImageView profileImage;
    private TextView nameText, emailText, contactText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView nameLabel, emailLabel, contactLabel, editProfileText;
    private ProgressDialog progressDialog;

    /**
     * Expects a JSON array and reads only its first object. A malformed body, an empty array or a
     * missing key throws, which shows the unable-to-fetch message and leaves the fields as they
     * were.
     */
    private void loadProfile() {
        StringRequest strRequest = new StringRequest(Request.Method.POST, ApiUrls.getProfileUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            nameText.setText(arr.getJSONObject(0).getString("name"));
                            emailText.setText(arr.getJSONObject(0).getString("email"));
                            contactText.setText(arr.getJSONObject(0).getString("contact"));
                            String imagePath = arr.getJSONObject(0).getString("profile_pic_url");
                            // A blank path or the literal text "null" falls back to the bundled
                            // default image. For a path such as "uploads/a.jpg", the image is
                            // loaded from ApiUrls.apiBase with that path appended, so the path
                            // must be relative to that base.
                            if (!imagePath.trim().equals("") && !imagePath.trim().equals(null) && !imagePath.trim().equals("null")) {
                                // CircleTransform is applied in both branches, so server pictures
                                // and the default drawable are cropped the same way.
                                Picasso.get().load(ApiUrls.apiBase + imagePath).transform(new CircleTransform()).into(profileImage);
                            } else {
                                Picasso.get().load(R.drawable.default_user).transform(new CircleTransform()).into(profileImage);
                            }
                        } catch (Exception e) {
                            Toast.makeText(ProfileActivity.this, AppStrings.unableToFetchText, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // Handles network and HTTP errors; the fields keep whatever they showed
                        // before.
                        Toast.makeText(ProfileActivity.this, AppStrings.unableToConnectText, Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Needs a saved login with a non-null user id.
                params.put("user_id", sessionManager.loadLogin().getUserId().toString());
                return params;
            }


        };
        AppController.getInstance().addToRequestQueue(strRequest);
    }
    /**
     * The tabs appear in the order of the addFragment calls: reports first, notifications second.
     */
    private void setupTabs() {
        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getSupportFragmentManager());
        adapter.addFragment(new MyReportsFragment(), AppStrings.myReportsText);
        adapter.addFragment(new NotificationsFragment(), AppStrings.notificationsText);
        viewPager.setAdapter(adapter);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 matches the edit launch in onCreate. resultCode is not checked, so
        // cancelling the edit also reloads the profile.
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the profile after returning from the edit screen
        if (requestCode == 101)
            loadProfile();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setTitle(AppStrings.myProfileText);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManager = new AppDatabaseHelper(this);
        progressDialog = new ProgressDialog(this);
        nameLabel = (TextView) findViewById(R.id.tv_name_lbl);
        nameLabel.setText(AppController.appContext.getResources().getString(R.string.name));
        emailLabel = (TextView) findViewById(R.id.tv_email_lbl);
        emailLabel.setText(AppController.appContext.getResources().getString(R.string.email));
        contactLabel = (TextView) findViewById(R.id.tv_contact_lbl);
        contactLabel.setText(AppController.appContext.getResources().getString(R.string.contact));
        editProfileText = (TextView) findViewById(R.id.tv_edit);
        editProfileText.setText(AppController.appContext.getResources().getString(R.string.edit));
        nameText = (TextView) findViewById(R.id.tv_name);
        emailText = (TextView) findViewById(R.id.tv_email);
        contactText = (TextView) findViewById(R.id.tv_contact);
        profileImage = (ImageView) findViewById(R.id.img_pic);
        editProfileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(ProfileActivity.this, EditProfileActivity.class);
                // Code 101 links this launch to the reload in onActivityResult.
                startActivityForResult(i, 101);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager gets its adapter before the tab layout is linked to it, so linking creates
        // tabs for both pages.
        setupTabs();
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Runs once each time the activity is created; later refreshes come only from
        // onActivityResult.
        loadProfile();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow closes this screen instead of navigating to a parent activity.
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);

    }
}
