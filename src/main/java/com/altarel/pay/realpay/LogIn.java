/*
 * Runs the login screen: it checks the typed phone and password, then posts them with the device's
 * ANDROID_ID through Request.RequestToWebServer, and routes the user by the reply. On start it
 * reads a saved default login option and may first open PatternLock or a fingerprint dialog; a
 * pattern result refills the fields and clicks login. A "success_mdeviceNotMatched" reply starts
 * an OTP round (send, enter, confirm) that ends by clicking login again. "Forgot" sends a recovery
 * OTP before opening ResetForgottenPassword. Each network call is an inner AsyncTask that shows a
 * blocking progress dialog until its reply arrives.
 */
package com.altarel.pay.realpay;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class LogIn extends AppCompatActivity {
    private EditText loginphone;
    private EditText loginpass;
    private Button loginbutton;
    private TextView forgot;
    private TextView register;
    private SqLite sqLite;
    /**
     * Request code for the PatternLock activity; onActivityResult matches incoming results against
     * it to pick out the pattern screen's reply.
     */
    private static int PatternLoin=1660;
    /**
     * Holds this activity so the anonymous listeners and inner tasks can build dialogs, toasts and
     * intents from it.
     */
    private Context context;

    //....Variable Declare for fingerprint.......
    private KeyguardManager keyguardManager;
    /**
     * fingerprintManager and keyguardManager are set only on the fingerprint path in onCreate and
     * stay null otherwise.
     */
    private FingerprintManager fingerprintManager;
    public BiometricPrompt.Builder builder;
    private BiometricPrompt biometricPrompt;
    private Executor executor;
    private FingerprintManager.AuthenticationCallback authenticationCallback;
    //....Variable Declare for fingerprint End.......

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        loginphone=findViewById(R.id.loginphone);
        loginpass=findViewById(R.id.loginpass);
        loginbutton=findViewById(R.id.loginbutton);
        forgot=findViewById(R.id.forgot);
        register=findViewById(R.id.register);
        context=this;
        executor= ContextCompat.getMainExecutor(this);
        loginbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are trimmed, so input of only spaces counts as empty. The phone is
                // checked first, so with both fields empty only the phone prompt shows.
                String LOGINPHONE=loginphone.getText().toString().trim();
                String LOGINPASS=loginpass.getText().toString().trim();
                if (!LOGINPHONE.equalsIgnoreCase("")){
                    if (!LOGINPASS.equalsIgnoreCase("")){
                        // A fresh LoginClass is built per click, since an AsyncTask instance can
                        // be executed only once.
                        new LoginClass(LOGINPHONE,LOGINPASS).execute();
                    }else{
                        Toast.makeText(context, "Please Enter Password", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context, "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
                }
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String LOGINPHONE=loginphone.getText().toString().trim();
                if (!LOGINPHONE.equalsIgnoreCase("")) {
                    // Only the phone is needed to request a recovery OTP; the password field is
                    // not read here.
                    new SendOtpRecoverPassword(LOGINPHONE).execute();
                } else {
                    Toast.makeText(context, "Please enter phone number.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        loginphone.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter is acted on, so the matching key-up does not act a
                // second time. Returning true consumes the event so the field does not handle
                // Enter itself.
                if ((event.getAction()== KeyEvent.ACTION_DOWN)&&(keyCode==KeyEvent.KEYCODE_ENTER)){
                    loginpass.requestFocus();
                    return true;
                }else{
                    return false;
                }

            }
        });
        loginpass.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction()==KeyEvent.ACTION_DOWN)&&(keyCode==KeyEvent.KEYCODE_ENTER)){
                    // performClick reuses the login button's validation and request path, so Enter
                    // in the password field behaves exactly like tapping the button.
                    loginbutton.performClick();
                    return true;
                }else{
                    return false;
                }
            }
        });
        // Opens the local store to read the saved default login option for the automatic prompt
        // below.
        sqLite=new SqLite(context,"ecyberpoint");
        int TOT=0;
        // A failure while counting leaves TOT at 0, which skips the automatic pattern or
        // fingerprint prompt and leaves only manual login.
        try {
            TOT=sqLite.getRowCount("defaultloginoption");
        }catch (Exception e){

        }
        if (TOT>0){
            try {
                // Reads the optionlogin column. Only the first cell of the first row is used, and
                // a value other than "pattern" or "biometric" (any case) triggers no prompt.
                ArrayList<ArrayList<String>> values=(ArrayList) sqLite.getSpecificElement("optionlogin","defaultloginoption");
                if (values.size()>0){
                    final String optionlogin = values.get(0).get(0);
                    if (optionlogin.equalsIgnoreCase("pattern")){
                        Intent intent=new Intent(context, PatternLock.class);
                        // The pattern screen's reply comes back in onActivityResult under
                        // PatternLoin.
                        startActivityForResult(intent,PatternLoin);
                    }else if (optionlogin.equalsIgnoreCase("biometric")){
                        // This fingerprint path runs only from API 23 (M) through API 29 (Q);
                        // outside that range no fingerprint prompt appears and the user logs in
                        // manually.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                                keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                                fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // Checks run in order: hardware, then enrolled fingerprints,
                                    // then a secure keyguard. The first failing check decides the
                                    // outcome: a toast for missing hardware, the security settings
                                    // screen for no enrolled fingerprint, or a toast for no secure
                                    // lock.
                                    if (fingerprintManager.isHardwareDetected()) {
                                        if (fingerprintManager.hasEnrolledFingerprints()) {
                                            if (keyguardManager.isKeyguardSecure()) {
                                                // The dialog cannot be closed by back or by an
                                                // outside tap; only the layout's cancel button
                                                // closes it.
                                                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                                alert.setCancelable(false);
                                                LayoutInflater inflaterObj = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                final View textEntryView = inflaterObj.inflate(R.layout.fingureprintlayout, null);
                                                final TextView responce = textEntryView.findViewById(R.id.responce);
                                                final ImageView imageview = textEntryView.findViewById(R.id.imageicon);
                                                TextView cancelbutton = textEntryView.findViewById(R.id.cancelbutton);
                                                alert.setView(textEntryView);
                                                final AlertDialog dialog = alert.create();
                                                // The window's current attributes are copied before
                                                // widening, so only height and width change. With
                                                // zero dim and a transparent background, the
                                                // inflated layout alone fills the screen.
                                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                                dialog.getWindow().setAttributes(layoutParams);
                                                dialog.getWindow().setDimAmount(0.0f);
                                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                dialog.show();
                                                cancelbutton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                    }
                                                });
                                                // The handler receives the dialog's icon view,
                                                // response text, the dialog itself and the tag
                                                // "login". startAuth is given a null crypto object.
                                                FingerprintHandlar fingerprintHandlar = new FingerprintHandlar(context,
                                                        imageview, responce, dialog, "login");
                                                fingerprintHandlar.startAuth(fingerprintManager, null);
                                            } else {
                                                Toast.makeText(context, "First ensure your device security with keyguard / Lock Code", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                                        }
                                    } else {
                                        Toast.makeText(context, "Fingerprint sensor is not detected in this device", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){

            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the pattern screen with extras is used; any other result leaves
        // the fields as typed. The returned phone and pass are written into the fields and the
        // login click runs, so the normal validation and a LoginClass request follow.
        if (requestCode==PatternLoin){
            if (resultCode==RESULT_OK){
                if (data!=null){
                    String phone=data.getStringExtra("phone");
                    String pass=data.getStringExtra("pass");
                    loginphone.setText(phone);
                    loginpass.setText(pass);
                    loginbutton.performClick();
                }
            }
        }
    }

    /**
     * Asks the server to send an OTP to the phone, then shows the OTP entry dialog. The password
     * is carried along only so that login can be clicked again after ConfOtp confirms.
     */
    class SendLoginFromDifferentDevicePassword extends AsyncTask<String, String, String> {
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;
        private String URL=VoltStorage.getUrlHybrid();
        /**
         * getResources() here belongs to the enclosing activity, which this inner class can reach.
         * That is why the task is built from inside LogIn.
         */
        private String FunctionName=getResources().getString(R.string.sendotptoregister);
        /**
         * Field initialisers run in textual order, so RowLen must stay above MetaData. Declared
         * below it, RowLen would still be 0 when MetaData is sized, and the constructor's write to
         * MetaData[0] would throw.
         */
        private int RowLen=1;
        private String[][] MetaData = new String[RowLen][2];
        private String PHONE;
        private String PASS;
        SendLoginFromDifferentDevicePassword(String phone,String pass){
            // In this step only the phone goes to the server. MetaData rows are name/value pairs,
            // one row per request parameter.
            MetaData[0][0]="phone";
            MetaData[0][1]=phone;
            this.PHONE=phone;
            this.PASS=pass;
        }
        @Override
        protected void onPreExecute() {
            // The progress dialog cannot be cancelled, so the screen stays blocked until
            // onPostExecute cancels it.
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait.. You will receive a OTP for login conformation.");
                alert1.setCancelable(false);
                final ProgressBar bar = new ProgressBar(context);
                bar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                bar.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                alert1.setView(bar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            }catch (Exception e){

            }
        }

        @Override
        protected String doInBackground(String... strings) {
            Request request = new Request();
            // Runs off the main thread; the reply string is passed unchanged to onPostExecute.
            return request.RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(final String result) {
            // onPostExecute already runs on the main thread, so runOnUiThread runs this block at
            // once.
            LogIn.this.runOnUiThread(new Runnable() {
                public void run() {
                   dialog1.cancel();
                   // Only an "ok" reply (any case) opens the OTP dialog. Any other reply just
                   // closes the progress dialog and shows no message.
                   if (result.equalsIgnoreCase("ok")){
                       AlertDialog.Builder alert=new AlertDialog.Builder(context);
                       alert.setCancelable(false);
                       LayoutInflater inflaterObj = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                       final View textEntryView = inflaterObj.inflate(R.layout.otplayout, null);
                       final EditText responce=textEntryView.findViewById(R.id.responce);
                       TextView okbutton=textEntryView.findViewById(R.id.okbutton);
                       TextView resendbutton=textEntryView.findViewById(R.id.resendbutton);
                       alert.setView(textEntryView);
                       final AlertDialog dialog = alert.create();
                       WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                       layoutParams.copyFrom(dialog.getWindow().getAttributes());
                       layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                       layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
                       dialog.getWindow().setAttributes(layoutParams);
                       dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                       dialog.show();
                       okbutton.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                               String otp=responce.getText().toString().trim();
                               // An empty OTP keeps the dialog open with a prompt. A filled one
                               // closes the dialog and confirms through ConfOtp, using the phone
                               // and password kept from the first attempt.
                               if (!otp.equalsIgnoreCase("")){
                                   dialog.cancel();
                                   new ConfOtp(PHONE,otp,PASS).execute();
                               }else{
                                   Toast.makeText(context, "Please enter OTP", Toast.LENGTH_SHORT).show();
                               }
                           }
                       });
                       resendbutton.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                               dialog.cancel();
                               // Resend builds a new task, since an AsyncTask instance can run
                               // only once; the same phone and password carry over.
                               new SendLoginFromDifferentDevicePassword(PHONE,PASS).execute();
                           }
                       });
                   }
                }
            });
        }
    }

    /**
     * Confirms the entered OTP for the phone together with this device's ANDROID_ID. On "success"
     * it refills the login fields and clicks login, so LoginClass runs again with the same
     * credentials.
     */
    class ConfOtp extends AsyncTask<String, String, String> {
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;
        private String URL;
        private String FunctionName;
        private int RowLen;
        private String[][] MetaData;
        private String PHONE;
        private String PASS;
        ConfOtp(String PHONE,String otp,String PASS){
            String M_AndriodId = null;
            // ANDROID_ID is read once, when the task is built on the main thread, and is sent as
            // m_androidId.
            M_AndriodId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            this.URL=VoltStorage.getUrlHybrid();
            this.FunctionName=getResources().getString(R.string.confotp);
            this.RowLen=3;
            this.MetaData=new String[RowLen][2];
            this.MetaData[0][0]="phone";
            this.MetaData[0][1]=PHONE;
            this.MetaData[1][0]="otp";
            this.MetaData[1][1]=otp;
            this.MetaData[2][0]="m_androidId";
            this.MetaData[2][1]=M_AndriodId;
            this.PHONE=PHONE;
            this.PASS=PASS;
        }
        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                final ProgressBar bar = new ProgressBar(context);
                bar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                bar.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                alert1.setView(bar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            }catch (Exception e){

            }
        }

        @Override
        protected String doInBackground(String... strings) {
            Request request = new Request();
            return request.RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(final String result) {
            LogIn.this.runOnUiThread(new Runnable() {
                public void run() {
                    dialog1.cancel();
                    // Any reply other than "success" (any case) shows the same mismatch toast, and
                    // the user is left on the login screen.
                    if (result.equalsIgnoreCase("success")){
                        loginphone.setText(PHONE);
                        loginpass.setText(PASS);
                        loginbutton.performClick();
                    }else{
                        Toast.makeText(context, "OTP does't match", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Posts phone, password and ANDROID_ID to the login function. From the reply it opens the next
     * screen: KYC update, KYC wait, password reset or the Retailer screen, or it starts the device
     * OTP round.
     */
    class LoginClass extends AsyncTask<String, String, String> {
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;
        private String URL;
        private String FunctionName;
        private int RowLen;
        private String[][] MetaData;
        private String PHONE;
        private String PASS;
        public LoginClass(String phone,String pass) {
            String M_AndriodId = null;
            M_AndriodId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            this.URL=VoltStorage.getUrlHybrid();
            this.FunctionName=getResources().getString(R.string.LoginPhone);
            // RowLen sets both the array size and the count passed to RequestToWebServer, so it
            // must equal the three rows filled below.
            this.RowLen=3;
            this.MetaData=new String[RowLen][2];
            this.MetaData[0][0]="phone";
            this.MetaData[0][1]=phone;
            this.MetaData[1][0]="pass";
            this.MetaData[1][1]=pass;
            this.MetaData[2][0]="m_androidId";
            this.MetaData[2][1]=M_AndriodId;
            this.PHONE=phone;
            this.PASS=pass;
        }
        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                final ProgressBar bar = new ProgressBar(context);
                bar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                bar.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                alert1.setView(bar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            }catch (Exception e){

            }
        }

        @Override
        protected String doInBackground(String... strings) {
            Request request = new Request();
            return request.RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(final String result) {
            LogIn.this.runOnUiThread(new Runnable() {
                public void run() {
                    dialog1.cancel();
                    // An empty reply shows "Login Failed". Otherwise the first field of the reply
                    // is the status that picks the branch.
                    if (!result.equalsIgnoreCase("")) {
                        // Server reply fields are separated by '~'
                        String[] data=result.split("~");
                        if (data[0].equalsIgnoreCase("success")) {
                            // A success reply needs at least 19 fields (indices 0 to 18), or these
                            // reads throw; String.split also drops trailing empty fields, so empty
                            // values at the end shorten the array. Field map: 1 uid, 2 business
                            // name, 3 contact person, 4 email, 5 phone, 6 address, 7 user type, 8
                            // adhar, 9 enrollment status, 10 pin, 11 district, 12 state, 13 pan,
                            // 14 kyc_approved, 15 profile image, 16 comission, 17 dmt_comission,
                            // 18 norcreseted.
                            String uid = data[1], phone = data[5], businessName = data[2], address = data[6];
                            String email = data[4], usertype = data[7], adhar = data[8], enrollmentstatus = data[9];
                            String pin = data[10], state = data[12], district = data[11], pan = data[13];
                            String contactperson=data[3];String norcreseted=data[18];
                            String kyc_approved=data[14];
                            String profileimage=data[15];
                            String comission = data[16];
                            String dmt_comission = data[17];
                            // Only norcreseted "no" continues to the account screens. Any other
                            // value opens ResetPassword with the phone as typed, not the phone
                            // from the reply.
                            if (norcreseted.equalsIgnoreCase("no")) {
                                // For example, enrollment "not enrolled" with kyc_approved "no"
                                // opens KycUpdate with the profile extras. "not enrolled" with any
                                // other kyc value opens HaultForKYCActivation with no extras.
                                if (enrollmentstatus.equalsIgnoreCase("not enrolled")) {
                                    if (kyc_approved.equalsIgnoreCase("no")) {
                                        Intent intent = new Intent(context, KycUpdate.class);
                                        intent.putExtra("uid", uid);
                                        intent.putExtra("business_name", businessName);
                                        intent.putExtra("contact_person", contactperson);
                                        intent.putExtra("email", email);
                                        intent.putExtra("phone", phone);
                                        intent.putExtra("address", address);
                                        intent.putExtra("usertype", usertype);
                                        intent.putExtra("adhar", adhar);
                                        intent.putExtra("pin", pin);
                                        intent.putExtra("district", district);
                                        intent.putExtra("state", state);
                                        intent.putExtra("pan", pan);
                                        intent.putExtra("profileimage", profileimage);
                                        intent.putExtra("comission", comission);
                                        intent.putExtra("dmt_comission", dmt_comission);
                                        startActivity(intent);
                                        // finish removes the login screen from the back stack, so
                                        // back from the next screen does not return here.
                                        finish();
                                    } else {
                                        Intent intent = new Intent(context, HaultForKYCActivation.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    // Any other enrollment status routes by user type. A
                                    // "Retailer" user opens Retailer with the same extras that
                                    // KycUpdate receives.
                                    if (usertype.equalsIgnoreCase("Retailer")) {
                                        Intent intent = new Intent(context, Retailer.class);
                                        intent.putExtra("uid", uid);
                                        intent.putExtra("business_name", businessName);
                                        intent.putExtra("contact_person", contactperson);
                                        intent.putExtra("email", email);
                                        intent.putExtra("phone", phone);
                                        intent.putExtra("address", address);
                                        intent.putExtra("usertype", usertype);
                                        intent.putExtra("adhar", adhar);
                                        intent.putExtra("pin", pin);
                                        intent.putExtra("district", district);
                                        intent.putExtra("state", state);
                                        intent.putExtra("pan", pan);
                                        intent.putExtra("profileimage", profileimage);
                                        intent.putExtra("comission", comission);
                                        intent.putExtra("dmt_comission", dmt_comission);
                                        startActivity(intent);
                                        finish();
                                    } else if (usertype.equalsIgnoreCase("Master White Level")) {
                                    } else if (usertype.equalsIgnoreCase("White Level")) {
                                    } else if (usertype.equalsIgnoreCase("Distributer")) {
                                    } else if (usertype.equalsIgnoreCase("Admin")) {
                                    }
                                }
                            }else{
                                Intent intent=new Intent(context,ResetPassword.class);
                                intent.putExtra("phone",PHONE);
                                startActivity(intent);
                                finish();
                            }
                        } else if (data[0].equalsIgnoreCase("success_mdeviceNotMatched")) {
                            new SendLoginFromDifferentDevicePassword(PHONE,PASS).execute();
                        } else {
                            // Any other status text is shown to the user verbatim as a toast.
                            Toast.makeText(context, data[0], Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Login Failed", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Requests a password-recovery OTP for the phone together with ANDROID_ID. On "success" it
     * opens ResetForgottenPassword with the phone and closes the login screen.
     */
    class SendOtpRecoverPassword extends AsyncTask<String, String, String> {
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;
        private String URL;
        private String FunctionName;
        private int RowLen;
        private String[][] MetaData;
        private String PHONE;
        public SendOtpRecoverPassword(String phone) {
            String M_AndriodId = null;
            M_AndriodId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            this.URL=VoltStorage.getUrlHybrid();
            this.FunctionName=getResources().getString(R.string.sendconfotp);
            // Two rows are sent, phone and m_androidId, matching the rows filled below.
            this.RowLen=2;
            this.MetaData=new String[RowLen][2];
            this.MetaData[0][0]="phone";
            this.MetaData[0][1]=phone;
            this.MetaData[1][0]="m_androidId";
            this.MetaData[1][1]=M_AndriodId;
            this.PHONE=phone;
        }
        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                final ProgressBar bar = new ProgressBar(context);
                bar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                bar.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                alert1.setView(bar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            }catch (Exception e){

            }
        }

        @Override
        protected String doInBackground(String... strings) {
            Request request = new Request();
            return request.RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(final String result) {
            LogIn.this.runOnUiThread(new Runnable() {
                public void run() {
                    dialog1.cancel();
                    if (result.equalsIgnoreCase("success")) {
                        Intent intent=new Intent(context,ResetForgottenPassword.class);
                        intent.putExtra("phone",PHONE);
                        startActivity(intent);
                        finish();
                    }else{
                        // Any other reply is shown verbatim, so the server's message reaches the
                        // user unchanged.
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
