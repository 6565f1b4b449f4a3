/*
 * Shows one cloud device's online state and up to five sensor readings, refreshed by a background
 * polling loop. The loop started by getDataBackGround calls getStates, which writes the device's
 * status into static BaseData fields and posts message 0. When the device is online, the loop then
 * fetches the sensor list into BaseData.sensorBeans and posts message 1. The handler runs those
 * messages on the main thread: message 0 redraws the header, and message 1 (or an offline status)
 * calls update to fill the five rows. BaseData.threadstart stops a second loop from starting, and
 * onDestroy clears it.
 */
package com.newland.edu.nbiot.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.newland.edu.nbiot.R;
import com.newland.edu.nbiot.data.base.BaseData;
import com.newland.edu.nbiot.data.bean.SensorBean;
import com.newland.edu.nbiot.utils.NetUtils;
import com.newland.edu.nbiot.utils.TextUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity {

    TextView textViewZX, textViewIP, textViewID;
    /**
     * The three arrays are parallel: index i is one display row, with its value text, label text
     * and container, all bound in onCreate from tvid, nvid and llid.
     */
    TextView[] textViewsValues = new TextView[5];
    TextView[] textViewsNames = new TextView[5];
    LinearLayout[] linearLayouts = new LinearLayout[5];

    /**
     * Resource ids in row order; each array needs length 5 to match the view arrays, because
     * onCreate indexes them with the same counter.
     */
    int[] tvid = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5};
    int[] nvid = {R.id.nv1, R.id.nv2, R.id.nv3, R.id.nv4, R.id.nv5};
    int[] llid = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        textViewZX = (TextView) findViewById(R.id.tvzx);
        textViewIP = (TextView) findViewById(R.id.tvip);
        textViewID = (TextView) findViewById(R.id.tvid);
        Intent intent = getIntent();
        // Only whether the extra is zero matters; a missing extra counts as 0 and hides every row.
        int len = intent.getIntExtra("i", 0);
        for (int i = 0; i < linearLayouts.length; i++) {
            linearLayouts[i] = (LinearLayout) findViewById(llid[i]);
            textViewsValues[i] = (TextView) findViewById(tvid[i]);
            textViewsNames[i] = (TextView) findViewById(nvid[i]);
        }
        // Hidden rows reappear only when message 0 arrives with BaseData.isonline true.
        if (len == 0) {
            for (int i = 0; i < linearLayouts.length; i++) {
                linearLayouts[i].setVisibility(View.GONE);
            }
        }
        findViewById(R.id.cmdll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(MainActivity.this, CmdActivity.class));
            }
        });
        findViewById(R.id.hisll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(MainActivity.this, HistoryActivity.class));
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initNet();
    }

    private void initNet() {
        getDataBackGround();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The call in onCreate has already set threadstart, so this call returns without starting
        // another loop. If another screen's onDestroy has cleared the flag meanwhile, a new loop
        // starts here.
        getDataBackGround();
    }

    /**
     * Requests the status of device BaseData.devidesid. When the reply's Status is 0, it copies
     * the id, name, online flag and last IP from ResultObj into BaseData and then posts message 0.
     * Any other Status, a parse error or a failed request leaves BaseData unchanged and posts
     * nothing.
     */
    public void getStates() {

        String url = BaseData.getBaseUrl() + "/Devices/Status?devIds=" + BaseData.devidesid;
        NetUtils.get(url, new NetUtils.HttpClientListerner() {
            @Override
            public void onSuccess(String result) throws Exception {
                try {
                    JSONObject jsb = new JSONObject(result);
                    if (jsb.getInt("Status") == 0) {
                        String rs = TextUtils.getJsb(jsb.getString("ResultObj"));
                        jsb = new JSONObject(rs);
                        // The id sent in the URL is replaced by the one the server returns, so
                        // later requests use the server's value.
                        BaseData.devidesid = jsb.getString("DeviceID");
                        BaseData.devidesname = jsb.getString("Name");
                        BaseData.isonline = jsb.getBoolean("IsOnline");
                        BaseData.lastip = jsb.getString("LastOnlineIP");
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    /**
     * This field initializer runs while the activity is built on the main thread, so the handler
     * uses the main looper and may touch views. The polling thread reaches the UI only through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // An online status shows the rows but leaves their values to message 1. An
                    // offline status leaves the IP and ID lines as they were and has update show
                    // --- for every value.
                    if (BaseData.isonline) {
                        for (int i = 0; i < linearLayouts.length; i++) {
                            linearLayouts[i].setVisibility(View.VISIBLE);
                        }
                        textViewZX.setText("在线");
                        textViewZX.setTextColor(Color.WHITE);
                        textViewIP.setText("上次在线IP：" + BaseData.lastip);
                        textViewID.setText("设备ID/名称：" + BaseData.devidesid
                                + "/" + BaseData.devidesname);
                    } else {
                        textViewZX.setText("离线");
                        textViewZX.setTextColor(Color.RED);
                        update();
                    }
                    break;
                case 1:
                    update();
                    break;
            }
        }
    };

    /**
     * Fills the five rows from BaseData.sensorBeans by position, mapping each apiTag to a label
     * and unit. For example, tag Humidity with value 45 shows 湿度 and 45%RH, while an unknown tag
     * keeps the sensor's own name and no unit.
     */
    public void update() {

        for (int i = 0; i < 5; i++) {
            String name;
            String sign = "";
            // The try wraps each row, so a list shorter than five, or a null tag, skips only that
            // row and leaves its old text.
            try {
                switch (BaseData.sensorBeans.get(i).getApiTag()) {
                    case "Temperature":
                        name = "温度";
                        sign = "°";
                        break;
                    case "Illumination":
                        name = "光照度";
                        sign = "lx";
                        break;
                    case "Humidity":
                        name = "湿度";
                        sign = "%RH";
                        break;
                    case "Battry":
                        name = "电量";
                        sign = "%";
                        break;
                    case "Signal":
                        name = "信号";
                        sign = "";
                        break;
                    default:
                        name = BaseData.sensorBeans.get(i).getName();
                        break;
                }
                // Offline rows still get their labels but show --- instead of a stale value.
                if (BaseData.isonline) {
                    textViewsValues[i].setText(BaseData.sensorBeans.get(i).getValue() + sign);
                } else {
                    textViewsValues[i].setText("---");
                }
                textViewsNames[i].setText(name);
            } catch (Exception e) {
            }
        }
    }

    public void getDataBackGround() {
        if (!BaseData.threadstart) {
            BaseData.threadstart = true;
            // polls device status and sensor values every 2 seconds until threadstart is cleared
            // or this screen is destroyed
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (BaseData.threadstart && !isDestroyed()) {
                        try {
                            getStates();
                            // Sensor values are fetched only while the stored status says online;
                            // otherwise the pass only refreshes status.
                            if (BaseData.isonline) {
                                String url = BaseData.getBaseUrl() + "/Devices/" + BaseData.devidesid;
                                OkHttpClient okHttpClient = new OkHttpClient();
                                final Request request = new Request.Builder()
                                        .url(url)
                                        .header("AccessToken", BaseData.token)
                                        .build();
                                Call call = okHttpClient.newCall(request);
                                // execute blocks until the reply arrives, which is why this fetch
                                // runs on the polling thread and not the main thread.
                                Response response = call.execute();
                                JSONObject jsb1 = new JSONObject(response.body().string());
                                if (jsb1.getInt("Status") == 0) {
                                    jsb1 = new JSONObject(jsb1.getString("ResultObj"));
                                    JSONArray jsonArray = jsb1.getJSONArray("Sensors");
                                    // Writes by index with set(i, ...), so sensorBeans and
                                    // sensorTags must already hold at least as many entries as the
                                    // response has sensors. Otherwise set throws, message 1 is not
                                    // sent, and the pass still ends with the 2-second wait.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        SensorBean sensorBean = new Gson().fromJson(jsonArray.getString(i), SensorBean.class);
                                        BaseData.sensorBeans.set(i, sensorBean);
                                        BaseData.sensorTags.set(i, sensorBean.getApiTag());
                                    }
                                    // Posted after the whole array is written, so update reads a
                                    // complete set. With an empty Sensors array it is still posted
                                    // and redraws the old values.
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("thread", "threadgg");
                        }
                        // every pass waits, a failed one too
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }).start();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop sees the cleared flag only after finishing its current pass. Because the flag
        // is static, a later MainActivity can start a fresh thread. This screen's thread ends even
        // when that later screen sets the flag again, as it also checks isDestroyed().
        BaseData.threadstart = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 and 1 match the cases in onOptionsItemSelected.
        menu.add(0, 0, 0, "刷新");
        menu.add(0, 1, 0, "exit");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // Refresh re-reads only the device status; sensor values change on the next loop
                // pass.
                getStates();
                break;
            case 1:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
