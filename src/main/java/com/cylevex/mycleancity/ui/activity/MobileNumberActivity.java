/*
 * Reads a mobile number, checks it, and posts it to the server to request a one-time password. A
 * reply containing "invalid user" keeps the user here with a toast. Any other reply opens
 * MobileVerificationActivity in password-reset mode with the number and closes this screen. Labels
 * come from string resources, and the number is checked before any request is sent.
 */
package com.cylevex.mycleancity.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class MobileNumberActivity extends AppCompatActivity {

    private TextView mobileNumberLabel;
    private EditText mobileNumberInput;
    private TextView infoText;
    private Button proceedButton;
    /**
     * Shown while the OTP request is in flight.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number);

        getSupportActionBar().setTitle(AppStrings.mobileNumberText);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(AppStrings.loadingText);
        progressDialog.setMessage(AppStrings.pleaseWaitText);

        mobileNumberLabel = (TextView) findViewById(R.id.tvMobileNumber);
        mobileNumberInput = (EditText) findViewById(R.id.et_contact);
        proceedButton = (Button) findViewById(R.id.btn_proceed);

        infoText = (TextView) findViewById(R.id.tvInfo);


        // The visible texts are set from string resources in code instead of being left to the
        // layout.
        mobileNumberLabel.setText(getApplicationContext().getResources()
                .getString(R.string.mobile_number));
        infoText.setText(getApplicationContext().getResources()
                .getString(R.string.please_enter_your_mobile_number_to_receive_otp));
        proceedButton.setText(getApplicationContext().getResources()
                .getString(R.string.proceed));



        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input or input rejected by AppController.isValidString shows a toast and sends
                // no request.
                if (mobileNumberInput.getText().toString().equals("")
                        || !AppController.isValidString(mobileNumberInput.getText().toString())) {
                    Toast.makeText(MobileNumberActivity.this, AppStrings.invalidMobileText,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                requestOtp(mobileNumberInput.getText().toString());
            }
        });
    }

    /**
     * The progress dialog is shown before the request and dismissed in both listeners. A network
     * error closes the dialog and says so.
     */
    private void requestOtp(final String contact) {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiUrls.sendOtpUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // The reply is only checked for the substring "invalid user"; every other
                        // reply, including an empty one, counts as success.
                        if(response.contains("invalid user")) {
                            Toast.makeText(MobileNumberActivity.this,"Invalid mobile number.",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(MobileNumberActivity.this, MobileVerificationActivity.class);
                        // The number is read from the field again when the reply arrives, so it is
                        // the one sent unless the field was edited while the request ran.
                        intent.putExtra("mobile_number", mobileNumberInput.getText().toString());
                        // The "mode" extra set to "password_reset" tells the verification screen
                        // which flow it belongs to.
                        intent.putExtra("mode", "password_reset");
                        startActivity(intent);
                        // Finishing here means Back from the verification screen does not return
                        // to this one.
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(MobileNumberActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The number is sent as the "contact" form field of the POST body.
                params.put("contact", contact);
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // The Up arrow closes this screen, and the item is then passed on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
