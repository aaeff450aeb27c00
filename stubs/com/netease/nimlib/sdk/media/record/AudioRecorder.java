// In-memory stand-in for the NetEase IM SDK (com.netease.nimlib), which needs native libraries, a remote process and the vendor's servers.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Records the microphone through the platform AudioRecord into a file under the cache dir. The
 * stand-in has no AMR/AAC encoder (the SDK's is native), so the file holds 16-bit mono PCM in a WAV
 * container whatever the RecordType. Callbacks arrive on the main looper; lengths are milliseconds.
 */
public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final int rate;
    private volatile boolean recording;
    private volatile boolean cancelled;
    private Thread thread;

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
        this.rate = recordType == RecordType.AMR ? 8000 : 16000;
    }

    public boolean startRecord() {
        if (thread != null && thread.isAlive()) {
            return false;
        }
        callback.onRecordReady();
        final int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        File dir = new File(context.getCacheDir(), "audio");
        dir.mkdirs();
        final File file = new File(dir, System.currentTimeMillis() + ".wav");
        RandomAccessFile opened = null;
        AudioRecord started = null;
        try {
            opened = new RandomAccessFile(file, "rw");
            opened.setLength(0);
            opened.write(new byte[44]);
            started = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            started.startRecording();
            if (started.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("microphone not recording");
            }
        } catch (IOException | RuntimeException e) {
            if (started != null) {
                started.release();
            }
            try {
                if (opened != null) {
                    opened.close();
                }
            } catch (IOException ignored) {
                // the file is deleted anyway
            }
            file.delete();
            post(FAIL, null, 0);
            return false;
        }
        final RandomAccessFile out = opened;
        final AudioRecord record = started;
        recording = true;
        cancelled = false;
        thread = new Thread("AudioRecorder") {
            @Override
            public void run() {
                record(record, out, file, size);
            }
        };
        post(START, file, 0);
        thread.start();
        return true;
    }

    /** Stops recording; cancel deletes the file, otherwise onRecordSuccess (or onRecordFail if nothing was heard). */
    public void completeRecord(boolean cancel) {
        if (!recording) {
            return;
        }
        cancelled = cancel;
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void record(AudioRecord record, RandomAccessFile out, File file, int size) {
        byte[] buffer = new byte[size];
        long bytes = 0;
        long start = System.currentTimeMillis();
        boolean failed = false;
        boolean reachedMax = false;
        try {
            while (recording) {
                int n = record.read(buffer, 0, buffer.length);
                if (n < 0) {
                    failed = true;
                    break;
                }
                out.write(buffer, 0, n);
                bytes += n;
                if (millis(bytes) >= maxDuration * 1000L) {
                    reachedMax = true;
                    break;
                }
                // read() blocks at the audio rate on a device; a source that answers at once is paced here.
                long ahead = millis(bytes) - (System.currentTimeMillis() - start);
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
            out.seek(0);
            out.write(wavHeader(bytes));
        } catch (IOException | InterruptedException e) {
            failed = true;
        } finally {
            recording = false;
            record.stop();
            record.release();
            try {
                out.close();
            } catch (IOException e) {
                failed = true;
            }
        }
        if (cancelled || failed || bytes == 0) {
            file.delete();
            post(cancelled ? CANCEL : FAIL, null, 0);
            return;
        }
        if (reachedMax) {
            post(MAX, null, 0);
        }
        post(SUCCESS, file, millis(bytes));
    }

    private long millis(long bytes) {
        return bytes * 1000 / (rate * 2);
    }

    private byte[] wavHeader(long dataLength) {
        Charset ascii = Charset.forName("US-ASCII");
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes(ascii)).putInt((int) (36 + dataLength)).put("WAVE".getBytes(ascii))
                .put("fmt ".getBytes(ascii)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(ascii)).putInt((int) dataLength).array();
    }

    private static final int START = 0, SUCCESS = 1, FAIL = 2, CANCEL = 3, MAX = 4;

    private void post(final int event, final File file, final long length) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case START:
                        callback.onRecordStart(file, recordType);
                        break;
                    case SUCCESS:
                        callback.onRecordSuccess(file, length, recordType);
                        break;
                    case FAIL:
                        callback.onRecordFail();
                        break;
                    case CANCEL:
                        callback.onRecordCancel();
                        break;
                    default:
                        callback.onRecordReachedMaxTime(maxDuration);
                }
            }
        });
    }
}
