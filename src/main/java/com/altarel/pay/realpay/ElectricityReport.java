/*
 * Shows a report of electricity bill payments for the user whose uid comes from the launching
 * intent. The user picks Online or Offline, can fill the phrase field from a date picker that
 * writes yyyy-MM-dd, and taps search. GetBill then sends uid, phrase and report type to the server
 * and fills the shared List of six-string records, which ReceipiantAdapter draws as colored rows.
 * Each row can open a printable receipt page in a browser through CreatePrintingLink, or, for
 * Online reports, recheck its status through RefreshBillPaymentStatus, which reruns the search on
 * success. A server search only starts once reportType has been set by one of the radio buttons.
 */
package com.altarel.pay.realpay;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity fields uid, reportType and List are shared state: the adapter and all three tasks
 * read them directly rather than getting them as arguments.
 */
public class ElectricityReport extends AppCompatActivity {

    private Context context;
    private Intent intent;
    private String uid;
    private EditText phrasetext;
    private ImageView calander, search;

    private RadioButton online,offline;
    /**
     * Stays empty until a radio button is checked, and the search handler treats empty as "no type
     * chosen". GetBill copies the current value into its request at construction, so changing the
     * radio button later does not change a request already built.
     */
    private String reportType="";

    private ListView listViewx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_report);

        online = findViewById(R.id.online);
        offline = findViewById(R.id.offline);
        phrasetext = findViewById(R.id.phrasetext);
        calander = findViewById(R.id.calander);
        search = findViewById(R.id.search);
        listViewx = findViewById(R.id.listViewx);

        context = ElectricityReport.this;
        intent = getIntent();
        // Placed unchanged into the MetaData of GetBill and CreatePrintingLink; a missing extra
        // leaves it null.
        uid = intent.getStringExtra("uid");

        // Only the checked event sets the type and unchecking does nothing, so reportType keeps
        // the value of the button checked last.
        online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    reportType="Online";
                }
            }
        });
        offline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    reportType="Offline";
                }
            }
        });

        calander.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(phrasetext,context);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed phrase may be empty; the search still runs as long as a report type
                // is chosen.
                String phrase=phrasetext.getText().toString().trim();
                if(!reportType.equalsIgnoreCase("")) {
                    new GetBill(phrase).execute();
                } else{
                    Toast.makeText(context, "Please select report type", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // List is still null here, so getCount returns 0 and the list shows nothing until the
        // first GetBill result arrives.
        receipiantAdapter = new ReceipiantAdapter();
        listViewx.setAdapter(receipiantAdapter);
    }


    /**
     * Opens a date dialog set to today and writes the chosen date into the given field as text;
     * the search then sends that text as the phrase.
     */
    public void showDatePicker(final EditText selecteddate, Context context){

        Calendar calendar = Calendar.getInstance();

        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        final Calendar date = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {

                // Set date to the calendar
                date.set(year, month, dayOfMonth);

                // Format as yyyy-MM-dd with zero-padded month and day
                month = month + 1;
                // The picker's month is zero-based, so a month index of 2 becomes 3 after the
                // increment above and is padded to "03"; months 10 to 12 and days 10 and above are
                // used as they are, and day 5 becomes "05".
                String monthXX=month+"";
                if(month<10) {
                    monthXX="0"+month;
                }
                String dayOfMonthXX=dayOfMonth+"";
                if(dayOfMonth<10) {
                    dayOfMonthXX="0"+dayOfMonth;
                }

                selecteddate.setText(year+"-"+monthXX+"-"+dayOfMonthXX);
            }
        };

        // The month from Calendar is already zero-based, which is what DatePickerDialog expects,
        // so no adjustment is needed when opening.
        DatePickerDialog dpDialog = new DatePickerDialog(context, myDateListener,  currentYear,  currentMonth,  currentDay);

        dpDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller on every back press, whatever was searched or refreshed.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Binds each record in List to a row by position. A record is a String[6] in the order
     * orderid, consumer number, name, amount, datetime, status, as GetBill builds it. getItem and
     * getItemId return fixed placeholders, so handlers always go back to List by position.
     */
    class ReceipiantAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ReceipiantAdapter() {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // List is null before the first search completes, and 0 is returned for that case.
            if (List != null) {
                return List.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = null;

            if (getCount()>0) {
                // convertView is not reused: each call inflates and binds a fresh row, so views
                // and click handlers never carry over from an earlier position.
                vi = inflater.inflate(R.layout.electricreport, null);

                Holder holder = new Holder();

                String record[] = List.get(position);

                holder.orderid = vi.findViewById(R.id.orderid);
                holder.ConsumerNumber = vi.findViewById(R.id.ConsumerNumber);
                holder.ConsumerNAme = vi.findViewById(R.id.ConsumerNAme);
                holder.Amount = vi.findViewById(R.id.Amount);
                holder.DateTime = vi.findViewById(R.id.DateTime);
                holder.Status = vi.findViewById(R.id.Status);
                holder.report = vi.findViewById(R.id.report);
                holder.refresh = vi.findViewById(R.id.refresh);

                holder.orderid.setText("TxnId : "+record[0]);
                holder.ConsumerNumber.setText(record[1]);
                holder.ConsumerNAme.setText(record[2]);
                holder.Amount.setText("\u20B9 "+record[3]);

                // Swap the first two date parts and keep time and AM/PM
                String dateTimeStr = record[4];
                // Assumes record[4] has at least three space-separated parts and a date with at
                // least three slash-separated parts, and swaps the first two date parts: "A/B/C
                // 10:15 AM" is shown as "B/A/C 10:15 AM". Any parts beyond those are dropped.
                String[] separated = dateTimeStr.split(" ");
                String dateStr = separated[0];
                String[] separated2 = dateStr.split("/");
                String dateStrX = separated2[1] + "/" +separated2[0] + "/" +separated2[2];
                String timeStr =separated[1];
                String ampmStr =separated[2];
                dateTimeStr = dateStrX+" "+ timeStr+" "+ampmStr;

                holder.DateTime.setText(dateTimeStr);

                // The match ignores case, so "REQUESTED" also shows as "Pending"; every other
                // status is shown as the server sent it.
                if(record[5].equalsIgnoreCase("requested")) {
                    holder.Status.setText("Pending");
                } else{
                    holder.Status.setText(record[5]);
                }

                holder.report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record is read again from List when the button is tapped, using the
                        // position captured when the row was bound.
                        String recordx[] = List.get(position);
                        new CreatePrintingLink(recordx[0]).execute();
                    }
                });

                holder.refresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Decided by the report type selected at tap time. For Offline, only a
                        // message is shown and no request is sent.
                        if(reportType.equalsIgnoreCase("Online")) {
                            String recordx[] = List.get(position);
                            String txnId = recordx[0];
                            new RefreshBillPaymentStatus(txnId).execute();
                        } else{
                            Toast.makeText(context, "This refresh feature is available for Online payment only", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Success and paid rows turn green, failed and rejected rows turn red, and both
                // hide the refresh button because the status is treated as settled. Any other
                // status, for example "requested", gets YtB coloring and keeps refresh visible.
                // Each row is freshly inflated, so the last branch does not need to make refresh
                // visible again.
                if(record[5].equalsIgnoreCase("success") || record[5].equalsIgnoreCase("paid")) {
                    holder.orderid.setTextColor(context.getResources().getColor(R.color.LightGreen));
                    holder.ConsumerNumber.setTextColor(context.getResources().getColor(R.color.LightGreen));
                    holder.ConsumerNAme.setTextColor(context.getResources().getColor(R.color.LightGreen));
                    holder.Amount.setTextColor(context.getResources().getColor(R.color.LightGreen));
                    holder.DateTime.setTextColor(context.getResources().getColor(R.color.LightGreen));
                    holder.Status.setTextColor(context.getResources().getColor(R.color.LightGreen));
                    holder.refresh.setVisibility(View.INVISIBLE);
                } else if(record[5].equalsIgnoreCase("failed") || record[5].equalsIgnoreCase("rejected")){
                    holder.orderid.setTextColor(context.getResources().getColor(R.color.AkashvanitelecommunicationRedDark));
                    holder.ConsumerNumber.setTextColor(context.getResources().getColor(R.color.AkashvanitelecommunicationRedDark));
                    holder.ConsumerNAme.setTextColor(context.getResources().getColor(R.color.AkashvanitelecommunicationRedDark));
                    holder.Amount.setTextColor(context.getResources().getColor(R.color.AkashvanitelecommunicationRedDark));
                    holder.DateTime.setTextColor(context.getResources().getColor(R.color.AkashvanitelecommunicationRedDark));
                    holder.Status.setTextColor(context.getResources().getColor(R.color.AkashvanitelecommunicationRedDark));
                    holder.refresh.setVisibility(View.INVISIBLE);
                } else{
                    holder.orderid.setTextColor(context.getResources().getColor(R.color.YtB));
                    holder.ConsumerNumber.setTextColor(context.getResources().getColor(R.color.YtB));
                    holder.ConsumerNAme.setTextColor(context.getResources().getColor(R.color.YtB));
                    holder.Amount.setTextColor(context.getResources().getColor(R.color.YtB));
                    holder.DateTime.setTextColor(context.getResources().getColor(R.color.YtB));
                    holder.Status.setTextColor(context.getResources().getColor(R.color.YtB));
                }

            }
            return vi;
        }

        class Holder {
            TextView orderid,ConsumerNumber,ConsumerNAme,Amount,DateTime,Status;
            LinearLayout report, refresh;
        }
    }

    /**
     * Replaced with a new list each time GetBill gets a result rather than cleared in place; it is
     * null until then.
     */
    private ArrayList<String[]> List;
    private ReceipiantAdapter receipiantAdapter;

    /**
     * Searches the report on the hybrid URL. MetaData holds name and value pairs, one per row, and
     * RowLen tells Request how many rows to send. URL and FunctionName are resolved when the task
     * is constructed on the UI thread.
     */
    class GetBill extends AsyncTask<String, String, String> {
        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.getElectricityReport);
        /**
         * Must equal the number of MetaData rows filled in the constructor: three here, namely
         * uid, phrase and reportType.
         */
        private int RowLen = 3;
        private String MetaData[][] = new String[RowLen][2];

        public GetBill(String phrase){
            this.MetaData[0][0]="uid";
            this.MetaData[0][1]=uid;

            this.MetaData[1][0]="phrase";
            this.MetaData[1][1]=phrase;

            this.MetaData[2][0]="reportType";
            this.MetaData[2][1]=reportType;

        }

        @Override
        protected void onPreExecute() {
            // The progress dialog cannot be cancelled, so the screen is blocked until
            // onPostExecute cancels it. Any exception while building it is ignored, and the
            // request still runs.
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                ProgressBar progressBar = new ProgressBar(context);
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                progressBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                alert1.setView(progressBar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();

            } catch ( Exception ee) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            final String resp = result;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    // The new list is assigned before parsing. An empty response therefore leaves
                    // an empty list. A parse error partway through keeps the records already
                    // added, for example two out of five.
                    List = new ArrayList<>();

                    if(!resp.equalsIgnoreCase("")) {
                        try {
                            // Expects a JSON array of objects that each carry the six string keys
                            // below; a missing key or non-array text throws and leads to the toast
                            // in the catch.
                            JSONArray array = new JSONArray(resp);
                            int length= array.length();
                            for(int i=0;i<length;i++){

                                JSONObject jsonObject = array.getJSONObject(i);

                                String orderid=jsonObject.getString("orderid");
                                String consumernumber=jsonObject.getString("consumernumber");
                                String customername=jsonObject.getString("customername");
                                String amount=jsonObject.getString("amount");
                                String datetime=jsonObject.getString("datetime");
                                String status=jsonObject.getString("status");

                                // Field order here fixes the indexes getView reads: 0 order id, 1
                                // consumer number, 2 name, 3 amount, 4 date-time, 5 status.
                                String record[]={
                                        orderid,consumernumber,customername,amount,datetime,status
                                };
                                List.add(record);
                            }

                        }catch(Exception e){
                            Toast.makeText(context, "No Response From Server", Toast.LENGTH_SHORT).show();
                        }

                    }
                    // The adapter is told to redraw once the result is in, also an empty or
                    // unreadable one, so the old rows never stay on show.
                    receipiantAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            Request newRequest = new Request();
            // Runs off the UI thread and returns the raw response text; onPostExecute treats an
            // empty string as "no records".
            return newRequest.RequestToWebServer(URL, FunctionName, MetaData,RowLen);
        }
    }

    /**
     * Asks the retailer URL for a printing token for one order and, if the reply is not empty,
     * opens the electric print report page with that reply in whatever app handles the link.
     */
    class CreatePrintingLink extends AsyncTask<String, String, String> {
        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;
        private String URL = VoltStorage.getUrlretailer();
        private String FunctionName = getResources().getString(R.string.generatePrintingLinkForElectricity);
        /**
         * Two MetaData rows: orderid first, then uid.
         */
        private int RowLen = 2;
        private String MetaData[][] = new String[RowLen][2];

        public CreatePrintingLink(String orderid){
            this.MetaData[0][0]="orderid";
            this.MetaData[0][1]=orderid;

            this.MetaData[1][0]="uid";
            this.MetaData[1][1]=uid;
        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                ProgressBar progressBar = new ProgressBar(context);
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                progressBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                alert1.setView(progressBar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();

            } catch ( Exception ee) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            final String resp=result;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty reply only closes the dialog; no page is opened and no message is
                    // shown.
                    dialog1.cancel();
                    if(!resp.equalsIgnoreCase("")) {
                        // The query key "rm" carries the server response and "xm" carries uid.
                        String urlData = VoltStorage.getUrlprintreportElectric()+"?rm="+resp+"&xm="+uid;
                        // The reply is placed into the query string exactly as received, so the
                        // print page gets exactly the text the server sent.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlData));
                        startActivity(myIntent);
                    }
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            Request newRequest = new Request();
            return newRequest.RequestToWebServer(URL, FunctionName, MetaData,RowLen);
        }
    }


    /**
     * Asks the hybrid URL for the current status of one transaction, sending only its txnId. On a
     * success reply it refreshes the whole list by starting a new GetBill.
     */
    class RefreshBillPaymentStatus extends AsyncTask<String, String, String> {
        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.checkStatusElectricityBill);
        /**
         * One MetaData row, the transaction id; uid is not part of this request.
         */
        private int RowLen = 1;
        private String MetaData[][] = new String[RowLen][2];

        RefreshBillPaymentStatus(String txnId){
            this.MetaData[0][0]="txnId";
            this.MetaData[0][1]=txnId;
        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                ProgressBar progressBar = new ProgressBar(context);
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                progressBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                alert1.setView(progressBar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();

            } catch ( Exception ee) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            final String resp = result;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    if(!resp.equalsIgnoreCase("")) {
                        try{

                            JSONObject jsonObject = new JSONObject(resp);

                            String sts=jsonObject.getString("sts");
                            // On success the list is reloaded by a new GetBill with the current
                            // phrase and report type, so the updated status and colors appear. Any
                            // other sts value shows the server's "resp" message instead.
                            if(sts.equalsIgnoreCase("success")){
                                String wallet_balance=jsonObject.getString("wallet_balance");

                                String phrase=phrasetext.getText().toString().trim();
                                if(!reportType.equalsIgnoreCase("")) {
                                    new GetBill(phrase).execute();
                                } else{
                                    Toast.makeText(context, "Please select report type", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                String resp=jsonObject.getString("resp");
                                Toast.makeText(context, resp, Toast.LENGTH_SHORT).show();
                            }

                        }catch(Exception ee){
                            Toast.makeText(context, "No Response From Server", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // Problem with Server
                        Toast.makeText(context, "No Response From Server", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            Request newRequest = new Request();
            return newRequest.RequestToWebServer(URL, FunctionName, MetaData,RowLen);
        }
    }
}
