/*
 * Reacts to USB attach and detach broadcasts by driving the BiometricBanking activity stored in
 * ContectStore.context. On attach it resets the shared connection-attempt counter, waits three
 * seconds and then starts detection. On detach it shows a toast, resets the counter and clears the
 * device data.
 */
package com.valnero.avanitelecom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

public class BiometricDetector extends BroadcastReceiver {
    // Called when the BroadcastReceiver gets an Intent it's registered to receive

    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    @Override
    public void onReceive(Context context, Intent intent) {
        String ACTION = intent.getAction();
        BiometricBanking biometricBanking = ((BiometricBanking)(ContectStore.context));
        // Intents without an action are ignored.
        if(ACTION!=null) {
            if (ACTION.equalsIgnoreCase(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                ContectStore.connectionattempt = 0;
                try {
                    // Spins on the system clock until 3000 ms have passed before detection starts.
                    long futureTime = System.currentTimeMillis() + 3000;
                    while (System.currentTimeMillis() < futureTime) {

                    }
                }
                catch (Exception ex) {

                }
                biometricBanking.startDetection();
            } else if (ACTION.equalsIgnoreCase(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                try {
                    Toast.makeText(biometricBanking, "See you again", Toast.LENGTH_LONG).show();
                    ContectStore.connectionattempt = 0;
                    biometricBanking.clearDevicedata();
                }
                catch (Exception ex) {
                }
            }
        }
    }
}
