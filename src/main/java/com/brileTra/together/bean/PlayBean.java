/*
 * Serializable pair of an int action state and a userVoice string. The fixed serialVersionUID
 * keeps stored forms readable while the fields stay compatible.
 */
package com.brileTra.together.bean;

import java.io.Serializable;

public class PlayBean implements Serializable{
    private static final long serialVersionUID = -6438530844494391513L;

    /**
     * Reads 0 until set; this class attaches no meaning to its values.
     */
    private int currentActionState;
    private String userVoice;

    public int getCurrentActionState() {
        return currentActionState;
    }

    public void setCurrentActionState(int currentActionState) {
        this.currentActionState = currentActionState;
    }

    public String getUserVoice() {
        return userVoice;
    }

    public void setUserVoice(String userVoice) {
        this.userVoice = userVoice;
    }
}
