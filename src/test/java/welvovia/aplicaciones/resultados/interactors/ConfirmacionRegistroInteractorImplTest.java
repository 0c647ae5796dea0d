/*
 * Exercises the registration confirmation interactor directly, with a stub proxy and a listener
 * that turns each outcome into a string such as nip:true. One list then shows which check fired.
 * Helper pantalla builds a form that asks for a password, NIP, OTP code and CVV. confirma runs
 * doConfirmacionOperacion and idles the main looper before returning the events. The same Proxy is
 * reused across calls, so its operaciones count shows how many forms got through. A second test
 * drives the presenter with a reflective view and checks that the view receives the proxy's
 * registration data.
 */
package welvovia.aplicaciones.resultados.interactors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorvara.classes.gui.delegates.BaseDelegateCommons;
import evtabex.api.common.commons.Constants;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.listeners.OnConfirmRegistroFinishedListener;
import welvovia.aplicaciones.resultados.presenters.ConfirmacionRegistroPresenterImpl;
import welvovia.aplicaciones.resultados.proxys.IConfirmacionRegistroServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;
import welvovia.aplicaciones.resultados.to.ParamTo;
import welvovia.aplicaciones.resultados.views.ConfirmacionRegistroView;

/**
 * The checks of a confirmation screen before the operation is sent: password of 10, NIP of 4,
 * OTP of 8 and CVV of 3, each only when the screen asks for it; the first failing field is
 * reported (empty or incomplete) and nothing is sent; a complete form goes to the proxy. Through
 * the presenter, the screen that asks for the registration's data gets the proxy's.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmacionRegistroInteractorImplTest {

    /**
     * Only three answers matter here. getMessageAsmError returns 77, which appears in the expected
     * OTP error string. doOperation counts the forms that reach the proxy.
     * getListaDatosRegistroExitoso returns the list the second test fills.
     */
    static class Proxy implements IConfirmacionRegistroServiceProxy {
        int operaciones;
        final ArrayList<Object> registroExitoso = new ArrayList<Object>();

        @Override public ConfirmacionViewTo showFields() { return null; }
        @Override public ArrayList<Object> getListaDatos() { return null; }
        @Override public ArrayList<Object> getListaDatosRegistroExitoso() { return registroExitoso; }
        @Override public Integer consultaOperationsIdTextoEncabezado() { return 0; }
        @Override public String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion tipoOTP) { return null; }
        @Override public Integer getMessageAsmError(Constants.TipoInstrumento tipoInstrumento) { return 77; }
        @Override public Boolean doOperation(ParamTo to) { operaciones++; return true; }
        @Override public BaseDelegateCommons getDelegateApp() { return null; }
    }

    /**
     * Records only the errors and the send result. The data callbacks add nothing, so each list
     * holds just the validation outcome.
     */
    static class Listener implements OnConfirmRegistroFinishedListener {
        final List<String> eventos = new ArrayList<String>();

        @Override public void onFinishedDatosRegistroOk(ArrayList<Object> datosRegistroOk) { }
        @Override public void onFinishedValidShowFields(ConfirmacionViewTo viewTo) { }
        @Override public void onFinishedListaDatos(ArrayList<Object> listaDatos) { }
        @Override public void onFinishedConfirmacionOperacion(Boolean status) { eventos.add("enviada:" + status); }
        @Override public void onErrorContrasena(boolean tag) { eventos.add("contrasena:" + tag); }
        @Override public void onErrorNip(boolean tag) { eventos.add("nip:" + tag); }
        @Override public void onErrorCvv(boolean tag) { eventos.add("cvv:" + tag); }
        @Override public void onErrorAsm(int msg, boolean tag) { eventos.add("asm:" + msg + ":" + tag); }
        @Override public void onErrorTarjeta(boolean tag) { eventos.add("tarjeta:" + tag); }
        @Override public void onError() { eventos.add("error"); }
    }

    /**
     * Every field is asked for, the token is a code and the instrument is OCRA. So the password,
     * NIP, OTP and CVV checks all apply, and the four arguments decide which field fails first.
     */
    private static ConfirmacionViewTo pantalla(String contrasena, String nip, String asm, String cvv) {
        final ConfirmacionViewTo to = new ConfirmacionViewTo();
        to.setShowContrasena(true);
        to.setShowNip(true);
        to.setShowCvv(true);
        to.setTokenAMostrar(Constants.TipoOtpAutenticacion.codigo);
        to.setInstrumentoSeguridad(Constants.TipoInstrumento.OCRA);
        to.setContrasena(contrasena);
        to.setNip(nip);
        to.setAsm(asm);
        to.setCvv(cvv);
        return to;
    }

    /**
     * A fresh listener for each call keeps each run's events separate. Idling lets anything posted
     * to the main looper reach the listener before the list is returned.
     */
    private static List<String> confirma(Proxy proxy, ConfirmacionViewTo to) {
        final Listener listener = new Listener();
        new ConfirmacionRegistroInteractorImpl(proxy).doConfirmacionOperacion(to, listener);
        shadowOf(Looper.getMainLooper()).idle();
        return listener.eventos;
    }

    @Test
    public void reportsTheFirstMissingOrIncompleteFieldAndSendsOnlyACompleteForm() {
        final Proxy proxy = new Proxy();

        // An empty password gives contrasena:false, while abc gives contrasena:true, so the flag
        // separates empty from incomplete. In the abc case the empty NIP, OTP and CVV are never
        // reported, because the password fails first. The next three cases fail in turn on a
        // two-digit NIP, an empty OTP (reported with the proxy's 77) and a two-digit CVV, each
        // with the earlier fields complete.
        assertEquals("[contrasena:false]", confirma(proxy, pantalla("", "1234", "12345678", "123")).toString());
        assertEquals("[contrasena:true]", confirma(proxy, pantalla("abc", "", "", "")).toString());
        assertEquals("[nip:true]", confirma(proxy, pantalla("abcdefghij", "12", "12345678", "123")).toString());
        assertEquals("[asm:77:false]", confirma(proxy, pantalla("abcdefghij", "1234", "", "123")).toString());
        assertEquals("[cvv:true]", confirma(proxy, pantalla("abcdefghij", "1234", "12345678", "12")).toString());
        // None of the five failing forms reached doOperation.
        assertEquals(0, proxy.operaciones);

        // With ten, four, eight and three characters every check passes. The proxy is called once,
        // and the listener gets enviada:true from doOperation's result.
        assertEquals("[enviada:true]", confirma(proxy, pantalla("abcdefghij", "1234", "12345678", "123")).toString());
        assertEquals(1, proxy.operaciones);
    }

    @Test
    public void theScreenAskingForTheRegistrationDataGetsThem() {
        final Proxy proxy = new Proxy();
        proxy.registroExitoso.add("Folio 123");
        // The presenter is given only the view and a null second argument. So the proxy is
        // registered on the module's api instance before the presenter runs.
        new SuiteAppCRApi().onCreate(RuntimeEnvironment.getApplication());
        SuiteAppCRApi.getInstance().setProxy(proxy);
        final List<String> llamadas = new ArrayList<String>();
        // The view is a dynamic proxy that logs each call as its name plus its arguments and
        // returns null. The expected string therefore means exactly one call,
        // mostrarDatosRegistro, carrying the proxy's list.
        final ConfirmacionRegistroView vista = (ConfirmacionRegistroView) java.lang.reflect.Proxy.newProxyInstance(
                ConfirmacionRegistroView.class.getClassLoader(), new Class<?>[]{ConfirmacionRegistroView.class},
                (objeto, metodo, args) -> {
                    llamadas.add(metodo.getName() + (args == null ? "" : ":" + java.util.Arrays.toString(args)));
                    return null;
                });

        // Idling after the call lets any posted work deliver the data to the view before the log
        // is read.
        new ConfirmacionRegistroPresenterImpl(vista, null).getDatosRegistroExitoso();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[mostrarDatosRegistro:[[Folio 123]]]", llamadas.toString());
    }
}
