/*
 * Parses a JSON string into enabled (key "p" equal to 1), version ("v") and url ("u"). Invalid or
 * null JSON leaves false, 0 and null, with rawJson still set.
 */
package com.android.col.deviceid;

import org.json.JSONObject;

public class ServerConfig {
    public boolean enabled;
    public int version;
    public String url;
    public String rawJson;

    public ServerConfig(String rawJson) {
        try {
            this.rawJson = rawJson;
            JSONObject obj = new JSONObject(this.rawJson);
            this.enabled = obj.optInt("p", 0) == 1;
            this.version = obj.optInt("v", 0);
            this.url = obj.optString("u", "");
        } catch (Throwable e) {
        }
    }
}
