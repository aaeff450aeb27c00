/*
 * Callbacks delivering a created group bean and updated user info to the implementing view.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.CreateGroupBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.mvp.base.BaseView;

public interface RecommendMatchView extends BaseView {

    void onCreateGroup(CreateGroupBean data);//获取当前请求的组队信息

    void onUpdateUserInfos(LoginBeanV20 data);



}
