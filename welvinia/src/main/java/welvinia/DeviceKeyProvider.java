/*
 * Derives a per-device key from the first install time of the "android" system package: the time
 * is written as 8 big-endian bytes, hashed with SHA-256 and kept as 64 hex characters. The key is
 * computed once in the constructor and getKey returns that same string afterwards.
 */
package welvinia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.rensatec.sl.ar.android.storage.pss.exception.CryptoException;

public class DeviceKeyProvider implements KeyProvider {
    private String deviceKey;

    public DeviceKeyProvider(@NonNull Context context) throws CryptoException {
        try {
            PackageInfo osInfo = context.getPackageManager().getPackageInfo("android", 0);
            byte[] osModificationBytes = longToBytes(osInfo.firstInstallTime);
            byte[] deviceKeyBytes = CipherUtils.sha256(osModificationBytes);
            if (deviceKeyBytes == null) {
                throw new CryptoException(ErrorCode.ERR_CRYPTO_KEY_GENERATION, "Error generating hash");
            }
            this.deviceKey = HexCodec.toHex(deviceKeyBytes);
        }
        catch (PackageManager.NameNotFoundException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_KEY_GENERATION, "Error obtaining OS package info", e);
        }
    }

    @Override
    public String getKey() {
        return deviceKey;
    }

    /**
     * Fills the array from the last index, so the lowest byte lands last in big-endian order; for
     * example 0x0102 becomes {0,0,0,0,0,0,1,2}.
     */
    private static byte[] longToBytes(long x) {
        byte[] result = new byte[8];
        for (int i = 7; i >= 0; i--) {
            result[i] = (byte)(x & 0xFF);
            x >>= 8;
        }
        return result;
    }
}
