/*
 * Simulates the server side of an SMS/MMS submit web service. Each SOAP request is routed by the
 * request type in its header, its body is optionally checked against Submit.xsd and unmarshalled,
 * and a submit response with overall and per-recipient states is marshalled into the SOAP response
 * body. Both public entry points reach the private three-argument process, which also needs the
 * raw request message so it can read attachments. When the request asks for reports, a delivery
 * report for every recipient is queued with ReportSender under the response's message id, and
 * attachments referenced by the request's content entries are then copied to byte arrays or to
 * files under a temporary directory. Errors become response states 2102 or 3103, or a SOAP fault
 * when the response itself cannot be produced.
 */
package com.dorvovex.mb.tpi.sim.http.ws.axis;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.beans.header.Header;
import com.dorvovex.mb.tpi.beans.header.types.RequestTypeRestricted;
import com.dorvovex.mb.tpi.beans.submit.Content;
import com.dorvovex.mb.tpi.beans.submit.MMSSubmitRequest;
import com.dorvovex.mb.tpi.beans.submit.MMSSubmitResponse;
import com.dorvovex.mb.tpi.beans.submit.MessageState;
import com.dorvovex.mb.tpi.beans.submit.Recipient;
import com.dorvovex.mb.tpi.beans.submit.SMSSubmitRequest;
import com.dorvovex.mb.tpi.beans.submit.SMSSubmitResponse;
import com.dorvovex.mb.tpi.beans.submit.SubmitRequest;
import com.dorvovex.mb.tpi.beans.submit.SubmitResponse;
import com.dorvovex.mb.tpi.beans.submit.types.MessageTypeMms;
import com.dorvovex.mb.tpi.beans.submit.types.MessageTypeSms;
import com.dorvovex.mb.tpi.sim.ReportSender;
import com.dorvovex.mb.tpi.sim.beans.submit.Report;
import com.dorvovex.mb.tpi.sim.beans.submit.SimulatorReport;
import com.dorvovex.mb.tpi.sim.beans.submit.types.ReportType;
import com.dorvovex.mb.tpi.sim.http.ws.SubmitServiceIF;
import com.dorvovex.mb.tpi.utils.HeaderUtils;
import com.dorvovex.mb.tpi.utils.IdGenerator;
import com.dorvovex.mb.tpi.utils.MsisdnUtils;
import com.dorvovex.mb.tpi.utils.PropertiesUtils;
import com.dorvovex.mb.tpi.utils.ReportState;
import com.dorvovex.mb.tpi.utils.SubmitMessageState;
import com.dorvovex.mb.tpi.utils.SubmitResponseState;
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
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.message.SOAPBody;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPHeader;
import org.apache.commons.io.HexDump;
import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * Keeps per-call working state (header, marshalled response) in instance fields, so each request
 * on the same instance overwrites what the previous one left there.
 */
public class SubmitServiceImpl implements SubmitServiceIF {
	// Log4j
	private static final Logger cLog = Logger.getLogger(SubmitServiceImpl.class);

	/**
	 * Receives the marshalled response text on each call; it is closed once its content has been
	 * added to the response body.
	 */
	private StringWriter mStringWriter = null;
	/**
	 * Header of the most recent request, set by HeaderUtils.retrieveHeader and read to choose the
	 * SMS or MMS branch and to name an unknown request type.
	 */
	private Header mHeader = null;
	/**
	 * Base directory for files written by storeAttachmentsOnFileSystem; the constructor replaces
	 * this initial value with mbtpi.tmpdir, passing java.io.tmpdir as the fallback.
	 */
	private String mTempDir = System.getProperty("java.io.tmpdir");
	/**
	 * Names the per-request attachment directory; the pattern yields 18 characters (date,
	 * underscore, time down to milliseconds), so two requests from one originator share a
	 * directory only within the same millisecond.
	 */
	private SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
	/**
	 * Initial capacity of traceLog's message buffer, 340 × 1024 = 348160 bytes; larger messages
	 * still fit because ByteArrayOutputStream grows.
	 */
	private static final int BUFFER_SIZE = 340 * 1024;

	public SubmitServiceImpl() {
		// Writes both feature flags back into the system properties before any request is handled,
		// passing "true" as the fallback, so the later reads in process see the value fixed here;
		// these are JVM-wide settings seen by every instance.
		System.setProperty("mbtpi.enable-xsd-validation", PropertiesUtils.getPropertyString(System.getProperties(),
				"mbtpi.enable-xsd-validation", Boolean.TRUE.toString()));
		System.setProperty("mbtpi.store-content-in-memory", PropertiesUtils.getPropertyString(System.getProperties(),
				"mbtpi.store-content-in-memory", Boolean.TRUE.toString()));
		mTempDir = PropertiesUtils.getPropertyString(System.getProperties(), "mbtpi.tmpdir",
				System.getProperty("java.io.tmpdir"));
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorvovex.mb.tpi.sim.http.ws.SubmitServiceIF#process(javax.xml.soap.SOAPMessage, javax.xml.soap.SOAPMessage)
	 */
	public void process(SOAPMessage pRequest, SOAPMessage pResponse) throws RemoteException {
		try {
			// Both messages must be Axis messages. A SOAPException while reading the envelopes is
			// logged and handed on as a fault.
			process(((Message) pRequest).getSOAPPart().getEnvelope(), ((Message) pResponse).getSOAPPart().getEnvelope(), pRequest);
		} catch (SOAPException ex) {
			cLog.error(ex);
			throw AxisFault.makeFault(ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorvovex.mb.tpi.sim.http.ws.SubmitServiceIF#onMessage(javax.xml.soap.SOAPEnvelope, javax.xml.soap.SOAPEnvelope)
	 */
	public void onMessage(SOAPEnvelope pRequest, SOAPEnvelope pResponse) throws RemoteException {
		// Only meaningful inside an Axis call: the current context supplies the whole request
		// message, which the envelopes alone do not, so its attachments can be read later.
		MessageContext msgContext = MessageContext.getCurrentContext();

		// get the soap request message and content
		SOAPMessage request = msgContext.getRequestMessage();

		process(pRequest, pResponse, request);
	}

	/**
	 * Fills pSOAPResponse in place. Header, validation, unmarshalling and attachment-storage
	 * failures become response states, while failures to marshal or add the response, or other
	 * SOAP errors, become SOAP faults.
	 */
	private void process(SOAPEnvelope pSOAPRequest, SOAPEnvelope pSOAPResponse, SOAPMessage pRequest) throws RemoteException {
		cLog.info("Received a submit SOAP request");
		String requestString = null;
		SubmitRequest submitRequest = null;
		// A plain response answers a request that fails before its SMS or MMS type is known.
		SubmitResponse submitResponse = new SubmitResponse();
		String errorMsg = null;
		SimulatorReport sr = null;
		Report report = null;
		// Start time for the duration logged at the end, which is written after both the success
		// path and the fault paths.
		long startTime = System.currentTimeMillis();

		try {

			// The Axis header and body types are needed for getAsString and for adding the
			// response body element.
			SOAPHeader soapResponseHeader = (SOAPHeader) pSOAPResponse.getHeader();
			SOAPBody soapResponseBody = (SOAPBody) pSOAPResponse.getBody();
			SOAPHeader soapRequestHeader = (SOAPHeader) pSOAPRequest.getHeader();
			SOAPBody soapRequestBody = (SOAPBody) pSOAPRequest.getBody();

			// Rendering the envelopes for debug output must not stop the request, so any exception
			// from it is only logged.
			if (cLog.isDebugEnabled()) {
				try {
					cLog.debug("SOAP Request Header\n" + soapRequestHeader.getAsString());
					cLog.debug("SOAP Request Body\n" + soapRequestBody.getAsString());
				} catch (IllegalArgumentException ex) {
					cLog.error(ex);
				} catch (Exception ex) {
					cLog.error(ex);
				}
			}

			try {

				// retrieve Header
				mHeader = HeaderUtils.retrieveHeader(soapRequestHeader);

				if (mHeader.getRequestType().getContent().equals(RequestTypeRestricted.SMSSUBMIT_REQ.toString())) {
					submitResponse = new SMSSubmitResponse();
					((SMSSubmitResponse) submitResponse).setMessageType(MessageTypeSms.SMSSUBMITRESPONSE);

					// Only the first child of the body is treated as the submit request; its text
					// is what gets validated and unmarshalled.
					requestString = soapRequestBody.getFirstChild().toString();
					// Validation runs before unmarshalling and before HeaderUtils.addHeader, so an
					// invalid body jumps to the 2102 handler with submitRequest still null and no
					// submit header added by this method.
					if (PropertiesUtils.getPropertyBoolean(System.getProperties(), "mbtpi.enable-xsd-validation", true)) {
						XMLValidationUtils.validate("Submit.xsd", new StringReader(requestString));
						if (cLog.isDebugEnabled()) {
							cLog.debug("SMS submit request message seems to be valid");
						}
					}
					submitRequest = (SMSSubmitRequest) XMLUtils.unmarshal(SMSSubmitRequest.class, new StringReader(requestString));

					// add header
					HeaderUtils.addHeader(soapResponseHeader, RequestTypeRestricted.SMSSUBMIT_RESP.toString());

					// add content to submit response
					submitResponse = createSubmitResponse(submitRequest, submitResponse, SubmitResponseState.NO_1000);

					// One report per recipient is built, each with type DELIVERY, initial state
					// NO_0 and the response's message id; e.g. three recipients yield one
					// SimulatorReport holding three Reports for the request's report address.
					if (submitRequest.getDeliveryReport()) {
						sr = new SimulatorReport();
						sr.setReportUrl(submitRequest.getReportAddress());
						for (String recipient : ((SMSSubmitRequest) submitRequest).getRecipient()) {
							report = new Report();
							report.setReportType(ReportType.DELIVERY);
							report.setMsgId(submitResponse.getMessageId());
							report.setRecipient(recipient);
							report.setMsgState(ReportState.NO_0.getState());
							report.setMsgStateText(ReportState.NO_0.getStateText());
							sr.addReport(report);
						}
						// Queued before attachments are stored, so a later storage failure does
						// not withdraw these reports.
						ReportSender.enqueueReport(sr);
					}

				} else if (mHeader.getRequestType().getContent().equals(RequestTypeRestricted.MMSSUBMIT_REQ.toString())) {
					submitResponse = new MMSSubmitResponse();
					((MMSSubmitResponse) submitResponse).setMessageType(MessageTypeMms.MMSSUBMITRESPONSE);

					requestString = soapRequestBody.getFirstChild().toString();
					if (PropertiesUtils.getPropertyBoolean(System.getProperties(), "mbtpi.enable-xsd-validation", true)) {
						XMLValidationUtils.validate("Submit.xsd", new StringReader(requestString));
						if (cLog.isDebugEnabled()) {
							cLog.debug("MMS submit request message seems to be valid");
						}
					}
					submitRequest = (MMSSubmitRequest) XMLUtils.unmarshal(MMSSubmitRequest.class, new StringReader(requestString));

					// add header
					HeaderUtils.addHeader(soapResponseHeader, RequestTypeRestricted.MMSSUBMIT_RESP.toString());

					// add content to submit response
					submitResponse = createSubmitResponse(submitRequest, submitResponse, SubmitResponseState.NO_1000);

					// A read-report request alone also triggers reports, but every report created
					// here has type DELIVERY.
					if (submitRequest.getDeliveryReport() || ((MMSSubmitRequest) submitRequest).getReadReport()) {
						sr = new SimulatorReport();
						sr.setReportUrl(submitRequest.getReportAddress());
						for (Recipient recipient : ((MMSSubmitRequest) submitRequest).getRecipient()) {
							report = new Report();
							report.setReportType(ReportType.DELIVERY);
							report.setMsgId(submitResponse.getMessageId());
							// MMS recipients are elements, so their text content is used as the
							// address.
							report.setRecipient(recipient.getContent());
							report.setMsgState(ReportState.NO_0.getState());
							report.setMsgStateText(ReportState.NO_0.getStateText());
							// TODO handle read report request
							sr.addReport(report);
						}
						ReportSender.enqueueReport(sr);
					}
				} else {
					// Caught below and answered with 3103; the rejected value appears only in the
					// log message.
					throw new ServiceException("request type unknown: '" + mHeader.getRequestType().getContent() + "'");
				}

				if (cLog.isDebugEnabled()) {
					try {
						cLog.debug("SOAP Response Header\n" + soapResponseHeader.getAsString());
						cLog.debug("SOAP Response Body\n" + soapResponseBody.getAsString());
					} catch (IllegalArgumentException ex) {
						cLog.error(ex);
					} catch (Exception ex) {
						cLog.error(ex);
					}
				}

				// Attachments are stored only after the response is built. An IOException here,
				// such as a path outside the base, rebuilds the response with state 3103 and a new
				// transaction id.
				if (PropertiesUtils.getPropertyBoolean(System.getProperties(), "mbtpi.store-content-in-memory", false)) {
					storeAttachmentsInMemory(submitRequest, pRequest);
				} else {
					// Writes into mTempDir/originator/timestamp and replaces the href of each
					// matched content entry in the parsed request with the stored file's absolute
					// path.
					storeAttachmentsOnFileSystem(submitRequest, pRequest);
				}

			} catch (ServiceException ex) {
				// Each handler rebuilds the response with a fresh transaction id; a SOAPException
				// from the steps above is not caught here and goes straight to the fault handler
				// at the end.
				cLog.error(ex);
				// server side error -> 3103
				submitResponse = createSubmitResponse(submitRequest, submitResponse, SubmitResponseState.NO_3103);

			} catch (ValidationException ex) {
				cLog.error(ex);
				// xml-validation error -> 2102
				submitResponse = createSubmitResponse(submitRequest, submitResponse, SubmitResponseState.NO_2102);

			} catch (MarshalException ex) {
				cLog.error(ex);
				// marshal-error -> 2102
				submitResponse = createSubmitResponse(submitRequest, submitResponse, SubmitResponseState.NO_2102);

			} catch (IOException ex) {
				cLog.error(ex);
				// file-system error -> 3103
				submitResponse = createSubmitResponse(submitRequest, submitResponse, SubmitResponseState.NO_3103);
			}

			try {
				// Whatever response was built, success or error state, is marshalled here; only
				// failures in this block or SOAP errors lead to a fault instead of a submit
				// response.
				mStringWriter = XMLUtils.marshal(submitResponse);

				// The outgoing response is checked against the same schema as requests; a response
				// that fails is never added to the body, and a 2102 fault is added instead.
				if (PropertiesUtils.getPropertyBoolean(System.getProperties(), "mbtpi.enable-xsd-validation", true)) {
					XMLValidationUtils.validate("Submit.xsd", new StringReader(mStringWriter.toString()));
					if (cLog.isDebugEnabled()) {
						cLog.debug("xMS submit response message seems to be valid");
					}
				}
				// The text is encoded as UTF-8 bytes and parsed by Axis into the body element.
				soapResponseBody.addChildElement(new SOAPBodyElement(new ByteArrayInputStream(mStringWriter.toString().getBytes("utf-8"))));
				mStringWriter.close();
			} catch (ValidationException ex) {
				cLog.error(errorMsg, ex);
				errorMsg = SubmitResponseState.NO_2102.getState() + ": "
						+ SubmitResponseState.NO_2102.getStateText() + "\n" + ex;
				cLog.error(errorMsg);
				try {
					// A failure while adding the fault is ignored, leaving the response body as it
					// is.
					pSOAPResponse.getBody().addFault().setFaultString(errorMsg);
				} catch (SOAPException exc) {
				}
			} catch (MarshalException ex) {
				errorMsg = SubmitResponseState.NO_2102.getState() + ": "
						+ SubmitResponseState.NO_2102.getStateText() + "\n" + ex;
				cLog.error(errorMsg);
				try {
					pSOAPResponse.getBody().addFault().setFaultString(errorMsg);
				} catch (SOAPException exc) {
				}
			} catch (IOException ex) {
				errorMsg = SubmitResponseState.NO_3103.getState() + ": "
						+ SubmitResponseState.NO_3103.getStateText() + "\n" + ex;
				cLog.error(errorMsg);
				try {
					pSOAPResponse.getBody().addFault().setFaultString(errorMsg);
				} catch (SOAPException exc) {
				}
			}

		} catch (SOAPException ex) {
			// Reached for SOAP errors from reading the envelopes, from attachment access or from
			// adding the body element; in the last two cases the body holds no submit response,
			// only this fault.
			errorMsg = SubmitResponseState.NO_3103.getState() + ": "
					+ SubmitResponseState.NO_3103.getStateText() + "\n" + ex;
			cLog.error(errorMsg);
			try {
				pSOAPResponse.getBody().addFault().setFaultString(errorMsg);
			} catch (SOAPException exc) {
			}
		}
		cLog.info("Submit request processed. Duration: " + (System.currentTimeMillis() - startTime) + "ms");
	}

	// create submitResponse
	private SubmitResponse createSubmitResponse(SubmitRequest pRequest, SubmitResponse pResponse, SubmitResponseState pSubmitResponseState) {
		// Every call generates a new transaction id. The message id is kept once set, so an error
		// after the reports were queued answers with the message id those reports carry.
		if (pResponse.getMessageId() == null) {
			pResponse.setMessageId(IdGenerator.generateTransactionId());
		}
		pResponse.setTransactionId(IdGenerator.generateTransactionId());
		pResponse.setState(pSubmitResponseState.getState());
		pResponse.setStateText(pSubmitResponseState.getStateText());

		// Per-recipient states are added only once the request has been parsed; otherwise only the
		// overall state is set. States of an earlier call are replaced, not repeated.
		pResponse.clearMessageState();
		if (pRequest != null && pRequest instanceof SMSSubmitRequest) {
			createSubmitResponse((SMSSubmitRequest) pRequest, pResponse);
		} else if (pRequest != null && pRequest instanceof MMSSubmitRequest) {
			createSubmitResponse((MMSSubmitRequest) pRequest, pResponse);
		}
		return pResponse;
	}

	/**
	 * Gives each SMS recipient one MessageState, in request order and with duplicates kept: NO_0
	 * if MsisdnUtils.getMsisdn accepts the address, NO_2 if it throws IllegalArgumentException.
	 * The call serves only as a check, and any other runtime exception propagates out of process.
	 */
	private void createSubmitResponse(SMSSubmitRequest pRequest, SubmitResponse pResponse) {
		MessageState msgState = null;

		for (String msisdn : pRequest.getRecipient()) {
			msgState = new MessageState();
			msgState.setRecipient(msisdn);
			try {
				MsisdnUtils.getMsisdn(msisdn, 6);
				msgState.setState(SubmitMessageState.NO_0.getState());
				msgState.setStateText(SubmitMessageState.NO_0.getStateText());
			} catch (IllegalArgumentException ex) {
				msgState.setState(SubmitMessageState.NO_2.getState());
				msgState.setStateText(SubmitMessageState.NO_2.getStateText());
			}
			pResponse.addMessageState(msgState);
		}
	}

	/**
	 * Applies the same per-recipient check as the SMS variant to each recipient element's text
	 * content.
	 */
	private void createSubmitResponse(MMSSubmitRequest pRequest, SubmitResponse pResponse) {
		MessageState msgState = null;

		for (Recipient msisdn : pRequest.getRecipient()) {
			msgState = new MessageState();
			msgState.setRecipient(msisdn.getContent());
			try {
				MsisdnUtils.getMsisdn(msisdn.getContent(), 6);
				msgState.setState(SubmitMessageState.NO_0.getState());
				msgState.setStateText(SubmitMessageState.NO_0.getStateText());
			} catch (IllegalArgumentException ex) {
				msgState.setState(SubmitMessageState.NO_2.getState());
				msgState.setStateText(SubmitMessageState.NO_2.getStateText());
			}
			pResponse.addMessageState(msgState);
		}
	}

	/**
	 * The timestamp is taken once, so all attachments of one request land in the same directory.
	 * Each attachment is matched to the first content entry whose href equals its Content-ID;
	 * attachments with no match are skipped, and content entries without an attachment are left
	 * untouched.
	 */
	private void storeAttachmentsOnFileSystem(SubmitRequest pSubmitRequest, SOAPMessage pRequest) throws IOException, SOAPException {
		String date = mSdf.format(new Date(System.currentTimeMillis()));
		Content[] contentList = pSubmitRequest.getContent();
		Iterator<?> attachments = ((Message) pRequest).getAttachments();
		while (attachments.hasNext()) {
			AttachmentPart attachment = (AttachmentPart) attachments.next();
			if (cLog.isDebugEnabled()) {
				Iterator<?> i = attachment.getAllMimeHeaders();
				while (i.hasNext()) {
					MimeHeader mh = (MimeHeader) i.next();
					cLog.debug(mh.getName() + " : '" + mh.getValue() + "'");
				}
			}
			// search for attachment in content
			for (Content c : contentList) {
				if (c.getHref().equals(attachment.getContentId())) {
					// A cid: prefix in any case is stripped and the rest of the name is lowercased
					// too, e.g. CID:Photo.JPG becomes photo.jpg; names without the prefix keep
					// their case.
					if (c.getFilename().toLowerCase().startsWith("cid:")) {
						c.setFilename(c.getFilename().toLowerCase().substring("cid:".length()));
					}
					// Stays "unknown" only if the request is neither SMS nor MMS; the originator
					// becomes a directory name below mTempDir.
					String originator = "unknown";
					if (pSubmitRequest instanceof SMSSubmitRequest) {
						originator = ((SMSSubmitRequest) pSubmitRequest).getFrom();
					} else if (pSubmitRequest instanceof MMSSubmitRequest) {
						originator = ((MMSSubmitRequest) pSubmitRequest).getFrom();
					}
					// Both the directory and the final file are checked against the canonical base
					// before anything is created, so an originator or filename containing .. that
					// leads out of mTempDir raises IOException and the response gets 3103.
					File base = new File(mTempDir.concat(File.separator));
					String p = mTempDir.concat(File.separator).concat(originator).concat(File.separator).concat(date);
					File path = new File(p);
					checkInside(base, path);
					File f = new File(path, c.getFilename());
					checkInside(base, f);
					// Runs only after both checks pass; a file of the same name already in that
					// directory is overwritten.
					path.mkdirs();
					// The parsed request now points at the stored file instead of the Content-ID.
					c.setHref(f.getAbsolutePath());
					try (FileOutputStream fos = new FileOutputStream(f)) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						attachment.getDataHandler().writeTo(baos);
						// Content whose type carries a charset is converted to UTF-8 before
						// writing; other content is written byte for byte.
						fos.write(convert(baos, encoding(attachment.getContentType())));
						baos.close();
					}
					if (cLog.isDebugEnabled()) {
						cLog.debug("Attachment '" + f.getName() + "' stored in '" + path + "'");
					}
					// Stops at the first matching content entry.
					break;
				}
			}
		}
	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links. The separator appended to the
	 * base keeps a sibling such as /tmp/abc from passing for base /tmp/ab, and rejects the base
	 * itself, since /tmp/ab does not start with /tmp/ab/.
	 */
	private static void checkInside(File pBase, File pFile) throws IOException {
		String base = pBase.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base.concat(File.separator);
		}
		if (!pFile.getCanonicalPath().startsWith(base)) {
			throw new IOException("Path '" + pFile + "' is outside of '" + pBase + "'");
		}
	}

	/**
	 * Uses the same matching as the file-system variant but leaves hrefs and filenames alone; it
	 * returns one converted byte array per matched attachment in attachment order, so the list can
	 * be shorter than the content list.
	 */
	private ArrayList<byte[]> storeAttachmentsInMemory(SubmitRequest pSubmitRequest, SOAPMessage pRequest) throws IOException, SOAPException {
		Content[] contentList = pSubmitRequest.getContent();
		ArrayList<byte[]> cl = new ArrayList<byte[]>(contentList.length);
		Iterator<?> attachments = ((Message) pRequest).getAttachments();
		while (attachments.hasNext()) {
			AttachmentPart attachment = (AttachmentPart) attachments.next();
			if (cLog.isDebugEnabled()) {
				Iterator<?> i = attachment.getAllMimeHeaders();
				while (i.hasNext()) {
					MimeHeader mh = (MimeHeader) i.next();
					cLog.debug(mh.getName() + " : '" + mh.getValue() + "'");
				}
			}

			// search for attachment in content
			for (Content c : contentList) {
				if (c.getHref().equals(attachment.getContentId())) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					attachment.getDataHandler().writeTo(baos);
					cl.add(convert(baos, encoding(attachment.getContentType())));
					baos.close();
					if (cLog.isDebugEnabled()) {
						cLog.debug("Attachment " + c.getFilename() + " stored in memory");
					}
					break;
				}
			}
		}
		return cl;
	}

	/**
	 * Writes the whole message, attachments included, into memory and logs its hex dump one line
	 * at a time at TRACE level; any error it catches is only logged.
	 */
	private void traceLog(SOAPMessage message) {
		try {
			ByteArrayOutputStream bas = new ByteArrayOutputStream(BUFFER_SIZE);
			message.writeTo(bas);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Commons IO HexDump rejects an index outside the array, e.g. index 0 for an empty
			// message, with ArrayIndexOutOfBoundsException, which the handler below logs.
			HexDump.dump(bas.toByteArray(), 0, baos, 0);
			BufferedReader br = new BufferedReader(new StringReader(baos.toString()));
			String line = null;
			while ((line = br.readLine()) != null) {
				cLog.trace(line);
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
			cLog.error(ex);
		} catch (IllegalArgumentException ex) {
			cLog.error(ex);
		} catch (IOException ex) {
			cLog.error(ex);
		} catch (SOAPException ex) {
			cLog.error(ex);
		}
	}

	/**
	 * Decodes the bytes with pEncoding and encodes them again as UTF-8, e.g. ISO-8859-1 byte 0xE9
	 * becomes 0xC3 0xA9. With no encoding, or one Java does not support, the bytes come back
	 * unchanged.
	 */
	private byte[] convert(ByteArrayOutputStream pBaos, String pEncoding) {
		byte[] ba = null;
		try {
			if (pEncoding == null) {
				ba = pBaos.toByteArray();
			} else {
				ba = new String(pBaos.toByteArray(), pEncoding).getBytes("utf-8");
			}
		} catch (UnsupportedEncodingException ex) {
			cLog.error(ex);
			ba = pBaos.toByteArray();
		}
		return ba;
	}

	/**
	 * Returns the charset parameter of a Content-Type with quotes removed, or null when there is
	 * none; e.g. text/plain; charset="UTF-8" gives UTF-8. The match is case-sensitive, and if
	 * several segments start with charset the last one wins.
	 */
	private String encoding(String pContentType) {
		String encoding = null;
		if (pContentType.indexOf("charset") != -1) {
			for (String s : pContentType.split(";")) {
				if (s.trim().startsWith("charset")) {
					encoding = s.split("=")[1].trim().replaceAll("\"", "");
				}
			}
			return encoding;
		} else {
			return encoding;
		}
	}

	@SuppressWarnings("unused")
	private SOAPMessage clone(SOAPMessage message) throws IOException, ClassNotFoundException {
		// Copies the message by writing it through Java object serialization and reading it back,
		// so it only works when the concrete message class and everything it references are
		// serializable; otherwise NotSerializableException, an IOException, is thrown.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		(new ObjectOutputStream(baos)).writeObject(message);
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		return (SOAPMessage) (new ObjectInputStream(bais)).readObject();
	}
}
