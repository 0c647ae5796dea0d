/*
 * Checks the service flag that ValidacionEstatusST computes, in three steps against one
 * application: with no package installed, with the package the keychain names installed, and with
 * a local token activated. The other soft token tests also call resetSingletons to clear the
 * keychain and properties singletons between tests.
 */
package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import com.evtabex.base.SuiteApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvara.classes.common.PropertiesManager;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;

/**
 * Where the user's soft token lives: the shared service is on only while the application the
 * keychain names is installed and this one has no token of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidacionEstatusSTTest {

    @After
    public void tearDown() throws Exception {
        resetSingletons();
    }

    @Test
    public void theTokenOfAnInstalledBankApplicationIsUsedAsAService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SuiteApp.appContext = app;
        resetSingletons();
        KeyStoreWrapper.getInstance(app).setPaqueteServicio("com.evtabex.mbanking");
        PropertiesManager.getCurrent().setSofttokenActivated(false);

        // The named package is not installed yet, so the service is off.
        new ValidacionEstatusST().validaEstatusSofttoken(app);
        assertFalse(PropertiesManager.getCurrent().getSofttokenService());

        PackageInfo holder = new PackageInfo();
        holder.packageName = "com.evtabex.mbanking";
        shadowOf(app.getPackageManager()).installPackage(holder);
        // Once the package is installed and there is no local token, the service is on.
        new ValidacionEstatusST().validaEstatusSofttoken(app);
        assertTrue(PropertiesManager.getCurrent().getSofttokenService());

        // A local token turns the service off even though the package is still installed.
        PropertiesManager.getCurrent().setSofttokenActivated(true);
        new ValidacionEstatusST().validaEstatusSofttoken(app);
        assertFalse(PropertiesManager.getCurrent().getSofttokenService());
    }

    /** The keychain and the properties are process-wide; each test's application gets its own. */
    public static void resetSingletons() throws Exception {
        // The private static fields are cleared through reflection; if they are renamed,
        // getDeclaredField throws NoSuchFieldException and every test that calls this method
        // fails.
        java.lang.reflect.Field keychain = KeyStoreWrapper.class.getDeclaredField("INSTANCE");
        keychain.setAccessible(true);
        keychain.set(null, null);
        java.lang.reflect.Field properties = PropertiesManager.class.getDeclaredField("manager");
        properties.setAccessible(true);
        properties.set(null, null);
    }
}
