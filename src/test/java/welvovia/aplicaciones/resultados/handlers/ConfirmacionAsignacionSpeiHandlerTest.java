/*
 * Drives the SPEI confirmation from start to end under Robolectric. A stub proxy decides which
 * fields show, counts requests for the terms and keeps the form it is sent. The handler starts the
 * screen from a Pantalla activity, and the test rebuilds that screen from the started intent. It
 * then checks labels and visibility, then the terms link, then that confirm reaches doOperation
 * only after the terms box is checked. The same stub is both handed to the handler and registered
 * with the module's api.
 */
package welvovia.aplicaciones.resultados.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dorvara.classes.gui.controllers.BaseViewsControllerCommons;
import dorvara.classes.gui.delegates.BaseDelegateCommons;
import evtabex.api.common.commons.Constants;
import welvovia.aplicaciones.resultados.R;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.proxys.IConfirmacionAsignacionSpeiServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionAsignacionSpeiViewTo;
import welvovia.aplicaciones.resultados.to.ItemTo;
import welvovia.aplicaciones.resultados.to.ParamTo;
import welvovia.aplicaciones.resultados.views.ConfirmacionAsignacionSpeiActivity;

/**
 * The SPEI phone link confirmation: the handler opens it, it shows the fields the operation's
 * items ask for with their labels, asks for the terms, holds back a form whose terms are not
 * accepted and sends an accepted, complete one through the module's proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmacionAsignacionSpeiHandlerTest {

    /**
     * Stub proxy that records what the screen does. enviada stays null until doOperation runs, and
     * terminosPedidos counts terms requests, so the test can tell a held-back confirm from a sent
     * one.
     */
    static class Asignacion implements IConfirmacionAsignacionSpeiServiceProxy {
        ConfirmacionAsignacionSpeiViewTo enviada;
        int terminosPedidos;

        /**
         * Builds an item whose instruction is always empty. The visible flag and label are what
         * the screen is checked against; for example, the password item is visible and labelled
         * Contraseña.
         */
        private static ItemTo item(boolean visible, String label) {
            final ItemTo item = new ItemTo();
            item.setVisible(visible);
            item.setLabel(label);
            item.setInstruction("");
            return item;
        }

        /**
         * Only the password item is visible and no OTP is to be shown. So the screen should show
         * spei_campo_contrasena with that label and hide spei_campo_nip, as the assertions expect.
         */
        @Override
        public ConfirmacionAsignacionSpeiViewTo showFields() {
            final ConfirmacionAsignacionSpeiViewTo to = new ConfirmacionAsignacionSpeiViewTo();
            to.setTokenAMostrar(Constants.TipoOtpAutenticacion.ninguno);
            to.setCardItem(item(false, ""));
            to.setNipItem(item(false, ""));
            to.setPwdItem(item(true, "Contraseña"));
            to.setCvvItem(item(false, ""));
            to.setOtpItem(item(false, ""));
            return to;
        }

        /**
         * A single data row, given as a label and value pair of strings.
         */
        @Override
        public ArrayList<Object> getListaDatos() {
            final ArrayList<Object> lista = new ArrayList<Object>();
            lista.add(new ArrayList<String>(Arrays.asList("Celular", "5512345678")));
            return lista;
        }

        @Override public Integer consultaOperationsIdTextoEncabezado() { return 0; }
        @Override public String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion tipoOTP) { return ""; }
        @Override public Integer getMessageAsmError(Constants.TipoInstrumento tipoInstrumento) { return 0; }

        /**
         * Returns true and counts each call. The test expects exactly one count after one click on
         * the terms link.
         */
        @Override
        public Boolean requestSpeiTermsAndConditions() {
            terminosPedidos++;
            return true;
        }

        /**
         * Keeps the form the screen sends. The test reads it back as a
         * ConfirmacionAsignacionSpeiViewTo and checks getContrasena against the typed text.
         */
        @Override
        public Boolean doOperation(ParamTo to) {
            enviada = (ConfirmacionAsignacionSpeiViewTo) to;
            return true;
        }

        @Override public BaseDelegateCommons getDelegateApp() { return null; }
    }

    @Test
    public void showsTheItemsFieldsAndSendsOnlyWithTheTermsAccepted() {
        // A bare Pantalla activity is the screen in front. It is both the views controller's
        // current activity and the context the module's api is created with.
        final ConfirmacionHandlerTest.Pantalla enFrente = Robolectric.buildActivity(ConfirmacionHandlerTest.Pantalla.class).setup().get();
        final BaseViewsControllerCommons views = new BaseViewsControllerCommons();
        views.setCurrentActivityApp(enFrente);
        final SuiteAppCRApi api = new SuiteAppCRApi();
        api.onCreate(enFrente);
        final Asignacion asignacion = new Asignacion();
        api.setProxy(asignacion);

        // The handler is configured before invokeActivity. The start it triggers is recorded on
        // enFrente, which is where the test looks for it next.
        final ConfirmacionAsignacionSpeiHandler handler = new ConfirmacionAsignacionSpeiHandler(asignacion, views, enFrente);
        handler.setActivityChanging(false);
        handler.setDelegateId(-5967914594319368287L);
        handler.invokeActivity(new ArrayList<String>(), R.string.bmovil_asociar_cuenta_telefono_menu_consultar,
                R.drawable.bmovil_cambiar_password_icono, false);

        // getNextStartedActivity returns the intent the handler started, or null if it started
        // nothing. Building the SPEI activity from that intent gives the screen the handler's
        // extras. Idling the main looper lets posted work run before the checks.
        final Intent started = shadowOf(enFrente).getNextStartedActivity();
        assertNotNull(started);
        final ConfirmacionAsignacionSpeiActivity screen = Robolectric.buildActivity(ConfirmacionAsignacionSpeiActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.spei_campo_contrasena).getVisibility());
        assertEquals("Contraseña", ((TextView) screen.findViewById(R.id.spei_contrasena_label)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.spei_campo_nip).getVisibility());

        // One click on the terms link must call requestSpeiTermsAndConditions on the proxy exactly
        // once.
        screen.findViewById(R.id.spei_terminos_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asignacion.terminosPedidos);

        ((EditText) screen.findViewById(R.id.spei_contrasena_edittext)).setText("abcdefgh");
        // The password is typed but the terms box is unchecked, so confirm must not reach
        // doOperation and enviada stays null.
        screen.findViewById(R.id.spei_confirmar_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(asignacion.enviada);

        ((CheckBox) screen.findViewById(R.id.spei_terminos_check)).setChecked(true);
        // The same eight-character password is sent once the box is checked. So the terms check
        // alone caused the earlier hold.
        screen.findViewById(R.id.spei_confirmar_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(asignacion.enviada);
        assertEquals("abcdefgh", asignacion.enviada.getContrasena());
    }
}
