/*
 * Shows a four-page swipeable guide with a start button that appears only on the last page.
 * onCreate builds each page as a full-size layout with a drawable background and stores the pages
 * in guidePages. Only then does it set the adapter, which reads that list on every call, so the
 * list must be filled before setAdapter. The back key is consumed, so the start button, handled by
 * StartClickListener, is the way out of the guide.
 */
package com.zallavik.mall.system.guide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.ui.BaseActivity;
import com.zallavik.mall.system.util.DebugLog;

import java.util.ArrayList;

public class LogoGuideActivity extends BaseActivity
{

    private ViewPager guideViewPager;

    private Button startButton;

    /**
     * Raw list shared with GuidePagerAdapter and the page listener; its size sets both the page
     * count and which position counts as last.
     */
    ArrayList guidePages;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logoguide_viewpager);
        guideViewPager = (ViewPager)findViewById(R.id.whatsnew_viewpager);
        guideViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        startButton = (Button)findViewById(R.id.start);
        startButton.setOnClickListener(new StartClickListener(this));

        // The same params instance is set on all four pages, so each page fills the pager.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout rl1 = new RelativeLayout(this);
        rl1.setLayoutParams(lp);
        rl1.setBackgroundResource(R.drawable.guaid01);

        RelativeLayout rl2 = new RelativeLayout(this);
        rl2.setLayoutParams(lp);
        rl2.setBackgroundResource(R.drawable.guaid02);

        RelativeLayout rl3 = new RelativeLayout(this);
        rl3.setLayoutParams(lp);
        rl3.setBackgroundResource(R.drawable.guaid03);

        RelativeLayout rl4 = new RelativeLayout(this);
        rl4.setLayoutParams(lp);
        rl4.setBackgroundResource(R.drawable.guaid04);

        guidePages = new ArrayList();
        guidePages.add(rl1);
        guidePages.add(rl2);
        guidePages.add(rl3);
        guidePages.add(rl4);

        GuidePagerAdapter adapter = new GuidePagerAdapter(this);

        guideViewPager.setAdapter(adapter);

    }


    // The back key is swallowed while the guide is shown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reacts only to page selection; both scroll callbacks are left empty.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {

            String message = "arg0=" + position;
            DebugLog.trace();

            // The start button is only visible on the last page
            if (position == guidePages.size() - 1)
            {
                startButton.setVisibility(View.VISIBLE);
            }
            else
            {
                startButton.setVisibility(View.GONE);
            }

        }
    }

}
