/*
 * Checked network failure that can carry the NetworkResponse behind it; when built from a
 * Throwable the response is null, so getResponse may return null.
 */
package com.rensatec.network.exceptions;

import com.rensatec.network.model.response.NetworkResponse;

import javax.annotation.Nullable;

public class ConnectionException extends Exception {

	private final NetworkResponse mResponse;

	public ConnectionException(String message, NetworkResponse mNetworkResponse) {
		super(message);
		mResponse = mNetworkResponse;
	}

	public ConnectionException(Throwable e) {
		super(e);
		mResponse = null;
	}

	@Nullable
	public NetworkResponse getResponse() {
		return mResponse;
	}
}
