package welvinia;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.util.Log;

import com.rensatec.sl.ar.android.welvinia.exception.WelviNiaRuntimeException;
import com.rensatec.sl.ar.android.welvinia.tools.ArrayUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Allows to find content providers with different strategies. Useful to obtain metadata from ContentProvider implementation.
 *
 */
public class ProviderLookup {
    
    private static final String TAG = ProviderLookup.class.getSimpleName();
    public enum LookupMethod {
        QUERY, INSTALLED_PACKAGES, INSTALLED_PACKAGES_ONE_BY_ONE, COMMAND ;
    }
    
    /**
     * SOURCES lists only the package-manager strategies; COMMAND is not among them.
     */
    private static final LookupMethod [] SOURCES = {
        LookupMethod.QUERY,
        LookupMethod.INSTALLED_PACKAGES,
        LookupMethod.INSTALLED_PACKAGES_ONE_BY_ONE,
    };
    
    private static int counter = 0;

    /**
     * Builds a content uri from a provider authority and a path to a resource.
     *
     * @param authority
     *            the authority of the content provider
     * @param resourcePath
     *            the path to the resource
     *
     * @return the content uri
     */
    public static Uri buildProviderUri(String authority, String resourcePath) {
        // A null authority gives null instead of a URI.
        if (authority == null) {
            return null;
        }
        Uri authorityUri = Uri.parse("content://" + authority);
        if (resourcePath == null) {
            return authorityUri;
        }
        else {
            String k = "";
            if (resourcePath.startsWith("/")) {
                k = resourcePath.substring(1);
            }
            else {
                k = resourcePath;
            }
            return Uri.withAppendedPath(authorityUri, k);

        }

    }

    private ProviderLookup() {

    }
    
    /**
     * Finds the authority of the provider assigned to the given provider interface.
     * 
     * @return the shared storage authority, will be null only if there is no class that implements the provider interface
     * in the AndroidManifest.xml file.
     */
    public static String findAuthority(Context context, Class<? extends ContentProvider> klass) {
        // A null context returns null instead of throwing.
        if (context == null) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        String myPkg = context.getPackageName();
        int myUid = android.os.Process.myUid();
        // Passing the package name as the process name lists the providers of this app's default
        // process under its own uid.
        List<ProviderInfo> providers = packageManager.queryContentProviders(myPkg, myUid, 0);
        
        
              
        for (ProviderInfo providerInfo : providers) {
            // A null klass returns the first provider found. Otherwise the class's canonical name
            // must equal ProviderInfo.name.
            if (klass == null || klass.getCanonicalName().equals(providerInfo.name)) {
                return providerInfo.authority;
            }
        }

        return null;
    }

    /**
     * Finds the package name of the application assigned to handle requests for given the authority.
     * 
     * @return the package name, or null if no provider resolves the given authority.
     */
    public static String findProviderPackage(Context context, String authority) {
        // Null context or authority yields null, the same as an unresolved authority.
        if (context == null) {
            return null;
        }

        if (authority == null) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        ProviderInfo info = packageManager.resolveContentProvider(authority, 0);
        if (info != null) {
            return info.packageName;
        }

        return null;
    }
    
    /**
     * Tells whether a {@link ContentProvider} with the given authority can be resolved by the package manager.
     * 
     * @return {@code true} if the content provider is present, {@code false} otherwise 
     */
    public static boolean hasProvider(Context context, String authority) {
        // Null inputs report false instead of throwing.
        if (context == null) {
            return false;
        }

        if (authority == null) {
            return false;
        }
        
        PackageManager packageManager = context.getPackageManager();
        ProviderInfo info = packageManager.resolveContentProvider(authority, 0);
        return info != null;
    }

    /**
     * Gives the list of {@link ProviderInfo} correspondent to all the registered content providers
     * into the context's {@link PackageManager}.
     * 
     * <p>
     * Note: this method uses the {@link PackageManager#queryContentProviders(String, int, int)} method.
     * 
     * @return the list of {@link ProviderInfo} returned by the context's
     * {@link PackageManager#queryContentProviders(String, int, int)}.
     */
    public static List<ProviderInfo> queryAllProviders(Context context) {
        // Unlike the lookups above, context must be non-null here. A null process name lists
        // providers of every process for this uid.
        PackageManager packageManager = context.getPackageManager();
        List<ProviderInfo> queryContentProviders = packageManager.queryContentProviders(null,
                android.os.Process.myUid(),
                0);
        
        return queryContentProviders;
    }
    
    /**
     * Returns the list of {@link ProviderInfo} correspondant to each of the content providers available
     * in the installed packages of the device.
     * 
     * <p>
     * Note: this method uses the 
     *  {@link PackageManager#getInstalledPackages(int)} API.
     */
    public static List<ProviderInfo> getProvidersFromInstalledPackages(Context context) {
        List<ProviderInfo> output = new ArrayList<>();
        
        PackageManager pm = context.getPackageManager();
        // A single call fetches all packages with their providers. Packages that declare none have
        // null providers and are skipped.
        List<PackageInfo> installedPackages =  pm.getInstalledPackages(PackageManager.GET_PROVIDERS);       
        
        for(PackageInfo packageInfo : installedPackages) {
            if (packageInfo.providers != null) {
                List<ProviderInfo> providerInfo = ArrayUtils.toList(packageInfo.providers);
                output.addAll(providerInfo);
            }            
        }
        
        return output;        
    }

    /**
     * Returns the list of {@link ProviderInfo} correspondant to each of the content providers available
     * in the package information of the installed packages of the device.
     * 
     * <p>
     * Note: this method uses the 
     *  {@link PackageManager#getInstalledPackages(int)} and the {@link PackageManager#getPackageInfo(String, int)} API.
     */
    public static List<ProviderInfo> getProvidersFromPackageInfo(Context context) {
        List<ProviderInfo> output = new ArrayList<>();                
        PackageManager pm = context.getPackageManager();
        // Asks for providers package by package. A package gone between the two calls is logged
        // and skipped, and the rest of the listing continues.
        List<PackageInfo> installedPackages =  pm.getInstalledPackages(0);       
        
        for(PackageInfo packageInfo : installedPackages) {
            
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PROVIDERS);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "Could not find info about package: " + packageInfo.packageName);
            }
            
            
            if (info != null && info.providers != null) {
                List<ProviderInfo> providerInfo = ArrayUtils.toList(info.providers);
                output.addAll(providerInfo);
            }            
        }
        
        return output;        
    }
    
    /**
     * Lists the packages through the "pm list packages" shell command and collects the providers of each one.
     */
    public static List<ProviderInfo> discoverProviders(Context context) {
        List<ProviderInfo> output = new ArrayList<>();
        BufferedReader reader = null;
        Process exec = null;
        try {
            // Each output line is taken as "prefix:name", and the text after the first colon is
            // the name. A line without a colon is used whole, since indexOf gives -1.
            exec = Runtime.getRuntime().exec("pm list packages");
            reader = new BufferedReader(new InputStreamReader(exec.getInputStream()));
            String packageName = null;
            String line = null;
            
           while ( ( line =  reader.readLine() ) != null) {
               packageName = line.substring( line.indexOf(':') + 1);
               
               // A package that cannot be found here is logged and skipped.
               ProviderInfo[] providers;
               try {
                   providers = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers;
               } catch (PackageManager.NameNotFoundException e) {
                   Log.w(TAG, "Could not find info about package: " + packageName);
                   continue;
               }
               
               if (providers != null) {
                   List<ProviderInfo> providerInfo = ArrayUtils.toList(providers);
                   output.addAll(providerInfo);
               }
           }
           
            // Waits for the process only after its output has been fully read.
            exec.waitFor();            
            
        } catch (Exception e) {
            // Any failure, including interruption, becomes WelviNiaRuntimeException with the cause
            // attached.
            throw new WelviNiaRuntimeException("welvinia_storage_provider_discover_error", "Could not execute command to list packages", null, e);
            
        } finally {
            // Closing in finally releases the stream on both paths. A failure to close is only
            // logged.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                    Log.w(TAG,ioe.toString());
                }
            }
            if (exec != null) {
                exec.destroy();
            }
        }
        
        return output;        
    }
}
