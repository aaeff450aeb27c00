/*
 * Non-cancelable dialog with a single button that passes taps on to an OnClickSettingListener.
 * Only the two-argument constructor sets the layout and wires the button, and the dialog never
 * dismisses itself, so closing it is left to the listener.
 */
package com.brileTra.together.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;

public class LocationDialog extends Dialog {
    Button grantLocBtn;
    OnClickSettingListener mOnClickSettingListener;

    public interface OnClickSettingListener{
        void onClickSetting();
    }
    /**
     * Uses the same theme but sets no content view and wires no button.
     */
    public LocationDialog(@NonNull Context context) {
        super(context, R.style.permission_dialog);
    }

    public LocationDialog(@NonNull Context context, final OnClickSettingListener onClickSettingListener) {
        super(context, R.style.permission_dialog);
        setContentView(R.layout.dialog_location_tip);
        setCancelable(false);

        mOnClickSettingListener = onClickSettingListener;
        initViews();

    }

    private void initViews() {
        grantLocBtn = findViewById(R.id.grantLocBtn);

        grantLocBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With a null listener the button does nothing, and the dialog stays open either
                // way.
                if(null != mOnClickSettingListener){
                    mOnClickSettingListener.onClickSetting();
                }
            }
        });

    }
}
