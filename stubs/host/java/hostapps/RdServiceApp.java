package hostapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for an RD-service fingerprint app on the phone (another app, with a Mantra reader plugged in).
 * install() makes the phone's package manager resolve the RD-service actions INFO and CAPTURE to it, as the
 * host would after the app is installed; answer() is that app's reply to an intent started for it:
 * RD_SERVICE_INFO and DEVICE_INFO for INFO, and PID_DATA built for the PID_OPTIONS it got for CAPTURE.
 */
public final class RdServiceApp {

    public static final String INFO = "in.gov.uidai.rdservice.fp.INFO";
    public static final String CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";
    private static final String DEVICE = "<DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.AND.001\" rdsVer=\"1.0.8\""
            + " mi=\"MFS100\" mc=\"MIIEGDCCAwCgAwIBAgIE\" dc=\"a2f7c1e0-5b9d-4c3e-8f6a-0d1e2b3c4d5e\">"
            + "<additional_info><Param name=\"srno\" value=\"2613871\"/></additional_info></DeviceInfo>";

    private RdServiceApp() {
    }

    public static void install() {
        for (String action : new String[]{INFO, CAPTURE}) {
            ComponentName component = new ComponentName("com.mantra.rdservice", "com.mantra.rdservice." + action.substring(action.lastIndexOf('.') + 1));
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        }
    }

    /** The result data the app returns (with RESULT_OK) for the started intent. */
    public static Intent answer(Intent started) {
        if (INFO.equals(started.getAction())) {
            return new Intent().putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Mantra RD Service\">"
                    + "<Interface id=\"DEVICEINFO\" path=\"" + INFO + "\"/><Interface id=\"CAPTURE\" path=\"" + CAPTURE + "\"/></RDService>")
                    .putExtra("DEVICE_INFO", DEVICE);
        }
        String options = started.getStringExtra("PID_OPTIONS");
        if (!CAPTURE.equals(started.getAction()) || options == null) {
            throw new IllegalArgumentException("not an RD-service capture: " + started);
        }
        String fCount = option(options, "fCount", "1");
        String fType = option(options, "fType", "0");
        String type = "1".equals(option(options, "format", "0")) ? "P" : "X";
        Base64.Encoder b64 = Base64.getEncoder();
        String data = b64.encodeToString(("<Pid ts=\"" + System.currentTimeMillis() + "\" ver=\"" + option(options, "pidVer", "2.0")
                + "\"><Bios><Bio type=\"FMR\" posh=\"" + option(options, "posh", "UNKNOWN") + "\">finger</Bio></Bios></Pid>").getBytes());
        return new Intent().putExtra("PID_DATA", "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + fCount
                + "\" fType=\"" + fType + "\" nmPoints=\"34\" qScore=\"72\"/>" + DEVICE
                + "<Skey ci=\"20250923\">" + b64.encodeToString("session-key".getBytes()) + "</Skey>"
                + "<Hmac>" + b64.encodeToString("hmac".getBytes()) + "</Hmac><Data type=\"" + type + "\">" + data + "</Data></PidData>")
                .putExtra("DEVICE_INFO", DEVICE);
    }

    private static String option(String options, String name, String otherwise) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(options);
        return m.find() ? m.group(1) : otherwise;
    }

    /** Answers the last intent the screen started (the INFO or CAPTURE request) as the app would. */
    public static void reply(Activity screen) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, answer(started));
    }
}
