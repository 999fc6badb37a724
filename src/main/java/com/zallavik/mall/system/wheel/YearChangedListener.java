package com.zallavik.mall.system.wheel;

import java.util.List;

/**
 * 年改變監聽器
 */
final class YearChangedListener implements OnWheelChangedListener {
    final DateTimePicker self;
    
    private final List longMonths;
    
    private final List shortMonths;

    YearChangedListener(final DateTimePicker self, final List longMonths, final List shortMonths){
        this.self=self;
        this.longMonths=longMonths;
        this.shortMonths=shortMonths;
    }

    @Override
	public final void onChanged( int n) {
        final int year = DateTimePicker.baseYear + n;
        //判斷大小月及是否閏年,用來確定"日"的數據
        if(longMonths.contains(String.valueOf(self.monthWheel.getCurrentItem() + 1))){
            self.dayWheel.setViewAdapter(new NumericWheelAdapter( 1, 31));
        }else if(shortMonths.contains(String.valueOf(self.monthWheel.getCurrentItem() + 1))){
            self.dayWheel.setViewAdapter(new NumericWheelAdapter( 1, 30));
        }else{
            if(((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)){
                self.dayWheel.setViewAdapter(new NumericWheelAdapter( 1, 29 ));
            }else{
                self.dayWheel.setViewAdapter(new NumericWheelAdapter(1, 28));
            }
        }
    }
}
