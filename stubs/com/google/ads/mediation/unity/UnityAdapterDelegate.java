/*
 * Stand-in for the AdMob Unity adapter's delegate: one ad placement's listener for Unity Ads.
 */
package com.google.ads.mediation.unity;

import com.unity3d.ads.UnityAds;

public interface UnityAdapterDelegate extends UnityAds.Listener {
    String getPlacementId();

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState,
                                         UnityAds.PlacementState newState);

    void onUnityAdsClick(String placementId);
}
