/*
 * Runs the sign-up authentication activity under Robolectric with an in-test proxy that
 * SuiteAppCRApi hands to the screen. The proxy asks only for the password and the terms, records a
 * click on the terms link, and captures the object the screen sends. The proxy is installed before
 * the activity is built, and the visibility checks that follow match what showFields returns. The
 * single test confirms twice: first with the terms unchecked, when nothing may be sent and a
 * dialog must appear, then with them checked, when the typed password must reach doOperation.
 */
package welvovia.aplicaciones.resultados.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dorvara.classes.gui.delegates.BaseDelegateCommons;
import evtabex.api.common.commons.Constants;
import welvovia.aplicaciones.resultados.R;
import welvovia.aplicaciones.resultados.commons.ApiConstants;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.proxys.IContratacionAutenticacionServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;
import welvovia.aplicaciones.resultados.to.ParamTo;

/**
 * The sign-up authentication screen: it shows the terms to accept with the fields the operation
 * asks for, holds the sign-up back while the terms are not accepted and sends it once they are.
 */
@RunWith(RobolectricTestRunner.class)
public class ContratacionAutenticacionActivityTest {

    /**
     * Proxy whose two fields start empty and record the screen's calls: enviada stays null until
     * doOperation runs, and terminosConsultados stays false until the terms link reaches
     * consultarTerminosDeUso.
     */
    static class Contratacion implements IContratacionAutenticacionServiceProxy {
        ConfirmacionViewTo enviada;
        boolean terminosConsultados;

        @Override
        public ConfirmacionViewTo showFields() {
            // Only the password and the terms are switched on and the token is ninguno, so the
            // test expects the password field VISIBLE and the NIP field GONE.
            final ConfirmacionViewTo to = new ConfirmacionViewTo();
            to.setShowContrasena(true);
            to.setShowNip(false);
            to.setShowCvv(false);
            to.setShowTarjeta(false);
            to.setShowAsm(false);
            to.setShowTerminos(true);
            to.setTokenAMostrar(Constants.TipoOtpAutenticacion.ninguno);
            return to;
        }

        @Override
        public ArrayList<Object> getListaDatos() {
            final ArrayList<Object> lista = new ArrayList<Object>();
            // One row made of two strings, which gives the screen a non-empty data list to draw.
            lista.add(new ArrayList<String>(Arrays.asList("Perfil", "Avanzado")));
            return lista;
        }

        /**
         * Fixed answers for calls the test does not check: an empty OTP, message resource 0 and
         * the avanzado profile.
         */
        @Override public String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion tipoOTP) { return ""; }
        @Override public Integer getMessageAsmError(Constants.TipoInstrumento tipoInstrumento) { return 0; }
        @Override public Constants.Perfil consultaClienteProfile() { return Constants.Perfil.avanzado; }
        @Override public void consultarTerminosDeUso() { terminosConsultados = true; }

        @Override
        public Boolean doOperation(ParamTo to) {
            // The cast expects the screen to send a ConfirmacionViewTo; any other ParamTo throws
            // ClassCastException and fails the test.
            enviada = (ConfirmacionViewTo) to;
            // Reporting success lets the screen carry on as if the operation went through.
            return true;
        }

        @Override public BaseDelegateCommons getDelegateApp() { return null; }
    }

    @Test
    public void holdsTheSignUpBackUntilTheTermsAreAccepted() {
        final SuiteAppCRApi api = new SuiteAppCRApi();
        api.onCreate(RuntimeEnvironment.getApplication());
        final Contratacion contratacion = new Contratacion();
        api.setProxy(contratacion);

        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContratacionAutenticacionActivity.class)
                .putExtra(ApiConstants.ACTIVITY_CHANGING, false)
                .putExtra(ApiConstants.TITLE_TEXT, R.string.confirmation_subtitulo)
                .putExtra(ApiConstants.ICON_RESOURCE, R.drawable.bmovil_cambiar_password_icono);
        // setup() takes the activity through create, start and resume, and idling the main looper
        // runs whatever those steps posted before the views are read.
        final ContratacionAutenticacionActivity screen = Robolectric.buildActivity(ContratacionAutenticacionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        final CheckBox terminos = (CheckBox) screen.findViewById(R.id.confirmacion_terminos_checkbox);
        assertEquals(View.VISIBLE, terminos.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.confirmacion_campo_contrasena).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.confirmacion_campo_nip).getVisibility());

        // The link alone must reach the proxy; the checkbox does not need to be ticked for this.
        screen.findViewById(R.id.confirmacion_terminos_link).performClick();
        assertTrue(contratacion.terminosConsultados);

        ((EditText) screen.findViewById(R.id.confirmacion_contrasena_edittext)).setText("abcdefghij");
        // With a password but the terms unchecked, confirming must leave enviada null and show a
        // dialog instead.
        screen.findViewById(R.id.confirmacion_confirmar_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(contratacion.enviada);
        assertNotNull(ShadowDialog.getLatestDialog());

        // Ticking the same checkbox and confirming again lets the operation through, carrying the
        // exact typed text.
        terminos.setChecked(true);
        screen.findViewById(R.id.confirmacion_confirmar_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(contratacion.enviada);
        assertEquals("abcdefghij", contratacion.enviada.getContrasena());
    }
}
