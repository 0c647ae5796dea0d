package dorvara.aplicaciones.bmovil.classes.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtabex.base.R;
import com.evtabex.base.SuiteApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * The base screen of the banking modules: its layout with the header when asked for and the
 * screen's body inside, the activity indicator, and the error alert.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseViewControllerCommonTest {

    /** A screen of a module, built the way the modules' screens are. */
    public static class Screen extends BaseViewControllerCommon {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            super.onCreate(savedInstanceState, SHOW_HEADER, R.layout.datos_incorrectos);
            setParentViewsController(new BaseViewsControllerCommons());
        }
    }

    @Test
    public void screenShowsHeaderBodyIndicatorAndErrors() {
        new SuiteApp().onCreate(RuntimeEnvironment.getApplication());
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The modules point the suite context at the screen in front.
        SuiteApp.appContext = screen;

        assertEquals(View.VISIBLE, screen.findViewById(R.id.header_layout).getVisibility());
        ViewGroup body = screen.findViewById(R.id.body_layout);
        assertTrue(body.findViewById(R.id.btnnuevocodigo) != null);

        screen.muestraIndicadorActividad("Operación", "Conectando");
        Dialog indicator = ShadowDialog.getLatestDialog();
        assertTrue(indicator.isShowing());
        screen.ocultaIndicadorActividad();
        assertFalse(indicator.isShowing());

        screen.showErrorMessage("Saldo insuficiente");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saldo insuficiente", String.valueOf(shadowOf(alert).getMessage()));
    }

    /**
     * A yes/no with no text shows nothing and keeps the screen's alerts open, and a yes/no still up
     * when the screen is turned does not block the alerts of the rebuilt screen.
     */
    @Test
    public void alertsStayOpenAfterAnEmptyOneAndAfterTurningWithOneUp() {
        new SuiteApp().onCreate(RuntimeEnvironment.getApplication());
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        SuiteApp.appContext = controller.get();

        controller.get().showYesNoAlert("Aviso", "", "Sí", "No", null, null);
        controller.get().showYesNoAlert("Aviso", "¿Cancelar la operación?", "Sí", "No", null, null);
        assertEquals("¿Cancelar la operación?", messageOfLatestDialog());

        controller.recreate();
        SuiteApp.appContext = controller.get();
        controller.get().showYesNoAlert("¿Salir de la aplicación?", null);
        assertEquals("¿Salir de la aplicación?", messageOfLatestDialog());
    }

    private static String messageOfLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null
                : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }
}
