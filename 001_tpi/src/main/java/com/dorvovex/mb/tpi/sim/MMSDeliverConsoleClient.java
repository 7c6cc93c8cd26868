/*
 * Reads command-line options and submits one MMS deliver request through an MMSDeliver client,
 * then prints a summary of the response. The flow is fixed: parse the options, set the log level,
 * apply HTTP and keystore settings, fill the mandatory fields (any failure prints usage and exits
 * with 2), attach the content entries, then fill the optional fields, whose absence is ignored.
 * Each option is read in its own try block, and a null value makes toString() throw, which is how
 * missing options are detected. The request and a list of content bytes are filled in parallel and
 * handed to MMSDeliver.submit() together.
 */
package com.dorvovex.mb.tpi.sim;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.beans.deliver.Content;
import com.dorvovex.mb.tpi.beans.deliver.MMSDeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.MMSDeliverResponse;
import com.dorvovex.mb.tpi.beans.deliver.types.MessageTypeMms;
import com.dorvovex.mb.tpi.sim.deliver.axis.MMSDeliver;
import com.dorvovex.mb.tpi.submit.Log4JDump;
import com.dorvovex.mb.tpi.utils.CommandLineUtils;
import com.dorvovex.mb.tpi.utils.Const;
import com.dorvovex.mb.tpi.utils.DeliverResponseState;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * This class implements a Standalone MMS Deliver Client Application, which calls
 * <code>MMSDeliver.submit()</code> using command line parameters.
 * 
 */
public class MMSDeliverConsoleClient {

    /**
     * Class-wide logger; its level follows the root level chosen from the number of verbose flags.
     */
    private static final Logger cLog = Logger.getLogger(MMSDeliverConsoleClient.class);

    /**
     * Writes the help text to standard error; it is called for help requests (exit 1) and after
     * parse or parameter errors (exit 2).
     */
    private static void printUsage() {
        System.err
                .println(
                        "Usage: "
                                + MMSDeliverConsoleClient.class.getSimpleName()
                                + " -u, --url <an url>\n"
                                + "                               -t, --transaction-id <an arbitrary transaction id>\n"
                                + "                               -m, --message-type <[Mm>]\n"
                                + "                               -f, --from <a from>\n"
                                + "                               -t, --recipient <a recipient address>\n"
                                + "                               [-l, --linked-id <a linked-id>\n"
                                + "                               [-p, --priority <a priority>]\n"
                                + "                               [-s, --subject <a subject enclosed by double quotes>]\n"
                                + "                               [-l, --language <de|fr|it|en>]\n"
                                + "                               [--handset-brand <a handset brand>]\n"
                                + "                               [--handset-model <a handset model>]\n"
                                + "                               [--handset-tac <a handset tac>]\n"
                                + "                               [--handset-svn <a handset svn>]\n"
                                + "                               [--customer-age <a customer age 1 .. 999>\n"
                                + "                               [--balance-check <no | amount ok | amount low | 1.23 >\n"
                                + "                               [[-a, --content <file-location>] [-a, --content <file-location>] ...]\n"
                                + "                               [--read-timeout <read timeout in seconds>]\n"
                                + "                               [-v, --verbose <increases debuglevel>]\n"
                                + "                               [-h, --help <prints this help>]\n");
    }

    /**
     * Main method for this console client application
     */
    public static void main(String[] pArgs) {
        // The log configuration is loaded from the classpath through its URL. If the resource is
        // missing, log4j only reports the error.
        PropertyConfigurator.configure(ClassLoader.getSystemResource(
                "log4j-mbts.properties"));

        // Every option is registered before parse() runs; values are only read afterwards through
        // the Option handles kept below.
        CmdLineParser parser = new CmdLineParser();

        CmdLineParser.Option urlParam = parser.addStringOption('u', "url");
        CmdLineParser.Option transactionIdParam = parser.addStringOption('t',
                "transaction-id");
        CmdLineParser.Option messageTypeParam = parser.addStringOption('m',
                "message-type");
        CmdLineParser.Option fromParam = parser.addStringOption('f', "from");
        CmdLineParser.Option recipientParam = parser
                .addStringOption('r', "recipient");
        CmdLineParser.Option linkedIdParam = parser.addStringOption('n',
                "linked-id");
        CmdLineParser.Option priorityParam = parser.addStringOption('p',
                "priority");
        CmdLineParser.Option subjectParam = parser.addStringOption('s',
                "subject");
        CmdLineParser.Option languageParam = parser.addStringOption('l',
                "language");
        CmdLineParser.Option handsetBrandParam = parser
                .addStringOption("handset-brand");
        CmdLineParser.Option handsetModelParam = parser
                .addStringOption("handset-model");
        CmdLineParser.Option handsetTacParam = parser
                .addStringOption("handset-tac");
        // Registered with a long form only, like the other handset and customer options, so it has
        // no single-letter alias.
        CmdLineParser.Option handsetSnrParam = parser
                .addStringOption("handset-snr");
        CmdLineParser.Option handsetSvnParam = parser
                .addStringOption("handset-svn");
        CmdLineParser.Option customerAgeParam = parser
                .addStringOption("customer-age");
        CmdLineParser.Option balanceCheckParam = parser
                .addStringOption("balance-check");
        CmdLineParser.Option contentParam = parser.addStringOption('a',
                "content");
        // An integer option, so non-numeric input fails inside parse() rather than in the timeout
        // block further down.
        CmdLineParser.Option readTimeoutParam = parser.addIntegerOption("read-timeout");
        // A boolean option may be repeated; each occurrence adds one entry to the values read for
        // the log level below.
        CmdLineParser.Option verboseParam = parser.addBooleanOption('v',
                "verbose");
        CmdLineParser.Option helpParam = parser.addBooleanOption('h', "help");

        // security
        CmdLineParser.Option trustAllParam = parser.addBooleanOption("trust-all");
        // class javax.net.ssl.KeyManagerFactory
        CmdLineParser.Option keystoreFileParam = parser.addStringOption("keystore-file");
        CmdLineParser.Option keystorePasswordParam = parser.addStringOption("keystore-password");
        CmdLineParser.Option keystoreTypeParam = parser.addStringOption("keystore-type");

        // An unknown option or a bad integer ends the program here with exit code 2, before any
        // value is used.
        try {
            parser.parse(pArgs);
        } catch (CmdLineParser.OptionException e) {
            System.err.println(e.getMessage());
            printUsage();
            System.exit(2);
        }

        try {
            // The count of -v occurrences picks the root level: none gives INFO, one gives DEBUG,
            // two or more give TRACE, so "-v -v" yields TRACE.
            Vector<?> verboseValues = parser.getOptionValues(verboseParam);

            if (verboseValues.size() == 0) {
                Logger.getRootLogger().setLevel(Level.INFO);
            } else {
                if (verboseValues.size() == 1) {
                    Logger.getRootLogger().setLevel(Level.DEBUG);
                } else if (verboseValues.size() > 1) {
                    Logger.getRootLogger().setLevel(Level.TRACE);
                }
            }
        } catch (Exception e) {
            // ignore
        }

        // Trace system info
        if (cLog.isDebugEnabled() || cLog.isTraceEnabled()) {
            cLog.debug(CommandLineUtils.getSystemInformation());
            cLog.debug("Commandline parameters: " + Arrays.toString(pArgs));
        }

        MMSDeliver deliver = new MMSDeliver();
        MMSDeliverRequest mmsDeliverRequest = new MMSDeliverRequest();
        ArrayList<byte[]> contentList = new ArrayList<byte[]>();

        int readTimeout = 1000 * 90;
        boolean trustAll = false;
        // Shared by every block below, so an error message always names the option and value read
        // last.
        Object value = null;
        String paramName = null;

        // check if help is requested
        try {
            // Help is checked before any mandatory parameter, so "-h" alone prints usage and exits
            // with 1 instead of failing on missing values.
            paramName = helpParam.longForm();
            value = parser.getOptionValue(helpParam);
            if (value != null && (Boolean) value) {
                printUsage();
                System.exit(1);
            }
        } catch (Exception e) {
            // ignore
        }

        // ================================================
        // Configuration parameters for the HTTP-Client

        try {
            paramName = readTimeoutParam.longForm();
            value = parser.getOptionValue(readTimeoutParam);
            // Seconds become milliseconds, e.g. 30 gives 30000. Without the option, value is null,
            // unboxing throws, and the catch sets 60 seconds.
            readTimeout = ((Integer) value) * 1000;
        } catch (Exception e) {
            // ignore
            readTimeout = 1000 * 60;
        }

        try {
            // A null value or false gives false; only an explicit --trust-all gives true, and it
            // is passed to deliver.init() below.
            paramName = trustAllParam.longForm();
            value = parser.getOptionValue(trustAllParam);
            trustAll = value != null && (Boolean) value;
        } catch (Exception e) {
            // ignore
            trustAll = false;
        }

        // See: class javax.net.ssl.KeyManagerFactory

        try {
            // Sets the standard JSSE keystore property only when the option is given; a null value
            // throws in toString(), so any existing system property stays unchanged.
            paramName = keystoreFileParam.longForm();
            value = parser.getOptionValue(keystoreFileParam);
            System.setProperty("javax.net.ssl.keyStore", value.toString());
        } catch (Exception e) {
            // ignore
        }

        try {
            paramName = keystorePasswordParam.longForm();
            value = parser.getOptionValue(keystorePasswordParam);
            System.setProperty("javax.net.ssl.keyStorePassword", value.toString());
        } catch (Exception e) {
            // ignore
        }

        try {
            paramName = keystoreTypeParam.longForm();
            value = parser.getOptionValue(keystoreTypeParam);
            System.setProperty("javax.net.ssl.keyStoreType", value.toString());
        } catch (Exception e) {
            // ignore
        }

        // ================================================
        // Check for mandatory parameters

        try {
            // Each mandatory block rethrows as a ServiceException, which the outer catch prints
            // along with the usage text, exiting with 2.
            try {
                paramName = transactionIdParam.longForm();
                value = parser.getOptionValue(transactionIdParam);
                mmsDeliverRequest.setTransactionId(value.toString());
            } catch (Exception e) {
                // When the option is absent, value is null here, so the message reads "[null]".
                throw new ServiceException("Invalid or no value [" + value
                        + "] given for parameter [" + paramName + "]");
            }

            try {
                paramName = messageTypeParam.longForm();
                value = parser.getOptionValue(messageTypeParam);
                // Only "m" or "M" is accepted; a missing value throws NullPointerException here,
                // and the ServiceException thrown for any other value is caught just below and
                // rethrown with the same message.
                if (((String) value).equalsIgnoreCase("m")) {
                    mmsDeliverRequest.setMessageType(MessageTypeMms.MMSDELIVERREQUEST);
                } else {
                    throw new ServiceException("Invalid or no value [" + value
                            + "] given for parameter [" + paramName + "]");
                }
            } catch (Exception e) {
                throw new ServiceException("Invalid or no value [" + value
                        + "] given for parameter [" + paramName + "]");
            }

            try {
                paramName = fromParam.longForm();
                value = parser.getOptionValue(fromParam);
                mmsDeliverRequest.setFrom(value.toString());
            } catch (Exception e) {
                throw new ServiceException("Invalid or no value [" + value
                        + "] given for parameter [" + paramName + "]");
            }

            try {
                paramName = recipientParam.longForm();
                value = parser.getOptionValue(recipientParam);
                mmsDeliverRequest.setRecipient(value.toString());
            } catch (Exception e) {
                throw new ServiceException("Invalid or no value [" + value
                        + "] given for parameter [" + paramName + "]");
            }

            // Both fields are filled by the program, not by options; the timestamp is taken when
            // the request is built, not when it is submitted.
            mmsDeliverRequest.setTpiVersion(Const.TPI_VERSION);
            mmsDeliverRequest.setDateTime(new Date(System.currentTimeMillis()));

            // Runs after the timeout and trust-all blocks because deliver.init() takes both
            // values; the Log4JDump is passed as its last argument.
            try {
                paramName = urlParam.longForm();
                value = parser.getOptionValue(urlParam);
                deliver.init(value.toString(), readTimeout, trustAll, new Log4JDump());
            } catch (Exception e) {
                throw new ServiceException("Invalid or no value [" + value
                        + "] given for parameter [" + paramName + "]");
            }

            // ================================================
            // Handle the content files

            for (String pathStr : (String[]) parser.getOptionValues(contentParam).toArray(
                    new String[0])) {
                // A Content entry is added to the request for every --content value, in the same
                // order as its bytes go into contentList, so index i in both lists refers to one
                // item.
                Content content = new Content();
                mmsDeliverRequest.addContent(content);

                File file = new File(pathStr);
                // A value naming an existing file sends that file's bytes; any other value, e.g.
                // "hello", is sent as its own bytes, and its Content entry gets neither filename
                // nor href.
                if (file.exists()) {
                    // read the content from this file and enqueue this content
                    try {
                        InputStream input = new FileInputStream(file);
                        // The buffer length comes from available(), and a single read() call fills
                        // it.
                        byte[] bytes = new byte[input.available()];
                        input.read(bytes);
                        contentList.add(bytes);
                    } catch (FileNotFoundException e) {
                        throw new ServiceException("Unable to access file ["
                                + file.getAbsolutePath() + "]");
                    } catch (IOException e) {
                        throw new ServiceException("Unable to read file ["
                                + file.getAbsolutePath() + "]");
                    }

                    // store this content
                    content.setFilename(file.getName());
                    content.setHref(file.getName());
                } else {
                    // not existing, use the string itself instead as content to
                    // be sent
                    contentList.add(pathStr.getBytes());
                }
            }

        } catch (Exception e) {
            // A ServiceException or any other failure from the mandatory or content steps ends up
            // here; the optional fields below are then never read.
            System.err.println(e.getMessage());
            printUsage();
            System.exit(2);
        }

        // ================================================
        // Check for optional parameters

        try {
            // Every optional field follows the same pattern: an absent option leaves value null,
            // toString() throws, and the field is simply not set.
            paramName = linkedIdParam.longForm();
            value = parser.getOptionValue(linkedIdParam);
            mmsDeliverRequest.setLinkedId(value.toString());
        } catch (Exception e) {
            // ignore
        }

        try {
            paramName = priorityParam.longForm();
            value = parser.getOptionValue(priorityParam);
            mmsDeliverRequest.setPriority(value.toString());
        } catch (Exception e) {
            // ignore
        }

        try {
            paramName = subjectParam.longForm();
            value = parser.getOptionValue(subjectParam);
            mmsDeliverRequest.setSubject(value.toString());
        } catch (Exception e) {
            // ignore
        }

        try {
            paramName = languageParam.longForm();
            value = parser.getOptionValue(languageParam);
            mmsDeliverRequest.setLanguage(value.toString());
        } catch (Exception e) {
            // ignore
        }

        try {
            paramName = handsetBrandParam.longForm();
            value = parser.getOptionValue(handsetBrandParam);
            mmsDeliverRequest.setHandsetBrand(value.toString());
        } catch (Exception e) {
            // ignore
        }

        try {
            paramName = handsetModelParam.longForm();
            value = parser.getOptionValue(handsetModelParam);
            mmsDeliverRequest.setHandsetModel(value.toString());
        } catch (Exception e) {
            // ignore
        }

        try {
            paramName = handsetTacParam.longForm();
            value = parser.getOptionValue(handsetTacParam);
            mmsDeliverRequest.setHandsetTac(value.toString());
        } catch (Exception e) {
            // ignore
        }

        try {
            paramName = handsetSnrParam.longForm();
            value = parser.getOptionValue(handsetSnrParam);
            mmsDeliverRequest.setHandsetSnr(value.toString());
        } catch (Exception e) {
            // ignore
        }

        try {
            paramName = handsetSvnParam.longForm();
            value = parser.getOptionValue(handsetSvnParam);
            mmsDeliverRequest.setHandsetSvn(value.toString());
        } catch (Exception e) {
            // ignore
        }

        try {
            paramName = customerAgeParam.longForm();
            value = parser.getOptionValue(customerAgeParam);
            mmsDeliverRequest.setCustomerAge(value.toString());
        } catch (Exception e) {
            // ignore
        }

        try {
            paramName = balanceCheckParam.longForm();
            value = parser.getOptionValue(balanceCheckParam);
            mmsDeliverRequest.setBalanceCheck(value.toString());
        } catch (Exception e) {
            // ignore
        }

        // ================================================
        // Build and print a message indicating the progress
        try {

            // Sends the request with the content bytes gathered above; the client is closed only
            // after a successful submit, because a ServiceException jumps straight to the catch
            // below.
            MMSDeliverResponse mmsDeliverResponse = (MMSDeliverResponse) deliver.submit(mmsDeliverRequest, contentList);
            deliver.close();

            // Builds one bracketed line per response field so the summary can be printed as a
            // single block.
            StringBuffer sb = new StringBuffer();

            sb.append("\n\n");
            sb.append("[").append("State:           '").append(mmsDeliverResponse.getState()).append("']\n");
            sb.append("[").append("StateText:       '").append(mmsDeliverResponse.getStateText()).append("']\n");
            sb.append("[")
                    .append("MessageType:     '")
                    .append(mmsDeliverResponse.getMessageType().toString())
                    .append("']\n");
            sb.append("[")
                    .append("TransactionId:   '")
                    .append(mmsDeliverResponse.getTransactionId())
                    .append("']\n");
            sb.append("[")
                    .append("TpiVersion:      '")
                    .append(mmsDeliverResponse.getTpiVersion())
                    .append("']\n");
            sb.append("[")
                    .append("ServiceCategory: '")
                    .append(mmsDeliverResponse.getServiceCategory()).append("']\n");

            // The numeric state is mapped to a DeliverResponseState; only NO_1000 sends the
            // summary to standard output, and every other state sends it to standard error.
            if (DeliverResponseState.getDeliverResponseStateByStateCode(mmsDeliverResponse.getState())
                    .equals(DeliverResponseState.NO_1000)) {
                System.out.println(sb.toString());
            } else {
                System.err.println(sb.toString());
            }

        } catch (ServiceException e) {
            System.err.println(e.getMessage());
            System.exit(2);
        }

    }
}
