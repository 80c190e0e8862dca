/*
 * Robolectric tests drive the sign-in screen through the Harness helpers: the form's fields are
 * visible at start, a known retailer reaches the dashboard with its name and balances, and empty
 * fields and a wrong password each end in a toast.
 */
package com.altarel.pay.realpay;

import static com.altarel.pay.realpay.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * JUnit runs this after every test, even one that failed, so Harness.settle() is called each
     * time.
     */
    @After
    public void settleBackgroundTasks() {
        settle();
    }

    @Test
    public void startShowsTheLoginForm() {
        LogIn login = start();
        for (int id : new int[]{R.id.loginphone, R.id.loginpass, R.id.loginbutton, R.id.forgot, R.id.register}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }

    @Test
    public void retailerSignsInToTheDashboard() {
        Retailer dashboard = signIn("9876543210", "pass1234");
        // waitFor is given the condition that the wallet text is no longer "₹0", and the exact
        // name and balances are checked only after it returns.
        waitFor(() -> !text(dashboard, R.id.WalletBalance).equals("₹0"));
        assertEquals("Ravi Sharma", text(dashboard, R.id.retailername));
        assertEquals("₹2500.00", text(dashboard, R.id.WalletBalance));
        assertEquals("₹800.00", text(dashboard, R.id.TradeBalance));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreTold() {
        LogIn login = start();
        // The fields are checked in order: phone first, then password, each shown as its own
        // toast.
        tap(login, R.id.loginbutton);
        assertEquals("Please Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        type(login, R.id.loginphone, "9876543210");
        tap(login, R.id.loginbutton);
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        type(login, R.id.loginpass, "wrong");
        tap(login, R.id.loginbutton);
        waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        // At least 3 toasts are expected here: two for the empty fields and one for the rejected
        // password.
        assertTrue(ShadowToast.shownToastCount() >= 3);
    }
}
