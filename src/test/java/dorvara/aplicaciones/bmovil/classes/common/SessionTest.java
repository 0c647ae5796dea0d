package dorvara.aplicaciones.bmovil.classes.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evtabex.base.SuiteApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.bmovil.classes.model.Catalog;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;

/**
 * The session store: what the session keeps (user, seed, activation, catalog versions, profile
 * change, catalogs) is saved to the device (MBanking.db, the .prop files, the catalog file and the
 * secure store) and read back into a cleared session.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void savedSessionLoadsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The key chain is a process-wide singleton; this test's application starts a new one.
        Field keyChain = KeyStoreWrapper.class.getDeclaredField("INSTANCE");
        keyChain.setAccessible(true);
        keyChain.set(null, null);
        new SuiteApp().onCreate(app);
        Session session = Session.getInstance(app);

        String[] versions = {"3", "1", "4", "1", "5", "9", "2", "6"};
        Catalog banks = new Catalog();
        banks.add("040012", "BANCO DEL NORTE");
        session.setUsername("5512345678");
        session.setSeed(987654321L);
        session.setApplicationActivated(true);
        session.setVia("BM");
        session.setAceptaCambioPerfil(false);
        session.setCatalogVersions(versions);
        session.updateCatalogs(banks);
        session.storeSession();

        session.clearSession();
        assertNull(session.getUsername());
        assertFalse(session.isApplicationActivated());

        session.loadRecordStore();

        assertTrue(session.isApplicationActivated());
        assertEquals("BM", session.getVia());
        assertEquals(Boolean.FALSE, session.getAceptaCambioPerfil());
        assertArrayEquals(versions, session.getCatalogVersions());
        assertEquals("BANCO DEL NORTE", session.obtenerNombreBanco("040012", "TD"));
        // User and seed are kept in the secure store.
        assertEquals("5512345678", session.getUsername());
        assertEquals(987654321L, session.getSeed());
    }

    /** Of the session's accounts, only the one of express type ("CE") counts as express. */
    @Test
    public void onlyTheExpressAccountOfTheSessionIsExpress() {
        SuiteApp.appContext = RuntimeEnvironment.getApplication();
        Session.setListA(new ArrayList<Account>(Arrays.asList(
                new Account("00740010001122334455", 100, "", true, "MXN", "CH", "", ""),
                new Account("5512345678", 50, "", false, "MXN", "CE", "", ""))));
        Session.setListB(new ArrayList<Account>());
        try {
            assertFalse(Tools.isExpress("00740010001122334455"));
            assertTrue(Tools.isExpress("5512345678"));
        } finally {
            Session.setListA(null);
            Session.setListB(null);
        }
    }
}
