/*
 * Records diagnostic events and posts each one to an endpoint built from the session token. When
 * there is no token, or the post fails, the event goes to an encrypted JSON file in the app cache
 * directory instead. sendEvent either hands an EventSender to the serial AsyncTask executor or
 * stores the event straight away. storeEvents merges new events into the file. uploadPendingEvents
 * drains the file, posts the whole batch and stores it again if that fails. A one-permit semaphore
 * guards each read-modify-write of the file, and the volatile hasPendingEvents flag lets a
 * successful single post start a batch upload.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvolia.zoom.sdk.libs.Z;
import com.jalvolia.zoom.sdk.libs.a;
import com.jalvolia.zoom.sdk.libs.aa;
import com.jalvolia.zoom.sdk.libs.bn;
import com.jalvolia.zoom.sdk.libs.cf;
import com.jalvolia.zoom.sdk.libs.ci;
import com.jalvolia.zoom.sdk.libs.cm;
import com.jalvolia.zoom.sdk.libs.t;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Every member is static, so the lock, the flag and the cache file are shared by all callers in
 * the process.
 */
final class DiagnosticEventCache implements ZoomEncryptStrings {
    /**
     * One event as written to and read back from the cache file; time is milliseconds since the
     * epoch, taken from Date when the event is sent.
     */
    static class DiagnosticEvent {
        DiagnosticEvent(String event, long time, String diagnosticSessionId, String diagnosticId) {
            this.event = event;
            this.time = time;
            this.diagnosticSessionId = diagnosticSessionId;
            this.diagnosticId = diagnosticId;
        }

        @t(ˋ = "time")
        long time = 0;

        @t(ˋ = "diagnosticSessionId")
        String diagnosticSessionId = null;

        @t(ˋ = "diagnosticId")
        String diagnosticId = null;

        @t(ˋ = "event")
        String event;
    }

    // State for the opaque branch predicates used throughout this class.
    private static int flowCounter = 0;
    private static int flowState = 1;

    /**
     * Same as sendEvent with no completion callback.
     */
    static void logEvent(Context context, EventType eventType) {
        flowCounter = (flowState + 95) % 128;
        sendEvent(context, eventType, null);
        flowCounter = (flowState + 45) % 128;
    }

    /**
     * Events are dropped, neither sent nor stored, unless SdkInitializer reports license key mode.
     * The event name goes through HttpMethodUtil.embedInRandomId before it is sent or stored.
     */
    static void sendEvent(Context context, EventType eventType, Runnable runnable) {
        int i = flowState + 39;
        flowCounter = i % 128;
        if ((i % 2 != 0 ? (char) 6 : '@') != 6) {
            if (!SdkInitializer.isLicenseKeyMode()) {
                return;
            }
        } else {
            boolean z = SdkInitializer.isLicenseKeyMode();
            int i2 = 66 / 0;
            if (!z) {
                return;
            }
        }
        String embedInRandomId = HttpMethodUtil.embedInRandomId(eventType.toString());
        long time = new Date().getTime();
        String diagnosticId;
        // Only FIRST_TYPE and SECOND_TYPE events carry a diagnosticId, taken from
        // FrameProcessor.sessionId; every other type leaves it null, so the sender omits that
        // field.
        if (eventType == EventType.FIRST_TYPE || eventType == EventType.SECOND_TYPE) {
            diagnosticId = FrameProcessor.sessionId;
            flowCounter = (flowState + 33) % 128;
        } else {
            diagnosticId = null;
        }
        // Every event, whatever its type, uses FrameProcessor.transactionId as its
        // diagnosticSessionId.
        String diagnosticSessionId = FrameProcessor.transactionId;
        // The application context is handed to the background sender so the task does not keep the
        // caller's context alive.
        Context applicationContext = context.getApplicationContext();
        // A URL can be built only from a session token; without one the event skips the network
        // and is stored in the cache file.
        if (SdkInitializer.sessionToken != null) {
            String url = decryptString('\uc33c', 45, 0).intern() + SdkInitializer.sessionToken;

            // Posts a single event; on failure the event is kept in the cache file for a later upload.
            final class EventSender implements bn, Runnable {
                private String event;
                private String diagnosticSessionId;
                private String diagnosticId;
                private String url;
                /**
                 * Set to true in the constructor and never changed here, so every call of the
                 * no-argument ॱ() stores the event.
                 */
                private boolean storeOnFailure;
                private Context context;
                private long time;
                /**
                 * Run only from the no-argument ॱ(), after the event is stored; the
                 * request-building failure in run() and the ॱ(cm) path never run it.
                 */
                private Runnable callback;

                EventSender(String event, String diagnosticSessionId, String diagnosticId, String url,
                            Context context, long time, Runnable callback) {
                    this.event = event;
                    this.diagnosticSessionId = diagnosticSessionId;
                    this.diagnosticId = diagnosticId;
                    this.url = url;
                    this.storeOnFailure = true;
                    this.context = context;
                    this.time = time;
                    this.callback = callback;
                }

                @Override
                public final void run() {
                    // The event is added under an empty field name, then diagnosticSessionId;
                    // diagnosticId is added only when non-null, so events of other types send just
                    // two fields.
                    cf.B formBodyBuilder = new cf.B().ˎ("", this.event);
                    formBodyBuilder.ˎ("diagnosticSessionId", this.diagnosticSessionId);
                    String id = this.diagnosticId;
                    if (id != null) {
                        formBodyBuilder.ˎ("diagnosticId", id);
                    }
                    try {
                        // If building the request throws RequestException, the event is stored at
                        // once and nothing is sent; the callback is not run on this path.
                        ci request = RequestFactory.buildRequest(this.url).ॱ(formBodyBuilder.ॱ()).ˏ();
                        // This sender is passed to the client as the bn handler, so one of its two
                        // ॱ methods receives the outcome of the call.
                        DeviceSessionHelper.httpClient.ˎ(request).ˊ(this);
                    } catch (RequestFactory.RequestException e) {
                        storeEvents(this.context, Collections.singletonList(new DiagnosticEvent(this.event, this.time, this.diagnosticSessionId, this.diagnosticId)));
                    }
                }

                @Override
                public final void ॱ() {
                    if (this.storeOnFailure) {
                        storeEvents(this.context, Collections.singletonList(new DiagnosticEvent(this.event, this.time, this.diagnosticSessionId, this.diagnosticId)));
                    }
                    Runnable runnable = this.callback;
                    if (runnable != null) {
                        runnable.run();
                    }
                }

                @Override
                public final void ॱ(cm response) throws IOException {
                    // The response body is not read; a response only serves as a cue to upload any
                    // events waiting in the cache file.
                    if (DiagnosticEventCache.hasPendingEvents) {
                        DiagnosticEventCache.uploadPendingEvents(this.context);
                    }
                }
            }

            EventSender sender = new EventSender(embedInRandomId, diagnosticSessionId, diagnosticId, url, applicationContext, time, runnable);
            // SERIAL_EXECUTOR runs these tasks one at a time in submission order, so sends and
            // batch uploads started from this class do not overlap as tasks.
            new RunnableBackgroundTaskAlt(sender).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            flowState = (flowCounter + 21) % 128;
            return;
        }
        // With no token the callback is never run, because only EventSender uses it.
        storeEvents(context, Collections.singletonList(new DiagnosticEvent(embedInRandomId, time, diagnosticSessionId, diagnosticId)));
    }

    /**
     * Drains the cache file on a background task and posts all stored events in one request. An
     * empty or unreadable file posts nothing.
     */
    static void uploadPendingEvents(Context context) {
        final Context applicationContext = context.getApplicationContext();
        Runnable uploadTask = new Runnable() {
            @Override
            public final void run() {
                List<DiagnosticEvent> list;
                try {
                    // The lock is released on every path before the network call, so storeEvents
                    // can still run while the batch is being posted.
                    fileLock.acquire();
                    // Passing TRUE deletes the file and clears hasPendingEvents once it has been
                    // read, so a second upload started meanwhile finds nothing to send.
                    list = readEventsFromCache(applicationContext, Boolean.TRUE);
                } catch (Exception e) {
                    e.printStackTrace();
                    list = null;
                } catch (Throwable th) {
                    fileLock.release();
                    throw th;
                }
                fileLock.release();
                if (list != null && !list.isEmpty()) {
                    // Reading removed the events from the cache file; they are stored again when
                    // the upload cannot be made or fails, so only a sent upload drops them.
                    final List<DiagnosticEvent> events = list;
                    String url = decryptString('\u1206', 52, 45).intern();
                    try {
                        // The whole list becomes the body of a single POST, so the events succeed
                        // or fail together.
                        ci request = RequestFactory.buildPostRequest(url, list);
                        DeviceSessionHelper.httpClient.ˎ(request).ˊ(new bn() {
                            @Override
                            public final void ॱ() {
                                // storeEvents reads the file again before writing, so the failed
                                // batch is merged with any events stored while it was in flight
                                // rather than overwriting them.
                                storeEvents(applicationContext, events);
                            }

                            @Override
                            public final void ॱ(cm response) throws IOException {
                            }
                        });
                        flowState = (flowCounter + 27) % 128;
                    } catch (RequestFactory.RequestException e2) {
                        storeEvents(applicationContext, events);
                        decryptString('\0', 7, 97).intern();
                        decryptString('\0', 47, 104).intern();
                        e2.getMessage();
                    }
                }
            }
        };
        // Queued on the same serial executor as single sends, so it runs after any sender already
        // submitted.
        new RunnableBackgroundTaskAlt(uploadTask).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        flowState = (flowCounter + 33) % 128;
    }

    /**
     * Appends the given events to whatever the file already holds and writes the full list back.
     * For example, a file holding 2 events plus a list of 1 is rewritten with 3, and
     * hasPendingEvents becomes true. If anything throws, the stack trace is printed, the new
     * events are lost, the flag keeps its old value, and the finally block still releases the
     * lock.
     */
    private static void storeEvents(Context context, List<DiagnosticEvent> list) {
        flowCounter = (flowState + 95) % 128;
        try {
            fileLock.acquire();
            // FALSE keeps the file in place, since it is overwritten right after.
            List<DiagnosticEvent> readEventsFromCache = readEventsFromCache(context, Boolean.FALSE);
            readEventsFromCache.addAll(list);
            writeEventsToCache(context, readEventsFromCache);
            hasPendingEvents = true;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            fileLock.release();
        }
        int i3 = flowCounter + 47;
        flowState = i3 % 128;
        if ((i3 % 2 == 0 ? '[' : 'P') != 'P') {
            throw new NullPointerException();
        }
    }

    /**
     * Serializes the list to JSON with Z, using the list's runtime class. It then encrypts the
     * JSON bytes into the cache-dir file, replacing the previous contents.
     */
    private static void writeEventsToCache(Context context, List<DiagnosticEvent> list) throws Exception {
        String json;
        Z jsonMapper = new Z();
        if ((list == null ? ';' : '\b') != ';') {
            json = jsonMapper.ˋ(list, list.getClass());
        } else {
            int i = flowCounter + 1;
            flowState = i % 128;
            if ((i % 2 == 0 ? 'C' : 31) != 'C') {
                json = jsonMapper.ˊ(a.ˏ);
            } else {
                json = jsonMapper.ˊ(a.ˏ);
                int length = ((Object[]) null).length;
            }
            flowCounter = (flowState + 17) % 128;
        }
        // The key is the HMAC-SHA256 of the SecureSettings key bytes over a constant string, the
        // same derivation readEventsFromCache uses, so a file written here can be read back there.
        byte[] hmacSha256 = HashUtil.hmacSha256(SecureSettings.getKeyBytes(context), decryptString('\uc164', 18, 177).intern());
        File file = new File(context.getCacheDir(), decryptString('\u0b53', 21, 156).intern());
        // The charset string is the same one used when reading, so the JSON text round-trips
        // unchanged.
        EncryptedFileStore.writeEncryptedFile(file, hmacSha256, json.getBytes(decryptString('\0', 5, 151).intern()));
    }

    /**
     * Returns an empty list when the file does not exist; otherwise it decrypts the file, parses
     * it as a DiagnosticEvent array and, if deleteAfterRead is true, deletes the file and clears
     * hasPendingEvents.
     */
    private static List<DiagnosticEvent> readEventsFromCache(Context context, Boolean deleteAfterRead) throws Exception {
        File file = new File(context.getCacheDir(), decryptString('\u0b53', 21, 156).intern());
        if (file.exists()) {
            byte[] hmacSha256 = HashUtil.hmacSha256(SecureSettings.getKeyBytes(context), decryptString('\uc164', 18, 177).intern());
            byte[] readEncryptedFile = EncryptedFileStore.readEncryptedFile(file, hmacSha256);
            DiagnosticEvent[] diagnosticEventArr = (DiagnosticEvent[]) aa.ˎ(DiagnosticEvent[].class).cast(new Z().ॱ(new String(readEncryptedFile, decryptString('\0', 5, 151).intern()), DiagnosticEvent[].class));
            if (deleteAfterRead.booleanValue()) {
                flowState = (flowCounter + 107) % 128;
                file.delete();
                hasPendingEvents = false;
            }
            // Copied into an ArrayList because Arrays.asList is fixed-size, and storeEvents calls
            // addAll on the result.
            return new ArrayList<>(Arrays.asList(diagnosticEventArr));
        }
        ArrayList<DiagnosticEvent> arrayList = new ArrayList<>();
        flowState = (flowCounter + 123) % 128;
        return arrayList;
    }

    /**
     * One permit, so only one thread at a time reads or rewrites the cache file.
     */
    private static Semaphore fileLock = new Semaphore(1);
    // Set while stored events are waiting in the cache file.
    private static volatile boolean hasPendingEvents = false;

    private static long stringKey = 9176920392711880690L;
    private static char[] encryptedChars = {};

    static {
        flowState = (flowCounter + 81) % 128;
    }

    // Decodes an obfuscated string from the shared character table.
    private static String decryptString(char key, int length, int offset) {
        flowCounter = (flowState + 53) % 128;
        // Each output char is the table char at offset + i XORed with i * stringKey and with key;
        // the long result is cast to char, so only its low 16 bits count.
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            flowState = (flowCounter + 91) % 128;
            chars[i] = (char) (encryptedChars[offset + i] ^ i * stringKey ^ key);
            i++;
            flowCounter = (flowState + 111) % 128;
        }
        return new String(chars);
    }
}
