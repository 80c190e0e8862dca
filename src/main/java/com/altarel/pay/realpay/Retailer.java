/*
 * Shows a retailer's home dashboard and launches each payment service from it. onCreate reads the
 * retailer profile from the launching intent, binds the views and wires each tile to start a
 * service screen, passing uid, phone and the balance text with its leading currency sign removed.
 * Location comes either from a row saved in the local "loc_ation" table or from a one-shot
 * LocationManager request made after a Play services GPS settings check, and the coordinates go to
 * the AEPS and electricity screens. Background tasks fetch balances (also uploading stored game
 * points and learning marchent_key), the profile image and slider images that a Timer scrolls.
 * Child screens return new balances in extras, and onActivityResult writes them back by request
 * code.
 */
package com.altarel.pay.realpay;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.valnero.avanitelecom.BiometricBanking;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds the logged-in retailer's session in fields. marchent_key starts empty and is
 * filled only by GetBalances or by a REGISTER_AEPS result, and most money tiles send the user to a
 * registration screen while it is still empty.
 */
public class Retailer extends AppCompatActivity{

    private Intent intent = null;
    /**
     * Profile values copied from the launching intent in onCreate; any extra missing from the
     * intent replaces the "" default with null. marchent_key is never read from the intent.
     */
    private String uid = "",business_name = "",contact_person = "",email = "",phone = "",address = "",usertype = "",marchent_key = "",adhar = "",pin = "";
    private String district = "",state = "",pan = "",profileimage = "";
    private Context context = null;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. Request_Code is
     * shared by the two BiometricBanking launches, and the codes 2, 102, 1012 and 1013 are written
     * as literals at their call sites rather than kept here.
     */
    private static int Request_Code = 1, CREATE_RECP_CALL=10001, DMT_CUSTM_CALL=10002,PURCHASE_PAN=144,MiniStatement=146,StartGame=145,DthActivity=147,Prelonch=148, IMT = 149, REGISTER_AEPS = 150;
    /**
     * comission and dmtcomission hold the text "notset" when no commission applies, which blocks
     * the AEPS and DMT tiles; Path is the directory string from DIR that image file names are
     * appended to directly.
     */
    private String comission = "",dmtcomission = "",Path = "";
    /**
     * Coordinates kept as text. They start as "" and are set to "0" while a fix is pending after
     * no saved row was found; the AEPS tile compares them against "0" as strings.
     */
    private String Latitude = "",Longitude = "";
    private LocationManager locationManager = null;
    private LocationListener locationListener = null;
    private ImageView profimg = null, detectlocation = null, addbal = null, addbaltrade = null, closeicon = null;
    private TextView  retailername = null, showaddress = null, TradeBalance = null, WalletBalance = null;
    private LinearLayout minists = null, linearLayout = null, moneytransfer = null, aepstransactionhistory = null,panCoupon = null,
                         spinngame = null, mobilerechargepanel = null, aepspanel = null, electricitybill = null, AddContainer = null,hambargarpanel  = null,
                         sliderpanel = null, kycupdate = null, securityLayout = null, dthpanelNew = null, insurance  = null,poslayout=null, instantmoneytranfer = null;
    private SqLite sqLite = null;
    private WebView webviewone = null;
    private ArrayList<ImageView> imageViews = null;
    /**
     * Number of slider cards added by ShowSliderImage; autoScroll uses it as the upper bound of
     * its card counter.
     */
    private int ScrollImageCount = 0;
    private HorizontalScrollView horizontalScrollView = null;
    /**
     * Last batch of slider bitmaps received from the server, kept after the cards are built.
     */
    private Bitmap[] bitmaps_global = null;
    private String merchantTxnId = "";
    /**
     * Index of the next slider card the timer scrolls past; reset to 0 when the last card is
     * reached.
     */
    private int counter = 0;
    /**
     * Created once in onCreate before the slider task runs, so autoScroll always has a timer to
     * schedule on; onDestroy cancels it through stopScroll.
     */
    private Timer scrollTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer);
        intent = getIntent();
        context = this;
        // Each extra comes from the screen that started this one; a key absent from the intent
        // leaves the field null.
        uid = intent.getStringExtra("uid");
        business_name = intent.getStringExtra("business_name");
        contact_person = intent.getStringExtra("contact_person");
        email = intent.getStringExtra("email");
        phone = intent.getStringExtra("phone");
        address = intent.getStringExtra("address");
        usertype = intent.getStringExtra("usertype");
        adhar = intent.getStringExtra("adhar");
        pin = intent.getStringExtra("pin");
        district = intent.getStringExtra("district");
        state = intent.getStringExtra("state");
        pan = intent.getStringExtra("pan");
        profileimage = intent.getStringExtra("profileimage");
        comission = intent.getStringExtra("comission");
        dmtcomission = intent.getStringExtra("dmt_comission");
        minists = findViewById(R.id.minists);
        linearLayout = findViewById(R.id.linearLayout);
        moneytransfer = findViewById(R.id.moneytransfer);
        AddContainer = findViewById(R.id.AddContainer);
        dthpanelNew = findViewById(R.id.dthpanelNew);
        hambargarpanel = findViewById(R.id.hambargarpanel);
        sliderpanel = findViewById(R.id.sliderpanel);
        closeicon = findViewById(R.id.closeicon);
        profimg = findViewById(R.id.profimg);
        TradeBalance = findViewById(R.id.TradeBalance);
        WalletBalance = findViewById(R.id.WalletBalance);
        retailername = findViewById(R.id.retailername);
        addbal = findViewById(R.id.addbal);
        addbaltrade = findViewById(R.id.addbaltrade);
        aepspanel = findViewById(R.id.aepspanel);
        detectlocation = findViewById(R.id.detectlocation);
        showaddress = findViewById(R.id.showaddress);
        spinngame = findViewById(R.id.spinngame);
        mobilerechargepanel = findViewById(R.id.mobilerechargepanel);
        aepstransactionhistory = findViewById(R.id.aepstransactionhistory);
        horizontalScrollView = findViewById(R.id.horizontalScrollView);
        electricitybill = findViewById(R.id.electricitybill);
        kycupdate = findViewById(R.id.kycupdate);
        panCoupon = findViewById(R.id.panCoupon);
        securityLayout = findViewById(R.id.securityLayout);
        webviewone = findViewById(R.id.webviewone);
        insurance = findViewById(R.id.insurance);
        poslayout = findViewById(R.id.poslayout);
        instantmoneytranfer = findViewById(R.id.instantmoneytranfer);
        // The header shows the contact person's name, not the business name.
        retailername.setText(contact_person);
        // Lets a long geocoded address scroll inside its TextView instead of being cut off.
        showaddress.setMovementMethod(new ScrollingMovementMethod());
        DIR dir = new DIR(this);
        // DIR.createDirectory supplies the directory used by FetchImage for both profile and
        // slider image files.
        Path = dir.createDirectory();
        imageViews = new ArrayList<>();

        // The WebView shows an HTML page bundled in the app's assets.
        webviewone.loadUrl("file:///android_asset/winner.html");

        scrollTimer = new Timer();


        // The POS tile has a listener that does nothing when tapped.
        poslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The insurance screen gets only uid and is started without a result, so the
                // balances are not refreshed on return.
                Intent ins = new Intent(context, Insurance.class);
                ins.putExtra("uid",uid);
                startActivity(ins);

            }
        });



        minists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same biometric banking screen as aepspanel, but skips its checks for
                // marchent_key, commission and a detected location, so the coordinates may still
                // be "" or "0".
                Intent intent = new Intent(Retailer.this, BiometricBanking.class);
                intent.putExtra("latitude", Latitude);
                intent.putExtra("longitude", Longitude);
                intent.putExtra("subMerchantId", marchent_key);
                // substring(1) drops the one-character currency sign that every setText on
                // TradeBalance adds, e.g. "₹1200.50" becomes "1200.50"; the text must therefore be
                // at least one character long.
                intent.putExtra("tadeBalance", TradeBalance.getText().toString().substring(1).trim());
                try {
                    // Location updates stop before leaving; the empty catch also covers the case
                    // where DetectLocation never ran and locationManager is still null.
                    locationManager.removeUpdates(locationListener);
                }catch (Exception e){}
                // The biometric screen's result comes back under Request_Code and only updates the
                // trade balance.
                startActivityForResult(intent, Request_Code);
            }
        });

        dthpanelNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the side menu before navigating: hiding it is not enough, so its width
                // is also set to 0 to stop it taking space. The same block repeats in most tile
                // handlers below.
                if (sliderpanel.getVisibility() == View.VISIBLE) {
                    sliderpanel.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                    layoutParams.width = 0;
                    sliderpanel.setLayoutParams(layoutParams);
                }

                // trim comes before substring here, so surrounding spaces cannot shift the cut;
                // "₹125.50" becomes "125.50".
                String walletbalac = WalletBalance.getText().toString().trim().substring(1);



                try {
                    // A balance that is not a number, such as an empty string after the sign is
                    // removed, lands in the catch and shows the exception message as a toast.
                    double walletbal = Double.parseDouble(walletbalac);

                    // Only a positive balance opens the DTH screen; "0.00" parses to 0.0 and shows
                    // the insufficient balance toast.
                    if (walletbal > 0) {
                        Intent intent = new Intent(context, Dth.class);
                        intent.putExtra("uid", uid);
                        intent.putExtra("w_balance", walletbalac);
                        startActivityForResult(intent, DthActivity);

                    } else {
                        Toast.makeText(context, "You don't have sufficient balance to perform DTH operation.", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        });

        spinngame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The game opens only when some network is active; the wallet balance is passed
                // without any minimum check.
                if (isNetworkConnected()) {

                    if (sliderpanel.getVisibility() == View.VISIBLE) {
                        sliderpanel.setVisibility(View.INVISIBLE);
                        ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                        layoutParams.width = 0;
                        sliderpanel.setLayoutParams(layoutParams);
                    }
                    String bal = WalletBalance.getText().toString().trim().substring(1);
                    Intent intent = new Intent(context, SpinnGame.class);
                    intent.putExtra("uid", uid);
                    // The balance goes under the key "W_ballance", a different key from the
                    // "w_balance" other screens receive.
                    intent.putExtra("W_ballance", bal);
                    startActivityForResult(intent, StartGame);
                }else {
                    Toast.makeText(context, "Without network connection you can't move to game.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        securityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sliderpanel.getVisibility() == View.VISIBLE) {
                    sliderpanel.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                    layoutParams.width = 0;
                    sliderpanel.setLayoutParams(layoutParams);
                }

                // The security screen gets uid, phone and name and is started without a result.
                Intent intent = new Intent(context, SucurityActivity.class);
                intent.putExtra("uid",uid);
                intent.putExtra("phone", phone);
                intent.putExtra("name", contact_person);
                startActivity(intent);

            }
        });

        panCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sliderpanel.getVisibility() == View.VISIBLE) {
                    sliderpanel.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                    layoutParams.width = 0;
                    sliderpanel.setLayoutParams(layoutParams);
                }
                String bal = WalletBalance.getText().toString().trim().substring(1);
                Intent intent = new Intent(context, PurchasePanCoupon.class);
                intent.putExtra("wallet_balance", bal);
                intent.putExtra("uid", uid);
                intent.putExtra("phone", phone);

                // On return, the PURCHASE_PAN branch of onActivityResult replaces the wallet
                // balance.
                startActivityForResult(intent, PURCHASE_PAN);

            }
        });

        electricitybill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sliderpanel.getVisibility() == View.VISIBLE) {
                    sliderpanel.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                    layoutParams.width = 0;
                    sliderpanel.setLayoutParams(layoutParams);
                }

                String bal = WalletBalance.getText().toString().trim().substring(1);
                Intent intent = new Intent(context, ElectricitySelectStateBoard.class);
                intent.putExtra("wallet_balance", bal);
                intent.putExtra("uid", uid);
                intent.putExtra("phone", phone);
                intent.putExtra("Latitude", Latitude);
                intent.putExtra("Longitude", Longitude);
                // Request code 1013 is matched in onActivityResult; the current coordinates are
                // passed along, possibly "" or "0".
                startActivityForResult(intent, 1013);

            }
        });


        kycupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sliderpanel.getVisibility() == View.VISIBLE) {
                    sliderpanel.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                    layoutParams.width = 0;
                    sliderpanel.setLayoutParams(layoutParams);
                }
                Intent intent = new Intent(context, ViewKYC.class);
                intent.putExtra("uid", uid);
                startActivity(intent);


            }
        });

        mobilerechargepanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sliderpanel.getVisibility() == View.VISIBLE) {
                    sliderpanel.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                    layoutParams.width = 0;
                    sliderpanel.setLayoutParams(layoutParams);
                }


                String bal = WalletBalance.getText().toString().trim().substring(1);
                Intent intent = new Intent(context, ReceiveContact.class);
                intent.putExtra("wallet_balance", bal);
                intent.putExtra("uid", uid);
                intent.putExtra("phone", phone);
                // Request code 1012 brings back the wallet balance after a recharge.
                startActivityForResult(intent, 1012);


            }
        });

        aepstransactionhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The side menu is collapsed unconditionally here, unlike the other tiles that
                // check its visibility first.
                sliderpanel.setVisibility(View.INVISIBLE);
                ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                layoutParams.width = 0;
                sliderpanel.setLayoutParams(layoutParams);

                // Three-way gate shared by the AEPS tiles: an empty marchent_key means the
                // retailer is not registered and goes to RegisterAEPS; a comission of "notset"
                // shows a message; otherwise the screen opens.
                if (!marchent_key.equalsIgnoreCase("")){
                    if (!comission.equalsIgnoreCase("notset")){
                        Intent intent = new Intent(context, AepsbalanceSheet.class);
                        intent.putExtra("marchent_key", marchent_key);
                        intent.putExtra("uid", uid);
                        startActivity(intent);
                    }else {
                        MessageBox("Your upper level has not set retailer commission.",context);

                    }
                }else{
                    Intent intent = new Intent(context, RegisterAEPS.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("contact_person", contact_person);
                    intent.putExtra("business_name", business_name);
                    intent.putExtra("phone", phone);
                    // REGISTER_AEPS results set comission and marchent_key, so the next tap on any
                    // gated tile passes the registration check.
                    startActivityForResult(intent, REGISTER_AEPS);
                }



            }
        });

        hambargarpanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sliderpanel.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                // The menu width is 240 dp converted to pixels with the screen density, e.g.
                // density 2.0 gives 480 px.
                layoutParams.width = (int)(240 * getResources().getDisplayMetrics().density);
                sliderpanel.setLayoutParams(layoutParams);
            }
        });

        closeicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sliderpanel.setVisibility(View.INVISIBLE);
                ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                layoutParams.width = 0;
                sliderpanel.setLayoutParams(layoutParams);
            }
        });


        addbal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sliderpanel.getVisibility() == View.VISIBLE) {
                    sliderpanel.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                    layoutParams.width = 0;
                    sliderpanel.setLayoutParams(layoutParams);
                }
                String bal = WalletBalance.getText().toString().trim().substring(1);
                Intent intent = new Intent(context, MyAccount.class);
                intent.putExtra("uid", uid);
                intent.putExtra("phone", phone);
                intent.putExtra("email", email);
                intent.putExtra("w_balance", bal);
                startActivityForResult(intent, 102);
            }
        });


        addbaltrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sliderpanel.getVisibility() == View.VISIBLE) {
                    sliderpanel.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                    layoutParams.width = 0;
                    sliderpanel.setLayoutParams(layoutParams);
                }

                if (!marchent_key.equalsIgnoreCase("")){
                    if (!comission.equalsIgnoreCase("notset")){
                        // Both balances are passed without their currency sign; the
                        // TransfarBalance screen returns both under request code 2.
                        String balanceWallet = WalletBalance.getText().toString().trim();
                        String balanceTrade = TradeBalance.getText().toString().trim();

                        String startWBal = balanceWallet.substring(1);
                        String startTBal = balanceTrade.substring(1);

                        Intent intent = new Intent(context, TransfarBalance.class);
                        intent.putExtra("marchent_key", marchent_key);
                        intent.putExtra("uid", uid);
                        intent.putExtra("tradebalance", startTBal);
                        intent.putExtra("walletbalance", startWBal);
                        startActivityForResult(intent, 2);
                    }else {
                        MessageBox("Your upper level has not set retailer commission.",context);
                    }
                }else {
                    Intent intent = new Intent(context, RegisterAEPS.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("contact_person", contact_person);
                    intent.putExtra("business_name", business_name);
                    intent.putExtra("phone", phone);
                    startActivityForResult(intent, REGISTER_AEPS);
                }

            }
        });

        aepspanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sliderpanel.getVisibility() == View.VISIBLE) {
                    sliderpanel.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                    layoutParams.width = 0;
                    sliderpanel.setLayoutParams(layoutParams);
                }

                if (!marchent_key.equalsIgnoreCase("")) {
                    if (!comission.equalsIgnoreCase("notset")) {
                        // The coordinates are compared as text, so only the exact "0" placed while
                        // a fix is pending blocks entry and shows the wait message.
                        if (!Latitude.equalsIgnoreCase("0") && !Longitude.equalsIgnoreCase("0")) {
                            Intent intent = new Intent(Retailer.this, BiometricBanking.class);
                            intent.putExtra("latitude", Latitude);
                            intent.putExtra("longitude", Longitude);
                            intent.putExtra("subMerchantId", marchent_key);
                            intent.putExtra("tadeBalance", TradeBalance.getText().toString().substring(1).trim());
                            try {
                                locationManager.removeUpdates(locationListener);
                            }catch (Exception e){}
                            // Updates stop just before the banking screen starts, so a later fix
                            // will not overwrite the coordinates already passed to it.
                            startActivityForResult(intent, Request_Code);

                        }else {
                            MessageBox("GPS has not detected your location. Please wait", context);
                        }
                    }else {
                        MessageBox("Your Master White Level has not set retailer commission.", context);
                    }
                }else {
                    Intent intent = new Intent(context, RegisterAEPS.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("contact_person", contact_person);
                    intent.putExtra("business_name", business_name);
                    intent.putExtra("phone", phone);
                    startActivityForResult(intent, REGISTER_AEPS);
                }


            }
        });

        moneytransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sliderpanel.getVisibility() == View.VISIBLE) {
                    sliderpanel.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                    layoutParams.width = 0;
                    sliderpanel.setLayoutParams(layoutParams);
                }

                // DMT is gated by marchent_key and by dmtcomission, the DMT commission, rather
                // than comission.
                if (!marchent_key.equalsIgnoreCase("")){


                        if (!dmtcomission.equalsIgnoreCase("notset")){

                            // Builds a full-screen, non-cancelable dialog from the detectcustomer
                            // layout, where the user enters a customer phone number and then an
                            // OTP; it is closed through its own close icon or by the actions
                            // below.
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setMessage("Auto Transfer Zone");
                            alert.setCancelable(false);
                            View v2 = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.detectcustomer, null);
                            final ImageView closeicon = v2.findViewById(R.id.closeicon);
                            ImageView sendphonenumber = v2.findViewById(R.id.sendphonenumber);
                            ImageView sendotp = v2.findViewById(R.id.sendotp);
                            final EditText phonenumbertext = v2.findViewById(R.id.phonenumbertext);
                            final EditText otptext = v2.findViewById(R.id.otptext);
                            LinearLayout viewdmttransactions = v2.findViewById(R.id.viewdmttransactions);
                            alert.setView(v2);
                            AlertDialog dialog = alert.create();
                            dialog.setIcon(ContextCompat.getDrawable(context,R.drawable.logo));
                            dialog.setTitle(getResources().getString(R.string.app_name));
                            dialog.show();
                            // Alias used by the inner listeners and passed to GetDMTData so the
                            // task can close this dialog when its response arrives.
                            final AlertDialog finalDialog = dialog;



                            // Opening the DMT transaction list leaves the customer dialog open
                            // behind it.
                            viewdmttransactions.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context,ViewDMTTransactions.class);
                                    intent.putExtra("uid",uid);
                                    intent.putExtra("marchent_key",marchent_key);
                                    startActivity(intent);
                                }
                            });

                            // The window attributes are copied, widened to MATCH_PARENT in both
                            // directions and applied after the first show, then show is called
                            // again on the already-visible dialog.
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                            layoutParams.copyFrom(dialog.getWindow().getAttributes());
                            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            dialog.getWindow().setAttributes(layoutParams);
                            dialog.show();

                            closeicon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finalDialog.cancel();
                                }
                            });
                            // An empty number closes the dialog with a toast; any other length
                            // than 10 characters only shows a toast and keeps it open; exactly 10
                            // characters starts GetDMTData, whose response decides between an OTP
                            // step and an existing customer.
                            sendphonenumber.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String number = phonenumbertext.getText().toString().trim();
                                    if (!number.equalsIgnoreCase("")) {
                                        if (number.length() == 10) {
                                           new GetDMTData(number,finalDialog).execute();
                                        } else {
                                            Toast.makeText(Retailer.this, "Please Enter 10 Digit Phone Number Only", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        finalDialog.cancel();
                                        Toast.makeText(Retailer.this, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                            // The dialog is closed before anything is checked, so an empty OTP
                            // just closes it silently; with an OTP the customer registration
                            // screen opens, and the number in the phone field is passed without
                            // the 10-character check.
                            sendotp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finalDialog.cancel();
                                    String otp = otptext.getText().toString().trim();
                                    String custmobile = phonenumbertext.getText().toString().trim();
                                    if (!otp.equalsIgnoreCase("")) {
                                        String bal = WalletBalance.getText().toString().trim().substring(1);
                                        Intent intent = new Intent(context, RegisterDMTCustomer.class);
                                        intent.putExtra("marchent_key", marchent_key);
                                        intent.putExtra("uid", uid);
                                        intent.putExtra("user_type", usertype);
                                        intent.putExtra("w_balance", bal);
                                        intent.putExtra("RetailerName", contact_person);
                                        intent.putExtra("Retailerphone", phone);
                                        intent.putExtra("otp", otp);
                                        intent.putExtra("customer_phonenumber", custmobile);

                                        // DMT_CUSTM_CALL results update the wallet balance.
                                        startActivityForResult(intent, DMT_CUSTM_CALL);
                                    }

                                }
                            });

                        }else {
                            MessageBox("Your Admin has not set retailer commission for DMT.", context);
                        }




                }else {
                    // Unregistered retailers go to RegisterDMT without a result, so marchent_key
                    // is not updated here on return.
                    Intent intent = new Intent(context, RegisterDMT.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("contact_person", contact_person);
                    intent.putExtra("business_name", business_name);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                }

            }
        });

        detectlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sliderpanel.getVisibility() == View.VISIBLE) {
                    sliderpanel.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                    layoutParams.width = 0;
                    sliderpanel.setLayoutParams(layoutParams);
                }

                // Re-runs the GPS settings check and, if it passes, requests a fresh location fix.
                manualyDetectLocation();
            }
        });

        instantmoneytranfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sliderpanel.getVisibility() == View.VISIBLE) {
                    sliderpanel.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = sliderpanel.getLayoutParams();
                    layoutParams.width = 0;
                    sliderpanel.setLayoutParams(layoutParams);
                }

                // The IMT screen returns the new wallet balance under IMT.
                String bal = WalletBalance.getText().toString().trim().substring(1);
                Intent intent = new Intent(context, IMTSearchAndADD.class);
                intent.putExtra("uid", uid);
                intent.putExtra("contact_person", contact_person);
                intent.putExtra("business_name", business_name);
                intent.putExtra("phone", phone);
                intent.putExtra("wallet_balance",bal);
                startActivityForResult(intent, IMT);
            }
        });




        // Placeholder shown until a saved or newly received location is turned into an address.
        showaddress.setText("Please wait your location is being detected.");


        // Starts the GPS check; the balance and profile image tasks are launched only once GPS is
        // confirmed on.
        turnGPSOn();

        // The slider images load no matter what the GPS state is.
        new ShowSliderImage().execute();

    }


    /**
     * Built and kept by the two GPS settings checks below, which assign them every time they run.
     */
    private LocationSettingsRequest mLocationSettingsRequest;
    private SettingsClient mSettingsClient;
    /**
     * Result code for the system dialog that asks the user to turn location on; handled in
     * onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 214;


    /**
     * If the GPS provider is already on, a fix is requested at once. Otherwise the Play services
     * settings client checks the settings: success with GPS usable requests a fix, a resolvable
     * failure shows the system dialog whose answer returns under REQUEST_CHECK_SETTINGS, and
     * unresolvable failures or cancellation close the activity.
     */
    private void manualyDetectLocation(){

        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        gps_enabled = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);


        if (gps_enabled) {
            DetectLocation();
        } else {
            // High accuracy with a 1000 ms interval is used only to describe what the settings
            // check must support; actual updates are requested in DetectLocation.
            LocationRequest mLocationRequest = new LocationRequest();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(mLocationRequest);
            // setAlwaysShow asks for the resolution dialog to be shown, and setNeedBle also asks
            // for Bluetooth Low Energy scanning.
            builder.setAlwaysShow(true);
            builder.setNeedBle(true);
            mLocationSettingsRequest = builder.build();

            mSettingsClient = LocationServices.getSettingsClient(context);
            mSettingsClient
                    .checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            //If GPS is turned on, retrieve your current location.
                            final LocationSettingsStates state = locationSettingsResponse.getLocationSettingsStates();
                            // If the check succeeds but GPS is missing or unusable, nothing
                            // happens and no fix is requested.
                            if (state.isGpsPresent() && state.isGpsUsable()) {
                                DetectLocation();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            //If GPS is turned off, ask user to turn on GPS.
                            int statusCode = ((ApiException) e).getStatusCode();
                            // Status codes other than the two handled cases are ignored without a
                            // message.
                            switch (statusCode){
                                case CommonStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ((ResolvableApiException) e).startResolutionForResult(Retailer.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException e1) {
                                        Toast.makeText(context, "Without location service you can't use the app", Toast.LENGTH_LONG).show();
                                        // finish closes this screen and finishAffinity also closes
                                        // the activities below it in the same task.
                                        finish();
                                        finishAffinity();
                                    }
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    Toast.makeText(context, "Settings Change Unavailable", Toast.LENGTH_LONG).show();
                                    finish();
                                    finishAffinity();
                                    break;
                            }
                        }
                    })
                    .addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            Toast.makeText(context, "Without location service you can't use the app", Toast.LENGTH_LONG).show();
                            finish();
                            finishAffinity();
                        }
                    });
        }

    }






    /**
     * Works like manualyDetectLocation, but on the GPS-ready path it also starts GetBalances and
     * FetchAndShowImage, opens the local database and loads the saved location. The same block
     * appears in its onSuccess branch and in the REQUEST_CHECK_SETTINGS branch of
     * onActivityResult, so the three copies must change together.
     */
    private void turnGPSOn(){
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        gps_enabled = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);


        if (gps_enabled) {
            new GetBalances(uid).execute();
            new FetchAndShowImage(profimg,profileimage).execute();
            // onLocationChanged reads this field, so it must be assigned before a fix arrives;
            // here it is set before DetectLocation is called.
            sqLite = new SqLite(context, "ecyberpoint");
            ArrayList<ArrayList> locationarrayList = sqLite.getElement("loc_ation");
            // With no saved row a fix is requested and the coordinates are set to "0"; callbacks
            // come back on this main thread, so the listener cannot run before both assignments
            // finish.
            if (locationarrayList.size()==0){
                DetectLocation();
                Latitude = "0";
                Longitude = "0";
            }else{
                // Row columns are row_id, latitude and longitude in the order used by
                // onLocationChanged's insert, so indexes 1 and 2 are the coordinates; only the row
                // with row_id '1' is ever written.
                Latitude = String.valueOf(locationarrayList.get(0).get(1));
                Longitude = String.valueOf(locationarrayList.get(0).get(2));
                // The saved coordinates are turned into an address with the Geocoder synchronously
                // before the text is shown.
                String address = getAddress(Double.parseDouble(Latitude),Double.parseDouble(Longitude));
                showaddress.setText(address);
            }

        } else {
            LocationRequest mLocationRequest = new LocationRequest();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);
            builder.setNeedBle(true);
            mLocationSettingsRequest = builder.build();

            mSettingsClient = LocationServices.getSettingsClient(context);
            mSettingsClient
                    .checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            //If GPS is turned on, retrieve your current location.
                            final  LocationSettingsStates state = locationSettingsResponse.getLocationSettingsStates();
                            if (state.isGpsPresent() && state.isGpsUsable()) {
                                new GetBalances(uid).execute();
                                new FetchAndShowImage(profimg,profileimage).execute();
                                sqLite = new SqLite(context, "ecyberpoint");
                                ArrayList<ArrayList> locationarrayList = sqLite.getElement("loc_ation");
                                if (locationarrayList.size()==0){
                                    DetectLocation();
                                    Latitude = "0";
                                    Longitude = "0";
                                }else{
                                    Latitude = String.valueOf(locationarrayList.get(0).get(1));
                                    Longitude = String.valueOf(locationarrayList.get(0).get(2));
                                    String address = getAddress(Double.parseDouble(Latitude),Double.parseDouble(Longitude));
                                    showaddress.setText(address);
                                }

                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            //If GPS is turned off, ask user to turn on GPS.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode){
                                case CommonStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ((ResolvableApiException) e).startResolutionForResult(Retailer.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException e1) {
                                        Toast.makeText(context, "Without location service you can't use the app", Toast.LENGTH_LONG).show();
                                        finish();
                                        finishAffinity();
                                    }
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    Toast.makeText(context, "Settings Change Unavailable", Toast.LENGTH_LONG).show();
                                    finish();
                                    finishAffinity();
                                    break;
                            }
                        }
                    })
                    .addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            Toast.makeText(context, "Without location service you can't use the app", Toast.LENGTH_LONG).show();
                            finish();
                            finishAffinity();
                        }
                    });
        }

    }


    /**
     * Registers a single listener for location updates. Any previous listener is removed first so
     * two cannot be active at once. Updates are requested only when both fine and coarse location
     * are already granted; no permission is requested here, so without them the coordinates keep
     * their current values.
     */
    private void DetectLocation(){
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationListener != null) locationManager.removeUpdates(locationListener);
        locationListener = new EcyberpointLocationListener();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            Criteria criteria = new Criteria();
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // The best provider is chosen for low power and fine accuracy; enabledOnly is false,
            // so a disabled provider can still be returned.
            String provider = locationManager.getBestProvider(criteria, false);
            try {
                // Minimum 1000 ms and 0 m between updates, but the listener removes itself after
                // its first fix, which makes this a one-shot request; exceptions such as a null
                // provider are swallowed.
                locationManager.requestLocationUpdates(provider,1000L,0,locationListener);
            }catch(Exception e){

            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both biometric banking launches return here and update only the trade balance, from the
        // "tradeAmount" extra.
        if (requestCode == Request_Code) {
            if (resultCode == RESULT_OK && data != null) {
                String tradeAmount = data.getStringExtra("tradeAmount");
                TradeBalance.setText("₹"+tradeAmount);
            }
        } else if(requestCode == 2){
            if (resultCode == RESULT_OK && data != null) {
                String wAmount = data.getStringExtra("w_balance");
                String tAmount = data.getStringExtra("t_balance");
                WalletBalance.setText("₹"+wAmount);
                TradeBalance.setText("₹"+tAmount);
            }
        }else if(requestCode == 102){
            if (resultCode == RESULT_OK && data != null) {
                String wAmount = data.getStringExtra("w_balance");
                WalletBalance.setText("₹"+wAmount);
            }
        }else if (requestCode == REQUEST_CHECK_SETTINGS){
            if (resultCode == RESULT_OK){
                new GetBalances(uid).execute();
                new FetchAndShowImage(profimg,profileimage).execute();
                sqLite = new SqLite(context, "ecyberpoint");
                ArrayList<ArrayList> locationarrayList = sqLite.getElement("loc_ation");
                if (locationarrayList.size()==0){
                    DetectLocation();
                    Latitude = "0";
                    Longitude = "0";
                }else{
                    Latitude = String.valueOf(locationarrayList.get(0).get(1));
                    Longitude = String.valueOf(locationarrayList.get(0).get(2));
                    String address = getAddress(Double.parseDouble(Latitude),Double.parseDouble(Longitude));
                    showaddress.setText(address);
                }
            }else{
                Toast.makeText(this, "Without location service you can't use the app", Toast.LENGTH_LONG).show();
                finish();
                finishAffinity();
            }
        }else if (requestCode == 1012){
            if (resultCode == RESULT_OK && data != null) {
                String wAmount = data.getStringExtra("w_balance");
                WalletBalance.setText("₹"+wAmount);
            }
        }else if (requestCode == 1013){
            if (resultCode == RESULT_OK) {
                String wAmount = data.getStringExtra("w_balance");
                WalletBalance.setText("₹"+wAmount);
            }
        }else if (requestCode == CREATE_RECP_CALL){
            if (resultCode == RESULT_OK && data != null) {
                String wAmount = data.getStringExtra("w_balance");
                WalletBalance.setText("₹"+wAmount);
            }
        }else if (requestCode == DMT_CUSTM_CALL){
            if (resultCode == RESULT_OK && data != null) {
                String wAmount = data.getStringExtra("w_balance");
                WalletBalance.setText("₹"+wAmount);
            }
        }else if (requestCode == PURCHASE_PAN) {
            if (resultCode == RESULT_OK && data != null) {
                String wAmount = data.getStringExtra("w_balance");
                WalletBalance.setText("₹"+wAmount);
            }
        }else if(requestCode == StartGame){
            if (resultCode == RESULT_OK && data != null) {
                String wAmount = data.getStringExtra("w_balance");
                WalletBalance.setText("₹"+wAmount);
            }
        }else if(requestCode == DthActivity){
            if (resultCode == RESULT_OK && data != null) {
                String wAmount = data.getStringExtra("w_balance");
                WalletBalance.setText("₹"+wAmount);
            }
        }else if (requestCode == Prelonch){
            if (resultCode == RESULT_OK && data != null) {
                String wAmount = data.getStringExtra("w_balance");
                WalletBalance.setText("₹"+wAmount);
            }
        }else if (requestCode == IMT){
            if (resultCode == RESULT_OK && data != null) {
                String wAmount = data.getStringExtra("w_balance");
                WalletBalance.setText("₹"+wAmount);
            }
        }else if (requestCode == REGISTER_AEPS){
            if (resultCode == RESULT_OK && data != null) {
                comission = data.getStringExtra("comission");
                marchent_key = data.getStringExtra("marchent_key");
            }
        }

    }

    /**
     * Shows a dismissible alert with an Ok button; the dialog is built with the given context but
     * its icon and title come from this activity's resources.
     */
    void MessageBox(String message,Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(message);
        alert.setCancelable(true);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.setIcon(getResources().getDrawable(R.drawable.logo));
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.show();
    }

    /**
     * Computes HMAC-SHA256 of payload with the key's bytes in the platform default charset and
     * Base64-encodes the 32-byte MAC. Base64.DEFAULT gives 44 characters plus a trailing line
     * break. Checked crypto exceptions are wrapped in a RuntimeException.
     */
    public String generateChecksum(String payload, String key) {
        String result = "";
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
        try {
            Mac mac = null;
            mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            result = Base64.encodeToString(mac.doFinal(payload.getBytes()), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Exception hashing payload", e);
        }
        return result;
    }

    /**
     * Same HMAC-SHA256 as generateChecksum, but the Base64 text has its line breaks removed so it
     * fits on one line in a request field; GetDMTData uses it.
     */
    public String generateChecksumDmt(String payload, String key) {
        String result = "";
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
        try {
            Mac mac = null;
            mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            result = Base64.encodeToString(mac.doFinal(payload.getBytes()), Base64.DEFAULT);
            // Removes any run of carriage returns or line feeds, so the result is the 44-character
            // encoding alone.
            result = result.replaceAll("[\\r\\n]+", "");
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Exception hashing payload", e);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopScroll();
        if (locationManager != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    locationManager.removeUpdates(locationListener);
                } catch (Exception e) {
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage("Are you sure to logout?");
        alert.setCancelable(false);
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                try {
                    locationManager.removeUpdates(locationListener);
                }catch (Exception e){}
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
     * Receives location fixes for DetectLocation. It also implements the GoogleApiClient
     * callbacks, where only a connection failure does anything, showing the error message.
     */
    class EcyberpointLocationListener implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener,LocationListener{

        @Override
        public void onLocationChanged(Location location) {
            // Coordinates are stored as text with String.valueOf, e.g. 12.9716 becomes "12.9716",
            // which clears the "0" placeholder so the AEPS tile opens.
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            Latitude = String.valueOf(lat);
            Longitude = String.valueOf(lng);
            String address = getAddress(lat,lng);
            showaddress.setText(address);
            // Keeps a single saved row: insert with row_id "1" the first time, otherwise update
            // that row.
            if (sqLite.getElement("loc_ation").size()==0){
                sqLite.insertIntoTable("loc_ation", new String[]{"row_id", "latitude", "longitude"},
                        new String[]{"1", Latitude, Longitude});
            }else{
                sqLite.upDateTable("loc_ation", "row_id='1'", new String[]{"latitude", "longitude"},
                        new String[]{Latitude, Longitude});
            }
            // Removing itself after the first fix stops further updates, so each DetectLocation
            // call yields at most one saved location.
            locationManager.removeUpdates(locationListener);
        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            MessageBox(connectionResult.getErrorMessage(),context);
        }

        @Override
        public void onConnected(@Nullable Bundle bundle) {

        }

        @Override
        public void onConnectionSuspended(int i) {

        }


        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }

    /**
     * Uploads locally stored game points with the user id and reads back a "~"-separated reply of
     * wallet balance, trade balance and merchant key. A progress dialog is shown while the request
     * runs.
     */
    class GetBalances extends AsyncTask<String, String, String> {
        private String URL = VoltStorage.getUrlretailer();
        private String FunctionName = getResources().getString(R.string.GetBalance_AEPSBalance);
        /**
         * MetaData holds RowLen name/value pairs sent by Request; row 0 is set in the constructor
         * and row 1 in doInBackground.
         */
        private int RowLen = 2;
        private String[][] MetaData = new String[RowLen][2];
        private AlertDialog.Builder alert1 = null;
        private AlertDialog dialog1 = null;

        public GetBalances(String uid){
            MetaData[0][0] = "user_id";
            MetaData[0][1] = uid;
        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                ProgressBar progressbar = new ProgressBar(context);
                progressbar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressbar.setLayoutParams(lp);

                alert1.setView(progressbar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            }catch(Exception e){}
        }

        @Override
        protected void onPostExecute(final String result) {
            // onPostExecute already runs on the UI thread, so runOnUiThread runs the block
            // immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    try {
                        // "250.00~1200.50~M1" sets wallet "₹250.00", trade "₹1200.50" and
                        // marchent_key "M1". Fewer than two parts leaves everything unchanged;
                        // exactly two sets both balances, and the missing index 2 throws into the
                        // catch, leaving marchent_key as it was.
                        String[] components = result.split("~");
                        if (components.length < 2) return;
                        WalletBalance.setText("₹"+components[0]);
                        TradeBalance.setText("₹"+components[1]);
                        marchent_key = components[2];
                    } catch (Exception e) {}
                }
            });
        }

        @Override
        protected String doInBackground(String... param) {
            // Creates the gamerecord table if needed, then joins the point column of every row
            // with "~", e.g. points 10 and 5 give "10~5"; with no rows the value sent is
            // "notfound".
            MetaData[1][0] = "pointrecord";
            SqLite sqLite = new SqLite(context,"ecyberpoint");
            if (!sqLite.isTablePresent("gamerecord")){
                sqLite.createTable("create table gamerecord(row_id integer primary key autoincrement,uid text,point text)");
            }
            ArrayList<ArrayList> ls = sqLite.getElement("gamerecord");
            int len = ls.size();
            String array = "";
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    array = array + ls.get(i).get(2).toString() + "~";
                }
                // Drops the trailing "~" left by the loop.
                array = array.substring(0, array.length() - 1);
            }else{
                array = "notfound";
            }
            MetaData[1][1] = array;
            String result = new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
            // Local points are deleted only after rows were sent and the server answered with a
            // non-empty reply; an empty reply keeps them for the next call.
            if (len > 0 && !result.equalsIgnoreCase("")) {
                sqLite.deleteElement("gamerecord");
            }
            return result;
        }
    }

    /**
     * Loads the profile image through FetchImage.getKycImage in the background and sets it on the
     * UI thread. Tapping the image writes it as PNG to Path plus "overridable.png" on a worker
     * thread, then opens DisplayImage on that file.
     */
    class FetchAndShowImage extends AsyncTask{
        private ImageView imageView = null;
        private String imgname = "";

        public FetchAndShowImage(ImageView imageView,String imagename){
            this.imageView = imageView;
            this.imgname = imagename;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The bitmap is fetched on the background thread; only the view update is posted to
            // the UI thread.
            Bitmap bmp = new FetchImage().getKycImage(imgname,Path);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        imageView.setImageBitmap(bmp);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no bitmap loaded, taps do nothing.
                                if (bmp == null) return;
                                try {
                                    final View v2 = v;
                                    AlertDialog.Builder alert1 = new AlertDialog.Builder(context);
                                    alert1.setMessage("Please Wait While Re-Scaling the Image...");
                                    alert1.setCancelable(false);
                                    ProgressBar progressbar = new ProgressBar(context);
                                    progressbar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    progressbar.setLayoutParams(lp);
                                    alert1.setView(progressbar);
                                    final AlertDialog dialog1 = alert1.create();
                                    dialog1.setIcon(getResources().getDrawable(R.drawable.logo));
                                    dialog1.setTitle(getResources().getString(R.string.app_name));
                                    dialog1.show();


                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {


                                            // The bitmap is read from the tapped view's current
                                            // drawable rather than from bmp, so the drawable must
                                            // be a BitmapDrawable.
                                            BitmapDrawable bitmapDrawable = ((BitmapDrawable) ((ImageView) v2).getDrawable());
                                            Bitmap bitmap = bitmapDrawable.getBitmap();
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            // PNG is lossless, so the quality value of 100 has no
                                            // effect on the output.
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                            byte[] imageInByte = stream.toByteArray();
                                            // setBitMap reports success; on failure the progress
                                            // dialog just closes and no viewer opens.
                                            boolean check = new FetchImage().setBitMap(imageInByte,"overridable.png",Path);
                                            if (check) {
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
                                    });
                                    thread.start();
                                }catch(Exception e){
                                }
                            }
                        });

                    }catch (Exception e){}
                }
            });
            return null;
        }
    }


    /**
     * Makes two requests in sequence: the first sends marchent_key and returns an id; if that id
     * is non-empty, the second sends merchantTxnId with it and returns a request key. The two
     * values form a report link that is offered through a share chooser aimed at one app package.
     */
    class GetUrl extends AsyncTask<String,ArrayList<String>,ArrayList<String>>{
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = getResources().getString(R.string.getuid);
        private int RowLen = 1;
        private String[][] MetaData = new String[RowLen][2];
        private AlertDialog.Builder alert1 = null;
        private AlertDialog dialog1 = null;
        private String merchantTxnId = "";

        public GetUrl(String merchantTxnId){
            MetaData[0][0] = "marchent_key";
            // marchent_key is read when the task is built, so later changes do not affect a task
            // already created.
            MetaData[0][1] = marchent_key;
            this.merchantTxnId = merchantTxnId;
        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                ProgressBar progressbar = new ProgressBar(context);
                progressbar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressbar.setLayoutParams(lp);

                alert1.setView(progressbar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            }catch(Exception e){}

        }

        @Override
        protected void onPostExecute(final ArrayList<String> result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    if (result != null){
                        String url = VoltStorage.getUrlprintreport();
                        // With result ["U1", "R9"] the query becomes "?rm=R9&xm=U1"; index 0 is
                        // the id from the first call, index 1 the request key.
                        String firstparam = "?rm="+result.get(1)+"&xm="+result.get(0);
                        String  urlforreport = url+firstparam;
                        Intent sendIntent = new Intent();
                        sendIntent.setType("text/plain");
                        sendIntent.setAction(android.content.Intent.ACTION_SEND);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, urlforreport);
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            // The chooser is started inside a try so a missing target app shows
                            // the exception message instead of crashing.
                            startActivity(Intent.createChooser(sendIntent, "Transaction Slip URL"));
                        }catch (ActivityNotFoundException  e){
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }
            });
        }

        @Override
        protected ArrayList<String> doInBackground(String... strings) {
            ArrayList<String> responselist = new ArrayList<>();
            String uid = new Request().RequestToWebServer(URL,FunctionName,MetaData,RowLen);
            // An empty first reply returns null, and onPostExecute then only closes the progress
            // dialog.
            if (!uid.equalsIgnoreCase("")){
                responselist.add(uid);
                // The same task fields are reused for the second request, now with two rows.
                URL = VoltStorage.getUrlHybrid();
                FunctionName = "getrequestkey";
                RowLen = 2;
                MetaData = new String[RowLen][2];
                MetaData[0][0] = "merchantTxnId";
                MetaData[0][1] = merchantTxnId;
                MetaData[1][0] = "uid";
                MetaData[1][1] = uid;
                String requestid = new Request().RequestToWebServer(URL,FunctionName,MetaData,RowLen);
                responselist.add(requestid);
                return responselist;
            }else{
                return null;
            }
        }
    }

    /**
     * Requests a "~"-separated list of slider image paths for the user, downloads each through
     * FetchImage.getImage, then replaces the cards in AddContainer with one screen-wide card per
     * image and starts auto-scrolling.
     */
    class ShowSliderImage extends AsyncTask<String,Bitmap[],Bitmap[]>{
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = "getImagesForScroll";
        private int RowLen = 1;
        private String[][] MetaData = new String[RowLen][2];

        public ShowSliderImage(){
            MetaData[0][0] = "uid";
            MetaData[0][1] = uid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Bitmap[] bitmaps) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bitmaps != null){

                        bitmaps_global = bitmaps;

                        // Old cards are removed before the new ones are added, so a repeat run
                        // does not duplicate them.
                        while (AddContainer.getChildCount() > 0){
                            AddContainer.removeViewAt(0);
                        }

                        // The count is rebuilt from zero to match the cards added below.
                        ScrollImageCount = 0;

                        for (Bitmap bitmap: bitmaps){

                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int height = displayMetrics.heightPixels;
                            // Each card is as wide as the screen, so one scroll step in autoScroll
                            // moves exactly one card.
                            int width = displayMetrics.widthPixels;

                                CardView cardView = new CardView(context);
                                cardView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
                                cardView.setCardBackgroundColor(getResources().getColor(R.color.White));
                                cardView.setRadius(5f);
                                cardView.setElevation(10f);
                                cardView.setUseCompatPadding(true);
                                ImageView imageView = new ImageView(context);
                                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                imageView.setAdjustViewBounds(true);
                                // FIT_XY stretches each image to fill its card, ignoring its
                                // aspect ratio.
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setImageBitmap(bitmap);

                                cardView.addView(imageView);
                                AddContainer.addView(cardView);



                            imageViews.add(imageView);
                            ScrollImageCount++;
                        }
                        // Each successful load schedules another repeating task on the same timer.
                        autoScroll();
                    }
                }
            });
        }

        @Override
        protected Bitmap[] doInBackground(String... strings) {
            String payload = new Request().RequestToWebServer(URL,FunctionName,MetaData,RowLen);
            if (!payload.equalsIgnoreCase("")){
                // A limit of -1 keeps trailing empty strings, so "a.png~b.png~" gives three paths,
                // the last one empty, and three array slots.
                String[] paths = payload.split("~",-1);
                int len = paths.length;
                Bitmap[] images = new Bitmap[len];
                for (int i=0;i<len;i++){
                    images[i] = new FetchImage().getImage(paths[i],Path,VoltStorage.getUrlimages());
                }
                return images;
            }else{
                return null;
            }
        }
    }

    /**
     * Reverse-geocodes to the first match and joins its first address line with the country name,
     * country code, admin area, postal code, sub-admin area and locality, separated by spaces. A
     * missing field is written as "null" by string concatenation. If the lookup fails or returns
     * no match, a toast shows the error and an empty string is returned.
     */
    public String getAddress(double lat, double lng) {
        String retAdd = "";
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addressess = geocoder.getFromLocation(lat,lng,1);
            Address address = addressess.get(0);
            retAdd = address.getAddressLine(0);
            retAdd += " "+address.getCountryName();
            retAdd += " "+address.getCountryCode();
            retAdd += " "+address.getAdminArea();
            retAdd += " "+address.getPostalCode();
            retAdd += " "+address.getSubAdminArea();
            retAdd += " "+address.getLocality();

        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return retAdd;

    }

    /**
     * Schedules a repeating task on scrollTimer, first after 10000 ms and then every 10000 ms;
     * exceptions such as scheduling on a cancelled timer are swallowed.
     */
    public void autoScroll(){
        try {

            // advances the slider by one card every ten seconds, wrapping back to the start
            scrollTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // With three cards, ticks scroll past card 0 and then card 1 (counter becomes
                    // 1, then 2); on the third tick 2 is not below 2, so counter resets and the
                    // view jumps back to the start.
                    if (counter < ScrollImageCount-1) {

                        View view = AddContainer.getChildAt(counter++);
                        int width = view.getWidth();
                        horizontalScrollView.smoothScrollBy(width,0);

                    } else {
                        counter = 0;
                        horizontalScrollView.scrollTo(0,0);
                    }
                }
            }, 10000,10000);


        }catch (Exception e){

        }
    }

    public void stopScroll(){
        // A cancelled Timer cannot schedule again, so any autoScroll after this call is caught and
        // ignored.
        scrollTimer.cancel();
    }



    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever an active network exists; this does not prove the internet can be reached.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Sends a customer's phone number for DMT lookup along with a checksum. The JSON reply's "sts"
     * decides the next step: "true" means an OTP was sent and the customer dialog stays open for
     * it; "selfData" means the customer already exists and opens recipient creation; anything
     * else, or invalid JSON, closes the dialog with a failure toast.
     */
    class GetDMTData extends AsyncTask<String,String,String>{
        private AlertDialog.Builder alert1 = null;
        private AlertDialog dialog1 = null;
        private String URL = "";
        private String FunctionName = "";
        private int RowLen = 0;
        private String[][] MetaData;
        private AlertDialog dialog2;


        public GetDMTData(String phone,AlertDialog dialog){

            String marchentId = getResources().getString(R.string.marchentid);
            String dmtKey = getResources().getString(R.string.dmtkey);
            String SaultKey = getResources().getString(R.string.saultkey);
            String agentId = marchent_key;
            // The checksum is HMAC-SHA256, keyed with SaultKey, over marchentId, dmtKey, agentId
            // and phone joined with no separators, produced in single-line form.
            String checksum = generateChecksumDmt(marchentId+dmtKey+agentId+phone,SaultKey);

            this.URL = VoltStorage.getUrlHybrid();
            this.FunctionName = getResources().getString(R.string.getRegisteredDmtUser);
            // Six name/value rows: uid, phone, checksum, agent id, merchant id and DMT key.
            RowLen = 6;
            MetaData = new String[RowLen][2];
            MetaData[0][0] = "uid";
            MetaData[0][1] = uid;
            MetaData[1][0] = "phone";
            MetaData[1][1] = phone;
            MetaData[2][0] = "checkSum";
            MetaData[2][1] = checksum;
            MetaData[3][0] = "agentid";
            MetaData[3][1] = agentId;
            MetaData[4][0] = "marchentid";
            MetaData[4][1] = marchentId;
            MetaData[5][0] = "dmtkey";
            MetaData[5][1] = dmtKey;

            // The customer dialog is kept so the response handler can close it; on an OTP-sent
            // reply it is deliberately left open.
            this.dialog2 = dialog;



        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                ProgressBar progressbar = new ProgressBar(context);
                progressbar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressbar.setLayoutParams(lp);

                alert1.setView(progressbar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            }catch(Exception e){}
        }

        @Override
        protected void onPostExecute(final String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();

                    try {
                        JSONObject root = new JSONObject(s);
                        String sts = root.getString("sts");

                        if (sts.equalsIgnoreCase("true")){
                             Toast.makeText(context, "OTP sent", Toast.LENGTH_SHORT).show();
                        }else if (sts.equalsIgnoreCase("selfData")){
                            // An existing customer skips OTP entry, so the entry dialog is closed
                            // before recipient creation opens.
                            dialog2.cancel();

                            String reciepientId = root.getString("customer_id");
                            String name = root.getString("custName");
                            String address = root.getString("custAddrs");
                            String dob = root.getString("dob");
                            String mobile = root.getString("mobile");
                            // The wallet balance is passed without its currency sign;
                            // CREATE_RECP_CALL returns the updated value.
                            String bal = WalletBalance.getText().toString().trim().substring(1);

                            Intent intent = new Intent(context, CreateReceipiant.class);
                            intent.putExtra("customerId", reciepientId);
                            intent.putExtra("uid", uid);
                            intent.putExtra("user_type", usertype);
                            intent.putExtra("w_balance", bal);
                            intent.putExtra("RetailerName", contact_person);
                            intent.putExtra("Retailerphone", phone);
                            intent.putExtra("custName", name);
                            intent.putExtra("custAddrs", address);
                            intent.putExtra("dob", dob);
                            intent.putExtra("marchent_key",marchent_key);
                            intent.putExtra("customer_mobile", mobile);
                            startActivityForResult(intent, CREATE_RECP_CALL);


                        }else{
                            dialog2.cancel();
                            Toast.makeText(context, "OTP sending failed", Toast.LENGTH_SHORT).show();
                        }

                    }catch (JSONException e){
                        dialog2.cancel();
                        Toast.makeText(context, "OTP sending failed", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            // The request runs on the AsyncTask background thread, and its raw reply goes to
            // onPostExecute for JSON parsing.
            return new Request().RequestToWebServer(URL,FunctionName,MetaData,RowLen);
        }
    }

}
