/*
 * Contract for sending network requests, either synchronously (returning the response or throwing
 * when no connection exists or the call fails) or asynchronously through a RequestCallback, plus
 * interceptor registration and cookie clearing.
 */
package com.rensatec.network;

import com.rensatec.network.exceptions.ConnectionException;
import com.rensatec.network.exceptions.NotConnectionAvailable;
import com.rensatec.network.interceptor.NetworkInterceptor;
import com.rensatec.network.model.NetworkRequest;
import com.rensatec.network.model.response.NetworkResponse;

public interface NetworkWorker {

	NetworkResponse execute(NetworkRequest request)
			throws ConnectionException, NotConnectionAvailable;

	void enqueue(NetworkRequest request,
							   RequestCallback callback);

	void addInterceptor(NetworkInterceptor interceptor);

	boolean cleanAllCookies();
}
