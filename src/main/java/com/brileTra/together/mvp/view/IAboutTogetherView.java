/*
 * One callback handing the implementing view the voice list entries nested inside
 * SoundRadioListBean's data bean.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.SoundRadioListBean;
import com.brileTra.together.mvp.base.BaseView;

import java.util.List;

public interface IAboutTogetherView extends BaseView{

    void soundRadioList(List<SoundRadioListBean.DataBean.VoiceListBean> voiceList);

}
