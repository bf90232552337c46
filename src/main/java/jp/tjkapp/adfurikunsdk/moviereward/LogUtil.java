/*
 * Thin wrapper over android.util.Log: debug writes at debug level and debug_e at error level.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.util.Log;

/**
 * SDKのログ出力
 */
class LogUtil {

    void debug(String tag, String message) {
        Log.d(tag, message);
    }

    void debug_e(String tag, String message) {
        Log.e(tag, message);
    }
}
