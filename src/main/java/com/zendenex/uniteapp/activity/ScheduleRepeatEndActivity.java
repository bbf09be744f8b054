/*
 * Lets the user choose how a repeating event ends: never, on a date, or after a number of repeats.
 * onCreate parses the event from the intent, keeps its start as the lower bound dateMin and fills
 * the count labels before findViews, which seeds both pickers from them. Tapping a row shows that
 * row's check image and shows or hides the date wheel and the count picker. Which picker is
 * visible is the only record of the chosen mode. On leaving by the back button or system back, a
 * visible end date earlier than dateMin blocks the exit with a toast; otherwise
 * returnRepeatEndDate sends the choice back as JSON.
 */
package com.zendenex.uniteapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.uniteapp.bean.AppCalendarEvent;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.component.pickerview.TimePickerView;
import com.zendenex.uniteapp.component.pickerview.view.WheelTime;
import com.zendenex.uniteapp.util.DateUtils;

import edu.lanmerex.uniteapp.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 设置重复结束方式
 */
public class ScheduleRepeatEndActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Intent extra key for the event as JSON; onCreate parses it into an AppCalendarEvent.
	 */
	public static final String K_Repeat_End = "repeateEnd";
	/**
	 * Result extra key under which returnRepeatEndDate puts its JSON string.
	 */
	public static final String K_Repeat_End_Result = "repeateEndResult";
	
	
	
	/**
	 * Rows for the three end modes: never, by date and by count. findViews takes child 1 of each
	 * row as that row's check image.
	 */
	LinearLayout layoutNever, layoutDate, layoutTimes;
	ImageView imageSel,imageSel2,imageSel3;
	
	View timepickerview;
	WheelTime wheelTime;
	
	private NumberPickerView pickerRepeatCount;
	
	/**
	 * Event start time; it seeds the date wheel and is the floor for an end date.
	 */
	private Date dateMin;
	/**
	 * The array length sets the picker's max value, so the largest count that can be picked is
	 * 1000.
	 */
	private String[] displayNums = new String[1000];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_repeat_end);
		Intent intent=getIntent();
		String dateStr=intent.getStringExtra(K_Repeat_End);
		AppCalendarEvent e=JSON.parseObject(dateStr, AppCalendarEvent.class);
		dateMin=new Date(e.getStartDateTime());
		//生成1, 2, 3, ...
		for(int index =  1; index <= displayNums.length ; index ++){
			// Slot index-1 holds index, so slot 0 is "1" and slot 999 is "1000".
			displayNums[index - 1] = String.valueOf(index);
		}
		// Must run after dateMin and displayNums are set, because the wheel and the picker are
		// initialised from them.
		findViews();
	}

	private void findViews(){
		findViewById(R.id.back).setOnClickListener(this);
		layoutNever=(LinearLayout)findViewById(R.id.layout_never);
		layoutNever.setOnClickListener(this);
		layoutDate=(LinearLayout)findViewById(R.id.layout_date);
		layoutDate.setOnClickListener(this);
		layoutTimes=(LinearLayout)findViewById(R.id.layout_times);
		layoutTimes.setOnClickListener(this);
		imageSel=(ImageView)layoutNever.getChildAt(1);
		imageSel2=(ImageView)layoutDate.getChildAt(1);
		imageSel3=(ImageView)layoutTimes.getChildAt(1);
		
		timepickerview=findViewById(R.id.timepicker);
		wheelTime = new WheelTime(timepickerview,TimePickerView.Type.YEAR_MONTH_DAY);
		//初始时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateMin.getTime());
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (March gives 2) and goes to setPicker unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelTime.setPicker(year, month, day);
		
		pickerRepeatCount=(NumberPickerView)findViewById(R.id.picker_num);
		pickerRepeatCount.setDisplayedValues(displayNums);
		// The picker value is an index into displayNums. Value 0 shows "1", so the count starts at
		// one repeat.
		pickerRepeatCount.setMinValue(0);
		pickerRepeatCount.setMaxValue(displayNums.length - 1);
		pickerRepeatCount.setValue(0);
		pickerRepeatCount.setOnValueChangeListenerInScrolling(new NumberPickerView.OnValueChangeListenerInScrolling() {
			@Override
			public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {

			}

		});
		
	}
	
	/**
	 * The visible picker decides the result: type 1 with the wheel's date string, or type 2 with a
	 * count. With "never" chosen neither picker is visible, so an empty object is returned.
	 */
	private void returnRepeatEndDate(){
		Intent intent=new Intent();
		JSONObject result=new JSONObject();
		if(timepickerview.getVisibility()==View.VISIBLE){
			String time=wheelTime.getTime();
			result.put("type", 1);
			result.put("endDate", time);
		}else if(pickerRepeatCount.getVisibility()==View.VISIBLE){
			result.put("type", 2);
			// Converts the index back to the shown label: value 4 shows "5" and sends endTime 5.
			result.put("endTime", pickerRepeatCount.getValue()+1);
		}
		intent.putExtra(K_Repeat_End_Result, result.toJSONString());
		// Result code 1 is Activity.RESULT_FIRST_USER, not RESULT_OK, so the caller must test for
		// 1.
		this.setResult(1, intent);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if(timepickerview.getVisibility()==View.VISIBLE){
				// The wheel text is parsed with this pattern and compared in milliseconds. Only a
				// strictly earlier time blocks, so an end equal to the start passes.
				Date date2=DateUtils.parseToDate("yyyy-MM-dd HH:mm",wheelTime.getTime());
				if(date2.getTime()<dateMin.getTime()){
					MyToastView.toast(this, "结束时间必须大于起始时间");
					// The break keeps the activity open with no result set, so the user can
					// correct the date.
					break;
				}
			}
			returnRepeatEndDate();
			finish();
			break;
		case R.id.layout_never:
			// Skips the work when this row is already selected. The same guard is used on the
			// other two rows.
			if(imageSel.getVisibility()!=View.VISIBLE){
				imageSel.setVisibility(View.VISIBLE);
				imageSel2.setVisibility(View.GONE);
				imageSel3.setVisibility(View.GONE);
				
				timepickerview.setVisibility(View.GONE);
				pickerRepeatCount.setVisibility(View.GONE);
			}
			break;
		case R.id.layout_date:
			if(imageSel2.getVisibility()!=View.VISIBLE){
				imageSel2.setVisibility(View.VISIBLE);
				imageSel.setVisibility(View.GONE);
				imageSel3.setVisibility(View.GONE);
				
				timepickerview.setVisibility(View.VISIBLE);
				pickerRepeatCount.setVisibility(View.GONE);
			}
			break;
		case R.id.layout_times:
			if(imageSel3.getVisibility()!=View.VISIBLE){
				imageSel3.setVisibility(View.VISIBLE);
				imageSel.setVisibility(View.GONE);
				imageSel2.setVisibility(View.GONE);
				
				timepickerview.setVisibility(View.GONE);
				pickerRepeatCount.setVisibility(View.VISIBLE);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Same check as the back button, so both exits enforce the lower bound.
		if(timepickerview.getVisibility()==View.VISIBLE){
			Date date2=DateUtils.parseToDate("yyyy-MM-dd HH:mm",wheelTime.getTime());
			if(date2.getTime()<dateMin.getTime()){
				MyToastView.toast(this, "结束时间必须大于起始时间");
				return;
			}
		}
		returnRepeatEndDate();
		super.onBackPressed();
	}
	
}
