package com.altarel.pay.realpay;

import androidx.appcompat.app.AppCompatActivity;

public class AddFundHistory extends AppCompatActivity {
}
