/*
 * Shows the operator list. On a tap it finishes with RESULT_OK, carrying the tapped item's text
 * and the circle it was given, so the caller keeps both choices.
 */
package com.altarel.pay.realpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Operator picker for ReceiveAmount: returns the chosen "Operator" (a name ReceiveAmount knows)
 * and the "circle" it got as CirCle_Name.
 */
public class ChooSeOperator extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choo_se_operator);
        ListView operatorlist = findViewById(R.id.operatorlist);
        operatorlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent data = new Intent();
                // The item's toString is sent, so the list entries must be the operator names
                // themselves.
                data.putExtra("Operator", adapterView.getItemAtPosition(i).toString());
                // The circle arrives as CirCle_Name but leaves as circle.
                data.putExtra("circle", getIntent().getStringExtra("CirCle_Name"));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
