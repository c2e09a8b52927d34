/*
 * Launches the app from the intent its package manager gives for the launcher and follows the
 * chain of screens one by one. For each screen it lets pending work settle, takes the intent that
 * screen started, and prints the class name, title and visible texts. It then opens the next
 * screen, and it stops at the first screen that started nothing.
 */
package com.cylevex.mycleancity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -B test -Dtest=StartApp): starts the app from its launcher activity, as
 * Android does, against the server replacement, and prints each screen it lands on with its texts.
 */
public class StartApp extends ScreenTestBase {

    /**
     * Walks the view tree depth first and adds only the non-empty TextViews that are shown, one
     * indented line each.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append("  | ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = open(launch);
        while (activity != null) {
            settle();
            // The started intent is taken before printing, after settle, so navigation triggered
            // by a server reply is caught too.
            Intent next = shadowOf(activity).getNextStartedActivity();
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("Screen " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")\n" + texts);
            activity = next == null ? null : open(next);
        }
    }
}
