/*
 * Stateless static helpers. ShowToast relies on GlobalData.onCreate having stored the application
 * context, while the other helpers take what they need as arguments.
 */
package com.example.junnan.smstowechat.Util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.example.junnan.smstowechat.Data.GlobalData;

import org.json.JSONObject;

import java.util.Map;

public class Tools {

    public static void ShowToast(String message) {
        Toast.makeText(GlobalData.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void SendBroadCast(Context context, String action) {
        // Sends the broadcast with an empty Bundle, so it carries no extras.
        SendBroadCast(context, action, new Bundle());
    }

    public static void SendBroadCast(Context context, String action, Bundle extras) {
        // Only an action is set, so the intent names no component and goes to receivers registered
        // for that action.
        Intent intent = new Intent(action);
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    /**
     * The device model, shown when no device tag is set.
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * The dialog is returned without being shown, so the caller shows and dismisses it.
     */
    public static Dialog createLoadingDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static String Hash2StrJson(Map<String, String> map) {
        // Example: a map {a=1} becomes {"a":"1"}.
        return new JSONObject(map).toString();
    }
}
