/*
 * Command-line client that turns options into one SMS submit request and sends it one or more
 * times. main parses the arguments with a jargs CmdLineParser, sets the root log level from the
 * number of verbose flags, and copies transport switches into JVM system properties before the
 * SMSSubmit is initialised with the URL and read timeout. Mandatory fields, recipients, the URL
 * and attachments are filled inside one try whose failures print the message and usage and exit
 * with status 2, while optional fields are set one by one and skipped on error. The finished
 * request is then sent cnt times, each response is printed, and the submitter is closed.
 */
package com.dorvovex.mb.tpi;

import com.dorvovex.mb.tpi.beans.submit.Content;
import com.dorvovex.mb.tpi.beans.submit.MessageState;
import com.dorvovex.mb.tpi.beans.submit.SMSSubmitRequest;
import com.dorvovex.mb.tpi.beans.submit.SMSSubmitResponse;
import com.dorvovex.mb.tpi.beans.submit.types.MessageTypeSms;
import com.dorvovex.mb.tpi.beans.submit.types.Priority;
import com.dorvovex.mb.tpi.submit.Log4JDump;
import com.dorvovex.mb.tpi.submit.axis.SMSSubmit;
import com.dorvovex.mb.tpi.utils.CommandLineUtils;
import com.dorvovex.mb.tpi.utils.Const;
import com.dorvovex.mb.tpi.utils.DateUtils;
import com.dorvovex.mb.tpi.utils.SubmitResponseState;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Holds only static code: main drives the whole run and printUsage is its shared help output for
 * help, parse errors and missing mandatory values.
 */
public class SMSSubmitConsoleClient {

	private final static Logger cLog = Logger.getLogger(SMSSubmitConsoleClient.class);
	
	/**
	 * Writes to standard error, so help output never mixes with successful responses, which main
	 * prints to standard output.
	 */
	private static void printUsage() {
		System.err.println("Usage: " + SMSSubmitConsoleClient.class.getSimpleName() + " -r, --url <an url>\n" + 
						"                              -i, --short-id <a short-id>\n" +
						"                              -n, --service-name <a service-name>\n" +
						"                              -u, --username <an username>\n" +
						"                              -p, --password <a password>\n" +
						"                              -f, --from <a from>\n" +
						"                              -l, --bill-text <a bill-text enclosed by double quotes>\n" +
						"                              -d, --transaction-id <a transaction-id>\n" +
						"                              [[-t, --recipient <to>] [-t, --recipient <to>] ...] " +
						"or [-t, --recipient <to,to,to, ...> enclosed by double quotes] " +
						"or [-t, --recipient <recipientfile>]\n" +
						"                              [[-a, --content <file-location>] [-a, --content <file-location>] ...]\n" +
						"                              [-s, --subject <a subject enclosed by double quotes>]\n" +
						"                              [--amount <an amount int value>]\n" +
						"                              [--charge <a charge float value>]\n" +
						"                              [--delivery-report]\n" +
						"                              [--report-address <a report url>]\n" +
						"                              [--allow-adaption]\n" +
						"                              [--originator-url <a report url>]\n" +
						"                              [--service-class <a service class>]\n" +
						"                              [--priority <a priority>]\n" +
						"                              [--distribution-indicator]\n" +
						"                              [--service-category <a service category>]\n" +
						"                              [--earliest-delivery-time <offset like: +10m or +2h or +4d or -10m>]\n" +
						"                              [--expiry-time <offset like: +10m or +2h or +4d or -10m>]\n" +
						"                              [--rplsm]\n" +
						"                              [--nokia-binary-port <hex string like: 66>]\n" +
						"                              [--message-class]\n" +
						"                              [--is-text]\n" +
						"                              [--udh <hex string like: 06050415820000>]\n" +
						"                              [--dcs <hex string like: 08 or F5 or F7>]\n" +
    					"                              [-m, --message-type <[Ss]|[Cc]>]\n" +
						"                              [--obp <adds optional boolean parameters if not set with false>]\n" +
						"                              [--read-timeout <read timeout in seconds>]\n" +
						"                              [-x, --xsd-validation <enables xsd validation, default: false>]\n" +
						"                              [--in-memory <loads the attachments via memory instead via filesystem, default: false>]\n" +
						"                              [--cnt <count how many times the request should be sent, default: 1>]\n" +
						"                              [--persistent <use persistent connection, default: false>]\n" +
						"                              [--chunked <use chunked mode, default: true>]\n" +
						"                              [--expect-100-continue <use of header 'Expect: 100-continue', default: false>]\n" +
						"                              [-v, --verbose <increases debuglevel>]\n" +
						"                              [-h, --help <prints this help>]\n"
		);
	}

	/**
	 * Reads options in a fixed order: logging first, then switches and system properties, then
	 * mandatory fields and init, then optional fields, then the send loop; a ServiceException for
	 * a missing report address is thrown outside every catch and leaves main directly.
	 */
	public static void main(String[] args) throws com.dorvovex.mb.tpi.ServiceException {
		// The properties resource is read from the classpath through its URL; this runs before any
		// logging happens.
		PropertyConfigurator.configure(SMSSubmitConsoleClient.class.getClassLoader().getResource("log4j-mbts.properties"));
		// Each option gets a typed handle; getOptionValue later returns an Integer, Double,
		// Boolean or String matching the add method used, which is why each read below casts to
		// that type. The tax-rate, linked-id, trust-all and keystore options are parsed here but
		// not listed in printUsage.
		CmdLineParser parser = new CmdLineParser();
        CmdLineParser.Option urlParam = parser.addStringOption('r', "url");
        CmdLineParser.Option shortIdParam = parser.addIntegerOption('i', "short-id");
        CmdLineParser.Option serviceNameParam = parser.addStringOption('n', "service-name");
        CmdLineParser.Option usernameParam = parser.addStringOption('u', "username");
        CmdLineParser.Option passwordParam = parser.addStringOption('p', "password");
        CmdLineParser.Option fromParam = parser.addStringOption('f', "from");
        CmdLineParser.Option billTextParam = parser.addStringOption('l', "bill-text");
        CmdLineParser.Option transactionIdParam = parser.addStringOption('d', "transaction-id");
        CmdLineParser.Option recipientParam = parser.addStringOption('t', "recipient");
        CmdLineParser.Option contentParam = parser.addStringOption('a', "content");
        CmdLineParser.Option amountParam = parser.addDoubleOption("amount");
        CmdLineParser.Option chargeParam = parser.addIntegerOption("charge");
        CmdLineParser.Option deliveryReportParam = parser.addBooleanOption("delivery-report");
        CmdLineParser.Option reportAddressParam = parser.addStringOption("report-address");
        CmdLineParser.Option originatorUrlParam = parser.addStringOption("originator-url");
        CmdLineParser.Option priorityParam = parser.addStringOption("priority");
        CmdLineParser.Option taxRateParam = parser.addDoubleOption("tax-rate");
        CmdLineParser.Option linkedIdParam = parser.addStringOption("linked-id");
        CmdLineParser.Option serviceCategoryParam = parser.addStringOption("service-category");
        CmdLineParser.Option earliestDeliveryTimeParam = parser.addStringOption("earliest-delivery-time");
        CmdLineParser.Option expiryTimeParam = parser.addStringOption("expiry-time");
        CmdLineParser.Option verboseParam = parser.addBooleanOption('v', "verbose");
        CmdLineParser.Option rplsmParam = parser.addIntegerOption("rplsm");
        CmdLineParser.Option nokiaBinaryPortParam = parser.addStringOption("nokia-binary-port");
        CmdLineParser.Option messageClassParam = parser.addIntegerOption("message-class");
        CmdLineParser.Option isTextParam = parser.addBooleanOption("is-text");
        CmdLineParser.Option udhParam = parser.addStringOption("udh");
        CmdLineParser.Option dcsParam = parser.addStringOption("dcs");
        CmdLineParser.Option messageTypeParam = parser.addStringOption('m', "message-type");
        CmdLineParser.Option optionalParam = parser.addBooleanOption("obp");
        CmdLineParser.Option readTimeoutParam = parser.addIntegerOption("read-timeout");
        CmdLineParser.Option helpParam = parser.addBooleanOption('h', "help");
        CmdLineParser.Option trustAllParam = parser.addBooleanOption("trust-all");
        CmdLineParser.Option keystoreFileParam = parser.addStringOption("keystore-file");
        CmdLineParser.Option keystorePasswordParam = parser.addStringOption("keystore-password");
        CmdLineParser.Option keystoreTypeParam = parser.addStringOption("keystore-type");
        CmdLineParser.Option xsdParam = parser.addBooleanOption('x', "xsd-validation");
        CmdLineParser.Option inMemoryParam = parser.addBooleanOption("in-memory");
        CmdLineParser.Option cntParam = parser.addIntegerOption("cnt");
        CmdLineParser.Option persistentConnectionParam = parser.addBooleanOption("persistent");
        CmdLineParser.Option chunkedParam = parser.addBooleanOption("chunked");
        CmdLineParser.Option expect100ContinueParam = parser.addBooleanOption("expect-100-continue");

        // An unknown option or a value of the wrong type (for example text given to --short-id) is
        // reported here with exit status 2 before anything else runs.
        try {
            parser.parse(args);
        } catch ( CmdLineParser.OptionException ex ) {
            System.err.println(ex.getMessage());
            printUsage();
            System.exit(2);
        }
        
        try {
        	// Repeated -v flags are counted: none gives INFO, one gives DEBUG, two or more give
        	// TRACE, so "-v -v" enables the most detailed logging.
        	Vector<String> verboseValues = parser.getOptionValues(verboseParam);
        	if(verboseValues.size() == 0) {
        		Logger.getRootLogger().setLevel(Level.INFO);
        	} else if(verboseValues.size() == 1) {
                Logger.getRootLogger().setLevel(Level.DEBUG);
        	} else if(verboseValues.size() > 1) {
                Logger.getRootLogger().setLevel(Level.TRACE);
        	}
        } catch(Exception ex) {};
        
		// The system information and raw arguments are logged only from one -v upward.
		if(cLog.isDebugEnabled() || cLog.isTraceEnabled()) {
			cLog.debug(CommandLineUtils.getSystemInformation());
			cLog.debug("Commandline parameters: " + Arrays.toString(args));
		}
		
		SMSSubmit submit = new SMSSubmit();
		SMSSubmitRequest smsSubmitRequest = new SMSSubmitRequest();
		ArrayList<byte[]> contentList = new ArrayList<byte[]>();
		// Starts at 60 seconds in milliseconds, but the read-timeout block below always replaces
		// it, with the given value or with 90 seconds.
		int readTimeout = (60 * 1000);
		boolean optionalParameter = false;
		boolean inMemory = false;
		// Stays 0 only until the cnt block runs; that block sets 1 when no count can be read.
		int cnt = 0;
		
		// optionName and optionValue are overwritten before each read so that any error message
		// below can name the option and value being processed when the failure happened.
		Object optionValue = null;
		String optionName = null;

		try {
			try {
				optionName = helpParam.longForm();
				optionValue = parser.getOptionValue(helpParam);
				
				// The null check comes before the unboxing so that a missing help flag falls
				// through; when help is given, usage is printed and the run ends with status 1.
				if(optionValue != null && ((Boolean)optionValue) == true) {
					printUsage();
					System.exit(1);
				}
				
			} catch(Exception ex) {};
			
			try {
				optionName = readTimeoutParam.longForm();
				optionValue = parser.getOptionValue(readTimeoutParam);
				// The value is given in seconds and stored in milliseconds, e.g. "--read-timeout
				// 30" gives 30000; if it cannot be read, such as a null value failing on intValue,
				// the catch uses 90000.
				readTimeout = ((Integer)optionValue).intValue() * 1000;
			} catch(Exception ex) { readTimeout = (90 * 1000); };
			
			try {
				optionName = trustAllParam.longForm();
				optionValue = parser.getOptionValue(trustAllParam);
				
				// Each switch below ends up as the string "true" or "false" in a system property,
				// with the catch writing "false" whenever the option value cannot be cast or is
				// null; these are all set before submit.init runs further down.
				System.setProperty("mbtpi.trust-all-https-certificates", ((Boolean)optionValue).toString());
			} catch(Exception ex) { System.setProperty("mbtpi.trust-all-https-certificates", Boolean.FALSE.toString()); };
			
			try {
				optionName = keystoreFileParam.longForm();
				optionValue = parser.getOptionValue(keystoreFileParam);
				
				// These three values are placed in the standard JSSE key store properties; if an
				// option is missing, its property is left as it was, since the empty catch does
				// nothing.
				System.setProperty("javax.net.ssl.keyStore", ((String)optionValue).toString());
			} catch(Exception ex) {};
			
			try {
				optionName = keystorePasswordParam.longForm();
				optionValue = parser.getOptionValue(keystorePasswordParam);
				
				System.setProperty("javax.net.ssl.keyStorePassword", ((String)optionValue).toString());
			} catch(Exception ex) {};
			
			try {
				optionName = keystoreTypeParam.longForm();
				optionValue = parser.getOptionValue(keystoreTypeParam);
				
				// The key store type is lower-cased before it is stored.
				System.setProperty("javax.net.ssl.keyStoreType", ((String)optionValue).toLowerCase());
			} catch(Exception ex) {};
			
			try {
				optionName = optionalParam.longForm();
				optionValue = parser.getOptionValue(optionalParam);
				
				// optionalParameter later decides whether an absent delivery-report or is-text
				// flag is sent as an explicit false instead of being left unset.
				optionalParameter = ((Boolean)optionValue).booleanValue();
			} catch(Exception ex) { optionalParameter = Boolean.FALSE; };
			
			try {
				optionName = inMemoryParam.longForm();
				optionValue = parser.getOptionValue(inMemoryParam);
				
				// With in-memory set, attachments are read into byte arrays here and sent through
				// the two-argument submit call; otherwise only their paths go into the request.
				inMemory = ((Boolean)optionValue).booleanValue();
			} catch(Exception ex) { inMemory = Boolean.FALSE; };

			try {
				optionName = cntParam.longForm();
				optionValue = parser.getOptionValue(cntParam);
				
				// A value of 0 or below means the send loop runs no times and only close is
				// called.
				cnt = ((Integer)optionValue).intValue();
			} catch(Exception ex) { cnt = 1; };
			
			try {
				optionName = xsdParam.longForm();
				optionValue = parser.getOptionValue(xsdParam);
				
				System.setProperty("mbtpi.enable-xsd-validation", ((Boolean)optionValue).toString());
			} catch(Exception ex) { System.setProperty("mbtpi.enable-xsd-validation", Boolean.FALSE.toString()); };
			
			try {
				optionName = persistentConnectionParam.longForm();
				optionValue = parser.getOptionValue(persistentConnectionParam);
				
				System.setProperty("mbtpi.enable-persistent-connection", ((Boolean)optionValue).toString());
			} catch(Exception ex) { System.setProperty("mbtpi.enable-persistent-connection", Boolean.FALSE.toString()); };
			
			try {
				optionName = chunkedParam.longForm();
				optionValue = parser.getOptionValue(chunkedParam);
				
				System.setProperty("mbtpi.enable-chunked-mode", ((Boolean)optionValue).toString());
			} catch(Exception ex) { System.setProperty("mbtpi.enable-chunked-mode", Boolean.FALSE.toString()); };

			try {
				optionName = expect100ContinueParam.longForm();
				optionValue = parser.getOptionValue(expect100ContinueParam);
				
				System.setProperty("mbtpi.enable-expect-100-continue", ((Boolean)optionValue).toString());
			} catch(Exception ex) { System.setProperty("mbtpi.enable-expect-100-continue", Boolean.FALSE.toString()); };

			//mandatory fields
			try {
				// Each mandatory field follows the same pattern: any failure, including a null
				// value from a missing option, becomes a ServiceException naming the option and
				// value, which the outer catch turns into a message, usage and exit status 2.
				optionName = shortIdParam.longForm();
				optionValue = parser.getOptionValue(shortIdParam);
				smsSubmitRequest.setShortId((Integer)optionValue);
			} catch(Exception ex) {
				throw new ServiceException("Invalid or no value [" + optionValue + "] given for parameter [" + optionName + "]");
			}

			try {
				optionName = serviceNameParam.longForm();
				optionValue = parser.getOptionValue(serviceNameParam);
				smsSubmitRequest.setServiceName(((String)optionValue).toString());
			} catch(Exception ex) {
				throw new ServiceException("Invalid or no value [" + optionValue + "] given for parameter [" + optionName + "]");
			}

			try {
				optionName = usernameParam.longForm();
				optionValue = parser.getOptionValue(usernameParam);
				smsSubmitRequest.setUsername(((String)optionValue).toString());
			} catch(Exception ex) {
				throw new ServiceException("Invalid or no value [" + optionValue + "] given for parameter [" + optionName + "]");
			}

			try {
				optionName = passwordParam.longForm();
				optionValue = parser.getOptionValue(passwordParam);
				smsSubmitRequest.setPassword(((String)optionValue).toString());
			} catch(Exception ex) {
				throw new ServiceException("Invalid or no value [" + optionValue + "] given for parameter [" + optionName + "]");
			}

			try {
				optionName = fromParam.longForm();
				optionValue = parser.getOptionValue(fromParam);
				smsSubmitRequest.setFrom(((String)optionValue).toString());
			} catch(Exception ex) {
				throw new ServiceException("Invalid or no value [" + optionValue + "] given for parameter [" + optionName + "]");
			}

			try {
				optionName = billTextParam.longForm();
				optionValue = parser.getOptionValue(billTextParam);
				smsSubmitRequest.setBillText(((String)optionValue).toString());
			} catch(Exception ex) {
				throw new ServiceException("Invalid or no value [" + optionValue + "] given for parameter [" + optionName + "]");
			}

			try {
				optionName = transactionIdParam.longForm();
				optionValue = parser.getOptionValue(transactionIdParam);
				smsSubmitRequest.setTransactionId(((String)optionValue).toString());
			} catch(Exception ex) {
				throw new ServiceException("Invalid or no value [" + optionValue + "] given for parameter [" + optionName + "]");
			}
			
			// The protocol version is a constant and needs no option.
			smsSubmitRequest.setTpiVersion(Const.TPI_VERSION);
			
			//recipients
			Vector<String> to = parser.getOptionValues(recipientParam);
			// At least one recipient option is required; the error names the short form of the
			// option.
			if(to.isEmpty()) {
				throw new ServiceException("Not a single recipient given! Please specify recipients using the following parameters [" + recipientParam.shortForm() + "]");
			} else {
				// All recipient option values go through CommandLineUtils.getMsisdnList, and each
				// entry it returns is added as a separate recipient; optionName and optionValue
				// are updated so a failure on addRecipient names the recipient in question.
				String[] msisdnList = CommandLineUtils.getMsisdnList(to);
				for(String msisdn : msisdnList) {
					optionName    = recipientParam.longForm();
					optionValue   = msisdn;
					smsSubmitRequest.addRecipient(msisdn);
				}
			}
			
			try {
				optionName = urlParam.longForm();
				optionValue = parser.getOptionValue(urlParam);
				// init needs the read timeout computed above, so it runs after that block; the
				// Log4JDump passed here is the dump target handed to the submitter.
				submit.init(((String)optionValue).toString(), readTimeout, new Log4JDump());
			} catch(Exception ex) {
				throw new ServiceException("Invalid or no value [" + optionValue + "] given for parameter [" + optionName + "]");
			}

			// One Content bean is added to the request per --content value, in the order given,
			// before its fields are filled.
			String[] contents = (String[]) parser.getOptionValues(contentParam).toArray(new String[]{});
			for (String cont : contents) {
				Content contentBean = new Content();
				smsSubmitRequest.addContent(contentBean);
				
				// In memory mode, bytes are added to contentList in the same order as the Content
				// beans, so the nth byte array belongs to the nth bean.
				if(inMemory) {
					File file = new File(cont);
					if(file.exists()) {
						try {
							InputStream input = new FileInputStream(file);
							// The buffer is sized by available() and filled by one read call.
							byte[] bytes = new byte[input.available()];
							input.read(bytes);
							contentList.add(bytes);
						} catch(FileNotFoundException e) {
								throw new ServiceException("Unable to access file [" + file.getAbsolutePath() + "]");
						} catch (IOException e) {
								throw new ServiceException("Unable to read file [" + file.getAbsolutePath() + "]");
						}
						
						// Only the bare file name, not the path, goes into filename and href when
						// the bytes travel in memory.
						contentBean.setFilename(file.getName());
						contentBean.setHref(file.getName());
					} else {
						// A value that is not an existing file is sent as the raw bytes of the
						// argument text in the platform default charset, and its Content bean gets
						// no filename or href.
						contentList.add(cont.getBytes());
					}
				} else {
					// Without in-memory mode, the argument is stored unchanged as both filename
					// and href.
					contentBean.setFilename(cont);
					contentBean.setHref(cont);
				}
			}
		} catch ( Exception ex ) {
			// Reached for every ServiceException and other failure above, including a failing
			// init; the run ends with status 2 after the usage text.
			System.err.println(ex.getMessage());
			printUsage();
			System.exit(2);
		}

		//optional fields
		try {
			// Optional fields from here on are set only when present and readable; a missing
			// option or failing setter is ignored and the field keeps whatever the request held
			// before.
			optionName     = chargeParam.longForm();
			optionValue    = parser.getOptionValue(chargeParam);
			smsSubmitRequest.setCharge((Integer)optionValue);
		} catch(Exception ex) {;}

		try {
			optionName     = amountParam.longForm();
			optionValue    = parser.getOptionValue(amountParam);
			smsSubmitRequest.setAmount((Double)optionValue);
		} catch(Exception ex) {;}

		try {
			optionName     = deliveryReportParam.longForm();
			optionValue    = parser.getOptionValue(deliveryReportParam);
			smsSubmitRequest.setDeliveryReport((Boolean)optionValue);
		} catch(Exception ex) {
			// When --obp is given, a missing delivery-report flag is sent as false instead of
			// being left unset.
			if(optionalParameter) smsSubmitRequest.setDeliveryReport(Boolean.FALSE);
		}

		try {
			optionName     = reportAddressParam.longForm();
			optionValue    = parser.getOptionValue(reportAddressParam);
			smsSubmitRequest.setReportAddress(((String)optionValue).toString());
		} catch(Exception ex) {;}

		try {
			optionName     = originatorUrlParam.longForm();
			optionValue    = parser.getOptionValue(originatorUrlParam);
			smsSubmitRequest.setOriginatorUrl(((String)optionValue).toString());
		} catch(Exception ex) {;}

		try {
			optionName     = priorityParam.longForm();
			optionValue    = parser.getOptionValue(priorityParam);
			// The text must match a Priority name exactly as valueOf expects; if valueOf throws,
			// the priority is left unset.
			smsSubmitRequest.setPriority(Priority.valueOf(((String)optionValue).toString()));
		} catch(Exception ex) {;}

		try {
			optionName     = linkedIdParam.longForm();
			optionValue    = parser.getOptionValue(linkedIdParam);
			smsSubmitRequest.setLinkedId(((String)optionValue).toString());
		} catch(Exception ex) {;}
		
		try {
			optionName     = taxRateParam.longForm();
			optionValue    = parser.getOptionValue(taxRateParam);
			smsSubmitRequest.setTaxRate((Double)optionValue);
		} catch(Exception ex) {;}
		
		try {
			optionName     = serviceCategoryParam.longForm();
			optionValue    = parser.getOptionValue(serviceCategoryParam);
			smsSubmitRequest.setServiceCategory(((String)optionValue).toString());
		} catch(Exception ex) {;}
		
		try {
			optionName     = earliestDeliveryTimeParam.longForm();
			optionValue    = parser.getOptionValue(earliestDeliveryTimeParam);
			// The offset text, in the form shown in the usage such as +10m or -2h, is turned into
			// a timestamp by DateUtils.getTimeStamp; a value it rejects leaves the field unset.
			smsSubmitRequest.setEarliestDeliveryTime(DateUtils.getTimeStamp(((String)optionValue).toString()));
		} catch(Exception ex) {;}
		
		try {
			optionName     = expiryTimeParam.longForm();
			optionValue    = parser.getOptionValue(expiryTimeParam);
			smsSubmitRequest.setTimeOfExpiry(DateUtils.getTimeStamp(((String)optionValue).toString()));
		} catch(Exception ex) {;}

		try {
			optionName     = rplsmParam.longForm();
			optionValue    = parser.getOptionValue(rplsmParam);
			smsSubmitRequest.setRplsm((Integer)optionValue);
		} catch (Exception ex) {;}

		try {
			optionName     = nokiaBinaryPortParam.longForm();
			optionValue    = parser.getOptionValue(nokiaBinaryPortParam);
			smsSubmitRequest.setNokiaBinaryPort(((String)optionValue).toString());
		} catch (Exception ex) {;}

		try {
			optionName     = messageClassParam.longForm();
			optionValue    = parser.getOptionValue(messageClassParam);
			smsSubmitRequest.setMessageClass((Integer)optionValue);
		} catch (Exception ex) {;}

		try {
			optionName     = isTextParam.longForm();
			optionValue    = parser.getOptionValue(isTextParam);
			smsSubmitRequest.setIsText((Boolean)optionValue);
		} catch (Exception ex) {
			// Same rule as for the delivery report: --obp turns a missing is-text flag into an
			// explicit false.
			if(optionalParameter) smsSubmitRequest.setIsText(Boolean.FALSE);
		}

		try {
			optionName     = udhParam.longForm();
			optionValue    = parser.getOptionValue(udhParam);
			smsSubmitRequest.setUdh(((String)optionValue).toString());
		} catch (Exception ex) {;}
		
		try {
			optionName     = dcsParam.longForm();
			optionValue    = parser.getOptionValue(dcsParam);
			smsSubmitRequest.setDcs(((String)optionValue).toString());
		} catch (Exception ex) {;}

		try {
			optionName     = messageTypeParam.longForm();
			optionValue    = parser.getOptionValue(messageTypeParam);
			// Only "C" in either case selects CUCSUBMITREQUEST; "D", any other text and a missing
			// option all select SMSSUBMITREQUEST.
			if(optionValue != null && ((String)optionValue).equalsIgnoreCase("C")) {
				smsSubmitRequest.setMessageType(MessageTypeSms.CUCSUBMITREQUEST);
			} else if (optionValue != null && ((String)optionValue).equalsIgnoreCase("D")) {
				smsSubmitRequest.setMessageType(MessageTypeSms.SMSSUBMITREQUEST);
			} else {
				smsSubmitRequest.setMessageType(MessageTypeSms.SMSSUBMITREQUEST);
			}
		} catch (Exception ex) {;}
		
		// A requested delivery report needs somewhere to be sent, so a missing report address
		// stops the run before any submission; this exception is not caught in main.
		if(smsSubmitRequest.getDeliveryReport() && smsSubmitRequest.getReportAddress() == null) {
			throw new ServiceException("Please specify a valid report address using the following parameter [" + reportAddressParam.longForm() + "]!");
		}
		
		try {
			SMSSubmitResponse smsSubmitResponse = null;
			// The same request object is sent on every pass, so with --cnt 3 three identical
			// submissions are made and three responses printed.
			for(int i=0;i<cnt;i++) {
				// In memory mode passes the byte arrays collected above alongside the request;
				// otherwise the request alone is passed and its Content beans carry the file
				// paths.
				if(inMemory) {
					smsSubmitResponse = (SMSSubmitResponse)submit.submit(smsSubmitRequest, contentList);
				} else {
					smsSubmitResponse = (SMSSubmitResponse)submit.submit(smsSubmitRequest);
				}
				StringBuffer sb = new StringBuffer();
				sb.append("\n\n");
				sb.append("[").append("State:         '").append(smsSubmitResponse.getState()).append("']\n");
				sb.append("[").append("StateText:     '").append(smsSubmitResponse.getStateText()).append("']\n");
				sb.append("[").append("MessageId:     '").append(smsSubmitResponse.getMessageId()).append("']\n");
				sb.append("[").append("TransactionId: '").append(smsSubmitResponse.getTransactionId()).append("']\n");
				sb.append("[").append("MessageType:   '").append(smsSubmitResponse.getMessageType().toString()).append("']\n");
				// One indented block is printed per recipient state after the overall fields.
				for(MessageState state : smsSubmitResponse.getMessageState()) {
					sb.append("  [").append("Recipient: '").append(state.getRecipient()).append("']\n");
					sb.append("  [").append("State:     '").append(state.getState()).append("']\n");
					sb.append("  [").append("StateText: '").append(state.getStateText()).append("']\n");
				}
				// Only a response whose state code maps to SubmitResponseState.NO_1000 is printed
				// to standard output; every other state goes to standard error.
				if(SubmitResponseState.getSubmitResponseStateByStateCode(smsSubmitResponse.getState()).equals(SubmitResponseState.NO_1000)) {
					System.out.println(sb.toString());
				} else {
					System.err.println(sb.toString());
				}
			}
			// close runs once after all passes, and is skipped when a submission throws
			// ServiceException, which ends the run with status 2.
			submit.close();
		} catch (ServiceException ex) {
			System.err.println(ex.getMessage());
			System.exit(2);
		}
	}
}
