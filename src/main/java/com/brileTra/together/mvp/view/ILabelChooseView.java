/*
 * One callback delivering the label list as LabelBean data entries rather than the wrapper bean.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.LabelBean;
import com.brileTra.together.mvp.base.BaseView;

import java.util.List;

public interface ILabelChooseView  extends BaseView{

    /*获取标签栏接口*/
    void onGetLabels(List<LabelBean.DataBean> labelBeanList);
}
