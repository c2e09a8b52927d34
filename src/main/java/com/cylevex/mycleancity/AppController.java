/*
 * Application subclass that holds process-wide state in static fields, plus helpers used across
 * screens. attachBaseContext runs first: it builds languageHelper and wraps the base context with
 * the saved language. onCreate then fills appContext, instance and language, so getInstance and
 * appContext are null before onCreate. Network calls go through addToRequestQueue, which tags each
 * request, sets a long timeout and hands it to one lazily built Volley queue.
 */
package com.cylevex.mycleancity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.util.LanguageManager;

import java.io.ByteArrayOutputStream;

public class AppController extends Application {
    public static final String TAG = "AppController";
    public static Context appContext;
    public static LanguageManager languageHelper;
    public static String language = "en";
    private static AppController instance;
    private RequestQueue requestQueue;

    /**
     * Returns the object stored in onCreate, or null if the application has not been created yet.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * JPEG at quality 100. Base64's default mode breaks the output into lines.
     */
    public static String toBase64(Bitmap bitmap) {
        // Base64 turns every 3 bytes into 4 characters, so a 30,000-byte JPEG yields 40,000
        // characters plus the line breaks.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    public static void checkLocationEnabled(Context context) {
        try {
            // If the setting is not found, only a stack trace is printed and no dialog appears.
            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) == Settings.Secure.LOCATION_MODE_OFF) {
                showEnableLocationDialog(context);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null, empty text and the literal text "null" are all rejected; a single space still passes.
     */
    public static boolean isValidString(String str) {
        return str != null && !str.equals("null") && !str.equals("");
    }

    public static void showEnableLocationDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(AppStrings.gpsDisabledText);
        builder.setMessage(AppStrings.gpsIsDisabledText);
        builder.setPositiveButton(AppStrings.enableGpsText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Opens the system location settings; the negative button below only closes the
                // dialog.
                context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            }
        }).setNegativeButton(AppStrings.noJustExitText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        instance = this;
        language = new LanguageManager(this).getLanguage();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Relies on languageHelper, which attachBaseContext builds before any configuration
        // callback can run.
        languageHelper.applySavedLanguage(this);
        Log.d(TAG, "onConfigurationChanged: " + configuration.locale.getLanguage());
    }

    public RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
            // Built on first use and then kept, so every request added through this class shares
            // one queue.
            this.requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        }
        return this.requestQueue;
    }

    @Override
    protected void attachBaseContext(Context base) {
        languageHelper = new LanguageManager(base);
        // The saved language is applied before the base context is attached, so resources read
        // later use that locale.
        super.attachBaseContext(languageHelper.applySavedLanguage(base));
        Log.d(TAG, "attachBaseContext");
    }

    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(TAG);
        // Allows 300000 ms (5 minutes) for the first attempt and one retry; with a multiplier of
        // 1.0, Volley raises the retry's timeout to 600000 ms.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        getRequestQueue().add(request);
    }
}
