package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;

/**
 * Moves the tokens of the private repository, with the pins the SDK keeps for them, into the
 * shared one, re-binding each token to the shared device id.
 */
public class RepositoryExporter {

	private final Repository target;
	private final String sourceDeviceId;
	private final String targetDeviceId;

	public RepositoryExporter(Repository target, String sourceDeviceId, String targetDeviceId) {
		this.target = target;
		this.sourceDeviceId = sourceDeviceId;
		this.targetDeviceId = targetDeviceId;
	}

	/** Each write is tried up to attempts times; a token of another device is not copied. */
	public void export(Repository source, int attempts) throws RepositoryException2 {
		TokenStore from = new TokenStore(source);
		TokenStore to = new TokenStore(target);
		for (String serial : from.serials()) {
			EnrolledToken token = from.findToken(serial);
			if (token == null || !sourceDeviceId.equals(token.getDeviceId()))
				continue;
			token.setDeviceId(targetDeviceId);
			RepositoryException2 last = null;
			for (int i = 0; i < Math.max(1, attempts); i++) {
				try {
					to.storeToken(token);
					last = null;
					break;
				} catch (RepositoryException2 e) {
					last = e;
				}
			}
			if (last != null)
				throw last;
			String pin = source.get(TokenInfoStore.PREFIX + serial);
			if (pin != null) {
				target.put(TokenInfoStore.PREFIX + serial, pin);
				source.remove(TokenInfoStore.PREFIX + serial);
			}
			from.deleteToken(serial);
		}
	}
}
