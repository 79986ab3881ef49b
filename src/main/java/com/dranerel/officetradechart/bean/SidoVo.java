/*
 * Holds a mutable pair of a code string and a Sido string; the constructor sets both and each
 * setter replaces one.
 */
package com.dranerel.officetradechart.bean;

public class SidoVo {
    String Code;
    String Sido;

    public SidoVo(String code, String sido) {
        Code = code;
        Sido = sido;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getSido() {
        return Sido;
    }

    public void setSido(String sido) {
        Sido = sido;
    }
}
