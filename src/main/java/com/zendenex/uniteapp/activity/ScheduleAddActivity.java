/*
 * Builds a new calendar event from a form and submits it as JSON through CalendarEventService.
 * onCreate registers the activity as the service's response listener, wires the views and seeds a
 * one-hour slot starting now. Time pickers, action sheets and two child screens then update the
 * fields and the shared mEvent as the user edits. The right_nav tap checks the three text fields,
 * copies every choice into mEvent, formats the times by the all-day flag and posts the JSON. A
 * success reply for the add URL shows the server's message, then sets result 1 and closes after
 * 1.5 seconds.
 */
package com.zendenex.uniteapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.bean.AppCalendarEvent;
import com.zendenex.uniteapp.common.MyActionSheet;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.component.pickerview.TimePickerView;
import com.zendenex.uniteapp.component.pickerview.TimePickerView.OnTimeSelectListener;
import com.zendenex.uniteapp.service.CalendarEventService;
import com.zendenex.uniteapp.util.ClickUtils;
import com.zendenex.uniteapp.util.DateUtils;
import com.suke.widget.SwitchButton;

import edu.lanmerex.uniteapp.R;

import java.util.Date;

/**
 * Acts as the click listener for every tappable row and as the BizResponse listener, so replies
 * from eventService come back to this activity.
 */
public class ScheduleAddActivity  extends BaseActivity implements OnClickListener,BizResponse{

	/**
	 * Kept in a field so each sheet entry's handler can dismiss the dialog it belongs to; every
	 * tap on a sheet row builds a new one and replaces it.
	 */
	private MyActionSheet actionSheet;
	private LinearLayout layoutRepeatEnd;
	private LinearLayout layoutRemind2;
	private EditText etTitle,etNote,etAddress;
	private TextView tvStartTime,tvStopTime,tvRepeat,tvRemind,tvRepeatEnd,tvRemind2;
	private SwitchButton switchButton;
	
	private boolean isAllDay =false;
	/**
	 * Recurrence code from 3 to 8: codes 3 to 6 and 8 come from the repeat sheet entries 0 to 3
	 * and 5, and 7 is the default, shown as repeatRules[4]. Code 8 is the custom choice that hands
	 * off to ScheduleRepeatActivity.
	 */
	private int repeatRule = 7;
	/**
	 * Index into remindRules, 0 to 5. The default 5 is the only value that sends remindBy as false
	 * and hides the second reminder row.
	 */
	private int remindRule = 5;
	/**
	 * Index into remindRules2, 0 to 4. It is sent as secondremindby even while the second reminder
	 * row is hidden.
	 */
	private int remineRule2 = 0;
	String[] repeatRules;
	String[] remindRules;
	String[] remindRules2;
	
	TimePickerView pickerView = null;
	/**
	 * Picker mode, chosen again on each start or stop tap from isAllDay.
	 */
	TimePickerView.Type type = TimePickerView.Type.ALL;
	/**
	 * The start and stop dates are the source for the formatted strings sent on save, and mEvent
	 * also keeps their millisecond values.
	 */
	private Date startTime;
	private Date stopTime;
	
	/**
	 * One event object that collects the form state. The child screens receive it as JSON, and the
	 * save serializes it whole.
	 */
	private AppCalendarEvent mEvent = new AppCalendarEvent();
	
	private CalendarEventService eventService;
	
	/**
	 * Request codes that let onActivityResult tell which child screen returned.
	 */
	private static final int Flag_RepateCustom = 100;
	private static final int Flag_RepateEndDate = 101;
	
	private String myRepeatRule;
	
	private String repeatEndDate;
	private boolean repeatEnd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_add);
		
		eventService =new CalendarEventService(this);
		// Registration must happen before add is called, or the reply would not reach
		// OnMessageResponse.
		eventService.addBizResponseListener(this);
		
		// Must run before resetStartTimeAndStopTime, which writes to tvStartTime and tvStopTime.
		findViews();
		
		startTime = new Date();
		// 60*60*1000 = 3,600,000 ms, so the stop time is one hour after the start. For example,
		// 10:15 gives 11:15.
		stopTime = new Date(startTime.getTime()+ 60*60*1000);
		resetStartTimeAndStopTime(startTime,stopTime);
	
	}
	
	private void findViews(){
		// The arrays are loaded first because the labels set at the end of this method index them.
		// The sheets index up to entry 5 of the repeat and first remind arrays and up to entry 4
		// of the second.
		remindRules = getResources().getStringArray(R.array.schedule_remind_time_first);
		remindRules2 = getResources().getStringArray(R.array.schedule_remind_time_second);
		repeatRules = getResources().getStringArray(R.array.schedule_repeat_rule);
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.right_nav).setOnClickListener(this);
		findViewById(R.id.schedule_add_remind).setOnClickListener(this);
		findViewById(R.id.schedule_add_repeat).setOnClickListener(this);
		findViewById(R.id.schedule_add_start_time).setOnClickListener(this);
		findViewById(R.id.schedule_add_stop_time).setOnClickListener(this);
		
		etTitle = (EditText)findViewById(R.id.event_title);
		etNote = (EditText)findViewById(R.id.event_note);
		etAddress = (EditText)findViewById(R.id.event_address);
		layoutRepeatEnd = (LinearLayout)findViewById(R.id.schedule_add_repeat_end);
		layoutRepeatEnd.setOnClickListener(this);
		tvRepeatEnd = (TextView)layoutRepeatEnd.findViewById(R.id.tv_repeat_end);
		
		layoutRemind2 = (LinearLayout)findViewById(R.id.schedule_add_remind2);
		layoutRemind2.setOnClickListener(this);
		tvRemind2 = (TextView)layoutRemind2.findViewById(R.id.tv_remind2);
		
		switchButton = (SwitchButton)findViewById(R.id.switch_button);
		switchButton.setChecked(isAllDay);
		switchButton.setShadowEffect(true);
		switchButton.setEnabled(true);
		switchButton.setEnableEffect(true);
		// Starts from isAllDay, which is false at this point.
		switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
	        	isAllDay = isChecked;
	            // Reformats the existing dates so the labels and mEvent's all-day flag follow the
	            // switch. The dates themselves are not truncated.
	            resetStartTimeAndStopTime(startTime,stopTime);
	        }
	    });
		tvStartTime = (TextView)findViewById(R.id.tv_time_start);
		tvStopTime = (TextView)findViewById(R.id.tv_time_stop);
		tvRepeat = (TextView)findViewById(R.id.tv_repeat);
		tvRemind = (TextView)findViewById(R.id.tv_remind);
		// Matches the field defaults: repeatRule 7 maps to index 7 - 3 = 4, and remindRule 5 maps
		// to index 5.
		tvRepeat.setText(repeatRules[4]);
		tvRemind.setText(remindRules[5]);
		
	}

	 
    /**
     * Formats both dates as date only or date plus minutes, depending on isAllDay, sets mEvent's
     * all-day flag, updates both labels and stores the raw milliseconds in mEvent. It is called
     * after each change to a time or to the switch, which keeps labels, fields and mEvent in step.
     */
    private void resetStartTimeAndStopTime(Date start,Date stop ){
    	String showStartTime ;
    	String showStopTime ;
    	if(isAllDay){
    		showStartTime = DateUtils.formatDate(start);
        	showStopTime = DateUtils.formatDate(stop);
        	mEvent.setAllDay(true);
    	}else {
    		showStartTime = DateUtils.formatDateTimeMinute(start);
        	showStopTime = DateUtils.formatDateTimeMinute(stop);
        	mEvent.setAllDay(false);
    	}
    	tvStartTime.setText(showStartTime);
    	tvStopTime.setText(showStopTime);
    	// Milliseconds are stored unrounded even for all-day events; only the text changes.
    	mEvent.setStartDateTime(start.getTime());
    	mEvent.setStopDateTime(stop.getTime());
    	
    }
    // repeat rule codes start at 3, so the text index is offset by 3
    private void resetRepeatTypeText(){
    	// For example, the custom code 8 shows repeatRules[5] and the default 7 shows
    	// repeatRules[4].
    	tvRepeat.setText(repeatRules[repeatRule-3]);
    }
    private void resetRemindTypeText(){
    	// Unlike the repeat label, the remind code is used directly as the index.
    	tvRemind.setText(remindRules[remindRule]);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_nav :
			// The checks run in order for title, note and address. The first empty field shows a
			// toast asking for it and returns without saving.
			if(TextUtils.isEmpty(etTitle.getText().toString())){
				MyToastView.toast(this, "请输入标题");
				return;
			}
			if(TextUtils.isEmpty(etNote.getText().toString())){
				MyToastView.toast(this, "请输入备注");
				return;
			}
			if(TextUtils.isEmpty(etAddress.getText().toString())){
				MyToastView.toast(this, "请输入地址");
				return;
			}
			
			//自己手动填写                                  
			mEvent.setTitle(etTitle.getText().toString());
			mEvent.setDescription(etNote.getText().toString());
			mEvent.setLocation(etAddress.getText().toString());
			// The custom code 8 is not written here, because the recurrence type for a custom rule
			// is set in onActivityResult from ScheduleRepeatActivity's result. Every other code,
			// including the default 7, is written directly.
			if(repeatRule != 8){
				mEvent.setRecurrenceType(repeatRule);
			}
			// Index 5 is the no-reminder entry; any other index turns reminders on.
			if(remindRule == 5){
				mEvent.setRemindBy(false);
			}else{
				mEvent.setRemindBy(true);
			}
			
			// Both reminder indices are sent even when reminders are off.
			mEvent.setFirstremindby(remindRule);
			mEvent.setSecondremindby(remineRule2);
			
			
			// All-day events get yyyyMMdd strings and timed ones get yyyyMMddHHmmss. The repeat
			// end string is written only once the repeat-end screen has stored a positive end
			// time.
			if(mEvent.isAllDay()){
				mEvent.setStartTime(DateUtils.formatDate(startTime,"yyyyMMdd"));
				mEvent.setStopTime(DateUtils.formatDate(stopTime, "yyyyMMdd"));
				if(mEvent.getRepeatEndDateTime()>0){
					mEvent.setRepeatEndDate(DateUtils.formatDate(new Date(mEvent.getRepeatEndDateTime()), "yyyyMMdd"));
				}
			}else{
				mEvent.setStartTime(DateUtils.formatDate(startTime,"yyyyMMddHHmmss"));
				mEvent.setStopTime(DateUtils.formatDate(stopTime, "yyyyMMddHHmmss"));
				if(mEvent.getRepeatEndDateTime()>0){
					mEvent.setRepeatEndDate(DateUtils.formatDate(new Date(mEvent.getRepeatEndDateTime()), "yyyyMMddHHmmss"));
				}
			}
			// Serializes the whole mEvent, including the millisecond fields and the formatted
			// strings. The reply arrives later in OnMessageResponse.
			String json = JSON.toJSONString(mEvent);
			eventService.add(json);
			break;
		case R.id.schedule_add_start_time:
			// In all-day mode the picker offers only year, month and day.
			if(isAllDay){
				type = TimePickerView.Type.YEAR_MONTH_DAY;
			}else{
				type = TimePickerView.Type.ALL;
			}
			pickerView = new TimePickerView(ScheduleAddActivity.this, type);
			pickerView.setTime(startTime);
			pickerView.setOnTimeSelectListener(new OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					// Picking a start always resets the stop to one hour later and discards an
					// earlier stop choice, so the stop stays after the start.
					startTime = date;
					stopTime = new Date(startTime.getTime()+60*60*1000);
					resetStartTimeAndStopTime(startTime,stopTime);
				}
			});
			pickerView.show();
			
			break;
		case R.id.schedule_add_stop_time:
			if(isAllDay){
				type = TimePickerView.Type.YEAR_MONTH_DAY;
			}else{
				type = TimePickerView.Type.ALL;
			}
			pickerView = new TimePickerView(ScheduleAddActivity.this, type);
			pickerView.setTime(stopTime);
			pickerView.setOnTimeSelectListener(new OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					// The stop must be strictly after the start. An equal or earlier pick only
					// shows a toast and keeps the old stopTime.
					if(date.getTime()<=startTime.getTime()){
						MyToastView.toast(ScheduleAddActivity.this, "结束时间不能早于起始时间！");
					}else{
						stopTime = date;
						resetStartTimeAndStopTime(startTime,stopTime);
					}
				}
			});
			pickerView.show();
			
			break;
		case R.id.schedule_add_repeat_end:
			// Sends the current event JSON under the key "repeateEnd"; the answer is handled under
			// request code 101.
			ClickUtils.startActivity(this, ScheduleRepeatEndActivity.class, "repeateEnd",JSON.toJSONString(mEvent),Flag_RepateEndDate);
			break;
		case R.id.schedule_add_remind:
			// Six reminder options. Each handler dismisses the sheet, stores its index and
			// refreshes the label. Options 0 to 4 show the second reminder row, and option 5 hides
			// it.
			actionSheet = new MyActionSheet
								.DialogBuilder(this)
								.addSheet(remindRules[0], new OnClickListener() {
				            		@Override
				            		public void onClick(View v) {
				            			actionSheet.dismiss();
				            			remindRule  = 0;
				            			resetRemindTypeText();
										layoutRemind2.setVisibility(View.VISIBLE);
				            		}
				            	})
				            	.addSheet(remindRules[1], new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			actionSheet.dismiss();
		                    			remindRule  = 1;
		                    			resetRemindTypeText();
		                    			layoutRemind2.setVisibility(View.VISIBLE);
		                    		}
		                    	})
		                    	.addSheet(remindRules[2], new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			actionSheet.dismiss();
		                    			remindRule  = 2;
		                    			resetRemindTypeText();
		                    			layoutRemind2.setVisibility(View.VISIBLE);
		                    		}
		                    	})
		                    	.addSheet(remindRules[3], new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			actionSheet.dismiss();
		                    			remindRule  = 3;
		                    			resetRemindTypeText();
		                    			layoutRemind2.setVisibility(View.VISIBLE);
		                    		}
		                    	})
		                    	.addSheet(remindRules[4], new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			actionSheet.dismiss();
		                    			remindRule  = 4;
		                    			resetRemindTypeText();
		                    			layoutRemind2.setVisibility(View.VISIBLE);
		                    		}
		                    	})
								.addSheet(remindRules[5], new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			actionSheet.dismiss();
		                    			remindRule  = 5;
		                    			resetRemindTypeText();
		                    			layoutRemind2.setVisibility(View.GONE);
		                    		}
		                    	})
				            	.addCancelListener(new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			 
		                    			actionSheet.dismiss();
		                    		}
		                    	})
		                    	.setSheetTextColor(Color.parseColor("#333333"))
				            	.create();
			break;
		case R.id.schedule_add_remind2:
			// Five options for the second reminder. Each sets the label text directly, since there
			// is no reset helper for it.
			actionSheet = new MyActionSheet
								.DialogBuilder(this)
								.addSheet(remindRules2[0], new OnClickListener() {
				            		@Override
				            		public void onClick(View v) {
				            			actionSheet.dismiss();
				            			tvRemind2.setText(remindRules2[0]);
				            			remineRule2 = 0;
				            		}
				            	})
				            	.addSheet(remindRules2[1], new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			actionSheet.dismiss();
		                    			tvRemind2.setText(remindRules2[1]);
		                    			remineRule2 = 1;
		                    		}
		                    	})
		                    	.addSheet(remindRules2[2], new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			actionSheet.dismiss();
		                    			tvRemind2.setText(remindRules2[2]);
		                    			remineRule2 = 2;
		                    		}
		                    	})
		                    	.addSheet(remindRules2[3], new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			actionSheet.dismiss();
		                    			tvRemind2.setText(remindRules2[3]);
		                    			remineRule2 = 3;
		                    		}
		                    	})
		                    	.addSheet(remindRules2[4], new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			actionSheet.dismiss();
		                    			tvRemind2.setText(remindRules2[4]);
		                    			remineRule2 = 4;
		                    		}
		                    	})
								.addCancelListener(new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			actionSheet.dismiss();
		                    		}
		                    	})
		                    	.setSheetTextColor(Color.parseColor("#333333"))
				            	.create();
			break;
		case R.id.schedule_add_repeat:
			// Sheet entries 0 to 5 map to codes 3 to 8. The repeat-end row is shown for every code
			// except 7, which hides it.
			actionSheet = new MyActionSheet
								.DialogBuilder(this)
								.addSheet(repeatRules[0], new OnClickListener() {
				            		@Override
				            		public void onClick(View v) {
				            			actionSheet.dismiss();
				            			repeatRule = 3;
				            			resetRepeatTypeText();
				            			layoutRepeatEnd.setVisibility(View.VISIBLE);
				            		}
				            	})
				            	.addSheet(repeatRules[1], new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			actionSheet.dismiss();
		                    			repeatRule = 4;
		                    			resetRepeatTypeText();
		                    			layoutRepeatEnd.setVisibility(View.VISIBLE);
		                    		}
		                    	})
		                    	.addSheet(repeatRules[2], new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			actionSheet.dismiss();
		                    			repeatRule = 5;
		                    			resetRepeatTypeText();
		                    			layoutRepeatEnd.setVisibility(View.VISIBLE);
		                    		}
		                    	})
		                    	.addSheet(repeatRules[3], new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			actionSheet.dismiss();
		                    			repeatRule = 6;
		                    			resetRepeatTypeText();
		                    			layoutRepeatEnd.setVisibility(View.VISIBLE);
		                    		}
		                    	})
		                    	.addSheet(repeatRules[4], new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			actionSheet.dismiss();
		                    			repeatRule = 7;
		                    			resetRepeatTypeText();
		                    			layoutRepeatEnd.setVisibility(View.GONE);
		                    		}
		                    	})
								.addSheet(repeatRules[5], new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			actionSheet.dismiss();
		                    			repeatRule = 8;
		                    			resetRepeatTypeText();
		                    			// The row stays visible for the custom rule, and the
		                    			// custom screen is opened with request code 100.
		                    			layoutRepeatEnd.setVisibility(View.VISIBLE);
		                    			
		                    			// open the custom repeat screen with the current event
		                    			ClickUtils.startActivity(ScheduleAddActivity.this, ScheduleRepeatActivity.class, "event",JSON.toJSONString(mEvent),Flag_RepateCustom);
		                    		}
		                    	})
				            	.addCancelListener(new OnClickListener() {
		                    		@Override
		                    		public void onClick(View v) {
		                    			
		                    			actionSheet.dismiss();
		                    		}
		                    	})
		                    	.setSheetTextColor(Color.parseColor("#333333"))
				            	.create();
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is processed for either child screen; any other result leaves mEvent
		// unchanged.
		if(resultCode==1&& requestCode==Flag_RepateCustom){
			String rRule = data.getStringExtra("rRuleResult");
			
			if(rRule!=null){
				myRepeatRule= rRule;
			}
			// Only the frequency fields of the returned type are copied: 3 copies the day, 4 the
			// week and weekday, 5 the month and month day, and 6 the year, month and day. Any
			// other type leaves mEvent as it was.
			AppCalendarEvent event = JSONObject.parseObject(rRule, AppCalendarEvent.class);
			switch (event.getRecurrenceType()) {
			case 3:
				mEvent.setRecurrenceType(3);
				mEvent.setRepeatFrequencyDay(event.getRepeatFrequencyDay());
				
				break;
			case 4 :
				mEvent.setRecurrenceType(4);
				mEvent.setRepeatFrequencyWeek(event.getRepeatFrequencyWeek());
				mEvent.setRepeatFrequencyWeekDay(event.getRepeatFrequencyWeekDay());
				break;
			case 5:
				mEvent.setRecurrenceType(5);
				mEvent.setRepeatFrequencyMonth(event.getRepeatFrequencyMonth());
				mEvent.setRepeatFrequencyMonthDay(event.getRepeatFrequencyMonthDay());
				break;
			case 6:
				mEvent.setRecurrenceType(6);
				mEvent.setRepeatFrequencyYear(event.getRepeatFrequencyYear());
				mEvent.setRepeatFrequencyYearMonth(event.getRepeatFrequencyYearMonth());
				mEvent.setRepeatFrequencyYearDay(event.getRepeatFrequencyYearDay());
				break;
			default:
				break;
			}
		
		}
		
		// result of the repeat end screen: type 1 is an end date, type 2 a repeat count
		if(resultCode==1&&requestCode==Flag_RepateEndDate){
			String json =  data.getStringExtra("repeateEndResult");
			// The label stays at this default when the result has no usable type.
			String items="永不";
			JSONObject jsonObject= JSON.parseObject(json);
			// A result without a "type" key clears the repeat-end flag. A type other than 1 or 2
			// changes nothing but the label.
			if(jsonObject.containsKey("type")){
				if(jsonObject.getIntValue("type")==1){
					 
					// Shows the first 10 characters of endDate, the date part of a value in
					// yyyy-MM-dd HH:mm form. The full value is parsed to milliseconds, which the
					// save later formats to match the all-day flag.
					items = jsonObject.getString("endDate").substring(0,10);
					repeatEndDate = items;
					mEvent.setRepeatEndDateTime(DateUtils.parseToDate("yyyy-MM-dd HH:mm", jsonObject.getString("endDate")).getTime());
					mEvent.setRepeatEnd(true);
				}
				else if(jsonObject.getIntValue("type")==2){
					
					// The count arrives under "endTime". For example, 3 gives the label 重复3次 and a
					// stored count of 3.
					int i = jsonObject.getIntValue("endTime");
					items="重复"+i+"次";
					mEvent.setRepeatEnd(true);
					mEvent.setRepeatEndTimes(i);
				}
	
			}else{
				mEvent.setRepeatEnd(false);
			}
			
			// The label is written in every branch, so an earlier choice is always replaced.
			tvRepeatEnd.setText(items);
			
		}
	}

	/**
	 * Left empty; replies are handled in OnMessageResponse.
	 */
	@Override
	public void OnFinalMessageResponse(String url, BaseMessage response,
			AjaxStatus status, boolean finalStatus) {
		
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage response,
			AjaxStatus status) {
	
		// Only the add URL is handled. A success reply returns true, and every other reply returns
		// false.
		if(url.endsWith( "/calendar/add.jhtm")){
			if("success".equals(response.getType())){
				MyToastView.toast(ScheduleAddActivity.this, response.getContent());
				// The 1500 ms delay keeps the toast visible before the screen closes. setResult(1)
				// reports the added event to the activity that opened this one.
				new Handler().postDelayed(new Runnable() {
					  
					public void run() {
						setResult(1);
						finish();
					}
				}, 1500);
				return true;
			}
		}
		return false;
	}
}
