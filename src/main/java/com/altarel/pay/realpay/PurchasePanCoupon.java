/*
 * A coupon-purchase screen is built from the "uid" and "wallet_balance" extras of the launching
 * Intent, with the PSA ID and per-coupon cost fetched from the server in the background. As the
 * user types a coupon count, a text watcher multiplies it by the per-coupon cost, shows the total
 * and keeps it in tcost. The purchase button checks tcost against the wallet and submits the
 * request. The three AsyncTask inner classes and the listeners share the activity's string fields,
 * so the per-coupon cost must arrive from GetPSADetail before any total can be computed. Both back
 * navigation and declining a PSA ID return the latest wallet balance to the caller as "w_balance".
 */
package com.altarel.pay.realpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import org.json.JSONObject;

public class PurchasePanCoupon extends AppCompatActivity {
    private TextView psaid;
    private TextView pancouponcost;
    private TextView numberofcouponlabel;
    private TextView totalamount;
    private TextView psaloginbutton;
    private EditText numberofcoupon;
    private TextView walletamount;
    private Button purchasebutton;
    private Intent intent;
    private Context context;
    /**
     * Sent to the server as the identifying key in every request made by the inner tasks.
     */
    private String uid = "";
    /**
     * Stays empty until GetPSADetail parses a response; the purchase button refuses to submit
     * while it is empty.
     */
    private String psa_id = "";
    /**
     * Kept as the server's text and parsed with Integer.parseInt in the text watcher, so any value
     * that is not a whole number makes every typed count fail and be cleared.
     */
    private String percouponcost = "";
    /**
     * Starts from the Intent extra, is replaced by "walletbalance" from each purchase response,
     * and is handed back to the caller on exit.
     */
    private String wallet_balance = "";
    /**
     * Last total accepted by the text watcher, formatted with two decimals such as "321.00"; "0"
     * until a count within the wallet limit is typed.
     */
    private String tcost = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_pan_coupon);
        psaid = findViewById(R.id.psaid);
        pancouponcost = findViewById(R.id.pancouponcost);
        numberofcouponlabel = findViewById(R.id.textview1);
        totalamount = findViewById(R.id.totalamount);
        psaloginbutton = findViewById(R.id.psaloginbutton);
        numberofcoupon = findViewById(R.id.numberofcoupon);
        walletamount = findViewById(R.id.walletamount);
        purchasebutton = findViewById(R.id.button1);

        intent = getIntent();
        context = this;
        uid = intent.getStringExtra("uid");
        wallet_balance = intent.getStringExtra("wallet_balance");
        walletamount.setText("\u20B9 "+wallet_balance);
        // Until this fetch returns, percouponcost is empty, so any count typed in the meantime
        // fails to parse and is cleared by the text watcher.
        new GetPSADetail().execute();
        psaloginbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The address comes from the psaurl string resource and is opened by whatever app
                // handles ACTION_VIEW.
                String url = getResources().getString(R.string.psaurl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        // Purchase only when the total fits the wallet, a positive count is entered and a PSA ID exists
        purchasebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A non-numeric wallet balance or total throws here, and the catch at the
                    // bottom shows the exception message as a toast.
                    double wallet = Double.parseDouble(wallet_balance);
                    double total = Double.parseDouble(tcost);
                    String number = numberofcoupon.getText().toString().trim();
                    // Example: wallet 500 with tcost "300.00" passes; with tcost "535.00" the
                    // insufficient-balance toast is shown instead.
                    if (total <= wallet) {
                        if (!number.equalsIgnoreCase("")) {
                            // The count is parsed only to reject zero and negative values; the
                            // trimmed text itself, not this number, is what gets sent.
                            double count = Double.parseDouble(number);
                            if (count > 0) {
                                if (!psa_id.equalsIgnoreCase("")) {
                                    new PurchasePanCouponRequest(number).execute();
                                } else {
                                    Toast.makeText(context, "Without PSA ID you can't request for PAN Coupon Purchase", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "We don't sell 0 amount of coupon", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Please Enter Number of Pan coupons you want to purchase", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Insufficient wallet balance", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Gaining focus turns the label into a prompt; losing focus leaves it as it is.
        numberofcoupon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    numberofcouponlabel.setTextColor(getResources().getColor(R.color.StartColor));
                    numberofcouponlabel.setText("Enter Number of Pan coupon");
                }
            }
        });
        numberofcoupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field clears the label and shows a zero total; this branch also
                // runs when the code below clears the field.
                if (s.length() == 0) {
                    numberofcouponlabel.setTextColor(getResources().getColor(R.color.DARK_TRANSPARENT));
                    numberofcouponlabel.setText("");
                    totalamount.setText("\u20B9 0");
                } else {
                    numberofcouponlabel.setTextColor(getResources().getColor(R.color.StartColor));
                    numberofcouponlabel.setText("Enter Number of Pan coupon");
                    String str = String.valueOf(s);
                    try {
                        // Example: percouponcost "107" and a typed "3" give 321.0, shown and
                        // stored as "321.00" when the wallet holds at least that much.
                        int number = Integer.parseInt(str);
                        double wallet = Double.parseDouble(wallet_balance);
                        int cost = Integer.parseInt(percouponcost);
                        double total = (double) cost * number;
                        if (total <= wallet) {
                            String totalText = String.format(Locale.US, "%.2f", total);
                            totalamount.setText("\u20B9 " + totalText);
                            tcost = totalText;
                        } else {
                            // Calling setText from inside onTextChanged re-enters this watcher
                            // with empty text, which runs the empty branch above and resets the
                            // label and total.
                            numberofcoupon.setText("");
                            Toast.makeText(context, "You have crossed wallet balance limit.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Reached on text that is not an int, counts too large for an int, or an
                        // empty or non-integer per-coupon cost; the field is cleared and the
                        // stored total drops back to "0".
                        numberofcoupon.setText("");
                        tcost = "0";
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns with RESULT_OK so the caller receives the balance as updated by any purchase
        // made here.
        Intent intent = new Intent();
        intent.putExtra("w_balance", wallet_balance);
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * Sends the uid to the server function named by the requestForPanUser resource, behind a
     * blocking progress dialog, and toasts the reply text when it is non-empty. It is started only
     * from the YES button of GetPSADetail's prompt.
     */
    class RequestForPanUser extends AsyncTask<String, String, String> {
        /**
         * These initializers run when the task is constructed on the UI thread, so the resource
         * lookups and the uid read happen before the task executes.
         */
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.requestForPanUser);
        /**
         * RowLen is passed to the request together with MetaData, so it must equal the number of
         * key/value rows filled in the constructor.
         */
        private int RowLen = 1;
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;
        private String[][] MetaData = new String[RowLen][2];

        RequestForPanUser() {
            MetaData[0][0] = "uid";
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
                progressBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                alert1.setView(progressBar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread; its returned string is handed to onPostExecute.
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(final String s) {
            // onPostExecute already runs on the UI thread, so runOnUiThread executes this Runnable
            // right away.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    if (!s.equalsIgnoreCase("")) {
                        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Fetches the PSA ID and per-coupon cost for the uid and stores both into the shared fields.
     * An empty reply or an empty PSA ID leads to a prompt that either applies for an ID or closes
     * the screen.
     */
    class GetPSADetail extends AsyncTask<String, String, String> {
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.getPSADeialFunction);
        private int RowLen = 1;
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;
        private String[][] MetaData = new String[RowLen][2];

        GetPSADetail() {
            MetaData[0][0] = "uid";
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
                progressBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                alert1.setView(progressBar);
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
        protected void onPostExecute(final String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    boolean empty = s.equalsIgnoreCase("");
                    try {
                        if (!empty) {
                            // A missing "psa" or "percouponcost" key throws before anything is
                            // displayed or stored, and the empty catch below leaves the screen
                            // unchanged.
                            JSONObject jsonObject = new JSONObject(s);
                            String psa = jsonObject.getString("psa");
                            String cost = jsonObject.getString("percouponcost");
                            pancouponcost.setText("\u20B9 " + cost);
                            psaid.setText("PSA ID : " + psa);
                            // Both shared fields are set together, enabling total calculation and,
                            // when psa is non-empty, purchases.
                            psa_id = psa;
                            percouponcost = cost;
                            // A reply that parses but carries an empty ID is handled the same way
                            // as an empty reply below.
                            if (psa.equalsIgnoreCase("")) {
                                alert1 = new AlertDialog.Builder(context);
                                alert1.setMessage("Do You Want To Apply For PSA ID?");
                                alert1.setCancelable(false);
                                alert1.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        // Choosing YES keeps the activity open with psa_id still
                                        // empty, so purchases stay blocked while the application
                                        // request runs.
                                        new RequestForPanUser().execute();
                                    }
                                });
                                alert1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        Intent intent = new Intent();
                                        intent.putExtra("w_balance", wallet_balance);
                                        setResult(RESULT_OK, intent);
                                        // Choosing NO closes the screen and returns the current
                                        // balance, the same way the back button does.
                                        finish();
                                    }
                                });
                                dialog1 = alert1.create();
                                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                                dialog1.setTitle(getResources().getString(R.string.app_name));
                                dialog1.show();
                            }
                        } else {
                            // An empty reply is treated as a user without a PSA ID, so the same
                            // YES/NO prompt is shown.
                            alert1 = new AlertDialog.Builder(context);
                            alert1.setMessage("Do You Want To Apply For PSA ID?");
                            alert1.setCancelable(false);
                            alert1.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                    new RequestForPanUser().execute();
                                }
                            });
                            alert1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                    Intent intent = new Intent();
                                    intent.putExtra("w_balance", wallet_balance);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                            dialog1 = alert1.create();
                            dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                            dialog1.setTitle(getResources().getString(R.string.app_name));
                            dialog1.show();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Submits a purchase of the entered coupon count for the user, then updates the displayed and
     * stored wallet balance from the reply.
     */
    class PurchasePanCouponRequest extends AsyncTask<String, String, String> {
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.RequestForPanCOUponHy);
        private int RowLen = 2;
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;
        private String[][] MetaData = new String[RowLen][2];

        PurchasePanCouponRequest(String numberOfPan) {
            // This request uses the key "userid", while the other two tasks send the same value
            // under "uid".
            MetaData[0][0] = "userid";
            MetaData[0][1] = uid;
            MetaData[1][0] = "number_of_pan";
            MetaData[1][1] = numberOfPan;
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
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(final String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    if (!s.equalsIgnoreCase("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The status is read under the key spelled "responce", which must
                            // match the field name in the server's reply.
                            String responce = jsonObject.getString("responce");
                            if (responce.equalsIgnoreCase("success")) {
                                Toast.makeText(context, "Request Placed Successfully", Toast.LENGTH_SHORT).show();
                                // Clearing the count re-runs the text watcher's empty branch,
                                // which also resets the label.
                                numberofcoupon.setText("");
                                totalamount.setText("\u20B9 0");
                            } else {
                                Toast.makeText(context, "Request Failed", Toast.LENGTH_SHORT).show();
                            }
                            // Read after the status branch, so the balance is refreshed on both
                            // success and failure; if the key is missing the status toast has
                            // already been shown and the balance stays unchanged.
                            String wallet = jsonObject.getString("walletbalance");
                            walletamount.setText("\u20B9 "+wallet);
                            wallet_balance = wallet;
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }
}
