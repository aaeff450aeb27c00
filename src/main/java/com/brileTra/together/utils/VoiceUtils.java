/*
 * Static version of SpeechrecognizerImp: it builds an iFlytek cloud recognizer with JSON results,
 * WAV recording and a save path chosen from a type code. Every field is static, so all callers
 * share one recognizer reference, one context and one path. Each getmAsr call replaces them all.
 * It sets the engine type, volume, result format and silence timeouts, but no language, accent or
 * punctuation settings. ENGINE_MODE depends on the engine type. After the parameters are set, the
 * matching private path method writes the static path, and that path is passed on as the audio
 * save path.
 */
package com.brileTra.together.utils;

import android.content.Context;
import android.os.Environment;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.umeng.socialize.utils.DeviceConfig;

public class VoiceUtils {
    private static String sEngineType = SpeechConstant.TYPE_CLOUD;//使用云端识别引擎
    private static SpeechRecognizer mAsr;
    /**
     * Public and shared by every caller, so a later getmAsr call with another type changes the
     * value any caller reads here.
     */
    public static String path = "";
    private static Context sContext;
    public static int COMPLETEINFO_TYPE = 0;
    public static int SENDSIGNAL_TYPE = 1;
    public static int TASKSOUND_TYPE = 2;
    public static int SOUNDRADIO_TYPE = 3;
    public static int PRIVILEGE_TYPE = 4;
    /**
     * 识别引擎的初始化监听器。
     */
    private static InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                // Shows a toast only when init fails, using the application context stored by
                // getmAsr.
                ToastUtils.showToast(sContext, "初始化失败,错误码：" + code);
            }
        }
    };


    public static SpeechRecognizer getmAsr(Context context, int type) {
        // The application context is stored because the field is static and would otherwise hold
        // on to the calling Activity.
        sContext = context.getApplicationContext();
        mAsr = SpeechRecognizer.createRecognizer(context, mInitListener);
        mAsr.setParameter(SpeechConstant.PARAMS, null);
        mAsr.setParameter(SpeechConstant.ENGINE_TYPE, sEngineType);
        mAsr.setParameter(SpeechConstant.VOLUME, "100");// 设置听写音量（0-100）
        mAsr.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mAsr.setParameter(SpeechConstant.VAD_BOS, "10000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mAsr.setParameter(SpeechConstant.VAD_EOS, "10000");

        // sEngineType is fixed to TYPE_CLOUD, so the else branch runs and clears ENGINE_MODE;
        // MODE_PLUS applies only if the engine type is switched to local.
        if (SpeechConstant.TYPE_LOCAL.equals(sEngineType)) {
            mAsr.setParameter(SpeechConstant.ENGINE_MODE, SpeechConstant.MODE_PLUS);
        } else {
            mAsr.setParameter(SpeechConstant.ENGINE_MODE, null);
        }
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mAsr.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // An unknown type leaves the static path unchanged, so it reuses the previous caller's
        // file, or "" if none was set.
        if (type == COMPLETEINFO_TYPE) {
            completeInfoPath();
        } else if (type == SENDSIGNAL_TYPE) {
            sendSignalPath();
        } else if (type == TASKSOUND_TYPE) {
            taskSoundPath();
        } else if (type == SOUNDRADIO_TYPE) {
            soundRadioPath();
        } else if (type == PRIVILEGE_TYPE) {
            privilegePath();
        }
        // Reads path only after the dispatch above has written it.
        mAsr.setParameter(SpeechConstant.ASR_AUDIO_PATH, path);
        return mAsr;
    }

    /**
     * 设置录音的保存位置
     */
    private static void soundRadioPath() {
        // Mounted storage gives the external root plus "/together/soundRadio.wav"; otherwise the
        // cache directory of DeviceConfig.context is used. The other path methods differ only in
        // file name.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/together/soundRadio.wav";
        } else {
            path = DeviceConfig.context.getCacheDir().getAbsolutePath() + "/together/soundRadio.wav";
        }
    }

    /**
     * 设置录音的保存位置
     */
    private static void privilegePath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/together/privilege.wav";
        } else {
            path = DeviceConfig.context.getCacheDir().getAbsolutePath() + "/together/privilege.wav";
        }
    }

    /**
     * 设置录音的保存位置
     */
    private static void taskSoundPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/together/taskSound.wav";
        } else {
            path = DeviceConfig.context.getCacheDir().getAbsolutePath() + "/together/taskSound.wav";
        }
    }

    /**
     * 设置录音的保存位置
     */
    private static void completeInfoPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/together/completeInfo.wav";
        } else {
            path = DeviceConfig.context.getCacheDir().getAbsolutePath() + "/together/completeInfo.wav";
        }
    }

    /**
     * 设置录音的保存位置
     */
    private static void sendSignalPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/together/sendSignal.wav";
        } else {
            path = DeviceConfig.context.getCacheDir().getAbsolutePath() + "/together/sendSignal.wav";
        }
    }
}
