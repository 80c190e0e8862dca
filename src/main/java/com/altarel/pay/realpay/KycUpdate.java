/*
 * Prefills a KYC form from the launching intent, checks that every field is filled, and posts the
 * fields plus the uid from a background task. KEYS and IDS are parallel arrays, so one index gives
 * each field its extra name, its view and its request parameter name. The task shows a wait dialog
 * while it sends the request. On a "success" reply it opens the activation wait screen and
 * finishes this one.
 */
package com.altarel.pay.realpay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the profile that LogIn passes as extras, lets the user complete it and sends it to updateKyc;
 * a taken KYC opens HaultForKYCActivation.
 */
public class KycUpdate extends AppCompatActivity {
    private static final String[] KEYS={"business_name","contact_person","email","address","adhar","pin","district","state","pan"};
    /**
     * Must keep the same length and order as KEYS, because index i pairs KEYS[i] with the EditText
     * IDS[i].
     */
    private static final int[] IDS={R.id.business_name,R.id.contact_person,R.id.email,R.id.address,R.id.adhar,R.id.pin,R.id.district,R.id.state,R.id.pan};
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc_update);
        context=this;
        final Intent intent=getIntent();
        ((TextView) findViewById(R.id.kycphone)).setText(intent.getStringExtra("phone"));
        for (int i=0;i<KEYS.length;i++){
            ((EditText) findViewById(IDS[i])).setText(intent.getStringExtra(KEYS[i]));
        }
        findViewById(R.id.submitkyc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row 0 holds the uid and rows 1 to 9 hold the nine trimmed fields. That makes
                // KEYS.length+1 = 10 rows, and every row is sent.
                String[][] MetaData=new String[KEYS.length+1][2];
                MetaData[0][0]="uid";
                MetaData[0][1]=intent.getStringExtra("uid");
                for (int i=0;i<KEYS.length;i++){
                    MetaData[i+1][0]=KEYS[i];
                    MetaData[i+1][1]=((EditText) findViewById(IDS[i])).getText().toString().trim();
                    // The first empty field stops the submit before any request is made, and the
                    // rows already built are discarded.
                    if (MetaData[i+1][1].equalsIgnoreCase("")){
                        Toast.makeText(context, "Please fill all the fields", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                new UpdateKyc(MetaData).execute();
            }
        });
    }

    class UpdateKyc extends AsyncTask<String, String, String> {
        private AlertDialog dialog1;
        private String URL=VoltStorage.getUrlHybrid();
        /**
         * Read when the task is constructed on the UI thread, because getResources belongs to the
         * enclosing activity.
         */
        private String FunctionName=getResources().getString(R.string.updateKyc);
        private String[][] MetaData;
        UpdateKyc(String[][] MetaData){
            this.MetaData=MetaData;
        }
        @Override
        protected void onPreExecute() {
            dialog1 = PleaseWait.show(context);
        }

        @Override
        protected String doInBackground(String... strings) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, MetaData.length);
        }

        @Override
        protected void onPostExecute(String result) {
            dialog1.cancel();
            if (result.equalsIgnoreCase("success")){
                startActivity(new Intent(context, HaultForKYCActivation.class));
                finish();
            }else{
                // Request returns "" on any network or HTTP failure, and that case shows the fixed
                // message. Any other reply text is shown exactly as the server sent it.
                Toast.makeText(context, result.equalsIgnoreCase("") ? "KYC update failed" : result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
