/*
 * Holds the servlet init-parameter names that EchoDeliverServlet reads at startup; the two keys
 * with the mbtpi prefix name parameters whose values are copied into system properties of the same
 * name.
 */
package com.dorvovex.mb.tpi.sample;

/**
 * Constant Literals
 * 
 */
public interface ConstEcho {
	public static final String SHORT_ID = "short-id";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String SERVICE_NAME_SMS = "service-name-sms";
	public static final String SERVICE_NAME_MMS = "service-name-mms";
	public static final String URL = "url";
	public static final String REPORT_URL = "report-url";
	public static final String ENABLE_XSD_VALIDATION = "mbtpi.enable-xsd-validation";
	public static final String STORE_CONTENT_IN_MEMORY = "mbtpi.store-content-in-memory";
}
