package com.dorvovex.mb.tpi.sim.deliver;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.beans.deliver.Content;
import com.dorvovex.mb.tpi.beans.deliver.DeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.DeliverResponse;
import com.dorvovex.mb.tpi.submit.DumpIF;
import com.dorvovex.mb.tpi.submit.Log4JDump;
import com.dorvovex.mb.tpi.utils.ByteArrayDataSource;
import com.dorvovex.mb.tpi.utils.HttpsUtils;
import com.dorvovex.mb.tpi.utils.IdGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.client.Call;
import org.apache.commons.io.HexDump;
import org.apache.log4j.Logger;

/**
 * Abstract parent class providing common functionality for deliver implementations
 */
public abstract class BaseDeliver implements DeliverIF {
    /*
      * Log4j Logger
      */
    private static final Logger cLog = Logger.getLogger(BaseDeliver.class);

    /**
     * This is only the initial capacity of the trace buffer (340 * 1024 = 348160 bytes); the
     * stream grows when a message is larger.
     */
    private static final int BUFFER_SIZE = 340 * 1024; // 340KB for trace log

    private String mUrl = null;
    /**
     * Every init overwrites this. The shorter init overloads pass 60000 ms, so 90000 ms only holds
     * until init runs.
     */
    private int mTimeout = 90000;    // Default 90 sec

    private DumpIF mDump = null;

    private Call mCall = null;


    /*
     * (non-Javadoc)
     * @see com.dorvovex.mb.tpi.sim.deliver.DeliverIF#init(java.lang.String)
     */
    @Override
    public void init(String pUrl) throws ServiceException {
        // Defaults: 60000 ms timeout, no trust-all, and dumps go to Log4JDump.
        init(pUrl, 60000, false, new Log4JDump());
    }

    /*
     * (non-Javadoc)
     * @see com.dorvovex.mb.tpi.sim.deliver.DeliverIF#init(java.lang.String, com.dorvovex.mb.tpi.submit.DumpIF)
     */
    @Override
    public void init(String pUrl, DumpIF pDump) throws ServiceException {
        init(pUrl, 60000, false, pDump);
    }

    /*
     * (non-Javadoc)
     * @see com.dorvovex.mb.tpi.sim.deliver.DeliverIF#init(java.lang.String, int, com.dorvovex.mb.tpi.submit.DumpIF)
     */
    @Override
    public void init(String pUrl, int pTimeout, DumpIF pDump) throws ServiceException {
        init(pUrl, pTimeout, false, pDump);
    }

    /*
     * (non-Javadoc)
     * @see com.dorvovex.mb.tpi.sim.deliver.DeliverIF#init(java.lang.String, int, boolean, com.dorvovex.mb.tpi.submit.DumpIF)
     */
    @Override
    public void init(String pUrl, int pTimeout, boolean pTrustAll, DumpIF pDump) throws ServiceException {
        // These are assigned before the try, so a failed init still leaves the new URL, timeout
        // and dump in place while mCall keeps its previous value.
        mUrl = pUrl;
        mTimeout = pTimeout;
        mDump = pDump;

        try {
            // Configure HTTPS
            if (pUrl.toLowerCase().startsWith("https")) {
                HttpsUtils.initHTTPS(pTrustAll);
            }

            mCall = new Call(pUrl);

            // Axis timeout in milliseconds for the call.
            mCall.setTimeout(mTimeout);
            if (cLog.isDebugEnabled()) cLog.debug("Read timeout set to: " + mTimeout + "ms");
            mCall.setReturnClass(SOAPMessage.class);
        } catch (UnsupportedOperationException ex) {
            throw new ServiceException(ex);
        } catch (Exception ex) {
            throw new ServiceException(ex);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.dorvovex.mb.tpi.sim.deliver.DeliverIF#close()
     */
    @Override
    public void close() throws ServiceException {
        // Only the Call is dropped. Any submit afterwards throws NullPointerException at mCall
        // until init is called again.
        mCall = null;
    }

    /*
     * (non-Javadoc)
     * @see com.dorvovex.mb.tpi.sim.deliver.DeliverIF#submit(com.dorvovex.mb.tpi.beans.deliver.DeliverRequest)
     */
    @Override
    public DeliverResponse submit(DeliverRequest pRequest) throws ServiceException {

        // A null content list makes addAttachments read every attachment from the file named by
        // its href.
        return submit(pRequest, null);
    }

    /**
     * Send a SOAP request and return the SOAP response
     *
     * @param pSoapRequest
     * @return the SOAP response
     * @throws ServiceException
     */
    public SOAPMessage submit(SOAPMessage pSoapRequest) throws ServiceException {
        cLog.info("Starting " + this.getClass().getSimpleName() + " ...");

        SOAPMessage soapResponse = null;
        try {
            // Dump SOAP request
            if (cLog.isDebugEnabled()) {
                try {
                    // toString may throw IllegalArgumentException. It is swallowed so debug
                    // logging never stops the send.
                    cLog.debug("SOAP Request Header\n'" + pSoapRequest.getSOAPHeader().toString() + "'");
                    cLog.debug("SOAP Request Body\n'" + pSoapRequest.getSOAPBody().toString() + "'");
                } catch (java.lang.IllegalArgumentException ex) {
                    // Ignore
                }
            }
            if (cLog.isTraceEnabled()) {
                traceLog(pSoapRequest);
            }

            // Sending SOAP request
            cLog.info("Sending SOAP request to " + mUrl);
            long startTime = System.currentTimeMillis();

            // The cast requires pSoapRequest to be an Axis Message; any other SOAPMessage
            // implementation fails with ClassCastException.
            mCall.invoke((Message) pSoapRequest);
            soapResponse = mCall.getResponseMessage();


            long endTime = System.currentTimeMillis();

            // The duration covers the send and the reading of the response, e.g. start 1000 and
            // end 1250 logs 250ms.
            cLog.info("Receiving SOAP response. Request duration: " + (endTime - startTime) + "ms");

            // Dump SOAP response
            if (cLog.isDebugEnabled()) {
                try {
                    cLog.debug("SOAP Response Header\n'" + soapResponse.getSOAPHeader().toString() + "'");
                    cLog.debug("SOAP Response Body\n'" + soapResponse.getSOAPBody().toString() + "'");
                } catch (java.lang.IllegalArgumentException ex) {
                    // Ignore
                }
            }
            if (cLog.isTraceEnabled()) {
                // The response is traced before the fault check, so fault responses are still
                // dumped.
                traceLog(soapResponse);
            }

            // SOAP Fault is set in the SOAP Body, SOAP Fault is fallen back to ServiceExceptions
            // with at least the Fault String filled
            // Check for SOAP Fault
            if (soapResponse.getSOAPBody().getFault() != null) {
                cLog.error(soapResponse.getSOAPBody().getFault());
                throw new ServiceException(soapResponse.getSOAPBody().getFault().getFaultString());
            }
        } catch (UnsupportedOperationException ex) {
            throw new ServiceException(ex);
        } catch (SOAPException ex) {
            throw new ServiceException(ex);
        } catch (AxisFault e) {
            throw new ServiceException(e);
        }


        return soapResponse;
    }

    /**
     * Add MIME attachments to the SOAP request
     *
     * @param soapRequestMessage
     * @param pRequest
     * @param pContentList contents in memory, null to read the attachments from files
     * @throws ServiceException
     */
    protected void addAttachments(SOAPMessage soapRequestMessage, DeliverRequest pRequest, ArrayList<byte[]> pContentList)
            throws ServiceException {
        try {
            // pContentList picks the source for all attachments of the request; the two sources
            // are never mixed.
            if (pContentList == null) {
                // Add attachments, based on the relative link
                addAttachmentFromFile(soapRequestMessage, pRequest);
            } else {
                // Add attachments from memory
                addAttachmentFromMemory(soapRequestMessage, pRequest, pContentList);
            }
        } catch (MessagingException ex) {
            throw new ServiceException(ex);
        }
    }

    /**
     * Add MIME attachments to the SOAP request
     *
     * @param soapRequestMessage
     * @param pRequest
     * @throws ServiceException
     * @throws MessagingException
     */
    private void addAttachmentFromFile(SOAPMessage soapRequestMessage, DeliverRequest pRequest) throws ServiceException, MessagingException {

        // Add attachments, based on the relative link
        MimeBodyPart messageBodyPart = null;
        AttachmentPart attachmentPart = null;
        // Process each attachment
        for (Content c : pRequest.getContent()) {
            // The href is read as a file path; a relative path resolves against the working
            // directory.
            File f = new File(c.getHref());
            if (f.exists()) {
                // File to attach was found
                // Set the file and href attributes of the attachment and replace them
                c.setFilename(f.getName());
                // The path is replaced by a fresh content id that the body references. The Content
                // is changed in place, so a second submit of the same request no longer finds the
                // file.
                c.setHref(IdGenerator.generateContentId());

                // Create the MIME attachment
                messageBodyPart = new MimeBodyPart();
                messageBodyPart.setDataHandler(new DataHandler(new FileDataSource(f)));
                messageBodyPart.setFileName(c.getFilename().toLowerCase());
                // Do not change the order, first set the content-id
                messageBodyPart.setContentID(c.getHref());
                // The type comes from FileDataSource, which maps the file extension. Only text
                // types get the utf-8 charset appended.
                if (messageBodyPart.getDataHandler().getContentType().startsWith("text")) {
                    // For text send always UTF-8 encoding
                    messageBodyPart.setHeader("Content-Type", messageBodyPart.getDataHandler().getContentType() + "; charset=\"utf-8\"");
                } else {
                    // for binary send sending what was detected
                    messageBodyPart.setHeader("Content-Type", messageBodyPart.getDataHandler().getContentType());
                }

                // Create the attachment part
                attachmentPart = soapRequestMessage.createAttachmentPart();
                attachmentPart.setDataHandler(messageBodyPart.getDataHandler());
                // Copied from the Content-Type header set above, so the charset suffix carries
                // over.
                attachmentPart.setContentType(messageBodyPart.getContentType());
                attachmentPart.setContentId(messageBodyPart.getContentID());

                // Add the attachment part to the SOAP request
                soapRequestMessage.addAttachmentPart(attachmentPart);

                if (cLog.isDebugEnabled() || cLog.isTraceEnabled()) cLog.debug("Attachment '" + f.getAbsolutePath() + "' added to the SOAP Request");
            } else {
                // Attachment not found
                if (c.getHref().toLowerCase().endsWith(".txt")) {
                    // If this is a pure explicitly defined .txt attachment
                    // -> Throw an exception if attachment was not found
                    throw new ServiceException("Could not find file '" + c.getHref() + "'",
                            new FileNotFoundException(c.getHref()));
                } else {
                    // With no file, the filename field holds the inline text itself, which becomes
                    // a text attachment.
                    String utf8Content = null;
                    // If this is a pure text content embedded in the SOAP message
                    // -> Re-encode the text content
                    try {
                        // Encodes to UTF-8 bytes and decodes them as UTF-8 again; the fallback
                        // keeps the text as given.
                        utf8Content = new String(c.getFilename().getBytes("utf-8"), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        utf8Content = c.getFilename();
                    }

                    // Set the href attribute of the attachment and create a new content-id
                    String guid = IdGenerator.generateContentId();
                    // The text gets a generated name: an id X yields filename "X.txt" and href
                    // "X", overwriting the text held in the filename.
                    c.setFilename(guid + ".txt");
                    c.setHref(guid);

                    // Create the MIME attachment
                    messageBodyPart = new MimeBodyPart();
                    messageBodyPart.setText(utf8Content, "utf-8"); // set content text as source
                    messageBodyPart.setFileName(c.getFilename());
                    // Do not change the order, first set the content-id
                    messageBodyPart.setContentID(c.getHref());

                    // Create the attachment part
                    attachmentPart = soapRequestMessage.createAttachmentPart();
                    attachmentPart.setDataHandler(messageBodyPart.getDataHandler());
                    // Fixed to text/plain in utf-8, whatever setText chose.
                    attachmentPart.setContentType("text/plain; charset=\"utf-8\"");
                    attachmentPart.setContentId(messageBodyPart.getContentID());

                    // Add the attachment part to the SOAP request
                    soapRequestMessage.addAttachmentPart(attachmentPart);

                    if (cLog.isDebugEnabled() || cLog.isTraceEnabled()) cLog.debug("Attachment 'pure text content' added to the SOAP Request");
                }
            }
            // Both branches either set attachmentPart or throw, so it is never null here.
            if (cLog.isDebugEnabled()) {
                // log headers
                Iterator headers = attachmentPart.getAllMimeHeaders();
                while (headers.hasNext()) {
                    MimeHeader mh = (MimeHeader) headers.next();
                    cLog.debug(mh.getName() + " : '" + mh.getValue() + "'");
                }
            }
        }
    }

    /**
     * Add MIME attachments to the SOAP request. Send the attachments from memory, not from files.
     *
     * @param soapRequestMessage
     * @param pRequest
     * @param pContentList
     * @throws ServiceException
     * @throws MessagingException
     */
    private void addAttachmentFromMemory(SOAPMessage soapRequestMessage, DeliverRequest pRequest, ArrayList<byte[]> pContentList)
            throws ServiceException, MessagingException {

        MimeBodyPart messageBodyPart = null;
        AttachmentPart attachmentPart = null;

        Content c = null;
        String mimeType = null;
        // Add attachments based on the data list, in memory
        for (int index = 0; index < pRequest.getContent().length; index++) {
            // pContentList is read at the same index, so it must hold at least as many entries as
            // the request has contents; fewer throws IndexOutOfBoundsException.
            c = pRequest.getContent(index);

            // Set the mimeType of the attachment
            mimeType = new MimetypesFileTypeMap().getContentType(c.getFilename().toLowerCase());
            // Replace the href of the the attachment part with a new content-id
            c.setHref(IdGenerator.generateContentId());

            messageBodyPart = new MimeBodyPart();
            // The MIME type above comes from the filename extension alone. MimetypesFileTypeMap
            // gives application/octet-stream for unknown extensions.
            messageBodyPart.setDataHandler(new DataHandler(new ByteArrayDataSource(pContentList.get(index), mimeType)));
            // Lowercased only in the MIME part; the Content keeps its original case.
            messageBodyPart.setFileName(c.getFilename().toLowerCase());
            // Do not change the order, first set the content-id
            messageBodyPart.setContentID(c.getHref());
            if (messageBodyPart.getDataHandler().getContentType().startsWith("text")) {
                // For text send always UTF-8 encoding
                messageBodyPart.setHeader("Content-Type", messageBodyPart.getDataHandler().getContentType() + "; charset=\"utf-8\"");
            } else {
                // for binary send sending what was detected
                messageBodyPart.setHeader("Content-Type", messageBodyPart.getDataHandler().getContentType());
            }

            // Create the attachment part
            attachmentPart = soapRequestMessage.createAttachmentPart();
            attachmentPart.setDataHandler(messageBodyPart.getDataHandler());
            attachmentPart.setContentType(messageBodyPart.getContentType());
            attachmentPart.setContentId(messageBodyPart.getContentID());

            // Add the attachment part to the SOAP request
            soapRequestMessage.addAttachmentPart(attachmentPart);

            if (cLog.isDebugEnabled() || cLog.isTraceEnabled()) cLog.debug("Attachment '" + c.getFilename() + "' from memory added to the SOAP Request");
        }
        // Only the last attachment's headers are logged. The null check covers a request with no
        // contents.
        if (cLog.isDebugEnabled() && attachmentPart != null) {
            // log headers of the last attachment
            Iterator headers = attachmentPart.getAllMimeHeaders();
            while (headers.hasNext()) {
                MimeHeader mh = (MimeHeader) headers.next();
                cLog.debug(mh.getName() + " : '" + mh.getValue() + "'");
            }
        }
    }

    /**
     * Dump the SOAP message to DumpIF
     *
     * @param message
     */
    public void traceLog(SOAPMessage message) {
        try {
            ByteArrayOutputStream bas = new ByteArrayOutputStream(BUFFER_SIZE);
            // Serialises the whole message, attachments included.
            message.writeTo(bas);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // HexDump throws ArrayIndexOutOfBoundsException for an empty message, since index 0
            // lies outside the array; the catch below absorbs it.
            HexDump.dump(bas.toByteArray(), 0, baos, 0);

            // mDump comes from init. Tracing before init throws NullPointerException, which is not
            // caught here.
            mDump.dump(baos);
        } catch (ArrayIndexOutOfBoundsException ex) {
            // Failures are only logged at debug level, so tracing never breaks a submit.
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
