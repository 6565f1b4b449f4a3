/*
 * Checks app start under Robolectric. The launcher intent opens the login screen with its fields,
 * the application's onCreate copies saved settings into BaseData, and an exception that no code
 * catches leaves a crash file holding its message.
 */
package com.newland.edu.nbiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.newland.edu.nbiot.data.base.BaseData;
import com.newland.edu.nbiot.ui.activity.LoginActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensLoginScreen() {
        NBApplication app = (NBApplication) RuntimeEnvironment.getApplication();
        // The launcher intent is resolved from the manifest, so this checks which activity is
        // declared as the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume, so the views exist before they are looked up.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.userName, R.id.pwd, R.id.cblogin, R.id.signIn}) {
            assertNotNull(login.findViewById(id));
        }
        // the check box shows the password as plain text
        login.findViewById(R.id.cblogin).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) login.findViewById(R.id.pwd)).getInputType());
        assertEquals(7, BaseData.sensorTimeTask.size());
    }

    @Test
    public void startLoadsSavedSettings() {
        NBApplication app = (NBApplication) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the onCreate call below reads these values.
        NBApplication.getSp().edit().putString("dvid", "7").putString("baseurl", "127.0.0.1").putString("baseport", "8081").commit();
        app.onCreate();
        assertEquals("7", BaseData.devidesid);
        assertEquals("http://127.0.0.1:8081", BaseData.getBaseUrl());
    }

    @Test
    public void uncaughtExceptionLeavesCrashFile() throws Exception {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        // The uncaught exception goes to the default handler, which runs on the dying thread, so
        // join returns only after the file is written.
        thread.start();
        thread.join();
        File[] files = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "NewLand/log")
                .listFiles((dir, name) -> name.startsWith("crash") && name.endsWith(".txt"));
        // Exactly one file is expected, so this test's crash must be the only one in that
        // directory.
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains("boom"));
    }
}
