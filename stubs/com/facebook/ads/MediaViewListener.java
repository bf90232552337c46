/*
 * Stand-in for the Facebook Audience Network SDK: what a MediaView reports.
 */
package com.facebook.ads;

public interface MediaViewListener {
    void onEnterFullscreen(MediaView mediaView);

    void onVolumeChange(MediaView mediaView, float volume);

    void onComplete(MediaView mediaView);

    void onFullscreenForeground(MediaView mediaView);

    void onFullscreenBackground(MediaView mediaView);

    void onPause(MediaView mediaView);

    void onExitFullscreen(MediaView mediaView);

    void onPlay(MediaView mediaView);
}
