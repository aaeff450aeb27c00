/*
 * Bridges React Native JavaScript to audio playback through Player and to iFlytek speech
 * recognition that records to a wav file and converts speech to text. All state is static and
 * shared by every instance: one Player, one recognizer, and one callback slot mCallback that
 * playVoice, record and stopRecord each overwrite, so the latest caller receives later results.
 * Recording flows as record configuring and starting the recognizer, the listener collecting
 * volume and text, stopRecord clearing isRecording and stopping listening, then
 * recordVoiceCallBack reporting file path, text and peak volume. A result that arrives while
 * isRecording is still true is held back by recordVoiceCallBack.
 */
package com.brileTra.together.nativeinterface.voice;

import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.brileTra.together.common.ConstantValue;
import com.brileTra.together.nativeinterface.voice.util.JsonParser;

/**
 *  使用讯飞sdk实现语音录制和转化文字 播放录音
 *
 */
public class VoiceModule extends ReactContextBaseJavaModule {
    public static String voiceUrl; //当前播放的语音的url
    /**
     * Path of the wav file the recognizer writes; it is the path reported to JavaScript with the
     * recognized text.
     */
    private static String _voiceUrl;
    private static int maxVolume = 0; //录音时的采集停止后得到的最大音量值
    /**
     * Latest level from onVolumeChanged, read by currentVolume.
     */
    private static int volume = 0;
    private static String voiceText = ""; //录音时采集到的语音字符串
    /**
     * Gate for recordVoiceCallBack: true from record until stopRecord.
     */
    private static boolean isRecording = false;
    public static Callback mCallback;
    public static String TAG = "VoiceModule";
    public  static Player player;
    // 语音识别器
    private static SpeechRecognizer mAsr;
    /**
     * Set only in record, to "cloud"; onResult uses it to choose the result parser.
     */
    private static String mEngineType;


    public VoiceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return ConstantValue.NIFRM_THIRD_VOICE;
    }


    /**
     * Works as a toggle: calling it again with the playing url stops playback and reports true
     * through the stored callback, while another url stops the current one and plays the new one.
     */
    @ReactMethod
    public void playVoice(final String _voiceUrl, final Callback _mCallback) {
        if (player != null && player.mediaPlayer != null) {
            player.stop();
            // Example: playVoice("a") then playVoice("a") stops and leaves voiceUrl empty;
            // playVoice("a") then playVoice("b") switches to b.
            if (voiceUrl.equals(_voiceUrl)) {
                voiceUrl = "";
                if (mCallback != null) {
                    mCallback.invoke(true);
                }
            } else {
                play(_mCallback, _voiceUrl);
            }
        } else {
            play(_mCallback, _voiceUrl);
        }
    }

    /**
     * Replaces the shared player and callback; an exception is only printed, and no callback is
     * invoked here.
     */
    public void play(Callback _mCallback, String _voiceUrl) {
        try {
            voiceUrl = _voiceUrl;
            player = new Player();
            mCallback = _mCallback;
            //播放音频
            player.playUrl(_voiceUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void callback(boolean success, String context) {
        mCallback.invoke(success, context);
        Log.i(TAG, context);
    }


    /**
     * 开始录音
     *
     * @param _mCallback 录音回调
     */
    @ReactMethod
    public void record(final Callback _mCallback) {
        // Clearing text and volumes keeps values from an earlier recording out of this one.
        mCallback = _mCallback;
        voiceText = "";
        volume = 0;
        maxVolume = 0;

        // A fixed file name, so each recording overwrites the previous file.
        _voiceUrl = getReactApplicationContext().getFilesDir().getAbsolutePath() + "/temprecord.wav";
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mAsr = SpeechRecognizer.createRecognizer(getReactApplicationContext(), mInitListener);
        if (mAsr.isListening()) {
            mAsr.stopListening();
        }
        mEngineType = "cloud";
        mAsr.setParameter(SpeechConstant.CLOUD_GRAMMAR, null);
        mAsr.setParameter(SpeechConstant.SUBJECT, null);

        // 设置语音引擎
        mAsr.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);

        // 设置前端点和后端点的静音超时时间
        mAsr.setParameter(SpeechConstant.VAD_BOS, "10000");
        mAsr.setParameter(SpeechConstant.VAD_EOS, "10000");

        // 设置本地识别引擎
        if ("local".equals(mEngineType)) {
            // 这里将功能设置成本地的plus转写
            mAsr.setParameter(SpeechConstant.ENGINE_MODE, SpeechConstant.MODE_PLUS);
        } else {
            mAsr.setParameter(SpeechConstant.ENGINE_MODE, null);
        }

        // 设置音频保存格式和路径
        mAsr.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mAsr.setParameter(SpeechConstant.ASR_AUDIO_PATH, _voiceUrl);

        // Set before listening starts so any final result that arrives before stopRecord is held
        // back.
        isRecording = true;
        mAsr.startListening(mRecognizerListener);
        // Success is reported as soon as listening is requested; init failures are only logged by
        // mInitListener.
        _mCallback.invoke(true);
    }

    /**
     * 停止录音
     *
     * @param _mCallback 录音回调
     */
    @ReactMethod
    public void stopRecord(final Callback _mCallback) {
        mCallback = _mCallback;
        isRecording = false;
        // With nothing listening, the result is reported at once with -1 as peak volume; otherwise
        // the listener's final onResult or onError reports it. Example: if speech ends on the
        // silence timeout before stopRecord, onResult is held back, and stopRecord later reports
        // with -1.
        if (mAsr == null || !mAsr.isListening()) {
            recordVoiceCallBack(-1);
        } else {
            mAsr.stopListening();
        }
    }


    /**
     * 获取当前音量值
     */
    @ReactMethod
    public void currentVolume(final Callback _mCallback) {
        // Gives 0 until the first volume event, because record resets it.
        _mCallback.invoke(volume);
    }

    /**
     * 回调录音结果并重置录音状态
     *
     * @param maxVolume 音量最大值
     */
    private static void recordVoiceCallBack(final int maxVolume) {
        if (isRecording) {
            return;
        }
        try {
            mCallback.invoke(true, _voiceUrl, voiceText, maxVolume);
            voiceText = "";
            volume = 0;
            // The parameter shadows the field, so the class name is needed to reset the stored
            // peak.
            VoiceModule.maxVolume = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Log.i(TAG, "初始化失败,错误码：" + code);
            }
        }
    };


    /**
     * 听写监听器。
     */
    private  RecognizerListener mRecognizerListener = new RecognizerListener() {


        @Override
        public void onVolumeChanged(int volume, byte[] data) {

            // Keeps both the latest and the peak level; levels 3, 12, 7 leave volume 7 and
            // maxVolume 12.
            VoiceModule.volume = volume;
            if(volume > maxVolume){
              maxVolume = volume;
            }
        }

        @Override
        public void onBeginOfSpeech() {
            Log.i(TAG, "开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            // An error reports -1 instead of the peak, together with any text gathered so far.
            recordVoiceCallBack(-1);
            Log.i(TAG, "onError Code：" + error.getErrorCode());
        }

        @Override
        public void onEndOfSpeech() {
            // The result is reported from onResult once the last part arrives.
            Log.i(TAG, "结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

            if (null != results) {
                String text ="";
                // Since record always sets "cloud", the grammar parser is the one used.
                if ("cloud".equalsIgnoreCase(mEngineType)) {
                    text = JsonParser.parseGrammarResult(results.getResultString());
                } else {
                    text = JsonParser.parseLocalGrammarResult(results.getResultString());
                }

                // Partial results are appended in arrival order to build the full text.
                voiceText = voiceText+text;
                Log.i(TAG, "语音转换成文字：" + text);
            } else {
                Log.d(TAG, "recognizer result : null");
            }
            if (isLast) {
                // The final result reports once, with the full concatenated text.
                recordVoiceCallBack(maxVolume);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

}
