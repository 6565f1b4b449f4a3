/*
 * Runs HTTP requests against the server with OkHttp, each on a new background thread. Login sends
 * the account and password, stores the access token in BaseData.token, saves the credentials, then
 * fetches the device's sensor list into BaseData, and reports the outcome to a Handler as message
 * codes. postcmd and get send BaseData.token as the AccessToken header, so they depend on a login
 * having succeeded first. They report through listener callbacks that run on the worker thread.
 */
package com.newland.edu.nbiot.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.newland.edu.nbiot.NBApplication;
import com.newland.edu.nbiot.data.base.BaseData;
import com.newland.edu.nbiot.data.bean.LoginBean;
import com.newland.edu.nbiot.data.bean.SensorBean;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 与服务器交互工具类
 */
public class NetUtils {
    
    
    /**
     * Both callbacks run on the background thread, not the UI thread. An exception thrown from
     * onSuccess is caught by the caller's catch and then passed to onFail with its message.
     */
    public interface HttpClientListerner {
        public void onSuccess (String content) throws Exception;
        
        public void onFail (String msg);
    }
    
    /**
     * 登陆链接
     */
    public static void post_login (String url, String name, String pwd, final Handler handler, final HttpClientListerner listerner) {
        
        // Handler codes: 0 means success, with the server's sensor count in obj; 1 means any
        // exception; 2 means the device request returned a non-zero Status; 3 means the login was
        // rejected, with the server's Msg in obj. A login Status other than 0 or 1 sends no
        // message at all.
        new Thread(new Runnable() {
            @Override
            public void run () {
                
                try {
                    String url = BaseData.getBaseUrl() + "/Users/Login";
                    JSONObject json = new JSONObject();
                    json.put("Account", name);
                    json.put("Password", pwd);
                    
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    OkHttpClient okHttpClient = new OkHttpClient();
                    RequestBody body = RequestBody.create(JSON, json.toString());
                    final Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                    Call call = okHttpClient.newCall(request);
                    Response response = call.execute();
                    JSONObject jsb = new JSONObject(response.body().string());
                    if (jsb.getInt("Status") == 0) {
                        
                        LoginBean loginBean = new Gson().fromJson(jsb.getString("ResultObj"), LoginBean.class);
                        
                        // The token must be stored before the device request is built, because
                        // that request's AccessToken header reads it from BaseData.token.
                        BaseData.token = loginBean.getAccessToken();
                        NBApplication.getSp().edit().putString("username", name).commit();
                        NBApplication.getSp().edit().putString("userpwd", pwd).commit();
                        // 得到url
                        url = BaseData.getBaseUrl() + "/Devices/" + BaseData.devidesid;
                        // 链接
                        okHttpClient = new OkHttpClient();
                        final Request request2 = new Request.Builder()
                                .url(url)
                                .header("AccessToken", BaseData.token)
                                .build();
                        call = okHttpClient.newCall(request2);
                        response = call.execute();
                        String result = response.body().string();
                        jsb = new JSONObject(result);
                        // Status is read as a string here; org.json's getString turns a numeric 0
                        // into "0", so this check matches the numeric check above.
                        if (jsb.getString("Status").equals("0")) {
                            jsb = new JSONObject(jsb.getString("ResultObj"));
                            JSONArray jsonArray = jsb.getJSONArray("Sensors");
                            int len = jsonArray.length();
                            // The shared sensor lists are filled only when they are empty, so
                            // repeated logins do not add duplicates. The count sent to the handler
                            // still comes from this response.
                            if (BaseData.sensorBeans.size() == 0) {
                                Log.e("sad", len + "//");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    SensorBean sensorBean = new Gson().fromJson(jsonArray.getString(i), SensorBean.class);
                                    // Each sensor starts with "--" as its value until a reading
                                    // replaces it.
                                    sensorBean.setValue("--");
                                    BaseData.sensorBeans.add(sensorBean);
                                    BaseData.sensorTags.add(sensorBean.getApiTag());
                                    Log.e("ad", sensorBean.getApiTag() + "6666");
                                }
                            }
                            Message message = new Message();
                            message.what = 0;
                            message.obj = len;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } else if (jsb.getInt("Status") == 1) {
                        Message message = new Message();
                        message.obj = jsb.get("Msg");
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }
    
    
    /**
     * 发送命令
     */
    public static void postcmd (final String url, final JSONObject jsonObject, final HttpClientListerner listerner) {
        
        // The request body is only the string stored under "data" in jsonObject, not the whole
        // object; if that key is missing, getString throws and onFail is called. OkHttp does not
        // throw on HTTP error statuses, so a 4xx or 5xx body still reaches onSuccess.
        new Thread(new Runnable() {
            @Override
            public void run () {
                
                try {
                    MediaType JSON = MediaType.parse("text/json; charset=utf-8");
                    OkHttpClient okHttpClient = new OkHttpClient();
                    RequestBody body = RequestBody.create(JSON, jsonObject.getString("data"));
                    final Request request = new Request.Builder()
                            .url(url)
                            .header("AccessToken", BaseData.token)
                            .post(body)
                            .build();
                    Call call = okHttpClient.newCall(request);
                    Response response = call.execute();
                    listerner.onSuccess(response.body().string());
                } catch (Exception e) {
                    listerner.onFail(e.getMessage());
                }
            }
        }).start();
    }
    
    /**
     * get应用
     */
    public static void get (final String url, final HttpClientListerner listerner) {
        
        // A plain GET that carries the current token. The response body is passed to onSuccess
        // whatever the HTTP status, because only exceptions from the call, the body or onSuccess
        // itself are routed to onFail.
        new Thread(new Runnable() {
            @Override
            public void run () {
                
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    final Request request = new Request.Builder()
                            .url(url)
                            .header("AccessToken", BaseData.token)
                            .build();
                    Call call = okHttpClient.newCall(request);
                    Response response = call.execute();
                    listerner.onSuccess(response.body().string());
                } catch (Exception e) {
                    listerner.onFail(e.getMessage());
                }
            }
        }).start();
    }
    
    
}
