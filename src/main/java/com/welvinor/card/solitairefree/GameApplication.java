/*
 * Gives any thread a static way to run work on Android's main thread, with no application instance
 * needed.
 */
package com.welvinor.card.solitairefree;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class GameApplication extends Application {

    /**
     * Runs task on the main thread: at once when called there, otherwise posted to the main
     * looper, as Activity.runOnUiThread does.
     */
    public static void runOnUiThread(Runnable task) {
        // From the main thread the task finishes before this returns; from any other thread it is
        // only queued, and the caller does not wait for it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
