/*
 * Fetches the retailer's AEPS report from the hybrid server using the merchant key and uid, and
 * shows each transaction as a two-line row. Each parsed JSON object goes into rows and its display
 * text into lines at the same index. A tap therefore maps a list position straight back to its
 * object. The tap copies a fixed set of that object's fields into the next screen's extras, along
 * with the merchant key.
 */
package com.altarel.pay.realpay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The retailer's AEPS transactions. A pending row opens AepsPending to refresh its status; any
 * other row opens its receipt in AepsChallan.
 */
public class AepsbalanceSheet extends AppCompatActivity {

    /**
     * Each name is both the JSON key read from the row and the extra key written, so the receipt
     * screen reads the values under the server's names.
     */
    private static final String[] CHALLAN = {"txnType", "status", "message", "tramitarTxnId", "merchantTxnId", "bankRRN",
            "withdrawalAmount", "currentBalance", "userAdhaar", "deviceUsed"};
    private static final String[] PENDING = {"merchantTxnId", "withdrawalAmount", "bankRRN", "currentBalance", "deviceUsed",
            "userAdhaar", "bankName"};
    /**
     * rows and lines grow together in onPostExecute and must stay the same length, since the click
     * handler indexes rows by the list position.
     */
    private final ArrayList<JSONObject> rows = new ArrayList<>();
    private final ArrayList<Map<String, String>> lines = new ArrayList<>();
    private SimpleAdapter adapter;
    private Context context;
    private String marchent_key = "", uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_balance_sheet);
        context = this;
        marchent_key = getIntent().getStringExtra("marchent_key");
        uid = getIntent().getStringExtra("uid");
        ListView aepslist = findViewById(R.id.aepslist);
        // Each map's title and detail values fill text1 and text2 of the built-in two-line row.
        adapter = new SimpleAdapter(this, lines, android.R.layout.simple_list_item_2, new String[]{"title", "detail"},
                new int[]{android.R.id.text1, android.R.id.text2});
        aepslist.setAdapter(adapter);
        aepslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject row = rows.get(position);
                // Status is compared ignoring case, so PENDING and pending both open the status
                // refresh.
                boolean pending = row.optString("status").equalsIgnoreCase("PENDING");
                Intent intent = new Intent(context, pending ? AepsPending.class : AepsChallan.class);
                for (String name : pending ? PENDING : CHALLAN) {
                    // optString never throws for a missing key, so every listed name is still put,
                    // holding optString's default.
                    intent.putExtra(name, row.optString(name));
                }
                intent.putExtra("marchent_key", marchent_key);
                startActivity(intent);
            }
        });
        new GetAepsReport().execute();
    }

    class GetAepsReport extends AsyncTask<String, String, String> {
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.getAepsReport);
        private int RowLen = 2;
        private String[][] MetaData = {{"marchent_key", marchent_key}, {"uid", uid}};
        private AlertDialog dialog1;

        @Override
        protected void onPreExecute() {
            dialog1 = PleaseWait.show(context, "AEPS Transactions");
        }

        @Override
        protected String doInBackground(String... strings) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(String s) {
            dialog1.cancel();
            try {
                JSONArray report = new JSONArray(s);
                for (int i = 0; i < report.length(); i++) {
                    JSONObject row = report.getJSONObject(i);
                    Map<String, String> line = new HashMap<>();
                    // For withdrawalAmount 500 and status SUCCESS the title reads ₹500  SUCCESS.
                    // The detail joins date, merchant transaction id and bank name with two
                    // spaces.
                    line.put("title", "\u20B9" + row.getString("withdrawalAmount") + "  " + row.getString("status"));
                    line.put("detail", row.getString("date") + "  " + row.getString("merchantTxnId") + "  " + row.getString("bankName"));
                    // Both lists are appended to and never cleared, so each run adds to what is
                    // shown; only onCreate starts a run.
                    rows.add(row);
                    lines.add(line);
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            // Empty rows means either an empty array or a reply that failed before the first row
            // was stored.
            if (rows.isEmpty()) {
                Toast.makeText(context, "No Transaction Found", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
