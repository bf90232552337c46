/*
 * Pairs a worker's NativeAd with the MediaView that worker made for it, and fetches the view from
 * the worker by reflection on every call.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

/**
 * Facebook Audience Networkの広告とそのMediaView
 */
public class FanParts {

    private final NativeAdWorker worker;
    private final NativeAd nativeAd;

    FanParts(NativeAdWorker worker, NativeAd nativeAd) {
        this.worker = worker;
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * ワーカーが広告ごとに生成したMediaView (ワーカーはファイル内のクラスのため名前で参照できない)
     */
    public MediaView getMediaView() {
        try {
            // getMethod finds only public methods, so a missing or non-public getMediaView gives
            // null instead of an exception, and so does one that throws.
            return (MediaView) worker.getClass().getMethod("getMediaView").invoke(worker);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
