package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of Okio's BufferedSink (the calls made on it): hands on to the served library.
 */
import java.io.Closeable;
import java.io.Flushable;

public interface cx extends Closeable, Flushable {
}
