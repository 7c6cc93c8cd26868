/*
 * Turns an HTTP report callback into a Report bean, marshals it to XML through XMLUtils, then
 * hands the bean to Dispatcher.enqueue for later processing. doPost shares the doGet path, so both
 * methods read the same named parameters, and unrecognised names are ignored. Every outcome, good
 * or bad, is answered with status 200, and only the body text, "successful" or "failed", tells the
 * caller what happened.
 */
package com.dorvovex.mb.tpi.http.servlet.axis;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.sim.beans.submit.Report;
import com.dorvovex.mb.tpi.sim.beans.submit.types.ReportType;
import com.dorvovex.mb.tpi.dispatch.Dispatcher;
import com.dorvovex.mb.tpi.utils.XMLUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * Servlet implementation class for MB Report Service
 *
 */
public class MBReportServlet extends HttpServlet {

    private final static Logger cLog = Logger.getLogger(MBReportServlet.class);

    public void init(ServletConfig pConfig) throws ServletException {
        super.init(pConfig);
    }

    public void init() throws ServletException {
        super.init();
    }

    public void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse) throws ServletException, IOException {
        cLog.info("Received report request: '" + pRequest.getRequestURL() + (pRequest.getQueryString() == null ? "" : "?" + pRequest.getQueryString()) + "'");

        // The report starts empty, so any expected parameter missing from the request leaves that
        // field unset.
        Report report = new Report();

        // iterate over all request parameters and copy them into the report
        for (Enumeration<?> e = pRequest.getParameterNames(); e.hasMoreElements();) {
            // getParameter returns only the first value, so a repeated parameter name contributes
            // just its first occurrence.
            String key = (String) e.nextElement();

            // Only an exact match with the READ or DELIVERY string sets the type; any other value,
            // including different casing, leaves the report type untouched.
            if (key.equals("reportType")) {
                // delivery || read
                if (pRequest.getParameter(key).equals(ReportType.READ.toString()))
                    report.setReportType(ReportType.READ);
                else if (pRequest.getParameter(key).equals(ReportType.DELIVERY.toString()))
                    report.setReportType(ReportType.DELIVERY);
            } else if (key.equals("msgId")) {
                // platform generated msgId
                report.setMsgId(pRequest.getParameter(key));
            } else if (key.equals("recipient")) {
                // msisdn or email address
                report.setRecipient(pRequest.getParameter(key));
            } else if (key.equals("msgState")) {
                try {
                    // The text is parsed as a decimal integer, so "2" gives state 2, while "",
                    // "2.0" or "x" throw and fall back to -1.
                    report.setMsgState(new Integer(pRequest.getParameter(key)));
                } catch (NumberFormatException ex) {
                    cLog.error("Not a valid msgState");
                    report.setMsgState(-1);
                }
            } else if (key.equals("msgStateText")) {
                // platform made msgState text. usually identical to msgState
                report.setMsgStateText(pRequest.getParameter(key));
            }
        }
        try {
            // Marshalling checks the report and feeds the debug log; the report object itself is
            // what gets queued. Only a report that passes and is queued is answered successful.
            StringWriter stringWriter = XMLUtils.marshal(report);
            // The guard only skips building the logged string; marshalling above has already run,
            // so the check happens whatever the log level.
            if (cLog.isDebugEnabled() || cLog.isTraceEnabled()) {
                cLog.debug("\n'" + stringWriter.toString() + "'");
            }
            // Reached only when marshalling did not throw, so a report that fails marshalling is
            // never queued.
            Dispatcher.enqueue(report);
            pResponse.setContentType("text/html");
            pResponse.setStatus(HttpServletResponse.SC_OK); // send a 200 Ok
            pResponse.getWriter().println("<html><body>successful</body></html>");

        } catch (MarshalException ex) {
            cLog.error(ex);

            pResponse.setContentType("text/html");
            // The failure answer still uses 200, so callers must inspect the body rather than the
            // status.
            pResponse.setStatus(HttpServletResponse.SC_OK); // send a 200 Ok
            pResponse.getWriter().println("<html><body>failed</body></html>");
        } catch (ValidationException ex) {
            cLog.error(ex);

            pResponse.setContentType("text/html");
            pResponse.setStatus(HttpServletResponse.SC_OK); // send a 200 Ok
            pResponse.getWriter().println("<html><body>failed</body></html>");
        } catch (ServiceException ex) {
            cLog.error("Could not enqueue report object", ex);

            pResponse.setContentType("text/html");
            pResponse.setStatus(HttpServletResponse.SC_OK); // send a 200 Ok
            pResponse.getWriter().println("<html><body>failed</body></html>");
        } catch (Exception ex) {
            cLog.error(ex);

            pResponse.setContentType("text/html");
            pResponse.setStatus(HttpServletResponse.SC_OK); // send a 200 Ok
            pResponse.getWriter().println("<html><body>failed</body></html>");
        }

    }

    public void doPost(HttpServletRequest pRequest, HttpServletResponse pResponse) throws ServletException, IOException {
        // POST requests take exactly the GET path, so parameters are read through the same
        // getParameter calls.
        doGet(pRequest, pResponse);
    }
}
