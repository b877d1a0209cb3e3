/*
 * Runnable that checks whether the host of LYSDKCloudConfig.base() can be reached, discarding
 * every result and error. It resolves the host by DNS. For https URLs only, it then connects to
 * the resolved address with 3-second connect and read timeouts and performs a TLS handshake with
 * SNI set to the host name. The socket is closed in finally, and any failure ends the probe
 * silently.
 */
package cj.mobile.lysdk.core;

import cj.mobile.lysdk.conf.LYSDKCloudConfig;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Collections;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Probes DNS resolution and, for https, a TLS handshake against the configured cloud host.
 */
public final class TlsReachabilityProbe implements Runnable {
    @Override
    public void run() {
        SSLSocket socket = null;
        try {
            URL config = new URL(LYSDKCloudConfig.base());
            String host = config.getHost();
            if (host == null || host.isEmpty()) {
                return;
            }
            boolean https = "https".equalsIgnoreCase(config.getProtocol());
            int port = config.getPort() > 0 ? config.getPort() : (https ? 443 : 80);
            InetAddress address = InetAddress.getByName(host);
            // For non-https URLs only DNS resolution is exercised.
            if (!https) {
                return;
            }
            socket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket();
            socket.connect(new InetSocketAddress(address, port), 3000);
            socket.setSoTimeout(3000);
            // SNI is set explicitly because the socket was created without a host name and
            // connected by address. A failure here is ignored, and the handshake proceeds without
            // SNI.
            try {
                SSLParameters parameters = socket.getSSLParameters();
                parameters.setServerNames(Collections.singletonList(new SNIHostName(host)));
                socket.setSSLParameters(parameters);
            } catch (Throwable ignored) {
            }
            socket.startHandshake();
        } catch (Throwable ignored) {
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
