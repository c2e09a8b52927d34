/*
 * Drives the sign-in, registration, OTP, phone-verification and password-reset screens through
 * Robolectric against the StubServer that the base class resets before each test. Each test types
 * into fields and clicks with submit, then waits for a toast or for the next started screen, and
 * opens that screen from its intent to continue the flow. The assertions expect server ids to
 * count from 1 in registration order: one earlier register makes the screen's user id 2. Local
 * validation toasts are checked at once, while toasts that need a server reply are awaited.
 */
package com.cylevex.mycleancity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.ui.activity.MainActivity;
import com.cylevex.mycleancity.ui.activity.MobileNumberActivity;
import com.cylevex.mycleancity.ui.activity.MobileVerificationActivity;
import com.cylevex.mycleancity.ui.activity.MobileVerificationFirebaseActivity;
import com.cylevex.mycleancity.ui.activity.PasswordResetActivity;
import com.cylevex.mycleancity.ui.activity.RegisterActivity;
import com.cylevex.mycleancity.ui.activity.WelcomeActivity;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends ScreenTestBase {

    /** Types the texts into the fields (id, text, id, text...) and clicks the button. */
    private static void submit(Activity screen, int button, Object... fields) {
        // The fields alternate an Integer view id with a String text, so an odd count throws.
        // Views that are not named keep their earlier text, and the tests rely on this to change
        // one field between submits.
        for (int i = 0; i < fields.length; i += 2) {
            ((TextView) screen.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        // The click comes after all texts are set, so the screen reads the new values.
        screen.findViewById(button).performClick();
    }

    private static void awaitToast(String text) {
        // This compares only the latest toast, so it returns at once if that toast already shows
        // the text. It fails after the 10 s limit of idleUntil.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int storedServerId() {
        // Reads the login the app stored in its local database, not the server's record.
        return new AppDatabaseHelper(AppController.appContext).loadLogin().getServerId();
    }

    @Test
    public void welcomeSignsInOnlyWithAllDetails() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(AppStrings.loginText, ((TextView) welcome.findViewById(R.id.btn_login)).getText().toString());
        // With only the mobile number filled, local validation rejects the form before any request
        // is sent, so the toast can be checked without waiting.
        submit(welcome, R.id.btn_login, R.id.et_mobile_number, "9000000001");
        assertEquals(AppStrings.pleaseEnterAllDetailsText, ShadowToast.getTextOfLatestToast());
        // The mobile number stays from the previous submit. Adding a password passes validation,
        // so the progress dialog appears at once and the server's rejection arrives later.
        submit(welcome, R.id.btn_login, R.id.et_password, "wrong");
        assertEquals(AppStrings.loggingInText, shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getTitle());
        awaitToast(AppStrings.invalidLoginText);
        welcome.findViewById(R.id.tv_register).performClick();
        // nextStarted consumes the intent, so the check after the next click sees only the
        // forgot-password screen.
        assertEquals(RegisterActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        welcome.findViewById(R.id.tv_forgot_password).performClick();
        assertEquals(MobileNumberActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void registeringVerifiesTheNumberByOtpThenOpensHome() throws Exception {
        // Registering another number first gives the form's user server id 2, which is checked
        // below.
        register("9000000001", "other");
        Activity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A five-digit number fails the mobile check even though name and password are filled.
        submit(form, R.id.btn_sign_up, R.id.et_mobile_number, "98765", R.id.et_full_name, "Asha",
                R.id.et_password, "pass1");
        assertEquals(AppStrings.invalidMobileText, ShadowToast.getTextOfLatestToast());
        // Only the number changes; the name and password typed before are kept.
        submit(form, R.id.btn_sign_up, R.id.et_mobile_number, "9876543210");
        Intent next = awaitStarted(form, MobileVerificationActivity.class);
        assertEquals("9876543210", next.getStringExtra("mobile_number"));
        assertEquals(2, storedServerId());
        Activity otp = open(next);
        submit(otp, R.id.btn_confirm, R.id.et_otp, "0");
        awaitToast(AppStrings.invalidOtpText);
        // The code comes from the server's record of what it sent to that number, so it matches
        // the code the screen checks.
        submit(otp, R.id.btn_confirm, R.id.et_otp, server.lastCodeSentTo("9876543210"));
        awaitStarted(otp, MainActivity.class);
    }

    @Test
    public void registrationChecksMobileThenEmailThenBlanksThenTheServer() throws Exception {
        register("9000000001", "other");
        Activity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Only the email is set and the mobile is blank, so the mobile error shows that the mobile
        // is checked before the email.
        submit(form, R.id.btn_sign_up, R.id.et_email, "asha@");
        assertEquals(AppStrings.invalidMobileText, ShadowToast.getTextOfLatestToast());
        // With a valid number, the malformed email still in the field now gives the email error.
        submit(form, R.id.btn_sign_up, R.id.et_mobile_number, "9000000001");
        assertEquals(AppStrings.invalidEmailText, ShadowToast.getTextOfLatestToast());
        // Clearing the email passes the email check, so the blank name and password give the
        // all-details error.
        submit(form, R.id.btn_sign_up, R.id.et_email, "");
        assertEquals(AppStrings.pleaseEnterAllDetailsText, ShadowToast.getTextOfLatestToast());
        // The number was registered at the start of the test, so only the server can reject it,
        // with the user-exists toast.
        submit(form, R.id.btn_sign_up, R.id.et_full_name, "Asha", R.id.et_password, "pass1");
        awaitToast(AppStrings.userExistsText);
        assertFalse(form.isFinishing());
    }

    @Test
    public void resendTextsTheNumberOfTheStoredServerIdAndRestartsTheCountdown() throws Exception {
        // The first number is registered but not logged in; the second is stored as the login, so
        // resend must use the stored server id and not the first user.
        register("9000000001", "secret");
        signIn("9000000002");
        // These are the codes the server last recorded for each number before the screen exists.
        String first = server.lastCodeSentTo("9000000001"), second = server.lastCodeSentTo("9000000002");
        Intent intent = new Intent().putExtra("mobile_number", "9000000002");
        Activity otp = Robolectric.buildActivity(MobileVerificationActivity.class, intent).setup().get();
        TextView timer = otp.findViewById(R.id.tv_timer);
        assertEquals("05:00", timer.getText().toString());
        // Advancing the main looper by 2 s moves the countdown from 05:00 to 04:58, so it runs on
        // main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("04:58", timer.getText().toString());
        // No fields are given, so the OTP is empty and the screen shows its string resource.
        submit(otp, R.id.btn_confirm);
        assertEquals(otp.getString(R.string.please_enter_otp), ShadowToast.getTextOfLatestToast());
        otp.findViewById(R.id.tv_resend).performClick();
        // Runs the work the resend click posted, so the countdown shows 05:00 again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05:00", timer.getText().toString());
        // This waits until the code for the stored number changes. A resend that produced the same
        // code would time out here.
        idleUntil(() -> !second.equals(server.lastCodeSentTo("9000000002")));
        // The other user's code is unchanged, so the text went only to the stored login's number.
        assertEquals(first, server.lastCodeSentTo("9000000001"));
    }

    @Test
    public void phoneVerificationSignsInWithTheSentCodeAndTellsTheServer() throws Exception {
        // This setting makes registration lead to the Firebase verification screen instead of the
        // OTP screen.
        server.setSetting("verify_method", "firebase");
        Activity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        submit(form, R.id.btn_sign_up, R.id.et_mobile_number, "9876543210", R.id.et_full_name, "Asha",
                R.id.et_password, "pass1");
        // A code typed before the code is sent (the screen has not started sending yet) is not checked.
        ActivityController<MobileVerificationFirebaseActivity> screen = Robolectric.buildActivity(
                MobileVerificationFirebaseActivity.class, awaitStarted(form, MobileVerificationFirebaseActivity.class)).create();
        // Only create() has run here, so the screen has not started sending a code yet.
        Activity phone = screen.get();
        submit(phone, R.id.btn_confirm, R.id.et_otp, "123456");
        assertEquals(AppStrings.pleaseWaitText, ShadowToast.getTextOfLatestToast());
        // Completing the lifecycle starts the sending, which ends with the Code Sent toast.
        screen.start().resume().visible();
        awaitToast("Code Sent");
        // The SMS is read from the first log entry under the PhoneAuthProvider tag.
        ShadowLog.LogItem sms = ShadowLog.getLogsForTag("PhoneAuthProvider").get(0);
        // The ten-digit number is sent with the +91 prefix, for example +919876543210.
        assertTrue(sms.msg.startsWith("SMS to +919876543210: "));
        submit(phone, R.id.btn_confirm, R.id.et_otp, "0");
        awaitToast("Sign in failed");
        assertTrue(ShadowToast.showedToast("Invalid code."));
        // The user registered in this test is the only one, so its server id is 1; after a wrong
        // code the server still reports it unverified.
        assertTrue(post(ApiUrls.checkVerifyUrl, "user_id", "1").contains("\"verified\":0"));
        // The code is the last six characters of the logged SMS.
        submit(phone, R.id.btn_confirm, R.id.et_otp, sms.msg.substring(sms.msg.length() - 6));
        awaitStarted(phone, MainActivity.class);
        assertTrue(post(ApiUrls.checkVerifyUrl, "user_id", "1").contains("\"verified\":1"));
    }

    @Test
    public void aForgottenPasswordIsResetByOtpAndThenSignsIn() throws Exception {
        register("9000000001", "other");
        // The password is stored already hashed with the app's own hash of "old", since this post
        // bypasses the app.
        register("9000000002", AppUtils.hashPassword("old"));
        Activity number = Robolectric.buildActivity(MobileNumberActivity.class).setup().get();
        submit(number, R.id.btn_proceed);
        assertEquals(AppStrings.invalidMobileText, ShadowToast.getTextOfLatestToast());
        submit(number, R.id.btn_proceed, R.id.et_contact, "9000000002");
        Intent next = awaitStarted(number, MobileVerificationActivity.class);
        // The mode extra tells the verification screen to lead to a password reset.
        assertEquals("password_reset", next.getStringExtra("mode"));
        Activity otp = open(next);
        String sent = server.lastCodeSentTo("9000000002");
        otp.findViewById(R.id.tv_resend).performClick();
        // The code is resent and the test waits for a new one, so the old code is then rejected.
        idleUntil(() -> !sent.equals(server.lastCodeSentTo("9000000002")));
        submit(otp, R.id.btn_confirm, R.id.et_otp, sent);
        awaitToast(AppStrings.invalidOtpText);
        submit(otp, R.id.btn_confirm, R.id.et_otp, server.lastCodeSentTo("9000000002"));
        Activity reset = open(awaitStarted(otp, PasswordResetActivity.class));
        submit(reset, R.id.btn_save);
        assertEquals(AppStrings.pleaseEnterAllDetailsText, ShadowToast.getTextOfLatestToast());
        // Mismatched passwords fail locally with the invalid-password toast.
        submit(reset, R.id.btn_save, R.id.et_new_password, "new", R.id.et_confirm_password, "now");
        assertEquals(AppStrings.invalidPasswordText, ShadowToast.getTextOfLatestToast());
        // Only the confirmation changes; the new-password field still holds "new".
        submit(reset, R.id.btn_save, R.id.et_confirm_password, "new");
        awaitToast(AppStrings.passwordChangedText);
        assertTrue(reset.isFinishing());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        submit(welcome, R.id.btn_login, R.id.et_mobile_number, "9000000002", R.id.et_password, "new");
        awaitStarted(welcome, MainActivity.class);
        // After sign-in, the stored login is the reset user's server id 2.
        assertEquals(2, storedServerId());
    }
}
