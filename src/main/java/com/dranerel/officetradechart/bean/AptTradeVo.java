package com.dranerel.officetradechart.bean;

import com.dranerel.officetradechart.helper.Utils;

import java.text.ParseException;
import java.util.Locale;

/**
 * One trade as the open API gives it, kept as given. Month and day come unpadded.
 */
public class AptTradeVo {
    public String amount;           //거래금액
    public String year;             //년
    public String dong;             //법정동
    public String name;             //단지
    public String month;            //월
    public String day;              //일
    public String area;             //전용면적
    public String jibun;            //지번
    public String lcode;            //지역코드
    public String floor;            //층
    public String gubun;            //구분
    public String build;            //건축년도
    public String sigungu;          //시군구
    public String cancelDate;       //해제사유발생일
    public String cancelOx;         //해제여부
    public String tradeMan;         //거래유형
    public String brokerAddress;    //중개사소재지

    public AptTradeVo(String amount, String year, String dong, String name, String month, String day, String area, String jibun, String lcode, String floor, String gubun, String build, String sigungu, String cancelDate, String cancelOx, String tradeMan, String brokerAddress) {
        this.amount = amount;
        this.year = year;
        this.dong = dong;
        this.name = name;
        this.month = month;
        this.day = day;
        this.area = area;
        this.jibun = jibun;
        this.lcode = lcode;
        this.floor = floor;
        this.gubun = gubun;
        this.build = build;
        this.sigungu = sigungu;
        this.cancelDate = cancelDate;
        this.cancelOx = cancelOx;
        this.tradeMan = tradeMan;
        this.brokerAddress = brokerAddress;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public String getFloor() {
        return floor;
    }

    public String getArea() {
        return area;
    }

    public String getAmount() {
        return amount;
    }

    public String getGubun() {
        return gubun;
    }

    /**
     * The trade's date as yyyyMMdd digits, for example "20240305" for year 2024, month 3, day 5.
     */
    public String getTradeDate() {
        return String.format(Locale.KOREA, "%s%02d%02d", year, Integer.parseInt(month), Integer.parseInt(day));
    }

    /**
     * Days from startDate ("yyyy-MM-dd") to the trade's date, as text: the x of the time charts.
     */
    public String getX(String startDate) throws ParseException {
        String tradeDate = String.format(Locale.KOREA, "%s-%02d-%02d", year, Integer.parseInt(month), Integer.parseInt(day));
        return String.valueOf(Utils.getDifferDays(startDate, tradeDate));
    }
}
