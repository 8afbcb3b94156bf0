/*
 * Tests the game's SDK side. It covers mCallSdk commands for toasts, more games and exit, and
 * mCallAd codes routed to their calls. It also checks payment results relayed to Unity, request
 * ids kept in preferences and app meta-data lookups. Results are read from toasts, AddMoreGame's
 * static views, the System.exit status and log entries, with payment outcomes chosen by setting
 * MiCommplatform's static payCode.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.miratra.qqmxcg.mi.a;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The game's SDK commands, ad codes, pay, exit, request ids, more games, analytics, native loader. */
public class SdkTest extends AppTest {

    @Test
    public void sdkCommandsToastAndMoreGames() {
        GameActivity game = startGame();
        // "toast,text" shows the text after the comma, and a word without a comma is shown as
        // itself. An empty command shows nothing, leaving the count at 2.
        game.mCallSdk.call("toast,Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        game.mCallSdk.call("toast");
        assertEquals("toast", ShadowToast.getTextOfLatestToast());
        game.mCallSdk.call("");
        assertEquals(2, ShadowToast.shownToastCount());

        game.mCallSdk.call("showMoreGame");
        // The icon sits in the game window's view tree, with a drawable and a visible label.
        ImageView icon = AddMoreGame.imageView;
        assertNotNull(icon.getDrawable());
        assertSame(game.getWindow().getDecorView(), icon.getRootView());
        assertEquals(View.VISIBLE, AddMoreGame.textView.getVisibility());
        // hideMoreGame makes both views INVISIBLE rather than removing them, so the next
        // showMoreGame reuses the same icon.
        game.mCallSdk.call("hideMoreGame");
        assertEquals(View.INVISIBLE, icon.getVisibility());
        assertEquals(View.INVISIBLE, AddMoreGame.textView.getVisibility());
        game.mCallSdk.call("showMoreGame");
        assertSame(icon, AddMoreGame.imageView);
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void moreGamesLabelAloneIsShownOnceAndHidden() {
        GameActivity game = startGame();
        // RemoveImage before any icon exists does not throw, and the label can then be added
        // alone.
        AddMoreGame.RemoveImage(game);
        AddMoreGame.AddText(game);
        View label = AddMoreGame.textView;
        assertSame(game.getWindow().getDecorView(), label.getRootView());
        // As with the icon, hiding keeps the label attached, and a second AddText makes the same
        // view visible again.
        AddMoreGame.RemoveText(game);
        assertEquals(View.INVISIBLE, label.getVisibility());
        AddMoreGame.AddText(game);
        assertSame(label, AddMoreGame.textView);
        assertEquals(View.VISIBLE, label.getVisibility());
    }

    @Test
    public void exitConfirmedFinishesAndEndsTheProcess() {
        GameActivity game = startGame();
        // exit finishes the activity and calls System.exit(0), which exitStatus intercepts.
        assertEquals(Integer.valueOf(0), exitStatus(() -> game.mCallSdk.call("exit")));
        assertTrue(game.isFinishing());
    }

    @Test
    public void adCodesReachTheirCalls() {
        GameActivity game = startGame();
        // Each of these codes logs "code : state" under showIAd, e.g. "3 : 7". After the log is
        // cleared, codes 2, 7 and 13 log nothing at all.
        for (int code : new int[] {3, 4, 5, 9, 11, 12, 14, 15, 16}) {
            game.mCallAd.call(code, 7);
            assertTrue("code " + code, logged("showIAd", code + " : 7"));
        }
        ShadowLog.reset();
        for (int code : new int[] {2, 7, 13}) {
            game.mCallAd.call(code, 7);
        }
        assertTrue(ShadowLog.getLogs().isEmpty());
    }

    @Test
    public void payResultsReachUnity() throws Exception {
        startGame();
        SDKManager.pay("gold100", 600, "");
        // The product and amount reach MiCommplatform, which logs them.
        assertTrue(logged("MiCommplatform", "cpUserInfo=gold100 amount=600"));
        // 0 and -18005 count as success, -18004 as cancelled, and -18003 and -1 as failure, each
        // giving one Unity message naming the product.
        Map<Integer, String> results = Map.of(0, "AMenu.onPaySuccess(gold100)", -18005, "AMenu.onPaySuccess(gold100)",
                -18004, "AMenu.onPayCancelled(gold100)", -18003, "AMenu.onPayFailed(gold100)", -1, "AMenu.onPayFailed(gold100)");
        for (Map.Entry<Integer, String> result : results.entrySet()) {
            // payCode chooses the result that the next pay receives.
            setStatic(MiCommplatform.class, "payCode", result.getKey());
            ShadowLog.reset();
            SDKManager.pay("gold100", 600, "");
            assertEquals(List.of(result.getValue()), unityMessages());
        }
        // With enablePayPoint on and result -18006, no Unity message is sent; instead a request
        // for product gold100_pay_point with count 1 is logged.
        setStatic(MiCommplatform.class, "payCode", -18006);
        ShadowLog.reset();
        SDKManager.enablePayPoint = true;
        // The finally turns the flag off and sets payCode to -18003 even if pay throws, so later
        // tests start from those values.
        try {
            SDKManager.pay("gold100", 600, "");
        } finally {
            SDKManager.enablePayPoint = false;
            setStatic(MiCommplatform.class, "payCode", -18003);
        }
        assertTrue(unityMessages().isEmpty());
        assertTrue(logged("MiCommplatform", "productCode=gold100_pay_point count=1"));
    }

    @Test
    public void requestIdsAreKept() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getSharedPreferences("RequestIdList", Context.MODE_PRIVATE);
        // Ids are stored as a count under RequestIdNums plus item_0, item_1 and so on. Starting
        // the game loads them, and after the file is cleared saveRequestIdList writes them back.
        preferences.edit().putInt("RequestIdNums", 2).putString("item_0", "r1").putString("item_1", "r2").commit();
        startGame();
        preferences.edit().clear().commit();
        SDKManager.saveRequestIdList();
        assertEquals(2, preferences.getInt("RequestIdNums", 0));
        assertEquals("r2", preferences.getString("item_1", ""));
    }

    @Test
    public void appMetaReadsStringsAndIntegers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A string value comes back as is and a missing key gives "". An integer value, added
        // below, comes back as its decimal text.
        assertEquals("xiaomi", UMManager.getAppMeta(app, "UMENG_CHANNEL"));
        assertEquals("", UMManager.getAppMeta(app, "MISSING"));
        // Changes the installed package's meta-data through the shadow package manager, so
        // getAppMeta reads the new integer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("UMENG_APPKEY", 12345);
        assertEquals("12345", UMManager.getAppMeta(app, "UMENG_APPKEY"));
    }

    @Test
    public void nativeLoaderAnswersFalseWithoutTheLibrary() {
        assertFalse(a.loadNativeLibrary());
    }
}
