package com.brileTra.together.widget.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the campaign dialogs: a title-less, full-size window. Subclasses set dimAmount and
 * bgColorDrawable before calling super.onStart(), which applies them to the window.
 */
public abstract class AbsDialogFragment extends DialogFragment {
    /** Dim of the activity behind the dialog, 0 (none) to 1 (black). */
    protected float dimAmount = 0.6f;
    /** Window background behind the dialog's own layout; transparent by default. */
    protected ColorDrawable bgColorDrawable = new ColorDrawable(Color.TRANSPARENT);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before DialogFragment hands the view to the dialog, which happens after this.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(bgColorDrawable);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = dimAmount;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
