package com.dranerel.officetradechart;

import com.dranerel.officetradechart.bean.AptTradeVo;
import com.dranerel.officetradechart.helper.Utils;

import java.util.ArrayList;

/**
 * The current search, shared by FragmentsActivity and its fragments, and the searches downloaded
 * so far.
 */
public class MyData {
    public static String mAptName = "";
    public static String mAptAddress = "";
    public static String mLocalCode = "";
    public static String mAptGubun = "";
    public static String mLocalName = "";
    public static int mLinechartMonths = 12;

    public static ArrayList<AptTradeVo> mLocalList = new ArrayList<>();           // 지역 전체 거래
    public static ArrayList<LocalTradeData> myLocalDataList = new ArrayList<>();   // 받아 둔 지역 거래
    private static ArrayList<AptTradeVo> mMainList = new ArrayList<>();           // 해당 건물 거래

    public static String getmAptName() {
        return mAptName;
    }

    public static String getmLocalCode() {
        return mLocalCode;
    }

    public static String getmAptGubun() {
        return mAptGubun;
    }

    public static int getmLinechartMonths() {
        return mLinechartMonths;
    }

    public static ArrayList<AptTradeVo> getMainlist() {
        return mMainList;
    }

    public static boolean existLocalTradeData(String localCode, String aptGubun, int months) {
        return findLocalTradeData(localCode, aptGubun, months) != null;
    }

    private static LocalTradeData findLocalTradeData(String localCode, String aptGubun, int months) {
        for (LocalTradeData data : myLocalDataList) {
            if (data.localCode.equals(localCode) && data.aptGubun.equals(aptGubun) && data.months == months) {
                return data;
            }
        }
        return null;
    }

    /**
     * Makes the search current: the district's trades come from the downloaded search with the same
     * code, kind and months (none if there is no such search), and the building's trades are those
     * with its name and, when an address is given, the address's 동.
     */
    public static void setCurrentData(String aptName, String localCode, String aptAddress, String aptGubun, int months) {
        mAptName = aptName;
        mLocalCode = localCode;
        mAptAddress = aptAddress;
        mAptGubun = aptGubun;
        mLinechartMonths = months;

        LocalTradeData data = findLocalTradeData(localCode, aptGubun, months);
        mLocalList = data == null ? new ArrayList<AptTradeVo>() : data.list;

        mMainList = new ArrayList<>();
        for (AptTradeVo vo : mLocalList) {
            if (vo.name.equals(aptName) && ("".equals(aptAddress) || Utils.isSameDong(vo.dong, aptAddress))) {
                mMainList.add(vo);
            }
        }
    }
}
