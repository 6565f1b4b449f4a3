/*
 * Lists every entry of the shared BaseData.sensorBeans as a name, a value and a unit picked by
 * apiTag. Tapping a row opens a dialog showing that sensor's getString text. The shared list is
 * read directly, so the count and contents follow whatever it holds at the time of binding or
 * tapping.
 */
package com.newland.edu.nbiot.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.newland.edu.nbiot.R;
import com.newland.edu.nbiot.data.base.BaseData;

public class SensorListAdapter extends RecyclerView.Adapter<SensorListAdapter.VH> {

    Context context;

    public SensorListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootview = LayoutInflater.from(context).inflate(R.layout.item_sensorlayout, viewGroup, false);
        VH vh = new VH(rootview);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, final int position) {
        // position is fixed at bind time but the list is read again at tap time, so the dialog
        // shows what that slot holds then.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = BaseData.sensorBeans.get(position).getString();
                new AlertDialog.Builder(context)
                        .setTitle("详细信息")
                        .setMessage(msg)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
        String values = BaseData.sensorBeans.get(position).getValue();
        String sign = "";
        // Units here differ from MainActivity's: Signal gets *, Light gets lx and Fan gets m/s,
        // and an unknown tag gets none. For example, Fan with value 3 shows 3m/s.
        switch (BaseData.sensorBeans.get(position).getApiTag()) {
            case "Temperature":
                sign = "°";
                break;
            case "Illumination":
                sign = "lx";
                break;
            case "Humidity":
                sign = "%RH";
                break;
            case "Battry":
                sign = "%";
                break;
            case "Signal":
                sign = "*";
                break;
            case "Light":
                sign = "lx";
                break;
            case "Fan":
                sign = "m/s";
                break;
        }
        vh.textViewname.setText(BaseData.sensorBeans.get(position).getName());
        vh.textViewvalue.setText(values + sign);
    }

    @Override
    public int getItemCount() {
        return BaseData.sensorBeans.size();
    }


    class VH extends RecyclerView.ViewHolder {
        TextView textViewname;
        TextView textViewvalue;
        View viewright;
        View viewdown;

        /**
         * Only the name and value views are looked up here.
         */
        public VH(View itemView) {
            super(itemView);
            textViewname = (TextView) itemView.findViewById(R.id.tvname);
            textViewvalue = (TextView) itemView.findViewById(R.id.tvvalues);
        }
    }
}
