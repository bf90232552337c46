/*
 * Stand-in for the nend ad network SDK: what the media view reports.
 */
package net.nend.android;

public interface NendAdNativeMediaViewListener {
    void onStartPlay(NendAdNativeMediaView view);

    void onStopPlay(NendAdNativeMediaView view);

    void onCompletePlay(NendAdNativeMediaView view);

    void onOpenFullScreen(NendAdNativeMediaView view);

    void onCloseFullScreen(NendAdNativeMediaView view);

    void onError(int errorCode, String errorMessage);
}
