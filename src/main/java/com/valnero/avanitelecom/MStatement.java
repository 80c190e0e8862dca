/*
 * Shows a mini statement parsed from a JSON string extra and lets the user share a screenshot of
 * it. onCreate parses the response and fills the List of four-string rows that
 * MiniStatementAdapter renders. It also sets the bank name and balance, and a false status shows
 * the message and closes the screen. The share button checks the storage write permission, asking
 * for it on API 23 and up, and takeScreenshot writes the window as a JPEG and offers it through a
 * share chooser. Leaving by the back arrow or the back key returns the balance to the caller.
 */
package com.valnero.avanitelecom;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MStatement extends AppCompatActivity {

    private TextView bankname;
    private TextView balanceAmt;
    private TextView shareit;

    private Context context;
    private Intent intent;

    MiniStatementAdapter miniStatementAdapter;

    private ListView listView1;
    private ImageView backarrow;

    private String responce = "";
    private String bank_name = "";

    /**
     * Starts at "0.0" and is replaced only when parsing reaches the data object. It is returned to
     * the caller on exit, so a failed parse reports "0.0".
     */
    private String balanceAmount = "0.0";

    /**
     * Each row is {date, txnType, amount, narration}, and getView reads them by index 0 to 3, so
     * the order here and there must agree.
     */
    private ArrayList<String[]> List = new ArrayList<String[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_statement);

        bankname = findViewById(R.id.bankname);
        balanceAmt = findViewById(R.id.balanceAmt);
        shareit = findViewById(R.id.shareit);
        listView1 = findViewById(R.id.listView1);
        backarrow = findViewById(R.id.backarrow);

        intent = getIntent();
        context = this;

        responce = intent.getStringExtra("responce");
        bank_name = intent.getStringExtra("bank_name");

        // Must come after context is assigned, because the adapter's constructor gets the layout
        // inflater from it.
        miniStatementAdapter = new MiniStatementAdapter();

        listView1.setAdapter(miniStatementAdapter);
        try {
            // The response is nested: the outer Result field is itself JSON text, and its data
            // field is JSON text again, so each layer is parsed on its own, as in
            // {"Result":"{\"status\":true,\"data\":\"{...}\"}"}.
            JSONObject jsonObject = new JSONObject(responce);
            String Result = jsonObject.getString("Result");
            JSONObject jobjet = new JSONObject(Result);
            boolean status = jobjet.getBoolean("status");
            String message = jobjet.getString("message");
            if (status) {
                String data = jobjet.getString("data");
                JSONObject jobjetdata = new JSONObject(data);
                balanceAmount = jobjetdata.getString("balanceAmount");
                // The value is not kept, but getString still throws if the key is missing, which
                // sends the whole parse to the catch.
                jobjetdata.getString("bankRRN");
                JSONArray jsonArray = jobjetdata.getJSONArray("miniStatementStructureModel");

                // Each entry must carry all four keys, or getString throws JSONException and
                // parsing stops at that row, keeping the rows already added.
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    JSONObject objectInArray = jsonArray.getJSONObject(i);
                    String date = objectInArray.getString("date");
                    String txnType = objectInArray.getString("txnType");
                    String amount = objectInArray.getString("amount");
                    String narration = objectInArray.getString("narration");

                    List.add(new String[]{date, txnType, amount, narration});
                    miniStatementAdapter.notifyDataSetChanged();

                }


                bankname.setText(bank_name);
                balanceAmt.setText("₹" + balanceAmount);
                shareit.setEnabled(true);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else {
                // A false status closes the screen without setResult, so the caller gets
                // RESULT_CANCELED and no balance.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (JSONException e) {
            // On a JSON error the message is shown and the screen stays open with whatever rows
            // and balance were parsed before the failure.
            MessageBox(e.getMessage());
        }

        shareit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int permissionCheck = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Without the permission, API 23 and up ask for it and continue in
                // onRequestPermissionsResult under request code 5. Older versions take the
                // screenshot directly.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // runtime permission request is only available from Marshmallow on
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permissions, 5);
                    } else {
                        takeScreenshot("Mini Statement Report", "Mini Statement Report", bank_name);
                    }

                } else {
                    takeScreenshot("Mini Statement Report", "Mini Statement Report", bank_name);
                }
            }
        });
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();

                // The caller receives the parsed balance string, or "0.0" if parsing never reached
                // it.
                data.putExtra("balanceAmount", balanceAmount);

                setResult(RESULT_OK, data);
                finish();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 5 matches the request made from the share button, and if the user denies it
            // nothing is shared. On this path the share text is "Please download it" rather than
            // the title used on the direct path.
            case 5: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeScreenshot("Please download it", "Mini Statement Report", bank_name);
                }
            }
        }
    }

    class MiniStatementAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public MiniStatementAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The row count is the size of List, so only entries parsed in onCreate are shown.
         */
        public int getCount() {
            if (List != null) return List.size();
            return 0;
        }

        class Holder {
            TextView datetimeT;
            TextView Ttype;
            TextView Narration;
            TextView amountT;
        }

        /**
         * Rows are looked up directly in List by position inside getView, not through getItem or
         * getItemId.
         */
        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int position) {
            return 0;
        }


        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }


        /**
         * A new row view is inflated on every call and convertView is not reused. Dr rows color
         * the type and amount red, Cr rows green, and any other type keeps the layout's default
         * color.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            if (getCount() > 0) {
                Holder holder;
                String[] OneItem = List.get(position);
                View item_view = inflater.inflate(R.layout.minilayout, null);
                holder = new Holder();
                holder.datetimeT = item_view.findViewById(R.id.datetimeT);
                holder.Narration = item_view.findViewById(R.id.Narration);
                holder.amountT = item_view.findViewById(R.id.amountT);
                holder.Ttype = item_view.findViewById(R.id.Ttype);

                //Set Data
                holder.datetimeT.setText(OneItem[0]);
                holder.Narration.setText(OneItem[3]);
                holder.amountT.setText("₹" + OneItem[2]);
                holder.Ttype.setText(OneItem[1]);
                if (OneItem[1].equalsIgnoreCase("Dr")) {
                    holder.Ttype.setTextColor(MStatement.this.getResources().getColor(R.color.AkashvanitelecommunicationRedDark));
                    holder.amountT.setTextColor(MStatement.this.getResources().getColor(R.color.AkashvanitelecommunicationRedDark));
                } else if (OneItem[1].equalsIgnoreCase("Cr")) {
                    holder.Ttype.setTextColor(MStatement.this.getResources().getColor(R.color.LightGreen));
                    holder.amountT.setTextColor(MStatement.this.getResources().getColor(R.color.LightGreen));
                }

                return item_view;
            }
            return null;
        }
    }

    /**
     * Saves the current window as a JPEG named after fileName in the external storage root, then
     * shares it. With bank_name "ABC" the file is "ABC.jpg".
     */
    private void takeScreenshot(String messageWhats, String subject, String fileName) {
        try {

            String imageFileName = fileName + ".jpg";

            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + imageFileName;

            // create bitmap screen capture
            android.view.View root = MStatement.this.getWindow().getDecorView().getRootView();
            // The drawing cache is enabled only long enough to copy it into a new bitmap, then
            // turned off again.
            root.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(root.getDrawingCache());
            root.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // Quality 100 is the highest JPEG setting, which gives the largest file for this view.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            Uri uri = Uri.fromFile(imageFile);
            if (uri != null) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

                intent.putExtra(android.content.Intent.EXTRA_TEXT, messageWhats);

                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Grants the receiving app read access to the attached Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share using"));

            } else {
                MessageBox("Uri could't created");
            }

        } catch (Throwable e) {
            // Any failure, such as a missing permission or an unwritable path, is shown as a
            // dialog with the throwable's message instead of crashing.
            MessageBox(e.getMessage());
        }
    }

    /**
     * Shows a cancelable dialog with the given text and the logo icon. Any exception while
     * building or showing it is ignored.
     */
    public void MessageBox(String ex) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(ex);
            builder.setCancelable(true);
            AlertDialog alert11 = builder.create();
            alert11.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
            alert11.show();
        } catch (Exception ex1) {
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back arrow: the balance is returned with RESULT_OK before finishing, so both
        // exits report the same value.
        Intent data = new Intent();

        data.putExtra("balanceAmount", balanceAmount);

        setResult(RESULT_OK, data);
        finish();
    }
}
