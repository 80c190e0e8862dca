/*
 * Displays one user's KYC record. onCreate binds the text and image views, takes the user id from
 * the launching intent's "uid" extra and starts FetchKYCData. That task posts the id to the server
 * function viewIndividualKyc. Its onPostExecute reads the reply as a JSON array whose positions
 * map to fields, filling text views directly and keeping five image names in activity fields.
 * Those names then go to FetchAndShowImage, which loads the bitmaps off the main thread into the
 * five image views. Tapping any of the fourteen text views opens MessageBox with that view's
 * trimmed text.
 */
package com.altarel.pay.realpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewKYC extends AppCompatActivity {

    private File destination=null;
    private ImageView profileimage,panimage,passimage,aadharimage,aadharimageback;
    private static int IMG_FILE_PROFILE=1,CAM_ACCESSED_PROFINE=2,IMG_FILE_AADHAR_FONT=3,IMG_CAM_AADHAR_FONT=4,IMG_FILE_AADHAR_BACK=5,IMG_CAM_AADHAR_BACK=6,IMG_FILE_PAN=7,IMG_CAM_PAN=8,IMG_FILE_PASS=9,IMG_CAM_PASS=10;
    /**
     * The five image names start empty and are set only by FetchKYCData.onPostExecute, from reply
     * positions 9, 11, 12, 13 and 20. A reply too short to reach a position leaves that name as an
     * empty string when it goes to FetchAndShowImage. Path holds the directory string from DIR
     * that every image fetch receives, and uid is the id sent to the server.
     */
    private String ProfileImageName="", AadhaarFontImageName="",AadhaarBackImageName="",PanImageName="",PassImageName="",Path="",uid="";
    private Context context;
    private Intent intent;
    private TextView businessname,personname,address,enterpin,enterdistrict,enterstate,enteremail,enterpanNumber,enterAadhaarno,enterbankname,enterBranchname,enteraccuntnumber,enterifsc,enterphonenumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_kyc);

        profileimage=findViewById(R.id.profileimage);
        aadharimageback=findViewById(R.id.aadharimageback);
        panimage=findViewById(R.id.panimage);
        passimage=findViewById(R.id.passimage);
        aadharimage=findViewById(R.id.aadharimage);

        businessname=findViewById(R.id.businessname);
        personname=findViewById(R.id.personname);
        address=findViewById(R.id.address);
        enterpin=findViewById(R.id.enterpin);
        enterdistrict=findViewById(R.id.enterdistrict);
        enterstate=findViewById(R.id.enterstate);
        enteremail=findViewById(R.id.enteremail);
        enterpanNumber=findViewById(R.id.enterpanNumber);
        enterAadhaarno=findViewById(R.id.enterAadhaarno);
        enterbankname=findViewById(R.id.enterbankname);
        enterBranchname=findViewById(R.id.enterBranchname);
        enteraccuntnumber=findViewById(R.id.enteraccuntnumber);
        enterifsc=findViewById(R.id.enterifsc);
        enterphonenumber=findViewById(R.id.enterphonenumber);

        context=this;
        intent=getIntent();

        // uid must be set before FetchKYCData is constructed below, because its constructor copies
        // this field into the request parameters. A missing extra leaves it null.
        uid=intent.getStringExtra("uid");

        // Path is assigned before the task starts, so FetchAndShowImage, launched later from the
        // reply handler, reads the filled value.
        Path = new DIR(context).createDirectory();

        // The request runs asynchronously, so the listeners below are attached at once and the
        // text views keep their layout content until the reply is handled.
        new FetchKYCData().execute();

        // Each of the fourteen listeners casts the clicked view back to TextView and shows its
        // current trimmed text. A tap after the reply therefore shows the server value, and a tap
        // before it shows whatever the layout holds.
        businessname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strmessage=((TextView)v).getText().toString().trim();
                MessageBox(strmessage,context);
            }
        });

        personname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strmessage=((TextView)v).getText().toString().trim();
                MessageBox(strmessage,context);
            }
        });

        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strmessage=((TextView)v).getText().toString().trim();
                MessageBox(strmessage,context);
            }
        });

        enterpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strmessage=((TextView)v).getText().toString().trim();
                MessageBox(strmessage,context);
            }
        });

        enterdistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strmessage=((TextView)v).getText().toString().trim();
                MessageBox(strmessage,context);
            }
        });

        enterstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strmessage=((TextView)v).getText().toString().trim();
                MessageBox(strmessage,context);
            }
        });

        enteremail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strmessage=((TextView)v).getText().toString().trim();
                MessageBox(strmessage,context);
            }
        });

        enterpanNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strmessage=((TextView)v).getText().toString().trim();
                MessageBox(strmessage,context);
            }
        });

        enterAadhaarno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strmessage=((TextView)v).getText().toString().trim();
                MessageBox(strmessage,context);
            }
        });

        enterbankname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strmessage=((TextView)v).getText().toString().trim();
                MessageBox(strmessage,context);
            }
        });

        enterBranchname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strmessage=((TextView)v).getText().toString().trim();
                MessageBox(strmessage,context);
            }
        });

        enteraccuntnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strmessage=((TextView)v).getText().toString().trim();
                MessageBox(strmessage,context);
            }
        });

        enterifsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strmessage=((TextView)v).getText().toString().trim();
                MessageBox(strmessage,context);
            }
        });

        enterphonenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strmessage=((TextView)v).getText().toString().trim();
                MessageBox(strmessage,context);
            }
        });

    }

    private String business_name="",contact_person="",email="",phone="",address_="",usertype="",adhar="",pin="",district="",state="",pan="";

    /**
     * Builds a cancelable dialog showing strmessage, with the app logo as icon and the app name as
     * title. The Ok button and a back press both just dismiss it. The listeners pass the activity
     * itself as context.
     */
    void MessageBox(String strmessage,Context context){

        AlertDialog.Builder alert=new AlertDialog.Builder(context);
        alert.setMessage(strmessage);
        alert.setCancelable(true);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog=alert.create();
        dialog.setIcon(getResources().getDrawable(R.drawable.logo));
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.show();
    }

    /**
     * Raw AsyncTask that loads the five KYC bitmaps on its worker thread. The constructor pairs
     * views and names by position, so the first view receives the image for the first name, and so
     * on.
     */
    class FetchAndShowImage extends AsyncTask{
        private ImageView imageViewProfile,imageViewAadharF,imageViewAadharBack,imageViewPan,imageViewPassBook;
        private String ImageNameProfile,ImageNameAadharFont,ImageNameAsdharBack,ImageNamePan,ImageNamePass;

        public FetchAndShowImage(ImageView imageViewProfile,ImageView imageViewAadharF,ImageView imageViewAadharBack,ImageView imageViewPan,ImageView imageViewPassBook,String profile_image,String aadhar_f_image,String aadhar_b_image,String pan_image,String pass_image){
            this.imageViewProfile=imageViewProfile;
            this.imageViewAadharF=imageViewAadharF;
            this.imageViewAadharBack=imageViewAadharBack;
            this.imageViewPan=imageViewPan;
            this.imageViewPassBook=imageViewPassBook;
            this.ImageNameProfile=profile_image;
            this.ImageNameAadharFont=aadhar_f_image;
            this.ImageNameAsdharBack=aadhar_b_image;
            this.ImageNamePan=pan_image;
            this.ImageNamePass=pass_image;
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The five fetches run one after another on the worker thread, each given the shared
            // Path, so the wait before any image appears is the sum of all five.
            final Bitmap bmp1 = new FetchImage().getKycImage(ImageNameProfile,Path);
            final Bitmap bmp2 = new FetchImage().getKycImage(ImageNameAadharFont,Path);
            final Bitmap bmp3 = new FetchImage().getKycImage(ImageNameAsdharBack,Path);
            final Bitmap bmp4 = new FetchImage().getKycImage(ImageNamePan,Path);
            final Bitmap bmp5 = new FetchImage().getKycImage(ImageNamePass,Path);

            // Views may only be changed on the main thread, so the bitmaps are posted there. An
            // exception while setting them is dropped, and the views after the failing one stay
            // unset.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        imageViewProfile.setImageBitmap(bmp1);
                        imageViewAadharF.setImageBitmap(bmp2);
                        imageViewAadharBack.setImageBitmap(bmp3);
                        imageViewPan.setImageBitmap(bmp4);
                        imageViewPassBook.setImageBitmap(bmp5);
                    }
                    catch (Exception e){

                    }
                }
            });

            // Nothing is returned because the views are already updated through runOnUiThread and
            // no onPostExecute is defined.
            return null;
        }
    }

    /**
     * Sends one request to the server and fills the screen from the reply. onPreExecute shows a
     * wait dialog that onPostExecute closes.
     */
    class FetchKYCData extends AsyncTask<String,String,String> {
        /**
         * A single parameter row of key and value; RowLen below is 1, the same as the number of
         * rows here.
         */
        private String[][] MetaData = new String[1][2];
        /**
         * Read once per task instance from VoltStorage, which builds it from the portal base
         * address plus Hybrid.aspx.
         */
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = "viewIndividualKyc";
        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;
        private int RowLen = 1;

        public FetchKYCData() {
            // MetaData
            MetaData[0][0] = "uid";
            // Reads the activity's uid when the task is constructed, which is why onCreate sets
            // uid before creating the task.
            MetaData[0][1] = uid;
        }

        @Override
        protected void onPreExecute() {
            try {

                // The dialog is not cancelable, so the user cannot dismiss it and waits for
                // onPostExecute to cancel it.
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);
                ProgressBar progressBar = new ProgressBar(context);
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressBar.setLayoutParams(layoutParams);
                alert1.setView(progressBar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception e) {
                // Nothing implemented
            }
        }

        @Override
        protected void onPostExecute(final String result) {

            // onPostExecute already runs on the main thread, so runOnUiThread runs this
            // immediately instead of queuing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The wait dialog is closed before parsing, so it goes away whether or not the
                    // reply parses.
                    dialog1.cancel();

                    try {

                        // The positions in the array carry the meaning, and each element is turned
                        // into text with String.valueOf, so numbers and JSON null also become
                        // strings. Positions 0, 14 and 15 and any past 21 are read but not shown.
                        // For example, a 22-element reply sets the business name from element 1,
                        // keeps element 9 as the profile image name and puts element 21 in the
                        // Aadhaar number view.
                        JSONArray jArray = new JSONArray(result);
                        String resultarray[] = new String[jArray.length()];
                        for (int i = 0, count = jArray.length(); i < count; i++) {
                            resultarray[i] = String.valueOf(jArray.get(i));

                            if(i==1){
                                businessname.setText(resultarray[i]);
                            }
                            else if(i==2){
                                personname.setText(resultarray[i]);
                            }
                            else if(i==3){
                                address.setText(resultarray[i]);
                            }
                            else if(i==4){
                                // pin
                                enterpin.setText(resultarray[i]);
                            }
                            else if(i==5){
                                enterdistrict.setText(resultarray[i]);
                            }
                            else if(i==6){
                                // state
                                enterstate.setText(resultarray[i]);
                            }
                            else if(i==7){
                                // phone
                                enterphonenumber.setText(resultarray[i]);
                            }
                            else if(i==8){
                                // email
                                enteremail.setText(resultarray[i]);
                            }
                            else if(i==9){
                                // profile image
                                ProfileImageName=resultarray[i];
                            }
                            else if(i==10){
                                // pan number
                                enterpanNumber.setText(resultarray[i]);
                            }
                            else if(i==11){
                                // adharfont image
                                AadhaarFontImageName=resultarray[i];
                            }
                            else if(i==12){
                                // adharback image
                                AadhaarBackImageName=resultarray[i];
                            }
                            else if(i==13){
                                // pan image
                                PanImageName=resultarray[i];
                            }
                            else if(i==16){
                                // bankname
                                enterbankname.setText(resultarray[i]);
                            }
                            else if(i==17){
                                // branchname
                                enterBranchname.setText(resultarray[i]);
                            }
                            else if(i==18){
                                // account number
                                enteraccuntnumber.setText(resultarray[i]);
                            }
                            else if(i==19){
                                // ifsc code
                                enterifsc.setText(resultarray[i]);
                            }
                            else if(i==20){
                                // pass book image
                                PassImageName=resultarray[i];
                            }
                            else if(i==21){
                                // adhar number
                                enterAadhaarno.setText(resultarray[i]);
                            }
                        }

                        // Started only after the loop, so it receives whatever names the reply
                        // filled in. If parsing throws, this call is skipped and no images load.
                        new FetchAndShowImage(
                                profileimage,aadharimage,aadharimageback,panimage,passimage,
                                ProfileImageName,
                                AadhaarFontImageName,
                                AadhaarBackImageName,
                                PanImageName,
                                PassImageName
                        ).execute();

                    } catch (JSONException e) {
                        // A reply that is not a JSON array, such as plain failed text, lands here,
                        // and the text views keep their previous content.
                        e.printStackTrace();
                    }

                    // Checked after the parse, so a plain failed reply first fails the JSON parse
                    // and then shows the raw result as a toast. Any other non-JSON text shows
                    // nothing.
                    if(result.equalsIgnoreCase("failed")){
                        Toast.makeText(context,result,Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on the worker thread, and the string it returns becomes the result passed to
            // onPostExecute.
            return new Request().RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }
    }
}
