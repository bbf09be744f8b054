/*
 * Compares, shifts, splits and formats java.util.Date values with Calendar and SimpleDateFormat in
 * the device's default time zone and locale, apart from the two GMT+8 helpers. Most methods catch
 * exceptions, print the stack trace and return a sentinel such as 0, -1, "" or null. The methods
 * build on one another: dateInfo combines formatDate, getWeekDay, weekdayString and
 * getTimeDistance, the 42-day month-view range uses getMonthDayNum and getWeekDay, and the year,
 * month, week and day offsets all go through dateAddTimeType. Each call creates its own Calendar
 * or formatter, so calls share no state beyond the one constant.
 */
package edu.lanmerex.uniteapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期相关封装工具类
 */
public class DateUtils {



    /**
     * 判断两个字符串日期的前后 e.g. "2016-01-01" "2016-01-02"
     * @param date1
     * @param date2
     * @return: 1 : date1在date2之后  2 : date1在date2之前  0 : date1和date2日期相同
     */
    public static int isDate2StringBigger(String date1, String date2) {

        // res starts at 0, so equal dates and a failed parse (a null or malformed string) both
        // return 0; "2016-01-02" against "2016-01-01" gives 1.
        int res = 0;

        // Lenient parsing, the formatter default, accepts out-of-range fields, so "2016-01-32" is
        // read as 2016-02-01.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        try {

            Date d1 = formatter.parse(date1);

            Date d2 = formatter.parse(date2);

            if(d1.getTime() > d2.getTime()) {

                res = 1;
            }else if(d1.getTime() < d2.getTime()) {

                res = 2;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return res;
    }

    /**
     * 判断两个date的前后
     * @param date1
     * @param date2
     * @return
     */
    public static int isDate2Bigger(Date date1, Date date2) {

        // Compares exact millisecond instants, so two times on the same day are not equal: 1 when
        // date1 is later, 2 when it is earlier, 0 only for the same millisecond; a null argument
        // throws, since nothing here is caught.
        int res = 0;

        if(date1.getTime() > date2.getTime()) {

            res = 1;
        }else if(date1.getTime() < date2.getTime()) {

            res = 2;
        }

        return res;
    }

    /**
     * 北京时区
     */
    public static final String TIMEZONE_GMT_8 = "GMT+8";

    /**
     * 获取其他date字符串
     * @param dayDis 日期偏移量
     * @return
     */
    public static String returnOtherDateString(int dayDis) {

        // Formats the midnight Date from returnOtherDate, so dayDis -1 gives yesterday as a
        // "yyyy-MM-dd" string.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return formatter.format(returnOtherDate(dayDis));
    }

    /**
     * 获取其他date对象 同 {@link #returnOtherDate(int, Date)}
     * @param dayDis 日期偏移量
     * @return
     */
    public static Date returnOtherDate(int dayDis) {

        // Anchors the offset to the current moment.
        return returnOtherDate(dayDis, new Date());
    }

    /**
     * 获取其他date对象
     * @param dayDis 日期偏移量
     * @param date 原始时间
     * @return 新的Date对象
     */
    public static Date returnOtherDate(int dayDis, Date date) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date otherDate = null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // The lenient Calendar normalises day overflow in both directions: Jan 30 with dayDis 5
        // becomes Feb 4, and Mar 1 with dayDis -1 becomes the last day of February.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + dayDis);
        try {
            // Formatting to "yyyy-MM-dd" and parsing back drops the time of day, so the result is
            // local midnight; a failed parse leaves null.
            String dateStr = formatter.format(calendar.getTime());
            otherDate = formatter.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return otherDate;
    }



    /**
     * 格式化日期 yyyy-MM-dd
     *
     * @return
     */
    public static String formatDate(Date date) {
        // A null date gives "", because formatDate(Date, String) catches the failure.
        return formatDate(date, "yyyy-MM-dd");
    }

    /**
     * HH is the 24-hour clock, so 3 pm prints as 15.
     */
    public static String formatDateTimeMinuteSecond(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDateTimeMinute(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm");
    }

    /**
     *
     * 指定时间日期pattern转化成date
     * @param pattern
     * @param date
     * @return
     */
    public static Date parseToDate(String pattern, String date) {
        // Only the parse is inside the try: a null or malformed date string yields null, but the
        // pattern is checked by the constructor before the try.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Date pDate = null;
        try {
            pDate = sdf.parse(date);
        }catch (Exception e){
            e.printStackTrace();
        }
        return pDate;
    }

    /**
     * 根据格式把 {@link  Date} 转换成 {@link String}
     * @param date
     * @param formatStr 格式字符串
     * @return
     */
    public static String formatDate(Date date, String formatStr) {

        // "" is returned on any failure, such as a null date or an invalid pattern, because both
        // the constructor and format run inside the try.
        String dateStr = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());

            dateStr = sdf.format(date);
        }catch (Exception e){
            e.printStackTrace();
        }

        return dateStr;
    }


    /**
     * GMT格林尼治时间转成北京时间
     * @param lo GMT格林尼治时间
     * @param pattern 格式
     * @return
     */
    public static String gtmTimeTobeijingTime (long lo,String pattern){
        String time = null;
        try {
            // Adds 8 hours (28,800,000 ms) to the epoch value, then formats it in the device's
            // default zone; on a device whose zone is UTC, lo = 0 with "yyyy-MM-dd HH:mm" gives
            // "1970-01-01 08:00". Locale.CHINA affects only localised text such as month or
            // weekday names.
            lo = lo+(8*60*60*1000);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            // The long is boxed to a Number, which DateFormat.format(Object) accepts as epoch
            // milliseconds.
            time = sdf.format(lo);
        }catch (Exception e){
            e.printStackTrace();
        }
        return time;
    }


    public static Date toBeijingDate(Date date) {

        // 1、取得本地时间：
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_GMT_8));

        cal.setTime(date);

        return cal.getTime();
    }

    public static Date toBeijingDate(long timet) {

        // Wraps the epoch-millisecond value in a Date and delegates to the Date overload.
        return toBeijingDate(new Date(timet));
    }


    /**
     * 按自然日计算相隔多少天
     *
     * @param firstDate
     * @param secondDate
     * @return 返回相隔的天数 同一天返回0
     */
    public static int getTimeDistance(Date firstDate, Date secondDate) {

        // Returns the calendar-day distance from firstDate to secondDate: positive when secondDate
        // is later, 0 on the same day.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(firstDate);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(secondDate);

        // 第一个日期
        Date date = cal1.getTime();
        long time = date.getTime();
        // 需要比较的时间
        Date date1 = cal2.getTime();
        long time1 = date1.getTime();

        // Whole 24-hour spans between the instants, cut toward zero: +36 hours gives 1 and -36
        // hours gives -1.
        int day = (int) ((time1 - time) / (1000 * 60 * 60 * 24));

        // Moving cal2 back by day + 1 tests whether the leftover hours crossed midnight going
        // forward: 20:00 to 10:00 the next day gives day 0, and cal2 lands on firstDate's day, so
        // the result is 1.
        cal2.add(Calendar.DAY_OF_MONTH, -day);
        cal2.add(Calendar.DAY_OF_MONTH, -1);

        if (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)) {
            return day + 1;
        }
        // Likewise backwards: stepped forward two days, cal2 lands on cal1's day when the leftover
        // hours crossed midnight before firstDate, e.g. 10:00 back to 20:00 the day before gives -1.
        cal2.add(Calendar.DAY_OF_MONTH, 2);
        // When neither probe matches, day already equals the calendar-day count; 08:00 to 22:00 on
        // the same day gives 0.
        return cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH) ? (day - 1):(day);
    }

    /**
     * 周几 int转string表示
     * @param weekDay
     * @return
     */
    public static String weekdayString(int weekDay) {

        String string = "";

        // Keys are Calendar's DAY_OF_WEEK values 1 (Sunday) to 7 (Saturday); any other value, such
        // as the -1 from getWeekDay, returns "".
        switch (weekDay) {

            case Calendar.MONDAY:
                string = "周一";
                break;

            case Calendar.TUESDAY:
                string = "周二";
                break;

            case Calendar.WEDNESDAY:
                string = "周三";
                break;

            case Calendar.THURSDAY:
                string = "周四";
                break;

            case Calendar.FRIDAY:
                string = "周五";
                break;

            case Calendar.SATURDAY:
                string = "周六";
                break;

            case Calendar.SUNDAY:
                string = "周日";
                break;
        }

        return string;
    }

    /**
     * 获取某一个日期 周几 string值
     * @param date
     * @return
     */
    public static String weekdayString(Date date) {

        Calendar ca = Calendar.getInstance();

        try {
            // If setTime throws, for example on a null date, ca still holds the current time from
            // getInstance, so today's weekday is returned.
            ca.setTime(date);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return weekdayString(ca.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * 获取日期包含周几等额外信息
     * @param date
     * @return
     */
    public static String dateInfo(Date date) {

        // Builds the date, a space, the weekday and an optional marker; a date falling tomorrow
        // renders as "2016-01-02 周六（明天）".
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(formatDate(date));

        // A -1 failure value from getWeekDay becomes "" in weekdayString.
        int weekDay = getWeekDay(date);

        stringBuffer.append(" ");

        stringBuffer.append(weekdayString(weekDay));

        // 判断今天 明天 昨天

        Date now = new Date();

        // now is passed first, so a positive distance means the date lies ahead: 1 is tomorrow, -1
        // is yesterday, and any other distance adds no marker.
        int timeDistance = getTimeDistance(now, date);

        if(timeDistance == 0) {

            stringBuffer.append("（今天）");
        } else if(timeDistance == 1) {

            stringBuffer.append("（明天）");
        } else if(timeDistance == -1) {

            stringBuffer.append("（昨天）");
        }

        return stringBuffer.toString();
    }

    /**
     * 根据年份和该年的第几天得到日期
     * @param year      年
     * @param dayInYear 该年的第几天
     * @return 失败返回null
     */
    public static Date dateByDayInYear(int year, int dayInYear) {

        Date date = null;

        try {

            Calendar calendar = Calendar.getInstance();
            // clear() zeroes the time fields, so the result is midnight; the lenient Calendar
            // rolls over, so day 366 of 2015 gives 2016-01-01 and day 0 gives Dec 31 of the year
            // before.
            calendar.clear();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.DAY_OF_YEAR, dayInYear);

            date = calendar.getTime();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return date;
    }

    /**
     * 得到该日期为该年的第几天
     * @param date
     * @return
     */
    public static int getDayInYear(Date date) {

        int dayInYear = 0;

        try {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // 1-based, from 1 to 365 or 366; 0 means the lookup failed, such as on a null date.
            dayInYear = calendar.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return dayInYear;
    }

    /**
     * 得到年份
     * @param date
     * @return
     */
    public static int getYear(Date date) {

        int year = 0;

        try {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // 0 means the lookup failed.
            year = calendar.get(Calendar.YEAR);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return year;
    }


    /**
     * 得到月份
     * @param date
     * @return 1-12
     */
    public static int getMonth(Date date) {

        int month = 0;

        try {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Calendar.MONTH is zero-based (January is 0), so +1 maps it to 1..12; 0 means the
            // lookup failed.
            month = calendar.get(Calendar.MONTH) + 1;
        } catch (Exception e) {

            e.printStackTrace();
        }

        return month;
    }

    /**
     * 通过时间得到该月的第几天
     * @param date
     * @return
     */
    public static int getDayInMonth(Date date) {

        int dayInMonth = 0;

        try {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // 1-based day of the month; 0 means the lookup failed.
            dayInMonth = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return dayInMonth;
    }

    /**
     * 通过时间得到周数在月
     * @param date
     * @return
     */
    public static int weekNumInMonth(Date date) {

        int weekNumInMonth = 0;

        try {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // WEEK_OF_MONTH depends on the default locale's first day of the week and its minimal
            // days in the first week, so the same date can give different numbers in different
            // locales.
            weekNumInMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return weekNumInMonth;
    }

    /**
     * 通过开始时间和结束时间得到相隔月份数
     * 相邻的月份 例如 2015.3.15---2015.2.17 为1个月
     * 按起始日是否为月初、结束日是否为月末来计算
     * @param firstDate
     * @param secondDate
     * @return 月份数差 len 失败返回-1
     */
    public static int differentMonth(Date firstDate, Date secondDate) {

        // -1 survives only when an exception escapes, such as from a null argument.
        int len = -1;

        try {

            // Swapping guarantees firstDate is not after secondDate, so the month count below is
            // never negative.
            if (firstDate.after(secondDate)) {

                // 互换

                Date tmpDate = firstDate;
                firstDate = secondDate;
                secondDate = tmpDate;
            }

            Calendar calendarFirst = Calendar.getInstance();
            calendarFirst.setTime(firstDate);

            Calendar calendarSecond = Calendar.getInstance();
            calendarSecond.setTime(secondDate);

            Calendar tmpCalendar = Calendar.getInstance();
            tmpCalendar.setTime(secondDate);
            // The day after secondDate falls on the 1st only when secondDate is the last day of
            // its month.
            tmpCalendar.add(Calendar.DAY_OF_MONTH, 1);

            // 年相差

            int yearInterval = calendarSecond.get(Calendar.YEAR) - calendarFirst.get(Calendar.YEAR);

            // 月相差

            int monthInterval = calendarSecond.get(Calendar.MONTH) - calendarFirst.get(Calendar.MONTH);

            // The base count is yearInterval * 12 + monthInterval; 2014-12-20 to 2015-01-10 gives
            // 12 - 11 = 1. When the range starts on a 1st and ends on a month's last day, both end
            // months are whole and one is added: 2015-02-01 to 2015-03-31 gives 2.
            if (calendarFirst.get(Calendar.DAY_OF_MONTH) == 1
                    && tmpCalendar.get(Calendar.DAY_OF_MONTH) == 1) {

                len = yearInterval * 12 + monthInterval + 1;
            } else if (calendarFirst.get(Calendar.DAY_OF_MONTH) != 1
                    && tmpCalendar.get(Calendar.DAY_OF_MONTH) == 1) {

                // Only the end falls on a month boundary, so the base count is kept: 2015-02-17 to
                // 2015-03-31 gives 1.
                len = yearInterval * 12 + monthInterval;
            } else if(calendarFirst.get(Calendar.DAY_OF_MONTH) == 1
                    && tmpCalendar.get(Calendar.DAY_OF_MONTH) != 1) {

                len = yearInterval * 12 + monthInterval;
            } else {

                // Neither end falls on a boundary: the result is 0 when the count is below 1,
                // otherwise the count itself; 2015-02-17 to 2015-03-15 gives 1.
                len = yearInterval * 12 + monthInterval - 1 < 0 ? 0 : yearInterval * 12
                        + monthInterval;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return len;
    }

    /**
     * 根据日期 获取该日为第几天
     * @param date
     * @return
     */
    public static int dayInMonth(Date date) {

        int dayInMonth = 0;

        try {

            Calendar calendar = Calendar.getInstance();

            calendar.setTime(date);

            dayInMonth = calendar.get(Calendar.DAY_OF_MONTH);

        } catch (Exception e) {

            e.printStackTrace();
        }

        // 1-based day of the month, or 0 when the lookup failed.
        return dayInMonth;
    }

    /**
     * 右移x年
     * @param date    目标日期
     * @param amount  偏移量(int)
     * @return
     */
    public static Date dateAddYear(Date date, int amount) {

        // Calendar.add clamps to the target month's length, so Feb 29 2016 plus one year gives Feb
        // 28 2017.
        return dateAddTimeType(Calendar.YEAR, date, amount);
    }

    /**
     * 右移x月
     * @param date    目标日期
     * @param amount  偏移量(int)
     * @return
     */
    public static Date dateAddMonth(Date date, int amount) {

        // The day is clamped, so Jan 31 plus one month gives Feb 28 or Feb 29.
        return dateAddTimeType(Calendar.MONTH, date, amount);

    }

    /**
     * 右移x周
     * @param date    目标日期
     * @param amount  偏移量(int)
     * @return
     */
    public static Date dateAddWeek(Date date, int amount) {

        // One week moves the date by exactly 7 days.
        return dateAddTimeType(Calendar.WEEK_OF_YEAR, date, amount);

    }

    /**
     * 右移x天
     * @param date    目标日期
     * @param amount  偏移量(int)
     * @return
     */
    public static Date dateAddDay(Date date, int amount) {

        // Literal 4 selects the day case of dateAddTimeType.
        return dateAddTimeType(4, date, amount);

    }

    /**
     * 按照type偏移
     * @param dateType 偏移类型 1 年, 2 月, 3 周, 4 天
     * @param date     目标日期
     * @param amount   偏移量(int)
     * @return
     */
    public static Date dateAddTimeType(int dateType, Date date, int amount) {

        Date outDate = null;

        try {

            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTime(date);

            // Calendar.YEAR, MONTH and WEEK_OF_YEAR equal 1, 2 and 3, so label 4 stays a separate
            // day case; any other dateType adds nothing and returns the input instant, and a null
            // date returns null.
            switch (dateType) {

                case Calendar.YEAR:

                    calendar.add(Calendar.YEAR, amount);
                    break;

                case Calendar.MONTH:

                    calendar.add(Calendar.MONTH, amount);
                    break;

                case Calendar.WEEK_OF_YEAR:

                    calendar.add(Calendar.WEEK_OF_YEAR, amount);
                    break;

                // 天
                case 4:

                    // Adding to DAY_OF_MONTH carries into the month and year, so Dec 31 plus 1
                    // gives Jan 1 of the next year.
                    calendar.add(Calendar.DAY_OF_MONTH, amount);
                    break;
            }

            outDate = calendar.getTime();

        } catch (Exception e) {

            e.printStackTrace();
        }

        return outDate;
    }

    /**
     * 指定年月日得到日期
     * @param year  年
     * @param month 月(1-12)
     * @param day   日
     * @return 失败返回null
     */
    public static Date dateByYearMonthDay(int year, int month, int day) {

        Date date = null;

        try {

            Calendar calendar = Calendar.getInstance();
            // set changes only the year, month and day, so the result keeps the current time of
            // day from getInstance; month is shifted to zero-based, and lenient rollover turns day
            // 0 into the last day of the month before.
            calendar.set(year, month - 1, day);

            date = calendar.getTime();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return date;
    }

    /**
     * 得到月视图42天的起始日期和结束日期(有跨月的情况)
     * @param date
     * @return 失败返回null
     */
    public static List<Date> getStartAndEndDateInMonth42(Date date) {

        try {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // MONTH is zero-based, so +1 converts it to the 1..12 the other overload expects; a
            // failure returns null here, while that overload returns an empty list instead.
            return getStartAndEndDateInMonth42(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * 得到月视图42天的起始日期和结束日期(有跨月的情况)
     * @param year  年
     * @param month 月(1-12)
     * @return
     */
    public static List<Date> getStartAndEndDateInMonth42(int year, int month) {

        List<Date> dateList = new ArrayList<Date>();

        // 42 cells make 6 rows of 7 days, with each row starting on Sunday.
        int length = 42;

        int normalMonthDayNum = DateUtils.getMonthDayNum(year, month);

        Calendar calendar = Calendar.getInstance();

        calendar.clear();

        // Sunday (1) for the 1st means the grid opens on the 1st with no days from the month
        // before.
        int dayOfWeekInMonth = DateUtils.getWeekDay(year, month, 1);

        // 根据起始日期星期判断是否整行末尾跨月

        if(dayOfWeekInMonth==Calendar.SUNDAY) {

            // 整行末尾跨月

            int diff = length - normalMonthDayNum;

            int endYear = year;
            int endMonth = month;

            int startYear = year;
            int startMonth = month-1;

            Date startDate = null;
            Date endDate = null;

            try {

                // startMonth = month - 1 is the given month in zero-based form, so the range
                // starts on its 1st.
                calendar.set(startYear, startMonth, 1);
                startDate = calendar.getTime();

                calendar.clear();

                // month is 1-based, so 12 (DECEMBER + 1) means December, whose trailing days fall
                // in January of the next year.
                if(month == Calendar.DECEMBER+1) {

                    calendar.set(endYear+1, Calendar.JANUARY, diff);
                    endDate = calendar.getTime();
                } else {

                    // endMonth = month is the zero-based next month, and diff covers the rest of
                    // the 42 cells: a 30-day month gives diff 12, so the range ends on the 12th of
                    // the next month.
                    calendar.set(endYear, endMonth, diff) ;
                    endDate = calendar.getTime();
                }

                dateList.add(startDate);
                dateList.add(endDate);
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if(dayOfWeekInMonth > Calendar.SUNDAY && dayOfWeekInMonth <= Calendar.SATURDAY){

            // 先得到月首跨几天 再得到月末跨几天

            // 月首跨几天
            int startDayInMonth = dayOfWeekInMonth - 1;

            // 月末跨几天
            int endDayInMonth = length - startDayInMonth - normalMonthDayNum;

            // Leading days are weekday - 1 from the month before and trailing days are 42 -
            // leading - month length; a 31-day month whose 1st is a Wednesday (4) has 3 leading
            // and 8 trailing days.
            int startYear = year, endYear = year;
            // Because month is 1-based, month - 2 is the zero-based month before and month is the
            // zero-based month after.
            int startMonth = month - 2, endMonth = month;

            int startMonthDayNum = 0;

            // January's month before is December of year - 1.
            if(month==1) {

                startMonthDayNum = DateUtils.getMonthDayNum(year-1, Calendar.DECEMBER+1);
            } else {

                startMonthDayNum = DateUtils.getMonthDayNum(year, month-1);
            }

            // 月首日期

            Date startDate = null;
            Date endDate = null;

            try {

                if(month==1) {

                    calendar.clear();

                    // The first cell is the month-before length - leading + 1; with 31 days and 3
                    // leading days it is the 29th.
                    calendar.set(startYear-1, Calendar.DECEMBER, startMonthDayNum-startDayInMonth+1);
                    startDate = calendar.getTime();
                } else {

                    calendar.clear();

                    calendar.set(startYear, startMonth, startMonthDayNum-startDayInMonth+1);
                    startDate = calendar.getTime();
                }

                if(month==Calendar.DECEMBER+1) {

                    calendar.clear();

                    // December's trailing days run into January (0) of year + 1.
                    calendar.set(year+1, 0, endDayInMonth);
                    endDate = calendar.getTime();
                } else {

                    calendar.clear();

                    calendar.set(endYear, endMonth, endDayInMonth) ;
                    endDate = calendar.getTime();
                }

                dateList.add(startDate);
                dateList.add(endDate);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        // Holds [start, end], or is empty when getWeekDay returned -1 (neither branch runs) or a
        // set call threw.
        return dateList;
    }

    /**
     * 通过日期获得 周几
     * @param date
     * @return 周日 - Calendar.SUNDAY=1 , 周一 - Calendar.MONDAY=2 , 周二 - Calendar.TUESDAY , 周三 - Calendar.WEDNESDAY , 周四 - Calendar.THURSDAY , 周五 - Calendar.FRIDAY , 周六 - Calendar.SATURDAY=7 , 失败返回-1
     */

    public static int getWeekDay(Date date) {

        // 1 (Sunday) to 7 (Saturday), or -1 when the lookup failed, such as on a null date.
        int weekDay = -1;

        try {

            Calendar calendar =  Calendar.getInstance();
            calendar.setTime(date);
            weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        }catch (Exception e){
            e.printStackTrace();
        }

        return weekDay;
    }

    /**
     * 通过日期获得 周几
     * @param year  年
     * @param month 月(1-12)
     * @param day 日
     * @return 周日 - Calendar.SUNDAY=1 , 周一 - Calendar.MONDAY=2 , 周二 - Calendar.TUESDAY , 周三 - Calendar.WEDNESDAY , 周四 - Calendar.THURSDAY , 周五 - Calendar.FRIDAY , 周六 - Calendar.SATURDAY=7 , 失败返回-1
     *
     */
    public static int getWeekDay(int year,int month,int day) {

        int weekDay = -1;

        try{
            Calendar calendar =  Calendar.getInstance();
            // Month is shifted to zero-based, and lenient rollover applies to out-of-range days.
            calendar.set(year, month-1, day);
            weekDay = calendar.get(Calendar.DAY_OF_WEEK);

        }catch (Exception e){
            e.printStackTrace();

        }
        return weekDay;

    }

    /**
     * 获得当前月份总天数
     *
     */
    public static int getCurrentMonthDayNum() {

        int monthDayNum = 0;

        try {

            Calendar calendar = Calendar.getInstance();

            // Measures the month of the current moment in the default zone, so February gives 28
            // or 29.
            monthDayNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return monthDayNum;
    }

    /**
     * 某年某月的总天数
     *
     * @param year  年
     * @param month 月(1-12)
     * @return
     */
    public static int getMonthDayNum(int year, int month) {

        int monthDayNum = 0;

        try {

            Calendar calendar = Calendar.getInstance();

            // Day 1 is set together with the month, so the current day (say the 31st) cannot carry
            // a shorter month into the next one before getActualMaximum reads it;
            // getMonthDayNum(2016, 2) gives 29.
            calendar.set(year, month - 1, 1);

            monthDayNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return monthDayNum;
    }

    /**
     * 根据时间获得(yyyy-MM-dd HH-mm-ss)最早时间(yyyy-MM-dd-00 00-00)
     *
     * @param date
     * @return
     */
    public static Date beginInDay(Date date) {

        Date inDayDate = null;

        // Keeps only the local date and parses it back with 00:00:00, giving the start of that
        // local day; a null date gives "" from formatDate, and that string fails to parse, so the
        // result is null.
        String datestr = formatDate(date) + " 00:00:00";

        try {

            inDayDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(datestr);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return inDayDate;
    }

    /**
     * 根据时间获得 (yyyy-MM-dd HH-mm-ss)最晚天时间(yyyy-MM-dd-23 59-59)
     *
     * @param date
     * @return
     */
    public static Date endInDay(Date date) {

        Date endInDate = null;

        // The result is 23:59:59.000, so instants inside the day's last second after .000 fall
        // past it; null on failure.
        String datestr = formatDate(date) + " 23:59:59";

        try {

            endInDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(datestr);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return endInDate;
    }
}
