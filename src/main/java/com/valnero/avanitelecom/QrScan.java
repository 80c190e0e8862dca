package com.valnero.avanitelecom;

import androidx.appcompat.app.AppCompatActivity;

public class QrScan extends AppCompatActivity {
}
