/*
 * Shows short messages through the application context, so no screen is needed, and takes the
 * first object out of a JSON array text.
 */
package com.newland.edu.nbiot.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.newland.edu.nbiot.NBApplication;

import org.json.JSONArray;
import org.json.JSONException;

public class TextUtils {

    public static void toast(String msg) {
        Toast.makeText(NBApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示一个持续 ms 毫秒的提示
     */
    public static void showMyToast(String msg, int ms) {
        final Toast toast = Toast.makeText(NBApplication.getContext(), msg, Toast.LENGTH_LONG);
        toast.show();
        // The cancel is posted to the main looper, so it runs on the UI thread whichever thread
        // called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, ms);
    }

    /**
     * 取出 json 数组文本中的第一个对象
     */
    public static String getJsb(String array) throws JSONException {
        // An empty array makes getJSONObject(0) throw JSONException, and so does a first element
        // that is not an object.
        return new JSONArray(array).getJSONObject(0).toString();
    }
}
