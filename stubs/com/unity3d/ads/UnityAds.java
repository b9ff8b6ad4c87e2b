/*
 * Stand-in for the Unity Ads SDK; no ad service is reached. Like the SDK it keeps its state
 * statically and answers later, on the main looper. A numeric game id initialises it, and then
 * every placement asked for becomes ready; any other game id fails with INITIALIZE_FAILED. Showing
 * a ready placement plays it to COMPLETED, and the placement stays ready, as Unity Ads refills it.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    /**
     * Has only INITIALIZE_FAILED here; the Unity Ads enum has more values, such as NOT_INITIALIZED
     * and SHOW_ERROR.
     */
    public enum UnityAdsError { INITIALIZE_FAILED }

    /** Only named by the mediation adapter's placement event, which the stand-in never sends. */
    public enum PlacementState { }

    /** The events the SDK sends to the mediation adapter. */
    public interface Listener {
        void onUnityAdsReady(String placementId);

        void onUnityAdsStart(String placementId);

        void onUnityAdsFinish(String placementId, FinishState result);

        void onUnityAdsError(UnityAdsError error, String message);
    }

    private static final Set<String> requested = new HashSet<>();
    private static final Set<String> ready = new HashSet<>();
    private static boolean initialized;
    private static Listener listener;

    public static void initialize(Activity activity, final String gameId, Listener sdkListener) {
        listener = sdkListener;
        later(() -> {
            if (gameId.matches("\\d+")) {
                initialized = true;
                for (String placementId : requested) {
                    fill(placementId);
                }
            } else {
                listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "Invalid game id: " + gameId);
            }
        });
    }

    /** Asks for an ad in placementId; it becomes ready once the SDK is initialised. */
    public static void load(final String placementId) {
        requested.add(placementId);
        if (initialized) {
            later(() -> fill(placementId));
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /**
     * The activity is ignored here, while Unity Ads shows the ad over it.
     */
    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            return;
        }
        later(() -> {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }

    private static void fill(String placementId) {
        if (ready.add(placementId)) {
            listener.onUnityAdsReady(placementId);
        }
    }

    private static void later(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
