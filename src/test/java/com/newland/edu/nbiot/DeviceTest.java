/*
 * Drives the device screen and the screens it opens against the sample cloud. It covers online
 * status, IP, id and name, four sensor readings and a joined signal value; dashes when the device
 * is offline; a single polling thread that survives recreation and waits after failures; a
 * two-column actuator grid whose switch sends a command and then locks; and the sensor list's rows
 * with their detail dialog.
 */
package com.newland.edu.nbiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.newland.edu.nbiot.data.base.BaseData;
import com.newland.edu.nbiot.ui.activity.CmdActivity;
import com.newland.edu.nbiot.ui.activity.MainActivity;
import com.newland.edu.nbiot.ui.adapter.SensorListAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends CloudTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void onlineDeviceShowsStatusAndSensorValues() throws Exception {
        ActivityController<MainActivity> controller = openAfterLogin();
        MainActivity main = controller.get();
        // Readings come from polling, so the test waits until both the status and the signal text
        // have arrived.
        waitFor(() -> text(main, R.id.tvzx).equals("在线") && text(main, R.id.tv5).equals("-80,12,3"));
        assertEquals("上次在线IP：127.0.0.1", text(main, R.id.tvip));
        assertEquals("设备ID/名称：24635/NB-IoT实验箱", text(main, R.id.tvid));
        int[] names = {R.id.nv1, R.id.nv2, R.id.nv3, R.id.nv4};
        int[] values = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4};
        // Names and values alternate: entry 2i is the name for names[i] and entry 2i+1 its value,
        // so i = 1 checks 湿度 and 55%RH.
        String[] expected = {"温度", "26°", "湿度", "55%RH", "光照度", "320lx", "电量", "87%"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(expected[2 * i], text(main, names[i]));
            assertEquals(expected[2 * i + 1], text(main, values[i]));
        }
        controller.pause().stop().destroy();
        // Destroying the screen has already cleared this flag.
        assertFalse(BaseData.threadstart);
        // stopCloud waits for the polling thread to end
    }

    @Test
    public void offlineDeviceShowsDashes() throws Exception {
        // The replace matches the sample's exact spacing; with any other spacing nothing changes
        // and the device stays online.
        startCloud(sample().replace("\"IsOnline\": true", "\"IsOnline\": false"));
        ActivityController<MainActivity> controller = openAfterLogin();
        MainActivity main = controller.get();
        waitFor(() -> text(main, R.id.tvzx).equals("离线"));
        assertEquals("---", text(main, R.id.tv1));
        assertEquals("温度", text(main, R.id.nv1));
    }

    @Test
    public void pollingKeepsOneThreadAndWaitsAfterFailures() throws Exception {
        ActivityController<MainActivity> controller = openAfterLogin();
        waitFor(() -> text(controller.get(), R.id.tvzx).equals("在线"));
        // Recreation destroys the screen and builds a new one, whose onCreate could start a second
        // poller.
        controller.recreate(); // as on rotation
        Thread.sleep(2500);
        // startsWith also counts inner classes such as MainActivity$1, and exactly one thread
        // running a MainActivity run method must remain.
        waitFor(() -> Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(frame ->
                frame.getClassName().startsWith(MainActivity.class.getName()) && frame.getMethodName().equals("run"))).count() == 1);

        // With the server gone, each poll fails and logs under the tag thread.
        cloud.stop();
        waitFor(() -> !ShadowLog.getLogsForTag("thread").isEmpty());
        Thread.sleep(1000);
        // Still one entry a second after the first means no retry came within that second.
        assertEquals(1, ShadowLog.getLogsForTag("thread").size());
    }

    @Test
    public void switchSendsCommandAndLocksForAWhile() throws Exception {
        ActivityController<MainActivity> main = openAfterLogin();
        // The cmdll row starts CmdActivity, and that intent is then built into a real screen.
        main.get().findViewById(R.id.cmdll).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        CmdActivity cmd = Robolectric.buildActivity(CmdActivity.class, started).setup().get();
        RecyclerView grid = (RecyclerView) cmd.findViewById(R.id.rec);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getChildCount());
        View lamp = grid.getChildAt(0);
        assertEquals("照明灯", ((TextView) lamp.findViewById(R.id.textViewname)).getText().toString());
        assertEquals("风扇", ((TextView) grid.getChildAt(1).findViewById(R.id.textViewname)).getText().toString());
        // getCreatedFromResId shows which mipmap each icon was made from.
        assertEquals(R.mipmap.icon_lamp, shadowOf(((ImageView) lamp.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_fan, shadowOf(((ImageView) grid.getChildAt(1).findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());

        Switch button = (Switch) lamp.findViewById(R.id.tgbt);
        // The switch is pressed first, as by a finger, before the click toggles it.
        button.setPressed(true);
        button.performClick();
        waitFor(() -> "指令发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", cloud.getValue("24635", "Light"));

        // A second tap right away is refused: the lock toast shows, the switch stays checked and
        // the cloud value is unchanged.
        button.performClick();
        assertEquals("请等待上次一操作完成！", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isChecked());
        assertEquals("1", cloud.getValue("24635", "Light"));
    }

    @Test
    public void sensorListShowsRowsAndDetails() throws Exception {
        // Signing in fills BaseData.sensorBeans, which the adapter lists.
        signIn("admin", "123456");
        // A plain activity hosts the list, so the adapter is tested apart from any app screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new SensorListAdapter(activity));
        activity.setContentView(list);
        waitFor(() -> list.getChildCount() == 7);
        View row = list.getChildAt(2);
        assertEquals("光照度", ((TextView) row.findViewById(R.id.tvname)).getText().toString());
        assertEquals("--lx", ((TextView) row.findViewById(R.id.tvvalues)).getText().toString());
        row.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("详细信息", shadowOf(dialog).getTitle().toString());
        // The message equals getString of the same index, so row i shows sensorBeans.get(i).
        assertEquals(BaseData.sensorBeans.get(2).getString(), shadowOf(dialog).getMessage().toString());
    }
}
