/*
 * Splits a firmware image into numbered, checksummed 20-byte packets and tracks how far sending
 * has got. set loads the data and rewinds, then getNextPacket is called once per packet until
 * isLast is true, and getCurIndex and getProgress report the packet last produced. All four share
 * the same index, so set must come before the first getNextPacket.
 */
package com.jalvera.siruiswift.bean;

/**
 * 蓝牙模块 OTA 数据分包: 每包 20 字节 = [序号低, 序号高] + 16 字节数据(不足补 0xFF) + [CRC16 低, 高],
 * CRC16 (多项式 0xA001, 初值 0xFFFF) 覆盖前 18 字节
 */
public class OtaPacketParser {
    private static final int DATA_SIZE = 16;
    private byte[] mData = new byte[0];
    private int mTotal;
    private int mIndex = -1;

    public void set(byte[] data) {
        mData = data;
        // Packet count is the data length divided by 16, rounded up: 40 bytes give 3 packets, the
        // last holding 8 data bytes and 8 bytes of 0xFF padding; empty data gives 0, so isLast is
        // true at once and progress is 0.
        mTotal = (data.length + DATA_SIZE - 1) / DATA_SIZE;
        // -1 means no packet produced yet, so the first getNextPacket yields index 0.
        mIndex = -1;
    }

    public int getCurIndex() {
        return mIndex;
    }

    public boolean isLast() {
        return mIndex + 1 >= mTotal;
    }

    public int getProgress() {
        // Percent of packets produced, truncated: after index 1 of 3 it is 2 * 100 / 3 = 66.
        return mTotal == 0 ? 0 : (mIndex + 1) * 100 / mTotal;
    }

    public byte[] getNextPacket() {
        // Nothing stops the index from running past the total; further calls give packets whose
        // data is all 0xFF padding.
        mIndex++;
        byte[] packet = new byte[DATA_SIZE + 4];
        packet[0] = (byte) (mIndex & 0xFF);
        // Only the low 16 bits of the index are stored, low byte first.
        packet[1] = (byte) (mIndex >> 8 & 0xFF);
        for (int i = 0; i < DATA_SIZE; i++) {
            int pos = mIndex * DATA_SIZE + i;
            packet[i + 2] = pos < mData.length ? mData[pos] : (byte) 0xFF;
        }
        // The checksum covers the two index bytes and the 16 data bytes, and is stored low byte
        // first in the last two bytes.
        int crc = crc16(packet, DATA_SIZE + 2);
        packet[DATA_SIZE + 2] = (byte) (crc & 0xFF);
        packet[DATA_SIZE + 3] = (byte) (crc >> 8 & 0xFF);
        return packet;
    }

    private static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                // Bit-at-a-time reflected CRC: each input byte is XORed into the low byte, then
                // shifted out right eight times, folding in the polynomial whenever a 1 bit drops
                // off.
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
