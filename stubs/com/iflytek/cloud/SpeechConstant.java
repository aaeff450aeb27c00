/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): the parameter names callers set, with the SDK's values.
 * Why: the SDK is served by no registry here, and it needs its native library (libmsc.so) and
 * iFlytek's servers.
 */
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String ACCENT = "accent";
    public static final String ASR_AUDIO_PATH = "asr_audio_path";
    public static final String ASR_PTT = "asr_ptt";
    public static final String AUDIO_FORMAT = "audio_format";
    public static final String CLOUD_GRAMMAR = "cloud_grammar";
    public static final String ENGINE_MODE = "engine_mode";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String LANGUAGE = "language";
    public static final String MODE_PLUS = "plus";
    public static final String PARAMS = "params";
    public static final String RESULT_TYPE = "result_type";
    public static final String SUBJECT = "subject";
    public static final String TYPE_CLOUD = "cloud";
    public static final String TYPE_LOCAL = "local";
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String VOLUME = "volume";
}
