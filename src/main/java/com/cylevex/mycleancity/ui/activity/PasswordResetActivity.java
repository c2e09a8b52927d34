/*
 * Sets a new password for the mobile number passed in the launching intent. The save button checks
 * that the new password is not blank and matches the confirmation, then posts the number and the
 * hashed password to the reset endpoint. An empty reply counts as success and closes the screen;
 * any other reply, or a network error, shows a generic error message.
 */
package com.cylevex.mycleancity.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class PasswordResetActivity extends AppCompatActivity {


    private AppDatabaseHelper sessionManager;
    private EditText newPasswordInput, confirmPasswordInput;
    private Button saveButton;
    /**
     * Comes from the "mobile_number" extra, which MobileVerificationActivity sets when it opens
     * this screen after a correct code.
     */
    private String mobileNumber;
    private ProgressDialog progressDialog;

    /**
     * Uses the dialog created in onCreate and sets its texts on every call before showing it; both
     * listeners dismiss it.
     */
    private void submitNewPassword() {
        progressDialog.setTitle(AppStrings.loadingText);
        progressDialog.setMessage(AppStrings.pleaseWaitText);
        progressDialog.show();
        StringRequest strRequest = new StringRequest(Request.Method.POST, ApiUrls.resetPasswordUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            // An empty response means the password was changed
                            if (!response.trim().equals("")) {
                                Toast.makeText(PasswordResetActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PasswordResetActivity.this, AppStrings.passwordChangedText, Toast.LENGTH_SHORT).show();
                                // The screen closes only on success, so after an error the user
                                // stays here and can try again.
                                finish();
                            }
                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(PasswordResetActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile_number", mobileNumber);
                // Only the result of AppUtils.hashPassword is sent, not the typed text; the
                // confirmation field is never sent.
                params.put("new_password", AppUtils.hashPassword(newPasswordInput.getText().toString()));
                return params;
            }
        };


        AppController.getInstance().addToRequestQueue(strRequest);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);
        getSupportActionBar().setTitle(AppStrings.resetPasswordText);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mobileNumber = getIntent().getStringExtra("mobile_number");
        sessionManager = new AppDatabaseHelper(this);
        progressDialog = new ProgressDialog(this);
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        newPasswordInput.setHint(AppController.appContext.getResources().getString(R.string.new_password));
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_password);
        confirmPasswordInput.setHint(AppController.appContext.getResources().getString(R.string.confirm_password));
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setText(AppController.appContext.getResources().getString(R.string.save));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the new password is checked for blankness; a blank confirmation is caught
                // by the equality check instead.
                if (newPasswordInput.getText().toString().trim().equals("")) {
                    Toast.makeText(PasswordResetActivity.this, AppStrings.pleaseEnterAllDetailsText, Toast.LENGTH_SHORT).show();
                } else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                    Toast.makeText(PasswordResetActivity.this, AppStrings.invalidPasswordText, Toast.LENGTH_SHORT).show();
                } else {
                    submitNewPassword();
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);

    }
}
