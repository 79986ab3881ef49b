/*
 * Date and label helpers for chart axes and screens, all computed from the device's current time
 * and default locale, plus small formatting and comparison utilities for region names, dates and
 * money amounts. The month helpers count back from the current month and list the oldest month
 * first, so index 0 is betweenMonth - 1 months ago. getXLabelbyYearMonthDay relies on
 * getStartDateByYearMonthDay and getDifferDays to size its list.
 */
package com.dranerel.officetradechart.helper;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Builds the same oldest-first month list as getYearMonthList, pinned to day 01 in yyyy-MM-dd
     * form, and returns only its first entry. With betweenMonth 3 the offsets are -2, -1 and 0
     * months, so the result is the first of the month two months back. Zero or less leaves the
     * list empty and get(0) throws IndexOutOfBoundsException.
     */
    public static String getStartDateByYearMonthDay(int betweenMonth) {
        ArrayList<String> xStringList = new ArrayList<>();
        String xString;

        for (int date = betweenMonth - 1; date >= 0; date--) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-01", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -date);
            xString = dateFormat.format(calendar.getTime());

            xStringList.add(xString);
        }

        return xStringList.get(0);
    }

    public static ArrayList<String> getYearMonthList(int betweenMonth) {
        ArrayList<String> xStringList = new ArrayList<>();
        String xString;

        // Yields betweenMonth yyyyMM strings, oldest first; zero or less gives an empty list.
        for (int date = betweenMonth - 1; date >= 0; date--) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -date);
            xString = dateFormat.format(calendar.getTime());

            xStringList.add(xString);
        }

        return xStringList;
    }

    public static ArrayList<String> getYearMonthDetailList(int betweenMonth) {
        ArrayList<String> resultList = new ArrayList<>();
        ArrayList<String> xStringList = new ArrayList<>();
        String xString;

        for (int date = betweenMonth - 1; date >= 0; date--) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMM", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -date);
            xString = dateFormat.format(calendar.getTime());


            // Three entries per month, one per suffix character, so the list holds 3 ×
            // betweenMonth items.
            xStringList.add(xString + "초");
            xStringList.add(xString + "중");
            xStringList.add(xString + "말");
        }

        for (String ym : xStringList) {
            // yyMM plus one suffix character is five characters; the month part goes through
            // Integer.parseInt, which drops a leading zero, so "03" appears as "3" between the
            // dots.
            if (ym.length() == 5) {
                resultList.add(ym.substring(0, 2) + "." + String.valueOf(Integer.parseInt(ym.substring(2, 4))) + "." + ym.substring(4));
            } else {
                resultList.add(ym);
            }
        }

        return resultList;
    }

    public static ArrayList<String> getXLabelbyYearMonthDay(int betweenMonth) throws ParseException {
        ArrayList<String> xStringList = new ArrayList<>();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // Starts at the first day of the oldest month in range, the same day
        // getStartDateByYearMonthDay returns.
        calendar.add(Calendar.MONTH, -(betweenMonth - 1));
        calendar.set(Calendar.DATE, 1);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // diffday counts whole days from that start to today, so the loop makes one yy-MM label
        // per elapsed day, excluding today; each month's label repeats once per day it covers,
        // e.g. 31 copies for a 31-day month. When getDifferDays returns -1 the loop does not run.
        long diffday = getDifferDays(Utils.getStartDateByYearMonthDay(betweenMonth), dateFormat.format(Calendar.getInstance().getTime()));
        dateFormat = new SimpleDateFormat("yy-MM", Locale.getDefault());
        for (int i = 0; i < diffday; i++) {
            String str = dateFormat.format(calendar.getTime());
            xStringList.add(str);
            calendar.add(Calendar.DATE, 1);
        }

        return xStringList;
    }

    public static ArrayList<String> getFloorList() {
        ArrayList<String> xStringList = new ArrayList<>();

        // Gives 110 labels, floors 0 through 109, so the label at index x is "x층".
        for (int i = 0; i < 110; i++) {
            xStringList.add(i + "층");
        }

        return xStringList;
    }

    public static String getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(Calendar.getInstance().getTime());
    }

    public static String getYesterday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so on the first of a month this gives
        // the last day of the previous month.
        cal.add(Calendar.DATE, -1);
        return sdf.format(cal.getTime());
    }

    /**
     * Parses both strings as yyyy-MM-dd and throws ParseException on other input. Returns -1 when
     * end precedes begin, 0 when they are equal, and otherwise the millisecond gap divided by
     * 86,400,000 with the remainder dropped.
     */
    public static long getDifferDays(String begin, String end) throws ParseException {
        long diffDays = -1;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date beginDate = sdf.parse(begin);
        Date endDate = sdf.parse(end);

        int compare = endDate.compareTo(beginDate);


        if (compare < 0) {         // end가 작으면
            diffDays = -1;
        } else if (compare == 0) { // begin == end
            diffDays = 0;
        } else {                   // end가 크면
            long diff = endDate.getTime() - beginDate.getTime();
            diffDays = diff / (24 * 60 * 60 * 1000);
        }

        return diffDays;
    }

    public static String getTodayString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 M월 d일");
        return sdf.format(new Date());
    }

    /**
     * Compares only the last space-separated token of each name, so "A B C" and "X C" count as the
     * same. Empty input returns false, while null input throws at split.
     */
    public static boolean isSameDong(String dong1, String dong2) {
        Log.d("ttt", "isSameDong:" + dong1 + "-" + dong2);
        if ("".equals(dong1) || "".equals(dong2))
            return false;

        // a string of only spaces splits into no tokens
        String[] dToken1 = dong1.split(" ");
        String strOne = "";
        if (dToken1.length == 0)
            strOne = "";
        else
            strOne = dToken1[dToken1.length - 1];

        String[] dToken2 = dong2.split(" ");
        String strTwo = "";
        if (dToken2.length == 0)
            strTwo = "";
        else
            strTwo = dToken2[dToken2.length - 1];

        if ("".equals(strOne) || "".equals(strTwo))
            return false;

        return strOne.equals(strTwo);
    }

    /**
     * All three parts go through Integer.parseInt, so non-numeric input throws
     * NumberFormatException. The year is cut from the original string by dropping its first two
     * characters, while month and day are zero-padded to two digits, e.g. month "3" prints as
     * "03".
     */
    public static String getYearMonthDay(String year, String month, String day) {
        int iyear = Integer.parseInt(year);
        int imonth = Integer.parseInt(month);
        int iday = Integer.parseInt(day);
        return String.format(Locale.KOREA, "%s.%02d.%02d", year.substring(2), imonth, iday);
    }

    /**
     * Strips commas, then splits off the last four digits: "123,456" becomes "12" and "3456",
     * giving "12억 3,456". When those four digits are all zero only the leading part and unit
     * remain, so "50000" gives "5억". Four digits or fewer are just grouped; an empty string or a
     * leading part beyond int range throws NumberFormatException.
     */
    public static String getMoneyManwonToHangul(String money) {
        DecimalFormat df = new DecimalFormat("#,###");
        money = money.replaceAll(",", "");
        if (money.length() > 4) {
            String prefix = money.substring(0, money.length() - 4);
            String subfix = money.substring(money.length() - 4);

            int mon = Integer.parseInt(prefix);
            int manwon = Integer.parseInt(subfix);
            String monString = df.format(mon);
            String manwonString = df.format(manwon);

            if (manwon == 0) {
                money = monString + "억";
            } else {
                money = monString + "억 " + manwonString;
            }
        } else {
            int money_int = Integer.parseInt(money);
            money = df.format(money_int);
        }

        return money;

    }

}
