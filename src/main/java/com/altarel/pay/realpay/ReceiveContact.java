/*
 * An activity that takes a 10-digit number and a prepaid or postpaid choice and hands them to
 * ReceiveAmount, and lists past recharge rows fetched from a server, filtered by an optional date
 * phrase. onCreate wires the views and starts the first report load with "blank".
 * GetRechargeReport replaces the shared List and tells the ViewRechargeReport adapter to redraw. A
 * row's icon starts the dispute flow (GetDisputeData, then UpdateDisputeData) for a Success row,
 * or a status check (GetRecgargeStatus, which then reloads the report) for a "Request Accepted"
 * row. wallet_balance follows results from ReceiveAmount and is handed back to the caller under
 * "w_balance" when leaving.
 */
package com.altarel.pay.realpay;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveContact extends AppCompatActivity {

    /**
     * Only uid, wallet_balance and phone are ever assigned, from intent extras in onCreate, and
     * wallet_balance again in onActivityResult. Each one becomes null if its extra is absent,
     * which replaces the "" default.
     */
    private String uid = "", wallet_balance = "", contact_person = "", email = "", phone = "", address = "", usertype = "", adhar = "", pin = "", district = "", state = "", pan = "", profileimage = "", comission = "";
    private RadioButton prepaid, postpaid;
    private EditText phonenumber, searchdata;
    /**
     * Stays "" if neither radio button is checked. It is sent to ReceiveAmount under
     * "selectedType".
     */
    private String selectedType = "";
    private ImageView searchIconOne, calanderImage, searchIcon;
    private TextView wallet_amount, anotherbackpress;
    private Intent intent;
    private Context context;
    private ListView listView1;
    private ViewRechargeReport viewRechargeReport;
    /**
     * Null until the first GetRechargeReport finishes, and getCount counts null as zero rows. Each
     * entry is a six-element array in the order status, phno, amount, agentid, opid, datetime, and
     * the adapter reads the entries by those indexes.
     */
    private ArrayList<String[]> List = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_contact);

        prepaid = findViewById(R.id.prepaid);
        postpaid = findViewById(R.id.postpaid);
        phonenumber = findViewById(R.id.phonenumber);
        searchdata = findViewById(R.id.searchdata);
        searchIconOne = findViewById(R.id.searchIconOne);
        calanderImage = findViewById(R.id.calanderImage);
        searchIcon = findViewById(R.id.searchIcon);
        wallet_amount = findViewById(R.id.wallet_amount);
        listView1 = findViewById(R.id.listView1);
        anotherbackpress = findViewById(R.id.anotherbackpress);

        intent = getIntent();

        // Must be set before the adapter is built further down, because the ViewRechargeReport
        // constructor reads context to get its inflater.
        context = ReceiveContact.this;

        // Reads the extras "uid", "wallet_balance" and "phone". The uid value is sent with the
        // report and dispute requests.
        uid = intent.getStringExtra("uid");
        wallet_balance = intent.getStringExtra("wallet_balance");
        phone = intent.getStringExtra("phone");

        // Takes the starting value from whichever button the layout has checked. The listeners
        // below keep it current after that.
        if (prepaid.isChecked()) {
            selectedType = "Prepaid";
        } else if (postpaid.isChecked()) {
            selectedType = "Postpaid";
        }

        wallet_amount.setText("₹ " + wallet_balance);

        anotherbackpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("w_balance", wallet_balance);
                // The caller gets the latest balance under "w_balance", the same as in
                // onBackPressed.
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        // This listener only acts when the button becomes checked. Unchecking leaves selectedType
        // alone, so the value comes from the postpaid listener when the user switches.
        prepaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean Ischecked)
            {
                if (Ischecked){
                    selectedType = "Prepaid";
                }
            }
        });


        postpaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean Ischecked)
            {
                if (Ischecked){
                    selectedType = "PostPaid";
                }
            }
        });

        searchIconOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only that the trimmed text is non-empty and exactly 10 characters long,
                // not that it is all digits. "12345" shows the 10-digit toast, and an empty box
                // shows "Enter Number".
                String number = phonenumber.getText().toString().trim();
                if (!number.equalsIgnoreCase("")) {
                    if (number.length() == 10) {
                        Intent i = new Intent(context, ReceiveAmount.class);
                        i.putExtra("number", number);
                        i.putExtra("walletbalance", wallet_balance);
                        i.putExtra("uid", uid);
                        i.putExtra("phone", phone);
                        i.putExtra("selectedType", selectedType);
                        // Request code 100 is the one onActivityResult checks to take the new
                        // balance back.
                        startActivityForResult(i, 100);
                    } else {
                        Toast.makeText(context, "Enter 10 digit phone number.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Enter Number", Toast.LENGTH_SHORT).show();
                }
            }
        });

        calanderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes a yyyy-MM-dd string into searchdata. That string is sent as
                // the date phrase when the search icon is tapped.
                showDatePicker(searchdata, context);
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = searchdata.getText().toString().trim();
                // An empty search box sends the literal "blank" as date_phrase, the same value the
                // first load uses.
                if (!data.equalsIgnoreCase("")) {
                    new GetRechargeReport(data).execute();
                } else {
                    new GetRechargeReport("blank").execute();
                }
            }
        });
        // The adapter has to exist before any GetRechargeReport runs, because onPostExecute calls
        // notifyDataSetChanged on it.
        viewRechargeReport = new ViewRechargeReport();
        listView1.setAdapter(viewRechargeReport);

        new GetRechargeReport("blank").execute();
    }

    /**
     * Reads the activity's List field directly instead of holding its own copy, so replacing List
     * and then notifying is enough to refresh it. getItem and getItemId return fixed placeholders.
     */
    class ViewRechargeReport extends BaseAdapter
    {
        private LayoutInflater inflater;

        public ViewRechargeReport() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            int length = 0;
            if (List != null) {
                length = List.size();
            }
            return length;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = null;
            Holder holder ;

            if (getCount() > 0) {
                // Inflates a new row view on every call and does not reuse convertView, so the
                // Holder is rebuilt each time and only groups the looked-up views.
                v = inflater.inflate(R.layout.recharge_report, null);
                holder = new Holder();
                holder.recharge_status = v.findViewById(R.id.recharge_status);
                holder.number = v.findViewById(R.id.number);
                holder.amountdata = v.findViewById(R.id.amountdata);
                holder.agentid = v.findViewById(R.id.agentid);
                holder.datetime = v.findViewById(R.id.datetime);
                holder.syncronize = v.findViewById(R.id.syncronize);
                holder.opid = v.findViewById(R.id.opid);

                // The indexes follow the order used when building List: 0 status, 1 number, 2
                // amount, 3 agent id, 4 OPID, 5 date-time.
                final String[] row = List.get(position);

                holder.recharge_status.setText(row[0]);
                holder.number.setText("Number : " + row[1]);
                holder.amountdata.setText("Amount : ₹ " + row[2]);
                holder.agentid.setText("Agent Id : " + row[3]);
                holder.opid.setText("OPID : " + row[4]);

                // The -1 limit keeps trailing empty strings, so a value ending in a space still
                // gives an empty last part rather than a shorter array.
                String[] txn_value = row[5].split(" ", -1);

                // Swap the first two date fields before showing them
                String[] splitted_data = txn_value[0].split("/", -1);
                // row[5] must hold at least three space-separated parts, and its first part at
                // least three slash-separated parts, or this line throws
                // ArrayIndexOutOfBoundsException. For "aa/bb/cccc hh:mm xx" it shows "bb/aa/cccc
                // hh:mm xx".
                String d_time = splitted_data[1] + "/" + splitted_data[0] + "/" + splitted_data[2] + " " + txn_value[1] + " " + txn_value[2];

                holder.datetime.setText("Date&Time : " + d_time);

                // "Success" rows turn green and show the dispute icon. "Failed" rows turn red and
                // hide the icon. "Request Accepted" is relabelled "Pending" and keeps the icon
                // from the layout. Any other status keeps the layout's default colour and icon
                // visibility.
                if (row[0].equalsIgnoreCase("Success")) {
                    holder.recharge_status.setBackgroundColor(getResources().getColor(R.color.LightGreen));
                    holder.syncronize.setVisibility(View.VISIBLE);
                    holder.syncronize.setImageDrawable(getResources().getDrawable(R.drawable.dispute));
                } else if (row[0].equalsIgnoreCase("Failed")) {
                    holder.recharge_status.setBackgroundColor(getResources().getColor(R.color.AkashvanitelecommunicationRedDark));
                    holder.syncronize.setVisibility(View.INVISIBLE);
                } else if (row[0].equalsIgnoreCase("Request Accepted")) {
                    holder.recharge_status.setText("Pending");
                    holder.recharge_status.setBackgroundColor(getResources().getColor(R.color.YtB));
                    holder.syncronize.setVisibility(View.VISIBLE);
                }

                holder.syncronize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This reads List when the icon is clicked, not the row captured when the
                        // row was drawn. It acts on whatever row holds this position after the
                        // latest reload.
                        String[] d = List.get(position);
                        // A Success row opens the dispute flow with the whole row. A Request
                        // Accepted row asks for its status by agent id. Failed rows have the icon
                        // hidden, and other statuses do nothing here.
                        if (d[0].equalsIgnoreCase("Success")) {
                            new GetDisputeData(d).execute();
                        } else if (d[0].equalsIgnoreCase("Request Accepted")) {
                            String agentid = d[3];
                            String status = d[0];
                            // Passes the current search text so that the reload after the status
                            // check keeps the same filter. It falls back to "blank" exactly as the
                            // search icon does.
                            String data = searchdata.getText().toString().trim();
                            if (data.equalsIgnoreCase("")) {
                                data = "blank";
                            }
                            new GetRecgargeStatus(agentid, status, data).execute();
                        }
                    }
                });
            }

            return v;
        }

        class Holder {
            TextView recharge_status, number, amountdata, agentid, datetime, opid;
            ImageView syncronize;
        }
    }

    /**
     * Sends the date phrase and the uid, and expects a JSON array of objects with the keys status,
     * phno, amount, agentid, opid and datetime.
     */
    public class GetRechargeReport extends AsyncTask<String, String, String> {

        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.getRechargeReport);
        /**
         * RowLen is the number of name/value pairs in MetaData, and it is passed along with
         * MetaData to RequestToWebServer.
         */
        private int RowLen = 2;
        private String[][] MetaData = new String[RowLen][2];

        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;

        /**
         * df is either a yyyy-MM-dd string from the picker, other text typed into the search box,
         * or "blank" when there is no filter.
         */
        GetRechargeReport(String df) {
            MetaData[0][0] = "date_phrase";
            MetaData[0][1] = df;

            MetaData[1][0] = "uid";
            MetaData[1][1] = uid;
        }

        @Override
        protected void onPreExecute() {
            // Shows a non-cancelable "Please Wait..." dialog with a progress spinner, so the user
            // cannot act while the request runs. Any exception while building it is swallowed.
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                ProgressBar progressBar = new ProgressBar(context);
                ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(R.color.FBlue));
                progressBar.setIndeterminateTintList(colorStateList);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressBar.setLayoutParams(layoutParams);
                alert1.setView(progressBar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception ignored) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. The varargs are not used, and all inputs come from MetaData.
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(String result) {
            dialog1.cancel();
            // List is replaced with a new empty list before parsing, so an empty reply clears the
            // screen. If the reply has 3 objects and the third lacks "opid", getString throws
            // JSONException, the catch ends the loop, and List keeps the first 2 rows.
            List = new ArrayList<String[]>();
            if (!result.equalsIgnoreCase("")) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    final int jsonLength = jsonArray.length();

                    for (int i = 0; i < jsonLength; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        List.add(new String[]{jsonObject.getString("status"), jsonObject.getString("phno"), jsonObject.getString("amount"), jsonObject.getString("agentid"), jsonObject.getString("opid"), jsonObject.getString("datetime")});
                    }
                } catch (JSONException ignored) {

                }
            }
            // Runs even when parsing failed, so the list always shows whatever List now holds.
            viewRechargeReport.notifyDataSetChanged();
        }
    }

    /**
     * Opens a date picker set to today and writes the picked day into selecteddate as year-MM-dd.
     * DatePicker months start at 0, hence the +1, and single digits get a leading zero, so month
     * index 2 and day 5 become "03" and "05".
     */
    public void showDatePicker(final TextView selecteddate, Context context) {
        Calendar calendar = Calendar.getInstance();
        final Calendar date = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                date.set(year, month, dayOfMonth);
                month = month + 1;
                String m = (month < 10) ? ("0" + month) : (String.valueOf(month));
                String d = (dayOfMonth < 10) ? ("0" + dayOfMonth) : (String.valueOf(dayOfMonth));
                selecteddate.setText(year + "-" + m + "-" + d);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dialog.show();
    }

    /**
     * Sends the row's agent id and current status. The reply is never read: after the dialog
     * closes, the report is loaded again with the saved date phrase, and the refreshed rows show
     * any new status.
     */
    class GetRecgargeStatus extends AsyncTask<String, String, String> {

        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = "getRechargeStatus";
        private int RowLen = 2;
        private String[][] MetaData = new String[RowLen][2];

        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;
        private String date_phrase;

        /**
         * d_phrase is kept outside MetaData because it is only used for the follow-up report
         * request, not sent with this one.
         */
        public GetRecgargeStatus(String agentid, String status, String d_phrase) {
            MetaData[0][0] = "agent_id";
            MetaData[0][1] = agentid;

            MetaData[1][0] = "status";
            MetaData[1][1] = status;

            date_phrase = d_phrase;
        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                ProgressBar progressBar = new ProgressBar(context);
                ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(R.color.FBlue));
                progressBar.setIndeterminateTintList(colorStateList);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressBar.setLayoutParams(layoutParams);
                alert1.setView(progressBar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception ignored) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(final String result) {
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once instead of queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    new GetRechargeReport(date_phrase).execute();
                }
            });

        }
    }

    /**
     * Sends the row's agent id (index 3), the uid and the amount (index 2). An empty reply opens a
     * text box for the dispute message, and any non-empty reply is shown as a plain message
     * instead.
     */
    class GetDisputeData extends AsyncTask<String, String, String> {

        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.getDisputeData);
        private int RowLen = 3;
        private String[][] MetaData = new String[RowLen][2];

        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;

        private String[] strings;
        private LayoutInflater inflater;

        public GetDisputeData(String[] d) {
            MetaData[0][0] = "agent_id";
            MetaData[0][1] = d[3];

            MetaData[1][0] = "uid";
            MetaData[1][1] = uid;

            MetaData[2][0] = "amount";
            MetaData[2][1] = d[2];

            // Keeps the row so the OK handler can read its agent id and amount after the reply
            // arrives.
            strings = d;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                ProgressBar progressBar = new ProgressBar(context);
                ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(R.color.FBlue));
                progressBar.setIndeterminateTintList(colorStateList);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressBar.setLayoutParams(layoutParams);
                alert1.setView(progressBar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));

                dialog1.show();
            } catch (Exception ignored) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    // Only an empty reply leads to the dispute form. A non-empty reply goes to
                    // ShowMSG as is.
                    if (result.equalsIgnoreCase("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        View view = inflater.inflate(R.layout.dispute,null);
                        final EditText disputetext = view.findViewById(R.id.disputetext);
                        builder.setView(view);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                String message = disputetext.getText().toString().trim();

                                // A blank message sends nothing, and the dialog simply closes, the
                                // same as Cancel.
                                if (!message.equalsIgnoreCase("")) {
                                    String agentid = strings[3];
                                    String amount = strings[2];
                                    new UpdateDisputeData(agentid, amount, message).execute();
                                }
                                dialog.cancel();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.create().show();
                    } else {
                        ShowMSG(result);
                    }
                }
            });

        }
    }

    /**
     * Submits the dispute with five pairs: agent id, uid, amount, a fixed rechargetype of "PHONE",
     * and the user's message. The server's reply is shown as it comes.
     */
    class UpdateDisputeData extends AsyncTask<String, String, String> {

        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.updateDisputeData);
        private int RowLen = 5;
        private String[][] MetaData = new String[RowLen][2];

        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;


        public UpdateDisputeData(String agentid, String amount, String msg) {
            MetaData[0][0] = "agent_id";
            MetaData[0][1] = agentid;

            MetaData[1][0] = "uid";
            MetaData[1][1] = uid;

            MetaData[2][0] = "amount";
            MetaData[2][1] = amount;

            MetaData[3][0] = "rechargetype";
            MetaData[3][1] = "PHONE";

            MetaData[4][0] = "message";
            MetaData[4][1] = msg;
        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                ProgressBar progressBar = new ProgressBar(context);
                ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(R.color.FBlue));
                progressBar.setIndeterminateTintList(colorStateList);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressBar.setLayoutParams(layoutParams);
                alert1.setView(progressBar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));

                dialog1.show();
            } catch (Exception ignored) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    ShowMSG(result);
                }
            });

        }
    }

    /**
     * A cancelable dialog with no buttons. The user closes it with back or by tapping outside.
     */
    public void ShowMSG(String Msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(Msg);
        alert.setCancelable(true);
        AlertDialog dialog = alert.create();
        dialog.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.show();
    }

    /**
     * Returns the current balance under "w_balance", the same as the back text button, so the
     * caller sees any change made through ReceiveAmount.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("w_balance", wallet_balance);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100, from the search icon, is handled. Result codes other than OK and
        // CANCELED are ignored.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the new balance from the returned intent's "w_balance" extra.
                String w_balance = data.getStringExtra("w_balance");
                wallet_amount.setText("₹ " + w_balance);
                // Storing the value means a later back press returns it and the next ReceiveAmount
                // launch is sent it.
                wallet_balance = w_balance;
                // Reloads with "blank", so after a recharge the full report shows again, whatever
                // is in the search box.
                new GetRechargeReport("blank").execute();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(context, "Operation Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
