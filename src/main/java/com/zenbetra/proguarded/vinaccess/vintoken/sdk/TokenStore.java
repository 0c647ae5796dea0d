/*
 * Keeps enrolled tokens as text records in a Repository under "token." plus the serial, converting
 * them with EnrolledToken.fromRecord and toRecord. Reads go through read, which turns repository
 * runtime failures into RepositoryException2 code 2001. Listing first collects every serial from
 * the key scan, then loads each token with a separate read.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The enrolled tokens, one record per serial ("token.&lt;serial&gt;") in a Repository.
 */
public class TokenStore {

	static final String PREFIX = "token.";

	private final Repository repository;

	public TokenStore(Repository repository) {
		this.repository = repository;
	}

	/** Null when no token has this serial. */
	public EnrolledToken findToken(String serial) throws RepositoryException2 {
		// findToken, exists and getTokenPub all share this key form, so "abc" is looked up as
		// "token.abc".
		String record = read(PREFIX + serial);
		return record == null ? null : EnrolledToken.fromRecord(record);
	}

	public boolean exists(String serial) throws RepositoryException2 {
		return read(PREFIX + serial) != null;
	}

	/** Adds the token or replaces the one with its serial. */
	public void storeToken(EnrolledToken token) throws RepositoryException2 {
		try {
			repository.put(PREFIX + token.getSerial(), token.toRecord());
		} catch (RuntimeException e) {
			throw new RepositoryException2(2004, "Could not store token [" + token.getSerial() + "]", e);
		}
	}

	/** False when there was no token with this serial. */
	public boolean deleteToken(String serial) throws RepositoryException2 {
		// The existence check makes an unknown serial return false before remove is ever called.
		if (!exists(serial))
			return false;
		try {
			repository.remove(PREFIX + serial);
		} catch (RuntimeException e) {
			throw new RepositoryException2(2005, "Could not delete token [" + serial + "]", e);
		}
		return true;
	}

	public TokenPub getTokenPub(String serial) throws RepositoryException2 {
		EnrolledToken token = findToken(serial);
		return token == null ? null : token.getTokenPub();
	}

	/** Tokens of the given type (all when null), by serial. */
	public List<TokenPub> listTokenPubs(TokenType type) throws RepositoryException2 {
		ArrayList<TokenPub> result = new ArrayList<TokenPub>();
		// A record that is gone between the key scan and its read comes back null and is skipped,
		// not reported.
		for (String serial : serials()) {
			EnrolledToken token = findToken(serial);
			if (token != null && (type == null || token.getType() == type))
				result.add(token.getTokenPub());
		}
		return result;
	}

	public List<String> serials() throws RepositoryException2 {
		// The TreeSet drops duplicates and sorts serials as strings, so "10" comes before "9".
		TreeSet<String> serials = new TreeSet<String>();
		try {
			// Keys without the prefix are ignored; a key "token.abc" yields serial "abc".
			for (String key : repository.keys())
				if (key.startsWith(PREFIX))
					serials.add(key.substring(PREFIX.length()));
		} catch (RuntimeException e) {
			throw new RepositoryException2(2001, "Could not read the repository", e);
		}
		return new ArrayList<String>(serials);
	}

	private String read(String key) throws RepositoryException2 {
		try {
			return repository.get(key);
		} catch (RuntimeException e) {
			throw new RepositoryException2(2001, "Could not read the repository", e);
		}
	}
}
