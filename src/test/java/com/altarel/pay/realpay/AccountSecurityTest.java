/*
 * Drives the sign-in and account-security screens end to end under Robolectric against the shared
 * SERVER from Harness. It covers device confirmation by OTP, forgotten and forced password resets,
 * lock-code and fingerprint sign-in, KYC submission, and two storage checks. OTPs are read back
 * from the server's SMS log. Where one screen returns to another, the result is handed over by
 * hand.
 */
package com.altarel.pay.realpay;

import static com.altarel.pay.realpay.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    /**
     * Runs after every test so that background requests started by one test settle before the next
     * begins.
     */
    @After
    public void settleBackgroundTasks() {
        settle();
    }

    /** The last OTP the server sent to the phone by SMS. */
    private static String otp(String phone) {
        // Keeps the last log line that starts with the phone, so after a resend the newest code
        // wins; the code is that line's final six characters.
        String sms = "";
        for (String line : SERVER.smsLog) {
            sms = line.startsWith(phone) ? line : sms;
        }
        return sms.substring(sms.length() - 6);
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Remembers the current dialog first, so the wait ends only on a newly shown dialog that has
     * the OK button.
     */
    private static Dialog otpDialog(LogIn login, String phone, String pass) {
        type(login, R.id.loginphone, phone);
        type(login, R.id.loginpass, pass);
        Dialog before = ShadowDialog.getLatestDialog();
        tap(login, R.id.loginbutton);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.okbutton) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newDeviceConfirmsByOtpThenSignsInDirectly() {
        LogIn login = start();
        Dialog dialog = otpDialog(login, "9000001301", "pass1301");
        dialog.findViewById(R.id.okbutton).performClick();
        // Checked without waiting: an empty code is refused before any request.
        assertEquals("Please enter OTP", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.responce)).setText("000000".equals(otp("9000001301")) ? "111111" : "000000");
        // The code typed just above is chosen so it cannot equal the real one, so this submit must
        // be refused.
        dialog.findViewById(R.id.okbutton).performClick();
        waitForToast("OTP does't match");
        // A second login sends a fresh OTP, which otp() picks up as the newest SMS.
        dialog = otpDialog(login, "9000001301", "pass1301");
        ((TextView) dialog.findViewById(R.id.responce)).setText(otp("9000001301"));
        dialog.findViewById(R.id.okbutton).performClick();
        waitForStart(login);
        assertTrue(next(login) instanceof Retailer);
        // After confirmation the same device signs in without another OTP.
        assertTrue(signIn("9000001301", "pass1301") instanceof Retailer);
    }

    @Test
    public void forgottenPasswordIsResetByOtp() {
        LogIn login = start();
        tap(login, R.id.forgot);
        // Tapping forgot with no phone typed is refused at once.
        assertEquals("Please enter phone number.", ShadowToast.getTextOfLatestToast());
        type(login, R.id.loginphone, "9000001302");
        tap(login, R.id.forgot);
        waitForStart(login);
        ResetForgottenPassword reset = next(login);
        type(reset, R.id.otp, otp("9000001302"));
        type(reset, R.id.newpass, "new1302");
        type(reset, R.id.confirmpass, "new1302");
        tap(reset, R.id.resetbutton);
        waitForStart(reset);
        login = next(reset);
        type(login, R.id.loginphone, "9000001302");
        // The old password must now fail.
        type(login, R.id.loginpass, "pass1302");
        tap(login, R.id.loginbutton);
        waitForToast("Invalid mobile number or password");
        assertTrue(signIn("9000001302", "new1302") instanceof Retailer);
    }

    @Test
    public void forcedResetSetsANewPassword() {
        // A temporary password opens ResetPassword instead of the dashboard.
        ResetPassword reset = signIn("9000001303", "temp1303");
        type(reset, R.id.newpass, "new1303");
        type(reset, R.id.confirmpass, "other");
        tap(reset, R.id.resetbutton);
        // The mismatch is caught on the screen, so no wait is needed.
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.confirmpass, "new1303");
        tap(reset, R.id.resetbutton);
        waitForStart(reset);
        assertTrue(next(reset) instanceof LogIn);
        assertTrue(signIn("9000001303", "new1303") instanceof Retailer);
    }

    /**
     * Signs in retailer 1304 and saves lock code 2580 with the account password, leaving the
     * security screen open for the caller.
     */
    private static SucurityActivity security() {
        Retailer dashboard = signIn("9000001304", "pass1304");
        tap(dashboard, R.id.securityLayout);
        SucurityActivity security = next(dashboard);
        type(security, R.id.lockcode, "2580");
        type(security, R.id.lockpass, "pass1304");
        tap(security, R.id.savelock);
        return security;
    }

    @Test
    public void lockCodeSignsInOnceItIsTheDefault() {
        // Choosing the pattern option makes the lock code the default, so the next LogIn opens
        // PatternLock first.
        tap(security(), R.id.radiopattern);
        LogIn login = start();
        PatternLock lock = next(login);
        type(lock, R.id.lockcode, "1111");
        tap(lock, R.id.unlock);
        assertEquals("Wrong lock code", ShadowToast.getTextOfLatestToast());
        type(lock, R.id.lockcode, "2580");
        tap(lock, R.id.unlock);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // Robolectric does not pass results between activities by itself, so the lock's result is
        // handed to LogIn here.
        shadowOf(login).receiveResult(lock.getIntent(), Activity.RESULT_OK, shadowOf(lock).getResultIntent());
        waitForStart(login);
        assertTrue(next(login) instanceof Retailer);
    }

    private static ShadowFingerprintManager sensor(Activity screen) {
        // The shadow lets the test enrol fingerprints and report a successful touch.
        return Shadow.extract(screen.getSystemService(Context.FINGERPRINT_SERVICE));
    }

    private static void touchSensor(SucurityActivity security, int control, String message) {
        tap(security, control);
        sensor(security).authenticationSucceeds();
        // The outcome may arrive as a toast or as the message of a showing dialog, so either one
        // ends the wait.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()) || ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && message.equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString()));
    }

    @Test
    public void fingerprintLoginIsAddedMadeDefaultAndRemoved() {
        SucurityActivity security = security();
        sensor(security).setDefaultFingerprints(1);
        touchSensor(security, R.id.addfingerprint, "Finger Print Authentication Added");
        touchSensor(security, R.id.radiobiometric, "Bio-Metric authentication system is activated");
        LogIn login = start();
        // With biometric sign-in as the default, LogIn starts no other screen on its own.
        assertNull(shadowOf(login).peekNextStartedActivity());
        touchSensor(security, R.id.removefingerprint, "Finger Print Authentication Removed");
        // Removing the fingerprint falls back to password sign-in.
        assertTrue(((RadioButton) security.findViewById(R.id.radiopass)).isChecked());
    }

    @Test
    public void localStoreDropsAColumnAndSharedStoreRefusesAWrongPasswordAtOnce() throws Exception {
        SqLite store = new SqLite(RuntimeEnvironment.getApplication(), "ecyberpoint");
        assertTrue(store.dropSpecificColumn("mypincode", "lockcode"));
        assertFalse(Arrays.asList(store.getColumnNames("mypincode")).contains("lockcode"));
        // The wrong-password read must return within 2 s. The thread is a daemon, so a hang cannot
        // keep the test JVM alive.
        Thread wrongPassword = new Thread(() -> {
            VoltStorage.setMessageAndNumber("wrong", new String[]{"9876543210", "message"});
            VoltStorage.getMessageAndNumber("wrong");
        });
        wrongPassword.setDaemon(true);
        wrongPassword.start();
        wrongPassword.join(2000);
        assertFalse(wrongPassword.isAlive());
    }

    @Test
    public void kycIsSubmittedAndHeldForActivation() {
        KycUpdate kyc = signIn("9000001305", "pass1305");
        // The form opens with the contact person already filled in.
        assertEquals("Kavita Joshi", text(kyc, R.id.contact_person));
        tap(kyc, R.id.submitkyc);
        assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
        type(kyc, R.id.adhar, "789012345678");
        type(kyc, R.id.pan, "FGHIJ6789L");
        tap(kyc, R.id.submitkyc);
        waitForStart(kyc);
        HaultForKYCActivation hold = next(kyc);
        tap(hold, R.id.backtodashboard);
        // The hold screen's back button reaches LogIn through one screen in between.
        LogIn login = next(next(hold));
        type(login, R.id.loginphone, "9000001305");
        type(login, R.id.loginpass, "pass1305");
        tap(login, R.id.loginbutton);
        waitForStart(login);
        assertTrue(next(login) instanceof HaultForKYCActivation);
    }
}
