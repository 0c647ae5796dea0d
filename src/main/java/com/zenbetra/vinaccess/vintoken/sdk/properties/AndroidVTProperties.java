/*
 * Fills the inherited settings map and signature by walking an Android XML resource with a pull
 * parser, one start tag at a time. The parser is closed whether reading succeeds or fails.
 */
package com.zenbetra.vinaccess.vintoken.sdk.properties;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Settings read from an XML resource: {@code <property name=".." value=".."/>} elements and the
 * maker's {@code <signature value=".."/>}.
 */
public class AndroidVTProperties extends VTProperties {

	public AndroidVTProperties(int xmlResId, Context context) {
		XmlResourceParser parser = context.getResources().getXml(xmlResId);
		try {
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				if (ev != XmlPullParser.START_TAG)
					continue;
				if ("property".equals(parser.getName())) {
					String name = parser.getAttributeValue(null, "name");
					String value = parser.getAttributeValue(null, "value");
					// A property with no name is skipped. One with no value is stored as an empty
					// string, so it still enters the signed text as "name=".
					if (name != null)
						values.put(name, value == null ? "" : value);
				} else if ("signature".equals(parser.getName())) {
					signature = parser.getAttributeValue(null, "value");
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Unreadable VinToken properties resource " + xmlResId, e);
		} finally {
			parser.close();
		}
	}
}
