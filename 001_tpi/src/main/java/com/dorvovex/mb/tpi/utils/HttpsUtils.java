package com.dorvovex.mb.tpi.utils;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * Sets up the HTTPS connections of the clients.
 */
public class HttpsUtils {

	private static final Logger cLog = Logger.getLogger( HttpsUtils.class );

	/**
	 * With pTrustAll the JVM's default SSL context accepts every server certificate, so a
	 * self-signed one passes. Without it the JVM's normal trust applies: its default trust store,
	 * or the one named by javax.net.ssl.trustStore. Must run before the first HTTPS connection.
	 *
	 * @param pTrustAll  true to accept all HTTPS certificates
	 */
	public static void initHTTPS( boolean pTrustAll ) throws GeneralSecurityException {

		if( !pTrustAll ) {
			return;
		}
		TrustManager trustAll = new X509TrustManager() {
			public void checkClientTrusted( X509Certificate[] pChain, String pAuthType ) {
			}
			public void checkServerTrusted( X509Certificate[] pChain, String pAuthType ) {
			}
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		SSLContext context = SSLContext.getInstance( "TLS" );
		context.init( null, new TrustManager[] { trustAll }, null );
		SSLContext.setDefault( context );
		cLog.warn( "All HTTPS certificates are accepted" );
	}

}
