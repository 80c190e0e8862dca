/*
 * Shows a seven-field beneficiary form, prefilled from the intent's extras and with the account
 * number locked when purpose is update. Tapping save checks the required fields. SaveBeneficiary
 * then copies uid and the trimmed field texts into name/value rows and sends them to the hybrid
 * server, under the add or update function that purpose picks. On a success reply the activity
 * finishes with RESULT_OK; any other reply is shown as a toast and the form stays open.
 */
package com.altarel.pay.realpay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Adds a beneficiary ("purpose" create) or edits the one with the given account number ("purpose" update), then
 * returns the balance and the account number, which IMTSearchAndADD searches.
 */
public class AddBeneficiary extends AppCompatActivity {

    /** Form fields in the order of the extras an edit fills them from and of the keys the server takes. */
    private static final int[] FIELDS = {R.id.name_rece, R.id.accno, R.id.ifsc, R.id.mobile_no, R.id.bnk_name, R.id.brn_name, R.id.email_id};
    private static final String[] EXTRAS = {"name_rece", "accno", "ifsc", "mobile_no", "bnk_name", "brn_name", "email_id"};
    /**
     * KEYS[i] is paired with fields[i] in SaveBeneficiary, so all three arrays must keep the same
     * length and order: index 1 sends the accno text as accountno and index 6 sends the email as
     * email.
     */
    private static final String[] KEYS = {"personname", "accountno", "ifsc", "phonenumber", "bankame", "branchname", "email"};

    private EditText[] fields = new EditText[FIELDS.length];
    private Context context;
    private String uid = "", wallet_balance = "", purpose = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_beneficiary);
        context = this;

        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        wallet_balance = intent.getStringExtra("wallet_balance");
        purpose = intent.getStringExtra("purpose");

        for (int i = 0; i < FIELDS.length; i++) {
            fields[i] = findViewById(FIELDS[i]);
            // Only an update fills the fields from extras; a create keeps the layout's own texts.
            if (purpose.equalsIgnoreCase("update")) {
                fields[i].setText(intent.getStringExtra(EXTRAS[i]));
            }
        }
        // The account number names the beneficiary being edited, so it stays fixed.
        fields[1].setEnabled(!purpose.equalsIgnoreCase("update"));

        findViewById(R.id.savebeneficiary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // every field but the email is needed
                for (int i = 0; i < FIELDS.length - 1; i++) {
                    // The loop stops one short of the end, which leaves out index 6 only while the
                    // email view stays last in FIELDS. The first empty field stops the save, and
                    // its hint names it in the toast.
                    if (fields[i].getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(context, "Please Enter " + fields[i].getHint(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                new SaveBeneficiary().execute();
            }
        });
    }

    class SaveBeneficiary extends AsyncTask<String, String, String> {

        private AlertDialog dialog1;
        private String URL = VoltStorage.getUrlHybrid();
        /**
         * These initializers run when SaveBeneficiary is built on the main thread, so the function
         * name follows purpose at that moment: update picks updatebeneficiary, anything else
         * addbeneficiary.
         */
        private String FunctionName = getResources().getString(purpose.equalsIgnoreCase("update") ? R.string.updatebeneficiary : R.string.addbeneficiary);
        /**
         * One row for uid plus one per key, so 7 + 1 = 8 rows.
         */
        private int RowLen = KEYS.length + 1;
        private String[][] MetaData = new String[RowLen][2];

        /**
         * The field texts are read in the constructor, at the tap, so the request sends what the
         * form held then even if it changes while the call runs.
         */
        SaveBeneficiary() {
            MetaData[0][0] = "uid";
            MetaData[0][1] = uid;
            for (int i = 0; i < KEYS.length; i++) {
                MetaData[i + 1][0] = KEYS[i];
                MetaData[i + 1][1] = fields[i].getText().toString().trim();
            }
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
            if (result.equalsIgnoreCase("success")) {
                Intent data = new Intent();
                data.putExtra("w_balance", wallet_balance);
                // Row 0 is uid and row i + 1 holds KEYS[i], so accountno (KEYS[1]) sits in row 2.
                data.putExtra("transfarable_accno", MetaData[2][1]);
                setResult(RESULT_OK, data);
                finish();
            } else {
                // An empty reply is shown as a fixed no-response message; any other non-success
                // text from the server is shown as it came.
                Toast.makeText(context, result.equalsIgnoreCase("") ? "No Response From Server" : result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
