/*
 * Stand-in for the Unity engine's UnityPlayer (Unity is not served by any registry and is not
 * rebuilt here). UnitySendMessage logs the message under the tag "Unity" so a run shows it.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i("Unity", gameObject + "." + method + "(" + argument + ")");
    }
}
