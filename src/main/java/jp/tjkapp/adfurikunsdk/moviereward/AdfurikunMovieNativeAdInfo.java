/*
 * Hands one loaded ad to the host app, holding either the text or the FanParts a worker gathered,
 * and routes playMediaView and resize back to that same worker.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.view.View;
import android.widget.FrameLayout;

/**
 * ネイティブ動画広告の情報
 */
public class AdfurikunMovieNativeAdInfo {

    private final NativeAdWorker worker;
    private final String adnetworkKey;
    private final String id;
    private final String title;
    private final String description;
    private FanParts fanParts;

    AdfurikunMovieNativeAdInfo(NativeAdWorker worker, String adnetworkKey, String id, String title, String description) {
        this.worker = worker;
        this.adnetworkKey = adnetworkKey;
        this.id = id;
        this.title = title;
        this.description = description;
    }

    /**
     * For ads described by FanParts, title and description stay null, so callers check getFanParts
     * first.
     */
    AdfurikunMovieNativeAdInfo(NativeAdWorker worker, String adnetworkKey, String id, FanParts fanParts) {
        this(worker, adnetworkKey, id, null, null);
        this.fanParts = fanParts;
    }

    public String getAdnetworkKey() {
        return adnetworkKey;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public FanParts getFanParts() {
        return fanParts;
    }

    /**
     * 広告をレイアウトに表示して再生
     */
    public void playMediaView(FrameLayout layout, int width, int height) {
        // showAd is called before getContainerView, so a worker can build or size its view there;
        // play is called last.
        worker.showAd(width, height);
        View view = worker.getContainerView();
        // A container that already has a parent stays where it is, because adding a view that
        // already has a parent throws IllegalStateException.
        if (null != view && null == view.getParent()) {
            layout.addView(view);
        }
        worker.play();
    }

    /**
     * 表示サイズの変更
     */
    public void resize(int width, int height) {
        worker.resizeAd(width, height);
    }
}
