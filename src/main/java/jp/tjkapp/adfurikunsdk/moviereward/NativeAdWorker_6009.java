/*
 * Adapts a nend native video ad to the worker lifecycle. initWorker reads the api key, spot id and
 * click action from options and builds a loader. preload asks the loader for an ad, and the loader
 * callback keeps the first result that has video media and reports it as loaded. showAd wraps that
 * video in a media view sized to its orientation; getContainerView hands this view out and
 * resizeAd re-sizes it. A cached listener turns playback events into start, finish and error
 * notices, and destroy releases the loader and the video.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.glossomadslib.util.GlossomAdsUtils;

import net.nend.android.NendAdNativeMediaView;
import net.nend.android.NendAdNativeMediaViewListener;
import net.nend.android.NendAdNativeVideo;
import net.nend.android.NendAdNativeVideoLoader;

class NativeAdWorker_6009 extends NativeAdWorker {

    /**
     * Both values are read from options in initWorker. adspotId must parse as an int for the
     * loader to be built, and it is also passed into the ad info on load success.
     */
    private String apiKey;
    private String adspotId;

    private NendAdNativeVideoLoader videoLoader;
    /**
     * Holds the single loaded ad. Once it is set, later loader results are ignored, so it serves
     * as the readiness flag for isPrepared and as the guard in preload.
     */
    private NendAdNativeVideo nativeVideo;
    private NendAdNativeMediaView mediaView;
    private NendAdNativeMediaViewListener mediaViewListener;
    /**
     * This callback and the media view listener are created lazily and then cached, so every
     * preload reuses one callback instance and every showAd reuses one listener.
     */
    private NendAdNativeVideoLoader.Callback loaderCallback;
    private NendAdNativeVideo.VideoClickOption clickOption;


    /**
     * 初期化処理
     * 
     */
    @Override
    void initWorker() {
        logger.debug("adfurikun", "MovieNativeAd_6009: nend init");
        if (null == context) {
            return;
        }
        apiKey = options.getString("api_key");
        adspotId = options.getString("adspot_id");

        String clickAction = options.getString("click_action");
        // FullScreen is the default. Only a click_action equal to the decimal string of LP's int
        // value switches to LP; a blank value or any other value keeps FullScreen.
        clickOption = NendAdNativeVideo.VideoClickOption.FullScreen;
        if (GlossomAdsUtils.isTrimNotEmpty(clickAction)) {
            String actionLp = String.valueOf(NendAdNativeVideo.VideoClickOption.LP.intValue());
            if (actionLp.equals(clickAction)) {
                clickOption = NendAdNativeVideo.VideoClickOption.LP;
            }
        }

        // With a blank key or spot id the loader stays null, so preload does nothing and
        // isPrepared stays false.
        if (GlossomAdsUtils.isTrimEmpty(apiKey) || GlossomAdsUtils.isTrimEmpty(adspotId)) {
            logger.debug("adfurikun", "MovieNativeAd_6009 : init is failed. ApiKey : " + apiKey + " SpotId : " + adspotId);
            return;
        }

        // adspot_id must be a decimal integer string here, since Integer.parseInt throws
        // NumberFormatException otherwise.
        videoLoader = new NendAdNativeVideoLoader(context, Integer.parseInt(adspotId), apiKey, clickOption);
    }

    /**
     * 先読み処理
     * 
     */
    @Override
    protected void preload() {
        if (null != videoLoader) {
            // A request is made only while no video is held, so repeated preload calls after a
            // success do not replace the loaded ad.
            if (null == nativeVideo) {
                videoLoader.loadAd(getLoaderCallback());
            }
        }
    }

    /**
     * 広告の準備の完了判定
     * 
     * @return 判定結果
     */
    @Override
    boolean isPrepared() {
        return null != nativeVideo;
    }

    /**
     * MediaViewの生成処理
     * 
     */
    @Override
    protected void showAd(int width, int height) {
        // Without a loaded video no view is built, and getContainerView keeps returning the previous
        // mediaView, or null if none was built.
        if (null == context || null == nativeVideo) {
            return;
        }
        // Each call builds a fresh view, which replaces any earlier one returned by
        // getContainerView.
        mediaView = new NendAdNativeMediaView(context);
        int[] size = getNativeAdSize(width, height, nativeVideo.getVideoOrientation());
        mediaView.setLayoutParams(new FrameLayout.LayoutParams(size[0], size[1], Gravity.CENTER));
        mediaView.setMedia(nativeVideo);
        mediaView.setMediaViewListener(getMediaViewListener());
    }

    /**
     * コンテナサイズ変更時のViewのレイアウトサイズ更新
     * 
     */
    @Override
    protected void resizeAd(int width, int height) {
        if (mediaView != null) {
            // Reading nativeVideo here relies on mediaView being set only by showAd after
            // nativeVideo was checked, and on destroy clearing both.
            int[] size = getNativeAdSize(width, height, nativeVideo.getVideoOrientation());
            mediaView.setLayoutParams(new FrameLayout.LayoutParams(size[0], size[1], Gravity.CENTER));
        }
    }

    /**
     * Viewの取得
     * 
     * @return View
     */
    @Override
    View getContainerView() {
        return mediaView;
    }

    /**
     * loaderCallback
     * 
     * @return NendAdNativeVideoLoader.Callback
     */
    private NendAdNativeVideoLoader.Callback getLoaderCallback() {
        if (null == loaderCallback) {
            loaderCallback = new NendAdNativeVideoLoader.Callback() {
                @Override
                public void onSuccess(NendAdNativeVideo video) {
                    if (null != nativeVideo) {
                        return;
                    }
                    // A result without video media is dropped without any notice, which leaves the
                    // worker unprepared until the next preload.
                    if (!video.hasVideo()) {
                        return;
                    }
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeVideoLoader.Callback.onSuccess");
                    nativeVideo = video;
                    // The ad info carries this worker, the key, the spot id, and the video's title
                    // and description text to the load-success notice.
                    AdfurikunMovieNativeAdInfo nativeAdInfo = new AdfurikunMovieNativeAdInfo(NativeAdWorker_6009.this, getAdnetworkKey(), adspotId,
                            nativeVideo.getTitleText(), nativeVideo.getDescriptionText());
                    NativeAdWorker_6009.this.notifyLoadSuccess(nativeAdInfo);
                }

                @Override
                public void onFailure(int errorCode) {
                    if (null != nativeVideo) {
                        return;
                    }
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeVideoLoader.Callback.onFailure errorCode: " + errorCode);
                    AdfurikunMovieError movieError = new AdfurikunMovieError();
                    // Every failure code is reported as NO_AD; the code itself reaches only the
                    // log.
                    movieError.setErrorType(AdfurikunMovieError.MovieErrorType.NO_AD);
                    NativeAdWorker_6009.this.notifyError(movieError, getAdnetworkKey());
                }

            };
        }

        return loaderCallback;
    }

    /**
     * MediaViewListener
     * 
     * @return NendAdNativeMediaViewListener
     */
    private NendAdNativeMediaViewListener getMediaViewListener() {
        if (null == mediaViewListener) {
            mediaViewListener = new NendAdNativeMediaViewListener() {

                @Override
                public void onStartPlay(NendAdNativeMediaView view) {
                    // isPlayCompleted lives in the base worker. Once a completion has been
                    // reported, replays do not send another start notice.
                    if(isPlayCompleted){
                        // 計測済みの場合スキップ
                        return;
                    }
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeMediaViewListener.onStartPlay");
                    NativeAdWorker_6009.this.notifyStartPlaying();
                }

                @Override
                public void onStopPlay(NendAdNativeMediaView view) {
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeMediaViewListener.onStopPlay");
                }

                @Override
                public void onCompletePlay(NendAdNativeMediaView view) {
                    if(isPlayCompleted) {
                        // 計測済みの場合スキップ
                        return;
                    }
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeMediaViewListener.onCompletePlay");
                    // The finish notice is sent before the flag is set, and any later completion
                    // returns early while the flag stays set.
                    NativeAdWorker_6009.this.notifyFinishPlaying(true);
                    isPlayCompleted = true;
                }

                @Override
                public void onOpenFullScreen(NendAdNativeMediaView view) {
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeMediaViewListener.onOpenFullScreen");
                }

                @Override
                public void onCloseFullScreen(NendAdNativeMediaView view) {
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeMediaViewListener.onCloseFullScreen");
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    logger.debug("adfurikun", "MovieNativeAd_6009: NendAdNativeMediaViewListener.onError errorCode: " + errorCode + ", errorMessage: " + errorMessage);
                    AdfurikunMovieError movieError = new AdfurikunMovieError();
                    // Playback errors are not gated by isPlayCompleted, so they are reported even
                    // after a finished play.
                    movieError.setErrorType(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE);
                    NativeAdWorker_6009.this.notifyError(movieError, getAdnetworkKey());
                }

            };
        }

        return mediaViewListener;

    }

    /**
     * アダプタが利用可能か判断
     * 
     * @return true：利用可能、false：利用不可能
     */
    @Override
    boolean isEnable() {
        // Passes this worker's key and the named video class to the base availability check.
        return isAdnetworkAvailable(getAdnetworkKey(), "net.nend.android.NendAdVideo");
    }

    /**
     * ネイティブ広告用Viewサイズの生成
     * 
     * @param videoWidth
     *        画面幅
     * @param videoHeight
     *        画面高さ
     * @param orientation
     *        画面方向
     *        =1:縦
     *        それ以外:横
     * @return int[]
     *        =0:ビュー幅
     *        =1:ビュー高さ
     */
    private int[] getNativeAdSize(int videoWidth, int videoHeight, int orientation) {
        // For example, an orientation of 1 yields the 9:16 conversion of the given width and
        // height, while 0 or any other value yields the 16:9 one.
        if (1 == orientation) {
            return Util.convertNativeAdSize9_16(videoWidth, videoHeight);
        } else {
            return Util.convertNativeAdSize16_9(videoWidth, videoHeight);
        }
    }

    /**
     * 破棄処理
     * 
     */
    @Override
    protected void destroy() {
        // The base cleanup runs first. Afterwards videoLoader is null, so preload is a no-op and
        // isPrepared returns false until initWorker builds a new loader.
        super.destroy();
        if (null != videoLoader) {
            videoLoader.releaseLoader();
            videoLoader = null;
        }
        if (null != nativeVideo) {
            nativeVideo.deactivate();
            nativeVideo = null;
        }
        mediaView = null;
    }

    /**
     * AD NETWORKのキー
     * 
     * @return AD NETWORKのキー
     */
    @Override
    String getAdnetworkKey() {
        // This key tags the ad info, every error notice and the availability check.
        return "6009";
    }
}
