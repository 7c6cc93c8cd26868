/*
 * Turns command-line options into a Properties set and uses it to configure and start the
 * singleton HTTP server returned by HttpServer.getInstance(), with EchoDeliverServlet mapped to
 * /deliver and EchoReportServlet to /report. main configures log4j from a classpath resource, then
 * calls init and then startup, and that order is required because startup passes on the properties
 * that init fills. init reads the options with jargs and stores them under server keys, adds fixed
 * server settings, and derives a report URL from the address and the chosen port. Parse errors, a
 * missing interface, a bad port combination or any missing submit parameter print a message and
 * the usage, then exit with status 2, while -h exits with status 1.
 */
package com.dorvovex.mb.tpi.sample;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.http.server.HttpServerIF;
import com.dorvovex.mb.tpi.http.server.jetty.HttpServer;
import com.dorvovex.mb.tpi.utils.CommandLineUtils;
import com.dorvovex.mb.tpi.utils.PropertiesUtils;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * The EchoHttpServer is a simple standalone Http Server which prints all
 * incoming deliveries and reports.
 *
 */
public class EchoHttpServer {

    /**
     * Class-wide log4j logger, which is shared with the static main method to report startup
     * failures.
     */
    private static final Logger cLog = Logger
            .getLogger(EchoHttpServer.class);

    /**
     * Obtained once per instance from the server factory; both startup and its failure path
     * (shutdown) act on this same object.
     */
    protected HttpServerIF mServer = HttpServer.getInstance();

    /**
     * Filled only by init and handed as a whole to mServer.init in startup; it holds both the
     * mbtpi.* server keys and the plain submit keys such as url and short-id.
     */
    protected Properties properties = new Properties();

    /**
     * Prints the usage to the stderr.
     */
    public void printUsage() {
        // Written to stderr and called on every error path before System.exit, as well as for -h.
        System.err.println("Usage: "
                + getClass().getSimpleName()
                + " -i, --interface <a valid local host name / local ip address>\n"
                + "                       -p, --port <a free local port>\n"
                + "                       -t, --tmpdir <a directory where to store the received attachments>\n"
                + "                       [-x, --xsd-validation <enables xsd validation>]\n"
                + "                       [-v, --verbose <increases debuglevel>]\n"
                + "                       [-m, --in-memory <stores attachemtns in memory>]"
                + "                       [-h, --help <prints this help>]\n"
                + "\n"
                + "       Common Submit Parameter\n"
                + "                       --url <an url>\n"
                + "                       --short-id <a short-id>\n"
                + "                       --username <an username>\n"
                + "                       --password <a password>\n"
                + "       SMS Submit Parameter\n"
                + "                       --service-name-sms <a service-name>\n"
                + "       MMS Submit Parameter\n"
                + "                       --service-name-mms <a service-name>\n");
    }

    /**
     * This is the init method which initialises the server properties with
     * the input values.
     * 
     * It will parse the command line arguments using the jargs command line
     * parser.
     * 
     * @param args
     *            the command line arguments
     */
    public void init(String[] args) {
        // Logged before the verbose option is applied, so at this point the root level is still
        // whatever the log4j configuration file set.
        cLog.info(getSystemInformation());
        cLog.info("Initialization of " + this.getClass().getSimpleName()
                + " ...");
        // -------- PARSE COMMAND LINE ARGUMENTS --------
        CmdLineParser.Option hostParam;
        CmdLineParser.Option portParam;
        CmdLineParser.Option portHttpsParam;
        CmdLineParser.Option serviceNameSmsParam;
        CmdLineParser.Option serviceNameMmsParam;
        CmdLineParser.Option shortIdParam;
        CmdLineParser.Option tmpDirParam;
        CmdLineParser.Option verboseParam;
        CmdLineParser.Option helpParam;
        CmdLineParser.Option xsdParam;
        CmdLineParser.Option inMemoryParam;
        CmdLineParser.Option keystoreFileParam;
        CmdLineParser.Option keystorePasswordParam;
        CmdLineParser.Option keystoreTypeParam;
        CmdLineParser.Option urlParam;
        CmdLineParser.Option usernameParam;
        CmdLineParser.Option passwordParam;

        // The option kind chosen here sets the Java type that getOptionValue returns: Integer for
        // the port and short-id options, Boolean for flags and String otherwise. The casts further
        // down depend on these choices.
        CmdLineParser parser = new CmdLineParser();
        hostParam = parser.addStringOption('i', "interface");
        portParam = parser.addIntegerOption('p', "port");
        // The HTTPS port option; it is an alternative to -p, and the check further down rejects
        // giving both.
        portHttpsParam = parser.addIntegerOption('s', "port-https");
        tmpDirParam = parser.addStringOption('t', "tmpdir");
        xsdParam = parser.addBooleanOption('x', "xsd-validation");
        inMemoryParam = parser.addBooleanOption('m', "in-memory");
        verboseParam = parser.addBooleanOption('v', "verbose");
        helpParam = parser.addBooleanOption('h', "help");
        // Long option only:
        keystoreFileParam = parser.addStringOption("keystore-file");
        // Like the neighbouring keystore options, this is long-form only and takes no short
        // letter.
        keystorePasswordParam = parser.addStringOption("keystore-password");
        keystoreTypeParam = parser.addStringOption("keystore-type");

        urlParam = parser.addStringOption("url");
        // Declared as an integer option, so a non-numeric short-id already fails inside parse and
        // exits with status 2 there.
        shortIdParam = parser.addIntegerOption("short-id");
        serviceNameSmsParam = parser.addStringOption("service-name-sms");
        serviceNameMmsParam = parser.addStringOption("service-name-mms");
        usernameParam = parser.addStringOption("username");
        passwordParam = parser.addStringOption("password");

        try {
            // Throws OptionException for an unknown option or a value that cannot be converted,
            // for example "-p abc". That path exits with status 2 before anything is stored.
            parser.parse(args);
        } catch (CmdLineParser.OptionException ex) {
            System.err.println(ex.getMessage());
            printUsage();
            System.exit(2);
        }

        // --- set verbose level in log4j ---
        try {
            // Each occurrence of -v adds one entry, and the count picks the level: none gives
            // INFO, one gives DEBUG, and two or more (e.g. "-v -v") give TRACE. With no -v the
            // root level is still forced to INFO, so the configured level survives only if this
            // lookup throws.
            Vector<?> v = parser.getOptionValues(verboseParam);
            if (v.size() == 0)
                Logger.getRootLogger().setLevel(Level.INFO);
            else if (v.size() == 1)
                Logger.getRootLogger().setLevel(Level.DEBUG);
            else if (v.size() > 1)
                Logger.getRootLogger().setLevel(Level.TRACE);
        } catch (Exception ex) {
            // keep the level of the log4j configuration
        }

        // Under log4j, TRACE being enabled implies DEBUG, so this block runs for both verbose
        // levels and never at INFO.
        if (cLog.isDebugEnabled() || cLog.isTraceEnabled()) {
            cLog.debug(CommandLineUtils.getSystemInformation());
            // mask password values before logging
            String[] logArgs = args == null ? null : args.clone();
            // Masking works on a clone, so the caller's args array stays unchanged. Both spellings
            // are handled: "--password=x" keeps its prefix, and "--password x" replaces the
            // following element and skips it with ++i. Example: [--password, x, -p, 8080] is
            // logged as [--password, ****, -p, 8080].
            for (int i = 0; logArgs != null && i < logArgs.length; i++) {
                String arg = logArgs[i];
                if (arg == null)
                    continue;
                // The kept prefix runs through the first '='. For "--keystore-password=abc" that
                // index is 19, so the first 20 characters are kept and "abc" becomes "****".
                if (arg.startsWith("--password=") || arg.startsWith("--keystore-password="))
                    logArgs[i] = arg.substring(0, arg.indexOf('=') + 1) + "****";
                else if ((arg.equals("--password") || arg.equals("--keystore-password")) && i + 1 < logArgs.length)
                    logArgs[++i] = "****";
            }
            // Only the masked copy is logged; the unmasked values still go into properties below.
            cLog.debug("Commandline parameters: " + Arrays.toString(logArgs));
        }

        // Shared by all blocks below so that each error message can name the option and value
        // being read when its cast or conversion fails.
        Object optionValue = null;
        String optionName = null;
        // Do we have to print the usage?
        try {
            optionName = helpParam.longForm();
            optionValue = parser.getOptionValue(helpParam);
            // Help is checked after a successful parse but before any required option, so "-h"
            // alone prints the usage and exits with status 1.
            if (optionValue != null && ((Boolean) optionValue).booleanValue()) {
                printUsage();
                System.exit(1);
            }
        } catch (Exception ex) {
            // do nothing and continue
        }

        // mbtpi.httpserver.address mandatory
        try {
            // Stays 0 when -p is absent, because the cast of a null value throws and that
            // exception is swallowed below.
            int port = 0;
            try {
                optionName = hostParam.longForm();
                optionValue = parser.getOptionValue(hostParam);
                // The interface is required: an absent option yields null, toString throws, and
                // the catch turns that into a ServiceException naming "interface".
                properties.setProperty("mbtpi.httpserver.address",
                        ((String) optionValue).toString());
            } catch (Exception ex) {
                throw new ServiceException("Invalid or no value [" + optionValue
                        + "] given for parameter [" + optionName + "]");
            }
            // check mbtpi.httpserver.port.http
            try {
                optionName = portParam.longForm();
                optionValue = parser.getOptionValue(portParam);
                // The port is read before setProperty, so when -p is missing no
                // mbtpi.httpserver.port.http key is written at all; the URL step later relies on
                // this.
                port = ((Integer) optionValue).intValue();
                properties.setProperty("mbtpi.httpserver.port.http",
                        String.valueOf(((Integer) optionValue).intValue()));
            } catch (Exception ex) {
                // nothing to do here...
            }
            // check mbtpi.httpserver.port.https
            int portHttps = 0;
            try {
                optionName = portHttpsParam.longForm();
                optionValue = parser.getOptionValue(portHttpsParam);
                // Same pattern as the HTTP port; an absent -s leaves portHttps at 0 and writes no
                // key.
                portHttps = ((Integer) optionValue).intValue();
                properties.setProperty("mbtpi.httpserver.port.https",
                        String.valueOf(((Integer) optionValue).intValue()));
            } catch (Exception ex) {
                // nothing to do here...
            }
            // Exactly one port must be non-zero (&& binds tighter than ||). For example, -p 8080
            // alone passes, neither option fails, and -p 8080 -s 8443 fails. An explicit value of
            // 0 counts as absent.
            if (port == 0 && portHttps == 0 || port != 0 && portHttps != 0)
                throw new ServiceException(
                        "Not any or too many ports given. Please specify only one port using parameter ["
                                + portParam.shortForm()
                                + "|"
                                + portParam.longForm()
                                + "] or parameter ["
                                + portHttpsParam.shortForm()
                                + "|"
                                + portHttpsParam.longForm() + "]");
        } catch (Exception ex) {
            // Collects failures of the address and port checks in one place and reports them with
            // status 2.
            System.err.println(ex.getMessage());
            printUsage();
            System.exit(2);
        }

        // tmp directory (defaults to java.io.tmpdir)
        try {
            optionName = tmpDirParam.longForm();
            // Falls back to the JVM's java.io.tmpdir when -t is not given.
            optionValue = parser.getOptionValue(tmpDirParam,
                    System.getProperty("java.io.tmpdir"));
            properties.setProperty("mbtpi.tmpdir", ((String) optionValue).toString());
        } catch (Exception ex) {
            // do nothing ...
        }

        // store attachments in memory
        try {
            optionName = inMemoryParam.longForm();
            // When the flag is absent the value is null, so toString throws and the catch stores
            // "false"; with -m present "true" is stored.
            optionValue = parser.getOptionValue(inMemoryParam);
            properties.setProperty("mbtpi.store-content-in-memory",
                    ((Boolean) optionValue).toString());
        } catch (Exception ex) {
            properties.setProperty("mbtpi.store-content-in-memory",
                    Boolean.FALSE.toString());
        }

        // set keystore-file
        try {
            optionName = keystoreFileParam.longForm();
            optionValue = parser.getOptionValue(keystoreFileParam);
            // The keystore file and type fall back to defaults whenever an option is absent. They
            // are set even when only an HTTP port is used; the password only when given.
            properties.setProperty("mbtpi.https.server.keystore.file",
                    ((String) optionValue).toString());
        } catch (Exception ex) {
            // A relative file name, so it is resolved against the working directory by whatever
            // opens it.
            properties.setProperty("mbtpi.https.server.keystore.file",
                    "mbtpi-server.jks");
        }
        // set keystore-password
        try {
            optionName = keystorePasswordParam.longForm();
            optionValue = parser.getOptionValue(keystorePasswordParam);
            // There is no catch-side default, so without --keystore-password this key is simply
            // missing from properties.
            properties.setProperty("mbtpi.https.server.keystore.password",
                    ((String) optionValue).toString());
        } catch (Exception ex) {
            // no built-in password: the HTTP server leaves it to Jetty
        }
        // set keystore-type
        try {
            optionName = keystoreTypeParam.longForm();
            optionValue = parser.getOptionValue(keystoreTypeParam);
            properties.setProperty("mbtpi.https.server.keystore.type",
                    ((String) optionValue).toString());
        } catch (Exception ex) {
            // JKS is the Java keystore format name used when --keystore-type is absent.
            properties.setProperty("mbtpi.https.server.keystore.type", "JKS");
        }

        // enable xsd validation (by default it's switched off)
        try {
            // Same null-to-"false" handling as the in-memory flag.
            optionName = xsdParam.longForm();
            optionValue = parser.getOptionValue(xsdParam);
            properties.setProperty("mbtpi.enable-xsd-validation",
                    ((Boolean) optionValue).toString());
        } catch (Exception ex) {
            properties.setProperty("mbtpi.enable-xsd-validation",
                    Boolean.FALSE.toString());
        }

        // Every submit parameter is required here. The first missing or invalid one throws a
        // ServiceException naming it, the remaining ones are not read, and the outer catch exits
        // with status 2.
        try {
            // ---- lookup submit parameters -----
            try {
                optionName = shortIdParam.longForm();
                optionValue = parser.getOptionValue(shortIdParam);
                // The value is stored as text, e.g. --short-id 42 becomes "42". Storing uses the
                // plain key without the mbtpi prefix, like the other submit keys.
                properties.setProperty("short-id",
                        String.valueOf(((Integer) optionValue).intValue()));

            } catch (Exception ex) {
                throw new ServiceException("Invalid or no value [" + optionValue
                        + "] given for parameter [" + optionName + "]");
            }
            try {
                optionName = urlParam.longForm();
                optionValue = parser.getOptionValue(urlParam);
                properties.setProperty("url", ((String) optionValue).toString());

            } catch (Exception ex) {
                throw new ServiceException("Invalid or no value [" + optionValue
                        + "] given for parameter [" + optionName + "]");
            }
            try {
                optionName = usernameParam.longForm();
                optionValue = parser.getOptionValue(usernameParam);
                properties.setProperty("username", ((String) optionValue).toString());

            } catch (Exception ex) {
                throw new ServiceException("Invalid or no value [" + optionValue
                        + "] given for parameter [" + optionName + "]");
            }
            try {
                optionName = passwordParam.longForm();
                optionValue = parser.getOptionValue(passwordParam);
                properties.setProperty("password", ((String) optionValue).toString());

            } catch (Exception ex) {
                throw new ServiceException("Invalid or no value [" + optionValue
                        + "] given for parameter [" + optionName + "]");
            }
            try {
                optionName = serviceNameSmsParam.longForm();
                optionValue = parser.getOptionValue(serviceNameSmsParam);
                properties.setProperty("service-name-sms", ((String) optionValue).toString());

            } catch (Exception ex) {
                throw new ServiceException("Invalid or no value [" + optionValue
                        + "] given for parameter [" + optionName + "]");
            }
            try {
                optionName = serviceNameMmsParam.longForm();
                optionValue = parser.getOptionValue(serviceNameMmsParam);
                properties.setProperty("service-name-mms", ((String) optionValue).toString());

            } catch (Exception ex) {
                throw new ServiceException("Invalid or no value [" + optionValue
                        + "] given for parameter [" + optionName + "]");
            }
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
            printUsage();
            System.exit(2);
        }
        // --- set other default values ---
        // min and max number of threads in the server
        properties.setProperty("mbtpi.httpserver.minthreads", "1");
        properties.setProperty("mbtpi.httpserver.maxthreads", "20");

        properties.setProperty("mbtpi.httpserver.servername",
                "Message Broker Deliver HTTP Server");
        // The numeric index pairs each URI with its servlet class: entry 0 maps /deliver to
        // EchoDeliverServlet and entry 1 maps /report to EchoReportServlet.
        properties.setProperty("mbtpi.httpserver.servlet.0.uri", "/deliver");
        properties.setProperty("mbtpi.httpserver.servlet.0.class",
                EchoDeliverServlet.class.getName());
        properties.setProperty("mbtpi.httpserver.servlet.1.uri", "/report");
        properties.setProperty("mbtpi.httpserver.servlet.1.class",
                EchoReportServlet.class.getName());
        properties.setProperty("mbtpi.httpserver.user-agent", "mbtpi");
        properties.setProperty("mbtpi.httpserver.timeout", "2000");
        try {
            // The reports come back to the port the server listens on: HTTP, or else HTTPS.
            boolean http = properties.containsKey("mbtpi.httpserver.port.http");
            URL url = new URL(
                    http ? "http" : "https",
                    PropertiesUtils.getPropertyString(properties,
                            "mbtpi.httpserver.address", "0.0.0.0"),
                    PropertiesUtils.getPropertyInt(properties,
                            http ? "mbtpi.httpserver.port.http" : "mbtpi.httpserver.port.https", 15100),
                    PropertiesUtils.getPropertyString(properties, "/report",
                            "/report"));
            // If the URL constructor throws, this line is skipped and no report-url key exists.
            properties.setProperty("report-url", url.toString());
        } catch (MalformedURLException ex) {
            // nothing to do, just ignore this
        }
    }

    /**
     * Starts up the http server. The init method has to be called before.
     * 
     * @throws ServiceException
     *             to signal an error
     */
    public void startup() throws ServiceException {
        // Without a prior init the server receives an empty properties set.
        cLog.info("Starting " + this.getClass().getSimpleName() + " ...");
        try {
            // Configuration must precede startup. If either step throws ServiceException, the
            // server is shut down before the wrapped exception is passed on; other exception types
            // bypass that shutdown.
            mServer.init(properties);
            mServer.startup();
        } catch (ServiceException ex) {
            mServer.shutdown();
            throw new ServiceException(ex);
        }
    }

    /**
     * Retrieve the system information.
     * 
     * @return the system information's
     */
    public String getSystemInformation() {
        // The buffer starts with 2048 characters of capacity and grows if long paths such as the
        // class path exceed that.
        StringBuffer sb = new StringBuffer(2048);
        sb.append("\n----- Runtime Environment Information -----");
        sb.append("\nJVM System Property \"java.vendor\": "
                + System.getProperty("java.vendor"));
        sb.append("\nJVM System Property \"java.version\": "
                + System.getProperty("java.version"));
        sb.append("\nJVM System Property \"os.name\": "
                + System.getProperty("os.name"));
        sb.append("\nJVM System Property \"os.arch\": "
                + System.getProperty("os.arch"));
        sb.append("\nJVM System Property \"file.encoding\": "
                + System.getProperty("file.encoding"));
        sb.append("\nJVM System Property \"java.home\": "
                + System.getProperty("java.home"));
        sb.append("\nJVM System Property \"java.class.path\": "
                + System.getProperty("java.class.path"));
        sb.append("\nJVM System Property \"java.library.path\": "
                + System.getProperty("java.library.path"));
        sb.append("\nJVM System Property \"user.name\": "
                + System.getProperty("user.name"));
        sb.append("\nJVM System Property \"user.home\": "
                + System.getProperty("user.home"));
        sb.append("\nJVM System Property \"user.dir\": "
                + System.getProperty("user.dir"));
        // An empty abstract path resolves against the current directory, so this reports the
        // directory the JVM was started in.
        sb.append("\nWorking Directory: " + new File("").getAbsolutePath());
        sb.append("\n-------------------------------------------");
        return sb.toString();
    }

    /**
     * The main method.
     * 
     * @param args
     *            the command line arguments
     */
    public static void main(String[] args) {
        // Configures logging before init, whose first action is to log the system information.
        PropertyConfigurator.configure(EchoHttpServer.class.getClassLoader()
                .getResource("log4j-mbhttp.properties"));
        EchoHttpServer httpServer = new EchoHttpServer();
        // init can end the JVM through System.exit, so startup is reached only with valid options.
        httpServer.init(args);
        try {
            httpServer.startup();
        } catch (ServiceException ex) {
            // A startup failure uses the same exit status 2 as an option error.
            cLog.error(ex);
            System.exit(2);
        }
    }
}
