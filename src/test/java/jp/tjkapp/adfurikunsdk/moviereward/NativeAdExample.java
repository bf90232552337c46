/*
 * Each key gets its own EventRecorder, so the activity, frame and event list are never shared
 * between the two workers; results are printed rather than asserted.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.NativeAd;

import net.nend.android.NendAdNativeVideo;
import net.nend.android.NendAdNativeVideoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/**
 * The example: puts one ad into each stand-in network, creates both workers by key, loads them,
 * shows each in a FrameLayout, lets playback run, prints what the listener received and destroys
 * them. Run: mvn test -Dtest=NativeAdExample
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdExample {

    @Test
    public void run() {
        NendAdNativeVideoLoader.putAd(101, "example-key",
                new NendAdNativeVideo("Portrait video", "A 9:16 video of 3 s", 1, 3000, true));
        NativeAd.putAd("example-placement", "Example advertiser", "A video of 4 s", "Install",
                new ColorDrawable(Color.BLUE), new ColorDrawable(Color.GRAY), 4000);

        // Each row is the worker key followed by option name/value pairs whose ids match those
        // given to putAd above, so each load finds an ad.
        String[][] workers = { { "6009", "api_key", "example-key", "adspot_id", "101" },
                { "6016", "placement_id", "example-placement" } };
        for (String[] options : workers) {
            EventRecorder recorder = new EventRecorder();
            NativeAdWorker worker = recorder.load(options[0], Arrays.copyOfRange(options, 1, options.length));
            for (AdfurikunMovieNativeAdInfo info : recorder.infos) {
                // Ads with FanParts carry no title, so the advertiser name is read from the
                // NativeAd instead.
                String text = null == info.getFanParts() ? info.getTitle()
                        : info.getFanParts().getNativeAd().getAdvertiserName();
                info.playMediaView(recorder.frame, 1080, 720);
                // Index 0 is the shown container, because each recorder starts with its own empty
                // frame and only one ad is put per key.
                View view = recorder.frame.getChildAt(0);
                System.out.println(info.getAdnetworkKey() + " loaded id=" + info.getId() + " \"" + text + "\", shown at "
                        + view.getLayoutParams().width + "x" + view.getLayoutParams().height + " in 1080x720");
            }
            // Five seconds is longer than the 3000 and 4000 ms passed to putAd above, so finish
            // callbacks posted for those lengths can run before the events are printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            System.out.println(options[0] + " listener received: " + recorder.events);
            worker.destroy();
        }
    }
}
