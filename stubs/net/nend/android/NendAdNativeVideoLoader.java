/*
 * Stand-in for the nend ad network SDK: serves only the ads that a caller has put for a spot id
 * and api key, on the main looper; anything else fails with NO_FILL. No network.
 */
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class NendAdNativeVideoLoader {

    public interface Callback {
        void onSuccess(NendAdNativeVideo video);

        void onFailure(int errorCode);
    }

    public static final int NO_FILL = 204;

    private static final Map<String, NendAdNativeVideo> ADS = new HashMap<>();

    private final String key;
    private final NendAdNativeVideo.VideoClickOption clickOption;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean released;

    public NendAdNativeVideoLoader(Context context, int spotId, String apiKey, NendAdNativeVideo.VideoClickOption clickOption) {
        this.key = spotId + "/" + apiKey;
        this.clickOption = clickOption;
    }

    /** Puts one ad for the spot id and api key; the next load there serves it. */
    public static void putAd(int spotId, String apiKey, NendAdNativeVideo video) {
        ADS.put(spotId + "/" + apiKey, video);
    }

    public void loadAd(Callback callback) {
        if (released) {
            return;
        }
        NendAdNativeVideo video = ADS.remove(key);
        handler.post(() -> {
            if (released) {
                return;
            }
            if (null == video) {
                callback.onFailure(NO_FILL);
                return;
            }
            video.clickOption = clickOption;
            callback.onSuccess(video);
        });
    }

    public void releaseLoader() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }
}
