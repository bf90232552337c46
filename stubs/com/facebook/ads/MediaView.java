/*
 * Stand-in for the Facebook Audience Network SDK: a plain view that plays the registered ad's
 * video while attached to a window (onPlay, then onComplete after the video's length on the main
 * looper). No real player.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {

    private MediaViewListener listener;
    NativeAd nativeAd;
    private final Runnable complete = () -> listener.onComplete(this);

    public MediaView(Context context) {
        super(context);
    }

    public void setVideoRenderer(DefaultMediaViewVideoRenderer renderer) {
        removeAllViews();
        addView(renderer);
    }

    public void setListener(MediaViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != nativeAd && null != listener) {
            listener.onPlay(this);
            postDelayed(complete, nativeAd.videoMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(complete);
        super.onDetachedFromWindow();
    }

    public void destroy() {
        removeCallbacks(complete);
        removeAllViews();
        listener = null;
        nativeAd = null;
    }
}
