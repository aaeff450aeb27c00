/*
 * Success and failure callbacks for updating voice privacy, matching the pair declared in
 * IMyPageView.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.UpdateVoicePrivateBean;
import com.brileTra.together.mvp.base.BaseView;

public interface VoiceSignatureView extends BaseView{
    void onUpdateVoicePrivateSuc(UpdateVoicePrivateBean updateVoicePrivateBean);

    void onUpdateVoicePrivateFail(String msg);

}
