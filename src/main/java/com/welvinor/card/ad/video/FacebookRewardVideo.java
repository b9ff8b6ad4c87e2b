/*
 * Wraps the Audience Network rewarded video as provider number 5. The placement id is read at
 * construction, and the ad object is created only when that id is non-empty. Load, completion,
 * close and error events then reach the shared RewardVideoCallback. The start event is sent from
 * showRewardVideo itself. The close is reported either from onRewardedVideoCompleted or from
 * onRewardedVideoClosed, and the rewarded flag makes sure only one of them reports it.
 */
package com.welvinor.card.ad.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.lang.ref.WeakReference;

public class FacebookRewardVideo extends RewardVideoProvider implements RewardedVideoAdListener {

    private WeakReference<Context> contextRef;
    private String placementId;
    private RewardedVideoAd rewardedVideoAd;
    private RewardVideoCallback callback;
    private boolean rewarded;

    public FacebookRewardVideo(Context context, RewardVideoCallback callback) {
        this.callback = callback;
        contextRef = new WeakReference<>(context);
        initAds(contextRef.get());
    }

    @Override
    public boolean isRewardVideoReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public void showRewardVideo() {
        rewardedVideoAd.show();
        // No listener method here reports the start, so it is sent right after show is requested.
        callback.onStarted(5, placementId);
    }

    @Override
    public void preLoadRewardVideo() {
        // Nothing is requested when an ad is loaded, a load is pending, or the ad object is null
        // because the id was empty.
        if (rewardedVideoAd != null && !rewardedVideoAd.isAdLoaded()&&!loading) {
            loading = true;
            rewardedVideoAd.loadAd();
        }

    }

    @Override
    boolean hasValidId() {
        return placementId != null && !placementId.isEmpty();
    }

    private void initAds(Context context) {
        try {
            placementId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("facebook.rewardedvideoid");
            SharedPreferences pref = context.getSharedPreferences("Solitaire", Context.MODE_PRIVATE);
            // A saved preference value overrides the manifest id.
            placementId = pref.getString("video_id_prefix5", placementId);
            Log.d("reward_video", "initFacebookSDk: ID = " + placementId);
            if (hasValidId()) {
                rewardedVideoAd = new RewardedVideoAd(context, placementId);
                rewardedVideoAd.setAdListener(this);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completion reports the rewarded close. onRewardedVideoClosed reports an unrewarded close
        // only for a video dismissed before it completed.
        rewarded = true;
        callback.onClosed(true, 5, placementId);
    }

    @Override
    public void onRewardedVideoClosed() {
        if (!rewarded) {
            callback.onClosed(false, 5, placementId);
        }
        // Resets for the next showing, after the check above has seen whether completion already
        // reported the close.
        rewarded = false;
        preLoadRewardVideo();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        loading = false;
        // Same budget as the Admob provider: up to three reloads, each with a failure report,
        // until onAdLoaded resets retryCount.
        if (retryCount < 3) {
            preLoadRewardVideo();
            retryCount++;
            if (callback != null) {
                callback.onFailed(5, adError.getErrorMessage());
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        loading = false;
        retryCount = 0;
        callback.onLoaded(5, placementId);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
