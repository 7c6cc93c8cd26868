package com.dorvovex.mb.tpi.http.servlet.axis;

import com.dorvovex.mb.tpi.http.ws.DeliverServiceIF;
import com.dorvovex.mb.tpi.http.ws.axis.DeliverServiceImpl;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.messaging.JAXMServlet;
import javax.xml.messaging.ReqRespListener;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.soap.MessageFactoryImpl;
import org.apache.log4j.Logger;

/**
 * Servlet implementation class for MB HTTP Deliver Service
 *
 */
public class MBDeliverServlet extends JAXMServlet implements ReqRespListener {

    /**
     * logger reference lookup
     */
    private final static Logger cLog = Logger.getLogger(MBDeliverServlet.class);

    /*
     * (non-Javadoc)
     *
     * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
     */
    public void init(ServletConfig pConfig) throws ServletException {

        // Through GenericServlet this also calls init(), so the Axis factory is set on either
        // initialisation path; setting it twice does no harm.
        super.init(pConfig);

        /*
         * Set the appropriate Message Factory
         */
        super.setMessageFactory(new MessageFactoryImpl());
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.servlet.GenericServlet#init()
     */
    public void init() throws ServletException {

        super.init();

        /*
         * set the appropriate Message Factory
         */
        super.setMessageFactory(new MessageFactoryImpl());
    }

    /**
     * Called when a request is received. This method always replies with "MB
     * Deliver Service is alive".
     *
     * @param pRequest
     * @param pResponse
     * @throws ServletException
     * @throws IOException
     */
    public void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse) throws ServletException, IOException {

        // GET is only a liveness check: it logs the full URL with its query string and never
        // reaches SOAP processing.
        cLog.info("Received get request: '" + pRequest.getRequestURL() + (pRequest.getQueryString() == null ? "" : "?" + pRequest.getQueryString()) + "'");

        pResponse.setContentType("text/html");
        pResponse.setStatus(HttpServletResponse.SC_OK); // send a 200 Ok
        pResponse.getWriter().println("MB Deliver Service is alive");
    }

    // Called via JAXMServlet
    public SOAPMessage onMessage(SOAPMessage pSoapRequestMessage) {

        // Replaced by a SOAP fault if creating or filling the response fails.
        SOAPMessage soapResponseMessage = null;

        try {
            // Create the response message
            soapResponseMessage = new MessageFactoryImpl().createMessage();

            // Instantiate our service
            DeliverServiceIF service = new DeliverServiceImpl();

            // Per DeliverServiceIF, request and response must use the same SOAP version; the
            // response comes from the Axis factory, not from the incoming message.
            service.process(pSoapRequestMessage, soapResponseMessage);

        } catch (AxisFault ex) {
            // Failures are logged and answered with a SOAP fault instead of the response.
            cLog.error(ex);
            soapResponseMessage = new Message(ex);
        } catch (RemoteException ex) {
            cLog.error(ex);
            soapResponseMessage = new Message(AxisFault.makeFault(ex));
        } catch (SOAPException ex) {
            cLog.error(ex);
            soapResponseMessage = new Message(AxisFault.makeFault(ex));
        }

        return soapResponseMessage;
    }

}
