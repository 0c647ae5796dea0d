package com.rensatec.cells.bridge;

import android.webkit.JavascriptInterface;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

/**
 * The object a web view exposes to its page: each text the page posts is read by the deserializer
 * and handed to the subscribers. A text the deserializer can't read (null) is dropped.
 *
 * @param <T> the message type.
 */
public class JSBridge<T> {

    private final JsMessageDeserializer<T> mDeserializer;
    private final PublishSubject<T> mMessages = PublishSubject.create();

    /**
     * @param htmlChannelEnabled whether the page also talks through an HTML message channel; the
     *                           bridge itself reads the same messages either way.
     */
    public JSBridge(JsMessageDeserializer<T> deserializer, boolean htmlChannelEnabled) {
        mDeserializer = deserializer;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        T value = mDeserializer.deserialize(message);
        if (value != null) {
            mMessages.onNext(value);
        }
    }

    public Disposable subscribe(Consumer<T> consumer) {
        return mMessages.subscribe(consumer);
    }
}
