/*
 * Robolectric tests walk the money-transfer flow that starts from the dashboard's money transfer
 * tile. One retailer is not yet registered for transfers: it registers with PAN, Aadhaar and
 * address and lands on a hold screen. A registered retailer uses the dialog opened by the tile to
 * register a new customer by OTP, send money from the wallet, and list past transactions. Results
 * are checked on screen, in toasts, and in rows the portal server stores. dashboard() opens that
 * dialog for the last three tests, and a child screen's result reaches the dashboard only through
 * receiveResult.
 */
package com.altarel.pay.realpay;

import static com.altarel.pay.realpay.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DmtTest {

    @After
    public void settleBackgroundTasks() {
        // Settles background work so it cannot leak into the next test.
        settle();
    }

    @Test
    public void retailerWithoutKeyRegistersAndWaitsForActivation() {
        Retailer dashboard = signIn("9000001902", "pass1902");
        waitFor(() -> !text(dashboard, R.id.WalletBalance).equals("₹0"));
        tap(dashboard, R.id.moneytransfer);
        RegisterDMT register = next(dashboard);
        type(register, R.id.dmtpan, "CDEFG3456H");
        type(register, R.id.dmtadhar, "456789012345");
        type(register, R.id.dmtaddress, "9 Bazar Lane, Jaipur");
        tap(register, R.id.registerdmt);
        waitForStart(register);
        HaultForDMTActivation hold = next(register);
        // The server keeps the new registration with status pending.
        assertEquals("pending", SERVER.row("dmtregistration", "uid", "1902").get("status"));
        tap(hold, R.id.backtodashboard);
        // The hold screen's back button starts MainActivity rather than only closing itself.
        assertEquals(MainActivity.class.getName(), shadowOf(hold).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newCustomerRegistersWithTheOtp() {
        Retailer dashboard = dashboard();
        Dialog zone = ShadowDialog.getLatestDialog();
        ((TextView) zone.findViewById(R.id.phonenumbertext)).setText("900000195");
        zone.findViewById(R.id.sendphonenumber).performClick();
        // Nine digits are rejected with a toast.
        assertEquals("Please Enter 10 Digit Phone Number Only", ShadowToast.getTextOfLatestToast());
        ((TextView) zone.findViewById(R.id.phonenumbertext)).setText("9000001952");
        zone.findViewById(R.id.sendphonenumber).performClick();
        // A ten-digit number makes the app request an OTP.
        waitFor(() -> "OTP sent".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) zone.findViewById(R.id.otptext)).setText(SERVER.row("dmtotp", "mobile", "9000001952").get("otp"));
        zone.findViewById(R.id.sendotp).performClick();
        // The customer form is started by the dashboard activity that hosts the dialog.
        RegisterDMTCustomer customer = next(dashboard);
        type(customer, R.id.custname, "Ramesh Kumar");
        type(customer, R.id.custaddress, "3 Hill Road, Jaipur");
        type(customer, R.id.custdob, "1990-01-15");
        tap(customer, R.id.registercustomer);
        waitFor(customer::isFinishing);
        // The form finishes with RESULT_OK, and the server keeps the customer under the mobile
        // number.
        assertEquals(Activity.RESULT_OK, shadowOf(customer).getResultCode());
        assertEquals("Ramesh Kumar", SERVER.row("dmtcustomer", "mobile", "9000001952").get("custName"));
    }

    @Test
    public void knownCustomerSendsMoneyFromTheWallet() {
        Retailer dashboard = dashboard();
        Dialog zone = ShadowDialog.getLatestDialog();
        ((TextView) zone.findViewById(R.id.phonenumbertext)).setText("9000001951");
        zone.findViewById(R.id.sendphonenumber).performClick();
        waitForStart(dashboard);
        // peekNextStartedActivity reads the intent without removing it, so next() can still open
        // the screen, and the intent is kept for receiveResult below.
        Intent started = shadowOf(dashboard).peekNextStartedActivity();
        CreateReceipiant send = next(dashboard);
        assertTrue(text(send, R.id.custdetails).startsWith("Meena Devi"));
        double before = Double.parseDouble(text(dashboard, R.id.WalletBalance).substring(1));
        type(send, R.id.recpname, "Suresh Devi");
        type(send, R.id.recpaccount, "30098765432");
        type(send, R.id.recpifsc, "SBIN0004321");
        // An amount above the wallet balance is refused with a toast; the retry with 200 goes
        // through.
        type(send, R.id.recpamount, "99999");
        tap(send, R.id.sendmoney);
        waitFor(() -> "Insufficient wallet balance".equals(ShadowToast.getTextOfLatestToast()));
        type(send, R.id.recpamount, "200");
        tap(send, R.id.sendmoney);
        waitFor(send::isFinishing);
        shadowOf(dashboard).receiveResult(started, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        // Once the result is replayed, the dashboard shows the balance lowered by exactly 200; the
        // 0.001 tolerance absorbs double rounding.
        assertEquals(before - 200, Double.parseDouble(text(dashboard, R.id.WalletBalance).substring(1)), 0.001);
    }

    @Test
    public void transactionsAreListed() {
        Retailer dashboard = dashboard();
        ShadowDialog.getLatestDialog().findViewById(R.id.viewdmttransactions).performClick();
        ViewDMTTransactions report = next(dashboard);
        ListView list = report.findViewById(R.id.dmtlist);
        // The report must list at least one row, and one of them must name the customer seeded on
        // the server.
        waitFor(() -> list.getCount() > 0);
        boolean seeded = false;
        for (int i = 0; i < list.getCount(); i++) {
            seeded |= list.getItemAtPosition(i).toString().contains("Kamla Devi");
        }
        assertTrue(seeded);
    }

    /** The registered retailer's dashboard with the "Auto Transfer Zone" dialog open. */
    private static Retailer dashboard() {
        Retailer dashboard = signIn("9000001901", "pass1901");
        // The money transfer tile is tapped only once the balance has loaded.
        waitFor(() -> !text(dashboard, R.id.WalletBalance).equals("₹0"));
        tap(dashboard, R.id.moneytransfer);
        return dashboard;
    }
}
