/*
 * Lets the user edit the platform address, port and device ID, prefilled from BaseData. Save
 * checks the fields in the order address, port, ID and stops at the first empty one with a toast.
 * Otherwise it stores all three in shared preferences, copies them back into BaseData and closes.
 * Cancel closes without changing anything.
 */
package com.newland.edu.nbiot.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.newland.edu.nbiot.NBApplication;
import com.newland.edu.nbiot.R;
import com.newland.edu.nbiot.data.base.BaseData;

public class SetActivity extends BaseActivity {

    EditText etid, eturl, etport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        etid = (EditText) findViewById(R.id.device_id_text);
        eturl = (EditText) findViewById(R.id.platformAddress);
        etport = (EditText) findViewById(R.id.port);
        etid.setText(BaseData.devidesid + "");
        eturl.setText(BaseData.baseUrl);
        etport.setText(BaseData.basePort);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = eturl.getText().toString();
                String id = etid.getText().toString();
                String port = etport.getText().toString();
                if ("".equals(url)) {
                    Toast.makeText(getApplicationContext(), "请填写IP地址", Toast.LENGTH_LONG).show();
                    return;
                }
                if ("".equals(port)) {
                    Toast.makeText(getApplicationContext(), "请填写平台端口", Toast.LENGTH_LONG).show();
                    return;
                }
                if ("".equals(id)) {
                    Toast.makeText(getApplicationContext(), "请填写设备ID", Toast.LENGTH_LONG).show();
                    return;
                }
                // Each value is written through its own editor with a synchronous commit.
                NBApplication.getSp().edit().putString("dvid", id).commit();
                NBApplication.getSp().edit().putString("baseport", port).commit();
                NBApplication.getSp().edit().putString("baseurl", url).commit();
                // BaseData is reloaded from preferences rather than from the fields, so it holds
                // what was stored. The defaults apply only if a key is missing.
                BaseData.devidesid = NBApplication.getSp().getString("dvid", "");
                BaseData.baseUrl = NBApplication.getSp().getString("baseurl", "api.nlecloud.com");
                BaseData.basePort = NBApplication.getSp().getString("baseport", "80");
                Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sets up the shared header through BaseActivity's helpers, with 设置 as the left title.
     */
    private void initView() {
        initHeadView();
        setHeadVisable(true);
        initLeftTitleView("设置");
        setLeftTitleView(true);
        setTitleViewVisable(false);
        setRithtTitleViewVisable(false);
    }

}
