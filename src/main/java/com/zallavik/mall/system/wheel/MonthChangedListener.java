/*
 * Rebuilds the day wheel's range whenever the month wheel changes, using the long and short month
 * lists that the picker built. newCurrent is the month index, so adding one gives the month
 * number. February gets 29 or 28 days by the Gregorian leap rule, applied to the year wheel's
 * current item plus baseYear.
 */
package com.zallavik.mall.system.wheel;

import java.util.List;

/**
 * 月改變時監聽
 */
final class MonthChangedListener implements OnWheelChangedListener {

    final DateTimePicker picker;
    private final List longMonths;
    private final List shortMonths;
    MonthChangedListener(final DateTimePicker picker, final List longMonths, final List shortMonths){
        this.picker=picker;
        this.longMonths=longMonths;
        this.shortMonths=shortMonths;
    }
    @Override
    public final void onChanged(int newCurrent) {
        int month = newCurrent + 1 ;
        if(longMonths.contains(String.valueOf(month))){
            // Only the adapter is replaced here; the day wheel's selected index is left as it was.
            picker.dayWheel.setViewAdapter(new NumericWheelAdapter( 1, 31 ));
        }else if(shortMonths.contains(String.valueOf(month))){
            picker.dayWheel.setViewAdapter(new NumericWheelAdapter(1, 30));
        }else{
            // 判斷大小月及是否閏年,用來確定"日"的數據
            if(((picker.yearWheel.getCurrentItem() + DateTimePicker.baseYear) % 4 == 0) && ((picker.yearWheel.getCurrentItem() + DateTimePicker.baseYear) % 100 != 0) || ((picker.yearWheel.getCurrentItem() + DateTimePicker.baseYear) % 400 == 0)){
                picker.dayWheel.setViewAdapter(new NumericWheelAdapter(1, 29 ));
            }else{
                picker.dayWheel.setViewAdapter(new NumericWheelAdapter(1, 28));
            }
        }
    }
}
