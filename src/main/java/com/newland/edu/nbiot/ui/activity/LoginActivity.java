/*
 * Signs the user in against the cloud API and loads the configured device's sensors before opening
 * MainActivity. A button press first checks that both fields are filled. A worker thread then
 * posts the credentials, stores the returned token in BaseData, fetches the device and refills
 * BaseData.sensorBeans and sensorTags. The thread never touches views; it reports every outcome to
 * the handler as a what code. The options menu opens the settings and about screens.
 */
package com.newland.edu.nbiot.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.newland.edu.nbiot.NBApplication;
import com.newland.edu.nbiot.R;
import com.newland.edu.nbiot.data.base.BaseData;
import com.newland.edu.nbiot.data.bean.LoginBean;
import com.newland.edu.nbiot.data.bean.SensorBean;
import com.newland.edu.nbiot.utils.TextUtils;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    EditText editTextname;
    EditText editTextpwd;
    CheckBox box;
    Button button;
    /**
     * Codes: 0 means the device loaded, with obj holding the sensor count passed to MainActivity
     * as extra "i". 1 means any exception on the worker thread. 2 means the device request was
     * rejected. 3 means login was rejected, with obj holding the server's Msg. 5 means a token
     * error, with obj holding the token field from the reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    startActivity(new Intent().setClass(LoginActivity.this, MainActivity.class).putExtra("i", ((Integer) msg.obj).intValue()));
                    break;
                case 1:
                    TextUtils.toast("网络无法连接，请检查IP/端口/WIFI");
                    break;
                case 2:
                    TextUtils.toast("无此设备ID，请创建设备ID");
                    break;
                case 3:
                    TextUtils.toast(msg.obj + "");
                    break;
                case 4:
                    TextUtils.toast("网络无连接");
                    break;
                case 5:
                    TextUtils.toast(msg.obj + "");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        button = (Button) findViewById(R.id.signIn);
        box = (CheckBox) findViewById(R.id.cblogin);
        editTextname = (EditText) findViewById(R.id.userName);
        editTextpwd = (EditText) findViewById(R.id.pwd);
        // Prefills from the credentials saved after the last login whose token error code was 0.
        editTextname.setText(NBApplication.getSp().getString("username", ""));
        editTextpwd.setText(NBApplication.getSp().getString("userpwd", ""));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked restores the masked password
                // input type.
                if (isChecked) {
                    editTextpwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    editTextpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = editTextname.getText().toString();
                final String pwd = editTextpwd.getText().toString();
                // An empty name is checked before an empty password, so only one prompt shows at a
                // time.
                if ("".equals(name)) {
                    Toast.makeText(getApplicationContext(), "请填写用户名", Toast.LENGTH_LONG).show();
                } else if ("".equals(pwd)) {
                    Toast.makeText(getApplicationContext(), "请填写密码", Toast.LENGTH_LONG).show();
                } else
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // call.execute blocks, so both requests run on this worker thread
                                // rather than on the UI thread.
                                String url = BaseData.getBaseUrl() + "/Users/Login";
                                JSONObject json = new JSONObject();
                                json.put("Account", name);
                                json.put("Password", pwd);
                                // The body is a JSON object with Account and Password, for example
                                // {"Account":"u","Password":"p"}.
                                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                OkHttpClient okHttpClient = new OkHttpClient();
                                RequestBody body = RequestBody.create(JSON, json.toString());
                                Request request = new Request.Builder()
                                        .url(url)
                                        .post(body)
                                        .build();
                                Call call = okHttpClient.newCall(request);
                                Response response = call.execute();
                                JSONObject jsb = new JSONObject(response.body().string());
                                // Status 0 means the request was accepted, and the token check
                                // that follows decides whether login succeeded. Status 1 shows the
                                // server's Msg. Any other Status posts nothing, so no toast
                                // appears.
                                if (jsb.getInt("Status") == 0) {
                                    LoginBean loginBean = new Gson().fromJson(jsb.getString("ResultObj"), LoginBean.class);
                                    // A missing error code makes equals throw, which the catch
                                    // reports as message 1.
                                    if (loginBean.getAccessTokenErrCode().equals("0")) {
                                        BaseData.token = loginBean.getAccessToken();
                                        // Credentials are stored only at this point, and commit
                                        // writes them synchronously before the device request
                                        // starts.
                                        NBApplication.getSp().edit().putString("username", name).commit();
                                        NBApplication.getSp().edit().putString("userpwd", pwd).commit();
                                        // Uses the device id loaded from preferences at startup
                                        // and authenticates with the token in the AccessToken
                                        // header.
                                        url = BaseData.getBaseUrl() + "/Devices/" + BaseData.devidesid;
                                        okHttpClient = new OkHttpClient();
                                        request = new Request.Builder()
                                                .url(url)
                                                .header("AccessToken", BaseData.token)
                                                .build();
                                        call = okHttpClient.newCall(request);
                                        response = call.execute();
                                        String result = response.body().string();
                                        jsb = new JSONObject(result);
                                        // getString also turns a numeric Status into text, so a
                                        // numeric 0 matches "0" here.
                                        if (jsb.getString("Status").equals("0")) {
                                            jsb = new JSONObject(jsb.getString("ResultObj"));
                                            JSONArray jsonArray = jsb.getJSONArray("Sensors");
                                            int len = jsonArray.length();
                                            Log.e("zzzzz", BaseData.sensorBeans.size() + "");
                                            Log.e("zzzzz", BaseData.sensorTags.size() + "");
                                            // Both shared lists are cleared before refilling, so
                                            // logging in again does not duplicate sensors.
                                            BaseData.sensorBeans.clear();
                                            BaseData.sensorTags.clear();
                                            if (BaseData.sensorBeans.size() == 0) {
                                                Log.e("sad", len + "//");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    // Each sensor is parsed with Gson and starts with
                                                    // the value "--". sensorTags gets its ApiTag at the
                                                    // same index, which keeps the two lists aligned.
                                                    SensorBean sensorBean = new Gson().fromJson(jsonArray.getString(i), SensorBean.class);
                                                    sensorBean.setValue("--");
                                                    BaseData.sensorBeans.add(sensorBean);
                                                    BaseData.sensorTags.add(sensorBean.getApiTag());
                                                    Log.e("ad", sensorBean.getApiTag() + "6666");
                                                }
                                            }
                                            Message message = new Message();
                                            message.what = 0;
                                            // len counts the Sensors array in the reply, so it
                                            // equals the number of sensors just added.
                                            message.obj = len;
                                            handler.sendMessage(message);
                                        } else {
                                            handler.sendEmptyMessage(2);
                                        }
                                    } else {
                                        Message message = new Message();
                                        message.what = 5;
                                        // The toast shows whatever the reply carried in the token
                                        // field when the error code is not 0.
                                        message.obj = loginBean.getAccessToken();
                                        handler.sendMessage(message);
                                    }
                                } else if (jsb.getInt("Status") == 1) {
                                    Message message = new Message();
                                    message.obj = jsb.get("Msg");
                                    message.what = 3;
                                    handler.sendMessage(message);
                                }

                            } catch (Exception e) {
                                // Network errors, a non-JSON body and missing keys all end here as
                                // the generic connection toast.
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }).start();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 and 1 are the values onOptionsItemSelected switches on.
        menu.add(0, 0, 0, "设置");
        menu.add(0, 1, 0, "关于我们");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                startActivity(new Intent().setClass(this, SetActivity.class));
                break;
            case 1:
                startActivity(new Intent().setClass(this, AboutActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
