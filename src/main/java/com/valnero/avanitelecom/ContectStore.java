/*
 * Static fields shared process-wide; BiometricDetector reads context and resets connectionattempt.
 */
package com.valnero.avanitelecom;

import android.content.Context;

public class ContectStore {
    public static Context context;
    public static boolean iscallfrombrodcastreceiver = false;
    public static int connectionattempt = 0;
}
