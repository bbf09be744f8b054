// Stand-in for haibin CalendarView's com.haibin.calendarview.CalendarLayout (not served by any
// registry): the container of the month view and the list below it; here a plain vertical
// LinearLayout without the fold gesture.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
