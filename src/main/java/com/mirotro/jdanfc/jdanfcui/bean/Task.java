/*
 * A task record holding identity, customer, address, date, status and a few further string fields,
 * with a getter and setter for each. It is Serializable, so it can be put whole into an Intent
 * extra or a Bundle.
 */
package com.mirotro.jdanfc.jdanfcui.bean;

import java.io.Serializable;

/**
 * Every field is a String and stays null until its setter runs. Schedue adds nothing and inherits
 * all of them.
 */
public class Task implements Serializable {

    private String taskId;
    private String customerId;
    private String customername;
    private String address;
    private String addressCode;
    private String date;
    /**
     * Kept as a free-form string. Subclasses such as Schedue put a status word here rather than a
     * code.
     */
    private String status;
    private String workId;
    private String needRisk;
    private String outerEngin;
    private String outerUrl;

    public String getTaskId() { return taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public String getCustomerId() { return customerId; }
    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public String getCustomername() { return customername; }
    public void setCustomername(String customername) { this.customername = customername; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getAddressCode() { return addressCode; }
    public void setAddressCode(String addressCode) { this.addressCode = addressCode; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getWorkId() { return workId; }
    public void setWorkId(String workId) { this.workId = workId; }
    public String getNeedRisk() { return needRisk; }
    public void setNeedRisk(String needRisk) { this.needRisk = needRisk; }
    public String getOuterEngin() { return outerEngin; }
    public void setOuterEngin(String outerEngin) { this.outerEngin = outerEngin; }
    public String getOuterUrl() { return outerUrl; }
    public void setOuterUrl(String outerUrl) { this.outerUrl = outerUrl; }
}
