// Stands in for androidx.lifecycle:lifecycle-runtime's LifecycleRegistry (the Lifecycle an owner drives by events).
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    /**
     * The owner is held strongly here; AndroidX keeps it through a WeakReference.
     */
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, ObserverWithState> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) return;
        ObserverWithState entry = new ObserverWithState(observer,
                state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        observers.put(observer, entry);
        entry.moveTo(state);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    /**
     * No main-thread check is made here; AndroidX's LifecycleRegistry throws IllegalStateException
     * when handleLifecycleEvent is called off the main thread.
     */
    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (ObserverWithState entry : new ArrayList<>(observers.values())) {
            if (observers.containsValue(entry)) entry.moveTo(state);
        }
    }

    private final class ObserverWithState {
        final LifecycleEventObserver observer;
        State state;

        ObserverWithState(LifecycleObserver observer, State initial) {
            this.observer = Lifecycling.lifecycleEventObserver(observer);
            this.state = initial;
        }

        void moveTo(State target) {
            while (state.compareTo(target) < 0) {
                Event up = Event.upFrom(state);
                if (up == null) break;
                state = up.getTargetState();
                observer.onStateChanged(owner, up);
            }
            while (state.compareTo(target) > 0) {
                Event down = Event.downFrom(state);
                if (down == null) break;
                state = down.getTargetState();
                observer.onStateChanged(owner, down);
            }
        }
    }
}
