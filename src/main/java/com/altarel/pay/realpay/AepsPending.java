/*
 * Shows the details of one pending withdrawal and lets the user re-check its status. onCreate
 * fills the labels from intent extras and stamps today's date. Each tap of the button either
 * closes the screen or starts a new RefreshAepsDispute, which posts four name/value pairs to the
 * server. The reply is read as text split on "~". A reply of exactly two parts that starts with
 * "success" turns the screen into a success view and sets issuccess, so the next tap just
 * finishes.
 */
package com.altarel.pay.realpay;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AepsPending extends AppCompatActivity {

    private TextView merchantTxnIdText;
    private TextView transactiondateText;
    private TextView withdrawalamountText;
    private TextView banknameText;
    private TextView bankrrnText;
    private TextView currentbalanceText;
    private TextView deviceusedText;
    private Button rechargeanother;
    private Intent receivedIntent;
    private Context context;
    private String merchantTxnId="";
    private TextView aadharused;
    private String aadharNumber="";
    private String withdrawalamount="";
    private String bankname="";
    private String bankrrn="";
    private String currentbalance="";
    private String deviceused="";
    private String marchent_key="";
    /**
     * Starts false and is set only in the success branch of the status check; the button's click
     * handler reads it to choose between closing and checking again.
     */
    private boolean issuccess=false;
    private ImageView statusImage;
    private TextView rechargeStatus;
    private TextView rechargeshortmessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_pending);

        merchantTxnIdText=findViewById(R.id.merchantTxnIdText);
        transactiondateText=findViewById(R.id.transactiondateText);
        withdrawalamountText=findViewById(R.id.withdrawalamountText);
        banknameText=findViewById(R.id.banknameText);
        bankrrnText=findViewById(R.id.bankrrnText);
        currentbalanceText=findViewById(R.id.currentbalanceText);
        deviceusedText=findViewById(R.id.deviceusedText);
        rechargeanother=findViewById(R.id.rechargeanother);
        aadharused=findViewById(R.id.aadharused);
        rechargeStatus=findViewById(R.id.rechargeStatus);
        rechargeshortmessage=findViewById(R.id.rechargeshortmessage);

        statusImage=findViewById(R.id.statusImage);
        receivedIntent=getIntent();
        // Kept so the dialogs built inside the inner task and listeners have a context to attach
        // to.
        context=this;
        merchantTxnId=receivedIntent.getStringExtra("merchantTxnId");
        withdrawalamount=receivedIntent.getStringExtra("withdrawalAmount");
        bankrrn=receivedIntent.getStringExtra("bankRRN");
        currentbalance=receivedIntent.getStringExtra("currentBalance");
        deviceused=receivedIntent.getStringExtra("deviceUsed");
        aadharNumber=receivedIntent.getStringExtra("userAdhaar");
        bankname=receivedIntent.getStringExtra("bankName");

        marchent_key=receivedIntent.getStringExtra("marchent_key");

        merchantTxnIdText.setText(merchantTxnId);
        // The date shown is the device's current date when the screen opens, not a value from the
        // intent, given as two-digit month, two-digit day and four-digit year.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
        String transactiondate=sdf1.format(cal.getTime());
        transactiondateText.setText(transactiondate);
        aadharused.setText(aadharNumber);
        // The rupee sign is joined to the raw extra, so the amount is shown exactly as the sender
        // formatted it.
        withdrawalamountText.setText("\u20b9"+withdrawalamount);
        banknameText.setText(bankname);
        bankrrnText.setText(bankrrn);
        currentbalanceText.setText("\u20b9"+currentbalance);
        deviceusedText.setText(deviceused);

        rechargeanother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a check has reported success the button only closes the screen; until then
                // every tap sends a new request.
                if(issuccess) {
                    finish();
                }else {
                    new AepsPending.RefreshAepsDispute().execute();
                }
            }
        });

    }

    /**
     * Shows a dismissible dialog with the app logo and name as its title; used for every status
     * outcome except success.
     */
    public void ShowMessage(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(message);
        alert.setCancelable(true);
        AlertDialog dialog = alert.create();
        dialog.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.show();
    }

    /**
     * An AsyncTask runs only once, which is why each tap builds a new instance.
     */
    class RefreshAepsDispute extends AsyncTask<String, String, String> {
        /**
         * These initializers run on the UI thread when the click handler builds the task, so
         * reading resources here is allowed.
         */
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.refreshaepsdisput);
        private int RowLen = 4;
        /**
         * One row per parameter, with the name in column 0 and the value in column 1; RowLen is
         * passed with it to the request.
         */
        private String MetaData[][] = new String[RowLen][2];
        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;

        /**
         * Copies the field values as they are at tap time, so a retry sends the same key,
         * transaction id, RRN and amount each time.
         */
        RefreshAepsDispute() {
            MetaData[0][0] = "marchent_key";
            MetaData[0][1] =marchent_key;
            MetaData[1][0] = "merchantTxnId";
            MetaData[1][1] = merchantTxnId;
            MetaData[2][0] = "bankrrn";
            MetaData[2][1] = bankrrn;
            MetaData[3][0] = "withdrawalamount";
            MetaData[3][1] = withdrawalamount;

        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                // Not cancelable, so the user cannot dismiss the wait dialog while the request is
                // running.
                alert1.setCancelable(false);

                final ProgressBar progrss = new ProgressBar(context);
                progrss.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progrss.setLayoutParams(lp);
                alert1.setView(progrss);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(final String... arg0) {
            // Runs on a worker thread; the reply string it returns is what onPostExecute receives.
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(final String response) {
            // onPostExecute already runs on the UI thread, so the Runnable runs right away.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The wait dialog is closed before the reply is examined, so it goes away
                    // whatever the outcome.
                    dialog1.cancel();
                    try {
                        if (!response.equalsIgnoreCase("")) {
                            // The -1 limit keeps trailing empty parts, so "success~" splits into
                            // two parts ("success" and ""), while "success" alone gives one part
                            // and counts as pending.
                            String responsearray[] = response.split("~", -1);
                            // Anything other than exactly two parts, such as "success~a~b" with
                            // three, is shown as still pending.
                            if(responsearray.length==2) {
                                if(responsearray[0].equalsIgnoreCase("success")){
                                    statusImage.setImageDrawable(getResources().getDrawable(R.drawable.successrecharge));
                                    rechargeStatus.setText("Success");
                                    rechargeshortmessage.setText("Transaction Successful and we are processing the same.");
                                    // Only the image and texts change here; the screen stays open
                                    // until the next tap finishes it.
                                    issuccess=true;
                                }else{
                                    ShowMessage("Status Pending. Please try after sometime");
                                }
                            }else {
                                ShowMessage("Status Pending. Please try after sometime");
                            }
                        }else {
                            ShowMessage("No Transaction Found");
                        }
                    } catch (Exception e) {
                    }
                }
            });

        }
    }

}
