/*
 * Screen that plays a scale animation over its text views while ignoring touches and the Back key.
 * onCreate reads the url extra, hides layouts B, C and D, binds thirty-one text views and starts
 * one shared animation on the first eleven. The animation's listener and the handler are both
 * built around this activity, and other classes in the package can reach the package-private
 * layouts and pageUrl.
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavik.mall.system.R;

public class TrafficMapGuidActivity extends BaseActivity {
    private LinearLayout layoutA;
    /**
     * Package-private, unlike layoutA; all three start INVISIBLE, which keeps their space in the
     * layout.
     */
    LinearLayout layoutB;
    LinearLayout layoutC;
    LinearLayout layoutD;
    /**
     * All thirty-one are bound in onCreate, but only text1 to text11 are animated there.
     */
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView text5;
    private TextView text6;
    private TextView text7;
    private TextView text8;
    private TextView text9;
    private TextView text10;
    private TextView text11;
    private TextView text12;
    private TextView text13;
    private TextView text14;
    private TextView text15;
    private TextView text16;
    private TextView text17;
    private TextView text18;
    private TextView text19;
    private TextView text20;
    private TextView text21;
    private TextView text22;
    private TextView text23;
    private TextView text24;
    private TextView text25;
    private TextView text26;
    private TextView text27;
    private TextView text28;
    private TextView text29;
    private TextView text30;
    private TextView text31;
    /**
     * A single instance, loaded once and started on eleven views; its listener is attached before
     * the first start.
     */
    private Animation scaleAnimation;

    /**
     * Step codes 1 to 4 and a 2600 ms delay, all fixed for each instance.
     */
    private final int msgStepOne = 1;
    private final int msgStepTwo = 2;
    private final int msgStepThree = 3;
    private final int msgStepFour = 4;
    private final int delayMillis = 2600;

    /**
     * The url intent extra, or null when the caller passed none.
     */
    String pageUrl;

    // Swallows all touch input while the guide is shown.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super is never called, so no child view gets any touch event while this screen is up.
        return true;
    }

    /**
     * Created with the field initializers, before onCreate runs, and tied to this activity.
     */
    Handler handler = new TrafficMapGuidHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold layout6_A to D and text6_1 to text6_31. findViewById returns null
        // for a missing id, and the calls on layouts B to D or on text1 to text11 would then
        // throw.
        setContentView(R.layout.fragment6_layout);
        Intent intent = getIntent();
        pageUrl = intent.getStringExtra("url");

        layoutA = (LinearLayout) findViewById(R.id.layout6_A);
        layoutB = (LinearLayout) findViewById(R.id.layout6_B);
        layoutB.setVisibility(View.INVISIBLE);
        layoutC = (LinearLayout) findViewById(R.id.layout6_C);
        layoutC.setVisibility(View.INVISIBLE);
        layoutD = (LinearLayout) findViewById(R.id.layout6_D);
        layoutD.setVisibility(View.INVISIBLE);

        text1 = (TextView) findViewById(R.id.text6_1);
        text2 = (TextView) findViewById(R.id.text6_2);
        text3 = (TextView) findViewById(R.id.text6_3);
        text4 = (TextView) findViewById(R.id.text6_4);
        text5 = (TextView) findViewById(R.id.text6_5);
        text6 = (TextView) findViewById(R.id.text6_6);
        text7 = (TextView) findViewById(R.id.text6_7);
        text8 = (TextView) findViewById(R.id.text6_8);
        text9 = (TextView) findViewById(R.id.text6_9);
        text10 = (TextView) findViewById(R.id.text6_10);
        text11 = (TextView) findViewById(R.id.text6_11);
        text12 = (TextView) findViewById(R.id.text6_12);
        text13 = (TextView) findViewById(R.id.text6_13);
        text14 = (TextView) findViewById(R.id.text6_14);
        text15 = (TextView) findViewById(R.id.text6_15);
        text16 = (TextView) findViewById(R.id.text6_16);
        text17 = (TextView) findViewById(R.id.text6_17);
        text18 = (TextView) findViewById(R.id.text6_18);
        text19 = (TextView) findViewById(R.id.text6_19);
        text20 = (TextView) findViewById(R.id.text6_20);
        text21 = (TextView) findViewById(R.id.text6_21);
        text22 = (TextView) findViewById(R.id.text6_22);
        text23 = (TextView) findViewById(R.id.text6_23);
        text24 = (TextView) findViewById(R.id.text6_24);
        text25 = (TextView) findViewById(R.id.text6_25);
        text26 = (TextView) findViewById(R.id.text6_26);
        text27 = (TextView) findViewById(R.id.text6_27);
        text28 = (TextView) findViewById(R.id.text6_28);
        text29 = (TextView) findViewById(R.id.text6_29);
        text30 = (TextView) findViewById(R.id.text6_30);
        text31 = (TextView) findViewById(R.id.text6_31);

        // The listener is set before any startAnimation call, so the first run already reports to
        // it.
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.tutorail_scalate_top);
        scaleAnimation.setAnimationListener(new TrafficMapGuidAnimationListener(this));

        text1.startAnimation(scaleAnimation);
        text2.startAnimation(scaleAnimation);
        text3.startAnimation(scaleAnimation);
        text4.startAnimation(scaleAnimation);
        text5.startAnimation(scaleAnimation);
        text6.startAnimation(scaleAnimation);
        text7.startAnimation(scaleAnimation);
        text8.startAnimation(scaleAnimation);
        text9.startAnimation(scaleAnimation);
        text10.startAnimation(scaleAnimation);
        text11.startAnimation(scaleAnimation);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and ignored, so the key cannot close this screen; other keys go to
        // BaseActivity.
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                consumed = true;
                break;
        }

        return consumed ? true : super.onKeyDown(keyCode, event);
    }
}
