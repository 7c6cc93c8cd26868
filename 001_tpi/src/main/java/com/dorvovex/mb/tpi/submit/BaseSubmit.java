package com.dorvovex.mb.tpi.submit;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.beans.submit.Content;
import com.dorvovex.mb.tpi.beans.submit.SubmitRequest;
import com.dorvovex.mb.tpi.beans.submit.SubmitResponse;
import com.dorvovex.mb.tpi.utils.ByteArrayDataSource;
import com.dorvovex.mb.tpi.utils.HttpsUtils;
import com.dorvovex.mb.tpi.utils.IdGenerator;
import com.dorvovex.mb.tpi.utils.PropertiesUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.axis.AxisFault;
import org.apache.axis.AxisProperties;
import org.apache.axis.Message;
import org.apache.axis.attachments.Attachments;
import org.apache.axis.client.Call;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.commons.io.HexDump;
import org.apache.log4j.Logger;

/**
 * The base class for implementations of the core Submit service as provided by
 * the Mobile Bridge TPI Service
 * 
 */
public abstract class BaseSubmit implements SubmitIF {

    /**
     * channel used for log and error messages
     */
    private static final Logger cLog = Logger.getLogger(BaseSubmit.class);

    /**
     * Basic buffer size
     */
    private static final int BUFFER_SIZE = 340 * 1024;

    /**
     * Mobile Bridge TPI Service SOAP endpoint URL
     */
    private String mUrl = null;

    /**
     * Mobile Bridge TPI Service HTTPS connection timeout value (Axis read
     * timeout) in ms.
     */
    private int mTimeout = 90000;

    /**
     * Content logging provided to an implementation
     */
    private DumpIF mDump = null;

    /**
     * The SOAP connection to the Mobile Bridge TPI Service
     */
    private Call mCall = null;

    /**
     * Constructor
     */
    public BaseSubmit() {
        // Each flag is written back to the JVM-wide system properties, with true as the default
        // here. Later reads in init and submit then see one consistent value. Because these are
        // process-wide, every instance shares them.
        System.setProperty(
                "mbtpi.enable-persistent-connection",
                PropertiesUtils.getPropertyString(System.getProperties(),
                        "mbtpi.enable-persistent-connection",
                        Boolean.TRUE.toString()));
        System.setProperty(
                "mbtpi.enable-chunked-mode",
                PropertiesUtils.getPropertyString(System.getProperties(),
                        "mbtpi.enable-chunked-mode", Boolean.TRUE.toString()));
        System.setProperty(
                "mbtpi.enable-xsd-validation",
                PropertiesUtils.getPropertyString(System.getProperties(),
                        "mbtpi.enable-xsd-validation", Boolean.TRUE.toString()));
        System.setProperty(
                "mbtpi.store-content-in-memory",
                PropertiesUtils.getPropertyString(System.getProperties(),
                        "mbtpi.store-content-in-memory", Boolean.TRUE.toString()));

        // 'trust-all-https-certificates' property; when set to true all HTTPS
        // certificates are accepted
        System.setProperty("mbtpi.trust-all-https-certificates", PropertiesUtils.getPropertyString(System
                .getProperties(), "mbtpi.trust-all-https-certificates", Boolean.FALSE.toString()));
        
    }

    /***************************************************************************
     * Implementation of interface methods
     **************************************************************************/

    /**
     * @param pUrl
     *            Mobile Bridge TPI Service SOAP endpoint URL
     * @throws ServiceException
     */
    public void init(String pUrl) throws ServiceException {

        init(pUrl, new Log4JDump());
    }

    /**
     * @param pUrl
     *            Mobile Bridge TPI Service SOAP endpoint URL
     * @param pDump
     *            Mobile Bridge TPI Service Logging implementation
     * 
     * @throws ServiceException
     */
    public void init(String pUrl, DumpIF pDump) throws ServiceException {

        // Every init path ends in the three-argument init, so the 90000 ms field initializer is
        // always replaced; 60000 ms is used when no timeout is given.
        init(pUrl, 60000, pDump);
    }

    /**
     * @param pUrl
     *            Mobile Bridge TPI Service SubmitMessage URL
     * @param pTimeout
     *            Mobile Bridge TPI Service HTTPS connection timeout value (Axis
     *            read timeout) in ms.
     * @param pDump
     *            Mobile Bridge TPI Service Logging implementation
     * 
     * @throws ServiceException
     */
    public void init(String pUrl, int pTimeout, DumpIF pDump)
            throws ServiceException {

        // The fields are set before the try block, so they keep the new values even when init then
        // throws. mCall stays as it was from any earlier init, or null.
        mUrl = pUrl;

        mTimeout = pTimeout;

        mDump = pDump;
        
        // AxisProperties is static, so the pool settings below affect every Axis client in the
        // JVM, not only this Call.
        try {
            
            // Set Properties for persistent HTTPS Connections
            if (PropertiesUtils.getPropertyBoolean(System.getProperties(),
                    "mbtpi.enable-persistent-connection", true)) {

                if (cLog.isTraceEnabled()) {

                    cLog.trace("mbtpi.enable-persistent-connection : " +
                            PropertiesUtils.getPropertyBoolean(System.getProperties(),
                            "mbtpi.enable-persistent-connection", true));
                }


                // The default pool is one connection in total and one per host.
                AxisProperties.setProperty(
                        "axis.http.client.maximum.total.connections", Integer
                                .toString(PropertiesUtils.getPropertyInt(System
                                        .getProperties(),
                                        "mbtpi.axis.http.client.maximum.total.connections",
                                        1)));

                AxisProperties.setProperty(
                        "axis.http.client.maximum.connections.per.host", Integer
                                .toString(PropertiesUtils.getPropertyInt(System
                                        .getProperties(),
                                        "mbtpi.axis.http.client.maximum.connections.per.host",
                                        1)));

                // The default is 5 * 60000 = 300000 ms, which is five minutes.
                AxisProperties.setProperty(
                        "axis.http.client.connection.pool.timeout", Integer
                                .toString(PropertiesUtils.getPropertyInt(System
                                        .getProperties(),
                                        "mbtpi.axis.http.client.connection.pool.timeout",
                                        5 * 60000)));

                // These connect and socket defaults (60000 ms and 30000 ms) are separate from
                // mTimeout, which is set on the Call itself.
                AxisProperties
                        .setProperty(
                                "axis.http.client.connection.default.connection.timeout",
                                Integer
                                        .toString(PropertiesUtils
                                                .getPropertyInt(
                                                        System.getProperties(),
                                                        "mbtpi.axis.http.client.connection.default.connection.timeout",
                                                        60000)));

                AxisProperties
                        .setProperty(
                                "axis.http.client.connection.default.so.timeout",
                                Integer
                                        .toString(PropertiesUtils
                                                .getPropertyInt(
                                                        System.getProperties(),
                                                        "mbtpi.axis.http.client.connection.default.so.timeout",
                                                        30000)));
            }
            
            if (cLog.isTraceEnabled()) {

                cLog.trace("mbtpi.trust-all-https-certificates : " +
                        PropertiesUtils.getPropertyBoolean(System.getProperties(),
                        "mbtpi.trust-all-https-certificates", false));

            }
            
            // HTTPS setup runs only for URLs starting with "https" in any case. A null pUrl throws
            // here and reaches the caller as ServiceException.
            if(pUrl.toLowerCase().startsWith("https")) {
                HttpsUtils.initHTTPS(PropertiesUtils.getPropertyBoolean(System.getProperties(),
                        "mbtpi.trust-all-https-certificates", false));
            }

            mCall = new Call(pUrl);

            // Set connection (read) timeout to the passed value.
            mCall.setTimeout(mTimeout);

            if (cLog.isDebugEnabled()) {

                cLog.debug("Read timeout set to: " + mTimeout + "ms");
            }

            // Make sure that the response message is a SOAPMessage
            mCall.setReturnClass(SOAPMessage.class);

            // Response headers marked mustUnderstand are not checked, so headers this client does
            // not process do not fail the call.
            mCall.setProperty(Call.CHECK_MUST_UNDERSTAND, Boolean.FALSE);

            if (cLog.isTraceEnabled()) {

                cLog.trace("mbtpi.enable-chunked-mode : " +
                        PropertiesUtils.getPropertyBoolean(System.getProperties(),
                        "mbtpi.enable-chunked-mode", true));
            }

            // Chunked transfer encoding is on by default; switch it off
            // through the request headers when disabled
            if (!PropertiesUtils.getPropertyBoolean(System.getProperties(),
                    "mbtpi.enable-chunked-mode", true)) {

                // The chunked and Expect blocks share one header table on the Call, created once
                // by whichever block runs first.
                Hashtable<String, String> ht = (Hashtable<String, String>) mCall
                        .getProperty(HTTPConstants.REQUEST_HEADERS);

                if (ht == null) {

                    ht = new Hashtable<String, String>();

                    mCall.setProperty(HTTPConstants.REQUEST_HEADERS, ht);
                }

                ht.put(HTTPConstants.HEADER_TRANSFER_ENCODING_CHUNKED, "false");
            }

            if (cLog.isTraceEnabled()) {

                cLog.trace("mbtpi.enable-expect-100-continue : " +
                        PropertiesUtils.getPropertyBoolean(System.getProperties(),
                        "mbtpi.enable-expect-100-continue", false));
            }

            if (PropertiesUtils.getPropertyBoolean(System.getProperties(),
                    "mbtpi.enable-expect-100-continue", false)) {

                Hashtable<String, String> ht = (Hashtable<String, String>) mCall
                        .getProperty(HTTPConstants.REQUEST_HEADERS);

                if (ht == null) {

                    ht = new Hashtable<String, String>();

                    mCall.setProperty(HTTPConstants.REQUEST_HEADERS, ht);
                }

                // Off by default. When on, the request headers are sent first and the body follows
                // the server's 100 Continue reply.
                ht.put("Expect", "100-continue");
            }

        } catch (MalformedURLException ex) {

            throw new ServiceException(ex);

        } catch (UnsupportedOperationException ex) {

            throw new ServiceException(ex);

        } catch (Exception ex) {

            // Every failure, runtime ones included, reaches the caller as ServiceException.
            throw new ServiceException(ex);
        }
    }

    /**
     * Initializes the connection after setting whether all HTTPS
     * certificates are accepted.
     * 
     * @param pUrl
     *            Mobile Bridge TPI Service SubmitMessage URL
     * @param pTimeout
     *            Mobile Bridge TPI Service HTTPS connection timeout value (Axis
     *            read timeout) in ms.
     * @param pTrustAll
     *            true to accept all HTTPS certificates
     * @param pDump
     *            Mobile Bridge TPI Service Logging implementation
     * 
     * @throws ServiceException
     */
    public void init(String pUrl, int pTimeout, boolean pTrustAll, DumpIF pDump)
            throws ServiceException {

        // Must be set before delegating, because the three-argument init reads this system
        // property when it sets up HTTPS. The property is JVM-wide, so it also applies to later
        // init calls on other instances that do not set it.
        System.setProperty("mbtpi.trust-all-https-certificates", Boolean.toString(pTrustAll));
        
        init(pUrl, pTimeout, pDump);
    }
    
    /**
     * Releases the SOAP connection
     * 
     * @throws ServiceException
     */
    public void close() throws ServiceException {

        // init has to run again before the next submit.
        mCall = null;
    }

    /**
     * Makes a request to the Mobile Bridge TPI Service SubmitMessage taking
     * the attachment content from the files referenced by the request.
     * 
     * @param pRequest
     *            Submit request bean
     * @return Submit response bean
     * @throws ServiceException
     */
    public SubmitResponse submit(SubmitRequest pRequest)
            throws ServiceException {

        return submit(pRequest, null);
    }
    
    /**
     * Sends the SOAP submit message to the Mobile Bridge TPI Service
     * 
     * @param pSoapRequest
     *            SOAP submit message created by the axis client
     * @return SOAP submit response
     * @throws ServiceException
     */
    public SOAPMessage submit(SOAPMessage pSoapRequest)
            throws ServiceException {

        SOAPMessage soapResponse = null;

        if (cLog.isTraceEnabled()) {

            cLog.trace("mbtpi.enable-persistent-connection : " +
                    PropertiesUtils.getPropertyBoolean(System.getProperties(),
                    "mbtpi.enable-persistent-connection", true));

        }

        // This flag is read on every submit, so changing it takes effect on the next call. The
        // pool settings, by contrast, are applied only in init.
        if (!PropertiesUtils.getPropertyBoolean(System.getProperties(),
                "mbtpi.enable-persistent-connection", true)) {

            // Ensure that the HTTP connection is closed immediately after the
            // transaction is complete.
            MimeHeaders mh = pSoapRequest.getMimeHeaders();

            // The header is appended to the caller's message, so a message that is submitted again
            // gets another Connection header.
            mh.addHeader("Connection", HTTPConstants.HEADER_CONNECTION_CLOSE);
        }
                
        try {

            if (cLog.isDebugEnabled()) {

                cLog.debug("Starting " + this.getClass().getSimpleName() + " ...");
                
                cLog.debug("Sending SOAP request to " + mUrl);

                // IllegalArgumentException from rendering header or body for debug output is
                // ignored, so logging cannot stop the submit.
                try {

                    cLog.debug("SOAP Request Header\n'"
                            + pSoapRequest.getSOAPHeader().toString() + "'");

                    cLog.debug("SOAP Request Body\n'"
                            + pSoapRequest.getSOAPBody().toString() + "'");

                } catch (IllegalArgumentException ex) {
                    // nothing to do
                }
            }

            if (cLog.isTraceEnabled()) {

                traceLog(pSoapRequest);
            }

            // The casts below require an Axis Message; any other SOAPMessage fails with
            // ClassCastException, which is not wrapped. The duration measured here covers copying
            // attachments, the invoke and fetching the response.
            long startTime = System.currentTimeMillis();

            ((Message) pSoapRequest).setMessageContext(mCall
                    .getMessageContext());

            Attachments attachments = ((Message) pSoapRequest)
                    .getAttachmentsImpl(); 

            if (attachments != null) {

                Iterator<?> iterator = attachments.getAttachments().iterator();

                while (iterator.hasNext()) {

                    Object attachment = iterator.next();

                    mCall.addAttachmentPart(attachment);
                }

            }

            // mCall holds per-call state (message context, attachments, response), so one instance
            // serves one submit at a time.
            mCall.invoke((Message) pSoapRequest);

            soapResponse = mCall.getResponseMessage();
            
            cLog.info("Submit request processed. Duration: "
                    + (System.currentTimeMillis() - startTime) + "ms");

            if (cLog.isDebugEnabled()) {

                try {

                    cLog.debug("SOAP Response Header\n'"
                            + soapResponse.getSOAPHeader().toString() + "'");

                    cLog.debug("SOAP Response Body\n'"
                            + soapResponse.getSOAPBody().toString() + "'");

                } catch (IllegalArgumentException ex) {
                    // nothing to do
                }
            }

            if (cLog.isTraceEnabled()) {

                traceLog(soapResponse);
            }

            // A SOAP fault in the response is raised as ServiceException carrying the fault
            // string, and the response is not returned.
            if (soapResponse.getSOAPBody().getFault() != null) {

                cLog.error(soapResponse.getSOAPBody().getFault());

                throw new ServiceException(soapResponse.getSOAPBody().getFault()
                        .getFaultString());
            }

            return soapResponse;

        } catch (UnsupportedOperationException ex) {

            throw new ServiceException(ex);

        } catch (SOAPException ex) {

            throw new ServiceException(ex);

        } catch (AxisFault ex) {

            throw new ServiceException(ex);
        }
    }

    /***************************************************************************
     * Inherited methods
     **************************************************************************/

    /**
     * If pContentList is null the content is taken directly from the
     * Href attribute of each Content object otherwise the content is taken from the
     * byte[] of each corresponding entry in pContentList.
     * 
     * @param pSoapRequestMessage
     *            SOAP submit message created by the axis client
     * @param pRequest
     *            Submit request bean
     * @param pContentList
     *            content bytes for each Content object, or null
     * @throws ServiceException
     */
    protected void addAttachments(SOAPMessage pSoapRequestMessage,
            SubmitRequest pRequest, ArrayList<byte[]> pContentList) throws ServiceException {

        try {

            // A null list means the content is read from the files named by each Href. A non-null
            // list means the content comes from memory, matched to Content by index.
            if (pContentList == null) {

                addAttachmentFromFile(pSoapRequestMessage, pRequest);

            } else {

                addAttachmentFromMemory(pSoapRequestMessage, pRequest, pContentList);
            }

        } catch (MessagingException ex) {

            throw new ServiceException(ex);
        }
    }

    /**
     * Takes the content of each file provided by the Href attribute
     * of the content objects in the content array of the request and
     * attaches it to the SOAP request message.
     * 
     * @param soapRequestMessage
     *            SOAP submit message created by the axis client
     * @param pRequest
     *            Submit request bean
     * @throws ServiceException 
     * @throws MessagingException 
     */
    private void addAttachmentFromFile(SOAPMessage soapRequestMessage, SubmitRequest pRequest) 
            throws ServiceException, MessagingException {
        
        AttachmentPart attachmentPart = null;

        // Each Content is changed in place: Filename and Href are overwritten. After a submit the
        // request no longer holds the original paths or text, so resubmitting it sends different
        // attachments.
        for (Content c : pRequest.getContent()) {

            // Check if the the file exists and create
            // an attachment otherwise the Filename attribute is
            // included in SOAP send as pure text
            File f = new File(c.getHref());

            if (f.exists()) {

                // The filename is taken from the file
                c.setFilename(f.getName()); 
                
                // The content id is always new and not taken from the Href attribute
                c.setHref(IdGenerator.generateContentId());

                MimeBodyPart messageBodyPart = new MimeBodyPart();

                messageBodyPart.setDataHandler(new DataHandler(new FileDataSource(f)));

                // Only the MIME filename is lowercased; the Content keeps the original case.
                messageBodyPart.setFileName(c.getFilename().toLowerCase());

                messageBodyPart.setContentID(c.getHref());

                if(messageBodyPart.getDataHandler().getContentType().startsWith("text")) {
                    messageBodyPart.setHeader("Content-Type", messageBodyPart.getDataHandler().getContentType() + "; charset=\"utf-8\"");
                } else {
                    messageBodyPart.setHeader("Content-Type",messageBodyPart.getDataHandler().getContentType());
                }
                
                attachmentPart = soapRequestMessage.createAttachmentPart();

                attachmentPart.setDataHandler(messageBodyPart.getDataHandler());
                // The content type is copied from the header set just above, so the charset suffix
                // reaches the SOAP attachment.
                attachmentPart.setContentType(messageBodyPart.getContentType());
                attachmentPart.setContentId(messageBodyPart.getContentID());

                soapRequestMessage.addAttachmentPart(attachmentPart);

                if (cLog.isDebugEnabled() || cLog.isTraceEnabled()) {

                    cLog.debug("Attachment '" + f.getAbsolutePath()
                            + "' added to the SOAP Request");
                }

            } else {

                // A missing path ending in ".txt" (any case) is treated as a file that should
                // exist and fails, rather than being sent as text.
                if(c.getHref().toLowerCase().endsWith(".txt")) {
                    
                    throw new ServiceException("Could not find file '" + c.getHref() + "'",
                            new FileNotFoundException(c.getHref()));
                }
                
                String msg;
                
                try {
                    
                    // Re-encode the pure text through utf-8
                    msg = new String(c.getFilename().getBytes("utf-8"), "utf-8");
                    
                } catch (UnsupportedEncodingException ex) {

                    msg = c.getFilename();
                }
                
                // Set file name and content id to a generated value
                String id = IdGenerator.generateContentId();
                
                // The text was read from Filename above and must be taken before this line,
                // because Filename is replaced here by the generated id plus ".txt".
                c.setFilename(id + ".txt");
                c.setHref(id);
                
                MimeBodyPart messageBodyPart = new MimeBodyPart();

                // setText gives a plain text/plain part in utf-8, the charset the attachment
                // content type then names explicitly.
                messageBodyPart.setText(msg, "utf-8");

                messageBodyPart.setFileName(c.getFilename());

                messageBodyPart.setContentID(c.getHref());

                attachmentPart = soapRequestMessage.createAttachmentPart();

                attachmentPart.setDataHandler(messageBodyPart.getDataHandler());
                attachmentPart.setContentType("text/plain; charset=\"utf-8\"");
                attachmentPart.setContentId(messageBodyPart.getContentID());


                soapRequestMessage.addAttachmentPart(attachmentPart);

                if (cLog.isDebugEnabled() || cLog.isTraceEnabled()) {

                    cLog.debug("Attachment 'pure text content' added to the " +
                            "SOAP Request");
                }
            }
            
            if (cLog.isDebugEnabled() && attachmentPart != null) {

                Iterator<?> i = attachmentPart.getAllMimeHeaders();

                while (i.hasNext()) {

                    MimeHeader mh = (MimeHeader) i.next();

                    cLog.debug(mh.getName() + " : '" + mh.getValue() + "'");
                }
            }
        }

    }

    
    /**
     * The content from the pContentList is attached to the SOAP request message
     * using the corresponding meta data available in the array of Content objects
     * provided by the request object.
     * 
     * Note that no content is read from the Href attribute of each individual 
     * Content object provided by the SubmitRequest object.
     * 
     * @param soapRequestMessage
     *            SOAP submit message created by the axis client
     * @param pRequest
     *            Submit request bean
     * @param pContentList
     *            Content list
     * @throws MessagingException
     */
    private void addAttachmentFromMemory(SOAPMessage soapRequestMessage,
            SubmitRequest pRequest, ArrayList<byte[]> pContentList) 
            throws ServiceException, MessagingException {
        
        AttachmentPart attachmentPart = null;
        Content c = null;
        String mimeType = null;
        
        // Add a new content id to each content object
        for(int i=0; i<pRequest.getContent().length;i++) {
            
            c = pRequest.getContent(i);
            // The MIME type comes from the lowercased filename extension only. Unknown extensions
            // map to application/octet-stream. Unlike the file path, the caller's filename is
            // kept.
            mimeType = (new MimetypesFileTypeMap()).getContentType(c.getFilename().toLowerCase());
            
            // overwrite content ID 
            c.setHref(IdGenerator.generateContentId());
            
            MimeBodyPart messageBodyPart = new MimeBodyPart();

            messageBodyPart.setDataHandler(new DataHandler(new ByteArrayDataSource(pContentList.get(i),mimeType)));

            messageBodyPart.setFileName(c.getFilename().toLowerCase());

            messageBodyPart.setContentID(c.getHref());

            if(messageBodyPart.getDataHandler().getContentType().startsWith("text")) {
                messageBodyPart.setHeader("Content-Type", messageBodyPart.getDataHandler().getContentType() + "; charset=\"utf-8\"");
            } else {
                messageBodyPart.setHeader("Content-Type",messageBodyPart.getDataHandler().getContentType());
            }
            
            attachmentPart = soapRequestMessage.createAttachmentPart();

            attachmentPart.setDataHandler(messageBodyPart.getDataHandler());
            attachmentPart.setContentType(messageBodyPart.getContentType());
            attachmentPart.setContentId(messageBodyPart.getContentID());

            soapRequestMessage.addAttachmentPart(attachmentPart);

            if (cLog.isDebugEnabled() || cLog.isTraceEnabled()) {

                cLog.debug("Attachment '" + c.getFilename() +
                    "' from memory added to the SOAP Request");
            }
        }
        
        // This runs after the loop, so only the last attachment's headers are logged.
        if (cLog.isDebugEnabled() && attachmentPart != null) {

            Iterator<?> i = attachmentPart.getAllMimeHeaders();

            while (i.hasNext()) {

                MimeHeader mh = (MimeHeader) i.next();

                cLog.debug(mh.getName() + " : '" + mh.getValue() + "'");
            }
        }
    }

    /**
     * Dumps the content of the SOAP message
     * 
     * @param pMessage
     */
    public void traceLog(SOAPMessage pMessage) {

        try {

            // The initial capacity of 340 * 1024 = 348160 bytes avoids regrowth for messages up to
            // that size; larger ones still grow the buffer.
            ByteArrayOutputStream bas = new ByteArrayOutputStream(BUFFER_SIZE);

            pMessage.writeTo(bas);
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            // An empty message makes HexDump throw ArrayIndexOutOfBoundsException, which is caught
            // below and logged at debug.
            HexDump.dump(bas.toByteArray(), 0, baos, 0);
            
            // mDump is set only by init, so this call needs a prior init.
            mDump.dump(baos);

        } catch (ArrayIndexOutOfBoundsException ex) {

            // Dump failures are logged at debug and never propagated, so tracing cannot fail a
            // submit.
            cLog.debug(ex);

        } catch (IllegalArgumentException ex) {

            cLog.debug(ex);

        } catch (IOException ex) {

            cLog.debug(ex);

        } catch (SOAPException ex) {

            cLog.debug(ex);
        }
    }

}
