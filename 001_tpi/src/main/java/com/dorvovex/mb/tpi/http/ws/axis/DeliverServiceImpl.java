package com.dorvovex.mb.tpi.http.ws.axis;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.beans.deliver.Content;
import com.dorvovex.mb.tpi.beans.deliver.DeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.DeliverResponse;
import com.dorvovex.mb.tpi.beans.deliver.MMSDeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.MMSDeliverResponse;
import com.dorvovex.mb.tpi.beans.deliver.SMSDeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.SMSDeliverResponse;
import com.dorvovex.mb.tpi.beans.deliver.types.MessageTypeMms;
import com.dorvovex.mb.tpi.beans.deliver.types.MessageTypeSms;
import com.dorvovex.mb.tpi.beans.header.Header;
import com.dorvovex.mb.tpi.beans.header.types.RequestTypeRestricted;
import com.dorvovex.mb.tpi.dispatch.Dispatcher;
import com.dorvovex.mb.tpi.http.ws.DeliverServiceIF;
import com.dorvovex.mb.tpi.utils.Const;
import com.dorvovex.mb.tpi.utils.DeliverResponseState;
import com.dorvovex.mb.tpi.utils.HeaderUtils;
import com.dorvovex.mb.tpi.utils.PropertiesUtils;
import com.dorvovex.mb.tpi.utils.XMLUtils;
import com.dorvovex.mb.tpi.utils.XMLValidationUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.message.SOAPBody;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPHeader;
import org.apache.commons.io.HexDump;
import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

public class DeliverServiceImpl implements DeliverServiceIF
{
  /**
   * Class Logger.
   */
  private static final Logger cLog = Logger.getLogger(DeliverServiceImpl.class);
  /**
   * Buffer size.
   */
  private static final int BUFFER_SIZE = 340 * 1024;
  /**
   * The StringWriter.
   */
  private StringWriter mStringWriter = null;
  /**
   * The Header.
   */
  private Header mHeader = null;
  /**
   * The content temp directory.
   */
  private String mTempDir = null;
  /**
   * The SimpleDateFormat used to name the dir where the content are stored.
   */
  private SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");

  public DeliverServiceImpl() {
    // Writes the effective value back into the system properties, defaulting to "true". Later
    // reads through getPropertyBoolean then see an explicit value, and the setting applies
    // JVM-wide.
    System.setProperty("mbtpi.enable-xsd-validation", PropertiesUtils.getPropertyString(System.getProperties(),
        "mbtpi.enable-xsd-validation", Boolean.TRUE.toString()));
    System.setProperty("mbtpi.store-content-in-memory", PropertiesUtils.getPropertyString(System.getProperties(),
        "mbtpi.store-content-in-memory", Boolean.TRUE.toString()));
    // Falls back to the JVM temp directory when mbtpi.tmpdir is not set.
    mTempDir = PropertiesUtils.getPropertyString(System.getProperties(), "mbtpi.tmpdir", System.getProperty("java.io.tmpdir"));
  }

  /**
   * Processes a deliver request received as SOAPMessage.
   * 
   * @param pRequest : a SOAP Message including the deliver request
   * @param pResponse : a SOAP Message which will include the deliver response
   */
  @Override
  public void process(SOAPMessage pRequest, SOAPMessage pResponse) throws RemoteException
  {
    try {
      // A SOAPException here is logged and handed on as a fault.
      process(pRequest.getSOAPPart().getEnvelope(), pResponse.getSOAPPart().getEnvelope(), pRequest);
    }
    catch (SOAPException ex) {
      cLog.error(ex);
      throw AxisFault.makeFault(ex);
    }
  }

  /**
   * Processes a deliver request received as SOAPEnvelope.
   * 
   * @param pRequest : a SOAP envelope including the deliver request
   * @param pResponse : a SOAP envelope which will include the deliver response
   */
  @Override
  public void onMessage(SOAPEnvelope pRequest, SOAPEnvelope pResponse) throws RemoteException
  {
    // The envelope carries no attachments, so the full request message is taken from the current
    // Axis context.
    MessageContext msgContext = MessageContext.getCurrentContext();
    SOAPMessage request = msgContext.getRequestMessage();
    process(pRequest, pResponse, request);
  }

  /**
   * Processes a deliver request received as SOAPEnvelope.
   * 
   * @param pSOAPRequest : a SOAP envelope including the deliver request
   * @param pSOAPResponse : a SOAP envelope which will include the deliver response
   * @param pRequest : the SOAP message carrying the attachments
   */
  private void process(SOAPEnvelope pSOAPRequest, SOAPEnvelope pSOAPResponse, SOAPMessage pRequest) throws RemoteException
  {
    String requestString = null;
    String errorMsg = null;
    DeliverRequest deliverRequest = null;
    DeliverResponse response = null;
    long startTime = System.currentTimeMillis();
    try {
      SOAPHeader soapResponseHeader = (SOAPHeader)pSOAPResponse.getHeader();
      SOAPBody soapResponseBody = (SOAPBody)pSOAPResponse.getBody();
      SOAPHeader soapRequestHeader = (SOAPHeader)pSOAPRequest.getHeader();
      SOAPBody soapRequestBody = (SOAPBody)pSOAPRequest.getBody();
      if (cLog.isDebugEnabled()) {
        try {
          cLog.debug("Received a deliver SOAP request");
          // Logging failures are caught here so that debug output cannot abort processing.
          cLog.debug("SOAP Request Header\n'" + soapRequestHeader.getAsString() + "'");
          cLog.debug("SOAP Request Body\n'" + soapRequestBody.getAsString() + "'");
        }
        catch (IllegalArgumentException ex) {
          cLog.error(ex);
        }
        catch (Exception ex) {
          cLog.error(ex);
        }
      }
      try {
        mHeader = HeaderUtils.retrieveHeader(soapRequestHeader);
        // The header's request type alone selects SMS or MMS handling. The body is not inspected
        // for this.
        if (mHeader.getRequestType().getContent().equals(RequestTypeRestricted.SMSDELIVER_REQ.toString())) {
          response = new SMSDeliverResponse();
          ((SMSDeliverResponse)response).setMessageType(MessageTypeSms.SMSDELIVERRESPONSE);
          // The first body child is the request document. It is validated against Deliver.xsd
          // before unmarshalling, so invalid XML ends in state 4004.
          requestString = soapRequestBody.getFirstChild().toString();
          if (cLog.isTraceEnabled()) {
            cLog.trace("mbtpi.enable-xsd-validation : " + PropertiesUtils.getPropertyBoolean(System.getProperties(),
                "mbtpi.enable-xsd-validation", true));
          }
          if (PropertiesUtils.getPropertyBoolean(System.getProperties(), "mbtpi.enable-xsd-validation", true)) {
            XMLValidationUtils.validate("Deliver.xsd", new StringReader(requestString));
            if (cLog.isDebugEnabled()) {
              cLog.debug("SMS deliver request message seems to be valid");
            }
          }
          deliverRequest = (SMSDeliverRequest)XMLUtils.unmarshal(SMSDeliverRequest.class, new StringReader(requestString));
          HeaderUtils.addHeader(soapResponseHeader, RequestTypeRestricted.SMSDELIVER_RESP.toString());
          // State 1000 is set before the attachments are stored. A SOAPException while storing
          // overwrites it with 1100 and skips enqueueing, while an IOException is overwritten with
          // 4000 by the outer handler.
          response = createDeliverResponse(deliverRequest, response, DeliverResponseState.NO_1000);
        }
        else if (mHeader.getRequestType().getContent().equals(RequestTypeRestricted.MMSDELIVER_REQ.toString())) {
          response = new MMSDeliverResponse();
          ((MMSDeliverResponse)response).setMessageType(MessageTypeMms.MMSDELIVERRESPONSE);
          requestString = soapRequestBody.getFirstChild().toString();
          if (cLog.isTraceEnabled()) {
            cLog.trace("mbtpi.enable-xsd-validation : " + PropertiesUtils.getPropertyBoolean(System.getProperties(),
                "mbtpi.enable-xsd-validation", true));
          }
          if (PropertiesUtils.getPropertyBoolean(System.getProperties(), "mbtpi.enable-xsd-validation", true)) {
            XMLValidationUtils.validate("Deliver.xsd", new StringReader(requestString));
            if (cLog.isDebugEnabled()) {
              cLog.debug("MMS deliver request message seems to be valid");
            }
          }
          deliverRequest = (MMSDeliverRequest)XMLUtils.unmarshal(MMSDeliverRequest.class, new StringReader(requestString));
          HeaderUtils.addHeader(soapResponseHeader, RequestTypeRestricted.MMSDELIVER_RESP.toString());
          response = createDeliverResponse(deliverRequest, response, DeliverResponseState.NO_1000);
        }
        else {
          // Any other request type falls through to the outermost catch, so the reply is a SOAP
          // fault with no response body.
          throw new SOAPException(DeliverResponseState.NO_4003.getState() + ": " + DeliverResponseState.NO_4003.getStateText()
              + "\n'" + mHeader.getRequestType().getContent() + "'");
        }
        try {
          if (cLog.isTraceEnabled()) {
            cLog.trace("mbtpi.store-content-in-memory : " + PropertiesUtils.getPropertyBoolean(System.getProperties(),
                "mbtpi.store-content-in-memory", true));
          }
          if (PropertiesUtils.getPropertyBoolean(System.getProperties(), "mbtpi.store-content-in-memory", true)) {
            // Either the dispatcher gets the attachment bytes, or the contents' hrefs point to
            // files written under mTempDir.
            ArrayList<byte[]> contentList = storeAttachmentsInMemory(deliverRequest, pRequest);
            Dispatcher.enqueue(deliverRequest, response, contentList);
          }
          else {
            storeAttachmentsOnFileSystem(deliverRequest, pRequest);
            Dispatcher.enqueue(deliverRequest, response);
          }
        }
        catch (SOAPException ex) {
          cLog.error("Retrieving of attachment(s) failed", ex);
          response = createDeliverResponse(deliverRequest, response, DeliverResponseState.NO_1100);
        }
      }
      catch (ValidationException ex) {
        cLog.error(ex);
        response = createDeliverResponse(deliverRequest, response, DeliverResponseState.NO_4004);
      }
      catch (MarshalException ex) {
        cLog.error(ex);
        response = createDeliverResponse(deliverRequest, response, DeliverResponseState.NO_4004);
      }
      catch (ServiceException ex) {
        cLog.error(ex);
        response = createDeliverResponse(deliverRequest, response, DeliverResponseState.NO_4000);
      }
      catch (IOException ex) {
        cLog.error(ex);
        response = createDeliverResponse(deliverRequest, response, DeliverResponseState.NO_4000);
      }
      try {
        mStringWriter = XMLUtils.marshal(response);
        // The outgoing response is validated too. A failure yields a fault string instead of a
        // response body.
        if (PropertiesUtils.getPropertyBoolean(System.getProperties(), "mbtpi.enable-xsd-validation", true)) {
          XMLValidationUtils.validate("Deliver.xsd", new StringReader(mStringWriter.toString()));
          if (cLog.isDebugEnabled()) {
            cLog.debug("xMS deliver response message seems to be valid");
          }
        }
        soapResponseBody.addChildElement(new SOAPBodyElement(new ByteArrayInputStream(mStringWriter.toString().getBytes("utf-8"))));
        mStringWriter.close();
      }
      catch (ValidationException ex) {
        errorMsg = DeliverResponseState.NO_4000.getState() + ": " + DeliverResponseState.NO_4000.getStateText() + "\n" + ex;
        cLog.error(errorMsg, ex);
        try {
          pSOAPResponse.getBody().addFault().setFaultString(errorMsg);
        }
        catch (SOAPException e) {}
      }
      catch (IOException ex) {
        errorMsg = DeliverResponseState.NO_4000.getState() + ": " + DeliverResponseState.NO_4000.getStateText() + "\n"
            + ex;
        cLog.error(errorMsg);
        try {
          pSOAPResponse.getBody().addFault().setFaultString(errorMsg);
        }
        catch (SOAPException e) {}
      }
      catch (MarshalException ex) {
        errorMsg = DeliverResponseState.NO_4000.getState() + ": " + DeliverResponseState.NO_4000.getStateText() + "\n"
            + ex;
        cLog.error(errorMsg);
        try {
          pSOAPResponse.getBody().addFault().setFaultString(errorMsg);
        }
        catch (SOAPException e) {}
      }
      if (cLog.isDebugEnabled()) {
        try {
          cLog.debug("SOAP Response Header\n'" + soapResponseHeader.getAsString() + "'");
          cLog.debug("SOAP Response Body\n'" + soapResponseBody.getAsString() + "'");
        }
        catch (IllegalArgumentException ex) {
          cLog.error(ex);
        }
        catch (Exception ex) {
          cLog.error(ex);
        }
      }
    }
    catch (SOAPException ex) {
      errorMsg = DeliverResponseState.NO_4000.getState() + ": " + DeliverResponseState.NO_4000.getStateText() + "\n" + ex;
      cLog.error(errorMsg);
      try {
        pSOAPResponse.getBody().addFault().setFaultString(errorMsg);
      }
      catch (SOAPException e) {}
    }
    // Logged on every path, including faults. The time includes any delay-deliver sleep.
    cLog.info("Deliver request processed. Duration: " + (System.currentTimeMillis() - startTime) + "ms");
  }

  /**
   * Stores the attachments of SOAP message.
   * 
   * @param pDeliverRequest the DeliverRequest
   * 
   * @param pRequest the SOAP message
   * 
   * @throws IOException
   * @throws SOAPException
   */
  private void storeAttachmentsOnFileSystem(DeliverRequest pDeliverRequest,
                                            SOAPMessage pRequest)
      throws IOException, SOAPException
  {
    // Taken once per request, so every attachment of one request lands in the same directory. The
    // millisecond pattern separates requests for the same recipient and originator.
    String date = mSdf.format(new Date(System.currentTimeMillis()));
    // retrieve the contentList
    Content[] contentList = pDeliverRequest.getContent();
    // Attachments are read through the Axis Message type. Any other SOAPMessage implementation
    // fails this cast with ClassCastException.
    Iterator<?> attachments = ((org.apache.axis.Message)pRequest).getAttachments();
    while (attachments.hasNext()) {
      AttachmentPart attachment = (AttachmentPart)attachments.next();
      if (cLog.isDebugEnabled()) {
        Iterator<?> headers = attachment.getAllMimeHeaders();
        while (headers.hasNext()) {
          MimeHeader mh = (MimeHeader)headers.next();
          cLog.debug(mh.getName() + " : '" + mh.getValue() + "'");
        }
      }
      // Complexity = (content => attachment) * (attachment => content)
      for (Content c : contentList) {
        // Compare the content href with the attachment content id and if
        // those match this is the content corresponding to the attachment
        if (c.getHref().equals(attachment.getContentId())) {
          // Set the content filename
          if (c.getFilename().toLowerCase().startsWith("cid:")) {
            // The whole filename is lowercased, but only when it carries the prefix. "CID:Img.JPG"
            // becomes "img.jpg", while "Img.JPG" stays as it is.
            c.setFilename(c.getFilename().toLowerCase().substring("cid:".length()));
          }
          // Only text/plain gets the ".txt" suffix here, whereas the in-memory path adds it for
          // any text/ type. "note" becomes "note.txt".
          if (attachment.getContentType().startsWith("text/plain") &&
              !c.getFilename().toLowerCase().endsWith(".txt")) {
            c.setFilename(c.getFilename().concat(".txt"));
          }
          String shortId = pDeliverRequest.getRecipient();
          String originator = pDeliverRequest.getFrom();
          // Create the temp directory
          String dirPath = mTempDir.concat(File.separator).concat(shortId).concat(File.separator).concat(originator).concat(File.separator).concat(date);
          File path = new File(dirPath);
          File target = new File(path, c.getFilename());
          File baseDir = new File(mTempDir.concat(File.separator));
          // Recipient, originator and filename all come from the request, so ".." or separators in
          // them could point outside mTempDir. The IOException ends storing and reaches the outer
          // IOException handler, which answers with state 4000.
          if (!isInside(baseDir, path) || !isInside(baseDir, target)) {
            throw new IOException("Attachment path '" + target.getPath() + "' is outside of '"
                + baseDir.getPath() + "'");
          }
          path.mkdirs();
          // Set the file absolute path as Href
          c.setHref(target.getAbsolutePath());
          try (FileOutputStream fos = new FileOutputStream(target)) {
            // Get the attachment byte array into a ByteArrayOutputStream
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            attachment.getDataHandler().writeTo(baos);
            // Attachments that declare a charset are re-encoded to UTF-8 before writing. Those
            // without one are written byte for byte.
            fos.write(convert(baos, encoding(attachment.getContentType())));
            baos.close();
          }
          if (cLog.isDebugEnabled()) {
            cLog.debug("Attachment '" + target.getName() + "' stored in '" + path + "'");
          }
          // Each attachment fills at most the first content whose href matches. Attachments with
          // no matching content are skipped without error.
          break;
        }
      }
    }
  }

  /**
   * Checks whether a file lies inside a base directory.
   * 
   * @param pBase the base directory
   * @param pFile the file to check
   * @return true if the file is located below the base directory
   * @throws IOException
   */
  private boolean isInside(File pBase, File pFile) throws IOException
  {
    // Canonical paths resolve ".." and links before the prefix test, so "/tmp/mb/a/../../etc" is
    // compared as "/etc".
    String base = pBase.getCanonicalPath();
    // The trailing separator keeps a sibling with a longer name from passing: for base "/tmp/mb",
    // "/tmp/mbx/a" must not count as inside, but without the separator it would start with
    // "/tmp/mb".
    if (!base.endsWith(File.separator)) {
      base = base.concat(File.separator);
    }
    return pFile.getCanonicalPath().startsWith(base);
  }

  /**
   * Stores the attachments of SOAP message in a ArrayList object.
   * 
   * @param pDeliverRequest the DeliverRequest
   * 
   * @param pRequest the SOAP message
   * 
   * @returns an ArrayList of byte arrays
   * @throws IOException
   * @throws SOAPException
   */
  private ArrayList<byte[]> storeAttachmentsInMemory(DeliverRequest pDeliverRequest,
                                                     SOAPMessage pRequest)
      throws IOException, SOAPException
  {
    // retrieve the contentList
    Content[] contentList = pDeliverRequest.getContent();
    ArrayList<byte[]> contentBytes = new ArrayList<byte[]>(contentList.length);
    Iterator<?> attachments = ((org.apache.axis.Message)pRequest).getAttachments();
    while (attachments.hasNext()) {
      AttachmentPart attachment = (AttachmentPart)attachments.next();
      if (cLog.isDebugEnabled()) {
        Iterator<?> headers = attachment.getAllMimeHeaders();
        while (headers.hasNext()) {
          MimeHeader mh = (MimeHeader)headers.next();
          cLog.debug(mh.getName() + " : '" + mh.getValue() + "'");
        }
      }
      // Complexity = (content => attachment) * (attachment => content)
      for (Content c : contentList) {
        // Compare the content href with the attachment content id and if
        // those match this is the content corresponding to the attachment
        if (c.getHref().equals(attachment.getContentId())) {
          // Any text/ type, such as text/html, gets ".txt" appended unless the name already ends
          // in it.
          if (attachment.getContentType().startsWith("text/") &&
              !c.getFilename().toLowerCase().endsWith(".txt")) {
            c.setFilename(c.getFilename().concat(".txt"));
          }
          // Get the attachment byte array into a ByteArrayOutputStream
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          attachment.getDataHandler().writeTo(baos);
          // Bytes are added in attachment order, not content order. Contents without a matching
          // attachment add nothing, so the list can be shorter than the content array.
          contentBytes.add(convert(baos, encoding(attachment.getContentType())));
          baos.close();
          if (cLog.isDebugEnabled()) {
            cLog.debug("Attachment '" + c.getFilename() + "' stored in memory");
          }
          break;
        }
      }
    }
    return contentBytes;
  }

  /**
   * Sets the fields of the DeliverResponse object.
   * 
   * @param pRequest
   *          the DeliverRequest
   * @param pResponse
   *          the DeliverResponse
   * @param pDeliverResponseState
   *          the DeliverResponseState
   * @returns the DeliverResponse object.
   */
  private DeliverResponse createDeliverResponse(DeliverRequest pRequest,
                                                DeliverResponse pResponse,
                                                DeliverResponseState pDeliverResponseState)
  {
    // When validation or unmarshalling fails, no request object exists yet, so the response
    // carries an empty transaction id.
    if (pRequest != null) {
      pResponse.setTransactionId(pRequest.getTransactionId());
    }
    else {
      pResponse.setTransactionId("");
    }
    pResponse.setState(pDeliverResponseState.getState());
    pResponse.setStateText(pDeliverResponseState.getStateText());
    pResponse.setTpiVersion(Const.TPI_VERSION);
    // delay by default 0, delay by more than 0 seconds
    int delayDeliver = PropertiesUtils.getPropertyInt(System.getProperties(), "mbtpi.delay-deliver", 0);
    if (delayDeliver > 0) {
      cLog.debug(String.format("Going to delay deliver response for %ds", delayDeliver));
      try {
        Thread.sleep(delayDeliver * 1000);
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    return pResponse;
  }

  /**
   * Prints the SOAP message as hex dump in the log file.
   * 
   * @param pMessage the full SOAP message
   */
  private void traceLog(SOAPMessage pMessage)
  {
    try {
      // BUFFER_SIZE is only the initial capacity; larger messages still dump because the buffer
      // grows.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream(BUFFER_SIZE);
      pMessage.writeTo(bytes);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      HexDump.dump(bytes.toByteArray(), 0, baos, 0);

      BufferedReader br = new BufferedReader(new StringReader(baos.toString()));
      String line = null;
      cLog.trace("HexDump:");
      while ((line = br.readLine()) != null) {
        cLog.trace(line);
      }
    }
    catch (ArrayIndexOutOfBoundsException ex) {
      cLog.error(ex);
    }
    catch (IllegalArgumentException ex) {
      cLog.error(ex);
    }
    catch (IOException ex) {
      cLog.error(ex);
    }
    catch (SOAPException ex) {
      cLog.error(ex);
    }
  }

  /**
   * Converts content in the given encoding into a UTF-8 byte array.
   * 
   * @param pBaos the file content as ByteArrayOutputStream
   * @param pEncoding : encoding of the content, or null to keep the raw bytes
   * 
   * @return the corresponding Byte array 
   */
  private byte[] convert(ByteArrayOutputStream pBaos, String pEncoding) {
    byte[] ba = null;
    try {
      if (pEncoding == null) {
        ba = pBaos.toByteArray();
      }
      else {
        // Decodes with the declared charset, then encodes as UTF-8. An ISO-8859-1 byte 0xE9
        // becomes the two bytes 0xC3 0xA9.
        ba = new String(pBaos.toByteArray(), pEncoding).getBytes("utf-8");
      }
    }
    catch (UnsupportedEncodingException ex) {
      cLog.error(ex);
      // An unknown charset name falls back to the undecoded bytes instead of failing the request.
      ba = pBaos.toByteArray();
    }
    return ba;
  }

  /**
   * Retrieve the charset from a content type.
   * 
   * @param pContentType the file content type.
   * 
   * @return the content encoding or null if unknown
   */
  private String encoding(String pContentType) {
    String encoding = null;

    if (pContentType.indexOf("charset") != -1) {
      for (String s : pContentType.split(";")) {
        if (s.trim().startsWith("charset")) {
          // Takes the value after "=" and drops quotes: 'text/plain; charset="ISO-8859-1"' gives
          // ISO-8859-1. If several charset parameters appear, the last one wins.
          encoding = s.split("=")[1].trim().replaceAll("\"", "");
        }
      }
    }
    return encoding;
  }

  /**
   * clone a SOAP Message
   * 
   * @param pMessage : a SOAP message to be cloned
   * @return : the cloned SOAP message
   * @throws IOException 
   * @throws ClassNotFoundException 
   */
  private SOAPMessage clone(SOAPMessage pMessage) throws IOException, ClassNotFoundException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(baos);
    // Copies through Java serialization, so the message must be an Axis Message and serializable.
    oos.writeObject((org.apache.axis.Message)pMessage);
    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
    ObjectInputStream ois = new ObjectInputStream(bais);
    return (SOAPMessage)ois.readObject();
  }
}
