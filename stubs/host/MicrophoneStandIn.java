// Device stand-in: the phone's microphone under Robolectric's ShadowAudioRecord, a steady 440 Hz tone delivered as the (fake) clock runs.
package host;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Feeds each AudioRecord a synthetic 440 Hz sine (amplitude 8000, the same sample on every
 * channel) instead of captured sound. Each recording keeps its own weakly held Tone, and a read
 * gets only as many frames as the clock has covered since that Tone was made. Encodings other than
 * 16-bit PCM get ERROR_INVALID_OPERATION.
 */
public class MicrophoneStandIn implements ShadowAudioRecord.AudioRecordSourceProvider {

    public static final int TONE_HZ = 440;

    private final Map<AudioRecord, Tone> tones = Collections.synchronizedMap(new WeakHashMap<AudioRecord, Tone>());

    public static void install() {
        ShadowAudioRecord.setSourceProvider(new MicrophoneStandIn());
    }

    @Override
    public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
        Tone tone = tones.get(record);
        if (tone == null) {
            tone = new Tone(record);
            tones.put(record, tone);
        }
        return tone;
    }

    /** 16-bit PCM of one recording: as many samples as the clock has run since its first read; a blocking read waits for them until the recording stops. */
    private static class Tone implements ShadowAudioRecord.AudioRecordSource {
        private final AudioRecord record;
        private final long start = SystemClock.elapsedRealtimeNanos();
        private long position;

        Tone(AudioRecord record) {
            this.record = record;
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
            int frame = 2 * record.getChannelCount();
            if (record.getAudioFormat() != AudioFormat.ENCODING_PCM_16BIT) return AudioRecord.ERROR_INVALID_OPERATION;
            long wanted = size / frame;
            long available = available();
            while (isBlocking && available < wanted && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    break;
                }
                available = available();
            }
            int count = (int) Math.min(wanted, available);
            for (int i = 0; i < count; i++, position++) {
                short value = (short) (8000 * Math.sin(2 * Math.PI * TONE_HZ * position / record.getSampleRate()));
                for (int c = 0; c < frame; c += 2) {
                    data[offset + i * frame + c] = (byte) value;
                    data[offset + i * frame + c + 1] = (byte) (value >> 8);
                }
            }
            return count * frame;
        }

        private long available() {
            return (SystemClock.elapsedRealtimeNanos() - start) * record.getSampleRate() / 1000000000L - position;
        }
    }
}
