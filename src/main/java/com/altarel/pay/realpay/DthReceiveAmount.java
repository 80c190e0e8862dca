/*
 * Collects the amount for a DTH recharge of the subscriber number passed in the starting Intent,
 * shows the operator's label and logo, and loads the operator's plans into tabbed pages. onCreate
 * reads the extras, links the tabs and the pager, and starts GetRechargeData, whose reply string
 * is stored in planeData and handed to every page fragment through ViewFragmentAdapter. The
 * proceed button starts RechargeNumber, which posts the number, operator code, amount and uid to
 * the server and sends the "~"-separated reply either to a report screen or to a message dialog.
 * Every path that finishes with RESULT_OK puts the current walletbalance under "w_balance" so the
 * caller can show the new balance.
 */
package com.altarel.pay.realpay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

public class DthReceiveAmount extends AppCompatActivity {
    private TextView numberdata,phoneNumber,changeoperator;
    private Context context;
    private Intent intent;
    private ImageView operatorimage;
    private TabLayout tabLayout;
    private EditText amount;
    private Button procedetorecharge;
    private ViewPager viewPager;
    private TabItem monthlypack,threemonthpack,sixmonthpack,annualpack;
    /**
     * Set from the Intent extras in onCreate. walletbalance is replaced whenever a recharge reply
     * carries a usable balance, and planeData holds the raw plan reply that each page fragment
     * receives.
     */
    private String number="",walletbalance="",uid="",operator="",planeData="";
    /**
     * Created only after a non-empty plan reply arrives, so until then the pager has no adapter
     * and shows no pages.
     */
    private ViewFragmentAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth_receive_amount);
        phoneNumber=findViewById(R.id.phoneNumber);
        numberdata=findViewById(R.id.numberdata);
        operatorimage=findViewById(R.id.operatorimage);
        amount=findViewById(R.id.amount);
        tabLayout=findViewById(R.id.tabLayout);
        monthlypack=findViewById(R.id.monthlypack);
        threemonthpack=findViewById(R.id.threemonthpack);
        sixmonthpack=findViewById(R.id.sixmonthpack);
        annualpack=findViewById(R.id.annualpack);
        viewPager=findViewById(R.id.viewPager);
        changeoperator=findViewById(R.id.changeoperator);
        procedetorecharge=findViewById(R.id.procedetorecharge);

        // Kept as the activity itself so the async tasks can build dialogs with it and cast it
        // back to Activity in onPostExecute.
        context=DthReceiveAmount.this;
        intent=getIntent();
        number=intent.getStringExtra("number");
        walletbalance=intent.getStringExtra("walletbalance");
        uid=intent.getStringExtra("uid");
        operator=intent.getStringExtra("operator");
        // The operator key picks the label and logo. A key that matches none of these branches
        // leaves the layout's default text and image in place.
        if(operator.equalsIgnoreCase("airtel")){
            numberdata.setText("Airtel Digital Tv");
            operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.airtel));
        }else if(operator.equalsIgnoreCase("distv")){
            numberdata.setText("Dish TV");
            operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.dishtv));
        }else if(operator.equalsIgnoreCase("sundirect")){
            numberdata.setText("Sun Direct");
            operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.sun));
        }else if(operator.equalsIgnoreCase("tatasky")){
            numberdata.setText("Tata Sky");
            operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.tatasky));
        }else if(operator.equalsIgnoreCase("dtoh")){
            numberdata.setText("D2H");
            operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.dtoh));
        }
        // Changing the operator closes this screen with RESULT_CANCELED and no extras, so the
        // caller gets no balance back on this path.
        changeoperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        phoneNumber.setText(number);
        // Tab selection moves the pager; the page-change listener added below moves the tab back,
        // so either control keeps the other in step.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        procedetorecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // number is only checked against the empty string because it comes from the Intent
                // and cannot be edited on this screen.
                if(!number.equalsIgnoreCase("")){
                    final String amt=amount.getText().toString().trim();
                    // Only an empty field and the literal "0" are rejected; any other text, such
                    // as "00", is sent to the server as typed.
                    if(!amt.equalsIgnoreCase("") && !amt.equalsIgnoreCase("0")){
                        // This operator key needs the user to choose between two server-side
                        // operator codes. The dialog is not cancelable, so the recharge starts
                        // only after one of the two buttons is pressed.
                        if(operator.equalsIgnoreCase("tatasky")){
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setMessage("Please select TataSky Recharge Type");
                            alert.setCancelable(false);
                            // The negative button sends the B2B variant of the operator code and
                            // the positive button the B2C variant, in place of the stored operator
                            // key.
                            alert.setNegativeButton("B 2 B", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    RechargeNumber rechargeNumber=new RechargeNumber(number, "tataskyb2b", amt);
                                    rechargeNumber.execute();
                                }
                            });
                            alert.setPositiveButton("B 2 C", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    RechargeNumber rechargeNumber=new RechargeNumber(number, "tataskyb2c", amt);
                                    rechargeNumber.execute();
                                }
                            });
                            AlertDialog alert11 = alert.create();
                            alert11.setIcon(ContextCompat.getDrawable(context,R.drawable.logo));
                            alert11.setTitle(getResources().getString(R.string.app_name));
                            alert11.show();
                        }else {
                            // Every other operator sends the stored key unchanged.
                            RechargeNumber rechargeNumber=new RechargeNumber(number, operator, amt);
                            rechargeNumber.execute();
                        }

                    }else{
                        Toast.makeText(context,"Please enter amount",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context,"Please enter number",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Page swipes update the selected tab, which closes the loop with the tab listener above.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Plans are fetched once per onCreate, using the operator key read from the Intent.
        GetRechargeData getRechargeData=new GetRechargeData();
        getRechargeData.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With request code 100 and RESULT_OK the label and logo are applied again from the
        // current operator key, using the same mapping as onCreate.
        if(requestCode==100){
            if(resultCode==RESULT_OK){
                if(operator.equalsIgnoreCase("airtel")){
                    numberdata.setText("Airtel Digital Tv");
                    operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.airtel));
                }else if(operator.equalsIgnoreCase("distv")){
                    numberdata.setText("Dish TV");
                    operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.dishtv));
                }else if(operator.equalsIgnoreCase("sundirect")){
                    numberdata.setText("Sun Direct");
                    operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.sun));
                }else if(operator.equalsIgnoreCase("tatasky")){
                    numberdata.setText("Tata Sky");
                    operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.tatasky));
                }else if(operator.equalsIgnoreCase("dtoh")){
                    numberdata.setText("D2H");
                    operatorimage.setImageDrawable(getResources().getDrawable(R.drawable.dtoh));
                }
            }
        }else if(requestCode==1021){
            // 1021 is the request code used when the report or processing screen is started. When
            // that screen returns RESULT_OK, this screen also closes and passes on walletbalance,
            // which the reply handler set before launching it. Any other result code leaves this
            // screen open for another recharge.
            if(resultCode==RESULT_OK){
                Intent intentc = new Intent();
                intentc.putExtra("w_balance", walletbalance);
                setResult(RESULT_OK, intentc);
                finish();
            }
        }
    }

    /**
     * Back press asks for confirmation instead of finishing. "Yes" returns RESULT_OK with the
     * current balance, and "No" only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage("Are you sure to cancel?");
        alert.setCancelable(false);
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                Intent intentc = new Intent();
                intentc.putExtra("w_balance", walletbalance);
                setResult(RESULT_OK, intentc);
                finish();
            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert11 = alert.create();
        alert11.setIcon(getResources().getDrawable(R.drawable.logo));
        alert11.setTitle(getResources().getString(R.string.app_name));
        alert11.show();
    }

    /**
     * Page count is fixed at construction from the tab count, and every page is built from the
     * planeData value that is current when the pager asks for it.
     */
    class ViewFragmentAdapter extends FragmentPagerAdapter {
        private int totalPages = 0;

        public ViewFragmentAdapter(FragmentManager fragmentManager, int behvaior,int totalPages) {
            super(fragmentManager, behvaior);
            this.totalPages=totalPages;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 4 each map to a pack fragment built from the same plan string. Any
            // other position returns null, so the layout's tab count has to stay within five.
            switch (position) {
                case 0:
                    return new MonthlyPack(planeData,context);
                case 1:
                    return new ThreeMonthPack(planeData,context);
                case 2:
                    return new SixMonthPack(planeData,context);
                case 3:
                    return new AnnualPack(planeData,context);
                case 4:
                    return new Others(planeData,context);
                default:
                    return null;
            }
        }

        /**
         * Passes straight through to the base class and adds no behaviour.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return totalPages;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }
    }

    /**
     * Fetches the plan list for the current operator behind a blocking progress dialog and
     * installs the pager adapter when the reply is non-empty.
     */
    class GetRechargeData extends AsyncTask<String,String,String> {

        /**
         * These initializers run when the task is constructed on the UI thread, so the activity's
         * resources are available to them.
         */
        private String URL= VoltStorage.getUrlHybrid();
        private String FunctionName=getResources().getString(R.string.dthrechargeplane);
        /**
         * RowLen gives the number of key/value rows in MetaData; here it is a single row.
         */
        private int RowLen=1;
        private String [][] MetaData=new String[RowLen][2];
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;

        /**
         * The operator key is copied into the request when the task is built, so a later change to
         * the field does not affect this request.
         */
        public GetRechargeData() {
            MetaData[0][0]="operatorx";
            MetaData[0][1]=operator;

        }

        @Override
        protected void onPreExecute() {
            // Builds a non-cancelable dialog holding an indeterminate spinner tinted with FBlue.
            // It stays up until onPostExecute cancels it. Any exception raised while building it
            // is caught and ignored.
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                final ProgressBar progressBar = new ProgressBar(context);
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressBar.setLayoutParams(lp);

                alert1.setView(progressBar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));

                dialog1.show();
            } catch (Exception ce) {
            }
        }

        @Override
        protected void onPostExecute(String result) {

            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    dialog1.cancel();
                    // An empty reply only closes the wait dialog. The pager stays empty and no
                    // message is shown.
                    if(!result.equalsIgnoreCase("")){
                        planeData=result;
                        // The page count is the tab count, and BEHAVIOR_SET_USER_VISIBLE_HINT
                        // keeps the older visibility-hint callbacks for the page fragments.
                        adapter=new ViewFragmentAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT,tabLayout.getTabCount());
                        viewPager.setAdapter(adapter);
                    }
                }
            });

        }

        /**
         * Runs the network request off the UI thread and returns the raw reply string to
         * onPostExecute.
         */
        @Override
        protected String doInBackground(String... strings) {
            Request request =new Request();
            return request.RequestToWebServer(URL,FunctionName,MetaData,RowLen);
        }
    }

    /**
     * Sends one recharge request and turns the server's reply into the next screen or a dialog.
     */
    class RechargeNumber extends AsyncTask<String,String,String> {

        private String URL= VoltStorage.getUrlHybrid();
        private String FunctionName=getResources().getString(R.string.rechargeNumberdth);
        private int RowLen=5;
        private String [][] MetaData=new String[RowLen][2];
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;
        /**
         * These shadow the activity's number field and amount EditText, keeping the values sent
         * for this request so the report screen gets them back.
         */
        private String number="",amount="";


        /**
         * Fills the number, operator code, amount and uid rows in that order. The operator code
         * here may be a variant code chosen in the dialog, but the report intents below read the
         * activity's operator field instead.
         */
        RechargeNumber(String number, String operator,String amount) {
            MetaData[0][0]="number";
            MetaData[0][1]=number;
            MetaData[1][0]="operatorN";
            MetaData[1][1]=operator;
            MetaData[2][0]="amount";
            MetaData[2][1]=amount;
            MetaData[3][0]="uid";
            // uid comes from the activity field loaded from the Intent.
            MetaData[3][1]=uid;

            this.amount=amount;
            this.number=number;
        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                final ProgressBar progressBar = new ProgressBar(context);
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressBar.setLayoutParams(lp);

                alert1.setView(progressBar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));

                dialog1.show();
            } catch (Exception ce) {
            }
        }

        @Override
        protected void onPostExecute(String result) {

            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    dialog1.cancel();
                    // The reply must split into exactly five "~" fields; the -1 limit keeps empty
                    // trailing fields, so a reply with missing values still counts them. For
                    // example, "x:Success~950.00~A1~OP9~done" gives status "Success" from the text
                    // after the ":" in the first field, balance "950.00", agent id "A1", operator
                    // id "OP9" and message "done". With any other field count nothing further
                    // happens after the wait dialog closes.
                    String[] ResultArray = result.split("~",-1);
                    if (ResultArray.length == 5) {
                        String[] ArrayValues = ResultArray[0].split(":", -1);
                        String wbalance = ResultArray[1];
                        String AgentId = ResultArray[2];
                        String OPId = ResultArray[3];
                        String msg = ResultArray[4];

                        // Status names are compared without regard to case. A status that matches
                        // none of the branches leaves the screen unchanged.
                        if (ArrayValues[1].equalsIgnoreCase("Success")) {
                            // A second field of "server error" means the recharge went through but
                            // no balance came back. In that case walletbalance is left as it was,
                            // the agent id is shown, and the screen stays open.
                            if(!ResultArray[1].equalsIgnoreCase("server error")){
                                // The balance is updated before the report starts, so a RESULT_OK
                                // from request 1021 passes the new value to the caller.
                                walletbalance=wbalance;
                                Intent reportIntent = new Intent(context, RechargeReport.class);
                                reportIntent.putExtra("uid",uid);
                                reportIntent.putExtra("amount",amount);
                                reportIntent.putExtra("opid",OPId);
                                reportIntent.putExtra("agent_id",AgentId);
                                reportIntent.putExtra("status",ArrayValues[1]);
                                reportIntent.putExtra("wallet_balance",walletbalance);
                                reportIntent.putExtra("number",number);
                                reportIntent.putExtra("msg",msg);
                                reportIntent.putExtra("operator",operator);
                                reportIntent.putExtra("circle","N/A");
                                // Handled by the request-code 1021 branch of onActivityResult.
                                startActivityForResult(reportIntent,1021);
                            }else{
                                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                alert.setMessage("Recharge Successful but server error occurred.Communicate with admin using " + ResultArray[2] + " Agent Id");
                                alert.setCancelable(false);
                                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert11 = alert.create();
                                alert11.setIcon(getResources().getDrawable(R.drawable.logo));
                                alert11.setTitle(getResources().getString(R.string.app_name));
                                alert11.show();
                            }
                        } else if (ArrayValues[1].equalsIgnoreCase("server error and recharge failure")) {
                            // The intent captures walletbalance at this point, so the caller
                            // receives the unchanged balance once OK is pressed.
                            final Intent intentc = new Intent();
                            intentc.putExtra("w_balance", walletbalance);
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setMessage("Operation Failed! Please try again after sometime");
                            alert.setCancelable(false);
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                    DthReceiveAmount.this.setResult(RESULT_OK, intentc);
                                    DthReceiveAmount.this.finish();
                                }
                            });

                            AlertDialog alert11 = alert.create();
                            alert11.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                            alert11.setTitle(getResources().getString(R.string.app_name));
                            alert11.show();
                        } else if (ArrayValues[1].equalsIgnoreCase("insufficient fund")) {
                            final Intent intentc = new Intent();
                            intentc.putExtra("w_balance", walletbalance);
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            // The dialog text is the status string itself, as received.
                            alert.setMessage(ArrayValues[1]);
                            alert.setCancelable(false);
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                    DthReceiveAmount.this.setResult(RESULT_OK, intentc);
                                    DthReceiveAmount.this.finish();
                                }
                            });
                            AlertDialog alert11 = alert.create();
                            alert11.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                            alert11.setTitle(getResources().getString(R.string.app_name));
                            alert11.show();
                        } else if (ArrayValues[1].equalsIgnoreCase("wallet not found")) {
                            final Intent intentc = new Intent();
                            intentc.putExtra("w_balance", walletbalance);
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setMessage(ArrayValues[1]);
                            alert.setCancelable(false);
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                    DthReceiveAmount.this.setResult(RESULT_OK, intentc);
                                    DthReceiveAmount.this.finish();
                                }
                            });

                            AlertDialog alert11 = alert.create();
                            alert11.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                            alert11.setTitle(getResources().getString(R.string.app_name));
                            alert11.show();
                        } else if (ArrayValues[1].equalsIgnoreCase("No commission found")) {
                            final Intent intentc = new Intent();
                            intentc.putExtra("w_balance", walletbalance);
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setMessage(ArrayValues[1]);
                            alert.setCancelable(false);
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                    DthReceiveAmount.this.setResult(RESULT_OK, intentc);
                                    DthReceiveAmount.this.finish();
                                }
                            });
                            AlertDialog alert11 = alert.create();
                            alert11.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                            alert11.setTitle(getResources().getString(R.string.app_name));
                            alert11.show();
                        } else if (ArrayValues[1].equalsIgnoreCase("Failed")) {
                            // Captured before any balance update and used only by the "server
                            // error" branch below.
                            final Intent intentc = new Intent();
                            intentc.putExtra("w_balance", walletbalance);
                            // A failure that still carries a balance goes to the report screen
                            // like a success and updates walletbalance first. Otherwise the status
                            // is shown and the screen closes with the old balance.
                            if(!ResultArray[1].equalsIgnoreCase("server error")){
                                walletbalance=wbalance;
                                Intent reportIntent = new Intent(context, RechargeReport.class);
                                reportIntent.putExtra("uid",uid);
                                reportIntent.putExtra("amount",amount);
                                reportIntent.putExtra("opid",OPId);
                                reportIntent.putExtra("agent_id",AgentId);
                                reportIntent.putExtra("status",ArrayValues[1]);
                                reportIntent.putExtra("wallet_balance",walletbalance);
                                reportIntent.putExtra("number",number);
                                reportIntent.putExtra("msg",msg);
                                reportIntent.putExtra("operator",operator);
                                reportIntent.putExtra("circle","N/A");
                                startActivityForResult(reportIntent,1021);
                            }else{
                                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                alert.setMessage(ArrayValues[1]);
                                alert.setCancelable(false);
                                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                        DthReceiveAmount.this.setResult(RESULT_OK, intentc);
                                        DthReceiveAmount.this.finish();
                                    }
                                });
                                AlertDialog alert11 = alert.create();
                                alert11.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                                alert11.setTitle(getResources().getString(R.string.app_name));
                                alert11.show();
                            }
                        } else if (ArrayValues[1].equalsIgnoreCase("Request Accepted")) {
                            // An accepted request opens the processing screen instead of the
                            // report, with the same extras and the same request code 1021. This
                            // branch updates the balance without checking for "server error".
                            walletbalance=wbalance;
                            Intent reportIntent = new Intent(context, ProcessingRecgarge.class);
                            reportIntent.putExtra("uid",uid);
                            reportIntent.putExtra("amount",amount);
                            reportIntent.putExtra("opid",OPId);
                            reportIntent.putExtra("agent_id",AgentId);
                            reportIntent.putExtra("status",ArrayValues[1]);
                            reportIntent.putExtra("wallet_balance",walletbalance);
                            reportIntent.putExtra("number",number);
                            reportIntent.putExtra("msg",msg);
                            reportIntent.putExtra("operator",operator);
                            reportIntent.putExtra("circle","N/A");
                            startActivityForResult(reportIntent,1021);
                        }
                    }


                }
            });

        }

        /**
         * Same request call as the plan fetch, here with the recharge function name and the
         * recharge rows.
         */
        @Override
        protected String doInBackground(String... strings) {
            Request request =new Request();
            return request.RequestToWebServer(URL,FunctionName,MetaData,RowLen);
        }
    }
}
