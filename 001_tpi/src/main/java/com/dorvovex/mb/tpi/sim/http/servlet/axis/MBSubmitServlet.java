/*
 * Serves the submit simulator over HTTP: a GET returns a fixed liveness text, and SOAP posts
 * arrive at onMessage through the ReqRespListener contract of JAXMServlet. onMessage creates an
 * empty response message, lets a new SubmitServiceImpl fill it from the request, and returns it.
 * Failures are turned into SOAP fault messages.
 */
package com.dorvovex.mb.tpi.sim.http.servlet.axis;

import com.dorvovex.mb.tpi.sim.http.ws.SubmitServiceIF;
import com.dorvovex.mb.tpi.sim.http.ws.axis.SubmitServiceImpl;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.messaging.JAXMServlet;
import javax.xml.messaging.ReqRespListener;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.log4j.Logger;

public class MBSubmitServlet
extends JAXMServlet
implements ReqRespListener {

    private static final Logger cLog = Logger.getLogger(MBSubmitServlet.class);

    @Override
    public void init(ServletConfig pConfig)
    throws ServletException {
        super.init(pConfig);
    }

    @Override
    public void init()
    throws ServletException {
        super.init();
    }

    @Override
    public void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse)
    throws ServletException, IOException {
        // The query string is appended only when present, so the log shows for example
        // '.../submit?x=1' or just '.../submit'.
        cLog.info("Received get request: '" + pRequest.getRequestURL()
                + (pRequest.getQueryString() == null ? "" : "?" + pRequest.getQueryString()) + "'");
        pResponse.setContentType("text/html");
        pResponse.setStatus(HttpServletResponse.SC_OK);
        pResponse.getWriter().println("MB Submit Service is alive");
    }

    public SOAPMessage onMessage(SOAPMessage pSoapRequestMessage) {
        Message soapResponseMessage = null;
        try {
            // The cast to the Axis Message matches the arguments handed to process below.
            soapResponseMessage = (Message) MessageFactory.newInstance().createMessage(); 

            // This service handles whatever message:
            SubmitServiceIF service = new SubmitServiceImpl();
            service.process((Message) pSoapRequestMessage, soapResponseMessage);

        } catch (AxisFault e) {
            // AxisFault is itself a RemoteException, so it must be caught before the
            // RemoteException branch. It is answered as is, while the other two cases are
            // converted with AxisFault.makeFault.
            cLog.error(e);
            soapResponseMessage = new Message(e);
        } catch (RemoteException e) {
            cLog.error(e);
            soapResponseMessage = new Message(AxisFault.makeFault(e));
        } catch (SOAPException e) {
            cLog.error(e);
            soapResponseMessage = new Message(AxisFault.makeFault(e));
        }        
        // Caught errors are logged and answered with a SOAP fault instead of the response.
        return soapResponseMessage;        
    }
}
