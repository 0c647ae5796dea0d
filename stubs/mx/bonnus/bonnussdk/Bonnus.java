/*
 * Stand-in for the rewards SDK (Bonnus) that no registry serves: only the members the app calls.
 * Without the SDK no bonus is ever earned; the actions the app reports are counted in memory.
 */
package mx.bonnus.bonnussdk;

import java.util.HashMap;
import java.util.Map;

public final class Bonnus {

    private static final Bonnus INSTANCE = new Bonnus();

    private final Map<String, Integer> actions = new HashMap<>();

    private Bonnus() {
    }

    public static Bonnus getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasEarnedBonus() {
        return false;
    }

    public synchronized void triggerAction(String action) {
        Integer count = actions.get(action);
        actions.put(action, count == null ? 1 : count + 1);
    }
}
