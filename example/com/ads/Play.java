/*
 * Drives the app under Robolectric as a player would. It opens the consent activity, taps its yes
 * button and follows each activity start until GameActivity is in front, then runs the
 * semicolon-separated commands of the calls property against that activity. The field current
 * tracks the controller in front: open sets it, and followStarts replaces it as activities start
 * others. After each step report prints what is new: a dialog, toasts and, on the game screen, the
 * visible ad and more-games views. The int wait moves the simulated main-looper clock forward, so
 * timed steps need no real waiting.
 */
package com.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

/**
 * Runs the app under Robolectric as a player would, from the launcher to GameActivity, then plays
 * the game's part from -Dcalls, e.g. "ad 1 0; ad 6 0; sdk toast,Saved; pay gold100 600; wait 30".
 * Run it with: mvn -Pplay test -Dcalls="..."
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    private ActivityController<? extends Activity> current;
    /**
     * The last dialog printed, kept because getLatestDialog keeps returning a dialog after it has
     * been reported.
     */
    private Dialog lastDialog;
    /**
     * Toasts already printed; report catches up to the shadow's running total.
     */
    private int toasts;

    @Test
    public void play() throws Exception {
        // A device's wall clock, not the test clock's start near 0.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        open(Robolectric.buildActivity(XiaomiPrivacyPolicyActivity.class).setup());
        report();
        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("> tap 确定");
        consent.findViewById(R.id.pri_alert_dialog_yes).performClick();
        followStarts();
        // The splash screens open the game only after timed delays. Each pass therefore advances
        // one simulated second and follows new starts, until GameActivity is in front.
        while (!(current.get() instanceof GameActivity)) {
            System.out.println("> wait 1 s");
            wait(1);
        }
        String calls = System.getProperty("calls", "");
        // Pieces are trimmed and empty ones skipped, so a trailing ";" or an unset property adds
        // no command.
        for (String call : calls.split(";")) {
            call = call.trim();
            if (!call.isEmpty()) {
                play(call);
            }
        }
    }

    private void play(String call) throws Exception {
        System.out.println("> " + call);
        // Splits off only the command word: "pay gold100 600" gives "pay" and args {"gold100",
        // "600"}. A missing or non-numeric argument throws out of the run.
        String[] word = call.split("\\s+", 2);
        String[] args = word.length > 1 ? word[1].trim().split("\\s+") : new String[0];
        GameActivity game = (GameActivity) current.get();
        SecurityManager before = System.getSecurityManager();
        // Every permission is allowed, but System.exit throws instead. A command such as "sdk
        // exit" then ends just this call, printing "process ends (exit 0)", rather than stopping
        // the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            switch (word[0]) {
                case "ad":
                    game.mCallAd.call(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
                    break;
                case "sdk":
                    // The whole remainder goes through with its spaces, so "sdk toast,Hello there"
                    // keeps all of its text.
                    game.mCallSdk.call(word.length > 1 ? word[1].trim() : "");
                    break;
                case "pay":
                    SDKManager.pay(args[0], Integer.parseInt(args[1]), "");
                    break;
                case "wait":
                    wait(Integer.parseInt(args[0]));
                    break;
                default:
                    System.out.println("unknown call: " + call);
            }
            // Runs main-looper tasks that are already due, without moving the clock; this is
            // skipped when an exit was caught.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            System.out.println("process ends (" + e.getMessage() + ")");
        } finally {
            System.setSecurityManager(before);
        }
        report();
    }

    /**
     * Moves the simulated clock by the given seconds, running tasks as they fall due, then opens
     * any activity they started. Int arguments pick this overload over Object.wait(long).
     */
    private void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        followStarts();
    }

    private void open(ActivityController<? extends Activity> controller) {
        current = controller;
        System.out.println("activity opened: " + controller.get().getClass().getSimpleName());
    }

    /** Opens each activity the current one started, as Android would. */
    private void followStarts() {
        Intent next;
        // Each recorded start is handed back once. Because current changes inside the loop, starts
        // made by the new activity during setup are followed too.
        while ((next = shadowOf(current.get()).getNextStartedActivity()) != null) {
            // The old activity is paused and stopped as if sent behind the new one, and it is
            // destroyed only if it called finish.
            current.pause().stop();
            if (current.get().isFinishing()) {
                current.destroy();
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                open(Robolectric.buildActivity(type, next).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            report();
        }
    }

    /** Prints a newly shown dialog, new toasts and the ad views on screen. */
    private void report() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            TextView message = dialog.findViewById(R.id.pri_alert_dialog_message);
            System.out.println("dialog shown: " + (message != null ? message.getText() : dialog));
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (current.get() instanceof GameActivity) {
            StringBuilder views = new StringBuilder();
            collect(current.get().getWindow().getDecorView(), views);
            System.out.println("game screen holds:" + (views.length() == 0 ? " no ad views" : views));
        }
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible view hides its subtree, so its children are not searched.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence name = view.getContentDescription();
        // Ad placeholders are found by a description starting with "MiMo", printed as " [MiMo
        // AD_BANNER]". The more-games views are matched by identity with AddMoreGame's fields.
        if (name != null && name.toString().startsWith("MiMo")) {
            out.append(" [").append(name).append("]");
        } else if (view == AddMoreGame.imageView) {
            out.append(" [more games icon]");
        } else if (view == AddMoreGame.textView) {
            out.append(" [").append(AddMoreGame.textView.getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
