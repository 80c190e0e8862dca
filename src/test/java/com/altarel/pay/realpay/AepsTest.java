/*
 * Exercises the AEPS flows under Robolectric against the Harness SERVER, with RdServiceApp and
 * BarcodeScannerApp answering the device and QR intents. It covers registration, device detection,
 * Aadhaar and bank entry, balance enquiry, withdrawal with printing, and mini-statement sharing.
 * It also covers USB broadcasts, history with a pending refresh, receipt sharing with Bluetooth
 * printing, and trade-to-wallet transfer. Screens are stepped through with next(). back() passes
 * results between screens, since nothing delivers them on its own.
 */
package com.altarel.pay.realpay;

import static com.altarel.pay.realpay.Harness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.valnero.avanitelecom.BankListActivity;
import com.valnero.avanitelecom.BiometricBanking;
import com.valnero.avanitelecom.MStatement;
import com.valnero.avanitelecom.AepsSlip;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import hostapps.BarcodeScannerApp;
import hostapps.RdServiceApp;

@RunWith(RobolectricTestRunner.class)
public class AepsTest {

    /**
     * Lets background requests finish after each test.
     */
    @After
    public void settleBackgroundTasks() {
        settle();
    }

    /**
     * Set by aeps() so a test can later return to the dashboard that opened the AEPS screen.
     */
    private Retailer dashboard;

    private static Retailer dashboard(String phone, String pass) {
        Retailer screen = signIn(phone, pass);
        // The dashboard counts as loaded once the wallet balance no longer reads "₹0".
        waitFor(() -> !text(screen, R.id.WalletBalance).equals("₹0"));
        return screen;
    }

    /** Retailer 2001 with a location fix taps the AEPS tile; the RD-service app answers the device query. */
    private BiometricBanking aeps() {
        // The RD-service app has to be installed before the AEPS screen queries it.
        RdServiceApp.install();
        dashboard = dashboard("9000002001", "aeps2001");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.91);
        fix.setLongitude(75.79);
        // Idling the main looper delivers the simulated fix before the AEPS tile is tapped.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        tap(dashboard, R.id.aepspanel);
        BiometricBanking bb = next(dashboard);
        // Answers the device query the AEPS screen sends on opening.
        RdServiceApp.reply(bb);
        return bb;
    }

    /** Types the Aadhaar number and picks the bank at that row of the bank list. */
    private static void customer(BiometricBanking bb, String aadhaar, int bank) {
        type(bb, R.id.aadharno, aadhaar);
        tap(bb, R.id.bankname);
        BankListActivity list = next(bb);
        ListView banks = list.findViewById(R.id.banklist);
        // The list is filled by a background request, and a count of three means it has arrived.
        waitFor(() -> banks.getCount() == 3);
        banks.performItemClick(null, bank, 0);
        // Returns the picked bank to the AEPS screen.
        back(bb, list);
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void back(Activity caller, Activity finished) {
        // Needed because Robolectric does not pass a finished activity's result to its caller.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static String box() {
        // Text of the latest dialog's message, which is where the AEPS screen shows its input
        // errors.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void register(Retailer dashboard, String pan) {
        tap(dashboard, R.id.aepspanel);
        RegisterAEPS form = next(dashboard);
        type(form, R.id.aepsaadhaar, "345678902002");
        type(form, R.id.aepspan, pan);
        type(form, R.id.aepsaddress, "8 Civil Lines, Jaipur");
        tap(form, R.id.registeraeps);
        // Waits until the form finishes after the server replies, then hands its result to the
        // dashboard.
        waitFor(form::isFinishing);
        back(dashboard, form);
    }

    @Test
    public void registrationApprovesAMatchingPanAndHoldsTheRest() {
        Retailer approved = dashboard("9000002002", "aeps2002");
        // PAN BCDEF2002G matches the server record, so AEPS is approved and history opens with the
        // merchant key AEPS2002.
        register(approved, "BCDEF2002G");
        tap(approved, R.id.aepstransactionhistory);
        Intent history = shadowOf(approved).getNextStartedActivity();
        assertEquals(AepsbalanceSheet.class.getName(), history.getComponent().getClassName());
        assertEquals("AEPS2002", history.getStringExtra("marchent_key"));

        Retailer held = dashboard("9000002003", "aeps2003");
        // A non-matching PAN leaves the retailer on the hold screen.
        register(held, "ZZZZZ9999Z");
        assertEquals(HaultForAEPSActivation.class.getName(), shadowOf(held).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceIsDetectedAndIdQrAndBankAreTaken() {
        BiometricBanking bb = aeps();
        // Full opacity marks the detected device; the other is dimmed to 0.2.
        assertEquals(1f, bb.findViewById(R.id.mantra).getAlpha(), 0);
        assertEquals(0.2f, bb.findViewById(R.id.morpho).getAlpha(), 0);
        TextInputLayout id = bb.findViewById(R.id.textInputaadhaar);
        type(bb, R.id.aadharno, "500000002010");
        // Twelve digits that fail the Verhoeff check are flagged.
        assertEquals("Invalid Aadhaar Number", id.getError());
        tap(bb, R.id.radiobuttonvirtualid);
        // In virtual-ID mode a sixteen-digit number is accepted, which clears the error.
        type(bb, R.id.aadharno, "5000000020600002");
        assertNull(id.getError());
        tap(bb, R.id.withdrawal);
        // No bank has been chosen yet, so the withdrawal is stopped.
        assertEquals("Please select your bank", box());

        tap(bb, R.id.radiobuttonaadhaar);
        BarcodeScannerApp.install();
        TextView field = bb.findViewById(R.id.aadharno);
        // A lift on the middle of the scan icon at the field's end opens the scanner.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getRight() - field.getCompoundDrawables()[2].getBounds().width() / 2, 10, 0));
        Activity qr = next(bb);
        // The scanner returns a card for 500000002019, which fills the Aadhaar field.
        BarcodeScannerApp.scan(qr, "500000002019", "Sunita Devi", "F", "1979");
        back(bb, qr);
        assertEquals("500000002019", text(bb, R.id.aadharno));
        customer(bb, "500000002019", 2);
        // Row 2 of the bank list.
        assertEquals("Bank of Baroda", text(bb, R.id.bankname));
    }

    @Test
    public void balanceEnquiryShowsTheCustomersBalance() {
        BiometricBanking bb = aeps();
        customer(bb, "500000002019", 0);
        tap(bb, R.id.balanceenq);
        RdServiceApp.reply(bb);
        // Bank 0 links this Aadhaar and reports ₹5000.00, while bank 1 is refused below.
        waitFor(() -> text(bb, R.id.currentbalancecustomer).equals("₹5000.00"));
        customer(bb, "500000002019", 1);
        tap(bb, R.id.balanceenq);
        RdServiceApp.reply(bb);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && box().equals("Aadhaar not linked with this bank"));
    }

    @Test
    public void withdrawalPaysOutPrintsAndCreditsTheTradeBalance() throws Exception {
        BiometricBanking bb = aeps();
        customer(bb, "500000002026", 0);
        type(bb, R.id.amount, "48");
        tap(bb, R.id.withdrawal);
        // 48 falls under the ₹49 minimum and 10001 over the limit. 500 passes and needs another
        // fingerprint reply.
        assertEquals("Minimum amount should be ₹49", box());
        type(bb, R.id.amount, "10001");
        tap(bb, R.id.withdrawal);
        assertEquals("Amount should be less than ₹10,000", box());
        type(bb, R.id.amount, "500");
        tap(bb, R.id.withdrawal);
        RdServiceApp.reply(bb);
        waitForStart(bb);
        AepsSlip slip = next(bb);
        assertEquals("SUCCESS", text(slip, R.id.txnsts));
        // After withdrawing 500, the customer's balance reads ₹1500.00.
        assertEquals("₹1500.00", text(slip, R.id.balance));
        tap(slip, R.id.printButton);
        waitForStart(slip);
        Intent browser = shadowOf(slip).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The print button opens a browser on a URL, and the page fetched from it must carry the
        // slip's bank RRN and the amount.
        String page = new String(new URL(browser.getDataString()).openStream().readAllBytes(), "UTF-8");
        assertTrue(page.contains(text(slip, R.id.bankrrn)) && page.contains("500.00"));

        bb.onBackPressed();
        back(dashboard, bb);
        // Back on the dashboard, the trade balance shows the credit from the withdrawal.
        assertEquals("₹800.00", text(dashboard, R.id.TradeBalance));
    }

    @Test
    public void miniStatementListsTheCustomersRowsAndShares() throws Exception {
        BiometricBanking bb = aeps();
        customer(bb, "500000002035", 1);
        tap(bb, R.id.ministatement);
        RdServiceApp.reply(bb);
        waitForStart(bb);
        MStatement statement = next(bb);
        // Three statement rows for this customer at bank 1.
        assertEquals(3, ((ListView) statement.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals("Punjab National Bank", text(statement, R.id.bankname));
        // Sharing saves a JPEG to external storage, so write permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(statement, R.id.shareit);
        Intent share = shadowOf(statement).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI's last segment names the saved file, and the two must hold the same
        // bytes.
        File saved = new File(Environment.getExternalStorageDirectory(), picture.getLastPathSegment());
        assertTrue(saved.length() > 0);
        try (InputStream shared = statement.getContentResolver().openInputStream(picture)) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), shared.readAllBytes());
        }
        tap(statement, R.id.backarrow);
        back(bb, statement);
        // The statement's balance is carried back to the AEPS screen.
        assertEquals("₹3500.00", text(bb, R.id.currentbalancecustomer));
    }

    @Test
    public void usbDetachAndAttachReachTheOpenScreen() {
        BiometricBanking bb = aeps();
        bb.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        // Detaching shows the "See you again" toast and dims the device icon.
        waitFor(() -> "See you again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0.2f, bb.findViewById(R.id.mantra).getAlpha(), 0);
        bb.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        // Attaching sends a new device query, which is answered below to light the icon again.
        waitFor(() -> shadowOf(bb).peekNextStartedActivity() != null);
        RdServiceApp.reply(bb);
        assertEquals(1f, bb.findViewById(R.id.mantra).getAlpha(), 0);
    }

    private static AepsbalanceSheet history(Retailer dashboard, int rows) {
        tap(dashboard, R.id.aepstransactionhistory);
        AepsbalanceSheet sheet = next(dashboard);
        ListView list = sheet.findViewById(R.id.aepslist);
        waitFor(() -> list.getCount() == rows);
        return sheet;
    }

    @Test
    public void historyListsWithdrawalsAndRefreshesAPendingOneUntilSettled() {
        tap(dashboard("9000002004", "aeps2004"), R.id.aepstransactionhistory);
        // A retailer whose upper level set no commission gets a message box instead of the
        // history.
        assertEquals("Your upper level has not set retailer commission.", box());

        AepsbalanceSheet sheet = history(dashboard("9000002006", "aeps2006"), 2);
        ((ListView) sheet.findViewById(R.id.aepslist)).performItemClick(null, 1, 0);
        // Row 1 opens AepsPending for a pending withdrawal.
        AepsPending pending = next(sheet);
        assertEquals("₹1507.00", text(pending, R.id.withdrawalamountText));
        tap(pending, R.id.rechargeanother);
        // The first refresh still finds it pending and the second settles it as Success; after
        // that the same button closes the screen.
        waitFor(() -> box().equals("Status Pending. Please try after sometime"));
        tap(pending, R.id.rechargeanother);
        waitFor(() -> text(pending, R.id.rechargeStatus).equals("Success"));
        tap(pending, R.id.rechargeanother);
        assertTrue(pending.isFinishing());
    }

    @Test
    public void receiptIsSharedAndPrintedToThePairedPrinter() throws Exception {
        AepsbalanceSheet sheet = history(dashboard("9000002006", "aeps2006"), 2);
        ((ListView) sheet.findViewById(R.id.aepslist)).performItemClick(null, 0, 0);
        // Built by hand through a controller so the test can later pause, stop and destroy it.
        ActivityController<AepsChallan> shown = Robolectric.buildActivity(AepsChallan.class, shadowOf(sheet).getNextStartedActivity()).setup();
        AepsChallan receipt = shown.get();
        assertEquals("MT9001", text(receipt, R.id.merchantTxnId));
        assertEquals("₹1000.00", text(receipt, R.id.withdrawalAmount));
        // The receipt offers sharing on open, and accepting starts an image share chooser.
        waitFor(() -> box().equals("Share this receipt?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(receipt).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Receipt Printer");
        shadowOf(adapter).setEnabled(true);
        // One bonded printer, so the picker lists a single row.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        // Holds the connect until the helper thread releases it, so the printer connects slowly.
        shadowOf(socket).blockConnect();
        tap(receipt, R.id.print);
        ListView printers = ShadowDialog.getLatestDialog().findViewById(R.id.paireddevices);
        // The printer takes its time to connect: the tap must return meanwhile (a tap still held after 5 s is let go).
        CountDownLatch tapped = new CountDownLatch(1);
        AtomicBoolean held = new AtomicBoolean();
        // Waits up to 5 s for the tap to return and sets held if that time runs out. Either way it
        // then lets the connection through, so the test cannot hang.
        Thread printerLink = new Thread(() -> {
            try {
                held.set(!tapped.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                held.set(true);
            }
            shadowOf(socket).unblockConnect();
        });
        printerLink.start();
        printers.getAdapter().getView(0, null, printers).performClick();
        tapped.countDown();
        printerLink.join();
        assertFalse("the tap waited for the printer", held.get());
        // The buffer is sized to the printable file, so readFully requires the socket to have
        // received at least that many bytes.
        byte[] sent = new byte[(int) ((File) field(receipt, "printableFile").get(receipt)).length()];
        new DataInputStream(shadowOf(socket).getOutputStreamSink()).readFully(sent);
        assertTrue(sent.length > 0);
        // The bytes written must equal myimage.png saved in the app's directory.
        assertArrayEquals(Files.readAllBytes(new File(new DIR(receipt).createDirectory() + "myimage.png").toPath()), sent);
        // Read before destroy so the test can wait for the listener to end.
        Thread listener = (Thread) field(receipt, "workerThread").get(receipt);
        shown.pause().stop().destroy();
        listener.join(5000);
        assertFalse(listener.isAlive());
        // Destroying the screen must stop the listener within 5 s and close the socket.
        assertFalse(socket.isConnected());
    }

    private static Field field(Object screen, String name) throws Exception {
        // Reads a private field of the screen by name through reflection.
        Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void tradeBalanceMovesToTheWalletUpToItsAmount() {
        Retailer dashboard = dashboard("9000002005", "aeps2005");
        tap(dashboard, R.id.addbaltrade);
        TransfarBalance transfer = next(dashboard);
        type(transfer, R.id.transferamount, "901");
        tap(transfer, R.id.transferbutton);
        // A trade balance of ₹900.00 rejects 901.
        assertEquals("Amount should not exceed trade balance ₹900.00", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.transferamount, "250");
        tap(transfer, R.id.transferbutton);
        waitFor(transfer::isFinishing);
        back(dashboard, transfer);
        // Moving 250 takes the wallet from 100.00 to 350.00 and the trade balance from 900.00 to
        // 650.00.
        assertEquals("₹350.00", text(dashboard, R.id.WalletBalance));
        assertEquals("₹650.00", text(dashboard, R.id.TradeBalance));
    }
}
