// In-memory stand-in for the NetEase IM SDK (com.netease.nimlib), which needs native libraries, a remote process and the vendor's servers.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps only path, size and URL; the SDK's FileAttachment also carries a display name and MD5,
 * absent here.
 */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String url;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected JSONObject json(boolean send) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("size", size);
        json.putOpt("url", url);
        if (!send) {
            json.putOpt("path", path);
        }
        return json;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return json(send).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
