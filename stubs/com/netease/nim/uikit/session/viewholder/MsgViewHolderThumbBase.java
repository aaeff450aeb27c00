// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.session.viewholder;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class MsgViewHolderThumbBase {

    public static int getImageMinEdge() {
        return (int) (76.0 / 320.0 * ScreenUtil.screenWidth);
    }
}
