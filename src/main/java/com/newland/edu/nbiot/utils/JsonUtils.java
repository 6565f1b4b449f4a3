/*
 * Two small factories for org.json objects: one parses a string and returns null instead of
 * throwing when parsing fails, and the other returns a new empty object.
 */
package com.newland.edu.nbiot.utils;

import org.json.JSONObject;

public class JsonUtils {
    
    /**
     * 将一个json格式的字符串，转换为json类型
     *
     * @param msg json格式的String
     * @return jsonObject json类
     */
    public static JSONObject getJSON (String msg) {
        
        JSONObject jsonObject = null;
        // Any exception, including one from malformed or null input, is swallowed, so callers get
        // null and must check for it before use.
        try {
            jsonObject = new JSONObject(msg);
        } catch (Exception e) {
        }
        return jsonObject;
    }
    
    /**
     * 获取一个空的json
     *
     * @return JSONObject
     */
    public static JSONObject getJSON () {
        
        JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }
    
    
}
