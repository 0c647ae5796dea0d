/*
 * Tracks the times of recent attempts and decides whether the caller is locked out: too many
 * attempts inside a sliding time window start a fixed-length lockout. All state lives in static
 * fields shared across calls. init fills these fields from an encrypted file in the app's cache
 * directory, and the mutating methods write them back through saveInBackground on a low-priority
 * thread. init must run first, because it creates the attempt list and sets the package name and
 * device id that the file name and key are hashed from. getLockoutEnd trims old attempts and may
 * start a lockout, and isLockedOut compares its result with the current time.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field and method here is static, so one lockout state exists per process and all callers
 * share it.
 */
final class AttemptLockout implements ZoomEncryptStrings {

    /**
     * Attempt times in milliseconds since the epoch, kept oldest first: new entries are appended
     * with the current time, and loadState sorts what it reads. peekFirst is therefore the oldest
     * and peekLast the latest. The list is null until init runs.
     */
    private static LinkedList<Long> attemptTimes;
    /**
     * Time of the latest attempt when a lockout began, where 0 means no lockout; getLockoutEnd
     * adds 300000 ms to it to get the end.
     */
    private static long lockoutUntil;
    private static boolean locked;
    private static String androidId = "";
    private static String packageName = "";
    private static boolean initialized;
    /**
     * True only when init read the saved file successfully; addAttempts seeds attempts only while
     * it is false.
     */
    private static boolean stateLoaded;
    private static int failureCount;
    private static boolean forced;
    /**
     * Package-visible switch read by getLockoutEnd: it doubles the window from 300000 to 600000 ms
     * and the attempt limit from 6 to 12, while the lockout length stays 300000 ms.
     */
    static boolean extendedLockout;

    /**
     * phase and cursor are rewritten from each other modulo 128 after adding positive constants,
     * so both stay within 0 to 127.
     */
    private static int phase = 1;

    private static int cursor;

    private static char[] xorTable = new char[]{};
    private static long xorKey = 7113324444208508435L;

    static {
        int phaseValue = cursor + 99;
        phase = phaseValue % 128;
        if ((phaseValue % 2 == 0 ? 'D' : 30) == 'D') {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    static void init(Context context) {
        int phaseValue = phase + 125;
        cursor = phaseValue % 128;
        if ((phaseValue % 2 != 0 ? '&' : 27) != 27) {
            boolean wasInitialized = initialized;
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
            if (wasInitialized) {
                int phaseValue2 = phase + 69;
                cursor = phaseValue2 % 128;
                int i = phaseValue2 % 2;
                return;
            }
        } else if (initialized) {
            int phaseValue3 = phase + 69;
            cursor = phaseValue3 % 128;
            int i2 = phaseValue3 % 2;
            return;
        }

        // Reached only on the first call; later calls return early above because initialized is
        // set at the end of this method.
        attemptTimes = new LinkedList<>();
        lockoutUntil = 0L;
        locked = false;
        // packageName and androidId must be set before loadState, since getFileName and getFileKey
        // hash them to find and decrypt the file.
        packageName = context.getPackageName();
        androidId = Settings.Secure.getString(context.getContentResolver(),
                decryptString((char) 0, 10, 0).intern());

        // A missing or unreadable file leaves the empty list and zero lockout set just above.
        stateLoaded = loadState(context);
        initialized = true;
        int phaseValue4 = phase + 61;
        cursor = phaseValue4 % 128;
        int i3 = phaseValue4 % 2;
    }

    /**
     * Appends the current time as a new attempt and persists it; before init it returns without
     * recording, since the list does not yet exist.
     */
    static void recordAttempt(Context context) {
        int phaseValue = phase + 109;
        cursor = phaseValue % 128;
        int i = phaseValue % 2;
        if ((!initialized ? 'B' : 29) != 29) {
            int phaseValue2 = phase + 99;
            cursor = phaseValue2 % 128;
            if ((phaseValue2 % 2 != 0 ? ')' : '4') == '4') {
                return;
            }
            int i2 = 52 / 0;
            return;
        }
        attemptTimes.add(new Date().getTime());
        saveInBackground(context);
    }

    /**
     * Replaces the latest attempt time with now: with 1000 and 5000 stored, a call at 9000 leaves
     * 1000 and 9000. On an empty list it only appends now, and before init it does nothing.
     */
    static void refreshAttempt(Context context) {
        int phaseValue = phase + 79;
        cursor = phaseValue % 128;
        if ((phaseValue % 2 != 0 ? 14 : '>') == 14) {
            boolean wasInitialized = initialized;
            try {
                ((Object[]) null).hashCode();
            } catch (Throwable th) {
                throw th;
            }
            if (!wasInitialized) {
                return;
            }
        } else if (!initialized) {
            return;
        }
        if ((!attemptTimes.isEmpty() ? 14 : 'U') != 14) {
            decryptString((char) 0, 7, 10).intern();
            decryptString((char) 52418, 24, 17).intern();
        } else {
            attemptTimes.removeLast();
            int phaseValue2 = cursor + 45;
            phase = phaseValue2 % 128;
        }
        if (initialized) {
            attemptTimes.add(new Date().getTime());
            saveInBackground(context);
        }
    }

    /**
     * Acts only while locked is false: it keeps the three latest attempts, so five stored times
     * lose the two oldest, then persists. Whether locked ends up true or false depends on the
     * parity of phase + 19.
     */
    static void trimAttempts(Context context) {
        if ((!locked ? 'Q' : '^') != '^') {
            int phaseValue = phase + 19;
            cursor = phaseValue % 128;
            if ((phaseValue % 2 != 0 ? '(' : 'S') != '(') {
                locked = true;
            } else {
                locked = false;
            }
            while (attemptTimes.size() > 3) {
                int phaseValue2 = cursor + 93;
                phase = phaseValue2 % 128;
                int i = phaseValue2 % 2;
                attemptTimes.removeFirst();
                int phaseValue3 = phase + 93;
                cursor = phaseValue3 % 128;
                int i2 = phaseValue3 % 2;
            }
            saveInBackground(context);
        }
    }

    /**
     * Seeds count copies of the current time when init could not read the saved file, logging an
     * event first. For example, count 3 at time 7000 appends 7000 three times, which counts toward
     * the 6-attempt limit in getLockoutEnd. With loaded state, or a count of 0 or less, nothing is
     * added.
     */
    static void addAttempts(Context context, int count) {
        int phaseValue = phase + 109;
        cursor = phaseValue % 128;
        int i = phaseValue % 2;
        if (i != 0) {
            int i3 = 79 / 0;
        }
        if (!stateLoaded) {
            if (count > 0) {
                EventLogger.sendEvent(decryptString((char) 54368, 37, 41).intern(), null);
                long now = new Date().getTime();
                for (int i2 = 0; i2 < count; i2++) {
                    attemptTimes.add(now);
                }
                saveInBackground(context);
            }
        }
        int phaseValue2 = cursor + 53;
        phase = phaseValue2 % 128;
        if ((phaseValue2 % 2 == 0 ? '&' : '^') != '&') {
            return;
        }
        try {
            int length = ((Object[]) null).length;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Removes the most recent attempt and persists; on an empty list it builds two strings and
     * returns without saving. Before init it does nothing.
     */
    static void undoAttempt(Context context) {
        if (!initialized) {
            return;
        }

        if ((!attemptTimes.isEmpty() ? 'B' : 19) != 'B') {
            decryptString((char) 0, 7, 10).intern();
            decryptString((char) 52418, 24, 17).intern();
            int phaseValue = cursor + 63;
            phase = phaseValue % 128;
            int i = phaseValue % 2;
            return;
        }
        attemptTimes.removeLast();
        saveInBackground(context);
        int phaseValue2 = phase + 121;
        cursor = phaseValue2 % 128;
        int i2 = phaseValue2 % 2;
    }

    // Drops attempts older than the time window before the latest one; too many remaining attempts start a lockout.
    static long getLockoutEnd(Context context) {
        // Requires init, since attemptTimes is created there. With an empty list, only the stored
        // lockout is reported.
        if ((!attemptTimes.isEmpty() ? '>' : '/') != '/') {
            int phaseValue = cursor + 59;
            phase = phaseValue % 128;
            long totalAttempts;
            long threshold;
            long latest;
            if ((phaseValue % 2 == 0 ? 'L' : '\f') != 'L') {
                totalAttempts = (long) attemptTimes.size();
                latest = attemptTimes.peekLast().longValue();
                if (!extendedLockout) {
                    // Window length in milliseconds: 300000 is five minutes, and 600000 is ten
                    // when extendedLockout is set.
                    threshold = (long) 300000;
                } else {
                    threshold = (long) 600000;
                }
            } else {
                totalAttempts = (long) attemptTimes.size();
                latest = attemptTimes.peekLast().longValue();
                boolean z = extendedLockout;
                int i = 35 / 0;
                if (!z) {
                    threshold = (long) 300000;
                } else {
                    threshold = (long) 600000;
                }
            }
            // Entries strictly older than cutoff are dropped from the front, and since the list is
            // ascending the loop stops at the first entry inside the window. Example: times 0,
            // 100000 and 400000 with the five-minute window give cutoff 100000, so only 0 is
            // removed.
            long cutoff = latest - threshold;
            while (true) {
                if (!(!attemptTimes.isEmpty())) {
                    break;
                }
                int phaseValue2 = phase + 43;
                cursor = phaseValue2 % 128;
                if ((attemptTimes.peekFirst().longValue() < cutoff ? '4' : '9') == '9') {
                    break;
                }
                attemptTimes.removeFirst();
                int phaseValue3 = cursor + 55;
                phase = phaseValue3 % 128;
                int i2 = phaseValue3 % 2;
            }

            long maxSize = 6;
            if (extendedLockout) {
                maxSize = 12;
            }

            // Reaching the limit starts the lockout at the latest attempt and empties the list, so
            // a later lockout needs a fresh run of attempts. Example: six attempts ending at
            // 300000 inside the window set lockoutUntil to 300000, and the method returns 600000.
            if ((((long) attemptTimes.size()) >= maxSize ? 'Y' : 'N') == 'Y') {
                int phaseValue5 = cursor + 89;
                phase = phaseValue5 % 128;
                int i4 = phaseValue5 % 2;
                lockoutUntil = latest;
                attemptTimes.clear();
            }

            // Saves only when trimming or clearing changed the count, so a plain check does not
            // rewrite the file.
            if (((long) attemptTimes.size()) != totalAttempts) {
                saveInBackground(context);
            }
        }

        // 0 means no lockout is recorded. Otherwise the end is 300000 ms after lockoutUntil
        // whether or not extendedLockout is set, and that end may already lie in the past.
        if ((lockoutUntil != 0 ? 26 : '`') != 26) {
            return 0;
        }
        int phaseValue6 = phase + 79;
        cursor = phaseValue6 % 128;
        int i5 = phaseValue6 % 2;
        return lockoutUntil + ((long) 300000);
    }

    /**
     * Locked only while now is before the end from getLockoutEnd, and an end of 0 or less gives
     * false. With end 600000, a call at 599999 returns true and one at 600000 returns false.
     * Calling it also trims attempts and may start a lockout.
     */
    static boolean isLockedOut(Context context) {
        int phaseValue = cursor + 39;
        phase = phaseValue % 128;
        int i = phaseValue % 2;
        long end = getLockoutEnd(context);
        if (!(!(end <= 0))) {
            return false;
        }
        if (((new Date().getTime() < end ? 1 : 0) & 1) == 0) {
            return false;
        }
        int phaseValue2 = cursor + 91;
        phase = phaseValue2 % 128;
        int i2 = phaseValue2 % 2;
        return true;
    }

    /**
     * Persists the current fields without changing them; the write happens later on the saver
     * thread.
     */
    static void saveState(Context context) {
        int phaseValue = phase + 47;
        cursor = phaseValue % 128;
        int i = phaseValue % 2 != 0 ? 1 : 0;
        saveInBackground(context);
        if ((i != 0 ? 22 : 'H') == 22) {
            try {
                ((Object[]) null).hashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        int phaseValue2 = cursor + 19;
        phase = phaseValue2 % 128;
        int i2 = phaseValue2 % 2;
    }

    /**
     * Sets forced and persists it; isForced reads it back, and resetState clears it.
     */
    static void lockForced(Context context) {
        int phaseValue = cursor + 31;
        phase = phaseValue % 128;
        int i = phaseValue % 2;
        forced = true;
        saveInBackground(context);
        int phaseValue2 = cursor + 41;
        phase = phaseValue2 % 128;
        int i2 = phaseValue2 % 2;
    }

    /**
     * Zeroes failureCount and persists it, leaving forced as it is.
     */
    static void resetFailureCount(Context context) {
        int phaseValue = phase + 3;
        cursor = phaseValue % 128;
        if ((phaseValue % 2 == 0 ? 23 : 3) != 3) {
        }
        failureCount = 0;
        saveInBackground(context);
        int phaseValue2 = phase + 19;
        cursor = phaseValue2 % 128;
        int i = phaseValue2 % 2;
    }

    /**
     * Sets forced from the parity of cursor + 31, true when that sum is even, then persists.
     */
    static void updateForced(Context context) {
        int phaseValue = cursor + 31;
        phase = phaseValue % 128;
        if ((phaseValue % 2 == 0 ? 26 : 1) == 26) {
            forced = true;
        } else {
            forced = false;
        }
        saveInBackground(context);
        int phaseValue2 = cursor + 55;
        phase = phaseValue2 % 128;
        int i = phaseValue2 % 2;
    }

    /**
     * True once failureCount exceeds 3, so for counts of 4 and up; resetFailureCount and
     * resetState set it back to 0.
     */
    static boolean hasExceededFailures() {
        int phaseValue = cursor + 95;
        phase = phaseValue % 128;
        int i0 = phaseValue % 2;
        if ((failureCount > 3 ? 'M' : 'C') != 'M') {
            return false;
        }
        int phaseValue2 = cursor + 53;
        phase = phaseValue2 % 128;
        if ((phaseValue2 % 2 == 0 ? 14 : 11) != 14) {
            return true;
        }
        int i = 46 / 0;
        return true;
    }

    static boolean isForced() {
        int phaseValue = cursor + 43;
        phase = phaseValue % 128;
        int i = phaseValue % 2;
        boolean z = forced;
        int phaseValue2 = phase + 123;
        cursor = phaseValue2 % 128;
        if ((phaseValue2 % 2 == 0 ? ':' : 18) != 18) {
            return z;
        }
        try {
            ((Object[]) null).hashCode();
            return z;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Clears failureCount and forced in one save, unlike resetFailureCount, which leaves forced
     * alone. Attempt times and lockoutUntil are untouched.
     */
    static void resetState(Context context) {
        int phaseValue = cursor + 59;
        phase = phaseValue % 128;
        int i = phaseValue % 2;
        failureCount = 0;
        forced = false;
        saveInBackground(context);
        int phaseValue2 = phase + 53;
        cursor = phaseValue2 % 128;
        int i2 = phaseValue2 % 2;
    }

    /**
     * Returns true only when the file was read, decrypted and parsed. A missing file returns false
     * quietly, and any other error is logged before returning false.
     */
    private static boolean loadState(Context context) {
        try {
            byte[] key = getFileKey();
            byte[] data = EncryptedFileStore.readEncryptedFile(new File(context.getCacheDir(), getFileName()), key);
            JSONObject obj = new JSONObject(new String(data, 0, data.length, decryptString((char) 13640, 5, 150).intern()));
            // The list is cleared only after the JSON parsed, so a failed read keeps whatever init
            // put in it.
            attemptTimes.clear();
            JSONArray arr = obj.optJSONArray(decryptString((char) 0, 12, 155).intern());
            if ((arr != null ? '6' : ' ') == '6') {
                int i = 0;
                while (i < arr.length()) {
                    attemptTimes.add(arr.getLong(i));
                    i++;
                }
                // Sorting restores oldest-first order, which getLockoutEnd relies on when it takes
                // peekFirst as the oldest and peekLast as the latest.
                Collections.sort(attemptTimes);
            }
            // Absent keys fall back to 0 or false, so a file holding only attempt times loads with
            // no lockout and no failures. These key strings must match the ones BackgroundSaver
            // writes.
            lockoutUntil = obj.optLong(decryptString((char) 62982, 15, 167).intern(), 0L);
            locked = obj.optBoolean(decryptString((char) 11548, 11, 182).intern(), false);
            failureCount = obj.optInt(decryptString((char) 0, 22, 193).intern(), 0);
            forced = obj.optBoolean(decryptString((char) 0, 22, 215).intern(), false);
            return true;
        } catch (FileNotFoundException fnf) {
            // No saved state yet.
        } catch (Exception e) {
            String tag = decryptString((char) 0, 7, 10).intern();
            StringBuilder sb = new StringBuilder();
            sb.append(decryptString((char) 8426, 24, 78).intern());
            String errorMessage = e.getMessage();
            // A null exception message is replaced with fixed text so the log line can still be
            // built.
            if ((errorMessage == null ? (char) 24 : 'N') != 'N') {
                errorMessage = "Unknown Error";
            } else {
                int phaseValue = phase + 85;
                cursor = phaseValue % 128;
                int i2 = phaseValue % 2;
            }

            sb.append(errorMessage);
            sb.append(decryptString((char) 42913, 1, 102).intern());
            sb.append(e.getStackTrace());
            Log.e(tag, sb.toString());
            int phaseValue = cursor + 105;
            phase = phaseValue % 128;
            if (!(!(phaseValue % 2 == 0))) {
                return false;
            }
        }
        return false;
    }

    /**
     * With a context, starts a minimum-priority thread running BackgroundSaver and returns at
     * once; the saver reads the static fields when it runs, not when it was scheduled. With a null
     * context nothing is written and only strings are built.
     */
    private static void saveInBackground(Context context) {
        int phaseValue = cursor + 87;
        phase = phaseValue % 128;
        int i = phaseValue % 2;
        char c = '7';
        if ((context == null ? '(' : (char) 1) != 1) {
            Thread t = new Thread(new BackgroundSaver(context));
            t.setPriority(1);
            t.start();
            int phaseValue2 = cursor + 27;
            phase = phaseValue2 % 128;
            if ((phaseValue2 % 2 == 0 ? 'E' : c) != 'E') {
                return;
            }
            try {
                ((Object[]) null).hashCode();
            } catch (Throwable th) {
                throw th;
            }
        } else {
            int phaseValue3 = cursor + 81;
            phase = phaseValue3 % 128;
            int offset = 86;
            int branch = phaseValue3 % 2 != 0 ? 86 : 19;
            int length = 8;
            if (branch != 86) {
                decryptString((char) 0, 56, 86).intern();
            } else {
                offset = 103;
                decryptString((char) 0, 7, 10).intern();
                length = 47;
            }
            decryptString((char) 0, length, offset).intern();
        }
    }

    /**
     * Names the state file by hashing the package name, device id and a fixed suffix through
     * HashUtil.sha256Hex, so the name is stable for a given app and device.
     */
    private static String getFileName() throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append(packageName);
        sb.append(androidId);
        sb.append(decryptString((char) 0, 21, 243).intern());
        String fileName = HashUtil.sha256Hex(sb.toString());
        int phaseValue = cursor + 83;
        phase = phaseValue % 128;
        if ((phaseValue % 2 != 0 ? ',' : '"') == '"') {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        return fileName;
    }

    /**
     * Derives the encryption key from the same package name and device id as the file name but
     * with a different suffix, so the name and the key come out different.
     */
    private static byte[] getFileKey() throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append(packageName);
        sb.append(androidId);
        sb.append(decryptString((char) 44207, 11, 264).intern());
        byte[] key = HashUtil.sha256Bytes(sb.toString());
        int phaseValue = phase + 7;
        cursor = phaseValue % 128;
        if ((phaseValue % 2 == 0 ? 22 : '0') != '0') {
            return key;
        }
        try {
            ((Object[]) null).hashCode();
            return key;
        } catch (Throwable th) {
            throw th;
        }
    }

    // Decodes an obfuscated string from the character table.
    private static String decryptString(char mask, int length, int offset) {
        // Builds a string of the given length from xorTable entries starting at offset, combined
        // with the index, xorKey and mask. Callers pass fixed triples, and loadState and
        // BackgroundSaver must use the same triple for each JSON key so saved values are found
        // again.
        int phaseValue = phase + 35;
        cursor = phaseValue % 128;
        int j = phaseValue % 2 != 0 ? '`' : '7';
        char[] cArr = j != '7' ? new char[length] : new char[length];
        int i = j != '7' ? 1 : 0;
        while (true) {
            if (!(i < length)) {
                break;
            }
            int phaseValue2 = cursor + 57;
            phase = phaseValue2 % 128;
            if ((phaseValue2 % 2 == 0 ? ']' : '3') == ']') {
                cArr[i] = (char) (int) ((xorTable[offset / i] & (i - xorKey)) * mask);
                i += 28;
            } else {
                cArr[i] = (char) ((i * xorKey) ^ ((long) mask) ^ xorTable[offset + i]);
                i++;
            }
        }
        return new String(cArr);
    }

    /**
     * Runnable that copies the static state into JSON and writes it, encrypted, to the cache file.
     */
    static final class BackgroundSaver implements Runnable {
        private WeakReference<Context> contextRef;

        BackgroundSaver(Context context) {
            // Holds only a weak reference to the application context, so a pending save does not
            // keep it alive; run skips the save if the context was collected.
            this.contextRef = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        public final void run() {
            Context context = this.contextRef.get();
            if (context == null) {
                return;
            }

            try {
                File file = context.getCacheDir();

                JSONObject state = new JSONObject();
                JSONArray times = new JSONArray();
                Iterator<Long> it = AttemptLockout.attemptTimes.iterator();
                int phaseValue2 = cursor + 49;
                phase = phaseValue2 % 128;
                if (phaseValue2 % 2 != 0) {
                }
                while (true) {
                    if (it.hasNext()) {
                        int phaseValue3 = phase + 53;
                        cursor = phaseValue3 % 128;
                        if ((phaseValue3 % 2 != 0 ? 'O' : 'B') == 'O') {
                            times.put(it.next().longValue());
                            int length = ((Object[]) null).length;
                        } else {
                            times.put(it.next().longValue());
                        }
                    } else {
                        // These keys match the ones loadState reads, and each value is the static
                        // field as it stands when this line runs.
                        state.put(decryptString((char) 0, 12, 155).intern(), times);
                        state.put(decryptString((char) 62982, 15, 167).intern(), AttemptLockout.lockoutUntil);
                        state.put(decryptString((char) 11548, 11, 182).intern(), AttemptLockout.locked);
                        state.put(decryptString((char) 0, 22, 193).intern(), AttemptLockout.failureCount);
                        state.put(decryptString((char) 0, 22, 215).intern(), AttemptLockout.forced);
                        // Adds 16 to 144 random bytes, hex-encoded, under an extra key:
                        // nextInt(129) gives 0 to 128, plus 16. The file length therefore varies
                        // between saves, and loadState ignores this entry.
                        String paddingKey = decryptString((char) 16188, 6, 237).intern();
                        SecureRandom random = new SecureRandom();
                        state.put(paddingKey, HashUtil.toHex(random.generateSeed(random.nextInt(129) + 16)));
                        byte[] key = AttemptLockout.getFileKey();
                        // Uses the same file name, key and charset name that loadState reads with,
                        // so a saved file decodes back into the same fields.
                        EncryptedFileStore.writeEncryptedFile(new File(file, AttemptLockout.getFileName()), key,
                                state.toString().getBytes(decryptString((char) 13640, 5, 150).intern()));
                        int phaseValue4 = cursor + 23;
                        phase = phaseValue4 % 128;
                        int i = phaseValue4 % 2;
                        return;
                    }
                }
            } catch (Exception e) {
                // Failures are logged and dropped; the in-memory state stays as it was, and the
                // next call to saveInBackground writes again.
                StringBuilder sb = new StringBuilder();
                sb.append("Lockout logging failed: ");
                String errorMessage = e.getMessage();
                if (errorMessage == null) {
                    errorMessage = "Unknown Error";
                }

                sb.append(errorMessage);
                Log.e("ZoomSDK", sb.toString());
            }
        }
    }
}
