/*
 * Builds an SMS deliver request from command-line options, sends it through SMSDeliver and prints
 * the response fields. main parses the options with jargs and sets the root log level from the
 * number of -v flags. It then reads help, read timeout, trust-all and keystore settings, then the
 * required request fields, then the URL (which initializes the client), the contents and the
 * optional fields. The locals paramName and optionValue are shared by every option block and feed
 * the error messages. A validation failure prints the message and the usage text and exits with
 * code 2.
 */
package com.dorvovex.mb.tpi.sim;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.beans.deliver.Content;
import com.dorvovex.mb.tpi.beans.deliver.SMSDeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.SMSDeliverResponse;
import com.dorvovex.mb.tpi.beans.deliver.types.MessageTypeSms;
import com.dorvovex.mb.tpi.sim.deliver.axis.SMSDeliver;
import com.dorvovex.mb.tpi.submit.Log4JDump;
import com.dorvovex.mb.tpi.utils.CommandLineUtils;
import com.dorvovex.mb.tpi.utils.Const;
import com.dorvovex.mb.tpi.utils.DeliverResponseState;

import jargs.gnu.CmdLineParser;
import jargs.gnu.CmdLineParser.Option;
import jargs.gnu.CmdLineParser.OptionException;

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
 * <b> Console interface of SMS Deliver
 * </b>
 */
public class SMSDeliverConsoleClient {

  /**
   * Used only to log system information and the masked arguments at debug level.
   */
  private static final Logger cLog = Logger.getLogger(SMSDeliverConsoleClient.class);

  /**
   * Writes to stderr. It is called after a parse error, after a validation failure and for --help.
   */
  private static void printUsage() {
    System.err.println(
        new StringBuilder()
        .append("Usage: ").append(SMSDeliverConsoleClient.class.getSimpleName())
        .append(" -u, --url <an url>\n")
        .append("                               -t, --transaction-id <an arbitrary transaction id>\n")
        .append("                               -m, --message-type <[Ss>]\n")
        .append("                               -f, --from <a from>\n")
        .append("                               -r, --recipient <a recipient address>\n")
        .append("                               [-n, --linked-id <a linked-id>\n")
        .append("                               [--dcs <date coding schema of sms>]\n")
        .append("                               [--udh <user data header>]\n")
        .append("                               [-l, --language <de|fr|it|en>]\n")
        .append("                               [--handset-brand <a handset brand>]\n")
        .append("                               [--handset-model <a handset model>]\n")
        .append("                               [--handset-tac <a handset tac>]\n")
        .append("                               [--handset-svn <a handset svn>]\n")
        .append("                               [--customer-age <a customer age 1 .. 999>\n")
        .append("                               [--balance-check <no | amount ok | amount low | 1.23 >\n")
        .append("                               [[-a, --content <file-location>] [-a, --content <file-location>] ...]\n")
        .append("                               [--read-timeout <read timeout in seconds>]\n")
        .append("                               [-v, --verbose <increases debuglevel>]\n")
        .append("                               [-h, --help <prints this help>]\n")
        .toString());
  }

  /*
   * Copy of the arguments with the keystore password hidden, for logging
   */
  private static String[] maskSecrets(String[] args) {
    // Works on a clone, so the array passed in keeps the real password.
    String[] masked = args.clone();
    for (int i = 0; i < masked.length; i++) {
      // Handles both option forms. "--keystore-password=abc" is replaced whole. In
      // ["--keystore-password","abc","-v"] the next element becomes "****", and ++i skips it. The
      // bound check leaves a trailing "--keystore-password" with no value untouched.
      if (masked[i].startsWith("--keystore-password=")) {
        masked[i] = "--keystore-password=****";
      } else if (masked[i].equals("--keystore-password") && i + 1 < masked.length) {
        masked[++i] = "****";
      }
    }
    return masked;
  }


  public static void main(String[] args) {
    // The log4j properties are read from the system classpath through their URL, before any
    // argument is read. Without them log4j only reports the error.
    PropertyConfigurator.configure(ClassLoader.getSystemResource("log4j-mbts.properties"));

    // Each Option is kept so its value can be fetched after parsing. String options yield String,
    // the integer option yields Integer and boolean options yield Boolean, which the casts below
    // rely on.
    CmdLineParser parser = new CmdLineParser();
    Option urlParam = parser.addStringOption('u', "url");
    Option transactionIdParam = parser.addStringOption('t', "transaction-id");
    Option messageTypeParam = parser.addStringOption('m', "message-type");
    Option fromParam = parser.addStringOption('f', "from");
    Option recipientParam = parser.addStringOption('r', "recipient");
    Option linkedIdParam = parser.addStringOption('n', "linked-id");
    Option dcsParam = parser.addStringOption("dcs");
    Option udhParam = parser.addStringOption("udh");
    Option languageParam = parser.addStringOption('l', "language");
    Option handsetBrandParam = parser.addStringOption("handset-brand");
    Option handsetModelParam = parser.addStringOption("handset-model");
    Option handsetTacParam = parser.addStringOption("handset-tac");
    Option handsetSnrParam = parser.addStringOption("handset-snr");
    Option handsetSvnParam = parser.addStringOption("handset-svn");
    Option customerAgeParam = parser.addStringOption("customer-age");
    Option balanceCheckParam = parser.addStringOption("balance-check");
    Option contentParam = parser.addStringOption('a', "content");
    Option readTimeoutParam = parser.addIntegerOption("read-timeout");
    Option verboseParam = parser.addBooleanOption('v', "verbose");
    Option helpParam = parser.addBooleanOption('h', "help");
    Option trustAllParam = parser.addBooleanOption("trust-all");
    Option keystoreFileParam = parser.addStringOption("keystore-file");
    Option keystorePasswordParam = parser.addStringOption("keystore-password");
    Option keystoreTypeParam = parser.addStringOption("keystore-type");

    try {
      // An unknown option or a bad integer for --read-timeout ends here with usage and exit code
      // 2, before any request object is built.
      parser.parse(args);
    } catch (OptionException ex) {
      System.err.println(ex.getMessage());
      printUsage();
      System.exit(2);
    }

    try {
      // getOptionValues returns one entry per occurrence, so the flag count selects the level:
      // none gives INFO, -v gives DEBUG, and -v -v or more gives TRACE. Any exception is
      // swallowed, which leaves the level from the properties file.
      Vector<?> verboseValues = parser.getOptionValues(verboseParam);
      if (verboseValues.size() == 0) {
        Logger.getRootLogger().setLevel(Level.INFO);
      } else if (verboseValues.size() == 1) {
        Logger.getRootLogger().setLevel(Level.DEBUG);
      } else if (verboseValues.size() > 1) {
        Logger.getRootLogger().setLevel(Level.TRACE);
      }
    } catch (Exception ex) {
    }

    // A TRACE root level also enables debug, so the second check adds nothing but is harmless;
    // both lines log at debug.
    if (cLog.isDebugEnabled() || cLog.isTraceEnabled()) {
      cLog.debug(CommandLineUtils.getSystemInformation());
      // The arguments are masked first, so the keystore password never reaches the log.
      cLog.debug("Commandline parameters: " + Arrays.toString(maskSecrets(args)));
    }
    

    /*
     * Object initialisation
     */

    SMSDeliver deliver = new SMSDeliver();
    SMSDeliverRequest smsDeliverRequest = new SMSDeliverRequest();
    // Holds one byte array per --content value, in the same order as the Content objects added to
    // the request. submit receives it together with the request.
    ArrayList<byte[]> contentList = new ArrayList<byte[]>();
    int readTimeout = 90 * 1000;
    boolean trustAll = false;
    // Shared by every option block. When a block throws, the message reports the value and long
    // name that block had just read, for example "Invalid or no value [null] given for parameter
    // [from]".
    Object optionValue = null;
    String paramName = null;

    /*
     * Validation and initialization
     */

    try {
      try {
        paramName = helpParam.longForm();
        optionValue = parser.getOptionValue(helpParam);
        // Help is checked first, so --help prints usage and exits with code 1 even when required
        // options are missing.
        if (optionValue != null && ((Boolean) optionValue) == true) {
          printUsage();
          System.exit(1);
        }
      } catch (Exception ex) {
      }

      try {
        paramName = readTimeoutParam.longForm();
        optionValue = parser.getOptionValue(readTimeoutParam);
        // The option is given in seconds and stored in milliseconds: --read-timeout 30 gives
        // 30000. When it is absent the value is null, unboxing throws, and the catch sets 60000.
        readTimeout = ((Integer) optionValue) * 1000;
      } catch (Exception ex) {
        readTimeout = 60 * 1000;
      }

      try {
        paramName = trustAllParam.longForm();
        optionValue = parser.getOptionValue(trustAllParam);
        // An absent flag yields null, and unboxing it throws, so the catch falls back to false.
        trustAll = (Boolean) optionValue;
      } catch (Exception ex) {
        trustAll = Boolean.FALSE;
      }

      try {
        paramName = keystoreFileParam.longForm();
        optionValue = parser.getOptionValue(keystoreFileParam);
        // The keystore options become JSSE system properties. They are set before deliver.init
        // runs. When an option is absent, toString on null throws and the empty catch leaves the
        // property as it was.
        System.setProperty("javax.net.ssl.keyStore", ((String) optionValue).toString());
      } catch (Exception ex) {
      }
      
      try {
        paramName = keystorePasswordParam.longForm();
        optionValue = parser.getOptionValue(keystorePasswordParam);
        System.setProperty("javax.net.ssl.keyStorePassword", ((String) optionValue).toString());
      } catch (Exception ex) {
      }

      try {
        paramName = keystoreTypeParam.longForm();
        optionValue = parser.getOptionValue(keystoreTypeParam);
        System.setProperty("javax.net.ssl.keyStoreType", ((String) optionValue).toString());
      } catch (Exception ex) {
      }      
      
      /*
       * Required parameters and mapping of params
       */
      {
        try {
          paramName = transactionIdParam.longForm();
          optionValue = parser.getOptionValue(transactionIdParam);
          // Required field. An absent option makes toString throw, which is turned into a
          // ServiceException that the outer catch reports.
          smsDeliverRequest.setTransactionId(((String) optionValue).toString());
        } catch (Exception ex) {
          throw new ServiceException("Invalid or no value [" + optionValue
              + "] given for parameter [" + paramName + "]");
        }

        try {
          paramName = messageTypeParam.longForm();
          optionValue = parser.getOptionValue(messageTypeParam);
          // Only "s" or "S" is accepted. The ServiceException thrown for other values is caught by
          // the catch just below and rethrown with the same text.
          if (((String) optionValue).equalsIgnoreCase("s")) {
            smsDeliverRequest.setMessageType(MessageTypeSms.SMSDELIVERREQUEST);
          } else {
            throw new ServiceException("Invalid or no value [" + optionValue
                + "] given for parameter [" + paramName + "]");
          }
        } catch (Exception ex) {
          throw new ServiceException("Invalid or no value [" + optionValue
              + "] given for parameter [" + paramName + "]");
        }

        try {
          paramName = fromParam.longForm();
          optionValue = parser.getOptionValue(fromParam);
          smsDeliverRequest.setFrom(((String) optionValue).toString());
        } catch (Exception ex) {
          throw new ServiceException("Invalid or no value [" + optionValue
              + "] given for parameter [" + paramName + "]");
        }

        try {
          paramName = recipientParam.longForm();
          optionValue = parser.getOptionValue(recipientParam);
          smsDeliverRequest.setRecipient(((String) optionValue).toString());
        } catch (Exception ex) {
          throw new ServiceException("Invalid or no value [" + optionValue
              + "] given for parameter [" + paramName + "]");
        }

        // The TPI version and the current time are set by the client itself and cannot be given as
        // options.
        smsDeliverRequest.setTpiVersion(Const.TPI_VERSION);
        smsDeliverRequest.setDateTime(new Date(System.currentTimeMillis()));
      }

      /*
       * URL, contents and optional parameters
       */
      {
        try {
          paramName = urlParam.longForm();
          optionValue = parser.getOptionValue(urlParam);
          // The read timeout and the trust-all flag are already resolved at this point, so init
          // receives their final values. A missing URL is reported like a missing required field.
          deliver.init(((String) optionValue).toString(), readTimeout, trustAll, new Log4JDump());
        } catch (Exception ex) {
          throw new ServiceException("Invalid or no value [" + optionValue
              + "] given for parameter [" + paramName + "]");
        }

        // A Content is added before the file check, so each value yields exactly one Content and
        // one contentList entry. If the value names an existing file, the file's bytes are used.
        // Otherwise the argument text itself is encoded with the platform default charset. For
        // example, "-a hello" with no such file sends the bytes of "hello" with no filename or
        // href.
        for (String cont : (String[]) parser.getOptionValues(contentParam).toArray(new String[] {})) {
          Content content = new Content();
          smsDeliverRequest.addContent(content);
          File file = new File(cont);
          if (file.exists() == true) {
            try {
              InputStream stream = new FileInputStream(file);
              // The buffer is sized from stream.available() and filled by a single read call.
              byte[] bytes = new byte[stream.available()];
              stream.read(bytes);
              contentList.add(bytes);
            } catch (FileNotFoundException e) {
              throw new ServiceException("Unable to access file [" + file.getAbsolutePath()
                  + "]");
            } catch (IOException e) {
              throw new ServiceException("Unable to read file [" + file.getAbsolutePath()
                  + "]");
            }

            // Filename and href both get the base name only, without the directory part.
            content.setFilename(file.getName());
            content.setHref(file.getName());
          } else {
            contentList.add(cont.getBytes());
          }
        }

        // Optional fields. When an option is absent, toString on null throws and the empty catch
        // leaves the field unset. paramName and optionValue are still overwritten by each block.
        try {
          paramName = linkedIdParam.longForm();
          optionValue = parser.getOptionValue(linkedIdParam);
          smsDeliverRequest.setLinkedId(((String) optionValue).toString());
        } catch (Exception ex) {
        }

        try {
          paramName = dcsParam.longForm();
          optionValue = parser.getOptionValue(dcsParam);
          smsDeliverRequest.setDcs(((String) optionValue).toString());
        } catch (Exception ex) {
        }

        try {
          paramName = udhParam.longForm();
          optionValue = parser.getOptionValue(udhParam);
          smsDeliverRequest.setUdh(((String) optionValue).toString());
        } catch (Exception ex) {
        }

        try {
          paramName = languageParam.longForm();
          optionValue = parser.getOptionValue(languageParam);
          smsDeliverRequest.setLanguage(((String) optionValue).toString());
        } catch (Exception ex) {
        }

        try {
          paramName = handsetBrandParam.longForm();
          optionValue = parser.getOptionValue(handsetBrandParam);
          smsDeliverRequest.setHandsetBrand(((String) optionValue).toString());
        } catch (Exception ex) {
        }

        try {
          paramName = handsetModelParam.longForm();
          optionValue = parser.getOptionValue(handsetModelParam);
          smsDeliverRequest.setHandsetModel(((String) optionValue).toString());
        } catch (Exception ex) {
        }

        try {
          paramName = handsetTacParam.longForm();
          optionValue = parser.getOptionValue(handsetTacParam);
          smsDeliverRequest.setHandsetTac(((String) optionValue).toString());
        } catch (Exception ex) {
        }

        try {
          paramName = handsetSnrParam.longForm();
          optionValue = parser.getOptionValue(handsetSnrParam);
          smsDeliverRequest.setHandsetSnr(((String) optionValue).toString());
        } catch (Exception ex) {
        }

        try {
          paramName = handsetSvnParam.longForm();
          optionValue = parser.getOptionValue(handsetSvnParam);
          smsDeliverRequest.setHandsetSvn(((String) optionValue).toString());
        } catch (Exception ex) {
        }

        try {
          paramName = customerAgeParam.longForm();
          optionValue = parser.getOptionValue(customerAgeParam);
          smsDeliverRequest.setCustomerAge(((String) optionValue).toString());
        } catch (Exception ex) {
        }

        try {
          paramName = balanceCheckParam.longForm();
          optionValue = parser.getOptionValue(balanceCheckParam);
          smsDeliverRequest.setBalanceCheck(((String) optionValue).toString());
        } catch (Exception ex) {
        }
      }
    } catch (Exception ex) {
      // Receives the ServiceExceptions from the required-field, message-type, URL and file-reading
      // checks. It prints the message, the usage text and exits with code 2 before anything is
      // sent.
      System.err.println(ex.getMessage());
      printUsage();
      System.exit(2);
    }

    /*
     * Sending request
     */

    try {
      // submit sends the request with the content bytes in list order. close is reached only after
      // a response. A ServiceException skips close and the printout and exits with code 2.
      SMSDeliverResponse smsDeliverResponse = (SMSDeliverResponse) deliver.submit(smsDeliverRequest, contentList);
      deliver.close();
      StringBuffer sb = new StringBuffer();
      sb.append("\n\n");
      sb.append("[").append("State:           '").append(smsDeliverResponse.getState()).append("']\n");
      sb.append("[").append("StateText:       '").append(smsDeliverResponse.getStateText()).append("']\n");
      sb.append("[").append("MessageType:     '").append(smsDeliverResponse.getMessageType().toString()).append("']\n");
      sb.append("[").append("TransactionId:   '").append(smsDeliverResponse.getTransactionId()).append("']\n");
      sb.append("[").append("TpiVersion:      '").append(smsDeliverResponse.getTpiVersion()).append("']\n");
      sb.append("[").append("ServiceCategory: '").append(smsDeliverResponse.getServiceCategory()).append("']\n");
      // The response state code is mapped to a DeliverResponseState. Only NO_1000 prints the
      // summary to stdout; any other state prints it to stderr. In both cases main returns without
      // calling System.exit.
      if(DeliverResponseState.getDeliverResponseStateByStateCode(smsDeliverResponse.getState()).equals(DeliverResponseState.NO_1000) == true) {
        System.out.println(sb.toString());
      } else {
        System.err.println(sb.toString());
      }
    } catch (ServiceException ex) {
      System.err.println(ex.getMessage());
      System.exit(2);
    }
  }
}
