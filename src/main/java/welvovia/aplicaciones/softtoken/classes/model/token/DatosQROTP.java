package welvovia.aplicaciones.softtoken.classes.model.token;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields read from a QR of an operation: the QR's own text and, in the order they were read,
 * each field's key (the parameter type, as text) and value. Values are found by key or by
 * position.
 */
public class DatosQROTP implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String codigoQR;
	private final List<String> keys = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();

	public DatosQROTP(String codigoQR) {
		this.codigoQR = codigoQR;
	}

	public String getCodigoQR() {
		return codigoQR;
	}

	/** Sets the field at a position, growing the lists to it. */
	public void put(int position, String key, String value) {
		while (keys.size() <= position) {
			keys.add(null);
			values.add(null);
		}
		keys.set(position, key);
		values.set(position, value);
	}

	/** The value of the first field of that key, or null. */
	public String getValueWithKey(int key) {
		final String wanted = String.valueOf(key);
		for (int i = 0; i < keys.size(); i++) {
			if (wanted.equals(keys.get(i))) {
				return values.get(i);
			}
		}
		return null;
	}

	/** The value at a position, or null past the last field. */
	public String getValueAtPosition(int position) {
		return position >= 0 && position < values.size() ? values.get(position) : null;
	}
}
