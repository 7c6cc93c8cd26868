/*
 * Builds each of the eight message beans, runs it through roundTrip and compares chosen fields of
 * the copy. roundTrip marshals with XMLUtils, validates the text against the named schema with
 * XMLValidationUtils, unmarshals into the bean's own class and marshals again. Both texts must
 * match, so a field lost or changed anywhere fails. fillSubmit sets the fields shared by SMS and
 * MMS submit requests, and assertSubmit checks a subset of them. The last test feeds invalid
 * documents straight to the validator and expects a ValidationException for each.
 */
package com.dorvovex.mb.tpi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dorvovex.mb.tpi.beans.deliver.DeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.MMSDeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.MMSDeliverResponse;
import com.dorvovex.mb.tpi.beans.deliver.SMSDeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.SMSDeliverResponse;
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
import com.dorvovex.mb.tpi.beans.submit.types.MmsRecipientFieldType;
import com.dorvovex.mb.tpi.beans.submit.types.Priority;

import java.io.StringReader;
import java.util.Date;

import org.exolab.castor.xml.ValidationException;
import org.junit.Test;

/**
 * Each of the eight messages marshals, validates against its schema and unmarshals back
 * with the same values; documents that break a schema are refused.
 */
public class XMLBindingTest {

	/**
	 * Returns the unmarshalled copy so callers can check typed fields; validate throws if the
	 * first marshalling breaks the schema.
	 */
	private static Object roundTrip(Object pBean, String pXsd) throws Exception {
		String xml = XMLUtils.marshal(pBean).toString();
		XMLValidationUtils.validate(pXsd, new StringReader(xml));
		Object back = XMLUtils.unmarshal(pBean.getClass(), new StringReader(xml));
		assertEquals(xml, XMLUtils.marshal(back).toString());
		return back;
	}

	private static void fillSubmit(SubmitRequest pRequest) {
		pRequest.setShortId(1234);
		pRequest.setServiceName("svc");
		pRequest.setUsername("user");
		pRequest.setPassword("secret");
		pRequest.setBillText("bill text");
		pRequest.setTransactionId("tx");
		pRequest.setTpiVersion("N/A");
		pRequest.setAmount(1.5);
		pRequest.setCharge(3);
		pRequest.setTaxRate(7.7);
		pRequest.setDeliveryReport(true);
		pRequest.setReportAddress("http://127.0.0.1/report");
		pRequest.setOriginatorUrl("http://127.0.0.1/o");
		pRequest.setLinkedId("L");
		pRequest.setServiceCategory("cat");
		pRequest.setPriority(Priority.HIGH);
		// Relative offsets passed to DateUtils.getTimeStamp; assertSubmit needs the resulting
		// Dates back unchanged, and Date.equals compares to the millisecond.
		pRequest.setTimeOfExpiry(DateUtils.getTimeStamp("+2h"));
		pRequest.setEarliestDeliveryTime(DateUtils.getTimeStamp("-10m"));
		// Two contents, so getContent(1) in assertSubmit checks the second entry and shows their
		// order is kept.
		for (String name : new String[] { "a.txt", "b.png" }) {
			Content c = new Content();
			c.setHref("cid:" + name);
			c.setFilename(name);
			pRequest.addContent(c);
		}
	}

	private static void assertSubmit(SubmitRequest pExpected, SubmitRequest pActual) {
		assertEquals(pExpected.getShortId(), pActual.getShortId());
		// Delta 0: 1.5 and 7.7 must come back as exactly the same doubles.
		assertEquals(pExpected.getAmount(), pActual.getAmount(), 0);
		assertEquals(pExpected.getTaxRate(), pActual.getTaxRate(), 0);
		assertEquals(pExpected.getPriority(), pActual.getPriority());
		assertEquals(pExpected.getTimeOfExpiry(), pActual.getTimeOfExpiry());
		assertEquals(pExpected.getEarliestDeliveryTime(), pActual.getEarliestDeliveryTime());
		assertEquals(pExpected.getDeliveryReport(), pActual.getDeliveryReport());
		assertEquals(2, pActual.getContentCount());
		assertEquals("b.png", pActual.getContent(1).getFilename());
		assertEquals("cid:b.png", pActual.getContent(1).getHref());
	}

	@Test
	public void submitMessages() throws Exception {
		SMSSubmitRequest sms = new SMSSubmitRequest();
		fillSubmit(sms);
		sms.setMessageType(MessageTypeSms.CUCSUBMITREQUEST);
		sms.setFrom("0791234567");
		sms.addRecipient("0791234567");
		sms.addRecipient("12345");
		// Binary-message fields are set too, isText false with port, UDH and DCS, so they also
		// pass the schema and the text comparison in roundTrip.
		sms.setRplsm(1);
		sms.setMessageClass(2);
		sms.setIsText(false);
		sms.setNokiaBinaryPort("66");
		sms.setUdh("0605041582");
		sms.setDcs("F5");
		SMSSubmitRequest smsBack = (SMSSubmitRequest) roundTrip(sms, "Submit.xsd");
		assertSubmit(sms, smsBack);
		assertEquals(MessageTypeSms.CUCSUBMITREQUEST, smsBack.getMessageType());
		assertEquals("12345", smsBack.getRecipient()[1]);
		assertEquals(2, smsBack.getMessageClass());

		MMSSubmitRequest mms = new MMSSubmitRequest();
		fillSubmit(mms);
		mms.setMessageType(MessageTypeMms.MMSSUBMITREQUEST);
		mms.setSubject("subject");
		mms.setReadReport(true);
		mms.setAllowAdaption(false);
		mms.setDistributionIndicator(true);
		mms.setServiceClass("class");
		mms.setBulkIndicator("bulk");
		for (MmsRecipientFieldType field : new MmsRecipientFieldType[] { MmsRecipientFieldType.TO, MmsRecipientFieldType.CC, MmsRecipientFieldType.BCC }) {
			Recipient r = new Recipient();
			r.setField(field);
			// Each recipient's number ends with its field type, so the third, BCC, reads
			// "079123452" and shows both field and order survive.
			r.setContent("07912345" + field.getType());
			mms.addRecipient(r);
		}
		MMSSubmitRequest mmsBack = (MMSSubmitRequest) roundTrip(mms, "Submit.xsd");
		assertSubmit(mms, mmsBack);
		assertEquals(MmsRecipientFieldType.BCC, mmsBack.getRecipient()[2].getField());
		assertEquals("079123452", mmsBack.getRecipient()[2].getContent());
		assertEquals("subject", mmsBack.getSubject());

		for (SubmitResponse response : new SubmitResponse[] { new SMSSubmitResponse(), new MMSSubmitResponse() }) {
			// The two response classes take message types from different enums, so each is set
			// through its own cast.
			if (response instanceof SMSSubmitResponse) {
				((SMSSubmitResponse) response).setMessageType(MessageTypeSms.SMSSUBMITRESPONSE);
			} else {
				((MMSSubmitResponse) response).setMessageType(MessageTypeMms.MMSSUBMITRESPONSE);
			}
			response.setState(1000);
			response.setStateText("Ok");
			response.setMessageId("M");
			response.setTransactionId("T");
			// One refused recipient with state 2 exercises the nested message-state element.
			MessageState state = new MessageState();
			state.setRecipient("12345");
			state.setState(2);
			state.setStateText("Invalid Msisdn Format");
			response.addMessageState(state);
			// roundTrip compares the whole document, message type included
			SubmitResponse back = (SubmitResponse) roundTrip(response, "Submit.xsd");
			assertEquals(2, back.getMessageState(0).getState());
		}
	}

	@Test
	public void deliverMessages() throws Exception {
		// One timestamp shared by both requests; getDateTime must equal it after each round trip.
		Date now = DateUtils.getTimeStamp("+0m");
		// The deliver package has its own message-type enums and Content class with the same
		// simple names as the imported submit ones, hence the full names.
		DeliverRequest[] requests = { new SMSDeliverRequest(), new MMSDeliverRequest() };
		((SMSDeliverRequest) requests[0]).setMessageType(com.dorvovex.mb.tpi.beans.deliver.types.MessageTypeSms.SMSDELIVERREQUEST);
		((SMSDeliverRequest) requests[0]).setDcs("08");
		((MMSDeliverRequest) requests[1]).setMessageType(com.dorvovex.mb.tpi.beans.deliver.types.MessageTypeMms.MMSDELIVERREQUEST);
		((MMSDeliverRequest) requests[1]).setSubject("subject");
		((MMSDeliverRequest) requests[1]).setPriority("High");
		for (DeliverRequest request : requests) {
			request.setTransactionId("tx");
			request.setFrom("0791234567");
			request.setRecipient("1234");
			request.setDateTime(now);
			request.setHandsetBrand("brand");
			request.setCustomerAge("30");
			com.dorvovex.mb.tpi.beans.deliver.Content c = new com.dorvovex.mb.tpi.beans.deliver.Content();
			c.setHref("cid:1");
			c.setFilename("hello.txt");
			request.addContent(c);
			DeliverRequest back = (DeliverRequest) roundTrip(request, "Deliver.xsd");
			assertEquals(now, back.getDateTime());
			assertEquals("hello.txt", back.getContent(0).getFilename());
		}
		SMSDeliverResponse sms = new SMSDeliverResponse();
		sms.setMessageType(com.dorvovex.mb.tpi.beans.deliver.types.MessageTypeSms.SMSDELIVERRESPONSE);
		sms.setState(1000);
		sms.setTransactionId("tx");
		assertEquals(sms.getMessageType(), ((SMSDeliverResponse) roundTrip(sms, "Deliver.xsd")).getMessageType());
		MMSDeliverResponse mms = new MMSDeliverResponse();
		mms.setMessageType(com.dorvovex.mb.tpi.beans.deliver.types.MessageTypeMms.MMSDELIVERRESPONSE);
		mms.setState(4004);
		assertEquals(4004, ((MMSDeliverResponse) roundTrip(mms, "Deliver.xsd")).getState());
	}

	@Test
	public void documentsBreakingTheSchemaAreRefused() {
		// Each pair names a schema and a document it must refuse: a non-numeric shortId, an MMS
		// response carrying the SMS message type, a dateTime that is no date, and an SMS submit
		// request checked against the deliver schema.
		String[][] cases = {
				{ "Submit.xsd", "<tns:SMSSubmitRequest xmlns:tns=\"http://www.dorvovex.com/mb/schema\" shortId=\"x\"/>" },
				{ "Submit.xsd", "<tns:MMSSubmitResponse xmlns:tns=\"http://www.dorvovex.com/mb/schema\" messageType=\"SMSSubmitResponse\"/>" },
				{ "Deliver.xsd", "<tns:SMSDeliverRequest xmlns:tns=\"http://www.dorvovex.com/mb/schema\" dateTime=\"yesterday\"/>" },
				{ "Deliver.xsd", "<tns:SMSSubmitRequest xmlns:tns=\"http://www.dorvovex.com/mb/schema\"/>" } };
		for (String[] c : cases) {
			try {
				XMLValidationUtils.validate(c[0], new StringReader(c[1]));
				// fail throws AssertionError, which the catch below does not take, so an accepted
				// document fails the test.
				fail("accepted " + c[1]);
			} catch (ValidationException ex) {
				// refused as it should be
			}
		}
	}
}
