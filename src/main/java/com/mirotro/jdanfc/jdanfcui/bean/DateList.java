package com.mirotro.jdanfc.jdanfcui.bean;

public class DateList {

    private String date;
    /** "1" when every task of the date is done. */
    private String flag;

    public String getDate() { return date; }
    public String getFlag() { return flag; }
}
