/*
 * Shows the beneficiary passed in the intent and the wallet balance, and sends the typed amount
 * when the button is tapped. ExecuteIMTtransation posts the beneficiary details, amount, uid and
 * beneficiary id to the hybrid server's IMT function. Every parsed reply refreshes the shown
 * balance. Four known refusal texts then open a message box. Any other reply opens ImtSlip, toasts
 * the reply and leaves through onBackPressed so the caller gets the new balance.
 */
package com.altarel.pay.realpay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import org.json.JSONObject;

/**
 * Sends an amount from the wallet to one beneficiary, opens ImtSlip for the transfer and returns the balance as
 * "w_balance". The server's refusals are shown in a message box.
 */
public class ImtSendMoney extends AppCompatActivity {

    private Context context;
    private TextView walletbalance;
    private EditText amount;
    private String uid, accno, ifsc, mobile, name, bnk_name, brnch_name, wallet_balance, beneficiaryid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imt_send_money);
        context = this;
        walletbalance = findViewById(R.id.walletbalance);
        amount = findViewById(R.id.amount);

        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        accno = intent.getStringExtra("accno");
        ifsc = intent.getStringExtra("ifsc");
        mobile = intent.getStringExtra("mobile");
        name = intent.getStringExtra("name");
        bnk_name = intent.getStringExtra("bnk_name");
        brnch_name = intent.getStringExtra("brnch_name");
        wallet_balance = intent.getStringExtra("wallet_balance");
        beneficiaryid = intent.getStringExtra("beneficiaryid");

        ((TextView) findViewById(R.id.beneficiarydetails)).setText(name + "\nAcc No : " + accno + "\nIFSC : " + ifsc
                + "\n" + bnk_name + ", " + brnch_name + "\nMob No : " + mobile);
        walletbalance.setText("Wallet Balance : ₹" + wallet_balance);

        findViewById(R.id.sendmoney).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount goes out trimmed with no check here; an empty or zero amount is left
                // for the server to refuse.
                new ExecuteIMTtransation(amount.getText().toString().trim()).execute();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with the last balance the server sent, or the starting balance if no
        // reply was parsed.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("w_balance", wallet_balance);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Builds a cancelable dialog titled with the app name and logo; any failure while building or
     * showing it is swallowed, and no message appears.
     */
    public void MessageBox(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg);
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
            dialog.setTitle(getResources().getString(R.string.app_name));
            dialog.show();
        } catch (Exception ex) {
        }
    }

    class ExecuteIMTtransation extends AsyncTask<String, String, String> {

        private AlertDialog dialog1;
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.executeimttransaction);
        private int RowLen = 9;
        /**
         * Row 6 is the amount slot, left null here and filled by the constructor; the constructor
         * and onPostExecute both reach it as MetaData[6], so it must stay in that position.
         */
        private String[][] MetaData = {{"beneficiaryname", name}, {"beneficiaryacc", accno}, {"ifsccode", ifsc},
                {"phone", mobile}, {"bank_name", bnk_name}, {"branch_name", brnch_name}, {"amount", null}, {"uid", uid},
                {"beneficiaryid", beneficiaryid}};

        ExecuteIMTtransation(String amount) {
            MetaData[6][1] = amount;
        }

        @Override
        protected void onPreExecute() {
            dialog1 = PleaseWait.show(context);
        }

        @Override
        protected String doInBackground(String... strings) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(String result) {
            dialog1.cancel();
            try {
                JSONObject jsonObject = new JSONObject(result);
                String resp = jsonObject.getString("resp");
                // The balance is read before the outcome is checked, so a refusal still updates
                // the shown and returned balance.
                wallet_balance = jsonObject.getString("balance");
                walletbalance.setText("Wallet Balance : ₹" + wallet_balance);
                // Only these four texts, compared ignoring case, count as refusals; any other resp
                // is treated as a completed transfer.
                if (resp.equalsIgnoreCase("Insufficient balance") || resp.equalsIgnoreCase("Wallet not found") || resp.equalsIgnoreCase("Amount should be greater than zero") || resp.equalsIgnoreCase("IMT not configured")) {
                    MessageBox(resp);
                } else {
                    Intent intent = new Intent(context, ImtSlip.class);
                    intent.putExtra("TxnId", jsonObject.getString("TxnId"));
                    intent.putExtra("status", jsonObject.getString("status"));
                    intent.putExtra("name", name);
                    intent.putExtra("AccountNo", accno);
                    intent.putExtra("IFSC", ifsc);
                    intent.putExtra("Bankname", bnk_name);
                    intent.putExtra("BranchName", brnch_name);
                    intent.putExtra("Phone", mobile);
                    // The slip shows the amount as sent, taken from the request row rather than
                    // from the reply.
                    intent.putExtra("Amount", MetaData[6][1]);
                    intent.putExtra("TransId", jsonObject.getString("TransId"));
                    startActivity(intent);
                    Toast.makeText(context, resp, Toast.LENGTH_LONG).show();
                    // ImtSlip is started first, so it comes up while this activity finishes and
                    // hands the balance back.
                    onBackPressed();
                }
            } catch (Exception ex) {
                // A reply that is not JSON, or that lacks balance, resp or a key read for the
                // slip, ends here.
                MessageBox("No Response From Server");
            }
        }
    }
}
