/*
 * Helpers for plugin code that convert a Bundle to a string map and a string map to JSON, and that
 * resolve resources by name at run time. Each resource helper goes through getIdentifier, which
 * looks the name up in the calling context's own package, then loads the string, XML parser,
 * layout, dimension or color for that id. Several helpers return only the id. getAppName reads the
 * application label through the package manager.
 */
package com.rensatec.androidtoolkit.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class PluginUtils {
    public static final String IDENTIFIER_COLOR = "color";
    public static final String IDENTIFIER_DIMENSION = "dimen";
    public static final String IDENTIFIER_DRAWABLE = "drawable";
    public static final String IDENTIFIER_ID = "id";
    public static final String IDENTIFIER_LAYOUT = "layout";
    public static final String IDENTIFIER_STRING = "string";
    public static final String IDENTIFIER_XML = "xml";
    private static final String TAG = PluginUtils.class.getSimpleName();

    /**
     * A null bundle yields an empty map rather than null.
     */
    public static Map<String, String> convertBundleToMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object objectValue = bundle.get(key);
                // Only String values are copied
                if (objectValue instanceof String) {
                    map.put(key, (String) objectValue);
                }
            }
        }

        return map;
    }

    /**
     * Unlike the bundle conversion, a null map gives null rather than an empty object. Entries
     * with null or empty values are skipped, and if put throws, the object built so far is still
     * returned.
     */
    public static JSONObject convertMapToJsonObject(Map<String, String> syntheticProperties) {
        JSONObject object = null;
        if (syntheticProperties != null) {
            try {
                object = new JSONObject();
                Iterator keyIterator = syntheticProperties.keySet().iterator();

                while (keyIterator.hasNext()) {
                    String key = (String) keyIterator.next();
                    String value = syntheticProperties.get(key);
                    if (StringUtils.isNotNullOrEmpty(value)) {
                        object.put(key, value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "Convert to JSON: JSON exception", e);
            }
        }

        return object;
    }

    /**
     * An unknown name resolves to id 0, which makes getString throw Resources.NotFoundException.
     */
    public static String getString(Context context, String name) {
        int stringId = getIdentifier(context, name, "string");
        return context.getString(stringId);
    }

    public static XmlPullParser getXML(Context context, String name) {
        int stringId = getIdentifier(context, name, "xml");
        return context.getResources().getXml(stringId);
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    /**
     * Inflated with no parent, so layout_ attributes on the root element are ignored and the
     * caller must attach the view itself.
     */
    public static View getLayout(Context context, String name) {
        int layoutId = getIdentifier(context, name, "layout");
        return LayoutInflater.from(context).inflate(layoutId, (ViewGroup) null, false);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDimensionId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    /**
     * getDimension returns pixels as a float and the cast truncates, so 12.75 becomes 12.
     */
    public static int getDimension(Context context, String name) {
        int dimenId = getIdentifier(context, name, "dimen");
        Resources resources = context.getResources();
        return (int) resources.getDimension(dimenId);
    }

    /**
     * Returns the drawable's resource id, not a Drawable.
     */
    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        int colorId = getIdentifier(context, name, "color");
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * Returns 0 when no resource of that name and type exists in the app package, and the other
     * helpers pass that 0 on unchecked.
     */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Resolves the label from the app's own ApplicationInfo through the package manager.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }
}
