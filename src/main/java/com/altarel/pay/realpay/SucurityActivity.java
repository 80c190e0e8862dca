/*
 * All state lives in the local SQLite database opened as "ecyberpoint". The mypincode table holds
 * the lock code row, and defaultloginoption holds the chosen login method. Each save calls
 * deleteElement on its table before insertIntoTable, and every read here takes only the first row.
 * The password and pattern buttons write the option directly, but pattern first requires a lock
 * code row. Biometric goes through the fingerprint dialog instead, and every refusal calls
 * showOption so the checked button again matches what is stored.
 */
package com.altarel.pay.realpay;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Security settings for the "uid", "phone", "name" extras: the lock code (saved with the password in
 * mypincode), the default login option, and the fingerprint login through FingerprintHandlar.
 */
public class SucurityActivity extends AppCompatActivity {
    /**
     * A single helper opened in onCreate and shared by every click handler and by showOption.
     */
    private SqLite sqLite;
    private Context context;
    private String phone,name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sucurity);
        context=this;
        sqLite=new SqLite(context,"ecyberpoint");
        phone=getIntent().getStringExtra("phone");
        name=getIntent().getStringExtra("name");
        final EditText lockcode=findViewById(R.id.lockcode);
        final EditText lockpass=findViewById(R.id.lockpass);
        // Called before any listener is set, so the radio group starts on the stored option.
        showOption();
        findViewById(R.id.savelock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String CODE=lockcode.getText().toString().trim();
                String PASS=lockpass.getText().toString().trim();
                // A code is accepted at 4 or more characters. The length check runs first, so a
                // short code is reported even when the password is also empty.
                if (CODE.length()<4){
                    Toast.makeText(context, "Please enter a lock code of at least 4 digits", Toast.LENGTH_SHORT).show();
                }else if (PASS.equalsIgnoreCase("")){
                    Toast.makeText(context, "Please enter password", Toast.LENGTH_SHORT).show();
                }else{
                    // The stored row holds the password typed here, which is not checked against
                    // the server in this code. PatternLock later hands that password to LogIn.
                    sqLite.deleteElement("mypincode");
                    sqLite.insertIntoTable("mypincode", new String[]{"phone","password","name","lockcode"}, new String[]{phone,PASS,name,CODE});
                    Toast.makeText(context, "Lock code saved", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.radiopass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveOption("password");
            }
        });
        findViewById(R.id.radiopattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pattern can only be selected once a lock code row exists. Otherwise showOption
                // moves the check back to the saved option, undoing the click.
                if (sqLite.getRowCount("mypincode")>0){
                    saveOption("pattern");
                }else{
                    Toast.makeText(context, "Please set a lock code first", Toast.LENGTH_SHORT).show();
                    showOption();
                }
            }
        });
        findViewById(R.id.radiobiometric).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fingerprint("setdefault");
            }
        });
        findViewById(R.id.addfingerprint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fingerprint("setup");
            }
        });
        findViewById(R.id.removefingerprint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fingerprint("remove");
            }
        });
    }

    /**
     * Uses the same delete-then-insert order as the lock code save, and showOption reads only the
     * first row back.
     */
    private void saveOption(String option){
        sqLite.deleteElement("defaultloginoption");
        sqLite.insertIntoTable("defaultloginoption", new String[]{"optionlogin"}, new String[]{option});
    }

    /** Checks the radio button of the saved default login option (password when none is saved). */
    private void showOption(){
        ArrayList<ArrayList> values=sqLite.getElement("defaultloginoption");
        // Index 1 of the first row is read. Any text other than pattern or biometric, compared
        // ignoring case, checks the password button.
        String option=values.size()>0 ? (String) values.get(0).get(1) : "password";
        int id=option.equalsIgnoreCase("pattern") ? R.id.radiopattern : option.equalsIgnoreCase("biometric") ? R.id.radiobiometric : R.id.radiopass;
        ((RadioButton) findViewById(id)).setChecked(true);
    }

    /** Asks for a fingerprint in the fingureprintlayout dialog; FingerprintHandlar runs the operation on success. */
    private void fingerprint(String operation){
        // FingerprintManager is used only from API 23 (M). Older devices get null here and take
        // the same path as a device with no enrolled fingerprint.
        FingerprintManager fingerprintManager=Build.VERSION.SDK_INT>=Build.VERSION_CODES.M ? (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE) : null;
        if (fingerprintManager==null || !fingerprintManager.hasEnrolledFingerprints()){
            Toast.makeText(context, "No fingerprint is enrolled in this device", Toast.LENGTH_SHORT).show();
            // Resets the radio group, because clicking the biometric button has already checked
            // it.
            showOption();
            return;
        }
        AlertDialog.Builder alert=new AlertDialog.Builder(context);
        // Back presses and taps outside do not close the dialog; only its cancel button does.
        alert.setCancelable(false);
        View textEntryView=getLayoutInflater().inflate(R.layout.fingureprintlayout, null);
        alert.setView(textEntryView);
        final AlertDialog dialog=alert.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        textEntryView.findViewById(R.id.cancelbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Cancelling also puts the radio check back on the stored option.
                showOption();
            }
        });
        // The handler gets the dialog, its icon and message views, and the operation string, so
        // the result of the scan is handled there and not in this activity.
        new FingerprintHandlar(context, (ImageView) textEntryView.findViewById(R.id.imageicon),
                (TextView) textEntryView.findViewById(R.id.responce), dialog, operation).startAuth(fingerprintManager, null);
    }
}
