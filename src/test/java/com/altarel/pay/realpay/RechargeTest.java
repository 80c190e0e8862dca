/*
 * Tests the mobile and DTH recharge flows from the dashboard: number lookup and offers, operator
 * and circle changes, plan browsing and pages, recharges that succeed or stay pending, and the
 * report's status check and dispute. home builds both phone and password from one user id and
 * keeps the dashboard in a field; child screens are opened with next and their results passed back
 * up one screen at a time by back, which first checks the child is finishing. checkAndDispute is
 * shared by the mobile and DTH tests and works the report list on whichever screen holds it.
 * settle runs after each test.
 */
package com.altarel.pay.realpay;

import static com.altarel.pay.realpay.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @After
    public void settleBackgroundTasks() {
        settle();
    }

    /**
     * dthRecharge keeps the DTH operator screen here because the DTH test hands results back
     * through it to Dth.
     */
    private Retailer home;
    private ChooseDthOperator operators;

    /**
     * A user such as "1501" signs in as phone 9000001501 with password pass1501.
     */
    private Retailer home(String user) {
        home = signIn("900000" + user, "pass" + user);
        waitFor(() -> !text(home, R.id.WalletBalance).equals("₹0"));
        return home;
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void back(Activity caller, Activity callee) {
        // Checking isFinishing first makes the test fail here when the child never closed, rather
        // than handing on the result of a screen still open.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /**
     * performItemClick with no view and id 0 fires the list's item listener for that position, as
     * a tap on the row would.
     */
    private static void pick(Activity screen, int list, int position) {
        ((ListView) screen.findViewById(list)).performItemClick(null, position, 0);
    }

    private static View row(Activity screen, int list, int position) {
        ListView view = screen.findViewById(list);
        return view.getAdapter().getView(position, null, view);
    }

    private static String rowText(Activity screen, int list, int position, int id) {
        return ((TextView) row(screen, list, position).findViewById(id)).getText().toString();
    }

    /**
     * Gives an empty string, not null, when no dialog exists or it has been dismissed, so the
     * equals checks in waitFor never throw.
     */
    private static String shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** From the dashboard's mobile tile, the recharge screen for a number once its lookup is done. */
    private ReceiveAmount recharge(ReceiveContact contacts, String number) {
        type(contacts, R.id.phonenumber, number);
        tap(contacts, R.id.searchIconOne);
        ReceiveAmount screen = next(contacts);
        waitFor(() -> text(screen, R.id.spacialoffersloading).equals("Your special offers."));
        return screen;
    }

    @Test
    public void numberLookupFillsOperatorCircleAndOffers() {
        tap(home("1501"), R.id.mobilerechargepanel);
        ReceiveContact contacts = next(home);
        // An empty number and a nine-digit one are refused with toasts; only a ten-digit number
        // opens the recharge screen.
        tap(contacts, R.id.searchIconOne);
        assertEquals("Enter Number", ShadowToast.getTextOfLatestToast());
        type(contacts, R.id.phonenumber, "982901500");
        tap(contacts, R.id.searchIconOne);
        assertEquals("Enter 10 digit phone number.", ShadowToast.getTextOfLatestToast());
        ReceiveAmount screen = recharge(contacts, "9829015001");
        assertEquals("Prepaid,Airtel Rajasthan", text(screen, R.id.numberdata));
        assertEquals("₹99", rowText(screen, R.id.listview2, 0, R.id.tviewRechargeAmt));
        // Using the second offer puts its amount, 249, in the amount field.
        row(screen, R.id.listview2, 1).findViewById(R.id.useitbutton).performClick();
        assertEquals("249", text(screen, R.id.amount));

        tap(screen, R.id.changeoperator);
        ChooSeOperator operators = next(screen);
        // Operator position 2 leaves one offer, ₹199; circle position 8 then makes the line read
        // Idea Mumbai.
        pick(operators, R.id.operatorlist, 2);
        back(screen, operators);
        waitFor(() -> ((ListView) screen.findViewById(R.id.listview2)).getAdapter().getCount() == 1);
        assertEquals("₹199", rowText(screen, R.id.listview2, 0, R.id.tviewRechargeAmt));
        tap(screen, R.id.changecircle);
        ChooseCircle circles = next(screen);
        pick(circles, R.id.circlelist, 8);
        back(screen, circles);
        assertEquals("Prepaid,Idea Mumbai", text(screen, R.id.numberdata));

        // A lookup that gets no answer names no operator: the user picks one.
        unanswered("getoperatordetails", () -> {
            type(contacts, R.id.phonenumber, "9829015001");
            tap(contacts, R.id.searchIconOne);
            ReceiveAmount unknown = next(contacts);
            waitForStart(unknown);
            assertEquals(ChooSeOperator.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
        });
    }

    @Test
    public void allPlansFillTheAmount() {
        tap(home("1501"), R.id.mobilerechargepanel);
        ReceiveAmount screen = recharge(next(home), "9829015002");
        tap(screen, R.id.brouseplane);
        AllPlanes plans = next(screen);
        Spinner types = plans.findViewById(R.id.spinner1);
        ListView list = plans.findViewById(R.id.planesList);
        // Type position 4 takes the plan list out of the layout, and position 1 puts it back with
        // two plans.
        types.setSelection(4);
        waitFor(() -> list.getParent() == null);
        types.setSelection(1);
        waitFor(() -> list.getParent() != null && list.getAdapter().getCount() == 2);
        assertEquals("₹10", rowText(plans, R.id.planesList, 0, R.id.tviewRechargeAmt));
        row(plans, R.id.planesList, 1).findViewById(R.id.useitbutton).performClick();
        back(screen, plans);
        assertEquals("100", text(screen, R.id.amount));
    }

    @Test
    public void rechargeTakesTheAmountFromTheWallet() {
        tap(home("1502"), R.id.mobilerechargepanel);
        ReceiveContact contacts = next(home);
        ReceiveAmount screen = recharge(contacts, "9829015003");
        // 501 is refused with a toast before any request; 120 then goes through, leaving 500 - 120
        // = 380.
        type(screen, R.id.amount, "501");
        tap(screen, R.id.procedetorecharge);
        assertEquals("Insufficient Balance", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.amount, "120");
        tap(screen, R.id.procedetorecharge);
        waitForStart(screen);
        RechargeReport report = next(screen);
        assertEquals(RechargeReport.class, report.getClass());
        assertEquals("Success", text(report, R.id.recharge_status));
        tap(report, R.id.done);
        back(screen, report);
        back(contacts, screen);
        // The contacts screen shows the balance with a space after ₹, the dashboard without.
        assertEquals("₹ 380.00", text(contacts, R.id.wallet_amount));
        tap(contacts, R.id.anotherbackpress);
        back(home, contacts);
        assertEquals("₹380.00", text(home, R.id.WalletBalance));
    }

    @Test
    public void pendingRechargeIsCheckedThenDisputedOnce() {
        tap(home("1503"), R.id.mobilerechargepanel);
        ReceiveContact contacts = next(home);
        ReceiveAmount screen = recharge(contacts, "9829015004");
        // A pending recharge still takes the money: 500 - 107 = 393.
        type(screen, R.id.amount, "107");
        tap(screen, R.id.procedetorecharge);
        waitForStart(screen);
        ProcessingRecgarge processing = next(screen);
        assertEquals("Pending", text(processing, R.id.recharge_status));
        tap(processing, R.id.done);
        back(screen, processing);
        back(contacts, screen);
        assertEquals("₹ 393.00", text(contacts, R.id.wallet_amount));
        checkAndDispute(contacts, R.id.listView1);
    }

    /** From Dth, the recharge screen of a subscriber number with the given operator once its plans are in. */
    private DthReceiveAmount dthRecharge(Dth dth, int operator) {
        type(dth, R.id.phonenumber, "3012345678");
        tap(dth, R.id.searchIconOne);
        operators = next(dth);
        pick(operators, R.id.dthoperators, operator);
        DthReceiveAmount screen = next(operators);
        waitFor(() -> ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter() != null);
        return screen;
    }

    /**
     * Finds a page by the tag a FragmentPagerAdapter gives it, "android:switcher:" + pager id +
     * ":" + position; null until that page has been made and has a view.
     */
    private static ListView plans(DthReceiveAmount screen, int page) {
        Fragment pack = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
        return pack == null || pack.getView() == null ? null : pack.getView().findViewById(R.id.ListViewTwo);
    }

    @Test
    public void dthPlansAreSortedIntoTheTabs() {
        tap(home("1501"), R.id.dthpanelNew);
        Dth dth = next(home);
        tap(dth, R.id.searchIconOne);
        assertEquals("Enter Number", ShadowToast.getTextOfLatestToast());
        DthReceiveAmount screen = dthRecharge(dth, 0);
        assertEquals("Airtel Digital Tv", text(screen, R.id.numberdata));
        // Each tab holds one plan whose validity is listed here in tab order; every plan tapped
        // sets the amount, so the last one, 153, remains.
        String[] validity = {"1 Month", "3 Months", "6 Months", "12 Months", "30 Days"};
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        for (int i = 0; i < validity.length; i++) {
            int page = i;
            tabs.getTabAt(page).select();
            waitFor(() -> plans(screen, page) != null);
            ListView list = plans(screen, page);
            assertEquals(1, list.getAdapter().getCount());
            View plan = list.getAdapter().getView(0, null, list);
            assertEquals(validity[i], ((TextView) plan.findViewById(R.id.validity)).getText().toString());
            plan.performClick();
        }
        assertEquals("153", text(screen, R.id.amount));
        // Turned, the screen is made again by the system with the plan pages it held.
        ActivityController<DthReceiveAmount> turned = Robolectric.buildActivity(DthReceiveAmount.class, screen.getIntent()).setup();
        waitFor(() -> plans(turned.get(), 0) != null);
        turned.recreate();
        waitFor(() -> plans(turned.get(), 0) != null);
        ListView monthly = plans(turned.get(), 0);
        View plan = monthly.getAdapter().getView(0, null, monthly);
        assertEquals("1 Month", ((TextView) plan.findViewById(R.id.validity)).getText().toString());
        plan.performClick();
        assertEquals("270", text(turned.get(), R.id.amount));
        for (String none : new String[]{"", "0"}) {
            type(screen, R.id.amount, none);
            // Resetting before each tap makes the check see this tap's toast, not the one left
            // from the previous round.
            ShadowToast.reset();
            tap(screen, R.id.procedetorecharge);
            assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void dthRechargeLowersTheBalanceAndIsReported() {
        tap(home("1504"), R.id.dthpanelNew);
        Dth dth = next(home);
        // Operator position 3 is Tata Sky, which asks for a recharge type before sending; the
        // positive button picks the type the server records as tataskyb2c.
        DthReceiveAmount screen = dthRecharge(dth, 3);
        assertEquals("Tata Sky", text(screen, R.id.numberdata));
        type(screen, R.id.amount, "107");
        tap(screen, R.id.procedetorecharge);
        assertEquals("Please select TataSky Recharge Type", shown());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStart(screen);
        assertEquals("tataskyb2c", SERVER.row("recharge", "uid", "1504").get("operator"));
        ProcessingRecgarge processing = next(screen);
        tap(processing, R.id.done);
        back(screen, processing);
        // Results go back up in the reverse of the order the screens were opened: recharge,
        // operators, then Dth.
        back(operators, screen);
        back(dth, operators);
        assertEquals("₹ 893.00", text(dth, R.id.wallet_amount));
        checkAndDispute(dth, R.id.listView1);
        tap(dth, R.id.anotherbackpress);
        back(home, dth);
        assertEquals("₹893.00", text(home, R.id.WalletBalance));
    }

    /** The report of today lists the pending recharge; its status check settles it, and a dispute is taken once. */
    static void checkAndDispute(Activity screen, int list) {
        ListView report = screen.findViewById(list);
        // A past date must empty the report; settle lets the search's task finish before the count
        // is polled.
        type(screen, R.id.searchdata, "2001-01-01");
        tap(screen, R.id.searchIcon);
        settle();
        waitFor(() -> report.getAdapter().getCount() == 0);
        // Today's date as yyyy-MM-dd in the ROOT locale, so its digits and form don't follow the
        // default locale.
        type(screen, R.id.searchdata, new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
        tap(screen, R.id.searchIcon);
        settle();
        waitFor(() -> report.getAdapter().getCount() == 1);
        assertEquals("Pending", rowText(screen, list, 0, R.id.recharge_status));
        // The first sync tap turns Pending to Success; the second, on a settled row, opens the
        // dispute form instead.
        row(screen, list, 0).findViewById(R.id.syncronize).performClick();
        waitFor(() -> rowText(screen, list, 0, R.id.recharge_status).equals("Success"));
        row(screen, list, 0).findViewById(R.id.syncronize).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.disputetext) != null);
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.disputetext)).setText("Not credited");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown().equals("Dispute raised successfully"));
        // A third tap after the dispute gives this message, so a row takes only one dispute.
        row(screen, list, 0).findViewById(R.id.syncronize).performClick();
        waitFor(() -> shown().equals("Dispute already raised"));
    }
}
