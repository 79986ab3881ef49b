package com.dranerel.officetradechart;

import com.dranerel.officetradechart.bean.AptTradeVo;

import java.util.ArrayList;

/**
 * The trades of one downloaded search: one district, one kind, over a number of months.
 */
public class LocalTradeData {
    public String localCode;
    public String aptGubun;
    public int months;
    public ArrayList<AptTradeVo> list = new ArrayList<>();

    public LocalTradeData(String localCode, String aptGubun, int months) {
        this.localCode = localCode;
        this.aptGubun = aptGubun;
        this.months = months;
    }
}
