/*
 * Builds requests for server calls. Each builder from newRequestBuilder carries the URL and three
 * fixed headers, one holding the app token and one a user agent derived from it. When a session
 * header is requested, a SHA-256 hash of a fixed string plus the session token is added as well.
 * buildPostRequest serializes the body to a string, encodes it with the default media type's
 * charset and returns the finished request.
 */
package com.jalvolia.zoom.sdk;

import com.jalvolia.zoom.sdk.libs.D;
import com.jalvolia.zoom.sdk.libs.Z;
import com.jalvolia.zoom.sdk.libs.a;
import com.jalvolia.zoom.sdk.libs.ci;
import com.jalvolia.zoom.sdk.libs.cj;
import com.jalvolia.zoom.sdk.libs.cp;
import com.jalvolia.zoom.sdk.libs.cu;

import java.nio.charset.Charset;

final class RequestFactory implements ZoomEncryptStrings {
    /**
     * Signals that a required header could not be built, either because no session token is set or
     * because hashing failed.
     */
    static final class RequestException extends Exception {
        RequestException(String message) {
            super(message);
        }
    }

    private static int stepCounter = 1;
    private static char[] charBuffer = {};
    private static long seed = 6489716003687345346L;

    private static final cj defaultMediaType =
            cj.ˋ(decodeChars('\u8be1', 129, 31).intern());

    private static int counter;

    static ci buildPostRequest(String url, Object body) throws RequestException {
        Z gson = new D().ॱ().ˋ();
        // A null body still yields a string, serialized from a fixed library value, so the request
        // always carries a body.
        String bodyString = body != null ? gson.ˋ(body, body.getClass()) : gson.ˊ(a.ˏ);
        cj contentTypeHeader = defaultMediaType;
        Charset charset = cu.ˊ;
        // When the media type names no charset, the bytes are encoded with cu.ˊ and ';
        // charset=utf-8' is appended to the content type.
        if (contentTypeHeader != null) {
            charset = contentTypeHeader.ˎ(null);
            if (charset == null) {
                charset = cu.ˊ;
                contentTypeHeader = cj.ˋ(contentTypeHeader + "; charset=utf-8");
            }
        }
        cp requestBody = cp.ˋ(contentTypeHeader, bodyString.getBytes(charset));
        // Always asks for the session header, so this throws RequestException while no session
        // token is set.
        return newRequestBuilder(url, Boolean.TRUE).ॱ(requestBody).ˏ();
    }

    /**
     * Returns the builder unfinished so the caller can choose the method and body; it needs a
     * session token just like the POST path.
     */
    static ci.Z buildRequest(String url) throws RequestException {
        ci.Z request = newRequestBuilder(url, Boolean.TRUE);
        return request;
    }

    static ci.Z newRequestBuilder(String url, Boolean addSessionHeader) throws RequestException {
        ci.Z builder = new ci.Z().ˊ(url).ˊ(decodeChars('\u118e', 0, 11).intern(), DeviceSessionHelper.appToken).ˊ(decodeChars('\0', 11, 10).intern(), DeviceSessionHelper.buildUserAgent(DeviceSessionHelper.appToken)).ˊ(decodeChars('\0', 21, 15).intern(), decodeChars('\0', 36, 32).intern());

        if (addSessionHeader) {
            // Checked before hashing, so a request without a session token fails instead of going
            // out without its session header.
            if (DeviceSessionHelper.sessionToken == null) {
                throw new RequestException(decodeChars('\0', 68, 22).intern());
            }
            try {
                // Hashes the same fixed string that is sent as the third header's value, followed
                // by the session token; lowercasing keeps the hex form stable whatever case
                // sha256Hex returns.
                String hashedToken = HashUtil.sha256Hex(decodeChars('\0', 36, 32).intern() + DeviceSessionHelper.sessionToken).toLowerCase();
                builder.ˊ(decodeChars('\0', 90, 13).intern(), hashedToken);
            } catch (Exception e) {
                // Any hashing failure is wrapped in RequestException, so callers handle a single
                // exception type.
                throw new RequestException(decodeChars('\ufcf3', 103, 26).intern());
            }
        }
        return builder;
    }

    // Decodes an obfuscated string from the static character table.
    private static String decodeChars(char prefix, int offset, int length) {
        char[] result = new char[length];

        int i = 0;
        while (i < length) {
            int next = stepCounter + 91;
            counter = next % 128;
            if (next % 2 != 0) {
                result[i] = (char) (int) (charBuffer[offset % i] * (i | seed) + prefix);
                i += 45;
                continue;
            }
            result[i] = (char) (int) (charBuffer[offset + i] ^ i * seed ^ prefix);
            i++;
        }

        String decodedString = new String(result);
        int next = stepCounter + 23;
        counter = next % 128;
        return decodedString;
    }
}
