package com.brileTra.together.widget.popupwindow;

import android.app.Activity;

/**
 * Optional update offer: the new version's description with 以后再说 and 立即更新 (view id
 * btn_update). Both taps go to the OnItemClickListener, which dismisses the window.
 */
public class UpdateTwoPopupWindow extends UpdateOnePopupWindow {

    public UpdateTwoPopupWindow(Activity context, String describe) {
        super(context, describe, true);
    }
}
