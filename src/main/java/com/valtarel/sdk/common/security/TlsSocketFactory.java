/*
 * The factory wraps the socket factory of a "TLS" SSLContext set up with the given trust managers.
 * Each createSocket variant lets that delegate build the socket and then passes the result through
 * enableTls, which switches the socket to only the TLS 1.1 to 1.3 versions it supports. Cipher
 * suites are not changed: both suite getters return the delegate's lists unchanged.
 */
package com.valtarel.sdk.common.security;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * SSL socket factory for the SDK's HTTP stack: sockets trust the given trust managers and have
 * TLS 1.1 and newer enabled, which older Android versions support but do not turn on.
 */
public class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * Only membership is checked; the enabled order follows the socket's own supported list.
	 */
	private static final List<String> PROTOCOLS = Arrays.asList("TLSv1.1", "TLSv1.2", "TLSv1.3");

	private final SSLSocketFactory delegate;

	public TlsSocketFactory(TrustManager[] trustManagers, SecureRandom random)
			throws KeyManagementException, NoSuchAlgorithmException {
		SSLContext context = SSLContext.getInstance("TLS");
		// A null key manager array or a null random source makes the provider use its default for
		// that part.
		context.init(null, trustManagers, random);
		delegate = context.getSocketFactory();
	}

	/**
	 * For example, a socket that supports SSLv3, TLSv1, TLSv1.1 and TLSv1.2 ends up with only
	 * TLSv1.1 and TLSv1.2 enabled. A socket that supports none of the listed versions keeps its
	 * own default protocols instead of being left with none.
	 */
	private Socket enableTls(Socket socket) {
		// A socket that is not an SSLSocket is returned as it is.
		if (socket instanceof SSLSocket) {
			SSLSocket sslSocket = (SSLSocket) socket;
			List<String> enabled = new ArrayList<String>();
			for (String protocol : sslSocket.getSupportedProtocols()) {
				if (PROTOCOLS.contains(protocol)) {
					enabled.add(protocol);
				}
			}
			if (!enabled.isEmpty()) {
				sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
			}
		}
		return socket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// This variant adds TLS on top of a socket that is already connected, such as one through
		// a proxy. When autoClose is true, closing the TLS socket also closes s.
		return enableTls(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return enableTls(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
			throws IOException {
		return enableTls(delegate.createSocket(address, port, localAddress, localPort));
	}
}
