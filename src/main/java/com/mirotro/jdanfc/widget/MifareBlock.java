/*
 * Holds one card block's raw bytes as given, with a settable block index.
 */
package com.mirotro.jdanfc.widget;

public class MifareBlock {
    public int blockIndex;
    private byte[] data;

    public MifareBlock(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
