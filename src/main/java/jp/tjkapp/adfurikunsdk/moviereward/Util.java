/*
 * Size arithmetic for native ads: fits the largest box of a fixed aspect ratio inside an area, and
 * gives a width-to-height ratio capped at 1.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * ネイティブ広告のサイズ計算
 */
class Util {

    /**
     * 幅と高さに収まる最大の9:16のサイズ
     *
     * @return int[] =0:幅 =1:高さ
     */
    static int[] convertNativeAdSize9_16(int width, int height) {
        return convertNativeAdSize(width, height, 9, 16);
    }

    /**
     * 幅と高さに収まる最大の16:9のサイズ
     *
     * @return int[] =0:幅 =1:高さ
     */
    static int[] convertNativeAdSize16_9(int width, int height) {
        return convertNativeAdSize(width, height, 16, 9);
    }

    private static int[] convertNativeAdSize(int width, int height, int ratioWidth, int ratioHeight) {
        // Compares width/height with ratioWidth/ratioHeight by cross-multiplying in long, which
        // avoids both division and int overflow. For 1000x1000 at 9:16 the products are 16000 >
        // 9000, so the height limits and the result is 1000*9/16 = 562 wide by 1000 high.
        if ((long) width * ratioHeight <= (long) height * ratioWidth) {
            return new int[] { width, width * ratioHeight / ratioWidth };
        }
        return new int[] { height * ratioWidth / ratioHeight, height };
    }

    /**
     * 幅と高さの比率 (最大1.0)
     */
    static double getNativeAdRatioFromRelative(int width, int height) {
        // For 400x1000 this gives 0.4, and a wide 1200x1000 is capped at 1.0; a positive width
        // over a height of 0 gives 1.0, and 0 over 0 gives NaN.
        return Math.min(1.0, (double) width / height);
    }
}
