// Stands in for androidx.fragment.app.FragmentTransaction: hands each call on to a framework android.app.FragmentTransaction.
package androidx.fragment.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction ft;

    FragmentTransaction(android.app.FragmentTransaction ft) {
        this.ft = ft;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        ft.add(containerViewId, fragment.host);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ft.add(containerViewId, fragment.host, tag);
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        ft.add(fragment.host, tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        ft.replace(containerViewId, fragment.host);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        ft.replace(containerViewId, fragment.host, tag);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ft.remove(fragment.host);
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        ft.attach(fragment.host);
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        ft.detach(fragment.host);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        ft.addToBackStack(name);
        return this;
    }

    /**
     * The support library plays view animations (res/anim) here, which the framework manager cannot
     * (it inflates property animators only), so the transaction runs without them.
     */
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return this;
    }

    /**
     * All four ids are ignored as well, so no animation plays when the back stack is popped
     * either, while AndroidX plays popEnter and popExit then.
     */
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    public int commit() {
        return ft.commit();
    }

    public void commitNowAllowingStateLoss() {
        ft.commitNowAllowingStateLoss();
    }
}
