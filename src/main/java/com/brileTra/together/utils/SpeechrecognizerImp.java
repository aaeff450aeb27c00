/*
 * Builds an iFlytek SpeechRecognizer set up for cloud Mandarin dictation with JSON results and WAV
 * recording, and picks where the recording is saved from an integer type code. getmAsr keeps the
 * caller's context for the init listener and creates a fresh recognizer. It clears old parameters,
 * applies fixed settings, then calls one of five private path methods. That method writes the
 * shared path field, and getmAsr then hands the field to the recognizer as the audio save path.
 * Each path method saves under "/together/" on external storage when it is mounted, and otherwise
 * under the cache directory of DeviceConfig.context.
 */
package com.brileTra.together.utils;

import android.content.Context;
import android.os.Environment;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.umeng.socialize.utils.DeviceConfig;

public class SpeechrecognizerImp {
    /**
     * Type codes for getmAsr, compared by value; a path is chosen only for 0 to 4, and these
     * fields are not final, so changing one changes which int selects that path.
     */
    public static int COMPLETEINFO_TYPE = 0;
    public static int SENDSIGNAL_TYPE = 1;
    public static int TASKSOUND_TYPE = 2;
    public static int SOUNDRADIO_TYPE = 3;
    public static int PRIVILEGE_TYPE = 4;
    private SpeechRecognizer mAsr;
    /**
     * Set by getmAsr before the recognizer is created, so the init listener has a context for its
     * toast.
     */
    private Context sContext;
    private String sEngineType = SpeechConstant.TYPE_CLOUD;//使用云端识别引擎
    /**
     * Last save path chosen; starts empty and is only replaced when getmAsr receives a known type
     * or setPath is called.
     */
    public String path = "";
    /**
     * 识别引擎的初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Only failure codes show a toast, with the numeric code appended; a successful init
            // shows nothing.
            if (code != ErrorCode.SUCCESS) {
                ToastUtils.showToast(sContext, "初始化失败,错误码：" + code);
            }
        }
    };


    public SpeechRecognizer getmAsr(Context context, int type) {
        sContext = context;
        mAsr = SpeechRecognizer.createRecognizer(context, mInitListener);
        // Passing null for PARAMS clears parameters left from earlier use, so the settings below
        // start from the SDK defaults.
        mAsr.setParameter(SpeechConstant.PARAMS, null);
        mAsr.setParameter(SpeechConstant.ENGINE_TYPE, sEngineType);

        mAsr.setParameter(SpeechConstant.VOLUME, "100");// 设置听写音量（0-100）
        mAsr.setParameter(SpeechConstant.RESULT_TYPE, "json");// 设置返回结果格式
        mAsr.setParameter(SpeechConstant.LANGUAGE, "zh_cn");// 设置语言
        mAsr.setParameter(SpeechConstant.ACCENT, "mandarin");// 设置语言区域

        //设置前端点静默时间为10秒，用户10秒不说话则停止录音
        mAsr.setParameter(SpeechConstant.VAD_BOS, "10000");
        //设置后端点静默时间为10秒，用户停止说话10秒后停止录音
        mAsr.setParameter(SpeechConstant.VAD_EOS, "10000");
        // ASR_PTT set to "1" asks the SDK to keep punctuation in the recognized text.
        mAsr.setParameter(SpeechConstant.ASR_PTT, "1");
        // 设置音频保存格式，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mAsr.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // An unknown type leaves path as it was: type 7 after an earlier type 0 call still records
        // to completeInfo.wav, and on a first call it stays "".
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
        // Must come after the dispatch above, because it reads the path that the chosen method
        // just wrote.
        mAsr.setParameter(SpeechConstant.ASR_AUDIO_PATH, path);
        return mAsr;
    }

    /**
     * 设置录音的保存位置
     */
    private void soundRadioPath() {
        // With storage mounted the result is the external storage root plus
        // "/together/soundRadio.wav"; otherwise the cache directory of DeviceConfig.context is
        // used, not the context passed to getmAsr.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/together/soundRadio.wav";
        } else {
            path = DeviceConfig.context.getCacheDir().getAbsolutePath() + "/together/soundRadio.wav";
        }
    }

    /**
     * 设置录音的保存位置
     */
    private void privilegePath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/together/privilege.wav";
        } else {
            path = DeviceConfig.context.getCacheDir().getAbsolutePath() + "/together/privilege.wav";
        }
    }

    /**
     * 设置录音的保存位置
     */
    private void taskSoundPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/together/taskSound.wav";
        } else {
            path = DeviceConfig.context.getCacheDir().getAbsolutePath() + "/together/taskSound.wav";
        }
    }

    /**
     * 设置录音的保存位置
     */
    private void completeInfoPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/together/completeInfo.wav";
        } else {
            path = DeviceConfig.context.getCacheDir().getAbsolutePath() + "/together/completeInfo.wav";
        }
    }

    /**
     * 设置录音的保存位置
     */
    private void sendSignalPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/together/sendSignal.wav";
        } else {
            path = DeviceConfig.context.getCacheDir().getAbsolutePath() + "/together/sendSignal.wav";
        }
    }

    /**
     * Returns the path from the latest getmAsr or setPath call.
     */
    public String getPath() {
        return path;
    }

    /**
     * A value set here reaches the recognizer only on a later getmAsr call with an unknown type; a
     * known type overwrites it first.
     */
    public void setPath(String path) {
        this.path = path;
    }
}
