/*
 * Tests the login screen against the sample cloud. The right password opens the device screen and
 * fills BaseData with the sensors. Wrong or missing input, an unknown device and an unreachable
 * server each show their own toast. post_login reports through a handler, and the options menu
 * opens settings and about.
 */
package com.newland.edu.nbiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.newland.edu.nbiot.data.base.BaseData;
import com.newland.edu.nbiot.ui.activity.AboutActivity;
import com.newland.edu.nbiot.ui.activity.LoginActivity;
import com.newland.edu.nbiot.ui.activity.MainActivity;
import com.newland.edu.nbiot.ui.activity.SetActivity;
import com.newland.edu.nbiot.utils.NetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends CloudTest {

    @Test
    public void rightPasswordOpensDeviceScreen() throws Exception {
        Intent started = shadowOf(signIn("admin", "123456")).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The extra i carries the sensor count, 7 in the sample, matching sensorBeans.
        assertEquals(7, started.getIntExtra("i", 0));
        assertEquals(7, BaseData.sensorBeans.size());
        assertEquals("Temperature", BaseData.sensorTags.get(0));
        // the name and password are remembered for the next start
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("admin", ((EditText) again.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        // A failed sign-in starts no activity and shows the server's message.
        assertNull(shadowOf(signIn("admin", "654321")).getNextStartedActivity());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPasswordSendsNothing() throws Exception {
        // With the server stopped, any request would add a network toast, so a single toast after
        // 300 ms shows nothing was sent.
        cloud.stop();
        signIn("admin", "");
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void unknownDeviceIsReported() throws Exception {
        // Device 999 is not in the sample.
        saveSettings("999", "127.0.0.1", String.valueOf(cloud.getPort()));
        signIn("admin", "123456");
        assertEquals("无此设备ID，请创建设备ID", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noServerIsReported() throws Exception {
        cloud.stop();
        signIn("admin", "123456");
        assertEquals("网络无法连接，请检查IP/端口/WIFI", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postLoginReportsSensorCountThroughHandler() throws Exception {
        // Cleared first so that the size checked below proves post_login refilled it.
        BaseData.sensorBeans.clear();
        final Message[] answer = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the original once
                // handleMessage returns.
                answer[0] = Message.obtain(msg);
            }
        };
        NetUtils.post_login(BaseData.getBaseUrl() + "/Users/Login", "admin", "123456", handler, null);
        waitFor(() -> answer[0] != null);
        assertEquals(0, answer[0].what);
        // obj must be a boxed Integer for this to equal the autoboxed 7.
        assertEquals(7, answer[0].obj);
        assertEquals(7, BaseData.sensorBeans.size());
    }

    @Test
    public void menuOpensSettingsAndAbout() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Menu item ids 0 and 1 start settings and about.
        shadowOf(login).clickMenuItem(0);
        assertEquals(SetActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        shadowOf(login).clickMenuItem(1);
        assertEquals(AboutActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
