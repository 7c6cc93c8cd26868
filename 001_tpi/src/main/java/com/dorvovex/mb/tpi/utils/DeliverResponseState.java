/*
 * Lists the status codes a deliver response can carry, each constant holding the numeric code, a
 * short state text and a longer description. Going by the texts, the thousands digit groups them:
 * 1xxx success, 2xxx client errors, 3xxx server errors and 4xxx service errors, with the lower
 * digits narrowing the cause. getDeliverResponseStateByStateCode turns a received integer back
 * into its constant and rejects any number that is not listed.
 */
package com.dorvovex.mb.tpi.utils;

import com.dorvovex.mb.tpi.ServiceException;

/**
 * Definition of message states that are sent in a deliver response.
 * 
 */
public enum DeliverResponseState {
	
	/**
	 * Each code appears once, so the lookup below finds at most one match; a new constant reusing
	 * a code would be shadowed by the earlier one, because values() returns constants in
	 * declaration order.
	 */
	NO_1000(1000, "Success", "This code indicates that the request was executed completely"),
	NO_1100(1100, "Partial success", "This code indicates that the request was executed partially but some parts of the request could not be completed.  Lower order digits and the optional Details element may indicate what parts of the request were not completed"),
	NO_2000(2000, "Client error", "Client made an invalid request"),
	NO_2001(2001, "Operation restricted", "The request was refused due to lack of permission to execute the command"),
	NO_2002(2002, "Address Error", "The address supplied in the request was not in a recognized format or the MMS Relay/Server ascertained that the address was not valid for the network because it was determined not to be serviced by this MMS Relay/Server. When used in response-result, and multiple recipients were specified in the corresponding push submission, this status code indicates that at least one address is incorrect"),
	NO_2003(2003, "Address Not Found", "The address supplied in the request could not be located by the MMS Relay/Server. This code is returned when an operation is requested on a previously submitted message and the MMS Relay/Server cannot find the message for the address specified"),
	NO_2004(2004, "Multimedia content refused", "The server could not parse the MIME content that was attached to the SOAP message and indicated by the Content element or the content size or media type was unacceptable"),
	NO_2005(2005, "Message ID Not found", "This code is returned when an operation is requested on a previously submitted message and the MMS Relay/Server cannot find the message for the message ID specified or when the VASP receives a report concerning a previously submitted message and the message ID is not recognized"),
	NO_2006(2006, "LinkedID not found", "This code is returned when a LinkedID was supplied and the MMS Relay/Server could not find the related message"),
	NO_2007(2007, "Message format corrupt", "An element value format is inappropriate or incorrect"),
	
	/**
	 * The 3xxx codes report that the server side could not carry out a request it accepted as
	 * valid.
	 */
	NO_3000(3000, "Server Error", "The server failed to fulfill an apparently valid request"),
	NO_3001(3001, "Not Possible", "The request could not be carried out because it is not possible. This code is normally used as a result of a cancel or status query on a message that is no longer available for cancel or status query. The MMS Relay/Server has recognized the message in question, but it cannot fulfil the request because the message is already complete or status is no longer available"),
	NO_3002(3002, "Message rejected", "Server could not complete the service requested"),
	NO_3003(3003, "Multiple addresses not supported", "The MMS Relay/Server does not support this operation on multiple recipients. The operation MAY be resubmitted as multiple single recipient operations"),	
	
	/**
	 * The 4xxx codes cover failures of the service itself: identification, version, operation
	 * support, validation, availability and permission.
	 */
	NO_4000(4000, "General service error", "The requested service cannot be fulfilled"),
	NO_4001(4001, "Improper identification", "Identification header of the request does not uniquely identify the client (either the VASP or MMS Relay/Server)"),
	NO_4002(4002, "Unsupported version", "The version indicated by the MM7 Version element is not supported"),
	NO_4003(4003, "Unsupported operation", "The server does not support the request indicated by the MessageType element in the header of the message"),
	NO_4004(4004, "Validation error", "The SOAP and XML structures could not be parsed, mandatory fields are missing, or the message-format is not compatible to the format specified.  Details field may specify the parsing error that caused this status"),
	NO_4005(4005, "Service error", "The operation caused a server (either MMS Relay/Server or VASP) failure and should not be resent"),
	NO_4006(4006, "Service unavailable", "This indication may be sent by the server when service is temporarily unavailable, e.g. when server is busy"),
	NO_4007(4007, "Service denied", "The client does not have permission or funds to perform the requested operation");
	

	/**
	 * Set once by the constructor and never changed; this number is the key the lookup matches on.
	 */
	private int mState;
	private String mStateText;
	private String mDescription;
	
	DeliverResponseState(int pState, String pStateText, String pDescription) {
		mState = pState;
		mStateText = pStateText;
		mDescription = pDescription;
	}

	public int getState() {
		return mState;
	}

	public String getStateText() {
		return mStateText;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * Scans all twenty-two constants in declaration order and returns the first whose code equals
	 * the argument, e.g. 2005 yields NO_2005 with state text "Message ID Not found".
	 */
	public static DeliverResponseState getDeliverResponseStateByStateCode(int pStateCode) throws ServiceException {
		for (DeliverResponseState state : DeliverResponseState.values()) {
			if (state.mState==pStateCode) {
				return state;
			}
		}
		// Any code without a constant, such as 1001 or 0, ends the lookup with a ServiceException
		// carrying that number rather than returning null.
		throw new ServiceException("Invalid deliver response state code: " + pStateCode);
	}

}
