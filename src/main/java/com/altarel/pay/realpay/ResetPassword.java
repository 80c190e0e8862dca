/*
 * One form serves two flows, chosen by whether the otp field is visible. When it is not visible,
 * the form changes the password for the phone extra. When it is visible, as ResetForgottenPassword
 * makes it after onCreate, the OTP is required and is sent too. The button checks the OTP, then a
 * non-empty password, then that both password fields match, and only then starts ResetClass.
 * ResetClass reads the otp visibility again to choose the server function and row count, posts
 * through Request, and on "success" opens LogIn and finishes.
 */
package com.altarel.pay.realpay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets a new password for the "phone" extra, typed twice, then goes back to LogIn. ResetForgottenPassword
 * shows the OTP field too and calls its own function.
 */
public class ResetPassword extends AppCompatActivity {
    /**
     * Protected so that a subclass can change its visibility. It is looked up in onCreate, so it
     * is null until super.onCreate has run.
     */
    protected EditText otp;
    private EditText newpass,confirmpass;
    private Context context;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        otp=findViewById(R.id.otp);
        newpass=findViewById(R.id.newpass);
        confirmpass=findViewById(R.id.confirmpass);
        context=this;
        phone=getIntent().getStringExtra("phone");
        findViewById(R.id.resetbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String OTP=otp.getText().toString().trim();
                // Both passwords are trimmed before the comparison, so " abc" and "abc " match.
                String PASS=newpass.getText().toString().trim();
                if (otp.getVisibility()==View.VISIBLE && OTP.equalsIgnoreCase("")){
                    Toast.makeText(context, "Please enter OTP", Toast.LENGTH_SHORT).show();
                }else if (PASS.equalsIgnoreCase("")){
                    Toast.makeText(context, "Please enter new password", Toast.LENGTH_SHORT).show();
                }else if (!PASS.equals(confirmpass.getText().toString().trim())){
                    Toast.makeText(context, "Passwords do not match", Toast.LENGTH_SHORT).show();
                }else{
                    new ResetClass(PASS,OTP).execute();
                }
            }
        });
    }

    class ResetClass extends AsyncTask<String, String, String> {
        private AlertDialog dialog1;
        private String URL=VoltStorage.getUrlHybrid();
        /**
         * Evaluated when ResetClass is constructed on the click, so the visibility at submit time
         * chooses both the function and RowLen. That gives 3 rows with the OTP and 2 rows without
         * it.
         */
        private String FunctionName=getResources().getString(otp.getVisibility()==View.VISIBLE ? R.string.resetForgottenPassword : R.string.resetPassword);
        private int RowLen=otp.getVisibility()==View.VISIBLE ? 3 : 2;
        private String[][] MetaData=new String[RowLen][2];
        ResetClass(String pass,String OTP){
            MetaData[0][0]="phone";
            MetaData[0][1]=phone;
            MetaData[1][0]="pass";
            MetaData[1][1]=pass;
            // With 2 rows, the OTP text is dropped and never sent.
            if (RowLen==3){
                MetaData[2][0]="otp";
                MetaData[2][1]=OTP;
            }
        }
        @Override
        protected void onPreExecute() {
            dialog1 = PleaseWait.show(context);
        }

        @Override
        protected String doInBackground(String... strings) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(String result) {
            dialog1.cancel();
            if (result.equalsIgnoreCase("success")){
                Toast.makeText(context, "Password changed. Please login.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(context, LogIn.class));
                finish();
            }else{
                // An empty reply means Request failed; any other reply shows the server's own
                // text.
                Toast.makeText(context, result.equalsIgnoreCase("") ? "Password reset failed" : result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
