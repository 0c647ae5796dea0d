package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of a PEM text buffer (certificates appended, read as a stream): hands on to the served library.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class CertificateStreamBuilder {
    private final StringBuilder text = new StringBuilder();

    public CertificateStreamBuilder() {
    }

    public CertificateStreamBuilder append(String pem) {
        text.append(pem);
        return this;
    }

    public InputStream toInputStream() {
        return new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.US_ASCII));
    }
}
