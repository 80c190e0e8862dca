/*
 * Robolectric tests drive the retailer dashboard, and the screens reached from it, through real
 * taps and typing. Outcomes are checked on screen and in dialogs and toasts, in the app's local
 * SQLite tables, and in rows held by the portal server. Each test signs in, starts the login
 * screen, or launches a screen with an Intent, then follows one path. The paths cover balances
 * with game settlement, location, the menu and logout, wallet top-up by fund request or through
 * the Paytm gateway, KYC viewing, and the insurance tile. Results from child screens reach the
 * dashboard only when the test replays them through shadowOf(dashboard).receiveResult.
 */
package com.altarel.pay.realpay;

import static com.altarel.pay.realpay.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Runs after every test, so background work a test started is settled before the next test
     * begins.
     */
    @After
    public void settleBackgroundTasks() {
        settle();
    }

    /**
     * Returns "" instead of null when no dialog has been shown or the latest one has no
     * android.R.id.message view, so callers can use equals inside waitFor without a null check.
     */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }

    /**
     * The tests use this manager's shadow to inject a GPS fix or to switch the GPS provider off.
     */
    private static LocationManager gps() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Tapping before the image has both a drawable and a click listener would open nothing, so the
     * method waits for both first. It then checks that the DisplayImage screen started by the tap
     * shows a drawable.
     */
    private static void zoomFrom(android.app.Activity screen, ImageView image) {
        waitFor(() -> image.getDrawable() != null && image.hasOnClickListeners());
        image.performClick();
        waitForStart(screen);
        DisplayImage zoom = next(screen);
        assertNotNull(((ImageView) zoom.findViewById(R.id.imageViewxx)).getDrawable());
    }

    @Test
    public void dashboardSettlesGamesShowsBalancesSliderProfileLocationMenuAndLogout() {
        // Two unsent game records for uid 1401 are written before sign-in, one of them worth zero
        // points, so the dashboard has records to settle.
        SqLite db = new SqLite(RuntimeEnvironment.getApplication(), "ecyberpoint");
        for (String point : new String[]{"10", "0"}) {
            db.insertIntoTable("gamerecord", new String[]{"uid", "point"}, new String[]{"1401", point});
        }
        Retailer dashboard = signIn("9000001401", "pass1401");
        // The wallet reads "₹0" until the balance answer is applied, so any other text means it
        // has arrived.
        waitFor(() -> !text(dashboard, R.id.WalletBalance).equals("₹0"));
        assertEquals("₹1206.00", text(dashboard, R.id.WalletBalance));
        assertEquals("₹300.00", text(dashboard, R.id.TradeBalance));
        // The table is empty, so both records were removed, including the zero-point one.
        assertEquals(0, db.getElement("gamerecord").size());
        ViewGroup slider = dashboard.findViewById(R.id.AddContainer);
        // The slider counts as loaded once AddContainer holds three children.
        waitFor(() -> slider.getChildCount() == 3);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        // The simulated fix reaches the dashboard's location handling, which turns it into the
        // address shown and stores the latitude in the local loc_ation table.
        shadowOf(gps()).simulateLocation(fix);
        waitFor(() -> text(dashboard, R.id.showaddress).startsWith("12 MG Road"));
        // Column 1 of the first loc_ation row holds the latitude, as text.
        assertEquals("26.9124", db.getElement("loc_ation").get(0).get(1));

        zoomFrom(dashboard, dashboard.findViewById(R.id.profimg));

        View menu = dashboard.findViewById(R.id.sliderpanel);
        // The hamburger shows the side panel; the close icon hides it as INVISIBLE, not GONE.
        tap(dashboard, R.id.hambargarpanel);
        assertEquals(View.VISIBLE, menu.getVisibility());
        tap(dashboard, R.id.closeicon);
        assertEquals(View.INVISIBLE, menu.getVisibility());

        // Back on the dashboard asks for confirmation instead of leaving; only the positive button
        // makes the activity finish.
        dashboard.onBackPressed();
        assertEquals("Are you sure to logout?", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(dashboard::isFinishing);
    }

    @Test
    public void withGpsOffTheFailedSettingsCheckLeavesTheDashboardWaiting() {
        LogIn login = start();
        // GPS is switched off before the login tap, so the dashboard's location settings check
        // fails. The asserts below show the wallet still reads "₹0" after the slider has loaded,
        // the address keeps its waiting text, and the screen stays open.
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        type(login, R.id.loginphone, "9000001401");
        type(login, R.id.loginpass, "pass1401");
        tap(login, R.id.loginbutton);
        waitForStart(login);
        Retailer dashboard = next(login);
        ViewGroup slider = dashboard.findViewById(R.id.AddContainer);
        waitFor(() -> slider.getChildCount() == 3);
        assertEquals("₹0", text(dashboard, R.id.WalletBalance));
        assertEquals("Please wait your location is being detected.", text(dashboard, R.id.showaddress));
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void unansweredBalanceKeepsUnsentGamesAndAProfileWithoutPictureIgnoresTaps() throws Exception {
        SqLite db = new SqLite(RuntimeEnvironment.getApplication(), "ecyberpoint");
        // A single unsent record for uid 1403 is seeded, to see whether it survives a failed
        // balance call.
        db.insertIntoTable("gamerecord", new String[]{"uid", "point"}, new String[]{"1403", "5"});
        LogIn login = start();
        type(login, R.id.loginphone, "9000001403");
        type(login, R.id.loginpass, "pass1403");
        tap(login, R.id.loginbutton);
        waitForStart(login);
        // The retailer endpoint is unreachable while the dashboard starts. A closed progress
        // dialog and a click listener on the profile image mark the end of the failed load.
        Retailer dashboard = unreachable("URL_Retailer", () -> next(login));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && dashboard.findViewById(R.id.profimg).hasOnClickListeners());
        // The record is kept because the balance call got no answer.
        assertEquals(1, db.getElement("gamerecord").size());

        // With no picture loaded, a tap on the profile image opens no dialog.
        tap(dashboard, R.id.profimg);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unreadableMethodListLeavesTheTopUpMethodsEmpty() throws Exception {
        Retailer dashboard = signIn("9000001403", "pass1403");
        waitFor(() -> !text(dashboard, R.id.WalletBalance).equals("₹0"));
        // The method list for the top-up screen is requested while the retailer endpoint is
        // unreachable.
        tap(dashboard, R.id.addbal);
        MyAccount account = unreachable("URL_Retailer", () -> next(dashboard));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((Spinner) account.findViewById(R.id.paymentMethod)).setSelection(1, true);
        waitFor(() -> "Bank".equals(text(account, R.id.paymentmethod)));
        ViewGroup rows = (ViewGroup) ((ViewGroup) account.findViewById(R.id.ListViewMethords)).getChildAt(0);
        // No rows were built, because the method list could not be read.
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void walletTopUpListsAccountsTakesAFundRequestShowsHistoryAndPaytmAddsNothing() {
        Retailer dashboard = signIn("9000001402", "pass1402");
        waitFor(() -> !text(dashboard, R.id.WalletBalance).equals("₹0"));
        // The balance is kept so the end of the test can show that a failed gateway payment leaves
        // it unchanged.
        String balance = text(dashboard, R.id.WalletBalance);
        tap(dashboard, R.id.addbal);
        MyAccount account = next(dashboard);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ViewGroup rows = (ViewGroup) ((ViewGroup) account.findViewById(R.id.ListViewMethords)).getChildAt(0);
        Spinner methods = account.findViewById(R.id.paymentMethod);
        // Each entry gives the method label, then the bank name and account number expected after
        // tapping that method's row; entry i sits at spinner position i + 1.
        String[][] picks = {{"Bank", "HDFC Bank", "50100987654321"}, {"3rd Party Application", "Google Pay", "9000000002"},
                {"UPI", "realpay@hdfcbank", "realpay@hdfcbank"}, {"QR", "Real Pay HDFC", "Real Pay HDFC"}};
        for (int i = 0; i < picks.length; i++) {
            methods.setSelection(i + 1, true);
            String method = picks[i][0];
            // Waiting for both the label and a two-child list makes sure the click goes to the
            // newly built row, not to a row left from the previous method.
            waitFor(() -> method.equals(text(account, R.id.paymentmethod)) && rows.getChildCount() == 2);
            // Child 1 is the account row; tapping it copies its bank name and number into the
            // form.
            rows.getChildAt(1).performClick();
            assertEquals(picks[i][1], text(account, R.id.bankname));
            assertEquals(picks[i][2], text(account, R.id.accno));
        }
        // After the loop the list shows the QR method, and its row image opens the zoom screen.
        zoomFrom(account, rows.getChildAt(1).findViewById(R.id.imagename));

        // Upload checks the transaction id, then the amount, then the date, and shows one toast
        // per tap, so each later tap fills one more field.
        tap(account, R.id.upload);
        assertEquals("Transaction Id Can't Be Null", ShadowToast.getTextOfLatestToast());
        type(account, R.id.transactionid, "UTR778899");
        tap(account, R.id.upload);
        assertEquals("Amount Can't Be Null", ShadowToast.getTextOfLatestToast());
        type(account, R.id.amountnumber, "500");
        tap(account, R.id.upload);
        assertEquals("Please enter date", ShadowToast.getTextOfLatestToast());
        tap(account, R.id.dateofrequest);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The DatePicker month argument is zero-based, so month 4 is written back as 05 in the
        // date field.
        picker.updateDate(2024, 4, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(account, R.id.dateofrequest).equals("2024-05-02"));
        tap(account, R.id.upload);
        // Placing the request is confirmed by a dialog message rather than a toast.
        waitFor(() -> message().equals("Request placed successfully"));

        tap(account, R.id.history);
        AddFundHistory history = next(account);
        ListView list = history.findViewById(R.id.fundhistory);
        // The history has exactly one row, the request just placed, still pending.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("TxnId : UTR778899", ((TextView) row.findViewById(R.id.txnid)).getText().toString());
        assertEquals("Pending", ((TextView) row.findViewById(R.id.status)).getText().toString());

        // The typed amount is 100; without the PaidPaytm shadow, the gateway call ends in a
        // TXN_FAILURE message.
        type(account, R.id.amountnumber, "100");
        tap(account, R.id.paywithpaytm);
        waitFor(() -> message().equals("TXN_FAILURE"));
        account.onBackPressed();
        // The top-up screen's result is replayed to the dashboard by hand, and the balance must
        // still equal the one read before the top-up.
        shadowOf(dashboard).receiveResult(account.getIntent(), shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        assertEquals(balance, text(dashboard, R.id.WalletBalance));
    }

    /** The gateway as a paid order sees it: this test's alone, the app's stand-in answers not paid. */
    @Implements(PaytmPGService.class)
    public static class PaidPaytm {
        /**
         * The real PaytmPGService this shadow is attached to; its private order field is read
         * through reflection.
         */
        @RealObject
        private PaytmPGService service;

        @Implementation
        protected void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                               PaytmPaymentTransactionCallback callback) {
            // The response echoes ORDER_ID and TXN_AMOUNT from the order the app built, and
            // derives the transaction ids from ORDER_ID: order "42" gives TXNID "T42" and
            // BANKTXNID "B42". The callback runs at once, on the caller's thread, with no real
            // gateway involved.
            Map<String, String> order = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "order"), "params");
            Bundle response = new Bundle();
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("RESPCODE", "01");
            response.putString("ORDERID", order.get("ORDER_ID"));
            response.putString("TXNAMOUNT", order.get("TXN_AMOUNT"));
            response.putString("TXNID", "T" + order.get("ORDER_ID"));
            response.putString("BANKTXNID", "B" + order.get("ORDER_ID"));
            response.putString("GATEWAYNAME", "HDFC");
            response.putString("PAYMENTMODE", "UPI");
            callback.onTransactionResponse(response);
        }
    }

    /**
     * Robolectric has to instrument the com.paytm.pgsdk package before a shadow can replace a
     * method of a class outside the Android framework.
     */
    @Test
    @Config(shadows = PaidPaytm.class, instrumentedPackages = "com.paytm.pgsdk")
    public void paidPaytmTopUpCreditsTheWalletAndTheDashboardShowsIt() {
        Retailer dashboard = signIn("9000001402", "pass1402");
        waitFor(() -> !text(dashboard, R.id.WalletBalance).equals("₹0"));
        // The leading "₹" is dropped so the rest parses as a number.
        double before = Double.parseDouble(text(dashboard, R.id.WalletBalance).substring(1));
        tap(dashboard, R.id.addbal);
        MyAccount account = next(dashboard);
        type(account, R.id.amountnumber, "150");
        tap(account, R.id.paywithpaytm);
        // PortalServer.amount formats the expected new balance, so the text matches what the
        // server sends back.
        String after = PortalServer.amount(before + 150);
        waitFor(() -> message().equals("Balance Added ₹150 and Current Wallet Balance : ₹" + after));
        // The server has stored a topup row for uid 1402 with the amount as text.
        assertEquals("150", SERVER.rows("topup", "uid", "1402").get(0).get("amount"));
        account.onBackPressed();
        shadowOf(dashboard).receiveResult(account.getIntent(), shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        assertEquals("₹" + after, text(dashboard, R.id.WalletBalance));
    }

    @Test
    @Config(shadows = PaidPaytm.class, instrumentedPackages = "com.paytm.pgsdk")
    public void paidTopUpThatTheServerDoesNotCreditSaysSoAndKeepsTheBalance() {
        // MyAccount is launched directly for uid 1499 with a wallet balance of 900.00 in the
        // extras; for this user the server does not credit the top-up.
        Intent open = new Intent().putExtra("uid", "1499").putExtra("phone", "9000001499")
                .putExtra("email", "gone@example.com").putExtra("w_balance", "900.00");
        MyAccount account = launch(MyAccount.class, open);
        type(account, R.id.amountnumber, "150");
        tap(account, R.id.paywithpaytm);
        // The success and failure messages both begin with "Balance", so the test waits for either
        // one and then requires the failure text.
        waitFor(() -> message().startsWith("Balance"));
        assertEquals("Balance Not Added ₹150", message());
        account.onBackPressed();
        // The result handed back on leaving carries the unchanged wallet balance from the launch
        // extras.
        assertEquals("900.00", shadowOf(account).getResultIntent().getStringExtra("w_balance"));
    }

    @Test
    public void viewKycShowsTheRecordAndItsImagesAndATappedField() {
        Retailer dashboard = signIn("9000001402", "pass1402");
        tap(dashboard, R.id.kycupdate);
        ViewKYC kyc = next(dashboard);
        // The Aadhaar field being filled shows the KYC record has arrived.
        waitFor(() -> text(kyc, R.id.enterAadhaarno).equals("456789012345"));
        assertEquals("Gupta Recharge", text(kyc, R.id.businessname));
        assertEquals("Punjab National Bank", text(kyc, R.id.enterbankname));
        // All five document images must load, not only the record's text fields.
        for (int id : new int[]{R.id.profileimage, R.id.aadharimage, R.id.aadharimageback, R.id.panimage, R.id.passimage}) {
            ImageView image = kyc.findViewById(id);
            waitFor(() -> image.getDrawable() != null);
        }
        // Tapping the IFSC field shows its value in a dialog.
        tap(kyc, R.id.enterifsc);
        assertEquals("PUNB0012300", message());
    }

    @Test
    public void insuranceTileOpensItsScreenAndGoesBack() {
        Retailer dashboard = signIn("9000001402", "pass1402");
        tap(dashboard, R.id.insurance);
        Insurance insurance = next(dashboard);
        // The screen's back button finishes it rather than starting another screen.
        tap(insurance, R.id.backtodashboard);
        assertTrue(insurance.isFinishing());
    }
}
