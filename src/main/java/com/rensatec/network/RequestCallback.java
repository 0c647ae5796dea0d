/*
 * Receives the outcome of an asynchronous request: a response on success, or a ConnectionException
 * on failure.
 */
package com.rensatec.network;

import com.rensatec.network.exceptions.ConnectionException;
import com.rensatec.network.model.response.NetworkResponse;

public interface RequestCallback {


	void onComplete(NetworkResponse response);


	void onError(ConnectionException e);
}
