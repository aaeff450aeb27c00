/*
 * One callback delivering a send result to the implementing view as a message string.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.mvp.base.BaseView;

public interface GroupEnterTipsVoiceView extends BaseView {

    void onSendResult(String msg);

}
