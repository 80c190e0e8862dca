package com.altarel.pay.realpay;

import androidx.appcompat.app.AppCompatActivity;

public class Insurance extends AppCompatActivity {
}
