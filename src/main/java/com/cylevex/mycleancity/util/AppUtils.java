package com.cylevex.mycleancity.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Patterns;

import com.cylevex.mycleancity.model.AppStrings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Shared helpers: the one progress dialog, input checks, the password encoding and the installed
 * version.
 */
public class AppUtils {

    private static ProgressDialog progressDialog;

    /**
     * Shows the loading dialog on that screen, closing any dialog an earlier call left open.
     */
    public static void showProgress(Context context) {
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(AppStrings.loadingText);
        progressDialog.setMessage(AppStrings.pleaseWaitText);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void showProgressDialog(Context context) {
        showProgress(context);
    }

    public static void hideProgressDialog() {
        hideProgress();
    }

    /**
     * Exactly ten digits, e.g. "9876543210".
     */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && mobile.matches("\\d{10}");
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The form in which passwords are sent: SHA-256 as lower-case hex, so registration, reset and
     * sign-in send the same value for the same password.
     */
    public static String hashPassword(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The installed versionCode as text, or "" if the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
