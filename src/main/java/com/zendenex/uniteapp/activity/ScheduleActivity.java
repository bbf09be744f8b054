/*
 * Shows a month calendar with marks on days that have events loaded through CalendarUtils, plus a
 * grouped list of the selected day's events. getCurEvents loads events for the span that
 * DateUtils.getStartAndEndDateInMonth42 returns around a date. It expands each event by its rules
 * into localEvents42. reloadEventsData then sets the day marks and fills a one-group list for the
 * chosen day. myYear, myMonth and myDay track the selection, and a return from the system event
 * viewer or the add screen reloads that tracked day.
 */
package com.zendenex.uniteapp.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.component.calendar.BaseRecyclerAdapter;
import com.zendenex.component.calendar.CalendarEventsListAdapter;
import com.zendenex.component.calendar.EventsListAdapter;
import com.zendenex.component.calendar.GroupItemDecoration;
import com.zendenex.component.calendar.GroupRecyclerView;
import com.zendenex.uniteapp.bean.AppCalendarEvent;
import com.zendenex.uniteapp.util.CalendarUtils;
import com.zendenex.uniteapp.util.ClickUtils;
import com.zendenex.uniteapp.util.DateUtils;

import edu.lanmerex.uniteapp.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScheduleActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, View.OnClickListener {

    /**
     * Request codes for startActivityForResult; both are handled in onActivityResult.
     */
    private static final int Flag_system_calendar_view = 1001;
    private static final int Flag_event_add = 1002;


    CalendarLayout mCalendarLayout; //需要折叠的日历
    CalendarView mCalendarView;


    GroupRecyclerView mRecyclerView;
    EventsListAdapter mEventsAdapter;
    List<JSONObject> eventsAllLocal;

    CalendarEventsListAdapter myCEListAdapter;
    GroupItemDecoration decorationGroup;



    List<JSONObject> eventsFor42 = new ArrayList<>(); //所有42格的事件

    private List<AppCalendarEvent> localEvents;
    /**
     * Every occurrence in the current span; getCurEvents rebuilds it and reloadEventsData reads
     * it.
     */
    private List<AppCalendarEvent> localEvents42 = new ArrayList<AppCalendarEvent>();
    /**
     * Events on the selected day; list item clicks index into it by position.
     */
    List<AppCalendarEvent> eventsCurrentDay = new ArrayList<>();
    /**
     * Keyed by the marker Calendar's toString, so several events on one day leave a single entry.
     */
    Map<String, Calendar> mapCalendarPoints = new HashMap<>();
    /**
     * Keeps insertion order for group titles; after each reload it holds exactly one entry, the
     * selected day.
     */
    LinkedHashMap<String, List<AppCalendarEvent>> lhMap = new LinkedHashMap<>();


    private int myYear;
    private int myMonth;
    private int myDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        findViews();
        int year = mCalendarView.getCurYear();
        int month = mCalendarView.getCurMonth();
        int day = mCalendarView.getCurDay();
        // The starting selection is the calendar's current day, stored before loading so
        // onActivityResult can later reload the same day.
        myYear = year;
        myMonth = month;
        myDay = day;


        getCurEvents(year, month, day);
    }

    /**
     * 打开系统日历查看/编辑事件
     */
    private void callSystemCalendarEdit(long eventID) {
        try {
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
            newIntent.setData(uri);
            // Started for a result so its return triggers a reload in onActivityResult; any
            // exception while starting is caught and printed.
            startActivityForResult(newIntent, Flag_system_calendar_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the view or the add request triggers a reload.
        if (requestCode == Flag_system_calendar_view || requestCode == Flag_event_add) { //刷新日历
            getCurEvents(myYear, myMonth, myDay);
        }
    }

    //一，刷新日历的指示器
    private void getCurEvents(int year, int month, int day) {
        // ds holds the span start at index 0 and the end at index 1; both go to the loader and to
        // the rule expansion.
        List<Date> ds = DateUtils.getStartAndEndDateInMonth42(DateUtils.dateByYearMonthDay(year, month, day));
        localEvents = CalendarUtils.getLocalEvents(ds.get(0), ds.get(1), this);
        localEvents42.clear();
        for (AppCalendarEvent e : localEvents) {
            Log.d("lxf", JSON.toJSONString(e));
            // One stored event can add several occurrences, one for each day its rules place
            // inside the span.
            localEvents42.addAll(CalendarUtils.getEventDayByRules(ds.get(0), ds.get(1), e));
        }

        reloadEventsData(year, month, day);
    }


    //二，刷新AdapterMap，将map设置到日历组件中
    private void reloadEventsData(int year, int month, int day) {
        // Becomes the only group title shown above the day's events.
        String todayStr = DateUtils.dateInfo(DateUtils.dateByYearMonthDay(year, month, day));



        //first
        mapCalendarPoints.clear();
        for (AppCalendarEvent e : localEvents42) {
            String dateStr = DateUtils.formatDate(new Date(e.getStartDateTime()));
            // Splits the formatted text by position: year from characters 0 to 3, month from 5 to
            // 6, day from 8 to the end.
            String dayStr = dateStr.substring(8);
            String monthStr = dateStr.substring(5, 7);
            String yearStr = dateStr.substring(0, 4);

            int d = Integer.parseInt(dayStr);
            int m = Integer.parseInt(monthStr);
            int y = Integer.parseInt(yearStr);


            // Two equal Calendar objects are built, one only for its string key; events on the
            // same day overwrite the same entry.
            mapCalendarPoints.put(getSchemeCalendar(y, m, d, 0xFF13acf0, null).toString(),
                    getSchemeCalendar(y, m, d, 0xFF13acf0, null));
        }
        mCalendarView.addSchemeDate(mapCalendarPoints);

        //second
        eventsCurrentDay.clear();
        for (AppCalendarEvent e : localEvents42) {
            // commons-lang isSameDay compares only the calendar day, so an event's time of day
            // does not matter.
            boolean isToday = org.apache.commons.lang.time.DateUtils.isSameDay(new Date(e.getStartDateTime()), DateUtils.dateByYearMonthDay(year, month, day));
            if (isToday) {
                eventsCurrentDay.add(e);
            }
        }


        lhMap.clear();
        lhMap.put(todayStr, eventsCurrentDay);

        List<String> titles = new ArrayList<>();
        titles.add(todayStr);

        //third
        myCEListAdapter.resetGroupData(lhMap, titles);
        decorationGroup.titlesGroup = titles;
        mRecyclerView.notifyDataSetChanged();
    }

    /*findViews*/
    private void findViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.nav_right_tv).setOnClickListener(this);

        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        mCalendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
        mCalendarView.setOnCalendarSelectListener(this);




        /*配置事件相关的View*/
        mRecyclerView = (GroupRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        decorationGroup = new GroupItemDecoration();
        decorationGroup = new GroupItemDecoration<String, AppCalendarEvent>();
        mRecyclerView.addItemDecoration(decorationGroup);

        myCEListAdapter = new CalendarEventsListAdapter(this);
        mRecyclerView.setAdapter(myCEListAdapter);
        myCEListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, long itemId) {
                // Relies on the row position matching the order of eventsCurrentDay.
                AppCalendarEvent event = eventsCurrentDay.get(position);
                callSystemCalendarEdit(event.getEventId());
            }
        });


        findViewById(R.id.btn_new).setOnClickListener(this);
    }


    /**
     * Builds a marker Calendar for one day; text goes to setScheme unchanged and is null in every
     * call here.
     */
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
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * 选中日期：同月只刷新当天事件，跨月则重新加载事件
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {

        int day = calendar.getDay();
        int month = calendar.getMonth();//获取日历月份
        int year = calendar.getYear();
        // In the same month the loaded events already cover the span, so only the day list is
        // rebuilt. Otherwise the tracked date moves first, so later reloads use the new month.
        if (year == myYear && month == myMonth) {
            myDay = day;
            reloadEventsData(year, month, day);
        } else {
            myYear = year;
            myMonth = month;
            myDay = day;
            //当前真的切换月份
            getCurEvents(year, month, day);
        }
    }


    @Override
    public void onMonthChange(int year, int month) {
        // Reloads with the calendar's current day number and leaves myYear, myMonth and myDay
        // unchanged.
        getCurEvents(year, month, mCalendarView.getCurDay());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_new:
                //启动新增日程的Activity
                ClickUtils.startActivity(this, ScheduleAddActivity.class,Flag_event_add);
                break;
            case R.id.nav_right_tv:
                ClickUtils.toDo(this, ScheduleAddActivity.class);
                break;
        }
    }
}
