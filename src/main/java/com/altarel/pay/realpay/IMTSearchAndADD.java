/*
 * Lets the user find saved beneficiaries, page through them, and create, edit, delete or pay one,
 * while carrying the wallet balance in and out. Every displayed row is a nine-string array in the
 * shared List field. FetchBeneficiary replaces that list with search results, FetchBeneficiaryGen
 * prepends pages of rows starting at the location offset, and DeleteBenificiary repeats the
 * current search after a successful delete. BebeficiaryAdapter renders List directly, so every
 * change to List must be followed by notifyDataSetChanged. Child screens are started for a result
 * and return an updated balance under "w_balance", which this activity passes back to its own
 * caller when it closes.
 */
package com.altarel.pay.realpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMTSearchAndADD extends AppCompatActivity {

    private TextInputEditText search_field;
    private ListView listVewbenificiary;
    private LinearLayout benificiarylist, transaction, backarrow;
    /**
     * Holds this activity so that the listeners and task inner classes can build dialogs, intents
     * and toasts from it.
     */
    private Context context;
    private SwipeRefreshLayout pulltorefresh;
    private Intent intent;
    private BebeficiaryAdapter bebeficiaryAdapter;
    /**
     * Filled from the launching Intent. wallet_balance is also replaced by each child result and
     * returned to the caller on exit.
     */
    private String wallet_balance = "", uid = "", phone = "", business_name = "";
    /**
     * Request codes that onActivityResult uses to tell which child screen returned. Both create
     * and edit use CreateBeneficiary, so their results are handled the same way.
     */
    private static int CreateBeneficiary = 100;
    private static int SendBeneficiary = 101;
    private static int ImtReport = 102;

    private Vibrator vibrator;
    /**
     * Rows shown by the adapter; null means no rows, and getCount then returns 0. Each row holds,
     * in order, name, account number, IFSC, phone, bank, branch, verified flag, email and
     * beneficiary id. A row whose first entry is "nodatafound" is drawn as the add-new entry
     * instead.
     */
    private ArrayList<String[]> List = null;
    /**
     * location is the paging offset, kept as a decimal string and sent by FetchBeneficiaryGen. It
     * is reset to "0" each time List is cleared, so the next page starts from the beginning.
     */
    private String location = "0", contact_person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_m_t_search_and_a_d_d);

        search_field = findViewById(R.id.search_field);
        listVewbenificiary = findViewById(R.id.listVewbenificiary);
        benificiarylist = findViewById(R.id.benificiarylist);
        pulltorefresh = findViewById(R.id.pulltorefresh);
        transaction = findViewById(R.id.transaction);
        backarrow = findViewById(R.id.backarrow);

        context = this;

        // Each of these values is null when the launching Intent lacks that extra.
        intent = getIntent();
        uid = intent.getStringExtra("uid");
        phone = intent.getStringExtra("phone");
        contact_person = intent.getStringExtra("contact_person");
        business_name = intent.getStringExtra("business_name");
        wallet_balance = intent.getStringExtra("wallet_balance");

        // The adapter reads the context field when it is constructed, so context must be set
        // before this line.
        bebeficiaryAdapter = new BebeficiaryAdapter();
        listVewbenificiary.setAdapter(bebeficiaryAdapter);
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

        pulltorefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for the next page at the current offset without clearing
                // List, so the new rows are added on top of what is already shown.
                new FetchBeneficiaryGen().execute();
            }
        });

        transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImtReport.class);
                intent.putExtra("uid", uid);
                intent.putExtra("wallet_balance", wallet_balance);
                // The report screen receives only uid and balance. The balance it returns is
                // picked up in onActivityResult under ImtReport.
                startActivityForResult(intent, ImtReport);
            }
        });

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow and the system back button return the same result, so either exit
                // reports the latest balance to the caller.
                Intent intent = new Intent();
                intent.putExtra("w_balance", wallet_balance);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        search_field.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // touch released on the right-hand (search) drawable
                    if (event.getRawX() >= (search_field.getRight() - search_field.getCompoundDrawables()[2].getBounds().width())) {

                        // VibrationEffect exists only from API 26; older devices use the
                        // millisecond overload instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(200);
                        }

                        // Clearing the rows and the offset empties the screen while the search
                        // runs, and it makes a later paging request start from offset 0.
                        location = "0";
                        List = null;
                        bebeficiaryAdapter.notifyDataSetChanged();
                        // If the trimmed query is empty, FetchBeneficiary skips the network call
                        // and shows only the add-new row.
                        String searchText = ((EditText) v).getText().toString().trim();
                        new FetchBeneficiary(searchText).execute();
                        // Returning true consumes the release, so the EditText does not also
                        // handle it.
                        return true;
                    }
                }
                return false;
            }
        });

        benificiarylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the list header starts paging from scratch: the offset and rows are
                // cleared before the first page is fetched.
                location = "0";
                List = null;
                bebeficiaryAdapter.notifyDataSetChanged();
                new FetchBeneficiaryGen().execute();
            }
        });
        // Starts with an empty query, which shows only the add-new row until the user searches or
        // loads the list.
        new FetchBeneficiary("").execute();
    }

    @Override
    public void onBackPressed() {
        // Gives the same result as the back arrow.
        Intent intent = new Intent();
        intent.putExtra("w_balance", wallet_balance);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch copies the returned "w_balance" into wallet_balance, but only when the child
        // reports RESULT_OK with data. Cancelled results leave the balance unchanged.
        if (requestCode == CreateBeneficiary) {
            if (resultCode == RESULT_OK) {
                if (data != null) {

                    wallet_balance = data.getStringExtra("w_balance");
                    // The account number of a created or edited beneficiary comes back here. If it
                    // is non-empty, it is placed in the search box and searched, so that entry is
                    // shown straight away.
                    String accno = data.getStringExtra("transfarable_accno");
                    if (!accno.equalsIgnoreCase("")) {
                        search_field.setText(accno);
                        new FetchBeneficiary(accno).execute();
                    }
                }
            }
        } else if (requestCode == SendBeneficiary) {
            if (resultCode == RESULT_OK) {
                if (data != null) {

                    wallet_balance = data.getStringExtra("w_balance");

                }
            }
        } else if (requestCode == ImtReport) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    wallet_balance = data.getStringExtra("w_balance");

                }
            }
        }
    }

    /**
     * Reads the activity's List field directly instead of keeping its own copy, so each task's
     * notifyDataSetChanged call is what refreshes the screen.
     */
    class BebeficiaryAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public BebeficiaryAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Returns null when List is empty; getCount is then 0, so the ListView asks for no
            // rows.
            View vi = null;
            if (getCount() > 0) {

                final String arr[] = List.get(position);

                // The sentinel row that FetchBeneficiary builds for an empty query or a
                // "nodatafound" reply. Tapping it opens AddBeneficiary in "create" mode.
                if (arr[0].equalsIgnoreCase("nodatafound")) {

                    vi = inflater.inflate(R.layout.addnewben, null);

                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, AddBeneficiary.class);
                            intent.putExtra("uid", uid);
                            intent.putExtra("contact_person", contact_person);
                            intent.putExtra("business_name", business_name);
                            intent.putExtra("phone", phone);
                            intent.putExtra("wallet_balance", wallet_balance);
                            intent.putExtra("purpose", "create");
                            // Uses CreateBeneficiary so that the account number AddBeneficiary
                            // returns is searched for on return.
                            startActivityForResult(intent, CreateBeneficiary);
                        }
                    });

                } else {

                    // A new view is inflated on every call, so the verified styling below always
                    // starts from the layout's default appearance.
                    vi = inflater.inflate(R.layout.beneficiarylist, null);

                    Holder holder = new Holder();

                    holder.personname = vi.findViewById(R.id.personname);
                    holder.accoutno = vi.findViewById(R.id.accoutno);
                    holder.ifsc = vi.findViewById(R.id.ifsc);
                    holder.branchName = vi.findViewById(R.id.branchName);
                    holder.bankName = vi.findViewById(R.id.bankName);
                    holder.mobNo = vi.findViewById(R.id.mobNo);
                    holder.isvarified = vi.findViewById(R.id.isvarified);

                    holder.personname.setText(arr[0]);
                    holder.accoutno.setText("Acc No : " + arr[1]);
                    holder.ifsc.setText("IFSC : " + arr[2]);
                    holder.mobNo.setText(arr[3]);
                    holder.bankName.setText(arr[4]);
                    holder.branchName.setText(arr[5]);

                    // Only unverified rows are restyled, turning red with "Not verified". Any
                    // value other than "yes" (case ignored) counts as unverified.
                    if (!arr[6].equalsIgnoreCase("yes")) {
                        holder.isvarified.setBackgroundColor(getResources().getColor(R.color.AkashvanitelecommunicationRedDark));
                        holder.isvarified.setText("Not verified");
                        holder.isvarified.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.drawableimagenotvarified), null, null, null);
                    }

                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each dialog button reads the row from List again when it is pressed,
                            // so it acts on whatever row is at that position at that moment.
                            try {

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                builder1.setMessage("Select Your Operation");
                                builder1.setCancelable(true);

                                builder1.setPositiveButton(
                                        "Fund Transfer",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Passes the row's name, account, IFSC, phone, bank,
                                                // branch and beneficiary id (index 8) to
                                                // ImtSendMoney. The balance it returns is handled
                                                // under SendBeneficiary.
                                                String arr[] = List.get(position);
                                                String accno = arr[1];
                                                String ifsc = arr[2];
                                                String mobile = arr[3];
                                                String bnk_name = arr[4];
                                                String brnch_name = arr[5];
                                                String name = arr[0];
                                                String beneficiaryid = arr[8];

                                                Intent intent = new Intent(context, ImtSendMoney.class);
                                                intent.putExtra("uid", uid);
                                                intent.putExtra("accno", accno);
                                                intent.putExtra("ifsc", ifsc);
                                                intent.putExtra("mobile", mobile);
                                                intent.putExtra("name", name);
                                                intent.putExtra("bnk_name", bnk_name);
                                                intent.putExtra("brnch_name", brnch_name);
                                                intent.putExtra("wallet_balance", wallet_balance);
                                                intent.putExtra("beneficiaryid", beneficiaryid);
                                                startActivityForResult(intent, SendBeneficiary);
                                            }
                                        });

                                builder1.setNegativeButton(
                                        "Edit",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();

                                                String arr[] = List.get(position);
                                                String accno = arr[1];
                                                String ifsc = arr[2];
                                                String mobile = arr[3];
                                                String bnk_name = arr[4];
                                                String brnch_name = arr[5];
                                                String name = arr[0];
                                                String isverified = arr[6];
                                                String email_id = arr[7];

                                                // Edit reuses AddBeneficiary with purpose "update"
                                                // and pre-fills the stored fields under that
                                                // screen's own extra names (brn_name, mobile_no,
                                                // name_rece). It shares the CreateBeneficiary
                                                // request code, so a returned account number is
                                                // searched.
                                                Intent intent = new Intent(context, AddBeneficiary.class);
                                                intent.putExtra("uid", uid);
                                                intent.putExtra("contact_person", contact_person);
                                                intent.putExtra("business_name", business_name);
                                                intent.putExtra("phone", phone);
                                                intent.putExtra("wallet_balance", wallet_balance);
                                                intent.putExtra("purpose", "update");
                                                intent.putExtra("accno", accno);
                                                intent.putExtra("ifsc", ifsc);
                                                intent.putExtra("bnk_name", bnk_name);
                                                intent.putExtra("brn_name", brnch_name);
                                                intent.putExtra("mobile_no", mobile);
                                                intent.putExtra("email_id", email_id);
                                                intent.putExtra("name_rece", name);
                                                intent.putExtra("isverified", isverified);
                                                startActivityForResult(intent, CreateBeneficiary);
                                            }
                                        });

                                builder1.setNeutralButton(
                                        "Delete",
                                        new DialogInterface.OnClickListener() {
                                            // Delete opens a second confirmation dialog; only
                                            // "Yes" starts DeleteBenificiary with the row's
                                            // beneficiary id.
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();

                                                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                                builder1.setMessage("Are you sure to delete?");
                                                builder1.setPositiveButton(
                                                        "Yes",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();

                                                                String arr[] = List.get(position);
                                                                String beneficiaryid = arr[8];
                                                                new DeleteBenificiary(beneficiaryid).execute();

                                                            }
                                                        });
                                                builder1.setNegativeButton(
                                                        "No",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                builder1.setCancelable(true);
                                                AlertDialog alert11 = builder1.create();
                                                alert11.show();
                                            }
                                        });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }
            return vi;
        }

        class Holder {
            TextView personname, accoutno, ifsc, branchName, bankName, mobNo, isvarified;
        }
    }

    /**
     * Runs a search and replaces List with the results, showing a modal wait dialog that the user
     * cannot cancel.
     */
    class FetchBeneficiary extends AsyncTask<String, String, String> {

        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;

        private String URL = VoltStorage.getUrlHybrid();
        /**
         * Field initializers run before the constructor body and read the outer activity's
         * resources, so this task can only be created once the activity exists.
         */
        private String FunctionName = getResources().getString(R.string.getbeneficiary);
        private int RowLen = 2;
        /**
         * MetaData is RowLen key/value pairs handed to Request. For example, uid "u1" and the
         * query "1234" become {{"uid","u1"},{"searchphrease","1234"}}.
         */
        private String[][] MetaData = new String[RowLen][2];

        private String searchphrease;

        public FetchBeneficiary(String searchphrease) {

            MetaData[0][0] = "uid";
            MetaData[0][1] = uid;

            MetaData[1][0] = "searchphrease";
            MetaData[1][1] = searchphrease;

            this.searchphrease = searchphrease;
        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                // Because the dialog is not cancellable, the user cannot dismiss it; onPostExecute
                // closes it.
                alert1.setCancelable(false);

                ProgressBar progbar = new ProgressBar(context);
                progbar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                progbar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                alert1.setView(progbar);

                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();

            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... strings) {

            // an empty search phrase is not sent; it yields the "add new" row
            if (searchphrease.equalsIgnoreCase("")) {
                return searchphrease;
            } else {
                return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
            }
        }

        @Override
        protected void onPostExecute(final String result) {

            // onPostExecute already runs on the main thread, so runOnUiThread executes the
            // Runnable immediately.
            IMTSearchAndADD.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();

                    // There are three outcomes. An empty result (including a skipped empty query)
                    // or "nodatafound" shows the single add-new row. Anything else is parsed as a
                    // JSON array of beneficiaries that replaces the list.
                    if (!result.equalsIgnoreCase("")) {

                        if (!result.equalsIgnoreCase("nodatafound")) {
                            List = new ArrayList<>();
                            JSONArray jsonArray = null;
                            try {

                                jsonArray = new JSONArray(result);

                                int len = jsonArray.length();

                                for (int i = 0; i < len; i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    String personname = jsonObject.getString("personname");
                                    String accountno = jsonObject.getString("accountno");
                                    String ifsc = jsonObject.getString("ifsc");
                                    String phonenumber = jsonObject.getString("phonenumber");
                                    String bankame = jsonObject.getString("bankame");
                                    String branchname = jsonObject.getString("branchname");
                                    String isvarified = jsonObject.getString("isvarified");
                                    String email = jsonObject.getString("email");
                                    String beneficiaryid = jsonObject.getString("beneficiaryid");

                                    // This field order fixes the indexes read by getView and the
                                    // dialogs: 0 is the name and 8 is the beneficiary id.
                                    String arr[] = {personname, accountno, ifsc, phonenumber, bankame, branchname, isvarified, email, beneficiaryid};

                                    List.add(arr);

                                    bebeficiaryAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                // If parsing fails partway, List keeps the rows added before the
                                // failure and a toast reports it. For example, a bad third object
                                // leaves two rows shown.
                                bebeficiaryAdapter.notifyDataSetChanged();
                                Toast.makeText(context, "No Response From Server", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dialog1.cancel();

                            List = new ArrayList<>();
                            String arr[] = {"nodatafound", "nodatafound", "nodatafound", "nodatafound", "nodatafound", "nodatafound", "nodatafound", "nodatafound", "nodatafound"};
                            List.add(arr);
                            bebeficiaryAdapter.notifyDataSetChanged();
                        }
                    } else {
                        dialog1.cancel();

                        List = new ArrayList<>();
                        String arr[] = {"nodatafound", "nodatafound", "nodatafound", "nodatafound", "nodatafound", "nodatafound", "nodatafound", "nodatafound", "nodatafound"};
                        List.add(arr);
                        bebeficiaryAdapter.notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * Loads one page of beneficiaries starting at the location offset and prepends it to List. It
     * shows the swipe-refresh spinner instead of a dialog.
     */
    class FetchBeneficiaryGen extends AsyncTask<String, String, String> {

        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.getbeneficiarygen);
        private int RowLen = 2;
        private String[][] MetaData = new String[RowLen][2];

        public FetchBeneficiaryGen() {

            MetaData[0][0] = "uid";
            MetaData[0][1] = uid;

            MetaData[1][0] = "location";
            // The offset is captured when the task is built. location is advanced only after the
            // reply parses as a JSON array, so an unparseable reply leaves it unchanged for the
            // next request.
            MetaData[1][1] = location;
        }

        @Override
        protected void onPreExecute() {
            pulltorefresh.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(final String result) {

            IMTSearchAndADD.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pulltorefresh.setRefreshing(false);

                    // An empty reply only stops the spinner and leaves List and location
                    // unchanged.
                    if (!result.equalsIgnoreCase("")) {
                        // A null List (after a reset) is started fresh. Otherwise the page is
                        // added to the existing rows, including an add-new sentinel row if one is
                        // shown.
                        if (List == null) {
                            List = new ArrayList<>();
                        }

                        JSONArray jsonArray = null;
                        try {

                            jsonArray = new JSONArray(result);
                            int len = jsonArray.length();

                            // advance the paging offset by the number of rows received
                            int getlocation = Integer.parseInt(location);
                            // For example, offset "20" and a reply of 5 rows makes location "25".
                            getlocation = getlocation + len;
                            location = String.valueOf(getlocation);

                            for (int i = 0; i < len; i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String personname = jsonObject.getString("personname");
                                String accountno = jsonObject.getString("accountno");
                                String ifsc = jsonObject.getString("ifsc");
                                String phonenumber = jsonObject.getString("phonenumber");
                                String bankame = jsonObject.getString("bankame");
                                String branchname = jsonObject.getString("branchname");
                                String isvarified = jsonObject.getString("isvarified");
                                String email = jsonObject.getString("email");
                                String beneficiaryid = jsonObject.getString("beneficiaryid");

                                String arr[] = {personname, accountno, ifsc, phonenumber, bankame, branchname, isvarified, email, beneficiaryid};

                                // Inserting each row at index 0 reverses the page and places it
                                // above the earlier rows. With an empty list and a reply of A, B,
                                // C, the list becomes C, B, A.
                                List.add(0, arr);

                            }

                            // The adapter is notified once per page, after every row of the page
                            // has been inserted.
                            bebeficiaryAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                        }

                    }
                }
            });
        }
    }

    /**
     * Sends one beneficiary id to the server's delete function, behind the same modal wait dialog
     * that FetchBeneficiary uses.
     */
    class DeleteBenificiary extends AsyncTask<String, String, String> {

        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;

        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.deletebenificiary);
        private int RowLen = 1;
        private String[][] MetaData = new String[RowLen][2];

        public DeleteBenificiary(String beneficiaryid) {

            MetaData[0][0] = "beneficiaryid";
            MetaData[0][1] = beneficiaryid;
        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);

                ProgressBar progbar = new ProgressBar(context);
                progbar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                progbar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                alert1.setView(progbar);

                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... strings) {

            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(final String result) {

            IMTSearchAndADD.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();

                    if (!result.equalsIgnoreCase("")) {
                        // Only a "success" reply (case ignored) shows a toast and repeats the
                        // current search so the removed row disappears. Any other reply just
                        // closes the dialog.
                        if (result.equalsIgnoreCase("success")) {
                            Toast.makeText(context, "Beneficiary account deleted", Toast.LENGTH_SHORT).show();
                            // If the search box is empty, the repeated search shows only the
                            // add-new row.
                            String searchText = Objects.requireNonNull(search_field.getText()).toString().trim();
                            new FetchBeneficiary(searchText).execute();
                        }
                    }
                }
            });
        }
    }
}
