/*
 * Registers the retailer for DMT. onCreate keeps the uid and shows the contact person, business
 * name and phone from the launching intent. The button sends PAN, Aadhaar and address once all
 * three are non-empty after trimming. RegisterDmtTask packs four rows and posts them through
 * Request behind a wait dialog. On a "success" reply it opens the DMT activation wait screen and
 * finishes; any other reply becomes a toast.
 */
package com.altarel.pay.realpay;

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

public class RegisterDMT extends AppCompatActivity {

    private EditText dmtpan,dmtadhar,dmtaddress;
    private Context context;
    /**
     * Kept for the task's first row. A missing extra stays null and goes out as an empty value.
     */
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_dmt);
        context = this;
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        ((TextView)findViewById(R.id.dmtretailer)).setText(intent.getStringExtra("contact_person")+"\n"+intent.getStringExtra("business_name")+"\n"+intent.getStringExtra("phone"));
        dmtpan = findViewById(R.id.dmtpan);
        dmtadhar = findViewById(R.id.dmtadhar);
        dmtaddress = findViewById(R.id.dmtaddress);
        Button registerdmt = findViewById(R.id.registerdmt);
        registerdmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pan = dmtpan.getText().toString().trim();
                String adhar = dmtadhar.getText().toString().trim();
                String address = dmtaddress.getText().toString().trim();
                if (pan.equals("") || adhar.equals("") || address.equals("")) {
                    Toast.makeText(context, "Please fill all fields", Toast.LENGTH_SHORT).show();
                } else {
                    new RegisterDmtTask(pan,adhar,address).execute();
                }
            }
        });
    }

    class RegisterDmtTask extends AsyncTask<String,String,String> {
        /**
         * RowLen sizes the array and also limits what Request sends. Adding a row means raising it
         * and filling the new row in the constructor.
         */
        private int RowLen = 4;
        private String[][] MetaData = new String[RowLen][2];
        private AlertDialog dialog1;

        RegisterDmtTask(String pan,String adhar,String address){
            MetaData[0][0] = "uid";
            MetaData[0][1] = uid;
            MetaData[1][0] = "pan";
            MetaData[1][1] = pan;
            MetaData[2][0] = "adhar";
            MetaData[2][1] = adhar;
            MetaData[3][0] = "address";
            MetaData[3][1] = address;
        }

        @Override
        protected void onPreExecute() {
            dialog1 = PleaseWait.show(context);
        }

        @Override
        protected String doInBackground(String... strings) {
            return new Request().RequestToWebServer(VoltStorage.getUrlHybrid(),getResources().getString(R.string.registerDmt),MetaData,RowLen);
        }

        @Override
        protected void onPostExecute(String s) {
            dialog1.cancel();
            // Success is compared against the whole reply, ignoring case. So "SUCCESS" counts, but
            // "success~x" does not.
            if (s.equalsIgnoreCase("success")) {
                startActivity(new Intent(context, HaultForDMTActivation.class));
                finish();
            } else {
                // An empty reply is what Request returns on any failure, and it shows a fixed
                // message.
                Toast.makeText(context, s.equals("") ? "Registration failed" : s, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
