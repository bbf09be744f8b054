/*
 * Lets the user edit an event's repeat rule and hands the result back as JSON. The rule is daily,
 * weekly, monthly or yearly, with a frequency of 1 to 999. onCreate parses the incoming event and
 * fills in defaults, then either echoes the saved rule through configInfo or preselects today's
 * weekday, month and day. The shared state is a set of JSONObject lists, one item per choice, each
 * with an isSelected flag. The grid adapters hold these same list objects, click handlers flip the
 * flags, and every change calls resetRepeatResultText to rebuild the summary line. The week, month
 * and year layouts are looked up lazily on first display. Leaving through back builds a fresh
 * AppCalendarEvent from rType, rFreq and the flags, and returns it under K_Repeat_Rule_Result.
 */
package com.zendenex.uniteapp.activity;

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
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.view.NoScrollGridView;
import com.zendenex.uniteapp.adapter.RepeatRuleMonthDayAdapter;
import com.zendenex.uniteapp.adapter.RepeatRuleYearMonthAdapter;
import com.zendenex.uniteapp.bean.AppCalendarEvent;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.util.DateUtils;

import edu.lanmerex.uniteapp.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日程周期性规则编辑界面
 */
public class ScheduleRepeatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Key of the extra that carries the incoming event as a JSON string; K_Repeat_Rule_Result
	 * carries the built rule back.
	 */
	public static final String K_Event = "event";
	public static final String K_Repeat_Rule_Result = "rRuleResult";

	/** 布局相关控件 */
	private NumberPickerView typePicker;// 重复类型选择器
	private NumberPickerView numPicker;// 数值选择器
	private TextView tvRepeatType;// 重复类型文本框
	private TextView tvRepeatResult;// 重复规则结果显示文本框
	private TextView tvEveryNum;// 频率 数值
	private TextView tvEveryType;// 频率 单位
	private LinearLayout layoutWeek;// 星期type 选择布局
	private LinearLayout layoutMonth;// 某月日期type 选择时间布局
	private LinearLayout layoutMonthDay;// 某日type 选择时间布局 layoutMonth 的子布局 item（一个按钮）
	private LinearLayout layoutYear;// 年月日type 选择布局
	private NoScrollGridView gridViewMonthDay;// 某月日期type 选择网格布局
	private NoScrollGridView gridViewYearMonths;// 年月日type 选择  月份网格视图

	private LinearLayout layoutWeekSun,layoutWeekMon,layoutWeekTue,layoutWeekWed,layoutWeekThu,layoutWeekFri,layoutWeekSat;
	/**
	 * Each image is the second child of its row and acts as that row's check mark; its visibility
	 * is what the user sees as selected.
	 */
	private ImageView imageWeekSun,imageWeekMon,imageWeekTue,imageWeekWed,imageWeekThu,imageWeekFri,imageWeekSat,imageMonthDay,imageMonthWeek;

	/** 视图之外——逻辑相关控制 */
	private String[] displayNums = new String[999];// 显示数值（频率） 的数组
	private String[] repeatTypeNames;// "每天" "每周" "每月" "每年" 重复类型
	private int rType = 0;// 重复类型（0,"每天"),1,"每周",2,"每月",3,"每年"）
	private int rFreq = 1;// 重复频率，默认为最小1
	private AppCalendarEvent mEvent;// 外部传入的日程对象

	/**
	 * Seven items with weekday 1..7 and a display name; index 0 is Sunday, matching the stored
	 * weekday value 1.
	 */
	private List<JSONObject> listWeekDays;// 周type（0,"每天"),1,"每周",2,"每月",3,"每年"）
	private List<JSONObject> listYearMonths;// 年月日type（0,"每天"),1,"每周",2,"每月",3,"每年"）选择制定月的数据集合
	private List<JSONObject> listMonthDays;// 每月日期数据集合 (年月日type)(某月月数日期type)
	private RepeatRuleMonthDayAdapter monthDayAdapter;
	private RepeatRuleYearMonthAdapter yearMonthAdapter;
	/**
	 * Only the no-rule path in onCreate sets mYear and mMonth from today. Otherwise mYear stays 2019
	 * and mDay is today's day or the saved yearly day, and mYear decides how many days February gets.
	 */
	private int mYear = 2019, mMonth = 1, mDay;// 记录当前日期（年、月、日）

	/**
	 * Order matters here: the defaults, then initValues, then findViews, then either the echo path
	 * or the fresh path, since each step reads what the one before set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_repeat);

		// mEvent is the parsed copy of the passed event; its repeat fields seed the screen, but
		// the result returned later is built from a new event object.
		String event = getIntent().getStringExtra(K_Event);
		JSONObject json = JSON.parseObject(event);
		mEvent = JSON.toJavaObject(json, AppCalendarEvent.class);

		// Missing or empty repeat fields start from these fixed values; saved ones are echoed by
		// configInfo as they came in the incoming JSON.
		mEvent.setRepeatFrequencyDay(Math.max(1, mEvent.getRepeatFrequencyDay()));
		mEvent.setRepeatFrequencyWeek(Math.max(1, mEvent.getRepeatFrequencyWeek()));
		mEvent.setRepeatFrequencyWeekDay(TextUtils.isEmpty(mEvent.getRepeatFrequencyWeekDay()) ? "1,2" : mEvent.getRepeatFrequencyWeekDay());
		mEvent.setRepeatFrequencyMonth(Math.max(1, mEvent.getRepeatFrequencyMonth()));
		mEvent.setRepeatFrequencyMonthDay(TextUtils.isEmpty(mEvent.getRepeatFrequencyMonthDay()) ? "1,2,3" : mEvent.getRepeatFrequencyMonthDay());
		mEvent.setRepeatFrequencyYear(Math.max(1, mEvent.getRepeatFrequencyYear()));
		mEvent.setRepeatFrequencyYearMonth(TextUtils.isEmpty(mEvent.getRepeatFrequencyYearMonth()) ? "1" : mEvent.getRepeatFrequencyYearMonth());
		mEvent.setRepeatFrequencyYearDay(TextUtils.isEmpty(mEvent.getRepeatFrequencyYearDay()) ? "1" : mEvent.getRepeatFrequencyYearDay());

		// Must run before findViews, which reads repeatTypeNames and displayNums for the pickers
		// and header texts.
		initValues();
		findViews();

		// Saved recurrence types 3 to 6 stand for picker index 0 to 3 (type minus 3).
		if (mEvent.getRecurrenceType() > 0) {// 原本已经有 周期规则的，回显数据
			// Only mDay comes from today on this path; configInfoOnYear may replace it with the
			// saved yearly day.
			mDay = DateUtils.getDayInMonth(new Date());
			configInfo();
		} else {// 无周期规则，应该显示初始数据
			Date date = new Date();
			mYear = DateUtils.getYear(date);
			mMonth = DateUtils.getMonth(date);
			mDay = DateUtils.getDayInMonth(date);
			int week = DateUtils.getWeekDay(date);
			// Trims the day list to the current month before today is marked, so the day grid
			// shows that month's length.
			changeMonthDaysDisplay(mMonth);
			// Months are used as 1-based here, so month 3 marks list index 2.
			listYearMonths.get(mMonth-1).put("isSelected", true);
			// Weekday 1 is Sunday, so it maps to list index 0; showWeekDaySelected then shows the
			// matching check image.
			JSONObject objWeek = listWeekDays.get(week-1);
			objWeek.put("isSelected", true);
			showWeekDaySelected(week);

			// rType is still 0 at this point, so this writes the daily summary.
			resetRepeatResultText();
		}
	}

	/**
	 * 改变每月的天数显示数据，以便点击显示月份时显示响应的数字
	 * @param month
	 */
	private void changeMonthDaysDisplay(int month){
		// Clears and refills the same list object, so adapters holding it see the new days.
		// Example: if getMonthDayNum returns 30 and mDay is 31, days 1..30 are built and day 30 is
		// selected instead of indexing past the end.
		int num = DateUtils.getMonthDayNum(mYear, month);
		listMonthDays.clear();
		for(int i=1;i<=num; i++){
			JSONObject obj = new JSONObject();
			obj.put("day", i);
			obj.put("isSelected", false);
			listMonthDays.add(obj);
		}
		if(mDay > num){
			JSONObject objDay = listMonthDays.get(num-1);
			objDay.put("isSelected", true);
		}else{
			JSONObject objDay = listMonthDays.get(mDay-1);
			objDay.put("isSelected", true);
		}
	}

	/**
	 * 根据传入的 是星期几，在周视图中显示对应的布局显示
	 * @param weekDay 1,sunday;2,monday;3,tuesday....以此类推
	 */
	private void showWeekDaySelected(int weekDay){
		// Creates the week views on first use. This only turns one image visible and leaves the
		// others as they are, so repeated calls can mark several days.
		initListWeekView();
		switch(weekDay){
			case 1: imageWeekSun.setVisibility(View.VISIBLE); break;
			case 2: imageWeekMon.setVisibility(View.VISIBLE); break;
			case 3: imageWeekTue.setVisibility(View.VISIBLE); break;
			case 4: imageWeekWed.setVisibility(View.VISIBLE); break;
			case 5: imageWeekThu.setVisibility(View.VISIBLE); break;
			case 6: imageWeekFri.setVisibility(View.VISIBLE); break;
			case 7: imageWeekSat.setVisibility(View.VISIBLE); break;
		}
	}

	/**
	 * 回显传入日程数据的周期性规则
	 */
	private void configInfo() {
		int type = mEvent.getRecurrenceType();
		if (type > 0) {
			// Example: saved type 5 gives picker index 2, shown as 每月 with unit 月.
			typePicker.setValue(type-3);// type 0,1,2,3
			// The year type echoes its frequency from the year field, every other type from the day
			// field. The picker value is the frequency minus 1.
			numPicker.setValue((type == 6 ? mEvent.getRepeatFrequencyYear() : mEvent.getRepeatFrequencyDay())-1);// 频率从1开始显示
			rType = type-3;// 0,1,2,3
			tvEveryType.setText(repeatTypeNames[type-3].substring(1));// "每月" 显示为 "月"
			tvRepeatType.setText(repeatTypeNames[type-3]);// 显示为 "每月"
			// Must come before the configInfoOn* calls, because it creates the grid adapters those
			// methods notify.
			showOrHideSubViews();// 配置后，显示对应的子布局选项
			if (type == 4) {
				configInfoOnWeek();// 配置周type相关UI
			} else if (type == 5) {
				configInfoOnMonth();// 配置每月type相关UI
			} else if (type == 6) {
				configInfoOnYear();// 配置每年type相关UI
			}
		} else {
			typePicker.setValue(0);
			numPicker.setValue(0);
		}
		resetRepeatResultText();// 重设规则结果说明文本
	}

	/**
	 * 回显 周type数据
	 */
	private void configInfoOnWeek() {
		String weekDays = mEvent.getRepeatFrequencyWeekDay();
		// Saved days are 1-based with 1 as Sunday, so "2,4" marks Monday and Wednesday (indexes 1
		// and 3). A non-numeric entry makes Integer.valueOf throw.
		String[] arrWeekDay = weekDays.split(",");
		for(String day : arrWeekDay){
			int d = Integer.valueOf(day);
			listWeekDays.get(d-1).put("isSelected", true);
			showWeekDaySelected(d);
		}
	}

	/**
	 * 回显每月type相关数据
	 */
	private void configInfoOnMonth() {
		String data = mEvent.getRepeatFrequencyMonthDay();
		// Each saved day is matched by value against the list, which is not rebuilt on this path
		// and so still holds 31 days; values with no matching entry are ignored.
		String[] srrData = data.split(",");
		for(String mDay: srrData){
			for(int i=0;i<listMonthDays.size();i++){
				JSONObject obj = listMonthDays.get(i);
				if(obj.getIntValue("day")==Integer.valueOf(mDay)){
					obj.put("isSelected", true);
				}
			}
		}
		monthDayAdapter.list = listMonthDays;
		monthDayAdapter.notifyDataSetChanged();
	}

	/**
	 * 回显每年type数据
	 */
	private void configInfoOnYear() {
		String data = mEvent.getRepeatFrequencyYearMonth();
		// Saved months are matched by value, so "3,5" selects the items for month 3 and month 5.
		String[] srrData = data.split(",");
		for(String month: srrData){
			for(int i=0;i<listYearMonths.size();i++){
				JSONObject obj = listYearMonths.get(i);
				if(obj.getIntValue("month")==Integer.valueOf(month)){
					obj.put("isSelected", true);
				}
			}
		}
		yearMonthAdapter.list = listYearMonths;
		yearMonthAdapter.notifyDataSetChanged();

		String yearDay = mEvent.getRepeatFrequencyYearDay();
		// Days are compared as strings against each item's day, so "8" matches day 8. mDay ends as
		// the last match, which keeps that day selected when a later month tap rebuilds the grid.
		for(String day: yearDay.split(",")){
			for(JSONObject obj : listMonthDays){
				if(obj.getString("day").equals(day)){
					obj.put("isSelected", true);
					mDay = obj.getIntValue("day");
				}
			}
		}
		monthDayAdapter.notifyDataSetChanged();
	}

	/**
	 *	数据初始化
	 */
	private void initValues() {
		// Index order matches both the picker value and rType 0..3. substring(1) drops the first
		// character, giving the unit 天, 周, 月 or 年 that showOrHideSubViews tests.
		repeatTypeNames = new String[] { "每天", "每周", "每月", "每年" };

		// Fills all 999 slots, from "1" at index 0 up to "999" at index 998.
		for (int i = 1; i < 1000; i++) {
			displayNums[i - 1] = String.valueOf(i);
		}

		String[] listWeekDay = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
		listWeekDays = new ArrayList<>();
		for(int i=1;i<8;i++){
			JSONObject obj = new JSONObject();
			obj.put("weekday", i);
			obj.put("name", listWeekDay[i-1]);
			obj.put("isSelected", false);
			listWeekDays.add(obj);
		}

		listYearMonths = new ArrayList<>();
		for(int i=1;i<13;i++){
			JSONObject obj = new JSONObject();
			obj.put("month", i);
			obj.put("isSelected", false);
			listYearMonths.add(obj);
		}

		listMonthDays = new ArrayList<>();
		// 31 entries cover the longest month until changeMonthDaysDisplay trims them.
		for(int i=1;i<32;i++){
			JSONObject obj = new JSONObject();
			obj.put("day", i);
			obj.put("isSelected", false);
			listMonthDays.add(obj);
		}
	}

	/**
	 * Binds the header texts and both pickers; the week, month and year layouts are left to the
	 * lazy init methods.
	 */
	private void findViews() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.nav_right_layout).setOnClickListener(this);

		tvRepeatType = (TextView) findViewById(R.id.schedule_repeat);
		tvRepeatType.setText(repeatTypeNames[0]);
		tvRepeatType.setOnClickListener(this);

		tvEveryNum = (TextView) findViewById(R.id.schedule_freq_num);
		tvEveryNum.setText(displayNums[0]);
		tvEveryNum.setOnClickListener(this);

		tvEveryType = (TextView) findViewById(R.id.schedule_freq);
		tvEveryType.setText(repeatTypeNames[0].substring(1));// type选择为 "每天"时，freq应显示为 "天"
		tvRepeatResult = (TextView) findViewById(R.id.schedule_repeat_result);

		typePicker = (NumberPickerView) findViewById(R.id.picker_type);
		typePicker.setDisplayedValues(repeatTypeNames);
		typePicker.setMinValue(0);
		typePicker.setMaxValue(repeatTypeNames.length - 1);

		// Fires while the wheel scrolls, so rType and both texts follow it live. tvEveryType must
		// be set before showOrHideSubViews, which reads it.
		typePicker.setOnValueChangeListenerInScrolling(new NumberPickerView.OnValueChangeListenerInScrolling() {
			@Override
			public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
				rType = newVal;
				tvRepeatType.setText(repeatTypeNames[newVal]);
				tvEveryType.setText(repeatTypeNames[newVal].substring(1));
				showOrHideSubViews();
				resetRepeatResultText();
			}
		});

		numPicker = (NumberPickerView) findViewById(R.id.picker_num);
		numPicker.setDisplayedValues(displayNums);
		numPicker.setMinValue(0);
		numPicker.setMaxValue(displayNums.length - 1);
		numPicker.setOnValueChangeListenerInScrolling(new NumberPickerView.OnValueChangeListenerInScrolling() {
			@Override
			public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
				// Turns the shown text back into a number: index 4 shows "5", so rFreq becomes 5.
				rFreq = Integer.valueOf(displayNums[newVal]);
				tvEveryNum.setText(displayNums[newVal]);
				resetRepeatResultText();
			}
		});
	}

	/**
	 * rType 0..3 selects a builder; any other value leaves the result as an empty string.
	 */
	private String getRepeatRuleResult(){
		String jsonResult = "";
		switch(rType){
			case 0:
				jsonResult = getRepeatRuleOnDay(); break;
			case 1:
				jsonResult = getRepeatRuleOnWeek(); break;
			case 2:
				jsonResult = getRepeatRuleOnMonth(); break;
			case 3:
			    jsonResult = getRepeatRuleOnYear(); break;
		}

		return jsonResult;
	}

	/**
	 * Only recurrence fields are set on a new event; the type is rType plus 3, so daily gives 3.
	 */
	private String getRepeatRuleOnDay(){
		AppCalendarEvent event = new AppCalendarEvent();
		event.setRecurrenceType(rType+3);
		event.setRepeatFrequencyDay(rFreq);
		return JSON.toJSONString(event);
	}

	private String getRepeatRuleOnWeek(){
		AppCalendarEvent event = new AppCalendarEvent();
		event.setRecurrenceType(rType+3);
		// The weekly and monthly builders also put the frequency in the day field, which is where
		// configInfo reads it back for those types.
		event.setRepeatFrequencyDay(rFreq);

		StringBuffer sb = new StringBuffer();
		for(int i=0;i<listWeekDays.size();i++){
			if(listWeekDays.get(i).getBooleanValue("isSelected")){
				// Index plus one, so Sunday and Monday selected give "1,2".
				sb.append(i+1+",");
			}
		}
		// With nothing selected the buffer is empty, lastIndexOf returns -1, and the field becomes
		// an empty string.
		if(sb.lastIndexOf(",")>0){
			sb.deleteCharAt(sb.lastIndexOf(","));// 去掉末尾的逗号
		}
		event.setRepeatFrequencyWeekDay(sb.toString());

		return JSON.toJSONString(event);
	}

	private String getRepeatRuleOnMonth(){
		AppCalendarEvent event = new AppCalendarEvent();
		event.setRecurrenceType(rType+3);
		event.setRepeatFrequencyDay(rFreq);

		StringBuffer sb = new StringBuffer();
		for(int i=0;i<listMonthDays.size();i++){
			JSONObject obj = listMonthDays.get(i);
			if(obj.getBooleanValue("isSelected")){
				sb.append(obj.getIntValue("day")+",");
			}
		}
		if(sb.lastIndexOf(",")>0){
			sb.deleteCharAt(sb.lastIndexOf(","));// 去掉末尾的逗号
		}
		event.setRepeatFrequencyMonthDay(sb.toString());

		return JSON.toJSONString(event);
	}

	private String getRepeatRuleOnYear(){
		AppCalendarEvent event = new AppCalendarEvent();
		event.setRecurrenceType(rType+3);
		// Only the yearly rule keeps its frequency in the year field, matching configInfo.
		event.setRepeatFrequencyYear(rFreq);

		StringBuffer sb = new StringBuffer();
		// Reads the year adapter's list, which is listYearMonths itself once initYearView has run
		// for the yearly type.
		for(JSONObject obj : yearMonthAdapter.list){
			if(obj.getBooleanValue("isSelected")){
				sb.append(obj.getIntValue("month")+",");
			}
		}
		if(sb.lastIndexOf(",")>0){
			sb.deleteCharAt(sb.lastIndexOf(","));// 去掉末尾的逗号
		}
		event.setRepeatFrequencyYearMonth(sb.toString());

		sb = new StringBuffer();
		// The day grid is shared with the monthly type, so its selection also serves as the day
		// within the chosen month.
		for(int i=0;i<listMonthDays.size();i++){
			JSONObject obj = listMonthDays.get(i);
			if(obj.getBooleanValue("isSelected")){
				sb.append(obj.getIntValue("day")+",");
			}
		}
		if(sb.lastIndexOf(",")>0){
			sb.deleteCharAt(sb.lastIndexOf(","));// 去掉末尾的逗号
		}
		event.setRepeatFrequencyYearDay(sb.toString());

		return JSON.toJSONString(event);
	}

	/**
	 * Called after a grid or week choice so that an open picker does not stay over the selection
	 * area.
	 */
	private void hidePickerTypeAndNum(){
		if(typePicker.getVisibility() == View.VISIBLE){
			typePicker.setVisibility(View.GONE);
		}
		if(numPicker.getVisibility() == View.VISIBLE){
			numPicker.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据选择 的重复type，显示隐藏相应子布局
	 * （类型（NumberPickerView） -> "每天","每周"，"每月"，"每年"）
	 */
	@SuppressWarnings("ConstantConditions")
    private void showOrHideSubViews() {
		// Chooses the layout by the unit text rather than by rType. Layouts not yet created are
		// null and are skipped when hiding.
		if ("天".equals(tvEveryType.getText().toString())) {
			if (layoutWeek != null) {
				layoutWeek.setVisibility(View.GONE);
			}

			if(layoutMonth != null){
				layoutMonth.setVisibility(View.GONE);
			}

			if(layoutYear != null){
				layoutYear.setVisibility(View.GONE);
			}
		} else if("周".equals(tvEveryType.getText().toString())){
			initListWeekView();
			layoutWeek.setVisibility(View.VISIBLE);

			if (layoutMonth != null) {
				layoutMonth.setVisibility(View.GONE);
			}

			if (layoutYear != null) {
				layoutYear.setVisibility(View.GONE);
			}
		} else if("月".equals(tvEveryType.getText().toString())) {
			initMothView();
			layoutMonth.setVisibility(View.VISIBLE);

			if (layoutWeek != null) {
				layoutWeek.setVisibility(View.GONE);
			}

			if (layoutYear != null) {
				layoutYear.setVisibility(View.GONE);
			}
		} else if ("年".equals(tvEveryType.getText().toString())) {
			// Yearly shows the month grid and the day grid together; the day grid supplies the day
			// within the chosen month.
			initYearView();
			layoutYear.setVisibility(View.VISIBLE);

			if (layoutWeek != null) {
				layoutWeek.setVisibility(View.GONE);
			}

			initMothView();
			layoutMonth.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 初始化年type视图
	 */
	private void initYearView() {
		// Returns after the first call, so the adapter and listener are set only once.
		if (layoutYear != null) {
			return;
		}

		layoutYear = (LinearLayout) findViewById(R.id.repeat_rule_year);
		gridViewYearMonths = (NoScrollGridView) layoutYear.findViewById(R.id.gridview_year_month);
		yearMonthAdapter = new RepeatRuleYearMonthAdapter(this);
		gridViewYearMonths.setAdapter(yearMonthAdapter);
		gridViewYearMonths.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single choice. Tapping the only selected month does nothing; otherwise all
				// months are cleared and the tapped one is selected, so with 3 selected, tapping 7
				// leaves only 7.
				JSONObject obj = yearMonthAdapter.list.get(position);
				if(obj.getBooleanValue("isSelected")){
					boolean isOtherSelected = false;
					for(int i=0;i<yearMonthAdapter.list.size();i++){
						JSONObject json = yearMonthAdapter.list.get(i);
						if(json.getBooleanValue("isSelected") && i!=position){
							isOtherSelected = true;
						}
					}
					if(!isOtherSelected){// 如果没有其他选择，则不改变已选状态
						return;
					}
				}
				for(JSONObject object: yearMonthAdapter.list){
					object.put("isSelected", false);
				}
				obj.put("isSelected", true);
				int month = obj.getIntValue("month");
				// Rebuilds the day grid for the new month in place. mDay stays selected, or the
				// month's last day if the month is shorter. monthDayAdapter exists because the
				// yearly layout also creates the month view.
				changeMonthDaysDisplay(month);
				monthDayAdapter.notifyDataSetChanged();

				yearMonthAdapter.notifyDataSetChanged();
				resetRepeatResultText();
				hidePickerTypeAndNum();
			}
		});
		// The adapter shares listYearMonths, so changes made through either name affect the same
		// data.
		yearMonthAdapter.list = listYearMonths;
		yearMonthAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化月type视图
	 */
	private void initMothView() {
		if (layoutMonth != null) {
			return;
		}

		layoutMonth = (LinearLayout) findViewById(R.id.repeat_rule_month);

		layoutMonthDay = (LinearLayout) layoutMonth.findViewById(R.id.repeat_rule_month_day);
		// The second child of the row is its check image.
		imageMonthDay = (ImageView) layoutMonthDay.getChildAt(1);

		gridViewMonthDay = (NoScrollGridView) layoutMonth.findViewById(R.id.gridview_month_day);
		monthDayAdapter = new RepeatRuleMonthDayAdapter(this);
		gridViewMonthDay.setAdapter(monthDayAdapter);
		gridViewMonthDay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same single-choice rule as the month grid. An echoed "1,2,3" collapses to the
				// tapped day, and the last remaining selected day cannot be cleared.
				JSONObject obj = monthDayAdapter.list.get(position);
				if(obj.getBooleanValue("isSelected")){
					boolean isOtherSelected = false;
					for(int i=0;i<monthDayAdapter.list.size();i++){
						JSONObject json = monthDayAdapter.list.get(i);
						if(json.getBooleanValue("isSelected") && i!=position){
							isOtherSelected = true;
						}
					}
					if(!isOtherSelected){// 如果没有其他选择，则不改变已选状态
						return;
					}
				}
				for(JSONObject object: monthDayAdapter.list){
					object.put("isSelected", false);
				}
				obj.put("isSelected", true);
				monthDayAdapter.notifyDataSetChanged();
				resetRepeatResultText();
				hidePickerTypeAndNum();
			}
		});
		monthDayAdapter.list = listMonthDays;
		monthDayAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化周type视图
	 */
	private void initListWeekView() {
		if (layoutWeek != null) {
			return;
		}

		layoutWeek = (LinearLayout) findViewById(R.id.repeat_rule_week);
		layoutWeekSun = (LinearLayout) layoutWeek.findViewById(R.id.repeat_rule_week_sun);
		layoutWeekMon = (LinearLayout) layoutWeek.findViewById(R.id.repeat_rule_week_mon);
		layoutWeekTue = (LinearLayout) layoutWeek.findViewById(R.id.repeat_rule_week_tue);
		layoutWeekWed = (LinearLayout) layoutWeek.findViewById(R.id.repeat_rule_week_wed);
		layoutWeekThu = (LinearLayout) layoutWeek.findViewById(R.id.repeat_rule_week_thu);
		layoutWeekFri = (LinearLayout) layoutWeek.findViewById(R.id.repeat_rule_week_fri);
		layoutWeekSat = (LinearLayout) layoutWeek.findViewById(R.id.repeat_rule_week_sat);

		// Each handler below updates both the image and the matching listWeekDays flag, so the
		// screen and the saved selection stay in step.
		imageWeekSun = (ImageView) layoutWeekSun.getChildAt(1);
		imageWeekMon = (ImageView) layoutWeekMon.getChildAt(1);
		imageWeekTue = (ImageView) layoutWeekTue.getChildAt(1);
		imageWeekWed = (ImageView) layoutWeekWed.getChildAt(1);
		imageWeekThu = (ImageView) layoutWeekThu.getChildAt(1);
		imageWeekFri = (ImageView) layoutWeekFri.getChildAt(1);
		imageWeekSat = (ImageView) layoutWeekSat.getChildAt(1);

		// Toggles freely, so every day may end up cleared; Sunday is index 0, matching weekday 1.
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
	 * 根据重复rType 来重设重复规则文本
	 */
	private void resetRepeatResultText(){
		// Called after every change that affects the rule, so the summary always reflects the
		// current type, frequency and selections.
		if(rType == 0){
			setResultTextOnDay();
		}else if(rType == 1){
			setResultTextOnWeek();
		}else if(rType == 2){
			setResultTextOnMonth();
		}else if(rType == 3){
			setResultTextOnYear();
		}
	}

	/**
	 * 周期性规则改变时，重设规则文本为 周重复type规则
	 */
	private void setResultTextOnWeek() {
		String showText;
		// Picker index 0 means a frequency of 1, so the number is left out of the text.
		if(numPicker.getValue()==0){
			showText = "日程将于每"+tvEveryType.getText().toString();
		}else{
			// Example: index 1 with Monday and Wednesday selected gives "日程将于每2周星期一、星期三重复".
			showText = "日程将于每"+tvEveryNum.getText().toString()+tvEveryType.getText().toString();
		}

		int count = 0;
		for(int i=0;i<listWeekDays.size();i++){
			JSONObject obj = listWeekDays.get(i);
			String weekDayName = obj.getString("name");
			if(obj.getBooleanValue("isSelected")){
				showText += weekDayName+"、";
				count++;
			}
		}
		// Removes only a trailing separator; with no day selected, nothing is removed.
		if(showText.lastIndexOf("、") == showText.length()-1){
			showText = showText.substring(0,showText.length()-1);
		}
		showText += "重复";
		// When all seven days are selected every week, the text says daily repetition.
		if(count == 7 && numPicker.getValue()==0){
			showText = "日程将每天重复";
		}
		tvRepeatResult.setText(showText);
	}

	/**
	 * 重设文本为 日期重复type规则
	 */
	private void setResultTextOnDay() {
		String showText;
		if(numPicker.getValue()==0){
			showText = "日程将每"+tvEveryType.getText().toString()+"重复";
		}else{
			// Example: index 2 gives "日程将每3 天重复".
			showText = "日程将每"+tvEveryNum.getText().toString()+" "+tvEveryType.getText().toString()+"重复";
		}
		tvRepeatResult.setText(showText);
	}

	/**
	 * 月重复type规则结果文本
	 */
	private void setResultTextOnMonth() {
		String showText;
		if(numPicker.getValue()==0){
			showText = "日程将每"+tvEveryType.getText().toString()+" ";
		}else{
			showText = "日程将每"+tvEveryNum.getText().toString()+"个"+tvEveryType.getText().toString();
		}

		// gridViewMonthDay is set by initMothView, which showOrHideSubViews runs before this
		// summary is built for the monthly type.
		if(gridViewMonthDay.getVisibility() == View.VISIBLE){
			for(int i=0;i<monthDayAdapter.list.size();i++){
				JSONObject obj = monthDayAdapter.list.get(i);
				if(obj.getBooleanValue("isSelected")){
					showText += obj.getString("day")+" 日、";
				}
			}
			// The last appended text ends in 、, so dropping one character removes it: days 1 and
			// 15 at frequency 1 give "日程将每月 1 日、15 日重复".
			if(showText.contains("、")){
				showText = showText.substring(0,showText.length()-1);
			}
		}

		showText += "重复";

		tvRepeatResult.setText(showText);
	}

	/**
	 * 年重复type规则结果文本
	 */
	private void setResultTextOnYear() {
		String showText;
		if(numPicker.getValue()==0){
			showText = "日程将每"+tvEveryType.getText().toString()+" ";
		}else{
			showText = "日程将每"+tvEveryNum.getText().toString()+tvEveryType.getText().toString()+"于 ";
		}
		// Months are listed first, then the days from the shared day grid.
		for(int i=0;i<yearMonthAdapter.list.size();i++){
			JSONObject obj = yearMonthAdapter.list.get(i);
			if(obj.getBooleanValue("isSelected")){
				if(obj.getBooleanValue("isSelected")){
					showText += obj.getString("month")+"月、";
				}
			}
		}

		if(showText.lastIndexOf("、") == showText.length()-1){
			showText = showText.substring(0,showText.length()-1);
		}
		showText += "的 ";
		// Trace for frequency 1, month 3, day 8: "日程将每年 " becomes "日程将每年 3月", then "日程将每年 3月的 8日",
		// and ends as "日程将每年 3月的 8日重复".
		for(int i=0;i<monthDayAdapter.list.size();i++){
			JSONObject obj = monthDayAdapter.list.get(i);
			if(obj.getBooleanValue("isSelected")){
				showText += obj.getString("day")+"日、";
			}
		}
		if(showText.contains("、")){
			showText = showText.substring(0,showText.length()-1);
		}

		showText += "重复";
		tvRepeatResult.setText(showText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.back:
				// Reuses the launching intent, which still holds K_Event, and returns it with
				// result code 1 and the rule JSON.
				String jsonStr = getRepeatRuleResult();
				Intent intent = getIntent();
				intent.putExtra(K_Repeat_Rule_Result,jsonStr);
				setResult(1,intent);
				finish();
				break;

			case R.id.nav_right_layout:
				MyToastView.toast(this, "右边导航按钮点击了");
				break;

			case R.id.schedule_freq_num:
				// Opening one picker closes the other, so at most one is shown at a time.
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
		// Returns the same result as the back button before the default back handling finishes the
		// activity.
		String jsonStr = getRepeatRuleResult();
		Intent intent = getIntent();
		intent.putExtra(K_Repeat_Rule_Result,jsonStr);
		setResult(1,intent);
		super.onBackPressed();
	}

}
