package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.CheckPathBean;
import com.brileTra.together.mvp.base.BaseView;

/**
 * 检测语音内容
 *
 */

public interface CheckPathView  extends BaseView{

    //成功检测到语音内容
    void checkPathSucc(CheckPathBean checkPathBean);

    //检测语音内容失败
    void checkPathFail(String msg);

}
