/*
 * The activity keeps the retailer identity from the launching intent. The button checks the three
 * typed fields before it starts a RegisterAeps task. That task builds seven name/value rows from
 * the stored identity and the typed values. It posts them through Request behind a titled wait
 * dialog and reads the reply on the UI thread. The reply decides whether the screen returns a
 * result, opens the pending screen, or shows a toast.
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
 * AEPS registration: the retailer's Aadhaar, PAN and shop address go to the server. An approved
 * registration returns the merchant key and commission; otherwise the activation wait screen opens.
 */
public class RegisterAEPS extends AppCompatActivity {

    private EditText aepsaadhaar, aepspan, aepsaddress;
    private Context context;
    /**
     * Filled once in onCreate and read later by the RegisterAeps constructor. A missing extra
     * leaves the field null, and Request sends null as an empty value.
     */
    private String uid = "", contact_person = "", business_name = "", phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_aeps);
        context = this;
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        contact_person = intent.getStringExtra("contact_person");
        business_name = intent.getStringExtra("business_name");
        phone = intent.getStringExtra("phone");
        ((TextView) findViewById(R.id.aepsretailer)).setText(contact_person + "\n" + business_name + "\n" + phone);
        aepsaadhaar = findViewById(R.id.aepsaadhaar);
        aepspan = findViewById(R.id.aepspan);
        aepsaddress = findViewById(R.id.aepsaddress);
        findViewById(R.id.registeraeps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String aadhaar = aepsaadhaar.getText().toString().trim();
                String pan = aepspan.getText().toString().trim();
                String address = aepsaddress.getText().toString().trim();
                // Only lengths are checked here. Any 12 characters pass as an Aadhaar and any ten
                // pass as a PAN. The address only has to be non-empty after trimming.
                if (aadhaar.length() != 12 || pan.length() != 10 || address.isEmpty()) {
                    Toast.makeText(context, "Please enter 12 digit Aadhaar, 10 character PAN and shop address", Toast.LENGTH_SHORT).show();
                } else {
                    new RegisterAeps(aadhaar, pan, address).execute();
                }
            }
        });
    }

    class RegisterAeps extends AsyncTask<String, String, String> {
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.registerAeps);
        /**
         * Must match the seven rows built in the constructor, because Request sends at most RowLen
         * rows.
         */
        private int RowLen = 7;
        private String[][] MetaData;
        private AlertDialog dialog1;

        RegisterAeps(String aadhaar, String pan, String address) {
            MetaData = new String[][]{{"uid", uid}, {"contact_person", contact_person}, {"business_name", business_name},
                    {"phone", phone}, {"aadhaar", aadhaar}, {"pan", pan}, {"address", address}};
        }

        @Override
        protected void onPreExecute() {
            dialog1 = PleaseWait.show(context, "AEPS Registration");
        }

        @Override
        protected String doInBackground(String... strings) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(String s) {
            dialog1.cancel();
            // An approved reply has the shape approved~key~commission. For example,
            // "approved~K1~2.5" gives reply[1] "K1" and reply[2] "2.5". A reply with more or fewer
            // parts moves on to the other branches.
            String[] reply = s.split("~");
            if (reply[0].equalsIgnoreCase("approved") && reply.length == 3) {
                Intent data = new Intent();
                data.putExtra("marchent_key", reply[1]);
                data.putExtra("comission", reply[2]);
                setResult(RESULT_OK, data);
                finish();
            } else if (s.equalsIgnoreCase("pending")) {
                startActivity(new Intent(context, HaultForAEPSActivation.class));
                finish();
            } else {
                // Request returns "" on any failure, so an empty reply means there was no usable
                // response.
                Toast.makeText(context, s.equals("") ? "No Response From Server" : s, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
