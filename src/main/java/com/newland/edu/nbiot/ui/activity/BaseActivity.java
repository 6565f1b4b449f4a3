/*
 * Gives screens a shared head bar. After a subclass sets its layout, initHeadView looks up the bar
 * and its three title views, and the other methods set text, a close-on-tap action and visibility
 * on those references.
 */
package com.newland.edu.nbiot.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.newland.edu.nbiot.R;

/**
 * An Activity with the head bar of layout_head, which its layout includes. Call initHeadView()
 * after setContentView.
 */
public class BaseActivity extends Activity {
    /**
     * All four stay null until initHeadView runs, so every setter below needs that call first.
     */
    View headView;
    TextView leftTitleView, titleView, rightTitleView;

    protected void initHeadView() {
        headView = findViewById(R.id.head_bar);
        leftTitleView = (TextView) findViewById(R.id.head_left);
        titleView = (TextView) findViewById(R.id.head_title);
        rightTitleView = (TextView) findViewById(R.id.head_right);
    }

    protected void setHeadVisable(boolean visible) {
        // GONE, unlike INVISIBLE, also gives the bar's space back to the layout.
        headView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the left title; tapping it closes the screen.
     */
    protected void initLeftTitleView(String text) {
        leftTitleView.setText(text);
        leftTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() ends only this activity, so the one below it in the task shows again.
                finish();
            }
        });
    }

    protected void setLeftTitleView(boolean visible) {
        leftTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setTitleViewVisable(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setRithtTitleViewVisable(boolean visible) {
        rightTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
