/*
 * Collects a mobile recharge for one number. It reads the number and wallet balance from the
 * launching intent, asks a web service which operator and circle the number belongs to, shows
 * special offers for that pair, and sends the recharge. Every web call runs as an AsyncTask.
 * GetOperatorDetails starts once from onCreate. When it recognises an operator, it sets
 * Operator_received and CirCle_Name and starts GetSpecialOffer, which fills the shared List that
 * OfferViewer draws. The amount comes from typing, from an offer row, or from the plans screen on
 * request 111; operator and circle changes come back on request 100 and rerun the offer lookup.
 * RechargeNumber parses a tilde-separated reply and opens a report or processing screen on request
 * 1021, whose OK return closes this activity and hands the latest balance back.
 */
package com.altarel.pay.realpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the screen's state in fields shared with its inner tasks and adapter. The task
 * constructors read number, uid, Operator_received and CirCle_Name, and the reply handlers write
 * walletbalance, Operator_received, CirCle_Name and List. All of these writes happen on the UI
 * thread inside onPostExecute.
 */
public class ReceiveAmount extends AppCompatActivity {
    private Context context;
    private Intent intent;
    private TextView phoneNumber, numberdata, changeoperator, changetype, changecircle, rstextView;
    private ImageView operatorimage;
    private EditText amount;
    private LinearLayout brouseplane;
    private ListView listview2;
    private Button procedetorecharge;
    private LinearLayout listViewParrent;
    private OfferViewer offerViewer;
    /**
     * Account id from the launching intent. It is sent as the "uid" row of every recharge request
     * and passed on to the report and processing screens.
     */
    private String uid = "";
    /**
     * Connection type shown before the comma in numberdata. It starts from the intent extra and is
     * replaced by "Prepaid" or "PostPaid" from the type dialog.
     */
    private String selectedType = "";
    /**
     * Balance as text with the rupee sign removed. It is parsed as a double before each recharge,
     * overwritten by the balance field of some recharge replies, and returned to the caller as
     * "w_balance".
     */
    private String walletbalance = "";
    private String number = "";
    private String phone = "";
    /**
     * Operator name used by the offer and recharge requests and passed to the chooser screens. It
     * stays empty until a lookup or chooser result matches one of the six recognised names.
     */
    private String Operator_received = "";
    private String CirCle_Name = "";
    /**
     * Set to "Special" or "topup" by the two radio buttons and sent as the fifth recharge row. It
     * stays empty if neither button is ever checked.
     */
    private String RechargeType = "";
    private RadioGroup radioGroup1;
    private TextView spacialoffersloading;
    private RadioButton topUp, specialRechage;
    /**
     * Offer rows as {price, description}, sorted by price. It stays null until the first non-empty
     * offer reply, and until then getCount reports no rows.
     */
    private ArrayList<String[]> List = null;

    /**
     * Reads the extras, binds the views and wires every listener, then starts the operator lookup
     * last. By then offerViewer exists for the offer task to refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_amount);
        context = this;
        intent = getIntent();
        uid = intent.getStringExtra("uid");
        walletbalance = intent.getStringExtra("walletbalance");
        // The balance extra arrives with a rupee sign, which Double.parseDouble cannot read, so it
        // is stripped here; for example "₹250.50" becomes "250.50". The extra must be present,
        // because replace is called on it directly.
        walletbalance = walletbalance.replace("₹", "");
        number = intent.getStringExtra("number");
        phone = intent.getStringExtra("phone");
        selectedType = intent.getStringExtra("selectedType");

        phoneNumber = findViewById(R.id.phoneNumber);
        numberdata = findViewById(R.id.numberdata);
        changeoperator = findViewById(R.id.changeoperator);
        changetype = findViewById(R.id.changetype);
        changecircle = findViewById(R.id.changecircle);
        rstextView = findViewById(R.id.rstextView);

        operatorimage = findViewById(R.id.operatorimage);
        amount = findViewById(R.id.amount);

        brouseplane = findViewById(R.id.brouseplane);
        listview2 = findViewById(R.id.listview2);
        procedetorecharge = findViewById(R.id.procedetorecharge);
        listViewParrent = findViewById(R.id.listViewParrent);
        radioGroup1 = findViewById(R.id.radioGroup1);
        spacialoffersloading = findViewById(R.id.spacialoffersloading);
        topUp = findViewById(R.id.topUp);
        specialRechage = findViewById(R.id.specialRechage);

        phoneNumber.setText(number);
        // Each radio button writes RechargeType only when it becomes checked. Within the group,
        // checking one button unchecks the other, so the last choice wins.
        specialRechage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    RechargeType = "Special";
                }
            }
        });
        topUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    RechargeType = "topup";
                }
            }
        });
        // Opens the operator chooser with the current operator and circle. Its answer comes back
        // on request 100 and is handled in onActivityResult.
        changeoperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChooSeOperator.class);
                intent.putExtra("Operator_received", Operator_received);
                intent.putExtra("CirCle_Name", CirCle_Name);
                startActivityForResult(intent, 100);
            }
        });
        // Shows a small dialog offering prepaid or postpaid. Picking one rewrites only the part of
        // numberdata before the comma, so "Prepaid,Airtel Delhi" becomes "PostPaid,Airtel Delhi",
        // and then closes the dialog.
        changetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view1 = inflater.inflate(R.layout.viewtype, null);
                RadioButton prepaid, postpaid;
                prepaid = view1.findViewById(R.id.prepaid);
                postpaid = view1.findViewById(R.id.postpaid);
                builder.setView(view1);
                final AlertDialog dialog = builder.create();
                dialog.setIcon(getResources().getDrawable(R.drawable.logo));
                dialog.setTitle(getResources().getString(R.string.app_name));
                prepaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            selectedType = "Prepaid";

                            // numberdata holds "type,operator circle", and parts[1] is the
                            // operator-and-circle text kept after the new type. The label must
                            // already contain a comma for parts[1] to exist.
                            String[] parts = numberdata.getText().toString().trim().split(",");
                            numberdata.setText(selectedType + "," + parts[1]);
                            dialog.cancel();
                        }
                    }
                });
                postpaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            selectedType = "PostPaid";
                            String[] parts = numberdata.getText().toString().trim().split(",");
                            numberdata.setText(selectedType + "," + parts[1]);
                            dialog.cancel();
                        }
                    }
                });
                // Copies the dialog window's current attributes first, so that changing the height
                // and vertical offset leaves the other attributes as they were.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog.getWindow().getAttributes());
                params.height = 100;
                params.y = -80;
                dialog.getWindow().setAttributes(params);
                dialog.show();
            }
        });
        // The circle chooser receives only the operator. It shares request code 100 with the
        // operator chooser, so its result is read as the same "Operator" and "circle" pair by one
        // branch of onActivityResult.
        changecircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChooseCircle.class);
                intent.putExtra("Operator", Operator_received);
                startActivityForResult(intent, 100);
            }
        });
        // Compares the typed amount with the parsed balance before sending. An empty or
        // non-numeric amount or balance throws NumberFormatException, which is caught and shown as
        // a toast. With balance "250.50", amount "199" starts RechargeNumber and amount "300"
        // shows "Insufficient Balance".
        procedetorecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    double balance = Double.parseDouble(walletbalance);
                    String amountstr = amount.getText().toString().trim();
                    double rechqtamt = Double.parseDouble(amountstr);
                    if (rechqtamt <= balance) {
                        String no = phoneNumber.getText().toString().trim();
                        // The amount is sent as the trimmed text rather than the parsed double, so
                        // "199" goes out as "199" and not "199.0".
                        RechargeNumber rechargeNumber = new RechargeNumber(no, Operator_received, amountstr, RechargeType);
                        rechargeNumber.execute();
                    } else {
                        Toast.makeText(context, "Insufficient Balance", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
        // The plans screen returns a chosen amount on request 111, which only fills the amount
        // field.
        brouseplane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AllPlanes.class);
                intent.putExtra("Operator_received", Operator_received);
                intent.putExtra("CirCle_Name", CirCle_Name);
                startActivityForResult(intent, 111);
            }
        });
        // The adapter reads List through getCount on each redraw. GetSpecialOffer therefore only
        // has to replace List and call notifyDataSetChanged.
        offerViewer = new OfferViewer();
        listview2.setAdapter(offerViewer);
        // The lookup's reply either sets the operator and circle or opens the operator chooser
        // when no recognised operator is named.
        GetOperatorDetails operatorDetails = new GetOperatorDetails(number);
        operatorDetails.execute();

    }

    /**
     * Shows a cancelable dialog with the given text under the app's logo and name.
     */
    public void ShowMSG(String send) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(send);
        builder.setCancelable(true);


        AlertDialog dialog = builder.create();
        dialog.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.show();
    }

    /**
     * Handles three request codes. Code 100 comes from the operator or circle chooser, 111 from
     * the plans screen, and 1021 from the report or processing screen opened after a recharge
     * reply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String operator = data.getStringExtra("Operator");
                    String circle = data.getStringExtra("circle");
                    // The label is rebuilt from the current selectedType plus the returned
                    // operator and circle, for example "Prepaid,Jio Mumbai".
                    numberdata.setText(selectedType + "," + operator + " " + circle);
                    // Only six operator names are recognised, compared case-insensitively. Each
                    // branch sets the logo, stores the operator and circle, and reruns the offer
                    // lookup. Any other name updates only the label and keeps the previous
                    // Operator_received and CirCle_Name.
                    if (operator.equalsIgnoreCase("Vodafone")) {
                        operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.vodafonecolor));
                        Operator_received = operator;
                        CirCle_Name = circle;

                        if (operator.toLowerCase().contains("bsnl") || Operator_received.toLowerCase().contains("mtnl")) {

                            radioGroup1.setVisibility(View.VISIBLE);
                        }
                        // GetSpecialOffer copies Operator_received and CirCle_Name in its
                        // constructor, so it has to be created after both are assigned above.
                        GetSpecialOffer specialOffer = new GetSpecialOffer();
                        specialOffer.execute();

                    } else if (operator.equalsIgnoreCase("Airtel")) {
                        operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.airtelcolor));
                        Operator_received = operator;
                        CirCle_Name = circle;
                        if (operator.toLowerCase().contains("bsnl") || Operator_received.toLowerCase().contains("mtnl")) {
                            radioGroup1.setVisibility(View.VISIBLE);
                        }
                        GetSpecialOffer specialOffer = new GetSpecialOffer();
                        specialOffer.execute();

                    } else if (operator.equalsIgnoreCase("Bsnl")) {
                        // Only in the Bsnl and Mtnl branches does the check below hold, which
                        // makes the top-up/special radio group visible.
                        operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.bsnlcolor));
                        Operator_received = operator;
                        CirCle_Name = circle;
                        if (operator.toLowerCase().contains("bsnl") || Operator_received.toLowerCase().contains("mtnl")) {
                            radioGroup1.setVisibility(View.VISIBLE);
                        }
                        GetSpecialOffer specialOffer = new GetSpecialOffer();
                        specialOffer.execute();

                    } else if (operator.equalsIgnoreCase("Idea")) {
                        operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.ideacolor));
                        Operator_received = operator;
                        CirCle_Name = circle;
                        if (operator.toLowerCase().contains("bsnl") || Operator_received.toLowerCase().contains("mtnl")) {
                            radioGroup1.setVisibility(View.VISIBLE);
                        }
                        GetSpecialOffer specialOffer = new GetSpecialOffer();
                        specialOffer.execute();

                    } else if (operator.equalsIgnoreCase("Mtnl")) {
                        operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.mtnlcolor));
                        Operator_received = operator;
                        CirCle_Name = circle;
                        if (operator.toLowerCase().contains("bsnl") || Operator_received.toLowerCase().contains("mtnl")) {
                            radioGroup1.setVisibility(View.VISIBLE);
                        }
                        GetSpecialOffer specialOffer = new GetSpecialOffer();
                        specialOffer.execute();

                    } else if (operator.equalsIgnoreCase("JIO") || operator.equalsIgnoreCase("Reliance JIO")) {
                        operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.jiocolor));
                        Operator_received = operator;
                        CirCle_Name = circle;
                        if (operator.toLowerCase().contains("bsnl") || Operator_received.toLowerCase().contains("mtnl")) {
                            radioGroup1.setVisibility(View.VISIBLE);
                        }
                        GetSpecialOffer specialOffer = new GetSpecialOffer();
                        specialOffer.execute();

                    }
                }
            }
        } else if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The plans screen's "amount" extra fills the field; the user still has to
                    // press proceed.
                    amount.setText(data.getStringExtra("amount"));
                }
            }
        } else if (requestCode == 1021) {
            // A report or processing screen returned OK. The activity hands back the balance
            // stored from the last recharge reply and closes.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("w_balance", walletbalance);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Asks for confirmation before leaving. "Yes" finishes with RESULT_CANCELED and no balance
     * extra, and "No" only closes the dialog. The dialog is non-cancelable, so it cannot be
     * dismissed without choosing a button.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure to cancel?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                setResult(RESULT_CANCELED);
                finish();

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setIcon(getResources().getDrawable(R.drawable.logo));
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.show();

    }

    /**
     * Adapter over the activity's List. Each row shows the price with a rupee sign and the
     * description, and its button copies the price into the amount field.
     */
    class OfferViewer extends BaseAdapter {
        /**
         * The inflater is taken from context when the adapter is built. onCreate sets context
         * before it creates the adapter.
         */
        private LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public OfferViewer() {
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Returns the size of List, or 0 before any offer reply has created it.
         */
        @Override
        public int getCount() {
            if (List != null) {
                return List.size();

            }else {

                return 0;
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * View references for one row. A new one is made on each getView call and is not attached
         * to the view.
         */
        class Holder {
            TextView tviewRechargeAmt, useitbutton, tviewrechargedesc;

        }

        /**
         * A fresh row is inflated on each call, and the passed view is not reused.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            if (getCount() > 0) {

                view = inflater.inflate(R.layout.offerviewer, null);
                Holder holder = new Holder();

                holder.tviewRechargeAmt = view.findViewById(R.id.tviewRechargeAmt);
                holder.useitbutton = view.findViewById(R.id.useitbutton);
                holder.tviewrechargedesc = view.findViewById(R.id.tviewrechargedesc);
                // Each entry is the {price, ofrtext} pair built in GetSpecialOffer.
                String data[] = List.get(position);
                holder.tviewRechargeAmt.setText("₹" + data[0]);
                holder.tviewrechargedesc.setText(data[1]);

                // The click reads List when it happens, not when the row was drawn, so after a
                // reload it takes whatever price is now at that position.
                holder.useitbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String data[] = List.get(position);

                        // Only the bare price goes into the field, without the rupee sign, so the
                        // balance check can parse it.
                        amount.setText(data[0]);

                    }
                });
                return view;
            } else {

                return null;
            }
        }


    }

    /**
     * Sends one recharge off the UI thread while a modal progress dialog is shown. The reply's
     * status decides whether to open the report screen, open the processing screen, or show a
     * dialog that closes the activity.
     */
    class RechargeNumber extends AsyncTask<String, String, String> {
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;
        /**
         * The server URL and function name are read once, when the task object is created.
         */
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.rechargeNumber);
        /**
         * Five name/value rows: number, operator, amount, uid and plan type. RowLen sizes the
         * array and has to match the rows the constructor fills.
         */
        private int RowLen = 5;
        private String MetaData[][] = new String[RowLen][2];
        /**
         * The amount and number are also kept as fields so they can be passed to the report and
         * processing screens.
         */
        private String amount;
        private String number;

        RechargeNumber(String number, String opertor, String amount, String RechargePlanType) {
            MetaData[0][0] = "number";
            MetaData[0][1] = number;

            MetaData[1][0] = "operatorN";
            MetaData[1][1] = opertor;

            MetaData[2][0] = "amount";
            MetaData[2][1] = amount;

            MetaData[3][0] = "uid";
            // The account id is taken from the outer activity rather than passed in.
            MetaData[3][1] = ReceiveAmount.this.uid;

            MetaData[4][0] = "isspeacial";
            // The plan type is "Special", "topup" or empty, as set by the radio buttons.
            MetaData[4][1] = RechargePlanType;

            this.amount = amount;
            this.number = number;

        }

        /**
         * Builds a non-cancelable "Please Wait..." dialog holding an indeterminate progress bar
         * tinted with the app colour. It runs on the UI thread before doInBackground. Any
         * exception while building the dialog is swallowed.
         */
        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                final ProgressBar progressBar1 = new ProgressBar(context);
                progressBar1.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                progressBar1.setLayoutParams(params1);
                alert1.setView(progressBar1);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(final String result) {
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The progress dialog is closed before the reply is examined, whatever the
                    // outcome.
                    dialog1.cancel();
                    // Expected reply: "key:status~balance~agent id~operator id~message". The -1
                    // limit keeps trailing empty fields, so an empty message still counts toward
                    // the five parts, e.g. "Status:Success~180~A7~OP3~" gives five parts with msg
                    // "". Replies with any other field count only close the progress dialog. fields[0]
                    // must contain a colon for Mapkey[1] to exist.
                    String fields[] = result.split("~", -1);
                    if (fields.length == 5) {
                        // Mapkey[1] is the status text after the colon, for example "Success" from
                        // "Status:Success".
                        String Mapkey[] = fields[0].split(":", -1);
                        // Gives positional names to the four fields after the status. w_b replaces
                        // the stored balance only in the branches that assign it.
                        String w_b = fields[1], agent_id = fields[2], opid = fields[3], msg = fields[4];
                        // A status that matches none of the six branches below leaves the screen
                        // as it is, with only the progress dialog closed.
                        if (Mapkey[1].equalsIgnoreCase("Success")) {
                            // A balance field of "server error" marks a recharge that went through
                            // but came back without a balance. The report screen opens only when
                            // an actual balance was returned.
                            if (!fields[1].equalsIgnoreCase("server error")) {
                                // The new balance is stored before launching, so it is the value
                                // handed back when the report returns OK on 1021.
                                walletbalance = w_b;
                                Intent intent = new Intent(context, RechargeReport.class);
                                intent.putExtra("uid", uid);
                                intent.putExtra("amount", amount);
                                intent.putExtra("opid", opid);
                                intent.putExtra("agent_id", agent_id);
                                intent.putExtra("status", Mapkey[1]);
                                intent.putExtra("wallet_balance", walletbalance);
                                intent.putExtra("number", number);
                                intent.putExtra("msg", msg);
                                intent.putExtra("operator", Operator_received);
                                intent.putExtra("circle", CirCle_Name);
                                // Request code 1021 routes the report's return to the branch of
                                // onActivityResult that finishes this activity.
                                startActivityForResult(intent, 1021);
                            } else {
                                // This stores w_b, which in this branch is the text "server
                                // error".
                                walletbalance = w_b;

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                // fields[2] is the agent id the user is asked to quote to the
                                // admin.
                                builder.setMessage("Recharge Successful but server error occurred.Communicate with admin using " + fields[2] + " Agent Id");
                                builder.setCancelable(false);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.setIcon(getResources().getDrawable(R.drawable.logo));
                                dialog.setTitle(getResources().getString(R.string.app_name));
                                dialog.show();
                            }

                        } else if (Mapkey[1].equalsIgnoreCase("server error and recharge failure")) {
                            // This intent is captured by the OK listener below and is not changed
                            // afterwards.
                            Intent intent = new Intent();
                            intent.putExtra("w_balance", walletbalance);
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("Operation Failed! Please try again after sometime");
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                    setResult(RESULT_OK, intent);
                                    finish();

                                }
                            });


                            AlertDialog dialog = builder.create();
                            dialog.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                            dialog.setTitle(getResources().getString(R.string.app_name));
                            dialog.show();
                        } else if (Mapkey[1].equalsIgnoreCase("insufficient fund")) {
                            Intent intent = new Intent();
                            intent.putExtra("w_balance", walletbalance);
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            // The status text itself is shown as the dialog message.
                            builder.setMessage(Mapkey[1]);
                            builder.setCancelable(false);

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                    setResult(RESULT_OK, intent);
                                    finish();

                                }
                            });


                            AlertDialog dialog = builder.create();
                            dialog.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                            dialog.setTitle(getResources().getString(R.string.app_name));
                            dialog.show();
                        } else if (Mapkey[1].equalsIgnoreCase("wallet not found")) {
                            Intent intent = new Intent();
                            intent.putExtra("w_balance", walletbalance);
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(Mapkey[1]);
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                    setResult(RESULT_OK, intent);
                                    finish();

                                }
                            });


                            AlertDialog dialog = builder.create();
                            dialog.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                            dialog.setTitle(getResources().getString(R.string.app_name));
                            dialog.show();

                        } else if (Mapkey[1].equalsIgnoreCase("Failed")) {
                            Intent intent = new Intent();
                            // This intent is used only by the OK listener in the else branch
                            // below.
                            intent.putExtra("w_balance", walletbalance);

                            if (!fields[1].equalsIgnoreCase("server error")) {
                                walletbalance = w_b;
                                Intent intent1 = new Intent(context, RechargeReport.class);
                                intent1.putExtra("uid", uid);
                                intent1.putExtra("amount", amount);
                                intent1.putExtra("opid", opid);
                                intent1.putExtra("agent_id", agent_id);
                                intent1.putExtra("status", Mapkey[1]);
                                intent1.putExtra("wallet_balance", walletbalance);
                                intent1.putExtra("number", number);
                                intent1.putExtra("msg", msg);
                                intent1.putExtra("operator", Operator_received);
                                intent1.putExtra("circle", CirCle_Name);
                                startActivityForResult(intent1, 1021);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(Mapkey[1]);
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        setResult(RESULT_OK, intent);
                                        finish();

                                    }
                                });


                                AlertDialog dialog = builder.create();
                                dialog.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                                dialog.setTitle(getResources().getString(R.string.app_name));
                                dialog.show();
                            }
                        } else if (Mapkey[1].equalsIgnoreCase("Request Accepted")) {
                            walletbalance = w_b;
                            Intent intent = new Intent(context, ProcessingRecgarge.class);
                            intent.putExtra("uid", uid);
                            intent.putExtra("amount", amount);
                            intent.putExtra("opid", opid);
                            intent.putExtra("agent_id", agent_id);
                            intent.putExtra("status", Mapkey[1]);
                            intent.putExtra("wallet_balance", walletbalance);
                            intent.putExtra("number", number);
                            intent.putExtra("msg", msg);
                            intent.putExtra("operator", Operator_received);
                            intent.putExtra("circle", CirCle_Name);
                            startActivityForResult(intent, 1021);
                        }
                    }
                }
            });


        }

        /**
         * Makes the web request on the worker thread, passing the row count along with the rows.
         * The string it returns is what onPostExecute parses.
         */
        @Override
        protected String doInBackground(String... strings) {
            Request request = new Request();
            return request.RequestToWebServer(URL, FunctionName, MetaData, MetaData.length);
        }
    }

    /**
     * Looks up the operator and circle for the number given at creation, using the same progress
     * dialog as the recharge task.
     */
    class GetOperatorDetails extends AsyncTask<String, String, String> {
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.getoperatordetails);
        /**
         * A single row holding the number.
         */
        private int RowLen = 1;
        private String MetaData[][] = new String[RowLen][2];
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;

        GetOperatorDetails(String number) {
            MetaData[0][0] = "number";
            MetaData[0][1] = number;

        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                final ProgressBar progressBar1 = new ProgressBar(context);
                progressBar1.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                progressBar1.setLayoutParams(params1);
                alert1.setView(progressBar1);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    // Reply fields are split on "~"; field 1 is the operator name and field 4 the
                    // circle, so at least five fields are needed. The -1 limit keeps empty fields
                    // in place, so the indexes don't shift. A shorter reply (an empty or error one)
                    // names no operator, so the user picks one below.
                    String fields[] = result.split("~", -1);
                    if (fields.length < 5) {
                        // Blank fields make an unreadable reply behave like an unknown operator.
                        // With selectedType "Prepaid" the label becomes "Prepaid, ", no name
                        // matches, and the chooser opens.
                        fields = new String[]{"", "", "", "", ""};
                    }
                    // Fields 0, 2 and 3 are not used here. A reply with "Airtel" in field 1 and
                    // "Delhi" in field 4 shows "Prepaid,Airtel Delhi".
                    numberdata.setText(selectedType + "," + fields[1] + " " + fields[4]);
                    // This is the same six-name match as in onActivityResult, with the operator
                    // taken from field 1 and the circle from field 4.
                    if (fields[1].equalsIgnoreCase("Vodafone")) {
                        operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.vodafonecolor));
                        Operator_received = fields[1];
                        CirCle_Name = fields[4];
                        if (Operator_received.toLowerCase().contains("bsnl") || Operator_received.toLowerCase().contains("mtnl")) {

                            radioGroup1.setVisibility(View.VISIBLE);
                        }
                        // Created after both fields are assigned, because the constructor copies
                        // them.
                        GetSpecialOffer specialOffer = new GetSpecialOffer();
                        specialOffer.execute();
                    } else if (fields[1].equalsIgnoreCase("Airtel")) {
                        operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.airtelcolor));
                        Operator_received = fields[1];
                        CirCle_Name = fields[4];
                        if (Operator_received.toLowerCase().contains("bsnl") || Operator_received.toLowerCase().contains("mtnl")) {

                            radioGroup1.setVisibility(View.VISIBLE);
                        }
                        GetSpecialOffer specialOffer = new GetSpecialOffer();
                        specialOffer.execute();
                    } else if (fields[1].equalsIgnoreCase("Bsnl")) {
                        operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.bsnlcolor));
                        Operator_received = fields[1];
                        CirCle_Name = fields[4];
                        if (Operator_received.toLowerCase().contains("bsnl") || Operator_received.toLowerCase().contains("mtnl")) {

                            radioGroup1.setVisibility(View.VISIBLE);
                        }
                        GetSpecialOffer specialOffer = new GetSpecialOffer();
                        specialOffer.execute();
                    } else if (fields[1].equalsIgnoreCase("Idea")) {
                        operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.ideacolor));
                        Operator_received = fields[1];
                        CirCle_Name = fields[4];

                        if (Operator_received.toLowerCase().contains("bsnl") || Operator_received.toLowerCase().contains("mtnl")) {
                            radioGroup1.setVisibility(View.VISIBLE);
                        }
                        GetSpecialOffer specialOffer = new GetSpecialOffer();
                        specialOffer.execute();
                    } else if (fields[1].equalsIgnoreCase("Mtnl")) {
                        operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.mtnlcolor));
                        Operator_received = fields[1];
                        CirCle_Name = fields[4];
                        if (Operator_received.toLowerCase().contains("bsnl") || Operator_received.toLowerCase().contains("mtnl")) {
                            radioGroup1.setVisibility(View.VISIBLE);
                        }
                        GetSpecialOffer specialOffer = new GetSpecialOffer();
                        specialOffer.execute();
                    } else if (fields[1].equalsIgnoreCase("JIO") || fields[1].equalsIgnoreCase("Reliance JIO")) {
                        operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.jiocolor));
                        Operator_received = fields[1];
                        CirCle_Name = fields[4];
                        if (Operator_received.toLowerCase().contains("bsnl") || Operator_received.toLowerCase().contains("mtnl")) {
                            radioGroup1.setVisibility(View.VISIBLE);
                        }
                        GetSpecialOffer specialOffer = new GetSpecialOffer();
                        specialOffer.execute();
                    } else {
                        // Unknown operator: let the user pick one
                        Intent intent = new Intent(context, ChooSeOperator.class);
                        // The chooser gets an empty operator and circle. Its answer comes back on
                        // request 100 and follows the same path as a manual change.
                        intent.putExtra("Operator_received", "");
                        intent.putExtra("CirCle_Name", "");
                        startActivityForResult(intent, 100);
                    }
                }
            });
        }

        /**
         * Makes the same web request with its single number row.
         */
        @Override
        protected String doInBackground(String... strings) {
            Request request = new Request();
            return request.RequestToWebServer(URL, FunctionName, MetaData, MetaData.length);
        }
    }

    /**
     * Fetches special offers for the current number, operator and circle, with no progress dialog.
     * A non-empty reply is read as JSON into a new List, and an empty reply replaces the list with
     * a message.
     */
    class GetSpecialOffer extends AsyncTask<String, String, String> {
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.getspecialOffer);
        private int RowLen = 3;
        private String MetaData[][] = new String[RowLen][2];

        /**
         * Copies number, Operator_received and CirCle_Name at construction time, so later changes
         * to those fields do not affect a task that already exists.
         */
        public GetSpecialOffer() {

            MetaData[0][0] = "number";
            MetaData[0][1] = number;

            MetaData[1][0] = "operatorN";
            MetaData[1][1] = Operator_received;

            MetaData[2][0] = "circle";
            MetaData[2][1] = CirCle_Name;

        }

        /**
         * Nothing is shown before the request; the spacialoffersloading text serves as the only
         * status.
         */
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // Only an empty reply counts as "no offers". Any other text, including text
                    // that is not JSON, takes this branch.
                    if (!result.equalsIgnoreCase("")) {
                        // A fresh list replaces the old one before parsing. A reply that fails to
                        // parse therefore leaves an empty list, and no rows are shown.
                        List = new ArrayList<>();
                        spacialoffersloading.setText("Your special offers.");
                        // After an empty reply the message stands in the list's place: put the list back.
                        if (listview2.getParent() == null) {
                            listViewParrent.removeAllViews();
                            listViewParrent.addView(listview2);
                        }
                        try {
                            // Expects an object with an "RDATA" array whose elements each hold
                            // "price" and "ofrtext". An absent key throws partway through the
                            // loop, and the rows added before that stay in the list, unsorted.
                            JSONObject reply = new JSONObject(result);

                            JSONArray offers = reply.getJSONArray("RDATA");

                            String price = "";
                            String ofrtext = "";
                            int len = offers.length();

                            // Each element becomes one {price, ofrtext} row, in the order of the
                            // reply.
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = offers.getJSONObject(i);
                                price = jsonObject.getString("price");
                                ofrtext = jsonObject.getString("ofrtext");
                                String data[] = {price, ofrtext};
                                List.add(data);
                            }

                            // Sort offers by ascending price
                            Collections.sort(List, new Comparator<String[]>() {
                                @Override
                                public int compare(String[] strings, String[] otherStrings) {

                                    // Prices are compared as numbers, not as text, so "99" sorts
                                    // before "149". A price that does not parse throws, the
                                    // exception is caught below, and the rest of the sort is
                                    // skipped.
                                    if (Double.parseDouble(strings[0]) < Double.parseDouble(otherStrings[0])) {
                                        return -1;
                                    } else if (Double.parseDouble(strings[0]) == Double.parseDouble(otherStrings[0])) {
                                        return 0;
                                    } else {
                                        return 1;
                                    }

                                }
                            });


                        } catch (Exception e) {

                        }
                        // The redraw runs whether or not parsing succeeded, so the adapter always
                        // shows the newly created List.
                        offerViewer.notifyDataSetChanged();

                    } else {
                        // Empties the list container (the offer list or an earlier message) and puts
                        // a centered message in its place.
                        listViewParrent.removeAllViews();
                        // The message view fills the container with weight 1, and its top padding
                        // of 200 pixels pushes the text down.
                        TextView textView = new TextView(context);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        textView.setPadding(0, 200, 0, 0);
                        textView.setText("Sorry,plans not available");
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                        textView.setTextSize(20f);
                        listViewParrent.addView(textView);
                    }
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            // Makes the same web request with the three number, operator and circle rows.
            Request request = new Request();
            return request.RequestToWebServer(URL, FunctionName, MetaData, MetaData.length);
        }
    }
}
