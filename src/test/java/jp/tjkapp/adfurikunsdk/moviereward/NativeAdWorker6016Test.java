/*
 * Checks the worker for key 6016 with ads put into NativeAd: the load hand-over and expiry, the
 * no-fill error, the container and its sizes, leaving out parts the ad lacks, the impression and
 * finish events, and cleanup on destroy. Views inside the container are looked up by the numeric
 * ids the tests expect.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdWorker6016Test {

    private final EventRecorder recorder = new EventRecorder();

    private NativeAdWorker load(boolean full) {
        // With full false the icon, the AdChoices icon and the call to action are all null, which
        // is the case showsOnlyThePartsTheAdHas relies on.
        ColorDrawable drawable = full ? new ColorDrawable(Color.BLUE) : null;
        NativeAd.putAd("p1", "Advertiser", "Body", full ? "Install" : null, drawable, drawable, 5000);
        return recorder.load("6016", "placement_id", "p1");
    }

    private static void assertSize(View view, int width, int height) {
        assertEquals(width, view.getLayoutParams().width);
        assertEquals(height, view.getLayoutParams().height);
    }

    @Test
    public void loadHandsOverTheAdWithItsMediaView() {
        NativeAdWorker worker = load(true);
        assertEquals(List.of("load 6016"), recorder.events);
        AdfurikunMovieNativeAdInfo info = recorder.infos.get(0);
        assertEquals("p1", info.getId());
        assertEquals("Advertiser", info.getFanParts().getNativeAd().getAdvertiserName());
        assertNotNull(info.getFanParts().getMediaView());
        assertTrue(worker.isPrepared());
        // Advancing the clock by EXPIRY_MILLIS invalidates the ad in NativeAd, and isPrepared is
        // then expected to turn false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NativeAd.EXPIRY_MILLIS));
        assertFalse(worker.isPrepared());
    }

    @Test
    public void anEmptyPlacementReportsNoAd() {
        // No ad was put for placement "empty", so NativeAd fails with NO_FILL and the listener
        // must see exactly one NO_AD error for 6016.
        NativeAdWorker worker = recorder.load("6016", "placement_id", "empty");
        assertEquals(List.of("error NO_AD 6016"), recorder.events);
        assertFalse(worker.isPrepared());
    }

    @Test
    public void showsTheContainerSizedByTheHeightAndResizes() {
        NativeAdWorker worker = load(true);
        AdfurikunMovieNativeAdInfo info = recorder.infos.get(0);
        info.playMediaView(recorder.frame, 1000, 500);
        RelativeLayout container = (RelativeLayout) recorder.frame.getChildAt(0);
        assertSame(worker.getContainerView(), container);
        assertEquals(Color.WHITE, ((ColorDrawable) container.getBackground()).getColor());
        MediaView mediaView = info.getFanParts().getMediaView();
        // The media child keeps 4/5 of the container height in both layouts: 400 of 500 here, and
        // 800 of 1000 after the resize below.
        assertSize(container, 1000, 500);
        assertSize(mediaView.getChildAt(0), 1000, 400);
        assertSize(container.findViewById(105), 56, 56);
        assertSize(container.findViewById(107), ViewGroup.LayoutParams.MATCH_PARENT, 100);
        assertSize(container.findViewById(102), 80, 80);
        assertEquals(80, container.findViewById(106).getLayoutParams().height);
        assertEquals(30f, ((TextView) container.findViewById(106)).getTextSize(), 0.01);
        assertEquals(40f, ((TextView) container.findViewById(103)).getTextSize(), 0.01);
        assertEquals(20f, ((TextView) container.findViewById(104)).getTextSize(), 0.01);

        // A second playMediaView with another size neither adds a container nor resizes it: the
        // child count stays 1 and the size stays 1000x500, and only resize changes it.
        info.playMediaView(recorder.frame, 200, 200);
        assertEquals(1, recorder.frame.getChildCount());
        assertSame(container, worker.getContainerView());
        assertSize(container, 1000, 500);

        // The same container and MediaView objects taken before the resize are expected to carry
        // the new sizes.
        info.resize(400, 1000);
        assertSize(container, 400, 1000);
        assertSize(mediaView.getChildAt(0), 400, 800);
        assertSize(container.findViewById(105), 112, 112);
        assertSize(container.findViewById(107), ViewGroup.LayoutParams.MATCH_PARENT, 80);
        assertEquals(16f, ((TextView) container.findViewById(104)).getTextSize(), 0.01);
    }

    @Test
    public void showsOnlyThePartsTheAdHas() {
        load(false);
        recorder.infos.get(0).playMediaView(recorder.frame, 1000, 500);
        View container = recorder.frame.getChildAt(0);
        // With no drawables and no call to action, views 105, 102 and 106 are missing from the
        // hierarchy altogether, while 103 is still present.
        assertNull(container.findViewById(105));
        assertNull(container.findViewById(102));
        assertNull(container.findViewById(106));
        assertNotNull(container.findViewById(103));
    }

    @Test
    public void reportsTheImpressionAndFinishOnce() {
        load(true);
        recorder.infos.get(0).playMediaView(recorder.frame, 1000, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The MediaView's parent is removed and re-added at index 0 to simulate showing the ad
        // again.
        View mediaLayout = (View) recorder.infos.get(0).getFanParts().getMediaView().getParent();
        ViewGroup container = (ViewGroup) mediaLayout.getParent();
        container.removeView(mediaLayout);
        container.addView(mediaLayout, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Exactly one impression and one finish false are expected: reattaching must not log a
        // second impression, and no start event is expected for this network.
        assertEquals(List.of("load 6016", "impression", "finish false"), recorder.events);
    }

    @Test
    public void destroyDropsTheMediaViewAndUnregistersTheAd() {
        NativeAdWorker worker = load(true);
        AdfurikunMovieNativeAdInfo info = recorder.infos.get(0);
        MediaView mediaView = info.getFanParts().getMediaView();
        FrameLayout offScreen = new FrameLayout(recorder.activity);
        // The ad is shown in a frame that is not on screen, so nothing can be attached before
        // destroy.
        info.playMediaView(offScreen, 1000, 500);
        worker.destroy();
        assertEquals(0, mediaView.getChildCount());
        assertNull(info.getFanParts().getMediaView());
        // Attaching the frame after destroy must add no impression or playback events to the list.
        recorder.frame.addView(offScreen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("load 6016"), recorder.events);
    }
}
