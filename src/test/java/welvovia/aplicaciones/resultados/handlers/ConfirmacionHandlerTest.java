/*
 * Checks the general confirmation screen. A stub proxy turns on only the password field, supplies
 * one data row and the subtitle string id, and keeps the form passed to doOperation. The handler
 * starts the screen from a Pantalla activity, and the test rebuilds the screen from the started
 * intent. It then types a three-character password that must be held back and a ten-character one
 * that must be sent. Each click is followed by idling the main looper, so posted work runs before
 * the proxy is checked.
 */
package welvovia.aplicaciones.resultados.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;
import dorvara.classes.gui.delegates.BaseDelegateCommons;
import evtabex.api.common.commons.Constants;
import welvovia.aplicaciones.resultados.R;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.proxys.IConfirmacionServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;
import welvovia.aplicaciones.resultados.to.ParamTo;
import welvovia.aplicaciones.resultados.views.ConfirmacionActivity;

/**
 * The confirmation screen as an administration flow opens it: the handler starts it with the
 * subtitle, it shows the operation's data and the fields the operation asks for, holds back an
 * incomplete password and sends a complete form through the module's proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmacionHandlerTest {

    /** The screen in front when the flow asks for confirmation. */
    public static class Pantalla extends BaseViewControllerCommons {
    }

    /**
     * Stub proxy. enviada stays null until the screen sends a form, which is how the test tells a
     * held-back confirm from a sent one.
     */
    static class Operacion implements IConfirmacionServiceProxy {
        ConfirmacionViewTo enviada;

        /**
         * The password is shown and the NIP, CVV and card are hidden, with no token. So the test
         * expects the password field to be VISIBLE and the NIP field to be GONE.
         */
        @Override
        public ConfirmacionViewTo showFields() {
            final ConfirmacionViewTo to = new ConfirmacionViewTo();
            to.setShowContrasena(true);
            to.setShowNip(false);
            to.setShowCvv(false);
            to.setShowTarjeta(false);
            to.setTokenAMostrar(Constants.TipoOtpAutenticacion.ninguno);
            return to;
        }

        @Override
        public ArrayList<Object> getListaDatos() {
            final ArrayList<Object> lista = new ArrayList<Object>();
            lista.add(new ArrayList<String>(Arrays.asList("Operación", "Configurar correo")));
            return lista;
        }

        /**
         * The header id the screen asks for. The test expects the subtitle view to show the text
         * behind R.string.confirmation_subtitulo.
         */
        @Override public Integer consultaOperationsIdTextoEncabezado() { return R.string.confirmation_subtitulo; }
        @Override public String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion tipoOTP) { return ""; }
        @Override public Integer getMessageAsmError(Constants.TipoInstrumento tipoInstrumento) { return 0; }

        /**
         * Keeps the sent form so the test can read getContrasena back from it.
         */
        @Override
        public Boolean doOperation(ParamTo to) {
            enviada = (ConfirmacionViewTo) to;
            return true;
        }

        @Override public BaseDelegateCommons getDelegateApp() { return null; }
    }

    @Test
    public void opensConfirmationHoldsBackAShortPasswordAndSendsACompleteOne() {
        // The screen in front is both the views controller's current activity and the context
        // given to the module's api. The stub is registered with that api as well as passed to the
        // handler.
        final Pantalla enFrente = Robolectric.buildActivity(Pantalla.class).setup().get();
        final BaseViewsControllerCommons views = new BaseViewsControllerCommons();
        views.setCurrentActivityApp(enFrente);
        final SuiteAppCRApi api = new SuiteAppCRApi();
        api.onCreate(enFrente);
        final Operacion operacion = new Operacion();
        api.setProxy(operacion);

        final ConfirmacionHandler handler = new ConfirmacionHandler(operacion, views, enFrente);
        handler.setActivityChanging(false);
        handler.setDelegateId(-7126318669550748087L);
        // invokeActivity records its start on enFrente. getNextStartedActivity below returns that
        // start, and null would mean the handler started nothing.
        handler.invokeActivity(new ArrayList<String>(), R.string.administrar_menu_configurarcorreo_titulo,
                R.drawable.bmovil_cambiar_password_icono);

        final Intent started = shadowOf(enFrente).getNextStartedActivity();
        assertNotNull(started);
        final ConfirmacionActivity screen = Robolectric.buildActivity(ConfirmacionActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Verifica los datos de tu operación",
                ((TextView) screen.findViewById(R.id.confirmacion_subtitulo)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.confirmacion_campo_contrasena).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.confirmacion_campo_nip).getVisibility());

        ((EditText) screen.findViewById(R.id.confirmacion_contrasena_edittext)).setText("abc");
        // With three characters typed, the confirm click must leave enviada null.
        screen.findViewById(R.id.confirmacion_confirmar_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(operacion.enviada);

        ((EditText) screen.findViewById(R.id.confirmacion_contrasena_edittext)).setText("abcdefghij");
        // Ten characters on the same screen reach doOperation, and the sent form carries exactly
        // the typed text.
        screen.findViewById(R.id.confirmacion_confirmar_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(operacion.enviada);
        assertEquals("abcdefghij", operacion.enviada.getContrasena());
    }
}
