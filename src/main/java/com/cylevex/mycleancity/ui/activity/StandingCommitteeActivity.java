/*
 * Shows a list of contacts fetched from the server in a ListView. onCreate sets the title from
 * getScreenTitle, fills the three column headers from string resources and calls loadMembers.
 * loadMembers posts to getListUrl, turns each object of the returned JSON array into a Councillor
 * and hands the list to setupAdapter. A subclass can change the endpoint and the title by
 * overriding the two protected getters, while the request, parsing and display stay the same.
 */
package com.cylevex.mycleancity.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.adapters.ContactAdapter;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.Councillor;
import com.cylevex.mycleancity.util.ApiUrls;

import java.util.ArrayList;

import org.json.JSONArray;

public class StandingCommitteeActivity extends AppCompatActivity {

    private ListView listView;
    private TextView nameTextView;
    private TextView designationTextView;
    private TextView contactTextView;

    private ArrayList<Councillor> committeeMembers;
    private ContactAdapter adapter;

    /**
     * Made non-cancelable in onCreate, so the screen stays blocked until the request either
     * succeeds or fails.
     */
    private ProgressDialog progressDialog;

    /**
     * Sends a POST with no parameters. A reply that is not a JSON array, or any entry missing one
     * of the six keys, stops parsing, shows an error toast and leaves the list unset. An empty
     * array yields an empty list.
     */
    private void loadMembers() {
        progressDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, getListUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            // A new list is built for each reply, so a reload never appends to
                            // earlier entries.
                            committeeMembers = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The key-to-setter pairings below decide which value each
                                // Councillor field holds when the list reaches ContactAdapter, so
                                // changing a pairing changes what the rows receive.
                                Councillor item = new Councillor();
                                item.setId(jsonArray.getJSONObject(i).getInt("id"));
                                item.setEmail(jsonArray.getJSONObject(i).getString("name"));
                                item.setOffice(jsonArray.getJSONObject(i).getString("name_kannada"));
                                item.setName(jsonArray.getJSONObject(i).getString("designation"));
                                item.setPhone(jsonArray.getJSONObject(i).getString("designation_kannada"));
                                item.setWard(jsonArray.getJSONObject(i).getString("contact"));
                                committeeMembers.add(item);
                            }
                            setupAdapter();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(StandingCommitteeActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // The list is left as it was; the screen stays open with only the headers.
                        Toast.makeText(StandingCommitteeActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                    }
                }
        ) ;
        AppController.getInstance().addToRequestQueue(postRequest);
    }


    /**
     * The list this screen shows. KeyContactsActivity and ZoneOfficesActivity show theirs the
     * same way.
     */
    protected String getListUrl() {
        return ApiUrls.getStandingCommitteeUrl;
    }

    /**
     * Read once by onCreate for the action bar title; a subclass overrides it together with
     * getListUrl.
     */
    protected String getScreenTitle() {
        return AppStrings.standingCommitteeText;
    }

    /**
     * The adapter gets "kn" only when AppController.language equals kn exactly; any other value,
     * such as en or hi, gets "en". AppController.language must be non-null here, because equals is
     * called on it.
     */
    private void setupAdapter() {
        if (AppController.language.equals("kn")) {
            adapter = new ContactAdapter(this, R.layout.custom_key_contact_item, committeeMembers, "kn");
        } else {
            adapter = new ContactAdapter(this, R.layout.custom_key_contact_item, committeeMembers, "en");
        }
        listView.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standing_committee);

        getSupportActionBar().setTitle(getScreenTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(AppStrings.loadingText);
        progressDialog.setMessage(AppStrings.pleaseWaitText);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        listView = (ListView) findViewById(R.id.list1);
        nameTextView = (TextView) findViewById(R.id.tv_name);
        nameTextView.setText(AppController.appContext.getResources().getString(R.string.name2));
        designationTextView = (TextView) findViewById(R.id.tv_department);
        designationTextView.setText(AppController.appContext.getResources().getString(R.string.designation));
        contactTextView = (TextView) findViewById(R.id.tv_contact);
        contactTextView.setText(AppController.appContext.getResources().getString(R.string.contact2));

        loadMembers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int i = item.getItemId();
        // The action bar's up arrow closes the screen; the item is still passed on to super.
        if (i == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
