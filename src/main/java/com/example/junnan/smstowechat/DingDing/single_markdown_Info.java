/*
 * Holds a title and markdown text and builds a JSON object with those two keys. Putting a null
 * value removes the key instead of storing it.
 */
package com.example.junnan.smstowechat.DingDing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The markdown part of a DingDing robot message.
 */
public class single_markdown_Info {
    public String title;
    public String text;

    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", title);
        jsonObject.put("text", text);
        return jsonObject;
    }
}
