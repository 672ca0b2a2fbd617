/*
 * A customer id and name, read through getters. ApplyAdapter shows the name.
 */
package com.mirotro.jdanfc.jdanfcui.task_apply;

public class CustomerInfo {

    private String customerId;
    private String customerName;

    public String getCustomerId() { return customerId; }
    public String getCustomerName() { return customerName; }
}
