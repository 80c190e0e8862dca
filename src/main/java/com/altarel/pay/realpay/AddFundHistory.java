/*
 * Lists the retailer's fund requests. onCreate attaches an empty HistoryAdapter and starts
 * GetFundHistory, which sends the uid to the retailer server. It parses the reply as a JSON array
 * into seven-string records in the List field and tells the adapter to redraw. The adapter reads
 * List directly, so List is the state the two share, and it is replaced on the main thread in
 * onPostExecute.
 */
package com.altarel.pay.realpay;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddFundHistory extends AppCompatActivity {

    private Context context;
    private String uid;
    private ListView fundhistory;
    private ArrayList<String[]> List;
    private HistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fund_history);
        context = AddFundHistory.this;
        uid = getIntent().getStringExtra("uid");
        fundhistory = findViewById(R.id.fundhistory);
        historyAdapter = new HistoryAdapter();
        fundhistory.setAdapter(historyAdapter);
        new GetFundHistory().execute();
    }

    class HistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public HistoryAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // List stays null until the first reply arrives, so the list shows zero rows
            // meanwhile.
            if (List != null)
                return List.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View vi = inflater.inflate(R.layout.fundhistoryrow, null);
            // Record slots follow the order GetFundHistory fills them: 0 transactionId, 1 amount,
            // 2 method, 3 bank, 4 accno, 5 date, 6 status.
            String[] record = List.get(position);
            ((TextView) vi.findViewById(R.id.txnid)).setText("TxnId : " + record[0]);
            ((TextView) vi.findViewById(R.id.amount)).setText("\u20B9 " + record[1]);
            ((TextView) vi.findViewById(R.id.method)).setText(record[2] + " : " + record[3] + " " + record[4]);
            ((TextView) vi.findViewById(R.id.date)).setText(record[5]);
            ((TextView) vi.findViewById(R.id.status)).setText(record[6]);
            return vi;
        }
    }

    class GetFundHistory extends AsyncTask<String, String, String> {
        private AlertDialog dialog1;
        private String URL = VoltStorage.getUrlretailer();
        private String FunctionName = getResources().getString(R.string.getFundRequestHistory);
        private int RowLen = 1;
        private String[][] MetaData = new String[RowLen][2];

        public GetFundHistory() {
            MetaData[0][0] = "uid";
            MetaData[0][1] = uid;
        }

        @Override
        protected void onPreExecute() {
            dialog1 = PleaseWait.show(context);
        }

        @Override
        protected void onPostExecute(final String result) {
            dialog1.cancel();
            // A fresh list replaces the old one before parsing, so a reply that is not a JSON
            // array leaves an empty list rather than stale rows.
            List = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(result);
                // A missing key ends the loop through the catch below; records added before that
                // object stay and are shown.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    List.add(new String[]{o.getString("transactionId"), o.getString("amount"), o.getString("method"),
                            o.getString("bank"), o.getString("accno"), o.getString("date"), o.getString("status")});
                }
            } catch (Exception e) {
            }
            historyAdapter.notifyDataSetChanged();
            // The toast covers both an empty array and a reply that failed before any record was
            // added.
            if (List.size() == 0) {
                Toast.makeText(context, "No fund request found", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }
    }
}
