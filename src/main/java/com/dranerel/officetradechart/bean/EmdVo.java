/*
 * Holds a mutable pair of a code string and an Emd string; the constructor sets both and each
 * setter replaces one.
 */
package com.dranerel.officetradechart.bean;

public class EmdVo {
    String Code;
    String Emd;

    public EmdVo(String code, String emd) {
        Code = code;
        Emd = emd;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getEmd() {
        return Emd;
    }

    public void setEmd(String emd) {
        Emd = emd;
    }
}
