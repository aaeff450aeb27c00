/*
 * Callback pair: onFinish gets the raw response bytes, and onError gets the failure.
 */
package com.netease.nim.uikit.httpurlconnectionutil.callback;

/**
 *  http回调byte[]的监听
 */

public interface HttpCallbackBytesListener
{
	void onFinish(byte[] respose);
	
	void onError(Exception e);
}
