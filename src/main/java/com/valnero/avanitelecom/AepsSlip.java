/*
 * Shows a transaction result slip built entirely from string extras of the launching intent, and
 * lets the user open a printable report in a browser. onCreate reads every extra into fields,
 * picks a success or failure look from the status text, fills the text views and wires the print
 * button. PrintReport, an inner AsyncTask, reads merchantTxnId and subMerchantId from those same
 * fields and sends them through Request on a background thread. It then builds a report URL from
 * the returned string and opens it with an ACTION_VIEW intent.
 */
package com.valnero.avanitelecom;

import com.altarel.pay.realpay.Request;
import com.altarel.pay.realpay.VoltStorage;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

public class AepsSlip extends AppCompatActivity {

    private TextView amount;
    private TextView balance;
    private TextView bankrrn;
    private TextView bnkname;
    private Context context;
    private TextView aadhaarno;
    private TextView datetimetext;
    private TextView pendigreport;
    private Intent intent;

    private TextView txnsts;
    private TextView transactionstatus;
    private ImageView statusimage;
    private Button printButton;

    /**
     * Empty-string defaults are overwritten in onCreate, and getStringExtra yields null for any
     * extra the sender did not put, so these fields can end up null.
     */
    private String txnSts = "";
    private String requestTransactionTime = "";
    private String bankRRN = "";
    private String transactionAmount = "";
    private String balanceAmount = "";
    private String bankName = "";
    private String govtid = "";
    private String merchantTxnId = "";
    private String fpTransactionId = "";
    private String idtype = "";
    private String message = "";
    private String responce = "";
    private String subMerchantId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_slip);
        intent = getIntent();
        context = this;

        txnsts = findViewById(R.id.txnsts);
        amount = findViewById(R.id.amount);
        bankrrn = findViewById(R.id.bankrrn);
        balance = findViewById(R.id.balance);
        datetimetext = findViewById(R.id.datetimetext);
        bnkname = findViewById(R.id.bnkname);
        aadhaarno = findViewById(R.id.aadhaarno);
        pendigreport = findViewById(R.id.pendigreport);
        printButton = findViewById(R.id.printButton);
        statusimage = findViewById(R.id.statusimage);
        transactionstatus = findViewById(R.id.transactionstatus);
        // The status is read first because the branch below chooses the icon, title and colors
        // from it.
        txnSts = intent.getStringExtra("txnSts");

        requestTransactionTime = intent.getStringExtra("requestTransactionTime");
        bankRRN = intent.getStringExtra("bankRRN");
        transactionAmount =intent.getStringExtra("transactionAmount");
        balanceAmount = intent.getStringExtra("balanceAmount");
        bankName = intent.getStringExtra("bankName");
        govtid = intent.getStringExtra("govtid");
        merchantTxnId =  intent.getStringExtra("merchantTxnId");
        fpTransactionId =  intent.getStringExtra("fpTransactionId");
        idtype =  intent.getStringExtra("idtype");
        message =  intent.getStringExtra("message");
        responce =  intent.getStringExtra("responce");
        subMerchantId = intent.getStringExtra("subMerchantId");

        // The match ignores case, so "success" or "Success" also take the green branch. Every
        // other value, for example "FAILED" or "PENDING", gets the red styling and the
        // "Transaction Failed" title.
        if(txnSts.equalsIgnoreCase("SUCCESS"))
        {
            statusimage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.aepssuccessimage,null));
            transactionstatus.setText("Transaction Successful");
            transactionstatus.setTextColor(ResourcesCompat.getColor(getResources(),R.color.LightGreen,null));
            pendigreport.setTextColor(ResourcesCompat.getColor(getResources(),R.color.LightGreen,null));
            txnsts.setTextColor(ResourcesCompat.getColor(getResources(),R.color.LightGreen,null));
            printButton.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.LightGreen,null));
        }
        else
        {
            statusimage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.failedaeps,null));
            transactionstatus.setText("Transaction Failed");
            transactionstatus.setTextColor(ResourcesCompat.getColor(getResources(),R.color.AkashvanitelecommunicationRedDark,null));
            pendigreport.setTextColor(ResourcesCompat.getColor(getResources(),R.color.AkashvanitelecommunicationRedDark,null));
            txnsts.setTextColor(ResourcesCompat.getColor(getResources(),R.color.AkashvanitelecommunicationRedDark,null));
            printButton.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.AkashvanitelecommunicationRedDark,null));
        }

        // A fresh PrintReport is created on each click because an AsyncTask instance can be
        // executed only once.
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PrintReport().execute();
            }
        });

        pendigreport.setText(message);
        txnsts.setText(txnSts);
        // Amounts are shown as received with a rupee sign in front, so "150.00" displays as
        // "₹150.00". No number parsing or formatting is done.
        amount.setText("₹"+transactionAmount);
        bankrrn.setText(bankRRN);
        balance.setText("₹"+balanceAmount);
        datetimetext.setText(requestTransactionTime);
        bnkname.setText(bankName);
        aadhaarno.setText(govtid);

    }

    /**
     * Runs in three steps: onPreExecute on the main thread shows a wait dialog, doInBackground on
     * a worker thread performs the request, and onPostExecute on the main thread closes the dialog
     * and opens the report.
     */
    class PrintReport extends AsyncTask<String, String, String>
    {
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.getrequestkeyApp);
        private int RowLen = 2;
        /**
         * Each row is a name/value pair. RowLen tells the request how many rows to send and must
         * match the rows filled in the constructor.
         */
        private String[][] MetaData = new String[RowLen][2];
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;

        /**
         * Copies the outer activity's fields when the task is built in the click handler, so the
         * values loaded in onCreate are what gets sent.
         */
        public PrintReport() {
            MetaData[0][0] = "merchantTxnId";
            MetaData[0][1] = merchantTxnId;
            MetaData[1][0] = "subMerchantId";
            MetaData[1][1] = subMerchantId;

        }

        @Override
        protected void onPreExecute() {
            try{
                alert1 = new AlertDialog.Builder(context);

                alert1.setMessage("Please Wait...");
                // Not cancelable, so the user cannot dismiss the wait dialog with the back key or
                // an outside touch while the request runs.
                alert1.setCancelable(false);
                ProgressBar mProgressBar = new ProgressBar(context);
                mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                mProgressBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                alert1.setView(mProgressBar);
                dialog1 = alert1.create();
                dialog1.setTitle("Fetching Report");
                dialog1.show();
            }
            catch(Exception ex){

            }

        }

        @Override
        protected void onPostExecute(final String result) {
            // onPostExecute already runs on the main thread, so runOnUiThread executes this block
            // immediately.
            runOnUiThread(new Runnable() {
                public void run() {
                    dialog1.cancel();
                    // The request result becomes the rm query value and subMerchantId the xm
                    // value. With result "abc" and subMerchantId "S1", the URL ends in
                    // "?rm=abc&xm=S1".
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(VoltStorage.getUrlprintreport()+"?rm="+result+
                            "&xm="+subMerchantId));
                    startActivity(browserIntent);
                }
            });
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Whatever string the request returns is passed unchanged to onPostExecute as result.
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }
    }
}
