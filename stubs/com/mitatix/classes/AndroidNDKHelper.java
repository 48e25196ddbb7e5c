/*
 * Stand-in for the game engine's bridge AndroidNDKHelper (com.mitatix.classes): in the game it hands
 * each message to the native engine, which is not here. It logs the message and keeps the last one,
 * so a run can show what the engine receives.
 */
package com.mitatix.classes;

import android.util.Log;

import org.json.JSONObject;

public class AndroidNDKHelper {
    public static String lastMessage;
    public static JSONObject lastParameters;

    public static void SendMessageWithParameters(String message, JSONObject parameters) {
        Log.i("AndroidNDKHelper", message + " " + parameters);
        lastMessage = message;
        lastParameters = parameters;
    }
}
