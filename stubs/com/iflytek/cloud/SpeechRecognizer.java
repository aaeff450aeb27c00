/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): the dictation recognizer.
 * Why: the SDK is served by no registry here, and it needs its native library (libmsc.so) and
 * iFlytek's servers.
 * What it does: records 16 kHz 16-bit mono audio from the platform's AudioRecord (under Robolectric
 * a test feeds it through ShadowAudioRecord) into a WAV file at ASR_AUDIO_PATH, and calls the
 * listener on the main thread as the SDK does: onBeginOfSpeech, onVolumeChanged per chunk (0..30,
 * from the chunk's RMS level), then onEndOfSpeech and one last onResult, or onError. The session
 * ends on stopListening or after VAD_EOS ms of quiet; nobody speaking within VAD_BOS ms, or no
 * audio at all, is error 10118. Recognition itself is not rebuilt: the result has the SDK's
 * dictation JSON shape with an empty word list.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int SAMPLE_RATE = 16000;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    /** A chunk at this volume or above counts as speech for VAD_BOS / VAD_EOS. */
    private static final int SPEECH_VOLUME = 4;
    private static final String EMPTY_RESULT = "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}";
    private static SpeechRecognizer instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    /** The running session, or null; a new object per startListening. */
    private volatile Object session;

    private SpeechRecognizer() {
    }

    /** Like the SDK, there is one recognizer; a second call returns it without a new onInit. */
    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (instance == null) {
            instance = new SpeechRecognizer();
            if (listener != null) {
                instance.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInit(ErrorCode.SUCCESS);
                    }
                });
            }
        }
        return instance;
    }

    /** PARAMS with null clears every parameter; any other key with null removes that key. */
    public boolean setParameter(String key, String value) {
        synchronized (params) {
            if (SpeechConstant.PARAMS.equals(key) && value == null) {
                params.clear();
            } else if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }
        return true;
    }

    public boolean isListening() {
        return session != null;
    }

    public int startListening(final RecognizerListener listener) {
        if (session != null) {
            return ErrorCode.ERROR_ENGINE_BUSY;
        }
        final String path;
        final long bos;
        final long eos;
        synchronized (params) {
            path = params.get(SpeechConstant.ASR_AUDIO_PATH);
            bos = parseLong(params.get(SpeechConstant.VAD_BOS), 5000);
            eos = parseLong(params.get(SpeechConstant.VAD_EOS), 1800);
        }
        final Object token = new Object();
        session = token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(token, listener, path, bos, eos);
            }
        }, "SpeechRecognizer").start();
        return ErrorCode.SUCCESS;
    }

    /** Stops recording; onEndOfSpeech and the result follow on the main thread. */
    public void stopListening() {
        session = null;
    }

    private void record(Object token, final RecognizerListener listener, String path, long bos, long eos) {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), BYTES_PER_SECOND / 10);
        AudioRecord audioRecord = null;
        RandomAccessFile wav = null;
        long total = 0;
        int error = ErrorCode.SUCCESS;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialized");
            }
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            error = ErrorCode.ERROR_AUDIO_RECORD;
        }
        if (error == ErrorCode.SUCCESS && !TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                wav = new RandomAccessFile(file, "rw");
                wav.setLength(0);
                wav.write(new byte[44]);
            } catch (IOException e) {
                error = ErrorCode.ERROR_FILE_ACCESS;
            }
        }
        if (error == ErrorCode.SUCCESS) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onBeginOfSpeech();
                }
            });
            byte[] buffer = new byte[BYTES_PER_SECOND / 10];
            long start = System.currentTimeMillis();
            long lastSpeech = -1;
            try {
                while (session == token) {
                    // Never read ahead of real time (a device's blocking read already keeps pace).
                    long ahead = total * 1000 / BYTES_PER_SECOND - (System.currentTimeMillis() - start);
                    if (ahead > 0) {
                        Thread.sleep(ahead);
                    }
                    int n = audioRecord.read(buffer, 0, buffer.length);
                    if (n < 0) {
                        error = ErrorCode.ERROR_AUDIO_RECORD;
                        break;
                    }
                    if (n == 0) {
                        continue;
                    }
                    if (wav != null) {
                        wav.write(buffer, 0, n);
                    }
                    total += n;
                    final int volume = volume(buffer, n);
                    final byte[] data = new byte[n];
                    System.arraycopy(buffer, 0, data, 0, n);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVolumeChanged(volume, data);
                        }
                    });
                    long elapsed = total * 1000 / BYTES_PER_SECOND;
                    if (volume >= SPEECH_VOLUME) {
                        lastSpeech = elapsed;
                    } else if (lastSpeech < 0 && elapsed >= bos) {
                        error = ErrorCode.MSP_ERROR_NO_DATA;
                        break;
                    } else if (lastSpeech >= 0 && elapsed - lastSpeech >= eos) {
                        break;
                    }
                }
            } catch (IOException e) {
                error = ErrorCode.ERROR_FILE_ACCESS;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (session == token) {
            session = null;
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
                // It never started recording.
            }
            audioRecord.release();
        }
        if (wav != null) {
            try {
                writeWavHeader(wav, total);
                wav.close();
            } catch (IOException e) {
                error = ErrorCode.ERROR_FILE_ACCESS;
            }
        }
        if (error == ErrorCode.SUCCESS && total == 0) {
            error = ErrorCode.MSP_ERROR_NO_DATA;
        }
        final int code = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (code == ErrorCode.SUCCESS) {
                    listener.onEndOfSpeech();
                    listener.onResult(new RecognizerResult(EMPTY_RESULT), true);
                } else {
                    listener.onError(new SpeechError(code));
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** 0..30 like the SDK: the chunk's RMS level in dB (0..90) divided by 3. */
    private static int volume(byte[] pcm, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            int sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (long) sample * sample;
        }
        if (samples == 0 || sum == 0) {
            return 0;
        }
        double db = 20 * Math.log10(Math.sqrt((double) sum / samples));
        return (int) Math.max(0, Math.min(30, db / 3));
    }

    private static void writeWavHeader(RandomAccessFile wav, long dataLength) throws IOException {
        wav.seek(0);
        wav.writeBytes("RIFF");
        wav.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
        wav.writeBytes("WAVEfmt ");
        wav.writeInt(Integer.reverseBytes(16));
        wav.writeShort(Short.reverseBytes((short) 1));
        wav.writeShort(Short.reverseBytes((short) 1));
        wav.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        wav.writeInt(Integer.reverseBytes(BYTES_PER_SECOND));
        wav.writeShort(Short.reverseBytes((short) 2));
        wav.writeShort(Short.reverseBytes((short) 16));
        wav.writeBytes("data");
        wav.writeInt(Integer.reverseBytes((int) dataLength));
    }

    private static long parseLong(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
