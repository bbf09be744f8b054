/*
 * Edits the repeat rule of a calendar event passed in as JSON, and hands the edited rule back as
 * JSON. onCreate parses the event from the Intent, fills defaults, builds the data lists and
 * views, and preselects today; for an event that already repeats, it then copies the stored rule
 * onto the screen. The state is rType (day, week, month or year), rFreq (period 1 to 999) and
 * three lists of JSONObject entries whose "isSelected" flags the week rows and the two grids
 * toggle. Every change is followed by resetRepeatResultText, which rewrites the summary line. The
 * week, month and year layouts are bound lazily by their init methods when showOrHideSubViews
 * first needs them, and on leaving getRepeatRuleResult serialises the chosen mode into a new event
 * for the result Intent.
 */
package edu.lanmerex.uniteapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.view.NoScrollGridView;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.RepeatRuleMonthDayAdapter;
import edu.lanmerex.uniteapp.adapter.RepeatRuleYearMonthAdapter;
import edu.lanmerex.uniteapp.bean.AppCalendarEvent;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The activity itself handles clicks on the back button, the right nav button and the two header
 * texts; week rows and grid cells get their own listeners.
 */
public class ScheduleRepeatActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvRepeatType;//重复的类型
    private String[] repeatTypeNames;
    private TextView tvEveryNum;//周期数
    /**
     * Labels "1" to "999" for numPicker, filled in initValues; index i holds i + 1, so a picker
     * value converts to a period by adding one.
     */
    private String[] displayNums = new String[999];
    private TextView tvEveryType;
    private TextView tvRepeatResult;//完整的重复规则结果描述
    private NumberPickerView typePicker;//重复类型选择器
    private NumberPickerView numPicker;//重复周期选择器
    /**
     * The stored recurrenceType is this value plus 3 (3 day, 4 week, 5 month, 6 year); the same
     * value indexes repeatTypeNames and the typePicker.
     */
    private int rType = 0;//0代表天，1代表周，2代表月，3代表年
    /**
     * Kept one more than numPicker's value, and written to the frequency field of whichever mode
     * rType picks.
     */
    private int rFreq = 1;//重复周期
    private LinearLayout layoutWeek;//周重复
    private LinearLayout layoutWeekSun;
    private LinearLayout layoutWeekMon;
    private LinearLayout layoutWeekTue;
    private LinearLayout layoutWeekWed;
    private LinearLayout layoutWeekThu;
    private LinearLayout layoutWeekFri;
    private LinearLayout layoutWeekSat;
    private ImageView imageWeekSun;
    private ImageView imageWeekMon;
    private ImageView imageWeekTue;
    private ImageView imageWeekWed;
    private ImageView imageWeekThu;
    private ImageView imageWeekFri;
    private ImageView imageWeekSat;
    private LinearLayout layoutMonth;//月重复
    private LinearLayout layoutMonthDay;//某几天

    private NoScrollGridView gridViewMonthDay;
    private ImageView imageMonthWeek;

    private NoScrollGridView gridViewYearMonths;
    private LinearLayout layoutYear;//年重复
    /**
     * Each list holds JSONObjects with an "isSelected" flag plus "weekday" and "name", "month" or
     * "day"; week entries sit at index weekday - 1 (0 is Sunday), month entries at month - 1.
     */
    private List<JSONObject> listWeekDays;
    private List<JSONObject> listYearMonths;
    /**
     * listMonthDays also becomes the list behind monthDayAdapter, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<JSONObject> listMonthDays;
    /**
     * These are used for month lengths; onCreate replaces them with today's date.
     */
    private int mYear = 2019;
    private int mMonth = 1;
    private int mDay;
    // 添加日程的原始信息
    private AppCalendarEvent mEvent;
    private ImageView imageMonthDay;
    /**
     * Both adapters are created only by initMothView and initYearView, and stay null until those
     * run.
     */
    private RepeatRuleMonthDayAdapter monthDayAdapter;
    private RepeatRuleYearMonthAdapter yearMonthAdapter;

    public static final String K_Event = "event";//通过Intent传递事件的json键
    public static final String K_Repeat_Rule_Result = "rRuleResult";//选择结果后返回的结果Json串键

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_repeat);
        // The launching Intent must carry the event JSON under K_Event; this parsed object is the
        // source for all preselection done by configInfo.
        mEvent = JSON.toJavaObject(JSON.parseObject(this.getIntent().getStringExtra(K_Event)), AppCalendarEvent.class);
        //配置一些默认值
        mEvent.setRepeatFrequencyDay(Math.max(1, mEvent.getRepeatFrequencyDay()));
        mEvent.setRepeatFrequencyWeek(Math.max(1, mEvent.getRepeatFrequencyWeek()));
        mEvent.setRepeatFrequencyWeekDay(TextUtils.isEmpty(mEvent.getRepeatFrequencyWeekDay()) ? "1,2" : mEvent.getRepeatFrequencyWeekDay());
        mEvent.setRepeatFrequencyMonth(Math.max(1, mEvent.getRepeatFrequencyMonth()));
        mEvent.setRepeatFrequencyMonthDay(TextUtils.isEmpty(mEvent.getRepeatFrequencyMonthDay()) ? "1,2,3" : mEvent.getRepeatFrequencyMonthDay());
        mEvent.setRepeatFrequencyYear(Math.max(1, mEvent.getRepeatFrequencyYear()));
        mEvent.setRepeatFrequencyYearMonth(TextUtils.isEmpty(mEvent.getRepeatFrequencyYearMonth()) ? "1" : mEvent.getRepeatFrequencyYearMonth());
        mEvent.setRepeatFrequencyYearDay(TextUtils.isEmpty(mEvent.getRepeatFrequencyYearDay()) ? "1" : mEvent.getRepeatFrequencyYearDay());

        // initValues must run before findViews, which reads repeatTypeNames and displayNums to
        // label the header and the pickers.
        initValues();
        findViews();

        // Today's year, month and day feed changeMonthDaysDisplay, so they are set before any
        // month grid is rebuilt.
        Date date = new Date();
        mYear = DateUtils.getYear(date);
        mMonth = DateUtils.getMonth(date);
        mDay = DateUtils.getDayInMonth(date);
        // Stored types below 5 get today's day and month preselected so a later switch to month or
        // year mode shows them; type 5 keeps the 31-day list from initValues, and type 6 rebuilds
        // its own day grid in configInfoOnYear.
        if (mEvent.getRecurrenceType() > 0) {
            if (mEvent.getRecurrenceType() < 5) {
                //日或周重复时，为月、年重复预选当前日期和月份
                changeMonthDaysDisplay(mMonth);
                listYearMonths.get(mMonth - 1).put("isSelected", true);
            }
            configInfo();
        } else {
            //现在读取到的是一个未设置重复信息的事件要新创建一个，因此设置一个默认值
            int weekDay = DateUtils.getWeekDay(date);
            //新建一个事件，获取当前日期，显示月份天数
            changeMonthDaysDisplay(mMonth);
            //默认选择当前月份
            listYearMonths.get(mMonth - 1).put("isSelected", true);
            //默认选定当天为重复照常
            listWeekDays.get(weekDay - 1).put("isSelected", true);
            // showWeekDaySelected only shows the tick; the list entry set just above must change
            // with it, or the saved rule would disagree with the screen.
            showWeekDaySelected(weekDay);
            resetRepeatResultText();
        }
    }

    /**
     * @Notes: 把某一个月的天数信息通过　listMonthDays 绑定到　gridViewMonthDay
     */
    private void changeMonthDaysDisplay(int month) {
        // The list is rebuilt with one entry per day of the given month in mYear, then one day is
        // selected.
        int monthDayNum = DateUtils.getMonthDayNum(mYear, month);
        // Clearing in place keeps monthDayAdapter, which holds this same list, pointing at the new
        // days; callers still have to notify the adapter.
        listMonthDays.clear();
        for (int i = 1; i <= monthDayNum; i++) {
            JSONObject obj = new JSONObject();
            obj.put("day", i);
            obj.put("isSelected", false);
            listMonthDays.add(obj);
        }
        //选定今天
        if (mDay > monthDayNum) {
            listMonthDays.get(monthDayNum - 1).put("isSelected", true);
        } else {
            listMonthDays.get(mDay - 1).put("isSelected", true);
        }


    }

    /**
     * @param weekDay 星期几，1代表星期日，7代表星期六
     * @Notes: 根据　weekDay 的值选中周几
     */
    private void showWeekDaySelected(int weekDay) {
        // Makes sure the week views exist before touching the ticks; it never hides a tick, so
        // repeated calls add up, and a value outside 1 to 7 changes nothing.
        initListWeekView();
        switch (weekDay) {
            case 1:
                imageWeekSun.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageWeekMon.setVisibility(View.VISIBLE);
                break;
            case 3:
                imageWeekTue.setVisibility(View.VISIBLE);
                break;
            case 4:
                imageWeekWed.setVisibility(View.VISIBLE);
                break;
            case 5:
                imageWeekThu.setVisibility(View.VISIBLE);
                break;
            case 6:
                imageWeekFri.setVisibility(View.VISIBLE);
                break;
            case 7:
                imageWeekSat.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * @Notes: 配置原有的重复信息到界面
     */
    private void configInfo() {
        // Only called from onCreate with a positive type, used as type - 3 to index the day, week,
        // month and year arrays; e.g. type 5 with month frequency 2 sets typePicker 2, rFreq 2,
        // numPicker 1 and the unit text "月".
        final int type = mEvent.getRecurrenceType();
        if (type > 0) {
            typePicker.setValue(type - 3);
            rFreq = new int[]{mEvent.getRepeatFrequencyDay(), mEvent.getRepeatFrequencyWeek(), mEvent.getRepeatFrequencyMonth(), mEvent.getRepeatFrequencyYear()}[type - 3];
            numPicker.setValue(rFreq - 1);
            tvEveryNum.setText(displayNums[rFreq - 1]);
            rType = type - 3;
            // tvEveryType must be set before showOrHideSubViews, which picks the layouts from this
            // text rather than from rType.
            tvEveryType.setText(repeatTypeNames[type - 3].substring(1, repeatTypeNames[type - 3].length()));
            tvRepeatType.setText(repeatTypeNames[type - 3]);
            // showOrHideSubViews also creates the month and year adapters that configInfoOnMonth
            // and configInfoOnYear write to, so it has to come first.
            showOrHideSubViews();
            if (type == 4) {
                configInfoOnWeek();
            } else if (type == 5) {
                configInfoOnMonth();
            } else if (type == 6) {
                configInfoOnYear();
            }
        } else {
            //若没有设置重复信息，则显示默认界面
            typePicker.setValue(0);
            numPicker.setValue(0);
        }

        //设置最后的重复信息结果
        resetRepeatResultText();
    }

    private void configInfoOnWeek() {
        // Each entry must parse as an integer, and each one is selected and ticked through
        // showWeekDaySelected.
        String[] weekDays = mEvent.getRepeatFrequencyWeekDay().split(",");
        for (String w : weekDays) {
            // Weekday w maps to list index w - 1, so "1,2" selects Sunday and Monday; the ticks
            // accumulate because showWeekDaySelected never clears the others.
            listWeekDays.get(Integer.valueOf(w) - 1).put("isSelected", true);
            showWeekDaySelected(Integer.valueOf(w));
        }
    }

    private void configInfoOnMonth() {
        // Each stored day is matched by value against the current day entries; a stored day with
        // no matching entry selects nothing.
        String[] monthDays = mEvent.getRepeatFrequencyMonthDay().split(",");
        for (String d : monthDays) {
            for (int i = 0; i < listMonthDays.size(); i++) {
                JSONObject obj = listMonthDays.get(i);
                if (obj.getIntValue("day") == Integer.valueOf(d)) {
                    obj.put("isSelected", true);
                }
            }
        }
        // Reassigns the list the adapter already holds, then redraws the grid with the new flags.
        monthDayAdapter.list = listMonthDays;
        monthDayAdapter.notifyDataSetChanged();
    }

    private void configInfoOnYear() {
        // Several stored months can end up selected here, although a later grid click keeps only
        // one.
        String[] monthDays = mEvent.getRepeatFrequencyYearMonth().split(",");
        for (String d : monthDays) {
            for (int i = 0; i < listYearMonths.size(); i++) {
                JSONObject obj = listYearMonths.get(i);
                if (obj.getIntValue("month") == Integer.valueOf(d)) {
                    obj.put("isSelected", true);
                }
            }
        }
        yearMonthAdapter.list = listYearMonths;
        yearMonthAdapter.notifyDataSetChanged();
        // The day grid shows the first stored month, with the stored days selected.
        changeMonthDaysDisplay(Integer.valueOf(monthDays[0]));
        List<String> yearDays = Arrays.asList(mEvent.getRepeatFrequencyYearDay().split(","));
        // Every entry is overwritten, so the day changeMonthDaysDisplay preselected stays selected
        // only if it is in the stored list; days compare as strings, e.g. entry 5 matches "5".
        for (JSONObject obj : listMonthDays) {
            obj.put("isSelected", yearDays.contains(obj.getString("day")));
        }
        monthDayAdapter.notifyDataSetChanged();
    }


    /**
     * @Notes: 初始化一此要绑定的数据
     */
    private void initValues() {
        // The order of these names fixes what each rType value means, and the unit cut from each
        // name ("天", "周", "月", "年") is the text showOrHideSubViews compares.
        repeatTypeNames = new String[]{"每天", "每周", "每月", "每年"};
        // Fills all 999 slots: index 0 gets "1" and index 998 gets "999".
        for (int i = 1; i < 1000; i++) {
            displayNums[i - 1] = String.valueOf(i);
        }
        //周重复数据
        String[] weekDayNames = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        listWeekDays = new ArrayList<>();
        for (int i = 1; i < 8; i++) {
            JSONObject obj = new JSONObject();
            obj.put("weekday", i);
            obj.put("name", weekDayNames[i - 1]);
            obj.put("isSelected", false);
            listWeekDays.add(obj);
        }
        //年重复数据
        listYearMonths = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            JSONObject obj = new JSONObject();
            obj.put("month", i);
            obj.put("isSelected", false);
            listYearMonths.add(obj);
        }
        //月重复数据（1-31）
        listMonthDays = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            JSONObject obj = new JSONObject();
            obj.put("day", i);
            obj.put("isSelected", false);
            listMonthDays.add(obj);
        }
    }

    private void findViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.nav_right_layout).setOnClickListener(this);
        tvRepeatType = findViewById(R.id.schedule_repeat);
        // The header starts in daily mode with period 1, matching the initial rType 0 and rFreq 1.
        tvRepeatType.setText(repeatTypeNames[0]);
        tvRepeatType.setOnClickListener(this);
        tvEveryNum = findViewById(R.id.schedule_freq_num);
        tvEveryNum.setText(displayNums[0]);
        tvEveryNum.setOnClickListener(this);
        tvEveryType = findViewById(R.id.schedule_freq);
        tvEveryType.setText(repeatTypeNames[0].substring(1));
        tvRepeatResult = findViewById(R.id.schedule_repeat_result);

        //类型选择器
        typePicker = findViewById(R.id.picker_type);
        typePicker.setDisplayedValues(repeatTypeNames);
        typePicker.setMinValue(0);
        typePicker.setMaxValue(repeatTypeNames.length - 1);
        // Fires while the wheel scrolls, so mode, sub-layouts and summary follow the wheel with no
        // confirm step.
        typePicker.setOnValueChangeListenerInScrolling(new NumberPickerView.OnValueChangeListenerInScrolling() {
            @Override
            public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
                rType = newVal;
                tvRepeatType.setText(repeatTypeNames[newVal]);
                tvEveryType.setText(repeatTypeNames[newVal].substring(1));
                //配置显示天&周&月
                showOrHideSubViews();
                //重置最下面的重复规则描述
                resetRepeatResultText();
            }
        });

        //周期选择器
        numPicker = findViewById(R.id.picker_num);
        numPicker.setDisplayedValues(displayNums);
        numPicker.setMinValue(0);
        numPicker.setMaxValue(displayNums.length - 1);
        numPicker.setOnValueChangeListenerInScrolling(new NumberPickerView.OnValueChangeListenerInScrolling() {
            @Override
            public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
                // Parsing the label gives newVal + 1, e.g. value 4 gives a period of 5.
                rFreq = Integer.valueOf(displayNums[newVal]);
                tvEveryNum.setText(displayNums[newVal]);
                //重置最下面的重复规则描述
                resetRepeatResultText();
            }
        });
    }

    /**
     * @Notes: 生成完整的重复规则字符串
     */
    private String getRepeatRuleResult() {
        // Serialises a new AppCalendarEvent carrying only the recurrence type and the chosen
        // mode's fields; the other fields of mEvent are not set on it.
        switch (rType) {
            case 0:
                return getRepeatRuleOnDay();
            case 1:
                return getRepeatRuleOnWeek();
            case 2:
                return getRepeatRuleOnMonth();
            case 3:
                return getRepeatRuleOnYear();
            default:
                return "";
        }
    }

    private String getRepeatRuleOnDay() {
        AppCalendarEvent event = new AppCalendarEvent();
        event.setRecurrenceType(rType + 3);
        event.setRepeatFrequencyDay(rFreq);
        return JSON.toJSONString(event);
    }

    private String getRepeatRuleOnWeek() {
        AppCalendarEvent event = new AppCalendarEvent();
        event.setRecurrenceType(rType + 3);
        event.setRepeatFrequencyWeek(rFreq);
        // Week days are written as 1-based positions in listWeekDays, e.g. Sunday and Wednesday
        // give "1,4".
        StringBuffer weekDays = new StringBuffer();
        for (int i = 0; i < listWeekDays.size(); i++) {
            JSONObject obj = listWeekDays.get(i);
            if (obj.getBooleanValue("isSelected")) {
                weekDays.append(i + 1).append(",");
            }
        }
        // Drops the trailing comma; with no day selected the buffer is empty, lastIndexOf returns
        // -1, and the field is saved as an empty string, which onCreate turns back into "1,2" next
        // time.
        if (weekDays.lastIndexOf(",") > 0) {
            weekDays.deleteCharAt(weekDays.lastIndexOf(","));
        }
        event.setRepeatFrequencyWeekDay(weekDays.toString());
        return JSON.toJSONString(event);
    }

    private String getRepeatRuleOnMonth() {
        AppCalendarEvent event = new AppCalendarEvent();
        event.setRecurrenceType(rType + 3);
        event.setRepeatFrequencyMonth(rFreq);
        StringBuffer monthDays = new StringBuffer();
        for (int i = 0; i < listMonthDays.size(); i++) {
            JSONObject obj = listMonthDays.get(i);
            if (obj.getBooleanValue("isSelected")) {
                monthDays.append(obj.getIntValue("day")).append(",");
            }
        }
        if (monthDays.lastIndexOf(",") > 0) {
            monthDays.deleteCharAt(monthDays.lastIndexOf(","));
        }
        event.setRepeatFrequencyMonthDay(monthDays.toString());
        return JSON.toJSONString(event);
    }

    private String getRepeatRuleOnYear() {
        AppCalendarEvent event = new AppCalendarEvent();
        event.setRecurrenceType(rType + 3);
        // Each rule carries the period in its own frequency field: day, week, month or year.
        event.setRepeatFrequencyYear(rFreq);
        StringBuffer yearsMonth = new StringBuffer();
        // Months are read through yearMonthAdapter, whose list initYearView sets to
        // listYearMonths, so this needs initYearView to have run.
        for (JSONObject obj : yearMonthAdapter.list) {
            if (obj.getBooleanValue("isSelected")) {
                yearsMonth.append(obj.getIntValue("month")).append(",");
            }
        }
        if (yearsMonth.lastIndexOf(",") > 0) {
            yearsMonth.deleteCharAt(yearsMonth.lastIndexOf(","));
        }
        event.setRepeatFrequencyYearMonth(yearsMonth.toString());
        // The year's day field reuses the month grid's selection, which in year mode lists the
        // days of the chosen month.
        StringBuffer monthDays = new StringBuffer();
        for (int i = 0; i < listMonthDays.size(); i++) {
            JSONObject obj = listMonthDays.get(i);
            if (obj.getBooleanValue("isSelected")) {
                monthDays.append(obj.getIntValue("day")).append(",");
            }
        }
        if (monthDays.lastIndexOf(",") > 0) {
            monthDays.deleteCharAt(monthDays.lastIndexOf(","));
        }
        event.setRepeatFrequencyYearDay(monthDays.toString());
        return JSON.toJSONString(event);
    }

    /**
     * @Notes: 触发界面上其他操作时滚轮应该处于隐藏状态
     */
    private void hidePickerTypeAndNum() {
        // Called after each week, day or month choice so that an open wheel closes on other input.
        if (typePicker.getVisibility() == View.VISIBLE) {
            typePicker.setVisibility(View.GONE);
        }
        if (numPicker.getVisibility() == View.VISIBLE) {
            numPicker.setVisibility(View.GONE);
        }
    }

    /**
     * @Notes: 根据选择的重复类型不同，要显示不同内容的界面
     */
    private void showOrHideSubViews() {
        // Chooses layouts by the unit text in tvEveryType, not by rType, so that text must already
        // be updated; layouts are looked up lazily, which is why the hiding paths check for null.
        if ("天".equals(tvEveryType.getText().toString())) {
            if (layoutWeek != null) {
                layoutWeek.setVisibility(View.GONE);
            }
            if (layoutMonth != null) {
                layoutMonth.setVisibility(View.GONE);
            }
            if (layoutYear != null) {
                layoutYear.setVisibility(View.GONE);
            }
        } else if ("周".equals(tvEveryType.getText().toString())) {
            initListWeekView();
            layoutWeek.setVisibility(View.VISIBLE);
            if (layoutMonth != null) {
                layoutMonth.setVisibility(View.GONE);
            }
            if (layoutYear != null) {
                layoutYear.setVisibility(View.GONE);
            }
        } else if ("月".equals(tvEveryType.getText().toString())) {
            initMothView();
            layoutMonth.setVisibility(View.VISIBLE);
            if (layoutWeek != null) {
                layoutWeek.setVisibility(View.GONE);
            }
            if (layoutYear != null) {
                layoutYear.setVisibility(View.GONE);
            }
        } else if ("年".equals(tvEveryType.getText().toString())) {
            // Year mode also shows the month layout, since the day of a yearly rule is picked in
            // the month grid.
            initYearView();
            layoutYear.setVisibility(View.VISIBLE);
            if (layoutWeek != null) {
                layoutWeek.setVisibility(View.GONE);
            }
            initMothView();
            layoutMonth.setVisibility(View.VISIBLE);

        }
    }

    //初始化年重复布局view
    private void initYearView() {
        // Setup runs once; later calls return because layoutYear is already set.
        if (layoutYear != null) {
            return;
        }
        layoutYear = findViewById(R.id.repeat_rule_year);
        gridViewYearMonths = layoutYear.findViewById(R.id.gridview_year_month);
        yearMonthAdapter = new RepeatRuleYearMonthAdapter(ScheduleRepeatActivity.this);
        gridViewYearMonths.setAdapter(yearMonthAdapter);
        gridViewYearMonths.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final JSONObject obj = yearMonthAdapter.list.get(position);
                // Clicking the only selected month is ignored, so one month always stays chosen;
                // any other click leaves just that month selected, e.g. with months 3 and 7
                // selected, clicking 7 leaves only 7.
                if (obj.getBooleanValue("isSelected")) {
                    //已经选中的情况下点击时，表示要取消，如果只有这一个被选中不能点击取消
                    boolean isOther = false;
                    for (int i = 0; i < yearMonthAdapter.list.size(); i++) {
                        JSONObject o = yearMonthAdapter.list.get(i);
                        if (o.getBooleanValue("isSelected") && i != position) {
                            isOther = true;
                        }
                    }
                    if (!isOther) {
                        return;
                    }
                }
                //只保留当前点击的一项为选中
                for (JSONObject object : yearMonthAdapter.list) {
                    object.put("isSelected", false);
                }
                obj.put("isSelected", true);
                int month = obj.getIntValue("month");
                //当月份改变时，对应的天数也要跟着改变
                changeMonthDaysDisplay(month);
                monthDayAdapter.notifyDataSetChanged();
                yearMonthAdapter.notifyDataSetChanged();
                resetRepeatResultText();
                hidePickerTypeAndNum();
            }
        });
        yearMonthAdapter.list = listYearMonths;
        yearMonthAdapter.notifyDataSetChanged();
    }

    //初始化月重复布局view
    private void initMothView() {
        // Setup runs once; later calls return because layoutMonth is already set.
        if (layoutMonth != null) {
            return;
        }
        layoutMonth = findViewById(R.id.repeat_rule_month);
        layoutMonthDay = layoutMonth.findViewById(R.id.repeat_rule_month_day);
        imageMonthDay = (ImageView) layoutMonthDay.getChildAt(1);

        gridViewMonthDay = layoutMonth.findViewById(R.id.gridview_month_day);
        monthDayAdapter = new RepeatRuleMonthDayAdapter(ScheduleRepeatActivity.this);
        gridViewMonthDay.setAdapter(monthDayAdapter);
        gridViewMonthDay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final JSONObject obj = monthDayAdapter.list.get(position);
                // Same single-choice rule as the month grid: the last selected day cannot be
                // cleared, and any other click leaves only that day selected, even where
                // configInfoOnMonth selected several.
                if (obj.getBooleanValue("isSelected")) {
                    //已经选中的情况下点击时，表示要取消，如果只有这一个被选中不能点击取消
                    boolean isOther = false;
                    for (int i = 0; i < monthDayAdapter.list.size(); i++) {
                        JSONObject o = monthDayAdapter.list.get(i);
                        if (o.getBooleanValue("isSelected") && i != position) {
                            isOther = true;
                        }
                    }
                    if (!isOther) {
                        return;
                    }
                }
                //只保留当前点击的一项为选中
                for (JSONObject o : monthDayAdapter.list) {
                    o.put("isSelected", false);
                }
                obj.put("isSelected", true);
                monthDayAdapter.notifyDataSetChanged();
                resetRepeatResultText();
                hidePickerTypeAndNum();
            }
        });
        // Binds the shared listMonthDays, so later in-place rebuilds by changeMonthDaysDisplay
        // show after notifyDataSetChanged.
        monthDayAdapter.list = listMonthDays;
        monthDayAdapter.notifyDataSetChanged();
    }

    //初始化周重复布局view
    private void initListWeekView() {
        // The seven rows are looked up once; each row's second child is its tick image.
        if (layoutWeek != null) {
            return;
        }
        layoutWeek = findViewById(R.id.repeat_rule_week);
        layoutWeekSun = layoutWeek.findViewById(R.id.repeat_rule_week_sun);
        layoutWeekMon = layoutWeek.findViewById(R.id.repeat_rule_week_mon);
        layoutWeekTue = layoutWeek.findViewById(R.id.repeat_rule_week_tue);
        layoutWeekWed = layoutWeek.findViewById(R.id.repeat_rule_week_wed);
        layoutWeekThu = layoutWeek.findViewById(R.id.repeat_rule_week_thu);
        layoutWeekFri = layoutWeek.findViewById(R.id.repeat_rule_week_fri);
        layoutWeekSat = layoutWeek.findViewById(R.id.repeat_rule_week_sat);

        imageWeekSun = (ImageView) layoutWeekSun.getChildAt(1);
        imageWeekMon = (ImageView) layoutWeekMon.getChildAt(1);
        imageWeekTue = (ImageView) layoutWeekTue.getChildAt(1);
        imageWeekWed = (ImageView) layoutWeekWed.getChildAt(1);
        imageWeekThu = (ImageView) layoutWeekThu.getChildAt(1);
        imageWeekFri = (ImageView) layoutWeekFri.getChildAt(1);
        imageWeekSat = (ImageView) layoutWeekSat.getChildAt(1);

        // Each row toggles on the tick's visibility and mirrors it into listWeekDays at the row's
        // index (0 Sunday to 6 Saturday); unlike the grids there is no minimum, so every day can
        // be cleared.
        layoutWeekSun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageWeekSun.getVisibility() == View.VISIBLE) {
                    imageWeekSun.setVisibility(View.INVISIBLE);
                    listWeekDays.get(0).put("isSelected", false);
                } else {
                    imageWeekSun.setVisibility(View.VISIBLE);
                    listWeekDays.get(0).put("isSelected", true);
                }
                resetRepeatResultText();
                hidePickerTypeAndNum();
            }
        });

        layoutWeekMon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageWeekMon.getVisibility() == View.VISIBLE) {
                    imageWeekMon.setVisibility(View.INVISIBLE);
                    listWeekDays.get(1).put("isSelected", false);
                } else {
                    imageWeekMon.setVisibility(View.VISIBLE);
                    listWeekDays.get(1).put("isSelected", true);
                }
                resetRepeatResultText();
                hidePickerTypeAndNum();
            }
        });
        layoutWeekTue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageWeekTue.getVisibility() == View.VISIBLE) {
                    imageWeekTue.setVisibility(View.INVISIBLE);
                    listWeekDays.get(2).put("isSelected", false);
                } else {
                    imageWeekTue.setVisibility(View.VISIBLE);
                    listWeekDays.get(2).put("isSelected", true);
                }
                resetRepeatResultText();
                hidePickerTypeAndNum();
            }
        });
        layoutWeekWed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageWeekWed.getVisibility() == View.VISIBLE) {
                    imageWeekWed.setVisibility(View.INVISIBLE);
                    listWeekDays.get(3).put("isSelected", false);
                } else {
                    imageWeekWed.setVisibility(View.VISIBLE);
                    listWeekDays.get(3).put("isSelected", true);
                }
                resetRepeatResultText();
                hidePickerTypeAndNum();
            }
        });
        layoutWeekThu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageWeekThu.getVisibility() == View.VISIBLE) {
                    imageWeekThu.setVisibility(View.INVISIBLE);
                    listWeekDays.get(4).put("isSelected", false);
                } else {
                    imageWeekThu.setVisibility(View.VISIBLE);
                    listWeekDays.get(4).put("isSelected", true);
                }
                resetRepeatResultText();
                hidePickerTypeAndNum();
            }
        });
        layoutWeekFri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageWeekFri.getVisibility() == View.VISIBLE) {
                    imageWeekFri.setVisibility(View.INVISIBLE);
                    listWeekDays.get(5).put("isSelected", false);
                } else {
                    imageWeekFri.setVisibility(View.VISIBLE);
                    listWeekDays.get(5).put("isSelected", true);
                }
                resetRepeatResultText();
                hidePickerTypeAndNum();
            }
        });
        layoutWeekSat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageWeekSat.getVisibility() == View.VISIBLE) {
                    imageWeekSat.setVisibility(View.INVISIBLE);
                    listWeekDays.get(6).put("isSelected", false);
                } else {
                    imageWeekSat.setVisibility(View.VISIBLE);
                    listWeekDays.get(6).put("isSelected", true);
                }
                resetRepeatResultText();
                hidePickerTypeAndNum();
            }
        });
    }

    /**
     * @Notes: 每选择一点时就实时显示出完整的重复规则描述
     */
    private void resetRepeatResultText() {
        // Dispatches on rType, so it has to run after rType changes; each setter reads the header
        // texts and lists directly.
        if (rType == 0) {
            setResultTextOnDay();
        } else if (rType == 1) {
            setResultTextOnWeek();
        } else if (rType == 2) {
            setResultTextOnMonth();
        } else if (rType == 3) {
            setResultTextOnYear();
        }
    }

    private void setResultTextOnDay() {
        String text;
        // Picker value 0 means a period of 1, so the number is left out: value 0 gives "日程将每天重复",
        // value 2 gives "日程将每3 天重复".
        if (numPicker.getValue() == 0) {
            text = "日程将每" + tvEveryType.getText().toString() + "重复";
        } else {
            text = "日程将每" + tvEveryNum.getText().toString() + " " + tvEveryType.getText().toString() + "重复";
        }
        tvRepeatResult.setText(text);
    }

    private void setResultTextOnWeek() {
        String text;
        if (numPicker.getValue() == 0) {
            text = "日程将于每" + tvEveryType.getText().toString();
        } else {
            text = "日程将于每" + tvEveryNum.getText().toString() + tvEveryType.getText().toString();
        }
        // Selected names are joined with "、" and the last separator is cut; e.g. period 1 with
        // Sunday and Monday gives "日程将于每周星期日、星期一重复", and with none selected the text is
        // "日程将于每周重复".
        int couter = 0;
        for (int i = 0; i < listWeekDays.size(); i++) {
            JSONObject obj = listWeekDays.get(i);
            String obj_name = obj.getString("name");
            if (obj.getBooleanValue("isSelected")) {
                couter++;
                text += obj_name + "、";
            }
        }
        if (text.lastIndexOf("、") == text.length() - 1) {
            text = text.substring(0, text.length() - 1);
        }
        text += "重复";
        // All seven days selected replaces the whole text with the daily wording, whatever the
        // period.
        if (couter == 7) {
            text = "日程将每天重复";
        }
        tvRepeatResult.setText(text);
    }

    private void setResultTextOnMonth() {
        String text;
        if (numPicker.getValue() == 0) {
            text = "日程将每" + tvEveryType.getText().toString() + " ";
        } else {
            text = "日程将每" + tvEveryNum.getText().toString() + "个" + tvEveryType.getText().toString();
        }
        // Days are listed only while the day grid is visible; e.g. period 2 with days 1 and 15
        // gives "日程将每2个月1 日、15 日重复".
        if (gridViewMonthDay.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < monthDayAdapter.list.size(); i++) {
                JSONObject obj = monthDayAdapter.list.get(i);
                if (obj.getBooleanValue("isSelected")) {
                    text += obj.getString("day") + " 日、";
                }
            }
            // Each appended day ends in "、", so finding one means the last character is that
            // separator.
            if (text.contains("、")) {
                text = text.substring(0, text.length() - 1);
            }
        }
        text += "重复";
        tvRepeatResult.setText(text);
    }

    private void setResultTextOnYear() {
        String text;
        if (numPicker.getValue() == 0) {
            text = "日程将每" + tvEveryType.getText().toString() + " ";
        } else {
            text = "日程将每" + tvEveryNum.getText().toString() + tvEveryType.getText().toString() + "于 ";
        }
        // e.g. period 1, month 3 and day 8 give "日程将每年 3月的 8日重复"; the month list is trimmed before
        // "的 " is added.
        for (int i = 0; i < yearMonthAdapter.list.size(); i++) {
            JSONObject obj = yearMonthAdapter.list.get(i);
            if (obj.getBooleanValue("isSelected") && obj.getBooleanValue("isSelected")) {
                text += obj.getString("month") + "月、";
            }
        }
        if (text.lastIndexOf("、") == text.length() - 1) {
            text = text.substring(0, text.length() - 1);
        }
        text += "的 ";
        for (int i = 0; i < monthDayAdapter.list.size(); i++) {
            JSONObject obj = monthDayAdapter.list.get(i);
            if (obj.getBooleanValue("isSelected")) {
                text += obj.getString("day") + "日、";
            }
        }
        if (text.contains("、")) {
            text = text.substring(0, text.length() - 1);
        }
        text += "重复";
        tvRepeatResult.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns the rule JSON in the launching Intent under K_Repeat_Rule_Result with result
            // code 1, then finishes.
            case R.id.back:
                String rRuleJosnStr = getRepeatRuleResult();
                Intent in = this.getIntent();
                in.putExtra(K_Repeat_Rule_Result, rRuleJosnStr);
                setResult(1, in);
                finish();
                break;
            case R.id.nav_right_layout:
                MyToastView.toast(this, "右边导航按钮点击了");
                break;
            // Toggles its own wheel and closes the other, so at most one wheel is open.
            case R.id.schedule_freq_num:
                if (numPicker.getVisibility() == View.VISIBLE) {
                    numPicker.setVisibility(View.GONE);
                } else {
                    numPicker.setVisibility(View.VISIBLE);
                }
                if (typePicker.getVisibility() == View.VISIBLE) {
                    typePicker.setVisibility(View.GONE);
                }
                break;
            case R.id.schedule_repeat:
                if (typePicker.getVisibility() == View.VISIBLE) {
                    typePicker.setVisibility(View.GONE);
                } else {
                    typePicker.setVisibility(View.VISIBLE);
                }
                if (numPicker.getVisibility() == View.VISIBLE) {
                    numPicker.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the system back
        // key returns the same rule as the back button.
        String rRuleJosnStr = getRepeatRuleResult();
        final Intent in = this.getIntent();
        in.putExtra(K_Repeat_Rule_Result, rRuleJosnStr);
        setResult(1, in);
        super.onBackPressed();
    }
}
