/*
 * Stand-in for the remote ad-level service (not served by any registry): getNumber() answers the
 * level from the system property decode.number, 0 when it is unset.
 */
package com.theKezi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class decode {

    public static void init(Context context, Activity activity, String id, String channel) {
        Log.i("decode", "init " + id + " " + channel);
    }

    public static int getNumber() {
        return Integer.getInteger("decode.number", 0);
    }
}
