package welvovia.aplicaciones.keystore;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The key chain of the banking modules keeps the user and the seed in the secure store that it
 * starts (WelviNia), and a deleted key chain gives them back empty.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyStoreWrapperTest {

    @Test
    public void keepsUserAndSeedInTheSecureStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The key chain is a process-wide singleton; this test's application starts a new one.
        Field instance = KeyStoreWrapper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        KeyStoreWrapper keyChain = KeyStoreWrapper.getInstance(app);

        keyChain.setUserName("5512345678");
        keyChain.setSeed("987654321");

        assertEquals("5512345678", keyChain.getUserName());
        assertEquals("987654321", keyChain.getSeed());

        keyChain.borrarKeychain();
        assertEquals("", keyChain.getUserName());
    }
}
