package com.evtabex.authenticationbiometricoapi.util;

import android.content.Context;

import com.evtabex.authenticationbiometricoapi.constants.FacialAuthConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Settings of the facial authentication: the facemap encryption key and the ZoOm SDK's license
 * and API keys, read from the "data" object of the app's zoom_config.json asset or of the given
 * JSON text. A missing value reads as an empty string.
 */
public class FacialAuthExtraData {

    private String publicKey = "";
    private String zoomSdkApiKey = "";
    private String zoomSdkLicenseKey = "";

    /**
     * @param context   Context whose assets hold the configuration
     * @param fromAsset true to read zoom_config.json, false to read json
     * @param json      the configuration text when fromAsset is false
     */
    public FacialAuthExtraData(Context context, boolean fromAsset, String json) {
        try {
            String text = fromAsset ? readAsset(context, FacialAuthConstants.CONFIG_NAME) : json;
            if (text == null || text.isEmpty()) {
                return;
            }
            JSONObject root = new JSONObject(text);
            JSONObject data = root.optJSONObject(FacialAuthConstants.DATA);
            if (data == null) {
                data = root;
            }
            publicKey = data.optString(FacialAuthConstants.PUBLIC_KEY, "");
            zoomSdkApiKey = data.optString(FacialAuthConstants.API_KEY, "");
            zoomSdkLicenseKey = data.optString(FacialAuthConstants.LICENSE_KEY, "");
        } catch (IOException | JSONException e) {
            android.util.Log.e("FacialAuthExtraData", "Configuration not read", e);
        }
    }

    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public String getPublickey() {
        return publicKey;
    }

    public String getZoomSdkApiKey() {
        return zoomSdkApiKey;
    }

    public String getZoomSdkLicenseKey() {
        return zoomSdkLicenseKey;
    }
}
