/*
 * Receives SMS and MMS deliveries and submits a copy back to each sender as a new message that
 * asks for delivery reports. init reads the short id, credentials, endpoint, report address and
 * service names from servlet init parameters into static fields. It then creates one submitter per
 * configured service name and registers the servlet as a Dispatcher listener; destroy reverses
 * this. The first deliverEvent overload echoes content by reference (href and filename). The
 * second sends the content bytes as an attachment list kept in the same order as the content
 * parts. Both overloads read the static fields that init fills, so init must run first.
 */
package com.dorvovex.mb.tpi.sample;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.beans.deliver.DeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.DeliverResponse;
import com.dorvovex.mb.tpi.beans.deliver.MMSDeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.SMSDeliverRequest;
import com.dorvovex.mb.tpi.beans.submit.Content;
import com.dorvovex.mb.tpi.beans.submit.MMSSubmitRequest;
import com.dorvovex.mb.tpi.beans.submit.Recipient;
import com.dorvovex.mb.tpi.beans.submit.SMSSubmitRequest;
import com.dorvovex.mb.tpi.beans.submit.SubmitRequest;
import com.dorvovex.mb.tpi.beans.submit.types.MmsRecipientFieldType;
import com.dorvovex.mb.tpi.dispatch.DeliverEventListener;
import com.dorvovex.mb.tpi.dispatch.Dispatcher;
import com.dorvovex.mb.tpi.http.servlet.axis.MBDeliverServlet;
import com.dorvovex.mb.tpi.submit.SubmitIF;
import com.dorvovex.mb.tpi.submit.axis.MMSSubmit;
import com.dorvovex.mb.tpi.submit.axis.SMSSubmit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Echo customizable servlet class.
 * 
 */
public class EchoDeliverServlet
	extends MBDeliverServlet
	implements DeliverEventListener
{
	static final long serialVersionUID = 1L;
	private static final Logger cLog = Logger.getLogger(EchoDeliverServlet.class);
	
	/**
	 * Static configuration shared by every instance of this servlet; init writes it and both
	 * deliverEvent overloads read it, so a second instance's init overwrites the first one's
	 * values.
	 */
	private static int mShortId = 0;
	private static String mServiceNameSms = null;
	private static String mServiceNameMms = null;
	private static String mUsername = null;
	private static String mPassword = null;
	private static String mUrl = null;
	/**
	 * Fixed billing values placed on every echoed submission, with the amount always zero.
	 */
	private static final String BILL_TEXT = "dummy bill text";
	private static final String TRANSACTION_ID = "dummy transaction id";
	private static final double AMOUNT = 0;
	private static String mReportUrl = null;

	/**
	 * Each stays null when its service name parameter is absent, and deliverEvent then logs an
	 * error instead of submitting.
	 */
	private static SubmitIF mSmsSubmit = null;
	private static SubmitIF mMmsSubmit = null;

	@Override
	public void init(ServletConfig pConfig)
	throws ServletException 
	{
		super.init(pConfig);
		// Configures log4j from a classpath resource, then forces the root level to INFO whatever
		// level the file sets.
		PropertyConfigurator.configure(EchoDeliverServlet.class.getClassLoader().getResource("log4j-mbhttp.properties"));
		Logger.getRootLogger().setLevel(Level.INFO);
		

		// Integer.parseInt throws NumberFormatException when short-id is missing or not an
		// integer, and that aborts init.
		mShortId = Integer.parseInt(pConfig.getInitParameter(ConstEcho.SHORT_ID));
		mUsername = pConfig.getInitParameter(ConstEcho.USERNAME);
		mPassword = pConfig.getInitParameter(ConstEcho.PASSWORD);
		mServiceNameSms = pConfig.getInitParameter(ConstEcho.SERVICE_NAME_SMS);
		mServiceNameMms = pConfig.getInitParameter(ConstEcho.SERVICE_NAME_MMS);
		mUrl = pConfig.getInitParameter(ConstEcho.URL);
		mReportUrl = pConfig.getInitParameter(ConstEcho.REPORT_URL); 
		
		// System.setProperty throws NullPointerException on a null value, so both of these init
		// parameters must be present; the properties are JVM-wide, not per servlet.
		System.setProperty("mbtpi.store-content-in-memory", pConfig.getInitParameter(ConstEcho.STORE_CONTENT_IN_MEMORY));
		System.setProperty("mbtpi.enable-xsd-validation", pConfig.getInitParameter(ConstEcho.ENABLE_XSD_VALIDATION));
		// Chunked mode and persistent connections are switched on unconditionally for the whole
		// JVM.
		System.setProperty("mbtpi.enable-chunked-mode", Boolean.TRUE.toString());
		System.setProperty("mbtpi.enable-persistent-connection", Boolean.TRUE.toString());

		if (mServiceNameSms != null)
		{
			mSmsSubmit = new SMSSubmit();			
		}
		if (mServiceNameMms != null)
		{
			mMmsSubmit = new MMSSubmit();
		}
		// A failed init is only logged: the submitter object stays assigned, and later deliveries
		// still call submit on it.
		try
		{
			if (mSmsSubmit != null)
			{
				mSmsSubmit.init(mUrl);
			}
			if (mMmsSubmit != null)
			{
				mMmsSubmit.init(mUrl);
			}
		}
		catch (ServiceException ex)
		{
			cLog.error(ex);
		}
		
		// Registering last means the static fields and submitters are already set when the servlet
		// becomes a listener.
		Dispatcher.registerListener(this);
		
	}
	
	@Override
	public void destroy() 
	{
		// The listener is removed before its submitters are closed.
		Dispatcher.deregisterListener(this);
		// If closing the SMS submitter throws, the MMS close is skipped and both references are
		// cleared; after successful closes the references keep the closed submitters.
		try
		{
			if (mSmsSubmit != null)
			{
				mSmsSubmit.close();
			}
			if (mMmsSubmit != null)
			{
				mMmsSubmit.close();
			}
		}
		catch (ServiceException e)
		{
			mSmsSubmit = null;
			mMmsSubmit = null;
		}
		super.destroy();
	}
	
	@Override
	public String getServletInfo() 
	{
		return super.getServletInfo();
	}

	@Override
	public String toString() 
	{
		return super.toString();
	}

	/**
	 * Builds the echo from content references only: for SMS it reuses the first part's href and
	 * filename, and for MMS it reuses every part's.
	 */
	@Override
	public void deliverEvent(DeliverRequest pDeliverRequest, DeliverResponse pDeliverResponse) 
	throws ServiceException 
	{
		SubmitRequest submitRequest = null;
		String from = pDeliverRequest.getFrom();

		if (pDeliverRequest instanceof SMSDeliverRequest)
		{
			SMSDeliverRequest request = (SMSDeliverRequest)pDeliverRequest;
			String href = null;
			String filename = null;
			// With no content parts, href and filename stay null and a Content carrying null
			// fields is still added.
			if (request.getContentCount() > 0)
			{
				href = request.getContent(0).getHref();
				filename = request.getContent(0).getFilename();							
			}
			
			// The sender is both originator and sole recipient, which returns the message to
			// whoever sent it.
			submitRequest = new SMSSubmitRequest();
			submitRequest.setShortId(mShortId);
			submitRequest.setUsername(mUsername);
			submitRequest.setPassword(mPassword);
			submitRequest.setBillText(BILL_TEXT) ;
			submitRequest.setTransactionId(TRANSACTION_ID);
			submitRequest.setServiceName(mServiceNameSms);
			((SMSSubmitRequest)submitRequest).setFrom(from);
			submitRequest.setAmount(AMOUNT);
			((SMSSubmitRequest)submitRequest).addRecipient(from);	
			
			Content c = new Content();
			c.setHref(href);
			c.setFilename(filename);			
			submitRequest.addContent(c);
			
			// request delivery report
			submitRequest.setDeliveryReport(true);
			submitRequest.setReportAddress(mReportUrl);
						
			if (mSmsSubmit != null)
			{
				mSmsSubmit.submit(submitRequest);
			}
			else
			{
				cLog.error("SMS Submit Service not configured");
			}
		}
		else if (pDeliverRequest instanceof MMSDeliverRequest)
		{
			MMSDeliverRequest request = (MMSDeliverRequest)pDeliverRequest;			
			// Keyed by href, so repeated hrefs collapse: hrefs a, b, a with filenames f1, f2, f3
			// give two parts, a→f3 then b→f2, because re-inserting a key keeps its first position.
			LinkedHashMap<String, String> lhm = new LinkedHashMap<String, String>();
			String subject = request.getSubject();
			for (int i=0; i < request.getContentCount(); i++)
			{
				lhm.put(request.getContent(i).getHref(), request.getContent(i).getFilename());
			}
			
			submitRequest = new MMSSubmitRequest();
			submitRequest.setShortId(mShortId);
			submitRequest.setUsername(mUsername);
			submitRequest.setPassword(mPassword);
			submitRequest.setBillText(BILL_TEXT) ;
			submitRequest.setTransactionId(TRANSACTION_ID);
			submitRequest.setServiceName(mServiceNameMms);
			((MMSSubmitRequest)submitRequest).setFrom(from);
			submitRequest.setAmount(AMOUNT);
			((MMSSubmitRequest)submitRequest).setSubject(subject);				
			// MMS recipients carry a field type, and the sender is added as a TO recipient.
			Recipient r = new Recipient();
			r.setField(MmsRecipientFieldType.TO);
			r.setContent(from);
			((MMSSubmitRequest)submitRequest).addRecipient(r);		
			
			Content c = null;
			Iterator<Map.Entry<String,String>> iter = lhm.entrySet().iterator();
			while (iter.hasNext())
			{
		        Map.Entry<String,String> entry = iter.next();
				c = new Content();
				c.setHref(entry.getKey());
				c.setFilename(entry.getValue());
				submitRequest.addContent(c);
			}

			// request both read and delivery report
			submitRequest.setDeliveryReport(true);
			((MMSSubmitRequest)submitRequest).setReadReport(true);
			submitRequest.setReportAddress(mReportUrl);
						
			if (mMmsSubmit != null)
			{
				mMmsSubmit.submit(submitRequest);
			}
			else
			{
				cLog.error("MMS Submit Service not configured");
			}
		}		
	}

	/**
	 * pContentList is read by index as if it ran parallel to the content parts, so it must hold at
	 * least as many entries as the request has parts, or get throws IndexOutOfBoundsException.
	 */
	@Override
	public void deliverEvent(DeliverRequest pDeliverRequest, DeliverResponse pDeliverResponse, ArrayList<byte[]> pContentList) 
	throws ServiceException 
	{
		SubmitRequest submitRequest = null;
		// Filled in step with the Content entries added below, so attachment i belongs to Content
		// i of the submission.
		ArrayList<byte[]> attachmentList = new ArrayList<byte[]>();

		String from = pDeliverRequest.getFrom();
		if (pDeliverRequest instanceof SMSDeliverRequest)
		{
			SMSDeliverRequest request = (SMSDeliverRequest)pDeliverRequest;
			// Without a content part the echo carries an empty text.
			String s = "";
			// Only the first entry of pContentList is used for SMS; any further parts are ignored.
			if (request.getContentCount() > 0)
			{
				// The bytes are decoded and later re-encoded as UTF-8, the charset of the stored text.
				s = new String(pContentList.get(0), StandardCharsets.UTF_8);
			}
			submitRequest = new SMSSubmitRequest();
			submitRequest.setShortId(mShortId);
			submitRequest.setUsername(mUsername);
			submitRequest.setPassword(mPassword);
			submitRequest.setBillText(BILL_TEXT) ;
			submitRequest.setTransactionId(TRANSACTION_ID);
			submitRequest.setServiceName(mServiceNameSms);
			((SMSSubmitRequest)submitRequest).setFrom(from);
			submitRequest.setAmount(AMOUNT);
			((SMSSubmitRequest)submitRequest).addRecipient(from);				
			
			Content c = new Content();
			// The echoed SMS always carries exactly one part named sms.txt, whatever the incoming
			// part was called.
			c.setHref("sms.txt");
			c.setFilename("sms.txt");			
			submitRequest.addContent(c);			
			attachmentList.add(s.getBytes(StandardCharsets.UTF_8));

			// request delivery report
			submitRequest.setDeliveryReport(true);
			submitRequest.setReportAddress(mReportUrl);

			if (mSmsSubmit != null)
			{
				mSmsSubmit.submit(submitRequest,attachmentList);
			}
			else
			{
				cLog.error("SMS Submit Service not configured");
			}
		}
		else if (pDeliverRequest instanceof MMSDeliverRequest)
		{
			MMSDeliverRequest request = (MMSDeliverRequest)pDeliverRequest;			
			LinkedHashMap<String, byte[]> lhm = new LinkedHashMap<String, byte[]>();
			String subject = request.getSubject();
			for (int i=0; i < request.getContentCount(); i++)
			{
				// Keyed by filename: with files x, y, x and bytes A, B, C the map ends as x→C,
				// y→B, so a duplicate keeps its first position but the last part's bytes.
				lhm.put(request.getContent(i).getFilename(), pContentList.get(i));
			}
			
			submitRequest = new MMSSubmitRequest();
			submitRequest.setShortId(mShortId);
			submitRequest.setUsername(mUsername);
			submitRequest.setPassword(mPassword);
			submitRequest.setBillText(BILL_TEXT) ;
			submitRequest.setTransactionId(TRANSACTION_ID);
			submitRequest.setServiceName(mServiceNameMms);
			((MMSSubmitRequest)submitRequest).setFrom(from);
			submitRequest.setAmount(AMOUNT);
			((MMSSubmitRequest)submitRequest).setSubject(subject);				
			Recipient r = new Recipient();
			r.setField(MmsRecipientFieldType.TO);
			r.setContent(from);
			((MMSSubmitRequest)submitRequest).addRecipient(r);		
			
			Content c = null;
			Iterator<Map.Entry<String,byte[]>> iter = lhm.entrySet().iterator();
			while (iter.hasNext())
			{
		        Map.Entry<String,byte[]> entry = iter.next();
				c = new Content();
				// The filename serves as the href for each echoed part.
				c.setHref(entry.getKey());
				c.setFilename(entry.getKey());
				submitRequest.addContent(c);
				// Added in the same loop as the Content so the attachment order matches the
				// content order the submitter receives.
				attachmentList.add(entry.getValue());
			}
	
			// request both read and delivery report
			submitRequest.setDeliveryReport(true);
			((MMSSubmitRequest)submitRequest).setReadReport(true);
			submitRequest.setReportAddress(mReportUrl);
						
			// When the MMS service name was not configured, nothing is sent and only an error is
			// logged.
			if (mMmsSubmit != null)
			{
				mMmsSubmit.submit(submitRequest, attachmentList);
			}
			else
			{
				cLog.error("MMS Submit Service not configured");
			}
		}		
	}	
}
