/*
 * Sends an MMS submit request as a SOAP message and turns the reply into an MMSSubmitResponse. The
 * single submit method fills defaults into the request bean and builds a SOAP message from three
 * parts: attachments via BaseSubmit, a header naming the request type via HeaderUtils, and the
 * Castor-marshalled request as body. It passes that message to BaseSubmit.submit and then checks
 * the reply's header type before unmarshalling the first element of the reply body. Request and
 * reply XML are both checked against Submit.xsd unless validation is switched off, and every
 * checked Castor, IO or SOAP failure leaves as a ServiceException.
 */
package com.dorvovex.mb.tpi.submit.axis;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.beans.header.Header;
import com.dorvovex.mb.tpi.beans.header.types.RequestTypeRestricted;
import com.dorvovex.mb.tpi.beans.submit.MMSSubmitRequest;
import com.dorvovex.mb.tpi.beans.submit.MMSSubmitResponse;
import com.dorvovex.mb.tpi.beans.submit.SubmitRequest;
import com.dorvovex.mb.tpi.beans.submit.SubmitResponse;
import com.dorvovex.mb.tpi.beans.submit.types.MessageTypeMms;
import com.dorvovex.mb.tpi.submit.BaseSubmit;
import com.dorvovex.mb.tpi.submit.SubmitIF;
import com.dorvovex.mb.tpi.utils.Const;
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

/**
 * <b>FOR INTERNAL USE ONLY. DON'T CALL THIS CLASS DIRECTLY</b>
 *
 */
public class MMSSubmit extends BaseSubmit implements SubmitIF {
	
	private static final Logger cLog = Logger.getLogger( MMSSubmit.class );
	
	/**
	 * Kept on the instance rather than in a local, so it holds the last request's XML until the
	 * next call overwrites it.
	 */
	private StringWriter mStringWriter = null;
	/**
	 * Header parsed from the most recent reply, stored on the instance like the writer above.
	 */
	private Header mHeader = null;
	

	@Override
	public SubmitResponse submit( SubmitRequest pRequest, ArrayList<byte[]> pContentList ) throws ServiceException {
		long startTime = System.currentTimeMillis();
		// The caller must pass an MMSSubmitRequest; any other SubmitRequest fails here with a
		// ClassCastException, which the catch blocks below do not wrap.
		MMSSubmitRequest submitRequest = (MMSSubmitRequest)pRequest;
		MMSSubmitResponse submitResponse = null;
		String responseString = null;
		
		try {
			
			// Only a missing message type is filled in, so a type chosen by the caller is kept.
			if( submitRequest.getMessageType() == null ) {
				submitRequest.setMessageType( MessageTypeMms.MMSSUBMITREQUEST );
			}
			// Set before marshalling so the version ends up in the request XML; any version
			// already on the bean is replaced.
			pRequest.setTpiVersion( Const.TPI_VERSION );
		
			SOAPMessage soapRequestMessage = new MessageFactoryImpl().createMessage();
			SOAPHeader soapRequestHeader = (SOAPHeader) soapRequestMessage.getSOAPHeader();
			SOAPBody soapRequestBody = (SOAPBody) soapRequestMessage.getSOAPBody();
			
			super.addAttachments( soapRequestMessage, pRequest, pContentList );
			
			HeaderUtils.addHeader( soapRequestHeader, RequestTypeRestricted.MMSSUBMIT_REQ.toString() );
			mStringWriter = XMLUtils.marshal( pRequest );
			if( cLog.isTraceEnabled() ) {
				cLog.trace( "mbtpi.enable-xsd-validation : " + PropertiesUtils.getPropertyBoolean( System.getProperties(), Const.ENABLE_XSD_VALIDATION, false ) );
			}
			// The default here is true, so validation runs whenever the property is unset and only
			// an explicit false turns it off.
			if( PropertiesUtils.getPropertyBoolean( System.getProperties(), Const.ENABLE_XSD_VALIDATION, true ) ) {
				XMLValidationUtils.validate( "Submit.xsd", new StringReader( mStringWriter.toString() ) );
				if( cLog.isDebugEnabled() ) {
					cLog.debug( "MMS submit request message seems to be valid" );
				}
			}
			
			// Validation has already run above, so a request that fails the schema never gets into
			// the SOAP body or onto the wire.
			soapRequestBody.addChildElement( new SOAPBodyElement( new ByteArrayInputStream( mStringWriter.toString().getBytes( "utf-8" ) ) ) );
			mStringWriter.close();
			
			SOAPMessage soapResponseMessage = super.submit( soapRequestMessage );
			SOAPHeader soapResponseHeader = (SOAPHeader) soapResponseMessage.getSOAPHeader();
			SOAPBody soapResponseBody = (SOAPBody) soapResponseMessage.getSOAPBody();

			// A reply whose header type is not MMSSUBMIT_RESP is rejected with a SOAPException,
			// which the catch below turns into a ServiceException.
			mHeader = HeaderUtils.retrieveHeader( soapResponseHeader );
			if( !mHeader.getRequestType().getContent().equals( RequestTypeRestricted.MMSSUBMIT_RESP.toString() ) )
				throw new SOAPException( "request type unknown: '" + mHeader.getRequestType().getContent() + "'" );

			// The first body child is serialised once and this string is used for both
			// unmarshalling and validation.
			responseString = soapResponseBody.getFirstChild().toString();
			submitResponse = (MMSSubmitResponse)XMLUtils.unmarshal( MMSSubmitResponse.class, new StringReader( responseString ) );
			if( cLog.isTraceEnabled() ) {
				cLog.trace( "mbtpi.enable-xsd-validation : " + PropertiesUtils.getPropertyBoolean( System.getProperties(), Const.ENABLE_XSD_VALIDATION, false ) );
			}
			// The reply is validated after unmarshalling, so a Castor error is reported before any
			// schema error.
			if( PropertiesUtils.getPropertyBoolean( System.getProperties(), Const.ENABLE_XSD_VALIDATION, true ) ) {
				XMLValidationUtils.validate( "Submit.xsd", new StringReader( responseString ) );
				if( cLog.isDebugEnabled() ) {
					cLog.debug( "MMS submit response message seems to be valid" );
				}
			}
			
		} catch ( MarshalException ex ) {
			// All four catches wrap the original exception as the cause, so callers only have to
			// handle ServiceException.
			throw new ServiceException( ex );
		} catch( ValidationException ex ) {
			throw new ServiceException( ex );
		} catch ( IOException ex) {
			throw new ServiceException( ex );
		} catch ( SOAPException ex ) {
			throw new ServiceException( ex );
		}
		
		// Reached only on success, so failed calls log no duration.
		cLog.info( "MMSSubmit request processed. Duration: " + ( System.currentTimeMillis() - startTime ) + "ms" );
		return submitResponse;
	}

}
