/*
 * One callback delivering the ApplySpecialBean response to the implementing view.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.ApplySpecialBean;
import com.brileTra.together.mvp.base.BaseView;

public interface IApplySpecialView  extends BaseView{

    //报名专场接口
    void applySpecial(ApplySpecialBean specialListBean);
}
