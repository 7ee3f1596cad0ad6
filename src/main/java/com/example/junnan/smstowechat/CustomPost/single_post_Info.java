package com.example.junnan.smstowechat.CustomPost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the custom POST list. type: "0" URL row, "1" section title, "2" header entry,
 * "3" body entry.
 */
public class single_post_Info {
    public String key;
    public String value;
    public String type;
    public String typename;

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            jsonObject.put("value", value);
            jsonObject.put("type", type);
            jsonObject.put("typename", typename);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
