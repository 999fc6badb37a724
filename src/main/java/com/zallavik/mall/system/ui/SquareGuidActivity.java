/*
 * Shows a guide screen that cannot be touched or left with the back key: dispatchTouchEvent
 * swallows every touch and onKeyDown consumes back. onCreate shows section A, hides sections B to
 * E, and binds fifty-one text lines. It then starts one scale animation, with a listener built on
 * the activity, on the first nine lines. A SquareGuidHandler built on the activity is also kept in
 * a field.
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

public class SquareGuidActivity extends BaseActivity {
    /**
     * Market id from the currentMarketID extra; in this class it is only stored.
     */
    String marketId;
    /**
     * A single Animation instance, with a single listener, drives all nine lines started in
     * onCreate.
     */
    private Animation scaleAnimation;
    /**
     * Section A, unlike the others, is never given a visibility here, so it shows as the layout
     * defines it.
     */
    private LinearLayout layoutSectionA;
    /**
     * Sections B to E have package access, so other classes in this package can reach them through
     * the activity.
     */
    LinearLayout layoutSectionB;
    LinearLayout layoutSectionC;
    LinearLayout layoutSectionD;
    LinearLayout layoutSectionE;
    
    private TextView textLine1;
    private TextView textLine2;
    private TextView textLine3;
    private TextView textLine4;
    private TextView textLine5;
    private TextView textLine6;
    private TextView textLine7;
    private TextView textLine8;
    private TextView textLine9;
    TextView textLine10;
    TextView textLine11;
    TextView textLine12;
    TextView textLine13;
    TextView textLine14;
    TextView textLine15;
    TextView textLine16;
    TextView textLine17;
    TextView textLine18;
    TextView textLine19;
    TextView textLine20;
    TextView textLine21;
    TextView textLine22;
    TextView textLine23;
    TextView textLine24;
    TextView textLine25;
    TextView textLine26;
    TextView textLine27;
    TextView textLine28;
    TextView textLine29;
    TextView textLine30;
    TextView textLine31;
    TextView textLine32;
    TextView textLine33;
    TextView textLine34;
    TextView textLine35;
    TextView textLine36;
    TextView textLine37;
    private TextView textLine38;
    private TextView textLine39;
    private TextView textLine40;
    private TextView textLine41;
    private TextView textLine42;
    private TextView textLine43;
    private TextView textLine44;
    private TextView textLine45;
    private TextView textLine46;
    private TextView textLine47;
    private TextView textLine48;
    private TextView textLine49;
    private TextView textLine50;
    private TextView textLine51;
    
    /**
     * 模拟关注1
     * */
    private final int stepOne = 1;
    /**
     * 模拟关注2
     * */
    private final int stepTwo = 2;
    /**
     * 模拟关注3
     * */
    private final int stepThree = 3;
    /**
     * 上滚屏
     * */
    private final int stepFour = 4;
    /**
     * 第一屏显示时间
     * */
    private final int delayMillis = 2500;

    /**
     * Built with a reference to this activity.
     */
    Handler handler = new SquareGuidHandler(this);

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
         // Returning true without calling super marks every touch as handled and never passes it
         // on, so no view on this screen reacts to touch.
         return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain layout5_A to layout5_E and text5_1 to text5_51, because every id
        // is looked up below.
        setContentView(R.layout.fragment5_layout);
        Intent intent = getIntent();
        // Read before any view setup, with no check, so a missing extra leaves it null.
        this.marketId = intent.getStringExtra("currentMarketID");

        // Section A starts visible. Sections B to E start as View.INVISIBLE, so they keep
        // their layout space and revealing them later does not shift the screen.
        this.layoutSectionA = ((LinearLayout) findViewById(R.id.layout5_A));
        this.layoutSectionB = ((LinearLayout) findViewById(R.id.layout5_B));
        // INVISIBLE rather than GONE keeps each section's space in the layout.
        this.layoutSectionB.setVisibility(View.INVISIBLE);
        this.layoutSectionC = ((LinearLayout) findViewById(R.id.layout5_C));
        this.layoutSectionC.setVisibility(View.INVISIBLE);

        this.layoutSectionD = ((LinearLayout) findViewById(R.id.layout5_D));
        this.layoutSectionD.setVisibility(View.INVISIBLE);
        this.layoutSectionE = ((LinearLayout) findViewById(R.id.layout5_E));
        this.layoutSectionE.setVisibility(View.INVISIBLE);
        
        this.textLine1 = ((TextView) findViewById(R.id.text5_1));
        this.textLine2 = ((TextView) findViewById(R.id.text5_2));
        this.textLine3 = ((TextView) findViewById(R.id.text5_3));
        this.textLine4 = ((TextView) findViewById(R.id.text5_4));
        this.textLine5 = ((TextView) findViewById(R.id.text5_5));
        this.textLine6 = ((TextView) findViewById(R.id.text5_6));
        this.textLine7 = ((TextView) findViewById(R.id.text5_7));
        this.textLine8 = ((TextView) findViewById(R.id.text5_8));
        this.textLine9 = ((TextView) findViewById(R.id.text5_9));

        this.textLine10 = ((TextView) findViewById(R.id.text5_10));
        this.textLine11 = ((TextView) findViewById(R.id.text5_11));
        this.textLine12 = ((TextView) findViewById(R.id.text5_12));
        this.textLine13 = ((TextView) findViewById(R.id.text5_13));
        this.textLine14 = ((TextView) findViewById(R.id.text5_14));
        this.textLine15 = ((TextView) findViewById(R.id.text5_15));
        this.textLine16 = ((TextView) findViewById(R.id.text5_16));
        this.textLine17 = ((TextView) findViewById(R.id.text5_17));
        this.textLine18 = ((TextView) findViewById(R.id.text5_18));
        this.textLine19 = ((TextView) findViewById(R.id.text5_19));

        this.textLine20 = ((TextView) findViewById(R.id.text5_20));
        this.textLine21 = ((TextView) findViewById(R.id.text5_21));
        this.textLine22 = ((TextView) findViewById(R.id.text5_22));
        this.textLine23 = ((TextView) findViewById(R.id.text5_23));
        this.textLine24 = ((TextView) findViewById(R.id.text5_24));
        this.textLine25 = ((TextView) findViewById(R.id.text5_25));
        this.textLine26 = ((TextView) findViewById(R.id.text5_26));
        this.textLine27 = ((TextView) findViewById(R.id.text5_27));
        this.textLine28 = ((TextView) findViewById(R.id.text5_28));
        this.textLine29 = ((TextView) findViewById(R.id.text5_29));

        this.textLine30 = ((TextView) findViewById(R.id.text5_30));
        this.textLine31 = ((TextView) findViewById(R.id.text5_31));
        this.textLine32 = ((TextView) findViewById(R.id.text5_32));
        this.textLine33 = ((TextView) findViewById(R.id.text5_33));
        this.textLine34 = ((TextView) findViewById(R.id.text5_34));
        this.textLine35 = ((TextView) findViewById(R.id.text5_35));
        this.textLine36 = ((TextView) findViewById(R.id.text5_36));
        this.textLine37 = ((TextView) findViewById(R.id.text5_37));
        this.textLine38 = ((TextView) findViewById(R.id.text5_38));
        this.textLine39 = ((TextView) findViewById(R.id.text5_39));

        this.textLine40 = ((TextView) findViewById(R.id.text5_40));
        this.textLine41 = ((TextView) findViewById(R.id.text5_41));
        this.textLine42 = ((TextView) findViewById(R.id.text5_42));
        this.textLine43 = ((TextView) findViewById(R.id.text5_43));
        this.textLine44 = ((TextView) findViewById(R.id.text5_44));
        this.textLine45 = ((TextView) findViewById(R.id.text5_45));
        this.textLine46 = ((TextView) findViewById(R.id.text5_46));
        this.textLine47 = ((TextView) findViewById(R.id.text5_47));
        this.textLine48 = ((TextView) findViewById(R.id.text5_48));
        this.textLine49 = ((TextView) findViewById(R.id.text5_49));

        this.textLine50 = ((TextView) findViewById(R.id.text5_50));
        this.textLine51 = ((TextView) findViewById(R.id.text5_51));
        // The tutorail_scalate_top animation is loaded once and then reused for every line.
        this.scaleAnimation = AnimationUtils.loadAnimation(this,
                R.anim.tutorail_scalate_top);
        // The listener is attached before any view starts the animation, so it sees the animation
        // from its first frame.
        this.scaleAnimation
                .setAnimationListener(new SquareGuidAnimationListener(this));
        // All nine lines start the same Animation in one pass, so they run together rather than
        // one after another.
        this.textLine1.startAnimation(this.scaleAnimation);
        this.textLine2.startAnimation(this.scaleAnimation);
        this.textLine3.startAnimation(this.scaleAnimation);
        this.textLine4.startAnimation(this.scaleAnimation);
        this.textLine5.startAnimation(this.scaleAnimation);

        this.textLine6.startAnimation(this.scaleAnimation);
        this.textLine7.startAnimation(this.scaleAnimation);
        this.textLine8.startAnimation(this.scaleAnimation);
        this.textLine9.startAnimation(this.scaleAnimation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it cannot close the guide; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
