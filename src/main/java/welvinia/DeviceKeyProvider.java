/*
 * Derives a key string once, at construction, from the first install time of the system "android"
 * package. That time becomes 8 big-endian bytes, which are hashed with SHA-256 and hex-encoded.
 * getKey returns the stored string.
 */
package welvinia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rensatec.sl.ar.android.storage.pss.exception.CryptoException;

public class DeviceKeyProvider implements KeyProvider {

    private String deviceKey;

    public DeviceKeyProvider(Context context) throws CryptoException {
        try {
            // A failed package lookup becomes CryptoException, so the constructor never produces
            // an instance without a key.
            PackageInfo pi = context.getPackageManager().getPackageInfo("android", 0);
            long firstInstallTime = pi.firstInstallTime;
            byte[] longBytes = longToBytes(firstInstallTime);
            byte[] hash = CipherUtils.sha256(longBytes);
            if (hash != null) {
                deviceKey = HexCodec.toHex(hash);
            } else {
                throw new CryptoException(ErrorCode.ERR_CRYPTO_KEY_GENERATION, "Error generating hash");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_KEY_GENERATION, "Error obtaining OS package info", e);
        }
    }

    // Big-endian byte representation of the value
    private static byte[] longToBytes(long x) {
        // Fills the array from the last byte backwards. For 0x0102, byte 7 gets 0x02, byte 6 gets
        // 0x01, and bytes 0 to 5 stay zero.
        byte[] bytes = new byte[8];
        for (int i = bytes.length - 1; i >= 0; i--) {
            bytes[i] = (byte) (x & 0xFF);
            x >>= 8;
        }
        return bytes;
    }

    @Override
    public String getKey() {
        return deviceKey;
    }
}
