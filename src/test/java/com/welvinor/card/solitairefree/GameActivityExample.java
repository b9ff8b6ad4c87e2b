/*
 * Runs the bridge from start to end for reading rather than checking. It prints the log to
 * standard output and launches GameActivity, then, from a separate game thread, asks whether a
 * video is ready and shows one, printing each step.
 */
package com.welvinor.card.solitairefree;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvinor.card.ad.video.RewardedVideoUnityBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches GameActivity and plays the game's part, asking for a rewarded video from
 * the game's thread and showing it. Run with: mvn -B -q test -Dtest=GameActivityExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        final RewardedVideoUnityBridge bridge =
                Robolectric.buildActivity(GameActivity.class).setup().get().getRewardedVideoBridge();
        // Answers the first loads before the game thread starts, so readiness can be true.
        shadowOf(Looper.getMainLooper()).idle();

        Thread game = new Thread(() -> {
            boolean ready = bridge.isRewardedVideoReady();
            System.out.println("game: isRewardedVideoReady() = " + ready);
            bridge.showRewardedVideo();
            System.out.println("game: showRewardedVideo() called");
        });
        game.start();
        // The main thread keeps idling while the game thread runs, since that thread's bridge
        // calls wait on the UI thread.
        while (game.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            game.join(10);
        }
        // A final idle runs what the last bridge call posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
