/*
 * Shows the plans from a JSON array whose validity mentions 12 months, and fills the host
 * activity's amount field when one is tapped. The two-argument constructor parses the JSON, keeps
 * the matching plans through keep, and stores them in the arguments bundle. On recreation the
 * no-argument constructor leaves List null, so onCreateView reads it back from the arguments. The
 * adapter shows each kept plan as a row.
 */
package com.altarel.pay.realpay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* Fragment for showing the 12 month plans
* */
public class AnnualPack extends Fragment {

    /**
     * Each entry is [amount, validity, plan name and description], built once in the constructor
     * or restored from the arguments.
     */
    private ArrayList<String[]> List;
    private Context context;
    private String data;

    /** For the system, which makes the fragment again on its own: the plans come back from the arguments. */
    public AnnualPack() {
    }

    /**
     * A parse error stops the loop but keeps the plans added so far; they are still saved to the
     * arguments below.
     */
    AnnualPack(String dataval, Context context) {
        data = dataval;
        this.context = context;
        List = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(dataval);
            int jsonlen = jsonArray.length();
            for (int i = 0; i < jsonlen; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String Amount = jsonObject.getString("Amount");
                String Validity = jsonObject.getString("Validity");
                String PlanName = jsonObject.getString("PlanName");
                String Description = jsonObject.getString("Description");
                // Only plans that pass keep are added, so List holds the rows for this tab and no
                // others.
                if (keep(Validity)) {
                    String offerdata[] = new String[3];
                    offerdata[0] = Amount;
                    offerdata[1] = Validity;
                    // The name and description are joined on separate lines, with two trailing
                    // newlines that leave space below each row's text.
                    offerdata[2] = PlanName + "\n" + Description + "\n\n";
                    List.add(offerdata);
                }
            }

        } catch (Exception e) {

        }
        Bundle arguments = new Bundle();
        // ArrayList is Serializable, so the filtered list survives the fragment being rebuilt
        // through the no-argument constructor.
        arguments.putSerializable("List", List);
        setArguments(arguments);
    }

    /** Whether a plan of this validity belongs on this tab: here, 12 months. */
    boolean keep(String Validity) {
        // Both sides are lowercased, so "12 MONTHS" and "12 months" both match; "1 Month" does
        // not.
        return Validity.toLowerCase().contains("12 Months".toLowerCase());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_annual_pack, container, false);
        ListView ListViewTwo = view.findViewById(R.id.ListViewTwo);
        // List is null only when the system rebuilt the fragment with the no-argument constructor;
        // context then comes from the host activity.
        if (List == null) {
            List = (ArrayList<String[]>) getArguments().getSerializable("List");
            context = getActivity();
        }

        // The list is fully built in the constructor, or comes back from the arguments, so the
        // adapter needs no later refresh.
        ListViewTwo.setAdapter(new AnnualPack.ViewRechargeReport());

        return view;
    }

    class ViewRechargeReport extends BaseAdapter {
        private LayoutInflater inflater = null;

        public ViewRechargeReport() {
            // Depends on context being set, which the constructor or onCreateView does before the
            // adapter is built.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (List != null)
                return List.size();
            else return 0;
        }

        @Override
        public Object getItem(int i) {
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
            TextView cost;
            TextView validity;
            TextView packdetail;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (getCount() > 0) {
                String arrd[];
                View v = null;
                v = inflater.inflate(R.layout.dthplaneviewer, null);
                Holder holder = new Holder();

                holder.cost = v.findViewById(R.id.cost);
                holder.validity = v.findViewById(R.id.validity);
                holder.packdetail = v.findViewById(R.id.packdetail);
                arrd = List.get(position);
                holder.cost.setText("\u20b9" + arrd[0]);
                holder.validity.setText(arrd[1]);
                holder.packdetail.setText(arrd[2]);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String Amount = List.get(position)[0];
                        // Requires the host activity to be the Activity passed in or restored,
                        // with an EditText of id amount in its layout; the tapped amount replaces
                        // that field's text.
                        EditText amount = ((Activity) context).findViewById(R.id.amount);
                        amount.setText(Amount);
                    }
                });
                return v;
            }
            return null;
        }
    }
}
