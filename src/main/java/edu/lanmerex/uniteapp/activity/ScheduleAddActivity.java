/*
 * Provides the screen for creating a calendar event. The user fills in a title, note and address,
 * picks start and stop times or an all-day span, a repeat rule and up to two reminders. Each
 * choice is written into the shared mEvent as it is made. On submit, mEvent is completed from the
 * text fields and the Date fields, serialized to JSON and sent through CalendarEventService. The
 * custom-repeat and repeat-end choices come back from child screens through onActivityResult. A
 * success reply for the add URL closes the screen with result code 1.
 */
package edu.lanmerex.uniteapp.activity;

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
import com.suke.widget.SwitchButton;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.bean.AppCalendarEvent;
import edu.lanmerex.uniteapp.common.MyActionSheet;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.component.pickerview.TimePickerView;
import edu.lanmerex.uniteapp.component.pickerview.TimePickerView.OnTimeSelectListener;
import edu.lanmerex.uniteapp.component.pickerview.TimePickerView.Type;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.CalendarEventService;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.util.DateUtils;

import java.util.Date;

/**
 * The activity listens to its own views through onClick and to the event service's replies through
 * BizResponse, which is registered in onCreate.
 */
public class ScheduleAddActivity extends BaseActivity implements OnClickListener,
		BizResponse {

	/**
	 * Request codes for the two child screens; onActivityResult uses them to tell the custom
	 * repeat rule result from the repeat-end result.
	 */
	private static final int Flag_RepateCustom = 100;
	private static final int Flag_RepateEndDate = 101;

	private TextView tvRemind;
	private TextView tvRepeat;
	private TextView tvRepeatEnd;
	private LinearLayout layoutRepeatEnd;
	private LinearLayout layoutRemind2;
	private TextView tvStartTime;
	private TextView tvStopTime;
	private TextView tvRemind2;
	private MyActionSheet actionSheet;
	/**
	 * Mirrors the switch; it picks date-only or minute formatting, the picker type, and the submit
	 * date pattern.
	 */
	private boolean isAllDay = false;
	private SwitchButton switchButton;

	private EditText etTitle;
	private EditText etNote;
	private EditText etAddress;

	/**
	 * The Date values behind the time labels; the submit path formats these fields, not the label
	 * text.
	 */
	private Date startTime;
	private Date stopTime;

	/**
	 * Repeat code from 3 to 8, mapped to its label as repeatRules[repeatRule - 3]; 7 means no
	 * repeat, so the default shows repeatRules[4], and 8 means a custom rule.
	 */
	private int repeatRule = 7;
	/**
	 * Index into remindRules; 5 is the no-reminder entry and also the default shown in findViews.
	 */
	private int remindRule = 5;
	/**
	 * Index 0 to 4 into remindRules2, sent as the second reminder's lead time even when the first
	 * reminder is off.
	 */
	private int remineRule2 = 0;

	String[] remindRules;
	String[] remindRules2;
	String[] repeatRules;

	private boolean repeatEnd;
	private String repeatEndDate;
	private CalendarEventService eventService;
	TimePickerView pickerView = null;
	Type type = Type.ALL;

	private String myRepeatRule;
	/**
	 * Accumulates the event across every dialog, picker and child screen; it is also serialized
	 * and handed to the child screens so they see the current choices.
	 */
	private AppCalendarEvent mEvent = new AppCalendarEvent();

	/**
	 * Views must be bound before resetStartTimeAndStopTime runs, because it writes to the time
	 * labels. The default span starts now and ends one hour later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_add);
		eventService = new CalendarEventService(this);
		eventService.addBizResponseListener(this);
		findViews();

		startTime = new Date();
		long time = startTime.getTime() + 1000 * 60 * 60;// 把日期往后增加一小时.整数往后推,负数往前移动
		stopTime = new Date(time);
		resetStartTimeAndStopTime(startTime, stopTime);
	}

	/**
	 * Binds the views and loads the three label arrays. Every action sheet below indexes these
	 * arrays, so they must hold at least six entries (remind, repeat) and five (second remind).
	 */
	private void findViews() {
		remindRules = getResources().getStringArray(
				R.array.schedule_remind_time_first);
		remindRules2 = getResources().getStringArray(
				R.array.schedule_remind_time_second);
		repeatRules = getResources().getStringArray(R.array.schedule_repeat_rule);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.right_nav).setOnClickListener(this);
		findViewById(R.id.schedule_add_remind).setOnClickListener(this);
		findViewById(R.id.schedule_add_repeat).setOnClickListener(this);
		findViewById(R.id.schedule_add_start_time).setOnClickListener(this);
		findViewById(R.id.schedule_add_stop_time).setOnClickListener(this);

		etTitle = (EditText) findViewById(R.id.event_title);
		etNote = (EditText) findViewById(R.id.event_note);
		etAddress = (EditText) findViewById(R.id.event_address);

		layoutRepeatEnd = (LinearLayout) findViewById(R.id.schedule_add_repeat_end);
		layoutRepeatEnd.setOnClickListener(this);
		tvRepeatEnd = (TextView) layoutRepeatEnd.findViewById(R.id.tv_repeat_end);
		
		layoutRemind2 = (LinearLayout) findViewById(R.id.schedule_add_remind2);
		layoutRemind2.setOnClickListener(this);
		tvRemind2 = (TextView) layoutRemind2.findViewById(R.id.tv_remind2);
		switchButton = (SwitchButton) findViewById(R.id.switch_button);
		switchButton.setChecked(false);
		switchButton.setShadowEffect(true);// 控制按钮是否有阴影效果
		switchButton.setEnabled(true);// 设置false表示不可以滑动
		switchButton.setEnableEffect(true);// 设置是否会有拉动效果
		// Toggling all-day re-runs the formatter on the current Dates, so only the label format
		// and mEvent's all-day flag change; the times themselves are kept.
		switchButton
				.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(SwitchButton view,
							boolean isChecked) {
						isAllDay = isChecked;
						resetStartTimeAndStopTime(startTime, stopTime);
					}
				});
		tvStartTime = (TextView) findViewById(R.id.tv_time_start);
		tvStopTime = (TextView) findViewById(R.id.tv_time_stop);
		tvRepeat = (TextView) findViewById(R.id.tv_repeat);
		tvRemind = (TextView) findViewById(R.id.tv_remind);
		// These initial labels must match the field defaults repeatRule 7 and remindRule 5.
		tvRepeat.setText(repeatRules[4]);
		tvRemind.setText(remindRules[5]);

	}

	/**
	 * Inside this method, startTime and stopTime are the formatted label strings and shadow the
	 * Date fields of the same names. It also stores both instants in milliseconds on mEvent, so
	 * every time change keeps mEvent in step with the labels.
	 */
	private void resetStartTimeAndStopTime(Date start, Date stop) {
		String startTime = null;
		String stopTime = null;
		if (isAllDay) {
			startTime = DateUtils.formatDate(start);
			stopTime = DateUtils.formatDate(stop);
			mEvent.setAllDay(true);
		} else {
			startTime = DateUtils.formatDateTimeMinute(start);
			stopTime = DateUtils.formatDateTimeMinute(stop);
			mEvent.setAllDay(false);
		}
		tvStartTime.setText(startTime);
		tvStopTime.setText(stopTime);
		mEvent.setStartDateTime(start.getTime());
		mEvent.setStopDateTime(stop.getTime());
	}

	/**
	 * Works only for repeatRule 3 to 8: for example, 8 - 3 = 5 selects the custom entry, while 2
	 * or 9 would fall outside the six-entry array.
	 */
	private void resetRepeatTypeText() {
		tvRepeat.setText(repeatRules[repeatRule - 3]);
	}

	private void resetRemindTypeText() {
		tvRemind.setText(remindRules[remindRule]);
	}

	/**
	 * Dispatches by view id: back, submit, the three rule sheets, the repeat-end screen and the
	 * two time pickers.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_nav://提交添加日历
			// Title, note and address are each required; the first empty one shows a toast and
			// ends the submit without sending anything.
			if (TextUtils.isEmpty(etTitle.getText().toString())) {
				MyToastView.toast(this, "请输入标题");
				return;
			}
			if (TextUtils.isEmpty(etNote.getText().toString())) {
				MyToastView.toast(this, "请输入备注");
				return;
			}
			if (TextUtils.isEmpty(etAddress.getText().toString())) {
				MyToastView.toast(this, "请输入地址");
				return;
			}
			mEvent.setTitle(etTitle.getText().toString());
			mEvent.setDescription(etNote.getText().toString());
			mEvent.setLocation(etAddress.getText().toString());
			// The recurrence type is repeatRule, a code from 3 to 7; a custom rule (8) keeps the
			// type 3 to 6 that its rule screen set.
			if (repeatRule == 3) {
				mEvent.setRecurrenceType(3);
			} else if (repeatRule == 4) {
				mEvent.setRecurrenceType(4);
			} else if (repeatRule != 8) {
				mEvent.setRecurrenceType(repeatRule);
			}
			// The reminder flag is off only for index 5. Both lead-time indices are still sent as
			// they are.
			if(remindRule==5){//不提醒
				mEvent.setRemindBy(false);
			}else{
				mEvent.setRemindBy(true);
			}			
			mEvent.setFirstremindby(remindRule);//第一次提醒的提前时间
			mEvent.setSecondremindby(remineRule2);//第二次提醒的提前时间
			// All-day events send date-only strings, and others send seconds precision. The repeat
			// end date is written only when the repeat-end screen stored a positive instant;
			// otherwise mEvent's repeat end date is left as it was.
			if (mEvent.isAllDay()) {
				mEvent.setStartTime(DateUtils.formatDate(this.startTime,
						"yyyyMMdd"));
				mEvent.setStopTime(DateUtils
						.formatDate(this.stopTime, "yyyyMMdd"));
				if(mEvent.getRepeatEndDateTime()>0){
					mEvent.setRepeatEndDate(DateUtils.formatDate(new Date(mEvent.getRepeatEndDateTime()),
							"yyyyMMdd"));
				}
			} else {
				mEvent.setStartTime(DateUtils.formatDate(this.startTime,
						"yyyyMMddHHmmss"));
				mEvent.setStopTime(DateUtils.formatDate(this.stopTime,
						"yyyyMMddHHmmss"));
				if(mEvent.getRepeatEndDateTime()>0){
					mEvent.setRepeatEndDate(DateUtils.formatDate(new Date(mEvent.getRepeatEndDateTime()),
							"yyyyMMddHHmmss"));
				}
			}
			// The whole accumulated mEvent, including the millisecond times and the repeat fields
			// set by the child screens, goes to the service as one JSON string.
			String addEvent = JSON.toJSONString(mEvent);
			eventService.add(addEvent);

			break;
		case R.id.schedule_add_remind:
			// Each entry stores its index as remindRule and refreshes the label. Entries 0 to 4
			// show the second-reminder row, and entry 5 hides it.
			actionSheet = new MyActionSheet.DialogBuilder(ScheduleAddActivity.this)
					.addSheet(remindRules[0], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							remindRule = 0;
							resetRemindTypeText();
							layoutRemind2.setVisibility(View.VISIBLE);
						}
					}).addSheet(remindRules[1], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							remindRule = 1;
							resetRemindTypeText();
							layoutRemind2.setVisibility(View.VISIBLE);
						}
					}).addSheet(remindRules[2], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							remindRule = 2;
							resetRemindTypeText();
							layoutRemind2.setVisibility(View.VISIBLE);
						}
					}).addSheet(remindRules[3], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							remindRule = 3;
							resetRemindTypeText();
							layoutRemind2.setVisibility(View.VISIBLE);
						}
					}).addSheet(remindRules[4], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							remindRule = 4;
							resetRemindTypeText();
							layoutRemind2.setVisibility(View.VISIBLE);
						}
					}).addSheet(remindRules[5], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							remindRule = 5;
							resetRemindTypeText();
							layoutRemind2.setVisibility(View.GONE);
						}
					}).addCancelListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
						}
					}).setSheetTextColor(Color.parseColor("#333333")).create();
			
			break;
		case R.id.schedule_add_repeat_end:
			// Passes the current event as JSON under the key repeateEnd; the answer comes back in
			// onActivityResult under Flag_RepateEndDate.
			ClickUtils.startActivity(this, ScheduleRepeatEndActivity.class,"repeateEnd",JSON.toJSONString(mEvent),Flag_RepateEndDate);
			break;
		case R.id.schedule_add_remind2://第二次提醒
			// Each entry sets both the second-reminder label and remineRule2 to the same index, so
			// the two stay in step.
			actionSheet = new MyActionSheet.DialogBuilder(ScheduleAddActivity.this)
					.addSheet(remindRules2[0], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							tvRemind2.setText(remindRules2[0]);
							remineRule2 = 0;
						}
					}).addSheet(remindRules2[1], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							tvRemind2.setText(remindRules2[1]);
							remineRule2 = 1;
						}
					}).addSheet(remindRules2[2], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							tvRemind2.setText(remindRules2[2]);
							remineRule2 = 2;
						}
					}).addSheet(remindRules2[3], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							tvRemind2.setText(remindRules2[3]);
							remineRule2 = 3;
						}
					}).addSheet(remindRules2[4], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							tvRemind2.setText(remindRules2[4]);
							remineRule2 = 4;
						}
					}).addCancelListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
						}
					}).setSheetTextColor(Color.parseColor("#333333")).create();
			break;
		case R.id.schedule_add_repeat:
			// Entries 0 to 5 map to repeat codes 3 to 8. Every choice except no-repeat (7) shows
			// the repeat-end row.
			actionSheet = new MyActionSheet.DialogBuilder(ScheduleAddActivity.this)
					.addSheet(repeatRules[0], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							repeatRule = 3;
							resetRepeatTypeText();
							layoutRepeatEnd.setVisibility(View.VISIBLE);
						}
					}).addSheet(repeatRules[1], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							repeatRule = 4;
							resetRepeatTypeText();
							layoutRepeatEnd.setVisibility(View.VISIBLE);
						}
					}).addSheet(repeatRules[2], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							repeatRule = 5;
							resetRepeatTypeText();
							layoutRepeatEnd.setVisibility(View.VISIBLE);
						}
					}).addSheet(repeatRules[3], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							repeatRule = 6;
							resetRepeatTypeText();
							layoutRepeatEnd.setVisibility(View.VISIBLE);
						}
					}).addSheet(repeatRules[4], new OnClickListener() {// 不重复
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							repeatRule = 7;
							resetRepeatTypeText();
							layoutRepeatEnd.setVisibility(View.GONE);//不重复时，重复结束不要显示
						}
					}).addSheet(repeatRules[5], new OnClickListener() {
						@Override
						public void onClick(View v) {
							actionSheet.dismiss();
							// The custom entry sets code 8 and relabels before the rule screen
							// opens. If that screen does not return result code 1, mEvent's
							// recurrence type stays as it was before.
							repeatRule = 8;
							resetRepeatTypeText();
							layoutRepeatEnd.setVisibility(View.VISIBLE);
									ClickUtils.startActivity(ScheduleAddActivity.this,ScheduleRepeatActivity.class,"event",JSON.toJSONString(mEvent),Flag_RepateCustom);
								}
							}).addCancelListener(new OnClickListener() {
								 @Override
								 public void onClick(View v) {
									 actionSheet.dismiss();
								 }}).setSheetTextColor(Color.parseColor("#333333"))
							 .create();
			break;
		 case R.id.schedule_add_start_time:
			 // The picker shows date fields only for all-day events and full date and time
			 // otherwise; a new picker is built on each tap so it uses the current mode.
			 if(isAllDay){
				 type = Type.YEAR_MONTH_DAY;
			}else{
				 type = Type.ALL;
			}
			 pickerView = new TimePickerView(this, type);
			 pickerView.setTime(startTime);
			 pickerView.setOnTimeSelectListener(new OnTimeSelectListener() {
				 @Override
				 public void onTimeSelect(Date date) {
					 startTime = date;
					 // A new start always resets the stop to one hour later, even if the user had
					 // picked a later stop before.
					 long time = startTime.getTime() + 1000 * 60 * 60;// 把日期往后增加一小时.整数往后推,负数往前移动
					 stopTime = new Date(time);
					 resetStartTimeAndStopTime(startTime,stopTime);
				 }
			 });
			 pickerView.show();
			 break;
		 case R.id.schedule_add_stop_time:
			 if(isAllDay){
				 type = Type.YEAR_MONTH_DAY;
			}else{
				 type = Type.ALL;
			}
			 pickerView = new TimePickerView(this, type);
			 pickerView.setTime(stopTime);
			 pickerView.setOnTimeSelectListener(new OnTimeSelectListener() {
				 @Override
				 public void onTimeSelect(Date date) {
					 // A stop equal to or before the start is rejected with a toast, and the
					 // previous stop time and label are kept. For example, with a start at 10:00,
					 // picking 10:00 is refused.
					 if (date.getTime() <= startTime.getTime()) {
						 MyToastView.toast(ScheduleAddActivity.this, "结束时间不能早于起始时间！");
						 return;
					 }
					 stopTime = date;
					 resetStartTimeAndStopTime(startTime,stopTime);
				 }
			 });
			 pickerView.show();
			 break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Handles both child screens and acts only on result code 1; any other result leaves mEvent
	 * and the labels unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // The custom rule screen returns an event as JSON under rRuleResult. Only the frequency
		 // fields of its recurrence type, 3 to 6, are copied into mEvent; any other type copies
		 // nothing.
		 if (resultCode == 1 && requestCode == Flag_RepateCustom) {// 自定义重复规则
			 String repeatRuleResult = data.getStringExtra("rRuleResult");
			 if (repeatRuleResult != null) {
				 myRepeatRule = repeatRuleResult;
			 }
			 AppCalendarEvent event = JSONObject.parseObject(repeatRuleResult, AppCalendarEvent.class);
			 switch (event.getRecurrenceType()) {
			 case 3:
				 mEvent.setRecurrenceType(3);
				 mEvent.setRepeatFrequencyDay(event.getRepeatFrequencyDay()); // 每几天重复一次
				 break;
			 case 4:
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
		 // The repeat-end screen returns a JSON object under repeateEndResult. Its optional
		 // integer type selects an end date (1) or an end count (2).
		 if(resultCode == 1 && requestCode == Flag_RepateEndDate){//自定义重复结束
			 String repateEndResult = data.getStringExtra("repeateEndResult");
			 String tvEndText = "永不";
			 JSONObject object = JSON.parseObject(repateEndResult);
			 // Clears any earlier end date first, so switching from an end date to a count or to
			 // never does not leave a stale date behind.
			 mEvent.setRepeatEndDateTime(0L);
			 mEvent.setRepeatEndDate(null);
			 // With no type key, the event repeats without end and the label shows the default
			 // never text. A type other than 1 or 2 keeps that label and leaves the repeat-end
			 // flag as it was.
			 if(object.containsKey("type")){
				 if(object.getIntValue("type")==1){//结束日期
					 String endDate = object.getString("endDate");
					 // endDate must match yyyy-MM-dd HH:mm; its first ten characters are the date
					 // part shown in the label, and the full string is parsed into the stored
					 // instant.
					 repeatEndDate = endDate.substring(0, 10);
					 tvEndText = repeatEndDate;
					 mEvent.setRepeatEndDateTime(DateUtils.parseToDate("yyyy-MM-dd HH:mm", endDate).getTime());
					 mEvent.setRepeatEnd(true);
				 }else if(object.getIntValue("type")==2){//结束次数
					 int endTimes = object.getIntValue("endTime");
					 // The label puts the count into the repeat-times text; for example, endTime 5
					 // gives a label with 5 between the two characters.
					 tvEndText = "重复"+endTimes+"次";
					 mEvent.setRepeatEnd(true);
					 mEvent.setRepeatEndTimes(endTimes);
				 }
			 }else{
				 mEvent.setRepeatEnd(false);
			 }
			 tvRepeatEnd.setText(tvEndText);
		}
	}

	/**
	 * Returns true only for a success reply to the add URL; any other URL or reply type returns
	 * false.
	 */
	@Override
	public boolean OnMessageResponse(String url, BaseMessage jo,
									 AjaxStatus status) {
		if (url.endsWith("/calendar/add.jhtm")) {
			if ("success".equals(jo.getType())) {
				MyToastView.toast(this, jo.getContent());
				// The 1500 ms delay keeps the screen up while the toast shows, then result code 1
				// tells the caller that an event was added.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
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

	/**
	 * The final-response callback does nothing on this screen; only OnMessageResponse reacts to
	 * replies.
	 */
	@Override
	public void OnFinalMessageResponse(String url, BaseMessage jo,
									   AjaxStatus status, boolean doAddCache) {
	}

	/**
	 * BaseRes replies are ignored here; the add result arrives through OnMessageResponse.
	 */
	@Override
	public void onBaseRes(String url, BaseRes res) {

	}

}
