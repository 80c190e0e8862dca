/*
 * Reads uid, balance and location from the intent, shows the balance and waits for a bill payment.
 * The pay button checks consumer number, name and amount in that order. PayBill then sends them
 * with the selected board, latitude and longitude to the hybrid server. A successful payment
 * replaces the wallet_balance field with the server's figure, and onBackPressed returns whatever
 * that field holds. The report button opens ElectricityReport with only the uid.
 */
package com.altarel.pay.realpay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * Pays an electricity bill from the wallet: board, consumer number, name and amount go to the
 * server, which books the order for the report. The caller gets the wallet balance back as "w_balance".
 */
public class ElectricitySelectStateBoard extends AppCompatActivity {

    private Context context;
    private Spinner board;
    private EditText consumernumber, customername, amount;
    private TextView walletbalance;
    private String uid, wallet_balance, Latitude, Longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_select_state_board);
        context = this;
        board = findViewById(R.id.board);
        consumernumber = findViewById(R.id.consumernumber);
        customername = findViewById(R.id.customername);
        amount = findViewById(R.id.amount);
        walletbalance = findViewById(R.id.walletbalance);

        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        wallet_balance = intent.getStringExtra("wallet_balance");
        Latitude = intent.getStringExtra("Latitude");
        Longitude = intent.getStringExtra("Longitude");
        walletbalance.setText("\u20B9 " + wallet_balance);

        findViewById(R.id.paybill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = consumernumber.getText().toString().trim();
                String name = customername.getText().toString().trim();
                String amt = amount.getText().toString().trim();
                // value stays 0 when the text is not a number, so abc is rejected by the value <=
                // 0 check just like 0 or -5.
                double value = 0;
                try {
                    value = Double.parseDouble(amt);
                } catch (Exception e) {
                }
                if (number.equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter consumer number", Toast.LENGTH_SHORT).show();
                } else if (name.equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter customer name", Toast.LENGTH_SHORT).show();
                } else if (value <= 0) {
                    Toast.makeText(context, "Please enter amount", Toast.LENGTH_SHORT).show();
                } else {
                    // The amount is sent as typed, not as the parsed value, so 150.50 goes out as
                    // 150.50. The board is the spinner's selected item text.
                    new PayBill(board.getSelectedItem().toString(), number, name, amt).execute();
                }
            }
        });
        findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent report = new Intent(context, ElectricityReport.class);
                report.putExtra("uid", uid);
                startActivity(report);
            }
        });
        findViewById(R.id.backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed so it also returns the balance.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Always finishes with RESULT_OK and the field's balance, which is the server's figure
        // after a successful payment.
        Intent intent = new Intent();
        intent.putExtra("w_balance", wallet_balance);
        setResult(RESULT_OK, intent);
        finish();
    }

    class PayBill extends AsyncTask<String, String, String> {
        private AlertDialog dialog1;
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.payElectricityBill);
        /**
         * Seven rows: uid, board, consumer number, name, amount, latitude and longitude.
         */
        private int RowLen = 7;
        private String MetaData[][] = new String[RowLen][2];

        PayBill(String boardname, String number, String name, String amt) {
            MetaData[0][0] = "uid";
            MetaData[0][1] = uid;
            MetaData[1][0] = "board";
            MetaData[1][1] = boardname;
            MetaData[2][0] = "consumernumber";
            MetaData[2][1] = number;
            MetaData[3][0] = "customername";
            MetaData[3][1] = name;
            MetaData[4][0] = "amount";
            MetaData[4][1] = amt;
            MetaData[5][0] = "latitude";
            MetaData[5][1] = Latitude;
            MetaData[6][0] = "longitude";
            MetaData[6][1] = Longitude;
        }

        @Override
        protected void onPreExecute() {
            dialog1 = PleaseWait.show(context);
        }

        @Override
        protected String doInBackground(String... params) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(String resp) {
            dialog1.cancel();
            try {
                JSONObject jsonObject = new JSONObject(resp);
                // The reply must be a JSON object with sts; on success it also needs
                // wallet_balance, resp and orderid.
                if (jsonObject.getString("sts").equalsIgnoreCase("success")) {
                    // Updating the field, not just the label, is what carries the new balance back
                    // to the caller.
                    wallet_balance = jsonObject.getString("wallet_balance");
                    walletbalance.setText("\u20B9 " + wallet_balance);
                    // Clearing the form means another tap cannot resend the same bill until it is
                    // typed again.
                    consumernumber.setText("");
                    customername.setText("");
                    amount.setText("");
                    Toast.makeText(context, jsonObject.getString("resp") + ", TxnId : " + jsonObject.getString("orderid"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, jsonObject.getString("resp"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A reply that is not JSON or lacks a key read above lands here, so an empty reply
                // shows this message too.
                Toast.makeText(context, "No Response From Server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
