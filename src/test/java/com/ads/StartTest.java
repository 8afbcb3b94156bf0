/*
 * Tests the start-up path. It covers the settings loaded by ADApplication and whether SDK init
 * runs at app creation or in SplashActivity. It checks the consent dialog of both privacy
 * activities, with its links and buttons, as well as the splash ad in VerticalSplashAdActivity and
 * the splash image shown before GameActivity. Starts are read from the shadows' recorded intents
 * rather than followed, and idle advances the clock.
 */
package com.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** App start, consent, splash ad, splash image. */
public class StartTest extends AppTest {

    @Test
    public void appStartReadsSettingsAndInitialisesSdks() {
        // These settings and SDK init entries appear before any activity is built, showing that
        // ADApplication initialised the SDKs at app creation.
        assertEquals("mimo_banner_id", ADApplication.getPropertie("MI_AD_B_ID"));
        assertTrue(logged("MimoSdk", "init mimo_app_id"));
        assertTrue(logged("MiCommplatform", "Init mi_sdk_app_id"));
        assertTrue(logged("UMConfigure", "preInit appkey=umeng_app_key channel=xiaomi"));
    }

    @Test
    public void settingsParseIntArraysAndInitCanWaitForSplash() throws Exception {
        // A comma list parses in order, and a key with no value gives an empty array.
        assertArrayEquals(new int[] {0, 30, 60}, ADApplication.getIntArrayPropertie("mistakerate"));
        assertArrayEquals(new int[0], ADApplication.getIntArrayPropertie("showrate9"));

        // Since init already ran at app creation, SplashActivity logs no init; once
        // initsdk.in.application is 0, SplashActivity runs it.
        ShadowLog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(logged("MimoSdk", "init"));
        setting("initsdk.in.application", "0");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(logged("MimoSdk", "init"));
        assertTrue(logged("MiCommplatform", "Init"));
    }

    /**
     * Builds the activity and returns the dialog it shows on start, failing unless one is showing.
     */
    private static Dialog consentDialog(Class<? extends Activity> type) {
        Robolectric.buildActivity(type).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void consentStoredOpensNextAndIsNotAskedAgain() {
        Dialog dialog = consentDialog(XiaomiPrivacyPolicyActivity.class);
        dialog.findViewById(R.id.pri_alert_dialog_yes).performClick();
        // The yes button dismisses the dialog and starts VerticalSplashAdActivity, read here from
        // the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VerticalSplashAdActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());

        // With consent stored, a new XiaomiPrivacyPolicyActivity starts VerticalSplashAdActivity
        // and finishes at once; no new dialog is shown, so the latest is still the first.
        Activity again = Robolectric.buildActivity(XiaomiPrivacyPolicyActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(VerticalSplashAdActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void genericConsentOpensItsNextActivity() {
        Dialog dialog = consentDialog(PrivacyPolicyActivity.class);
        dialog.findViewById(R.id.pri_alert_dialog_yes).performClick();
        assertEquals(VerticalSplashAdActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consentLinksOpenTheirPages() {
        String terms = RuntimeEnvironment.getApplication().getString(R.string.user_terms);
        String privacy = RuntimeEnvironment.getApplication().getString(R.string.privacy_tips);
        // The message holds its clickable spans in this order: the terms page, the privacy page
        // and, only for XiaomiPrivacyPolicyActivity, a third page.
        assertLinks(XiaomiPrivacyPolicyActivity.class, terms, privacy, "https://privacy.mi.com/xiaomigame-sdk/zh_CN/");
        assertLinks(PrivacyPolicyActivity.class, terms, privacy);
    }

    private static void assertLinks(Class<? extends Activity> type, String... urls) {
        TextView message = consentDialog(type).findViewById(R.id.pri_alert_dialog_message);
        Spanned text = (Spanned) message.getText();
        // Comparing counts first makes a missing or extra link fail before any click.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(urls.length, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(message);
            // Each click shows a new dialog, so the latest one holds the WebView of the page just
            // opened.
            WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.priv_web);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void refusingConsentEndsTheProcess() {
        for (Class<? extends Activity> type : List.of(XiaomiPrivacyPolicyActivity.class, PrivacyPolicyActivity.class)) {
            Dialog dialog = consentDialog(type);
            // The refuse button, pri_alert_dialog_pri, ends the process with status 0 in both
            // activities, and no true sp_privacy is stored.
            assertEquals(Integer.valueOf(0), exitStatus(() -> dialog.findViewById(R.id.pri_alert_dialog_pri).performClick()));
            assertFalse((Boolean) SPUtil.get(RuntimeEnvironment.getApplication(), "sp_privacy", false));
        }
    }

    @Test
    public void dismissedSplashAdOpensSplashOnlyInFront() {
        // setup shows one splash placeholder inside splash_ad_container, and dispatchKeyEvent
        // returns true for the back key, so the activity consumes it.
        ActivityController<VerticalSplashAdActivity> controller = Robolectric.buildActivity(VerticalSplashAdActivity.class).setup();
        VerticalSplashAdActivity activity = controller.get();
        ViewGroup container = activity.findViewById(R.id.splash_ad_container);
        assertEquals(1, adViews(activity, "AD_SPLASH").size());
        assertEquals(container, adViews(activity, "AD_SPLASH").get(0).getParent());
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // While paused, the ad is gone after 6 s but nothing is started. SplashActivity starts
        // only on resume, and the activity finishes.
        controller.pause();
        idle(6);
        assertTrue(adViews(activity, "AD_SPLASH").isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.resume();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSplashAdOpensSplashOnceInFront() throws Exception {
        // An empty splash id leaves no ad, and with the activity only created and started,
        // SplashActivity is started on resume.
        setting("MI_AD_S_ID", "");
        ActivityController<VerticalSplashAdActivity> controller = Robolectric.buildActivity(VerticalSplashAdActivity.class).create().start();
        assertTrue(adViews(controller.get(), "AD_SPLASH").isEmpty());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.resume();
        assertEquals(SplashActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashImageThenGameAfterThreeSeconds() {
        // The content FrameLayout's first child is an ImageView with a drawable. GameActivity
        // starts at 3.0 s but not at 2.9 s, and the splash then finishes.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FrameLayout layout = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());
        idle(2.9);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(0.1);
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
