/*
 * Shared constants, mostly the names of system properties under the "mbtpi" prefix, plus XML
 * element names, servlet paths and default values. As interface fields they are implicitly public,
 * static and final. Classes read them directly, as the submit classes do with TPI_VERSION and
 * ENABLE_XSD_VALIDATION.
 */
package com.dorvovex.mb.tpi.utils;

import com.dorvovex.mb.tpi.ServiceException;

public interface Const {
	
	static final int STRING_BUFFER_SIZE = 256;

	static final String LOG4J_CONFIG_FILE = "log4j.properties";
	
	/**
	 * Computed once when the interface is initialised, from the Implementation-Version in the
	 * manifest of ServiceException's package. It is "N/A" when there is no manifest entry, for
	 * example when running from plain class folders.
	 */
	static final String TPI_VERSION = ( ( ServiceException.class.getPackage().getImplementationVersion() == null ) ? "N/A" : ServiceException.class.getPackage().getImplementationVersion() );
	
	/**
	 * The common prefix of the configuration keys below.
	 */
	static final String PREFIX_CONFIG = "mbtpi";
	
	// temporary directory
	static final String TMP_DIR = "mbtpi.tmpdir";
	/**
	 * This is the name of the standard JVM property that holds the temp directory, not a path
	 * itself.
	 */
	static final String DEFAULT_TMP_DIR = "java.io.tmpdir";
	
	// whether to store the content in RAM, in tmp files ...
	static final String STORE_CONTENT_IN_MEMORY = "mbtpi.store-content-in-memory";

	// HTTP server configuration for the callback (deliver/report)
	static final String HTTP_ADDRESS = "mbtpi.httpserver.address";
	static final String HTTP_PORT_HTTP = "mbtpi.httpserver.port.http";
	static final String HTTP_PORT_HTTPS = "mbtpi.httpserver.port.https";
	static final String HTTP_MIN_THREADS = "mbtpi.httpserver.minthreads";
	static final String HTTP_MAX_THREADS = "mbtpi.httpserver.maxthreads";
	static final String HTTP_SERVERNAME = "mbtpi.httpserver.servername";
	/**
	 * This key ends with a dot and the two suffixes below start with one, so the parts fit
	 * together when joined. For example, HTTP_SERVLET + "report" + HTTP_SERVLET_URI gives
	 * "mbtpi.httpserver.servlet.report.uri".
	 */
	static final String HTTP_SERVLET = "mbtpi.httpserver.servlet.";
	static final String HTTP_SERVLET_URI = ".uri";
	static final String HTTP_SERVLET_CLASS = ".class";
	/**
	 * Request paths for the report and deliver callbacks served by the HTTP server configured
	 * above.
	 */
	static final String REPORT_SERVLET_URI = "/report";
	static final String DELIVER_SERVLET_URI = "/deliver";
	// HTTP client options
	static final String HTTP_USER_AGENT = "mbtpi.httpserver.user-agent";
	static final String HTTP_TIMEOUT = "mbtpi.httpserver.timeout";
	// validate messages against the xsd
	static final String ENABLE_XSD_VALIDATION = "mbtpi.enable-xsd-validation";
	// send "Connection: Keep-Alive" header
	static final String ENABLE_PERSISTENT_CONNECTION = "mbtpi.enable-persistent-connection";
	// send "Transfer-Encoding: chunked"
	static final String ENABLE_CHUNKED_MODE = "mbtpi.enable-chunked-mode";
	// trust all https certificates
	static final String TRUST_ALL_HTTPS_CERTIFICATES = "mbtpi.trust-all-https-certificates";
	// send "Expect: 100-continue" header
	static final String ENABLE_EXPECT_100_CONTINUE = "mbtpi.enable-expect-100-continue";
	// delay deliver processing
	static final String DELAY_DELIVER = "mbtpi.delay-deliver";
	
	/**
	 * Property keys for the HTTPS server keystore location, password and type; the file name after
	 * them is a fixed default.
	 */
	static final String HTTPS_KEYSTORE_FILE = "mbtpi.https.server.keystore.file";
	static final String HTTPS_KEYSTORE_PASSWORD = "mbtpi.https.server.keystore.password";
	static final String HTTPS_KEYSTORE_TYPE = "mbtpi.https.server.keystore.type";
	static final String HTTPS_KEYSTORE_FILE_NAME = "mbtpi-server.jks";

	/**
	 * Standard JSSE system property names for the keystore, kept apart from the mbtpi-prefixed
	 * keys above.
	 */
	static final String SSL_KEYSTORE = "javax.net.ssl.keyStore";
	static final String SSL_KEYSTORE_PASSWORD = "javax.net.ssl.keyStorePassword";
	static final String SSL_KEYSTORE_TYPE = "javax.net.ssl.keyStoreType";

	// xml short names
	static final String TPI_ACTOR = "tpi";
	/**
	 * Names used inside the SOAP header for the request type and the version.
	 */
	static final String REQUEST_TYPE = "request-type";
	static final String VERSION = "version";
	
	// report xml element names
	static final String RPT_RECIPIENT = "recipient";
	/**
	 * Element names of report messages.
	 */
	static final String RPT_REPORT_TYPE = "reportType";
	static final String RPT_MESSAGE_ID = "msgId";
	static final String RPT_MESSAGE_STATE = "msgState";
	static final String RPT_MESSAGE_STATE_TEXT = "msgStateText";
	
	// the user agent
	static final String USER_AGENT = "MBTPI";
	
	// configurations for the http connection manager
	static final String MAXIMUM_TOTAL_CONNECTIONS_PROPERTY_KEY =	"mbtpi.axis.http.client.maximum.total.connections";
	/**
	 * Keys for limits and timeouts of the Axis HTTP client connection manager.
	 */
	static final String MAXIMUM_CONNECTIONS_PER_HOST_PROPERTY_KEY =	"mbtpi.axis.http.client.maximum.connections.per.host";
	static final String CONNECTION_POOL_TIMEOUT_KEY =	"mbtpi.axis.http.client.connection.pool.timeout";
	static final String CONNECTION_DEFAULT_CONNECTION_TIMEOUT_KEY =	"mbtpi.axis.http.client.connection.default.connection.timeout";
	static final String CONNECTION_DEFAULT_SO_TIMEOUT_KEY =	"mbtpi.axis.http.client.connection.default.so.timeout";

}
