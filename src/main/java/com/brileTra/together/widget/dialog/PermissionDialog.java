/*
 * Non-cancelable dialog that shows which of three permissions are granted and passes taps on its
 * grant button to an OnGrantClickListener. The two-argument constructor sets the layout, stores
 * the map and runs initViews. initViews picks a grant or refuse icon for each permission from the
 * map, then wires the button.
 */
package com.brileTra.together.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.bean.PermissionBean;

import java.util.HashMap;

public class PermissionDialog extends Dialog {
    Button grantBtn;
    ImageView locPerImg,storePerImg,phonePerImg;
    /**
     * Keyed by the strings "storage", "phone" and "loc"; any non-null value under a key counts as
     * granted.
     */
    HashMap<String,PermissionBean> permissionBeanMap = new HashMap<>();
    OnGrantClickListener mOnGrantClickListener;

    public interface OnGrantClickListener{
        boolean onGrantClick();
    }

    public PermissionDialog(@NonNull Context context) {
        super(context, R.style.permission_dialog);
    }

    public PermissionDialog(@NonNull Context context, HashMap<String, PermissionBean> permissionBeanMap, final OnGrantClickListener onGrantClickListener) {
        super(context, R.style.permission_dialog);
        setContentView(R.layout.activity_permission_tip);
        setCancelable(false);
        mOnGrantClickListener = onGrantClickListener;
        this.permissionBeanMap = permissionBeanMap;
        initViews();



    }

    private void initViews() {
        phonePerImg = findViewById(R.id.phonePerImg);
        storePerImg = findViewById(R.id.storePerImg);
        locPerImg = findViewById(R.id.locPerImg);

        // A null map skips all three checks and leaves the icons from the layout; a key that is
        // missing or maps to null shows the refuse icon.
        if(null != permissionBeanMap){
            if(null !=permissionBeanMap.get("storage")){
                storePerImg.setImageResource(R.drawable.store_grant);
            }else {
                storePerImg.setImageResource(R.drawable.store_refuse);
            }

            if(null != permissionBeanMap.get("phone")){
                phonePerImg.setImageResource(R.drawable.phone_grant);
            }else {
                phonePerImg.setImageResource(R.drawable.phone_refuse);
            }

            if(null != permissionBeanMap.get("loc")){
                locPerImg.setImageResource(R.drawable.position_grant);
            }else {
                locPerImg.setImageResource(R.drawable.position_refuse);
            }
        }

        grantBtn = findViewById(R.id.grantBtn);

        grantBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog does not dismiss itself on click, so closing it is left to the
                // listener.
                if(null != mOnGrantClickListener){
                    mOnGrantClickListener.onGrantClick();
                }
            }
        });

    }
}
