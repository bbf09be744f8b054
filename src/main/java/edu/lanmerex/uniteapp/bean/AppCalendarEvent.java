/*
 * Holds one calendar event as plain mutable fields, with a getter and setter for each field and a
 * field-by-field copy through clone.
 */
package edu.lanmerex.uniteapp.bean;

/**
 * Implementing Cloneable is what lets Object.clone in clone() copy the object instead of throwing.
 */
public class AppCalendarEvent implements Cloneable{
    /**
     * The strings from app_id to target_ids are stored as given and stay null until set; no setter
     * in this class checks or changes its value.
     */
    private String app_id;	//用户在对应平台的应用标识
    private String timestamp; 	//时间戳
    private String sign;    	//业务数据签名
    private String sign_method; //签名的方法
    private String target_type ; //目标用户类型
    private String target_ids;	//对应目标用户标识
    private String title;		//事件标题
    private String description;	//事件描述
    private String location;	//事件地点
    private String timezone;	//时区
    /**
     * Primitive fields default to false or 0 until a setter runs. An untouched event therefore
     * reads as not all-day, with no repeat end and no reminder set.
     */
    private boolean allDay;	//是否全天
    /**
     * Start and stop times are each kept twice, as a String and as a long. Nothing here converts
     * one into the other, so a caller who sets one must set the matching one as well.
     */
    private String startTime;			//开始时间
    private long startDateTime;
    private String stopTime;			//结束时间
    /**
     * duration and rrule are free-form strings that this class stores without parsing.
     */
    private String duration;
    private String rrule;			//周期规则
    private long stopDateTime;


    private int categoryId; //事件分类
    /**
     * recurrenceType and the repeatFrequency fields below are independent values; nothing here
     * ties a type to the frequency fields that apply to it.
     */
    private int recurrenceType;
    //重复规则
    private int repeatFrequencyDay; //每天重复的天数
    private int repeatFrequencyWeek;    //每星期重复的周数
    private String repeatFrequencyWeekDay;   //每周重复的日
    private int repeatFrequencyMonth; //每月重复的月数
    private String repeatFrequencyMonthDay; //每月重复的号数
    private int repeatFrequencyYear; //每年重复的年数
    private String repeatFrequencyYearMonth;  //每年重复的月数
    private String repeatFrequencyYearDay;   //每年重复的号数

    /**
     * repeatEnd, repeatEndTimes, repeatEndDate and repeatEndDateTime are each set on their own. As
     * with the start and stop times, the end date is held both as a String and as a long that this
     * class never keeps in step.
     */
    private boolean repeatEnd;  //重复结束
    private int repeatEndTimes; //重复结束次数
    private String repeatEndDate;    //重复结束日期
    private long repeatEndDateTime;

    /**
     * showState, privacy and the two remind-by codes are plain ints whose values are not
     * range-checked here.
     */
    private int showState;          //显示状态
    private int privacy;            //隐私设置
    private boolean remindBy;         //是否设置提醒
    private boolean remindByMsgCenter; //触发提醒时是否消息中心提醒
    private int firstremindby;      //第一提醒方式
    private int secondremindby;      //第二提醒方式

    /**
     * Like the other long fields, eventId is 0 until a setter runs.
     */
    private long eventId;   //公用日历事件id


    /**
     * Accessors follow JavaBean naming, and the booleans allDay, repeatEnd, remindBy and
     * remindByMsgCenter use is-prefixed getters. Tools that read bean properties will therefore
     * see names such as allDay, not isAllDay.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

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
    @Override
    public AppCalendarEvent clone() {
		// Starts as null, so the method still returns a value if the catch branch runs.
		AppCalendarEvent o = null;
		try {
			// Object.clone copies every field as-is. All fields are primitives or Strings, which
			// cannot be changed in place, so the copy can be edited without affecting the
			// original. Because the class implements Cloneable, this call does not throw.
			o = (AppCalendarEvent) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

}
