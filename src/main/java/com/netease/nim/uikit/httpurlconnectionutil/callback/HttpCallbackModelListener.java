/*
 * Generic callback: onFinish gets a typed result of T, and onError gets the failure.
 */
package com.netease.nim.uikit.httpurlconnectionutil.callback;

/**
 *  http回调Model的监听
 */

public interface HttpCallbackModelListener <T>
{
	void onFinish(T respose);
	void onError(Exception e);
}
