/*
 * Implements X509TrustManager by forwarding both certificate checks and the accepted-issuer list
 * to the platform's default trust manager, so certificates are validated against the system trust
 * store.
 */
package edu.lanmerex.uniteapp.http

import java.security.KeyStore
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

// 创建一个使用系统默认证书校验的 TrustManager
class TrustAllCerts : X509TrustManager {
    private val defaultTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system default store. The lazy delegate builds
        // this on first use only.
        factory.init(null as KeyStore?)
        // first() throws NoSuchElementException if the factory returns no X509TrustManager.
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    override fun checkClientTrusted(p0: Array<out X509Certificate>?, p1: String?) {
        defaultTrustManager.checkClientTrusted(p0, p1)
    }

    override fun checkServerTrusted(p0: Array<out X509Certificate>?, p1: String?) {
        defaultTrustManager.checkServerTrusted(p0, p1)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return defaultTrustManager.acceptedIssuers
    }

}
