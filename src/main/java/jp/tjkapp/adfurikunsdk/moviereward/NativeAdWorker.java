/*
 * Base for per-network native ad workers. createWorker builds one by class name, and init stores
 * the activity, options and listener and then calls initWorker only when isEnable holds.
 * Subclasses report loads, errors, playback and impressions through the notify methods, which do
 * nothing while no listener is set.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * ネイティブ広告ワーカーの基底クラス
 * 各アドネットワークのワーカーはキーからクラス名で生成される (NativeAdWorker_キー)
 */
abstract class NativeAdWorker {

    /**
     * ワーカーからの通知を受け取るリスナー
     */
    interface WorkerListener {
        void onLoadSuccess(AdfurikunMovieNativeAdInfo info);

        void onError(AdfurikunMovieError error, String adnetworkKey);

        void onStartPlaying();

        void onFinishPlaying(boolean isCompleted);

        void onImpression();
    }

    Context context;
    Activity activity;
    Bundle options;
    final LogUtil logger = new LogUtil();
    boolean isPlayCompleted;
    private WorkerListener listener;

    /**
     * アドネットワークのキーからワーカーを生成
     *
     * @return ワーカー、該当するクラスがない場合はnull
     */
    static NativeAdWorker createWorker(String adnetworkKey) {
        try {
            // For key 6009 this names jp.tjkapp.adfurikunsdk.moviereward.NativeAdWorker_6009,
            // which needs a no-argument constructor that can be reached from this package.
            String name = NativeAdWorker.class.getPackage().getName() + ".NativeAdWorker_" + adnetworkKey;
            return (NativeAdWorker) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // An unknown key, such as 0000 in NativeAdWorkerTest, gives null here instead of an
            // exception.
            return null;
        }
    }

    /**
     * 初期化処理
     *
     * @return true：初期化済み、false：アドネットワークが利用不可能
     */
    boolean init(Activity activity, Bundle options, WorkerListener listener) {
        this.activity = activity;
        // The fields are stored before isEnable is checked, so they are set even when init returns
        // false and initWorker never runs.
        this.context = activity;
        this.options = options;
        this.listener = listener;
        if (!isEnable()) {
            return false;
        }
        initWorker();
        return true;
    }

    abstract void initWorker();

    abstract String getAdnetworkKey();

    abstract boolean isEnable();

    protected abstract void preload();

    abstract boolean isPrepared();

    protected abstract void showAd(int width, int height);

    protected abstract void resizeAd(int width, int height);

    abstract View getContainerView();

    /**
     * play and destroy are optional hooks that do nothing unless a subclass overrides them.
     */
    void play() {
    }

    protected void destroy() {
    }

    /**
     * アドネットワークのSDKが読み込めるか判断
     *
     * @return true：利用可能、false：利用不可能
     */
    boolean isAdnetworkAvailable(String adnetworkKey, String className) {
        try {
            // Class.forName also initialises the class, so its static initialiser runs on the
            // first check.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            logger.debug("adfurikun", adnetworkKey + ": " + className + " is not found");
            return false;
        }
    }

    void notifyLoadSuccess(AdfurikunMovieNativeAdInfo info) {
        // Cleared before the listener hears of the new ad, so a subclass that reads
        // isPlayCompleted sees false for it.
        isPlayCompleted = false;
        if (null != listener) {
            listener.onLoadSuccess(info);
        }
    }

    void notifyError(AdfurikunMovieError error, String adnetworkKey) {
        if (null != listener) {
            listener.onError(error, adnetworkKey);
        }
    }

    void notifyStartPlaying() {
        if (null != listener) {
            listener.onStartPlaying();
        }
    }

    void notifyFinishPlaying(boolean isCompleted) {
        if (null != listener) {
            listener.onFinishPlaying(isCompleted);
        }
    }

    void notifyImpression() {
        if (null != listener) {
            listener.onImpression();
        }
    }
}
