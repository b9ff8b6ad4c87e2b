/*
 * Turns an ad event into one comma-joined string and passes it through UnityPlayer to a named
 * method of a game object.
 */
package com.welvinor.card.util;

import com.unity3d.player.UnityPlayer;

public class EventReporter {

    /**
     * Sends "code,type,value,id" to method of gameObject in the game, a null id as empty.
     */
    public void sendMessage(String gameObject, String method, int code, int type, int value, String id) {
        // Example: code 4315, type 5, value 1 and a null id give "4315,5,1,".
        UnityPlayer.UnitySendMessage(gameObject, method, code + "," + type + "," + value + "," + (id == null ? "" : id));
    }
}
