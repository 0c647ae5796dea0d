/*
 * Parses an optional JSON configuration into a FingerprintConfig holding a FingerprintList.
 * fromJson reads the "fingerprintList" array, and parseFingerprints turns each element into a
 * Fingerprint, failing the whole parse on the first bad element. Absent input or an absent array
 * yields an empty list rather than an error.
 */
package welvinia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatec.sl.ar.android.storage.pss.exception.ArgumentException;
import com.rensatec.sl.ar.android.storage.pss.exception.ConfigurationException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintConfig {

    private FingerprintList fingerprintList;

    public FingerprintConfig() {
        this(new FingerprintList());
    }

    private FingerprintConfig(FingerprintList fingerprints) {
        this.fingerprintList = fingerprints;
    }

    public FingerprintList getFingerprintList() {
        return fingerprintList;
    }

    /**
     * Malformed JSON text raises ERR_CONFIG_PARSING_CONFIGURATION; ConfigurationExceptions from
     * parseFingerprints are not caught here and pass through unchanged.
     */
    @NonNull
    public static FingerprintConfig fromJson(@Nullable String jsonStr) throws ConfigurationException  {

        if (jsonStr == null) {
            return new FingerprintConfig();
        }

        FingerprintList fingerprints;

        try {
            JSONObject json = new JSONObject(jsonStr);
            // optJSONArray returns null when the key is missing or holds a non-array value, which
            // parseFingerprints turns into an empty list.
            JSONArray fingerprintArray = json.optJSONArray("fingerprintList");

            fingerprints = parseFingerprints(fingerprintArray);

        } catch (JSONException e) {
            throw new ConfigurationException(ErrorCode.ERR_CONFIG_PARSING_CONFIGURATION,
                                             "Could not parse configuration json value", e);
        }

        return new FingerprintConfig(fingerprints);
    }

    private static FingerprintList parseFingerprints(JSONArray array) throws ConfigurationException {
        List<Fingerprint> list = new ArrayList<>();

        if (array == null) {
            return new FingerprintList();
        }

        for (int i = 0, length = array.length(); i < length; i++) {
            JSONObject item;

            try {
                // Each element must be a JSON object; for example, [{...}, 5] fails at index 1
                // with ERR_CONFIG_PARSING_FINGERPRINTS.
                item = array.getJSONObject(i);
            } catch (JSONException e) {

                throw new ConfigurationException(
                                    ErrorCode.ERR_CONFIG_PARSING_FINGERPRINTS,
                                    "Could not parse fingerprint collection json value", e);
            }

            Fingerprint fingerprint;

            try {
                // An ArgumentException from Fingerprint.fromJson becomes
                // ERR_CONFIG_INVALID_FINGERPRINT_VALUE and stops the loop.
                fingerprint = Fingerprint.fromJson(item);
            } catch (ArgumentException e) {

                throw new ConfigurationException(
                                    ErrorCode.ERR_CONFIG_INVALID_FINGERPRINT_VALUE,
                                    "Could not read fingerprint", e);
            }

            list.add(fingerprint);
        }

        return new FingerprintList(list);
    }
}
