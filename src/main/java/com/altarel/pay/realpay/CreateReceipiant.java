/*
 * Shows the customer's details and wallet balance, then sends a money transfer to the receiver
 * typed into the form. The tap checks that all four fields are filled and hands their trimmed
 * texts to DmtTransfer. DmtTransfer adds uid, the merchant key as agentid, customer id and
 * customer mobile, then posts the eight rows to the hybrid server's dmtTransfer function. A
 * success reply finishes the activity with the new balance as w_balance; anything else is toasted
 * and the form stays open.
 */
package com.altarel.pay.realpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class CreateReceipiant extends AppCompatActivity {

    private EditText recpname,recpaccount,recpifsc,recpamount;
    private Context context;
    private String uid = "",customerId = "",marchent_key = "",customer_mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_receipiant);
        context = this;
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        customerId = intent.getStringExtra("customerId");
        marchent_key = intent.getStringExtra("marchent_key");
        customer_mobile = intent.getStringExtra("customer_mobile");
        ((TextView)findViewById(R.id.custdetails)).setText(intent.getStringExtra("custName")+"\n"+intent.getStringExtra("custAddrs")+"\nMobile : "+customer_mobile+"\nWallet : ₹"+intent.getStringExtra("w_balance"));
        recpname = findViewById(R.id.recpname);
        recpaccount = findViewById(R.id.recpaccount);
        recpifsc = findViewById(R.id.recpifsc);
        recpamount = findViewById(R.id.recpamount);
        Button sendmoney = findViewById(R.id.sendmoney);
        sendmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = recpname.getText().toString().trim();
                String accountno = recpaccount.getText().toString().trim();
                String ifsc = recpifsc.getText().toString().trim();
                String amount = recpamount.getText().toString().trim();
                // Only emptiness is checked here; the amount's format is left to the server.
                if (name.equals("") || accountno.equals("") || ifsc.equals("") || amount.equals("")) {
                    Toast.makeText(context, "Please fill all fields", Toast.LENGTH_SHORT).show();
                } else {
                    new DmtTransfer(name,accountno,ifsc,amount).execute();
                }
            }
        });
    }

    /**
     * The four form values come in through the constructor, and the other four rows come from the
     * activity's fields set in onCreate.
     */
    class DmtTransfer extends AsyncTask<String,String,String> {
        private int RowLen = 8;
        private String[][] MetaData = new String[RowLen][2];
        private AlertDialog dialog1;

        DmtTransfer(String name,String accountno,String ifsc,String amount){
            MetaData[0][0] = "uid";
            MetaData[0][1] = uid;
            MetaData[1][0] = "agentid";
            MetaData[1][1] = marchent_key;
            MetaData[2][0] = "customerId";
            MetaData[2][1] = customerId;
            MetaData[3][0] = "mobile";
            MetaData[3][1] = customer_mobile;
            MetaData[4][0] = "name";
            MetaData[4][1] = name;
            MetaData[5][0] = "accountno";
            MetaData[5][1] = accountno;
            MetaData[6][0] = "ifsc";
            MetaData[6][1] = ifsc;
            MetaData[7][0] = "amount";
            MetaData[7][1] = amount;
        }

        @Override
        protected void onPreExecute() {
            dialog1 = PleaseWait.show(context);
        }

        @Override
        protected String doInBackground(String... strings) {
            return new Request().RequestToWebServer(VoltStorage.getUrlHybrid(),getResources().getString(R.string.dmtTransfer),MetaData,RowLen);
        }

        @Override
        protected void onPostExecute(String s) {
            dialog1.cancel();
            // The reply is read as fields split on ~. For success~TX1~950.00, data[1] is TX1 and
            // data[2] is 950.00, the balance sent back.
            String[] data = s.split("~");
            // split always yields at least one element, so data[0] can be read. A success with
            // fewer than three parts is treated as a failure and toasted.
            if (data[0].equalsIgnoreCase("success") && data.length > 2) {
                Toast.makeText(context, "Transfer successful. Txn id : "+data[1], Toast.LENGTH_LONG).show();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("w_balance", data[2]);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else {
                // An empty reply gets a fixed failure text; any other reply is toasted as it came.
                Toast.makeText(context, s.equals("") ? "Transfer failed" : s, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
