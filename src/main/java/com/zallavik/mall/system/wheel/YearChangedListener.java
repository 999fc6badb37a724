/*
 * Rebuilds the day wheel's range when the year wheel changes, keeping it in step with the month
 * wheel's current selection. Only February depends on the year. With baseYear 1990, newCurrent 10
 * is 2000, which is divisible by 400, so February gets 29 days. newCurrent 110 is 2100, which gets
 * 28.
 */
package com.zallavik.mall.system.wheel;

import java.util.List;

/**
 * 年改變監聽器
 */
final class YearChangedListener implements OnWheelChangedListener {
    final DateTimePicker picker;
    
    private final List longMonths;
    
    private final List shortMonths;

    YearChangedListener(final DateTimePicker picker, final List longMonths, final List shortMonths){
        this.picker=picker;
        this.longMonths=longMonths;
        this.shortMonths=shortMonths;
    }

    @Override
	public final void onChanged( int newCurrent) {
        final int year = DateTimePicker.baseYear + newCurrent;
        //判斷大小月及是否閏年,用來確定"日"的數據
        if(longMonths.contains(String.valueOf(picker.monthWheel.getCurrentItem() + 1))){
            picker.dayWheel.setViewAdapter(new NumericWheelAdapter( 1, 31));
        }else if(shortMonths.contains(String.valueOf(picker.monthWheel.getCurrentItem() + 1))){
            picker.dayWheel.setViewAdapter(new NumericWheelAdapter( 1, 30));
        }else{
            if(((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)){
                picker.dayWheel.setViewAdapter(new NumericWheelAdapter( 1, 29 ));
            }else{
                picker.dayWheel.setViewAdapter(new NumericWheelAdapter(1, 28));
            }
        }
    }
}
