/*
 * Shows a month calendar and, under it, a list of the local calendar events on the selected day.
 * For a chosen date it takes a 42-day window around that month, loads the events in it and expands
 * each one into its dated occurrences. It then marks every day that has an occurrence and filters
 * the occurrences of the selected day into a single-group list. The selected date lives in
 * myYear/myMonth/myDay. Picking a day in the same month reuses the expanded occurrences, while a
 * new month or a return from another screen reloads them.
 */
package edu.lanmerex.uniteapp.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.component.calendar.BaseRecyclerAdapter;
import edu.lanmerex.component.calendar.CalendarEventsListAdapter;
import edu.lanmerex.component.calendar.GroupItemDecoration;
import edu.lanmerex.component.calendar.GroupRecyclerView;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.bean.AppCalendarEvent;
import edu.lanmerex.uniteapp.util.CalendarUtils;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScheduleActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, View.OnClickListener {
    /**
     * Request codes whose results make onActivityResult reload the stored date; 1001 is for
     * viewing an event, 1002 for adding one.
     */
    private static final int Flag_system_calendar_view = 1001;
    private static final int Flag_event_add = 1002;

    /**
     * Currently selected date. The year and month decide whether cached occurrences can be reused.
     */
    private int myYear, myMonth, myDay;


    CalendarView mCalendarView;
    CalendarLayout mCalendarLayout;
    GroupRecyclerView mRecyclerView;
    CalendarEventsListAdapter mEventsAdapter;

    GroupItemDecoration decorationGroup;
    /**
     * 当前视图中的 日 所有日程 类型json
     */
    List<JSONObject> eventsFor42 = new ArrayList<>();
    /**
     * 当前6个星期  日历事件 即42天
     */
    private List<AppCalendarEvent> localEvents42 = new ArrayList<>();
    /**
     * All events in local calendar
     */
    List<JSONObject> eventsAllLocal;
    /**
     * 保存事件 以便编辑
     */
    List<AppCalendarEvent> eventsCurrentDay = new ArrayList<>();
    /**
     * Day markers keyed by the marker Calendar's string form, so several occurrences on one day
     * give one entry.
     */
    Map<String, Calendar> mapCalendarPoints = new HashMap<>();
    /**
     * Group title to events. It only ever holds one group, the selected day.
     */
    LinkedHashMap<String, List<AppCalendarEvent>> lhMap = new LinkedHashMap<>();
    /**
     * 当前42天范围内查询到的本地日历事件
     */
    private List<AppCalendarEvent> localEvents;
    /**
     * 提供recyclerview 数据源
     */
    CalendarEventsListAdapter myCEListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calendar starts on today, so the first load uses today's date.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        findViews();
        int year = mCalendarView.getCurYear();
        int month = mCalendarView.getCurMonth();
        int day = mCalendarView.getCurDay();
        this.myYear = year;
        this.myMonth = month;
        this.myDay = day;
        // 先出来视图 再去请求 刷新数据
        getCurEvents(year, month, day);
    }

    /**
     * Opens the event in an external app via ACTION_VIEW on the event URI with the id appended.
     * Exceptions such as no app handling the intent are only logged.
     */
    private void callSystemCalendarEdit(long id) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
            intent.setData(uri);
            startActivityForResult(intent, Flag_system_calendar_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 其他app操作 在自己app中刷新
        if (requestCode == Flag_system_calendar_view || requestCode == Flag_event_add) {
            getCurEvents(myYear, myMonth, myDay);
        }
    }

    /**
     * Rebuilds localEvents42 for the 42-day window containing the given date, then redraws markers
     * and the day list.
     */
    private void getCurEvents(int year, int month, int day) {
        // 当前6个星期  日历事件 即42天
        List<Date> reList = DateUtils.getStartAndEndDateInMonth42(DateUtils.dateByYearMonthDay(year, month, day));
        // 先获取当前视图 42天数 里的 所有重复事件
        localEvents = CalendarUtils.getLocalEvents(reList.get(0), reList.get(1), this);
        // Cleared because the method reruns on every month switch and return from another screen.
        localEvents42.clear();
        for (AppCalendarEvent event : localEvents) {
            Log.d("lxf", JSON.toJSONString(event));
            // Expands one event into its occurrences inside the window, for example one entry per
            // week for a weekly rule.
            List<AppCalendarEvent> tmpLocalEvents42Day = CalendarUtils.getEventDayByRules(reList.get(0), reList.get(1), event);
            localEvents42.addAll(tmpLocalEvents42Day);
        }
        reloadEventsData(year, month, day);
    }

    /**
     * Uses only cached localEvents42. getCurEvents must have filled it for the window containing
     * this date.
     */
    private void reloadEventsData(int year, int month, int day) {
        String dateContent = DateUtils.dateInfo(DateUtils.dateByYearMonthDay(year, month, day));

        mapCalendarPoints.clear();
        for (AppCalendarEvent event : localEvents42) {//----当前日历42格数据范围内 任何类型产生的点标志
            String date_current = DateUtils.formatDate(new Date(event.getStartDateTime()));
            // Reads the formatted date by position: year from characters 0–3, month from 5–6 and
            // day from 8 onward, so formatDate must keep that layout.
            int dDay = Integer.parseInt(date_current.substring(8));
            int dM = Integer.parseInt(date_current.substring(5, 7));
            int dYear = Integer.parseInt(date_current.substring(0, 4));
            // Two equal marker objects are built: one supplies the key, the other is stored.
            mapCalendarPoints.put(getSchemeCalendar(dYear, dM, dDay, 0xFF13ACF0, null).toString(),
                    getSchemeCalendar(dYear, dM, dDay, 0xFF13ACF0, null));
        }
        mCalendarView.addSchemeDate(mapCalendarPoints);

        // 根据重复事件得到的新 current data
        eventsCurrentDay.clear();
        for (AppCalendarEvent event : localEvents42) {
            // Compares by calendar day, so an occurrence at any time of the selected day is
            // listed.
            boolean isCurrentDay = org.apache.commons.lang.time.DateUtils.isSameDay(new Date(event.getStartDateTime()),
                    DateUtils.dateByYearMonthDay(year, month, day));
            if (isCurrentDay) {
                eventsCurrentDay.add(event);
            }
        }
        lhMap.clear();
        // The map holds eventsCurrentDay itself, which the click handler also indexes.
        lhMap.put(dateContent, eventsCurrentDay);
        List<String> titles = new ArrayList<>();
        titles.add(dateContent);
        myCEListAdapter.resetGroupData(lhMap, titles);
        // The decoration draws group headers from this title list, so it must match the adapter's
        // groups.
        decorationGroup.titlesGroup = titles;
        mRecyclerView.notifyDataSetChanged();
    }

    private void findViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.nav_right_tv).setOnClickListener(this);
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        mCalendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
        mCalendarView.setOnCalendarSelectListener(this);

        // RecyclerView 列表
        mRecyclerView = (GroupRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        decorationGroup = new GroupItemDecoration();
        decorationGroup = new GroupItemDecoration();
        // The decoration that draws the day title set in reloadEventsData.
        mRecyclerView.addItemDecoration(decorationGroup);

        myCEListAdapter = new CalendarEventsListAdapter(this);
        mRecyclerView.setAdapter(myCEListAdapter);

        myCEListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i, long l) {
                // The list has one group built from eventsCurrentDay, so the clicked position is
                // used directly as an index into it.
                AppCalendarEvent ca = eventsCurrentDay.get(i);
                callSystemCalendarEdit(ca.getEventId());
            }
        });
        findViewById(R.id.btn_new).setOnClickListener(this);
    }

    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        int day = calendar.getDay(), month = calendar.getMonth(), year = calendar.getYear();
        // Same month means the 42-day cache already covers the day, so only the day list is
        // refiltered. Otherwise the window is recomputed.
        if (year == myYear && month == myMonth) {
            myDay = day;
            reloadEventsData(year, month, day);
        } else {
            myYear = year;
            myMonth = month;
            myDay = day;
            getCurEvents(year, month, day);
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Loads the new month using the day number of today. The stored selected date is not
        // changed here.
        getCurEvents(year, month, mCalendarView.getCurDay());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_new:
                // Started with Flag_event_add so that returning refreshes the list.
                ClickUtils.startActivity(this, ScheduleAddActivity.class, Flag_event_add);
                break;
            case R.id.nav_right_tv:
                ClickUtils.toDo(this, ScheduleAddActivity.class);
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
