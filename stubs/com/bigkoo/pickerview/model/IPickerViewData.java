/*
 * Stand-in for Android-PickerView 3.x's IPickerViewData (com.bigkoo.pickerview.model).
 * Why: PickerView 3.x is served by no registry here (4.x on JitPack moved these classes).
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {

    String getPickerViewText();
}
