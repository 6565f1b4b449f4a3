/*
 * Shows the about screen: a head bar with only a left title, which closes the screen, and
 * about_text filled in with the manifest's versionName.
 */
package com.newland.edu.nbiot.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.newland.edu.nbiot.R;

/**
 * Says what the app is, with the version from the manifest.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, because the head views are looked up in that layout.
        initHeadView();
        setHeadVisable(true);
        initLeftTitleView("关于我们");
        setLeftTitleView(true);
        setTitleViewVisable(false);
        setRithtTitleViewVisable(false);
        // Stays empty if the package lookup fails, so the text is still set.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) findViewById(R.id.about_text)).setText(getString(R.string.about_text, version));
    }
}
