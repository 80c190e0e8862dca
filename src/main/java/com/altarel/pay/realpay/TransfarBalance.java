/*
 * Shows the trade and wallet balances handed in by the caller and checks a typed amount against
 * the trade balance. It then posts merchant key, uid and amount to the server's
 * transferTradeBalance function on a background task. A reply of three "~"-separated parts led by
 * "success" ends the screen with RESULT_OK and the new balances. Any other reply is shown as a
 * toast, and the screen stays open.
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

/**
 * Moves an amount, up to the trade balance, from the trade balance to the wallet and returns both
 * new balances as "w_balance" and "t_balance".
 */
public class TransfarBalance extends AppCompatActivity {

    private Context context;
    /**
     * Filled from the starting intent in onCreate; the task below sends marchent_key and uid, and
     * the click check parses tradebalance as a number.
     */
    private String marchent_key = "", uid = "", tradebalance = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfar_balance);
        context = this;
        Intent intent = getIntent();
        marchent_key = intent.getStringExtra("marchent_key");
        uid = intent.getStringExtra("uid");
        tradebalance = intent.getStringExtra("tradebalance");
        ((TextView) findViewById(R.id.transferbalances)).setText("Trade Balance: \u20B9" + tradebalance
                + "\nWallet Balance: \u20B9" + intent.getStringExtra("walletbalance"));
        final EditText transferamount = findViewById(R.id.transferamount);
        findViewById(R.id.transferbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays 0 when the text is empty or not a number, so those inputs reach the
                // "Please Enter Amount" branch along with zero and negatives.
                double amount = 0;
                try {
                    amount = Double.parseDouble(transferamount.getText().toString().trim());
                } catch (Exception e) {
                }
                if (amount <= 0) {
                    Toast.makeText(context, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                } else if (amount > Double.parseDouble(tradebalance)) {
                    Toast.makeText(context, "Amount should not exceed trade balance \u20B9" + tradebalance, Toast.LENGTH_SHORT).show();
                } else {
                    // The trimmed text is sent as typed rather than the parsed double, so "250"
                    // reaches the server as "250".
                    new TransferTradeBalance(transferamount.getText().toString().trim()).execute();
                }
            }
        });
    }

    class TransferTradeBalance extends AsyncTask<String, String, String> {
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.transferTradeBalance);
        private int RowLen = 3;
        private String[][] MetaData;
        private AlertDialog dialog1;

        TransferTradeBalance(String amount) {
            // Three rows, matching RowLen.
            MetaData = new String[][]{{"marchent_key", marchent_key}, {"uid", uid}, {"amount", amount}};
        }

        @Override
        protected void onPreExecute() {
            dialog1 = PleaseWait.show(context, "Trade to Wallet");
        }

        @Override
        protected String doInBackground(String... strings) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(String s) {
            dialog1.cancel();
            // For example, "success~350.00~650.00" splits into the status, the wallet balance and
            // the trade balance, in that order.
            String[] reply = s.split("~");
            if (reply.length == 3 && reply[0].equalsIgnoreCase("success")) {
                Intent data = new Intent();
                data.putExtra("w_balance", reply[1]);
                data.putExtra("t_balance", reply[2]);
                setResult(RESULT_OK, data);
                Toast.makeText(context, "Moved to wallet", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // An empty reply gets a fixed message; anything else, including a failure text
                // from the server, is shown word for word.
                Toast.makeText(context, s.equals("") ? "No Response From Server" : s, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
