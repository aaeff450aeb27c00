/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): an error handed to RecognizerListener.onError.
 * Why: the SDK is served by no registry here, and it needs its native library (libmsc.so) and
 * iFlytek's servers.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode) {
        super("iFlytek error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
