/*
 * Wraps a native library behind static methods and sets it up in a fixed order: load the library,
 * build a per-app cache directory and copy a bundled asset tree into it, hand a name and that
 * directory to native method C, then mark the bridge initialized and, when a license key is set,
 * queue a ConfigPublisher. Setup runs either synchronously through init or in the background
 * through startCodeTask and its Code task. Both paths share cachePath, libLoaded, initialized and
 * the class lock, so whichever reaches C first wins and the other skips it. Other methods turn
 * native ordinals and object arrays into enum constants and typed FrameBitmap arrays, and log
 * tags, messages and asset names are built at run time by decodeString.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.jalvolia.zoom.sdk.libs.ReflectBridge;
import com.jalvolia.zoom.sdk.libs.StringCipher;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class ZoomNativeBridge implements ZoomEncryptStrings {
    private static byte[] emptyBytes;
    private static int xorKeyA;
    /**
     * Only its low 32 bits take part in decodeString, through the int cast there.
     */
    private static long xorKeyLong = -907881851036827986L;
    private static char xorKeyB;
    public static String sessionTag;
    /**
     * Absolute path of the prepared cache directory, or null until prepareCacheDir has finished
     * copying assets; it is also reset to null when the directory no longer exists.
     */
    private static String cachePath;
    /**
     * Set after native method C returns, or directly by access$6100; init and Code.onPostRun read
     * it under the class lock so setup is not repeated.
     */
    private static boolean initialized;
    /**
     * Guards System.loadLibrary so a success is not repeated; it stays false after a failure, so a
     * later call retries the load.
     */
    private static boolean libLoaded;

    // ===== Native methods =====

    public static native void A(double scale);

    private static native int B();

    private static native void C(String s, String s0)
            throws Throwable;

    public static native void D(boolean flag);

    private static native int E();

    private static native int F();

    private static native float G();

    private static native int H();

    private static native int I();

    private static native Object[][] J();

    private static native Object[] L();

    private static native Object[] M();

    public static native void a(byte[] data, boolean flag, int w, int h, int rot);

    public static native void b(boolean flag);

    public static native void c();

    public static native void d();

    public static native void e(ZoomSessionType type, byte[] data, int w, int h,
                                String[] args);

    public static native void f();

    public static native void g(double alpha, double beta);

    public static native void h();

    public static native boolean i();

    public static native void j();

    public static native void k(boolean flag);

    public static native void l(boolean flag, boolean flag0);

    public static native boolean m();

    public static native void n(int code);

    public static native String o(int code);

    public static native void p(String key, String value);

    public static native void q(boolean flag);

    native static byte[] r();

    public static native void s(boolean flag);

    native static byte[] t();

    public static native void u(String url);

    public static native void v(String token);

    public static native void w();

    public static native void x(String path);

    public static native void y(String key, int val);

    public static native void z(int threshold);


    // Derives the cache sub-directory name from the key table.
    private static String buildCacheSuffix() {
        // Builds 16 bytes as a running sum: the first is 0x7A, and each next one adds the table
        // byte at the current index, starting at index 4, then subtracts 0x13.
        byte[] k = emptyBytes;
        byte[] r = new byte[16];
        int v = 0x7A;
        int kIdx = 0x04;

        for (int i = 0; i < r.length; i++) {
            r[i] = (byte) v;

            // The break comes after the last byte is stored, so only 15 table bytes, indices 4 to
            // 18, are read.
            if (i == r.length - 1)
                break;

            int t = k[kIdx];

            v += t;
            v -= 0x13;

            kIdx++;
        }

        // This String constructor places the given high byte, zero here, above each byte, so each
        // byte b becomes the char b & 0xFF.
        return new String(r, 0);
    }

    private static void initEmptyBuffer() {
        // Called from the static initializer so the table exists before any other method reads it.
        emptyBytes = new byte[]{};
    }

    /* ===== bridge methods ===== */

    static boolean access$6100() {
        // Marks setup as done without calling C or checking cachePath.
        initialized = true;
        return true;
    }

    static String access$6200() {
        return cachePath;
    }

    static void access$6300(Context ctx) throws Exception {
        prepareCacheDir(ctx);
    }

    static void access$6400(String name, String path) throws Throwable {
        C(name, path);
    }

    static boolean access$6500() {
        return initialized;
    }

    static String access$6600() {
        // Uses the same arguments as the first argument that init passes to C, so Code.onPostRun
        // hands C the same name.
        return decodeString("", '\0', 0, "", "").intern();
    }

    /* ===== getters / enum helpers ===== */

    static ZoomRetryReason getRetryReason() {
        ZoomRetryReason result;
        // The native side returns an ordinal; values()[...] maps it to a constant and throws
        // ArrayIndexOutOfBoundsException if the number is outside the enum's range. The other enum
        // getters below work the same way.
        result = ZoomRetryReason.values()[I()];
        return result;
    }

    static Phase getPhase() {
        int offset = E();
        return Phase.values()[offset];
    }

    static FaceMovementState getMode() {
        FaceMovementState r;
        int offset = B();
        r = FaceMovementState.values()[offset];
        return r;
    }

    static LivenessState getState() {
        LivenessState r;
        r = LivenessState.values()[F()];
        return r;
    }

    static LivenessState getSecondaryState() {
        LivenessState result;
        result = LivenessState.values()[H()];
        return result;
    }

    static float getScale() {
        float r;
        r = G();
        return r;
    }

    /* ===== array getters ===== */

    static FrameBitmap[] getNativeArgs() {
        // Copies the native Object[] into a typed array one element at a time; an element that is
        // not a FrameBitmap throws ClassCastException, and an empty native array gives an empty
        // result.
        Object[] raw = L();
        FrameBitmap[] out = new FrameBitmap[raw.length];
        for (int i = 0; i < raw.length; i++) {
            out[i] = (FrameBitmap) raw[i];
        }
        return out;
    }

    static FrameBitmap[] getSecondaryArgs() {
        Object[] raw = M();
        FrameBitmap[] out = new FrameBitmap[raw.length];

        for (int i = 0; i < raw.length; i++) {
            out[i] = (FrameBitmap) raw[i];
        }

        return out;
    }

    static FrameBitmap[][] getNativeArgGrid() {
        // Rows are converted one at a time and may differ in length, because each output row is
        // sized from its own native row.
        Object[][] raw = J();
        FrameBitmap[][] out = new FrameBitmap[raw.length][];

        for (int i = 0; i < out.length; i++) {
            FrameBitmap[] row = new FrameBitmap[raw[i].length];
            for (int j = 0; j < raw[i].length; j++) {
                row[j] = (FrameBitmap) raw[i][j];
            }
            out[i] = row;
        }
        return out;
    }

    /* ===== internal helpers ===== */

    private static synchronized void prepareCacheDir(Context ctx) throws Exception {
        // A remembered path whose directory has vanished, for example after the app cache was
        // cleared, is dropped so that the assets are copied again.
        if (cachePath != null && !new File(cachePath).exists()) {
            cachePath = null;
        }

        if (cachePath == null) {
            // The path is the app cache directory, then the decoded string that copyAssets also
            // puts between parent and child names, then the 16-character suffix from
            // buildCacheSuffix.
            String base = ctx.getCacheDir().getPath()
                    + decodeString("", '\u0a7b', 227811727, "", "").intern()
                    + buildCacheSuffix();

            new File(base).mkdirs();

            // Copies the asset named by a decoded string into an entry of the same name under the
            // new directory, recursing if that asset is a folder.
            copyAssets(
                    ctx.getAssets(),
                    decodeString("", '\uc61e', 0, "", "").intern(),
                    base
                            + decodeString("", '\u0a7b', 227811727, "", "").intern()
                            + decodeString("", '\uc61e', 0, "", "").intern()
            );

            // Assigned only after the copy returns, so an exception leaves cachePath null and the
            // next call starts over.
            cachePath = base;
        }
    }

    /**
     * Copies one asset path to the file system. If it can be opened as a stream, its bytes are
     * copied; otherwise it is treated as a directory and each entry is copied recursively. The
     * method is static synchronized and the lock is reentrant, so the recursion and the call from
     * prepareCacheDir share the class lock without blocking.
     */
    private static synchronized void copyAssets(
            AssetManager am,
            String id,
            String path
    ) throws Exception {

        InputStream in = null;

        try {
            // The class used to open the asset is found through ReflectBridge.lookup, and a static
            // method on it is invoked with the AssetManager and the asset path; exceptions from
            // inside that method arrive wrapped, so the cause is unwrapped below.
            Class<?> cls = (Class<?>) ReflectBridge.lookup(28, 0, '\uf0eb');
            in = (InputStream) cls
                    .getMethod("", AssetManager.class, String.class)
                    .invoke(null, am, id);
        } catch (Throwable t) {
            Throwable toss = t.getCause();
            if (toss == null) toss = t;
            // A missing file means the asset is a directory and is handled below.
            if (!(toss instanceof FileNotFoundException)) {
                // Any other failure propagates with its original type through rethrow, without
                // being wrapped.
                throw rethrow(toss);
            }
        }

        if (in != null) {
            OutputStream out =
                    new BufferedOutputStream(new FileOutputStream(path));
            // 0x200000 is 2,097,152 bytes, or 2 MiB, per read.
            byte[] buf = new byte[0x200000];
            int n;
            // read returns -1 at the end of the stream, and that ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
        } else {
            // An empty directory still has its folder created, and no recursion follows.
            String[] files = am.list(id);
            new File(path).mkdirs();
            for (String f : files) {
                copyAssets(
                        am,
                        id + decodeString("", '\u0a7b', 227811727, "", "").intern() + f,
                        path + decodeString("", '\u0a7b', 227811727, "", "").intern() + f
                );
            }
        }
    }

    /**
     * Runs the same license-gated publish step that init and Code.onPostRun run after setup.
     */
    static void access$6700(Context ctx) {
        if (SdkInitializer.licenseKey == null)
            return;

        ConfigPublisher cp =
                new ConfigPublisher(ctx.getApplicationContext());
        // The serial executor runs queued publishes one after another.
        new RunnableBackgroundTaskAlt(cp).executeOnExecutor(
                AsyncTask.SERIAL_EXECUTOR,
                new Void[0]
        );
    }

    /* ===== string helper ===== */

    private static String decodeString(
            String seed,
            char k1,
            int k2,
            String enc,
            String xkey
    ) {
        // Each output char is the input char XORed with one char of a four-element state that
        // StringCipher.mixState advances at every index, and with three fixed keys.
        char[] key = xkey != null ? xkey.toCharArray() : null;
        char[] data = enc != null ? enc.toCharArray() : null;

        char[] state1 = seed != null
                ? seed.toCharArray()
                : seed.toCharArray();

        char[] state2 = key.clone();

        state1[0] ^= k1;
        state2[2] += k2;

        char[] out = new char[data.length];

        for (int i = 0; i < out.length; i++) {
            StringCipher.mixState(state1, state2, i);

            char raw = data[i];
            // (i + 3) % 4 cycles through indices 3, 0, 1, 2 as i goes 0, 1, 2, 3.
            char k = state1[(i + 3) % 4];

            int result = raw
                    ^ k
                    ^ (int) xorKeyLong
                    ^ xorKeyA
                    ^ xorKeyB;

            out[i] = (char) result;
        }

        return new String(out);
    }

    /**
     * Erasure means the cast to T performs no check, so any Throwable, checked or not, is thrown
     * as it is without being declared. The RuntimeException return type lets callers write throw
     * rethrow(t) so their branch visibly ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /* ===== load / init ===== */

    static synchronized void init(Context ctx) throws Throwable {

        // Loads the library first because the native methods need it; loadLibrary returns at once
        // if an earlier load succeeded.
        loadLibrary();

        if (!initialized) {
            Log.i(
                    decodeString("", '\0', 202717149, "", "").intern(),
                    decodeString("", '\0', 0, "", "").intern()
            );

            try {
                // This step must succeed before C, which receives the cachePath set here.
                prepareCacheDir(ctx);
            } catch (Throwable t) {
                ErrorReporter.report(t);
                Log.i(
                        decodeString("", '\0', 202717149, "", "").intern(),
                        decodeString("", '\0', 1774736879, "", "").intern()
                );
                t.printStackTrace();

                // The original throwable is reported and printed, then replaced by an SdkException
                // that carries a decoded message.
                throw new SdkException(
                        decodeString("", '\0', -1568532206, "", "").intern()
                );
            }

            C(
                    decodeString("", '\0', 0, "", "").intern(),
                    cachePath
            );

            // Set only after C returns; if C throws, the flag stays false and a later init or
            // Code.onPostRun tries again.
            initialized = true;

            if (SdkInitializer.licenseKey != null) {
                ConfigPublisher cp =
                        new ConfigPublisher(ctx.getApplicationContext());
                new RunnableBackgroundTaskAlt(cp)
                        .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            }

        } else {
            // On repeat calls setup is skipped, but the configuration is published again every
            // time a license key is present.
            if (SdkInitializer.licenseKey != null) {
                ConfigPublisher cp =
                        new ConfigPublisher(ctx.getApplicationContext());
                new RunnableBackgroundTaskAlt(cp)
                        .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            }
        }
    }

    static synchronized void loadLibrary() throws SdkException {

        if (!libLoaded) {
            try {
                System.loadLibrary(
                        ""
                );
                libLoaded = true;
            } catch (Throwable t) {
                Log.i(
                        decodeString("", '\0', 202717149, "", "").intern(),
                        decodeString("", '\u0fc4', -1052138420, "", "").intern()
                                + t.getMessage()
                );
                // The failure's message is logged and carried in the SdkException, and libLoaded
                // is left false.
                throw new SdkException(t.getMessage());
            }
        }
    }

    /* ===== background startup / static init ===== */

    static synchronized void startCodeTask(Context ctx) {
        // Runs the slow file and library steps on the thread pool so the caller's thread is not
        // held; the call to C then happens in Code.onPostRun.
        new Code(ctx)
                .executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        new Void[0]
                );
    }

    static {
        // This must run first, because buildCacheSuffix reads the table created here.
        initEmptyBuffer();
        cachePath = null;
        libLoaded = false;

        // Public tag that is decoded once, when the class loads, and then interned.
        sessionTag =
                decodeString(
                        "",
                        '\0',
                        892355098,
                        "",
                        ""
                ).intern();

        initialized = false;
    }

    /**
     * Background form of init: runTask prepares the files and loads the library off the caller's
     * thread, and onPostRun finishes with C under the class lock.
     */
    static final class Code extends BackgroundTask {

        Code(Context ctx) {
            super(ctx);
        }

        @Override
        final void runTask() {
            try {
                prepareCacheDir(this.appContext);
                loadLibrary();
            } catch (Throwable t) {
                // Any failure cancels the task instead of propagating; initialized is not set
                // here, so init can still perform setup later.
                cancel(false);
            }
        }

        @Override
        protected final void onPostRun() {
            synchronized (ZoomNativeBridge.class) {
                // init may already have completed setup while this task ran in the background.
                if (initialized)
                    return;

                try {
                    C(
                            ZoomNativeBridge.access$6600(),
                            ZoomNativeBridge.access$6200()
                    );

                    initialized = true;

                    if (SdkInitializer.licenseKey != null) {
                        ConfigPublisher cp =
                                new ConfigPublisher(appContext.getApplicationContext());

                        new RunnableBackgroundTaskAlt(cp)
                                .executeOnExecutor(
                                        AsyncTask.SERIAL_EXECUTOR,
                                        new Void[0]
                                );
                    }
                } catch (Throwable t) {
                    // Errors are reported but not rethrown, which leaves initialized false for a
                    // later init.
                    ErrorReporter.report(t);
                }
            }
        }
    }
}
