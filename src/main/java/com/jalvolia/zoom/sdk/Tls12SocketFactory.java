/*
 * Every createSocket overload asks the delegate for the socket, then narrows SSL sockets to the
 * protocols in PROTOCOLS before returning them. Cipher-suite queries pass straight through to the
 * delegate.
 */
package com.jalvolia.zoom.sdk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

// Wraps an SSLSocketFactory so that every SSL socket it creates only enables TLSv1.2.
final class Tls12SocketFactory extends SSLSocketFactory {
	/**
	 * One shared array handed to every socket; setEnabledProtocols throws IllegalArgumentException
	 * if a socket does not support TLSv1.2.
	 */
	private static final String[] PROTOCOLS = new String[]{"TLSv1.2"};

	/**
	 * Creates every socket; its cipher suites are reported and used unchanged.
	 */
	private final SSLSocketFactory delegate;

	public Tls12SocketFactory(SSLSocketFactory base) {
		this.delegate = base;
	}

	@Override
	public final String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public final String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		Socket socket = delegate.createSocket(s, host, port, autoClose);
		// A delegate that returns a plain Socket gets it back untouched, with no protocol
		// restriction.
		if (socket instanceof SSLSocket) {
			((SSLSocket)socket).setEnabledProtocols(PROTOCOLS);
		}
		return socket;
	}

	@Override
	public final Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		Socket socket = delegate.createSocket(host, port);
		if (socket instanceof SSLSocket) {
			((SSLSocket)socket).setEnabledProtocols(PROTOCOLS);
		}
		return socket;
	}

	@Override
	public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
		Socket socket = delegate.createSocket(host, port, localHost, localPort);
		if (socket instanceof SSLSocket) {
			((SSLSocket)socket).setEnabledProtocols(PROTOCOLS);
		}
		return socket;
	}

	@Override
	public final Socket createSocket(InetAddress host, int port) throws IOException {
		Socket socket = delegate.createSocket(host, port);
		if (socket instanceof SSLSocket) {
			((SSLSocket)socket).setEnabledProtocols(PROTOCOLS);
		}
		return socket;
	}

	@Override
	public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		Socket socket = delegate.createSocket(address, port, localAddress, localPort);
		if (socket instanceof SSLSocket) {
			((SSLSocket)socket).setEnabledProtocols(PROTOCOLS);
		}
		return socket;
	}
}
