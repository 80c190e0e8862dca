package com.altarel.pay.realpay;

import android.os.Bundle;
import android.view.View;

/**
 * ResetPassword with the OTP that sendconfotp sent: the reset goes to resetForgottenPassword.
 */
public class ResetForgottenPassword extends ResetPassword {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        otp.setVisibility(View.VISIBLE);
    }
}
