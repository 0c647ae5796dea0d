/*
 * Maps token serials to pins in a Repository under the key prefix "pin.". get wraps the stored
 * text in a new TokenInfo, put stores a TokenInfo's pin, and repository runtime failures become
 * PinExceptions with codes 3501 and 3503.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;

/**
 * The pins the SDK keeps, one per token serial ("pin.&lt;serial&gt;"), in the configuration's secure
 * storage.
 */
public class TokenInfoStore {

	static final String PREFIX = "pin.";

	private final Repository storage;

	public TokenInfoStore(Repository storage) throws PinException {
		if (storage == null)
			throw new PinException(3500, "No secure storage for token private info");
		this.storage = storage;
	}

	public boolean contains(String serial) {
		return storage.get(PREFIX + serial) != null;
	}

	public TokenInfo get(String serial) throws PinException {
		// A missing key is an error here (3502), whereas contains reports the same case as false.
		String value = storage.get(PREFIX + serial);
		if (value == null)
			throw new PinException(3502, "Token Info associed with token [" + serial + "] does not exist.");
		return new TokenInfo(value);
	}

	public void put(String serial, TokenInfo info) throws PinException {
		// A cleared TokenInfo gives null and is refused with 3501 before the repository is
		// touched.
		String pin = info.getPin();
		if (pin == null)
			throw new PinException(3501, "Empty token private info for [" + serial + "]");
		try {
			storage.put(PREFIX + serial, pin);
		} catch (RuntimeException e) {
			throw new PinException(3501, "Could not store token private info for [" + serial + "]", e);
		}
	}

	public void remove(String serial) throws PinException {
		try {
			storage.remove(PREFIX + serial);
		} catch (RuntimeException e) {
			throw new PinException(3503, "Could not remove token private info for [" + serial + "]", e);
		}
	}
}
