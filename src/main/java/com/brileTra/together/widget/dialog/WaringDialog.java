/*
 * Shows a non-cancelable confirmation dialog with a title and two buttons, and reports which
 * button was pressed by its view id. Both constructors set the layout, store the texts and build
 * the views at once, so the dialog is ready before show is called. Each button dismisses the
 * dialog and then hands warningCancleTv or warningOkTv to the OnWarningClickListener.
 */
package com.brileTra.together.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;

public class WaringDialog extends Dialog {

    private String title;


    OnWarningClickListener mOnWarningClickListener;

    TextView titleTv;
    TextView cancleTv;
    TextView okTv;
    private String cancleDes;
    private String okDes;

    public WaringDialog(@NonNull Context context, OnWarningClickListener mOnGrantClickListener, String title) {
        super(context, R.style.permission_dialog);
        // The content is set in the constructor so that initViews, called at the end, can find the
        // title and button views.
        setContentView(R.layout.waring_dialog_layout);
        this.title = title;
        // The back key does not close the dialog. Only the two buttons do, and only when a
        // listener is present.
        setCancelable(false);
        this.mOnWarningClickListener = mOnGrantClickListener;
        initViews();
    }
    /**
     * Takes custom button labels. A null or empty label leaves the text from the layout in place.
     */
    public WaringDialog(@NonNull Context context, OnWarningClickListener mOnGrantClickListener, String title,String cancleDes,String okDes) {
        super(context, R.style.permission_dialog);
        setContentView(R.layout.waring_dialog_layout);
        this.title = title;
        this.cancleDes = cancleDes;
        this.okDes = okDes;
        setCancelable(false);
        this.mOnWarningClickListener = mOnGrantClickListener;
        initViews();
    }

    private void initViews() {
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText(title);
        cancleTv = (TextView) findViewById(R.id.warningCancleTv);
        okTv = (TextView) findViewById(R.id.warningOkTv);
        if (!TextUtils.isEmpty(cancleDes)) {
            cancleTv.setText(cancleDes);
        }
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // With no listener set, the tap neither closes the dialog nor reports anything.
                // Otherwise the dialog is closed before the callback runs.
                if (mOnWarningClickListener != null) {
                    dismiss();
                    mOnWarningClickListener.onBtnClick(R.id.warningCancleTv);
                }
            }
        });
        if (!TextUtils.isEmpty(okDes)) {
            okTv.setText(okDes);
        }
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (mOnWarningClickListener != null) {
                    dismiss();
                    mOnWarningClickListener.onBtnClick(R.id.warningOkTv);
                }
            }
        });
    }


    public interface OnWarningClickListener {
        /**
         * Gets the id of the pressed button. The returned boolean is not read by this dialog.
         */
        boolean onBtnClick(int id);
    }
}
