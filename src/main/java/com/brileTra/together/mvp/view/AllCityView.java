/*
 * One callback handing the implementing view the nationwide city and region listing bean.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.AllCityBean;
import com.brileTra.together.mvp.base.BaseView;

public interface AllCityView  extends BaseView{

    /*获取全国各个城市/地区信息*/
    void getAllCitys(AllCityBean allCityBean);

}
