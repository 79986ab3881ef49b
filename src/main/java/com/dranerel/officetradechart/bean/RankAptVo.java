/*
 * Holds one apartment's listing and trade data in public fields, with counters for trade count,
 * summed price and mean price that callers change directly. The constructor copies its arguments,
 * builds two tag keys by concatenation, and resets the counters and trade date and floor fields.
 */
package com.dranerel.officetradechart.bean;

public class RankAptVo {
    public  String aptGubun;            //아파트준공여부
    public  String aptName;            //아파트이름
    public  String aptArea;            //평형
    public  String aptPrice;            //가격
    public  String aptDongname;        //동이름
    public  String aptBuildyear;       //건축년도
    public  String aptTagNameArea;             //태그명과 평
    public  String aptTagName;         //태그 이름만
    public int  count;                  //거래량 NUM
    public double totalPrice;           //총 거래금액(평균금액을 구하기위한)
    public double meanPrice = 0;        //평균금액

    public String tradeYear;           //거래년도
    public String tradeMonth;          // 거래월
    public String tradeDay;            // 거래일
    public String tradeFloor;          // 거래층

    public String lcode;                //행정코드
    public String cancelDate;           //계약취소일
    public String cancelOx;             //계약취소여부
    public  RankAptVo(String aptGubun, String aptName, String aptArea, String aptPrice, String aptDongname, String aptBuildyear, String lcode, String cancelDate, String cancelOx) {
        this.aptGubun = aptGubun;
        this.aptName = aptName;
        this.aptArea = aptArea;
        this.aptPrice = aptPrice;
        this.aptDongname = aptDongname;
        this.aptBuildyear = aptBuildyear;
        // Concatenation has no separator, so gubun "A", name "Sky" and area "84" give "ASky84",
        // and name "Sky8" with area "4" gives the same key.
        aptTagNameArea = aptGubun +aptName + aptArea;
        aptTagName = aptGubun +aptName;
        // The counters and the trade date and floor fields ignore the arguments: the counters
        // start at zero and the others at empty text.
        count = 0;
        totalPrice= 0;
        tradeYear="";
        tradeMonth="";
        tradeDay="";
        tradeFloor="";

        this.lcode =lcode;
        this.cancelDate = cancelDate;
        this.cancelOx = cancelOx;
    }


    public String getRankAptTagNameArea() { return aptTagNameArea; }
    public String getRankAptTagName() {
        return aptTagName;
    }
}
