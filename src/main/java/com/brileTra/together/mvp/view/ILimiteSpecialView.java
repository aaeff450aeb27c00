/*
 * Three callbacks for specials: the list arrives as unwrapped SpecialListBean data entries, a
 * password check yields a LimiteSpecialsBean, and a subscription yields an ApplySpecialBean. None
 * of them has a matching failure method here.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.ApplySpecialBean;
import com.brileTra.together.bean.LimiteSpecialsBean;
import com.brileTra.together.bean.SpecialListBean;
import com.brileTra.together.mvp.base.BaseView;

import java.util.List;

public interface ILimiteSpecialView  extends BaseView{

    //请求限定地点报名接口
    void ongetSpecialList(List<SpecialListBean.DataBean> specialListBean);

    //请求专场密码验证接口
    void volidatePassword(LimiteSpecialsBean limiteSpecialsBean);

    //订阅专场接口
    void onSubscribeSpecial (ApplySpecialBean applySpecialBean);

}
