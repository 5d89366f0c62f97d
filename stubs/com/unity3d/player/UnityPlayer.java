/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here): UnitySendMessage
 * records each message it is sent, in order, in place of handing it to a game object.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message sent: game object, method and argument. */
    public static final List<String[]> sent = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        sent.add(new String[]{gameObject, methodName, message});
    }
}
