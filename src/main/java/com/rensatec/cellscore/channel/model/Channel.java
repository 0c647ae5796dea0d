package com.rensatec.cellscore.channel.model;

import com.rensatec.cellscore.pubsub.PubSubMessage;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * A named channel of the pub/sub: it keeps its last message, so a subscriber that comes later
 * still gets it. An auto-clean channel is emptied once a reaction has consumed its message.
 */
public class Channel<T> {

    private final String mName;
    private final boolean mAutoClean;
    private final BehaviorSubject<PubSubMessage> mSubject = BehaviorSubject.create();

    public Channel(String name) {
        this(name, false);
    }

    public Channel(String name, boolean autoClean) {
        mName = name;
        mAutoClean = autoClean;
    }

    public String getName() {
        return mName;
    }

    public boolean isAutoClean() {
        return mAutoClean;
    }

    public Subject<PubSubMessage> getSubject() {
        return mSubject;
    }

    /** A new, empty channel like this one under another name. */
    public Channel<T> cloneWithName(String name) {
        return new Channel<>(name, mAutoClean);
    }

    /** What the web page receives for a payload of this channel; the payload itself here. */
    public Object transformContentToWebObject(Object payload) {
        return payload;
    }

    @Override
    public String toString() {
        return mName;
    }
}
