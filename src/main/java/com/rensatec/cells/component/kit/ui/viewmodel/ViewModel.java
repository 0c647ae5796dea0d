/*
 * Base AndroidViewModel for components known by a string id: subclasses register named LiveData
 * properties with newProperty, setProperties pushes a map of values into them and then signals
 * propertiesBound, and fire sends actions through Reactor under this model's id.
 */
package com.rensatec.cells.component.kit.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.rensatec.androidtoolkit.utils.Tracer;
import com.rensatec.cells.component.kit.common.Component;
import com.rensatec.cells.component.kit.model.ActionSpec;
import com.rensatec.cells.component.kit.properties.LiveDataDynamicPropertyObserver;
import com.rensatec.cellscore.app.ComponentManager;
import com.rensatec.cellscore.app.Reactor;

import java.util.HashMap;
import java.util.Map;

public abstract class ViewModel extends AndroidViewModel implements Component,
        LiveDataDynamicPropertyObserver{

    private static final String TAG = ViewModel.class.getSimpleName();

    protected String mId;
    /**
     * Raw MutableLiveData so any value type can be pushed by name; a value of the wrong type is
     * stored unchecked.
     */
    protected Map<String, MutableLiveData> mProperties;
    protected @Deprecated MutableLiveData<Void> mInvalidate;
    protected MutableLiveData<Void> mPropertiesBound;

    public ViewModel(@NonNull Application application) {
        super(application);

        init();
    }

    @Deprecated
    public ViewModel(int id, @NonNull Application application) {
        super(application);
        // Registered under the int id before init builds the property map and before mId is set.
        ComponentManager.add(id, this);
        init();

        setId(id);
    }

    public void init() {
        mInvalidate = new MutableLiveData<>();
        mPropertiesBound = new MutableLiveData<>();

        mProperties = new HashMap<>();
    }

    public void setId(int id) {
        mId = String.valueOf(id);
    }

    @Override
    public String getId() {
        return mId;
    }

    @Deprecated
    public LiveData<Void> invalidate() {
        return mInvalidate;
    }

    public LiveData<Void> propertiesBound() {
        return mPropertiesBound;
    }

    @Override
    public <T> void setProperty(String name, T value) {
        // Names with no property are logged and dropped, so newProperty must run before values
        // arrive.
        MutableLiveData mutableLiveData = mProperties.get(name);

        if (mutableLiveData != null) {
            // LiveData.setValue, so this must run on the main thread.
            mutableLiveData.setValue(value);
        } else {
            Tracer.w(TAG, "setProperty() called with: key = [" + name + "] but not found");
        }
    }

    @Override
    public void setProperties(Map<String, Object> properties) {
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            setProperty(entry.getKey(), entry.getValue());
        }

        // Runs once after every entry, also for an empty map.
        onPropertiesBound();
    }

    protected void onPropertiesBound() {
        // Each call notifies observers, even though the value is always null.
        mPropertiesBound.setValue(null);
    }

    @Override
    public <T> MutableLiveData<T> newProperty(String name) {
        MutableLiveData<T> mutableLiveData = new MutableLiveData<>();
        // A repeated name replaces the earlier LiveData; observers of the old one get no further
        // values.
        mProperties.put(name, mutableLiveData);

        return mutableLiveData;
    }

    protected <T> void fire(ActionSpec<T> action) {
        // mId is null until setId runs when the Application-only constructor was used.
        Reactor.in(mId).doAction(action).fire();
    }

    protected <T> void fire(ActionSpec<T> action, T param) {
        Reactor.in(mId).doAction(action).with(param).fire();
    }

    @Override
    public void dispose() {
        onCleared();
    }
}
