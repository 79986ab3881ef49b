/*
 * Holds a mutable pair of a code string and a Sigungu string, both set in the constructor; each
 * setter replaces one of them.
 */
package com.dranerel.officetradechart.bean;

public class SigunguVo {
    String Code;
    String Sigungu;

    public SigunguVo(String code, String sigungu) {
        Code = code;
        Sigungu = sigungu;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getSigungu() {
        return Sigungu;
    }

    public void setSigungu(String sigungu) {
        Sigungu = sigungu;
    }
}
