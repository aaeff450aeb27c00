// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.common.util.media;

public class ImageUtil {

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Scales a picture of srcWidth x srcHeight, keeping its ratio, so that its shorter side is at
     * least dstMinWH and its longer side at most dstMaxWH (the longer bound wins). An unknown size
     * gives a dstMinWH square.
     */
    public static ImageSize getThumbnailDisplaySize(float srcWidth, float srcHeight, float dstMaxWH, float dstMinWH) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return new ImageSize((int) dstMinWH, (int) dstMinWH);
        }
        boolean widthShorter = srcWidth <= srcHeight;
        float shorter = widthShorter ? srcWidth : srcHeight;
        float longer = widthShorter ? srcHeight : srcWidth;
        if (shorter < dstMinWH) {
            longer = Math.min(longer * dstMinWH / shorter, dstMaxWH);
            shorter = dstMinWH;
        } else if (longer > dstMaxWH) {
            shorter = Math.max(shorter * dstMaxWH / longer, dstMinWH);
            longer = dstMaxWH;
        }
        return widthShorter ? new ImageSize((int) shorter, (int) longer) : new ImageSize((int) longer, (int) shorter);
    }
}
