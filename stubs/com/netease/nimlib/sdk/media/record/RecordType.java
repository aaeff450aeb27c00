// In-memory stand-in for the NetEase IM SDK (com.netease.nimlib), which needs native libraries, a remote process and the vendor's servers.
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AMR, AAC
}
