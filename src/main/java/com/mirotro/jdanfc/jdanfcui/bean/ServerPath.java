/*
 * One recorded position, holding latitude, longitude and time as strings, read through getters
 * only.
 */
package com.mirotro.jdanfc.jdanfcui.bean;

public class ServerPath {

    private String lat;
    private String lng;
    private String time;

    public String getLat() { return lat; }
    public String getLng() { return lng; }
    public String getTime() { return time; }
}
