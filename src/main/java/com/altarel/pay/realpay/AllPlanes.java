/*
 * Lists recharge plans for the operator and circle given in the intent and returns the chosen
 * amount to the caller. Picking a type in the spinner starts GetSpecialOffer, which sends
 * operator, circle and type to the server and gets a JSON array of plans back. The parsed plans
 * replace List, are sorted by amount from low to high, and OfferViewer shows them. An empty reply
 * swaps the list for a message, and the next non-empty reply puts it back. Tapping a row's button,
 * or Select in its detail dialog, ends the screen with RESULT_OK and the amount; Back ends it with
 * RESULT_CANCELED.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllPlanes extends AppCompatActivity {

    private ListView planesList;
    private Context context;
    private String Operator_received="";
    private String CirCle_Name="";
    private String SelectedAmount="";
    private Intent intent;
    private Spinner spinner1;
    /**
     * Each row is [amount, validity, talk time, detail]. It stays null until the first non-empty
     * reply, and every later non-empty reply replaces it with a new list.
     */
    private ArrayList<String[]> List=null;
    private ArrayList<String[]> MainList=null;
    private OfferViewer offerViewer=null;
    private TextView numberdata;
    private LinearLayout listViewParrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_planes);
        intent=getIntent();
        context=this;
        Operator_received=intent.getStringExtra("Operator_received");
        CirCle_Name=intent.getStringExtra("CirCle_Name");

        planesList=findViewById(R.id.planesList);
        spinner1=findViewById(R.id.spinner1);
        numberdata=findViewById(R.id.numberdata);
        listViewParrent = findViewById(R.id.listViewParrent);

        // Header naming the operator and circle that every request uses.
        numberdata.setText("For "+Operator_received+" "+CirCle_Name);
        offerViewer=new OfferViewer();
        planesList.setAdapter(offerViewer);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 starts no request; any other position sends one.
                if(i>0) {
                    // The type is the text of the selected array entry before its first "-",
                    // trimmed; an entry "X - Y" sends "X".
                    String type = getResources().getStringArray(R.array.rechargetypes)[i].split("-", -1)[0];
                    new AllPlanes.GetSpecialOffer(type.trim()).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // The caller gets a cancelled result with no amount, the same as if nothing was chosen.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Reads the outer List on every call, so assigning a new list and calling notifyDataSetChanged
     * is enough to show new data.
     */
    class OfferViewer extends BaseAdapter {
        private LayoutInflater inflater=null;
        public OfferViewer() {
            // Needs context to be set already; onCreate sets it before building the adapter.
            inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (List!=null)
                return List.size();
            else return 0;
        }

        @Override
        public Object getItem(int i) {
            // Rows get their data from List by position, so getItem and getItemId are not used.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        class Holder {
            TextView tviewRechargeAmt;
            TextView useitbutton;
            TextView rechargevalidity;
            TextView rechargebenifit;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new row is inflated on every call rather than reusing the view passed in; Holder
            // only groups the lookups for this one row.
            if(getCount()>0) {
                String arrd[];
                View v = null;
                v = inflater.inflate(R.layout.genaralofferviewer, null);
                Holder holder=new Holder();

                holder.tviewRechargeAmt = v.findViewById(R.id.tviewRechargeAmt);
                holder.useitbutton = v.findViewById(R.id.useitbutton);
                holder.rechargevalidity = v.findViewById(R.id.rechargevalidity);
                holder.rechargebenifit = v.findViewById(R.id.rechargebenifit);

                 arrd=List.get(position);
                // Amount in column 0, validity and talk time in columns 1 and 2, and the detail
                // text in column 3.
                holder.tviewRechargeAmt.setText("\u20b9"+arrd[0]);
                holder.rechargevalidity.setText("Validity : "+arrd[1]+"     Talk Time : "+arrd[2]);
                holder.rechargebenifit.setText(arrd[3]);
                holder.useitbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // The amount is read from List when the click happens, using the row's
                            // position.
                            SelectedAmount=List.get(position)[0];
                            Intent intent=new Intent();
                            intent.putExtra("amount",SelectedAmount);
                            // The caller gets the amount under the extra "amount"; finish closes
                            // the screen right after.
                            setResult(RESULT_OK,intent);
                            finish();
                    }
                });
                holder.rechargebenifit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        // The dialog shows the amount, the validity and the benefit text, taken
                        // from the tapped view itself, each separated by a blank line.
                        alert.setMessage("\u20b9"+List.get(position)[0]+"\n\n"+List.get(position)[1]+"\n\n"+((TextView)v).getText().toString().trim());
                        alert.setCancelable(true);
                        alert.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                SelectedAmount=List.get(position)[0];
                                Intent intent=new Intent();
                                intent.putExtra("amount",SelectedAmount);
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        });
                        AlertDialog dialog = alert.create();
                        dialog.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                        dialog.setTitle(getResources().getString(R.string.app_name));
                        dialog.show();
                    }
                });

                return v;
            }
            return null;
        }
    }

    class GetSpecialOffer extends AsyncTask<String, String, String> {
        private String URL = VoltStorage.getUrlHybrid();
        private String FunctionName = "getAllOffer";
        /**
         * Three pairs: operator, circle and the plan type chosen in the spinner.
         */
        private int RowLen = 3;
        private String MetaData[][] = new String[RowLen][2];
        private AlertDialog dialog1;
        private AlertDialog.Builder alert1;

        public GetSpecialOffer(String type) {
            MetaData[0][0] = "operatorN";
            MetaData[0][1] = Operator_received;
            MetaData[1][0] = "circle";
            MetaData[1][1] = CirCle_Name;
            MetaData[2][0] = "type";
            MetaData[2][1] = type;
        }

        @Override
        protected void onPreExecute() {
            try {
                alert1 = new AlertDialog.Builder(context);
                alert1.setMessage("Please Wait...");
                alert1.setCancelable(false);

                final ProgressBar progrss = new ProgressBar(context);
                progrss.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.FBlue)));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progrss.setLayoutParams(lp);
                alert1.setView(progrss);
                dialog1 = alert1.create();
                dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                dialog1.setTitle(getResources().getString(R.string.app_name));
                dialog1.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(final String... arg0) {
            Request request = new Request();
            return request.RequestToWebServer(URL, FunctionName, MetaData, RowLen);
        }

        @Override
        protected void onPostExecute(final String response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Closed before the reply is handled, so the wait dialog goes away in both
                    // branches.
                    dialog1.cancel();
                    if (!response.equalsIgnoreCase("")) {
                        try {
                            // A new list is assigned before parsing, so a failure partway through
                            // leaves only the plans parsed up to that point, and they are not
                            // sorted.
                            List=new ArrayList<>();
                            // After an empty reply the message stands in the list's place: put the list back.
                            if (planesList.getParent() == null) {
                                listViewParrent.removeAllViews();
                                listViewParrent.addView(planesList);
                            }

                            // The reply must be a JSON array of objects with the keys amount,
                            // validity, talktime and detail; getString throws on a missing key,
                            // which ends the loop.
                            JSONArray jsonArray = new JSONArray(response);
                            int jsonlen = jsonArray.length();
                            for (int i = 0; i < jsonlen; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String amount = jsonObject.getString("amount");
                                String validity = jsonObject.getString("validity");
                                String talktime = jsonObject.getString("talktime");
                                String desc = jsonObject.getString("detail");
                                String offerdata[] = new String[4];
                                offerdata[0] = amount;
                                offerdata[1] = validity;
                                offerdata[2] = talktime;
                                offerdata[3] = desc;
                                List.add(offerdata);
                            }
                            // Amounts are compared as numbers, so "199", "49" and "99" sort to 49,
                            // 99, 199 instead of text order; an amount that is not a number
                            // throws, and the list stays unsorted.
                            Collections.sort(List, new Comparator<String[]>() {
                                @Override
                                public int compare(String[] listData, String[] t1) {
                                    if(Double.parseDouble(listData[0])<Double.parseDouble(t1[0]))
                                        return -1;
                                    else if(Double.parseDouble(listData[0])==Double.parseDouble(t1[0]))
                                        return 0;
                                    else
                                        return 1;
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse error, so the list shows whatever List holds at
                        // that point.
                        offerViewer.notifyDataSetChanged();
                    } else {
                        // For an empty reply, the container (the list or an earlier message) is
                        // emptied and a message view is put in its place.
                        listViewParrent.removeAllViews();
                        TextView result = new TextView(context);
                        result.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        // The 200-pixel top padding pushes the message below the top of the
                        // container.
                        result.setPadding(0, 200, 0, 0);
                        result.setText("Sorry,planes not available");
                        result.setGravity(Gravity.CENTER_HORIZONTAL);
                        result.setTextSize(20);
                        listViewParrent.addView(result);
                    }
                }
            });

        }
    }

}
