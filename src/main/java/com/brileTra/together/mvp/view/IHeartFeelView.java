/*
 * One callback that receives the unwrapped data bean of a JudgeMatchTimeBean rather than the whole
 * response.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.JudgeMatchTimeBean;
import com.brileTra.together.mvp.base.BaseView;

public interface IHeartFeelView extends BaseView{

    /*获取心动匹配剩余时间接口*/
    void onjudgeMatchTime(JudgeMatchTimeBean.DataBean matchTimeBean);
}
