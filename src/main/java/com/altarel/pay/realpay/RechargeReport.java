/*
 * Renders one recharge outcome from intent extras. The status picks the icon and the label, and
 * the remaining extras are joined into one details block. Status matching ignores case. "Success"
 * and "Failed" get their own images, and any other status keeps the layout's default image. The
 * done button and the back key both go through onBackPressed, so the result is always RESULT_OK.
 */
package com.altarel.pay.realpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the outcome of one recharge from the extras ReceiveAmount or DthReceiveAmount pass.
 * Closing returns RESULT_OK, on which the caller finishes with the new balance.
 */
public class RechargeReport extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_report);
        Intent intent = getIntent();
        // The status extra must be present, because equalsIgnoreCase is called on it directly.
        String status = intent.getStringExtra("status");
        TextView recharge_status = findViewById(R.id.recharge_status);
        ImageView statusimage = findViewById(R.id.statusimage);
        if (status.equalsIgnoreCase("Success")) {
            statusimage.setImageResource(R.drawable.successrecharge);
        } else if (status.equalsIgnoreCase("Failed")) {
            statusimage.setImageResource(R.drawable.failrecharge);
        }
        // The report list shows "Request Accepted" as "Pending" too.
        recharge_status.setText(status.equalsIgnoreCase("Request Accepted") ? "Pending" : status);
        TextView details = findViewById(R.id.details);
        // Each extra that is missing appears as the text "null" inside this block.
        details.setText("Number : " + intent.getStringExtra("number")
                + "\nOperator : " + intent.getStringExtra("operator") + " " + intent.getStringExtra("circle")
                + "\nAmount : \u20b9 " + intent.getStringExtra("amount")
                + "\nAgent Id : " + intent.getStringExtra("agent_id")
                + "\nOPID : " + intent.getStringExtra("opid")
                + "\n" + intent.getStringExtra("msg")
                + "\nWallet Balance : \u20b9 " + intent.getStringExtra("wallet_balance")
                + "\nRetailer Id : " + intent.getStringExtra("uid"));
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Set before finish so that the result travels back to the caller.
        setResult(RESULT_OK);
        finish();
    }
}
