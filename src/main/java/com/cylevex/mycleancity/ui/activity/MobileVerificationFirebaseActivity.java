/*
 * Verifies the mobile number from the launching intent through Firebase phone authentication, then
 * confirms the result with the app's server. onCreate prefixes the number, wires the views and
 * builds the callbacks, and onStart then asks Firebase for a code with a 60-second timeout.
 * Firebase reports through those callbacks: a sent code stores the verification id and resend
 * token that the confirm and resend buttons use, and a credential, whether automatic or built from
 * a typed code, goes to signInWithCredential. A successful sign-in posts the number without its
 * prefix, plus a firebase_auth flag, to the server, and a reply of "1" opens the main screen and
 * closes this one.
 */
package com.cylevex.mycleancity.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.util.AppUtils;
import com.cylevex.mycleancity.util.ApiUrls;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MobileVerificationFirebaseActivity extends AppCompatActivity {
    private static final String TAG = "MobileVerification";
    /**
     * Bundle key under which verifyInProgress is kept when the activity is recreated.
     */
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";
    private String phoneNumber;
    private TextView resendText;
    private Button confirmButton;
    private EditText otpInput;
    private TextView verificationLabel, otpMessageText, infoText;
    /**
     * Set to true when a verification is requested and to false when Firebase reports completion
     * or failure; it is saved and restored when the activity is recreated.
     */
    private boolean verifyInProgress = false;
    private FirebaseAuth firebaseAuth;
    /**
     * Null until onCodeSent supplies it; the confirm handler will not build a credential without
     * it.
     */
    private String verificationId;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    /**
     * Token from onCodeSent that lets the resend call ask Firebase for a new code on the same
     * verification; it stays null until the first code is sent.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    /**
     * Signs in to Firebase with a credential from automatic verification or from a typed code. The
     * listener is bound to this activity, so Firebase drops it when the activity stops. For a bad
     * code, both the invalid-code toast and the generic failure toast are shown.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                    @Override
                    public void onComplete(Task<com.google.firebase.auth.AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in succeeded, confirm the verification with the server
                            Log.d(TAG, "signInWithCredential:success");

                            // A successful Firebase sign-in does not open the app by itself; the
                            // server must also reply "1".
                            notifyServerVerified();
                            task.getResult().getUser();

                        } else {
                            // Sign in failed, display a message
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(MobileVerificationFirebaseActivity.this, "Invalid code.", Toast.LENGTH_SHORT).show();
                            }
                            Toast.makeText(MobileVerificationFirebaseActivity.this, "Sign in failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 60 seconds is how long Firebase waits to retrieve the code automatically. callbacks must
     * already be set, and it is, because onCreate assigns it before onStart calls this method.
     */
    private void startPhoneVerification(String phoneNumber) {
        PhoneAuthProvider.getInstance()
                .verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this, callbacks);
        verifyInProgress = true;
    }

    /**
     * Passing the token from onCodeSent makes Firebase send a fresh code for the same verification
     * rather than start a new one; the results arrive on the same callbacks.
     */
    private void resendVerificationCode(String phoneNumber,
                                        PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthProvider.getInstance()
                .verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this, callbacks, token);
    }


    /**
     * The credential pairs the id from onCodeSent with the typed digits; Firebase checks the pair
     * only when signInWithCredential runs.
     */
    private void verifyCode(String verificationId, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }

    /**
     * Tells the server that Firebase has verified the number. The shared progress dialog from
     * AppUtils stays up until one of the two listeners hides it.
     */
    private void notifyServerVerified() {

        AppUtils.showProgressDialog(this);
        StringRequest strRequest = new StringRequest(Request.Method.POST, ApiUrls.checkOtpUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        AppUtils.hideProgressDialog();
                        if (response.trim().equals("1")) {
                            try {
                                Intent i;
                                   i = new Intent(MobileVerificationFirebaseActivity.this, MainActivity.class);

                                startActivity(i);
                                finish();
                            } catch (Exception e) {
                                Toast.makeText(MobileVerificationFirebaseActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();


                            }
                        } else {
                            Toast.makeText(MobileVerificationFirebaseActivity.this, AppStrings.invalidOtpText, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        AppUtils.hideProgressDialog();

                        Toast.makeText(MobileVerificationFirebaseActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The raw extra is sent without the prefix that onCreate adds for Firebase, so the
                // server gets the bare number while Firebase got the prefixed one.
                params.put("contact", getIntent().getStringExtra("mobile_number"));
                // Marks the request as verified through Firebase; unlike the server's own code
                // check, no otp parameter is sent.
                params.put("firebase_auth", "1");
                return params;
            }


        };

        AppController.getInstance().addToRequestQueue(strRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification_firebase);
        getSupportActionBar().setTitle(AppStrings.verifyText);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Prefix the number with the country code
        phoneNumber = "+91" + getIntent().getStringExtra("mobile_number");
        // Reads verifyInProgress back before the views and callbacks are built.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);

        }
        firebaseAuth = FirebaseAuth.getInstance();
        resendText = (TextView) findViewById(R.id.tv_resend);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        otpInput = (EditText) findViewById(R.id.et_otp);
        verificationLabel = (TextView) findViewById(R.id.tvMobileVerificationLbl);
        infoText = (TextView) findViewById(R.id.tvInfo);
        otpMessageText = (TextView) findViewById(R.id.tv_otp_message);
        verificationLabel.setText(getApplicationContext().getResources().getString(R.string.mobile_verification));
        infoText.setText(getApplicationContext().getResources().getString(R.string.didn_t_receive_otp_code));
        confirmButton.setText(getApplicationContext().getResources().getString(R.string.confirm));
        otpMessageText.setText(getApplicationContext().getResources().getString(R.string.we_ve_sent_an_otp_code_on_your_phone_please_enter_below_to_confirm));
        resendText.setText(getApplicationContext().getResources().getString(R.string.resend));
        otpInput.setHint(getApplicationContext().getResources().getString(R.string.enter_your_otp_here));
        resendText.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // resendToken is whatever the most recent onCodeSent supplied.
                resendVerificationCode(phoneNumber, resendToken);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is not trimmed, so any surrounding spaces go to Firebase as typed.
                String code = otpInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(MobileVerificationFirebaseActivity.this, "Please enter OTP code", Toast.LENGTH_LONG).show();
                    return;
                }
                // No code has been sent yet, so there is nothing to check it against.
                if (verificationId == null) {
                    Toast.makeText(MobileVerificationFirebaseActivity.this, AppStrings.pleaseWaitText, Toast.LENGTH_SHORT).show();
                    return;
                }

                verifyCode(verificationId, code);
            }
        });
        // Assigned after the click listeners but before onStart, which is the first caller of
        // startPhoneVerification.
        callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.d(TAG, "onVerificationCompleted:" + credential);
                verifyInProgress = false;
                signInWithCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);
                verifyInProgress = false;
                // Invalid credentials at this stage mean Firebase rejected the phone number
                // itself. The generic failure toast below is shown for every kind of failure.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Toast.makeText(MobileVerificationFirebaseActivity.this, "Invalid phone number.", Toast.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Snackbar.make(findViewById(android.R.id.content), "Quota exceeded.",
                            Snackbar.LENGTH_SHORT).show();
                }
                Toast.makeText(MobileVerificationFirebaseActivity.this, "Verification Failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken token) {
                Log.d(TAG, "onCodeSent:" + s);
               verificationId = s;
                resendToken = token;
                Toast.makeText(MobileVerificationFirebaseActivity.this, "Code Sent", Toast.LENGTH_SHORT).show();

            }
        };
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);

    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs when onCreate calls it and again when the system calls it after onStart; both times
        // it reads the same saved flag.
        verifyInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, verifyInProgress);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A user already signed in to Firebase only gets a toast; verification still starts below.
        if(firebaseAuth.getCurrentUser()!=null) {
            Toast.makeText(this,"User validated", Toast.LENGTH_SHORT).show();
        }
        // Runs on every onStart, so coming back to this screen requests verification again.
        startPhoneVerification(phoneNumber);


    }

}
