/*
 * Runs an account top-up screen with two paths: a manual deposit request, and an online payment
 * through the Paytm SDK. On start it fetches four lists of receiving accounts (bank, third-party
 * app, UPI, QR) in one JSON reply. The spinner choice decides which list elaborate copies into the
 * shared List field and which adapter shows it in the horizontal list; tapping a row fills the
 * bank-name and account fields that the manual request sends. The online path chains
 * GenerateOrderId, then GenerateCheckSum, whose reply starts the SDK transaction, and on success
 * AddBalance, which updates w_balance that onBackPressed hands back to the caller.
 */
package com.altarel.pay.realpay;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.devsmart.android.ui.HorizontalListView;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity fields are written only on the main thread: each task's background step just performs
 * its request, and all field updates happen in onPostExecute or in click handlers.
 */
public class MyAccount extends AppCompatActivity{
    private ImageView upload, paywithpaytm;
    private EditText transactionid, amountnumber, dateofrequest, remarks;
    /**
     * paymentmethod is the text label set by the spinner listener, separate from the Spinner
     * paymentMethod; bankname and accno are filled by tapping a row in the method list.
     */
    private TextView history, paymentmethod, bankname, accno;
    private ImageView historyicon;
    private Spinner paymentMethod;
    private Intent intent;
    private Context context;
    /**
     * The "" initialisers are overwritten in onCreate, so a missing extra leaves null here.
     * w_balance starts as the caller's value and is replaced only when AddBalance gets a numeric
     * reply.
     */
    private String uid = "", email = "", phone = "", w_balance = "";
    private com.devsmart.android.ui.HorizontalListView ListViewMethords;
    /**
     * Rows for whichever method list is showing. All four adapters read this one field, and each
     * String[] has exactly the width its adapter indexes: 5 for bank, 3 for third party, 2 for UPI
     * and QR. Null means no rows.
     */
    private ArrayList<String[]> List = null;
    /**
     * Directory string from DIR, passed to FetchImage when loading QR images and when saving the
     * enlarged copy opened in DisplayImage.
     */
    private String Path = "";
    /**
     * Each adapter is built once in onCreate and swapped onto the list by elaborate; none holds
     * rows of its own, they all read List.
     */
    private MethordListbank methordListbank;
    private MethordListThirdparty methordListThirdparty;
    private MethordListUPI methordListUPI;
    private MethordListQR methordListQR;
    /**
     * They start empty, so elaborate yields empty lists until GetAllMethordList replaces them with
     * the server's four sub-arrays.
     */
    private JSONArray bankArray = new JSONArray(), thirdPartyArray = new JSONArray(), upiArray = new JSONArray(), qrArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        upload = findViewById(R.id.upload);
        paywithpaytm = findViewById(R.id.paywithpaytm);
        transactionid = findViewById(R.id.transactionid);
        amountnumber = findViewById(R.id.amountnumber);
        paymentMethod = findViewById(R.id.paymentMethod);
        ListViewMethords = findViewById(R.id.ListViewMethords);
        dateofrequest = findViewById(R.id.dateofrequest);
        remarks = findViewById(R.id.remarks);
        paymentmethod = findViewById(R.id.paymentmethod);
        bankname = findViewById(R.id.bankname);
        historyicon = findViewById(R.id.historyicon);
        accno = findViewById(R.id.accno);
        history = findViewById(R.id.history);
        // Path must be set before any QR row is bound, since ShowQrImage and the enlarge handler
        // both read it.
        Path = new DIR(MyAccount.this).createDirectory();
        intent = getIntent();
        context = MyAccount.this;
        uid = intent.getStringExtra("uid");
        email = intent.getStringExtra("email");
        phone = intent.getStringExtra("phone");
        w_balance = intent.getStringExtra("w_balance");
        // The adapter constructors call context.getSystemService, so they have to come after
        // context is assigned.
        methordListbank = new MethordListbank();
        methordListThirdparty = new MethordListThirdparty();
        methordListUPI = new MethordListUPI();
        methordListQR = new MethordListQR();
        // Manual deposit request: every field but remarks must be non-empty. The first empty one,
        // checked in the order below, picks the toast shown, and nothing is sent.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tid = transactionid.getText().toString().trim();
                String amount = amountnumber.getText().toString().trim();
                String method = paymentmethod.getText().toString().trim();
                String bankna = bankname.getText().toString().trim();
                String accnumber = accno.getText().toString().trim();
                String date = dateofrequest.getText().toString().trim();
                String remark = remarks.getText().toString().trim();
                if (!tid.equalsIgnoreCase("")) {
                    if (!amount.equalsIgnoreCase("")) {
                        if (!method.equalsIgnoreCase("")) {
                            if (!bankna.equalsIgnoreCase("")) {
                                if (!accnumber.equalsIgnoreCase("")) {
                                    if (!date.equalsIgnoreCase("")) {
                                        // Values go in the constructor's parameter order (account
                                        // number before date, bank name after), not the order they
                                        // were read.
                                        new RequestForBalance(tid, amount, method, accnumber, date, bankna, remark).execute();
                                    } else {
                                        Toast.makeText(context, "Please enter date", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, "Please select account number", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "Please select bank name", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Please select payment method", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Amount Can't Be Null", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Transaction Id Can't Be Null", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Online top-up: only emptiness is checked here; the text is parsed as a number inside
        // GenerateOrderId's constructor.
        paywithpaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mount = amountnumber.getText().toString().trim();
                if (!mount.equalsIgnoreCase("")) {

                    new GenerateOrderId(mount).execute();

                } else {
                    Toast.makeText(context, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Position 0 clears every field including the method label; positions 1 to 4 clear the
        // entry fields and set the label that RequestForBalance later sends as methordName.
        // elaborate runs first, so the list matches the new selection. Also fired by
        // GetAllMethordList's setSelection once the lists arrive.
        paymentMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                elaborate(position);
                if (position == 0) {
                    transactionid.setText("");
                    amountnumber.setText("");
                    paymentmethod.setText("");
                    bankname.setText("");
                    accno.setText("");
                    dateofrequest.setText("");
                    remarks.setText("");
                } else if (position == 1) {
                    transactionid.setText("");
                    amountnumber.setText("");
                    paymentmethod.setText("Bank");
                    bankname.setText("");
                    accno.setText("");
                    dateofrequest.setText("");
                    remarks.setText("");
                } else if (position == 2) {
                    transactionid.setText("");
                    amountnumber.setText("");
                    paymentmethod.setText("3rd Party Application");
                    bankname.setText("");
                    accno.setText("");
                    dateofrequest.setText("");
                    remarks.setText("");
                } else if (position == 3) {
                    transactionid.setText("");
                    amountnumber.setText("");
                    paymentmethod.setText("UPI");
                    bankname.setText("");
                    accno.setText("");
                    dateofrequest.setText("");
                    remarks.setText("");
                } else if (position == 4) {
                    transactionid.setText("");
                    amountnumber.setText("");
                    paymentmethod.setText("QR");
                    bankname.setText("");
                    accno.setText("");
                    dateofrequest.setText("");
                    remarks.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Tapping the date field opens a picker that writes the chosen date back into this same
        // field.
        dateofrequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker((EditText) view, context);
            }
        });
        // The history text and the history icon both open AddFundHistory with the same uid extra.
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddFundHistory.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
        });
        historyicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddFundHistory.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
        });
        // Loads the four method lists; until its reply is parsed, the JSON arrays stay empty and
        // every list shows zero rows.
        new GetAllMethordList().execute();
    }

    /**
     * Rebuilds List from the JSON array that matches spinner position i and attaches the matching
     * adapter. A row whose object lacks any expected key makes getString throw, and the catch
     * drops just that row, so List can be shorter than the array. Any position outside 1 to 4 sets
     * List to null, leaving the attached adapter with zero rows.
     */
    private void elaborate(int i) {
        if (i == 1) {
            int Length = bankArray.length();
            List = new ArrayList<>();
            for (int k = 0; k < Length; k++) {
                String[] s = new String[5];
                try {
                    JSONObject jsonObject = bankArray.getJSONObject(k);
                    s[0] = jsonObject.getString("bankName");
                    s[1] = jsonObject.getString("accno");
                    s[2] = jsonObject.getString("ifsc");
                    s[3] = jsonObject.getString("accountHolderName");
                    s[4] = jsonObject.getString("branch_name");
                    // Added only after all five keys were read, so a partly filled row never
                    // reaches the adapter.
                    List.add(s);
                } catch (Exception c) {
                }
            }
            ListViewMethords.setAdapter(methordListbank);
            methordListbank.notifyDataSetChanged();
        } else if (i == 2) {
            int Length = thirdPartyArray.length();
            List = new ArrayList<>();
            for (int k = 0; k < Length; k++) {
                String[] s = new String[3];
                try {
                    JSONObject jsonObject = thirdPartyArray.getJSONObject(k);
                    s[0] = jsonObject.getString("application_name");
                    s[1] = jsonObject.getString("mob_number");
                    s[2] = jsonObject.getString("account_holder_name");
                    List.add(s);
                } catch (Exception c) {
                }
            }
            ListViewMethords.setAdapter(methordListThirdparty);
            methordListThirdparty.notifyDataSetChanged();
        } else if (i == 3) {
            int Length = upiArray.length();
            List = new ArrayList<>();
            for (int k = 0; k < Length; k++) {
                String[] s = new String[2];
                try {
                    JSONObject jsonObject = upiArray.getJSONObject(k);
                    s[0] = jsonObject.getString("upi_id");
                    s[1] = jsonObject.getString("account_name");
                    List.add(s);
                } catch (Exception c) {
                }
            }
            ListViewMethords.setAdapter(methordListUPI);
            methordListUPI.notifyDataSetChanged();
        } else if (i == 4) {
            int Length = qrArray.length();
            List = new ArrayList<>();
            for (int k = 0; k < Length; k++) {
                String[] s = new String[2];
                try {
                    JSONObject jsonObject = qrArray.getJSONObject(k);
                    s[0] = jsonObject.getString("account_holder_name");
                    s[1] = jsonObject.getString("file_name");
                    List.add(s);
                } catch (Exception c) {
                }
            }
            ListViewMethords.setAdapter(methordListQR);
            methordListQR.notifyDataSetChanged();
        } else {
            List = null;
            ListViewMethords.setAdapter(methordListQR);
            methordListQR.notifyDataSetChanged();
        }
    }

    /**
     * Shows str in a cancelable dialog titled with the app name and logo; task results and payment
     * callbacks report through it.
     */
    void MessageBox(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(str);
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog box = builder.create();
        box.setIcon(getResources().getDrawable(R.drawable.logo));
        box.setTitle(getResources().getString(R.string.app_name));
        box.show();
    }

    /**
     * Hands w_balance back as RESULT_OK whatever happened here: the server's new balance after a
     * successful AddBalance, otherwise the value received at launch.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("w_balance", w_balance);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Opens a picker on today's date and writes the pick into selecteddate as year-MM-dd, with
     * month and day zero-padded and the year left as is. The context parameter shadows the field
     * of the same name.
     */
    public void showDatePicker(final TextView selecteddate, Context context) {
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar1 = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                myCalendar1.set(i, i1, i2);
                // The picker's month is zero-based, so it is incremented before padding: month
                // index 2 with day 7 becomes "03" and "07".
                i1++;
                String month = "", day = "";
                if (i1 < 10) {
                    month = "0" + i1;
                } else
                    month = String.valueOf(i1);
                if (i2 < 10) {
                    day = "0" + i2;
                } else
                    day = String.valueOf(i2);
                String format = i + "-" + month + "-" + day;
                selecteddate.setText(format);
            }
        };
        // myCalendar only supplies the date the dialog opens on.
        new DatePickerDialog(context, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * Final step of the online path: reports a completed payment to the server with seven
     * key/value pairs and expects the new wallet balance back as a plain number.
     */
    class AddBalance extends AsyncTask<String, String, String> {
        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;
        private String URL, FunctionName, amount;
        private int RowLen;
        private String[][] MetaData;

        public AddBalance(String aount, String ordid, String txnid, String bantxnid, String banname, String paymentmode) {

            // MetaData is a RowLen by 2 table of key/value pairs; RowLen is passed alongside it
            // and must equal the number of rows filled.
            URL = VoltStorage.getUrlHybrid();
            FunctionName = "addbalance";
            RowLen = 7;
            MetaData = new String[RowLen][2];
            MetaData[0][0] = "uid";
            MetaData[0][1] = uid;

            MetaData[1][0] = "amount";
            MetaData[1][1] = aount;

            MetaData[2][0] = "ORDERID";
            MetaData[2][1] = ordid;

            MetaData[3][0] = "TXNID";
            MetaData[3][1] = txnid;

            MetaData[4][0] = "BANKTXNID";
            MetaData[4][1] = bantxnid;

            MetaData[5][0] = "BANKNAME";
            MetaData[5][1] = banname;

            MetaData[6][0] = "PAYMENTMODE";
            MetaData[6][1] = paymentmode;

            // Kept only for the message text; it is the entered figure without the surcharge, as
            // passed from GenerateCheckSum.
            amount = aount;
        }

        /**
         * Shows a non-cancelable progress dialog that onPostExecute closes; an exception while
         * building it is swallowed.
         */
        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait. Adding your balance...");
                alert1.setCancelable(false);

                ProgressBar progressBar = new ProgressBar(context);

                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));

                progressBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                alert1.setView(progressBar);

                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception c) {
            }
        }


        @Override
        protected void onPostExecute(final String result) {
            // onPostExecute already runs on the main thread, so runOnUiThread executes the block
            // at once.
            runOnUiThread(new Runnable() {
                public void run() {
                    dialog1.cancel();
                    // Only a plain decimal counts as a balance: "250" or "-3.75" match, while
                    // "failed", "1." or "" do not and leave w_balance unchanged.
                    if (!result.matches("-?\\d+(\\.\\d+)?")) {
                        MessageBox("Balance Not Added \u20B9" + amount);
                        return;
                    }
                    // This is the value onBackPressed returns to the caller.
                    w_balance = result;
                    MessageBox("Balance Added \u20B9" + amount + " and Current Wallet Balance : \u20B9" + w_balance);
                }
            });
        }

        @Override
        protected String doInBackground(String... paramParams) {
            // Request's raw reply is returned unchanged for onPostExecute to interpret.
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }
    }

    /**
     * First step of the online path: asks the server for an order id for uid and precomputes the
     * surcharged total that the payment will charge.
     */
    class GenerateOrderId extends AsyncTask<String, String, String> {
        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;
        /**
         * amount is the surcharged total that becomes TXN_AMOUNT; Amount keeps the entered figure,
         * which AddBalance later reports.
         */
        private String URL, FunctionName, amount;
        private int RowLen;
        private String[][] MetaData;
        private String Amount;

        public GenerateOrderId(String amounts) {
            URL = VoltStorage.getUrlHybrid();
            FunctionName = "generateorderid";
            // Only uid is sent; the order id comes back as the whole reply.
            RowLen = 1;
            MetaData = new String[RowLen][2];
            MetaData[0][0] = "uid";
            MetaData[0][1] = uid;
            // amount charged through Paytm includes a 2.5% surcharge
            double numberAsDouble = Double.parseDouble(amounts);
            double extra = (numberAsDouble * 2.5) / 100;
            // Locale.US keeps the decimal point as '.' whatever the device locale. An entry of 10
            // gives extra 0.25 and amount "10.25"; 200 gives extra 5 and amount "205.00".
            amount = String.format(Locale.US, "%.2f", numberAsDouble + extra);
            Amount = amounts;
        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait. generating order id...");
                alert1.setCancelable(false);

                ProgressBar progressBar = new ProgressBar(context);

                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));

                progressBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                alert1.setView(progressBar);

                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception c) {
            }
        }


        @Override
        protected void onPostExecute(final String result) {
            runOnUiThread(new Runnable() {
                public void run() {
                    dialog1.cancel();
                    // An empty reply or "failed" in any letter case stops the flow; any other text
                    // is taken as the order id.
                    if (result.equalsIgnoreCase("") || result.equalsIgnoreCase("failed")) {
                        MessageBox("Operation Failed");
                        return;
                    }
                    String ordid = result;
                    String custId = uid;
                    String mobile = phone;
                    String email1 = email;
                    String txnAmnt = amount;
                    String calback = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + result;
                    // The fixed strings fill MID, WEBSITE, INDUSTRY_TYPE_ID and CHANNEL_ID in
                    // GenerateCheckSum's parameter order; txnAmnt is the surcharged total and
                    // Amount the entered one.
                    new GenerateCheckSum("YOUR_PAYTM_MID", "DEFAULT", "Retail", "WAP", ordid, custId,
                            mobile, email1, txnAmnt, calback, Amount).execute();
                }
            });
        }

        @Override
        protected String doInBackground(String... paramParams) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }
    }

    /**
     * Second step: sends ten order parameters to the server, takes the reply as the checksum, and
     * then starts the SDK transaction with the same values. A successful payment hands off to
     * AddBalance.
     */
    class GenerateCheckSum extends AsyncTask<String, String, String> {
        private String URL, FunctionName,AminAmount;
        private int RowLen;
        private String[][] MetaData;
        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;
        String MID, WEBSITE, INDUSTRY_TYPE_ID, CHANNEL_ID, orderid, CUST_ID, MOBILE_NO, EMAIL, deduvtable_amount, CALLBACK_URL;

        public GenerateCheckSum(String MID, String WEBSITE, String INDUSTRY_TYPE_ID, String CHANNEL_ID, String orderid, String custId, String mobile, String email1
                , String txnAmnt, String calback,String aminAmount) {
            this.MID = MID;
            this.WEBSITE = WEBSITE;
            this.INDUSTRY_TYPE_ID = INDUSTRY_TYPE_ID;
            this.CHANNEL_ID = CHANNEL_ID;
            this.orderid = orderid;
            this.CUST_ID = custId;
            this.MOBILE_NO = mobile;
            this.EMAIL = email1;
            this.deduvtable_amount = txnAmnt;
            this.CALLBACK_URL = calback;
            URL = VoltStorage.getUrlHybrid();
            FunctionName = "GenerateCheckSum";
            RowLen = 10;
            MetaData = new String[RowLen][2];
            MetaData[0][0] = "MID";
            MetaData[0][1] = MID;

            MetaData[1][0] = "WEBSITE";
            MetaData[1][1] = WEBSITE;

            MetaData[2][0] = "INDUSTRY_TYPE_ID";
            MetaData[2][1] = INDUSTRY_TYPE_ID;

            MetaData[3][0] = "CHANNEL_ID";
            MetaData[3][1] = CHANNEL_ID;

            MetaData[4][0] = "orderid";
            MetaData[4][1] = orderid;

            MetaData[5][0] = "CUST_ID";
            MetaData[5][1] = CUST_ID;

            MetaData[6][0] = "MOBILE_NO";
            MetaData[6][1] = MOBILE_NO;

            MetaData[7][0] = "EMAIL";
            MetaData[7][1] = EMAIL;

            // The server receives the surcharged total under this key; the SDK later gets the same
            // value as TXN_AMOUNT.
            MetaData[8][0] = "deduvtable_amount";
            MetaData[8][1] = deduvtable_amount;

            MetaData[9][0] = "CALLBACK_URL";
            MetaData[9][1] = CALLBACK_URL;
            AminAmount = aminAmount;
        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait.generating checksum...");
                alert1.setCancelable(false);

                ProgressBar progressBar = new ProgressBar(context);

                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));

                progressBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                alert1.setView(progressBar);

                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception c) {
            }
        }


        @Override
        protected void onPostExecute(final String result) {
            runOnUiThread(new Runnable() {
                public void run() {
                    dialog1.cancel();
                    PaytmPGService Service = PaytmPGService.getStagingService("https://securegw.paytm.in/order/process");
                    String CHECKSUMHASH = result;
                    // Keys here use the SDK's names, which differ from the request keys for the
                    // order id (ORDER_ID vs orderid) and the amount (TXN_AMOUNT vs
                    // deduvtable_amount); the values are the same ones sent to the server.
                    HashMap<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("MID", MID);
                    paramMap.put("ORDER_ID", orderid);
                    paramMap.put("CUST_ID", CUST_ID);
                    paramMap.put("MOBILE_NO", MOBILE_NO);
                    paramMap.put("EMAIL", EMAIL);
                    paramMap.put("CHANNEL_ID", CHANNEL_ID);
                    paramMap.put("TXN_AMOUNT", deduvtable_amount);
                    paramMap.put("WEBSITE", WEBSITE);
                    paramMap.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID);
                    paramMap.put("CALLBACK_URL", CALLBACK_URL);
                    paramMap.put("CHECKSUMHASH", CHECKSUMHASH);
                    PaytmOrder patOrder = new PaytmOrder(paramMap);
                    Service.initialize(patOrder, null);
                    // Every failure or cancel callback below ends in a message box; none of them
                    // retries or contacts the server.
                    Service.startPaymentTransaction(context, true, true, new PaytmPaymentTransactionCallback() {
                        @Override
                        public void someUIErrorOccurred(String inErrorMessage) {
                            MessageBox(inErrorMessage);
                        }

                        @Override
                        public void onTransactionResponse(Bundle inResponse) {
                            String STATUS = inResponse.getString("STATUS");
                            String CHECKSUMHASH = inResponse.getString("CHECKSUMHASH");
                            String ORDERID = inResponse.getString("ORDERID");
                            String TXNAMOUNT = inResponse.getString("TXNAMOUNT");
                            String TXNDATE = inResponse.getString("TXNDATE");
                            String MID = inResponse.getString("MID");
                            String TXNID = inResponse.getString("TXNID");
                            String RESPCODE = inResponse.getString("RESPCODE");
                            String PAYMENTMODE = inResponse.getString("PAYMENTMODE");
                            String BANKTXNID = inResponse.getString("BANKTXNID");
                            String CURRENCY = inResponse.getString("CURRENCY");
                            String GATEWAYNAME = inResponse.getString("GATEWAYNAME");
                            String RESPMSG = inResponse.getString("RESPMSG");
                            // A payment counts as done only when RESPCODE is "01" and STATUS is
                            // "TXN_SUCCESS". Then the entered amount, not the surcharged one, is
                            // credited through AddBalance, with GATEWAYNAME sent as BANKNAME;
                            // otherwise only STATUS is shown.
                            if (RESPCODE.equalsIgnoreCase("01")&&STATUS.equalsIgnoreCase("TXN_SUCCESS")) {
                                new AddBalance(AminAmount, ORDERID, TXNID, BANKTXNID, GATEWAYNAME, PAYMENTMODE).execute();
                            } else {
                                MessageBox(STATUS);
                            }
                        }

                        @Override
                        public void networkNotAvailable() {
                            MessageBox("Network Not Available");
                        }

                        @Override
                        public void clientAuthenticationFailed(String inErrorMessage) {
                            MessageBox(inErrorMessage);
                        }

                        @Override
                        public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                            MessageBox(inErrorMessage);
                        }

                        @Override
                        public void onBackPressedCancelTransaction() {
                            MessageBox("You have cancelled the transaction");
                        }

                        @Override
                        public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                            MessageBox(inErrorMessage);
                        }
                    });
                }
            });
        }

        @Override
        protected String doInBackground(String... paramParams) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }
    }

    /**
     * Manual path: sends the deposit details as eight key/value pairs to the retailer URL, under a
     * function name read from string resources. Only the reply "success", in any letter case,
     * counts as placed.
     */
    class RequestForBalance extends AsyncTask<String, String, String> {
        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;
        private String URL, FunctionName;
        private int RowLen;
        private String[][] MetaData;

        public RequestForBalance(String tido, String amountn, String methodn, String accno, String dateofrequent,
                                 String bankn, String remar) {

            // Uses the retailer URL, unlike the payment tasks, which all use the hybrid URL.
            URL = VoltStorage.getUrlretailer();
            FunctionName = getResources().getString(R.string.makePaymentRequestNew);
            RowLen = 8;
            MetaData = new String[RowLen][2];
            MetaData[0][0] = "transactionId";
            MetaData[0][1] = tido;

            MetaData[1][0] = "amountRequested";
            MetaData[1][1] = amountn;

            MetaData[2][0] = "methordName";
            MetaData[2][1] = methodn;

            MetaData[3][0] = "accnoNo";
            MetaData[3][1] = accno;

            MetaData[4][0] = "requesteddate";
            MetaData[4][1] = dateofrequent;

            MetaData[5][0] = "uid";
            MetaData[5][1] = uid;

            MetaData[6][0] = "bankN";
            MetaData[6][1] = bankn;

            MetaData[7][0] = "remar";
            MetaData[7][1] = remar;

        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);

                ProgressBar progressBar = new ProgressBar(context);

                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));

                progressBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                alert1.setView(progressBar);

                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception c) {
            }
        }


        @Override
        protected void onPostExecute(final String result) {
            runOnUiThread(new Runnable() {
                public void run() {
                    dialog1.cancel();
                    // The entry fields are cleared but the method label is kept, so the current
                    // spinner choice still applies to the next request.
                    if (result.equalsIgnoreCase("success")) {
                        transactionid.setText("");
                        amountnumber.setText("");
                        bankname.setText("");
                        accno.setText("");
                        dateofrequest.setText("");
                        remarks.setText("");
                        MessageBox("Request placed successfully");
                    } else {
                        MessageBox("Operation Failed");
                    }
                }
            });
        }

        @Override
        protected String doInBackground(String... paramParams) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }
    }

    /**
     * Shows bank rows from List as five strings: name, account number, IFSC, holder and branch.
     * Tapping a row copies the bank name and account number into the fields the manual request
     * sends.
     */
    class MethordListbank extends BaseAdapter {
        private LayoutInflater inflater;

        public MethordListbank() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null List reads as zero rows, which is how elaborate empties the list.
            if (List != null)
                return List.size();
            return 0;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Rows aren't looked up through the adapter; click handlers index List directly, so these
         * return null and 0 for every position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * convertView is not reused: every call inflates a fresh row and a new Holder, so Holder
         * only groups the view lookups within this call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View localview = null;
            if (getCount() > 0) {
                localview = this.inflater.inflate(R.layout.bankview, null);
                Holder holder = new Holder();
                holder.bankn = localview.findViewById(R.id.bankn);
                holder.accn = localview.findViewById(R.id.accn);
                holder.IFSC = localview.findViewById(R.id.IFSC);
                holder.holdername = localview.findViewById(R.id.holdername);
                holder.brnname = localview.findViewById(R.id.brnname);
                String[] s = List.get(position);
                holder.bankn.setText(s[0]);
                holder.accn.setText(s[1]);
                holder.IFSC.setText(s[2]);
                holder.holdername.setText(s[3]);
                holder.brnname.setText(s[4]);

                localview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads List when clicked, not when bound, so it relies on List not having
                        // been replaced since the row was drawn.
                        String[] ds = List.get(position);
                        bankname.setText(ds[0]);
                        accno.setText(ds[1]);
                    }
                });
            }
            return localview;
        }

        class Holder {
            private TextView bankn, accn, IFSC, holdername, brnname;
        }
    }

    /**
     * Rows are application name, mobile number and holder name; a tap puts the application name in
     * the bank-name field and the mobile number in the account field.
     */
    class MethordListThirdparty extends BaseAdapter {
        private LayoutInflater inflater;

        public MethordListThirdparty() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (List != null)
                return List.size();
            return 0;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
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
        public View getView(final int positions, View convertView, ViewGroup parent) {
            View localview = null;
            if (getCount() > 0) {
                localview = this.inflater.inflate(R.layout.thirdpartyapplication, null);
                Holder holder = new Holder();
                holder.appname = localview.findViewById(R.id.appname);
                holder.phoneno = localview.findViewById(R.id.phoneno);
                holder.personname = localview.findViewById(R.id.personname);
                String[] s = List.get(positions);
                holder.appname.setText(s[0]);
                holder.phoneno.setText(s[1]);
                holder.personname.setText(s[2]);

                localview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String[] ds = List.get(positions);
                        bankname.setText(ds[0]);
                        accno.setText(ds[1]);
                    }
                });
            }
            return localview;
        }

        class Holder {
            private TextView appname, phoneno, personname;
        }
    }

    /**
     * Rows are UPI id and account name; a tap writes the UPI id into both the bank-name and
     * account fields.
     */
    class MethordListUPI extends BaseAdapter {
        private LayoutInflater inflater;

        public MethordListUPI() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (List != null)
                return List.size();
            return 0;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View localview = null;
            if (getCount() > 0) {
                localview = this.inflater.inflate(R.layout.upi, null);
                Holder holder = new Holder();
                holder.upiid = localview.findViewById(R.id.upiid);
                holder.upiname = localview.findViewById(R.id.upiname);
                String[] s = List.get(position);
                holder.upiid.setText(s[0]);
                holder.upiname.setText(s[1]);

                localview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String[] ds = List.get(position);
                        bankname.setText(ds[0]);
                        accno.setText(ds[0]);
                    }
                });
            }
            return localview;
        }

        class Holder {
            private TextView upiid, upiname;
        }
    }

    /**
     * Rows show the holder name and a QR image loaded in the background. Tapping the image saves
     * and enlarges it; tapping the row writes the holder name into both the bank-name and account
     * fields.
     */
    class MethordListQR extends BaseAdapter {
        private LayoutInflater inflater;

        public MethordListQR() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (List != null)
                return List.size();
            return 0;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View localview = null;
            if (getCount() > 0) {
                localview = this.inflater.inflate(R.layout.qrviewlayout, null);
                Holder holder = new Holder();
                holder.qrname = localview.findViewById(R.id.qrname);
                holder.imagename = localview.findViewById(R.id.imagename);
                holder.imagename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Nothing happens until the view holds a BitmapDrawable with a bitmap, so
                        // a tap before ShowQrImage has set one just returns.
                        if (!(((ImageView) view).getDrawable() instanceof BitmapDrawable)
                                || ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() == null) return;
                        try {
                            AlertDialog.Builder alert1 = new AlertDialog.Builder(context);
                            alert1.setMessage("Please Wait While Re-Scaling the Image...");
                            alert1.setCancelable(false);

                            ProgressBar progressBar = new ProgressBar(context);

                            progressBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            alert1.setView(progressBar);

                            final AlertDialog dialog1 = alert1.create();
                            dialog1.setIcon(getResources().getDrawable(R.drawable.logo));
                            dialog1.setTitle(getResources().getString(R.string.app_name));
                            dialog1.show();
                            // Compression and saving run off the main thread. The dialog is closed
                            // from the main thread on both outcomes, and DisplayImage opens only
                            // when the save reports success.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view).getDrawable();
                                    Bitmap bitmap = drawable.getBitmap();
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    // PNG is lossless, so the quality argument 100 has no effect
                                    // on the output.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                    byte[] byteArray = stream.toByteArray();
                                    // Every tap writes the same file name, so each enlargement
                                    // replaces the previous copy.
                                    boolean issaved = new FetchImage().setBitMap(byteArray, "overridable.png", Path);
                                    if (issaved) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog1.cancel();
                                                Intent intent = new Intent(context, DisplayImage.class);
                                                intent.putExtra("imagepath", Path + "overridable.png");
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog1.cancel();
                                            }
                                        });
                                    }
                                }
                            }).start();
                        } catch (Exception c) {
                        }
                    }
                });
                String[] s = List.get(position);
                holder.qrname.setText(s[0]);
                localview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String[] ds = List.get(position);
                        bankname.setText(ds[0]);
                        accno.setText(ds[0]);
                    }
                });
                // Runs on every bind, so each redraw of a row starts a new ShowQrImage task for
                // its image.
                new ShowQrImage(s[1], holder.imagename).execute();
            }
            return localview;
        }

        class Holder {
            private TextView qrname;
            private ImageView imagename;
        }
    }

    /**
     * Loads one QR image by file name through FetchImage, given Path and the images base URL, and
     * sets whatever bitmap it returns on the row's ImageView.
     */
    class ShowQrImage extends AsyncTask<String, Bitmap, Bitmap> {
        private ImageView imageView;
        private String Imagename;

        public ShowQrImage(String images, ImageView imageView) {
            this.Imagename = images;
            this.imageView = imageView;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return new FetchImage().getImage(Imagename, Path, VoltStorage.getUrlimages());
        }
    }


    /**
     * Startup load: one request for uid returns a JSON array whose items 0 to 3 are the bank,
     * third-party, UPI and QR arrays, read in that order.
     */
    class GetAllMethordList extends AsyncTask<String, String, String> {
        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;
        private String URL, FunctionName;
        private int RowLen;
        private String[][] MetaData;

        public GetAllMethordList() {
            URL = VoltStorage.getUrlretailer();
            FunctionName = getResources().getString(R.string.getAllBanksAndThirdPartyAppNames);
            RowLen = 1;
            MetaData = new String[RowLen][2];

            MetaData[0][0] = "useridmy";
            MetaData[0][1] = uid;


        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);

                ProgressBar progressBar = new ProgressBar(context);

                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));

                progressBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                alert1.setView(progressBar);

                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception c) {
            }
        }


        @Override
        protected void onPostExecute(final String result) {
            runOnUiThread(new Runnable() {
                public void run() {
                    dialog1.cancel();
                    try {
                        // Malformed JSON or fewer than four sub-arrays throws JSONException, which
                        // is only logged. Arrays assigned before the failure keep their new
                        // values, and the spinner isn't moved.
                        JSONArray jsonArray = new JSONArray(result);
                        bankArray = jsonArray.getJSONArray(0);
                        thirdPartyArray = jsonArray.getJSONArray(1);
                        upiArray = jsonArray.getJSONArray(2);
                        qrArray = jsonArray.getJSONArray(3);
                        // When this changes the selection, the spinner listener runs elaborate(1)
                        // and the bank list appears with the freshly loaded rows.
                        paymentMethod.setSelection(1, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        protected String doInBackground(String... paramParams) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }
    }
}
