/*
 * Draws the calendar's weekday header from custom_week_bar on a red background. onWeekStartChange
 * relabels each child from a rotated seven-name array, and onDateSelected moves the highlight from
 * the remembered child to the chosen date's child.
 */
package edu.lanmerex.component.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;

import edu.lanmerex.uniteapp.R;

/**
 * @Description : 自定义日历星期头部视图
 */
public class CustomWeekBar extends WeekBar {
    /**
     * 上一次点击之后记录的index
     */
    private int mPreSelectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(Color.RED);
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        // mPreSelectedIndex starts at 0, so the first call clears child 0.
        getChildAt(mPreSelectedIndex).setSelected(false);
        int currentSelectedIndex = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(currentSelectedIndex).setSelected(true);
        mPreSelectedIndex = currentSelectedIndex;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setText(getWeekString(i, weekStart));
        }
    }

    private String getWeekString(int i, int weekStart) {
        String[] weekArray = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        // When weekStart is 2, the names shift forward by one: i=0 gives weekArray[1], and i=6
        // wraps to weekArray[0]. Any other value shifts them back, so i=0 gives weekArray[6].
        if (weekStart == 1) {
            return weekArray[i];
        } else if (weekStart == 2) {
            return i == 6 ? weekArray[0] : weekArray[i + 1];
        } else {
            return i == 0 ? weekArray[6] : weekArray[i - 1];
        }
    }
}
