/*
 * Declares the two remote entry points of a SOAP submit service: one takes envelopes, the other
 * whole messages, and both fill the response.
 */
package com.dorvovex.mb.tpi.sim.http.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;

public interface SubmitServiceIF extends Remote {
	public void onMessage(SOAPEnvelope pRequest,SOAPEnvelope pResponse) throws RemoteException;
	public void process(SOAPMessage pRequest,SOAPMessage pResponse) throws RemoteException;
}
