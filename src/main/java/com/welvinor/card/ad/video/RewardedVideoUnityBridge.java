/*
 * Connects the Unity game to RewardVideoManager. The game calls the three public methods, which
 * run the manager on the UI thread. This object is also the manager's callback: it forwards each
 * provider event to the game through EventReporter with an event code, the provider type and the
 * ad id. A close also starts a fresh preload of all providers.
 */
package com.welvinor.card.ad.video;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.Log;

import com.welvinor.card.solitairefree.GameActivity;
import com.welvinor.card.solitairefree.GameApplication;
import com.welvinor.card.util.EventReporter;
import com.unity3d.player.UnityPlayer;

public class RewardedVideoUnityBridge implements RewardVideoCallback{
    /**
     * 0 while a check is pending, 1 when ready, -1 when not ready.
     */
    private volatile int readyState;
    private final RewardVideoManager rewardManager;
    final Object lock = new Object();
    private EventReporter reporter;

    public RewardedVideoUnityBridge(Activity activity, EventReporter reporter) {
        this.reporter = reporter;
        rewardManager = new RewardVideoManager(activity, this);
        rewardManager.preloadAll();
    }

    @Keep
    public boolean isRewardedVideoReady() {
        Log.i("RewardedVideo", "isRewardVideoReady 1");
        // Must be reset before posting, so the wait below blocks until the UI thread writes the
        // answer for this call.
        readyState = 0;
        GameApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    readyState = rewardManager.isAnyReady() ? 1 : -1;
                    lock.notify();
                }
            }
        });

        try {
            synchronized (lock) {
                // Looping on the state covers both a notify that ran before this thread began
                // waiting and spurious wakeups.
                while (readyState == 0) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            Log.i("RewardedVideo", "isRewardVideoReady 3");
            e.printStackTrace();
            // An interrupted wait reports not ready.
            return false;
        }

        Log.i("RewardedVideo", "isRewardVideoReady 2");
        return readyState == 1;
    }

    @Keep
    public void preloadRewardedVideo() {
        GameApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardManager.preloadAll();

            }
        });
    }

    @Keep
    public void showRewardedVideo() {
        GameApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardManager.showReadyVideo();
            }
        });
    }

    @Override
    public void onLoaded(int type, @Nullable String id) {
        this.reporter.sendMessage("AdManager", "HandleMessage", 4313, type, 0, id);
    }

    /**
     * Tells the current GameActivity before notifying the game; the cast needs Unity's current
     * activity to be a GameActivity.
     */
    @Override
    public void onStarted(int type, @Nullable String id) {
        ((GameActivity) UnityPlayer.currentActivity).onRewardedVideoStarted();
        this.reporter.sendMessage("AdManager", "HandleMessage", 4314, type, 0, id);
    }

    @Override
    public void onClosed(boolean rewarded, int type, @Nullable String id) {
        this.reporter.sendMessage("AdManager", "HandleMessage", 4315, type, rewarded ? 1 : 0, id);
        this.rewardManager.preloadAll();
    }

    @Override
    public void onFailed(int type, String error) {
        // Sends type 0 and an empty id whatever the provider or error.
        this.reporter.sendMessage("AdManager", "HandleMessage", 4316, 0, 0, "");
    }

}
