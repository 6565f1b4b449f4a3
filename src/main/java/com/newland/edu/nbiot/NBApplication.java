/*
 * Loads startup state into the static BaseData fields. The device id, server host and server port
 * come from the private "sp" preferences, falling back to "", api.nlecloud.com and 80. It then
 * passes the application to CrashHandlerUtil.init and starts LogcatHelper writing under PATH.
 * getSp works only after onCreate has stored context.
 */
package com.newland.edu.nbiot;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.newland.edu.nbiot.data.base.BaseData;
import com.newland.edu.nbiot.utils.logutils.CrashHandlerUtil;
import com.newland.edu.nbiot.utils.logutils.LogcatHelper;

public class NBApplication extends Application {
	private static Context context;
	private static String FILE_NAME = "crash";
	private static String FLIE_NAME_SUFFIX = ".txt";
	private String PATH = "NewLand/log";

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		BaseData.devidesid = getSp().getString("dvid", "");
		BaseData.baseUrl = getSp().getString("baseurl", "api.nlecloud.com");
		BaseData.basePort = getSp().getString("baseport", "80");
		// Seven zero slots are added only when the list is empty, so in that case it ends with
		// exactly seven entries.
		if (BaseData.sensorTimeTask.size() == 0) {
			for (int i = 0; i < 7; i++) {
				BaseData.sensorTimeTask.add(0);
			}
		}
		CrashHandlerUtil eExceptionHandler = CrashHandlerUtil.getInstance();
		eExceptionHandler.init(this);
		LogcatHelper.getInstance(this, PATH).start();
	}

	public static Context getContext() {
		return context;
	}

	public static SharedPreferences getSp() {
		return context.getSharedPreferences("sp", MODE_PRIVATE);
	}
}
