/*
 * Binds five wheel views found under a root view into a date and time picker and formats their
 * selection as text. setDate must run first: it looks up the wheels, fills each with a numeric
 * range, selects the given values and attaches the year and month listeners that rebuild the day
 * range. getDateText then reads the selected indices back. Whether the year and time wheels are
 * shown is decided by two flags set in the constructor. The listeners reach the wheels through
 * package fields shared with this class.
 */
package com.zallavik.mall.system.wheel;

import android.view.View;

import com.zallavik.mall.system.R;

import java.util.Arrays;
import java.util.List;

/**
 * 日期類（可微調）(适用于一般的日期和時間的設置) 
 */
public final class DateTimePicker 
{ 
     
     /**起始年*/
     static int baseYear =1990;
     /**結束年*/
     private static int maxYear=2100;
     /**
      * Must be set before setDate, which derives the text size of every wheel from it.
      */
     public int itemHeight;
     private boolean showYear;
     private boolean showTime;
     WheelView yearWheel;
     WheelView dayWheel;
     WheelView monthWheel;
     private WheelView hourWheel;
     private WheelView minuteWheel;
     private View rootView;

	public DateTimePicker( View rootView ) {
		this.rootView = rootView;
	
		// With these defaults the year wheel is hidden and the hour and minute wheels are shown.
		showYear = false;
		showTime=true;
	}

	/**
	 * 獲取選擇結果文本
	 */
	public final String getDateText() {
		// Each wheel index is turned back into its value: the year is offset by baseYear, month
		// and day by one, and hour and minute are used as is. No zero padding is added, so with
		// the default flags, month index 2, day index 4, hour 9 and minute 5 give "3/5 9:5".
		StringBuffer sb = new StringBuffer();
		if( showYear ) {
			if (showTime) {
				sb.append((yearWheel.getCurrentItem() + baseYear))
						.append("-")
						.append((monthWheel.getCurrentItem() + 1)).append("-")
						.append((dayWheel.getCurrentItem() + 1))
						.append(" ")
						.append(hourWheel.getCurrentItem())
						.append(":")
						.append((minuteWheel.getCurrentItem()));
			} else {
				sb.append((yearWheel.getCurrentItem() + baseYear))
						.append("-")
						.append((monthWheel.getCurrentItem() + 1)).append("-")
						.append((dayWheel.getCurrentItem() + 1));
			}
		}else {
			if (showTime) {
				sb.append((monthWheel.getCurrentItem()+1))
						.append("/")
						.append((dayWheel.getCurrentItem() + 1))
						.append(" ")
						.append(hourWheel.getCurrentItem())
						.append(":")
						.append((minuteWheel.getCurrentItem()));
			} else {
				sb.append((monthWheel.getCurrentItem()+1)).append("-")
						.append((dayWheel.getCurrentItem() + 1));
			}
		}
		return sb.toString();
	}

	/**
	 * 設置日期，時間
	 */
	@SuppressWarnings("rawtypes")
	public final void setDate( int year, int month, int day, int hour, int minute ) {
		// month is zero-based and day is one-based. The string lists hold one-based month numbers,
		// so both this method and the listeners match them against month + 1.
		String longMonthNumbers[] = { "1", "3", "5", "7", "8", "10", "12" };
		String shortMonthNumbers[] = { "4", "6", "9", "11" };
		List listLong = Arrays.asList( longMonthNumbers );
		List listShort = Arrays.asList( shortMonthNumbers );
		/* 設置年 */
		yearWheel = (WheelView) rootView.findViewById( R.id.year );
		if( showYear ) {
			yearWheel.setViewAdapter( new NumericWheelAdapter( baseYear,maxYear ) );
			yearWheel.setCyclic();//是否可循环置滑动
			yearWheel.setLabel( "年" );
			// With baseYear 1990, year 2000 selects index 10 of the 1990 to 2100 range.
			yearWheel.setCurrentItem( year - baseYear );
		}else {
			yearWheel.setVisibility( View.GONE );
		}
		
		/* 設置月 */
		monthWheel = (WheelView) rootView.findViewById( R.id.month );
		monthWheel.setViewAdapter( new NumericWheelAdapter( 1, 12 ) );
		monthWheel.setCyclic();
		monthWheel.setLabel( "月" );
		monthWheel.setCurrentItem( month);
		
		/* 設置日 */
		dayWheel = (WheelView) rootView.findViewById( R.id.day );
		dayWheel.setCyclic();
		// The day count comes from month + 1. Month 1 is February, so the Gregorian leap rule
		// gives 29 days for 2000, which is divisible by 400, and 28 for 1900, which is divisible
		// by 100 but not by 400.
		if( listLong.contains( String.valueOf( month + 1 ) ) ) {
			dayWheel.setViewAdapter( new NumericWheelAdapter(1, 31 ));
		}else if( listShort.contains( String.valueOf( month + 1 ) ) ) {
			dayWheel.setViewAdapter( new NumericWheelAdapter( 1, 30 ) );
		}else { // 判斷大小月及是否閏年,用來確定"日"的數據
			if( year % 4 == 0 && year % 100 != 0 || year % 400 == 0 )
				dayWheel.setViewAdapter( new NumericWheelAdapter( 1, 29 ) );
			else
				dayWheel.setViewAdapter( new NumericWheelAdapter( 1, 28 ) );
		}
		dayWheel.setLabel( "日" );
		// Converts the one-based day to a wheel index.
		dayWheel.setCurrentItem( day-1 );

		/* 設置時間 */
		hourWheel = (WheelView) rootView.findViewById( R.id.hour );
		minuteWheel = (WheelView) rootView.findViewById( R.id.min );
		if( showTime ) {
			hourWheel.setVisibility( View.VISIBLE );
			minuteWheel.setVisibility( View.VISIBLE );
			hourWheel.setViewAdapter( new NumericWheelAdapter(0, 23 ));
			hourWheel.setCyclic();
			hourWheel.setLabel( "时" );
			hourWheel.setCurrentItem( hour );
			minuteWheel.setViewAdapter( new NumericWheelAdapter(0, 59));
			minuteWheel.setCyclic();
			minuteWheel.setLabel( "分" );
			minuteWheel.setCurrentItem( minute );
		}else {
			hourWheel.setVisibility( View.GONE );
			minuteWheel.setVisibility( View.GONE );
		}
		
		/*設置事件監聽*/
        final OnWheelChangedListener yearChangedListener= new YearChangedListener(this,listLong,listShort);
        //当月改變監聽
        final OnWheelChangedListener monthChangedListener= new MonthChangedListener(this,listLong,listShort);
        
        // The listeners are registered after the initial selections above, so those selections
        // could not trigger them.
        yearWheel.addChangingListener(yearChangedListener);
        monthWheel.addChangingListener(monthChangedListener);

		int textSize = 0;
		if (showTime) {
			// The integer division runs first: itemHeight 250 gives 2 * 3 = 6, and any height
			// under 100 gives 0.
			textSize = (itemHeight / 100) * 3;
		} else {
			textSize = (itemHeight / 100) * 4;
		}
		dayWheel.textSize = textSize;
		monthWheel.textSize = textSize;
		yearWheel.textSize = textSize;
		hourWheel.textSize = textSize;
		minuteWheel.textSize = textSize;
	}
}
 /*獲取顯示時間步驟：
 * setDate(year, month, day, hours, min);
 * getDateText()
 *                      注意：year為實際年份，month從0開始，天從1開始
 */
