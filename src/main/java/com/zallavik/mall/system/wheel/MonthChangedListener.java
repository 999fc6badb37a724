package com.zallavik.mall.system.wheel;

import java.util.List;

/**
 * 月改變時監聽
 */
final class MonthChangedListener implements OnWheelChangedListener {

    final DateTimePicker self;
    private final List longMonths;
    private final List shortMonths;
    MonthChangedListener(final DateTimePicker self, final List longMonths, final List shortMonths){
        this.self=self;
        this.longMonths=longMonths;
        this.shortMonths=shortMonths;
    }
    @Override
    public final void onChanged(int n) {
        int month = n + 1 ;
        if(longMonths.contains(String.valueOf(month))){
            self.dayWheel.setViewAdapter(new NumericWheelAdapter( 1, 31 ));
        }else if(shortMonths.contains(String.valueOf(month))){
            self.dayWheel.setViewAdapter(new NumericWheelAdapter(1, 30));
        }else{
            // 判斷大小月及是否閏年,用來確定"日"的數據
            if(((self.yearWheel.getCurrentItem() + DateTimePicker.baseYear) % 4 == 0) && ((self.yearWheel.getCurrentItem() + DateTimePicker.baseYear) % 100 != 0) || ((self.yearWheel.getCurrentItem() + DateTimePicker.baseYear) % 400 == 0)){
                self.dayWheel.setViewAdapter(new NumericWheelAdapter(1, 29 ));
            }else{
                self.dayWheel.setViewAdapter(new NumericWheelAdapter(1, 28));
            }
        }
    }
}
