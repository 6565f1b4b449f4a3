/*
 * Holds mutable static settings that the rest of the app reads and writes: server host and port,
 * token, device id and name, online and thread flags, and shared sensor lists.
 */
package com.newland.edu.nbiot.data.base;

import com.newland.edu.nbiot.data.bean.SensorBean;

import java.util.ArrayList;

public class BaseData {
    public static String baseUrl = "api.nlecloud.com";

    public static String getBaseUrl() {
        return "http://"+baseUrl+":"+basePort;
    }

    public static String token;

    public static String devidesid = "24635";
    public static String devidesname = "FSDSFS";
    public static String lastip = "";
    public static boolean isonline = false;
    public static String basePort = "80";
    public static boolean threadstart=false;
    public static ArrayList<SensorBean> sensorBeans = new ArrayList<SensorBean>();
    public static ArrayList<String> sensorTags = new ArrayList<>();
    public static ArrayList<Integer> sensorTimeTask = new ArrayList<>();
}
