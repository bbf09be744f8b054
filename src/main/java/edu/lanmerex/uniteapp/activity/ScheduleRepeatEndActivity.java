/*
 * Lets the user choose how a repeating calendar event ends: never, on a date, or after a number of
 * occurrences. The event arrives as JSON in the intent, and its start time becomes both the date
 * wheel's initial value and the earliest end date allowed. Tapping one of the three rows shows
 * that row's check mark and only its picker. Which picker is visible is the only record of the
 * choice. Leaving through the back view or the system back key builds a JSON result from that
 * visible picker, but leaving is refused while the chosen date is earlier than the start.
 */
package edu.lanmerex.uniteapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.bean.AppCalendarEvent;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.component.pickerview.TimePickerView;
import edu.lanmerex.uniteapp.component.pickerview.view.WheelTime;
import edu.lanmerex.uniteapp.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 设置日程重复结束时间
 */
public class ScheduleRepeatEndActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the incoming event, given as an AppCalendarEvent JSON string.
	 */
	public static final String K_Repeat_End = "repeateEnd";
	/**
	 * Result extra key under which returnRepeatEndDate puts its JSON string.
	 */
	public static final String K_Repeat_End_Result = "repeateEndResult";

	/**
	 * Start of the event. It sets where the date wheel starts and is the lower bound checked
	 * before leaving.
	 */
	private Date dateMin;
	/**
	 * Labels for the count picker. After onCreate, index i holds the text of i + 1, so "1" through
	 * "1000".
	 */
	private String[] displayNums = new String[1000];

	NumberPickerView pickerRepeatCount;
	View timepickerview;
	ImageView imageSel, imageSel2, imageSel3;
	WheelTime wheelTime;

	LinearLayout layoutNever, layoutDate, layoutTimes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_repeat_end);
		AppCalendarEvent calEvent = JSON.parseObject(getIntent().getStringExtra(K_Repeat_End), AppCalendarEvent.class);
		// getStartDateTime is read as epoch milliseconds.
		dateMin = new Date(calEvent.getStartDateTime());

		// The loop runs i from 1 to 1000 and writes to i - 1, so index 0 gets "1" and index 999
		// gets "1000".
		for (int i = 1; i <= displayNums.length; i++) {
			displayNums[i - 1] = i + "";
		}
		findViews();
	}

	private void findViews() {
		findViewById(R.id.back).setOnClickListener(this);
		layoutNever = (LinearLayout) findViewById(R.id.layout_never);
		layoutNever.setOnClickListener(this);
		layoutDate = (LinearLayout) findViewById(R.id.layout_date);
		layoutDate.setOnClickListener(this);
		layoutTimes = (LinearLayout) findViewById(R.id.layout_times);
		layoutTimes.setOnClickListener(this);
		// Each row's check mark must be its second child, or these casts fail.
		imageSel = (ImageView) layoutNever.getChildAt(1);
		imageSel2 = (ImageView) layoutDate.getChildAt(1);
		imageSel3 = (ImageView) layoutTimes.getChildAt(1);

		timepickerview = findViewById(R.id.timepicker);
		wheelTime = new WheelTime(timepickerview, TimePickerView.Type.YEAR_MONTH_DAY);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateMin.getTime());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// The month is passed as Calendar.MONTH, which is zero-based (January is 0).
		wheelTime.setPicker(year, month, day);

		pickerRepeatCount = (NumberPickerView) findViewById(R.id.picker_num);
		pickerRepeatCount.setDisplayedValues(displayNums);
		// Values 0..999 line up with displayNums, so value 0 shows "1". returnRepeatEndDate adds 1
		// back.
		pickerRepeatCount.setMinValue(0);
		pickerRepeatCount.setMaxValue(displayNums.length - 1);
		pickerRepeatCount.setValue(0);

		pickerRepeatCount.setOnValueChangeListenerInScrolling(new NumberPickerView.OnValueChangeListenerInScrolling() {
			@Override
			public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The same check as onBackPressed. Both exits must refuse an end date before the
			// start.
			if (timepickerview.getVisibility() == View.VISIBLE) {
				String dateStr = wheelTime.getTime();
				// The wheel's string must match this pattern. It is compared in milliseconds
				// against the full start instant, time of day included.
				Date dateSel = DateUtils.parseToDate("yyyy-MM-dd HH:mm", dateStr);
				if (dateSel.getTime() < dateMin.getTime()) {
					MyToastView.toast(this, "结束时间必须大于起始时间");
					return;
				}
			}
			returnRepeatEndDate();
			finish();
			break;
		case R.id.layout_never:
			// The guard makes a second tap on the selected row do nothing. Each branch shows one
			// check mark and at most one picker.
			if (imageSel.getVisibility() != View.VISIBLE) {
				imageSel.setVisibility(View.VISIBLE);
				imageSel2.setVisibility(View.GONE);
				imageSel3.setVisibility(View.GONE);
				timepickerview.setVisibility(View.GONE);
				pickerRepeatCount.setVisibility(View.GONE);
			}
			break;
		case R.id.layout_date:
			if (imageSel2.getVisibility() != View.VISIBLE) {
				imageSel2.setVisibility(View.VISIBLE);
				imageSel.setVisibility(View.GONE);
				imageSel3.setVisibility(View.GONE);
				timepickerview.setVisibility(View.VISIBLE);
				pickerRepeatCount.setVisibility(View.GONE);
			}
			break;
		case R.id.layout_times:
			if (imageSel3.getVisibility() != View.VISIBLE) {
				imageSel3.setVisibility(View.VISIBLE);
				imageSel.setVisibility(View.GONE);
				imageSel2.setVisibility(View.GONE);
				timepickerview.setVisibility(View.GONE);
				pickerRepeatCount.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Builds the result from whichever picker is visible. Date gives type 1 with the wheel's raw
	 * string as endDate. Count gives type 2 with endTime equal to the picker value plus one, so
	 * value 4 (showing "5") gives 5. With neither picker visible, the object stays empty and "{}"
	 * is returned. The result code is 1, not RESULT_OK, so the caller has to test for 1.
	 */
	private void returnRepeatEndDate() {
		Intent intent = new Intent();
		JSONObject jsonObject = new JSONObject();
		if (timepickerview.getVisibility() == View.VISIBLE) {
			String dateStr = wheelTime.getTime();
			jsonObject.put("type", 1);
			jsonObject.put("endDate", dateStr);
		} else if (pickerRepeatCount.getVisibility() == View.VISIBLE) {
			jsonObject.put("type", 2);
			jsonObject.put("endTime", pickerRepeatCount.getValue() + 1);
		}
		intent.putExtra(K_Repeat_End_Result, jsonObject.toJSONString());
		setResult(1, intent);
	}

	@Override
	public void onBackPressed() {
		if (timepickerview.getVisibility() == View.VISIBLE) {
			String dateStr = wheelTime.getTime();
			Date dateSel = DateUtils.parseToDate("yyyy-MM-dd HH:mm", dateStr);
			if (dateSel.getTime() < dateMin.getTime()) {
				MyToastView.toast(this, "结束时间必须大于起始时间");
				return;
			}
		}
		// The result is set before super.onBackPressed finishes the activity, so it reaches the
		// caller.
		returnRepeatEndDate();
		super.onBackPressed();
	}
}
