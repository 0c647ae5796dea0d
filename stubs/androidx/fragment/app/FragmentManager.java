// Stands in for androidx.fragment.app.FragmentManager: hands each call on to a framework android.app.FragmentManager.
package androidx.fragment.app;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentManager {
    private static final Map<FragmentLifecycleCallbacks, android.app.FragmentManager.FragmentLifecycleCallbacks>
            REGISTERED = new HashMap<>();

    public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

    final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        return Fragment.of(fm.findFragmentByTag(tag));
    }

    public Fragment findFragmentById(int id) {
        return Fragment.of(fm.findFragmentById(id));
    }

    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment f : fm.getFragments()) {
            Fragment s = Fragment.of(f);
            if (s != null) fragments.add(s);
        }
        return fragments;
    }

    public void popBackStack(String name, int flags) {
        fm.popBackStack(name, flags);
    }

    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb, boolean recursive) {
        android.app.FragmentManager.FragmentLifecycleCallbacks bridge = new Bridge(cb);
        synchronized (REGISTERED) {
            REGISTERED.put(cb, bridge);
        }
        fm.registerFragmentLifecycleCallbacks(bridge, recursive);
    }

    public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb) {
        android.app.FragmentManager.FragmentLifecycleCallbacks bridge;
        synchronized (REGISTERED) {
            bridge = REGISTERED.remove(cb);
        }
        if (bridge != null) fm.unregisterFragmentLifecycleCallbacks(bridge);
    }

    /** Callbacks on the support fragments of a manager. */
    public abstract static class FragmentLifecycleCallbacks {
        /**
         * Only these five callbacks exist here, and Bridge passes on only these; AndroidX also
         * reports attach, start, resume, pause, stop, save-instance-state, view-destroyed and
         * detach events.
         */
        public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        }

        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        }

        public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        }

        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        }

        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        }
    }

    /** Hands the framework manager's callbacks on for the fragments that carry a support fragment. */
    private static final class Bridge extends android.app.FragmentManager.FragmentLifecycleCallbacks {
        private final FragmentLifecycleCallbacks cb;

        Bridge(FragmentLifecycleCallbacks cb) {
            this.cb = cb;
        }

        @Override
        public void onFragmentPreCreated(android.app.FragmentManager fm, android.app.Fragment f, Bundle savedInstanceState) {
            Fragment s = Fragment.of(f);
            // The manager handed to the callback is a new wrapper made for each call, so it is
            // never the same object as the manager the callbacks were registered on; AndroidX
            // passes its FragmentManager object itself.
            if (s != null) cb.onFragmentPreCreated(new FragmentManager(fm), s, savedInstanceState);
        }

        @Override
        public void onFragmentCreated(android.app.FragmentManager fm, android.app.Fragment f, Bundle savedInstanceState) {
            Fragment s = Fragment.of(f);
            if (s != null) cb.onFragmentCreated(new FragmentManager(fm), s, savedInstanceState);
        }

        @Override
        public void onFragmentActivityCreated(android.app.FragmentManager fm, android.app.Fragment f, Bundle savedInstanceState) {
            Fragment s = Fragment.of(f);
            if (s != null) cb.onFragmentActivityCreated(new FragmentManager(fm), s, savedInstanceState);
        }

        @Override
        public void onFragmentViewCreated(android.app.FragmentManager fm, android.app.Fragment f, View v, Bundle savedInstanceState) {
            Fragment s = Fragment.of(f);
            if (s != null) cb.onFragmentViewCreated(new FragmentManager(fm), s, v, savedInstanceState);
        }

        @Override
        public void onFragmentDestroyed(android.app.FragmentManager fm, android.app.Fragment f) {
            Fragment s = Fragment.of(f);
            if (s != null) cb.onFragmentDestroyed(new FragmentManager(fm), s);
        }
    }
}
