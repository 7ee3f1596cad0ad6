package com.example.junnan.smstowechat.Data;

import com.example.junnan.smstowechat.CustomPost.single_post_Info;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The settings every screen reads and writes. GlobalData.onCreate sets each field again from the
 * saved values at start.
 */
public class Const {
    /** "1" Server酱, "2" Telegram, "3" mail, "4" DingDing, "5" custom POST. */
    public static String TYPE = "1";
    public static String KEY = "";
    public static String CHAT_ID = "";
    public static String ACCESS_TOKEN = "";
    public static String CUSTOM_URL = "";
    public static String CUSTOM_DATA = "";
    public static String EMAIL_ACCOUNT = "";
    public static String EMAIL_PASSWORD = "";
    public static String EMAIL_TO_ACCOUNT = "";
    public static String EMAIL_SERVICER = "";
    public static String EMAIL_TYPE = "";
    public static String MODEL = "";
    public static String PHONE = "";
    public static String MASTER_PHONE = "";

    public static boolean CALL_SWITCH;
    public static boolean SMS_SWITCH;
    public static boolean BATTERY_SWITCH;
    public static boolean NONETWORK_SWITCH;
    public static boolean REMOTE_SWITCH;
    public static boolean ZIQI_SWITCH;
    public static boolean APPLICATION_SWITCH;

    /** Custom POST entries by key: headers (type "2") and form fields (type "3"). */
    public static HashMap<String, single_post_Info> hashMap_header = new LinkedHashMap<>();
    public static HashMap<String, single_post_Info> hashMap_body = new LinkedHashMap<>();
    /** Monitored apps: package name to app name. */
    public static HashMap<String, String> IsMonitor = new HashMap<>();
}
