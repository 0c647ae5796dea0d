package com.rensatec.cells.component.kit.ui.helper;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Finds where a context belongs.
 */
public final class ContextHelper {

    private ContextHelper() {
    }

    /**
     * The tagged fragment (a cells page) added last to the activity of the context, or null when
     * the context has no such activity or fragment.
     */
    public static Fragment getOwner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof FragmentActivity)) {
            return null;
        }
        FragmentActivity activity = (FragmentActivity) context;
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.isAdded() && fragment.getTag() != null) {
                Fragment owner = activity.getSupportFragmentManager().findFragmentByTag(fragment.getTag());
                if (owner != null) {
                    return owner;
                }
            }
        }
        return null;
    }
}
