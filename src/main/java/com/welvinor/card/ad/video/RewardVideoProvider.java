/*
 * Base for each ad network wrapper, holding the pending-load flag and the failure retry counter
 * that subclasses update.
 */
package com.welvinor.card.ad.video;

public abstract class RewardVideoProvider {
    boolean loading = false;
    int retryCount = 0;

    abstract boolean isRewardVideoReady();

    abstract void showRewardVideo();

    abstract void preLoadRewardVideo();

    abstract boolean hasValidId();
}
