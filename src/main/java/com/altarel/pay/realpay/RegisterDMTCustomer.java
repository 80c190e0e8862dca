/*
 * Registers a DMT customer after the OTP step. The launching intent supplies the retailer uid, the
 * customer's mobile number and the OTP, and none of these can be edited here. The form adds name,
 * address and date of birth, and each must be non-empty after trimming. RegisterCustomerTask posts
 * all six values through Request behind a wait dialog. A "success~balance" reply returns the
 * balance as the w_balance extra with RESULT_OK and closes the screen.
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

public class RegisterDMTCustomer extends AppCompatActivity {

    private EditText custname,custaddress,custdob;
    private Context context;
    /**
     * otp and customer_phonenumber come only from the intent. The OTP is never displayed and is
     * sent exactly as it was received.
     */
    private String uid = "",otp = "",customer_phonenumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_dmt_customer);
        context = this;
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        otp = intent.getStringExtra("otp");
        customer_phonenumber = intent.getStringExtra("customer_phonenumber");
        ((TextView)findViewById(R.id.custmobile)).setText("Mobile : "+customer_phonenumber);
        custname = findViewById(R.id.custname);
        custaddress = findViewById(R.id.custaddress);
        custdob = findViewById(R.id.custdob);
        Button registercustomer = findViewById(R.id.registercustomer);
        registercustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = custname.getText().toString().trim();
                String address = custaddress.getText().toString().trim();
                // The date of birth is sent as typed; the only check is that it is not empty.
                String dob = custdob.getText().toString().trim();
                if (name.equals("") || address.equals("") || dob.equals("")) {
                    Toast.makeText(context, "Please fill all fields", Toast.LENGTH_SHORT).show();
                } else {
                    new RegisterCustomerTask(name,address,dob).execute();
                }
            }
        });
    }

    class RegisterCustomerTask extends AsyncTask<String,String,String> {
        /**
         * RowLen both sizes the array and caps what Request sends, so it must equal the six rows
         * filled in the constructor.
         */
        private int RowLen = 6;
        private String[][] MetaData = new String[RowLen][2];
        private AlertDialog dialog1;

        RegisterCustomerTask(String name,String address,String dob){
            MetaData[0][0] = "uid";
            MetaData[0][1] = uid;
            MetaData[1][0] = "mobile";
            MetaData[1][1] = customer_phonenumber;
            MetaData[2][0] = "otp";
            MetaData[2][1] = otp;
            MetaData[3][0] = "name";
            MetaData[3][1] = name;
            MetaData[4][0] = "address";
            MetaData[4][1] = address;
            MetaData[5][0] = "dob";
            MetaData[5][1] = dob;
        }

        @Override
        protected void onPreExecute() {
            dialog1 = PleaseWait.show(context);
        }

        @Override
        protected String doInBackground(String... strings) {
            return new Request().RequestToWebServer(VoltStorage.getUrlHybrid(),getResources().getString(R.string.registerDmtCustomer),MetaData,RowLen);
        }

        @Override
        protected void onPostExecute(String s) {
            dialog1.cancel();
            // For "success~1520.50", data[0] is "success" and data[1] "1520.50" becomes w_balance.
            // A bare "success" has only one part, so it falls to the failure toast, which shows
            // the reply text.
            String[] data = s.split("~");
            if (data[0].equalsIgnoreCase("success") && data.length > 1) {
                Toast.makeText(context, "Customer registered", Toast.LENGTH_SHORT).show();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("w_balance", data[1]);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else {
                // Request returns "" on any failure, and that case gets a fixed message.
                Toast.makeText(context, s.equals("") ? "Registration failed" : s, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
