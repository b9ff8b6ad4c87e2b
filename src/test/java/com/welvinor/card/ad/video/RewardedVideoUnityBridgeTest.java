/*
 * Checks the rewarded video bridge through a Robolectric-launched GameActivity, using the ad SDK
 * classes under stubs, which answer on the main looper. launch builds the activity and drains that
 * looper so the first loads are answered. onGameThread makes bridge calls from another thread
 * while idling the looper, since those calls wait on the UI thread, and received reads back what
 * UnityPlayer logged. Preferences in the "Solitaire" file are committed before launch because the
 * bridge is built in onCreate.
 */
package com.welvinor.card.ad.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.ads.mediation.unity.UnityAdapterDelegate;
import com.google.android.gms.ads.reward.RewardItem;
import com.unity3d.ads.UnityAds;
import com.welvinor.card.solitairefree.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Plays the game's part as GameActivityExample does: bridge calls come from a thread of the
 * test's while the main looper is idled, and what the game receives is read from UnityPlayer's log.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoUnityBridgeTest {
    /**
     * These are expected as the ids used when no preference overrides them; each fits its stub's
     * load pattern, so both loads succeed.
     */
    private static final String ADMOB_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String FACEBOOK_ID = "1234567890_9876543210";

    @Test
    public void gameStartPreloadsEveryProvider() {
        launch();
        // containsAll ignores order and any other messages, so only the three preloads are
        // required, with the type 1 one carrying an empty id.
        assertTrue(received("").containsAll(Arrays.asList(
                "4313,5,0," + FACEBOOK_ID, "4313,4,0," + ADMOB_ID, "4313,1,0,")));
    }

    @Test
    public void readinessIsAnsweredOnTheUiThread() throws Exception {
        final RewardedVideoUnityBridge bridge = launch().getRewardedVideoBridge();
        // FutureTask keeps the answer to be read later from another thread, and rethrows anything
        // the call threw.
        FutureTask<Boolean> ask = new FutureTask<>(bridge::isRewardedVideoReady);
        Thread game = new Thread(ask);
        game.start();
        game.join(200);
        // The looper is not idled during this 200 ms wait, so a call that needs the UI thread
        // cannot finish, and the thread must still be alive.
        assertTrue("the game waits for the UI thread", game.isAlive());
        // Idling now lets the UI-thread part run; every provider loaded at launch, so the answer
        // is expected to be true.
        assertTrue(onGameThread(ask::get));
    }

    @Test
    public void showingPlaysTheFirstReadyProviderAndPreloadsAgain() throws Exception {
        final RewardedVideoUnityBridge bridge = launch().getRewardedVideoBridge();
        // Clearing the log leaves only what the showing caused.
        ShadowLog.clear();
        onGameThread(() -> {
            bridge.showRewardedVideo();
            return null;
        });
        List<String> received = received("");
        // Type 5 is played first and is rewarded, since the stub plays the video to completion
        // before closing it.
        assertEquals(Arrays.asList("4314,5,0," + FACEBOOK_ID, "4315,5,1," + FACEBOOK_ID), received.subList(0, 2));
        // After the close, a fresh preload of the same provider is expected.
        assertTrue(received.contains("4313,5,0," + FACEBOOK_ID));
        assertEquals(1, ShadowLog.getLogsForTag("GameActivity").size());
    }

    @Test
    public void preferencesGiveTheOrderAndReplaceTheIds() throws Exception {
        // Sets the order to 1,4,5, gives choice 1 the id "0", and replaces the id for choice 4.
        prefs().putString("video_choices", "1,4,5").putString("video_id_prefix1", "0")
                .putString("video_id_prefix4", "ca-app-pub-1/2").commit();
        final RewardedVideoUnityBridge bridge = launch().getRewardedVideoBridge();
        // Exact equality: choice 1 with id "0" leaves no preload message, and 4 now comes before 5
        // with its replaced id.
        assertEquals(Arrays.asList("4313,4,0,ca-app-pub-1/2", "4313,5,0," + FACEBOOK_ID), received(""));
        ShadowLog.clear();
        onGameThread(() -> {
            bridge.showRewardedVideo();
            return null;
        });
        // Type 4, the first listed provider that has a preload, is the one shown.
        assertEquals(Arrays.asList("4314,4,0,ca-app-pub-1/2", "4315,4,1,ca-app-pub-1/2"), received("").subList(0, 2));
    }

    @Test
    public void choicesWithoutAProviderOrIdAreSkipped() throws Exception {
        // Choices 2 and 9 are expected to have no provider, and 5's id is empty, so nothing can
        // load and readiness is false.
        prefs().putString("video_choices", "2,5,9").putString("video_id_prefix5", "").commit();
        RewardedVideoUnityBridge bridge = launch().getRewardedVideoBridge();
        assertFalse(onGameThread(bridge::isRewardedVideoReady));
    }

    @Test
    public void failedLoadsAreReportedThreeTimesInARowUntilASuccess() {
        // This id fails the AdMob stub's pattern, so every load fails with error 1.
        prefs().putString("video_choices", "4").putString("video_id_prefix4", "not-an-ad-unit").commit();
        GameActivity activity = launch();
        // Three failure reports are expected from launch alone.
        assertEquals(3, received("4316").size());

        AdmobRewardVideo admob = new AdmobRewardVideo(activity, activity.getRewardedVideoBridge());
        admob.preLoadRewardVideo();
        idle();
        // The log is cleared after the stub's answer to this preload has run, so only the next
        // three calls count.
        ShadowLog.clear();
        // No idle follows these calls, so any load they post is not answered before the log is
        // read; the expected pair is one preload and one failure report.
        admob.onRewardedVideoAdFailedToLoad(1);
        admob.onRewardedVideoAdLoaded();
        admob.onRewardedVideoAdFailedToLoad(1);
        assertEquals(Arrays.asList("4313,4,0,not-an-ad-unit", "4316,0,0,"), received(""));
    }

    @Test
    public void choicesParseFromCommaSeparatedIndexes() {
        // Indexes keep their order: "4,1" gives {4, 1}, and an empty string gives no choices.
        assertArrayEquals(new int[]{4, 1}, RewardVideoManager.parseChoices("4,1"));
        assertArrayEquals(new int[0], RewardVideoManager.parseChoices(""));
        // Spaces are not trimmed, so " 1" fails to parse.
        assertThrows(NumberFormatException.class, () -> RewardVideoManager.parseChoices(" 1"));
    }

    @Test
    public void admobReportsTheRewardOfEachShowingAlone() {
        GameActivity activity = launch();
        AdmobRewardVideo admob = new AdmobRewardVideo(activity, activity.getRewardedVideoBridge());
        ShadowLog.clear();
        // Two showings: the first gets onRewarded and reports value 1, and the second gets none
        // and reports 0, so one showing's reward does not carry into the next.
        admob.onRewardedVideoStarted();
        admob.onRewarded(new RewardItem());
        admob.onRewardedVideoAdClosed();
        admob.onRewardedVideoStarted();
        admob.onRewardedVideoAdClosed();
        assertEquals(Arrays.asList("4315,4,1," + ADMOB_ID, "4315,4,0," + ADMOB_ID), received("4315"));
    }

    @Test
    public void facebookClosesOnceForEachShowingRewardedOnlyWhenCompleted() {
        GameActivity activity = launch();
        FacebookRewardVideo facebook = new FacebookRewardVideo(activity, activity.getRewardedVideoBridge());
        ShadowLog.clear();
        // A completed video is followed by two closes: the first close reports 1 and the second
        // reports 0, so a completion counts for one close only.
        facebook.onRewardedVideoCompleted();
        facebook.onRewardedVideoClosed();
        facebook.onRewardedVideoClosed();
        assertEquals(Arrays.asList("4315,5,1," + FACEBOOK_ID, "4315,5,0," + FACEBOOK_ID), received("4315"));
    }

    @Test
    public void unityClosesForItsPlacementRewardedOnlyWhenCompletedAndAlwaysReloads() throws Exception {
        GameActivity activity = launch();
        // The delegate is private, so reflection fetches it in order to feed it Unity Ads finishes
        // directly.
        Field field = UnityRewardVideo.class.getDeclaredField("adapterDelegate");
        field.setAccessible(true);
        UnityAdapterDelegate unity = (UnityAdapterDelegate) field.get(
                new UnityRewardVideo(activity, activity.getRewardedVideoBridge()));
        ShadowLog.clear();
        // A skipped finish on the bridge's placement reports value 0, and a completed finish on
        // another placement reports nothing, yet preload messages still follow both.
        unity.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        unity.onUnityAdsFinish("otherPlacement", UnityAds.FinishState.COMPLETED);
        assertEquals(Arrays.asList("4315,1,0,", "4313,1,0,", "4313,1,0,", "4313,1,0,"), received(""));
        ShadowLog.clear();
        // Only COMPLETED on "rewardedVideo" reports value 1, and the last message is again a
        // preload.
        unity.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.COMPLETED);
        assertEquals(Arrays.asList("4315,1,1,"), received("4315"));
        List<String> received = received("");
        assertEquals("4313,1,0,", received.get(received.size() - 1));
    }

    private static GameActivity launch() {
        // setup runs create, start and resume, so the bridge exists and its first loads are
        // posted.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Idling delivers the posted load answers before any test reads the log.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Solitaire", Context.MODE_PRIVATE).edit();
    }

    /** Runs call on the game's thread while the main looper is idled, for five seconds at most. */
    private static <T> T onGameThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread game = new Thread(task);
        game.start();
        // Runs up to 500 rounds of 10 ms, about five seconds; each round idles so that UI-thread
        // work the game thread is waiting on can run.
        for (int i = 0; i < 500 && game.isAlive(); i++) {
            idle();
            game.join(10);
        }
        // A last idle runs whatever the call posted just before it ended.
        idle();
        // get rethrows the call's exception, and gives up after one second rather than hanging.
        return task.get(1, TimeUnit.SECONDS);
    }

    /** The messages with code that the game's AdManager.HandleMessage received, in order. */
    private static List<String> received(String code) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Strips the AdManager.HandleMessage( ) wrapper that UnityPlayer writes; a line in any
            // other form is kept whole.
            String message = item.msg.replaceAll("^AdManager\\.HandleMessage\\((.*)\\)$", "$1");
            // An empty code matches every message.
            if (message.startsWith(code)) {
                messages.add(message);
            }
        }
        return messages;
    }
}
