/*
 * Shows a holding screen whose only action goes back to MainActivity. After starting it, finish
 * and finishAffinity close this screen and the activities below it in the task that share its
 * affinity.
 */
package com.altarel.pay.realpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class HaultForAEPSActivation extends AppCompatActivity {

    private LinearLayout backtodashboard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hault_for_aepsactivation);
        backtodashboard = findViewById(R.id.backtodashboard);
        backtodashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HaultForAEPSActivation.this,MainActivity.class));
                finish();
                // finishAffinity also ends the activities below this one that share its affinity,
                // so Back cannot return to them.
                finishAffinity();
            }
        });
    }
}
