/*
 * Runs a fingerprint-authenticated banking screen that offers balance enquiry, cash withdrawal and
 * mini statement for a customer ID at a chosen bank. A text watcher checks the ID as it is typed,
 * and the bank comes back from a list activity. Each action button stores a snapshot of the form
 * in requredD and then launches an external RD capture activity. onActivityResult parses the
 * returned PID XML into static PidData fields and hands those values, with the snapshot, to one of
 * three AsyncTask subclasses that post name/value rows to a server. Each task clears the static
 * fields when it finishes, and a separate INFO request at startup detects the attached reader and
 * highlights its panel.
 */
package com.valnero.avanitelecom;

import com.altarel.pay.realpay.Request;
import com.altarel.pay.realpay.VoltStorage;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The screen is started for a result. The caller supplies latitude, longitude, subMerchantId and
 * tadeBalance extras, and gets the current balance string back under tradeAmount when the user
 * presses back.
 */
public class BiometricBanking extends AppCompatActivity {
    /**
     * The three reader panels start in the layout's state. Detection raises the matching panel to
     * alpha 1 and leaves the others at 0.2, and clearDevicedata puts all three back to the
     * undetected look.
     */
    public LinearLayout morpho, mantra, startek;
    private RadioButton radiobuttonaadhaar, radiobuttonvirtualid;
    private TextInputLayout textInputaadhaar, textInputbankname, textInputmobile, textInputamount;
    private TextInputEditText aadharno, bankname, mobno, amount;
    private TextView currentbalancecustomer;
    private Button balanceenq, ministatement, withdrawal;
    private ImageView morphoimage, mantraimage, startekimage;
    /**
     * selectedID only ever holds "aadhaarno" or "virtualid", and it drives both the length rule in
     * the text watcher and every validation message. bankName, bankId, activeFlag and iinno start
     * empty and are only filled by a bank list result. All four must be non-empty before any
     * capture is launched.
     */
    private String selectedID = "aadhaarno", bankName = "", bankId = "", activeFlag = "", details = "", remarks = "";
    /**
     * True only while the ID field holds a value of exactly the required length that passed
     * ValidateAadhaar. Every other edit sets it back to false, so the buttons rely on it without
     * checking the ID again.
     */
    private boolean isaadhaarValid = false;
    private Context context;
    /**
     * Created at most once, from the first DeviceInfo element that parses. Later INFO results
     * reuse it, so the highlighted panel reflects the first reader this activity instance saw.
     */
    private DeviceInfo deviceInfo = null;
    /**
     * Replaced whenever an additional_info start tag is parsed. Param entries are appended to it
     * only while both it and deviceInfo exist.
     */
    private DeviceInfo.aditional_info aditional_info = null;
    private DeviceInfo.aditional_info.Param param = null;
    /**
     * These request codes select the branch in onActivityResult. MiniStatement_2 and
     * printSlipRequest share the value 15, and the if-chain sends any result with code 15 to the
     * mini statement branch.
     */
    private static int requestCodeDeviceIfo = 1, requestCodepidDataXML = 13, requestCodeforbalanceCheck = 14, printSlipRequest = 15,
            GetDataFromQrscanner = 2, BankList = 3, MiniStatement_2 = 15, MiniStatemanetResult = 16;
    private PidData.Resp resp;
    private PidData.Data data;
    private PidData.Skey skey;
    private PidData.DeviceInfo deviceInfox;
    private Intent intent;
    private Intent intentInfo = null;
    /**
     * A snapshot of the form, taken when a capture is launched and read back by index in the
     * matching result branch. Balance and mini statement store four entries: idtype, id, mobile
     * and then "BE" or "MS". Withdrawal stores five, with the amount at index 3 and "CW" at index
     * 4. Changing the layout on one side means changing the indices on the other.
     */
    private String[] requredD = null;
    private PidData.DeviceInfo.aditional_info aditionalinfo;
    private PidData.DeviceInfo.aditional_info.Param params;
    private PidData pidData;
    /**
     * latitude, longitude, subMerchantId and tadeBalance come from the launching intent in
     * onCreate. The first three go into every request, while tadeBalance can be replaced by a
     * withdrawal response and is handed back on back press. iinno comes from the bank list and is
     * sent as the bank identification number.
     */
    private String latitude = "", longitude = "", subMerchantId = "", tadeBalance = "", iinno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or each of them returns
        // null.
        setContentView(R.layout.activity_biometric_banking);

        morpho = findViewById(R.id.morpho);
        mantra = findViewById(R.id.mantra);
        startek = findViewById(R.id.startek);
        radiobuttonaadhaar = findViewById(R.id.radiobuttonaadhaar);
        radiobuttonvirtualid = findViewById(R.id.radiobuttonvirtualid);
        textInputaadhaar = findViewById(R.id.textInputaadhaar);
        textInputbankname = findViewById(R.id.textInputbankname);
        textInputmobile = findViewById(R.id.textInputmobile);
        textInputamount = findViewById(R.id.textInputamount);
        aadharno = findViewById(R.id.aadharno);
        bankname = findViewById(R.id.bankname);
        mobno = findViewById(R.id.mobno);
        amount = findViewById(R.id.amount);
        currentbalancecustomer = findViewById(R.id.currentbalancecustomer);
        balanceenq = findViewById(R.id.balanceenq);
        ministatement = findViewById(R.id.ministatement);
        withdrawal = findViewById(R.id.withdrawal);
        morphoimage = findViewById(R.id.morphoimage);
        mantraimage = findViewById(R.id.mantraimage);
        startekimage = findViewById(R.id.startekimage);
        context = this;
        // Publishes this activity through a static holder so that other classes can reach a
        // context. The holder is overwritten each time the screen is created.
        ContectStore.context = this;
        intent = getIntent();
        // getStringExtra returns null for a missing extra. Those nulls are stored as they are and
        // later passed straight into the request rows.
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        subMerchantId = intent.getStringExtra("subMerchantId");
        tadeBalance = intent.getStringExtra("tadeBalance");
        // Only the newly checked button does any work (b is true), so switching the ID type
        // triggers one effective update. The ID text is not checked again on a switch, so
        // isaadhaarValid keeps its value until the next edit.
        radiobuttonaadhaar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    textInputaadhaar.setHint("Enter Aadhaar Number");
                    selectedID = "aadhaarno";
                    // The end drawable set here is the icon whose width the touch listener
                    // measures. The virtual ID option swaps in a blank variant, but the tap area
                    // stays active as long as an end drawable is present.
                    aadharno.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.scanaadhaar, null), null);
                }
            }
        });
        radiobuttonvirtualid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    textInputaadhaar.setHint("Enter Virtual Id");
                    selectedID = "virtualid";
                    aadharno.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.scanaadhaarblank, null), null);
                }
            }
        });
        // Both the outer layout and the inner field open the bank list, so a tap on either one
        // returns through the BankList branch of onActivityResult.
        textInputbankname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BankListActivity.class);
                startActivityForResult(intent, BankList);
            }
        });
        bankname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BankListActivity.class);
                startActivityForResult(intent, BankList);
            }
        });
        aadharno.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_UP is examined. Down and move events return false, so the field
                // still handles focus and cursor placement normally.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // A finger lift whose raw X lies within one trailing-drawable width of
                    // aadharno's right edge counts as a scan tap. getCompoundDrawables()[2] is the
                    // end (right) drawable.
                    if (motionEvent.getRawX() >= (aadharno.getRight() - aadharno.getCompoundDrawables()[2].getBounds().width())) {
                        // Any exception from starting the scanner is swallowed, and the tap still
                        // counts as consumed.
                        try {
                            // The displayed balance is reset to zero before the scanner opens, so
                            // a balance from an earlier customer does not remain beside the new
                            // ID.
                            currentbalancecustomer.setText("\u20B900.00");
                            Intent intent = new Intent(context, QrScan.class);
                            startActivityForResult(intent, GetDataFromQrscanner);
                        } catch (Exception exp) {
                        }
                        // Returning true consumes the lift, so the field does not also treat a tap
                        // on the icon as a tap in the text.
                        return true;
                    }
                }
                return false;
            }
        });
        // Only onTextChanged does any work; beforeTextChanged and afterTextChanged are left empty.
        aadharno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // In aadhaarno mode, exactly 12 characters triggers validation, more than 12 are
                // cut back to 12, and fewer clears the error and keeps the flag false. For
                // example, pasting 14 digits truncates the text to its first 12. The resulting
                // setText fires this method again with length 12, and that nested call does the
                // validation.
                if (selectedID.equalsIgnoreCase("aadhaarno")) {
                    String aadhaar = charSequence.toString();
                    int len = aadhaar.length();
                    if (len == 12) {
                        // Each time a full-length ID is reached, the shown balance goes back to
                        // zero, because a new customer may have been entered.
                        currentbalancecustomer.setText("\u20B900.00");
                        // This one 12-digit value is rejected before ValidateAadhaar runs, and it
                        // gets the same error message as a failed check.
                        if (!aadhaar.equalsIgnoreCase("123412341234")) {
                            if (ValidateAadhaar(aadhaar)) {
                                isaadhaarValid = true;
                                textInputaadhaar.setError(null);
                            } else {
                                isaadhaarValid = false;
                                textInputaadhaar.setError("Invalid Aadhaar Number");
                            }
                        } else {
                            isaadhaarValid = false;
                            textInputaadhaar.setError("Invalid Aadhaar Number");
                        }
                    } else if (len > 12) {
                        isaadhaarValid = false;
                        // setText re-enters this watcher synchronously. The nested call with 12
                        // characters sets the flag and the error, so nothing more is needed here.
                        aadharno.setText(aadhaar.substring(0, 12));
                    } else {
                        isaadhaarValid = false;
                        textInputaadhaar.setError(null);
                    }
                } else if (selectedID.equalsIgnoreCase("virtualid")) {
                    String aadhaar = charSequence.toString();
                    int len = aadhaar.length();
                    if (len == 16) {
                        currentbalancecustomer.setText("\u20B900.00");
                        if (ValidateAadhaar(aadhaar)) {
                            isaadhaarValid = true;
                            textInputaadhaar.setError(null);
                        } else {
                            isaadhaarValid = false;
                            textInputaadhaar.setError("Invalid Aadhaar Number");
                        }
                    } else if (len > 16) {
                        isaadhaarValid = false;
                        aadharno.setText(aadhaar.substring(0, 16));
                    } else {
                        isaadhaarValid = false;
                        textInputaadhaar.setError(null);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Checks run in this order: the valid-ID flag, a non-empty trimmed ID, all four bank
        // values, and then a mobile number that is either empty or exactly 10 characters. For
        // example, mobile "98765" (5 characters) stops at the mobile message, while an empty
        // mobile passes.
        balanceenq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentbalancecustomer.setText("\u20B900.00");
                if (isaadhaarValid) {
                    String selectedOptionID = "";
                    if (selectedID.equalsIgnoreCase("virtualid")) selectedOptionID = "virtualid";
                    else if (selectedID.equalsIgnoreCase("aadhaarno")) selectedOptionID = "aadhaarno";
                    String aadmobNo = "";
                    try {
                        // getText is wrapped in requireNonNull. A null result becomes an exception
                        // that the empty catch absorbs, which leaves the empty string and leads to
                        // the "please enter" message.
                        aadmobNo = Objects.requireNonNull(aadharno.getText()).toString().trim();
                    } catch (Exception e) {
                    }
                    if (!aadmobNo.equalsIgnoreCase("")) {
                        // The four bank values are set together by the bank list result, so they
                        // are normally all empty or all filled.
                        if ((!bankName.equalsIgnoreCase("")) && (!bankId.equalsIgnoreCase("")) && (!activeFlag.equalsIgnoreCase("")) && (!iinno.equalsIgnoreCase(""))) {
                            String mobileno = "";
                            try {
                                mobileno = Objects.requireNonNull(mobno.getText()).toString().trim();
                            } catch (Exception e) {
                            }
                            // An empty mobile is allowed; otherwise only the length is checked,
                            // not the characters.
                            if (mobileno.equalsIgnoreCase("") || mobileno.length() == 10) {
                                // This snapshot is stored before the capture activity starts, and
                                // the balance result branch reads indices 0 to 3 from it.
                                requredD = new String[]{selectedOptionID, aadmobNo, mobileno, "BE"};
                                PackageManager pm = getPackageManager();
                                // An implicit intent for the RD service capture action. The
                                // capture app runs its own screen and returns a result that the
                                // balance branch reads through the PID_DATA extra.
                                final Intent intent = new Intent("in.gov.uidai.rdservice.fp" + ".CAPTURE");
                                //Make sure there is at least one activity to service this intent
                                boolean bResolve = ((pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0));
                                if (bResolve) {
                                    // Asks for a single finger (fCount 1) with a 30000 ms timeout.
                                    // The withdrawal and mini statement buttons send the same
                                    // options string, so a change here should be copied to both of
                                    // them.
                                    intent.putExtra("PID_OPTIONS",
                                            "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"30000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\" env=\"P\"/><Demo></Demo><CustOpts><Param name=\"\" value=\"\"/></CustOpts></PidOptions>");
                                    startActivityForResult(intent, requestCodeforbalanceCheck);
                                } else {
                                    // When no app answers the capture action, only a toast is
                                    // shown. requredD still holds the new snapshot, but no result
                                    // will arrive for it.
                                    Toast.makeText(context, "Your Bio-Matric Device is not supported to capture finger", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                MessageBox("Please enter correct mobile number.");
                            }
                        }
                    } else {
                        if (selectedID.equalsIgnoreCase("virtualid")) {
                            MessageBox("Please enter virtual id");
                        } else if (selectedID.equalsIgnoreCase("aadhaarno")) {
                            MessageBox("Please enter aadhaar number");
                        }
                    }
                } else {
                    // selectedID only ever holds one of the two values checked here, so one of
                    // these two messages always appears.
                    if (selectedID.equalsIgnoreCase("virtualid")) {
                        MessageBox("Please enter valid virtual id");
                    } else if (selectedID.equalsIgnoreCase("aadhaarno")) {
                        MessageBox("Please enter valid aadhaar number");
                    }
                }
            }
        });
        // Uses the same order of checks as the balance button, then checks the amount. Each
        // failing step shows its own message, including a missing bank.
        withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isaadhaarValid) {
                    String selectedOptionID = "";
                    if (selectedID.equalsIgnoreCase("virtualid")) selectedOptionID = "virtualid";
                    else if (selectedID.equalsIgnoreCase("aadhaarno")) selectedOptionID = "aadhaarno";
                    String aadmobNo = "";
                    try {
                        aadmobNo = Objects.requireNonNull(aadharno.getText()).toString().trim();
                    } catch (Exception e) {
                    }
                    if (!aadmobNo.equalsIgnoreCase("")) {
                        if ((!bankName.equalsIgnoreCase("")) && (!bankId.equalsIgnoreCase("")) && (!activeFlag.equalsIgnoreCase("")) && (!iinno.equalsIgnoreCase(""))) {
                            String mobileno = "";
                            try {
                                mobileno = Objects.requireNonNull(mobno.getText()).toString().trim();
                            } catch (Exception e) {
                            }
                            if (mobileno.equalsIgnoreCase("") || mobileno.length() == 10) {
                                double bridgeamount = 0;
                                try {
                                    // A blank or non-numeric amount makes parseDouble throw, which
                                    // leaves 0 and leads to the minimum-amount message.
                                    bridgeamount = Double.parseDouble(Objects.requireNonNull(amount.getText()).toString().trim());
                                } catch (Exception e) {
                                }
                                // The accepted range is 49 to 10000, both ends included. For
                                // example, 48.99 gives the minimum message, 10000 passes, and
                                // 10000.5 gives the maximum message.
                                if (bridgeamount >= 49) {
                                    if (bridgeamount <= 10000) {
                                        String bridgewithdrew = "";
                                        try {
                                            // The amount is sent as the trimmed text the user
                                            // typed, not as the parsed double, so an entry of
                                            // "500.00" travels as "500.00".
                                            bridgewithdrew = Objects.requireNonNull(amount.getText()).toString().trim();
                                        } catch (Exception e) {
                                        }
                                        // Five entries: the withdrawal result branch reads the
                                        // amount at index 3 and the operation at index 4.
                                        requredD = new String[]{selectedOptionID, aadmobNo, mobileno, bridgewithdrew, "CW"};
                                        PackageManager pm = getPackageManager();
                                        final Intent intent = new Intent("in.gov.uidai.rdservice.fp" + ".CAPTURE");
                                        //Make sure there is at least one activity to service this intent
                                        boolean bResolve = ((pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0));
                                        if (bResolve) {
                                            intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"30000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\" env=\"P\"/><Demo></Demo><CustOpts><Param name=\"\" value=\"\"/></CustOpts></PidOptions>");
                                            // requestCodepidDataXML (13) routes the capture result
                                            // to the branch that starts the withdrawal task.
                                            startActivityForResult(intent, requestCodepidDataXML);
                                        } else {
                                            Toast.makeText(context, "Your Bio-Matric Device is not supported to capture finger", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        MessageBox("Amount should be less than ₹10,000");
                                    }
                                } else {
                                    MessageBox("Minimum amount should be ₹49");
                                }
                            } else {
                                MessageBox("Please enter correct mobile number.");
                            }
                        } else {
                            MessageBox("Please select your bank");
                        }
                    } else {
                        if (selectedID.equalsIgnoreCase("virtualid")) {
                            MessageBox("Please enter virtual id");
                        } else if (selectedID.equalsIgnoreCase("aadhaarno")) {
                            MessageBox("Please enter aadhaar number");
                        }
                    }
                } else {
                    if (selectedID.equalsIgnoreCase("virtualid")) {
                        MessageBox("Please enter valid virtual id");
                    } else if (selectedID.equalsIgnoreCase("aadhaarno")) {
                        MessageBox("Please enter valid aadhaar number");
                    }
                }
            }
        });
        // Follows the same flow as the balance button, with "MS" as the operation and
        // MiniStatement_2 as the request code.
        ministatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentbalancecustomer.setText("\u20B900.00");
                if (isaadhaarValid) {
                    String selectedOptionID = "";
                    if (selectedID.equalsIgnoreCase("virtualid")) selectedOptionID = "virtualid";
                    else if (selectedID.equalsIgnoreCase("aadhaarno")) selectedOptionID = "aadhaarno";
                    String aadmobNo = "";
                    try {
                        aadmobNo = Objects.requireNonNull(aadharno.getText()).toString().trim();
                    } catch (Exception e) {
                    }
                    if (!aadmobNo.equalsIgnoreCase("")) {
                        if ((!bankName.equalsIgnoreCase("")) && (!bankId.equalsIgnoreCase("")) && (!activeFlag.equalsIgnoreCase("")) && (!iinno.equalsIgnoreCase(""))) {
                            String mobileno = "";
                            try {
                                mobileno = Objects.requireNonNull(mobno.getText()).toString().trim();
                            } catch (Exception e) {
                            }
                            if (mobileno.equalsIgnoreCase("") || mobileno.length() == 10) {
                                // Same four-entry layout as the balance snapshot, with "MS" at
                                // index 3.
                                requredD = new String[]{selectedOptionID, aadmobNo, mobileno, "MS"};
                                PackageManager pm = getPackageManager();
                                final Intent intent = new Intent("in.gov.uidai.rdservice.fp" + ".CAPTURE");
                                //Make sure there is at least one activity to service this intent
                                boolean bResolve = ((pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0));
                                if (bResolve) {
                                    intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"30000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\" env=\"P\"/><Demo></Demo><CustOpts><Param name=\"\" value=\"\"/></CustOpts></PidOptions>");
                                    startActivityForResult(intent, MiniStatement_2);
                                } else {
                                    Toast.makeText(context, "Your Bio-Matric Device is not supported to capture finger", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                MessageBox("Please enter correct mobile number");
                            }
                        }
                    } else {
                        if (selectedID.equalsIgnoreCase("virtualid")) {
                            MessageBox("Please enter virtual id");
                        } else if (selectedID.equalsIgnoreCase("aadhaarno")) {
                            MessageBox("Please enter aadhaar number");
                        }
                    }
                } else {
                    if (selectedID.equalsIgnoreCase("virtualid")) {
                        MessageBox("Please enter valid virtual id");
                    } else if (selectedID.equalsIgnoreCase("aadhaarno")) {
                        MessageBox("Please enter valid aadhaar number");
                    }
                }
            }
        });
        // Device detection runs last in onCreate, after every listener is registered. The INFO
        // activity only starts when at least one activity resolves the action, so a phone without
        // an RD service app simply skips detection.
        intentInfo = new Intent("in.gov.uidai.rdservice.fp" + ".INFO");
        // Detection only starts when an app answers the INFO action, and the reply arrives in the
        // requestCodeDeviceIfo branch.
        PackageManager pm = getPackageManager();
        //Make sure there is at least one activity to service this intent
        boolean bResolve = ((pm.queryIntentActivities(intentInfo, PackageManager.MATCH_DEFAULT_ONLY).size() > 0));
        if (bResolve) {
            startActivityForResult(intentInfo, requestCodeDeviceIfo);
        }
    }

    /**
     * Sends the same INFO request that onCreate sends. The device-info branch calls it after a
     * not-ready reply, so each retry comes back through onActivityResult with
     * requestCodeDeviceIfo. If starting the activity throws, the exception is swallowed and no
     * further retry happens.
     */
    public void startDetection() {
        try {
            intentInfo = new Intent("in.gov.uidai.rdservice.fp" + ".INFO");
            PackageManager pm = getPackageManager();
            //Make sure there is at least one activity to service this intent
            boolean bResolve = ((pm.queryIntentActivities(intentInfo, PackageManager.MATCH_DEFAULT_ONLY).size() > 0));
            if (bResolve) {
                startActivityForResult(intentInfo, requestCodeDeviceIfo);
            }
        } catch (Exception exp) {
        }
    }

    /**
     * Walks the PID XML with a pull parser and writes attributes and element text into static
     * PidData fields. The result branches read those fields right after this returns. Elements it
     * does not name are ignored, and fields for absent elements keep their previous value, which
     * the AsyncTasks reset to empty after each request. A parse error prints a stack trace and
     * keeps whatever was filled before the error.
     */
    private void parsePidData(String value) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // Namespace processing is off, so tags are matched by their plain names.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // getBytes uses the platform default charset, and setInput receives a null encoding,
            // so the parser detects the encoding itself.
            InputStream stream = new ByteArrayInputStream(value.getBytes());
            parser.setInput(stream, null);
            int eventType = parser.getEventType();
            String name = null;
            String text = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName returns null for TEXT and document events. name is only dereferenced in
                // the tag cases, where it is always set.
                name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Tag names are compared case-insensitively, so "resp" and "Resp" are
                        // treated alike.
                        if (name.equalsIgnoreCase("Resp")) {
                            PidData.Resp.qScore = parser.getAttributeValue(null, "qScore");
                            PidData.Resp.nmPoints = parser.getAttributeValue(null, "nmPoints");
                            PidData.Resp.fType = parser.getAttributeValue(null, "fType");
                            PidData.Resp.fCount = parser.getAttributeValue(null, "fCount");
                            PidData.Resp.errCode = parser.getAttributeValue(null, "errCode");
                            PidData.Resp.errInfo = parser.getAttributeValue(null, "errInfo");
                        } else if (name.equalsIgnoreCase("Data")) {
                            PidData.Data.type = parser.getAttributeValue(null, "type");
                        } else if (name.equalsIgnoreCase("Skey")) {
                            PidData.Skey.ci = parser.getAttributeValue(null, "ci");
                        } else if (name.equalsIgnoreCase("DeviceInfo")) {
                            PidData.DeviceInfo.mc = parser.getAttributeValue(null, "mc");
                            PidData.DeviceInfo.mi = parser.getAttributeValue(null, "mi");
                            PidData.DeviceInfo.dc = parser.getAttributeValue(null, "dc");
                            PidData.DeviceInfo.rdsVer = parser.getAttributeValue(null, "rdsVer");
                            PidData.DeviceInfo.rdsId = parser.getAttributeValue(null, "rdsId");
                            PidData.DeviceInfo.dpId = parser.getAttributeValue(null, "dpId");
                        } else if (name.equalsIgnoreCase("Param")) {
                            String val = parser.getAttributeValue(null, "value");
                            String nm = parser.getAttributeValue(null, "name");
                            // Each Param start tag appends a new entry to the static Params list
                            // held under PidData.
                            PidData.DeviceInfo.aditional_info.Param param = new PidData.DeviceInfo.aditional_info.Param();
                            param.value = val;
                            param.name = nm;
                            PidData.DeviceInfo.aditional_info.Params.add(param);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // text holds the latest TEXT event. For example, in <Skey
                        // ci="x">abc</Skey> the TEXT event sets "abc" and the Skey end tag stores
                        // it. An element with no text of its own picks up whatever text came
                        // before it.
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        // Only Data, Skey and Hmac store inner text; every other end tag is
                        // ignored.
                        if (name.equalsIgnoreCase("Data")) {
                            PidData.Data.innerText = text;
                        } else if (name.equalsIgnoreCase("Skey")) {
                            PidData.Skey.innerText = text;
                        } else if (name.equalsIgnoreCase("Hmac")) {
                            PidData.Hmac.innerText = text;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the three panels to the undetected look: alpha 0.2 and their default images. This is
     * the same state the detection branch gives the panels that do not match.
     */
    public void clearDevicedata() {
        morpho.setAlpha(0.2f);
        mantra.setAlpha(0.2f);
        startek.setAlpha(0.2f);
        morphoimage.setImageDrawable(getResources().getDrawable(R.drawable.morpho));
        mantraimage.setImageDrawable(getResources().getDrawable(R.drawable.mantra));
        startekimage.setImageDrawable(getResources().getDrawable(R.drawable.startek));
    }

    /**
     * Shows a cancellable dialog with the logo icon and no buttons. Any exception while building
     * or showing it is swallowed, so callers never see a failure.
     */
    public void MessageBox(String msg) {
        try {
            AlertDialog.Builder alert1 = new AlertDialog.Builder(context);
            alert1.setMessage(msg);
            alert1.setCancelable(true);
            AlertDialog dialog = alert1.create();
            dialog.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * The single handler for every activity this screen starts, chosen by request code. The three
     * capture branches are near copies of each other. Each one parses PID_DATA, copies the static
     * fields into locals, turns nulls into empty strings, requires six core fields, and then
     * starts its AsyncTask.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BankList) {
            // The balance is reset whenever the picker returns, even when the user cancelled it.
            currentbalancecustomer.setText("\u20B900.00");
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String[] bankdatasList = null;
                    // The list activity returns six strings in a fixed order: id, active flag,
                    // name, details, remarks and IIN. An array shorter than six throws at the
                    // indexing below.
                    bankdatasList = data.getStringArrayExtra("bankdata");
                    if (bankdatasList != null) {
                        bankId = bankdatasList[0];
                        activeFlag = bankdatasList[1];
                        bankName = bankdatasList[2];
                        details = bankdatasList[3];
                        remarks = bankdatasList[4];
                        iinno = bankdatasList[5];
                        bankname.setText(bankName);
                        bankname.setTextIsSelectable(true);
                        // TYPE_NULL suppresses the soft keyboard, so the bank can only change
                        // through the picker, while the name can still be selected.
                        bankname.setInputType(InputType.TYPE_NULL);
                    }
                }
            }
        } else if (requestCode == GetDataFromQrscanner) {
            // Only uid is used; the other extras are read into locals and not passed on.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String dob = "";
                    try {
                        dob = data.getStringExtra("dob");
                    } catch (Exception e) {
                    }
                    String pc = "";
                    try {
                        pc = data.getStringExtra("pc");
                    } catch (Exception e) {
                    }
                    String state = "";
                    try {
                        state = data.getStringExtra("state");
                    } catch (Exception e) {
                    }
                    String subdist = "";
                    try {
                        subdist = data.getStringExtra("subdist");
                    } catch (Exception e) {
                    }
                    String dist = "";
                    try {
                        dist = data.getStringExtra("dist");
                    } catch (Exception e) {
                    }
                    String po = "";
                    try {
                        po = data.getStringExtra("po");
                    } catch (Exception e) {
                    }
                    String vtc = "";
                    try {
                        vtc = data.getStringExtra("vtc");
                    } catch (Exception e) {
                    }
                    String street = "";
                    try {
                        street = data.getStringExtra("street");
                    } catch (Exception e) {
                    }
                    String house = "";
                    try {
                        house = data.getStringExtra("house");
                    } catch (Exception e) {
                    }
                    String gname = "";
                    try {
                        gname = data.getStringExtra("gname");
                    } catch (Exception e) {
                    }
                    String yob = "";
                    try {
                        yob = data.getStringExtra("yob");
                    } catch (Exception e) {
                    }
                    String gender = "";
                    try {
                        gender = data.getStringExtra("gender");
                    } catch (Exception e) {
                    }
                    String nameUser = "";
                    try {
                        nameUser = data.getStringExtra("nameUser");
                    } catch (Exception e) {
                    }
                    String uid = "";
                    try {
                        uid = data.getStringExtra("uid");
                    } catch (Exception e) {
                    }
                    // Setting the text runs the text watcher, so a scanned ID is length-checked
                    // and validated exactly as if it had been typed.
                    aadharno.setText(uid);
                }
            }
        } else if (requestCode == requestCodeDeviceIfo) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Readiness is read from the RDService extra first and then from
                    // RD_SERVICE_INFO. A missing value or one containing NOTREADY counts as not
                    // ready.
                    String strDeviceInfo = data.getStringExtra("RDService");
                    if (strDeviceInfo == null || strDeviceInfo.contains("NOTREADY")) {
                        strDeviceInfo = data.getStringExtra("RD_SERVICE_INFO");
                        if (strDeviceInfo == null || strDeviceInfo.contains("NOTREADY")) {
                            Toast.makeText(context, "WAITING FOR BIOMETRIC DEVICE", Toast.LENGTH_SHORT).show();
                            // Retries stop once the static counter reaches 5, so at most five
                            // retries are started. The counter lives in ContectStore, which shares
                            // it across screen instances, and this class never resets it.
                            if (ContectStore.connectionattempt < 5) {
                                ContectStore.connectionattempt++;
                                try {
                                    // Spins for 2 * 500 = 1000 ms on the calling thread before the
                                    // next INFO request is sent.
                                    long endtime = System.currentTimeMillis() + (2 * 500);
                                    while (System.currentTimeMillis() < endtime) {
                                    }
                                } catch (Exception e) {
                                }
                                // Each retry lands back in this branch, so the wait-and-retry
                                // cycle repeats until the reader reports ready or the counter
                                // reaches 5.
                                startDetection();
                            }
                        }
                    }
                    // Reached both for a reply that was ready on the first read and for one that
                    // was ready through the fallback extra. If neither was ready, this block is
                    // skipped, and any retry that was started handles the next reply.
                    if (strDeviceInfo != null && (!strDeviceInfo.contains("NOTREADY"))) {
                        // The device description comes from a third extra, DEVICE_INFO, regardless
                        // of which extra reported readiness.
                        strDeviceInfo = data.getStringExtra("DEVICE_INFO");
                        // A missing or empty DEVICE_INFO skips both the parsing and the panel
                        // selection.
                        if ((strDeviceInfo != null) && (!strDeviceInfo.equalsIgnoreCase(""))) {
                            try {
                                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                                XmlPullParser parser = factory.newPullParser();
                                InputStream stream = new ByteArrayInputStream(strDeviceInfo.getBytes());
                                // A null encoding lets the parser detect it. Namespace processing
                                // is left at the factory default here, unlike in parsePidData.
                                parser.setInput(stream, null);
                                int eventType = parser.getEventType();
                                String name = null;
                                String mc = null, mi = null, dc = null;
                                while (eventType != XmlPullParser.END_DOCUMENT) {
                                    name = parser.getName();
                                    switch (eventType) {
                                        // Only start tags are handled; every other event just
                                        // advances the parser.
                                        case XmlPullParser.START_TAG:
                                            parser.getText();
                                            if (name.equalsIgnoreCase("DeviceInfo")) {
                                                mc = parser.getAttributeValue(null, "mc");
                                                mi = parser.getAttributeValue(null, "mi");
                                                dc = parser.getAttributeValue(null, "dc");
                                                String rdVersion = parser.getAttributeValue(null, "rdsVer");
                                                String RDServiceId = parser.getAttributeValue(null, "rdsId");
                                                String dpId = parser.getAttributeValue(null, "dpId");
                                                // Only the first DeviceInfo element ever parsed
                                                // creates deviceInfo. Later INFO results leave it
                                                // unchanged, even if a different reader is attached.
                                                if (deviceInfo == null) {
                                                    deviceInfo = new DeviceInfo(mc, mi, dc, rdVersion, RDServiceId, dpId);
                                                }
                                            } else if (name.equalsIgnoreCase("additional_info")) {
                                                aditional_info = new DeviceInfo.aditional_info();
                                            } else if (name.equalsIgnoreCase("Param")) {
                                                String val = parser.getAttributeValue(null, "value");
                                                String nm = parser.getAttributeValue(null, "name");
                                                if ((deviceInfo != null) && (aditional_info != null)) {
                                                    param = new DeviceInfo.aditional_info.Param(val, nm);
                                                    aditional_info.Params.add(param);
                                                }
                                            }
                                            break;

                                    }
                                    eventType = parser.next();
                                }
                            } catch (XmlPullParserException error) {
                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (IOException error) {
                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            if (deviceInfo != null) {
                                // Values are read by position, and index 5 is treated here as the
                                // provider id that selects the panel.
                                String[] values = deviceInfo.getAttributeValue();
                                String mc = values[0];
                                String mi = values[1];
                                String dc = values[2];
                                String rdversion = values[3];
                                String rdserviceid = values[4];
                                String deviceid = values[5];
                                // The id is lower-cased and checked for three substrings in this
                                // order. The first match wins, and an id with none of them leaves
                                // the panels as they were. The matched panel gets alpha 1 and its
                                // highlighted image, and the other two get 0.2 and their default
                                // images.
                                if (deviceid.toLowerCase().contains("startek")) {
                                    morphoimage.setImageDrawable(getResources().getDrawable(R.drawable.morpho));
                                    mantraimage.setImageDrawable(getResources().getDrawable(R.drawable.mantra));
                                    startekimage.setImageDrawable(getResources().getDrawable(R.drawable.startektwo));
                                    morpho.setAlpha(0.2f);
                                    mantra.setAlpha(0.2f);
                                    startek.setAlpha(1f);
                                    Toast.makeText(context, "STARTEK biometric device plugged in", Toast.LENGTH_SHORT).show();
                                } else if (deviceid.toLowerCase().contains("morpho")) {
                                    morphoimage.setImageDrawable(getResources().getDrawable(R.drawable.morphotwo));
                                    mantraimage.setImageDrawable(getResources().getDrawable(R.drawable.mantra));
                                    startekimage.setImageDrawable(getResources().getDrawable(R.drawable.startek));
                                    morpho.setAlpha(1f);
                                    mantra.setAlpha(0.2f);
                                    startek.setAlpha(0.2f);
                                    Toast.makeText(context, "MORPHO biometric device plugged in", Toast.LENGTH_SHORT).show();
                                } else if (deviceid.toLowerCase().contains("mantra")) {
                                    morphoimage.setImageDrawable(getResources().getDrawable(R.drawable.morpho));
                                    mantraimage.setImageDrawable(getResources().getDrawable(R.drawable.mantratwo));
                                    startekimage.setImageDrawable(getResources().getDrawable(R.drawable.startek));
                                    morpho.setAlpha(0.2f);
                                    mantra.setAlpha(1f);
                                    startek.setAlpha(0.2f);
                                    Toast.makeText(context, "MANTRA biometric device plugged in", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                } else {
                    // Shown when the INFO activity reports RESULT_OK but returns no intent.
                    MessageBox("No data received from RD Device");
                }
            }
        } else if (requestCode == requestCodepidDataXML) {
            // Handles the withdrawal capture. requredD must still hold the five entries stored by
            // the withdrawal button.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle returnedBundle = data.getExtras();
                    if (returnedBundle != null) {
                        ArrayList<String> keylist = new ArrayList<String>(returnedBundle.keySet());
                        String strPidData = data.getStringExtra("PID_DATA");
                        if ((strPidData != null) && (!strPidData.equalsIgnoreCase(""))) {
                            // Fills the static PidData fields that the following reads copy from.
                            parsePidData(strPidData);
                            String qScore = "";
                            try {
                                // Each read sits in its own try, so a failure leaves only that one
                                // local empty.
                                qScore = PidData.Resp.qScore;
                            } catch (Exception e) {
                            }
                            String nmPoints = "";
                            try {
                                nmPoints = PidData.Resp.nmPoints;
                            } catch (Exception e) {
                            }
                            String fType = "";
                            try {
                                fType = PidData.Resp.fType;
                            } catch (Exception e) {
                            }
                            String fCount = "";
                            try {
                                fCount = PidData.Resp.fCount;
                            } catch (Exception e) {
                            }
                            String errCode = "";
                            try {
                                errCode = PidData.Resp.errCode;
                            } catch (Exception e) {
                            }
                            String errInfo = "";
                            try {
                                errInfo = PidData.Resp.errInfo;
                            } catch (Exception e) {
                            }
                            String type = "";
                            try {
                                type = PidData.Data.type;
                            } catch (Exception e) {
                            }
                            String hmac = "";
                            try {
                                hmac = PidData.Hmac.innerText;
                            } catch (Exception e) {
                            }
                            String sessiondata = "";
                            try {
                                sessiondata = PidData.Data.innerText;
                            } catch (Exception e) {
                            }
                            String skey = "";
                            try {
                                skey = PidData.Skey.innerText;
                            } catch (Exception e) {
                            }
                            String ci = "";
                            try {
                                ci = PidData.Skey.ci;
                            } catch (Exception e) {
                            }
                            String mc = "";
                            try {
                                mc = PidData.DeviceInfo.mc;
                            } catch (Exception e) {
                            }
                            String mi = "";
                            try {
                                mi = PidData.DeviceInfo.mi;
                            } catch (Exception e) {
                            }
                            String dc = "";
                            try {
                                dc = PidData.DeviceInfo.dc;
                            } catch (Exception e) {
                            }
                            String rdversion = "";
                            try {
                                rdversion = PidData.DeviceInfo.rdsVer;
                            } catch (Exception e) {
                            }
                            String rdserviceid = "";
                            try {
                                rdserviceid = PidData.DeviceInfo.rdsId;
                            } catch (Exception e) {
                            }
                            String deviceid = "";
                            try {
                                deviceid = PidData.DeviceInfo.dpId;
                            } catch (Exception e) {
                            }
                            // These indices follow the five-entry withdrawal layout of requredD.
                            String selectionId = requredD[0];
                            String govtid = requredD[1];
                            String mobileno = requredD[2];
                            String withdrawmount = requredD[3];
                            String operation = requredD[4];
                            // The IIN from the bank list, not bankId, is sent as the bank
                            // identification number.
                            String bankid = iinno;
                            // Turning nulls into empty strings lets the check below and the
                            // request rows work on non-null strings only.
                            if (selectionId == null) selectionId = "";
                            if (govtid == null) govtid = "";
                            if (mobileno == null) mobileno = "";
                            if (withdrawmount == null) withdrawmount = "";
                            if (operation == null) operation = "";
                            if (bankid == null) bankid = "";
                            if (qScore == null) qScore = "";
                            if (nmPoints == null) nmPoints = "";
                            if (fType == null) fType = "";
                            if (fCount == null) fCount = "";
                            if (errCode == null) errCode = "";
                            if (errInfo == null) errInfo = "";
                            if (type == null) type = "";
                            if (hmac == null) hmac = "";
                            if (sessiondata == null) sessiondata = "";
                            if (skey == null) skey = "";
                            if (ci == null) ci = "";
                            if (mc == null) mc = "";
                            if (mi == null) mi = "";
                            if (dc == null) dc = "";
                            if (rdversion == null) rdversion = "";
                            if (rdserviceid == null) rdserviceid = "";
                            if (deviceid == null) deviceid = "";
                            // Session data, skey, ci, mc, mi and dc must all be non-empty, or no
                            // request is sent.
                            if ((!sessiondata.equalsIgnoreCase("")) && (!skey.equalsIgnoreCase("")) && (!ci.equalsIgnoreCase("")) && (!mc.equalsIgnoreCase("")) && (!mi.equalsIgnoreCase("")) && (!dc.equalsIgnoreCase(""))) {
                                // The arguments follow the constructor order, which maps each one
                                // to its MetaData row. The amount comes before the operation, and
                                // iCount is fixed at "0".
                                new SendAEPSdataToServer(selectionId, govtid, mobileno, withdrawmount, operation, bankid, qScore, nmPoints, fType, fCount, "0", errCode, errInfo, type, hmac, sessiondata, skey, ci, mc, mi, dc, rdversion, rdserviceid, deviceid).execute();
                            } else {
                                MessageBox("Bio metric data can't be null");
                            }
                        }
                    }
                } else {
                    MessageBox("No data received from RD Device");
                }
            }
        } else if (requestCode == requestCodeforbalanceCheck) {
            // Same steps as the withdrawal branch, but it uses the four-entry requredD layout,
            // where index 3 is the operation.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle returnedBundle = data.getExtras();
                    if (returnedBundle != null) {
                        ArrayList<String> keylist = new ArrayList<String>(returnedBundle.keySet());
                        String strPidData = data.getStringExtra("PID_DATA");
                        if ((strPidData != null) && (!strPidData.equalsIgnoreCase(""))) {
                            parsePidData(strPidData);
                            String qScore = "";
                            try {
                                qScore = PidData.Resp.qScore;
                            } catch (Exception e) {
                            }
                            String nmPoints = "";
                            try {
                                nmPoints = PidData.Resp.nmPoints;
                            } catch (Exception e) {
                            }
                            String fType = "";
                            try {
                                fType = PidData.Resp.fType;
                            } catch (Exception e) {
                            }
                            String fCount = "";
                            try {
                                fCount = PidData.Resp.fCount;
                            } catch (Exception e) {
                            }
                            String errCode = "";
                            try {
                                errCode = PidData.Resp.errCode;
                            } catch (Exception e) {
                            }
                            String errInfo = "";
                            try {
                                errInfo = PidData.Resp.errInfo;
                            } catch (Exception e) {
                            }
                            String type = "";
                            try {
                                type = PidData.Data.type;
                            } catch (Exception e) {
                            }
                            String hmac = "";
                            try {
                                hmac = PidData.Hmac.innerText;
                            } catch (Exception e) {
                            }
                            String sessiondata = "";
                            try {
                                sessiondata = PidData.Data.innerText;
                            } catch (Exception e) {
                            }
                            String skey = "";
                            try {
                                skey = PidData.Skey.innerText;
                            } catch (Exception e) {
                            }
                            String ci = "";
                            try {
                                ci = PidData.Skey.ci;
                            } catch (Exception e) {
                            }
                            String mc = "";
                            try {
                                mc = PidData.DeviceInfo.mc;
                            } catch (Exception e) {
                            }
                            String mi = "";
                            try {
                                mi = PidData.DeviceInfo.mi;
                            } catch (Exception e) {
                            }
                            String dc = "";
                            try {
                                dc = PidData.DeviceInfo.dc;
                            } catch (Exception e) {
                            }
                            String rdversion = "";
                            try {
                                rdversion = PidData.DeviceInfo.rdsVer;
                            } catch (Exception e) {
                            }
                            String rdserviceid = "";
                            try {
                                rdserviceid = PidData.DeviceInfo.rdsId;
                            } catch (Exception e) {
                            }
                            String deviceid = "";
                            try {
                                deviceid = PidData.DeviceInfo.dpId;
                            } catch (Exception e) {
                            }
                            // There is no amount entry in this layout, so index 3 is the
                            // operation.
                            String selectionId = requredD[0];
                            String govtid = requredD[1];
                            String mobileno = requredD[2];
                            String operation = requredD[3];
                            String bankid = iinno;
                            if (selectionId == null) selectionId = "";
                            if (govtid == null) govtid = "";
                            if (mobileno == null) mobileno = "";
                            if (operation == null) operation = "";
                            if (bankid == null) bankid = "";
                            if (qScore == null) qScore = "";
                            if (nmPoints == null) nmPoints = "";
                            if (fType == null) fType = "";
                            if (fCount == null) fCount = "";
                            if (errCode == null) errCode = "";
                            if (errInfo == null) errInfo = "";
                            if (type == null) type = "";
                            if (hmac == null) hmac = "";
                            if (sessiondata == null) sessiondata = "";
                            if (skey == null) skey = "";
                            if (ci == null) ci = "";
                            if (mc == null) mc = "";
                            if (mi == null) mi = "";
                            if (dc == null) dc = "";
                            if (rdversion == null) rdversion = "";
                            if (rdserviceid == null) rdserviceid = "";
                            if (deviceid == null) deviceid = "";
                            if ((!sessiondata.equalsIgnoreCase("")) && (!skey.equalsIgnoreCase("")) && (!ci.equalsIgnoreCase("")) && (!mc.equalsIgnoreCase("")) && (!mi.equalsIgnoreCase("")) && (!dc.equalsIgnoreCase(""))) {
                                // Passes the same fields as the withdrawal call minus the amount,
                                // again with iCount fixed at "0".
                                new BalanceInquery(selectionId, govtid, mobileno, operation, bankid, qScore, nmPoints, fType, fCount, "0", errCode, errInfo, type, hmac, sessiondata, skey, ci, mc, mi, dc, rdversion, rdserviceid, deviceid).execute();
                            } else {
                                MessageBox("Bio metric data can't be null");
                            }
                        }
                    }
                } else {
                    MessageBox("No data received from RD Device");
                }
            }
        } else if (requestCode == MiniStatement_2) {
            // Same steps as the balance branch, ending in the MiniStatement task.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle returnedBundle = data.getExtras();
                    ArrayList<String> keylist = new ArrayList<String>(returnedBundle.keySet());
                    String strPidData = data.getStringExtra("PID_DATA");
                    if ((strPidData != null) && (!strPidData.equalsIgnoreCase(""))) {
                        parsePidData(strPidData);
                        String qScore = "";
                        try {
                            qScore = PidData.Resp.qScore;
                        } catch (Exception e) {
                        }
                        String nmPoints = "";
                        try {
                            nmPoints = PidData.Resp.nmPoints;
                        } catch (Exception e) {
                        }
                        String fType = "";
                        try {
                            fType = PidData.Resp.fType;
                        } catch (Exception e) {
                        }
                        String fCount = "";
                        try {
                            fCount = PidData.Resp.fCount;
                        } catch (Exception e) {
                        }
                        String errCode = "";
                        try {
                            errCode = PidData.Resp.errCode;
                        } catch (Exception e) {
                        }
                        String errInfo = "";
                        try {
                            errInfo = PidData.Resp.errInfo;
                        } catch (Exception e) {
                        }
                        String type = "";
                        try {
                            type = PidData.Data.type;
                        } catch (Exception e) {
                        }
                        String hmac = "";
                        try {
                            hmac = PidData.Hmac.innerText;
                        } catch (Exception e) {
                        }
                        String sessiondata = "";
                        try {
                            sessiondata = PidData.Data.innerText;
                        } catch (Exception e) {
                        }
                        String skey = "";
                        try {
                            skey = PidData.Skey.innerText;
                        } catch (Exception e) {
                        }
                        String ci = "";
                        try {
                            ci = PidData.Skey.ci;
                        } catch (Exception e) {
                        }
                        String mc = "";
                        try {
                            mc = PidData.DeviceInfo.mc;
                        } catch (Exception e) {
                        }
                        String mi = "";
                        try {
                            mi = PidData.DeviceInfo.mi;
                        } catch (Exception e) {
                        }
                        String dc = "";
                        try {
                            dc = PidData.DeviceInfo.dc;
                        } catch (Exception e) {
                        }
                        String rdversion = "";
                        try {
                            rdversion = PidData.DeviceInfo.rdsVer;
                        } catch (Exception e) {
                        }
                        String rdserviceid = "";
                        try {
                            rdserviceid = PidData.DeviceInfo.rdsId;
                        } catch (Exception e) {
                        }
                        String deviceid = "";
                        try {
                            deviceid = PidData.DeviceInfo.dpId;
                        } catch (Exception e) {
                        }
                        String selectionId = requredD[0];
                        String govtid = requredD[1];
                        String mobileno = requredD[2];
                        String operation = requredD[3];
                        String bankid = iinno;
                        if (selectionId == null) selectionId = "";
                        if (govtid == null) govtid = "";
                        if (mobileno == null) mobileno = "";
                        if (operation == null) operation = "";
                        if (bankid == null) bankid = "";
                        if (qScore == null) qScore = "";
                        if (nmPoints == null) nmPoints = "";
                        if (fType == null) fType = "";
                        if (fCount == null) fCount = "";
                        if (errCode == null) errCode = "";
                        if (errInfo == null) errInfo = "";
                        if (type == null) type = "";
                        if (hmac == null) hmac = "";
                        if (sessiondata == null) sessiondata = "";
                        if (skey == null) skey = "";
                        if (ci == null) ci = "";
                        if (mc == null) mc = "";
                        if (mi == null) mi = "";
                        if (dc == null) dc = "";
                        if (rdversion == null) rdversion = "";
                        if (rdserviceid == null) rdserviceid = "";
                        if (deviceid == null) deviceid = "";
                        if ((!sessiondata.equalsIgnoreCase("")) && (!skey.equalsIgnoreCase("")) && (!ci.equalsIgnoreCase("")) && (!mc.equalsIgnoreCase("")) && (!mi.equalsIgnoreCase("")) && (!dc.equalsIgnoreCase(""))) {
                            // The constructor order matches BalanceInquery, and so does the row
                            // layout it produces.
                            new MiniStatement(selectionId, govtid, mobileno, operation, bankid, qScore, nmPoints, fType, fCount, "0", errCode, errInfo, type, hmac, sessiondata, skey, ci, mc, mi, dc, rdversion, rdserviceid, deviceid).execute();
                        } else {
                            MessageBox("Bio metric data can't be null");
                        }
                    }
                } else {
                    MessageBox("No data received from RD Device");
                }
            }
        } else if (requestCode == MiniStatemanetResult)  {
            // This is the result from the statement viewer; its balanceAmount extra is shown with
            // the rupee sign.
            if (resultCode == RESULT_OK)  {
                if (data != null) {
                    String balance = data.getStringExtra("balanceAmount");
                    currentbalancecustomer.setText("₹" + balance);
                }
            }
        }
    }

    /**
     * The withdrawal request task. The constructor packs 28 name/value rows, and onPreExecute
     * shows a progress dialog that cannot be cancelled. doInBackground posts the rows, and
     * onPostExecute resets the shared capture fields and opens the slip screen.
     */
    class SendAEPSdataToServer extends AsyncTask<String, String, String> {
        /**
         * Field initializers run when the task object is created, on the thread that creates it,
         * so the URL is fixed at that moment.
         */
        private String URL = VoltStorage.getUrlHybrid();
        /**
         * The function name is a string resource resolved through the enclosing activity's
         * resources.
         */
        private String FunctionName = getResources().getString(R.string.executeAepsTransaction);
        /**
         * RowLen sizes MetaData and is passed along with it, so it has to equal the number of
         * filled rows: 28 here, indices 0 to 27.
         */
        private int RowLen = 28;
        private String[][] MetaData = new String[RowLen][2];
        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;

        SendAEPSdataToServer(String idtype,
                             String govtid,
                             String mobnum,
                             String amount,
                             String operation,
                             String nationalbankidnumber,
                             String qscore,
                             String nmpoints,
                             String ftype,
                             String fcount,
                             String icount,
                             String errcode,
                             String errinfo,
                             String type,
                             String hmac,
                             String sessiondata,
                             String skey,
                             String ci,
                             String mc,
                             String mi,
                             String dc,
                             String rdsver,
                             String rdsid,
                             String dpid) {
            // Column 0 of each row holds the key and column 1 the value, and row order follows the
            // constructor's parameter order.
            MetaData[0][0] = "idtype";
            MetaData[0][1] = idtype;
            MetaData[1][0] = "govtid";
            MetaData[1][1] = govtid;
            MetaData[2][0] = "mobnum";
            MetaData[2][1] = mobnum;
            MetaData[3][0] = "amount";
            MetaData[3][1] = amount;
            MetaData[4][0] = "operation";
            MetaData[4][1] = operation;
            MetaData[5][0] = "qScore";
            MetaData[5][1] = qscore;
            MetaData[6][0] = "nmPoints";
            MetaData[6][1] = nmpoints;
            MetaData[7][0] = "fType";
            MetaData[7][1] = ftype;
            MetaData[8][0] = "fCount";
            MetaData[8][1] = fcount;
            MetaData[9][0] = "iCount";
            MetaData[9][1] = icount;
            MetaData[10][0] = "errCode";
            MetaData[10][1] = errcode;
            MetaData[11][0] = "errInfo";
            MetaData[11][1] = errinfo;
            MetaData[12][0] = "type";
            MetaData[12][1] = type;
            MetaData[13][0] = "Hmac";
            MetaData[13][1] = hmac;
            MetaData[14][0] = "SessionData";
            MetaData[14][1] = sessiondata;
            MetaData[15][0] = "SKey";
            MetaData[15][1] = skey;
            MetaData[16][0] = "ci";
            MetaData[16][1] = ci;
            MetaData[17][0] = "mc";
            MetaData[17][1] = mc;
            MetaData[18][0] = "mi";
            MetaData[18][1] = mi;
            MetaData[19][0] = "dc";
            MetaData[19][1] = dc;
            MetaData[20][0] = "rdsVer";
            MetaData[20][1] = rdsver;
            MetaData[21][0] = "rdsId";
            MetaData[21][1] = rdsid;
            MetaData[22][0] = "dpId";
            MetaData[22][1] = dpid;
            MetaData[23][0] = "nationalBankIdentificationNumber";
            MetaData[23][1] = nationalbankidnumber;
            // The last four rows are read from the activity's fields when the task is constructed,
            // not from the constructor arguments.
            MetaData[24][0] = "bankName";
            MetaData[24][1] = bankName;
            MetaData[25][0] = "latitude";
            MetaData[25][1] = latitude;
            MetaData[26][0] = "longitude";
            MetaData[26][1] = longitude;
            MetaData[27][0] = "subMerchantId";
            MetaData[27][1] = subMerchantId;


        }

        @Override
        protected void onPreExecute() {
            try {
                // Builds a progress dialog that cannot be cancelled, with a tinted indeterminate
                // bar. dialog1 is cancelled in onPostExecute, and exceptions while building it are
                // swallowed.
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);

                ProgressBar progressBar = new ProgressBar(context);

                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                RelativeLayout.LayoutParams prams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressBar.setLayoutParams(prams);

                alert1.setView(progressBar);
                dialog1 = alert1.create();
                dialog1.setTitle("Cash Withdraw");
                dialog1.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread. The returned string is whatever the server call produced,
            // and onPostExecute parses it.
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(String s) {
            // The handling is posted through runOnUiThread, so the dialog, the static resets and
            // the navigation all run on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    // Clears the static capture fields, so a later capture without one of these
                    // elements fails the non-empty check instead of reusing these values.
                    PidData.Resp.qScore = "";
                    PidData.Resp.nmPoints = "";
                    PidData.Resp.fType = "";
                    PidData.Resp.fCount = "";
                    PidData.Resp.errCode = "";
                    PidData.Resp.errInfo = "";
                    PidData.Data.type = "";
                    PidData.Hmac.innerText = "";
                    PidData.Data.innerText = "";
                    PidData.Skey.innerText = "";
                    PidData.Skey.ci = "";
                    PidData.DeviceInfo.mc = "";
                    PidData.DeviceInfo.mi = "";
                    PidData.DeviceInfo.dc = "";
                    PidData.DeviceInfo.rdsVer = "";
                    PidData.DeviceInfo.rdsId = "";
                    PidData.DeviceInfo.dpId = "";
                    // Locals start empty, so values a branch does not read still reach the slip as
                    // empty strings. fisterror is only set when dboperation is false.
                    String txnStatus = "", message = "", bankrrn = "", transactionamount = "", bankname = "", adhar = "", fisterror = "", operategiven = "";
                    try {
                        // The outer response carries the real result as a JSON string under
                        // Result, so it is parsed twice. Any missing key or malformed text throws,
                        // and the catch shows the raw response.
                        JSONObject finalBalanceJSON = new JSONObject(new JSONObject(s).getString("Result"));
                        if (finalBalanceJSON.getBoolean("status")) {
                            message = finalBalanceJSON.getString("message");
                            // dboperation decides between storing a new merchant balance in
                            // tadeBalance and storing error text in responce. The new balance goes
                            // back to the caller on back press.
                            if (finalBalanceJSON.getBoolean("dboperation")) {
                                tadeBalance = finalBalanceJSON.getString("balance");
                            } else {
                                fisterror = finalBalanceJSON.getString("responce");
                            }
                            // Every key read on this path is required; getString throws for a
                            // missing one, and then the slip is not opened.
                            txnStatus = finalBalanceJSON.getString("txnSts");
                            String requesttransactiontime = finalBalanceJSON.getString("requestTransactionTime");
                            bankrrn = finalBalanceJSON.getString("bankRRN");
                            transactionamount = finalBalanceJSON.getString("transactionAmount");
                            String balanceAmount = finalBalanceJSON.getString("balanceAmount");
                            bankname = finalBalanceJSON.getString("bankName");
                            adhar = finalBalanceJSON.getString("govtid");
                            operategiven = finalBalanceJSON.getString("idtype");
                            String merchanttxnId = finalBalanceJSON.getString("merchantTxnId");
                            String fptransactionId = finalBalanceJSON.getString("fpTransactionId");
                            // The slip screen receives each value as a string extra, plus
                            // subMerchantId from the launching intent. It is started without a
                            // request code, so no result comes back.
                            Intent intent = new Intent(context, AepsSlip.class);
                            intent.putExtra("txnSts", txnStatus);
                            intent.putExtra("requestTransactionTime", requesttransactiontime);
                            intent.putExtra("bankRRN", bankrrn);
                            intent.putExtra("transactionAmount", transactionamount);
                            intent.putExtra("balanceAmount", balanceAmount);
                            intent.putExtra("bankName", bankname);
                            intent.putExtra("govtid", adhar);
                            intent.putExtra("merchantTxnId", merchanttxnId);
                            intent.putExtra("fpTransactionId", fptransactionId);
                            intent.putExtra("idtype", operategiven);
                            intent.putExtra("message", message);
                            intent.putExtra("responce", fisterror);
                            intent.putExtra("subMerchantId", subMerchantId);
                            startActivity(intent);
                        } else {
                            // A failure response still opens the slip. balanceAmount is fixed at
                            // "0.0", and bankRRN, merchantTxnId and fpTransactionId are optional,
                            // staying empty when absent. The govtid key is read into operategiven
                            // and the idtype key into requestType.
                            message = finalBalanceJSON.getString("message");
                            txnStatus = finalBalanceJSON.getString("txnSts");
                            String requesttransactiontime = finalBalanceJSON.getString("requestTransactionTime");
                            transactionamount = finalBalanceJSON.getString("transactionAmount");
                            bankname = finalBalanceJSON.getString("bankName");
                            if (finalBalanceJSON.getBoolean("dboperation")) {
                                tadeBalance = finalBalanceJSON.getString("balance");
                            } else {
                                fisterror = finalBalanceJSON.getString("responce");
                            }
                            operategiven = finalBalanceJSON.getString("govtid");
                            String requestType = finalBalanceJSON.getString("idtype");
                            String balanceAmount = "0.0";
                            try {
                                bankrrn = finalBalanceJSON.getString("bankRRN");
                            } catch (Exception ignored) {
                            }
                            String merchanttxnId = "";
                            try {
                                merchanttxnId = finalBalanceJSON.getString("merchantTxnId");
                            } catch (Exception ignored) {
                            }
                            String fptransactionId = "";
                            try {
                                fptransactionId = finalBalanceJSON.getString("fpTransactionId");
                            } catch (Exception ignored) {
                            }
                            Intent intent = new Intent(context, AepsSlip.class);
                            intent.putExtra("txnSts", txnStatus);
                            intent.putExtra("requestTransactionTime", requesttransactiontime);
                            intent.putExtra("bankRRN", bankrrn);
                            intent.putExtra("transactionAmount", transactionamount);
                            intent.putExtra("balanceAmount", balanceAmount);
                            intent.putExtra("bankName", bankname);
                            intent.putExtra("govtid", operategiven);
                            intent.putExtra("merchantTxnId", merchanttxnId);
                            intent.putExtra("fpTransactionId", fptransactionId);
                            intent.putExtra("idtype", requestType);
                            intent.putExtra("message", message);
                            intent.putExtra("responce", fisterror);
                            intent.putExtra("subMerchantId", subMerchantId);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        // The raw server text is shown whenever anything above threw, including a
                        // response that is not JSON at all.
                        MessageBox(s);
                    }
                }
            });
        }
    }

    /**
     * The balance request task. It has the same structure as the withdrawal task but uses 26 rows,
     * with no amount row and no bankName row. Its result is shown in the balance view instead of
     * opening another screen.
     */
    class BalanceInquery extends AsyncTask<String, String, String> {
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.BalanceInquary);
        /**
         * 26 rows, indices 0 to 25. From qScore onward each key sits one index lower than in the
         * withdrawal task, because there is no amount row.
         */
        private int RowLen = 26;
        private String[][] MetaData = new String[RowLen][2];
        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;

        BalanceInquery(String idtype,
                       String govtid,
                       String mobnum,
                       String operation,
                       String nationalbankidnumber,
                       String qscore,
                       String nmpoints,
                       String ftype,
                       String fcount,
                       String icount,
                       String errcode,
                       String errinfo,
                       String type,
                       String hmac,
                       String sessiondata,
                       String skey,
                       String ci,
                       String mc,
                       String mi,
                       String dc,
                       String rdsver,
                       String rdsid,
                       String dpid) {
            MetaData[0][0] = "idtype";
            MetaData[0][1] = idtype;
            MetaData[1][0] = "govtid";
            MetaData[1][1] = govtid;
            MetaData[2][0] = "mobnum";
            MetaData[2][1] = mobnum;
            MetaData[3][0] = "operation";
            MetaData[3][1] = operation;


            MetaData[4][0] = "qScore";
            MetaData[4][1] = qscore;
            MetaData[5][0] = "nmPoints";
            MetaData[5][1] = nmpoints;
            MetaData[6][0] = "fType";
            MetaData[6][1] = ftype;
            MetaData[7][0] = "fCount";
            MetaData[7][1] = fcount;
            MetaData[8][0] = "iCount";
            MetaData[8][1] = icount;
            MetaData[9][0] = "errCode";
            MetaData[9][1] = errcode;
            MetaData[10][0] = "errInfo";
            MetaData[10][1] = errinfo;
            MetaData[11][0] = "type";
            MetaData[11][1] = type;
            MetaData[12][0] = "Hmac";
            MetaData[12][1] = hmac;
            MetaData[13][0] = "SessionData";
            MetaData[13][1] = sessiondata;
            MetaData[14][0] = "SKey";
            MetaData[14][1] = skey;
            MetaData[15][0] = "ci";
            MetaData[15][1] = ci;
            MetaData[16][0] = "mc";
            MetaData[16][1] = mc;
            MetaData[17][0] = "mi";
            MetaData[17][1] = mi;
            MetaData[18][0] = "dc";
            MetaData[18][1] = dc;
            MetaData[19][0] = "rdsVer";
            MetaData[19][1] = rdsver;
            MetaData[20][0] = "rdsId";
            MetaData[20][1] = rdsid;
            MetaData[21][0] = "dpId";
            MetaData[21][1] = dpid;
            // The bank identification number is followed only by location and sub-merchant rows;
            // bankName is not sent for this operation.
            MetaData[22][0] = "nationalBankIdentificationNumber";
            MetaData[22][1] = nationalbankidnumber;
            MetaData[23][0] = "latitude";
            MetaData[23][1] = latitude;
            MetaData[24][0] = "longitude";
            MetaData[24][1] = longitude;
            MetaData[25][0] = "subMerchantId";
            MetaData[25][1] = subMerchantId;


        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);

                ProgressBar progressBar = new ProgressBar(context);

                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                RelativeLayout.LayoutParams prams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressBar.setLayoutParams(prams);

                alert1.setView(progressBar);
                dialog1 = alert1.create();
                dialog1.setTitle("Balance Inquiry");
                dialog1.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Uses the same server call as the withdrawal task, differing only in the function
            // name and the rows.
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    PidData.Resp.qScore = "";
                    PidData.Resp.nmPoints = "";
                    PidData.Resp.fType = "";
                    PidData.Resp.fCount = "";
                    PidData.Resp.errCode = "";
                    PidData.Resp.errInfo = "";
                    PidData.Data.type = "";
                    PidData.Hmac.innerText = "";
                    PidData.Data.innerText = "";
                    PidData.Skey.innerText = "";
                    PidData.Skey.ci = "";
                    PidData.DeviceInfo.mc = "";
                    PidData.DeviceInfo.mi = "";
                    PidData.DeviceInfo.dc = "";
                    PidData.DeviceInfo.rdsVer = "";
                    PidData.DeviceInfo.rdsId = "";
                    PidData.DeviceInfo.dpId = "";
                    try {
                        // The Result string is parsed the same way as in the withdrawal task.
                        JSONObject finalBalanceJSON = new JSONObject(new JSONObject(s).getString("Result"));
                        // On success only balanceAmount is shown. responseCode is also read, so a
                        // response without it throws and shows the exception message. When status
                        // is false, the server message is shown instead.
                        if (finalBalanceJSON.getBoolean("status")) {
                            String balanceamount = finalBalanceJSON.getString("balanceAmount");
                            String responseCode = finalBalanceJSON.getString("responseCode");
                            currentbalancecustomer.setText("₹" + balanceamount);
                        } else {
                            String message = finalBalanceJSON.getString("message");
                            MessageBox(message);
                        }
                    } catch (Exception e) {
                        MessageBox(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * The statement request task, with the same 26-row layout as the balance task. The raw
     * response goes to a viewer screen, whose result comes back with MiniStatemanetResult.
     */
    class MiniStatement extends AsyncTask<String, String, String> {
        private String URL = VoltStorage.getUrlHybrid();
        /**
         * Only this function name and the dialog title differ from the balance task's setup.
         */
        private String FunctionName = getResources().getString(R.string.MiniStatement);
        private int RowLen = 26;
        private String[][] MetaData = new String[RowLen][2];
        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;

        MiniStatement(String idtype,
                      String govtid,
                      String mobnum,
                      String operation,
                      String nationalbankidnumber,
                      String qscore,
                      String nmpoints,
                      String ftype,
                      String fcount,
                      String icount,
                      String errcode,
                      String errinfo,
                      String type,
                      String hmac,
                      String sessiondata,
                      String skey,
                      String ci,
                      String mc,
                      String mi,
                      String dc,
                      String rdsver,
                      String rdsid,
                      String dpid) {
            MetaData[0][0] = "idtype";
            MetaData[0][1] = idtype;
            MetaData[1][0] = "govtid";
            MetaData[1][1] = govtid;
            MetaData[2][0] = "mobnum";
            MetaData[2][1] = mobnum;
            MetaData[3][0] = "operation";
            MetaData[3][1] = operation;


            MetaData[4][0] = "qScore";
            MetaData[4][1] = qscore;
            MetaData[5][0] = "nmPoints";
            MetaData[5][1] = nmpoints;
            MetaData[6][0] = "fType";
            MetaData[6][1] = ftype;
            MetaData[7][0] = "fCount";
            MetaData[7][1] = fcount;
            MetaData[8][0] = "iCount";
            MetaData[8][1] = icount;
            MetaData[9][0] = "errCode";
            MetaData[9][1] = errcode;
            MetaData[10][0] = "errInfo";
            MetaData[10][1] = errinfo;
            MetaData[11][0] = "type";
            MetaData[11][1] = type;
            MetaData[12][0] = "Hmac";
            MetaData[12][1] = hmac;
            MetaData[13][0] = "SessionData";
            MetaData[13][1] = sessiondata;
            MetaData[14][0] = "SKey";
            MetaData[14][1] = skey;
            MetaData[15][0] = "ci";
            MetaData[15][1] = ci;
            MetaData[16][0] = "mc";
            MetaData[16][1] = mc;
            MetaData[17][0] = "mi";
            MetaData[17][1] = mi;
            MetaData[18][0] = "dc";
            MetaData[18][1] = dc;
            MetaData[19][0] = "rdsVer";
            MetaData[19][1] = rdsver;
            MetaData[20][0] = "rdsId";
            MetaData[20][1] = rdsid;
            MetaData[21][0] = "dpId";
            MetaData[21][1] = dpid;
            MetaData[22][0] = "nationalBankIdentificationNumber";
            MetaData[22][1] = nationalbankidnumber;
            MetaData[23][0] = "latitude";
            MetaData[23][1] = latitude;
            MetaData[24][0] = "longitude";
            MetaData[24][1] = longitude;
            MetaData[25][0] = "subMerchantId";
            MetaData[25][1] = subMerchantId;


        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);

                ProgressBar progressBar = new ProgressBar(context);

                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                RelativeLayout.LayoutParams prams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressBar.setLayoutParams(prams);

                alert1.setView(progressBar);
                dialog1 = alert1.create();
                dialog1.setTitle("Mini Statement");
                dialog1.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    PidData.Resp.qScore = "";
                    PidData.Resp.nmPoints = "";
                    PidData.Resp.fType = "";
                    PidData.Resp.fCount = "";
                    PidData.Resp.errCode = "";
                    PidData.Resp.errInfo = "";
                    PidData.Data.type = "";
                    PidData.Hmac.innerText = "";
                    PidData.Data.innerText = "";
                    PidData.Skey.innerText = "";
                    PidData.Skey.ci = "";
                    PidData.DeviceInfo.mc = "";
                    PidData.DeviceInfo.mi = "";
                    PidData.DeviceInfo.dc = "";
                    PidData.DeviceInfo.rdsVer = "";
                    PidData.DeviceInfo.rdsId = "";
                    PidData.DeviceInfo.dpId = "";
                    // An empty response shows a toast instead of opening the viewer.
                    if (!s.equalsIgnoreCase("")) {
                        try {
                            // The bank name is taken from index 2 of a static last-used-bank
                            // array, not from this screen's bankName field.
                            String bank_name = StoreLastUsedBank.LastUsedBank[2];
                            Intent intent = new Intent(context, MStatement.class);
                            intent.putExtra("responce", s);
                            intent.putExtra("bank_name", bank_name);
                            // Started for a result so the viewer can send back a balance, which
                            // the MiniStatemanetResult branch displays.
                            startActivityForResult(intent, MiniStatemanetResult);
                        } catch (Exception e) {
                            MessageBox(e.getMessage());
                        }
                    } else {
                        Toast.makeText(context, "No response", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Used for both 12- and 16-character IDs, and its result alone decides isaadhaarValid in the
     * text watcher.
     */
    private boolean ValidateAadhaar(String number) {
        return new Verhoeff().validateVerhoeff(number);
    }

    /**
     * Always returns RESULT_OK with tadeBalance under tradeAmount. That is the value from the
     * launching intent unless a withdrawal response replaced it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("tradeAmount", tadeBalance);
        setResult(RESULT_OK, intent);
        finish();
    }
}
