/*
 * Shows the device's group-2 sensors in a two-column grid through CmdSensorAdapter, taking them
 * from the shared BaseData.sensorBeans filled at login. The adapter is given the local handler,
 * and a message with what 0 makes the handler show a brief success toast.
 */
package com.newland.edu.nbiot.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.newland.edu.nbiot.R;
import com.newland.edu.nbiot.data.base.BaseData;
import com.newland.edu.nbiot.data.bean.SensorBean;
import com.newland.edu.nbiot.ui.adapter.CmdSensorAdapter;
import com.newland.edu.nbiot.utils.TextUtils;

import java.util.ArrayList;

public class CmdActivity extends Activity {
    RecyclerView recyclerView;
    CmdSensorAdapter cmdAdapter;
    ArrayList<SensorBean> sensorBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmd);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmdActivity.this.finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rec);
        // Keeps list order and stops at the sixth match, so at most six sensors appear. With no
        // sensors loaded, the grid is simply empty.
        for (int i = 0; i < BaseData.sensorBeans.size(); i++) {
            if (BaseData.sensorBeans.get(i).getGroups() == 2) {
                Log.e("asdsad", BaseData.sensorBeans.get(i).getApiTag());
                sensorBeans.add(BaseData.sensorBeans.get(i));
                if (sensorBeans.size() >= 6) {
                    break;
                }
            }
        }
        cmdAdapter = new CmdSensorAdapter(this, sensorBeans, handler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(cmdAdapter);

    }

    /**
     * Built during construction on the main thread, so it binds to the main looper and its toast
     * runs on the UI thread. Every what value other than 0 is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                TextUtils.showMyToast("指令发送成功！", 750);
            }
        }
    };

}
