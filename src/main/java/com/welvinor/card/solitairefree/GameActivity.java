/*
 * Hosts the game in Unity's player activity and creates one rewarded video bridge in onCreate,
 * passing it this activity and a new EventReporter. The game's scripts later fetch that bridge
 * through the kept getter, which returns null if it is called before onCreate has run.
 */
package com.welvinor.card.solitairefree;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;
import com.welvinor.card.ad.video.RewardedVideoUnityBridge;
import com.welvinor.card.util.EventReporter;

public class GameActivity extends UnityPlayerActivity {
    private RewardedVideoUnityBridge rewardedVideoBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bridge preloads every provider as it is created.
        rewardedVideoBridge = new RewardedVideoUnityBridge(this, new EventReporter());
    }

    /**
     * The game's C# AdManager gets the bridge here and calls its @Keep methods.
     */
    @Keep
    public RewardedVideoUnityBridge getRewardedVideoBridge() {
        return rewardedVideoBridge;
    }

    /**
     * Only writes one info line under the tag GameActivity; the bridge test expects exactly one
     * such line after a showing.
     */
    public void onRewardedVideoStarted() {
        Log.i("GameActivity", "onRewardedVideoStarted");
    }
}
