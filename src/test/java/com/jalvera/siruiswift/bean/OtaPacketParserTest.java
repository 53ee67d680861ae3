/*
 * Checks that OtaPacketParser cuts an image into 20-byte packets: two index bytes, 16 image bytes
 * padded with 0xFF, and a CRC over the first 18 bytes. The test calls set and then getNextPacket
 * repeatedly, checking the index, the last flag and the progress after each call. It then reuses
 * the same parser with a second image to show that set starts the sequence again.
 */
package com.jalvera.siruiswift.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OtaPacketParserTest {

    @Test
    public void splitsImageIntoIndexedPaddedPacketsWithCrc() {
        byte[] image = new byte[40];
        // Each byte equals its offset, so a packet's data bytes show which slice of the image they
        // hold.
        for (int i = 0; i < image.length; i++) image[i] = (byte) i;
        OtaPacketParser parser = new OtaPacketParser();
        parser.set(image);
        assertEquals(-1, parser.getCurIndex());
        assertEquals(0, parser.getProgress());

        byte[] first = parser.getNextPacket();
        assertEquals(0, parser.getCurIndex());
        assertFalse(parser.isLast());
        // Forty bytes in 16-byte slices make three packets, so after the first packet progress is
        // 1/3, truncated to 33.
        assertEquals(33, parser.getProgress());
        assertEquals(20, first.length);
        assertEquals(0, first[0]);
        assertEquals(0, first[1]);
        // Image data starts after the two index bytes: byte 17 holds image byte 15, so each packet
        // carries 16 image bytes.
        assertEquals(15, first[17]);
        // The two bytes after the data hold the CRC, low byte first.
        assertEquals(crc(first), (first[18] & 0xFF) | (first[19] & 0xFF) << 8);

        parser.getNextPacket();
        byte[] last = parser.getNextPacket();
        assertEquals(2, parser.getCurIndex());
        assertTrue(parser.isLast());
        assertEquals(100, parser.getProgress());
        assertEquals(2, last[0]);
        // The third packet carries image bytes 32..39 in positions 2..9, and positions 10..17 are
        // filled with 0xFF.
        assertArrayEquals(new byte[]{32, 39, (byte) 0xFF, (byte) 0xFF}, new byte[]{last[2], last[9], last[10], last[17]});

        // A 16-byte image fits in one packet, so after set resets the index to -1 the first packet
        // is also the last.
        parser.set(new byte[16]);
        assertEquals(-1, parser.getCurIndex());
        parser.getNextPacket();
        assertTrue(parser.isLast());
    }

    // CRC-16 (reflected 0xA001, init 0xFFFF) of the first 18 bytes, worked out bit by bit.
    private static int crc(byte[] packet) {
        int crc = 0xFFFF;
        for (int i = 0; i < 18; i++) {
            for (int bit = 0; bit < 8; bit++) {
                // Shifting the byte right by bit and masking with 1 reads that bit; sign extension
                // of a negative byte never reaches bit 0 for shifts below 8.
                boolean mix = ((crc ^ (packet[i] >> bit)) & 1) != 0;
                crc >>>= 1;
                if (mix) crc ^= 0xA001;
            }
        }
        return crc;
    }
}
