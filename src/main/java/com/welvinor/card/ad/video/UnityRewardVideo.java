/*
 * Wraps Unity Ads rewarded video as provider number 1, working through the UnitySingleton of the
 * Unity mediation adapter. A single adapterDelegate carries the placement id and turns Unity Ads
 * readiness, start, finish and error events into RewardVideoCallback calls, each with a null id.
 * Construction reads the game and placement ids, then either initializes Unity Ads with the
 * delegate or, if it is already initialized, just registers it. Readiness is asked of UnityAds by
 * placement, and the base class's loading flag and retry counter are not used here.
 */
package com.welvinor.card.ad.video;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.ads.mediation.unity.UnityAdapterDelegate;
import com.google.ads.mediation.unity.UnitySingleton;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;

public class UnityRewardVideo extends RewardVideoProvider {
    private WeakReference<Activity> activityRef;
    private RewardVideoCallback callback;
    private String gameId = "";
    private String placementId = "";
    /**
     * The same delegate instance is registered at initialization, on preload and before showing.
     */
    private UnityAdapterDelegate adapterDelegate = new UnityAdapterDelegate() {
        @Override
        public String getPlacementId() {
            return placementId;
        }

        @Override
        public void onUnityAdsReady(String placement) {
            if (callback != null) {
                callback.onLoaded(1, null);
            }
        }

        @Override
        public void onUnityAdsStart(String placement) {
            if (callback != null) {
                callback.onStarted(1, null);
            }
        }

        @Override
        public void onUnityAdsFinish(String placement, UnityAds.FinishState finishState) {
            // Every finish of this placement reports a close, rewarded only when COMPLETED. Finishes
            // of other placements send no onClosed, but a reload always follows.
            if (placement.equals(getPlacementId())) {
                if (callback != null) {
                    callback.onClosed(finishState == UnityAds.FinishState.COMPLETED, 1, null);
                }
            }
            preLoadRewardVideo();
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            // Unlike the other providers, an error here triggers no reload and has no retry limit.
            if (callback != null) {
                callback.onFailed(1,message);
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placement, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

        }

        @Override
        public void onUnityAdsClick(String placement) {
        }
    };

    public UnityRewardVideo(Context activity, RewardVideoCallback callback) {
        this.callback = callback;
        // The cast needs an Activity; any other Context makes the constructor throw
        // ClassCastException.
        activityRef = new WeakReference<>((Activity) activity);
        initUnity(activityRef.get());
    }


    @Override
    public boolean isRewardVideoReady() {
        return UnityAds.isReady(placementId);
    }

    @Override
    public void showRewardVideo() {
        Activity activity = activityRef.get();
        // Sets this delegate as the one for the showing before the ad starts, then shows it in the
        // held activity.
        UnitySingleton.setShowingAdapterDelegate(adapterDelegate);
        UnityAds.show(activity, placementId);
    }

    @Override
    public void preLoadRewardVideo() {
        // When the placement is already ready, the loaded event is sent at once; otherwise the
        // delegate is registered to receive the readiness event.
        if (isRewardVideoReady()) {
            adapterDelegate.onUnityAdsReady(placementId);
        } else {
            UnitySingleton.addUnityAdapterDelegate(adapterDelegate);
        }
    }

    @Override
    boolean hasValidId() {
        // Bundle.getInt returns 0 for a missing key, so a missing manifest game id becomes "0" and
        // counts as absent.
        return gameId != null && !gameId.isEmpty() && !gameId.equals("0");
    }

    private void initUnity(final Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            gameId = String.valueOf(info.metaData.getInt("unity.gameid"));
            placementId = info.metaData.getString("unity.rewardedvideo.placementid");
            SharedPreferences pref = activity.getSharedPreferences("Solitaire", Context.MODE_PRIVATE);
            // Only the game id can be replaced from preferences; the placement id always comes
            // from the manifest.
            gameId = pref.getString("video_id_prefix1", gameId);
            Log.d("reward_video", "initUnity: ID = " + gameId);
            if (hasValidId()) {
                if (UnityAds.isInitialized()) {
                    UnitySingleton.addUnityAdapterDelegate(adapterDelegate);
                } else {
                    UnitySingleton.initializeUnityAds(adapterDelegate, activity, gameId);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
