/*
 * Picks among ad network providers by a configurable order. Each provider sits in an array at the
 * index of its type number (1 Unity, 4 Admob, 5 Facebook; other slots empty), and choices lists
 * those indexes by priority. preloadAll refreshes choices from preferences and asks each listed
 * provider to load. isAnyReady and showReadyVideo then walk the same order and use the first
 * provider that is ready.
 */
package com.welvinor.card.ad.video;

import android.content.Context;
import android.content.SharedPreferences;

public class RewardVideoManager {
    /**
     * Facebook first, then Admob, then Unity.
     */
    public static final int [] defaultChoices = new int[]{5,4,1};
    private RewardVideoProvider[] providers;
    private SharedPreferences prefs;
    /**
     * Stays at the default until preloadAll first runs loadChoices.
     */
    private int[] choices = defaultChoices;
    private RewardVideoCallback callback;
    public RewardVideoManager(Context context, RewardVideoCallback callback) {
        this.callback = callback;
        providers = new RewardVideoProvider[]{
                null,
                new UnityRewardVideo(context, callback),
                null,
                null,
                new AdmobRewardVideo(context, callback),
                new FacebookRewardVideo(context, callback),
        };
        prefs = context.getApplicationContext().getSharedPreferences("Solitaire", Context.MODE_PRIVATE);
    }

    private void loadChoices() {
        choices = parseChoices(prefs.getString("video_choices", ""));
        // A missing or empty preference parses to no entries, which falls back to the default
        // order.
        if (choices.length == 0)
            choices = defaultChoices;
    }

    public void showReadyVideo() {
        RewardVideoProvider provider = findReadyProvider();
        if (provider != null)
            provider.showRewardVideo();
    }

    public boolean isAnyReady() {
        for (int choice : choices) {
            RewardVideoProvider provider = getProvider(choice);
            if (provider != null && provider.isRewardVideoReady()) {
                return true;
            }
        }
        return false;
    }

    public void preloadAll() {
        loadChoices();
        for (int choice : choices) {
            RewardVideoProvider provider = getProvider(choice);
            if (provider != null)
                provider.preLoadRewardVideo();
        }
    }

    private RewardVideoProvider findReadyProvider() {
        for (int choice : choices) {
            RewardVideoProvider provider = getProvider(choice);
            if (provider != null && provider.isRewardVideoReady()) {
                return provider;
            }
        }
        return null;
    }

    private RewardVideoProvider getProvider(int choice) {
        // Numbers outside the array, empty slots and providers without a usable id all give null,
        // so such entries in choices are just skipped.
        if (choice >= 0 && choice < providers.length) {
            if (providers[choice] != null && providers[choice].hasValidId())
                return providers[choice];
            else
                return null;
        }
        return null;
    }

    public static int[] parseChoices(String source) {
        int[] results;
        // For example "4,1" gives {4, 1}. Each entry goes through Integer.valueOf, so it must be a
        // plain integer with no spaces, or a NumberFormatException is thrown.
        if (source.length() > 0) {
            String[] split = source.split(",");
            results = new int[split.length];
            for (int i = 0; i < split.length; i++) {
                results[i] = Integer.valueOf(split[i]);
            }
        } else {
            results = new int[0];
        }
        return results;
    }
}
