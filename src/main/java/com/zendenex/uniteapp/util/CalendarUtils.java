/*
 * Expands one recurring calendar event into per-day copies inside a 42-day display range, and
 * reads, inserts and deletes events in the Android calendar provider. The two getEventDayByRules
 * overloads split the RRULE text on ";" and "=", clamp the repeat to the range, and walk the range
 * in fixed 86,400,000 ms steps. For each matching day they clone the event and change only its
 * start time. getLocalEvents and getEvents load calendar 1 from CalendarContract.Events as
 * AppCalendarEvent objects or as JSONObjects, whose keys are the ones the JSONObject expander
 * reads. No mutable state is shared; only the static constants below are used by several methods.
 */
package com.zendenex.uniteapp.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.haibin.calendarview.LunarUtil;
import com.zendenex.uniteapp.bean.AppCalendarEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Holds only static methods and constants, so callers need no instance and no call order.
 */
public class CalendarUtils {


    /**
     * RRULE part names are matched with String.contains, so a part goes to the first test in the
     * parse chain whose name it contains.
     */
    private static final String CE_RULE_BYDAY = "BYDAY";
    private static final String CE_RULE_COUNT = "COUNT";
    private static final String CE_RULE_UNTIL = "UNTIL";
    private static final String CE_RULE_BYMONTHDAY = "BYMONTHDAY";
    private static final String CE_RULE_BYMONTH = "BYMONTH";
    private static final String CE_RULE_BYYEARDAY = "BYYEARDAY";
    private static final String CE_RULE_BYWEEKNO = "BYWEEKNO";
    private static final String CE_RULE_INTERVAL = "INTERVAL";
    /**
     * Only the presence of this part matters: it turns on lunar matching in the YEARLY branch, and
     * its value is never read.
     */
    private static final String CE_RULE_LUNAYEAR = "X-LUNAYEAR";

    /**
     * One day is 86,400,000 ms and one week 604,800,000 ms; every day step below adds this fixed
     * amount, not a calendar day.
     */
    private static long oneDayTimeInterval = 1000 * 60 * 60 * 24;
    private static long oneWeekTimeInterval = oneDayTimeInterval * 7;
    /**
     * The code treats a DateUtils.getWeekDay result n as weekDaysAll[n - 1], so 1 pairs with SU
     * and 7 with SA.
     */
    private final static String[] weekDaysAll = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

    /**
     * @return 在42天区间内按重复规则展开的日程
     */
    public static List<AppCalendarEvent> getEventDayByRules(Date startFor42, Date endFor42, AppCalendarEvent event) {
        // Each element is a clone of event whose start time alone is changed; an unhandled FREQ,
        // or a case that no sub-branch accepts, returns this list empty.
        List<AppCalendarEvent> eventDays = new ArrayList<>();
        String rule = event.getRrule();
        // endTime is the event's own stop time; with no rule it ends the daily copies, and in
        // DAILY a value of 0 marks the unbounded case.
        long endTime = event.getStopDateTime();
        long startTime = event.getStartDateTime();
        // Snapping an all-day start to the start of its day makes the day offsets below count from
        // midnight.
        if (event.isAllDay()) {
            startTime = DateUtils.beginInDay(new Date(startTime)).getTime();
        }
        // start is the later of the event start and the range start, so copies never begin before
        // either one.
        long start = startTime > startFor42.getTime() ? startTime : startFor42.getTime();
        int interval = 1;
        // count stays 0 when the rule has no COUNT part; the WEEKLY and YEARLY tests treat 0 as no
        // limit.
        int count = 0;
        Date dateUtil = null;
        if (event.isAllDay() ) {
            start = DateUtils.beginInDay(new Date(start)).getTime();
        }
        // Without a rule, one copy is made per day from start until a day reaches endTime; a
        // three-day event inside the range gives three copies, and an endTime of 0 breaks at once
        // and returns an empty list.
        if (TextUtils.isEmpty(rule)) {
            for (int i = 0; i < 42; i++) {
                Date date = new Date(start + oneDayTimeInterval * i);
                if (date.getTime() >= endTime) {
                    break;
                }
                AppCalendarEvent newEvent = event.clone();
                newEvent.setStartDateTime(date.getTime());
                eventDays.add(newEvent);
            }
            return eventDays;
        }
        String byDay = null;
        String byMonthDay = null;
        String byMonth = null;
        String byYearDay = null;
        int byWeekNo = 0;
        boolean useLunar = false;
        // A part with no "=" makes split("=")[1] throw ArrayIndexOutOfBoundsException, and a
        // non-numeric INTERVAL, COUNT or BYWEEKNO makes Integer.valueOf throw
        // NumberFormatException; parts that match no name, such as FREQ, are skipped.
        String[] ruleParts = rule.split(";");
        for (String r : ruleParts) {
            if (r.contains(CE_RULE_INTERVAL)) {
                interval = Integer.valueOf(r.split("=")[1]);
            } else if (r.contains(CE_RULE_COUNT)) {
                count = Integer.valueOf(r.split("=")[1]);
            } else if (r.contains(CE_RULE_BYDAY)) {
                byDay = r.split("=")[1];
            } else if (r.contains(CE_RULE_UNTIL)) {
                String u = r.split("=")[1];
                // UNTIL is read in the compact UTC form, for example 20201231T000000Z.
                dateUtil = DateUtils.parseToDate("yyyyMMdd'T'HHmmss'Z'", u);
            } else if (r.contains(CE_RULE_BYMONTHDAY)) {
                byMonthDay = r.split("=")[1];
            } else if (r.contains(CE_RULE_BYMONTH)) {
                byMonth = r.split("=")[1];
            } else if (r.contains(CE_RULE_BYYEARDAY)) {
                byYearDay = r.split("=")[1];
            } else if (r.contains(CE_RULE_BYWEEKNO)) {
                byWeekNo = Integer.valueOf(r.split("=")[1]);
            } else if (r.contains(CE_RULE_LUNAYEAR)) {
                useLunar = true;
            }
        }

        long repeatEndTime = event.getRepeatEndDateTime();
        // A repeat end of 0 means no end, so the range end takes its place.
        if (repeatEndTime == 0) {
            repeatEndTime = endFor42.getTime();
        }
        // end is the earlier of the repeat end and the range end, lowered further to UNTIL only
        // when UNTIL is not before the range start.
        long end = repeatEndTime > endFor42.getTime() ? endFor42.getTime() : repeatEndTime;
        if (dateUtil != null && dateUtil.getTime() >= startFor42.getTime()) {
            end = end > dateUtil.getTime() ? dateUtil.getTime() : end;
        }
        if (event.isAllDay()) {
            // For all-day events end is moved back to the start of its day, so a copy on that day
            // still passes the end <= checks below.
            end = DateUtils.beginInDay(new Date(end)).getTime();
        }
        // DAILY chooses one of three cases by text search: unbounded (no stop time, no COUNT, no
        // UNTIL), COUNT, then UNTIL; a rule with a stop time but neither COUNT nor UNTIL matches
        // none and leaves the list empty.
        if (rule.contains("FREQ=DAILY")) {
            if (endTime == 0 && !rule.contains(CE_RULE_COUNT) && !rule.contains(CE_RULE_UNTIL)) {
                // Offsets step by interval days counted from the event start, beginning at the first
                // such day on or after start. For example, interval 3 gives 14 copies at most.
                for (int i = (interval - DateUtils.getTimeDistance(new Date(startTime), new Date(start)) % interval) % interval; i < 42; i += interval) {
                    // With a distance of 5 from the event start and interval 3, the first i is (3
                    // - 5 % 3) % 3 = 1, so copies fall 6, 9, 12 and so on after the event start.
                    Date date = new Date(start + oneDayTimeInterval * i);
                    // This case stops at the range end only; the repeat end does not apply here.
                    if (date.getTime() > endFor42.getTime()) {
                        break;
                    }
                    AppCalendarEvent newEvent = event.clone();
                    newEvent.setStartDateTime(date.getTime());
                    eventDays.add(newEvent);
                }
                return eventDays;
            } else if (rule.contains(CE_RULE_COUNT)) {
                // COUNT days, interval days apart, are produced from the event start, and those
                // from start up to end are kept.
                for (int i = 0; i < count; i++) {
                    // Occurrence i falls i * interval days after the event start; with INTERVAL=2
                    // and a range starting 5 days after it, i = 0, 1 and 2 (days 0, 2, 4) are
                    // skipped and i = 3 (day 6) is the first copy.
                    Date date = new Date(oneDayTimeInterval * i * interval + startTime);
                    if (date.getTime() < start) {
                        continue;
                    }
                    if (date.getTime() > end) {
                        break;
                    }
                    AppCalendarEvent newEvent = event.clone();
                    newEvent.setStartDateTime(date.getTime());
                    eventDays.add(newEvent);
                }
                return eventDays;
            } else if (rule.contains(CE_RULE_UNTIL)) {
                // Steps like the unbounded case, starting at the first interval-aligned day on or
                // after start.
                for (int i = (interval - DateUtils.getTimeDistance(new Date(startTime), new Date(start)) % interval) % interval; i < 42; i += interval) {
                    Date date = new Date(oneDayTimeInterval * i + start);
                    // The loop ends at the first day past end.
                    if ((repeatEndTime < end && date.getTime() > dateUtil.getTime()) || date.getTime() > end) {
                        break;
                    }
                    AppCalendarEvent newEvent = event.clone();
                    newEvent.setStartDateTime(date.getTime());
                    eventDays.add(newEvent);
                }
                return eventDays;
            }
        } else if (rule.contains("FREQ=WEEKLY")) {
            Date startDate = new Date(startTime); // 规则中的开始时间
            // Slot k holds k + 1 when weekDaysAll[k] is selected and 0 otherwise; BYDAY=MO,FR
            // gives {0,2,0,0,0,6,0}.
            int[] repeatWeekDayNums = { 0, 0, 0, 0, 0, 0, 0 }; // 选择的几天，器索引为1-7
            long[] repeatWeekDayTimes = { 0, 0, 0, 0, 0, 0, 0 };
            // With no BYDAY the start date's weekday is used, so a start whose getWeekDay is 4
            // selects "WE".
            if (byDay == null)
                byDay = weekDaysAll[DateUtils.getWeekDay(startDate) - 1];
            // Only exact two-letter codes match; a prefixed value such as "2MO" selects no
            // weekday.
            if (!byDay.contains(",")) {
                for (int i = 1; i <= weekDaysAll.length; i++) {
                    if (byDay.equals(weekDaysAll[i - 1])) {
                        repeatWeekDayNums[i - 1] = i;
                    }
                }
            } else {
                String[] wkds = byDay.split(",");
                for (int i = 1; i <= weekDaysAll.length; i++) {
                    for (String d : wkds) {
                        if (d.equals(weekDaysAll[i - 1])) {
                            repeatWeekDayNums[i - 1] = i;
                        }
                    }
                }
            }
            // Each selected weekday gets an anchor: the first day with that weekday in the 7 days
            // from startTime, which later distances are measured against.
            for (int i = 0; i < repeatWeekDayNums.length; i++) {
                if (repeatWeekDayNums[i] > 0) {
                    for (int j = 0; j < 7; j++) {
                        Date d = new Date(startTime + oneDayTimeInterval * j);
                        int numInWeek = DateUtils.getWeekDay(d);
                        if (numInWeek == repeatWeekDayNums[i]) {
                            repeatWeekDayTimes[i] = d.getTime();
                            break;
                        }
                    }
                }
            }
            int totalCount = 0;
            // Walks the range from its start; days before startTime are skipped, and the walk
            // stops past end, past UNTIL, or once count copies exist when count > 0.
            for (int i = 0; i < 42; i++) {
                Date date = new Date(startFor42.getTime() + oneDayTimeInterval * i);
                if (date.getTime() >= startTime) {
                    if (date.getTime() > end || (dateUtil != null && date.getTime() > dateUtil.getTime())) {
                        break;
                    }
                    // When COUNT is given, count limits the number of weekly occurrences produced
                    // inside this range.
                    if (count > 0 && totalCount >= count) {
                        break;
                    }
                    int numInWeek = DateUtils.getWeekDay(new Date(date.getTime()));
                    boolean fine = false;
                    for (int i1 : repeatWeekDayNums) {
                        if (i1 == numInWeek) {
                            fine = true;
                        }
                    }
                    if (fine) {
                        // A day is kept when its distance to an anchor is a multiple of interval *
                        // 7, for example 14 for INTERVAL=2; break ensures one copy per day even
                        // when several anchors match.
                        for (long time : repeatWeekDayTimes) {
                            if (time > 0) {
                                int daydistance = DateUtils.getTimeDistance(new Date(time), new Date(date.getTime()));
                                if (daydistance % (interval * 7) == 0) {
                                    AppCalendarEvent newEvent = event.clone();
                                    newEvent.setStartDateTime(date.getTime());
                                    eventDays.add(newEvent);
                                    totalCount++;
                                    break;
                                }
                            }
                        }
                    }

                }
            }
            // This debug log runs on every exit from the weekly branch, whatever was produced.
            Log.d("-----tester-----", "按周重复失败。。。");
            return eventDays;
        } else if (rule.contains("FREQ=MONTHLY")) { // 按月重复
            // A range day on or after startTime is kept when its day of month is listed and its
            // differentMonth result from the start is a multiple of interval: with INTERVAL=2 a
            // result of 2 is kept and 1 is skipped.
            if (byMonthDay != null) {
                String[] mds = byMonthDay.split(",");
                int totalCount = 0;
                for (int i = 0; i < 42; i++) {
                    Date date = new Date(startFor42.getTime() + oneDayTimeInterval * i);
                    if (date.getTime() >= startTime) {
                        // The count limit applies only when count > 1, so COUNT=1 sets no limit in
                        // this loop.
                        if (date.getTime() > end || (count > 1 && totalCount >= count)) {
                            break;
                        }
                        for (String s : mds) {
                            if (Integer.valueOf(s) == DateUtils.dayInMonth(date)) {
                                int difM = DateUtils.differentMonth(new Date(startTime), date);
                                if (difM % interval == 0) {
                                    AppCalendarEvent newEvent = event.clone();
                                    newEvent.setStartDateTime(date.getTime());
                                    eventDays.add(newEvent);
                                    totalCount++;
                                }
                            }
                        }
                    }
                }
            } else if (byDay != null) {
                // 找到规则中所有要显示的星期几
                if (!byDay.contains(",")) {
                    // Only a single BYDAY value is handled; a comma-separated list produces no
                    // copies in this branch.
                    int weekNum = 1;
                    String weekDay;
                    if (byDay.length() > 2) {
                        // A prefixed value is split into the number before its last two characters
                        // and those two characters. For
                        // example, "2TU" gives weekNum 2 and weekDay "TU", which means the second
                        // Tuesday. A bare "TU" keeps weekNum 1.
                        weekNum = Integer.valueOf(byDay.substring(0, byDay.length() - 2));
                        weekDay = byDay.substring(byDay.length() - 2);
                    } else {
                        weekDay = byDay;
                    }
                    // weekDayN is the 1-based position of weekDay, so "TU" gives 3; an unknown
                    // code runs the loop to its end and leaves 7.
                    int weekDayN = 0;
                    for (String sd : weekDaysAll) {
                        weekDayN++;
                        if (sd.equals(weekDay)) {
                            break;
                        }
                    }
                    // 如果是有间隔月，就先找到这些月份
                    int y = 0;
                    // y and ym hold the last month scanned; since both start at 0, the first day
                    // always triggers a scan, and each month is scanned once although up to 31
                    // range days fall in it.
                    int ym = 0;
                    ArrayList<Date> dts = new ArrayList<>();
                    int totalCount = 0;
                    for (int i = 0; i < 42; i++) {
                        Date date = new Date(startFor42.getTime() + oneDayTimeInterval * i);
                        int ytemp = DateUtils.getYear(date);
                        int ymtemp = DateUtils.getMonth(date);
                        if (y != ytemp || ym != ymtemp) {
                            // 相同的月份不用重新找
                            // 遍历这个月份
                            int monthDayNum = DateUtils.getMonthDayNum(ytemp, ymtemp);
                            int n = 0; // 用来确定是这个月的第几个第几星期
                            if (weekNum < 0) {
                                // A negative weekNum counts from the month end, so n starts that
                                // far below zero and reaches -1 on the last matching weekday.
                                n = -1;
                                // In a month with five Tuesdays and weekNum -1, n goes from -1 to
                                // -6 here, and the forward pass below then gives -5, -4, -3, -2,
                                // -1, matching the fifth, last Tuesday.
                                for (int j = 1; j <= monthDayNum; j++) {
                                    if (DateUtils.getWeekDay(DateUtils.dateByYearMonthDay(ytemp, ymtemp, j)) == weekDayN) {
                                        n--;
                                    }
                                }
                            }
                            for (int j = 1; j <= monthDayNum; j++) {
                                Date date2 = DateUtils.dateByYearMonthDay(ytemp, ymtemp, j);
                                int wkDayNum = DateUtils.getWeekDay(date2);
                                if (wkDayNum == weekDayN) {
                                    n++;
                                }
                                // Month days before the event's start day are ignored; the scan
                                // stops past end, once the month distance exceeds count * interval
                                // when both exceed 1, or once count copies exist.
                                if (date2.getTime() >= DateUtils.beginInDay(new Date(startTime)).getTime()) {
                                    if (date2.getTime() > end) {
                                        break;
                                    }
                                    int difM = DateUtils.differentMonth(new Date(startTime), date2);
                                    if (interval > 1 && count > 1 && difM > count * interval) {
                                        break;
                                    }
                                    if (count > 1 && totalCount >= count) {
                                        break;
                                    }
                                    // n counts the weekday's occurrences so far this month, so
                                    // equality with weekNum picks the wanted one; break keeps at
                                    // most one date per month.
                                    if (n == weekNum && wkDayNum == weekDayN) {
                                        if (difM % interval == 0) {
                                            // The copy keeps the event's time of day: the matched
                                            // day's midnight plus startTime minus its own
                                            // midnight, so a 09:30 event lands at 09:30 on the
                                            // matched day.
                                            dts.add(new Date(DateUtils.beginInDay(date2).getTime() + startTime - DateUtils.beginInDay(new Date(startTime)).getTime()));
                                            totalCount++;
                                            break;
                                        }
                                    }
                                }
                            }
                            y = ytemp;
                            ym = ymtemp;
                        }
                    }
                    // Dates collected during the month scans become copies only after the scan, in
                    // the order found.
                    for (Date d : dts) {
                        AppCalendarEvent newEvent = event.clone();
                        newEvent.setStartDateTime(d.getTime());
                        eventDays.add(newEvent);
                    }

                }
            }
        } else if (rule.contains("FREQ=YEARLY")) { // 按年重复
            Date startDate = new Date(startTime);
            final int yearOfStartDate = DateUtils.getYear(startDate);
            final int monthOfStartDate = DateUtils.getMonth(startDate);
            final int dayInMonthOfStartDate = DateUtils.getDayInMonth(startDate);
            // On the lunar path interval, count, end-of-repeat by count and all BY parts are
            // ignored; only the lunar month and day of the start are compared.
            if (useLunar) {
                // 开始日期对应的农历
                int[] ints = LunarUtil.solarToLunar(yearOfStartDate, monthOfStartDate, dayInMonthOfStartDate);
                // 找到农历月日后与区间内的农历月日对比
                for (int i = 0; i < 42; i++) {
                    Date date = new Date(startFor42.getTime() + oneDayTimeInterval * i);
                    int y = DateUtils.getYear(new Date(date.getTime()));
                    int m = DateUtils.getMonth(new Date(date.getTime()));
                    int d = DateUtils.getDayInMonth(new Date(date.getTime()));
                    int[] newInts = LunarUtil.solarToLunar(y, m, d);
                    // Only elements 1 and 2 of the solarToLunar results are compared, and element
                    // 0 plays no part. So every day in the range, from the start day up to end, whose
                    // two elements match those of the start date yields an occurrence.
                    if (date.getTime() >= DateUtils.beginInDay(startDate).getTime() && date.getTime() <= end
                            && ints[1] == newInts[1] && ints[2] == newInts[2]) {
                        AppCalendarEvent newEvent = event.clone();
                        newEvent.setStartDateTime(date.getTime());
                        eventDays.add(newEvent);

                    }
                }
            } else {
                // BYYEARDAY values are kept in the order given, and the last one decides the
                // startDate shift below.
                if (byYearDay != null) {
                    ArrayList<Integer> list = new ArrayList<>();
                    if (byYearDay.contains(",")) {
                        String[] ms = byYearDay.split(",");
                        for (int i = 0; i < ms.length; i++) {
                            list.add(i, Integer.valueOf(ms[i]));
                        }
                    } else {
                        list.add(0, Integer.valueOf(byYearDay));
                    }
                    // If the last listed day of the start year falls before startTime, startDate
                    // moves to the first day of the next year; this changes only the COUNT cutoff.
                    Date lastDate = DateUtils.dateByDayInYear(yearOfStartDate, list.get(list.size() - 1));
                    if (lastDate.getTime() < startTime) {
                        startDate = DateUtils.dateByYearMonthDay(yearOfStartDate + 1, 1, 1);
                    }
                    Date repeatTimesEndDate = null;
                    // With COUNT=2 and INTERVAL=2, dateAddYear receives 4 for the cutoff.
                    if (count > 0) {
                        repeatTimesEndDate = DateUtils.dateAddYear(startDate, interval * count);
                    }
                    for (int i = 0; i < 42; i++) {
                        Date date = new Date(startFor42.getTime() + oneDayTimeInterval * i);
                        int dayInYear = DateUtils.getDayInYear(date);
                        int year = DateUtils.getYear(date);
                        // Range days before startTime produce nothing; the empty branch just skips
                        // them.
                        if(date.getTime() < startTime) {
                        } else {
                            if(repeatTimesEndDate != null && date.getTime() > repeatTimesEndDate.getTime()) {
                                break;
                            } else {
                                for (int d : list) {
                                    // With start year Y and INTERVAL=2, day 250 of year Y + 2 is
                                    // kept and day 250 of Y + 1 is skipped, since 1 % 2 is 1.
                                    if (d == dayInYear && (year - yearOfStartDate) % interval == 0) {
                                        AppCalendarEvent newEvent = event.clone();
                                        newEvent.setStartDateTime(date.getTime());
                                        eventDays.add(newEvent);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // list holds the BYMONTH months and list1 the BYMONTHDAY days; each missing
                    // part defaults to the event start's own month or day.
                    ArrayList<Integer> list = new ArrayList<>();
                    ArrayList<Integer> list1 = new ArrayList<>();

                    if (byMonth != null) {
                        if (byMonth.contains(",")) {
                            String[] ms = byMonth.split(",");
                            for (int i = 0; i < ms.length; i++) {
                                list.add(i, Integer.valueOf(ms[i]));
                            }
                        } else {
                            list.add(0, Integer.valueOf(byMonth));
                        }
                    } else {
                        int b = DateUtils.getMonth(new Date(event.getStartDateTime()));
                        list.add(b);
                    }

                    if (byMonthDay != null) {
                        if (byMonthDay.contains(",")) {
                            String[] ms = byMonthDay.split(",");
                            for (int i = 0; i < ms.length; i++) {
                                list1.add(Integer.valueOf(ms[i]));
                            }
                        } else {
                            list1.add(Integer.valueOf(byMonthDay));
                        }
                    } else {
                        int b = DateUtils.getDayInMonth(new Date(startTime));
                        list1.add(b);
                    }
                    Date startD = new Date(startTime);
                    int y = DateUtils.getYear(startD);
                    for (int i = 0; i < 42; i++) {
                        Date date = new Date(startFor42.getTime() + oneDayTimeInterval * i);
                        int ytemp = DateUtils.getYear(date);
                        int monthNum = DateUtils.getMonth(date);
                        int dayNum = DateUtils.getDayInMonth(date);
                        if(date.getTime() < startTime) {

                        } else {
                            // Only the event's repeat end is checked here, and only when it is
                            // above 0; end and UNTIL take no part in this branch.
                            if(event.getRepeatEndDateTime() > 0 && date.getTime() > event.getRepeatEndDateTime()) {
                                break;
                            } else {
                                // In a year whose offset from the start year is a multiple of
                                // interval and, with COUNT, below interval * count, every combination
                                // of a listed month and a listed month day
                                // produces an occurrence. For example, BYMONTH=8 with
                                // BYMONTHDAY=1,20 gives two dates in that month.
                                for (int m : list) {
                                    // With start year Y, INTERVAL=2 and COUNT=2, years Y and Y + 2
                                    // qualify (offsets 0 and 2 are below 4), and Y + 4 does not.
                                    if (m == monthNum && (ytemp - y) % interval == 0
                                            && (count == 0 || ytemp - y < interval * count)) {
                                        for (int d : list1) {
                                            if (d == dayNum) {
                                                AppCalendarEvent newEvent = event.clone();
                                                newEvent.setStartDateTime(date.getTime());
                                                eventDays.add(newEvent);

                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }


        // MONTHLY and YEARLY results come out here, as does the empty list for an unmatched FREQ
        // or DAILY case.
        return eventDays;
    }

    /**
     * @return 查询本地日历中指定日期区间内的日程
     */
    public static List<AppCalendarEvent> getLocalEvents(Date startDate, Date endDate, Context context) {
        // Collects calendar 1's events from the provider, mapped to AppCalendarEvent.
        List<AppCalendarEvent> arr = new ArrayList<AppCalendarEvent>();
        /** 读取日程时使用的列名 */
        final String[] FIELD_DAY = { "title", "description","eventLocation", "allDay", "eventTimezone","dtstart", "dtend",
                "calendar_id", "rrule", "rdate", "lastDate", "hasAlarm","duration", "_id" };

        String selection;
        // Without both dates no time filter is set, so every event in calendar 1 is returned.
        if (startDate == null || endDate == null) {
            selection = CalendarContract.Events.CALENDAR_ID + " = ? ";
        }
        else {
            // 获取日内零点毫秒数，作为查询的起始时间戳
            // 获取一天的最大毫秒数，作为查询的结束时间戳
            long start = DateUtils.beginInDay(startDate).getTime();
            // The range runs from the first moment of startDate's day to the last moment of
            // endDate's day, so both end days are covered in full.
            long end = DateUtils.endInDay(endDate).getTime();

            // 查找这一天内正好在这一天完成的事件、一天前就开始的事件、一天以后才结束的事件
            selection =
                    CalendarContract.Events.CALENDAR_ID
                            + " = ? And ((dtstart <= "
                            + end
                            + ") And (dtend >= "
                            + start
                            + ") or (dtstart <= "
                            + end
                            + " And lastDate >= "
                            + start
                            + ") or (dtstart <= "
                            + end
                            + " And duration is not null) )";
        }

        // "1" fills the CALENDAR_ID placeholder; the timestamps are concatenated in. SQL AND binds
        // tighter than OR, and the outer parentheses make the calendar test apply to all three
        // overlap alternatives.
        String []selectionArgs = new String[] {"1"};
        String sortOrder = null;
        // A null projection returns all columns; querying the calendar provider needs the
        // READ_CALENDAR permission, or the resolver throws SecurityException.
        Cursor eventCursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, selection, selectionArgs,  sortOrder);
        while (eventCursor.moveToNext()) {
            AppCalendarEvent event = new AppCalendarEvent();
            try {
                // Each read uses the column named at that position in FIELD_DAY; index 5 is
                // dtstart and index 10, lastDate, becomes the repeat end.
                event.setTitle(eventCursor.getString(eventCursor.getColumnIndex(FIELD_DAY[0])));
                event.setDescription(eventCursor.getString(eventCursor.getColumnIndex(FIELD_DAY[1])));
                event.setLocation(eventCursor.getString(eventCursor.getColumnIndex(FIELD_DAY[2])));
                event.setAllDay(eventCursor.getInt(eventCursor.getColumnIndex(FIELD_DAY[3])) == 1);
                event.setTimezone(eventCursor.getString(eventCursor.getColumnIndex(FIELD_DAY[4])));
                //事件开始时间
                event.setStartDateTime(eventCursor.getLong(eventCursor.getColumnIndex(FIELD_DAY[5])));
                //事件结束时间
                event.setStopDateTime(eventCursor.getLong(eventCursor.getColumnIndex(FIELD_DAY[6])));
                event.setCategoryId(eventCursor.getInt(eventCursor.getColumnIndex(FIELD_DAY[7])));
                event.setRrule(eventCursor.getString(eventCursor.getColumnIndex(FIELD_DAY[8])));
                // A value of 0 here is read by getEventDayByRules as no repeat end.
                event.setRepeatEndDateTime(eventCursor.getLong(eventCursor.getColumnIndex(FIELD_DAY[10])));
                event.setRemindBy(eventCursor.getInt(eventCursor.getColumnIndex(FIELD_DAY[11])) == 1);
                event.setDuration(eventCursor.getString(eventCursor.getColumnIndex(FIELD_DAY[12])));
                event.setEventId(eventCursor.getLong(eventCursor.getColumnIndex(FIELD_DAY[13])));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Rows without a title are dropped from the result.
            if (event.getTitle() != null) {
                arr.add(event);
            }
        }
        eventCursor.close();
        return arr;
    }

    public static List<JSONObject> getAllEvents(Context context) {
        // Null dates make getEvents drop the time filter and return all of calendar 1.
        return getEvents(null, null, context);
    }

    /**
     * 根据起始时间，遍历本地日历事件
     */
    public static List<JSONObject> getEvents(Date startDate, Date endDate, Context context) {
        // Selects events that lie inside the range rather than overlap it: fully inside (dtstart
        // >= start, dtend <= end), repeating with dtstart and lastDate in range, or defined by a
        // duration with no lastDate and dtstart >= start.
        String selection;
        if (startDate != null && endDate != null) {
            // 获取日内零点毫秒数，作为查询的起始时间戳
            long start = DateUtils.beginInDay(startDate).getTime();
            // 获取一天的最大毫秒数，作为查询的结束时间戳
            long end = DateUtils.endInDay(endDate).getTime();
            // 查找这一天内正好在这一天完成的事件、一天前就开始的事件、一天以后才结束的事件
            selection = CalendarContract.Events.CALENDAR_ID + " = ? And ((" + CalendarContract.Events.DTSTART + " >= "
                    + start + ") And (" + CalendarContract.Events.DTEND + " <= " + end + ") or ("
                    + CalendarContract.Events.DTSTART + " >= " + start + " And " + CalendarContract.Events.LAST_DATE
                    + " <= " + end + ") or (" + CalendarContract.Events.DTSTART + " >= " + start + " And "
                    + CalendarContract.Events.LAST_DATE + " is null And " + CalendarContract.Events.DURATION
                    + " is not null) )";
        } else {
            selection = CalendarContract.Events.CALENDAR_ID + " = ? ";
        }

        String[] selectionArgs = new String[] { "1" };
        String sortOrder = null;
        List<JSONObject> arr = new ArrayList<JSONObject>();

        Cursor eventCursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, selection,
                selectionArgs, sortOrder);
        while (eventCursor.moveToNext()) {
            // The keys written here are the ones the JSONObject getEventDayByRules reads:
            // recurrenceType, startTime, stopTime, allDay and repeatEndDate.
            JSONObject json = new JSONObject();
            String title = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
            String description = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
            String location = eventCursor
                    .getString(eventCursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION));
            // allDay is stored as the raw int column value, and the JSON expander reads it with
            // getBooleanValue.
            int allDay = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.ALL_DAY));
            String timezone = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE));
            long startTime = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
            // 以duration定义持续时间的事件，DTEND为空
            long stopTime = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTEND));
            int categoryId = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID));
            String recurrenceType = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.RRULE));
            String recurrenceDate = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.RDATE));
            long repeatEndDate = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.LAST_DATE));
            int remindBy = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.HAS_ALARM));

            String duration = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DURATION));
            String eventStatus = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.EVENT_STATUS));

            try {
                json.put("title", title);
                json.put("description", description);
                json.put("location", location);
                json.put("startTime", startTime);
                json.put("stopTime", stopTime);
                json.put("allDay", allDay);
                json.put("timezone", timezone);
                json.put("categoryId", categoryId);
                json.put("recurrenceType", recurrenceType);
                json.put("recurrenceDate", recurrenceDate);
                json.put("repeatEndDate", repeatEndDate);
                json.put("remindBy", remindBy);
                json.put("duration", duration);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            arr.add(json);
        }

        eventCursor.close();
        return arr;
    }


    /**
     * @return 在42天区间内按重复规则展开的日程
     */
    public static List<JSONObject> getEventDayByRules(Date startFor42, Date endFor42, JSONObject event) {
        // Same expansion over a JSONObject, but each branch parses only the rule parts it needs,
        // and start and end are not snapped to day start here.
        List<JSONObject> eventDays = new ArrayList<>();
        String rule = event.getString("recurrenceType");
        long endTime = event.getLongValue("stopTime");
        long startTime = event.getLongValue("startTime");
        if (event.getBooleanValue("allDay")) {
            startTime = DateUtils.beginInDay(new Date(event.getLongValue("startTime"))).getTime();
        }
        // repeatEndDate comes from the provider's lastDate column, as stored by getEvents.
        long repeatEndTime = event.getLongValue("repeatEndDate");
        long start = startTime > startFor42.getTime() ? startTime : startFor42.getTime();
        boolean allday = event.getBooleanValue("allDay");
        // 不限制结束时间
        if (repeatEndTime == 0) {
            repeatEndTime = endFor42.getTime();
        }
        long end = repeatEndTime > endFor42.getTime() ? endFor42.getTime() : repeatEndTime;
        // Without a rule one copy is made per day from start until a day reaches stopTime, as in
        // the other overload.
        if (TextUtils.isEmpty(rule)) {
            for (int i = 0; i < 42; i++) {
                Date date = new Date(start + oneDayTimeInterval * i);
                if ((date.getTime() >= endTime)) {
                    break;
                }
                JSONObject newEvent = (JSONObject) event.clone();
                newEvent.put("startTime", date.getTime());
                eventDays.add(newEvent);
            }
            return eventDays;
        }

        if (rule.contains("FREQ=DAILY")) {
            // INTERVAL is parsed only if the rule mentions it; otherwise each day from start is
            // copied up to the range end.
            if (endTime == 0 && !rule.contains(CE_RULE_COUNT) && !rule.contains(CE_RULE_UNTIL)) {
                int interval = 1;
                if (rule.contains(CE_RULE_INTERVAL)) {
                    String[] ruleParts = rule.split(";");
                    for (String r : ruleParts) {
                        if (r.contains(CE_RULE_INTERVAL)) {
                            interval = Integer.valueOf(r.split("=")[1]);
                        }
                    }
                }
                for (int i = (interval - DateUtils.getTimeDistance(new Date(startTime), new Date(start)) % interval) % interval; i < 42; i+=interval) {
                    Date date = new Date(start + oneDayTimeInterval * i);
                    if (date.getTime() > endFor42.getTime()) {
                        break;
                    }
                    JSONObject newEvent = (JSONObject) event.clone();
                    newEvent.put("startTime", date.getTime());
                    eventDays.add(newEvent);
                }
                return eventDays;
            } else if (rule.contains(CE_RULE_COUNT)) {
                // count defaults to 1 when the rule's COUNT part cannot be reached; the loop stops
                // at the range end, so the repeat end does not apply here.
                int count = 1, interval = 1;
                String[] ruleParts = rule.split(";");
                for (String r : ruleParts) {
                    if (r.contains(CE_RULE_COUNT)) {
                        count = Integer.valueOf(r.split("=")[1]);
                    } else if (r.contains(CE_RULE_INTERVAL)) {
                        interval = Integer.valueOf(r.split("=")[1]);
                    }
                }
                for (int i = 0; i < count; i++) {
                    Date date = new Date(oneDayTimeInterval * i * interval + startTime);
                    if (date.getTime() < start) {
                        continue;
                    }
                    if (date.getTime() > endFor42.getTime()) {
                        break;
                    }
                    JSONObject newEvent = (JSONObject) event.clone();
                    newEvent.put("startTime", date.getTime());
                    eventDays.add(newEvent);
                }
                return eventDays;
            } else if (rule.contains(CE_RULE_UNTIL)) {
                // The parsed UNTIL replaces repeatEndTime after end was computed, so the loop
                // below stops past UNTIL when UNTIL is earlier than end.
                int interval = 1;
                String[] ruleParts = rule.split(";");
                for (String r : ruleParts) {
                    if (r.contains(CE_RULE_UNTIL)) {
                        String u = r.split("=")[1];
                        repeatEndTime = DateUtils.parseToDate("yyyyMMdd'T'HHmmss'Z'", u).getTime();
                    } else if (r.contains(CE_RULE_INTERVAL)) {
                        interval = Integer.valueOf(r.split("=")[1]);
                    }
                }
                for (int i = (interval - DateUtils.getTimeDistance(new Date(startTime), new Date(start)) % interval) % interval; i < 42; i+=interval) {
                    Date date = new Date(oneDayTimeInterval * i + start);
                    // With UNTIL ten days into the range and end at the range end, copies stop
                    // after the tenth day.
                    if ((repeatEndTime < end && date.getTime() > repeatEndTime) || date.getTime() > end) {
                        break;
                    }
                    JSONObject newEvent = (JSONObject) event.clone();
                    newEvent.put("startTime", date.getTime());
                    eventDays.add(newEvent);
                }
                return eventDays;
            }
        } else if (rule.contains("FREQ=WEEKLY")) {
            // Handles weekly rules without COUNT when there is no stop time or an UNTIL part;
            // COUNT rules go to the else branch, and any other weekly rule gives no copies.
            if (!rule.contains(CE_RULE_COUNT) && (endTime == 0 || rule.contains(CE_RULE_UNTIL))) {
                int interval = 1;
                // Without BYDAY, byDay stays "" and matches no code, so every slot of
                // repeatWeekDayNums stays 0.
                String byDay= "";
                String[] ruleParts = rule.split(";");
                for (String r : ruleParts) {
                    if (r.contains("INTERVAL")) {
                        interval = Integer.valueOf(r.split("=")[1]);
                    }
                    if (r.contains("BYDAY")) {
                        byDay = r.split("=")[1];
                    }
                    if (r.contains(CE_RULE_UNTIL)) {
                        Date until = DateUtils.parseToDate("yyyyMMdd'T'HHmmss'Z'", r.split("=")[1]);
                        // UNTIL lowers end only when it is earlier than the current end.
                        if (until != null && until.getTime() < end) {
                            end = until.getTime();
                        }
                    }
                }
                int[] repeatWeekDayNums = { 0, 0, 0, 0, 0, 0, 0 }; // 选择的几天，器索引为1-7
                if (!byDay.contains(",")) {
                    for (int i = 1; i <= weekDaysAll.length; i++) {
                        if (byDay.equals(weekDaysAll[i - 1])) {
                            repeatWeekDayNums[i - 1] = i;
                        }
                    }
                } else {
                    String[] wkds = byDay.split(",");
                    for (int i = 1; i <= weekDaysAll.length; i++) {
                        for (String d : wkds) {
                            if (d.equals(weekDaysAll[i - 1])) {
                                repeatWeekDayNums[i - 1] = i;
                            }
                        }
                    }
                }
                Date startDate = new Date(startTime); // 规则中的开始时间
                for (int i = 0; i < 42; i++) {
                    Date date = new Date(startFor42.getTime() + oneDayTimeInterval * i);
                    // Logs the 39th day's timestamp for debugging; it does not change the result.
                    if (i == 38) {
                        Log.d("debug", date.getTime() + "");
                    }
                    if (date.getTime() >= startTime) {
                        if (date.getTime() > end) {
                            break;
                        }
                        int numInWeek = DateUtils.getWeekDay(date);
                        boolean fine = false;
                        for (int i1 : repeatWeekDayNums) {
                            if (i1 == numInWeek) {
                                fine = true;
                            }
                        }
                        if (fine) {
                            // A matching weekday is kept when its distance from the event start
                            // itself is a multiple of interval * 7.
                            int daydistance = DateUtils.getTimeDistance(startDate, date);
                            if (daydistance % (interval * 7) == 0) {
                                JSONObject newEvent = (JSONObject) event.clone();
                                newEvent.put("startTime", date.getTime());
                                eventDays.add(newEvent);
                            }

                        }
                    }
                }
            } else {
                // Only COUNT rules reach here; INTERVAL is not read, and a COUNT rule without
                // BYDAY returns the empty list.
                if (rule.contains(CE_RULE_COUNT)) {
                    int count = 1;
                    String byDay = null;
                    String[] ruleParts = rule.split(";");
                    for (String r : ruleParts) {
                        if (r.contains(CE_RULE_COUNT)) {
                            count = Integer.valueOf(r.split("=")[1]);
                        }
                        if (r.contains(CE_RULE_BYDAY)) {
                            byDay = r.split("=")[1];
                        }
                    }
                    if (byDay == null) {
                        return eventDays;
                    }
                    // In the single-value case the BYDAY code is not compared; the event start's
                    // weekday is matched instead.
                    int numInWeek = DateUtils.getWeekDay(new Date(startTime));
                    // With several BYDAY values, each weekday's dates are gathered, then sorted by
                    // time and cut to count. For example, BYDAY=MO,WE with COUNT=2 gives the first
                    // two such days.
                    if (byDay.contains(",")) {
                        String[] wkds = byDay.split(",");
                        for (int i = 0; i < weekDaysAll.length; i++) {
                            String wk = weekDaysAll[i];
                            for (String w : wkds) {
                                if (wk.equals(w)) {
                                    int total = 0;
                                    // Each listed weekday is scanned from start, the later of
                                    // event and range start, up to count hits, so at most 7 *
                                    // count copies exist before the cut below.
                                    for (int j = 0; j < 42; j++) {
                                        Date date = new Date(start + oneDayTimeInterval * j);
                                        if (date.getTime() > endFor42.getTime()) {
                                            break;
                                        }
                                        if (total >= count) {
                                            break;
                                        }
                                        if (DateUtils.getWeekDay(date) == (i+1)) {
                                            JSONObject newEvent = (JSONObject) event.clone();
                                            newEvent.put("startTime", date.getTime());
                                            eventDays.add(newEvent);
                                            total++;
                                        }
                                    }
                                }
                            }
                        }
                        // Sorting by startTime before the cut keeps the earliest count dates;
                        // subList is copied into a new ArrayList.
                        Collections.sort(eventDays, (x, y) -> Long.compare(x.getLongValue("startTime"), y.getLongValue("startTime")));
                        return eventDays.size() > count ? new ArrayList<>(eventDays.subList(0, count)) : eventDays;
                    } else {
                        // Days from start whose weekday equals the start's are copied until count
                        // copies exist or the range end is passed.
                        int total = 0;
                        for (int i = 0; i < 42; i++) {
                            Date date = new Date(oneDayTimeInterval * i + start);
                            if (date.getTime() > endFor42.getTime()) {
                                break;
                            }
                            if (total >= count) {
                                break;
                            }
                            if (DateUtils.getWeekDay(date) == numInWeek) {
                                JSONObject newEvent = (JSONObject) event.clone();
                                newEvent.put("startTime", date.getTime());
                                eventDays.add(newEvent);
                                total++;
                            }
                        }
                    }
                }
            }
        }


        return eventDays;
    }


    /**
     * 新增日历事件
     *
     */
    public static boolean insertCalendarEvent(ContentValues eventValues, Context context) {
        // Returns true only when the provider returns a Uri whose parsed id is above 0; any
        // exception, such as SecurityException without WRITE_CALENDAR, is printed and yields
        // false.
        long id = 0;
        try {
            Uri newEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, eventValues);
            if (newEvent == null) { // 添加日历事件失败直接返回
                return false;
            }
            id = ContentUris.parseId(newEvent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (id > 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds a sample all-day yearly event in calendar 1 and inserts it; the insert result is
     * ignored.
     */
    public static void insert(Context context) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, "每2年8月20号重复2次");
        event.put(CalendarContract.Events.DESCRIPTION, "tester独家制作");
        //指定事件所属的日历
        event.put(CalendarContract.Events.CALENDAR_ID, 1);

        // GregorianCalendar months are 0-based, so 7 is the eighth month, which matches BYMONTH=8
        // in the rule.
        GregorianCalendar gc = new GregorianCalendar(2019,7,1);
        long dtstart = gc.getTimeInMillis();
        // 日程开始时间
        event.put(CalendarContract.Events.DTSTART, dtstart);
        // 日程是否为全天
        event.put(CalendarContract.Events.ALL_DAY, true);
        // 日程持续时间
        event.put(CalendarContract.Events.DURATION, "P1D");
        // The AppCalendarEvent expander sends this rule down its BYMONTH/BYMONTHDAY path, keeping
        // years at offsets 0 and 2 from the start; the JSON overload has no YEARLY branch and
        // yields no copies.
        event.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;COUNT=2;INTERVAL=2;BYMONTH=8;BYMONTHDAY=20");
        // 时区
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");

        insertCalendarEvent(event, context);
    }

    /**
     * Builds and inserts a sample all-day yearly event that repeats on day 250 of every second
     * year, twice.
     */
    public static void insertYearlyEventByYearDay(Context context) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, "每两年第250天重复指定重复2次");
        event.put(CalendarContract.Events.DESCRIPTION, "tester独家制作");
        //指定事件所属的日历
        event.put(CalendarContract.Events.CALENDAR_ID, 1);

        GregorianCalendar gc = new GregorianCalendar(2019,7,1);
        long dtstart = gc.getTimeInMillis();
        // 日程开始时间
        event.put(CalendarContract.Events.DTSTART, dtstart);
        // 日程是否为全天
        event.put(CalendarContract.Events.ALL_DAY, true);
        // 日程持续时间
        event.put(CalendarContract.Events.DURATION, "P1D");
        // The start day is earlier in its year than day 250, so the BYYEARDAY path keeps startDate
        // and passes interval * count = 4 to dateAddYear for the cutoff.
        event.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;COUNT=2;INTERVAL=2;BYYEARDAY=250");
        // 时区
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");

        insertCalendarEvent(event, context);
    }

    // 删除日历对应id
    public static boolean deleteById(long id, Context context) {
        // A row is deleted only when it has this _id and calendar id 1; the id is a long, so the
        // concatenated text is always a number.
        int delete = 0;
        try {
            delete = context.getContentResolver().
                    delete(CalendarContract.Events.CONTENT_URI,CalendarContract.Events.CALENDAR_ID + " = ? and _id=" + id, new String[]{"1"});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True means the provider removed at least one row; an exception leaves delete at 0 and
        // gives false.
        if (delete > 0) {
            return true;
        } else {
            return false;
        }
    }
}
