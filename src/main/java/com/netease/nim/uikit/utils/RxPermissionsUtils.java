/*
 * Wraps RxPermissions for an Activity. requesPermissions asks for permissions and hands one
 * combined result to a listener, and isGrantPermissions checks a single permission. openSetting
 * shows a centred PermissionPopWindow whose message is chosen by a type code. Each of the two
 * permission calls builds a new RxPermissions and stores it in a static field, replacing the
 * previous one.
 */
package com.netease.nim.uikit.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.netease.nim.uikit.common.ui.widget.PermissionPopWindow;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class RxPermissionsUtils {

    /**
     * Type codes read by openSetting, each selecting one message text; the six values are
     * distinct.
     */
    public static int RECORD_AUDIO =1;
    public static int CAMERA =6;
    public static int LOCATION =2;
    public static int PIC =3;
    public static int PHONE =4;
    public static int SDCARD =5;
    public static RxPermissions rxPermissions ;
    public static RxPermissions rxGrantPermissions ;

    public static void requesPermissions(RequestResultListener listener, Activity activity, String ... permissions){
        rxPermissions = new RxPermissions(activity);
        // request emits a single value, true only when every listed permission is granted, and
        // that value is passed straight to the listener.
        rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                listener.onResult(aBoolean);
            }
        });
    }

    public static boolean isGrantPermissions(Activity activity,String permissions){
        rxGrantPermissions = new RxPermissions(activity);
        return rxGrantPermissions.isGranted(permissions);
    }

    public static String getTips(){
        return "";
    }

    public interface RequestResultListener{
        void onResult(boolean allGranted);
    }

    /**
     * A type matching none of the codes leaves content empty, and the window is still shown.
     */
    public static void openSetting(Activity mContext, int type) {
        String content = "";
        if(type == RECORD_AUDIO){
            content = "无法访问麦克风，请在设置内允许【一起】访问 麦克风 ！";
        }else if(type == CAMERA){
            content = "无法访问相机，请在设置内允许【一起】访问 相机 ！";
        }else if(type == LOCATION){
            content = "请在设置内允许【一起】访问 位置，一起将为你匹配更精准的内容!";
        }else if(type == PIC){
            content = "无法访问相册，请在设置内允许【一起】访问 相册 ！";
        }else if(type == PHONE){
            content = "无法访问设备信息，请在设置内允许【一起】访问 设备信息 ！";
        }else if(type == SDCARD){
            content = "无法访问SD卡，请在设置内允许【一起】访问 访问SD卡 ！";
        }
        PermissionPopWindow popWindow = new PermissionPopWindow(mContext,content);
        View parentView = mContext.getWindow().getDecorView();
        // A PopupWindow, including any subclass, goes through VdsAgent; only other types are shown
        // directly.
        if (!(popWindow instanceof PopupWindow)) {
            popWindow.showAtLocation(parentView, Gravity.CENTER,0,0);
        } else {
            VdsAgent.showAtLocation((PopupWindow) popWindow, parentView, Gravity.CENTER, 0, 0);
        }
    }
    public interface OnGrantPermissionListener{
        void onGrantResult(String premission, boolean granted);
    }
}
