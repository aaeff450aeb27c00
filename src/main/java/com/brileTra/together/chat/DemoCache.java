package com.brileTra.together.chat;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.tinker.util.SampleApplicationContext;

/**
 * The signed-in user's bean in memory; read back from Preferences when the process started
 * without it.
 */
public class DemoCache {
    private static LoginBeanV20.DataBean dataBean;

    public static LoginBeanV20.DataBean getDataBean() {
        if (dataBean == null && SampleApplicationContext.context != null) {
            dataBean = Preferences.getObjectFromShare(SampleApplicationContext.context);
        }
        return dataBean;
    }

    public static void setDataBean(LoginBeanV20.DataBean bean) {
        dataBean = bean;
    }
}
