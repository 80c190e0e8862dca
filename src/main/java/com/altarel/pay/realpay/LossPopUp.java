/*
 * Shows a loss notice and returns RESULT_OK to its caller whether the user taps the image or
 * presses back.
 */
package com.altarel.pay.realpay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class LossPopUp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loss_pop_up);
        ImageView imageView=findViewById(R.id.imageviewloss);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Back is overridden so it also reports RESULT_OK instead of the default RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
