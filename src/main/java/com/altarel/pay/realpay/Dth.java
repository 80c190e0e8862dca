/*
 * Lists the user's DTH recharge history and starts new recharges and disputes, all through a
 * remote service reached by `Request().RequestToWebServer`. Each server call is an AsyncTask that
 * packs name/value pairs into a two-column `MetaData` array, shows a blocking progress dialog,
 * calls the service off the main thread, then acts on the reply string. `GetRechargeReport`
 * rebuilds the shared `List` and refreshes `ViewRechargeReport`, which draws one row per entry. A
 * row's icon starts a dispute lookup or a status check, each ending in a dialog or a fresh report.
 * The wallet balance arrives as an intent extra and goes back to the caller on leaving.
 */
package com.altarel.pay.realpay;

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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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

public class Dth extends AppCompatActivity {

    private Context context;
    private Intent intent;
    private TextView anotherbackpress, wallet_amount;
    /**
     * Balance text shown after the rupee sign; it is replaced by the value returned from the
     * operator screen and handed back to the caller on exit.
     */
    private String wallet_balance;
    private EditText phonenumber;
    private EditText searchdata;
    private ImageView calanderImage;
    private ImageView searchIcon;
    private ListView listView1;
    /**
     * Report rows, each six strings in the order status, phone number, amount, agent id, operator
     * id, date-time. It is null until the first report arrives, which `getCount` treats as zero
     * rows, and each report replaces it with a new list.
     */
    private ArrayList<String[]> List = null;
    private ViewRechargeReport viewRechargeReport;
    /**
     * User id from the launching intent, sent with every report and dispute request.
     */
    private String uid;
    private ImageView searchIconOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);
        anotherbackpress = findViewById(R.id.anotherbackpress);
        wallet_amount = findViewById(R.id.wallet_amount);
        phonenumber = findViewById(R.id.phonenumber);
        searchdata = findViewById(R.id.searchdata);
        calanderImage = findViewById(R.id.calanderImage);
        searchIcon = findViewById(R.id.searchIcon);
        listView1 = findViewById(R.id.listView1);
        searchIconOne = findViewById(R.id.searchIconOne);

        intent = getIntent();
        context = this;
        // Both extras are read once; `uid` feeds the requests, while the balance is only displayed
        // and passed on.
        uid = intent.getStringExtra("uid");
        wallet_balance = intent.getStringExtra("w_balance");
        wallet_amount.setText("\u20b9 " + wallet_balance);

        // Both this arrow and the system back key return the current balance with RESULT_OK so the
        // caller can update its own display.
        anotherbackpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getintentback = new Intent();
                getintentback.putExtra("w_balance", wallet_balance);
                setResult(RESULT_OK, getintentback);
                finish();
            }
        });

        calanderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(searchdata, context);
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty search box is sent as the literal phrase blank, the same phrase used
                // for the first load and after a recharge.
                String searchstring = searchdata.getText().toString().trim();
                if (!searchstring.equalsIgnoreCase("")) {
                    new GetRechargeReport(searchstring).execute();
                } else {
                    new GetRechargeReport("blank").execute();
                }
            }
        });

        searchIconOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phonenumber.getText().toString().trim();
                // A recharge needs a number; the operator screen gets it with the balance and uid
                // and is started for result under request code 100, which `onActivityResult`
                // matches.
                if (!number.equalsIgnoreCase("")) {
                    Intent intent = new Intent(context, ChooseDthOperator.class);
                    intent.putExtra("number", number);
                    intent.putExtra("walletbalance", wallet_balance);
                    intent.putExtra("uid", uid);
                    startActivityForResult(intent, 100);

                } else {
                    Toast.makeText(context, "Enter Number", Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewRechargeReport = new ViewRechargeReport();
        // The adapter is attached before the first report task starts, so the task's
        // `notifyDataSetChanged` has a list view to refresh.
        listView1.setAdapter(viewRechargeReport);
        new GetRechargeReport("blank").execute();
    }

    /**
     * Opens a date picker set to today and writes the choice into `selecteddate` as year-month-day
     * with a two-digit month and day, the form later sent as the search phrase.
     */
    public void showDatePicker(final TextView selecteddate, final Context context) {
        final Calendar c = Calendar.getInstance();
        final Calendar date = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener fromDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {

                date.set(year, month, dayOfMonth);
                // The picker's month is zero-based, so it is shifted before padding; for example
                // month 0 and day 5 become 01 and 05, giving Y-01-05.
                month = month + 1;
                String smonth = "";
                if (month < 10) {
                    smonth = "0" + String.valueOf(month);
                } else {
                    smonth = String.valueOf(month);
                }
                String sday;
                if (dayOfMonth < 10) {
                    sday = "0" + String.valueOf(dayOfMonth);
                } else {
                    sday = String.valueOf(dayOfMonth);
                }
                String keydate = year + "-" + smonth + "-" + sday;
                selecteddate.setText(keydate);
            }

        };
        DatePickerDialog dialog = new DatePickerDialog(context, fromDate,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Shows a server reply or other text in a cancelable dialog carrying the app icon and name;
     * the dispute tasks use it for their results.
     */
    public void ShowMSG(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setCancelable(true);
        AlertDialog AL = builder.create();
        AL.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
        AL.setTitle(getResources().getString(R.string.app_name));
        AL.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the operator screen's result is handled: its returned balance replaces the shown
        // one, both inputs are cleared and the report reloads with the phrase blank.
        if (requestCode == 100) {
            wallet_balance = data.getStringExtra("w_balance");
            wallet_amount.setText("\u20b9 " + wallet_balance);
            phonenumber.setText("");
            searchdata.setText("");
            new GetRechargeReport("blank").execute();
        }
    }

    /**
     * Fetches the report for a date phrase and the user id and replaces `List` with the parsed
     * rows. It reads `uid` from the activity when constructed, so it must be built after
     * `onCreate` has set it.
     */
    public class GetRechargeReport extends AsyncTask<String, String, String> {
        private String URL = VoltStorage.getUrlHybrid(), FunctionName = getResources().getString(R.string.getRechargeReportdth);
        /**
         * `RowLen` is the number of name/value pairs; each `MetaData` row is [name, value] and the
         * count is passed with them to the request.
         */
        private int RowLen = 2;
        private String[][] MetaData = new String[RowLen][2];
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;

        GetRechargeReport(String datephrase) {
            MetaData[0][0] = "date_phrase";
            MetaData[0][1] = datephrase;
            MetaData[1][0] = "uid";
            MetaData[1][1] = uid;
        }

        @Override
        protected void onPreExecute() {
            // Builds a non-cancelable dialog with a tinted spinner that blocks the screen until
            // `onPostExecute` cancels it; each task below repeats the same setup.
            try {
                //Progress Dialog @ Run Time
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                ProgressBar progressBar = new ProgressBar(context);
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                progressBar.setLayoutParams(layoutParams);
                alert1.setView(progressBar);

                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(String MData) {
            dialog1.cancel();
            // A new list is created before parsing, so an empty or unparsable reply leaves the
            // report empty rather than showing the previous rows.
            List = new ArrayList<>();
            if (!MData.equalsIgnoreCase("")) {
                try {
                    JSONArray jsonArray = new JSONArray(MData);
                    int Len = jsonArray.length();
                    // Each array element must have all six keys; the first one missing throws,
                    // ends the loop and keeps only the rows already added.
                    for (int i = 0; i < Len; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        List.add(new String[]
                                {
                                        jsonObject.getString("status"),
                                        jsonObject.getString("phno"),
                                        jsonObject.getString("amount"),
                                        jsonObject.getString("agentid"),
                                        jsonObject.getString("opid"),
                                        jsonObject.getString("datetime")
                                });
                    }
                } catch (JSONException e) {
                }
            }
            // Refreshing here, on the main thread, makes the list view call `getCount` and
            // `getView` against the new rows.
            viewRechargeReport.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs on a background thread; the reply string is handed unchanged to
            // `onPostExecute`.
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }
    }


    /**
     * Adapter that reads the activity's `List` directly rather than holding its own copy, so it
     * shows whatever the last report stored.
     */
    class ViewRechargeReport extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public ViewRechargeReport() {
        }

        @Override
        public int getCount() {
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

        class Holder {
            TextView recharge_status, number, amountdata, agentid, datetime, opid;
            ImageView syncronize;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getCount() > 0) {
                // A fresh row is inflated for every position; `convertView` is not reused and the
                // `Holder` is not stored on the view, so it only groups the lookups below.
                convertView = inflater.inflate(R.layout.recharge_report, null);
                Holder holder = new Holder();
                holder.recharge_status = convertView.findViewById(R.id.recharge_status);
                holder.number = convertView.findViewById(R.id.number);
                holder.amountdata = convertView.findViewById(R.id.amountdata);
                holder.agentid = convertView.findViewById(R.id.agentid);
                holder.datetime = convertView.findViewById(R.id.datetime);
                holder.syncronize = convertView.findViewById(R.id.syncronize);
                holder.opid = convertView.findViewById(R.id.opid);
                final String[] strings = List.get(position);
                holder.recharge_status.setText(strings[0]);
                holder.number.setText("Number : " + strings[1]);
                holder.amountdata.setText("Amount : \u20b9 " + strings[2]);
                holder.agentid.setText("Agent Id : " + strings[3]);
                holder.opid.setText("OPID : " + strings[4]);
                //--------Date Formatter-------//
                String dateformat = "";
                // Reformats the date-time by splitting it on spaces and its date part on slashes,
                // then swapping the first two date fields: a value like A/B/C T P becomes B/A/C T
                // P. The string needs at least three space-separated parts and three
                // slash-separated date parts.
                String[] datetime = strings[5].split(" ", -1);
                String[] date = datetime[0].split("/", -1);
                dateformat = date[1] + "/" + date[0] + "/" + date[2] + " " + datetime[1] + " " + datetime[2];
                holder.datetime.setText("Date&Time : " + dateformat);
                // Status decides colour and icon: Success shows the dispute icon, Failed hides it,
                // and Request Accepted is relabelled Pending with the icon left visible for a
                // status check. Other statuses keep the layout's defaults.
                if (strings[0].equalsIgnoreCase("Success")) {
                    holder.recharge_status.setBackgroundColor(getResources().getColor(R.color.LightGreen));
                    holder.syncronize.setVisibility(View.VISIBLE);
                    holder.syncronize.setImageDrawable(getResources().getDrawable(R.drawable.dispute));
                } else if (strings[0].equalsIgnoreCase("Failed")) {
                    holder.recharge_status.setBackgroundColor(getResources().getColor(R.color.AkashvanitelecommunicationRedDark));
                    holder.syncronize.setVisibility(View.INVISIBLE);
                } else if (strings[0].equalsIgnoreCase("Request Accepted")) {
                    holder.recharge_status.setText("Pending");
                    holder.recharge_status.setBackgroundColor(getResources().getColor(R.color.YtB));
                    holder.syncronize.setVisibility(View.VISIBLE);
                }

                // The click handler looks the row up again by position and acts only for Success
                // or Request Accepted, the statuses that make the icon visible.
                holder.syncronize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] stringsdata = List.get(position);
                        if (stringsdata[0].equalsIgnoreCase("Success")) {
                            new GetDisputeData(stringsdata).execute();
                        } else if (stringsdata[0].equalsIgnoreCase("Request Accepted")) {
                            String agentid = stringsdata[3];
                            String status = stringsdata[0];
                            // The current search text is passed along so the report shown after
                            // the status check keeps the same filter, with blank standing for
                            // none.
                            String search = searchdata.getText().toString().trim();
                            if (search.equalsIgnoreCase("")) {
                                search = "blank";
                            }
                            new GetRecgargeStatus(agentid, status, search).execute();
                        }
                    }
                });
                return convertView;
            }
            return null;
        }
    }

    /**
     * Asks the server to check one pending recharge by agent id and status, then reloads the
     * report with the saved date phrase; the reply text itself is not shown.
     */
    class GetRecgargeStatus extends AsyncTask<String, String, String> {
        private String date_phrase;
        private String URL = VoltStorage.getUrlHybrid(), FunctionName = getResources().getString(R.string.getRechargeStatusdth);
        private int RowLen = 2;
        private String[][] MetaData = new String[RowLen][2];
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;

        public GetRecgargeStatus(String agentid, String status, String date_phrase) {
            MetaData[0][0] = "agent_id";
            MetaData[0][1] = agentid;
            MetaData[1][0] = "status";
            MetaData[1][1] = status;
            this.date_phrase = date_phrase;
        }

        @Override
        protected void onPreExecute() {
            try {
                //Progress Dialog @ Run Time
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                ProgressBar progressBar = new ProgressBar(context);
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                progressBar.setLayoutParams(layoutParams);
                alert1.setView(progressBar);

                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(final String MData) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    // The new report task shows its own progress dialog and then redraws the list
                    // with whatever status the server now returns.
                    new GetRechargeReport(date_phrase).execute();
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }
    }

    /**
     * Checks whether a successful recharge may be disputed, sending its agent id, the user id and
     * the amount. An empty reply opens a form for the dispute text; any other reply is shown as a
     * message.
     */
    class GetDisputeData extends AsyncTask<String, String, String> {
        private String URL = VoltStorage.getUrlHybrid(), FunctionName = getResources().getString(R.string.getDisputeData);
        private int RowLen = 3;
        private String[][] MetaData = new String[RowLen][2];
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;
        private String[] strings;
        private LayoutInflater inflater;

        /**
         * `strings` is the report row, so index 3 is the agent id and index 2 the amount; it is
         * kept for the form's OK button.
         */
        public GetDisputeData(String[] strings) {
            MetaData[0][0] = "agent_id";
            MetaData[0][1] = strings[3];
            MetaData[1][0] = "uid";
            MetaData[1][1] = uid;
            MetaData[2][0] = "amount";
            MetaData[2][1] = strings[2];
            this.strings = strings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        protected void onPreExecute() {
            try {
                //Progress Dialog @ Run Time
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                ProgressBar progressBar = new ProgressBar(context);
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                progressBar.setLayoutParams(layoutParams);
                alert1.setView(progressBar);

                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(final String MData) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    // an empty reply means a dispute may be raised for this recharge
                    if (MData.equalsIgnoreCase("")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setCancelable(false);
                        View dialogView = inflater.inflate(R.layout.dispute, null);
                        final EditText disputetext = dialogView.findViewById(R.id.disputetext);
                        alertDialogBuilder.setView(dialogView);
                        // set positive button: send the dispute message
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                String message = disputetext.getText().toString().trim();
                                // Blank text sends nothing; the dialog closes either way.
                                if (!message.equalsIgnoreCase("")) {
                                    String AgentID = strings[3];
                                    String Amount = strings[2];
                                    new UpdateDisputeData(AgentID, Amount, message).execute();
                                }
                                dialog.cancel();
                            }
                        });
                        // set negative button: close the dialog
                        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // show it
                        alertDialog.show();
                    } else {
                        ShowMSG(MData);
                    }
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }
    }


    /**
     * Submits the dispute text for one recharge, labelled with the fixed recharge type DTH, and
     * shows the server's reply in a message dialog.
     */
    class UpdateDisputeData extends AsyncTask<String, String, String> {
        private String URL = VoltStorage.getUrlHybrid(), FunctionName = getResources().getString(R.string.updateDisputeData);
        private int RowLen = 5;
        private String[][] MetaData = new String[RowLen][2];
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;

        public UpdateDisputeData(String agentid, String amount, String message) {
            MetaData[0][0] = "agent_id";
            MetaData[0][1] = agentid;
            MetaData[1][0] = "uid";
            MetaData[1][1] = uid;
            MetaData[2][0] = "amount";
            MetaData[2][1] = amount;
            MetaData[3][0] = "rechargetype";
            MetaData[3][1] = "DTH";
            MetaData[4][0] = "message";
            MetaData[4][1] = message;
        }

        @Override
        protected void onPreExecute() {
            try {
                //Progress Dialog @ Run Time
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                ProgressBar progressBar = new ProgressBar(context);
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                progressBar.setLayoutParams(layoutParams);
                alert1.setView(progressBar);

                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(final String MData) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    ShowMSG(MData);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }
    }

    /**
     * Gives the same result as the on-screen back arrow, so the caller receives the balance
     * however the screen is left.
     */
    @Override
    public void onBackPressed() {
        Intent getintentback = new Intent();
        getintentback.putExtra("w_balance", wallet_balance);
        setResult(RESULT_OK, getintentback);
        finish();
    }
}
