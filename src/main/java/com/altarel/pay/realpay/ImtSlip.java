/*
 * Displays a finished IMT transfer as a receipt. onCreate reads the extras from the launching
 * intent once. It puts the status in one view and joins the other nine values into a single
 * multi-line block. The close button and the back key both go through onBackPressed, so the caller
 * always gets RESULT_OK.
 */
package com.altarel.pay.realpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the slip of one IMT transfer from its ten extras; closing it returns RESULT_OK. */
public class ImtSlip extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imt_slip);

        // An extra that is missing is read as null, and the string concatenation below prints it
        // as the text "null".
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.slipstatus)).setText(intent.getStringExtra("status"));
        ((TextView) findViewById(R.id.slipdetails)).setText("Txn Id : " + intent.getStringExtra("TxnId")
                + "\nBank RRN : " + intent.getStringExtra("TransId") + "\nAmount : ₹" + intent.getStringExtra("Amount")
                + "\n\n" + intent.getStringExtra("name") + "\nAcc No : " + intent.getStringExtra("AccountNo")
                + "\nIFSC : " + intent.getStringExtra("IFSC") + "\n" + intent.getStringExtra("Bankname") + ", "
                + intent.getStringExtra("BranchName") + "\nMob No : " + intent.getStringExtra("Phone"));

        findViewById(R.id.slipclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before finish so that it is delivered with the closing
        // activity.
        setResult(RESULT_OK);
        finish();
    }
}
