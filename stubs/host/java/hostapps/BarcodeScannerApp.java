package hostapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for a barcode-scanner app on the phone (another app). install() makes the phone's package manager
 * resolve its SCAN action to it, as the host would after the app is installed; scan() is its reply to the
 * intent started for it when the camera reads an Aadhaar card's QR code: SCAN_RESULT holds the code's text
 * (the card's PrintLetterBarcodeData XML) and SCAN_RESULT_FORMAT "QR_CODE".
 */
public final class BarcodeScannerApp {

    public static final String SCAN = "com.google.zxing.client.android.SCAN";

    private BarcodeScannerApp() {
    }

    public static void install() {
        ComponentName component = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(SCAN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Answers the screen's last started intent (a SCAN request) with the QR code of the card held to the camera. */
    public static void scan(Activity screen, String uid, String name, String gender, String yob) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        if (!SCAN.equals(started.getAction())) {
            throw new IllegalArgumentException("not a scan request: " + started);
        }
        String qr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"" + uid + "\" name=\"" + name
                + "\" gender=\"" + gender + "\" yob=\"" + yob + "\" co=\"\" house=\"12\" street=\"MG Road\" lm=\"\" loc=\"\""
                + " vtc=\"Jaipur\" po=\"Jaipur GPO\" dist=\"Jaipur\" subdist=\"Jaipur\" state=\"Rajasthan\" pc=\"302001\" dob=\"\"/>";
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", qr).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
    }
}
