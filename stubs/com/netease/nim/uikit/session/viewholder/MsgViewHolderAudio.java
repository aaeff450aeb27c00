// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.session.viewholder;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class MsgViewHolderAudio {

    public static final int MAX_AUDIO_TIME_SECOND = 120;

    public static int getAudioMaxEdge() {
        return (int) (0.6 * Math.min(ScreenUtil.getDisplayWidth(), ScreenUtil.getDisplayHeight()));
    }

    public static int getAudioMinEdge() {
        return (int) (0.1875 * Math.min(ScreenUtil.getDisplayWidth(), ScreenUtil.getDisplayHeight()));
    }
}
