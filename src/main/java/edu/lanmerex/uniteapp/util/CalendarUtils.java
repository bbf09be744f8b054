/*
 * Expands calendar events into dated copies for a display window, reads and deletes events of
 * calendar 1, and inserts events, all through Android's CalendarContract provider. getLocalEvents
 * turns provider rows into AppCalendarEvent beans and getEvents turns them into fastjson maps;
 * each form has its own getEventDayByRules, which parses the row's RRULE text and returns clones
 * whose start is moved to each matching day. Most expansion loops walk the window in 24-hour steps
 * for at most 42 steps, testing each day against the series start, the repeat end, UNTIL, COUNT
 * and INTERVAL. The only shared state is the static rule keys, weekday codes and day lengths,
 * which no method changes. The insert helpers build ContentValues for sample yearly events and
 * pass them to insertCalendarEvent.
 */
package edu.lanmerex.uniteapp.util;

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

import edu.lanmerex.uniteapp.bean.AppCalendarEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Holds only static members, so callers use it without an instance.
 */
public class CalendarUtils {

    /**
     * Keys of RRULE parts. The parser in getEventDayByRules matches them with contains rather than
     * by exact name, so a part goes to the first key in its if-chain that occurs anywhere in its
     * text.
     */
    private static final String CE_RULE_COUNT = "COUNT";
    private static final String CE_RULE_INTERVAL = "INTERVAL";
    private static final String CE_RULE_UNTIL = "UNTIL";
    private static final String CE_RULE_BYDAY = "BYDAY";
    private static final String CE_RULE_BYMONTHDAY = "BYMONTHDAY";
    private static final String CE_RULE_BYMONTH = "BYMONTH";
    private static final String CE_RULE_BYYEARDAY = "BYYEARDAY";
    private static final String CE_RULE_BYWEEKNO = "BYWEEKNO";
    /**
     * A non-standard part; its presence alone switches a YEARLY rule to matching the lunar month
     * and day of the series start, and no value is read from it.
     */
    private static final String CE_RULE_LUNAYEAR = "X-LUNAYEAR";

    //日历的重复规则中的周的简写
    private static final String[] weekDaysAll = new String[]{"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    /**
     * Milliseconds in 24 hours, 86,400,000. Adding multiples of it keeps a start's clock time only
     * while no daylight-saving change lies in between.
     */
    private static long oneDayTimeInterval = 24 * 60 * 60 * 1000;
    /**
     * Milliseconds in seven days, 604,800,000.
     */
    private static long oneWeekTimeInterval = oneDayTimeInterval * 7;

    /**
     * Returns clones of event, one per occurrence between start and end, each with its start time
     * set to that occurrence. The branch is chosen by which FREQ text the RRULE contains, and most
     * scans stop 42 days after the window start, so a longer window is cut short.
     */
    public static List<AppCalendarEvent> getEventDayByRules(Date start, Date end, AppCalendarEvent event) {

        List<AppCalendarEvent> events = new ArrayList<>();

        String rules = event.getRrule();
        long stopTime = event.getStopDateTime();
        long startTime = event.getStartDateTime();

        // An all-day start is moved to midnight of its day so the day-start values compared below
        // line up with it.
        if (event.isAllDay()) {
            startTime = DateUtils.beginInDay(new Date(event.getStartDateTime())).getTime();
        }
        // The window is scanned day by day at the event's own time of day, up to the end of its
        // last day, so the first day counts and each copy keeps the event's time.
        start = new Date(DateUtils.beginInDay(start).getTime() + startTime - DateUtils.beginInDay(new Date(startTime)).getTime());
        // The end becomes the last moment of its day, so occurrences on the window's final day are
        // kept.
        end = DateUtils.endInDay(end);

        //循环起始时间，日历开始时间和显示起始时间，取较晚的那个
        long realStartTime = startTime > start.getTime() ? startTime : start.getTime();

        //全天事件从零点开始算，否则从日历开始时间算
        realStartTime = event.isAllDay() ? DateUtils.beginInDay(new Date(realStartTime)).getTime() : realStartTime;

        //没有重复规则
        if (TextUtils.isEmpty(rules)) {
            // Without a rule, one copy per day is made from realStartTime until stopTime,
            // exclusive, up to 42; a stopTime of 0 or at or before realStartTime gives an empty
            // list. E.g. an event from Monday 10:00 to Wednesday 12:00 seen from Monday yields
            // copies on Monday, Tuesday and Wednesday at 10:00.
            for (int i = 0; i < 7 * 6; i++) {

                Date d = new Date(realStartTime + i * oneDayTimeInterval);
                if (d.getTime() >= stopTime) {
                    break;
                }
                AppCalendarEvent newEvent = event.clone();
                newEvent.setStartDateTime(d.getTime());
                events.add(newEvent);
            }

            return events;
        }

        // Parts are separated by semicolons, as in FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE.
        String[] rule = rules.split(";");

        // Defaults when a part is absent: interval 1, count 0 meaning no COUNT, and null for the
        // text parts.
        int interval = 1;
        String byday = null;
        int count = 0;
        Date until = null;
        String byMonthDay = null;
        String byMonth = null;
        String byYearDay = null;
        int byweekNo = 0;
        boolean isLunar = false;
        // Each value is the second field of the part split on '='; a part with no '=' throws
        // ArrayIndexOutOfBoundsException and a non-numeric INTERVAL, COUNT or BYWEEKNO throws
        // NumberFormatException, both out of this method.
        for (int i = 0; i < rule.length; i++) {
            if (rule[i].contains(CE_RULE_INTERVAL)) {
                interval = Integer.valueOf(rule[i].split("=")[1]);//间隔几个单位
            } else if (rule[i].contains(CE_RULE_COUNT)) {
                count = Integer.valueOf(rule[i].split("=")[1]);//重复次数
            } else if (rule[i].contains(CE_RULE_BYDAY)) {
                byday = rule[i].split("=")[1];//按照星期的简写
            } else if (rule[i].contains(CE_RULE_UNTIL)) {
                until = DateUtils.parseToDate("yyyyMMdd'T'HHmmss'Z'", rule[i].split("=")[1]);//结束时间
            } else if (rule[i].contains(CE_RULE_BYMONTHDAY)) {
                byMonthDay = rule[i].split("=")[1];//指定天数
            } else if (rule[i].contains(CE_RULE_BYMONTH)) {
                byMonth = rule[i].split("=")[1];//指定月份
            } else if (rule[i].contains(CE_RULE_BYYEARDAY)) {
                byYearDay = rule[i].split("=")[1];//指定年中1-365/366天
            } else if (rule[i].contains(CE_RULE_BYWEEKNO)) {
                byweekNo = Integer.valueOf(rule[i].split("=")[1]);//指定年中第几周
            } else if (rule[i].contains(CE_RULE_LUNAYEAR)) {
                isLunar = true;//自定义农历标签
            }
        }

        // A repeat end of 0 means none, so the window end stands in; calEndTime is then the
        // earlier of the two. E.g. a repeat end on the 10th with a window to the 31st gives the
        // 10th.
        long repeatEndTime = event.getRepeatEndDateTime();
        repeatEndTime = repeatEndTime == 0 ? end.getTime() : repeatEndTime;
        long calEndTime = repeatEndTime > end.getTime() ? end.getTime() : repeatEndTime;

        if (until != null) {
            // UNTIL only lowers calEndTime, and only when it is not before the window start: an
            // UNTIL after start gives the smaller of calEndTime and until, an earlier one leaves
            // calEndTime as it is.
            calEndTime = until.getTime() < start.getTime() ? calEndTime : calEndTime > until.getTime() ? until.getTime() : calEndTime;
        }

        // For all-day events the limit drops to midnight of its day, so a copy starting at
        // midnight on the last day still passes the <= tests.
        calEndTime = event.isAllDay() ? DateUtils.beginInDay(new Date(calEndTime)).getTime() : calEndTime;

        // DAILY has three cases: endless, COUNT and UNTIL. A rule with a non-zero stopTime and
        // neither COUNT nor UNTIL matches none of them and leaves this branch with the empty list.
        if (rules.contains("FREQ=DAILY")) {
            if (stopTime == 0 && !rules.contains(CE_RULE_COUNT) && !rules.contains(CE_RULE_UNTIL)) {
                //从某一天开始每隔几天重复
                // The first copy in the window keeps the rhythm counted from the event's start.
                for (int i = (int) ((interval - (realStartTime - startTime) / oneDayTimeInterval % interval) % interval); i < 7 * 6; i += interval) {
                    // The loop's first i is the number of days to the next multiple of interval
                    // counted from startTime; e.g. interval 3 and a window seven days after the
                    // start give (3 - 7 % 3) % 3 = 2, so the first copy falls on day 9 of the
                    // series.
                    Date d = new Date(realStartTime + i * oneDayTimeInterval);
                    // No COUNT or UNTIL limits this case, so only the 42-step cap and the window
                    // end stop it.
                    if (d.getTime() > end.getTime()) {
                        break;
                    }

                    AppCalendarEvent newEvent = event.clone();
                    newEvent.setStartDateTime(d.getTime());
                    events.add(newEvent);
                }

                return events;
            }

            // COUNT is counted from the series start, not the window: occurrences run startTime,
            // startTime plus interval days, and so on, count times, and only those inside the
            // window are kept. E.g. COUNT=5;INTERVAL=2 from the 1st gives the 1st, 3rd, 5th, 7th
            // and 9th; a window from the 4th keeps the 5th, 7th and 9th.
            if (rules.contains(CE_RULE_COUNT)) {
                //从某一天开始每天重复几次
                for (int i = 0; i < count; i++) {
                    Date d = new Date(startTime + i * interval * oneDayTimeInterval);
                    // Occurrences before the window are skipped but still use up their place in
                    // count, which keeps later ones in step with the series.
                    if (d.getTime() < start.getTime()) {
                        continue;
                    }
                    if (d.getTime() > end.getTime()) {
                        break;
                    }

                    AppCalendarEvent newEvent = event.clone();
                    newEvent.setStartDateTime(d.getTime());
                    events.add(newEvent);
                }
                return events;
            }

            if (rules.contains(CE_RULE_UNTIL)) {

                // Same phase rule as the endless case, so copies stay on the interval's rhythm
                // counted from startTime.
                for (int i = (int) ((interval - (realStartTime - startTime) / oneDayTimeInterval % interval) % interval); i < 7 * 6; i += interval) {
                    Date d = new Date(realStartTime + i * oneDayTimeInterval);

                    // calEndTime already holds the earliest of the repeat end, the window end and
                    // an UNTIL that is not before the window, so passing it ends the series.
                    if ((repeatEndTime < calEndTime && d.getTime() > until.getTime()) || d.getTime() > calEndTime) {
                        break;
                    }

                    AppCalendarEvent newEvent = event.clone();
                    newEvent.setStartDateTime(d.getTime());
                    events.add(newEvent);

                }
                return events;
            }


        }
        //周循环
        else if (rules.contains("FREQ=WEEKLY")) {

            // Each listed weekday gets an anchor on its first date in the series' opening week; a
            // window day is kept when it falls on a listed weekday and the gap
            // DateUtils.getTimeDistance gives from an anchor is a multiple of interval * 7.
            Date startDate = new Date(startTime);
            // Entry i becomes i + 1 when weekday code weekDaysAll[i] is listed and stays 0
            // otherwise, e.g. BYDAY=MO,FR gives {0,2,0,0,0,6,0}.
            int[] bydayDate = new int[]{0, 0, 0, 0, 0, 0, 0};
            // Entry i will hold the anchor time for weekday i + 1, or 0 when that weekday is not
            // listed.
            long[] bydayDateTimes = new long[]{0, 0, 0, 0, 0, 0, 0};
            // With no BYDAY part the series repeats on the weekday of its start; weekDaysAll is
            // indexed by DateUtils.getWeekDay minus one.
            if (byday == null)
                byday = weekDaysAll[DateUtils.getWeekDay(startDate) - 1];
            // A single code is compared whole against the seven two-letter codes.
            if (!byday.contains(",")) {
                for (int i = 1; i <= weekDaysAll.length; i++) {
                    if (byday.equals(weekDaysAll[i - 1])) {
                        bydayDate[i - 1] = i;
                    }
                }
            } else {
                String[] bydays = byday.split(",");
                for (int i = 1; i <= weekDaysAll.length; i++) {
                    for (String s : bydays) {
                        if (s.equals(weekDaysAll[i - 1])) {
                            bydayDate[i - 1] = i;
                        }
                    }
                }

            }
            //计算出多个重复的周的日期
            for (int i = 0; i < bydayDate.length; i++) {
                // For each listed weekday, the first seven days from startTime are searched for
                // that weekday; e.g. a Wednesday start with BYDAY=MO,WE anchors Wednesday on the
                // start day and Monday five days later.
                if (bydayDate[i] > 0) {
                    for (int k = 0; k < 7; k++) {
                        Date d = new Date(startTime + k * oneDayTimeInterval);
                        if (DateUtils.getWeekDay(d) == bydayDate[i]) {
                            bydayDateTimes[i] = d.getTime();
                            break;
                        }
                    }
                }
            }

            // k counts copies made in this scan, which begins at the window start, and the scan
            // stops once k reaches a positive count.
            int k = 0;
            for (int i = 0; i < 7 * 6; i++) {
                Date d = new Date(start.getTime() + i * oneDayTimeInterval);
                if (d.getTime() < startTime)
                    continue;
                if (d.getTime() > calEndTime) {
                    break;
                }
                // until is tested again because calEndTime ignores an UNTIL that lies before the
                // window start; such a series gives no copies here.
                if (until != null && d.getTime() > until.getTime()) {
                    break;
                }
                if (count > 0 && k >= count) {
                    break;
                }

                // Days whose weekday has no entry in bydayDate are skipped.
                int weekDay = DateUtils.getWeekDay(d);
                boolean f = false;
                for (int day : bydayDate) {
                    if (day == weekDay) {
                        f = true;
                    }
                }
                if (!f) {
                    continue;
                }


                // Any anchor whose gap to d is a multiple of interval * 7 admits the day; break
                // keeps it to one copy per day.
                for (long wd : bydayDateTimes) {
                    if (wd > 0
                            && DateUtils.getTimeDistance(new Date(wd), d) % (interval * 7) == 0) {
                        AppCalendarEvent newEvent = event.clone();
                        newEvent.setStartDateTime(d.getTime());
                        events.add(newEvent);
                        k++;
                        break;
                    }
                }


            }
            // Weekly copies gathered above are returned by the method's last statement.
            Log.d("-----demo-----", "按周重复失败。。。");
        }
        //月循环
        else if (rules.contains("FREQ=MONTHLY")) {
            //每月的那些时间 月中的第几天
            if (byMonthDay != null) {
                // BYMONTHDAY may list several days, e.g. 1,15. A window day on or after the series
                // start is kept when its day of month is listed and the month offset
                // DateUtils.differentMonth reports from the start is a multiple of interval; e.g.
                // a start on the 15th with BYMONTHDAY=15;INTERVAL=2 gives the 15th of that month,
                // of two months later, and so on.
                String[] bmds = byMonthDay.split(",");
                int k = 0;
                for (int i = 0; i < 7 * 6; i++) {
                    Date d = new Date(start.getTime() + i * oneDayTimeInterval);
                    if (d.getTime() >= startTime) {
                        if (d.getTime() > calEndTime) {
                            break;
                        }
                        // The count limit applies only for a COUNT above 1 and counts copies made
                        // in this scan.
                        if (count > 1 && k >= count) {
                            break;
                        }

                        for (String s : bmds) {
                            // Integer.valueOf is unboxed for ==, so values are compared, not
                            // objects; a non-numeric entry throws NumberFormatException.
                            if (Integer.valueOf(s) == DateUtils.dayInMonth(d)) {
                                if (DateUtils.differentMonth(new Date(startTime), d) % interval == 0) {
                                    AppCalendarEvent newEvent = event.clone();
                                    newEvent.setStartDateTime(d.getTime());
                                    events.add(newEvent);
                                    k++;
                                }
                            }
                        }
                    }
                }
            } else {//每月的那些时间 月中的第几个星期
                // This part handles a single BYDAY value; with no BYDAY or a list of days nothing
                // is added here and the empty list comes from the method's last statement.
                int index = 1;
                if (byday != null && !byday.contains(",")) {
                    String weekdayCode = byday;
                    if (weekdayCode.length() > 2) {
                        // A prefixed BYDAY such as "2TU" gives index 2 and weekday "TU", and "-1FR"
                        // gives index -1, the last Friday. An unprefixed day keeps index 1.
                        index = Integer.valueOf(weekdayCode.substring(0, weekdayCode.length() - 2));//第几个
                        weekdayCode = weekdayCode.substring(weekdayCode.length() - 2);
                    }
                    int wd = 0;
                    // wd ends as the 1-based position of weekdayCode in weekDaysAll, e.g. "TU" gives 3.
                    for (String bd : weekDaysAll) {
                        wd++;
                        if (bd.equals(weekdayCode)) {
                            break;
                        }
                    }
                    // lastYear and lastMonth start at 0 so the first scanned month is handled; k
                    // counts copies for the COUNT limit.
                    int lastYear = 0, lastMonth = 0, k = 0;
                    // Matches are gathered in ds and turned into clones after the scan.
                    List<Date> ds = new ArrayList<>();
                    // A 42-day scan touches at most three calendar months, and each one is walked
                    // in full from its first day when first met.
                    for (int i = 0; i < 7 * 6; i++) {
                        Date d = new Date(start.getTime() + i * oneDayTimeInterval);
                        int year = DateUtils.getYear(d);
                        int month = DateUtils.getMonth(d);
                        // Each calendar month in the scan is processed once; lastYear and lastMonth
                        // remember the last month handled.
                        if (lastYear != year || lastMonth != month) {
                            // monthnum is the month's length, used both to count the weekday from
                            // the end and to walk the month.
                            int monthnum = DateUtils.getMonthDayNum(year, month);
                            int weekdayOrdinal = 0;
                            if (index < 0) {
                                // A negative index counts from the month end, so weekdayOrdinal starts
                                // that far below zero and reaches -1 on the last such weekday.
                                weekdayOrdinal = -1;
                                // E.g. with index -1 in a month with five Fridays the count runs
                                // from -1 down to -6, and the walk below brings it back to -1 on
                                // the fifth Friday.
                                for (int j = 1; j <= monthnum; j++) {
                                    if (DateUtils.getWeekDay(DateUtils.dateByYearMonthDay(year, month, j)) == wd) {
                                        weekdayOrdinal--;
                                    }
                                }
                            }
                            // Walk the month's days, counting days that fall on weekday wd, also
                            // before the start day. Take the date where the count reaches index,
                            // provided the month offset is a multiple of interval. E.g. with "2TU"
                            // and a first Tuesday on the 3rd, the 10th is taken.
                            for (int j = 1; j <= monthnum; j++) {
                                Date d1 = DateUtils.dateByYearMonthDay(year, month, j);
                                if (DateUtils.getWeekDay(d1) == wd) {
                                    weekdayOrdinal++;
                                }
                                if (d1.getTime() < DateUtils.beginInDay(new Date(startTime)).getTime()) {
                                    continue;
                                }
                                // This break ends only the current month's walk; the outer scan
                                // still visits later months.
                                if (d1.getTime() > calEndTime) {
                                    break;
                                }
                                // dif is the month offset from the series start; with COUNT above
                                // 1 the walk stops once dif passes count * interval or count
                                // copies exist. E.g. COUNT=3;INTERVAL=2 stops once the offset
                                // passes 6.
                                int dif = DateUtils.differentMonth(new Date(startTime), d1);
                                if ((interval > 1 && count > 1 && dif > count * interval) ||
                                        (count > 1 && k >= count)) {
                                    break;
                                }
                                // A match needs the right ordinal, the weekday and a month step of
                                // interval; the copy gets the event's time of day on that date, as
                                // start did, and break ends the month after its one match.
                                if (weekdayOrdinal == index && DateUtils.getWeekDay(d1) == wd && dif % interval == 0) {
                                    ds.add(new Date(DateUtils.beginInDay(d1).getTime() + startTime - DateUtils.beginInDay(new Date(startTime)).getTime()));
                                    k++;
                                    break;
                                }

                            }
                            // Recorded after the walk so the month is not walked again on its
                            // later days.
                            lastYear = year;
                            lastMonth = month;
                        }
                    }

                    // Copies follow ds order, which is month order from the scan.
                    for (Date d2 : ds) {
                        AppCalendarEvent newEvent = event.clone();
                        newEvent.setStartDateTime(d2.getTime());
                        events.add(newEvent);
                    }
                    return events;
                }

            }
        } else if (rules.contains("FREQ=YEARLY")) {
            // 每年的这些时间 例如 3月3号
            Date startDate = new Date(startTime);
            // The start's year, month and day feed the lunar match and the year-offset checks
            // below.
            int startyear = DateUtils.getYear(startDate);
            int startmonth = DateUtils.getMonth(startDate);
            int startday = DateUtils.getDayInMonth(startDate);

            if (isLunar) {
                // Lunar mode uses no INTERVAL, COUNT or BY parts: each window day from the series
                // start to calEndTime whose elements 1 and 2 from LunarUtil.solarToLunar equal the
                // start's is kept.
                int[] startLunar = LunarUtil.solarToLunar(startyear, startmonth, startday);
                for (int i = 0; i < 7 * 6; i++) {
                    Date d = new Date(start.getTime() + i * oneDayTimeInterval);
                    int[] dayLunar = LunarUtil.solarToLunar(DateUtils.getYear(d), DateUtils.getMonth(d), DateUtils.getDayInMonth(d));
                    if (d.getTime() >= startTime && d.getTime() <= calEndTime && startLunar[1] == dayLunar[1] && startLunar[2] == dayLunar[2]) {
                        AppCalendarEvent newEvent = event.clone();
                        newEvent.setStartDateTime(d.getTime());
                        events.add(newEvent);
                    }
                }
            } else { //每年的第几天
                // BYYEARDAY gives day numbers within the year, e.g. 250 or 1,100; years count from
                // the start year in steps of interval.
                if (byYearDay != null) {
                    List<Integer> yearDayList = new ArrayList<>();

                    if (byYearDay.contains(",")) {
                        String[] array = byYearDay.split(",");
                        for (int i = 0; i < array.length; i++) {
                            yearDayList.add(i, Integer.valueOf(array[i]));
                        }
                    } else {
                        yearDayList.add(0, Integer.valueOf(byYearDay));
                    }

                    Date sd = startDate;
                    Date lastDate = DateUtils.dateByDayInYear(startyear, yearDayList.get(yearDayList.size() - 1));
                    // If the last listed day in the start year falls before the series start, the
                    // COUNT span is measured from the first day of the next year instead.
                    if (lastDate.getTime() < startTime) {
                        sd = DateUtils.dateByYearMonthDay(startyear + 1, 1, 1);
                    }
                    // timeInt spans count intervals, e.g. COUNT=2;INTERVAL=2 gives 4. seriesEnd
                    // then lies 4 years after sd. For a start of 1 Aug 2019 and BYYEARDAY=250 (7
                    // Sep in 2019), the years 2019 and 2021 qualify, and 2023's day 250 falls
                    // after 1 Aug 2023.
                    int timeInt = count > 0 ? interval * (count) : interval;
                    // Without COUNT seriesEnd is null, and only the series start and the 42-day
                    // scan bound the copies.
                    Date seriesEnd = count > 0 ? DateUtils.dateAddYear(sd, timeInt) : null;

                    for (int i = 0; i < 7 * 6; i++) {
                        Date d = new Date(start.getTime() + i * oneDayTimeInterval);
                        // j is d's day number within its year, compared with each listed day.
                        int j = DateUtils.getDayInYear(d);
                        int year = DateUtils.getYear(d);
                        if (d.getTime() >= startTime) {

                            //如果有截止时间。当前天小于截止时间就显示
                            if (seriesEnd != null && d.getTime() > seriesEnd.getTime()) {
                                break;
                            }
                            for (Integer yd : yearDayList) {
                                // The Integer is unboxed for ==; the year offset from startyear
                                // must also be a multiple of interval.
                                if (yd == j && (year - startyear) % interval == 0) {
                                    AppCalendarEvent newEvent = event.clone();
                                    newEvent.setStartDateTime(d.getTime());
                                    events.add(newEvent);
                                }
                            }

                        }

                    }

                    return events;
                } else {
                    //例如每年第几月第几天重复
                    List<Integer> byMonthList = new ArrayList<>();
                    // byMonthList and byDayList default to the month and day of the series start,
                    // so a bare FREQ=YEARLY repeats on the start's anniversary.
                    List<Integer> byDayList = new ArrayList<>();
                    if (byMonth != null) {
                        if (byMonth.contains(",")) {
                            String[] array1 = byMonth.split(",");
                            for (int j = 0; j < array1.length; j++) {
                                byMonthList.add(j, Integer.valueOf(array1[j]));
                            }
                        } else {
                            byMonthList.add(0, Integer.valueOf(byMonth));
                        }
                    } else {
                        // The month comes from the stored start rather than startTime; for all-day
                        // events both lie on the same day.
                        Date d = new Date(event.getStartDateTime());
                        byMonthList.add(DateUtils.getMonth(d));
                    }

                    if (byMonthDay != null) {
                        if (byMonthDay.contains(",")) {
                            String[] array = byMonthDay.split(",");
                            for (int i = 0; i < array.length; i++) {
                                byDayList.add(Integer.valueOf(array[i]));
                            }
                        } else {
                            byDayList.add(Integer.valueOf(byMonthDay));
                        }
                    } else {
                        Date d = new Date(startTime);
                        byDayList.add(DateUtils.getDayInMonth(d));
                    }
                    // Year offsets are measured from the series start's year.
                    int startYear = DateUtils.getYear(new Date(startTime));
                    for (int i = 0; i < 7 * 6; i++) {
                        Date d = new Date(start.getTime() + i * oneDayTimeInterval);
                        int year = DateUtils.getYear(d);
                        int month = DateUtils.getMonth(d);
                        int day = DateUtils.getDayInMonth(d);

                        if (d.getTime() >= startTime) {

                            //对于每年只判断是否超出了重复结束的时间
                            if (event.getRepeatEndDateTime() > 0 && d.getTime() > event.getRepeatEndDateTime()) {
                                break;
                            }

                            //判断是否在月份列表中，在的话再判断天数
                            for (Integer im : byMonthList) {

                                // A day is kept when its month is listed, its year offset is a
                                // multiple of interval and, with COUNT, below interval * count.
                                // E.g. the rule written by insert,
                                // COUNT=2;INTERVAL=2;BYMONTH=8;BYMONTHDAY=20 from August of the
                                // start year, gives day 20 of month 8 in the start year and two
                                // years later; four years later fails 4 < 4.
                                if (im == month && (year - startYear) % interval == 0
                                        && (count == 0 || year - startYear < interval * count)) {
                                    for (Integer id : byDayList) {

                                        // Unboxed comparison of the listed day with d's day of
                                        // month.
                                        if (id == day) {
                                            AppCalendarEvent newEvent = event.clone();
                                            newEvent.setStartDateTime(d.getTime());
                                            events.add(newEvent);

                                        }
                                    }

                                }

                            }

                        }
                    }

                }

            }

        }
        // Weekly, monthly-by-month-day, lunar and yearly month-and-day copies are returned here; a
        // FREQ none of the branches recognise gives the empty list.
        return events;


    }


    /**
     * Loads events of calendar 1 as AppCalendarEvent beans. With both dates given it keeps rows
     * that overlap the whole days from start to end: a single event whose dtstart to dtend meets
     * them, a series whose lastDate reaches them, or any row with a duration starting by the end.
     * With a null date every row of calendar 1 is read.
     */
    public static List<AppCalendarEvent> getLocalEvents(Date start, Date end, Context c) {
        List<AppCalendarEvent> events = new ArrayList<>();

        // The calendar id is bound as an argument; the window bounds are written into the SQL text
        // as numbers.
        String selection = CalendarContract.Events.CALENDAR_ID + " = ? ";
        String[] arg = new String[]{"1"};

        if (start != null && end != null) {
            long a = DateUtils.beginInDay(start).getTime();
            long b = DateUtils.endInDay(end).getTime();
            // The three or-ed tests sit inside one pair of brackets so the calendar filter applies
            // to all of them.
            selection += "And ((dtstart <= " + b + ") And (dtend >= " + a + ")" +
                    " or (dtstart <= " + b + " And lastDate >= " + a + ")" + " or (dtstart <= " + b + " And duration is not null) )";
        }

        // A null projection asks the provider for all columns, which the getColumnIndex lookups
        // below rely on.
        Cursor cur = c.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, selection, arg, null);

        while (cur.moveToNext()) {
            AppCalendarEvent e = new AppCalendarEvent();
            try {
                e.setTitle(cur.getString(cur.getColumnIndex(CalendarContract.Events.TITLE)));
                e.setDescription(cur.getString(cur.getColumnIndex(CalendarContract.Events.DESCRIPTION)));
                e.setLocation(cur.getString(cur.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)));
                // ALL_DAY and HAS_ALARM are stored as integers, and 1 is read as true.
                int allday = cur.getInt(cur.getColumnIndex(CalendarContract.Events.ALL_DAY));
                e.setAllDay(allday == 1);
                e.setTimezone(cur.getString(cur.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE)));
                e.setStartDateTime(cur.getLong(cur.getColumnIndex(CalendarContract.Events.DTSTART)));
                e.setStopDateTime(cur.getLong(cur.getColumnIndex(CalendarContract.Events.DTEND)));
                e.setCategoryId(cur.getInt(cur.getColumnIndex(CalendarContract.Events.CALENDAR_ID)));
                e.setRrule(cur.getString(cur.getColumnIndex(CalendarContract.Events.RRULE)));
                // LAST_DATE becomes the repeat end, which getEventDayByRules treats as no limit
                // when it is 0.
                e.setRepeatEndDateTime(cur.getLong(cur.getColumnIndex(CalendarContract.Events.LAST_DATE)));
                int remindBy = cur.getInt(cur.getColumnIndex(CalendarContract.Events.HAS_ALARM));
                e.setRemindBy(remindBy == 1);
                e.setDuration(cur.getString(cur.getColumnIndex(CalendarContract.Events.DURATION)));
                e.setEventId(cur.getLong(cur.getColumnIndex(CalendarContract.Events._ID)));

            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // Rows without a title are left out of the result.
            if (e.getTitle() != null) {
                events.add(e);
            }
        }
        // The cursor is closed once the last row has been read.
        cur.close();

        return events;
    }


    /**
     * A null window makes getEvents skip the date filter and return every event of calendar 1.
     */
    public static List<JSONObject> getAllEvents(Context c) {
        return getEvents(null, null, c);
    }

    /**
     * Loads events of calendar 1 as fastjson maps. With both dates, unlike getLocalEvents, it
     * keeps only rows inside the window: dtstart on or after its first day and dtend or lastDate
     * by its last, or a duration with no lastDate.
     */
    public static List<JSONObject> getEvents(Date start, Date end, Context c) {


        String selection = CalendarContract.Events.CALENDAR_ID + " = ? ";
        String[] arg = new String[]{"1"};

        if (start != null && end != null) {
            long a = DateUtils.beginInDay(start).getTime();
            long b = DateUtils.endInDay(end).getTime();
            selection += "And ((dtstart >= " + a + ") And (dtend <= " + b + ")" +
                    " or (dtstart >= " + a + " And lastDate <= " + b + ")" + " or (dtstart >= " + a + " And lastDate is null And duration is not null) )";
        }

        List<JSONObject> events = new ArrayList<>();

        Cursor cur = c.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, selection, arg, null);

        while (cur.moveToNext()) {
            JSONObject e = new JSONObject();
            String title = cur.getString(cur.getColumnIndex(CalendarContract.Events.TITLE));
            String description = cur.getString(cur.getColumnIndex(CalendarContract.Events.DESCRIPTION));
            String location = cur.getString(cur.getColumnIndex(CalendarContract.Events.EVENT_LOCATION));
            int allday = cur.getInt(cur.getColumnIndex(CalendarContract.Events.ALL_DAY));
            String timezone = cur.getString(cur.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE));
            long startTime = cur.getLong(cur.getColumnIndex(CalendarContract.Events.DTSTART));
            long stopTime = cur.getLong(cur.getColumnIndex(CalendarContract.Events.DTEND));
            int calendarid = cur.getInt(cur.getColumnIndex(CalendarContract.Events.CALENDAR_ID));
            String rule = cur.getString(cur.getColumnIndex(CalendarContract.Events.RRULE));
            String rdate = cur.getString(cur.getColumnIndex(CalendarContract.Events.RDATE));
            long lastDate = cur.getLong(cur.getColumnIndex(CalendarContract.Events.LAST_DATE));
            int remindBy = cur.getInt(cur.getColumnIndex(CalendarContract.Events.HAS_ALARM));
            String duration = cur.getString(cur.getColumnIndex(CalendarContract.Events.DURATION));
            String eventStatus = cur.getString(cur.getColumnIndex(CalendarContract.Events.STATUS));

            // Keys follow this class's naming: recurrenceType holds the RRULE, recurrenceDate the
            // RDATE and repeatEndDate the last date, while allDay and remindBy stay 0 or 1 as
            // stored.
            try {
                e.put("title", title);
                e.put("description", description);
                e.put("location", location);
                e.put("startTime", startTime);
                e.put("stopTime", stopTime);
                e.put("allDay", allday);
                e.put("timezone", timezone);
                e.put("categoryId", calendarid);
                e.put("recurrenceType", rule);
                e.put("recurrenceDate", rdate);
                e.put("repeatEndDate", lastDate);
                e.put("remindBy", remindBy);
                e.put("duration", duration);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // Every row is added, with or without a title, unlike getLocalEvents.
            events.add(e);

        }

        cur.close();

        return events;
    }


    /**
     * Map-based counterpart of the AppCalendarEvent overload, for maps from getEvents, reading
     * recurrenceType, startTime, stopTime, allDay and repeatEndDate. start is not moved to the
     * event's time of day and end not to the end of its day, so copies stepped from realStartTime
     * or start in a window opening after the series begin at the window's own clock time.
     */
    public static List<JSONObject> getEventDayByRules(Date start, Date end, JSONObject event) {

        List<JSONObject> events = new ArrayList<>();

        String rules = event.getString("recurrenceType");
        long stopTime = event.getLongValue("stopTime");
        long startTime = event.getLongValue("startTime");

        // allDay is stored as 0 or 1; fastjson's getBooleanValue reads 1 as true.
        if (event.getBooleanValue("allDay")) {
            startTime = DateUtils.beginInDay(new Date(event.getLongValue("startTime"))).getTime();
        }
        long repeatEndTime = event.getLongValue("repeatEndDate");

        //循环起始时间，日历开始时间和显示起始时间，取较晚的那个
        long realStartTime = startTime > start.getTime() ? startTime : start.getTime();

        event.getBooleanValue("allDay");

        // repeatEndTime becomes the earlier of the stored last date and the window end, with 0
        // meaning no last date.
        repeatEndTime = repeatEndTime == 0 ? end.getTime() : repeatEndTime;
        repeatEndTime = repeatEndTime > end.getTime() ? end.getTime() : repeatEndTime;

        //没有重复规则
        if (TextUtils.isEmpty(rules)) {
            // Without a rule, one copy per day from realStartTime until stopTime, exclusive, up to
            // 42.
            for (int i = 0; i < 7 * 6; i++) {

                Date d = new Date(realStartTime + i * oneDayTimeInterval);
                if (d.getTime() >= stopTime) {
                    break;
                }
                JSONObject newEvent = event.clone();
                newEvent.put("startTime", d.getTime());
                events.add(newEvent);
            }

            return events;
        }
        if (rules.contains("FREQ=DAILY")) {
            if (stopTime == 0 && !rules.contains(CE_RULE_COUNT) && !rules.contains(CE_RULE_UNTIL)) {

                // Only INTERVAL is parsed for this case; other parts are not read here.
                int interval = 1;
                if (rules.contains(CE_RULE_INTERVAL)) {
                    String[] rule = rules.split(";");
                    for (int i = 0; i < rule.length; i++) {
                        if (rule[i].contains(CE_RULE_INTERVAL)) {
                            interval = Integer.valueOf(rule[i].split("=")[1]);
                        }
                    }
                }
                // i starts at the days to the next multiple of interval from startTime, using the
                // gap DateUtils.getTimeDistance reports; e.g. a gap of 7 with interval 3 gives (3
                // - 1) % 3 = 2.
                for (int i = (interval - DateUtils.getTimeDistance(new Date(startTime), new Date(realStartTime)) % interval) % interval; i < 7 * 6; i += interval) {
                    Date d = new Date(realStartTime + i * oneDayTimeInterval);
                    if (d.getTime() > end.getTime()) {
                        break;
                    }

                    JSONObject newEvent = event.clone();
                    newEvent.put("startTime", d.getTime());
                    events.add(newEvent);
                }

                return events;
            }
            //从某一天开始每天重复几次
            else if (rules.contains(CE_RULE_COUNT)) {
                // count defaults to 1 here rather than 0; each occurrence is counted from the
                // series start and kept only from realStartTime through end.
                String[] rule = rules.split(";");
                int count = 1, interval = 1;
                for (int i = 0; i < rule.length; i++) {
                    if (rule[i].contains(CE_RULE_COUNT)) {
                        count = Integer.valueOf(rule[i].split("=")[1]);
                    } else if (rule[i].contains(CE_RULE_INTERVAL)) {
                        interval = Integer.valueOf(rule[i].split("=")[1]);
                    }
                }

                for (int i = 0; i < count; i++) {
                    Date d = new Date(startTime + i * interval * oneDayTimeInterval);
                    if (d.getTime() < realStartTime) {
                        continue;
                    }
                    if (d.getTime() > end.getTime()) {
                        break;
                    }

                    JSONObject newEvent = event.clone();
                    newEvent.put("startTime", d.getTime());

                    events.add(newEvent);
                }
                return events;
            } else if (rules.contains(CE_RULE_UNTIL)) {
                long until = repeatEndTime;
                int interval = 1;
                String[] rule = rules.split(";");
                for (int i = 0; i < rule.length; i++) {
                    if (rule[i].contains(CE_RULE_UNTIL)) {
                        Date d = DateUtils.parseToDate("yyyyMMdd'T'HHmmss'Z'", rule[i].split("=")[1]);
                        until = d.getTime();
                    } else if (rule[i].contains(CE_RULE_INTERVAL)) {
                        interval = Integer.valueOf(rule[i].split("=")[1]);
                    }
                }

                // Same phase rule as the endless daily case.
                for (int i = (interval - DateUtils.getTimeDistance(new Date(startTime), new Date(realStartTime)) % interval) % interval; i < 7 * 6; i += interval) {
                    Date d = new Date(realStartTime + i * oneDayTimeInterval);

                    if ((until < repeatEndTime && d.getTime() > until) || d.getTime() > repeatEndTime) {
                        break;
                    }

                    JSONObject newEvent = event.clone();
                    newEvent.put("startTime", d.getTime());
                    events.add(newEvent);

                }
                return events;
            }


        }

        //周循环
        else if (rules.contains("FREQ=WEEKLY")) {
            //无几周：无期限，或到截止期（UNTIL）为止
            if (!rules.contains(CE_RULE_COUNT) && (stopTime == 0 || rules.contains(CE_RULE_UNTIL))) {
                // Endless or UNTIL-bounded weekly series: INTERVAL, BYDAY and UNTIL are read, and
                // an earlier UNTIL lowers repeatEndTime. With no BYDAY, byday stays empty and no
                // weekday entry is set.
                int interval = 1;
                String byday = "";
                String[] rule = rules.split(";");
                for (int i = 0; i < rule.length; i++) {
                    if (rule[i].contains(CE_RULE_INTERVAL)) {
                        interval = Integer.valueOf(rule[i].split("=")[1]);
                    }
                    if (rule[i].contains(CE_RULE_BYDAY)) {
                        byday = rule[i].split("=")[1];
                    }
                    if (rule[i].contains(CE_RULE_UNTIL)) {
                        Date until = DateUtils.parseToDate("yyyyMMdd'T'HHmmss'Z'", rule[i].split("=")[1]);
                        if (until != null && until.getTime() < repeatEndTime) {
                            repeatEndTime = until.getTime();
                        }
                    }
                }

                // Entry i is i + 1 for a listed weekDaysAll[i] and 0 otherwise.
                int[] bydayDate = new int[]{0, 0, 0, 0, 0, 0, 0};
                if (!byday.contains(",")) {
                    for (int i = 1; i <= weekDaysAll.length; i++) {
                        if (byday.equals(weekDaysAll[i - 1])) {
                            bydayDate[i - 1] = i;
                        }
                    }
                } else {
                    String[] bydays = byday.split(",");
                    for (int i = 1; i <= weekDaysAll.length; i++) {
                        for (String s : bydays) {
                            if (s.equals(weekDaysAll[i - 1])) {
                                bydayDate[i - 1] = i;
                            }
                        }
                    }

                }
                // The series start anchors the interval check for every listed weekday.
                Date startDate = new Date(startTime);
                // Scans 42 days from the unshifted window start, skipping days before the series
                // start and stopping past repeatEndTime.
                for (int i = 0; i < 7 * 6; i++) {
                    Date d = new Date(start.getTime() + i * oneDayTimeInterval);
                    if (i == 38) {
                        Log.d("debug", d.getTime() + "");
                    }
                    if (d.getTime() < startTime)
                        continue;
                    if (d.getTime() > repeatEndTime) {
                        break;
                    }


                    int weekDay = DateUtils.getWeekDay(d);

                    boolean f = false;
                    for (int day : bydayDate) {
                        if (day == weekDay) {
                            f = true;
                        }
                    }
                    if (!f) {
                        continue;
                    }


                    // The gap from the series start to d must be a multiple of interval * 7.
                    if (DateUtils.getTimeDistance(startDate, d) % (interval * 7) == 0) {
                        JSONObject newEvent = event.clone();
                        newEvent.put("startTime", d.getTime());
                        events.add(newEvent);
                    }


                }


            } else if (rules.contains(CE_RULE_COUNT)) {
                // COUNT series: only COUNT and BYDAY are read; INTERVAL is not, so each matching
                // day in the scan is used.
                String byday = null;
                int count = 1;
                String[] rule = rules.split(";");
                for (int i = 0; i < rule.length; i++) {
                    if (rule[i].contains(CE_RULE_COUNT)) {
                        count = Integer.valueOf(rule[i].split("=")[1]);
                    }
                    if (rule[i].contains(CE_RULE_BYDAY)) {
                        byday = rule[i].split("=")[1];
                    }
                }

                // Without BYDAY the COUNT case returns no copies.
                if (byday == null) {
                    return events;
                }

                // The start's weekday is what the single-value case below matches against.
                int startWeekDay = DateUtils.getWeekDay(new Date(startTime));

                // With several weekdays, up to count dates are gathered for each listed weekday,
                // then sorted by time and cut to count, e.g. BYDAY=MO,WE;COUNT=3 yields three in all.
                if (byday.contains(",")) {
                    // Counting begins at realStartTime, so days before the window do not use up
                    // count.
                    String[] weeks = byday.split(",");
                    for (int i = 0; i < weekDaysAll.length; i++) {
                        String w = weekDaysAll[i];
                        for (String s : weeks) {
                            if (w.equals(s)) {
                                int a = 0;
                                for (int k = 0; k < 7 * 6; k++) {
                                    Date d = new Date(realStartTime + k * oneDayTimeInterval);

                                    if (d.getTime() > end.getTime()) {
                                        break;
                                    }
                                    if (a >= count) {
                                        break;
                                    }

                                    int weekDay = DateUtils.getWeekDay(d);
                                    // weekDaysAll[i] is weekday i + 1, so this keeps days of the
                                    // listed weekday w.
                                    if (weekDay == i + 1) {
                                        JSONObject newEvent = event.clone();
                                        newEvent.put("startTime", d.getTime());
                                        events.add(newEvent);
                                        a++;
                                    }
                                }

                            }
                        }
                    }

                    // Sorting by startTime merges the per-weekday runs into time order before the
                    // cut.
                    Collections.sort(events, (x, y) -> Long.compare(x.getLongValue("startTime"), y.getLongValue("startTime")));
                    // The subList is copied into a new list so the result does not depend on the
                    // sorted list behind it.
                    return events.size() > count ? new ArrayList<>(events.subList(0, count)) : events;
                } else {
                    // With one BYDAY value, days are matched against the start's weekday, up to
                    // count copies from realStartTime.
                    int a = 0;
                    for (int k = 0; k < 7 * 6; k++) {
                        Date d = new Date(realStartTime + k * oneDayTimeInterval);
                        if (d.getTime() > end.getTime()) {
                            break;
                        }
                        if (a >= count) {
                            break;
                        }
                        int weekDay = DateUtils.getWeekDay(d);
                        if (weekDay == startWeekDay) {
                            JSONObject newEvent = event.clone();
                            newEvent.put("startTime", d.getTime());
                            events.add(newEvent);
                            a++;
                        }
                    }

                }


            } else if (rules.contains(CE_RULE_UNTIL)) {


            }
        }
        else if (rules.contains("FREQ=MONTHLY")) {

        } else if (rules.contains("FREQ=YEARLY")) {

        }
        // Weekly copies reach the caller through this return.
        return events;


    }

    /**
     * @param values SQL语句 的values
     */
    public static boolean insertCalendarEvent(ContentValues values, Context c) {
        // Inserts values as a new row of CalendarContract.Events; returns true only when the
        // provider hands back a URI whose trailing id is positive, and false on a null URI or any
        // exception.
        try {
            Uri newEvent = c.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            if (newEvent != null) {
                long eventId = ContentUris.parseId(newEvent);
                return eventId > 0;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Writes a sample all-day yearly event to calendar 1, starting in August of its year and
     * repeating on day 20 of month 8 every two years, two times, for one day each; its rule
     * exercises the yearly month-and-day branch of getEventDayByRules.
     */
    public static void insert(Context c) {

        ContentValues event = new ContentValues();

        event.put("title", "每2年8月20号重复2次");
        event.put("description", "demo独家制作");
        event.put("calendar_id", 1);

        // GregorianCalendar counts months from 0, so 7 is August; the value is midnight of that
        // day in the device's default time zone.
        long start = new GregorianCalendar(2019, 7, 1).getTimeInMillis();

        //第一次日期
        event.put("dtstart", start);
        // The recurring row gets a DURATION rather than a DTEND, as the calendar provider expects
        // for events with an RRULE.
        event.put("allDay", true);

        //持续时间
        event.put("duration", "P1D");
        //rules
        event.put("rrule", "FREQ=YEARLY;COUNT=2;INTERVAL=2;BYMONTH=8;BYMONTHDAY=20");

        // eventTimezone names the zone the provider stores with the event, while dtstart was built
        // in the device's default zone.
        event.put("eventTimezone", "Asia/Shanghai");

        insertCalendarEvent(event, c);

    }

    /**
     * Writes a sample all-day event repeating on day 250 of the year every two years, two times,
     * starting in August; it exercises the BYYEARDAY branch.
     */
    public static void insertYearlyEventByYearDay(Context c) {
        ContentValues event = new ContentValues();


        event.put("title", "每两年第250天重复指定重复2次");
        event.put("description", "demo独家制作");
        event.put("calendar_id", 1);

        long start = new GregorianCalendar(2019, 7, 1).getTimeInMillis();

        //第一次日期
        event.put("dtstart", start);
        event.put("allDay", true);

        //持续时间
        event.put("duration", "P1D");
        //rules
        event.put("rrule", "FREQ=YEARLY;COUNT=2;INTERVAL=2;BYYEARDAY=250");

        event.put("eventTimezone", "Asia/Shanghai");

        insertCalendarEvent(event, c);

    }

    /**
     * Deletes the event with this _id only when it belongs to calendar 1, with the id written into
     * the where text and the calendar id bound; returns true when at least one row was removed,
     * false when none was or the provider threw.
     */
    public static boolean deleteById(long id, Context c) {
        try {
            Uri deleteUri = CalendarContract.Events.CONTENT_URI;
            int rows = c.getContentResolver().delete(deleteUri, CalendarContract.Events.CALENDAR_ID + " = ? and _id=" + id, new String[]{"1"});
            return rows > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
