/*
 * Singleton that copies session data between two Session references for the QR module.
 * SessionToSessionApi copies from session into sessionCodigoQR, and SessionApiToSession copies in
 * the other direction. Each method first runs SuiteApp onCreate with the given context, then gets
 * both references from Session.getInstance with that same context and copies values one field at a
 * time through getters and setters, including catalogs, accounts and security values. Each run
 * also stores a fresh random value through setSeriaAdobe and writes the operation limit back into
 * Autenticacion. The return direction also stores the user name in KeyStoreWrapper and the
 * activation state in DatosBmovilFileManager.
 */
package evtabex.api.codigoqr.implementations;

import android.content.Context;

import com.evtabex.base.SuiteApp;

import welvovia.aplicaciones.keystore.KeyStoreWrapper;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.DatosBmovilFileManager;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;

public class SincronizarSesion {

    /**
     * Instancia unica de la clase para el patron singelton.
     */
    private static SincronizarSesion ourInstance = new SincronizarSesion();
    private final String TAG = SincronizarSesion.class.getSimpleName();

    /**
     * Constructor de la case privado
     */
    private SincronizarSesion() {
    }

    /**
     * @return instancia unica de la case singleton
     */
    public static SincronizarSesion getInstance() {
        // The instance is created eagerly when the class loads, so this never returns null.
        return ourInstance;
    }

    /**
     * Sincroniza la sesion de bmovil a la api codigo qr
     *
     * @param contextoBmovil - Contexto de bmovil
     */
    public void SessionToSessionApi(Context contextoBmovil) {
        // A new SuiteApp is initialised with the given context before any session is read. The
        // static contextoActual is then set to null, a step that SessionApiToSession does not
        // take.
        new SuiteApp().onCreate(contextoBmovil);
        SuiteApp.contextoActual = null;
        // In this method each value is read from session and written to sessionCodigoQR.
        Session session = Session.getInstance(contextoBmovil);
        Session sessionCodigoQR = Session.getInstance(contextoBmovil);
        sessionCodigoQR.setActivationCode(session.getActivationCode());
        sessionCodigoQR.setApplicationActivated(session.isApplicationActivated());
        sessionCodigoQR.setCatalogoDineroMovil(session.getCatalogoDineroMovil());
        sessionCodigoQR.setClientNumber(session.getClientNumber());
        sessionCodigoQR.setClientProfile(session.getClientProfile());
        sessionCodigoQR.setCompaniaUsuario(session.getCompaniaUsuario());
        sessionCodigoQR.setEmail(session.getEmail());
        sessionCodigoQR.setEstatusIS(session.getEstatusIS());
        sessionCodigoQR.setIum(session.getIum());
        // ListA, ListB and, further down, SwitchSPEI are static on Session, so they go through
        // static setters and not through either reference.
        Session.setListA(Session.getListA());
        Session.setListB(Session.getListB());
        sessionCodigoQR.setNombreCliente(session.getNombreCliente());
        sessionCodigoQR.setPassword(session.getPassword());
        sessionCodigoQR.setPendingStatus(session.getPendingStatus());
        sessionCodigoQR.setUsername(session.getUsername());
        sessionCodigoQR.setSecurityInstrument(session.getSecurityInstrument());
        sessionCodigoQR.setSeed(session.getSeed());
        sessionCodigoQR.setValidity(session.getValidity());

        sessionCodigoQR.setCatalogoMantenimientoSPEI(session.getCatalogoMantenimientoSPEI());
        Session.setSwitchSPEI(Session.getSwitchSPEI());

        sessionCodigoQR.setCatalogoServicios(session.getCatalogoServicios());
        sessionCodigoQR.setCatalogoDineroMovil(session.getCatalogoDineroMovil());
        sessionCodigoQR.setCatalogoHoras(session.getCatalogoHoras());
        sessionCodigoQR.setCatalogoTelefonicas(session.getCatalogoTelefonicas());
        sessionCodigoQR.setCatalogoTiempoAire(session.getCatalogoTiempoAire());

        sessionCodigoQR.setCatalogVersions(session.getCatalogVersions());
        sessionCodigoQR.setAccounts(session.getAccounts());

        // This value is not copied; a new one from Tools.getRandomUUID is generated on every sync.
        sessionCodigoQR.setSeriaAdobe(Tools.getRandomUUID());

        Autenticacion.getInstance().setLimiteOperacion(Autenticacion.getInstance().getLimiteOperacion());

    }

    /**
     * Sincroniza la sesion de la api codigo qr a bmovil
     *
     * @param contextoBmovil - Contexto de bmovil
     */
    public void SessionApiToSession(Context contextoBmovil) {
        // Unlike SessionToSessionApi, this method leaves contextoActual untouched after onCreate.
        new SuiteApp().onCreate(contextoBmovil);
        Session session = Session.getInstance(contextoBmovil);
        Session sessionCodigoQR = Session.getInstance(contextoBmovil);
        // The direction is reversed here: values are read from sessionCodigoQR and written to
        // session. Only this direction copies AceptaCambioPerfil, and only the other one copies
        // CatalogoMantenimientoSPEI.
        session.setActivationCode(sessionCodigoQR.getActivationCode());
        session.setAceptaCambioPerfil(sessionCodigoQR.getAceptaCambioPerfil());
        session.setApplicationActivated(sessionCodigoQR.isApplicationActivated());
        session.setCatalogoDineroMovil(sessionCodigoQR.getCatalogoDineroMovil());
        session.setClientNumber(sessionCodigoQR.getClientNumber());
        session.setClientProfile(sessionCodigoQR.getClientProfile());
        session.setCompaniaUsuario(sessionCodigoQR.getCompaniaUsuario());
        session.setEmail(sessionCodigoQR.getEmail());
        session.setEstatusIS(sessionCodigoQR.getEstatusIS());
        session.setIum(sessionCodigoQR.getIum());
        Session.setListA(Session.getListA());
        Session.setListB(Session.getListB());
        session.setNombreCliente(sessionCodigoQR.getNombreCliente());
        session.setPassword(sessionCodigoQR.getPassword());
        session.setPendingStatus(sessionCodigoQR.getPendingStatus());
        session.setUsername(sessionCodigoQR.getUsername());
        session.setSecurityInstrument(sessionCodigoQR.getSecurityInstrument());
        session.setSeed(sessionCodigoQR.getSeed());
        session.setValidity(sessionCodigoQR.getValidity());
        session.setCatalogoServicios(sessionCodigoQR.getCatalogoServicios());
        session.setCatalogoTiempoAire(sessionCodigoQR.getCatalogoTiempoAire());
        session.setCatalogoTelefonicas(sessionCodigoQR.getCatalogoTelefonicas());
        session.setCatalogVersions(sessionCodigoQR.getCatalogVersions());
        session.setCatalogoHoras(sessionCodigoQR.getCatalogoHoras());
        session.setCatalogoDineroMovil(sessionCodigoQR.getCatalogoDineroMovil());
        Session.setSwitchSPEI(Session.getSwitchSPEI());

        session.setAceptaCambioPerfil(sessionCodigoQR.getAceptaCambioPerfil());

        session.setAccounts(sessionCodigoQR.getAccounts());
        // The random value again goes to sessionCodigoQR, not to session.
        sessionCodigoQR.setSeriaAdobe(Tools.getRandomUUID());
        Autenticacion.getInstance().setLimiteOperacion(Autenticacion.getInstance().getLimiteOperacion());

        //Se hace persistente el usuario y el estado de activacion
        if (!"".equals(session.getUsername())) {
            // This runs only for a non-empty user name. Any exception thrown while storing it is
            // caught and dropped, so the activation step below still runs.
            try {
                KeyStoreWrapper.getInstance(contextoBmovil).setUserName(session.getUsername());
            } catch (Exception e) {
            }
        }

        if (!"".equals(sessionCodigoQR.isApplicationActivated())) {
            DatosBmovilFileManager.getCurrent().setActivado(sessionCodigoQR.isApplicationActivated());
        }
    }

}
