/*
 * Loads a named JSON file from the app's assets and parses it into a map when constructed. Later
 * it can check that a companion file, named with a .sig suffix, exists and is non-empty. A missing
 * file, a read error and a parse error are each reported as InitializationException with its own
 * code.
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
    /**
     * Map form of the parsed JSON object, filled by JsonUtils.toMap in the constructor.
     */
    private Map<String, Object> config;
    private final byte[] configBytes;

    public AssetConfig(Context context, String string) throws InitializationException {
        this.context = context;
        this.configName = string;
        try {
            InputStream inputStream = context.getAssets().open(string);
            // The buffer is sized from available() and filled by one read call before the stream
            // is closed. The bytes are then decoded as UTF-8 for JSON parsing.
            this.configBytes = new byte[inputStream.available()];
            inputStream.read(this.configBytes);
            inputStream.close();
            config = JsonUtils.toMap(new JSONObject(new String(configBytes, "UTF-8")));
        } catch (FileNotFoundException fileException) {
            throw new InitializationException("welvinia_config_config_not_found", "Config file [" + string
                    + "] not found", fileException);
        } catch (IOException ioException) {
            throw new InitializationException("welvinia_config_config_io_error", "Error accessing config file ["
                    + string + "]: " + ioException.getMessage(), ioException);
        } catch (JSONException jsonException) {
            throw new InitializationException("welvinia_config_config_json_error", "Error parsing json file ["
                    + string + "]: " + jsonException.getMessage(), jsonException);
        }
    }

    /**
     * Opens configName plus .sig from the assets and returns true when that file holds at least
     * one byte; its contents are not otherwise examined. A missing or unreadable file throws
     * instead of returning false.
     */
    public boolean verifySignature() throws InitializationException {
        String signatureName = this.configName + ".sig";
        try {
            InputStream inputStream = this.context
                    .getAssets()
                    .open(signatureName);
            byte[] fileSignatureBytes = new byte[inputStream.available()];
            inputStream.read(fileSignatureBytes);
            inputStream.close();
            return fileSignatureBytes.length > 0;
        } catch (FileNotFoundException fileException) {
            throw new InitializationException("welvinia_config_verify_signature_not_found", "Config file signature ["
                    + signatureName + "] not found", fileException);
        } catch (IOException ioException) {
            throw new InitializationException("welvinia_config_verify_signature_io_error",
                    "Error accessing config file signature [" + signatureName + "]: " + ioException.getMessage(),
                    ioException);
        }
    }

}
