/*
 * Builds an MMS submit request from command-line options, sends it one or more times through
 * MMSSubmit and prints each response. main configures log4j, parses every option with jargs, picks
 * the root log level from the number of -v flags and turns transport, TLS and validation switches
 * into mbtpi.* and javax.net.ssl system properties. It then fills the required request fields, the
 * recipients, the content entries and the optional fields, in that order. The locals paramName and
 * value carry the option being read, so error messages can name it. The inMemory flag decides both
 * how contents are loaded and which submit overload sends them.
 */
package com.dorvovex.mb.tpi;

import com.dorvovex.mb.tpi.beans.submit.Content;
import com.dorvovex.mb.tpi.beans.submit.MMSSubmitRequest;
import com.dorvovex.mb.tpi.beans.submit.MMSSubmitResponse;
import com.dorvovex.mb.tpi.beans.submit.MessageState;
import com.dorvovex.mb.tpi.beans.submit.Recipient;
import com.dorvovex.mb.tpi.beans.submit.types.MessageTypeMms;
import com.dorvovex.mb.tpi.beans.submit.types.MmsRecipientFieldType;
import com.dorvovex.mb.tpi.beans.submit.types.Priority;
import com.dorvovex.mb.tpi.submit.Log4JDump;
import com.dorvovex.mb.tpi.submit.axis.MMSSubmit;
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
 * Console entry point; all of its work happens in the static main method, and it keeps no instance
 * state.
 */
public class MMSSubmitConsoleClient {

  private static final Logger cLog =
      Logger.getLogger(MMSSubmitConsoleClient.class);

  /**
   * Writes the option summary to stderr. It is called after a parse error, on -h, and when
   * building the request fails.
   */
  private static void printUsage(){
    System.err.println(
        new StringBuilder()
        .append("Usage: ").append(MMSSubmitConsoleClient.class.getSimpleName()).append(" -r, --url <an url>\n")
        .append("                              -i, --short-id <a short-id>\n")
        .append("                              -n, --service-name <a service-name>\n")
        .append("                              -u, --username <an username>\n")
        .append("                              -p, --password <a password>\n")
        .append("                              -f, --from <a from>\n")
        .append("                              -l, --bill-text <a bill-text enclosed by double quotes>\n")
        .append("                              -d, --transaction-id <a transaction-id>\n")
        .append("                              [[-t, --to-recipient <to>] [-t, --to-recipient <to>] ...] or [-t, --to-recipient <to,to,to, ...> enclosed by double quotes] or [-t, --to-recipient <recipientfile>]\n")
        .append("                              [[-c, --cc-recipient <cc>] [-c, --cc-recipient <cc>] ...] or [-c, --cc-recipient <cc,cc,cc, ...> enclosed by double quotes] or [-c, --cc-recipient <recipientfile>]\n")
        .append("                              [[-b, --bcc-recipient <bcc>] [-b, --bcc-recipient <bcc>] ...] or [-b, --bcc-recipient <bcc,bcc,bcc, ...> enclosed by double quotes] or [-b, --bcc-recipient <recipientfile>]\n")
        .append("                              [[-a, --content <file-location>] [-a, --content <file-location>] ...]\n")
        .append("                              [-s, --subject <a subject enclosed by double quotes>]\n")
        .append("                              [--amount <an amount int value>]\n")
        .append("                              [--charge <a charge float value>]\n")
        .append("                              [--delivery-report]\n")
        .append("                              [--read-report]\n")
        .append("                              [--report-address <a report url>]\n")
        .append("                              [--allow-adaption]\n")
        .append("                              [--originator-url <a report url>]\n")
        .append("                              [--service-class <a service class>]\n")
        .append("                              [--priority <a priority>]\n")
        .append("                              [--distribution-indicator]\n")
        .append("                              [--bulk-indicator]\n")
        .append("                              [--service-category <a service category>]\n")
        .append("                              [--earliest-delivery-time <offset like: +10m or +2h or +4d or -10m>]\n")
        .append("                              [--expiry-time <offset like: +10m or +2h or +4d or -10m>]\n")
        .append("                              [-m, --message-type <[Mm]>]\n")
        .append("                              [--obp <adds optional boolean parameters if not set with false>]\n")
        .append("                              [--read-timeout <read timeout in seconds>]\n")
        .append("                              [-x, --xsd-validation <enables xsd validation, default: false>]\n")
        .append("                              [--in-memory <loads the attachments via memory instead via filesystem, default: false>]\n")
        .append("                              [--cnt <count how many times the request should be sent, default: 1>]\n")
        .append("                              [--persistent <use persistent connection, default: false>]\n")
        .append("                              [--chunked <use chunked mode, default: true>]\n")
        .append("                              [--expect-100-continue <use of header 'Expect: 100-continue', default: false>]\n")
        .append("                              [-v, --verbose <increases debuglevel>]\n")
        .append("                              [-h, --help <prints this help>]\n").toString()
    );
  }

  /**
   * Exit codes: 1 after printing help, 2 after a parse error, a request-building error or a
   * ServiceException from sending. The report-address check throws ServiceException out of main
   * instead of exiting.
   */
  public static void main(String[] args) throws ServiceException {
    // The log4j-mbts.properties resource is read from the classpath through its URL, before any
    // option is parsed. Without it log4j only reports the error.
    PropertyConfigurator.configure(MMSSubmitConsoleClient.class.getClassLoader().getResource("log4j-mbts.properties"));

    // Each option below is registered with jargs before parse(). Options with a short form can be
    // given as, for example, -r or --url.
    CmdLineParser parser = new CmdLineParser();

    CmdLineParser.Option  urlParam = parser.addStringOption('r',"url");
    CmdLineParser.Option  shortIdParam = parser.addIntegerOption('i',"short-id");
    CmdLineParser.Option  serviceNameParam = parser.addStringOption('n',"service-name");
    CmdLineParser.Option  usernameParam = parser.addStringOption('u',"username");
    CmdLineParser.Option  passwordParam = parser.addStringOption('p',"password");
    CmdLineParser.Option  fromParam = parser.addStringOption('f',"from");
    CmdLineParser.Option  billTextParam = parser.addStringOption('l',"bill-text");
    CmdLineParser.Option  transactionIdParam = parser.addStringOption('d',"transaction-id");
    CmdLineParser.Option  toRecipientParam = parser.addStringOption('t',"to-recipient");
    CmdLineParser.Option  ccRecipientParam = parser.addStringOption('c',"cc-recipient");
    CmdLineParser.Option  bccRecipientParam = parser.addStringOption('b',"bcc-recipient");
    CmdLineParser.Option  contentParam = parser.addStringOption('a',"content");
    CmdLineParser.Option  subjectParam = parser.addStringOption('s', "subject");
    CmdLineParser.Option  amountParam = parser.addDoubleOption("amount");
    CmdLineParser.Option  chargeParam = parser.addIntegerOption("charge");
    CmdLineParser.Option  deliveryReportParam = parser.addBooleanOption("delivery-report");
    CmdLineParser.Option  readReportParam = parser.addBooleanOption("read-report");
    CmdLineParser.Option  allowAdaptionParam = parser.addBooleanOption("allow-adaption");
    CmdLineParser.Option  reportAddressParam = parser.addStringOption("report-address");
    CmdLineParser.Option  originatorUrlParam = parser.addStringOption("originator-url");
    CmdLineParser.Option  serviceClassParam = parser.addStringOption("service-class");
    CmdLineParser.Option  priorityParam = parser.addStringOption("priority");
    CmdLineParser.Option  distIndParam = parser.addBooleanOption("distribution-indicator");
    CmdLineParser.Option  taxRateParam = parser.addDoubleOption("tax-rate");
    CmdLineParser.Option  linkedIdParam = parser.addStringOption("linked-id");
    CmdLineParser.Option  bulkIndicatorParam = parser.addStringOption("bulk-indicator");
    CmdLineParser.Option  serviceCategoryParam = parser.addStringOption("service-category");
    CmdLineParser.Option  earliestDeliveryTimeParam = parser.addStringOption("earliest-delivery-time");
    CmdLineParser.Option  expiryTimeParam = parser.addStringOption("expiry-time");
    CmdLineParser.Option  messageTypeParam = parser.addStringOption('m', "message-type");
    // --obp decides whether the delivery-report, read-report, allow-adaption and
    // distribution-indicator fields are set to false explicitly when their step throws further
    // down.
    CmdLineParser.Option optionalParam = parser.addBooleanOption("obp");

    CmdLineParser.Option  readTimeoutParam = parser.addIntegerOption("read-timeout");
    CmdLineParser.Option  verboseParam = parser.addBooleanOption('v',"verbose");
    CmdLineParser.Option  helpParam = parser.addBooleanOption('h',"help");
    CmdLineParser.Option  trustAllParam = parser.addBooleanOption("trust-all");
    CmdLineParser.Option  keystoreFileParam = parser.addStringOption("keystore-file");
    CmdLineParser.Option  keystorePasswordParam = parser.addStringOption("keystore-password");
    CmdLineParser.Option  keystoreTypeParam = parser.addStringOption("keystore-type");
    CmdLineParser.Option  xsdParam = parser.addBooleanOption('x', "xsd-validation");
    CmdLineParser.Option  inMemoryParam = parser.addBooleanOption("in-memory");
    CmdLineParser.Option  cntParam = parser.addIntegerOption("cnt");
    CmdLineParser.Option  persistentConnectionParam = parser.addBooleanOption("persistent");
    CmdLineParser.Option  chunkedParam = parser.addBooleanOption("chunked");
    CmdLineParser.Option  expect100ContinueParam = parser.addBooleanOption("expect-100-continue");
    try { 
      // An unknown option, or a value that cannot be converted to the registered type (such as a
      // non-number for --cnt), raises OptionException here. The tool then prints the message and
      // usage and exits with 2.
      parser.parse(args);
    }
    catch ( CmdLineParser.OptionException ex ) {
      System.err.println(ex.getMessage());
      printUsage();
      System.exit(2);
    }
    
    try {
	    // getOptionValues returns one entry per occurrence of the flag, so the count selects the
	    // level: none gives INFO, one -v gives DEBUG, and two or more give TRACE.
	    Vector<String> verboseValues = (Vector<String>) parser.getOptionValues(verboseParam);
	    if(verboseValues.size() == 0){
	    	Logger.getRootLogger().setLevel(Level.INFO);
	    }else if(verboseValues.size() == 1){
	    	Logger.getRootLogger().setLevel(Level.DEBUG);
	    }else if(verboseValues.size() > 1){
	    	Logger.getRootLogger().setLevel(Level.TRACE);
	    }
    }
    catch(Exception e){ }
  
    // Runs only at DEBUG or TRACE, after the level has been set from -v.
    if(cLog.isDebugEnabled() || cLog.isTraceEnabled()){
      cLog.debug(CommandLineUtils.getSystemInformation());
      // hide password values before logging the command line
      String[] loggedArgs = args.clone();
      // Masks both forms. For the separate-value form such as "-p x", the next argument is
      // replaced. For the inline form such as "--password=x", everything after the '=' is
      // replaced, giving "--password=****". The clone leaves args itself unchanged.
      for(int i=0; i<loggedArgs.length; i++){
        String arg = loggedArgs[i];
        if(arg.equals("-p") || arg.equals("--password") || arg.equals("--keystore-password")){
          if(i + 1 < loggedArgs.length) loggedArgs[i + 1] = "****";
        }else if(arg.startsWith("--password=") || arg.startsWith("--keystore-password=")){
          loggedArgs[i] = arg.substring(0, arg.indexOf('=') + 1) + "****";
        }
      }
      cLog.debug("Commandline parameters: "+Arrays.toString(loggedArgs));
    }

    // contentList is filled only in in-memory mode. Its entries line up one to one with the
    // Content objects added to the request, in option order.
    MMSSubmit submit = new MMSSubmit();
    MMSSubmitRequest mmsSubmitRequest = new MMSSubmitRequest();
    ArrayList<byte[]> contentList = new ArrayList<byte[]>();

    // Defaults for the switches read below. Each is reassigned by its own try block, either from
    // the option or from the catch fallback.
    boolean optionalParameter = false;
    int readTimeout = 90 * 1000;
    boolean inMemory = false;
    int cnt = 0;

    // Shared by all option-reading steps, so a catch block can report the long option name and raw
    // value that were being read when the step failed.
    Object value = null;
    String paramName = null;

    try {
	    // Help is checked first, so -h prints usage and exits with 1 before any required option is
	    // validated.
	    try{ paramName = helpParam.longForm(); value = parser.getOptionValue(helpParam);
        if(value != null && (Boolean)value){
          printUsage();
          System.exit(1);
        }
	    }catch(Exception e){/*nothing should happen, just ignore*/}
    	
      try{ 
        // Seconds are converted to milliseconds, for example --read-timeout 30 gives 30000.
        // Without the option, unboxing the null value throws, and the catch sets 60000.
        paramName = readTimeoutParam.longForm(); value = parser.getOptionValue(readTimeoutParam);
        readTimeout = (Integer)value * 1000;
      }catch(Exception ex){
        readTimeout = 60 * 1000;
      }
      
      // A boolean option's value is TRUE when the flag is present and null otherwise. Without the
      // flag, calling toString on null throws, and the catch stores "false". The same pattern
      // drives the other mbtpi.* properties below.
      try{ paramName = trustAllParam.longForm(); value = parser.getOptionValue(trustAllParam);
          System.setProperty("mbtpi.trust-all-https-certificates", ((Boolean) value).toString());
      }catch(Exception ex){System.setProperty("mbtpi.trust-all-https-certificates", Boolean.FALSE.toString());}

      // The three keystore options map onto the standard JSSE javax.net.ssl properties. Each is
      // set only when its option is given, and all are set before the MMSSubmit instance is
      // initialised.
      try{ paramName = keystoreFileParam.longForm(); value = parser.getOptionValue(keystoreFileParam);
        System.setProperty("javax.net.ssl.keyStore", ((String) value).toString());
      }catch(Exception ex){/*nothing should happen, just ignore*/}
      try{ paramName = keystorePasswordParam.longForm(); value = parser.getOptionValue(keystorePasswordParam);
        System.setProperty("javax.net.ssl.keyStorePassword", ((String) value).toString());
      }catch(Exception ex){/*nothing should happen, just ignore*/}
      try{ paramName = keystoreTypeParam.longForm(); value = parser.getOptionValue(keystoreTypeParam);
        System.setProperty("javax.net.ssl.keyStoreType", ((String) value).toString());
      }catch(Exception ex){/*nothing should happen, just ignore*/}

      // Without --obp the cast of null throws, and optionalParameter stays false.
      try{ paramName = optionalParam.longForm(); value = parser.getOptionValue(optionalParam);
        optionalParameter = (Boolean) value;
      }catch(Exception ex){optionalParameter = Boolean.FALSE;}
      
      // With --in-memory, contents are read into byte arrays here and sent with submit(request,
      // contentList). Otherwise only the paths are put into the request.
      try{ paramName = inMemoryParam.longForm(); value = parser.getOptionValue(inMemoryParam);
        inMemory = (Boolean) value;
      }catch(Exception ex){inMemory = Boolean.FALSE;}

      // Without --cnt the unboxing throws and the request is sent once. A value of 0 or below
      // sends nothing, because the send loop does not run.
      try{ paramName = cntParam.longForm(); value = parser.getOptionValue(cntParam);
      cnt = (Integer) value;
      paramName = null;
      value = null;
    }catch(Exception ex){
      cnt = 1;
    }
      
      // Without the flag, each switch here and below stores "false" as its system property value.
      try{ paramName = xsdParam.longForm(); value = parser.getOptionValue(xsdParam);
        System.setProperty("mbtpi.enable-xsd-validation", ((Boolean) value).toString());
      paramName = null;
      value = null;
    }catch(Exception ex){
      System.setProperty("mbtpi.enable-xsd-validation", Boolean.FALSE.toString());
    }
      
      try{ paramName = persistentConnectionParam.longForm(); value = parser.getOptionValue(persistentConnectionParam);
        System.setProperty("mbtpi.enable-persistent-connection", ((Boolean) value).toString());
      paramName = null;
      value = null;
    }catch(Exception ex){
      System.setProperty("mbtpi.enable-persistent-connection", Boolean.FALSE.toString());
    }
      
      try{ paramName = chunkedParam.longForm(); value = parser.getOptionValue(chunkedParam);
        System.setProperty("mbtpi.enable-chunked-mode", ((Boolean) value).toString());
      paramName = null;
      value = null;
    }catch(Exception ex){
      System.setProperty("mbtpi.enable-chunked-mode", Boolean.FALSE.toString());
    }
      
      try{ paramName = expect100ContinueParam.longForm(); value = parser.getOptionValue(expect100ContinueParam);
        System.setProperty("mbtpi.enable-expect-100-continue", ((Boolean) value).toString());
      paramName = null;
      value = null;
    }catch(Exception ex){
      System.setProperty("mbtpi.enable-expect-100-continue", Boolean.FALSE.toString());
    }
      

      // The required fields start here. Each failure is turned into a ServiceException naming the
      // option and its value. The outer catch prints it, shows usage and exits with 2.
      try{ paramName = shortIdParam.longForm(); value = parser.getOptionValue(shortIdParam);
        mmsSubmitRequest.setShortId((Integer) value);
      }catch(Exception ex){
        throw new ServiceException("Invalid or no value ["+value+"] given for parameter ["+paramName+"]");
      }
      // For string options, calling toString() on an absent value throws NullPointerException,
      // which becomes the "Invalid or no value" error.
      try{ paramName = serviceNameParam.longForm(); value = parser.getOptionValue(serviceNameParam);
        mmsSubmitRequest.setServiceName(((String)value).toString());
      }catch(Exception ex){
        throw new ServiceException("Invalid or no value ["+value+"] given for parameter ["+paramName+"]");
      }
      try{ paramName = usernameParam.longForm(); value = parser.getOptionValue(usernameParam);
        mmsSubmitRequest.setUsername(((String)value).toString());
      }catch(Exception ex){
        throw new ServiceException("Invalid or no value ["+value+"] given for parameter ["+paramName+"]");
      }
      try{ paramName = passwordParam.longForm(); value = parser.getOptionValue(passwordParam);
        mmsSubmitRequest.setPassword(((String)value).toString());
      }catch(Exception ex){
        throw new ServiceException("Invalid or no value ["+value+"] given for parameter ["+paramName+"]");
      }
      try{ paramName = fromParam.longForm(); value = parser.getOptionValue(fromParam);
        mmsSubmitRequest.setFrom(((String)value).toString());
      }catch(Exception ex){
        throw new ServiceException("Invalid or no value ["+value+"] given for parameter ["+paramName+"]");
      }
      try{ paramName = billTextParam.longForm(); value = parser.getOptionValue(billTextParam);
        mmsSubmitRequest.setBillText(((String)value).toString());
      }catch(Exception ex){
        throw new ServiceException("Invalid or no value ["+value+"] given for parameter ["+paramName+"]");
      }
      try{ paramName = transactionIdParam.longForm(); value = parser.getOptionValue(transactionIdParam);
        mmsSubmitRequest.setTransactionId(((String)value).toString());
      }catch(Exception ex){
        throw new ServiceException("Invalid or no value ["+value+"] given for parameter ["+paramName+"]");
      }
      // The protocol version comes from Const, not from the command line.
      mmsSubmitRequest.setTpiVersion(Const.TPI_VERSION);

      // Each vector holds the raw values of every occurrence of its option, in order. The
      // emptiness check below runs on these raw values, before CommandLineUtils.getMsisdnList
      // derives the address lists.
      Vector<String> to = parser.getOptionValues(toRecipientParam);
      Vector<String> cc = parser.getOptionValues(ccRecipientParam);
      Vector<String> bcc = parser.getOptionValues(bccRecipientParam);

      if(to.isEmpty() && cc.isEmpty() && bcc.isEmpty()){
        throw new ServiceException("Not a single recipient given! Please specify recipients using the following parameters [" + toRecipientParam.shortForm() + "|" + ccRecipientParam.shortForm() + "|" + bccRecipientParam.shortForm() + "]");
      }

      // Recipients are added in this order: all TO, then all CC, then all BCC. Each address from
      // getMsisdnList becomes one Recipient tagged with its field type.
      for (String msisdn : CommandLineUtils.getMsisdnList(to)) {
        paramName = toRecipientParam.longForm(); value = msisdn;
        Recipient recipient = new Recipient();
        recipient.setField(MmsRecipientFieldType.TO);
        recipient.setContent(msisdn);
        mmsSubmitRequest.addRecipient(recipient);
      }

      for (String msisdn : CommandLineUtils.getMsisdnList(cc)) {
        paramName = ccRecipientParam.longForm(); value = msisdn;
        Recipient recipient = new Recipient();
        recipient.setField(MmsRecipientFieldType.CC);
        recipient.setContent(msisdn);
        mmsSubmitRequest.addRecipient(recipient);
      }

      for (String msisdn : CommandLineUtils.getMsisdnList(bcc)) {
        paramName = bccRecipientParam.longForm(); value = msisdn;
        Recipient recipient = new Recipient();
        recipient.setField(MmsRecipientFieldType.BCC);
        recipient.setContent(msisdn);
        mmsSubmitRequest.addRecipient(recipient);
      }

      // The URL is required. init also receives the read timeout computed above and a Log4JDump,
      // so this step has to come after --read-timeout is read.
      try{ paramName = urlParam.longForm(); value = parser.getOptionValue(urlParam);
        submit.init(((String)value).toString(), readTimeout, new Log4JDump());
      }catch(Exception ex){
        throw new ServiceException("Invalid or no value ["+value+"] given for parameter ["+paramName+"]");
      }
      // Each --content value produces one Content in the request, in option order. With no
      // --content, the request gets no content entries.
      for(String contentPath : (String[]) parser.getOptionValues(contentParam).toArray(new String[0])){
        Content content = new Content();
        // The Content is added before its fields are set, so when an exception is thrown for this
        // entry it is already in the request.
        mmsSubmitRequest.addContent(content);
        if(inMemory){
          File file = new File(contentPath);
          if(file.exists()){
            try{
              InputStream input = new FileInputStream(file);
              // The buffer is sized from available() and filled by one read call. The bytes are
              // appended in the same iteration as their Content, which keeps the index pairing
              // with contentList.
              byte[] bytes = new byte[input.available()];
              input.read(bytes);
              contentList.add(bytes);
            }catch(FileNotFoundException e){
              throw new ServiceException("Unable to access file [" + file.getAbsolutePath() + "]");
            }catch(IOException e){
              throw new ServiceException("Unable to read file [" + file.getAbsolutePath() + "]");
            }          
            // Only the bare file name, without the directory, goes into filename and href.
            content.setFilename(file.getName());
            content.setHref(file.getName());
          }else{
            // A path that names no existing file is sent as text: its own characters become the
            // bytes. For example, --content hello becomes the bytes of "hello" with filename and
            // href "hello.txt".
            contentList.add(contentPath.getBytes());
            content.setFilename(contentPath + ".txt");
            content.setHref(contentPath + ".txt");
          }  
        }else{
          // Without --in-memory, the path is passed unchanged as filename and href, and no bytes
          // are read here.
          content.setFilename(contentPath);
          content.setHref(contentPath);
        }
      }
    }catch(Exception ex){
      System.err.println(ex.getMessage());
      printUsage();
      System.exit(2);
    }
    // The optional fields start here and run outside the block above. A step that throws is
    // ignored, so the field keeps whatever the request already had.
    try{ paramName = subjectParam.longForm(); value = parser.getOptionValue(subjectParam);
      mmsSubmitRequest.setSubject((String) value);
    }catch(Exception ex){/*nothing should happen, just ignore*/}
    try{ paramName = chargeParam.longForm(); value = parser.getOptionValue(chargeParam);
      mmsSubmitRequest.setCharge((Integer) value);
    }catch(Exception ex){/*nothing should happen, just ignore*/}
    try{ paramName = amountParam.longForm(); value = parser.getOptionValue(amountParam);
      mmsSubmitRequest.setAmount((Double) value);
    }catch(Exception ex){/*nothing should happen, just ignore*/}
    // If this step throws, the field is set to false only when --obp was given. The read-report,
    // allow-adaption and distribution-indicator steps below follow the same rule.
    try{ paramName = deliveryReportParam.longForm(); value = parser.getOptionValue(deliveryReportParam);
      mmsSubmitRequest.setDeliveryReport((Boolean)value);
    }catch(Exception ex){
      if(optionalParameter) mmsSubmitRequest.setDeliveryReport(Boolean.FALSE);
    }
    try{ paramName = readReportParam.longForm(); value = parser.getOptionValue(readReportParam);
      mmsSubmitRequest.setReadReport((Boolean)value);
    }catch(Exception ex){
      if(optionalParameter) mmsSubmitRequest.setReadReport(Boolean.FALSE);
    }
    try{ paramName = allowAdaptionParam.longForm(); value = parser.getOptionValue(allowAdaptionParam);
      mmsSubmitRequest.setAllowAdaption((Boolean)value);
      paramName = null;
      value = null;
    }catch(Exception ex){
      if(optionalParameter) mmsSubmitRequest.setAllowAdaption(Boolean.FALSE);
    }
    try{ paramName = reportAddressParam.longForm(); value = parser.getOptionValue(reportAddressParam);
      mmsSubmitRequest.setReportAddress(((String)value).toString());
    }catch(Exception ex){/*nothing should happen, just ignore*/}
    try{ paramName = originatorUrlParam.longForm(); value = parser.getOptionValue(originatorUrlParam);
      mmsSubmitRequest.setOriginatorUrl(((String)value).toString());
      paramName = null;
      value = null;
    }catch(Exception ex){/*nothing should happen, just ignore*/}
    try{ paramName = serviceClassParam.longForm(); value = parser.getOptionValue(serviceClassParam);
      mmsSubmitRequest.setServiceClass(((String)value).toString());
    }catch(Exception ex){/*nothing should happen, just ignore*/}
    // A missing value, or one that Priority.valueOf rejects by throwing, leaves the priority
    // unchanged.
    try{ paramName = priorityParam.longForm(); value = parser.getOptionValue(priorityParam);
      mmsSubmitRequest.setPriority(Priority.valueOf(((String)value).toString()));
    }catch(Exception ex){/*nothing should happen, just ignore*/}
    try{ paramName = distIndParam.longForm(); value = parser.getOptionValue(distIndParam);
      mmsSubmitRequest.setDistributionIndicator((Boolean)value);
    }catch(Exception ex){
      if(optionalParameter) mmsSubmitRequest.setDistributionIndicator(Boolean.FALSE);
    }
    try{ paramName = bulkIndicatorParam.longForm(); value = parser.getOptionValue(bulkIndicatorParam);
      mmsSubmitRequest.setBulkIndicator(((String)value).toString());
    }catch(Exception ex){/*nothing should happen, just ignore*/}
    try{ paramName = linkedIdParam.longForm(); value = parser.getOptionValue(linkedIdParam);
      mmsSubmitRequest.setLinkedId(((String)value).toString());
    }catch(Exception ex){/*nothing should happen, just ignore*/}
    try{ paramName = taxRateParam.longForm(); value = parser.getOptionValue(taxRateParam);
      mmsSubmitRequest.setTaxRate((Double)value);
    }catch(Exception ex){/*nothing should happen, just ignore*/}
    try{ paramName = serviceCategoryParam.longForm(); value = parser.getOptionValue(serviceCategoryParam);
      mmsSubmitRequest.setServiceCategory(((String)value).toString());
    }catch(Exception ex){/*nothing should happen, just ignore*/}
    // The raw string goes to DateUtils.getTimeStamp. The usage text documents relative offsets
    // such as +10m, +2h or -10m. The expiry time below is handled the same way.
    try{ paramName = earliestDeliveryTimeParam.longForm(); value = parser.getOptionValue(earliestDeliveryTimeParam);
      mmsSubmitRequest.setEarliestDeliveryTime(DateUtils.getTimeStamp(((String)value).toString()));
    }catch(Exception ex){/*nothing should happen, just ignore*/}
    try{ paramName = expiryTimeParam.longForm(); value = parser.getOptionValue(expiryTimeParam);
      mmsSubmitRequest.setTimeOfExpiry(DateUtils.getTimeStamp(((String)value).toString()));
    }catch(Exception ex){/*nothing should happen, just ignore*/}
    // Whatever -m holds, including nothing, the message type becomes MMSSUBMITREQUEST.
    try{ paramName = messageTypeParam.longForm(); value = parser.getOptionValue(messageTypeParam);
      if(value != null && ((String) value).equalsIgnoreCase("D")){
        mmsSubmitRequest.setMessageType(MessageTypeMms.MMSSUBMITREQUEST);
      }else{
        mmsSubmitRequest.setMessageType(MessageTypeMms.MMSSUBMITREQUEST);
      }
    }catch(Exception ex){/*nothing should happen, just ignore*/}

    // A delivery or read report needs a --report-address. Without one, this ServiceException is
    // thrown outside every try block and propagates out of main.
    if((mmsSubmitRequest.getDeliveryReport() || mmsSubmitRequest.getReadReport()) && mmsSubmitRequest.getReportAddress() == null){
      throw new ServiceException("Please specify a valid report address using the following parameter ["+reportAddressParam.longForm()+"]!");
    }
    
    try{
      MMSSubmitResponse response = null;
      // The same request object, and in in-memory mode the same contentList, is sent on every pass
      // of the loop.
      for(int i=0; i<cnt; i++) {

        if(inMemory){
          response = (MMSSubmitResponse) submit.submit(mmsSubmitRequest, contentList);
        }else{
          response = (MMSSubmitResponse) submit.submit(mmsSubmitRequest);
        }

        // Formats the overall state, text, ids and type, followed by one indented block per
        // recipient state.
        StringBuffer sb = new StringBuffer();
        sb.append("\n\n");
        sb.append("[").append("State:         '").append(response.getState()).append("']\n");
        sb.append("[").append("StateText:     '").append(response.getStateText()).append("']\n");
        sb.append("[").append("MessageId:     '").append(response.getMessageId()).append("']\n");
        sb.append("[").append("TransactionId: '").append(response.getTransactionId()).append("']\n");
        sb.append("[").append("MessageType:   '").append(response.getMessageType().toString()).append("']\n");
        for (MessageState state : response.getMessageState()) {
          sb.append("  [").append("Recipient: '").append(state.getRecipient()).append("']\n");
          sb.append("  [").append("State:     '").append(state.getState()).append("']\n");
          sb.append("  [").append("StateText: '").append(state.getStateText()).append("']\n");
        }
  
        // The numeric state is mapped through SubmitResponseState. Only NO_1000 is printed to
        // stdout, and every other state goes to stderr.
        if(
          SubmitResponseState
            .getSubmitResponseStateByStateCode(response.getState())
            .equals(SubmitResponseState.NO_1000)
        ) {
          System.out.println(sb.toString());
        } else {
          System.err.println(sb.toString());
        }
      }  
      // Reached only when every send finished without an exception. A ServiceException from submit
      // or close prints its message and exits with 2.
      submit.close();
    }catch(ServiceException ex){
      System.err.println(ex.getMessage());
      System.exit(2);
    }
  }
}
