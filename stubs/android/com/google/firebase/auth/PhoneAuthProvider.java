// Stand-in for Firebase Auth's PhoneAuthProvider (no sign-in service here): instead of an SMS it logs
// the number and a fresh 6-digit code with tag "PhoneAuthProvider".
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    /** Verification id to {phone number, code} of every code sent. */
    private static final Map<String, String[]> SENT = new HashMap<>();

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() { return INSTANCE; }

    /** Like the real one, refuses to build a credential without a verification id and a code. */
    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        if (verificationId == null || verificationId.isEmpty() || code == null || code.isEmpty()) {
            throw new IllegalArgumentException("A verification id and a code are needed");
        }
        return new PhoneAuthCredential(verificationId, code);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
            OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /** Sends (logs) a new code; the outcome is posted to the callbacks on the main looper. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
            OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        boolean valid = phoneNumber != null && phoneNumber.matches("\\+\\d{10,15}");
        String verificationId = UUID.randomUUID().toString();
        if (valid) {
            String code = String.format("%06d", (int) (Math.random() * 1000000));
            SENT.put(verificationId, new String[] {phoneNumber, code});
            Log.i("PhoneAuthProvider", "SMS to " + phoneNumber + ": " + code);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (valid) callbacks.onCodeSent(verificationId, new ForceResendingToken());
            else callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "Not a phone number: " + phoneNumber));
        });
    }

    /** The number verified by this id and code, or null if the code is not the one sent. */
    static String numberFor(String verificationId, String code) {
        String[] sent = SENT.get(verificationId);
        return sent != null && sent[1].equals(code) ? sent[0] : null;
    }
}
