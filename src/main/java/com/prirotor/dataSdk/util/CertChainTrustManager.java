/*
 * Checks server certificate chains by handing them to the platform's default X509 trust manager,
 * which the constructor looks up once and keeps for the object's life. Server checks reject a null
 * or empty chain with IllegalArgumentException before delegating. They fail with
 * CertificateException when no default manager was found.
 */
package com.prirotor.dataSdk.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class CertChainTrustManager implements X509TrustManager {
    private final X509TrustManager defaultTrustManager;

    public CertChainTrustManager( ) {
        X509TrustManager found = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store, so the
            // first X509 manager it returns trusts the system's installed roots.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
        } catch (GeneralSecurityException e) {
        }
        // If the lookup threw or found no X509 manager, this stays null and every later server
        // check throws CertificateException.
        defaultTrustManager = found;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted：X509Certificate array is null");
        }
        if (chain.length <= 0) {
            throw new IllegalArgumentException("checkServerTrusted：X509Certificate is empty");
        }
        if (defaultTrustManager == null) {
            throw new CertificateException("no default trust manager available");
        }
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
