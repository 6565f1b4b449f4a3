/*
 * Tests the history screen. Each query opens it from the device screen, picks a tag in the
 * spinner, clicks query and waits for the loading dialog to close. It then checks the list rows
 * and a chart drawn onto a 400 by 300 bitmap, whose canvas records circles and texts. Error cases
 * cover an empty period, a malformed signal value, a token the server does not know and a stopped
 * server.
 */
package com.newland.edu.nbiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.newland.edu.nbiot.ui.activity.HistoryActivity;
import com.newland.edu.nbiot.ui.activity.MainActivity;
import com.newland.edu.nbiot.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends CloudTest {

    /** Opens the history screen from the device screen, as a user does, and queries the tag at this position. */
    private HistoryActivity query(int position) throws Exception {
        MainActivity main = openAfterLogin().get();
        main.findViewById(R.id.hisll).performClick();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((Spinner) history.findViewById(R.id.sp1)).setSelection(position);
        // Reset here so the checks after the query see only its own toasts.
        ShadowToast.reset();
        history.findViewById(R.id.btcha).performClick();
        // The loading dialog is already showing when the click returns.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        // The dialog closes once the answer is handled, whether it was data or an error.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return history;
    }

    /** Draws the chart that the query put on screen; returns the canvas's record of it. */
    private static ShadowCanvas drawChart(HistoryActivity history) {
        // The chart is the first child of the achartv container.
        GraphicalView chart = (GraphicalView) ((LinearLayout) history.findViewById(R.id.achartv)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // Without a layout the view has no size to draw into.
        chart.layout(0, 0, 400, 300);
        chart.draw(canvas);
        return shadowOf(canvas);
    }

    private static List<String> texts(ShadowCanvas chart) {
        List<String> texts = new ArrayList<>();
        // Drawn texts are collected in the order they were drawn.
        for (int i = 0; i < chart.getTextHistoryCount(); i++) {
            texts.add(chart.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void temperatureListsRowsOldestFirstAndCharts() throws Exception {
        HistoryActivity history = query(0);
        ListView rows = (ListView) history.findViewById(R.id.lvhis);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("值：24 时间：2026-12-14 08:00:00", rows.getAdapter().getItem(0));
        assertEquals("值：26 时间：2026-12-14 10:00:00", rows.getAdapter().getItem(2));
        ShadowCanvas chart = drawChart(history);
        // One circle is drawn per point, so three rows give three circles.
        assertEquals(3, chart.getCirclePaintHistoryCount());
        assertTrue(texts(chart).containsAll(Arrays.asList("24", "25", "26", "2026-12-14 08:00:00")));
    }

    @Test
    public void signalChartsThreeLines() throws Exception {
        HistoryActivity history = query(4);
        assertEquals(2, ((ListView) history.findViewById(R.id.lvhis)).getAdapter().getCount());
        ShadowCanvas chart = drawChart(history);
        // Two rows times three lines give six circles, each value such as -85,10,2 being split at
        // its commas.
        assertEquals(6, chart.getCirclePaintHistoryCount());
        assertTrue(texts(chart).containsAll(Arrays.asList("-85", "10", "2", "-80", "12", "3")));
    }

    @Test
    public void queryErrorsAreReported() throws Exception {
        query(3);
        assertEquals("该时间段内无数据", ShadowToast.getTextOfLatestToast());

        // Leaving one part instead of three makes the signal value unparsable.
        startCloud(sample().replace("\"-85,10,2\"", "\"-85\""));
        query(4);
        assertEquals("获取信号数据异常，解析数据格式不正确！", ShadowToast.getTextOfLatestToast());

        startCloud(sample()); // a new cloud knows no earlier token: it answers with status 1
        // Opened directly, without a new sign-in.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        for (String expected : new String[] {"该时间段内无数据", "服务端未响应"}) {
            ShadowToast.reset();
            history.findViewById(R.id.btcha).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Stopping the server after the first round makes the second click fail to connect.
            cloud.stop();
        }
    }
}
