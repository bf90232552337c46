/*
 * frame is the content view of an activity that Robolectric has set up, so views added to it get
 * attached to a window. load drains the main looper after preload, so load callbacks posted there
 * arrive before it returns, and each callback is logged as a string that tests compare whole.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The caller's side of a worker, as a host app has it: records what the worker notifies. */
class EventRecorder implements NativeAdWorker.WorkerListener {

    final List<AdfurikunMovieNativeAdInfo> infos = new ArrayList<>();
    final List<String> events = new ArrayList<>();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final FrameLayout frame = new FrameLayout(activity);

    EventRecorder() {
        activity.setContentView(frame);
    }

    /** Creates the worker for the key, inits it with the options (key, value, ...) and preloads. */
    NativeAdWorker load(String adnetworkKey, String... keyValues) {
        Bundle options = new Bundle();
        // Options must come in name/value pairs; with an odd count the last name reads past the
        // end and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            options.putString(keyValues[i], keyValues[i + 1]);
        }
        NativeAdWorker worker = NativeAdWorker.createWorker(adnetworkKey);
        // The result of init is ignored, so preload runs whether or not the network is enabled.
        worker.init(activity, options, this);
        worker.preload();
        idle();
        return worker;
    }

    static void idle() {
        // Runs the main-looper tasks that are due now without moving the clock, so delayed ones,
        // such as a video's completion, stay queued until a test calls idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onLoadSuccess(AdfurikunMovieNativeAdInfo info) {
        infos.add(info);
        events.add("load " + info.getAdnetworkKey());
    }

    @Override
    public void onError(AdfurikunMovieError error, String adnetworkKey) {
        events.add("error " + error.getErrorType() + " " + adnetworkKey);
    }

    @Override
    public void onStartPlaying() {
        events.add("start");
    }

    @Override
    public void onFinishPlaying(boolean isCompleted) {
        events.add("finish " + isCompleted);
    }

    @Override
    public void onImpression() {
        events.add("impression");
    }
}
