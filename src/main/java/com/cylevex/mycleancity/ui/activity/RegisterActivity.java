/*
 * Registers a new user account from a sign-up form. submitRegistration checks the mobile, email,
 * name and password fields, then posts them to the register URL through the shared Volley queue.
 * On a success reply it stores the returned server id in the local database and opens one of two
 * mobile-verification screens, passing the typed mobile number. The progress dialog built in
 * onCreate is shown before the request and dismissed in both the response and the error callback.
 */
package com.cylevex.mycleancity.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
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
import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.User;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Read three times: by the checks in submitRegistration, by getParams when the request body is
     * built, and by the response handler when it forwards the mobile number.
     */
    private EditText emailField, mobileField, nameField;
    private TextInputEditText passwordField;
    private TextView mobileLabel,emailLabel,nameLabel,passwordLabel;
    private Button signUpButton;
    /**
     * Local store that receives the new account's server id after a successful registration.
     */
    private AppDatabaseHelper session;
    /**
     * Created once in onCreate and reused for every submit attempt.
     */
    private ProgressDialog progressDialog;

    /**
     * The checks run in a fixed order and only the first failing one shows a toast. Only when all
     * three pass is a request queued, so a bad form never reaches the network.
     */
    private void submitRegistration() {
        if (!AppUtils.isValidMobile(mobileField.getText().toString())) {
            Toast.makeText(RegisterActivity.this, AppStrings.invalidMobileText, Toast.LENGTH_SHORT).show();
        } else if (!AppUtils.isValidEmail(emailField.getText().toString()) && !emailField.getText().toString().equals("")) {
            Toast.makeText(RegisterActivity.this, AppStrings.invalidEmailText, Toast.LENGTH_SHORT).show();
        } else if (mobileField.getText().toString().trim().equals("") || nameField.getText().toString().trim().equals("") || passwordField.getText().toString().trim().equals("")) {
            Toast.makeText(RegisterActivity.this, AppStrings.pleaseEnterAllDetailsText, Toast.LENGTH_SHORT).show();
        } else {
            // Shown before queueing. Each callback below dismisses it first, whatever the outcome.
            progressDialog.show();
            // POST request
            StringRequest registerRequest = new StringRequest(
                    Request.Method.POST,
                    ApiUrls.registerUserUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            // A null or empty reply is reported as an already-registered user
                            // rather than as a general error.
                            if (response != null && !response.equals("")) {
                                try {
                                    JSONObject responseObj = new JSONObject(response);
                                    // Only an "error" value of 0 counts as success. A missing key,
                                    // a non-JSON reply or a non-numeric "id" throws, and the catch
                                    // below turns that into the general error toast.
                                    if (responseObj.getInt("error") == 0) {
                                        User person = new User();
                                        person.setServerId(Integer.valueOf(responseObj.getString("id")));
                                        session.insertLogin(person);
                                        // The reply's "method" value, compared without regard to
                                        // case, picks the verification screen: "firebase" opens
                                        // the Firebase one and anything else opens the other. Both
                                        // receive the mobile number as it reads in the field at
                                        // reply time.
                                        if(responseObj.getString("method").equalsIgnoreCase("firebase")) {
                                            Intent intent = new Intent(RegisterActivity.this, MobileVerificationFirebaseActivity.class);
                                            intent.putExtra("mobile_number", mobileField.getText().toString());
                                            startActivity(intent);
                                        }else{
                                            Intent intent = new Intent(RegisterActivity.this, MobileVerificationActivity.class);
                                            intent.putExtra("mobile_number", mobileField.getText().toString());
                                            startActivity(intent);
                                        }

                                        // Closes the form so that Back from the verification
                                        // screen does not return to it.
                                        finish();
                                    } else {
                                        Toast.makeText(RegisterActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception ex) {
                                    Toast.makeText(RegisterActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(RegisterActivity.this, AppStrings.userExistsText, Toast.LENGTH_SHORT).show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Toast.makeText(RegisterActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when it builds the POST body, so the values are read at
                    // send time, not at the moment the button was pressed.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("email", emailField.getText().toString());
                    params.put("name", nameField.getText().toString());
                    params.put("contact", mobileField.getText().toString());
                    // The password goes out as whatever AppUtils.hashPassword returns for the
                    // typed text, never as the raw text.
                    params.put("password", AppUtils.hashPassword(passwordField.getText().toString()));
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(registerRequest);

        }

    }

    /**
     * Everything the click handler relies on (session, dialog, fields) is set up here before the
     * listener is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().setTitle(AppStrings.registerText);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new AppDatabaseHelper(RegisterActivity.this);
        progressDialog = new ProgressDialog(RegisterActivity.this);
        progressDialog.setTitle(AppStrings.processingText);
        progressDialog.setMessage(AppStrings.pleaseWaitText);
        emailField = (EditText) findViewById(R.id.et_email);
        mobileField = (EditText) findViewById(R.id.et_mobile_number);
        nameField = (EditText) findViewById(R.id.et_full_name);
        passwordField = (TextInputEditText) findViewById(R.id.et_password);
        signUpButton = (Button) findViewById(R.id.btn_sign_up);
        mobileLabel = (TextView)findViewById(R.id.tvMobileNumberLbl);
        emailLabel = (TextView)findViewById(R.id.tvEmailLbl);
        nameLabel = (TextView)findViewById(R.id.tvFullNameLbl);
        passwordLabel = (TextView)findViewById(R.id.tvPasswordLbl);

        // Labels are filled from string resources at runtime through the application context.
        mobileLabel.setText(getApplicationContext().getResources().getString(R.string.mobile_number));
        emailLabel.setText(getApplicationContext().getResources().getString(R.string.email_optional));
        nameLabel.setText(getApplicationContext().getResources().getString(R.string.full_name));
        passwordLabel.setText(getApplicationContext().getResources().getString(R.string.password));
        signUpButton.setText(getApplicationContext().getResources().getString(R.string.sign_up));

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegistration();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The action-bar Up arrow closes the screen. The switch has no break, so control still
            // reaches the super call.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
