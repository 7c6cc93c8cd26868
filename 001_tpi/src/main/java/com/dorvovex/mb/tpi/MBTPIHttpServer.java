/*
 * Turns command-line options into a set of mbtpi.* properties and starts an HTTP server that
 * serves the deliver and report servlets from them. main configures log4j, then calls init, which
 * fills the shared properties field, and then startup, which passes those properties to the
 * server's init before starting it. init must therefore run before startup, or the server is given
 * an empty set. Bad options end the process with status 2 and the help option ends it with status
 * 1.
 */
package com.dorvovex.mb.tpi;

import com.dorvovex.mb.tpi.http.server.HttpServerIF;
import com.dorvovex.mb.tpi.http.server.jetty.HttpServer;
import com.dorvovex.mb.tpi.http.servlet.axis.MBDeliverServlet;
import com.dorvovex.mb.tpi.http.servlet.axis.MBReportServlet;
import com.dorvovex.mb.tpi.utils.CommandLineUtils;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * The TPI HTTP Server hosting the Message Broker deliver and report
 * servlets.
 * 
 */
public class MBTPIHttpServer {

	private static final Logger	cLog				= Logger.getLogger(MBTPIHttpServer.class);
	/**
	 * Fetched once per instance through the static factory and kept protected, so a subclass can
	 * replace the server before startup uses it.
	 */
	protected HttpServerIF		mServer				= HttpServer.getInstance();
	/**
	 * Filled only by init and read only by startup; keys set here are the whole configuration the
	 * server receives.
	 */
	protected Properties		properties			= new Properties();

	public MBTPIHttpServer() {
        super();
	}

	/**
	 * Prints the usage.
	 */
	public void printUsage() {
		
		System.err.println(	"Usage: " + MBTPIHttpServer.class.getSimpleName() +
				" -i, --interface <a valid local host name / local ip address>\n" +
				"                       -p, --port <a free local port>\n" +
				"                       -t, --tmpdir <a directory where to store the received attachments>\n" +
				"                       [-x, --xsd-validation <enables xsd validation>]\n" +
				"                       [-d, --delay-deliver <delay deliver in seconds>]\n" +
				"                       [-v, --verbose <increases debuglevel>]\n" + 
				"                       [-m, --in-memory <stores attachments in memory>]\n"	+ 				
				"                       [-h, --help <prints this help>]\n");		
	}

	/**
	 * Initializes MBTPIHttpServer config.
	 * 
	 * @param args
	 *            The command line parameters
	 */
	public void init(String[] args) {

		// The root level is only raised further down, so this line and the next log at whatever
		// level the log4j file set.
		cLog.info(getSystemInformation());
		cLog.info("Initialization of " + getClass().getSimpleName() + " ...");

		String optionName = null;
		CmdLineParser parser = new CmdLineParser();

		CmdLineParser.Option hostParam = parser.addStringOption('i', "interface");
		CmdLineParser.Option portParam = parser.addIntegerOption('p', "port");
		CmdLineParser.Option portHttpsParam = parser.addIntegerOption('s', "port-https");
		CmdLineParser.Option tmpDirParam = parser.addStringOption('t', "tmpdir");
		CmdLineParser.Option xsdParam = parser.addBooleanOption('x', "xsd-validation");
		CmdLineParser.Option delayDeliverParam = parser.addIntegerOption('d', "delay-deliver");
		CmdLineParser.Option inMemoryParam = parser.addBooleanOption('m', "in-memory");

		CmdLineParser.Option verboseParam = parser.addBooleanOption('v', "verbose");
		CmdLineParser.Option helpParam = parser.addBooleanOption('h', "help");

		CmdLineParser.Option keystoreFileParam = parser.addStringOption("keystore-file");
		CmdLineParser.Option keystorePasswordParam = parser.addStringOption("keystore-password");
		CmdLineParser.Option keystoreTypeParam = parser.addStringOption("keystore-type");
		
		try {
			// A malformed or unknown option ends the JVM here with status 2, before logging levels
			// or any property is set.
			parser.parse(args);
		} catch (CmdLineParser.OptionException ex) {
			System.err.println(ex.getMessage());
			printUsage();
			System.exit(2);
		}

		// --- configure logging

		try {
			@SuppressWarnings("rawtypes")
			Vector verboseValues = parser.getOptionValues(verboseParam);
			if (verboseValues.size() == 0) {
				Logger.getRootLogger().setLevel(Level.INFO);
			} else if (verboseValues.size() == 1) {
				Logger.getRootLogger().setLevel(Level.DEBUG);
			} else if (verboseValues.size() > 1) {
				Logger.getRootLogger().setLevel(Level.TRACE);
			}
		} catch (Exception ex) {
		}

		// isDebugEnabled is also true at TRACE, so this check alone decides whether the debug
		// lines are written.
		if (cLog.isDebugEnabled() || cLog.isTraceEnabled()) {
			cLog.debug(CommandLineUtils.getSystemInformation());
			cLog.debug("Commandline parameters: " + Arrays.toString(args));
		}

		// ---

		Object value = null;
		
		// help means immediate exit
		try {
			// Help is checked before the required options, so -h alone prints usage and exits with
			// status 1 instead of failing on the missing interface.
			optionName = helpParam.longForm();
			value = parser.getOptionValue(helpParam);
			if (value != null && (Boolean) value) {
				printUsage();
				System.exit(1);
			}
		} catch (Exception ex) {
		}

		try {

			try {

				optionName = hostParam.longForm();
				value = parser.getOptionValue(hostParam);
				// Without -i the value is null, the cast passes but toString throws, and the catch
				// turns this into the error message naming the option with value [null].
				properties.setProperty("mbtpi.httpserver.address", ((String) value).toString());

			} catch (Exception ex) {
				throw new ServiceException("Invalid or no value [" + value + "] given for parameter [" + optionName + "]");
			}

			// Exactly one port must be given, HTTP or HTTPS.
			int port = 0;
			try {

				optionName = portParam.longForm();
				value = parser.getOptionValue(portParam);
				// If -p is absent the null value makes intValue throw; the empty catch leaves port
				// at 0 and sets no HTTP port property.
				port = ((Integer) value).intValue();
				properties.setProperty("mbtpi.httpserver.port.http", String.valueOf(((Integer) value).intValue()));

			} catch (Exception ex) {
			}
			
			int portHttps = 0;
			try {

				optionName = portHttpsParam.longForm();
				value = parser.getOptionValue(portHttpsParam);
				portHttps = ((Integer) value).intValue();
				properties.setProperty("mbtpi.httpserver.port.https", String.valueOf(((Integer) value).intValue()));

			} catch (Exception ex) {
			}

			// This rejects both cases where the count is not one: for example -p 8080 with -s 8443
			// gives two ports, and neither option gives none.
			if ((port == 0 && portHttps == 0) || (port != 0 && portHttps != 0)) {
				throw new ServiceException("Not any or too many ports given. Please specify only one port using parameter [" + portParam.shortForm() + "|"
						+ portParam.longForm() + "] or parameter [" + portHttpsParam.shortForm() + "|" + portHttpsParam.longForm() + "]");
			}

		} catch (Exception ex) {
			// Every validation error in this block, including the interface check, ends here with
			// the message, the usage text and status 2.
			System.err.println(ex.getMessage());
			printUsage();
			System.exit(2);
		}

		try {
			optionName = tmpDirParam.longForm();
			// The two-argument lookup returns the JVM temp directory when -t is absent, so the
			// catch below only runs on an unexpected failure.
			value = parser.getOptionValue(tmpDirParam, System.getProperty("java.io.tmpdir"));
			properties.setProperty("mbtpi.tmpdir", (String) value);
		} catch (Exception ex) {
			properties.setProperty("mbtpi.tmpdir", System.getProperty("java.io.tmpdir"));
		}
				
		try {
			optionName = inMemoryParam.longForm();
			value = parser.getOptionValue(inMemoryParam);
			// When -m is absent the null value throws on toString, and the catch stores false
			// instead.
			properties.setProperty("mbtpi.store-content-in-memory", ((Boolean) value).toString());
		} catch (Exception ex) {
			properties.setProperty("mbtpi.store-content-in-memory", Boolean.FALSE.toString());
		}
		
		 // The keystore file and type always get a value, with a default for each option not
		 // given, even when only HTTP is served; the password is set only when given.
		 try {
             optionName = keystoreFileParam.longForm();
             value = parser.getOptionValue(keystoreFileParam);
             properties.setProperty ("mbtpi.https.server.keystore.file", 
                                     ((String) value).toString());
         } catch (Exception ex) {
             properties.setProperty ("mbtpi.https.server.keystore.file", "mbtpi-server.jks");
         }
         
         try {
             optionName = keystorePasswordParam.longForm();
             value = parser.getOptionValue(keystorePasswordParam);
             properties.setProperty ("mbtpi.https.server.keystore.password", 
                                     ((String) value).toString());
         } catch (Exception ex) {
             // No built-in password: the HTTP server leaves it to Jetty.
         }
         
         try {
             optionName = keystoreTypeParam.longForm();
             value = parser.getOptionValue(keystoreTypeParam);
             properties.setProperty ("mbtpi.https.server.keystore.type", 
                                     ((String) value).toString());
         } catch (Exception ex) {
             properties.setProperty ("mbtpi.https.server.keystore.type", "JKS");
         }
		 
		try {
			optionName = xsdParam.longForm();
			value = parser.getOptionValue(xsdParam);
			// As with in-memory storage, an absent -x falls through to the catch and stores false.
			properties.setProperty("mbtpi.enable-xsd-validation", ((Boolean) value).toString());
		} catch (Exception ex) {
			properties.setProperty("mbtpi.enable-xsd-validation", Boolean.FALSE.toString());
		}

		try {
			optionName = delayDeliverParam.longForm();
			value = parser.getOptionValue(delayDeliverParam);
			// No default is stored when -d is absent, so the key is simply missing from the
			// properties.
			properties.setProperty("mbtpi.delay-deliver", String.valueOf(((Integer) value).intValue()));
		} catch (Exception ex) {
		}

		// These fixed values are set after all option handling and have no matching option, so the
		// command line cannot change them.
		properties.setProperty("mbtpi.httpserver.minthreads", "1");
		properties.setProperty("mbtpi.httpserver.maxthreads", "20");
		properties.setProperty("mbtpi.httpserver.servername", "Message Broker Deliver HTTP Server");
		// Each servlet is described by a pair of keys sharing one index: entry 0 maps /deliver to
		// the deliver servlet and entry 1 maps /report to the report servlet.
		properties.setProperty("mbtpi.httpserver.servlet.0.uri", "/deliver");
		properties.setProperty("mbtpi.httpserver.servlet.0.class", MBDeliverServlet.class.getName());
		properties.setProperty("mbtpi.httpserver.servlet.1.uri", "/report");
		properties.setProperty("mbtpi.httpserver.servlet.1.class", MBReportServlet.class.getName());
		properties.setProperty("mbtpi.httpserver.user-agent", "mbtpi");
		properties.setProperty("mbtpi.httpserver.timeout", "2000");
	}

	/**
	 * Startup everything.
	 * 
	 * @throws ServiceException
	 *             If an Error occurs.
	 */
	public void startup() throws ServiceException {
		cLog.info("Starting " + getClass().getSimpleName() + " ...");
		try {
			// The server is configured from the properties filled by init, so init must have run
			// on this instance first.
			mServer.init(properties);
			mServer.startup();
		} catch (ServiceException ex) {
			// On a failed init or start the server is shut down before the error is wrapped and
			// passed to the caller.
			mServer.shutdown();
			throw new ServiceException(ex);
		}
	}

	/**
	 * Get system information.
	 * 
	 * @return System information as String
	 */
	public String getSystemInformation() {

		// The buffer starts at 2048 characters and grows if the class path or library path makes
		// the text longer.
		StringBuffer sb = new StringBuffer(2048);
		sb.append("\n----- Runtime Environment Information -----");
		sb.append("\nJVM System Property \"java.vendor\": " + System.getProperty("java.vendor"));
		sb.append("\nJVM System Property \"java.version\": " + System.getProperty("java.version"));
		sb.append("\nJVM System Property \"os.name\": " + System.getProperty("os.name"));
		sb.append("\nJVM System Property \"os.arch\": " + System.getProperty("os.arch"));
		sb.append("\nJVM System Property \"file.encoding\": " + System.getProperty("file.encoding"));
		sb.append("\nJVM System Property \"java.home\": " + System.getProperty("java.home"));
		sb.append("\nJVM System Property \"java.class.path\": " + System.getProperty("java.class.path"));
		sb.append("\nJVM System Property \"java.library.path\": " + System.getProperty("java.library.path"));
		sb.append("\nJVM System Property \"user.name\": " + System.getProperty("user.name"));
		sb.append("\nJVM System Property \"user.home\": " + System.getProperty("user.home"));
		sb.append("\nJVM System Property \"user.dir\": " + System.getProperty("user.dir"));

		// The absolute path of an empty relative file name is the directory the JVM was started
		// in.
		sb.append("\nWorking Directory: " + new File("").getAbsolutePath());
		sb.append("\n-------------------------------------------");
		return sb.toString();
	}

	/**
	 * Main method.
	 * 
	 * @param args
	 *            command line arguments
	 */
	public static void main(String[] args) {
		
		// Logging is configured before anything else runs, from the resource's URL, so a class
		// folder with spaces or a jar works too. Without the resource log4j only reports the error.
		PropertyConfigurator.configure(MBTPIHttpServer.class.getClassLoader().getResource("log4j-mbhttp.properties"));

		// init may end the JVM itself on help or bad options, so startup is only reached with a
		// validated configuration.
		MBTPIHttpServer httpServer = new MBTPIHttpServer();
		httpServer.init(args);
		try {
			httpServer.startup();
		} catch (ServiceException ex) {
			cLog.error(ex);
			// A startup failure is logged and ends the process with the same status 2 used for
			// option errors.
			System.exit(2);
		}
	}
}
