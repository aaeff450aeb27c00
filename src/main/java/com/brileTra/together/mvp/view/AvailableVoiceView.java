/*
 * One callback reporting whether the recording at a given path is usable.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.mvp.base.BaseView;

public interface AvailableVoiceView extends BaseView{

    /*录音时候检测接口*/
    void getAvailableVoice(String path, boolean avilable);
}
