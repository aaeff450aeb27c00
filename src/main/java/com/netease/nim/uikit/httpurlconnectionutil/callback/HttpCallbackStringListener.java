/*
 * Callback pair: onFinish gets the response as text, and onError gets the failure.
 */
package com.netease.nim.uikit.httpurlconnectionutil.callback;

/**
 *  http回调String的监听
 */

public interface HttpCallbackStringListener
{
	void onFinish(String respose);
	
	void onError(Exception e);
}
