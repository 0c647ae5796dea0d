package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a token configuration sent by the STS service into Properties. The REST form has one
 * element per setting ({@code <OTPLENGTH>8</OTPLENGTH>}); the SOAP form has
 * {@code <param name=".." value=".."/>}.
 */
public class XmlConfigHandler extends DefaultHandler {

	private final boolean isRest;
	private final Properties properties = new Properties();
	private final StringBuilder text = new StringBuilder();

	public XmlConfigHandler(boolean isRest) {
		this.isRest = isRest;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if (!isRest && "param".equals(name(localName, qName))) {
			String n = attributes.getValue("name");
			String v = attributes.getValue("value");
			if (n != null && v != null)
				properties.setProperty(n.trim(), v.trim());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if (isRest && value.length() > 0)
			properties.setProperty(name(localName, qName), value);
		text.setLength(0);
	}

	private static String name(String localName, String qName) {
		return localName != null && localName.length() > 0 ? localName : qName;
	}

	public Properties getProperties() {
		return properties;
	}
}
