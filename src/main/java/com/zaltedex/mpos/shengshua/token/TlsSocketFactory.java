/*
 * Apache HttpClient SSL socket factory whose sockets come from a TLS SSLContext backed by
 * SystemTrustManager, not the trust store given to the superclass. Layered sockets are also
 * checked against the inherited hostname verifier right after they are created.
 */
package com.zaltedex.mpos.shengshua.token;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 类描述：TlsSocketFactory
 * 
 */
public class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * Created as a field initialiser, so it exists before the constructor body runs init on it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
	
	public TlsSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		
		TrustManager tm = new SystemTrustManager(this);
		// No key managers means no client certificate is offered; a null SecureRandom uses the
		// default source.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}
	
	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Wraps an already connected plain socket in TLS, as used for proxies and tunnels.
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// The verifier throws if the certificate does not match host, so a mismatched socket is
		// never returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
	
	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket; no hostname check is done on this path.
		return sslContext.getSocketFactory().createSocket();
	}

}
