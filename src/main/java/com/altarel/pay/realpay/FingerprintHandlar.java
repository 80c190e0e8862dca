/*
 * Drives a fingerprint prompt shown inside a dialog. startAuth starts sensing, and the framework
 * callbacks update the dialog's text and icon. After a success, a timer runs the operation named
 * by the Operation string ("setup", "remove", "setdefault" or "login") on the UI thread. These
 * operations read and write tables in a local SqLite database and the host activity's views.
 * Dismissing the dialog cancels both the sensor signal and the timer.
 */
package com.altarel.pay.realpay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FingerprintHandlar extends FingerprintManager.AuthenticationCallback
{
    private String Operation="";
    private Context context;
    private TextView textView;
    private ImageView imageView;
    private AlertDialog dialogx;
    private Activity activity;
    private  SqLite sqLite;
    private Timer timer;
    /**
     * A CancellationSignal stays cancelled once cancelled, so after the dialog is dismissed this
     * handler's signal cannot start a new scan.
     */
    private CancellationSignal signal=new CancellationSignal();
    /**
     * con must be an Activity, or the cast throws ClassCastException, and dialog must not be null
     * because a dismiss listener is set on it.
     */
    FingerprintHandlar(Context con, ImageView imageView1, TextView textView2, AlertDialog dialog, String Operation1)
    {
        context=con;
        imageView=imageView1;
        textView=textView2;
        activity=(Activity) context;
        dialogx=dialog;
        Operation=Operation1;
        sqLite=new SqLite(context,"ecyberpoint");
        timer = new Timer();
        // closing the dialog stops the sensor and the timer
        dialogx.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                signal.cancel();
                timer.cancel();
            }
        });
    }

    public void startAuth(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject)
    {
        // Flags are 0, and a null Handler means callbacks arrive on the main thread's Looper.
        fingerprintManager.authenticate(cryptoObject, signal, 0, this, null);
    }

    /**
     * Errors include the cancellation that comes after the dialog is dismissed.
     */
    public void onAuthenticationError(int errMsgId, CharSequence errString)
    {
        this.textView.setText("" + errString);
        this.imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.wrong));
    }

    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString)
    {
        super.onAuthenticationHelp(helpMsgId, helpString);
    }

    public void onAuthenticationSucceeded(final FingerprintManager.AuthenticationResult result)
    {
        this.textView.setText("Authentication Success");
        this.imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.fingerprintsuccessnew));
        try
        {
            // the first tick is skipped; the success operation runs on a later one
            timer.schedule(new TimerTask()
            {
                public void run()
                {
                    // TIMLOC.i is static and is never reset here, so only the first success in the
                    // process waits an extra tick. First time: at 1000 ms i goes from 0 to 1, and
                    // the operation runs at 2000 ms. Later successes run it at 1000 ms.
                    if(TIMLOC.i==0)
                    {
                        TIMLOC.i++;
                    }
                    else
                    {
                        // Cancelling before posting makes the operation run once per success.
                        timer.cancel();
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AuthenticationSuccessOperation(result);
                            }
                        });
                    }

                }
            }, 1000,1000);
        }
        catch (Exception e)
        {}
    }

    public void onAuthenticationFailed()
    {
        this.textView.setText("Authentication Failed");
        this.imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.failrecharge));
    }

    /**
     * Cancelling the dialog also dismisses it, which fires the dismiss listener and cancels the
     * signal and timer.
     */
    public void AuthenticationSuccessOperation(FingerprintManager.AuthenticationResult result){
        dialogx.cancel();
        if(Operation.equalsIgnoreCase("setup")) {
            // Only the first row is used: column 1 is the phone, column 2 the password and column
            // 3 the name.
            ArrayList<ArrayList<String>> databasedata = (ArrayList) sqLite.getElement("mypincode");
            String name="";
            String pass="";
            String phone="";
            if(databasedata.size()>0)
            {
                name=databasedata.get(0).get(3);
                pass=databasedata.get(0).get(2);
                phone=databasedata.get(0).get(1);
            }
            long SQ=0;
            // All three values must be non-empty; otherwise no fingerprint row is written and the
            // user is told to turn on the pattern lock first.
            if(!name.equalsIgnoreCase("") && !pass.equalsIgnoreCase("") && !phone.equalsIgnoreCase(""))
            {
                if(sqLite.getRowCount("fingureprint")==0)
                {
                    SQ= sqLite.insertIntoTable("fingureprint", new String[]{"phone", "password","name"}, new String[]{phone, pass, name});
                }
                else
                {
                    // When the table already has rows, deleteElement is called before the same
                    // insert as the branch above.
                    sqLite.deleteElement("fingureprint");
                    SQ= sqLite.insertIntoTable("fingureprint", new String[]{"phone", "password","name"}, new String[]{phone, pass, name});
                }


                // The confirmation appears only when the insert returns a positive value;
                // otherwise nothing is shown.
                if(SQ>0){
                    MessageBox("Finger Print Authentication Added");
                }
            }
            else
            {
                MessageBox("You have to on pattern lock before to start bio-metric authentication");
            }
        }
        else if(Operation.equalsIgnoreCase("remove")){
            sqLite.deleteElement("fingureprint");
            ArrayList<ArrayList<String>> databasedata=(ArrayList) sqLite.getElement("defaultloginoption");
            if(databasedata.size()>0)
            {
                // If biometric was the default login, the default falls back to "password". The
                // host activity's layout must contain R.id.radiopass, or setChecked throws on
                // null.
                if(databasedata.get(0).get(1).equalsIgnoreCase("biometric")){
                    sqLite.deleteElement("defaultloginoption");
                    sqLite.insertIntoTable("defaultloginoption", new String[]{"optionlogin"}, new String[]{"password"});
                    RadioButton radiopass = activity.findViewById(R.id.radiopass);
                    radiopass.setChecked(true);
                }
            }
            MessageBox("Finger Print Authentication Removed");
        }
        else if(Operation.equalsIgnoreCase("setdefault"))
        {
            long SQ=0;
            if(sqLite.getRowCount("defaultloginoption")==0)
            {
                SQ= sqLite.insertIntoTable("defaultloginoption", new String[]{"optionlogin"}, new String[]{"biometric"});
            }
            else
            {
                sqLite.deleteElement("defaultloginoption");
                SQ= sqLite.insertIntoTable("defaultloginoption", new String[]{"optionlogin"}, new String[]{"biometric"});
            }
            // As in setup, feedback appears only for a positive insert result.
            if(SQ>0){
                Toast.makeText(context,"Bio-Metric authentication system is activated",Toast.LENGTH_SHORT).show();
            }
        }
        else if (Operation.equalsIgnoreCase("login"))
        {
            // These views come from the host activity, so "login" needs them in its layout. The
            // saved phone and password are typed in, and the login button is clicked for the user.
            EditText loginphone = activity.findViewById(R.id.loginphone);
            EditText loginpass = activity.findViewById(R.id.loginpass);
            Button loginbutton = activity.findViewById(R.id.loginbutton);
            try {
                String phone="";
                String pass="";
                ArrayList<ArrayList<String>> databasedata = (ArrayList) sqLite.getElement("fingureprint");
                if(databasedata.size()>0)
                {
                    phone=databasedata.get(0).get(1);
                    pass=databasedata.get(0).get(2);
                    loginphone.setText(phone);
                    loginpass.setText(pass);
                    loginbutton.performClick();
                }
            }
            catch (Exception e)
            {
                // Any failure here, such as a missing view, shows its message in a toast instead
                // of stopping the app.
                Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Shows a cancelable dialog with the app logo and app name as title.
     */
    private void MessageBox(String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(true);
        androidx.appcompat.app.AlertDialog alert11 = builder.create();
        alert11.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
        alert11.setTitle(context.getResources().getString(R.string.app_name));
        alert11.show();
    }

    static class  TIMLOC
    {
        /**
         * One counter is shared by every instance, which is why the tick-skip check above fires
         * only once per process.
         */
        public static int i;
    }
}
