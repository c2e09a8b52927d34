/*
 * Launch screen that decides where the app starts. onCreate loads the stored login into user and
 * calls checkVersion, which asks the server for the current version. A mismatch shows an update
 * dialog; a match, an empty or unreadable reply or a network error goes to openNextScreen. With a
 * stored user whose id is set, checkVerification asks the server whether that user is verified and
 * routes to the main screen or one of two verification screens; otherwise the language picker or
 * welcome screen opens. Every route that opens another screen also finishes this activity, so it
 * does not stay on the back stack.
 */
package com.cylevex.mycleancity.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import com.cylevex.mycleancity.util.LanguageManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity  {

    /**
     * Used only by sendContactVerification; the version and verification requests show AppUtils'
     * progress indicator instead. Created in onCreate, before any request can show it.
     */
    private ProgressDialog progressDialog;

    /**
     * Stored login read in onCreate. A null user, or one whose id is null, counts as logged out;
     * openNextScreen checks this before any request reads user.getUserId().
     */
    private User user;
    private AppDatabaseHelper sessionManager;

    /**
     * Posts user_id and contact to the OTP endpoint. Both callbacks only close the dialog, and the
     * response body is never read. user must be non-null because getParams reads it. This is only
     * reached through checkVerification, after openNextScreen has found a stored user. The screen
     * finishes before the reply, so onDestroy closes the dialog first.
     */
    private void sendContactVerification(final String contact){
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.sendOtpUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> param = new HashMap<>();
                param.put("user_id", "" + user.getUserId());
                param.put("contact", contact);
                return param;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Reached from every outcome of checkVersion except a version mismatch. A logged-in user goes
     * on to the verification check. Anyone else is sent to pick a language, with the init extra
     * set to true, when LanguageManager has none saved, or to the welcome screen.
     */
    private void openNextScreen(){
        if(user != null && user.getId() != null){
            checkVerification();
        } else {
            Intent nextIntent;
            LanguageManager languageManager = new LanguageManager(this);
            if (!languageManager.hasLanguage()) {
                nextIntent = new Intent(this, ChangeLanguageActivity.class);
                nextIntent.putExtra("init", true);
            } else {
                nextIntent = new Intent(this, WelcomeActivity.class);
            }
            startActivity(nextIntent);
            // Removes the splash so Back from the next screen does not land here again.
            finish();
        }
    }


    /**
     * Reads the server's version from the value field of the first object in a JSON array and
     * compares it with AppUtils.getAppVersion by exact string equality. For example, a reply of
     * [{"value":"12"}] with an installed version of "12" proceeds, while "13" shows the update
     * dialog; "12" and "12.0" would also count as different.
     */
    private void checkVersion(){
        AppUtils.showProgress(this);
        StringRequest versionRequest = new StringRequest(Request.Method.GET, ApiUrls.getAppVersionUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.hideProgress();
                        // Ask for an update when the server's version differs from the installed one
                        if (response != null && !response.equals("")) {
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    final String versionCode = jsonArray.getJSONObject(0).getString("value");
                                    if (!versionCode.equals(AppUtils.getAppVersion(SplashActivity.this))) {
                                        showUpdateDialog();
                                    } else {
                                        openNextScreen();
                                    }
                                } catch (Exception e) {
                                    openNextScreen();
                                }
                            } else {
                            openNextScreen();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is treated the same as a matching version.
                        AppUtils.hideProgress();
                        openNextScreen();
                    }
                }
        ) ;
        AppController.getInstance().addToRequestQueue(versionRequest);
    }

    /**
     * Both buttons finish the splash, so once this dialog is answered openNextScreen is never
     * reached. OK first opens the store listing for this package.
     */
    private void showUpdateDialog(){
        AlertDialog.Builder builder;
        // The Material alert theme is applied only on Lollipop and later; older devices get the
        // builder's default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        }
        else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setIcon(R.drawable.app_icon);
        builder.setTitle(getApplicationContext().getResources().getString(R.string.app_update))
                .setMessage(getApplicationContext().getResources().getString(R.string.please_download_the_latest_app_update))
                .setPositiveButton(getApplicationContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final String appPackageName = getPackageName();
                        // The market URI needs a store app to handle it. Without one,
                        // startActivity throws ActivityNotFoundException and the web listing for
                        // the same package is opened instead.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        finish();
                    }
                });
        builder.setNegativeButton(getApplicationContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.show();
    }

    /**
     * Posts user_id and expects an object whose data array's first entry holds verified and
     * contact, with method at the top level. Verified equal to 1 opens MainActivity. Any other
     * value opens a verification screen with contact passed as mobile_number: the Firebase screen
     * when method is firebase in any letter case, otherwise the OTP screen after
     * sendContactVerification requests a code.
     */
    private void checkVerification(){
        AppUtils.showProgress(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, ApiUrls.checkVerifyUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.getJSONObject(0).getInt("verified")==1) {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                            } else {
                                if(jsonObject.getString("method").equalsIgnoreCase("firebase")){
                                    Intent intent = new Intent(SplashActivity.this, MobileVerificationFirebaseActivity.class);
                                    intent.putExtra("mobile_number", jsonObject.getJSONArray("data").getJSONObject(0).getString("contact"));
                                    startActivity(intent);
                                } else {
                                    sendContactVerification(jsonObject.getJSONArray("data").getJSONObject(0).getString("contact"));
                                    Intent intent = new Intent(SplashActivity.this, MobileVerificationActivity.class);
                                    intent.putExtra("mobile_number", jsonObject.getJSONArray("data").getJSONObject(0).getString("contact"));
                                    startActivity(intent);
                                }
                            }
                            // Runs after whichever of the three screens was started.
                            finish();
                        } catch (Exception e) {
                            Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.hideProgress();
                        Toast.makeText(SplashActivity.this, AppStrings.unableToConnectText, Toast.LENGTH_SHORT).show();
                        // No other screen is started on a network error, so the toast is the only
                        // feedback and the splash closes.
                        finish();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> param = new HashMap<>();
                param.put("user_id", "" + user.getUserId());
                return param;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        getSupportActionBar().hide();

        Bundle bundle = getIntent().getExtras();

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(AppStrings.loadingText);
        progressDialog.setMessage(AppStrings.pleaseWaitText);

        sessionManager = new AppDatabaseHelper(this);
        // Must run before checkVersion, since every later step reads user.
        user = sessionManager.loadLogin();

        // All navigation starts from the version reply; nothing else happens on this screen until
        // it arrives.
        checkVersion();
    }

    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

}
