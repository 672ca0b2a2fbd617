package com.mirotro.jdanfc.jdanfcui.bean;

/**
 * A schedule entry: a task whose status comes as a word (未开始, 已开始, 待签名, 已完成).
 */
public class Schedue extends Task {
}
