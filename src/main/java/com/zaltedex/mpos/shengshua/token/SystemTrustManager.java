/*
 * X509 trust manager that hands every client and server certificate check to the platform's
 * default trust manager. The constructor builds a TrustManagerFactory with the default algorithm
 * over the system CA store. It keeps the first X509TrustManager the factory returns and throws
 * KeyStoreException if there is none. The three interface methods forward unchanged, so trust
 * decisions match the device's installed authorities.
 */
package com.zaltedex.mpos.shengshua.token;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificates against the system's trusted certificate authorities.
 */
class SystemTrustManager implements X509TrustManager {

	final TlsSocketFactory factory;

	private final X509TrustManager delegate;

	SystemTrustManager(TlsSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException {
		this.factory = factory;
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the platform's default trusted certificate store.
		trustManagerFactory.init((KeyStore) null);
		X509TrustManager found = null;
		// The loop stops at the first X509TrustManager found.
		for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
			if (trustManager instanceof X509TrustManager) {
				found = (X509TrustManager) trustManager;
				break;
			}
		}
		if (found == null) {
			throw new KeyStoreException("No X509TrustManager available");
		}
		this.delegate = found;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		delegate.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// Throws CertificateException when the chain does not lead to a system-trusted authority,
		// which aborts the TLS handshake.
		delegate.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		
		return delegate.getAcceptedIssuers();
	}

}
