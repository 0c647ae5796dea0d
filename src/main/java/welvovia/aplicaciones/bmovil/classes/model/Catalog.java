package welvovia.aplicaciones.bmovil.classes.model;

import java.io.Serializable;
import java.util.ArrayList;

import evtabex.api.common.commons.NameValuePair;

/**
 * A catalog of the login (banks, help): pairs of code and name, kept in the order received.
 */
public class Catalog implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

	public void add(String name, String value) {
		pairs.add(new NameValuePair(name, value));
	}

	/**
	 * The first pair whose code or name is the given text, or null when none is.
	 */
	public NameValuePair getNameValuePair(String key) {
		for (NameValuePair pair : pairs) {
			if (pair.getName().equals(key) || pair.getValue().equals(key)) {
				return pair;
			}
		}
		return null;
	}

	public int size() {
		return pairs.size();
	}
}
