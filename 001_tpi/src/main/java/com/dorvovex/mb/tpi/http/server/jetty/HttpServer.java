/*
 * Runs an embedded Jetty server configured from Properties. init reads the host, ports, thread
 * limits, keystore settings, numbered servlet entries and a few JVM system properties into fields.
 * startup then builds a server with one connector, a bounded thread pool and a session-enabled
 * context per servlet URI, and starts it; shutdown stops it and waits for its threads. The calls
 * must come in that order, because startup reads only the fields init filled and shutdown uses the
 * server startup created. getInstance hands out one shared instance.
 */
package com.dorvovex.mb.tpi.http.server.jetty;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.http.server.HttpServerIF;
import com.dorvovex.mb.tpi.utils.PropertiesUtils;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.handler.ContextHandlerCollection;
import org.mortbay.jetty.security.SslSocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.thread.BoundedThreadPool;

/**
 * This class implements the HttpServerIF.
 * The implementation of the HTTP Server is based on Jetty.
 */
public class HttpServer implements HttpServerIF
{
    private static final Logger cLog = Logger.getLogger(HttpServer.class);

    private static HttpServer mInstance = null;
    private Properties mProperties = null;
    private Server mServer = null;
    private String mHost = null;
    private int mPort = 0;
    private int mPortHttps = 0;
    private int mMinThreads = 1;
    private int mMaxThreads = 5;
    private String mServerName = "Message Broker HTTP Server";
    /**
     * Maps each servlet URI to a servlet class name; a repeated URI keeps the last class, and
     * startup walks the keys in no defined order.
     */
    private Hashtable<String,String> mServletList = new Hashtable<String,String>();

    // HTTPS specific properties
    private String mKeystoreFile = null;
    private String mKeystoreType = null;
    private String mKeystorePassword = null;

    // Used in embedded http server
    private ContextHandlerCollection mContexts;
    /**
     * Holds a copy of every configuration property and is passed as the init parameters of each
     * servlet.
     */
    private Hashtable<String, String> mInitParameters = new Hashtable<String, String>();

    public static HttpServer getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new HttpServer();
        }
        return mInstance;
    }

    @Override
    public void init(Properties pProperties) throws ServiceException
    {
        cLog.info("Initialization of " + HttpServer.class.getSimpleName() + " ...");
        mProperties = pProperties;
        this.loadConfiguration();
    }

    @Override
    public void shutdown() throws ServiceException
    {
        cLog.info("Shuting down " + HttpServer.class.getSimpleName());
        try
        {
            // stop ends the server and join blocks until its threads have finished, so shutdown
            // returns only after the server is down.
            mServer.stop();
            mServer.join();
        }
        catch (InterruptedException ex)
        {
            mServer = null;
            throw new ServiceException(ex);
        }
        catch (Exception ex)
        {
            mServer = null;
            throw new ServiceException(ex);
        }
        cLog.info(HttpServer.class.getSimpleName() + " stopped");
    }

    @Override
    public void startup() throws ServiceException
    {
        cLog.info("Starting " + HttpServer.class.getSimpleName() + " ...");
        mServer = new Server();
        // Makes Jetty stop this server when the JVM shuts down, even if shutdown is never called.
        mServer.setStopAtShutdown(true);
        mServer.setSendServerVersion(true);
        
        // Only one connector is added, and HTTP wins whenever its port is set: with http 8080 and
        // https 8443, only 8080 listens. HTTPS is used only when the HTTP port is 0, and with both
        // ports 0 no connector is added.
        if (mPort != 0)
        {
            // Add HTTP Connector
            Connector connector = new SocketConnector();
            connector.setPort(mPort);
            if (mHost != null)
            {
                connector.setHost(mHost);
            }
            else
            {
                // With no address configured, the connector binds to the local host's canonical
                // name; if that lookup fails, the error is logged and the connector's host is left
                // unset.
                try
                {
                    connector.setHost(InetAddress.getLocalHost().getCanonicalHostName());
                }
                catch (UnknownHostException ex)
                {
                    cLog.error(ex);
                }
            }
            mServer.addConnector(connector);
        }
        else if (mPortHttps != 0)
        {
            // Add HTTPS Connector
            SslSocketConnector sslSocketConnector = new SslSocketConnector();
            sslSocketConnector.setPort(mPortHttps);
            // The keystore location may already be a URL, since loadConfiguration replaces a class
            // path hit with its external form.
            sslSocketConnector.setKeystore(mKeystoreFile);
            sslSocketConnector.setKeystoreType(mKeystoreType);
            sslSocketConnector.setPassword(mKeystorePassword);
            // Jetty reads the key itself with a password of its own; the key shares the keystore's.
            sslSocketConnector.setKeyPassword(mKeystorePassword);
            if (mHost != null)
            {
                sslSocketConnector.setHost(mHost);
            }
            else
            {
                try
                {
                    sslSocketConnector.setHost(InetAddress.getLocalHost().getCanonicalHostName());
                }
                catch (UnknownHostException ex)
                {
                    cLog.error(ex);
                }
            }
            mServer.addConnector(sslSocketConnector);
        }

        // Request threads stay between the configured minimum and maximum (1 and 5 by default) and
        // carry the server name.
        BoundedThreadPool tp = new BoundedThreadPool();
        tp.setMinThreads(mMinThreads);
        tp.setMaxThreads(mMaxThreads);
        tp.setName(mServerName);
        mServer.setThreadPool(tp);

        mContexts = new ContextHandlerCollection();

        mServer.setHandler(mContexts);
        Iterator<String> e = mServletList.keySet().iterator();
        String uri = null;
        String servletName = null;
        while (e.hasNext())
        {
            uri = e.next();
            servletName = mServletList.get(uri);

            if (uri.endsWith("/"))
            {
                uri = uri.substring(0, uri.length() - 1);
            }
            // with sessions
            Context context = new Context(mContexts, uri, Context.SESSIONS);
            // The map value is a class name, which Jetty loads; every servlet receives the same
            // shared init parameter map.
            context.addServlet(servletName, "/*").setInitParameters(mInitParameters);
            // Lets a request for the bare context path, such as "/deliver", reach the servlet
            // instead of being redirected to "/deliver/".
            context.setAllowNullPathInfo(true);
            cLog.info("Adding the following servlet: " + uri + " | " + servletName);
        }

        try
        {
            mServer.start();
        }
        catch (Exception ex)
        {
            throw new ServiceException(ex);
        }

        cLog.info(HttpServer.class.getSimpleName() + " started");
    }

    /**
     * Loads the HTTP server configuration from the properties.
     */
    private void loadConfiguration() throws ServiceException
    {
        // mbtpi.httpserver.address
        // mbtpi.httpserver.port.http
        // mbtpi.httpserver.port.https
        // mbtpi.httpserver.minthreads
        // mbtpi.httpserver.maxthreads
        // mbtpi.httpserver.servername
        mHost = PropertiesUtils.getPropertyString(mProperties, "mbtpi.httpserver.address", null);
        // The last argument of each call is the value used when the property is not set, so both
        // ports default to 0, which leaves startup without a connector.
        mPort = PropertiesUtils.getPropertyInt(mProperties, "mbtpi.httpserver.port.http", 0);
        mPortHttps = PropertiesUtils.getPropertyInt(mProperties, "mbtpi.httpserver.port.https", 0);
        mMinThreads = PropertiesUtils.getPropertyInt(mProperties, "mbtpi.httpserver.minthreads", 1);
        mMaxThreads = PropertiesUtils.getPropertyInt(mProperties, "mbtpi.httpserver.maxthreads", 5);
        mServerName = PropertiesUtils.getPropertyString(mProperties, "mbtpi.httpserver.servername", "Message Broker HTTP Server");

        // Keystore settings are read only for a positive HTTPS port; otherwise the keystore fields
        // stay null.
        if (mPortHttps > 0)
        {
            // mbtpi.https.server.keystore.file
            // mbtpi.https.server.keystore.type
            // mbtpi.https.server.keystore.password
            mKeystoreFile = PropertiesUtils.getPropertyString(mProperties, "mbtpi.https.server.keystore.file", "mbtpi-server.jks");
            mKeystoreType = PropertiesUtils.getPropertyString(mProperties, "mbtpi.https.server.keystore.type", "JKS");
            // No built-in password: without one, Jetty takes it from jetty.ssl.password and
            // jetty.ssl.keypassword or asks for it on the console.
            mKeystorePassword = PropertiesUtils.getPropertyString(mProperties, "mbtpi.https.server.keystore.password", null);

            // Resolve the keystore path via the class path if possible
            URL keystoreUrl = HttpServer.class.getClassLoader().getResource(mKeystoreFile);
            if (keystoreUrl != null)
            {
                // Jetty opens URLs too, so a folder with spaces or a jar entry is found as well.
                mKeystoreFile = keystoreUrl.toExternalForm();
            }
        }

        // Servlet entries are numbered from 0 and read until the first index that lacks a
        // non-empty uri or class, so with entries 0, 1 and 3 only 0 and 1 are registered.
        int loop = 0;
        String servletUri = null;
        String servletClass = null;
        while (true)
        {
            servletUri = PropertiesUtils.getPropertyString(mProperties, "mbtpi.httpserver.servlet." + loop + ".uri", null);
            servletClass = PropertiesUtils.getPropertyString(mProperties, "mbtpi.httpserver.servlet." + loop + ".class", null);
            if ((servletUri != null && servletUri.length() > 0) && (servletClass != null && servletClass.length() > 0))
            {
                mServletList.put(servletUri, servletClass);
                ++loop;
            }
            else
            {
                break;
            }
        }

        // Default is true
        System.setProperty("mbtpi.store-content-in-memory", PropertiesUtils.getPropertyString(mProperties, "mbtpi.store-content-in-memory", Boolean.TRUE.toString()));
        // These values are published as JVM-wide system properties, so code elsewhere can read
        // them without this Properties object; the temp directory defaults to java.io.tmpdir and
        // the delivery delay to "0".
        System.setProperty("mbtpi.enable-xsd-validation", PropertiesUtils.getPropertyString(mProperties, "mbtpi.enable-xsd-validation", Boolean.TRUE.toString()));
        System.setProperty("mbtpi.tmpdir", PropertiesUtils.getPropertyString(mProperties, "mbtpi.tmpdir", System.getProperty("java.io.tmpdir")));
        System.setProperty("mbtpi.delay-deliver", PropertiesUtils.getPropertyString(mProperties, "mbtpi.delay-deliver", "0"));

        Enumeration<?> e = mProperties.keys();
        String key = null;
        while (e.hasMoreElements())
        {
            key = (String)e.nextElement();
            mInitParameters.put(key, mProperties.getProperty(key));
        }
    }
}
