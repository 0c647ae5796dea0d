package dorvara.aplicaciones.bmovil.classes.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evtabex.base.SuiteApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evtabex.api.common.commons.Constants.Operacion;
import evtabex.api.common.commons.Constants.Perfil;
import evtabex.api.common.commons.Constants.TipoOtpAutenticacion;

/**
 * Authentication rules: the catalog the server sends at login (credentials by operation and
 * profile) is kept by the session and answers which credentials an operation asks for; an
 * advanced profile up to the operation limit is asked what a basic one is.
 */
@RunWith(RobolectricTestRunner.class)
public class AutenticacionTest {

    private static String credenciales(String contrasena, String token, String operar) {
        return "{\"contrasena\":\"" + contrasena + "\",\"token\":\"" + token + "\",\"cvv2\":\"false\","
                + "\"nip\":\"false\",\"registro\":\"false\",\"operar\":\"" + operar + "\",\"visible\":\"true\"}";
    }

    @Test
    public void catalogRulesDependOnProfileAndAmount() {
        Application app = RuntimeEnvironment.getApplication();
        new SuiteApp().onCreate(app);
        Session session = Session.getInstance(app);
        session.setAuthenticationJson("{\"version\":\"7\",\"perfil\":["
                + "{\"basico\":[{\"operacion\":\"cambioLimites\",\"credenciales\":" + credenciales("true", "0", "false") + "}]},"
                + "{\"avanzado\":[{\"operacion\":\"cambioLimites\",\"credenciales\":" + credenciales("false", "1", "true") + "}]},"
                + "{\"recortado\":[{\"operacion\":\"cambioLimites\",\"credenciales\":" + credenciales("true", "2", "false") + "}]}]}");
        session.saveAuthenticationData(true);

        Autenticacion rules = Autenticacion.getInstance();
        assertEquals("7", rules.getVersion());
        assertFalse(rules.isOperable(Operacion.cambioLimites, Perfil.basico));
        assertTrue(rules.isOperable(Operacion.cambioLimites, Perfil.avanzado));
        assertEquals(TipoOtpAutenticacion.codigo, rules.tokenAMostrar(Operacion.cambioLimites, Perfil.avanzado, 5000));
        // Up to the limit (1200) an advanced client is asked what a basic one is.
        assertEquals(TipoOtpAutenticacion.ninguno, rules.tokenAMostrar(Operacion.cambioLimites, Perfil.avanzado, 1200));
        assertTrue(rules.mostrarContrasena(Operacion.cambioLimites, Perfil.avanzado, 1200));
        assertEquals(TipoOtpAutenticacion.registro, rules.tokenAMostrar(Operacion.cambioLimites, Perfil.recortado));
    }
}
