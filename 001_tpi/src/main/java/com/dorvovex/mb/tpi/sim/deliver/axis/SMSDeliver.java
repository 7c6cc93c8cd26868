/*
 * Sends an SMS deliver request as a SOAP message and turns the SOAP reply into an
 * SMSDeliverResponse. The four init overloads supply defaults (timeout 60000, trustAll false, a
 * new Log4JDump) and pass everything on to BaseDeliver.init, which must run before submit. submit
 * marshals the request into the body, lets BaseDeliver attach the content and send it, then
 * accepts the reply only if its header says SMSDELIVER_RESP. The reply body can be checked against
 * Deliver.xsd before it is unmarshalled. The mStringWriter and mHeader fields are overwritten by
 * each call.
 */
package com.dorvovex.mb.tpi.sim.deliver.axis;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.beans.deliver.DeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.DeliverResponse;
import com.dorvovex.mb.tpi.beans.deliver.SMSDeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.SMSDeliverResponse;
import com.dorvovex.mb.tpi.beans.header.Header;
import com.dorvovex.mb.tpi.beans.header.types.RequestTypeRestricted;
import com.dorvovex.mb.tpi.sim.deliver.BaseDeliver;
import com.dorvovex.mb.tpi.sim.deliver.DeliverIF;
import com.dorvovex.mb.tpi.submit.DumpIF;
import com.dorvovex.mb.tpi.submit.Log4JDump;
import com.dorvovex.mb.tpi.utils.HeaderUtils;
import com.dorvovex.mb.tpi.utils.PropertiesUtils;
import com.dorvovex.mb.tpi.utils.XMLUtils;
import com.dorvovex.mb.tpi.utils.XMLValidationUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.axis.message.SOAPBody;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPHeader;
import org.apache.axis.soap.MessageFactoryImpl;
import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

public class SMSDeliver 
    extends BaseDeliver
    implements DeliverIF
{

    private static final Logger cLog = Logger.getLogger(SMSDeliver.class);

    /**
     * Marshalled XML of the most recent request; a new writer is taken and closed on each submit.
     */
    private StringWriter mStringWriter = null;

    /**
     * Header of the most recent response, used to check the reply's request type.
     */
    private Header mHeader = null;

    @Override
    public void init(String pUrl) throws ServiceException
    {
        // Defaults: timeout 60000, trustAll false, and a fresh Log4JDump as the dump target.
        super.init(pUrl, 60000, false, new Log4JDump());
    }

    @Override
    public void init(String pUrl, DumpIF pDump)
            throws ServiceException
    {
        super.init(pUrl, 60000, false, pDump);
    }

    @Override
    public void init(String pUrl, int pTimeout, DumpIF pDump)
            throws ServiceException
    {
        super.init(pUrl, pTimeout, false, pDump);
    }

    @Override
    public void init(String pUrl, int pTimeout, boolean trustAll, DumpIF pDump)
            throws ServiceException
    {
        super.init(pUrl, pTimeout, trustAll, pDump);
    }

    @Override
    public DeliverResponse submit(DeliverRequest pRequest, ArrayList<byte[]> pContentList)
            throws ServiceException
    {
        // An MMSDeliverRequest or any other subtype passed here throws ClassCastException, which
        // the catches below do not turn into a ServiceException.
        SMSDeliverRequest  deliverRequest  = (SMSDeliverRequest) pRequest;
        SMSDeliverResponse deliverResponse = null;

        try
        {
            SOAPMessage      soapRequestMessage;
            SOAPHeader       soapRequestHeader;
            SOAPBody         soapRequestBody;
            SOAPBodyElement  soapRequestBodyElement;

            SOAPMessage      soapResponseMessage;
            SOAPHeader       soapResponseHeader;
            SOAPBody         soapResponseBody;

            // Header and body are cast to the Axis classes that HeaderUtils.addHeader and the Axis
            // addChildElement are called with.
            soapRequestMessage = new MessageFactoryImpl().createMessage();
            soapRequestHeader  = (SOAPHeader) soapRequestMessage.getSOAPHeader();
            soapRequestBody    = (SOAPBody) soapRequestMessage.getSOAPBody();
            
            // Add the attachments, then marshal the xml request and attach it to the soap request body
            super.addAttachments(soapRequestMessage, deliverRequest, pContentList);

            // The outgoing request type is SMSDELIVER_REQ; the matching reply type SMSDELIVER_RESP
            // is checked once the response arrives.
            HeaderUtils.addHeader(soapRequestHeader, RequestTypeRestricted.SMSDELIVER_REQ.toString());

            mStringWriter = XMLUtils.marshal(deliverRequest);
            // The marshalled XML text is parsed back into a body element from its UTF-8 bytes, the
            // encoding the XML declares.
            soapRequestBodyElement = new SOAPBodyElement(new ByteArrayInputStream(mStringWriter.toString().getBytes("utf-8")));
            soapRequestBody.addChildElement(soapRequestBodyElement);
            
            // The writer is closed only after its text has been copied into the byte array for the
            // body element.
            mStringWriter.close();
            
            // Send the soap message -> this is where we get our response
            soapResponseMessage = super.submit(soapRequestMessage);
            soapResponseHeader  = (SOAPHeader) soapResponseMessage.getSOAPHeader();
            soapResponseBody   = (SOAPBody) soapResponseMessage.getSOAPBody();
            
            // Unmarshal the response header
            mHeader = HeaderUtils.retrieveHeader(soapResponseHeader);
            
            // Any other reply type, for example one tagged MMSDELIVER_RESP, becomes a
            // SOAPException and reaches the caller as a ServiceException, so nothing is
            // unmarshalled.
            if (! mHeader.getRequestType().getContent().equals(RequestTypeRestricted.SMSDELIVER_RESP.toString()))
            {
                throw new SOAPException("request type unknown: '" + mHeader.getRequestType().getContent() + "'");
            }
            
            //Call the XML Validation if this property is set to true.
            if(PropertiesUtils.getPropertyBoolean(System.getProperties(), "mbtpi.enable-xsd-validation", false)){
                // Runs only when the system property is true (the default is false), and it checks
                // the first child of the response body, the same element that is unmarshalled
                // below.
                XMLValidationUtils.validate("Deliver.xsd", new StringReader(soapResponseBody.getFirstChild().toString()));
            }
            
            // Unmarshal the response body

            deliverResponse = (SMSDeliverResponse) XMLUtils.unmarshal(SMSDeliverResponse.class, new StringReader(soapResponseBody.getFirstChild().toString()));            
        }
        catch(MarshalException ex)
        {
            // Every checked exception is wrapped in ServiceException. These are marshalling,
            // validation, I/O (including an unsupported encoding) and SOAP errors, among them the
            // request type mismatch.
            throw new ServiceException(ex);
        }
        catch(ValidationException ex)
        {
            throw new ServiceException(ex);
        }
        catch(IOException ex)
        {
            throw new ServiceException(ex);
        }
        catch(SOAPException ex)
        {
            throw new ServiceException(ex);
        }

        // Only reached once unmarshalling has finished, because each caught exception is rethrown.
        return deliverResponse;
    }
}
