/*
 * Wraps the Google Mobile Ads rewarded video as provider number 4. The constructor reads the ad
 * unit id and makes this object the ad's listener. preLoadRewardVideo requests an ad, and the
 * listener methods pass load, start, close and failure on to the shared RewardVideoCallback.
 * onRewarded sets the rewarded flag between start and close, so the close event can say whether
 * the reward was earned.
 */
package com.welvinor.card.ad.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.ref.WeakReference;

public class AdmobRewardVideo extends RewardVideoProvider implements RewardedVideoAdListener {

    private WeakReference<Context> contextRef;
    private String adUnitId = "";
    private RewardedVideoAd rewardedVideoAd;
    private AdRequest adRequest;
    private boolean rewarded;
    private RewardVideoCallback callback;

    public AdmobRewardVideo(Context context, final RewardVideoCallback callback) {
        this.callback = callback;
        contextRef = new WeakReference<>(context);
        initAds(contextRef.get());
    }

    @Override
    public boolean isRewardVideoReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    @Override
    public void showRewardVideo() {
        rewardedVideoAd.show();
    }

    @Override
    public void preLoadRewardVideo() {
        // Skips while a load is pending. For example, after a close the bridge's onClosed preloads
        // first and sets loading, so this class's own preload right after it sends nothing.
        if (rewardedVideoAd != null && !rewardedVideoAd.isLoaded()&&!loading) {
            loading = true;
            rewardedVideoAd.loadAd(adUnitId, adRequest);
        }

    }

    @Override
    boolean hasValidId() {
        return adUnitId != null && !adUnitId.isEmpty();
    }

    private void initAds(Context context) {
        try {
            // The manifest meta-data value is only the default; a value saved under the preference
            // key below replaces it when present.
            adUnitId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("admob.rewardedvideoid");
            SharedPreferences pref = context.getSharedPreferences("Solitaire", Context.MODE_PRIVATE);
            adUnitId = pref.getString("video_id_prefix4", adUnitId);
            Log.d("reward_video", "initAdmobSDk: ID = " + adUnitId);
            // Use an activity context to get the rewarded video instance.
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            adRequest = new AdRequest.Builder().build();
            // The ad object is built even when the id is empty; the manager then skips this
            // provider through hasValidId.
            rewardedVideoAd.setRewardedVideoAdListener(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        loading = false;
        // A successful load resets the retry budget used by onRewardedVideoAdFailedToLoad.
        retryCount = 0;
        callback.onLoaded(4, adUnitId);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {
        callback.onStarted(4, adUnitId);
        // Clearing on start drops any reward left from an earlier showing.
        rewarded = false;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        callback.onClosed(rewarded, 4, adUnitId);
        rewarded = false;
        preLoadRewardVideo();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        loading = false;
        // Failures with retryCount 0, 1 and 2 each trigger a reload and a report. A fourth failure
        // in a row, at 3, does neither until a successful load resets the count.
        if (retryCount < 3) {
            preLoadRewardVideo();
            retryCount++;
            if (callback != null) {
                callback.onFailed(4,errorCode+"");
            }
        }
    }
}
