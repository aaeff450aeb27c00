/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): init callback of SpeechRecognizer.createRecognizer.
 * Why: the SDK is served by no registry here, and it needs its native library (libmsc.so) and
 * iFlytek's servers.
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
