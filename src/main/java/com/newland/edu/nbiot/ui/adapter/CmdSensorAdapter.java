/*
 * Shows one row per entry of the given sensor list, each with a label, an optional icon and an
 * on/off switch. A tap on a switch sends a 0 or 1 command through control and then locks that row
 * for about six seconds via the shared BaseData.sensorTimeTask list. Taps during the lock are
 * undone with a toast. A command the server accepts posts message 0 to the handler supplied by the
 * caller.
 */
package com.newland.edu.nbiot.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.newland.edu.nbiot.R;
import com.newland.edu.nbiot.data.base.BaseData;
import com.newland.edu.nbiot.data.bean.SensorBean;
import com.newland.edu.nbiot.utils.NetUtils;
import com.newland.edu.nbiot.utils.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class CmdSensorAdapter extends RecyclerView.Adapter<CmdSensorAdapter.VH> {

    Context context;
    /**
     * The constructor replaces this with the caller's list and keeps it by reference, so binding
     * reads whatever the caller has put in that list.
     */
    ArrayList<SensorBean> sensorBeans = new ArrayList<>();
    Handler handler;

    public CmdSensorAdapter(Context context, ArrayList<SensorBean> sensorBeans, Handler handler) {
        this.context = context;
        this.sensorBeans = sensorBeans;
        this.handler = handler;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootview = LayoutInflater.from(context).inflate(R.layout.item_cmdlayout, viewGroup, false);
        VH vh = new VH(rootview);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final VH vh, final int position) {

        // Value 0 unchecks and 1 checks; any other value leaves the switch as the reused holder
        // had it.
        if (sensorBeans.get(position).getValue().equals("0")) {
            vh.button.setChecked(false);
        } else if (sensorBeans.get(position).getValue().equals("1")) {
            vh.button.setChecked(true);
        }
        vh.button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("sad", "i m coming!");
                // isPressed filters out programmatic changes, such as the setChecked calls above
                // and the revert below, so only a user's tap sends a command.
                if (buttonView.isPressed()) {
                    // sensorTimeTask holds one counter per position, and 0 means no command is
                    // pending for that row.
                    if (BaseData.sensorTimeTask.get(position) == 0) {
                        if (!isChecked) {
                            control(0, sensorBeans.get(position).getApiTag());
                        } else {
                            control(1, sensorBeans.get(position).getApiTag());
                        }
                        // locks this switch for about six seconds after a command is sent; the
                        // first step is taken here, so a second quick tap already sees it
                        BaseData.sensorTimeTask.set(position, 1);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Counts 1 to 6 with a one-second sleep after each step, so
                                    // the lock lasts about six seconds before it is reset to 0.
                                    for (int i = 1; i <= 6; i++) {
                                        BaseData.sensorTimeTask.set(position, i);
                                        Thread.sleep(1000);
                                        Log.e("asd", "position:" + position + "/i" + i);
                                    }
                                    BaseData.sensorTimeTask.set(position, 0);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        // Puts the switch back to its state before the tap.
                        vh.button.setChecked(!isChecked);
                        TextUtils.showMyToast("请等待上次一操作完成！", 1000);
                    }
                }
            }
        });
        String name = null;
        // Light and Fan also set an icon; other tags leave the icon view untouched.
        switch (sensorBeans.get(position).getApiTag()) {
            case "Temperature":
                name = "温度";
                break;
            case "Illumination":
                name = "光照度";
                break;
            case "Humidity":
                name = "湿度";
                break;
            case "Battry":
                name = "电量";
                break;
            case "Signal":
                name = "信号";
                break;
            case "Light":
                name = "照明灯";
                vh.imageView.setImageResource(R.mipmap.icon_lamp);
                break;
            case "Fan":
                name = "风扇";
                vh.imageView.setImageResource(R.mipmap.icon_fan);
                break;
            default:
                name = sensorBeans.get(position).getName();
                break;
        }
        vh.textViewname.setText(name + "");
    }

    @Override
    public int getItemCount() {
        return sensorBeans.size();
    }


    /**
     * Holds the row's label, switch and icon views, looked up once per inflated row.
     */
    class VH extends RecyclerView.ViewHolder {
        TextView textViewname;
        Switch button;
        ImageView imageView;

        public VH(View itemView) {
            super(itemView);
            textViewname = (TextView) itemView.findViewById(R.id.textViewname);
            button = (Switch) itemView.findViewById(R.id.tgbt);
            imageView = (ImageView) itemView.findViewById(R.id.iv);
        }
    }

    /**
     * Sends on or off to the actuator tagged tag on device BaseData.devidesid, with data as a
     * string. For example, data 1 and tag Fan post {"data":"1"} to /Cmds?deviceId=<id>&apiTag=Fan.
     * Only a reply with Status 0 notifies the handler. Failures and exceptions are dropped, so the
     * switch keeps the user's position.
     */
    public void control(int data, String tag) {
        try {
            String url = BaseData.getBaseUrl() + "/Cmds?deviceId=" + BaseData.devidesid + "&apiTag=" + tag;
            JSONObject json = new JSONObject();
            json.put("data", "" + data);
            NetUtils.postcmd(url, json, new NetUtils.HttpClientListerner() {
                @Override
                public void onSuccess(String result) throws Exception {
                    JSONObject jsb = new JSONObject(result);
                    Log.e("msgcmd", jsb.toString());
                    if (jsb.getInt("Status") == 0) {
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onFail(String result) {

                }
            });
        } catch (Exception e) {

        }
    }

}
