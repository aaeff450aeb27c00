// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.cache;

public interface SimpleCallback<T> {

    void onResult(boolean success, T result);
}
