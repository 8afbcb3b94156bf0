/*
 * Robolectric tests that start GameActivity with the real settings. They check how banners are
 * placed and timed, how interstitials are timed, how videos reward the game and how the show rate
 * reacts to decode.number. Outcomes are read from the views the window shows and from the Unity
 * messages and other entries in the log.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The game activity, banner, interstitial, rewarded video, show-rate gate. */
public class AdsTest extends AppTest {

    @Test
    public void gameActivityJoinsTheManagers() {
        // setup runs create, start and resume, so the managers' init and onResume calls have
        // already happened.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        assertTrue(game.mCallAd instanceof XiaomiCallAd);
        assertTrue(game.mCallSdk instanceof XiaomiCallSdk);
        // SDK calls are checked through log entries under their class names.
        assertTrue(logged("MiCommplatform", "miLogin"));
        assertTrue(logged("decode", "init decode_id xiaomi"));
        game.onJniCallNative("hello");
        assertEquals(List.of("AMenu.onJniCallNative(hello)"), unityMessages());
        controller.pause();
        assertTrue(logged("UMGameAgent", "onPause"));
    }

    /**
     * Fails unless exactly one banner placeholder is visible, then returns its parent, the
     * container whose layout params carry the position.
     */
    private static View banner(GameActivity game) {
        List<View> banners = adViews(game, "AD_BANNER");
        assertEquals(1, banners.size());
        return (View) banners.get(0).getParent();
    }

    @Test
    public void bannerSitsAtTheAskedCornerWithoutStacking() {
        GameActivity game = startGame();
        // Code 1 with state 0 shows a bottom-centre banner; 54 is the same 54 dp that dip2px
        // converts below, at the default density.
        game.mCallAd.call(1, 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner(game).getLayoutParams();
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, params.gravity);
        assertEquals(360, params.width);
        assertEquals(54, params.height);

        // Asking again with state 2 moves the single banner to the top-right corner instead of
        // adding a second one; banner() would fail on two.
        AdManger.initBanner(2, 0);
        assertEquals(Gravity.RIGHT | Gravity.TOP, ((FrameLayout.LayoutParams) banner(game).getLayoutParams()).gravity);
    }

    @Test
    public void hiddenOrClosedBannerComesBackAfterTheInterval() {
        GameActivity game = startGame();
        game.mCallAd.call(1, 0);
        // Code 0 hides the banner, and it returns by itself once the 30-second interval ends:
        // absent at 29 s, present at 30 s.
        game.mCallAd.call(0, 0);
        assertTrue(adViews(game, "AD_BANNER").isEmpty());
        idle(29);
        assertTrue(adViews(game, "AD_BANNER").isEmpty());
        idle(1);
        banner(game);

        ((FrameLayout) adViews(game, "AD_BANNER").get(0)).getChildAt(1).performClick();
        // Clicking child 1 of the placeholder closes the banner. A code-1 request right after is
        // ignored, and the banner only returns 30 s after the close.
        assertTrue(adViews(game, "AD_BANNER").isEmpty());
        game.mCallAd.call(1, 0);
        assertTrue(adViews(game, "AD_BANNER").isEmpty());
        idle(30);
        banner(game);
    }

    @Test
    public void closedBannerStaysGoneWithoutRefresh() throws Exception {
        // initSDK runs again after the change so the new setting takes effect; a closed banner
        // then stays away even after 60 s.
        setting("banner.refresh.enable", "false");
        AdManger.initSDK(RuntimeEnvironment.getApplication());
        GameActivity game = startGame();
        game.mCallAd.call(1, 0);
        ((FrameLayout) adViews(game, "AD_BANNER").get(0)).getChildAt(1).performClick();
        idle(60);
        assertTrue(adViews(game, "AD_BANNER").isEmpty());
    }

    @Test
    public void interstitialRewardsClicksAndWaitsAfterClose() {
        GameActivity game = startGame();
        // Code 3 with state 2 shows an interstitial. Clicking it sends reward type 0 with 3 and 2
        // to Unity.
        game.mCallAd.call(3, 2);
        View ad = adViews(game, "AD_INTERSTITIAL").get(0);
        ad.performClick();
        assertEquals(List.of("AMenu.onAdReward(0,3,2)"), unityMessages());

        ((FrameLayout) ad).getChildAt(1).performClick();
        // Closed at 0 s, the interstitial refuses a request at 28 s. At 30 s it does not reappear
        // by itself, and a request then shows exactly one.
        idle(28);
        game.mCallAd.call(3, 2);
        assertTrue(adViews(game, "AD_INTERSTITIAL").isEmpty());
        idle(2);
        // decode's number is 0: no retry
        assertTrue(adViews(game, "AD_INTERSTITIAL").isEmpty());
        game.mCallAd.call(3, 2);
        assertEquals(1, adViews(game, "AD_INTERSTITIAL").size());
    }

    @Test
    public void interstitialRetriesWhileDecodeNumberIsNotZero() {
        // With decode.number 1, an interstitial appears by itself 30 s after start, and again 30 s
        // after each close.
        System.setProperty("decode.number", "1");
        GameActivity game = startGame();
        idle(30);
        View ad = adViews(game, "AD_INTERSTITIAL").get(0);
        ((FrameLayout) ad).getChildAt(1).performClick();
        idle(29);
        assertTrue(adViews(game, "AD_INTERSTITIAL").isEmpty());
        idle(1);
        assertEquals(1, adViews(game, "AD_INTERSTITIAL").size());
    }

    @Test
    public void showRateGatesListedSourcesOnly() {
        // With decode.number 2, code 3 is refused by the show rate, while code 5 still shows an
        // interstitial.
        System.setProperty("decode.number", "2");
        GameActivity game = startGame();
        game.mCallAd.call(3, 0);
        assertTrue(adViews(game, "AD_INTERSTITIAL").isEmpty());
        game.mCallAd.call(5, 0);
        assertEquals(1, adViews(game, "AD_INTERSTITIAL").size());
    }

    @Test
    public void canShowReadsTheRateForDecodesNumber() {
        // With decode.number unset, -1 and 5 are refused and 3 is allowed. Number 2 refuses 3, and
        // number 3 refuses 4 as well as -1.
        assertFalse(AdManger.canShow(-1));
        assertTrue(AdManger.canShow(3));
        assertFalse(AdManger.canShow(5));
        System.setProperty("decode.number", "2");
        assertFalse(AdManger.canShow(3));
        System.setProperty("decode.number", "3");
        assertFalse(AdManger.canShow(4));
        assertFalse(AdManger.canShow(-1));
    }

    @Test
    public void completedVideoRewardsTheGame() {
        GameActivity game = startGame();
        // Code 6 with state 1 prepares a video. showVideo completes it, and three Unity messages
        // follow in order: the reward for 6,1, the rewarded event, then a reward with -1,-1.
        game.mCallAd.call(6, 1);
        AdManger.showVideo();
        assertEquals(List.of("AMenu.onAdReward(1,6,1)", "IronSourceEvents.onRewardedVideoAdRewarded()",
                "AMenu.onAdReward(1,-1,-1)"), unityMessages());
    }

    @Test
    public void noVideoReadyFailsOnceThenReloads() throws Exception {
        // An empty video id makes the load fail: the game gets "reset" at once, the failure is
        // logged, and a later showVideo shows only a toast.
        setting("MI_AD_V_ID", "");
        AdManger.initSDK(RuntimeEnvironment.getApplication());
        GameActivity game = startGame();
        // Clears earlier entries so the comparison sees only what this request produced.
        ShadowLog.reset();
        game.mCallAd.call(6, 0);
        assertEquals(List.of("AMenu.onJniCallNative(reset)"), unityMessages());
        assertTrue(logged("onAdFailed", "empty ad id"));
        AdManger.showVideo();
        assertEquals("暂无广告，请稍候再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoRefusedByTheShowRateAnswersItsCallbackOnce() {
        System.setProperty("decode.number", "2");
        startGame();
        List<String> answers = new ArrayList<>();
        // A video refused by the show rate calls onRewardFailed once, and a later showVideo does
        // not call the same callback again.
        AdManger.showVideoAd(3, 0, new AdManger.RewardCallback() {
            @Override
            public void onRewardSuccess() {
                answers.add("success");
            }

            @Override
            public void onRewardFailed(String message) {
                answers.add("failed");
            }
        });
        assertEquals(List.of("failed"), answers);
        AdManger.showVideo();
        assertEquals(List.of("failed"), answers);
    }

    @Test
    @Config(qualifiers = "440dpi")
    public void helpersDoWhatTheirCommentsSay() {
        // At 440 dpi the scale is 2.75, so 54 dp is 148.5 px, which comes out as 149.
        assertEquals(149, AdManger.dip2px(RuntimeEnvironment.getApplication(), 54));
        // The stack is logged under the printStackTrace tag, so the calling test method's name
        // appears in it.
        AdManger.printStackTrace();
        assertTrue(logged("printStackTrace", "helpersDoWhatTheirCommentsSay"));
        assertEquals("", AdManger.getTrainName());
    }
}
