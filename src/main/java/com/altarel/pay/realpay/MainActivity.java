/*
 * Has no layout of its own. It starts LogIn and finishes at once, so pressing back from the login
 * screen does not land here.
 */
package com.altarel.pay.realpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: opens the login screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LogIn.class));
        finish();
    }
}
