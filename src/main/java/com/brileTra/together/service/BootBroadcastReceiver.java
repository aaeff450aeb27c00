/*
 * Reacts to any broadcast delivered to it by starting the log-sync thread, then turning on JPush
 * debug mode and initializing JPush with the given context.
 */
package com.brileTra.together.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.brileTra.together.common.SyncLogThread;

public class BootBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        //开启同步日志线程
        SyncLogThread.getInstance(context).start();
        JPushInterface.setDebugMode(true);
        //初始化 JPush
        JPushInterface.init(context);
    }
}
