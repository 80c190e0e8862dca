/*
 * Runs a spinning-wheel game that charges ₹2 per spin from a wallet balance handed in by the
 * calling screen. The spin button switches between two actions. Starting a spin schedules a 10 ms
 * timer that turns the wheel image. Stopping it maps the net angle covered since the spin began to
 * a prize, which StoreReportsToServer sends to the server. On a success reply, or the local
 * fallback reply, the shown balance updates and a win or loss popup opens, and its OK result
 * resets the wheel through onActivityResult. Leaving with back returns the latest balance to the
 * caller as the "w_balance" extra.
 */
package com.altarel.pay.realpay;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SpinnGame extends AppCompatActivity {

    private ImageView rotateimage;
    private Button spinbutton;
    /**
     * degree is the angle currently drawn on the wheel. phase is the angle the current spin
     * started from, so degree minus phase is the movement that gets scored on stop.
     */
    private float degree=0,phase=0;
    /**
     * Rotation added on each timer tick. It is drawn once at creation and again after each popup
     * result, so it stays within [180, 361) degrees.
     */
    private float ddegree;
    private TextView wbalance,amountused,viewpoint;

    private Intent intent;
    /**
     * wallet_balance is kept as text, as it arrived from the intent or the server. It is parsed
     * with Double.parseDouble wherever it is compared or adjusted.
     */
    private String uid,wallet_balance;
    private Context context;
    private Timer timer;
    /**
     * True while the wheel is spinning. The spin button and the back press read it to choose
     * between starting and stopping.
     */
    private boolean switch_ = false;
    /**
     * Request codes for the win and loss popups. onActivityResult resets the wheel only for these
     * two codes.
     */
    private static int WINN = 1002;
    private static int LOSS = 1003;
    /**
     * Prize of the last stop, or -1 when the angle fell outside every sector. A value of -1 skips
     * the server report.
     */
    private int winningAmount = -1;
    /**
     * Rupees spent this session. It rises by 2 for each report that comes back successful.
     */
    private int used = 0;
    private MediaPlayer player_spin;
    /**
     * Set on stop so the still-running timer keeps ticking but no longer changes the rotation. It
     * is cleared before each new spin.
     */
    private boolean pauseTimmer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinn_game);

        rotateimage = findViewById(R.id.rotateimage);
        spinbutton = findViewById(R.id.spinbutton);
        wbalance = findViewById(R.id.wbalance);
        amountused = findViewById(R.id.amountused);
        viewpoint = findViewById(R.id.viewpoint);
        // The starting angle comes from the layout's rotation, and phase is set equal to it so the
        // first spin measures movement from there.
        degree = rotateimage.getRotation();
        phase = degree;
        ddegree = getRandomdeltaDegree();
        intent = getIntent();
        context = this;
        uid = intent.getStringExtra("uid");
        wallet_balance = intent.getStringExtra("W_ballance");
        wbalance.setText("Wallet \n ₹"+wallet_balance);

        player_spin = MediaPlayer.create(context,R.raw.spinsound);
        // Looping keeps the sound going for as long as the wheel turns. A stop pauses the player,
        // so start() can resume it on the next spin.
        player_spin.setLooping(true);

        timer = new Timer();

        spinbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNetworkConnected()) {
                    if(!switch_){
                        // A spin needs a balance of at least ₹2. A balance such as 1.5 only shows
                        // a toast, and the wheel stays still.
                        if(Double.parseDouble(wallet_balance)>=2) {
                            switch_ = true;
                            // Snapping degree back to phase makes this spin's net movement start
                            // at zero, whatever angle the previous stop left on screen.
                            degree = phase;
                            v.setBackground(getResources().getDrawable(R.drawable.stopbutton));
                            player_spin.start();
                            pauseTimmer = false;
                            seartSpin();
                        }else {
                            Toast.makeText(context,"You don't have sufficient wallet.You need minimum ₹2 in wallet to play the game.",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        switch_ = false;
                        pauseTimmer = true;
                        // Adding 360 before the second modulo brings negative differences into [0,
                        // 360). For example, degree 10 and phase 350 give -340, then 20, which
                        // lands in the 18–36 sector and pays 2.
                        float netMovement = ((degree-phase)%360+360)%360;
                        winningAmount = getWinningPoint(netMovement);
                        v.setBackground(getResources().getDrawable(R.drawable.startbutton));
                        player_spin.pause();
                        // calculate wallet balance
                        if(winningAmount>=0){
                            new StoreReportsToServer(uid, String.valueOf(winningAmount)).execute();
                        }
                    }
                }else {
                    Toast.makeText(context,"Please connect with internet to start / stop the game.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the wheel is spinning, back acts like the stop button: it scores and reports the
        // spin instead of leaving the screen.
        if(switch_){
            switch_ = false;
            pauseTimmer = true;
            float netMovement = ((degree-phase)%360+360)%360;
            winningAmount = getWinningPoint(netMovement);
            spinbutton.setBackground(getResources().getDrawable(R.drawable.startbutton));
            player_spin.pause();
            // calculate wallet balance
            if(winningAmount>=0){
                new StoreReportsToServer(uid, String.valueOf(winningAmount)).execute();
            }
        }else {
            // A normal exit stops the sound, cancels the timer and hands the current balance back
            // to the caller. Without a network, the whole task stack is closed instead.
            if (isNetworkConnected()) {

                player_spin.stop();
                timer.cancel();
                Intent intent = new Intent();
                intent.putExtra("w_balance",wallet_balance);
                setResult(RESULT_OK,intent);
                finish();
            } else {
                Toast.makeText(context,"Application is shutting down due to no network connection",Toast.LENGTH_SHORT).show();
                finish();
                finishAffinity();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the media player and stops any ticking task once the screen is gone.
        player_spin.release();
        timer.cancel();
    }

    public void seartSpin() {
        try {
            // A cancelled Timer accepts no new tasks, so each spin cancels the old timer and
            // schedules on a fresh one. This also leaves only one ticking task at a time.
            timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // The task runs on the timer's own thread, so the rotation change is
                        // posted to the UI thread, where views may be changed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!pauseTimmer){
                                    // Each tick adds ddegree and wraps the result with %360, so
                                    // the stored angle stays below one full turn.
                                    degree += ddegree;
                                    degree %= 360;
                                    rotateimage.setRotation(degree);
                                }
                            }
                        });
                    }catch (Exception ignored){}
                }
            },0,10);
        }catch (Exception ignored){}
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that some active network exists, not that the server can be reached.
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closing either popup with OK starts a fresh round. The wheel is set to 0.9 degrees, that
        // angle becomes the new phase, and a new per-tick step is drawn.
        if ((requestCode== WINN || requestCode==LOSS) && resultCode == RESULT_OK) {
            winningAmount = -1;
            degree = 0.9f;
            phase = degree;
            ddegree = getRandomdeltaDegree();
            rotateimage.setRotation(degree);
        }
    }

    private float getRandomdeltaDegree(){
        // Math.random() lies in [0, 1), so the step falls in [180, 361) degrees per tick.
        return (float) (180.0f+(Math.random()*181.0f));
    }

    /**
     * Splits the circle into twenty 18-degree sectors starting at 0. For example, 170 falls in
     * 162–180 and pays 10, and 315 falls in 306–324 and pays 5. Any value outside [0, 360), such
     * as NaN, returns -1.
     */
    private int getWinningPoint(float netmovement){
        if(netmovement>=0&&netmovement<18.0f){
            return 0;
        }else if(netmovement>=18&&netmovement<36.0f){
            return 2;
        }else if(netmovement>=36&&netmovement<54.0f){
            return 0;
        }else if(netmovement>=54&&netmovement<72.0f){
            return 3;
        }else if(netmovement>=72&&netmovement<90.0f){
            return 0;
        }else if(netmovement>=90&&netmovement<108.0f){
            return 2;
        }else if(netmovement>=108&&netmovement<126.0f){
            return 0;
        }else if(netmovement>=126&&netmovement<144.0f){
            return 2;
        }else if(netmovement>=144&&netmovement<162.0f){
            return 0;
        }else if(netmovement>=162&&netmovement<180.0f) {
            return 10;
        }else if(netmovement>=180&&netmovement<198.0f){
            return 0;
        }else if(netmovement>=198&&netmovement<216.0f){
            return 2;
        }else if(netmovement>=216&&netmovement<234.0f){
            return 0;
        }else if(netmovement>=234&&netmovement<252.0f){
            return 2;
        }else if(netmovement>=252&&netmovement<270.0f){
            return 0;
        }else if(netmovement>=270&&netmovement<288.0f){
            return 2;
        }else if(netmovement>=288&&netmovement<306.0f){
            return 0;
        }else if(netmovement>=306&&netmovement<324.0f){
            return 5;
        }else if(netmovement>=324&&netmovement<342.0f){
            return 0;
        }else if(netmovement>=342&&netmovement<360.0f){
            return 2;
        }else {
            return -1;
        }
    }

    /**
     * Sends one spin result to the server off the UI thread, shows a blocking progress dialog
     * meanwhile, and then applies the balance that comes back.
     */
    class StoreReportsToServer extends AsyncTask<String,String,String> {

        private AlertDialog.Builder alert1;
        private AlertDialog dialog1;

        /**
         * The endpoint and function name are read when the task object is built, which needs the
         * enclosing activity's resources.
         */
        private String
                URL = VoltStorage.getUrlHybrid(),
                FunctionName = getResources().getString(R.string.storegamereporttoserver);

        private int RowLen = 2;
        /**
         * Two key/value rows, uid and Point, passed together with RowLen to the request helper.
         */
        private String[][] MetaData = new String[RowLen][2];
        private String Point;

        public StoreReportsToServer(String uid,String Point) {
            MetaData[0][0] = "uid";
            MetaData[0][1] = uid;
            MetaData[1][0] = "Point";
            MetaData[1][1] = Point;
            this.Point = Point;
        }

        @Override
        protected void onPreExecute() {
            try{
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                // Not cancelable, so the wait dialog cannot be dismissed before the response
                // arrives.
                alert1.setCancelable(false);
                ProgressBar progressBar = new ProgressBar(context);
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressBar.setLayoutParams(params);
                alert1.setView(progressBar);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context,R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            }catch (Exception ignored){}
        }

        @Override
        protected void onPostExecute(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog1.cancel();
                    try{
                        // An empty result leaves the balance and counters unchanged and opens no
                        // popup. A reply missing status or walletbalance throws and is likewise
                        // ignored.
                        if(!result.equalsIgnoreCase("")){
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            String walletbalance = jsonObject.getString("walletbalance");
                            if(status.equalsIgnoreCase("success")) {
                                wallet_balance = walletbalance;
                                wbalance.setText("Wallet \n ₹" + wallet_balance);
                                // Each successful report counts the fixed ₹2 stake, the same 2
                                // that the local fallback subtracts.
                                used = used + 2;
                                amountused.setText("Used \n₹"+used);
                                // Point is compared as text: "0" opens the loss popup and any
                                // other value opens the win popup. Both popups report back to
                                // onActivityResult.
                                if(!Point.equalsIgnoreCase("0")){
                                    Intent intent = new Intent(context, WinPopUp.class);
                                    intent.putExtra("amount",Point);
                                    startActivityForResult(intent,WINN);
                                }else {
                                    Intent intent = new Intent(context, LossPopUp.class);
                                    intent.putExtra("amount",Point);
                                    startActivityForResult(intent,LOSS);
                                }
                            }
                        }
                    }catch (Exception ignored){}
                }
            });
        }


        @Override
        protected String doInBackground(String... strings) {
            String response = new Request().RequestToWebServer(URL,FunctionName,MetaData,RowLen);
            // An empty server response stores the spin in the local gamerecord table, creating the
            // table if absent, and builds a success reply here instead.
            if (response.equalsIgnoreCase("")){
                SqLite sq = new SqLite(context,"ecyberpoint");
                if(!sq.isTablePresent("gamerecord")) {
                    sq.createTable("create table gamerecord(row_id integer primary key autoincrement,uid text,point text)");
                }
                long row = sq.insertIntoTable("gamerecord",new String[]{"uid","point"},new String[]{uid,Point});
                // If the local insert fails, the empty response is returned unchanged and
                // onPostExecute changes nothing.
                if(row>0){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status","success");
                        // The local balance is the old balance minus the ₹2 stake plus the prize.
                        // For example, 10 with a prize of 5 becomes the text "13.0".
                        jsonObject.put("walletbalance",""+((Double.parseDouble(wallet_balance)-2)
                                +(Double.parseDouble(Point))));
                        response = jsonObject.toString();
                    }catch (JSONException ignored){}
                }
            }
            return response;
        }
    }
}
