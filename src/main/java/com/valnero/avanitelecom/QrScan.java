/*
 * If some app can handle a ZXing-style scan intent, it is started in QR mode; otherwise the screen
 * closes with a toast. On a successful scan the result text is parsed as XML, and its first tag
 * must be PrintLetterBarcodeData. The tag's "name" attribute is returned as "nameUser", and each
 * attribute listed in FIELDS is returned under its own name.
 */
package com.valnero.avanitelecom;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads an Aadhaar card's QR code through a barcode-scanner app and returns the card's fields
 * ("uid", "nameUser" and the address parts) to the caller.
 */
public class QrScan extends AppCompatActivity {

    /**
     * An attribute missing from the tag is put in the result as a null extra.
     */
    private static final String[] FIELDS = {"dob", "pc", "state", "subdist", "dist", "po", "vtc", "street", "house", "gname", "yob", "gender", "uid"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent scan = new Intent("com.google.zxing.client.android.SCAN");
        scan.putExtra("SCAN_MODE", "QR_CODE_MODE");
        // Checked first, because startActivityForResult throws ActivityNotFoundException when no
        // app handles the intent.
        if (getPackageManager().queryIntentActivities(scan, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            startActivityForResult(scan, 1);
        } else {
            Toast.makeText(this, "Please install a barcode scanner app", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel or missing data no result is set, so the caller sees RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(data.getStringExtra("SCAN_RESULT")));
                parser.nextTag();
                // Throws when the first tag differs, which sends the scan to the "Not an Aadhaar
                // QR code" toast without a result.
                parser.require(XmlPullParser.START_TAG, null, "PrintLetterBarcodeData");
                Intent card = new Intent().putExtra("nameUser", parser.getAttributeValue(null, "name"));
                for (String field : FIELDS) {
                    card.putExtra(field, parser.getAttributeValue(null, field));
                }
                setResult(RESULT_OK, card);
            } catch (Exception e) {
                Toast.makeText(this, "Not an Aadhaar QR code", Toast.LENGTH_SHORT).show();
            }
        }
        // Finishes on every path, so a failed scan returns to the caller rather than scanning
        // again.
        finish();
    }
}
