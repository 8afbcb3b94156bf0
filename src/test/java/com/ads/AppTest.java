/*
 * Base class for the Robolectric tests, each run against the app's real ADApplication and
 * settings. Before each test it resets AdManger's close times and AddMoreGame's views, and after
 * each it clears the decode.number property, because static fields and system properties otherwise
 * carry over from earlier tests. The static helpers do the following: drive the main looper and
 * start GameActivity; read what went to Unity from the log; find visible ad placeholders by
 * content description; change a loaded setting; and catch System.exit.
 */
package com.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Shared set-up: the app runs with its real ADApplication and settings; static state is reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetState() throws Exception {
        // A device's wall clock: AdManger's close times are compared with it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // A close time of 0 lies far before the wall clock set above, so no interval is pending
        // and the first banner or interstitial request is not held back.
        setStatic(AdManger.class, "banner_last_close_time", 0L);
        setStatic(AdManger.class, "interstitial_last_close_time", 0L);
        // Cleared so showMoreGame builds new views in the new window instead of reusing the
        // previous test's ones.
        AddMoreGame.imageView = null;
        AddMoreGame.textView = null;
    }

    @After
    public void clearDecodeNumber() {
        // System properties live for the whole JVM, so a decode.number set by one test would
        // otherwise reach the next.
        System.clearProperty("decode.number");
    }

    /**
     * Writes a private static field by reflection. A wrong name throws NoSuchFieldException, and a
     * value that cannot be unboxed or widened to the field's type throws IllegalArgumentException.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Changes one setting of the loaded settings file. */
    static void setting(String key, String value) throws Exception {
        // Edits the live Properties table in place, so every later getPropertie call sees the new
        // value.
        Field field = ADApplication.class.getDeclaredField("properties");
        field.setAccessible(true);
        ((Properties) field.get(null)).setProperty(key, value);
    }

    static void idle(double seconds) {
        // Converts to whole milliseconds, so 2.9 becomes 2900 ms; idleFor moves the simulated
        // clock and runs the tasks that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    static GameActivity startGame() {
        // setup takes the activity through create, start, resume and visible, so its window views
        // exist for adViews.
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** What the Unity stand-in received, as "Object.method(argument)". */
    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Each entry under the "Unity" tag is one message, kept in the order logged.
            messages.add(item.msg);
        }
        return messages;
    }

    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches a substring, so "init" also matches "init mimo_app_id".
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    /** The ad placeholders of one kind ("AD_BANNER", ...) that the activity's window shows. */
    static List<View> adViews(Activity activity, String type) {
        List<View> found = new ArrayList<>();
        // Placeholders carry "MiMo " plus the kind as their content description, e.g. "MiMo
        // AD_BANNER".
        collect(activity.getWindow().getDecorView(), "MiMo " + type, found);
        return found;
    }

    private static void collect(View view, String name, List<View> found) {
        // String.valueOf turns a missing description into "null", which never equals a "MiMo "
        // name. An invisible view is skipped, but its children are still searched.
        if (view.getVisibility() == View.VISIBLE && name.contentEquals(String.valueOf(view.getContentDescription()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), name, found);
            }
        }
    }

    /** Runs the action and returns the status it passed to System.exit, or null. */
    static Integer exitStatus(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // A one-element array lets the anonymous SecurityManager record the code, since inner
        // classes capture only effectively final locals.
        final Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing keeps System.exit from ending the JVM; the catch below swallows it, and
                // all other permissions pass.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // System.exit was stopped
        } finally {
            System.setSecurityManager(before);
        }
        // null means the action returned without calling System.exit.
        return status[0];
    }
}
