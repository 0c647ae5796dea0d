package com.rensatec.cellscore.app;

import com.rensatec.cells.component.kit.model.ActionSpec;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where components fire their actions: Reactor.in(componentId).doAction(spec).with(data).fire()
 * hands the action to every registered publisher (the app and activity lifecycles), which pass
 * it on to their page reactions.
 */
public final class Reactor {

    private static final List<ReactorPublisher> sPublishers = new CopyOnWriteArrayList<>();

    private Reactor() {
    }

    public static void addPublisher(ReactorPublisher publisher) {
        sPublishers.add(publisher);
    }

    public static void removePublisher(ReactorPublisher publisher) {
        sPublishers.remove(publisher);
    }

    public static Source in(String componentId) {
        return new Source(componentId);
    }

    /** The component that fires. */
    public static final class Source {
        private final String mComponentId;

        private Source(String componentId) {
            mComponentId = componentId;
        }

        public <T> Firing<T> doAction(ActionSpec<T> actionSpec) {
            return new Firing<>(mComponentId, actionSpec);
        }
    }

    /** One action about to be fired, with its data (null unless given). */
    public static final class Firing<T> {
        private final String mComponentId;
        private final ActionSpec<T> mActionSpec;
        private T mData;

        private Firing(String componentId, ActionSpec<T> actionSpec) {
            mComponentId = componentId;
            mActionSpec = actionSpec;
        }

        public Firing<T> with(T data) {
            mData = data;
            return this;
        }

        public void fire() {
            for (ReactorPublisher publisher : sPublishers) {
                publisher.publish(mComponentId, mActionSpec.getName(), mData);
            }
        }
    }
}
