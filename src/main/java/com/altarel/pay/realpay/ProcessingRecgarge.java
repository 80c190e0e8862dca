package com.altarel.pay.realpay;

import androidx.appcompat.app.AppCompatActivity;

public class ProcessingRecgarge extends AppCompatActivity {
}
