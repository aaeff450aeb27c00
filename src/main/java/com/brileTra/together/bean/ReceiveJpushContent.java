/*
 * Serializable container for a list of JpushSaveBean entries; the list starts empty, not null.
 */
package com.brileTra.together.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReceiveJpushContent implements Serializable {
    private static final long serialVersionUID = 5225518281823226004L;
    private ArrayList<JpushSaveBean> pushList = new ArrayList<>();

    /**
     * Returns the live list, so callers that add to it change this object. setPushList replaces it
     * by reference and accepts null.
     */
    public ArrayList<JpushSaveBean> getPushList() {
        return pushList;
    }

    public void setPushList(ArrayList<JpushSaveBean> pushList) {
        this.pushList = pushList;
    }

    @Override
    public String toString() {
        // Prints each entry through JpushSaveBean.toString, inside ArrayList's square brackets.
        return "ReceiveJpushContent{" +
                "pushList=" + pushList +
                '}';
    }
}
