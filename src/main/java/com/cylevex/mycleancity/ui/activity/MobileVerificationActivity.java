/*
 * Checks a one-time code that the user types against the app's own server, for the mobile number
 * passed in the launching intent, and lets the user ask for a new code. onCreate wires the views
 * and reads the number, and onResume starts a countdown of about five minutes once. The resend
 * link restarts that countdown and posts a send request, keyed by the stored login's user id when
 * there is one and otherwise by the number. Confirm posts the number and the code; a reply of "1"
 * opens password reset when the intent has a "mode" extra, or the main screen otherwise, and
 * closes this screen. The shared progress dialog is shown before each request and hidden by that
 * request's callbacks.
 */
package com.cylevex.mycleancity.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.cylevex.mycleancity.util.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public class MobileVerificationActivity extends AppCompatActivity {

    /**
     * Local store for the saved login; its user id decides which resend request runs and fills
     * that request's user_id parameter.
     */
    private AppDatabaseHelper sessionManager;
    private EditText otpInput;
    /**
     * Read from the launching intent's "mobile_number" extra; sent as "contact" and passed on to
     * the password reset screen. Null if the extra is absent.
     */
    private String mobileNumber;
    private Button confirmButton;
    private TextView resendText, timerText, infoText, verificationLabel, otpMessageText;
    private ProgressDialog progressDialog;
    /**
     * Created once by onResume and then reused: resend cancels and restarts this same instance,
     * and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Asks the server to send a new code for the logged-in user. Only a reply containing "invalid
     * user" produces a message; any other reply is taken as sent and shows nothing. Network and
     * HTTP failures go to the error listener instead.
     */
    private void resendOtpByUserId() {
        progressDialog.show();
        StringRequest strRequest = new StringRequest(Request.Method.POST, ApiUrls.sendOtpUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.hide();
                        if (response.contains("invalid user")) {
                            Toast.makeText(MobileVerificationActivity.this, "Invalid mobile number.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        Toast.makeText(MobileVerificationActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();


                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Needs a saved login with a non-null user id; the resend click handler takes this
                // path only when getUserId() is non-null.
                params.put("user_id", sessionManager.loadLogin().getUserId().toString());
                return params;
            }


        };

        AppController.getInstance().addToRequestQueue(strRequest);

    }

    /**
     * Sends the same request as resendOtpByUserId but names the account by mobile number; it is
     * used when no user id is stored.
     */
    private void resendOtpByContact() {
        progressDialog.show();
        StringRequest strRequest = new StringRequest(Request.Method.POST, ApiUrls.sendOtpUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.hide();
                        if (response.contains("invalid user")) {
                            Toast.makeText(MobileVerificationActivity.this, "Invalid mobile number.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        Toast.makeText(MobileVerificationActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("contact", mobileNumber);
                return params;
            }


        };

        AppController.getInstance().addToRequestQueue(strRequest);

    }

    /**
     * Posts the number and the typed code. The reply is trimmed before it is compared, so "1\n"
     * counts as success, and anything else, including an empty body, shows the invalid-code
     * message.
     */
    private void verifyOtp() {
        progressDialog.show();
        StringRequest strRequest = new StringRequest(Request.Method.POST, ApiUrls.checkOtpUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        if (response.trim().equals("1")) {
                            try {
                                Intent i;
                                // Only the presence of "mode" is checked, not its value. The reset
                                // screen needs the number to know which account's password to
                                // change.
                                if (getIntent().hasExtra("mode")) {
                                    i = new Intent(MobileVerificationActivity.this, PasswordResetActivity.class);
                                    i.putExtra("mobile_number", mobileNumber);
                                } else
                                    i = new Intent(MobileVerificationActivity.this, MainActivity.class);
                                startActivity(i);
                                // Removes this screen, so pressing Back on the next screen does
                                // not return to code entry.
                                finish();
                            } catch (Exception e) {
                                Toast.makeText(MobileVerificationActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();


                            }
                        } else {
                            Toast.makeText(MobileVerificationActivity.this, AppStrings.invalidOtpText, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(MobileVerificationActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("contact", mobileNumber);
                // Sent untrimmed; the click handler only checks that the trimmed text is not
                // empty.
                params.put("otp", otpInput.getText().toString());
                return params;
            }


        };

        AppController.getInstance().addToRequestQueue(strRequest);

    }
    private void startCountDown() {
        // With 301000 ms and a 1000 ms tick, the first tick arrives a few ms below 301000 and
        // shows 05:00; a 300000 ms timer would start at 04:59.
        countDownTimer = new CountDownTimer(301000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 125400 ms gives 125 s, which is 2 minutes and 5
                // seconds, shown as "02:05".
                Long secondsLeft = (millisUntilFinished / 1000);
                Long minute = (secondsLeft / 60);
                Long seconds = (secondsLeft % 60);
                timerText.setText(String.format("%02d", minute) + ":" + String.format("%02d", seconds));
            }

            @Override
            public void onFinish() {
                // Hidden at zero; the resend handler makes it visible again when it restarts the
                // timer.
                timerText.setVisibility(View.GONE);
            }

        }.start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);
        getSupportActionBar().setTitle(AppStrings.verifyText);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManager = new AppDatabaseHelper(this);
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle(AppStrings.processingText);
        progressDialog.setMessage(AppStrings.pleaseWaitText);
        otpInput = (EditText) findViewById(R.id.et_otp);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        resendText = (TextView) findViewById(R.id.tv_resend);
        timerText = (TextView) findViewById(R.id.tv_timer);
        verificationLabel = (TextView) findViewById(R.id.tvMobileVerificationLbl);
        infoText = (TextView) findViewById(R.id.tvInfo);
        otpMessageText = (TextView) findViewById(R.id.tv_otp_message);
        verificationLabel.setText(getApplicationContext().getResources().getString(R.string.mobile_verification));
        infoText.setText(getApplicationContext().getResources().getString(R.string.didn_t_receive_otp_code));
        confirmButton.setText(getApplicationContext().getResources().getString(R.string.confirm));
        otpMessageText.setText(getApplicationContext().getResources().getString(R.string.we_ve_sent_an_otp_code_on_your_phone_please_enter_below_to_confirm));
        resendText.setText(getApplicationContext().getResources().getString(R.string.resend));
        otpInput.setHint(getApplicationContext().getResources().getString(R.string.enter_your_otp_here));
        mobileNumber=getIntent().getStringExtra("mobile_number");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input is rejected on the device without contacting the
                // server.
                if (otpInput.getText().toString().trim().equals(""))
                    Toast.makeText(MobileVerificationActivity.this, AppController.appContext.getResources().getString(R.string.please_enter_otp),Toast.LENGTH_SHORT).show();
                else {
                    verifyOtp();
                }
            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart the countdown before requesting a new code
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    timerText.setVisibility(View.VISIBLE);
                    // Calling start() on a cancelled CountDownTimer runs the full 301000 ms again
                    // from the beginning.
                    countDownTimer.start();
                }
                // With a stored user id the request names the account by id; otherwise it uses the
                // number from the intent.
                if (sessionManager.loadLogin().getUserId()!=null)
                    resendOtpByUserId();
                else
                    resendOtpByContact();
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow closes this screen instead of navigating to a parent activity.
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The null check stops a return to this screen from restarting the countdown; only the
        // first onResume creates the timer.
        if (countDownTimer == null) {
            startCountDown();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep updating timerText after the activity
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
