package com.valnero.avanitelecom;

import androidx.appcompat.app.AppCompatActivity;

public class BankListActivity extends AppCompatActivity {
}
