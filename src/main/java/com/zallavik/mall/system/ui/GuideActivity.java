/*
 * Runs a four-page animated guide in which each page plays its own text animation, chosen by page
 * index. onCreate inflates the four page layouts once, keeps their text views in fields and stores
 * the pages in pageViews, which GuideAdapter serves to the custom ViewPager. The first page
 * animates at once. Later, each onPageSelected posts a delayed message carrying the new page index
 * to GuideHandler. The animation listeners for pages 0 to 2 and GuideFinishListener for the last
 * page are attached to the animations, so what follows each animation is decided in those classes.
 */
package com.zallavik.mall.system.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.widget.FixedDurationScroller;
import com.zallavik.mall.system.widget.PagerAdapter;
import com.zallavik.mall.system.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageSelectedListener {
	private GuideAdapter adapter;
	/**
	 * Holds the inflated page roots in page order, so an index here is the pager position; the
	 * adapter reads it, so it must be filled before setAdapter.
	 */
	List pageViews = new ArrayList();
	private TextView page1Text1, page1Text2, page1Text3, page1Text4,
			page1Text5, page1Text6, page1Text7, page1Text8, page1Text9,
			page1Text10, page1Text11, page1Text12, page1Text13;
	private LinearLayout layoutA;
	private LinearLayout layoutB;
	private TextView page2Text1, page2Text2, page2Text3, page2Text4,
			page2Text5, page2Text6, page2Text7, page2Text8, page2Text9,
			page2Text10, page2Text11, page2Text12, page2Text13, page2Text14,
			page2Text15, page2Text16, page2Text17, page2Text18;
	private TextView page3Text1, page3Text2, page3Text3, page3Text4,
			page3Text5, page3Text6, page3Text7, page3Text8, page3Text9,
			page3Text10, page3Text11, page3Text12, page3Text13, page3Text14,
			page3Text15, page3Text16, page3Text17, page3Text18, page3Text19,
			page3Text20, page3Text21, page3Text22, page3Text23, page3Text24;
	private TextView page4Text1, page4Text2, page4Text3, page4Text4,
			page4Text5, page4Text6, page4Text7, page4Text8, page4Text9,
			page4Text10, page4Text11, page4Text12, page4Text13, page4Text14,
			page4Text15, page4Text16, page4Text17, page4Text18, page4Text19,
			page4Text20, page4Text21, page4Text22, page4Text23, page4Text24,
			page4Text25, page4Text26, page4Text27;
	private Animation scaleAnimation;
	private Animation slideAnimation;
	ViewPager pager;
	/**
	 * Last index reported by onPageSelected, starting at 0 for the first page.
	 */
	int currentPage = 0;
	private FixedDurationScroller scroller;

	private final int stateOne = 1;
	private final int stateTwo = 2;
	private final int stateThree = 3;

	/**
	 * Wait in milliseconds between a page being selected and the handler being told about it.
	 */
	private final int pageDelayMs = 1000;

	/**
	 * One entry per guide page, matching the four views added in onCreate; every entry points to
	 * the same drawable.
	 */
	protected static final int[] backgroundIds = { 
		R.drawable.logo_animation_bg, // 背景色
		R.drawable.logo_animation_bg, 
		R.drawable.logo_animation_bg, 
		R.drawable.logo_animation_bg 
	};
	
	// ==================================================================
	
	Handler handler = new GuideHandler(this);
	/**
	 * Serves the pre-built views instead of creating pages, so each page view is built once and
	 * only attached to or detached from the container.
	 */
	private final class GuideAdapter extends PagerAdapter {
		public GuideAdapter() {
		}

		/**
		 * Detaches the page but leaves it in pageViews, so instantiateItem can attach the same
		 * view again later.
		 */
		@Override
		public final void destroyItem(ViewGroup container, int sampleId,
				Object object) {
			container.removeView((View) object);
		}

		@Override
		public final int getCount() {
			return pageViews.size();
		}

		/**
		 * The view itself is returned as the page key, which is why isViewFromObject can compare
		 * by identity.
		 */
		@Override
		public final Object instantiateItem(ViewGroup container, int sampleId) {
			container.addView((View) pageViews.get(sampleId));
			return pageViews.get(sampleId);
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	// ==================================================================
	
	// 页面选中后延迟通知handler
	@Override
	public final void onPageSelected(int pageIndex) {
		Log.e(null, "onPageSelected = " + pageIndex);
		
		currentPage = pageIndex;
		// The message uses what code 1 and carries the page index in arg1; after a selection of
		// page 2 it reaches the handler about 1000 ms later.
		Message msg = handler.obtainMessage(1);
		msg.arg1 = currentPage;
		handler.sendMessageDelayed(msg, pageDelayMs);
	}

	/**
	 * Returns true without calling super, so touch events are never dispatched to the window and
	 * no view in this screen, the pager included, receives them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return true;
	}
	
	/**
	 * Consumes the back key so it cannot close the guide; every other key takes the default path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		pager = (ViewPager) findViewById(R.id.pager);

		// Each page is inflated with no parent because the adapter attaches it to the pager later;
		// the same pattern repeats for the other three pages.
		View frag1 = LayoutInflater.from(this).inflate(R.layout.fragment1_layout,
				null);
		page1Text1 = (TextView) frag1.findViewById(R.id.text1_1);
		page1Text2 = (TextView) frag1.findViewById(R.id.text1_2);
		page1Text3 = (TextView) frag1.findViewById(R.id.text1_3);
		page1Text4 = (TextView) frag1.findViewById(R.id.text1_4);
		page1Text5 = (TextView) frag1.findViewById(R.id.text1_5);
		page1Text6 = (TextView) frag1.findViewById(R.id.text1_6);
		page1Text7 = (TextView) frag1.findViewById(R.id.text1_7);
		page1Text8 = (TextView) frag1.findViewById(R.id.text1_8);
		page1Text9 = (TextView) frag1.findViewById(R.id.text1_9);
		page1Text10 = (TextView) frag1.findViewById(R.id.text1_10);
		page1Text11 = (TextView) frag1.findViewById(R.id.text1_11);
		page1Text12 = (TextView) frag1.findViewById(R.id.text1_12);
		page1Text13 = (TextView) frag1.findViewById(R.id.text1_13);
		pageViews.add(frag1);

		View frag2 = LayoutInflater.from(this).inflate(R.layout.fragment2_layout,
				null);
		page2Text1 = (TextView) frag2.findViewById(R.id.text2_1);
		page2Text2 = (TextView) frag2.findViewById(R.id.text2_2);
		page2Text3 = (TextView) frag2.findViewById(R.id.text2_3);
		page2Text4 = (TextView) frag2.findViewById(R.id.text2_4);
		page2Text5 = (TextView) frag2.findViewById(R.id.text2_5);
		page2Text6 = (TextView) frag2.findViewById(R.id.text2_6);
		page2Text7 = (TextView) frag2.findViewById(R.id.text2_7);
		page2Text8 = (TextView) frag2.findViewById(R.id.text2_8);
		page2Text9 = (TextView) frag2.findViewById(R.id.text2_9);
		page2Text10 = (TextView) frag2.findViewById(R.id.text2_10);
		page2Text11 = (TextView) frag2.findViewById(R.id.text2_11);
		page2Text12 = (TextView) frag2.findViewById(R.id.text2_12);
		page2Text13 = (TextView) frag2.findViewById(R.id.text2_13);
		page2Text14 = (TextView) frag2.findViewById(R.id.text2_14);
		page2Text15 = (TextView) frag2.findViewById(R.id.text2_15);
		page2Text16 = (TextView) frag2.findViewById(R.id.text2_16);
		page2Text17 = (TextView) frag2.findViewById(R.id.text2_17);
		page2Text18 = (TextView) frag2.findViewById(R.id.text2_18);
		pageViews.add(frag2);

		View frag3 = LayoutInflater.from(this).inflate(R.layout.fragment3_layout,
				null);
		layoutA = (LinearLayout) frag3.findViewById(R.id.layout3_A);
		layoutB = (LinearLayout) frag3.findViewById(R.id.layout3_B);

		page3Text1 = (TextView) frag3.findViewById(R.id.text3_1);
		page3Text2 = (TextView) frag3.findViewById(R.id.text3_2);
		page3Text3 = (TextView) frag3.findViewById(R.id.text3_3);
		page3Text4 = (TextView) frag3.findViewById(R.id.text3_4);
		page3Text5 = (TextView) frag3.findViewById(R.id.text3_5);
		page3Text6 = (TextView) frag3.findViewById(R.id.text3_6);
		page3Text7 = (TextView) frag3.findViewById(R.id.text3_7);
		page3Text8 = (TextView) frag3.findViewById(R.id.text3_8);
		page3Text9 = (TextView) frag3.findViewById(R.id.text3_9);
		page3Text10 = (TextView) frag3.findViewById(R.id.text3_10);
		page3Text11 = (TextView) frag3.findViewById(R.id.text3_11);
		page3Text12 = (TextView) frag3.findViewById(R.id.text3_12);
		page3Text13 = (TextView) frag3.findViewById(R.id.text3_13);
		page3Text14 = (TextView) frag3.findViewById(R.id.text3_14);
		page3Text15 = (TextView) frag3.findViewById(R.id.text3_15);
		page3Text16 = (TextView) frag3.findViewById(R.id.text3_16);
		page3Text17 = (TextView) frag3.findViewById(R.id.text3_17);
		page3Text18 = (TextView) frag3.findViewById(R.id.text3_18);
		page3Text19 = (TextView) frag3.findViewById(R.id.text3_19);
		page3Text20 = (TextView) frag3.findViewById(R.id.text3_20);
		page3Text21 = (TextView) frag3.findViewById(R.id.text3_21);
		page3Text22 = (TextView) frag3.findViewById(R.id.text3_22);
		page3Text23 = (TextView) frag3.findViewById(R.id.text3_23);
		page3Text24 = (TextView) frag3.findViewById(R.id.text3_24);

		pageViews.add(frag3);

		View frag4 = LayoutInflater.from(this).inflate(R.layout.fragment4_layout,
				null);
		page4Text1 = (TextView) frag4.findViewById(R.id.text4_1);
		page4Text2 = (TextView) frag4.findViewById(R.id.text4_2);
		page4Text3 = (TextView) frag4.findViewById(R.id.text4_3);
		page4Text4 = (TextView) frag4.findViewById(R.id.text4_4);
		page4Text5 = (TextView) frag4.findViewById(R.id.text4_5);
		page4Text6 = (TextView) frag4.findViewById(R.id.text4_6);
		page4Text7 = (TextView) frag4.findViewById(R.id.text4_7);
		page4Text8 = (TextView) frag4.findViewById(R.id.text4_8);
		page4Text9 = (TextView) frag4.findViewById(R.id.text4_9);
		page4Text10 = (TextView) frag4.findViewById(R.id.text4_10);
		page4Text11 = (TextView) frag4.findViewById(R.id.text4_11);
		page4Text12 = (TextView) frag4.findViewById(R.id.text4_12);
		page4Text13 = (TextView) frag4.findViewById(R.id.text4_13);
		page4Text14 = (TextView) frag4.findViewById(R.id.text4_14);
		page4Text15 = (TextView) frag4.findViewById(R.id.text4_15);
		page4Text16 = (TextView) frag4.findViewById(R.id.text4_16);
		page4Text17 = (TextView) frag4.findViewById(R.id.text4_17);
		page4Text18 = (TextView) frag4.findViewById(R.id.text4_18);
		page4Text19 = (TextView) frag4.findViewById(R.id.text4_19);
		page4Text20 = (TextView) frag4.findViewById(R.id.text4_20);
		page4Text21 = (TextView) frag4.findViewById(R.id.text4_21);
		page4Text22 = (TextView) frag4.findViewById(R.id.text4_22);
		page4Text23 = (TextView) frag4.findViewById(R.id.text4_23);
		page4Text24 = (TextView) frag4.findViewById(R.id.text4_24);
		page4Text25 = (TextView) frag4.findViewById(R.id.text4_25);
		page4Text26 = (TextView) frag4.findViewById(R.id.text4_26);
		page4Text27 = (TextView) frag4.findViewById(R.id.text4_27);
		pageViews.add(frag4);

		// Runs after all four pages are in pageViews, since getCount reads the list size.
		adapter = new GuideAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageSelectedListener(this);
		pager.setOnTouchListener(new GuideTouchListener(this));

		// 替换ViewPager的Scroller
		try {
			// Looks up the private field named scroller declared on this ViewPager class; if it is
			// renamed, getDeclaredField throws, the stack trace is printed and the pager keeps its
			// own scroller.
			Field mScroller = ViewPager.class.getDeclaredField("scroller"); // mScroller
			mScroller.setAccessible(true);
			scroller = new FixedDurationScroller(this,
					new AccelerateInterpolator());
			// Replaces the pager's scroller with one that uses an accelerating interpolator,
			// changing how page switches move.
			mScroller.set(pager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Must come after the page 1 text views are looked up, because case 0 starts animations on
		// them directly.
		startPageAnimation(0);
	}

	/**
	 * 启动动画
	 */
	public final void startPageAnimation(final int newState) {
		// newState is a page index from 0 to 3, and each case animates the views of that page.
		switch (newState) {
		case 0: // 缩放
			// One animation instance is loaded and started on all thirteen views, so they run in
			// step and its one listener belongs to that shared instance.
			scaleAnimation = AnimationUtils.loadAnimation(GuideActivity.this,
					R.anim.tutorail_scalate_top);
			scaleAnimation
					.setAnimationListener(new GuideFirstPageAnimationListener(this));
			page1Text1.startAnimation(scaleAnimation);
			page1Text2.startAnimation(scaleAnimation);
			page1Text3.startAnimation(scaleAnimation);
			page1Text4.startAnimation(scaleAnimation);
			page1Text5.startAnimation(scaleAnimation);
			page1Text6.startAnimation(scaleAnimation);
			page1Text7.startAnimation(scaleAnimation);
			page1Text8.startAnimation(scaleAnimation);
			page1Text9.startAnimation(scaleAnimation);
			page1Text10.startAnimation(scaleAnimation);
			page1Text11.startAnimation(scaleAnimation);
			page1Text12.startAnimation(scaleAnimation);
			page1Text13.startAnimation(scaleAnimation);
			break;

		case 1:
			// Shared by all eighteen views.
			slideAnimation = AnimationUtils.loadAnimation(GuideActivity.this,
					R.anim.tutorail_scalate);
			// Replaces any interpolator set by the animation resource, so the motion runs at
			// constant speed.
			slideAnimation.setInterpolator(new LinearInterpolator());
			slideAnimation
					.setAnimationListener(new GuideSecondPageAnimationListener(this));
			page2Text1.startAnimation(slideAnimation);
			page2Text2.startAnimation(slideAnimation);
			page2Text3.startAnimation(slideAnimation);
			page2Text4.startAnimation(slideAnimation);
			page2Text5.startAnimation(slideAnimation);
			page2Text6.startAnimation(slideAnimation);
			page2Text7.startAnimation(slideAnimation);
			page2Text8.startAnimation(slideAnimation);
			page2Text9.startAnimation(slideAnimation);
			page2Text10.startAnimation(slideAnimation);
			page2Text11.startAnimation(slideAnimation);
			page2Text12.startAnimation(slideAnimation);
			page2Text13.startAnimation(slideAnimation);
			page2Text14.startAnimation(slideAnimation);
			page2Text15.startAnimation(slideAnimation);
			page2Text16.startAnimation(slideAnimation);
			page2Text17.startAnimation(slideAnimation);
			page2Text18.startAnimation(slideAnimation);
			break;

		case 2:
			// The screen width in pixels is read so each view can start exactly one screen width
			// to its right.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			for (int i = 0; i < layoutA.getChildCount(); i++) {
				View view = layoutA.getChildAt(i);
				// The X offset runs from the screen width to 0. On a 1080-pixel-wide screen a
				// child starts 1080 px right of its place and slides left into it over 2000 ms.
				TranslateAnimation ta = new TranslateAnimation(dm.widthPixels,
						0, 0, 0);
				ta.setDuration(2000);
				// Keeps each view at its end position once the slide finishes.
				ta.setFillAfter(true);
				// Staggers the children by 80 ms each. Child 0 starts at once, child 3 starts at
				// 240 ms and finishes at 2240 ms.
				ta.setStartOffset(i * 80);
				view.startAnimation(ta);
			}

			for (int i = 0; i < layoutB.getChildCount(); i++) {
				View view = layoutB.getChildAt(i);
				TranslateAnimation ta = new TranslateAnimation(dm.widthPixels,
						0, 0, 0);
				// Only the last child of layoutB gets the listener, because it has the largest
				// offset in that row and so finishes last in it. With five children it ends at 320
				// + 2000 = 2320 ms.
				if (i == layoutB.getChildCount() - 1) ta.setAnimationListener(new GuideThirdPageAnimationListener(this)); // 最后一个view设置监听

				ta.setDuration(2000);
				ta.setFillAfter(true);
				ta.setStartOffset(i * 80);
				view.startAnimation(ta);
			}
			break;

		case 3: // 抖动
			// Rotates from 0 to 10 degrees about a point 47% across and 5% down each view, so the
			// text swings from near its top edge.
			RotateAnimation rotateAnimation = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.47f, Animation.RELATIVE_TO_SELF, 0.05f);

			// With 3 cycles the interpolated value follows a sine wave between -1 and 1, so the
			// angle swings between -10 and +10 degrees three times. Over 2500 ms each swing takes
			// about 833 ms.
			CycleInterpolator cycleInterpolator = new CycleInterpolator(3);
			rotateAnimation.setDuration(2500);
			// The wobble starts 500 ms after startAnimation. GuideFinishListener is attached to
			// this shared instance, so it receives the events for all 27 views.
			rotateAnimation.setStartOffset(500);
			rotateAnimation.setAnimationListener(new GuideFinishListener(this));
			rotateAnimation.setInterpolator(cycleInterpolator);
			page4Text1.startAnimation(rotateAnimation);
			page4Text2.startAnimation(rotateAnimation);
			page4Text3.startAnimation(rotateAnimation);
			page4Text4.startAnimation(rotateAnimation);
			page4Text5.startAnimation(rotateAnimation);
			page4Text6.startAnimation(rotateAnimation);
			page4Text7.startAnimation(rotateAnimation);
			page4Text8.startAnimation(rotateAnimation);
			page4Text9.startAnimation(rotateAnimation);
			page4Text10.startAnimation(rotateAnimation);
			page4Text11.startAnimation(rotateAnimation);
			page4Text12.startAnimation(rotateAnimation);
			page4Text13.startAnimation(rotateAnimation);
			page4Text14.startAnimation(rotateAnimation);
			page4Text15.startAnimation(rotateAnimation);
			page4Text16.startAnimation(rotateAnimation);
			page4Text17.startAnimation(rotateAnimation);
			page4Text18.startAnimation(rotateAnimation);
			page4Text19.startAnimation(rotateAnimation);
			page4Text20.startAnimation(rotateAnimation);
			page4Text21.startAnimation(rotateAnimation);
			page4Text22.startAnimation(rotateAnimation);
			page4Text23.startAnimation(rotateAnimation);
			page4Text24.startAnimation(rotateAnimation);
			page4Text25.startAnimation(rotateAnimation);
			page4Text26.startAnimation(rotateAnimation);
			page4Text27.startAnimation(rotateAnimation);
			break;

		// Any value outside 0 to 3 starts nothing.
		default:
			break;
		}
	}
}
