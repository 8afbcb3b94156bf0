/*
 * Stand-in for the Unity engine's player activity: a plain activity (no engine, no renderer).
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
