/*
 * Callbacks for the group search screen: nearby groups arrive as one NearGroupBean, followed by
 * updated user info and the initial match voice data.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.MatchInitDataBean;
import com.brileTra.together.bean.NearGroupBean;
import com.brileTra.together.mvp.base.BaseView;

public interface SearchGroupView extends BaseView {

    void getNearGroupView(NearGroupBean dataBeans);

    void onUpdateUserInfos(LoginBeanV20 data);

    //获取初始化的匹配语音信息接口
    void onGetMatchInitData(MatchInitDataBean matchInitDataBean);

}
