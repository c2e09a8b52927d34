package com.cylevex.mycleancity.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.c;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.a.l;
import com.a.a.o;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.adapters.FragmentTabsAdapter;
import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.customView.CircleTransform;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.ui.fragment.MyReportsFragment;
import com.cylevex.mycleancity.ui.fragment.NotificationsFragment;
import com.squareup.picasso.t;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProfileActivity extends c {

    private AppDatabaseHelper sessionManager;
    private ImageView profileImage;
    private TextView nameText, emailText, contactText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView nameLabel, emailLabel, contactLabel, editProfileText;
    private ProgressDialog progressDialog;

    private void loadProfile() {
        l strRequest = new l(1, ApiUrls.getProfileUrl,
                new o.b_2<String>() {
                    @Override
                    public void a(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            nameText.setText(arr.getJSONObject(0).getString("name"));
                            emailText.setText(arr.getJSONObject(0).getString("email"));
                            contactText.setText(arr.getJSONObject(0).getString("contact"));
                            String imagePath = arr.getJSONObject(0).getString("profile_pic_url");
                            if (!imagePath.trim().equals("") && !imagePath.trim().equals(null) && !imagePath.trim().equals("null")) {
                                t.b().a(ApiUrls.apiBase + imagePath).a(new CircleTransform()).a(profileImage);
                            } else {
                                t.b().a(R.drawable.default_user).a(new CircleTransform()).a(profileImage);
                            }
                        } catch (Exception e) {

                        }
                    }
                },
                new o.a_2() {
                    @Override
                    public void a(com.a.a.t error) {
                    }
                }) {

            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", sessionManager.loadLogin().getUserId().toString());
                return params;
            }


        };
        AppController.getInstance().addToRequestQueue(strRequest);
    }
    private void setupTabs() {
        FragmentTabsAdapter adapter = new FragmentTabsAdapter(f());
        adapter.addFragment(new MyReportsFragment(), AppStrings.myReportsText);
        adapter.addFragment(new NotificationsFragment(), AppStrings.notificationsText);
        viewPager.setAdapter(adapter);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the profile after returning from the edit screen
        if (requestCode == 101)
            loadProfile();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        g().a(AppStrings.myProfileText);
        g().a(true);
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
                startActivityForResult(i, 101);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupTabs();
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        loadProfile();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);

    }
}
