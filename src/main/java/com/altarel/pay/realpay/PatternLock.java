/*
 * Unlocks login with a stored code. Each press of unlock reads the mypincode table fresh and
 * compares the trimmed input with the first row. On a match it hands that row's phone and password
 * back as the activity result; otherwise it clears the field.
 */
package com.altarel.pay.realpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Asks for the lock code saved in mypincode; on a match returns that row's "phone" and "pass" to LogIn.
 */
public class PatternLock extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        final EditText lockcode=findViewById(R.id.lockcode);
        findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<ArrayList> values=new SqLite(PatternLock.this,"ecyberpoint").getElement("mypincode");
                // Only the first row is checked: index 4 holds the code, and indexes 1 and 2 hold
                // the phone and the password. With an empty table the size check fails first, so
                // get(0) is never reached.
                if (values.size()>0 && lockcode.getText().toString().trim().equals(values.get(0).get(4))){
                    Intent data=new Intent();
                    data.putExtra("phone",(String) values.get(0).get(1));
                    data.putExtra("pass",(String) values.get(0).get(2));
                    setResult(RESULT_OK,data);
                    finish();
                }else{
                    // A wrong code empties the field so the next attempt starts from a blank
                    // entry.
                    lockcode.setText("");
                    Toast.makeText(PatternLock.this, "Wrong lock code", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
