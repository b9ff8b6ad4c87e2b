/*
 * Stand-in for the Unity engine's UnityPlayer, which the engine itself provides in the game's
 * build. Messages for the game's scripts are logged under the tag "Unity" instead of delivered.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
