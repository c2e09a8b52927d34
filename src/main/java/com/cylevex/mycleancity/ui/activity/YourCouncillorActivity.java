/*
 * Asks the server for the councillor of a ward the user types and writes the reply's fields into
 * one text view, one per line. The button handler parses the ward and passes it to loadCouncillor,
 * which posts it as a form field through the shared Volley queue. The first entry of the returned
 * JSON array becomes a Councillor and is shown. The shared AppUtils progress dialog covers the
 * request and is closed in both callbacks. The up arrow in the action bar closes the screen.
 */
package com.cylevex.mycleancity.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.Councillor;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the councillor of a ward number and shows name, ward, email, phone and office.
 */
public class YourCouncillorActivity extends AppCompatActivity {

    private EditText wardInput;
    private TextView detailsText;

    /**
     * Fields appear in the order name, ward, email, phone, office, separated by newlines and
     * without labels.
     */
    private void showCouncillor(Councillor councillor) {
        detailsText.setText(councillor.getName() + "\n" + councillor.getWard() + "\n"
                + councillor.getEmail() + "\n" + councillor.getPhone() + "\n" + councillor.getOffice());
    }

    /**
     * An empty list means the ward has no councillor on record.
     */
    private void loadCouncillor(final int ward) {
        // Opens the shared dialog and closes any dialog left open; it cannot be cancelled, so the
        // screen waits for a callback.
        AppUtils.showProgress(this);
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.getCouncillorUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.hideProgress();
                        try {
                            // Only index 0 is used and later entries are ignored. An empty array
                            // makes getJSONObject(0) throw, and like a missing key or a body that
                            // is not an array, this ends in the catch.
                            JSONObject item = new JSONArray(response).getJSONObject(0);
                            Councillor councillor = new Councillor();
                            councillor.setId(item.getInt("id"));
                            councillor.setName(item.getString("name"));
                            councillor.setWard(item.getString("ward"));
                            councillor.setEmail(item.getString("email"));
                            councillor.setPhone(item.getString("phone"));
                            councillor.setOffice(item.getString("office"));
                            showCouncillor(councillor);
                        } catch (Exception e) {
                            // Clearing the text keeps the previous ward's councillor from staying
                            // on screen next to the no-info message.
                            detailsText.setText("");
                            Toast.makeText(YourCouncillorActivity.this, AppStrings.noInfoAvailableText, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.hideProgress();
                        Toast.makeText(YourCouncillorActivity.this, AppStrings.unableToConnectText, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as the decimal text of the parsed int: input " 007 " is trimmed, parsed to
                // 7 and sent as "7".
                params.put("ward", "" + ward);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_councillor);
        getSupportActionBar().setTitle(AppStrings.yourCouncillorText);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        wardInput = (EditText) findViewById(R.id.et_ward);
        detailsText = (TextView) findViewById(R.id.tv_details);
        Button viewButton = (Button) findViewById(R.id.btn_view);
        viewButton.setText(AppStrings.viewCouncillorText);
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Trimming lets surrounding spaces pass. Empty, non-numeric or
                    // out-of-int-range input throws NumberFormatException and gets the
                    // invalid-ward toast with no request. A negative number such as "-3" parses
                    // and is sent as it is.
                    loadCouncillor(Integer.parseInt(wardInput.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    Toast.makeText(YourCouncillorActivity.this, AppStrings.invalidWardText, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in onCreate. finish returns to the previous screen,
        // and the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
