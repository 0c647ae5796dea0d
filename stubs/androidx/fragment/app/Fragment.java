// Stands in for androidx.fragment.app.Fragment: runs on a framework android.app fragment (Fragment.Host) that hands it every lifecycle call.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Unlike AndroidX, the fragment itself is never added to a manager: the framework manager holds
 * its Host, which hands on lifecycle calls and drives the Lifecycle events, and activity,
 * arguments, view and tag are all read from the Host.
 */
public class Fragment implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    Host host = new Host(this);

    /** The framework fragment that the FragmentManager holds for a support fragment. */
    public static class Host extends android.app.DialogFragment {
        private static final String FRAGMENT_CLASS = "androidx:fragment:class";

        Fragment fragment;

        public Host() {
        }

        Host(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (fragment == null && savedInstanceState != null) restore(savedInstanceState.getString(FRAGMENT_CLASS));
            if (fragment == null) return;
            // The Host is a framework DialogFragment, so plain fragments turn its dialog off and
            // show in their container as an AndroidX Fragment does.
            if (!(fragment instanceof DialogFragment)) setShowsDialog(false);
            fragment.onCreate(savedInstanceState);
            fragment.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }

        /** After the activity is recreated: a new support fragment of the saved class, as the support library makes. */
        private void restore(String className) {
            if (className == null) return;
            try {
                fragment = (Fragment) Class.forName(className, true, getActivity().getClassLoader())
                        .getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to instantiate fragment " + className
                        + ": make sure class name exists, is public, and has an empty constructor that is public", e);
            }
            fragment.host = this;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            if (fragment != null) outState.putString(FRAGMENT_CLASS, fragment.getClass().getName());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment == null ? null : fragment.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onDestroyView() {
            if (fragment != null) fragment.onDestroyView();
            super.onDestroyView();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (fragment != null) fragment.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            if (fragment == null) return;
            fragment.onStart();
            fragment.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }

        @Override
        public void onResume() {
            super.onResume();
            if (fragment == null) return;
            fragment.onResume();
            fragment.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }

        @Override
        public void onPause() {
            if (fragment != null) {
                fragment.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                fragment.onPause();
            }
            super.onPause();
        }

        @Override
        public void onStop() {
            // Here only the ON_STOP event is dispatched and no onStop reaches the fragment,
            // whereas AndroidX calls the fragment's onStop.
            if (fragment != null) fragment.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            super.onStop();
        }

        @Override
        public void onDestroy() {
            if (fragment != null) {
                fragment.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                fragment.onDestroy();
            }
            super.onDestroy();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (fragment != null) fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        public void onDismiss(android.content.DialogInterface dialog) {
            super.onDismiss(dialog);
            if (fragment instanceof DialogFragment) ((DialogFragment) fragment).onDismiss(dialog);
        }
    }

    /** The support fragment a framework fragment of the FragmentManager carries, or null. */
    static Fragment of(android.app.Fragment f) {
        return f instanceof Host ? ((Host) f).fragment : null;
    }

    public Fragment() {
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    // Lifecycle calls, handed on from the Host.

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // State and surroundings, read from the Host.

    public final FragmentActivity getActivity() {
        Activity activity = host.getActivity();
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    public Context getContext() {
        return host.getContext();
    }

    public final Resources getResources() {
        return host.getResources();
    }

    public final String getString(int resId) {
        return host.getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return host.getString(resId, formatArgs);
    }

    public void setArguments(Bundle args) {
        host.setArguments(args);
    }

    public final Bundle getArguments() {
        return host.getArguments();
    }

    public View getView() {
        return host.getView();
    }

    public final boolean isAdded() {
        return host.isAdded();
    }

    public final String getTag() {
        return host.getTag();
    }

    public final FragmentManager getFragmentManager() {
        // Each call wraps the manager in a new object, so two calls do not return the same
        // instance as they do in AndroidX.
        android.app.FragmentManager fm = host.getFragmentManager();
        return fm == null ? null : new FragmentManager(fm);
    }

    public final FragmentManager getChildFragmentManager() {
        // This also returns a new wrapper on each call, unlike AndroidX's single child manager
        // instance.
        return new FragmentManager(host.getChildFragmentManager());
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        host.requestPermissions(permissions, requestCode);
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    /** As AndroidX: the activity starts it, so its onActivityResult receives the result and hands it on here. */
    public void startActivityForResult(Intent intent, int requestCode) {
        FragmentActivity activity = getActivity();
        if (activity == null) throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        activity.startActivityFromFragment(this, intent, requestCode);
    }
}
