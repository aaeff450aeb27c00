/*
 * Plays one audio file at a time through a single reused MediaPlayer per instance, loading and
 * preparing it on a single-thread executor so the caller's thread does not block in prepare(). The
 * volatile prepared flag is false while a prepare is pending, and playSound, resume, stop and
 * realese do nothing until it is true again, so a request made during preparation is dropped. The
 * isPause flag, set by pause and read by the worker after prepare, keeps a pause issued
 * mid-prepare from being overridden by the start. realese frees the player and shuts the executor
 * down, and a later playSound creates both again.
 */
package com.netease.nim.uikit.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.netease.nim.uikit.common.util.log.LogUtilNim;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MulitInstanceMediaPlayerUtil {
    private MediaPlayer mMediaPlayer;
    private boolean isPause = false;
    /**
     * Starts true so the first playSound proceeds; the worker sets it true after prepare or on any
     * exception, so a failed load does not block later calls.
     */
    private volatile boolean prepared = true;
    Context mContext = null;
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private String playFilePath;
    /**
     * Length in milliseconds, stored only when the worker actually starts playback; otherwise it
     * keeps the previous file's value, or 0.
     */
    private int duration;

    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs on the executor thread and uses the player and path that playSound set just
                // before submitting this task.
                mMediaPlayer.setDataSource(playFilePath);
                prepared = false;
                mMediaPlayer.prepare();// 准备播放音乐
                prepared = true;
                // If pause() ran during prepare(), the file stays prepared but unstarted, and
                // resume() can start it later.
                if (!isPause) {
                    mMediaPlayer.start();// 开始播放音乐
                    duration = mMediaPlayer.getDuration();
                }
            } catch (Exception e) {
                prepared = true;
                e.printStackTrace();
            }
        }
    };

    public MulitInstanceMediaPlayerUtil(Context mContext) {
        this.mContext = mContext;
    }

    private void checkVoice() {
        try {
            AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // 返回当前AudioManager对象的最大音量值
            float max = mAudioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 音量
            float current = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC); // 当前的媒体音量
            LogUtilNim.e("Volume","max = "+max +"    current = "+current);
            // For example, 3 of 15 gives 0.2 and shows the hint, while 7 of 15 gives about 0.47
            // and does not.
            if (current <= 0 || current/max <=0.4) {
                Toast toast = Toast.makeText(mContext, "调大音量才能听到哦~~~", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    // toast is always a Toast here, so this branch is the one that shows it.
                    VdsAgent.showToast(toast);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playSound(String filePath) {
        playSound(filePath, null);
    }
    /**
     * Either resets the existing player or creates one whose error listener resets it; loading
     * happens asynchronously in playRunnable, so this returns before playback begins.
     */
    public void playSound(String filePath, MediaPlayer.OnCompletionListener listener) {
        if(prepared){
            isPause = false;
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mMediaPlayer.reset();
                        // Returning false makes the player go on to call its completion listener
                        // after an error.
                        return false;
                    }
                });
            } else {
                mMediaPlayer.reset();// 重置多媒体
            }
            try {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // A null listener leaves the completion listener unchanged.
                if(listener !=null){
                    mMediaPlayer.setOnCompletionListener(listener);
                }

                playFilePath = filePath;
                if (singleThreadExecutor.isShutdown()) {
                    singleThreadExecutor = Executors.newSingleThreadExecutor();
                }
                // Cleared before submission so another playSound arriving before the worker
                // finishes is ignored.
                prepared = false;
                singleThreadExecutor.execute(playRunnable);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkVoice();
        }
    }
    public int getDuration(){
        return duration;
    }
    public int getCurrentPosition(){
        return mMediaPlayer == null ? 0 :mMediaPlayer.getCurrentPosition();
    }
    /**
     * 暂停播放音乐的方法
     */
    public void pause() {
        isPause = true;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void resume() {
        checkVoice();
        // Restarts only after a pause and once preparation is done; the volume hint is shown even
        // when nothing restarts.
        if (mMediaPlayer != null && isPause && prepared) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public void realese() {
        // Skipped while a prepare is pending, so the worker never meets a released or null player.
        if (mMediaPlayer != null && prepared) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            isPause = true;
            singleThreadExecutor.shutdown();
        }
    }

    public boolean isPlayIng() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    public void stop() {
        if (mMediaPlayer != null && prepared) {
            mMediaPlayer.stop();
            // isPause is cleared so resume() will not call start() on the stopped player, which
            // would first need preparing again.
            isPause = false;
        }
    }
}
