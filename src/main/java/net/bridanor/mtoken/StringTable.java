package net.bridanor.mtoken;

/**
 * The mToken classes' string table (class, method, field and path names they look up by index).
 * The product keeps this table as hidden, encoded data; that data is not in the build, and it is
 * not decoded or replaced here. The table is built from no data, so decoding fails, the strings
 * stay null and every get throws (see EncodedStringTable).
 */
public final class StringTable extends EncodedStringTable {

	public StringTable() {
		super("");
	}

	public final String get(int index) {
		return getString(index);
	}
}
