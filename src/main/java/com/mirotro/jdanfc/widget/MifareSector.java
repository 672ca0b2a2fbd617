/*
 * Plain data holder for one card sector: its index, its A and B keys, an authorization flag and
 * four blocks.
 */
package com.mirotro.jdanfc.widget;

public class MifareSector {
    public static final int BLOCKCOUNT = 4;
    public boolean authorized;
    public MifareKey keyA;
    public MifareKey keyB;
    public int sectorIndex;
    public MifareBlock[] blocks = new MifareBlock[BLOCKCOUNT];
}
