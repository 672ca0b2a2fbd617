/*
 * Checks three helpers. Converter turns the first N bytes of an array into uppercase hex, and its
 * hash of "abc" gives the MD5 digest. A MifareClassCard holds sectors by slot and logs each block
 * through debugPrint.
 */
package com.mirotro.jdanfc.widget;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CardHelpersTest {

    @Test
    public void hexHashAndCardSectors() throws Exception {
        // Only the first 2 of the 3 bytes are printed: 0x53 gives "53", 0xCE gives "CE", and 0x3B
        // is dropped.
        assertEquals("53CE", Converter.getHexString(new byte[]{0x53, (byte) 0xCE, 0x3B}, 2));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Converter.getHexString(Converter.calculateHash("abc".getBytes()), 16));
        MifareClassCard card = new MifareClassCard(2);
        MifareSector sector = new MifareSector();
        sector.sectorIndex = 1;
        sector.blocks[0] = new MifareBlock(new byte[]{0x0A, (byte) 0xFF});
        sector.blocks[0].blockIndex = 4;
        card.setSector(1, sector);
        // Slot 0 was never set, so it reads back as null.
        assertNull(card.getSector(0));
        assertSame(sector, card.getSector(1));
        card.debugPrint();
        // ShadowLog collects the android.util.Log output, so the first line debugPrint wrote under
        // its tag can be checked: sector 1, block 4 and the block bytes in hex.
        assertEquals("Sector 1 Block 4 : 0AFF", ShadowLog.getLogsForTag("MifareClassCard").get(0).msg);
    }
}
