/*
 * Shows a fixed insurance screen from its layout. Its only behaviour is a back-to-dashboard button
 * that finishes the activity and closes the screen.
 */
package com.altarel.pay.realpay;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class Insurance extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        findViewById(R.id.backtodashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
