/*
 * Checks the worker for key 6009 with videos put into NendAdNativeVideoLoader: what a load hands
 * over, the empty and blank-spot cases, the click_action mapping, the container's size, and which
 * playback events reach the listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import net.nend.android.NendAdNativeVideo;
import net.nend.android.NendAdNativeVideoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdWorker6009Test {

    private final EventRecorder recorder = new EventRecorder();

    /**
     * Puts one video for spot 300 under api key "key" and loads it. In the sizing test,
     * orientation 1 gives the portrait box and 2 the landscape one, and playable false leads to
     * the playback failure.
     */
    private NativeAdWorker load(int orientation, boolean playable) {
        NendAdNativeVideoLoader.putAd(300, "key", new NendAdNativeVideo("Title", "Text", orientation, 5000, playable));
        return recorder.load("6009", "api_key", "key", "adspot_id", "300");
    }

    private static void assertSize(View view, int width, int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(width, params.width);
        assertEquals(height, params.height);
        assertEquals(Gravity.CENTER, params.gravity);
    }

    @Test
    public void loadHandsOverTheVideosInfo() {
        NativeAdWorker worker = load(1, true);
        assertEquals(List.of("load 6009"), recorder.events);
        AdfurikunMovieNativeAdInfo info = recorder.infos.get(0);
        assertEquals("300", info.getId());
        assertEquals("Title", info.getTitle());
        assertEquals("Text", info.getDescription());
        assertTrue(worker.isPrepared());
    }

    @Test
    public void anEmptySpotGivesOneNoAdError() {
        // Nothing was put for spot 301, so exactly one NO_AD error is expected and the worker
        // stays unprepared.
        NativeAdWorker worker = recorder.load("6009", "api_key", "key", "adspot_id", "301");
        assertEquals(List.of("error NO_AD 6009"), recorder.events);
        assertFalse(worker.isPrepared());
    }

    @Test
    public void aBlankIdBuildsNoLoader() {
        NendAdNativeVideoLoader.putAd(300, "key", new NendAdNativeVideo("Title", "Text", 1, 5000, true));
        // A blank adspot_id gives no event at all, neither a load nor an error, even though a
        // video is waiting for spot 300.
        recorder.load("6009", "api_key", "key", "adspot_id", " ");
        assertEquals(List.of(), recorder.events);
    }

    @Test
    public void onlyLpsNumberSelectsLp() {
        // The numeric value of LP selects LP, while the text "LP" ends with FullScreen; each loop
        // puts a fresh video and reads its option after the load.
        String[] actions = { String.valueOf(NendAdNativeVideo.VideoClickOption.LP.intValue()), "LP" };
        NendAdNativeVideo.VideoClickOption[] expected = { NendAdNativeVideo.VideoClickOption.LP,
                NendAdNativeVideo.VideoClickOption.FullScreen };
        for (int i = 0; i < actions.length; i++) {
            NendAdNativeVideo video = new NendAdNativeVideo("Title", "Text", 1, 5000, true);
            NendAdNativeVideoLoader.putAd(300, "key", video);
            recorder.load("6009", "api_key", "key", "adspot_id", "300", "click_action", actions[i]);
            assertEquals(expected[i], video.getClickOption());
        }
    }

    @Test
    public void showsTheLargestBoxOfTheVideosShapeAndResizes() {
        load(1, true);
        recorder.infos.get(0).playMediaView(recorder.frame, 1000, 1000);
        View view = recorder.frame.getChildAt(0);
        // A 9:16 box inside 1000x1000 is limited by the height: 1000*9/16 = 562 wide, centred.
        // Resizing to 300x1000 makes the width the limit: 300*16/9 = 533 high.
        assertSize(view, 562, 1000);
        recorder.infos.get(0).resize(300, 1000);
        assertSize(view, 300, 533);

        load(2, true);
        recorder.infos.get(1).playMediaView(recorder.frame, 1000, 1000);
        // The second load adds a second info and a second container, so the landscape box is child
        // 1: 1000 wide and 1000*9/16 = 562 high.
        assertSize(recorder.frame.getChildAt(1), 1000, 562);
    }

    @Test
    public void reportsStartAndFinishOnceAndNotOnReplay() {
        load(1, true);
        recorder.infos.get(0).playMediaView(recorder.frame, 1000, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View view = recorder.frame.getChildAt(0);
        // Removing and re-adding the view simulates showing it again; the list must still hold
        // just one start and one finish true.
        recorder.frame.removeView(view);
        recorder.frame.addView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("load 6009", "start", "finish true"), recorder.events);
    }

    @Test
    public void anUnplayableVideoReportsAPlaybackFailure() {
        load(1, false);
        recorder.infos.get(0).playMediaView(recorder.frame, 1000, 1000);
        // The failure is expected right after playMediaView, without idling, and with no start
        // before it.
        assertEquals(List.of("load 6009", "error PLAYER_ITEM_PLAY_FAILURE 6009"), recorder.events);
    }

    @Test
    public void afterDestroyPreloadLoadsNothing() {
        NativeAdWorker worker = load(1, true);
        // After destroy the worker is unprepared and has no container, and a fresh put followed by
        // preload adds no second load event.
        worker.destroy();
        assertFalse(worker.isPrepared());
        assertNull(worker.getContainerView());
        NendAdNativeVideoLoader.putAd(300, "key", new NendAdNativeVideo("Title", "Text", 1, 5000, true));
        worker.preload();
        EventRecorder.idle();
        assertEquals(List.of("load 6009"), recorder.events);
    }
}
