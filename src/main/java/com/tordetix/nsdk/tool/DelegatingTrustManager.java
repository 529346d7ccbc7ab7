/*
 * Wraps the platform's default X509 trust manager. The constructor looks it up once. Server
 * certificate chains are checked for null and empty and then passed to it, so the platform's trust
 * store decides whether a server is trusted. checkClientTrusted returns without examining its
 * arguments, and getAcceptedIssuers reports no issuers.
 */
package com.tordetix.nsdk.tool;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class DelegatingTrustManager implements X509TrustManager { //自定义证书管理器类，服务端证书交由系统默认的证书管理器校验
    private final X509TrustManager systemTrustManager;

    public DelegatingTrustManager() {
        // Looked up once per instance and may be null if the factory fails; checkServerTrusted
        // turns that null into a CertificateException.
        systemTrustManager = findSystemTrustManager();
    }

    //用于客户端验证证书
    public void checkClientTrusted(X509Certificate[] cert, String oauth)
            throws CertificateException     {
    }

    //服务端验证证书
    public void checkServerTrusted(X509Certificate[] cert, String oauth)
            throws CertificateException
    {
        // Null and empty chains raise IllegalArgumentException, not CertificateException, before
        // the delegate is reached.
        if (cert == null)
        {
            throw   new IllegalArgumentException("checkServerTrusted：X509Certificate array is null");
        }

        if (!(cert.length > 0))
        {
            throw   new IllegalArgumentException("checkServerTrusted：X509Certificate is empty");
        }

        if (systemTrustManager == null)
        {
            throw   new CertificateException("checkServerTrusted：no system X509TrustManager available");
        }
        systemTrustManager.checkServerTrusted(cert, oauth);
    }

    //返回受信任的证书签发者，此处为null
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    //取得系统默认的X509证书管理器，取不到时返回null
    private static X509TrustManager findSystemTrustManager() {
        try {
            // The default algorithm with a null KeyStore sets the factory up from the platform's
            // built-in trust store, and the first X509TrustManager it returns is used.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // A failure is only printed, and the method then falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
