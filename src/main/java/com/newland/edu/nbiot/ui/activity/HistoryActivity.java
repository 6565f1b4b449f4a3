/*
 * Queries a device's recent readings for one sensor and shows them both as a text list and as a
 * chart. Pressing the query button shows a loading dialog and calls getHisData, which parses the
 * reply into the list fields and posts one of four handler messages. The handler then rebuilds the
 * list and chart or shows an error toast, and it dismisses the dialog in every case. The ApiTag in
 * the reply, not the spinner, decides the format: single integers are drawn by AchartView, and
 * three comma-separated integers are drawn by SignalView.
 */
package com.newland.edu.nbiot.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.newland.edu.nbiot.R;
import com.newland.edu.nbiot.data.base.BaseData;
import com.newland.edu.nbiot.ui.dialog.LoadingDialog;
import com.newland.edu.nbiot.ui.view.AchartView;
import com.newland.edu.nbiot.ui.view.SignalView;
import com.newland.edu.nbiot.utils.NetUtils;
import com.newland.edu.nbiot.utils.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends Activity {
    ListView listView;
    Spinner spinnername, spinnertime;
    EditText editText;
    TextView textView, textViewcgq;
    LinearLayout layout;
    LoadingDialog mLoadDig;
    AchartView shishi;
    /**
     * ApiTag read from the last successful reply. It is set before message 0 is posted, so the
     * handler can switch on it.
     */
    String strapitag;
    /**
     * Codes: 0 means data is ready, 1 means no data or an unparsable reply, 2 means the request
     * failed, and 3 means the signal values were malformed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String name = "";
                    // Unknown tags leave the label empty.
                    switch (strapitag) {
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
                            break;
                        case "Fan":
                            name = "风扇";
                            break;
                    }
                    textView.setText(name);
                    // A fresh adapter wraps the current datas list on each result and draws the
                    // rows in white text.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(HistoryActivity.this.getApplicationContext(), android.R.layout.simple_list_item_1
                            , datas) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView tv = (TextView) view.findViewById(android.R.id.text1);
                            // 这里修改TextView控件的颜色。
                            tv.setTextColor(Color.WHITE);
                            return view;
                        }
                    };
                    listView.setAdapter(adapter);
                    if (!strapitag.equals("Signal")) {
                        // A single pass finds the chart's bounds; for example, values 3, 7, 5 give
                        // min 3 and max 7.
                        int max = integersdata.get(0);
                        int min = integersdata.get(0);
                        for (int i = 0; i < integersdata.size(); i++) {
                            if (min > integersdata.get(i)) {
                                min = integersdata.get(i);
                            }
                            if (max < integersdata.get(i)) {
                                max = integersdata.get(i);
                            }
                        }

                        // Clearing first makes each query replace the previous chart instead of
                        // stacking another one below it.
                        layout.removeAllViews();
                        shishi = new AchartView(HistoryActivity.this);
                        layout.addView(shishi.getView());
                        shishi.update(integersdata, datastimes, max, min);

                    } else {
                        Log.e("shuzu1", signaldata1.toString());
                        Log.e("shuzu2", signaldata2.toString());
                        Log.e("shuzu3", signaldata3.toString());
                        layout.removeAllViews();
                        SignalView signalView = new SignalView(HistoryActivity.this);
                        layout.addView(signalView.getView());
                        // The three signal series share datastimes as their labels, and the bounds
                        // are passed as 0.
                        signalView.update(signaldata1, signaldata2, signaldata3, datastimes, 0, 0);
                    }
                    mLoadDig.dismiss();
                    break;
                case 1:
                    mLoadDig.dismiss();
                    TextUtils.toast("该时间段内无数据");
                    break;
                case 2:
                    mLoadDig.dismiss();
                    TextUtils.toast("服务端未响应");
                    break;
                case 3:
                    mLoadDig.dismiss();
                    // Also removes the old chart, so stale signal data is not left on screen
                    // beside the error.
                    layout.removeAllViews();
                    TextUtils.toast("获取信号数据异常，解析数据格式不正确！");
                    break;
            }
        }
    };
    /**
     * getHisData replaces these lists wholesale before it posts message 0, and the handler only
     * reads them afterwards. datas holds the display rows and datastimes holds the record times.
     */
    ArrayList<String> datas = new ArrayList<>();
    ArrayList<String> datastimes = new ArrayList<>();
    ArrayList<Integer> integersdata = new ArrayList<>();
    ArrayList<Integer> signaldata1 = new ArrayList<>();
    ArrayList<Integer> signaldata2 = new ArrayList<>();
    ArrayList<Integer> signaldata3 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his);
        listView = (ListView) findViewById(R.id.lvhis);
        spinnername = (Spinner) findViewById(R.id.sp1);
        spinnertime = (Spinner) findViewById(R.id.sp2);
        editText = (EditText) findViewById(R.id.edcha);
        textView = (TextView) findViewById(R.id.tvcha);
        textViewcgq = (TextView) findViewById(R.id.tvcgq);
        layout = (LinearLayout) findViewById(R.id.achartv);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryActivity.this.finish();
            }
        });
        findViewById(R.id.btcha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created per click. Each path in getHisData's callbacks posts one
                // message, and every handler case dismisses the dialog.
                mLoadDig = new LoadingDialog(HistoryActivity.this, R.style.loaddialog);
                mLoadDig.show();
                getHisData();
            }
        });
        // Spinner entries come from R.array.tgachina. getHisData uses the selected position to
        // index R.array.tga, so both arrays must keep the same order and length.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1
                , getResources().getStringArray(R.array.tgachina)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setGravity(Gravity.CENTER);

                return view;
            }
        };
        adapter.setDropDownViewResource(R.layout.sp);
        spinnername.setAdapter(adapter);
    }

    /**
     * Sends the history request and turns the reply into the display lists. Results reach the UI
     * only through handler messages.
     */
    public void getHisData() {

        String url = BaseData.getBaseUrl() + "/devices/" + BaseData.devidesid + "/Datas?ApiTags="
                + getResources().getStringArray(R.array.tga)[spinnername.getSelectedItemPosition()] + "&PageSize=30";
        NetUtils.get(url, new NetUtils.HttpClientListerner() {
            @Override
            public void onSuccess(String result) throws Exception {
                try {
                    JSONObject jsb = new JSONObject(result);
                    // Any Status other than 0 is treated as no data.
                    if (jsb.getInt("Status") == 0) {
                        Log.e("his", jsb.toString());
                        ArrayList<String> jsdata = new ArrayList<>();
                        ArrayList<String> jsdatatimes = new ArrayList<>();
                        ArrayList<Integer> jsintdata = new ArrayList<>();
                        // Only the first entry of DataPoints is used. An empty array makes
                        // getString(0) throw, which the outer catch turns into message 1.
                        jsb = new JSONObject(jsb.getString("ResultObj"));
                        jsb = new JSONObject(jsb.getJSONArray("DataPoints").getString(0));
                        strapitag = jsb.getString("ApiTag");
                        JSONArray jsonArray = jsb.getJSONArray("PointDTO");
                        if (!strapitag.equals("Signal")) {
                            // Walks PointDTO backwards, so the lists hold the reply's points in
                            // reverse; for example, reply order a, b, c becomes c, b, a.
                            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                                jsdatatimes.add(jsonObject.getString("RecordTime"));
                                jsdata.add("值：" + jsonObject.getString("Value") + " 时间：" + jsonObject.getString("RecordTime"));
                                // getInt fails on a non-numeric Value, which also ends in message
                                // 1.
                                jsintdata.add(jsonObject.getInt("Value"));
                            }
                            integersdata = jsintdata;
                        } else {
                            try {
                                ArrayList<Integer> jsstrdata1 = new ArrayList<>();
                                ArrayList<Integer> jsstrdata2 = new ArrayList<>();
                                ArrayList<Integer> jsstrdata3 = new ArrayList<>();
                                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                    JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                                    jsdatatimes.add(jsonObject.getString("RecordTime"));
                                    jsdata.add("值：" + jsonObject.getString("Value") + " 时间：" + jsonObject.getString("RecordTime"));
                                    // Signal values must hold at least three comma-separated
                                    // integers; for example, "12,34,56" adds 12, 34 and 56 to the
                                    // three series. Anything else posts message 3 and returns
                                    // before any field is replaced.
                                    String[] str = jsonObject.getString("Value").split(",");
                                    jsstrdata1.add(Integer.parseInt(str[0]));
                                    jsstrdata2.add(Integer.parseInt(str[1]));
                                    jsstrdata3.add(Integer.parseInt(str[2]));
                                }
                                signaldata1 = jsstrdata1;
                                signaldata2 = jsstrdata2;
                                signaldata3 = jsstrdata3;
                            } catch (Exception e1) {
                                handler.sendEmptyMessage(3);
                                Log.e("asd", "信号数据异常");
                                return;
                            }
                        }
                        // The display lists are swapped in only after parsing finishes, just
                        // before the handler is told to redraw.
                        datastimes = jsdatatimes;
                        datas = jsdata;
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // Missing keys or wrong types anywhere above land here and show the no-data
                    // toast.
                    handler.sendEmptyMessage(1);
                    Log.e("asd", "该时间段内无数据");
                }
            }

            // Request failures show the server-not-responding toast.
            @Override
            public void onFail(String result) {
                handler.sendEmptyMessage(2);
                Log.e("asd", "获取失败,服务端超时");

            }
        });
    }
}
