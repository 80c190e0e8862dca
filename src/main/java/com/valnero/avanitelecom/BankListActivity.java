/*
 * Requests the AEPS bank list with no parameters, splits the reply into "#"-separated records of
 * "~"-separated fields, and lists each bank's name. banks and the adapter are filled together, so
 * a tapped row's position finds its record. That record is stored as the last used bank and
 * returned before the screen closes.
 */
package com.valnero.avanitelecom;

import com.altarel.pay.realpay.PleaseWait;
import com.altarel.pay.realpay.Request;
import com.altarel.pay.realpay.VoltStorage;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Lists the AEPS banks from the server. The tapped bank is returned as "bankdata" (id, active,
 * name, details, remarks, IIN) and kept as the last used bank.
 */
public class BankListActivity extends AppCompatActivity {

    /**
     * Holds only records with exactly six fields, in the same order as the adapter's rows.
     */
    private final ArrayList<String[]> banks = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        context = this;
        ListView banklist = findViewById(R.id.banklist);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        banklist.setAdapter(adapter);
        banklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before finishing, so the static copy and the returned extra hold the same
                // array.
                StoreLastUsedBank.LastUsedBank = banks.get(position);
                setResult(RESULT_OK, new Intent().putExtra("bankdata", banks.get(position)));
                finish();
            }
        });
        new GetBankList().execute();
    }

    class GetBankList extends AsyncTask<String, String, String> {
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.getAepsBankList);
        private AlertDialog dialog1;

        @Override
        protected void onPreExecute() {
            dialog1 = PleaseWait.show(context, "Bank List");
        }

        @Override
        protected String doInBackground(String... strings) {
            // No parameters: an empty metadata table with a row count of 0.
            return new Request().RequestToWebServer(URL, FunctionName, new String[0][2], 0);
        }

        @Override
        protected void onPostExecute(String s) {
            dialog1.cancel();
            // Splitting an empty string would yield one empty record, so an empty reply is turned
            // into no records.
            for (String bank : s.isEmpty() ? new String[0] : s.split("#")) {
                // The -1 limit keeps trailing empty fields. "1~1~SBI~x~y~" gives six parts here,
                // but without it only five, and the record would be skipped.
                String[] bankdata = bank.split("~", -1);
                if (bankdata.length == 6) {
                    banks.add(bankdata);
                    adapter.add(bankdata[2]);
                }
            }
            // Also reached when every record had the wrong number of fields.
            if (banks.isEmpty()) {
                Toast.makeText(context, "No bank found", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
