// Stands in for androidx.fragment.app.DialogFragment: its Host is a framework android.app.DialogFragment that shows the dialog.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    public static final int STYLE_NORMAL = android.app.DialogFragment.STYLE_NORMAL;

    public void setStyle(int style, int theme) {
        host.setStyle(style, theme);
    }

    public void show(FragmentManager manager, String tag) {
        host.show(manager.fm, tag);
    }

    public Dialog getDialog() {
        return host.getDialog();
    }

    public void setCancelable(boolean cancelable) {
        host.setCancelable(cancelable);
    }

    public void dismiss() {
        host.dismiss();
    }

    /**
     * Empty here, because the Host's framework onDismiss has already removed the fragment before
     * it calls this.
     */
    public void onDismiss(DialogInterface dialog) {
    }
}
