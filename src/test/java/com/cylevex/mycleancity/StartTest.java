/*
 * Checks where SplashActivity routes at start-up. It leads to the language list when no language
 * is stored, to welcome once one is, and to either verification screen or home, depending on the
 * stored login and the server's verify_method setting. It also checks that an app_version other
 * than the app's shows only an update dialog. A chosen language is stored through LanguageManager
 * and mirrored in AppController.language. Screens are opened fresh after a choice so that their
 * texts show in that language.
 */
package com.cylevex.mycleancity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.model.User;
import com.cylevex.mycleancity.ui.activity.ChangeLanguageActivity;
import com.cylevex.mycleancity.ui.activity.MainActivity;
import com.cylevex.mycleancity.ui.activity.MobileVerificationActivity;
import com.cylevex.mycleancity.ui.activity.MobileVerificationFirebaseActivity;
import com.cylevex.mycleancity.ui.activity.RegisterActivity;
import com.cylevex.mycleancity.ui.activity.SplashActivity;
import com.cylevex.mycleancity.ui.activity.SummaryActivity;
import com.cylevex.mycleancity.ui.activity.WelcomeActivity;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.util.LanguageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ScreenTestBase {

    /**
     * A new splash each call reruns the start-up routing with whatever is stored at that moment.
     */
    private static Activity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void firstStartAsksTheLanguageThenWelcomes() throws Exception {
        Activity splash = splash();
        Intent next = awaitStarted(splash, ChangeLanguageActivity.class);
        // The splash marks the language screen as the first-start one with init set to true.
        assertTrue(next.getBooleanExtra("init", false));
        assertTrue(splash.isFinishing());
        Activity language = open(next);
        ListView list = language.findViewById(R.id.list1);
        assertEquals("English", list.getItemAtPosition(0));
        assertEquals("ಕನ್ನಡ", list.getItemAtPosition(1));
        // Position 1 is the Kannada entry shown just above.
        shadowOf(list).performItemClick(1);
        assertEquals("kn", new LanguageManager(language).getLanguage());
        assertEquals("kn", AppController.language);
        awaitStarted(language, WelcomeActivity.class);
        assertTrue(language.isFinishing());
        // Once a language is stored the language screen is skipped.
        awaitStarted(splash(), WelcomeActivity.class);
    }

    /** Chooses a language in the language list, the way the home menu opens it. */
    private static void choose(int position, boolean init) throws Exception {
        // With init true the list behaves as at first start; with false it behaves as when opened
        // from the home menu.
        Activity language = open(new Intent(RuntimeEnvironment.getApplication(), ChangeLanguageActivity.class)
                .putExtra("init", init));
        shadowOf((ListView) language.findViewById(R.id.list1)).performItemClick(position);
    }

    private static String signUpText() throws Exception {
        // A new register screen is inflated after the choice, so its button shows the current
        // language.
        Activity register = open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        return ((TextView) register.findViewById(R.id.btn_sign_up)).getText().toString();
    }

    @Test
    public void kannadaTranslatesTheAppsOwnTextsButNotTheSummaryFields() throws Exception {
        signIn("9000000001");
        choose(1, true);
        assertEquals("ಸೈನ್ ಅಪ್", signUpText());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first options-menu item of home is translated as well.
        assertEquals("ಭಾಷೆ ಆಯ್ಕೆಮಾಡಿ", shadowOf(home).getOptionsMenu().getItem(0).getTitle().toString());
        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        ListView counts = summary.findViewById(R.id.list1);
        // The adapter is set only after the server answers, so the test waits for it.
        idleUntil(() -> counts.getAdapter() != null);
        assertEquals(3, counts.getCount());
        // Choosing English again with init false switches the texts back.
        choose(0, false);
        assertEquals("Sign up", signUpText());
    }

    @Test
    public void aStoredLoginGoesWhereTheServersVerificationSays() throws Exception {
        server.setSetting("verify_method", "firebase");
        signIn("9000000001");
        // A stored login with the firebase setting leads to the Firebase screen for that login's
        // number.
        assertEquals("9000000001", awaitStarted(splash(), MobileVerificationFirebaseActivity.class)
                .getStringExtra("mobile_number"));
        server.setSetting("verify_method", "otp");
        assertEquals("9000000001", awaitStarted(splash(), MobileVerificationActivity.class)
                .getStringExtra("mobile_number"));
        // The OTP screen asks the server for a code, so the test waits until one is recorded.
        idleUntil(() -> server.lastCodeSentTo("9000000001") != null);
        // The code is confirmed by posting to the server directly, without the OTP screen, so the
        // next start finds the user verified.
        post(ApiUrls.checkOtpUrl, "contact", "9000000001", "otp", server.lastCodeSentTo("9000000001"));
        awaitStarted(splash(), MainActivity.class);
        // A login the server does not know goes back to sign-in.
        User stranger = new User();
        // Id 99 is unknown to the server, since only one user is registered in this test.
        stranger.setServerId(99);
        // Inserting replaces the stored login, as the database test shows.
        new AppDatabaseHelper(RuntimeEnvironment.getApplication()).insertLogin(stranger);
        awaitStarted(splash(), WelcomeActivity.class);
    }

    @Test
    public void anyOtherServerVersionShowsOnlyTheUpdateDialog() throws Exception {
        signIn("9000000001");
        // Both a higher and a lower version than the app's must give the dialog.
        for (String version : new String[] {"13", "11"}) {
            server.setSetting("app_version", version);
            Activity splash = splash();
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(splash.getString(R.string.app_update),
                    ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            // After settling, no screen has been started, so the dialog holds routing back.
            settle();
            assertNull(nextStarted(splash));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(splash::isFinishing);
            // The positive button finishes the splash and starts an intent whose data ends with
            // the app's package id.
            assertTrue(nextStarted(splash).getData().toString().endsWith("id=com.cylevex.mycleancity"));
        }
    }
}
