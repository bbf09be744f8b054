/*
 * Holds one calendar event as plain fields with getters and setters: its target, text, time span,
 * recurrence settings, display and reminder options, and request signing fields. Start, stop and
 * repeat end each have a string form and a long form, set separately; nothing here converts
 * between them or keeps them in step. Setters store values as given, with no range or format
 * checks. clone gives a field-by-field copy, and because every field is a primitive or a String,
 * the copy shares nothing that can be changed.
 */
package com.zendenex.uniteapp.bean;

//日程
public class AppCalendarEvent implements Cloneable {
	private String target_type;		//类型
	private String target_ids;		//人
	private String title;			//标题
	private String description;		//描述
	private String location;		//地址
	private String timezone;			//时区
	private boolean allDay;			//全天

	private String startTime;		//开始日期时间
	/**
	 * Set through its own setter, apart from startTime; the class never derives one from the
	 * other.
	 */
	private long startDateTime;
	private String stopTime;		//结束日期时间
	private long stopDateTime;

	private int  categoryId;		//日程类别
	/**
	 * Only stored; no code in this class reads it to decide which of the repeatFrequency fields
	 * below apply.
	 */
	private int  recurrenceType;   //重复：0:none; 1:day; 2:week; 3:month ; 4:year
	private int  repeatFrequencyDay;		//每隔几天
	private int  repeatFrequencyWeek;		//每隔几周
	/**
	 * Stored as given, so a string of the wrong length is kept unchanged.
	 */
	private String repeatFrequencyWeekDay;	//哪几天  7位(例如:0110111)
	private int repeatFrequencyMonth;			//每隔几月
	private String repeatFrequencyMonthDay;	//哪天  (例如:12; day:最后一天)
	private int  repeatFrequencyYear;			//每隔几年
	private String repeatFrequencyYearMonth;	//哪月  12位(例如:010011000001)
	private String repeatFrequencyYearDay;	//哪天  (例如:12; day:最后一天)
	/**
	 * Held as a boolean, so true stands for the 1 case and false for the 0 case.
	 */
	private boolean repeatEnd;				//是否有结束时间：0:no, 1:yes
	private int repeatEndTimes;				//重复的次数
	private String repeatEndDate;			//结束日期:2013-01-15 23:59
	/**
	 * Like startDateTime, this is independent of repeatEndDate and is 0 until set.
	 */
	private long repeatEndDateTime;

	private int showState;			//显示状态:默认、忙碌、告诉他人自由、暂时离开
	private int privacy;			//隐私：默认、隐私、公开、私密
	private boolean remindByMsgCenter; //消息中心提醒
	private boolean remindBy; 			//提醒
	private int firstremindby; 			//频率
	private int secondremindby; 			//频率
	
	/**
	 * Defaults to 0 until setEventId is called.
	 */
	private long eventId;
	/**
	 * Kept as an opaque string; nothing in this class parses it.
	 */
	private String rrule;			//日程更高级的规则

	private String app_id;			//应用ID
	private String timestamp;		//时间戳
	private String sign;			//数字签名
	/**
	 * These four fields are only stored and returned; no method in this class computes or checks
	 * the signature.
	 */
	private String sign_method;		//数字签名方法
	
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	/**
	 * Declared among the accessors, and a String with no link in code to the start and stop
	 * values.
	 */
	private String duration;
	public String getApp_id() {
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getSign_method() {
		return sign_method;
	}
	public void setSign_method(String sign_method) {
		this.sign_method = sign_method;
	}
	public String getTarget_type() {
		return target_type;
	}
	public void setTarget_type(String target_type) {
		this.target_type = target_type;
	}
	public String getTarget_ids() {
		return target_ids;
	}
	public void setTarget_ids(String target_ids) {
		this.target_ids = target_ids;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getTimezone() {
		return timezone;
	}
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	public boolean isAllDay() {
		return allDay;
	}
	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public long getStartDateTime() {
		return startDateTime;
	}
	public void setStartDateTime(long startDateTime) {
		this.startDateTime = startDateTime;
	}
	public String getStopTime() {
		return stopTime;
	}
	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}
	public long getStopDateTime() {
		return stopDateTime;
	}
	public void setStopDateTime(long stopDateTime) {
		this.stopDateTime = stopDateTime;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getRecurrenceType() {
		return recurrenceType;
	}
	public void setRecurrenceType(int recurrenceType) {
		this.recurrenceType = recurrenceType;
	}
	public int getRepeatFrequencyDay() {
		return repeatFrequencyDay;
	}
	public void setRepeatFrequencyDay(int repeatFrequencyDay) {
		this.repeatFrequencyDay = repeatFrequencyDay;
	}
	public int getRepeatFrequencyWeek() {
		return repeatFrequencyWeek;
	}
	public void setRepeatFrequencyWeek(int repeatFrequencyWeek) {
		this.repeatFrequencyWeek = repeatFrequencyWeek;
	}
	public String getRepeatFrequencyWeekDay() {
		return repeatFrequencyWeekDay;
	}
	public void setRepeatFrequencyWeekDay(String repeatFrequencyWeekDay) {
		this.repeatFrequencyWeekDay = repeatFrequencyWeekDay;
	}
	public int getRepeatFrequencyMonth() {
		return repeatFrequencyMonth;
	}
	public void setRepeatFrequencyMonth(int repeatFrequencyMonth) {
		this.repeatFrequencyMonth = repeatFrequencyMonth;
	}
	public String getRepeatFrequencyMonthDay() {
		return repeatFrequencyMonthDay;
	}
	public void setRepeatFrequencyMonthDay(String repeatFrequencyMonthDay) {
		this.repeatFrequencyMonthDay = repeatFrequencyMonthDay;
	}
	public int getRepeatFrequencyYear() {
		return repeatFrequencyYear;
	}
	public void setRepeatFrequencyYear(int repeatFrequencyYear) {
		this.repeatFrequencyYear = repeatFrequencyYear;
	}
	public String getRepeatFrequencyYearMonth() {
		return repeatFrequencyYearMonth;
	}
	public void setRepeatFrequencyYearMonth(String repeatFrequencyYearMonth) {
		this.repeatFrequencyYearMonth = repeatFrequencyYearMonth;
	}
	public String getRepeatFrequencyYearDay() {
		return repeatFrequencyYearDay;
	}
	public void setRepeatFrequencyYearDay(String repeatFrequencyYearDay) {
		this.repeatFrequencyYearDay = repeatFrequencyYearDay;
	}
	public boolean isRepeatEnd() {
		return repeatEnd;
	}
	public void setRepeatEnd(boolean repeatEnd) {
		this.repeatEnd = repeatEnd;
	}
	public int getRepeatEndTimes() {
		return repeatEndTimes;
	}
	public void setRepeatEndTimes(int repeatEndTimes) {
		this.repeatEndTimes = repeatEndTimes;
	}
	public String getRepeatEndDate() {
		return repeatEndDate;
	}
	public void setRepeatEndDate(String repeatEndDate) {
		this.repeatEndDate = repeatEndDate;
	}
	public long getRepeatEndDateTime() {
		return repeatEndDateTime;
	}
	public void setRepeatEndDateTime(long repeatEndDateTime) {
		this.repeatEndDateTime = repeatEndDateTime;
	}
	public int getShowState() {
		return showState;
	}
	public void setShowState(int showState) {
		this.showState = showState;
	}
	public int getPrivacy() {
		return privacy;
	}
	public void setPrivacy(int privacy) {
		this.privacy = privacy;
	}
	public boolean isRemindBy() {
		return remindBy;
	}
	public void setRemindBy(boolean remindBy) {
		this.remindBy = remindBy;
	}
	public boolean isRemindByMsgCenter() {
		return remindByMsgCenter;
	}
	public void setRemindByMsgCenter(boolean remindByMsgCenter) {
		this.remindByMsgCenter = remindByMsgCenter;
	}
	public int getFirstremindby() {
		return firstremindby;
	}
	public void setFirstremindby(int firstremindby) {
		this.firstremindby = firstremindby;
	}
	public int getSecondremindby() {
		return secondremindby;
	}
	public void setSecondremindby(int secondremindby) {
		this.secondremindby = secondremindby;
	}
	public String getRrule() {
		return rrule;
	}
	public void setRrule(String rrule) {
		this.rrule = rrule;
	}
	public long getEventId() {
		return eventId;
	}
	public void setEventId(long eventId) {
		this.eventId = eventId;
	}
	
	/**
	 * The return type is narrowed to AppCalendarEvent, so callers need no cast.
	 */
	@Override
	public AppCalendarEvent clone(){
		AppCalendarEvent b = null;
		try{
			// Cannot throw here because the class implements Cloneable, so the catch branch and
			// its null result are not reached in practice.
			b = (AppCalendarEvent)super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return b;
	}
}
