package com.mirotro.jdanfc.jdanfcui.bean;

import java.io.Serializable;

/**
 * One team member with a name, user code, position and device identifiers, plus a tick flag. It is
 * Serializable, so it can travel in an Intent extra.
 */
public class TeamMap implements Serializable {

    private String name;
    private String userCode;
    private String lat;
    private String lng;
    private String mobile;
    private String imei;
    /** 1 when ticked in the transfer list. */
    private int checked;

    public String getName() { return name; }
    public String getUserCode() { return userCode; }
    public String getLat() { return lat; }
    public String getLng() { return lng; }
    public String getMobile() { return mobile; }
    public String getImei() { return imei; }
    public int isChecked() { return checked; }
    public void setChecked(int checked) { this.checked = checked; }
}
