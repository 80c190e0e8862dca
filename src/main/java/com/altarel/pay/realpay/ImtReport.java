/*
 * Shows the IMT transactions for the uid passed in the launching intent, with filters for a date
 * range and a search phrase, paging, and actions on pending rows. Every load builds a
 * GetIMTReportdata task from the current date labels, search text and the shared location offset.
 * That task posts to the server, puts the parsed rows at the top of the shared List and advances
 * location, and BebeficiaryAdapter draws List. Pending rows get a retry icon that starts
 * ReexecuteExecuteIMTtransation, which opens ImtSlip with request code 100, or
 * RefreshIMTTransacion, which reloads from offset zero when it succeeds. wallet_balance can change
 * during those tasks and is handed back under "w_balance" when the screen closes.
 */
package com.altarel.pay.realpay;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImtReport extends AppCompatActivity {

    /**
     * upperback is the top-bar back control; it closes the screen the same way onBackPressed does.
     */
    private LinearLayout dateviewF,dateviewT,upperback;
    private TextView dateF,dateT;
    private TextInputEditText search_field;
    private Context context;
    private ListView listVewbenificiary;
    private BebeficiaryAdapter bebeficiaryAdapter;
    /**
     * location is the paging offset, kept as a decimal string. Each load sends it, and each parsed
     * reply adds its row count to it. "0" means start from the first row.
     */
    private String uid="",location="0",wallet_balance="";
    private Intent intent;
    /**
     * Each row is a 12-string array: name, account, IFSC, phone, bank, branch, status, amount,
     * bank rrn, date-time, txnId, beniId. null means nothing is loaded, and the adapter then
     * counts zero rows.
     */
    private ArrayList<String[]> List=null;
    /**
     * The most recent report load. Building a new GetIMTReportdata cancels the task held here and
     * replaces it.
     */
    private GetIMTReportdata reportTask;
    private SwipeRefreshLayout pulltorefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapter is created and attached before the first load starts, because onPostExecute
        // notifies it as soon as rows arrive.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imt_report);
        upperback = findViewById(R.id.upperback);
        dateviewF = findViewById(R.id.dateviewF);
        dateviewT = findViewById(R.id.dateviewT);
        dateF = findViewById(R.id.dateF);
        dateT = findViewById(R.id.dateT);
        search_field = findViewById(R.id.search_field);
        listVewbenificiary = findViewById(R.id.listVewbenificiary);
        pulltorefresh = findViewById(R.id.pulltorefresh);

        context=this;
        intent= getIntent();
        // getStringExtra gives null when an extra is missing, so uid and wallet_balance stay null
        // in that case.
        uid=intent.getStringExtra("uid");
        wallet_balance=intent.getStringExtra("wallet_balance");
        bebeficiaryAdapter=new BebeficiaryAdapter();
        listVewbenificiary.setAdapter(bebeficiaryAdapter);

        dateviewF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(dateF,context);
            }
        });

        dateviewT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(dateT,context);
            }
        });

        upperback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("w_balance",wallet_balance);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        });
        search_field.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger-up in the right-hand end of the field counts: rawX must reach the
                // field's right edge minus the width of its end drawable. For example, with a
                // right edge of 1000 and a 60-wide icon, lifts at 940 or more start a search.
                // Returning true consumes that touch, while any other touch returns false and is
                // left to the field.
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(event.getRawX()>=search_field.getRight()-search_field.getCompoundDrawables()[2].getBounds().width()){

                        location = "0";
                        // Clearing List makes onPostExecute start a fresh list instead of
                        // prepending to the old rows, and location "0" restarts paging. The old
                        // rows leave the screen at once.
                        List = null;
                        bebeficiaryAdapter.notifyDataSetChanged();

                        String dF = dateF.getText().toString().trim();
                        String tF = dateT.getText().toString().trim();
                        String phrease = ((EditText)v).getText().toString().trim();
                        // While a label still reads the placeholder yyyy-mm-dd (in any case), an
                        // empty date is sent, so that end of the range is not filtered.
                        if(dF.equalsIgnoreCase("yyyy-mm-dd")){ dF = "";}
                        if(tF.equalsIgnoreCase("yyyy-mm-dd")){ tF = "";}
                        new GetIMTReportdata(dF,tF,phrease).execute();
                        return true;
                    }
                }
                return false;
            }
        });
        // Pull-to-refresh keeps location and List as they are, so it asks for the rows after the
        // current offset and stacks them on top. For example, with 20 rows shown, location is
        // "20"; if 5 rows come back, they go to the top and location becomes "25".
        pulltorefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String dF = dateF.getText().toString().trim();
                String tF = dateT.getText().toString().trim();
                String phrease = Objects.requireNonNull(search_field.getText()).toString().trim();
                if(dF.equalsIgnoreCase("yyyy-mm-dd")){ dF = "";}
                if(tF.equalsIgnoreCase("yyyy-mm-dd")){ tF = "";}
                new GetIMTReportdata(dF,tF,phrease).execute();
            }
        });

        // First load: location is still its initial "0", so paging starts at the first row.
        String dF=dateF.getText().toString().trim();
        String tF=dateT.getText().toString().trim();
        String phrease=Objects.requireNonNull(search_field.getText()).toString().trim();
        if(dF.equalsIgnoreCase("yyyy-mm-dd")){dF="";}
        if(tF.equalsIgnoreCase("yyyy-mm-dd")){tF="";}
        new GetIMTReportdata(dF,tF,phrease).execute();
    }

    @Override
    public void onBackPressed() {
        // Hands the current balance back to the caller. Retry tasks may have replaced the value
        // received in the intent.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("w_balance",wallet_balance);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when ImtSlip is opened after a retry. A RESULT_OK from it
        // resets paging and reloads with the current filters, so the retried transaction shows its
        // new status.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            location = "0";
            List = null;
            bebeficiaryAdapter.notifyDataSetChanged();

            String dF = dateF.getText().toString().trim();
            String tF = dateT.getText().toString().trim();
            String phrease = Objects.requireNonNull(search_field.getText()).toString().trim();
            if(dF.equalsIgnoreCase("yyyy-mm-dd")){ dF = "";}
            if(tF.equalsIgnoreCase("yyyy-mm-dd")){ tF = "";}
            new GetIMTReportdata(dF,tF,phrease).execute();
        }
    }

    //****************Showing Message******************
    public void MessageBox(String msg){
        // Any exception while building or showing the dialog is swallowed, and then the message is
        // simply not shown.
        try {
            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setMessage(msg);
            builder.setCancelable(true);
            AlertDialog dialog=builder.create();
            dialog.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
            dialog.setTitle(getResources().getString(R.string.app_name));
            dialog.show();
        }catch(Exception ex){
        }
    }
    //************Showing datepickerdialog
    public void showDatePicker(final TextView selecteddate, Context context) {
        // cal supplies today's year, month and day as the dialog's starting selection.
        Calendar cal = Calendar.getInstance();
        final Calendar date = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int myear, int monthOfYear, int dayOfMonth) {
                date.set(myear, monthOfYear, dayOfMonth);
                String month,day;
                // DatePicker months are zero-based, hence the +1. Month and day are padded to two
                // digits, so monthOfYear 2 and day 7 become "03" and "07". The label then reads
                // year-03-07, the same layout as the placeholder.
                if((monthOfYear + 1) <10)
                {
                    month="0"+(monthOfYear+1);
                }
                else
                    month=""+(monthOfYear + 1);
                if((dayOfMonth)<10)
                {
                    day ="0"+dayOfMonth;
                }
                else
                    day=""+dayOfMonth;
                selecteddate.setText(myear+"-"+month+"-"+day);
            }
        };
        new DatePickerDialog(context, dateSetListener,

                // set DatePickerDialog to point to today's date when it loads up
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show();
    }
    /**
     * Reads the activity's List directly rather than holding its own copy. Whoever replaces or
     * nulls List must call notifyDataSetChanged for the screen to follow.
     */
    class BebeficiaryAdapter extends BaseAdapter{

        private LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        public BebeficiaryAdapter(){}
        @Override
        public int getCount() {
            if(List!=null){
                return List.size();
            }else {
                return 0;
            }
        }

        /**
         * Rows are reached only by position in List. getItem and getItemId carry no data.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int post, View view, ViewGroup viewGroup) {
            final Holder holder;
            // a fresh row is inflated every time; the recycled view is never reused
            view=null;
            int count=getCount();

            // With an empty or null List no row is built, and null is returned.
            if(count>0) {

                // post indexes List, whose newest page sits first because onPostExecute inserts at
                // index 0.
                String[] getlist=List.get(post);

                view = inflater.inflate(R.layout.imttransactionlist, null);
                holder = new Holder();

                holder.personname = view.findViewById(R.id.personname);
                holder.accoutno = view.findViewById(R.id.accoutno);
                holder.ifsc = view.findViewById(R.id.ifsc);
                holder.branchName = view.findViewById(R.id.branchName);
                holder.bankName = view.findViewById(R.id.bankName);
                holder.mobNo = view.findViewById(R.id.mobNo);
                holder.status = view.findViewById(R.id.status);
                holder.amount = view.findViewById(R.id.amount);
                holder.bankrrn = view.findViewById(R.id.bankrrn);
                holder.datetime = view.findViewById(R.id.datetime);
                holder.retry = view.findViewById(R.id.retry);

                // Columns 0 to 9 are shown with their labels, and index 8 appears as the bank rrn.
                // Columns 10 (txnId) and 11 (beniId) are not displayed; only the retry actions use
                // them.
                holder.personname.setText(getlist[0]);
                holder.accoutno.setText("Acc No : "+getlist[1]);
                holder.ifsc.setText("IFSC : "+getlist[2]);
                holder.mobNo.setText("Mob No : "+getlist[3]);
                holder.bankName.setText(getlist[4]);
                holder.branchName.setText(getlist[5]);
                holder.status.setText(getlist[6]);
                holder.amount.setText("₹"+getlist[7]);
                holder.bankrrn.setText("Bnk rrn : "+getlist[8]);
                holder.datetime.setText(getlist[9]);

                // Status is matched case-insensitively. Any other value keeps the layout's
                // background and retry setting. Because each row is freshly inflated, a retry icon
                // made visible here never carries over to another row.
                if(getlist[6].equalsIgnoreCase("FAILED")){
                    holder.status.setBackgroundColor(getResources().getColor(R.color.AkashvanitelecommunicationRedDark));
                }else if(getlist[6].equalsIgnoreCase("PENDING")){
                    holder.status.setBackgroundColor(getResources().getColor(R.color.YtB));
                    holder.retry.setVisibility(View.VISIBLE);

                    holder.retry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is the one drawn, whatever List holds when the button is
                            // pressed (a new load may have cleared or moved it).
                            String[] pendingTransaction = getlist;

                            String personName = pendingTransaction[0];
                            String accountNo = pendingTransaction[1];
                            String ifsc = pendingTransaction[2];
                            String mobNo = pendingTransaction[3];
                            String bankName = pendingTransaction[4];
                            String branchName = pendingTransaction[5];
                            // The resend uses txnId from column 10, beneId from column 11 and the
                            // amount from column 7, along with the displayed payee details.
                            String txnId = pendingTransaction[10];
                            String amountV = pendingTransaction[7];
                            String beneId = pendingTransaction[11];
                            new ReexecuteExecuteIMTtransation(personName,accountNo,ifsc,mobNo,bankName,branchName,amountV,beneId,txnId).execute();
                        }
                    });
                }else if(getlist[6].equalsIgnoreCase("PENDING_BANK")){
                    // For PENDING_BANK the retry only asks the server for the status of this
                    // txnId. It sends no payee details and does not resend the transfer.
                    holder.status.setBackgroundColor(getResources().getColor(R.color.YtB));
                    holder.retry.setVisibility(View.VISIBLE);
                    holder.retry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String txnId = getlist[10];
                            new RefreshIMTTransacion(txnId).execute();
                        }
                    });
                }
            }
            return view;
        }
        /**
         * Only groups the row's views while they are filled in. It is not stored on the view,
         * since rows are never recycled.
         */
        class Holder{
            TextView personname,accoutno,ifsc,branchName,bankName,mobNo,status, amount, bankrrn, datetime;
            ImageView retry;
        }
    }
    //**************Implementing Asyntask to fetch data**************
    class GetIMTReportdata extends AsyncTask<String, String, String> {

        //***************************ParamSection*****************************************
        private String URL = VoltStorage.getUrlHybrid();
        /**
         * Report request: the server function name comes from a string resource. doInBackground
         * sends it with the filled rows.
         */
        private String FunctionName = getResources().getString(R.string.getimtreport);
        /**
         * RowLen has to equal the number of key/value rows filled in the constructor (five here),
         * since both the array size and the request use it.
         */
        private int RowLen = 5;
        private String[][] MetaData = new String [RowLen][2];
        //***********************************AsyncTaskCall******************************************
        public GetIMTReportdata(String dF, String tF, String phrease){
            // All values are copied when the task is built, so callers set location and List
            // before constructing it.
            MetaData[0][0] = "uid";
            MetaData[0][1] = uid;
            MetaData[1][0] = "location";
            MetaData[1][1] = location;
            MetaData[2][0] = "dateFrom";
            MetaData[2][1] = dF;
            MetaData[3][0] = "dateTo";
            MetaData[3][1] = tF;
            MetaData[4][0] = "phrease";
            MetaData[4][1] = phrease;
            // Only the newest load fills the list: one still on its way would add its rows and
            // count to the new ones.
            if(reportTask!=null){ reportTask.cancel(false); }
            reportTask=this;
        }
        @Override
        protected void onPreExecute() {
            // The spinner is turned off again in onPostExecute. A task cancelled before finishing
            // skips that step, and the newer task stops it instead.
            pulltorefresh.setRefreshing(true);
        }
        @Override
        protected String doInBackground(String... strings) {
            // Returns the server's reply as a string. The arguments passed to execute are unused.
            return new Request().RequestToWebServer(URL, FunctionName, MetaData,RowLen);
        }
        /**
         * A task replaced by a newer load was cancelled, and AsyncTask then calls onCancelled
         * instead of this method, so its rows are dropped. runOnUiThread runs its body at once
         * here, because onPostExecute is already on the main thread.
         */
        @Override
        protected void onPostExecute(final String result) {
            runOnUiThread(new Runnable() {
                public void run() {
                    pulltorefresh.setRefreshing(false);
                    // An empty reply changes nothing: List, location and the shown rows stay as
                    // they were.
                    if(!result.equalsIgnoreCase(""))
                    {
                        // After a reset List is null, so a new list is started. Otherwise the page
                        // is added to the rows already held.
                        if(List==null){
                            List=new ArrayList<String[]>();
                        }
                        try{
                            JSONArray jsonArray=new JSONArray(result);
                            int prelistLen=jsonArray.length();
                            // The offset grows by the array length before any row is read. For
                            // example, location "20" and 5 objects give "25".
                            int listLen = Integer.parseInt(location)+prelistLen;
                            location = String.valueOf(listLen);
                            //****************JsonArrayResolver******************************************
                            for(int i = 0;i<prelistLen;i++){
                                // A missing key throws a JSONException, which the empty catch
                                // below swallows. Rows added before it stay in List, but the
                                // adapter is not notified for them, and location has already grown
                                // by the whole array length.
                                JSONObject jo = jsonArray.getJSONObject(i);
                                String personname=jo.getString("personname");
                                String accountno=jo.getString("accountno");
                                String ifsc=jo.getString("ifsc");
                                String phonenumber=jo.getString("phonenumber");
                                String bankame=jo.getString("bankame");
                                String branchname=jo.getString("branchname");
                                String status=jo.getString("status");
                                String amout=jo.getString("amout");
                                String transid=jo.getString("transid");
                                String date_time=jo.getString("date_time");
                                String txnId=jo.getString("txnId");
                                String beniId=jo.getString("beniId");

                                //*******************StoringDataToList*******************************
                                List.add(0, new String[]{personname,accountno,ifsc,phonenumber,bankame,branchname,status,amout,transid,date_time,txnId,beniId});

                            }
                            bebeficiaryAdapter.notifyDataSetChanged();

                        }catch(Exception ex){
                        }
                    }
                }});
        }
    }

    /**
     * Asks the server for the current state of one transaction by txnId. On success it stores the
     * returned balance and reloads the report from the first row.
     */
    public class RefreshIMTTransacion extends AsyncTask<String, String, String> {

        //***************************ParamSection*****************************************
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.refreshImtTransaction);
        /**
         * One row, txnId, which the constructor fills.
         */
        private int RowLen = 1;
        private String[][] MetaData = new String [RowLen][2];
        private AlertDialog alert1;
        private AlertDialog.Builder builder1;
        private String txnId;

        //***********************************AsyncTaskCall******************************************
        RefreshIMTTransacion(String txnId){
            MetaData[0][0] = "txnId";
            MetaData[0][1] = txnId;
        }
        @Override
        protected void onPreExecute() {
            try {
                builder1 = new AlertDialog.Builder(context);
                builder1.setMessage("Please Wait...");
                // The dialog cannot be dismissed by the user, so the screen is blocked until the
                // reply arrives and onPostExecute cancels it.
                builder1.setCancelable(false);

                ProgressBar progressbar = new ProgressBar(context);
                progressbar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                progressbar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                builder1.setView(progressbar);

                alert1 = builder1.create();
                alert1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                alert1.setTitle(getResources().getString(R.string.app_name));
                alert1.show();
            }catch (Exception ex){
            }
        }
        @Override
        protected String doInBackground(String... strings) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData,RowLen);
        }
        @Override
        protected void onPostExecute(final String result) {
            runOnUiThread(new Runnable() {
                public void run() {
                    alert1.cancel();
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        // Both keys are read before resp is checked, so a reply missing either one
                        // counts as no response.
                        String resp = jsonObject.getString("resp");
                        String balance = jsonObject.getString("balance");

                        // Only "success", in any case, has an effect. Any other resp closes the
                        // dialog and shows nothing.
                        if(resp.equalsIgnoreCase("success")){

                            // Kept so that a later back press hands the new balance to the caller.
                            wallet_balance = balance;

                            // Same reset as the search icon: paging back to "0" and List cleared,
                            // so the reload replaces every row.
                            location = "0";
                            List = null;
                            bebeficiaryAdapter.notifyDataSetChanged();

                            String dF = dateF.getText().toString().trim();
                            String tF = dateT.getText().toString().trim();
                            String phrease = Objects.requireNonNull(search_field.getText()).toString().trim();
                            if(dF.equalsIgnoreCase("yyyy-mm-dd")){ dF = "";}
                            if(tF.equalsIgnoreCase("yyyy-mm-dd")){ tF = "";}
                            new GetIMTReportdata(dF,tF,phrease).execute();
                        }

                    }catch (Exception ex){
                        // Any exception here, including an unparseable reply or a missing key, is
                        // shown as this message.
                        MessageBox("No Response From Server");
                    }
                }});
        }
    }
    /**
     * Resends a pending transfer using the row's payee details, amount, beneficiary id, txnId and
     * the screen's uid. The reply decides whether an error dialog appears or ImtSlip opens.
     */
    public class ReexecuteExecuteIMTtransation extends AsyncTask<String, String, String> {

        //***************************ParamSection*****************************************
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.reexecuteimttransaction);
        /**
         * Ten key/value rows, matching the ten assignments in the constructor.
         */
        private int RowLen = 10;
        private String[][] MetaData = new String [RowLen][2];
        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;
        private String name,AccountNo,IFSC,Phone,Bankname,BranchName,Amount;


        //***********************************AsyncTaskCall******************************************
        ReexecuteExecuteIMTtransation(String nameV, String account, String ifscCode, String phoneNumber, String benkNmae, String branch, String amount, String beneficiaryid, String txnId){
            MetaData[0][0] = "beneficiaryname";
            MetaData[0][1] = nameV;
            MetaData[1][0] = "beneficiaryacc";
            MetaData[1][1] = account;
            MetaData[2][0] = "ifsccode";
            MetaData[2][1] = ifscCode;
            MetaData[3][0] = "phone";
            MetaData[3][1] = phoneNumber;
            MetaData[4][0] = "bank_name";
            MetaData[4][1] = benkNmae;
            MetaData[5][0] = "branch_name";
            MetaData[5][1] = branch;
            MetaData[6][0] = "amount";
            MetaData[6][1] = amount;
            MetaData[7][0] = "uid";
            MetaData[7][1] = uid;
            MetaData[8][0] = "beneficiaryid";
            MetaData[8][1] = beneficiaryid;
            MetaData[9][0] = "txnId";
            MetaData[9][1] = txnId;

            // Separate copies of the payee details are kept because ImtSlip is filled from them
            // rather than from the server reply. Only TxnId, status and TransId come from the
            // reply.
            this.Bankname = benkNmae;
            this.BranchName = branch;
            this.AccountNo = account;
            this.IFSC = ifscCode;
            this.Phone = phoneNumber;
            this.Amount = amount;
            this.name = nameV;
        }
        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                // Not cancellable by the user; onPostExecute closes it whatever the reply is.
                alert1.setCancelable(false);

                ProgressBar progressbar = new ProgressBar(context);
                progressbar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                progressbar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                alert1.setView(progressbar);

                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            }catch (Exception ex){
            }
        }
        @Override
        protected String doInBackground(String... strings) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData,RowLen);
        }
        @Override
        protected void onPostExecute(final String result) {
            runOnUiThread(new Runnable() {
                public void run() {
                    dialog1.cancel();
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        String resp = jsonObject.getString("resp");
                        // The balance is stored before resp is checked, so the error responses
                        // below also update it. Any missing key throws JSONException, and then
                        // the user is told that no answer came instead.
                        wallet_balance = jsonObject.getString("balance");
                        String txnId = jsonObject.getString("TxnId");
                        String status = jsonObject.getString("status");
                        String transID = jsonObject.getString("TransId");

                        // These four resp texts are shown as an error dialog and no slip opens.
                        // Any other resp, matched case-insensitively, is treated as accepted.
                        if(resp.equalsIgnoreCase("Insufficient balance")||resp.equalsIgnoreCase("Wallet not found")||resp.equalsIgnoreCase("Amount should be greater than zero")||resp.equalsIgnoreCase("IMT not configured")){
                            MessageBox(resp);
                        }else{
                            Intent intent = new Intent(context,ImtSlip.class);
                            intent.putExtra("TxnId", txnId);
                            intent.putExtra("status",status);
                            intent.putExtra("name",name);
                            intent.putExtra("AccountNo",AccountNo);
                            intent.putExtra("IFSC",IFSC);
                            intent.putExtra("Bankname",Bankname);
                            intent.putExtra("BranchName",BranchName);
                            intent.putExtra("Phone",Phone);
                            intent.putExtra("Amount",Amount);
                            intent.putExtra("TransId",transID);
                            // Request code 100 is what onActivityResult checks before reloading
                            // the list after the slip closes.
                            startActivityForResult(intent,100);
                            // The server's resp text is shown as a long toast on top of the slip
                            // that is opening.
                            Toast.makeText(context,resp,Toast.LENGTH_LONG).show();
                        }

                    }catch (JSONException ex){
                        // Only JSON parse failures and missing keys reach this catch and show the
                        // message.
                        MessageBox("No Response From Server");
                    }
                }});
        }
    }

}
