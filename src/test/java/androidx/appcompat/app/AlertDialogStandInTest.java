package androidx.appcompat.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogStandInTest {

    @Test
    public void builderShowsTitleMessageAndButtonsThatCallBackAndDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Aviso")
                .setMessage("¿Eliminar servicio?")
                .setCancelable(false)
                .setPositiveButton("Sí", (d, which) -> events.add("yes:" + (which == DialogInterface.BUTTON_POSITIVE)))
                .setNegativeButton("No", null)
                .setOnDismissListener(d -> events.add("dismissed"))
                .show();

        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Aviso", shadowOf(dialog).getTitle().toString());
        assertEquals("¿Eliminar servicio?", shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("yes:true", "dismissed"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void itemsListPassesTheTappedIndexAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] chosen = {-1};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{"Enero", "Febrero", "Marzo"}, (d, which) -> chosen[0] = which)
                .create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = findList(dialog.getWindow().getDecorView());
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
