/*
 * Serves as the base for tests that need the cloud. Before each test, a CloudServer on a free
 * local port is fed the sample data, and its address is saved through the settings screen as a
 * user would save it. signIn and openAfterLogin then drive the login screen against that server.
 * After each test, the opened device screens are destroyed, their polling threads are awaited and
 * the server is stopped. waitFor is how the tests let background answers reach the main looper.
 */
package com.newland.edu.nbiot;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.newland.edu.nbiot.ui.activity.LoginActivity;
import com.newland.edu.nbiot.ui.activity.MainActivity;
import com.newland.edu.nbiot.ui.activity.SetActivity;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;

/** Starts the cloud stand-in on 127.0.0.1 and points the app at it through the settings screen. */
public abstract class CloudTest {
    /**
     * Replaced on each startCloud call; tests also read values back from it, such as the Light
     * value a command set.
     */
    protected CloudServer cloud;
    /**
     * Holds only the device screens opened through openAfterLogin, which stopCloud destroys.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startCloud() throws IOException {
        startCloud(sample());
    }

    /** (Re)starts the cloud with this data and saves its address and port in the settings. */
    protected void startCloud(String data) throws IOException {
        // The old server is stopped first so that only one is listening.
        if (cloud != null) {
            cloud.stop();
        }
        // Port 0 lets the system pick a free port, which getPort then reports for the settings.
        cloud = new CloudServer(0, new StringReader(data));
        saveSettings("24635", "127.0.0.1", String.valueOf(cloud.getPort()));
    }

    /** Closes the screens that login opened, waits until their polling has ended, stops the cloud. */
    @After
    public void stopCloud() throws Exception {
        for (ActivityController<?> screen : opened) {
            // A test may already have destroyed its screen itself.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // Waits until no thread has a MainActivity frame on its stack, so polling from this test
        // cannot run on into the next one.
        waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (Arrays.toString(thread.getStackTrace()).contains(MainActivity.class.getName())) {
                    return false;
                }
            }
            return true;
        });
        cloud.stop();
    }

    protected static String sample() throws IOException {
        // The path is relative to the working directory of the test run.
        return new String(Files.readAllBytes(Paths.get("stubs/cloud/sample.json")), StandardCharsets.UTF_8);
    }

    protected static SetActivity saveSettings(String id, String address, String port) {
        // The screen is fully set up, so the save click goes through the same checks as a user's
        // input.
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        ((EditText) set.findViewById(R.id.device_id_text)).setText(id);
        ((EditText) set.findViewById(R.id.platformAddress)).setText(address);
        ((EditText) set.findViewById(R.id.port)).setText(port);
        set.findViewById(R.id.save).performClick();
        return set;
    }

    /** Signs in on the login screen; returns the screen, after its answer has been handled. */
    protected static LoginActivity signIn(String name, String pwd) throws Exception {
        ShadowToast.reset();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(name);
        ((EditText) login.findViewById(R.id.pwd)).setText(pwd);
        login.findViewById(R.id.signIn).performClick();
        // The answer arrives on another thread: a toast marks failure and a started activity marks
        // success, so either one ends the wait.
        waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** Signs in as the sample's account and opens the screen that login opens. */
    protected ActivityController<MainActivity> openAfterLogin() throws Exception {
        // getNextStartedActivity also takes the intent off the queue, so one sign-in feeds one
        // screen.
        Intent started = shadowOf(signIn("admin", "123456")).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        opened.add(main);
        return main;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs the tasks that background answers have posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends with an error after about ten seconds.
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
