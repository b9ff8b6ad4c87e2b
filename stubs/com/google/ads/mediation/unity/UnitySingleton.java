/*
 * Stand-in for the AdMob Unity adapter's singleton, which holds the delegates and passes them the
 * Unity Ads events: a placement's readiness to the delegates of that placement, errors to all of
 * them, and a showing's start and finish to the showing delegate.
 */
package com.google.ads.mediation.unity;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

public final class UnitySingleton {
    private static final List<UnityAdapterDelegate> delegates = new ArrayList<>();
    private static UnityAdapterDelegate showingDelegate;

    private static final UnityAds.Listener events = new UnityAds.Listener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            for (UnityAdapterDelegate delegate : delegates) {
                if (placementId.equals(delegate.getPlacementId())) {
                    delegate.onUnityAdsReady(placementId);
                }
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            showingDelegate.onUnityAdsStart(placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            showingDelegate.onUnityAdsFinish(placementId, result);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            for (UnityAdapterDelegate delegate : delegates) {
                delegate.onUnityAdsError(error, message);
            }
        }
    };

    public static void initializeUnityAds(UnityAdapterDelegate delegate, Activity activity, String gameId) {
        addUnityAdapterDelegate(delegate);
        UnityAds.initialize(activity, gameId, events);
    }

    public static void addUnityAdapterDelegate(UnityAdapterDelegate delegate) {
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
        UnityAds.load(delegate.getPlacementId());
    }

    public static void setShowingAdapterDelegate(UnityAdapterDelegate delegate) {
        showingDelegate = delegate;
    }
}
