/*
 * A query object that is only written: it has setters and no getters. All four values are strings,
 * null until set.
 */
package com.mirotro.jdanfc.jdanfcui.bean;

/** The position-history query: whose positions, and between which times. */
public class Path {

    private String mobile;
    private String imei;
    private String starttime;
    private String endtime;

    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setImei(String imei) { this.imei = imei; }
    public void setStarttime(String starttime) { this.starttime = starttime; }
    public void setEndtime(String endtime) { this.endtime = endtime; }
}
