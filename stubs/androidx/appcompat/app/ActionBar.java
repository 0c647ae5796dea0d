// Stands in for androidx.appcompat.app.ActionBar: hands each call on to the framework android.app.ActionBar.
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Concrete here and wrapping the framework bar, whereas the AndroidX ActionBar is abstract.
 */
public class ActionBar {
    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setCustomView(View view) {
        bar.setCustomView(view);
    }

    public void setDisplayShowCustomEnabled(boolean enabled) {
        bar.setDisplayShowCustomEnabled(enabled);
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        bar.setBackgroundDrawable(drawable);
    }

    public void hide() {
        bar.hide();
    }
}
