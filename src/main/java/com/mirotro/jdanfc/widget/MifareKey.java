package com.mirotro.jdanfc.widget;

/**
 * A sector key (key A or key B) of a MIFARE Classic card.
 */
public class MifareKey {
}
