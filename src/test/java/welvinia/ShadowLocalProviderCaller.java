package welvinia;

import android.content.ContentProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentProvider;

/**
 * Stands in for the calling package the platform hands a ContentProvider: Robolectric calls
 * providers straight from the app's own process, where the device names the app itself as the
 * caller; it gives null. A test sets another caller with setCallingPackage. Set for every test in
 * robolectric.properties.
 */
@Implements(ContentProvider.class)
public class ShadowLocalProviderCaller extends ShadowContentProvider {

    @Implementation
    @Override
    protected String getCallingPackage() {
        String caller = super.getCallingPackage();
        return caller != null ? caller : RuntimeEnvironment.getApplication().getPackageName();
    }
}
