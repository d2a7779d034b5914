// Stand-in for Huawei's AppGallery Connect config (can't be had here): reads the app's
// assets/agconnect-services.json.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {
    private final Context context;

    private AGConnectServicesConfig(Context context) {
        this.context = context;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    /**
     * path names nested keys with '/', e.g. "client/app_id"; a missing file or key gives "".
     */
    public String getString(String path) {
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            Object node = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (String key : path.split("/")) {
                node = ((JSONObject) node).get(key);
            }
            return String.valueOf(node);
        } catch (Exception e) {
            return "";
        }
    }
}
