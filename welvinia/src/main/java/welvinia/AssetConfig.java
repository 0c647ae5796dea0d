/*
 * Loads a JSON configuration from the app's assets when constructed, keeping the raw bytes and a
 * map parsed from them, and checks on request for a companion signature asset. The constructor
 * reads the named asset, decodes it as UTF-8 and converts the JSON object to a map through
 * JsonUtils. verifySignature opens the asset with the same name plus ".sig". Each not-found, I/O
 * or parse failure is rethrown as an InitializationException with its own error key and the asset
 * name.
 */
package welvinia;

import android.content.Context;

import com.rensatec.sl.ar.android.welvinia.exception.InitializationException;
import com.rensatec.sl.ar.android.welvinia.tools.JsonUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetConfig {
    private final Context context;
    private final String configName;
    private final byte[] configBytes;
    private Map<String, Object> config;

    public AssetConfig(Context context, String configName) throws InitializationException {
        this.context = context;
        this.configName = configName;
        try {
            InputStream is = context.getAssets().open(configName);

            configBytes = new byte[is.available()];
            is.read(configBytes);
            is.close();

            // The bytes are decoded as UTF-8 before parsing, and malformed text makes the
            // JSONObject constructor throw JSONException, which is handled by the json_error case
            // below.
            String json = new String(configBytes, "UTF-8");
            config = JsonUtils.toMap(new JSONObject(json));
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it is caught first to report
            // a missing asset under its own key rather than the generic I/O one.
            throw new InitializationException(
                    "welvinia_config_config_not_found",
                    "Config file [" + configName + "] not found",
                    e);
        } catch (IOException e) {
            throw new InitializationException(
                    "welvinia_config_config_io_error",
                    "Error accessing config file [" + configName + "]: " + e.getMessage(),
                    e);
        } catch (JSONException e) {
            throw new InitializationException(
                    "welvinia_config_config_json_error",
                    "Error parsing json file [" + configName + "]: " + e.getMessage(),
                    e);
        }

    }

    public boolean verifySignature() throws InitializationException {
        boolean result = false;
        // The signature asset sits beside the config, so for a config named "app.json" the asset
        // opened is "app.json.sig".
        String signatureAssetName = configName + ".sig";

        try {
            InputStream is = context.getAssets().open(signatureAssetName);
            byte[] signatureContent = new byte[is.available()];
            is.read(signatureContent);
            is.close();

            // si el fichero de firma tiene contenido, devolver true
            result = (signatureContent.length > 0);

        } catch (FileNotFoundException e) {
            throw new InitializationException(
                    "welvinia_config_verify_signature_not_found",
                    "Config file signature [" + signatureAssetName + "] not found",
                    e);

        } catch (IOException e) {
            throw new InitializationException(
                    "welvinia_config_verify_signature_io_error",
                    "Error accessing config file signature [" + signatureAssetName + "]: " + e.getMessage(),
                    e);
        }

        // False is returned only for an empty signature asset, because a missing or unreadable one
        // throws instead.
        return result;
    }

}
