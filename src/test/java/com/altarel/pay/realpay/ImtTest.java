/*
 * Drives the instant money transfer screens against the shared stub server, one signed-in retailer
 * per test, using only taps, typing, dialog buttons and list rows. Each test signs in with a
 * different phone number, and open takes it from the dashboard to the transfer screen. The private
 * helpers read the list with id listVewbenificiary, which both the transfer screen and its report
 * use, and poll with Harness.waitFor until rows or dialog messages match. No real activity stack
 * runs, so back hands a finished child screen's result to its caller by hand. After each test,
 * settle waits for background tasks.
 */
package com.altarel.pay.realpay;

import static com.altarel.pay.realpay.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImtTest {

    /**
     * JUnit runs this after every test, failed or not, so a task still running from one test can't
     * change a list or toast the next test reads.
     */
    @After
    public void settleBackgroundTasks() {
        settle();
    }

    /**
     * Set by open; the send test reads it again to hand the transfer screen's result back and
     * check the balance.
     */
    private Retailer dashboard;

    @Test
    public void beneficiariesAreAddedSearchedPagedEditedAndDeleted() throws Exception {
        IMTSearchAndADD imt = open("9000001801");
        add(imt, "Kiran Rao", "501100200300", "hdfc0005555", "Rajiv Chowk", "HDFC Bank", "9000001898");
        rows(imt, R.id.personname, "Kiran Rao");
        // An empty search brings the list back to the single row without a name view, which add
        // waits for before it taps row 0.
        search(imt, "");
        add(imt, "Asha Verma", "602200300400", "SBI55", "Civil Lines", "State Bank of India", "9000001899");
        rows(imt, R.id.isvarified, "Not verified");
        search(imt, "kiran");
        rows(imt, R.id.personname, "Kiran Rao");
        // The assertion runs inside the block, right after the search tap, so it sees the list as
        // the screen left it at that moment, before the rows call below waits for the answer.
        synchronized (SERVER) { // the rows shown go as soon as a new search is made
            search(imt, "6022");
            assertEquals(0, ((ListView) imt.findViewById(R.id.listVewbenificiary)).getCount());
        }
        rows(imt, R.id.personname, "Asha Verma");
        // The beneficiary list control shows five names without Asha; a pull to refresh then puts
        // her first, six in all.
        tap(imt, R.id.benificiarylist);
        rows(imt, R.id.personname, "Kiran Rao", "Divya Nair", "Chetan Mehta", "Bina Roy", "Anil Joshi");
        pull(imt);
        rows(imt, R.id.personname, "Asha Verma", "Kiran Rao", "Divya Nair", "Chetan Mehta", "Bina Roy", "Anil Joshi");

        // Row 0 is Asha after the refresh; the negative button of the dialog her row opens leads
        // to AddBeneficiary, filled with her account number.
        row(imt, 0).performClick();
        button(DialogInterface.BUTTON_NEGATIVE);
        AddBeneficiary edit = next(imt);
        assertEquals("602200300400", text(edit, R.id.accno));
        type(edit, R.id.name_rece, "Asha Sharma");
        type(edit, R.id.ifsc, "SBIN0005555");
        save(imt, edit);
        rows(imt, R.id.isvarified, "Verified");
        rows(imt, R.id.personname, "Asha Sharma");

        row(imt, 0).performClick();
        // The neutral button of the row dialog, then the positive button of the dialog it opens,
        // delete the row; the toast confirms it.
        button(DialogInterface.BUTTON_NEUTRAL);
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Beneficiary account deleted".equals(ShadowToast.getTextOfLatestToast()));
        rows(imt, R.id.personname, "+");
    }

    @Test
    public void moneyIsSentWithASlipAndRefusalsAreTold() {
        IMTSearchAndADD imt = open("9000001803");
        tap(imt, R.id.benificiarylist);
        rows(imt, R.id.personname, "Farid Ali");
        row(imt, 0).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        ImtSendMoney send = next(imt);
        // Each pair is an amount and the dialog message it must bring; the send screen stays open
        // after both, so the same screen is used again.
        for (String[] refused : new String[][]{{"0", "Amount should be greater than zero"}, {"600", "Insufficient balance"}}) {
            type(send, R.id.amount, refused[0]);
            tap(send, R.id.sendmoney);
            waitFor(() -> refused[1].equals(message()));
        }
        type(send, R.id.amount, "150");
        tap(send, R.id.sendmoney);
        // A send that goes through finishes the send screen and starts the slip, which next then
        // opens.
        waitFor(send::isFinishing);
        ImtSlip slip = next(send);
        assertEquals("SUCCESS", text(slip, R.id.slipstatus));
        // Results travel up one screen at a time: send to transfer, then transfer to dashboard,
        // whose balance must read ₹350.00 after the 150 sent.
        back(imt, send);
        imt.onBackPressed();
        back(dashboard, imt);
        assertEquals("₹350.00", text(dashboard, R.id.WalletBalance));
    }

    @Test
    public void reportFiltersByDatesAndSettlesPendingTransfers() throws Exception {
        IMTSearchAndADD imt = open("9000001804");
        tap(imt, R.id.transaction);
        ImtReport report;
        synchronized (SERVER) { // a slow server: the first load is still on its way when the search is made
            // next opens the report, whose first load starts at once, and the empty search is
            // tapped before the block ends; the five rows below are what must remain once both
            // answers are in.
            report = next(imt);
            search(report, "");
        }
        rows(report, R.id.amount, "₹500.00", "₹400.00", "₹300.00", "₹200.00", "₹100.00");
        pull(report);
        rows(report, R.id.amount, "₹600.00", "₹500.00", "₹400.00", "₹300.00", "₹200.00", "₹100.00");
        // Sets the from date to the 2nd and the to date to the 3rd of March 2024; the search then
        // shows only the two pending transfers.
        date(report, R.id.dateviewF, 2);
        date(report, R.id.dateviewT, 3);
        search(report, "");
        rows(report, R.id.status, "PENDING_BANK", "PENDING");

        unanswered("reexecuteimttransaction", () -> {
            // With the retry function answered by an empty reply, the retry on row 1 gives this
            // message and the row stays unsettled, as the later check shows.
            row(report, 1).findViewById(R.id.retry).performClick();
            waitFor(() -> "No Response From Server".equals(message()));
        });
        ListView list = report.findViewById(R.id.listVewbenificiary);
        // The row view is taken before the search, so the retry below is tapped on a view whose
        // row has already left the list.
        View pending = row(report, 1);
        synchronized (SERVER) { // the rows shown go while a new search runs, and a retry tapped meanwhile still works
            search(report, "");
            assertEquals(0, list.getCount());
            pending.findViewById(R.id.retry).performClick();
        }
        waitForStart(report);
        ImtSlip slip = next(report);
        assertEquals("SUCCESS", text(slip, R.id.slipstatus));
        tap(slip, R.id.slipclose);
        // Handing the slip's result back reloads the report with row 1 settled; row 0's own retry
        // then settles it too.
        back(report, slip);
        rows(report, R.id.status, "PENDING_BANK", "SUCCESS");
        row(report, 0).findViewById(R.id.retry).performClick();
        rows(report, R.id.status, "SUCCESS", "SUCCESS");
        report.onBackPressed();
        // Backing out leaves a result carrying the wallet balance as text with two decimals.
        assertEquals("800.00", shadowOf(report).getResultIntent().getStringExtra("w_balance"));
    }

    /**
     * Opens the picker behind the field, sets a day of March 2024 (month 2, since DatePickerDialog
     * counts months from 0) and confirms; idling the looper lets the field update before the
     * caller searches.
     */
    private static void date(Activity screen, int id, int day) {
        tap(screen, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 2, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses the shared password pass1234, waits until the dashboard balance reads anything but ₹0,
     * and returns only once the transfer screen's list holds just the add row.
     */
    private IMTSearchAndADD open(String phone) {
        dashboard = signIn(phone, "pass1234");
        waitFor(() -> !text(dashboard, R.id.WalletBalance).equals("₹0"));
        tap(dashboard, R.id.instantmoneytranfer);
        IMTSearchAndADD imt = next(dashboard);
        rows(imt, R.id.personname, "+");
        return imt;
    }

    /** Waits until the list's rows show these texts in the view with this id ("+" for a row without it). */
    private static void rows(Activity screen, int id, String... texts) {
        // The list is rebuilt on every poll by asking the adapter for each position, and the texts
        // must equal the expected ones in order and count, so one extra or missing row keeps it
        // waiting until the 20-second limit fails the test.
        waitFor(() -> {
            ListView list = screen.findViewById(R.id.listVewbenificiary);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                TextView view = row(screen, i).findViewById(id);
                shown.add(view == null ? "+" : view.getText().toString());
            }
            return shown.equals(Arrays.asList(texts));
        });
    }

    /**
     * Asks the adapter for a new view of position i with nothing to recycle, so it reflects the
     * adapter's current data, not a view on screen.
     */
    private static View row(Activity screen, int i) {
        ListView list = screen.findViewById(R.id.listVewbenificiary);
        return list.getAdapter().getView(i, null, list);
    }

    /** Types into the search box and taps its search icon. */
    private static void search(Activity screen, String phrase) {
        type(screen, R.id.search_field, phrase);
        // A touch-up at x 10000 lands far past the field's right edge, where the search icon sits,
        // and stands for a tap on it.
        screen.findViewById(R.id.search_field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 0, 0));
    }

    /**
     * Calls the refresh listener held in SwipeRefreshLayout's private mListener field directly, as
     * a finished pull would, with no touch gesture.
     */
    private static void pull(Activity screen) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.pulltorefresh))).onRefresh();
    }

    /**
     * Idling the main looper after the click lets whatever the click posted run before the next
     * step.
     */
    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives null when the latest dialog has no message view, so waitFor keeps polling instead of
     * failing on a null.
     */
    private static String message() {
        TextView view = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return view == null ? null : view.getText().toString();
    }

    /** Hands the result of a finished screen to the one that started it. */
    private static void back(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /**
     * Starts from the list holding only the add row, whose tap opens AddBeneficiary; ids and
     * values are paired by index, so both arrays must stay in the same order.
     */
    private static void add(IMTSearchAndADD imt, String name, String account, String ifsc, String branch, String bank, String mobile) {
        rows(imt, R.id.personname, "+");
        row(imt, 0).performClick();
        AddBeneficiary add = next(imt);
        int[] ids = {R.id.name_rece, R.id.accno, R.id.ifsc, R.id.brn_name, R.id.bnk_name, R.id.mobile_no};
        String[] values = {name, account, ifsc, branch, bank, mobile};
        for (int i = 0; i < ids.length; i++) {
            type(add, ids[i], values[i]);
        }
        save(imt, add);
    }

    private static void save(IMTSearchAndADD imt, AddBeneficiary add) {
        tap(add, R.id.savebeneficiary);
        waitFor(add::isFinishing);
        back(imt, add);
    }
}
