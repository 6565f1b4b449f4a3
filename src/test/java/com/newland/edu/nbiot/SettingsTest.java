/*
 * Tests the settings and about screens without a server. Saving rejects an empty port; a valid
 * save writes three preferences and updates BaseData. The about screen shows its head bar, version
 * and a left title that closes it.
 */
package com.newland.edu.nbiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.newland.edu.nbiot.data.base.BaseData;
import com.newland.edu.nbiot.ui.activity.AboutActivity;
import com.newland.edu.nbiot.ui.activity.SetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void emptyPortSavesNothing() {
        // An empty port is refused: a toast shows, no dvid is written and the screen stays open.
        SetActivity set = CloudTest.saveSettings("1", "127.0.0.1", "");
        assertEquals("请填写平台端口", ShadowToast.getTextOfLatestToast());
        assertFalse(NBApplication.getSp().contains("dvid"));
        assertFalse(set.isFinishing());
    }

    @Test
    public void saveWritesPrefsAndBaseData() {
        SetActivity set = CloudTest.saveSettings("42", "127.0.0.1", "9000");
        assertEquals("42", NBApplication.getSp().getString("dvid", ""));
        assertEquals("127.0.0.1", NBApplication.getSp().getString("baseurl", ""));
        assertEquals("9000", NBApplication.getSp().getString("baseport", ""));
        assertEquals("http://127.0.0.1:9000", BaseData.getBaseUrl());
        assertEquals("42", BaseData.devidesid);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The screen closes itself after a successful save.
        assertTrue(set.isFinishing());
        assertEquals("设置", ((TextView) set.findViewById(R.id.head_left)).getText().toString());
    }

    @Test
    public void aboutShowsHeadBarAndText() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.head_bar).getVisibility());
        TextView left = (TextView) about.findViewById(R.id.head_left);
        assertEquals("关于我们", left.getText().toString());
        // The about text holds the manifest's versionName, which contains 1.0 here.
        assertTrue(((TextView) about.findViewById(R.id.about_text)).getText().toString().contains("1.0"));
        // The click listener that BaseActivity puts on the left title finishes the screen.
        left.performClick();
        assertTrue(about.isFinishing());
    }
}
