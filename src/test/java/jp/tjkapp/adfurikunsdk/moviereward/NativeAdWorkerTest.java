/*
 * Checks createWorker and init apart from any ad: both known keys build an enabled worker that
 * init accepts, an unknown key gives null, and init refuses a worker whose network class cannot be
 * found before initWorker runs.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdWorkerTest {

    @Test
    public void createsAWorkerForEachKnownKeyOnly() {
        EventRecorder recorder = new EventRecorder();
        for (String key : new String[] { "6009", "6016" }) {
            NativeAdWorker worker = NativeAdWorker.createWorker(key);
            assertTrue(key, worker.isEnable());
            // An empty Bundle is enough for init to return true for both keys.
            assertTrue(key, worker.init(recorder.activity, new Bundle(), recorder));
        }
        assertNull(NativeAdWorker.createWorker("0000"));
    }

    @Test
    public void aWorkerWhoseNetworkClassIsAbsentIsNotInitialised() {
        // An array is used because the anonymous class can only capture effectively final locals,
        // so a plain boolean could not be set from initWorker.
        boolean[] initialised = { false };
        // A minimal worker whose isEnable looks up a class name that is not on the classpath, so
        // isAdnetworkAvailable logs and returns false.
        NativeAdWorker worker = new NativeAdWorker() {
            @Override
            void initWorker() {
                initialised[0] = true;
            }

            @Override
            String getAdnetworkKey() {
                return "0000";
            }

            @Override
            boolean isEnable() {
                return isAdnetworkAvailable(getAdnetworkKey(), "com.example.AbsentAdNetwork");
            }

            @Override
            protected void preload() {
            }

            @Override
            boolean isPrepared() {
                return false;
            }

            @Override
            protected void showAd(int width, int height) {
            }

            @Override
            protected void resizeAd(int width, int height) {
            }

            @Override
            View getContainerView() {
                return null;
            }
        };
        EventRecorder recorder = new EventRecorder();
        assertFalse(worker.init(recorder.activity, new Bundle(), recorder));
        assertFalse(initialised[0]);
    }
}
