/*
 * Converts between Date, Calendar fields and strings for display and calendar views. Nearly every
 * helper builds a fresh Calendar or SimpleDateFormat in the default time zone and locale, so no
 * state is shared between calls; many catch any exception and return a fallback such as null, 0,
 * -1 or an empty string instead of throwing. getStartAndEndDateInMonth42 relies on getWeekDay and
 * getMonthDayNum to size a six-week grid, and dateInfo combines formatDate, weekdayString and
 * getTimeDistance into one label.
 */
package com.zendenex.uniteapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间处理工具类，date 或 string 之间的互转
 */
public class DateUtils {
	/**
	 * 根据日期生成显示格式。yyyy-MM-dd 周X（今天）
	 * @param date
	 * @return
	 */
	public static String dateInfo(Date date){
		StringBuffer sb = new StringBuffer();
		sb.append(formatDate(date));
		int week = getWeekDay(date);
		sb.append(" ");
		sb.append(weekdayString(week));
		Date  today = new Date();
		// getTimeDistance(today, date) is positive when date lies after today, so 1 labels
		// tomorrow and -1 yesterday; any other distance adds no suffix.
		int dif = getTimeDistance(today, date);
		if(dif == 0)
			sb.append("（今天）");
		else if(dif == 1)
			sb.append("（明天）");
		else if(dif == -1)
			sb.append("（昨天）");
		return sb.toString();
	}


    /**
     * 通过哪年第几天产生对应的日期
     *
     * @return
     */
    public static Date dateByDayInYear(int year, int day) {
        Date result = null;
        try {
            Calendar c = Calendar.getInstance();
            // clear() resets every field, so the result is midnight; day 1 gives the first of
            // January, and the lenient calendar carries a day past the year's end into the next
            // year.
            c.clear();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.DAY_OF_YEAR, day);
            result = c.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取日在年的天数
     *
     * @param date
     * @return
     */
    public static int getDayInYear(Date date) {
        int result = 0;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            result = c.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取年
     *
     * @param date
     * @return
     */
    public static int getYear(Date date) {
        int result = 0;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            result = c.get(Calendar.YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getMonth(Date date) {
        int result = 0;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Calendar months count from 0, hence the +1 so January is 1.
            result = c.get(Calendar.MONTH) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getDayInMonth(Date date) {
        int result = 0;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            result = c.get(Calendar.DATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 日期在当月中的第几周
     *
     * @param date
     * @return
     */
    public static int weekNumInMonth(Date date) {
        int num = 0;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // WEEK_OF_MONTH depends on the default locale's first day of the week and its minimal
            // days in the first week.
            num = c.get(Calendar.WEEK_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 计算两个时间差，返回的是的月数。
     *
     * @param beginDate
     * @param endDate
     * @return
     */
    public static int differentMonth(Date beginDate, Date endDate) {
        int num = -1;
        try {
            Date dateT1 = beginDate;
            Date dateT2 = endDate;
            // Swapping makes the count independent of argument order; a null argument throws here
            // and the method returns -1.
            if (beginDate.after(endDate)) {
                dateT1 = endDate;
                dateT2 = beginDate;
            }

            Calendar dateStart = Calendar.getInstance(); // 定义日期实例
            dateStart.setTime(dateT1); // 设置日期起始时间
            Calendar dateEnd = Calendar.getInstance(); // 定义日期实例
            dateEnd.setTime(dateT2); // 设置日期结束时间
            Calendar dateEndTemp = Calendar.getInstance(); // 定义日期实例
            dateEndTemp.setTime(dateT2); // 设置日期结束时间
            // End plus one day falls on the 1st exactly when end is the last day of its month, so
            // the branches test whether start is a month's first day and end a month's last day.
            dateEndTemp.add(Calendar.DATE, 1); // 加一天

            int year = dateEnd.get(Calendar.YEAR)
                    - dateStart.get(Calendar.YEAR);
            int month = dateEnd.get(Calendar.MONTH)
                    - dateStart.get(Calendar.MONTH);
            if ((dateStart.get(Calendar.DATE) == 1)
                    && (dateEndTemp.get(Calendar.DATE) == 1)) {
                // Both edge months count in full: the 1st of March through the last day of May
                // gives 0*12+2+1 = 3.
                return year * 12 + month + 1;
            } else if ((dateStart.get(Calendar.DATE) != 1)
                    && (dateEndTemp.get(Calendar.DATE) == 1)) {
                return year * 12 + month;
            } else if ((dateStart.get(Calendar.DATE) == 1)
                    && (dateEndTemp.get(Calendar.DATE) != 1)) {
                return year * 12 + month;
            } else {
                // limitMonth is below 0 only when start and end share a month (year 0, month 0),
                // which yields 0; otherwise, e.g. the 15th of March to the 10th of April,
                // year*12+month gives 1.
                int limitMonth = year * 12 + (month - 1);
                if (limitMonth < 0) {
                    return 0;
                } else {
                    return year * 12 + month;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    public static int dayInMonth(Date date) {
        int num = 0;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            num = c.get(Calendar.DATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 对日期进行加减处理
     *
     * @param date 日期
     * @param num  加减数量
     * @return
     */
    public static Date dateAddYear(Date date, int num) {
        return dateAddTimeType(Calendar.YEAR, date, num);
    }

    public static Date dateAddMonth(Date date, int num) {
        return dateAddTimeType(Calendar.MONTH, date, num);
    }

    public static Date dateAddWeek(Date date, int num) {
        return dateAddTimeType(Calendar.WEEK_OF_YEAR, date, num);
    }

    public static Date dateAddDay(Date date, int num) {
        // 4 selects the day case in dateAddTimeType.
        return dateAddTimeType(4, date, num);
    }

    /**
     * 对时间进行加减处理
     *
     * @param timeType 1=年 2=月 3=周 4=日
     * @param date
     * @param num
     * @return
     */
    public static Date dateAddTimeType(int timeType, Date date, int num) {
        Date dateResult = null;
        try {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.setTime(date);
            // The codes 1, 2 and 3 equal Calendar.YEAR, MONTH and WEEK_OF_YEAR; a code outside 1
            // to 4 returns the date unchanged.
            switch (timeType) {
                case Calendar.YEAR:
                    c.add(Calendar.YEAR, num);
                    break;
                case Calendar.MONTH:
                    c.add(Calendar.MONTH, num);
                    break;
                case Calendar.WEEK_OF_YEAR:
                    c.add(Calendar.WEEK_OF_YEAR, num);
                    break;
                case 4:
                    c.add(Calendar.DATE, num);
                    break;
            }
            dateResult = c.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateResult;
    }

    /**
     * 根据年月日得到日期对象
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static Date dateByYearMonthDay(int year, int month, int day) {
        Date date = null;
        try {
            Calendar c = Calendar.getInstance();
            // month is 1-based here and shifted to Calendar's 0-based month; without clear(), the
            // result keeps the time of day of the moment of the call.
            c.set(year, month - 1, day);
            date = c.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 根据日期获取当月中头天和末一天
     *
     * @param date
     * @return
     */
    public static List<Date> getStartAndEndDateInMonth42(Date date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            // month + 1 converts back to the 1-based month the overload expects.
            return getStartAndEndDateInMonth42(year, month + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据年月获取某年月中头天和末一天(借用第3方控件要42天数据)
     *
     * @param year
     * @param month
     * @return
     */
    public static List<Date> getStartAndEndDateInMonth42(int year, int month) {
        List<Date> ds = new ArrayList<Date>();
        int monthDays = getMonthDayNum(year, month);
        Calendar c = Calendar.getInstance();
        c.clear();
        Date beginDate;
        Date endDate;
        int wd = DateUtils.getWeekDay(year, month, 1); // 1为周日，2为周一，3...7为周六
        // A month starting on Sunday needs no leading days; the 42 cells are this month plus 42 -
        // monthDays days of the next, e.g. 12 for a 30-day month.
        if (wd == 1) {
            int nextMonthNum = 42 - monthDays;
            try {
                c.set(year, month - 1, 1); // 头一天
                beginDate = c.getTime();
                c.clear();
                if (month == 12) { // 特殊处理，12月的结束日期在下一年1月
                    c.set(year + 1, 0, nextMonthNum);
                    endDate = c.getTime();
                } else {
                    // With a 1-based month, the 0-based index month is the following month.
                    c.set(year, month, nextMonthNum);
                    endDate = c.getTime();
                }
                ds.add(beginDate);
                ds.add(endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (wd > 1 && wd <= 7) {
            // A 31-day month starting on a Wednesday (wd 4) takes 3 days from the previous month
            // and 42-3-31 = 8 from the next, so the range runs from the previous month's day
            // preMonthDays-2 to the 8th of the next month.
            int preMonthNum = wd - 1;
            int nextMonthNum = 42 - preMonthNum - monthDays;
            int preMonthDays = 0;
            if (month == 1) { // 特殊处理，1月1日要查看去年12个月的天数
                preMonthDays = DateUtils.getMonthDayNum(year - 1, 12);
            } else {
                preMonthDays = DateUtils.getMonthDayNum(year, month - 1);
            }
            try {
                if (month == 1) { // 特殊处理，1月的开始日期在去年12月
                    c.clear();
                    c.set(year - 1, 11, preMonthDays - preMonthNum + 1);
                    beginDate = c.getTime();
                } else {
                    c.clear();
                    // month - 2 is the previous month in Calendar's 0-based numbering.
                    c.set(year, month - 2, preMonthDays - preMonthNum + 1);
                    beginDate = c.getTime();
                }
                if (month == 12) { // 特殊处理，12月的结束日期在下一年1月
                    c.clear();
                    c.set(year + 1, 0, nextMonthNum);
                    endDate = c.getTime();
                } else {
                    c.clear();
                    c.set(year, month, nextMonthNum);
                    endDate = c.getTime();
                }
                ds.add(beginDate);
                ds.add(endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If getWeekDay returned -1, neither branch runs and the list is empty.
        return ds;
    }

    /**
     * 获取星期 1为周日，2为周一，3...7为周六 Displays local day of week. e.g. Tuesday
     *
     * @param date
     * @return
     */
    public static int getWeekDay(Date date) {
        int wd = -1;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            wd = c.get(Calendar.DAY_OF_WEEK); // 1为周日，2为周一，3...7为周六
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wd;
    }

    /**
     * 获取星期 1为周日，2为周一，3...7为周六 Displays local day of week. e.g. Tuesday
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static int getWeekDay(int year, int month, int day) {
        int wd = -1;
        try {
            Calendar c = Calendar.getInstance();
            // month is 1-based; the time of day left from the call does not change the weekday.
            c.set(year, month - 1, day);
            wd = c.get(Calendar.DAY_OF_WEEK); // 1为周日，2为周一，3...7为周六
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wd;
    }

    /**
     * 获取当前月的天数
     *
     * @return
     */
    public static int getCurrentMonthDayNum() {
        int num = 0;
        try {
            Calendar c = Calendar.getInstance();
            num = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 获取指定的某年某月的天数
     *
     * @param year
     * @param month
     * @return
     */
    public static int getMonthDayNum(int year, int month) {
        int num = 0;
        try {
            Calendar c = Calendar.getInstance();
            // Day 1 is set so that today's day of month can't carry the date into another month,
            // as the 31st would for a 30-day month.
            c.set(year, month - 1, 1);
            num = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 规范到日初(0:00:00)
     *
     * @param date
     * @return
     */
    public static Date beginInDay(Date date) {
        Date newDate = null;
        // Formats to yyyy-MM-dd and parses back with a fixed time, so the result is midnight in
        // the default time zone; a failure returns null.
        String dateStr = formatDate(date);
        dateStr = dateStr + " 00:00:00";
        try {
            SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            newDate = dft.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDate;
    }

    /**
     * 规范到日尾（23:59:59）
     *
     * @param date
     * @return
     */
    public static Date endInDay(Date date) {
        Date newDate = null;
        // Same string round trip as beginInDay, ending at 23:59:59 with no milliseconds.
        String dateStr = formatDate(date);
        dateStr = dateStr + " 23:59:59";
        try {
            SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            newDate = dft.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDate;
    }

    /**
     * 取日期年月和小时分钟yyyy-MM-dd HH:mm
     *
     * @param date
     * @return
     */
    public static String formatDateTimeMinute(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * 取日期年月和小时分钟yyyy-MM-dd HH:mm:ss
     *
     * @param date
     * @return
     */
    public static String formatDateTimeMinuteSecond(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 取日期年月yyyy-MM-dd
     *
     * @param date
     * @return
     */
    public static String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    public static String formatDate(Date date, String format) {
        String dateStr = "";
        try {
            SimpleDateFormat dft = new SimpleDateFormat(format, Locale.getDefault());
            // Any failure, such as a null date or a bad pattern, returns the empty string.
            dateStr = dft.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public static String returnOtherDateString(int distanceDay) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date endDate = returnOtherDate(distanceDay);
        return dft.format(endDate);
    }

    public static Date returnOtherDate(int distanceDay) {
        Date beginDate = new Date();
        return returnOtherDate(distanceDay, beginDate);
    }

    public static Date returnOtherDate(int distanceDay, Date date) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The lenient calendar carries overflow into the month: two days after the 30th of a
        // 31-day month is the 1st of the next.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + distanceDay);
        Date endDate = null;
        try {
            // Formatting and parsing with yyyy-MM-dd drops the time of day, leaving midnight; a
            // parse failure returns null.
            endDate = dft.parse(dft.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return endDate;
    }

    /**
     * 比较大小
     *
     * @param str1
     * @param str2
     * @return 0=相等 1=str1>str2 2=str1<str2
     */
    public static int isDate2StringBigger(String str1, String str2) {
        // A parse failure leaves the result at 0, the same as equal dates; parse reads only the
        // leading yyyy-MM-dd text.
        int isBigger = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date dt1 = sdf.parse(str1);
            Date dt2 = sdf.parse(str2);
            if (dt1.getTime() > dt2.getTime()) {
                isBigger = 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                isBigger = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBigger;
    }

    /**
     * 比较大小
     *
     * @param dt1
     * @param dt2
     * @return 0=相等 1=dt1>dt2 2=dt1<dt2
     */
    public static int isDate2Bigger(Date dt1, Date dt2) {
        int isBigger = 0;
        // Unlike the string version, a null date throws here.
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = 1;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = 2;
        }
        return isBigger;
    }

    /**
     * 获取星期（中文）
     *
     * @param date
     * @return 周日 ~ 周六
     */
    public static String weekdayString(Date date) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If setTime failed, the calendar still holds the current time, so today's weekday is
        // returned.
        int day = cal.get(Calendar.DAY_OF_WEEK);
        return weekdayString(day);
    }

    /**
     * 获取星期（中文）
     *
     * @param day 1-7
     * @return
     */
    public static String weekdayString(int day) {
        String weekday = "";
        // Values outside 1 to 7, such as the -1 getWeekDay returns on failure, give the empty
        // string.
        switch (day) {
            case 1:
                weekday = "周日";
                break;
            case 2:
                weekday = "周一";
                break;
            case 3:
                weekday = "周二";
                break;
            case 4:
                weekday = "周三";
                break;
            case 5:
                weekday = "周四";
                break;
            case 6:
                weekday = "周五";
                break;
            case 7:
                weekday = "周六";
                break;
        }
        return weekday;
    }

    /**
     * 字符串转日期
     *
     * @param formatStr
     * @param dateStr
     * @return
     */
    public static Date parseToDate(String formatStr, String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr, Locale.getDefault());
        Date date = null;
        try {
            // Returns null when dateStr does not match formatStr.
            date = format.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String gtmTimeTobeijingTime(long times, String format) {
        // Adds eight hours, 28,800,000 ms, to the epoch milliseconds before formatting.
        times += (3600 * 8 * 1000);
        String res = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format,
                    Locale.CHINA);
            // format(Object) takes the long as epoch milliseconds.
            res = simpleDateFormat.format(times);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 获取北京时区时间
     *
     * @param date
     * @return
     */
    public static Date toBeijingDate(Date date) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.setTime(date);
        return c.getTime();
    }

    public static Date toBeijingDate(long time) {
        Date date = new Date(time);
        return toBeijingDate(date);
    }

    /**
     * 按年月日计算时间的间隔
     *
     * @param beginDate
     * @param endDate
     * @return
     */
    public static int getTimeDistance(Date beginDate, Date endDate) {
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(beginDate);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);
        long beginTime = beginCalendar.getTime().getTime();
        long endTime = endCalendar.getTime().getTime();

        // Whole 24-hour periods between the instants, truncated toward zero.
        int betweenDays = (int) ((endTime - beginTime) / (1000 * 60 * 60 * 24));

        // End is moved back by betweenDays and one more day; a day-of-month match with begin means
        // the calendar days differ by one more than the whole periods, e.g. 23:00 to 01:00 the
        // next day gives 0 periods but returns 1. Moving two days forward then tests for one less,
        // as 01:00 back to 23:00 the day before returns -1; with no match the truncated count
        // stands, as for two times on one day.
        endCalendar.add(Calendar.DATE, -betweenDays);
        endCalendar.add(Calendar.DATE, -1);
        if (beginCalendar.get(Calendar.DATE) == endCalendar.get(Calendar.DATE))
            return betweenDays + 1;
        endCalendar.add(Calendar.DATE, 2);
        if (beginCalendar.get(Calendar.DATE) == endCalendar.get(Calendar.DATE))
            return betweenDays - 1;
        else
            return betweenDays + 0;
    }

}
