/*
 * Shows the number being recharged and a DTH operator list; a tap opens DthReceiveAmount with the
 * number, uid, current balance and the tapped operator's code. The walletbalance field is the
 * shared state. It starts from the intent and is replaced by the balance DthReceiveAmount returns.
 * It is also what onBackPressed hands back.
 */
package com.altarel.pay.realpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * DTH operator picker: opens DthReceiveAmount for the chosen operator's code. Dth reads
 * "w_balance" from whatever this returns, so every way out returns it.
 */
public class ChooseDthOperator extends AppCompatActivity {
    private String walletbalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_dth_operator);
        final Intent intent = getIntent();
        walletbalance = intent.getStringExtra("walletbalance");
        ((TextView) findViewById(R.id.phoneNumber)).setText(intent.getStringExtra("number"));
        ListView dthoperators = findViewById(R.id.dthoperators);
        dthoperators.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent recharge = new Intent(ChooseDthOperator.this, DthReceiveAmount.class);
                recharge.putExtra("number", intent.getStringExtra("number"));
                recharge.putExtra("walletbalance", walletbalance);
                recharge.putExtra("uid", intent.getStringExtra("uid"));
                // The code is taken from dthoperatorcodes by tapped position, so that array must
                // list codes in the same order as the operators shown: the third row gets the
                // third code.
                recharge.putExtra("operator", getResources().getStringArray(R.array.dthoperatorcodes)[i]);
                startActivityForResult(recharge, 100);
            }
        });
    }

    /** DthReceiveAmount returns RESULT_OK with the balance when done; "change operator" cancels and stays here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the one passed to startActivityForResult.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            walletbalance = data.getStringExtra("w_balance");
            // Leaving through onBackPressed returns the fresh balance and also closes this picker,
            // so a finished recharge goes straight back to the caller.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("w_balance", walletbalance);
        setResult(RESULT_OK, data);
        finish();
    }
}
