/*
 * Robolectric tests pay electricity bills from a retailer wallet that starts at ₹1000.00, then
 * check the bill report. open() goes from the dashboard to the bill screen, and pay() fills in one
 * bill and waits for that screen's own wallet text to fall by the amount paid. One test checks the
 * consumer-number check and that the dashboard takes the final balance from the returned result.
 * The other lists orders newest first, opens a printable slip, refreshes a pending order to failed
 * with its amount returned to the wallet on the server, and clears the list when a search gets no
 * answer.
 */
package com.altarel.pay.realpay;

import static com.altarel.pay.realpay.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ElectricityTest {

    @After
    public void settleBackgroundTasks() {
        // Settles background work between tests.
        settle();
    }

    private static ElectricitySelectStateBoard open(Retailer dashboard) {
        // Both test retailers start at ₹1000.00, and waiting for that exact text means the balance
        // is loaded before the tile is tapped.
        waitFor(() -> text(dashboard, R.id.WalletBalance).equals("₹1000.00"));
        tap(dashboard, R.id.electricitybill);
        return next(dashboard);
    }

    /**
     * The bill screen writes its balance as "₹ " plus the amount, with a space, unlike the
     * dashboard. For example, paying 300 from 1000.00 must leave "₹ 700.00".
     */
    private static void pay(ElectricitySelectStateBoard board, String number, String name, String amount, String left) {
        type(board, R.id.consumernumber, number);
        type(board, R.id.customername, name);
        type(board, R.id.amount, amount);
        tap(board, R.id.paybill);
        waitFor(() -> text(board, R.id.walletbalance).equals("₹ " + left));
    }

    /**
     * The row is rendered fresh from the adapter instead of taken from the ListView's children, so
     * the read does not depend on which rows are laid out.
     */
    private static String cell(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void billsArePaidFromTheWallet() {
        Retailer dashboard = signIn("9000001701", "pass1701");
        ElectricitySelectStateBoard board = open(dashboard);
        type(board, R.id.customername, "Asha Rao");
        type(board, R.id.amount, "300");
        tap(board, R.id.paybill);
        // The consumer number is checked first, with name and amount already filled in.
        assertEquals("Please enter consumer number", ShadowToast.getTextOfLatestToast());
        pay(board, "JP1001", "Asha Rao", "300", "700.00");
        // The two bills take 300 and then 200, so 1000.00 becomes 700.00 and then 500.00.
        pay(board, "JP1002", "Asha Rao", "200", "500.00");
        board.onBackPressed();
        // The bill screen's result is replayed by hand so the dashboard shows the balance it
        // returned.
        shadowOf(dashboard).receiveResult(board.getIntent(), shadowOf(board).getResultCode(), shadowOf(board).getResultIntent());
        assertEquals("₹500.00", text(dashboard, R.id.WalletBalance));
    }

    @Test
    public void reportListsPrintsAndRefreshesOrders() throws Exception {
        ElectricitySelectStateBoard board = open(signIn("9000001702", "pass1702"));
        pay(board, "AV2000", "Kiran Das", "150", "850.00");
        pay(board, "AV2001", "Meena Iyer", "250", "600.00");
        tap(board, R.id.report);
        ElectricityReport report = next(board);
        tap(report, R.id.search);
        // A search is refused until a report type is chosen.
        assertEquals("Please select report type", ShadowToast.getTextOfLatestToast());
        tap(report, R.id.online);
        tap(report, R.id.search);
        ListView list = report.findViewById(R.id.listViewx);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The pattern has a trailing space and no zero padding, matching the start of each
        // DateTime cell.
        String today = new SimpleDateFormat("d/M/yyyy ", Locale.US).format(new Date());
        // Newest first: the second order paid is row 0, and the 150 order is row 1.
        assertEquals("Meena Iyer", cell(list, 0, R.id.ConsumerNAme));
        assertEquals("Kiran Das", cell(list, 1, R.id.ConsumerNAme));
        assertEquals("₹ 150.00", cell(list, 1, R.id.Amount));
        assertTrue(cell(list, 0, R.id.DateTime).startsWith(today) && cell(list, 1, R.id.DateTime).startsWith(today));
        assertEquals("Pending", cell(list, 1, R.id.Status));

        // The print button on row 1 starts an ACTION_VIEW intent; the test fetches its URL and
        // checks that the slip covers only that order.
        list.getAdapter().getView(1, null, list).findViewById(R.id.report).performClick();
        waitForStart(report);
        Intent print = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, print.getAction());
        String slip = new String(new URL(print.getDataString()).openStream().readAllBytes(), "UTF-8");
        assertTrue(slip.contains("AV2000") && slip.contains("Kiran Das") && !slip.contains("Meena"));

        list.getAdapter().getView(1, null, list).findViewById(R.id.refresh).performClick();
        // Refreshing the pending 150 order marks it failed and returns its amount: 600.00 + 150 =
        // 750.00 on the server.
        waitFor(() -> cell(list, 1, R.id.Status).equals("failed"));
        assertEquals("750.00", SERVER.row("user", "uid", "1702").get("wallet"));

        // A search that gets no answer leaves no rows on show.
        unanswered("getElectricityReport", () -> {
            tap(report, R.id.search);
            waitFor(() -> list.getCount() == 0);
        });
    }
}
