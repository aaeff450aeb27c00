package com.brileTra.together.bean;

import java.io.Serializable;

/**
 * 设置发生变化了
 */

public class ChangeSettingBean implements Serializable{
    /**
     * The fixed serialVersionUID keeps this empty Serializable type readable across builds.
     */
    private static final long serialVersionUID = 6832038282248609398L;
}
