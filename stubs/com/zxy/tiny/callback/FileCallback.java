/*
 * Stand-in for Tiny's FileCallback (com.zxy.tiny.callback).
 * Why: the Tiny image compressor is served by no registry here, and it compresses in native code.
 */
package com.zxy.tiny.callback;

public interface FileCallback {

    void callback(boolean isSuccess, String outfile, Throwable t);
}
