/*
 * Callbacks for a stacked card voice feed. Loading the list, liking, disliking and publishing each
 * have a success and a string failure callback. A like returns a LikeEachotherBean, while dislike
 * and publish return VerificationCodeBean.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.LikeEachotherBean;
import com.brileTra.together.bean.SoundFMListBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BaseView;

public interface StackCardsSoundRadioView extends BaseView{

    void soundRadioList(SoundFMListBean soundFMListBean);

    void soundRadioListFail(String msg);
    void likeFMVoiceFail(String msg);
    void likeFMVoiceSuc(LikeEachotherBean likeEachotherBean);
    void dislikeFMVoiceFail(String msg);
    void dislikeFMVoiceSuc(VerificationCodeBean verificationCodeBean);
    void publishVoiceSucc(VerificationCodeBean verificationCodeBean);
    void publishVoiceFail(String msg);
}
