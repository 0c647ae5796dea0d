/*
 * Holds one liveness session's results (partial-liveness verdict and score, retry reason,
 * audit-trail images and a 3D facemap) and carries them across a Parcel mostly by reference. The
 * save methods serialize images to randomly named cache files through EncryptedFileStore. Only the
 * paths are parceled. The facemap is written encrypted under a fresh per-object key and also
 * parked for five minutes in a single static slot, keyed by its Arrays.hashCode. The Parcel
 * constructor reloads the image lists from their files and takes the facemap from the static slot
 * on a hash match, otherwise by decrypting its file, then deletes that file in the background.
 * Data reaches the other side only if the save methods run before writeToParcel.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A {@link ZoomFaceBiometricMetrics} is a data object which contains biometric metrics evaluated from the user during liveness checking.
 *
 */
public final class ZoomFaceBiometricMetrics implements Parcelable {

    /**
     * Every unparcel goes through the private constructor, which reads cache files and may empty
     * the static facemap slot.
     */
    public static final Parcelable.Creator<ZoomFaceBiometricMetrics> CREATOR = new Parcelable.Creator<ZoomFaceBiometricMetrics>() {
        @Override
        public ZoomFaceBiometricMetrics createFromParcel(Parcel in) {
            return new ZoomFaceBiometricMetrics(in);
        }

        @Override
        public ZoomFaceBiometricMetrics[] newArray(int size) {
            return new ZoomFaceBiometricMetrics[size];
        }
    };

    /**
     * Assigned only by the Parcel constructor; saveAuditTrail records only the path, and the
     * getter treats null as empty.
     */
    private ArrayList<FrameBitmap> auditTrail;
    /**
     * Like auditTrail, loaded only when unparceling; each inner list is one group of frames.
     */
    private ArrayList<ArrayList<FrameBitmap>> auditTrailHistory;
    /**
     * Loaded only when unparceling; may hold null entries, which getTimeBasedSessionImages keeps
     * in place.
     */
    private ArrayList<FrameBitmap> timeBasedSessionImages;
    /**
     * Set only in the Parcel constructor; saveZoomFacemap fills the file and the cache but not
     * this field, so getZoomFacemap is empty on the saving object.
     */
    private byte[] zoomFacemap;
    /**
     * Per-facemap key from AesCipher.generateIv; parceled as a 1/0 flag followed by the bytes when
     * present.
     */
    private byte[] encryptionKey = null;
    private ZoomRetryReason retryReason;
    /**
     * A null path means nothing was saved; each non-null path names a file under the app cache
     * directory.
     */
    private String zoomFacemapPath, auditTrailPath, auditTrailHistoryPath, timeBasedSessionImagesPath;
    private ZoomDevicePartialLivenessResult devicePartialLiveness;
    private float devicePartialLivenessScore;
    /**
     * Arrays.hashCode of the saved facemap, used to claim it from the static slot; stays 0 if
     * saveZoomFacemap was never called.
     */
    private int zoomFacemapHash;

    /**
     * Clears cachedFacemap after five minutes; each cacheFacemap replaces it.
     */
    private static Timer expiryTimer;
    /**
     * One facemap for the whole process; a newer save discards the older one even if it was never
     * claimed.
     */
    private static byte[] cachedFacemap;

    /**
     * Defaults before any setter runs: no retry reason, undetermined liveness, score 0.
     */
    ZoomFaceBiometricMetrics() {
        this.retryReason = ZoomRetryReason.NOT_AVAILABLE;
        devicePartialLiveness = ZoomDevicePartialLivenessResult.LIVENESS_UNDETERMINED;
        devicePartialLivenessScore = 0;
    }

    private ZoomFaceBiometricMetrics(Parcel in) {
        // Reads must follow exactly the field order of writeToParcel; valueOf throws if the stored
        // name is no longer an enum constant.
        this.devicePartialLiveness = ZoomDevicePartialLivenessResult.valueOf(in.readString());
        this.devicePartialLivenessScore = in.readFloat();
        this.auditTrailPath = in.readString();
        this.auditTrailHistoryPath = in.readString();
        this.timeBasedSessionImagesPath = in.readString();
        this.zoomFacemapPath = in.readString();
        this.zoomFacemapHash = in.readInt();
        this.retryReason = ZoomRetryReason.valueOf(in.readString());
        // Flag 1 means key bytes follow; they are read into a fixed 32-byte array, so the written
        // key must be that length.
        if (in.readInt() == 1) {
            this.encryptionKey = new byte[32];//32 byte array
            in.readByteArray(encryptionKey);
        }
        if (this.auditTrailPath != null) {
            this.auditTrail = (ArrayList<FrameBitmap>) EncryptedFileStore.readObjectFromFile(this.auditTrailPath);
        }
        if (this.auditTrailHistoryPath != null) {
            this.auditTrailHistory = (ArrayList<ArrayList<FrameBitmap>>) EncryptedFileStore.readObjectFromFile(this.auditTrailHistoryPath);
        }
        if (this.timeBasedSessionImagesPath != null) {
            this.timeBasedSessionImages = (ArrayList<FrameBitmap>) EncryptedFileStore.readObjectFromFile(this.timeBasedSessionImagesPath);
        }
        // Memory first: in the same process with a matching hash the facemap comes from the static
        // slot, which is then emptied, so a second unparcel of the same data must decrypt the
        // file.
        this.zoomFacemap = takeCachedFacemap(zoomFacemapHash);
        if (this.zoomFacemapPath != null) {
            final File file = new File(this.zoomFacemapPath);
            if (this.zoomFacemap == null) {
                // Decrypts only when the cache missed and a non-empty key arrived; a failure is
                // swallowed and leaves zoomFacemap null, so getZoomFacemap returns an empty array.
                if (this.encryptionKey != null && this.encryptionKey.length > 0) {
                    try {
                        this.zoomFacemap = EncryptedFileStore.readEncryptedFile(file, this.encryptionKey);
                    } catch (Exception e) {
                        Log.getStackTraceString(e);
                    }
                }
            }
            // The facemap file is single-use: it is scheduled for deletion at exit and also
            // deleted right away off the calling thread.
            file.deleteOnExit();
            Runnable deleteTask = new Runnable() {
                @Override
                public void run() {
                    file.delete();
                }
            };
            // Hands the deletion to RunnableBackgroundTask on AsyncTask.THREAD_POOL_EXECUTOR
            // instead of running it on the calling thread.
            RunnableBackgroundTask task = new RunnableBackgroundTask(deleteTask);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The order written here is the contract that the Parcel constructor reads back; change
        // both together.
        parcel.writeString(this.devicePartialLiveness.name());
        parcel.writeFloat(this.devicePartialLivenessScore);
        parcel.writeString(this.auditTrailPath);
        parcel.writeString(this.auditTrailHistoryPath);
        parcel.writeString(this.timeBasedSessionImagesPath);
        parcel.writeString(this.zoomFacemapPath);
        parcel.writeInt(this.zoomFacemapHash);
        parcel.writeString(this.retryReason.name());
        // An int flag rather than a nullable array, so the reader knows whether to allocate the
        // key buffer.
        boolean hasEncryptionKey = this.encryptionKey != null;
        parcel.writeInt((hasEncryptionKey) ? 1 : 0);
        if (hasEncryptionKey) {
            parcel.writeByteArray(this.encryptionKey);
        }
    }

    /**
     * @return A value indicating whether the user appears to be looking at a live display.
     */
    public final ZoomDevicePartialLivenessResult getDevicePartialLiveness() {
        return this.devicePartialLiveness;
    }

    final void setDevicePartialLiveness(ZoomDevicePartialLivenessResult devicePartialLiveness) {
        this.devicePartialLiveness = devicePartialLiveness;
    }

    public final float getDevicePartialLivenessScore() {
        return this.devicePartialLivenessScore;
    }

    final void setDevicePartialLivenessScore(float devicePartialLivenessScore) {
        this.devicePartialLivenessScore = devicePartialLivenessScore;
    }

    /**
     * @return The reason for retry
     */
    public final ZoomRetryReason getZoomRetryReason() {
        return this.retryReason;
    }

    final void setZoomRetryReason(ZoomRetryReason retryReason) {
        this.retryReason = retryReason;
    }

    /**
     * @return The audit trail images as {@link Bitmap}s; empty if none were saved.
     */
    public final ArrayList<Bitmap> getAuditTrail() {
        // Builds a new list on every call by running toBitmap on each stored frame.
        ArrayList<Bitmap> bitmapAuditTrail = new ArrayList<>();
        if (auditTrail != null) {
            for (int i = 0; i < auditTrail.size(); i++) {
                bitmapAuditTrail.add(auditTrail.get(i).toBitmap());
            }
        }
        return bitmapAuditTrail;
    }

    /**
     * @return The audit trail history as collections of {@link Bitmap}s; empty if none was saved.
     */
    public final ArrayList<ArrayList<Bitmap>> getAuditTrailHistory() {
        ArrayList<ArrayList<Bitmap>> bitmapHistory = new ArrayList<ArrayList<Bitmap>>();
        if (auditTrailHistory != null) {
            for (int i = 0; i < auditTrailHistory.size(); i++) {
                ArrayList<Bitmap> bitList = new ArrayList<>();
                for (int j = 0; j < auditTrailHistory.get(i).size(); j++) {
                    bitList.add(auditTrailHistory.get(i).get(j).toBitmap());
                }
                bitmapHistory.add(bitList);
            }
        }
        return bitmapHistory;

    }

    /**
     * @return The time based session images as {@link Bitmap}s; missing images are null entries.
     */
    public final ArrayList<Bitmap> getTimeBasedSessionImages() {
        // Null frames stay as null entries, so indices still line up with the session's image
        // positions.
        ArrayList<Bitmap> bitmapTimeBasedSessionImages = new ArrayList<>();
        if (timeBasedSessionImages != null) {
            for (int i = 0; i < timeBasedSessionImages.size(); i++) {
                if (timeBasedSessionImages.get(i) != null) {
                    bitmapTimeBasedSessionImages.add(timeBasedSessionImages.get(i).toBitmap());
                } else {
                    bitmapTimeBasedSessionImages.add(null);
                }
            }
        }
        return bitmapTimeBasedSessionImages;
    }

    /**
     * The cache file name is "zoom_" plus toHex of a SecureRandom seed of 22 to 44 bytes
     * (nextInt(23) gives 0..22); an empty list clears the path, so the receiver's getter returns
     * empty.
     */
    final void saveAuditTrail(Context context, ArrayList<FrameBitmap> auditTrailBytes) {
        if (!auditTrailBytes.isEmpty()) {
            SecureRandom random = new SecureRandom();
            String auditTrailFileName = "zoom_" + HashUtil.toHex(random.generateSeed(random.nextInt(23) + 22));
            this.auditTrailPath = EncryptedFileStore.writeObjectToCache(context, auditTrailFileName, auditTrailBytes);
        } else {
            this.auditTrailPath = null;
        }
    }

    final void saveAuditTrailHistory(Context context, ArrayList<ArrayList<FrameBitmap>> auditTrailHistoryBytes) {
        if (!auditTrailHistoryBytes.isEmpty()) {
            SecureRandom random = new SecureRandom();
            String auditTrailHistoryFileName = "zoom_" + HashUtil.toHex(random.generateSeed(random.nextInt(23) + 22));
            this.auditTrailHistoryPath = EncryptedFileStore.writeObjectToCache(context, auditTrailHistoryFileName, auditTrailHistoryBytes);
        } else {
            this.auditTrailHistoryPath = null;
        }
    }

    final void saveTimeBasedSessionImages(Context context, ArrayList<FrameBitmap> timeBasedSessionImagesBytes) {
        if (!timeBasedSessionImagesBytes.isEmpty()) {
            SecureRandom random = new SecureRandom();
            String timeBasedSessionImagesFileName = "zoom_" + HashUtil.toHex(random.generateSeed(random.nextInt(23) + 22));
            this.timeBasedSessionImagesPath = EncryptedFileStore.writeObjectToCache(context, timeBasedSessionImagesFileName, timeBasedSessionImagesBytes);
        } else {
            this.timeBasedSessionImagesPath = null;
        }
    }

    /**
     * A 3D facemap created for the user.
     * @return faceMap, or an empty array if none is available
     */
    public final byte[] getZoomFacemap() {
        // Returns the stored array itself, not a copy, when one is present.
        byte[] identityFacemap = new byte[0];
        if (this.zoomFacemap != null) {
            identityFacemap = this.zoomFacemap;
        }
        return identityFacemap;
    }

    /**
     * Order matters: the key must exist before the file is encrypted with it; an exception after
     * that leaves the key and any earlier fields already set.
     */
    final void saveZoomFacemap(Context context, byte[] facemap) {
        try {
            encryptionKey = AesCipher.generateIv();
            zoomFacemapPath = writeCacheFile(context, facemap, encryptionKey);
            zoomFacemapHash = cacheFacemap(facemap);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Returns null for null content or a failed write; deleteOnExit is registered in both cases.
     */
    private static String writeCacheFile(Context context, byte[] content, byte[] key) {
        if (content != null) {
            File cacheDir = context.getCacheDir();
            SecureRandom random = new SecureRandom();
            String fileName = "zoom_" + HashUtil.toHex(random.generateSeed(random.nextInt(23) + 22));
            File cacheFile = new File(cacheDir, fileName);
            try {

                EncryptedFileStore.writeEncryptedFile(cacheFile, key, content);
                return cacheFile.getPath();
            } catch (Exception e) {
                Log.getStackTraceString(e);
            } finally {
                cacheFile.deleteOnExit();
            }
        }
        return null;
    }

    /**
     * clearCache first cancels any earlier timer, so only the newest facemap has an expiry
     * pending; 300000 ms is five minutes.
     */
    private static synchronized int cacheFacemap(byte[] content) {
        clearCache();
        expiryTimer = new Timer();
        expiryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                clearCache();
            }
        }, 300000);// 5 minutes
        cachedFacemap = content;
        return Arrays.hashCode(content);
    }

    /**
     * Also called by the timer thread; synchronization keeps it from racing with cacheFacemap and
     * takeCachedFacemap.
     */
    private static synchronized void clearCache() {
        cachedFacemap = null;
        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
    }

    /**
     * Take-once lookup: a matching hash returns the array and empties the slot; a mismatch returns
     * null and leaves the cached facemap for another reader.
     */
    private static synchronized byte[] takeCachedFacemap(int hash) {
        byte[] identityFacemap = null;
        if (cachedFacemap == null) {
            return null;
        }
        if (Arrays.hashCode(cachedFacemap) == hash) {
            identityFacemap = cachedFacemap;
            clearCache();
        }
        return identityFacemap;
    }
}
