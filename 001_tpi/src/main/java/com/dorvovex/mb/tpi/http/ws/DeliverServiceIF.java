package com.dorvovex.mb.tpi.http.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;

/**
 * Interface to facilitate remoting various SOAP Web Services interconnect
 * protocol such as JAXM, etc.
 * 
 */
public interface DeliverServiceIF extends Remote {

    /**
     * This requires the pSoapRequestMessage and pSoapResponseMessage to be of
     * same type (i.e SOAP 1.1 or SOAP 1.2)
     * 
     * @param pSoapRequestMessage
     * @param pSoapResponseMessage
     */
    public void process(SOAPMessage pSoapRequestMessage, SOAPMessage pSoapResponseMessage) throws RemoteException;

    /**
     * @param pSoapEnvelopeRequest
     * @param pSoapEnvelopeResponse
     */
    public void onMessage(SOAPEnvelope pSoapEnvelopeRequest, SOAPEnvelope pSoapEnvelopeResponse) throws RemoteException;
}
