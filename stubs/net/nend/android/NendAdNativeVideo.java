/*
 * Stand-in for the nend ad network SDK: a native video ad that a caller builds and puts into
 * NendAdNativeVideoLoader.putAd. No network.
 */
package net.nend.android;

public class NendAdNativeVideo {

    public enum VideoClickOption {
        FullScreen(1),
        LP(2);

        private final int value;

        VideoClickOption(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    final String title;
    final String description;
    final int orientation;
    final long videoMillis;
    final boolean playable;
    VideoClickOption clickOption;
    boolean active = true;

    /**
     * @param orientation 1: portrait, else landscape
     * @param videoMillis the video's length; 0 or less: the ad has no video
     * @param playable false: the player reports an error instead of playing
     */
    public NendAdNativeVideo(String title, String description, int orientation, long videoMillis, boolean playable) {
        this.title = title;
        this.description = description;
        this.orientation = orientation;
        this.videoMillis = videoMillis;
        this.playable = playable;
    }

    public boolean hasVideo() {
        return videoMillis > 0;
    }

    public String getTitleText() {
        return title;
    }

    public String getDescriptionText() {
        return description;
    }

    public int getVideoOrientation() {
        return orientation;
    }

    /** The click option of the loader that served this ad; null before it is served. */
    public VideoClickOption getClickOption() {
        return clickOption;
    }

    public void deactivate() {
        active = false;
    }
}
