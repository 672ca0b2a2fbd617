package com.mirotro.jdanfc.widget;

import android.util.Log;

public class MifareClassCard {
    private MifareSector[] sectors;

    public MifareClassCard(int sectorCount) {
        sectors = new MifareSector[sectorCount];
    }

    public void setSector(int sectorIndex, MifareSector sector) {
        sectors[sectorIndex] = sector;
    }

    /**
     * Null for a sector that was never set (not authorized).
     */
    public MifareSector getSector(int sectorIndex) {
        return sectors[sectorIndex];
    }

    /**
     * Logs every block of the sectors that were set, in hex.
     */
    public void debugPrint() {
        for (MifareSector sector : sectors) {
            if (sector == null) {
                continue;
            }
            for (MifareBlock block : sector.blocks) {
                if (block != null) {
                    byte[] data = block.getData();
                    Log.d("MifareClassCard", "Sector " + sector.sectorIndex + " Block " + block.blockIndex
                            + " : " + Converter.getHexString(data, data.length));
                }
            }
        }
    }
}
