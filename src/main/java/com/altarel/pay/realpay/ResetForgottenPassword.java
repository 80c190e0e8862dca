package com.altarel.pay.realpay;

import androidx.appcompat.app.AppCompatActivity;

public class ResetForgottenPassword extends AppCompatActivity {
}
