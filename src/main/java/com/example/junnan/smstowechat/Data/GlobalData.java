/*
 * onCreate stores the application context first and only then calls ReadSettings, because every
 * preference read goes through that static context. Any static helper used before onCreate would
 * find it null. SetSharedData writes only to the preferences file, so a Const field changes only
 * when screen code assigns it directly or when ReadSettings runs again.
 */
package com.example.junnan.smstowechat.Data;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.example.junnan.smstowechat.CustomPost.single_post_Info;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The app's Application: keeps the application context for the static helpers, saves settings in
 * shared preferences and reads every saved setting back into Const at start.
 */
public class GlobalData extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before ReadSettings, since getSharedData dereferences it.
        context = getApplicationContext();
        ReadSettings();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * apply() writes to disk later but updates the in-memory preferences at once, so a
     * getSharedData right after sees the new value. Const is not updated here.
     */
    public static void SetSharedData(String key, String value) {
        context.getSharedPreferences("GlobalData", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key never set.
     */
    public static String getSharedData(String key) {
        return context.getSharedPreferences("GlobalData", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Sets every Const field from the saved values. Switches are saved as "0" for on and "1" for
     * off; TYPE falls back to "1" when nothing was saved.
     */
    private static void ReadSettings() {
        Const.TYPE = getSharedData("TYPE");
        // isEmpty covers both a missing key and a saved "", so an empty TYPE still reads back as
        // mode "1".
        if (TextUtils.isEmpty(Const.TYPE)) {
            Const.TYPE = "1";
        }
        Const.KEY = getSharedData("KEY");
        Const.CHAT_ID = getSharedData("CHAT_ID");
        Const.ACCESS_TOKEN = getSharedData("ACCESS_TOKEN");
        Const.CUSTOM_URL = getSharedData("CUSTOM_URL");
        Const.CUSTOM_DATA = getSharedData("CUSTOM_DATA");
        Const.EMAIL_ACCOUNT = getSharedData("EMAIL_ACCOUNT");
        Const.EMAIL_PASSWORD = getSharedData("EMAIL_PASSWORD");
        Const.EMAIL_TO_ACCOUNT = getSharedData("EMAIL_TO_ACCOUNT");
        Const.EMAIL_SERVICER = getSharedData("EMAIL_SERVICER");
        Const.EMAIL_TYPE = getSharedData("EMAIL_TYPE");
        Const.MODEL = getSharedData("MODEL");
        Const.PHONE = getSharedData("PHONE");
        Const.MASTER_PHONE = getSharedData("MASTER_PHONE");

        // Any value other than "0", including a key never saved, reads as off.
        Const.CALL_SWITCH = "0".equals(getSharedData("CALL_SWITCH"));
        Const.SMS_SWITCH = "0".equals(getSharedData("SMS_SWITCH"));
        Const.BATTERY_SWITCH = "0".equals(getSharedData("BATTERY_SWITCH"));
        Const.NONETWORK_SWITCH = "0".equals(getSharedData("NONETWORK_SWITCH"));
        Const.REMOTE_SWITCH = "0".equals(getSharedData("REMOTE_SWITCH"));
        Const.ZIQI_SWITCH = "0".equals(getSharedData("ZIQI_SWITCH"));
        Const.APPLICATION_SWITCH = "0".equals(getSharedData("APPLICATION_SWITCH"));

        // New map objects replace the old ones, so code still holding a previous map keeps seeing
        // that map.
        Const.hashMap_header = new LinkedHashMap<>();
        Const.hashMap_body = new LinkedHashMap<>();
        Const.IsMonitor = new HashMap<>();
        try {
            // CUSTOM_DATA holds every row of the custom POST list; only the entries are kept.
            JSONArray rows = new JSONArray(TextUtils.isEmpty(Const.CUSTOM_DATA) ? "[]" : Const.CUSTOM_DATA);
            // Rows of other types, such as the "1" title row, are skipped, and typename is not
            // read. A repeated key replaces the earlier entry but keeps its first place in the
            // LinkedHashMap. Example: a title row, then {msg, type "3"}, then {Token, type "2"}
            // gives body {msg} and header {Token}.
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                single_post_Info data = new single_post_Info();
                data.key = row.optString("key");
                data.value = row.optString("value");
                data.type = row.optString("type");
                if ("2".equals(data.type)) {
                    Const.hashMap_header.put(data.key, data);
                }
                if ("3".equals(data.type)) {
                    Const.hashMap_body.put(data.key, data);
                }
            }
            String application = getSharedData("APPLICATION");
            // APPLICATION maps package name to app name, e.g. {"com.example.chat":"Chat"} gives
            // IsMonitor com.example.chat to Chat.
            JSONObject monitor = new JSONObject(TextUtils.isEmpty(application) ? "{}" : application);
            Iterator<String> packageNames = monitor.keys();
            while (packageNames.hasNext()) {
                String packageName = packageNames.next();
                Const.IsMonitor.put(packageName, monitor.getString(packageName));
            }
        } catch (JSONException e) {
            // One try covers both parses, so CUSTOM_DATA that fails to parse leaves IsMonitor
            // empty too. The exception is only printed and start-up goes on.
            e.printStackTrace();
        }
    }
}
