package com.jalvera.siruiswift.encoder.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频写入：每一帧是一张 JPEG，按时间戳写成 MP4（ISO 媒体文件，视频轨 'jpeg' 即 Motion JPEG；
 * 调用过 setAudio 时再加一条音轨 'sowt'，即未压缩的 16 位小端单声道 PCM，与第一帧同从 0 点开始）。
 * 选这种编码是因为它只用到 Bitmap.compress，在没有 MediaCodec/MediaMuxer 的宿主上也能真实地写出可播放的文件。
 * 视频帧与音频块可以从不同线程写入。
 */
public class MovieWriter {

    private static final int TIMESCALE = 90000;

    private final RandomAccessFile mFile;
    private final int mWidth;
    private final int mHeight;
    private final List<Integer> mSizes = new ArrayList<>();
    private final List<Long> mOffsets = new ArrayList<>();
    private final List<Long> mTimes = new ArrayList<>();
    private long mMdatStart;
    private int mSampleRate;
    private final List<Integer> mAudioCounts = new ArrayList<>();
    private final List<Long> mAudioOffsets = new ArrayList<>();

    public MovieWriter(String path, int width, int height) throws IOException {
        mWidth = width;
        mHeight = height;
        mFile = new RandomAccessFile(path, "rw");
        mFile.setLength(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(24);
        d.writeBytes("ftyp");
        d.writeBytes("isom");
        d.writeInt(0x200);
        d.writeBytes("isom");
        d.writeBytes("mp41");
        mMdatStart = out.size();
        d.writeInt(8);
        d.writeBytes("mdat");
        mFile.write(out.toByteArray());
    }

    /**
     * 时间戳（纳秒）须递增，从 0 点起算：第一帧从 0 点显示到第二帧
     */
    public synchronized void writeFrame(byte[] jpeg, long presentationTimeNs) throws IOException {
        mOffsets.add(mFile.getFilePointer());
        mSizes.add(jpeg.length);
        mTimes.add(presentationTimeNs);
        mFile.write(jpeg);
    }

    /**
     * 录音的采样率（单声道 16 位）；不调用则没有音轨
     */
    public void setAudio(int sampleRate) {
        mSampleRate = sampleRate;
    }

    /**
     * 录音的 PCM 数据，接着上一块，从 0 点起
     */
    public synchronized void writeAudio(byte[] pcm, int length) throws IOException {
        mAudioOffsets.add(mFile.getFilePointer());
        mAudioCounts.add(length / 2);
        mFile.write(pcm, 0, length / 2 * 2);
    }

    public synchronized void close() throws IOException {
        long end = mFile.getFilePointer();
        mFile.seek(mMdatStart);
        mFile.writeInt((int) (end - mMdatStart));
        mFile.seek(end);
        int count = mSizes.size();
        long[] durations = new long[count];
        long total = 0;
        for (int i = 0; i < count; i++) {
            long next = i + 1 < count ? mTimes.get(i + 1) : mTimes.get(i) + (i > 0 ? mTimes.get(i) - mTimes.get(i - 1) : 40000000L);
            durations[i] = Math.max(1, (next - (i > 0 ? mTimes.get(i) : 0)) * TIMESCALE / 1000000000L);
            total += durations[i];
        }
        mFile.write(moov(durations, total));
        mFile.close();
    }

    private byte[] moov(long[] durations, long total) throws IOException {
        long movieDuration = total * 1000 / TIMESCALE;
        long samples = 0;
        for (int count : mAudioCounts) {
            samples += count;
        }
        long soundDuration = mSampleRate > 0 ? samples * 1000 / mSampleRate : 0;

        Box stsd = new Box("stsd");
        stsd.d.writeInt(0);
        stsd.d.writeInt(1);
        Box jpeg = new Box("jpeg");
        jpeg.d.write(new byte[6]);
        jpeg.d.writeShort(1);
        jpeg.d.write(new byte[16]);
        jpeg.d.writeShort(mWidth);
        jpeg.d.writeShort(mHeight);
        jpeg.d.writeInt(0x00480000);
        jpeg.d.writeInt(0x00480000);
        jpeg.d.writeInt(0);
        jpeg.d.writeShort(1);
        jpeg.d.write(new byte[32]);
        jpeg.d.writeShort(0x18);
        jpeg.d.writeShort(-1);
        stsd.add(jpeg);

        Box stts = new Box("stts");
        List<long[]> runs = new ArrayList<>();
        for (long duration : durations) {
            if (!runs.isEmpty() && runs.get(runs.size() - 1)[1] == duration) {
                runs.get(runs.size() - 1)[0]++;
            } else {
                runs.add(new long[]{1, duration});
            }
        }
        stts.d.writeInt(0);
        stts.d.writeInt(runs.size());
        for (long[] run : runs) {
            stts.d.writeInt((int) run[0]);
            stts.d.writeInt((int) run[1]);
        }

        Box stsc = new Box("stsc");
        stsc.d.writeInt(0);
        stsc.d.writeInt(1);
        stsc.d.writeInt(1);
        stsc.d.writeInt(1);
        stsc.d.writeInt(1);

        Box stsz = new Box("stsz");
        stsz.d.writeInt(0);
        stsz.d.writeInt(0);
        stsz.d.writeInt(mSizes.size());
        for (int size : mSizes) {
            stsz.d.writeInt(size);
        }

        Box vmhd = new Box("vmhd");
        vmhd.d.writeInt(1);
        vmhd.d.write(new byte[8]);
        Box trak = trak(1, vmhd, TIMESCALE, total, "vide", "VideoHandler", movieDuration, 0, mWidth, mHeight,
                stsd, stts, stsc, stsz, stco(mOffsets));

        Box mvhd = new Box("mvhd");
        mvhd.d.writeInt(0);
        mvhd.d.writeInt(0);
        mvhd.d.writeInt(0);
        mvhd.d.writeInt(1000);
        mvhd.d.writeInt((int) Math.max(movieDuration, soundDuration));
        mvhd.d.writeInt(0x00010000);
        mvhd.d.writeShort(0x0100);
        mvhd.d.write(new byte[10]);
        writeMatrix(mvhd.d);
        mvhd.d.write(new byte[24]);
        mvhd.d.writeInt(3);
        Box moov = new Box("moov");
        moov.add(mvhd);
        moov.add(trak);
        if (mSampleRate > 0 && samples > 0) {
            moov.add(soundTrak(samples, soundDuration));
        }
        return moov.toByteArray();
    }

    /**
     * 音轨：每个 PCM 采样是一个样本（时长 1），每次 writeAudio 写入的是一块
     */
    private Box soundTrak(long samples, long soundDuration) throws IOException {
        Box stsd = new Box("stsd");
        stsd.d.writeInt(0);
        stsd.d.writeInt(1);
        Box sowt = new Box("sowt");
        sowt.d.write(new byte[6]);
        sowt.d.writeShort(1);
        sowt.d.write(new byte[8]);
        sowt.d.writeShort(1);
        sowt.d.writeShort(16);
        sowt.d.writeInt(0);
        sowt.d.writeInt(mSampleRate << 16);
        stsd.add(sowt);

        Box stts = new Box("stts");
        stts.d.writeInt(0);
        stts.d.writeInt(1);
        stts.d.writeInt((int) samples);
        stts.d.writeInt(1);

        Box stsc = new Box("stsc");
        stsc.d.writeInt(0);
        stsc.d.writeInt(mAudioCounts.size());
        for (int i = 0; i < mAudioCounts.size(); i++) {
            stsc.d.writeInt(i + 1);
            stsc.d.writeInt(mAudioCounts.get(i));
            stsc.d.writeInt(1);
        }

        Box stsz = new Box("stsz");
        stsz.d.writeInt(0);
        stsz.d.writeInt(2);
        stsz.d.writeInt((int) samples);

        Box smhd = new Box("smhd");
        smhd.d.writeInt(0);
        smhd.d.writeInt(0);
        return trak(2, smhd, mSampleRate, samples, "soun", "SoundHandler", soundDuration, 0x0100, 0, 0,
                stsd, stts, stsc, stsz, stco(mAudioOffsets));
    }

    private static Box stco(List<Long> offsets) throws IOException {
        Box stco = new Box("stco");
        stco.d.writeInt(0);
        stco.d.writeInt(offsets.size());
        for (long offset : offsets) {
            stco.d.writeInt((int) offset);
        }
        return stco;
    }

    /**
     * 一条轨：mediaHeader 为 vmhd 或 smhd，sampleTables 依次放进 stbl；movieDuration 以毫秒计
     */
    private static Box trak(int trackId, Box mediaHeader, int timescale, long mediaDuration, String handler, String handlerName,
                            long movieDuration, int volume, int width, int height, Box... sampleTables) throws IOException {
        Box stbl = new Box("stbl");
        for (Box table : sampleTables) {
            stbl.add(table);
        }
        Box minf = new Box("minf");
        minf.add(mediaHeader);
        minf.add(dinf());
        minf.add(stbl);

        Box mdhd = new Box("mdhd");
        mdhd.d.writeInt(0);
        mdhd.d.writeInt(0);
        mdhd.d.writeInt(0);
        mdhd.d.writeInt(timescale);
        mdhd.d.writeInt((int) mediaDuration);
        mdhd.d.writeShort(0x55C4);
        mdhd.d.writeShort(0);
        Box hdlr = new Box("hdlr");
        hdlr.d.writeInt(0);
        hdlr.d.writeInt(0);
        hdlr.d.writeBytes(handler);
        hdlr.d.write(new byte[12]);
        hdlr.d.writeBytes(handlerName + "\0");
        Box mdia = new Box("mdia");
        mdia.add(mdhd);
        mdia.add(hdlr);
        mdia.add(minf);

        Box tkhd = new Box("tkhd");
        tkhd.d.writeInt(3);
        tkhd.d.writeInt(0);
        tkhd.d.writeInt(0);
        tkhd.d.writeInt(trackId);
        tkhd.d.writeInt(0);
        tkhd.d.writeInt((int) movieDuration);
        tkhd.d.write(new byte[8]);
        tkhd.d.writeShort(0);
        tkhd.d.writeShort(0);
        tkhd.d.writeShort(volume);
        tkhd.d.writeShort(0);
        writeMatrix(tkhd.d);
        tkhd.d.writeInt(width << 16);
        tkhd.d.writeInt(height << 16);
        Box trak = new Box("trak");
        trak.add(tkhd);
        trak.add(mdia);
        return trak;
    }

    private static Box dinf() throws IOException {
        Box url = new Box("url ");
        url.d.writeInt(1);
        Box dref = new Box("dref");
        dref.d.writeInt(0);
        dref.d.writeInt(1);
        dref.add(url);
        Box dinf = new Box("dinf");
        dinf.add(dref);
        return dinf;
    }

    private static void writeMatrix(DataOutputStream d) throws IOException {
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int value : matrix) {
            d.writeInt(value);
        }
    }

    private static class Box {
        final String type;
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final DataOutputStream d = new DataOutputStream(body);

        Box(String type) {
            this.type = type;
        }

        void add(Box child) throws IOException {
            d.write(child.toByteArray());
        }

        byte[] toByteArray() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.writeInt(8 + body.size());
            o.writeBytes(type);
            o.write(body.toByteArray());
            return out.toByteArray();
        }
    }
}
