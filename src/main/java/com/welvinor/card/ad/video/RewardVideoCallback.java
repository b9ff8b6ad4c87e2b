/*
 * Events a provider reports; type is its slot number in RewardVideoManager, and id is its ad id
 * when known.
 */
package com.welvinor.card.ad.video;

import android.support.annotation.Nullable;

public interface RewardVideoCallback {
    void onLoaded(int type, @Nullable String id);
    void onStarted(int type, @Nullable String id);
    void onClosed(boolean rewarded, int type, @Nullable String id);
    void onFailed(int type, String error);
}
