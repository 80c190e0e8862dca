/*
 * Shows the circle list. On a tap it finishes with RESULT_OK, carrying the operator it was given
 * unchanged and the tapped item's text, so the caller gets both values back whichever picker ran
 * last.
 */
package com.altarel.pay.realpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Circle picker for ReceiveAmount: returns the "Operator" it got and the chosen "circle".
 */
public class ChooseCircle extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_circle);
        ListView circlelist = findViewById(R.id.circlelist);
        circlelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent data = new Intent();
                data.putExtra("Operator", getIntent().getStringExtra("Operator"));
                // The item's toString is returned, so the list entries must be the circle names
                // the caller expects.
                data.putExtra("circle", adapterView.getItemAtPosition(i).toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
