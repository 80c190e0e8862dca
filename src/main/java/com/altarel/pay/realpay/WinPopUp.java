/*
 * Shows a win screen for the amount passed in the "amount" extra and lets the user either return
 * or share the win. The replay button and the back key both set RESULT_OK and finish, so the
 * caller cannot tell them apart by result code. Sharing picks a built-in image for the amounts 2,
 * 3, 5 and 10, writes it as a PNG into the directory from DIR, and offers it through a share
 * chooser together with a text message.
 */
package com.altarel.pay.realpay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

public class WinPopUp extends AppCompatActivity {

    private String path;
    private String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_win_pop_up);

        TextView wintext=findViewById(R.id.wintext);
        ImageView sharescreen=findViewById(R.id.sharescreen);
        ImageView replaygame=findViewById(R.id.replaygame);

        // A missing extra makes amount null. The label then reads "RS. null" through string
        // concatenation, and the share check below throws, which the outer catch reports as a
        // toast.
        amount=getIntent().getStringExtra("amount");

        wintext.setText("RS. "+amount);

        path = new DIR(WinPopUp.this).createDirectory();

        replaygame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setResult(Activity.RESULT_OK);
                finish();

            }
        });

        sharescreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    String message="I have won RS. "+amount+" from "+getResources().getString(R.string.app_name);

                    Uri uri=null;
                    Drawable drawable=null;

                    // Only these four exact amounts, compared ignoring case, have an image. Any
                    // other amount, such as 20, leaves drawable null and shows the file toast,
                    // then the second toast as well because uri stays null.
                    if(amount.equalsIgnoreCase("2")){
                        drawable=getResources().getDrawable(R.drawable.winpoptwo);
                    }
                    else if(amount.equalsIgnoreCase("3")){
                        drawable=getResources().getDrawable(R.drawable.winpopthree);
                    }
                    else if(amount.equalsIgnoreCase("5")){
                        drawable=getResources().getDrawable(R.drawable.winpopfive);
                    }
                    else if(amount.equalsIgnoreCase("10")){
                        drawable=getResources().getDrawable(R.drawable.winpopten);
                    }

                    if(drawable!=null){

                        // The name includes the current millisecond count, so repeated shares
                        // write separate files instead of overwriting one.
                        File file = new File(path, "SCREEN" + System.currentTimeMillis() + ".png");
                        // The cast expects the resource to be a BitmapDrawable. A
                        // ClassCastException here falls outside the inner try and reaches the
                        // outer catch.
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                        // A write failure is swallowed here, leaving uri null so the else branch
                        // below reports it. uri is set only after the stream is flushed and
                        // closed.
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                            uri = Uri.fromFile(file); // created file defining uri
                        }
                        catch (Exception e){

                        }

                    }
                    else{
                        Toast.makeText(WinPopUp.this,"File not created",Toast.LENGTH_SHORT).show();
                    }

                    if(uri!=null) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "I am sharing my winning result");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // This replaces the earlier "text/plain", so the chooser is offered
                        // image/png, the format the file was saved in.
                        shareIntent.setType("image/png");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Share using"));
                    }
                    else{
                        Toast.makeText(WinPopUp.this,"Uri could't created",Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e){
                    Toast.makeText(WinPopUp.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back behaves like the replay button and returns RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
