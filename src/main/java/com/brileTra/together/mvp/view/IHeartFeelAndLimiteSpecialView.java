/*
 * One callback handing the implementing view the UpdateDeviceInfoBean response to a device info
 * update.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.UpdateDeviceInfoBean;
import com.brileTra.together.mvp.base.BaseView;

public interface IHeartFeelAndLimiteSpecialView  extends BaseView{

    /*更新设备信息*/
    void onUpdateDeviceInfo(UpdateDeviceInfoBean updateDeviceInfoBean);

}
