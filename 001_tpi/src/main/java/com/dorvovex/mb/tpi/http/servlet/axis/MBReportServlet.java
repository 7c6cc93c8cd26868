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

        // Each GET or POST builds one report from the request parameters; unknown parameter names
        // are ignored and fields with no parameter stay unset.
        Report mReport = new Report();

        // iterate over all request parameters and copy them into the report
        for (Enumeration<?> e = pRequest.getParameterNames(); e.hasMoreElements();) {
            String mKey = (String) e.nextElement();
            pRequest.getParameter(mKey);

            // Values other than the READ or DELIVERY names leave the report type unset. A repeated
            // parameter yields only its first value.
            if (mKey.equals("reportType")) {
                // delivery || read
                if (pRequest.getParameter(mKey).equals(ReportType.READ.toString()))
                    mReport.setReportType(ReportType.READ);
                else if (pRequest.getParameter(mKey).equals(ReportType.DELIVERY.toString()))
                    mReport.setReportType(ReportType.DELIVERY);
            } else if (mKey.equals("msgId")) {
                // platform generated msgId
                mReport.setMsgId(pRequest.getParameter(mKey));
            } else if (mKey.equals("recipient")) {
                // msisdn or email address
                mReport.setRecipient(pRequest.getParameter(mKey));
            } else if (mKey.equals("msgState")) {
                try {
                    mReport.setMsgState(new Integer(pRequest.getParameter(mKey)));
                } catch (NumberFormatException ex) {
                    cLog.error("Not a valid msgState");
                    // -1 marks a msgState that was present but not an integer.
                    mReport.setMsgState(-1);
                }
            } else if (mKey.equals("msgStateText")) {
                // platform made msgState text. usually identical to msgState
                mReport.setMsgStateText(pRequest.getParameter(mKey));
            }
        }
        try {
            // Marshalling checks the report and feeds the debug log; the report object itself is
            // what gets queued. Only a report that passes and is queued is answered successful.
            StringWriter mStringWriter = XMLUtils.marshal(mReport);
            if (cLog.isDebugEnabled() | cLog.isTraceEnabled()) {
                cLog.debug("\n'" + mStringWriter.toString() + "'");
            }
            Dispatcher.enqueue(mReport);
            pResponse.setContentType("text/html");
            pResponse.setStatus(HttpServletResponse.SC_OK); // send a 200 Ok
            pResponse.getWriter().println("<html><body>successful</body></html>");

        } catch (MarshalException ex) {
            cLog.error(ex);

            pResponse.setContentType("text/html");
            // Failures still answer 200, so the caller can tell them apart only by the body text.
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
        // POST is handled exactly like GET, so parameters may come from the query string or a
        // form-encoded body.
        doGet(pRequest, pResponse);
    }
}
