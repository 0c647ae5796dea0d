package net.bridanor.mtoken;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public final class ConfigFile {

	private ArrayList<String[]> entries;

	public ConfigFile(String fileName) throws IOException {
		BufferedReader reader;
		String line;
		int pos;

		entries = new ArrayList<String[]>();

		reader = new BufferedReader(new FileReader(fileName));
		// Lines are name:value; the value keeps any later colons, both halves are trimmed, and
		// lines with no name are skipped.
		try {
			// Read in each line
			do {
				// Read line
				line = reader.readLine();
				// Skip blank line
				if (line == null || line.length() == 0)
					continue;

				// Find our separator
				pos = line.indexOf(':');

				// Separator must exist and can't be the first char
				if (pos <= 0)
					continue;

				// Add value pair to list
				entries.add(new String[] { line.substring(0, pos).trim(),
						line.substring(pos + 1).trim() });
			} while (line != null);
		} finally {
			reader.close();
		}
	}

	/**
	 * Get argument.
	 */
	public final String getValue(String name) {
		for (String[] entry : entries) {
			// Case-insensitive match; the first duplicate wins, and an absent name yields null.
			if (entry[0].equalsIgnoreCase(name)) {
				return entry[1];
			}
		}
		return null;
	}
}
