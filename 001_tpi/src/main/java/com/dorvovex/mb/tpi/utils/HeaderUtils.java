/*
 * Writes and reads the two SOAP header entries "version" and "request-type", both addressed to the
 * actor "tpi". addHeader builds a Header template on its first call and keeps it in a static field
 * shared by every later call. The version value and the mustUnderstand flags come from that
 * template, while the request-type value comes from each caller. retrieveHeader walks the header's
 * children into a fresh Header and aborts on any element other than those two.
 */
package com.dorvovex.mb.tpi.utils;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.beans.header.Header;
import com.dorvovex.mb.tpi.beans.header.RequestType;
import com.dorvovex.mb.tpi.beans.header.Version;

import java.util.Iterator;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

import org.apache.axis.message.SOAPHeaderElement;
import org.apache.log4j.Logger;

/**
 * Helper class to create/retrieve the SOAP header.
 * 
 */
public class HeaderUtils {

	/* instance of logger */
	private static final Logger cLog = Logger.getLogger(HeaderUtils.class);


	/* cached header */
	private static Header mHeader = null;

	/**
	 * Adds a header to the SOAP envelope.
	 * 
	 * @param pSoapHeader
	 * @param pRequestType
	 * @throws SOAPException
	 */
	public static void addHeader(SOAPHeader pSoapHeader, String pRequestType) throws SOAPException {
		// Only the first call builds the template; the version content comes from
		// Const.TPI_VERSION, and the request type gets no content because addHeader writes the
		// caller's pRequestType instead.
		if (mHeader==null) {
			Version version = new Version();
			version.setActor("tpi");
			version.setMustunderstand(false);
			version.setContent(Const.TPI_VERSION);

			RequestType requestType = new RequestType();
			requestType.setActor("tpi");
			requestType.setMustunderstand(false);

			mHeader = new Header();
			mHeader.setRequestType(requestType);
			mHeader.setVersion(version);
		}

		SOAPHeaderElement versionElement;
		// Element in the empty namespace with local name "version"; retrieveHeader matches on this
		// same name when reading.
		versionElement = new SOAPHeaderElement("", "version");
		versionElement.setActor("tpi");
		versionElement.setMustUnderstand(mHeader.getVersion().getMustunderstand());
		versionElement.setValue(mHeader.getVersion().getContent());
		pSoapHeader.addChildElement(versionElement);

		SOAPHeaderElement requestTypeElement;
		requestTypeElement = new SOAPHeaderElement("", "request-type");
		requestTypeElement.setActor("tpi");
		requestTypeElement.setMustUnderstand(mHeader.getRequestType().getMustunderstand());
		requestTypeElement.setValue(pRequestType);
		pSoapHeader.addChildElement(requestTypeElement);
	}

	/**
	 * Retrieves header information from the SOAP envelope and returns it
	 * 
	 * @param pSoapHeader
	 * @return
	 * @throws SOAPException
	 * @throws ServiceException
	 */
	public static Header retrieveHeader(SOAPHeader pSoapHeader) throws SOAPException, ServiceException {
		SOAPHeaderElement she = null;
		RequestType rt = null;
		Version v = null;
		Header header = new Header();

		// Each child is cast to the Axis SOAPHeaderElement, so a child of another implementation
		// type stops the parse with a ClassCastException.
		Iterator<?> childElements = pSoapHeader.getChildElements();
		while (childElements.hasNext()) {
			she = (SOAPHeaderElement) childElements.next();
			if (she.getElementName().toString().equals("request-type")) {
				cLog.debug("Header Element '" + she.getElementName().toString() + "' found");
				rt = new RequestType();
				rt.setActor(she.getActor());
				rt.setContent(she.getValue());
				rt.setMustunderstand(she.getMustUnderstand());
				header.setRequestType(rt);
			} else if (she.getElementName().toString().equals("version")) {
				cLog.debug("Header Element '" + she.getElementName().toString() + "' found");
				v = new Version();
				v.setActor(she.getActor());
				v.setContent(she.getValue());
				v.setMustunderstand(she.getMustUnderstand());
				header.setVersion(v);
			} else {
				cLog.debug("Unknown Header Element '" + she.getElementName().toString() + "'");
				throw new ServiceException("Unknown Header Element '" + she.getElementName().toString() + "'");
			}
		}
		// A missing element leaves that part of the Header unset; an element that appears twice is
		// replaced by its later occurrence.
		return header;
	}

}
