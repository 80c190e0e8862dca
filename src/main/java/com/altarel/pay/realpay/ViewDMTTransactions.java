/*
 * Fetches the money-transfer report for the uid and merchant key passed in the intent and shows
 * each entry as a multi-line row in a plain list. The reply is read as a JSON array of objects.
 */
package com.altarel.pay.realpay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewDMTTransactions extends AppCompatActivity {

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_dmt_transactions);
        // Starts empty; rows are added only after the report arrives.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView)findViewById(R.id.dmtlist)).setAdapter(adapter);
        new GetDmtReport(getIntent().getStringExtra("uid"),getIntent().getStringExtra("marchent_key")).execute();
    }

    class GetDmtReport extends AsyncTask<String,String,String> {
        private int RowLen = 2;
        private String[][] MetaData = new String[RowLen][2];

        GetDmtReport(String uid,String marchent_key){
            MetaData[0][0] = "uid";
            MetaData[0][1] = uid;
            // The merchant key is sent under the name "agentid".
            MetaData[1][0] = "agentid";
            MetaData[1][1] = marchent_key;
        }

        @Override
        protected String doInBackground(String... strings) {
            return new Request().RequestToWebServer(VoltStorage.getUrlHybrid(),getResources().getString(R.string.getDmtReport),MetaData,RowLen);
        }

        @Override
        protected void onPostExecute(String s) {
            // A reply that is not a JSON array adds nothing. An entry missing any of the keys read
            // below throws and stops the loop, which leaves the earlier entries in the list.
            try {
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    // Row layout: name, amount and status; then account number and IFSC; then
                    // customer mobile and transaction id; then the date and time.
                    adapter.add(jo.getString("name")+"   ₹"+jo.getString("amount")+"   "+jo.getString("status")
                            +"\nAcc No : "+jo.getString("accountno")+"   IFSC : "+jo.getString("ifsc")
                            +"\nCustomer : "+jo.getString("mobile")+"   Txn id : "+jo.getString("txnid")+"\n"+jo.getString("date_time"));
                }
            } catch (Exception e) {
            }
        }
    }
}
