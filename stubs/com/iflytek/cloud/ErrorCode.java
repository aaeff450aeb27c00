/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): the SDK's error codes that callers and the stand-in use.
 * Why: the SDK is served by no registry here, and it needs its native library (libmsc.so) and
 * iFlytek's servers.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** No audio data, or nobody spoke before VAD_BOS ran out. */
    public static final int MSP_ERROR_NO_DATA = 10118;
    public static final int ERROR_AUDIO_RECORD = 20006;
    public static final int ERROR_FILE_ACCESS = 20010;
    public static final int ERROR_ENGINE_BUSY = 21005;
}
