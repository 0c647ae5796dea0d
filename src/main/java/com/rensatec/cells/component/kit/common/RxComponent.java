/*
 * Base for components whose inputs are named properties. Each newProperty call creates a
 * PublishSubject under a key and subscribes the given consumer, so later setProperty calls with
 * that key push values straight to it. Values set for a key not yet declared are logged and
 * dropped, and a PublishSubject replays nothing to later subscribers. Actions leave through
 * Reactor, scoped by this component's getId.
 */
package com.rensatec.cells.component.kit.common;

import com.rensatec.androidtoolkit.utils.Tracer;
import com.rensatec.cells.component.kit.datamanager.store.VoidValue;
import com.rensatec.cells.component.kit.model.ActionSpec;
import com.rensatec.cells.component.kit.properties.RxDynamicPropertyObserver;
import com.rensatec.cellscore.app.Reactor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public abstract class RxComponent implements Component, RxDynamicPropertyObserver {

	private static final String TAG = RxComponent.class.getSimpleName();
	/**
	 * Null property values are replaced by this shared marker because RxJava 2 subjects reject
	 * null in onNext.
	 */
	private static final VoidValue EMPTY = new VoidValue();

    private Map<String, PublishSubject> mProperties;
    private CompositeDisposable mCompositeDisposable;

	public RxComponent() {
        mProperties = new HashMap<>();
        mCompositeDisposable = new CompositeDisposable();
    }

	@Override
    public <T> void setProperty(String key, T value) {
		PublishSubject publishSubject = mProperties.get(key);
		if (publishSubject != null) {
			publishSubject.onNext(value == null ? EMPTY : value);
        } else {
            Tracer.w(TAG, "setProperty() called with: key = [" + key + "] but not found");
        }
    }

    @Override
    public void setProperties(Map<String, Object> properties) {
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            setProperty(entry.getKey(), entry.getValue());
        }
        // The hook runs once, after the whole map has been applied.
        onPropertiesBound();
    }

	@Override
    public <T> void newProperty(String key, Consumer<T> tConsumer) {
		PublishSubject publishSubject = PublishSubject.create();
		// Declaring the same key twice replaces the map entry; the earlier subscription stays in
		// the composite but can no longer receive values.
		mProperties.put(key, publishSubject);
		Disposable disposable = publishSubject.subscribe(tConsumer);
		mCompositeDisposable.add(disposable);
    }

	protected <T> void fire(ActionSpec<T> actionSpec) {
		Reactor.in(getId())
			.doAction(actionSpec)
			.fire();
	}

	protected <T> void fire(ActionSpec<T> actionSpec, T arg) {
		Reactor.in(getId())
			.doAction(actionSpec)
			.with(arg)
			.fire();
	}

    protected void onPropertiesBound() {
    }

    @Override
	public void dispose() {
		// clear, unlike dispose, leaves the composite usable, so newProperty can still subscribe
		// afterwards; the subjects stay in the map.
		mCompositeDisposable.clear();
	}
}
