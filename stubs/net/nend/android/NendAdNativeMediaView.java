/*
 * Stand-in for the nend ad network SDK: a plain view that plays its video while attached to a
 * window (start, then completion after the video's length on the main looper); a video that
 * cannot play reports an error. No real player.
 */
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class NendAdNativeMediaView extends FrameLayout {

    public static final int ERROR_PLAYBACK = 1;

    private NendAdNativeVideo video;
    private NendAdNativeMediaViewListener listener;
    private boolean playing;
    private final Runnable complete = () -> {
        playing = false;
        listener.onCompletePlay(this);
    };

    public NendAdNativeMediaView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setMedia(NendAdNativeVideo video) {
        this.video = video;
    }

    public void setMediaViewListener(NendAdNativeMediaViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null == video || !video.active || null == listener) {
            return;
        }
        if (!video.playable) {
            listener.onError(ERROR_PLAYBACK, "The video cannot be played");
            return;
        }
        playing = true;
        listener.onStartPlay(this);
        postDelayed(complete, video.videoMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (playing) {
            playing = false;
            removeCallbacks(complete);
            listener.onStopPlay(this);
        }
        super.onDetachedFromWindow();
    }
}
