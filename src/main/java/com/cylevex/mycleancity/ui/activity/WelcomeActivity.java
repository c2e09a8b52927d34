/*
 * Takes a mobile number and password from the form and posts them through the shared Volley queue.
 * On an accepted reply it records the user's server id in the local database and replaces itself
 * with MainActivity. The two text links only start RegisterActivity or MobileNumberActivity, and
 * they leave this screen on the back stack. onCreate must run before login, because login reads
 * the inputs that onCreate binds. The progress dialog that login shows is held in a field so that
 * either response callback can close it.
 */
package com.cylevex.mycleancity.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.User;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.util.AppUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signed-out start: sign in with mobile number and password, or go on to register or to reset the
 * password.
 */
public class WelcomeActivity extends AppCompatActivity {

    private EditText mobileInput, passwordInput;
    /**
     * Set by login just before the request is queued and dismissed first in both callbacks, so the
     * dialog closes whatever the outcome.
     */
    private ProgressDialog progressDialog;

    /**
     * A reply with error 0 carries the user's server id, which is stored as the login.
     */
    private void login() {
        // The number is trimmed but the password is sent as typed, so spaces around a password
        // count as part of it.
        final String mobile = mobileInput.getText().toString().trim();
        final String password = passwordInput.getText().toString();
        // If either field is empty, login stops here with a prompt: no dialog is shown and nothing
        // is sent.
        if (mobile.equals("") || password.equals("")) {
            Toast.makeText(this, AppStrings.pleaseEnterAllDetailsText, Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = ProgressDialog.show(this, AppStrings.loggingInText, AppStrings.pleaseWaitText);
        StringRequest loginRequest = new StringRequest(Request.Method.POST, ApiUrls.loginUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // A body that is not JSON, has no error key or has a non-integer id lands
                        // in the catch. It then falls through to the invalid-login toast, the same
                        // as a non-zero error code.
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getInt("error") == 0) {
                                User user = new User();
                                // The id is read as text and converted, so "42" becomes server id
                                // 42.
                                user.setServerId(Integer.valueOf(result.getString("id")));
                                new AppDatabaseHelper(WelcomeActivity.this).insertLogin(user);
                                // Finishing after starting MainActivity removes this screen, so
                                // Back from home does not return to the sign-in form.
                                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                                finish();
                                // Skips the failure toast below.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached both for a non-zero error value and for any exception above.
                        Toast.makeText(WelcomeActivity.this, AppStrings.invalidLoginText, Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Transport failures such as no connection, a timeout or an HTTP error
                        // status get a different message from a rejected login.
                        Toast.makeText(WelcomeActivity.this, AppStrings.unableToConnectText, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("contact", mobile);
                // The password is sent only as its hashPassword digest, never as typed.
                params.put("password", AppUtils.hashPassword(password));
                return params;
            }
        };
        // login returns at once after queuing; Volley delivers both callbacks later on the main
        // thread.
        AppController.getInstance().addToRequestQueue(loginRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getSupportActionBar().setTitle(AppStrings.loginText);

        mobileInput = (EditText) findViewById(R.id.et_mobile_number);
        mobileInput.setHint(AppStrings.mobileNumberText);
        passwordInput = (EditText) findViewById(R.id.et_password);
        // Unlike the other labels, the password hint comes from a string resource rather than
        // AppStrings.
        passwordInput.setHint(getString(R.string.password));
        Button loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setText(AppStrings.loginText);
        TextView registerText = (TextView) findViewById(R.id.tv_register);
        registerText.setText(AppStrings.registerText);
        // This link keeps its layout text; the other controls are relabelled from AppStrings.
        TextView forgotPasswordText = (TextView) findViewById(R.id.tv_forgot_password);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class));
            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, MobileNumberActivity.class));
            }
        });
    }
}
