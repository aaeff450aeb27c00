/*
 * Declares three callbacks beyond those inherited from BaseView, through which an implementing
 * view receives the group invitation details, the saved record of the join decision, and refreshed
 * user data.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.AccepetGroupInvateBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.SaveEnterGroupRecoderBean;
import com.brileTra.together.mvp.base.BaseView;

public interface AccepetGroupInvateView  extends BaseView{

        /*获取邀请信息*/
        void onAccepetGroupInvateInfo(AccepetGroupInvateBean bean);

        /*保存是否同意加入群聊信息记录*/
        void onSaveEnterGroupInfos(SaveEnterGroupRecoderBean enterGroupRecoderBean);

        /*更新用户信息*/
        void onUpdateUserInfos(LoginBeanV20 userInfoBean);
}
