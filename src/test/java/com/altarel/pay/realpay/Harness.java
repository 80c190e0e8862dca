package com.altarel.pay.realpay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubserver.PortalServer;

/** What the tests share: the replacement server, the device as the host sets it up, and ways to drive screens. */
public final class Harness {

    public static final String DEVICE_ID = "5f2c7e9a1b3d4c60";
    public static final PortalServer SERVER = PortalServer.start();

    private Harness() {
    }

    /** The phone as a user has it: this device id, location permitted, GPS on. */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The host's geocoder (registered in robolectric.properties): every place is at this address. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ROOT);
            address.setAddressLine(0, "12 MG Road");
            address.setLocality("Jaipur");
            return Collections.singletonList(address);
        }
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        }
        try {
            return (T) launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background tasks answer in the meantime). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no screen's background task is running, so that none answers into the next test. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Waits until the screen has started another one. */
    public static void waitForStart(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    public static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
    }

    /** Starts the app and returns its login screen. */
    public static LogIn start() {
        device();
        return next(launch(MainActivity.class, new Intent()));
    }

    /** Signs in from the start and returns the screen the login opened. */
    public static <T extends Activity> T signIn(String phone, String password) {
        LogIn login = start();
        type(login, R.id.loginphone, phone);
        type(login, R.id.loginpass, password);
        tap(login, R.id.loginbutton);
        waitForStart(login);
        return next(login);
    }

    /** Runs the step while the server page that VoltStorage keeps in this field can't be reached (nothing listens on its port). */
    public static <T> T unreachable(String field, Supplier<T> step) throws Exception {
        Field page = VoltStorage.class.getDeclaredField(field);
        page.setAccessible(true);
        Object url = page.get(null);
        try (ServerSocket closed = new ServerSocket(0)) {
            page.set(null, url.toString().replaceFirst("//[^/]+/", "//127.0.0.1:" + closed.getLocalPort() + "/"));
        }
        try {
            return step.get();
        } finally {
            page.set(null, url);
        }
    }

    /** Runs the step while the server answers this function with an empty reply, as when no answer comes. */
    public static void unanswered(String function, Runnable step) {
        PortalServer.Function answer = SERVER.function(function, form -> "");
        try {
            step.run();
        } finally {
            SERVER.function(function, answer);
        }
    }
}
