/*
 * Tests the PAN coupon screen and the wheel game, both reached from the dashboard after sign-in,
 * against the shared stub server, whose stored rows for users, games and PSA requests the tests
 * read back. openPan waits until the coupon price ₹ 107 shows, and spin taps the wheel button
 * twice, to start and, once the rotation has changed, to stop, then opens the popup the result
 * started. Popup results go back to the game through close, since no real activity stack runs.
 * settle runs after each test.
 */
package com.altarel.pay.realpay;

import static com.altarel.pay.realpay.Harness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PanGameTest {

    @After
    public void settleBackgroundTasks() {
        settle();
    }

    /**
     * Gives every media source an empty MediaInfo so that any player the screens prepare has info
     * for its source and doesn't fail in Robolectric.
     */
    @Before
    public void soundPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void retailerWithoutPsaIdIsAskedToApplyAndYesSendsTheRequest() {
        PurchasePanCoupon pan = openPan("9000002102", "pass2102");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do You Want To Apply For PSA ID?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "PSA ID request placed".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(SERVER.row("psarequest", "uid", "2102"));
    }

    @Test
    public void psaIdAndPriceShowAndTheLinkOpens() {
        PurchasePanCoupon pan = openPan("9000002101", "pass2101");
        assertEquals("PSA ID : PSA2101RJ", text(pan, R.id.psaid));
        tap(pan, R.id.psaloginbutton);
        // The PSA link opens as an ACTION_VIEW intent whose data is the app's psaurl string.
        Intent browser = shadowOf(pan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(pan.getString(R.string.psaurl), browser.getDataString());
    }

    @Test
    public void emptyZeroAndOverWalletCountsAreRefused() {
        PurchasePanCoupon pan = openPan("9000002101", "pass2101");
        tap(pan, R.id.button1);
        assertEquals("Please Enter Number of Pan coupons you want to purchase", ShadowToast.getTextOfLatestToast());
        type(pan, R.id.numberofcoupon, "0");
        tap(pan, R.id.button1);
        assertEquals("We don't sell 0 amount of coupon", ShadowToast.getTextOfLatestToast());
        // Typing 5 is refused at once, without a tap on the button, and the count field is
        // emptied.
        type(pan, R.id.numberofcoupon, "5");
        assertEquals("You have crossed wallet balance limit.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(pan, R.id.numberofcoupon));
    }

    @Test
    public void purchaseOfThreeTakesThreeTimesThePrice() {
        PurchasePanCoupon pan = openPan("9000002101", "pass2101");
        double before = PortalServer.number(SERVER.row("user", "uid", "2101"), "wallet");
        type(pan, R.id.numberofcoupon, "3");
        // Three coupons at ₹107 make ₹321, shown with two decimals after "₹ ".
        assertEquals("₹ 321.00", text(pan, R.id.totalamount));
        tap(pan, R.id.button1);
        waitFor(() -> "Request Placed Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // PortalServer.amount formats the expected balance as the server stores it, so the server
        // row and the screen are compared with the same text.
        String after = PortalServer.amount(before - 321);
        assertEquals(after, SERVER.row("user", "uid", "2101").get("wallet"));
        assertEquals("₹ " + after, text(pan, R.id.walletamount));
    }

    @Test
    public void purchaseGoesThroughOnADeviceThatWritesDecimalCommas() {
        Locale locale = Locale.getDefault();
        // Germany writes 1.5 as 1,5; the locale from before is put back in finally so later tests
        // don't run under the German one.
        Locale.setDefault(Locale.GERMANY);
        try {
            PurchasePanCoupon pan = openPan("9000002101", "pass2101");
            type(pan, R.id.numberofcoupon, "1");
            tap(pan, R.id.button1);
            waitFor(() -> "Request Placed Successfully".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void gameRefusesToStartOnAWalletBelowTwo() {
        SpinnGame game = openGame(signedIn("9000002103", "pass2103"));
        tap(game, R.id.spinbutton);
        assertEquals("You don't have sufficient wallet.You need minimum ₹2 in wallet to play the game.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spinsAreStoredOnTheServerShownInThePopupAndAWinIsShared() throws Exception {
        SpinnGame game = openGame(signedIn("9000002104", "pass2104"));
        Activity popup;
        // Spins until a win. Each round checks the wallet lost the ₹2 stake and gained the point
        // of the latest game row on the server, e.g. 100 with point 5 gives 103, and that point
        // "0" opened LossPopUp and any other point WinPopUp.
        do {
            double before = wallet(game);
            popup = spin(game);
            List<Map<String, String>> games = SERVER.rows("game", "uid", "2104");
            String point = games.get(games.size() - 1).get("point");
            assertEquals(before - 2 + Double.parseDouble(point), wallet(game), 0.001);
            assertEquals(point.equals("0") ? LossPopUp.class : WinPopUp.class, popup.getClass());
            if (popup instanceof LossPopUp) {
                close(game, popup, R.id.imageviewloss);
            }
        } while (popup instanceof LossPopUp);
        tap(popup, R.id.sharescreen);
        // Sharing starts a chooser whose inner intent carries the text and an image uri; the file
        // that uri names in DIR's folder must be non-empty and hold the same bytes the content
        // resolver reads for the uri.
        Intent send = shadowOf(popup).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I have won " + text(popup, R.id.wintext)));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File saved = new File(new DIR(popup).createDirectory(), image.getLastPathSegment());
        assertTrue(saved.length() > 0);
        try (InputStream shared = popup.getContentResolver().openInputStream(image)) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), shared.readAllBytes());
        }
        close(game, popup, R.id.replaygame);
        game.onBackPressed();
        // Backing out returns the balance exactly as the server stored it.
        assertEquals(SERVER.row("user", "uid", "2104").get("wallet"), shadowOf(game).getResultIntent().getStringExtra("w_balance"));
    }

    @Test
    public void aSecondRoundTurnsTheWheelOneStepPerTickAsTheFirstDid() throws Exception {
        SpinnGame game = openGame(signedIn("9000002104", "pass2104"));
        Activity popup = spin(game);
        close(game, popup, popup instanceof WinPopUp ? R.id.replaygame : R.id.imageviewloss);
        // Setting the private step ddegree to 1 makes each tick turn the wheel one degree, so the
        // rotation change counts ticks: in 300 ms at most 300 / 10 + 3 = 33 are allowed.
        Field step = SpinnGame.class.getDeclaredField("ddegree");
        step.setAccessible(true);
        step.set(game, 1f);
        tap(game, R.id.spinbutton);
        shadowOf(Looper.getMainLooper()).idle();
        float from = game.findViewById(R.id.rotateimage).getRotation();
        long start = System.nanoTime();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        long ms = (System.nanoTime() - start) / 1000000;
        float steps = game.findViewById(R.id.rotateimage).getRotation() - from;
        // the wheel's task repeats every 10 ms, so one task turns it at most once per 10 ms
        assertTrue(steps + " steps in " + ms + " ms", steps <= ms / 10 + 3);
        // The second tap stops the wheel, and waiting for the popup to start leaves no wheel task
        // running into the next test.
        tap(game, R.id.spinbutton);
        waitForStart(game);
    }

    @Test
    public void offlineSpinIsKeptAndReachesTheServerOnTheNextBalanceLoad() throws Exception {
        SpinnGame game = openGame(signedIn("9000002105", "pass2105"));
        // The spin runs while URL_Hybrid points at a closed port, so its game record stays in the
        // gamerecord table of the ecyberpoint database, the local wallet shows 98 plus the point
        // while the server still has 100.00.
        unreachable("URL_Hybrid", () -> spin(game));
        game.onBackPressed();
        List<List> kept = (List) new SqLite(game, "ecyberpoint").getElement("gamerecord");
        assertEquals(1, kept.size());
        double point = Double.parseDouble(kept.get(0).get(2).toString());
        assertEquals(98 + point, wallet(game), 0.001);
        assertEquals("100.00", SERVER.row("user", "uid", "2105").get("wallet"));
        // Signing in again sends the kept record: the dashboard shows 98 plus the point, e.g.
        // 103.00 for point 5, and the table is empty.
        Retailer home = signedIn("9000002105", "pass2105");
        assertEquals("₹" + PortalServer.amount(98 + point), text(home, R.id.WalletBalance));
        assertEquals(0, new SqLite(home, "ecyberpoint").getElement("gamerecord").size());
    }

    private static Retailer signedIn(String phone, String pass) {
        Retailer home = signIn(phone, pass);
        // Waits until the balance reads anything but ₹0 before a test taps further.
        waitFor(() -> !text(home, R.id.WalletBalance).equals("₹0"));
        return home;
    }

    private static PurchasePanCoupon openPan(String phone, String pass) {
        Retailer home = signedIn(phone, pass);
        tap(home, R.id.panCoupon);
        PurchasePanCoupon pan = next(home);
        waitFor(() -> text(pan, R.id.pancouponcost).equals("₹ 107"));
        return pan;
    }

    private static SpinnGame openGame(Retailer home) {
        tap(home, R.id.spinngame);
        return next(home);
    }

    /** Starts the wheel, stops it once it has turned, and returns the popup the result opened. */
    private static Activity spin(SpinnGame game) {
        float from = game.findViewById(R.id.rotateimage).getRotation();
        tap(game, R.id.spinbutton);
        waitFor(() -> game.findViewById(R.id.rotateimage).getRotation() != from);
        tap(game, R.id.spinbutton);
        waitForStart(game);
        return next(game);
    }

    /** Taps the popup's control and hands its result back to the game, as the system would. */
    private static void close(SpinnGame game, Activity popup, int control) {
        // The popup's result is handed to the game by hand, as the system would on return.
        tap(popup, control);
        shadowOf(game).receiveResult(popup.getIntent(), shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
    }

    /**
     * Everything before the ₹ sign is dropped, so a text ending in "₹98.00" gives 98.0.
     */
    private static double wallet(SpinnGame game) {
        String shown = text(game, R.id.wbalance);
        return Double.parseDouble(shown.substring(shown.indexOf('₹') + 1));
    }
}
