// Stand-in for haibin CalendarView's com.haibin.calendarview.CalendarView (not served by any
// registry): a month grid of 6 weeks (Sunday first) with the members the app calls. Days that
// carry a scheme get a dot in the scheme colour; tapping a day selects it, and a day of the
// previous or next month turns the grid to that month.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private int year, month, selectedDay;
    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title);
        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 12, 0, 12);
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                cells[r * 7 + c] = cell;
            }
            addView(row);
        }
        year = getCurYear();
        month = getCurMonth();
        selectedDay = getCurDay();
        show();
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void addSchemeDate(Map<String, Calendar> mSchemeDates) {
        schemes.putAll(mSchemeDates);
        show();
    }

    private void show() {
        title.setText(year + "年" + month + "月");
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        for (final TextView cell : cells) {
            final Calendar day = new Calendar();
            day.setYear(c.get(java.util.Calendar.YEAR));
            day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
            day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
            Calendar scheme = schemes.get(day.toString());
            boolean inMonth = day.getMonth() == month;
            cell.setText(day.getDay() + (scheme != null ? "•" : ""));
            cell.setTextColor(scheme != null ? scheme.getSchemeColor() : inMonth ? Color.BLACK : Color.GRAY);
            cell.setBackgroundColor(inMonth && day.getDay() == selectedDay ? Color.rgb(0xd6, 0xea, 0xf8) : Color.TRANSPARENT);
            cell.setTag(day);
            cell.setOnClickListener(v -> select(day));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void select(Calendar day) {
        year = day.getYear();
        month = day.getMonth();
        selectedDay = day.getDay();
        show();
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, true);
        }
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }
}
