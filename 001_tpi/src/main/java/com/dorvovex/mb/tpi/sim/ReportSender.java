/*
 * Sends simulator reports as HTTP GET requests from a queue on a background thread. The
 * constructor stores the properties, creates the queue and HTTP client in static fields, and then
 * starts a thread running run(). Other code hands in reports through the static enqueueReport();
 * the thread takes each SimulatorReport off the queue and sends one GET per contained Report to
 * that report's URL. Because all state is static, a second construction replaces the queue and
 * client that the first thread uses.
 */
package com.dorvovex.mb.tpi.sim;

import com.dorvovex.mb.tpi.sim.beans.submit.Report;
import com.dorvovex.mb.tpi.sim.beans.submit.SimulatorReport;
import com.dorvovex.mb.tpi.utils.MsgQueue;
import com.dorvovex.mb.tpi.utils.PropertiesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

/**
 * 
 * Sends from a FIFO queue a GET request informing the MBTS.
 * 
 */
public class ReportSender implements Runnable {

    private static final Logger cLog = Logger.getLogger(ReportSender.class);

    /**
     * Static fields shared by every thread started by a constructor and by enqueueReport().
     */
    private static Properties mProperties = null;
    private static String mUserAgent = null;
    private static int mTimeout = 1000;
    private static HttpClient mHttpclient = null;

    private static MsgQueue mReportQueue = null;

    /**
     * init() must finish before the thread starts, so run() always finds the queue and client in
     * place.
     */
    public ReportSender(Properties pProperties) {
        init(pProperties);

        Thread thread = new Thread(this);
        thread.start();

    }

    /**
     * Replaces all static state; the timeout falls back to 2000 when the property is absent, so
     * the 1000 set in the field declaration never reaches the client.
     */
    private static void init(Properties pProperties) {
        mProperties = pProperties;

        // Create the FIFO Queue
        mReportQueue = new MsgQueue("ReportQueue", 100);

        // Init http-client
        mHttpclient = new HttpClient();

        mUserAgent = PropertiesUtils.getPropertyString(mProperties,
                "mbtpi.httpserver.user-agent", "mbtpi");
        mTimeout = PropertiesUtils.getPropertyInt(mProperties,
                "mbtpi.httpserver.timeout", 2000);

        mHttpclient.getHttpConnectionManager().getParams()
                .setConnectionTimeout(mTimeout);

        // The commons-httpclient handler allows one retry and does not retry requests that were
        // already sent.
        mHttpclient.getParams().setParameter(
                "http.method.retry-handler",
                new DefaultHttpMethodRetryHandler(1, false));

    }

    /**
     * Works only after a ReportSender has been constructed; until then mReportQueue is null.
     */
    public static void enqueueReport(SimulatorReport pReports) {
        mReportQueue.enqueue(pReports);
    }

    /**
     * The report's five fields are sent as query parameters; HTTP and I/O errors are only logged,
     * so a failing endpoint never stops the sending loop.
     */
    private static void sendReport(String pUrl, Report pReport) {

        // ?reportType=...&msgId=...&recipient=...&msgState=...&msgStateText=...

        HttpMethod httpget = new GetMethod(pUrl);

        // set the user agent in the request
        httpget.setRequestHeader("User-Agent", mUserAgent);

        if (cLog.isDebugEnabled()) {
            Header[] headers = httpget.getRequestHeaders();
            for (Header h : headers) {
                cLog.debug("[" + h.getName() + ":" + h.getValue() + "]");
            }
        }

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("reportType", pReport.getReportType()
                .toString()));
        params.add(new NameValuePair("msgId", pReport.getMsgId()));
        params.add(new NameValuePair("recipient", pReport.getRecipient()));
        params.add(new NameValuePair("msgState", String.valueOf(pReport.getMsgState())));
        params.add(new NameValuePair("msgStateText", pReport.getMsgStateText()));

        httpget.setQueryString(params.toArray(new NameValuePair[0]));

        cLog.info(pUrl + httpget.getQueryString());

        try {
            mHttpclient.executeMethod(httpget);
            cLog.info("ResponseCode: " + httpget.getStatusCode()
                    + " | ResponseMessage: "
                    + httpget.getResponseBodyAsString());
        } catch (HttpException e) {
            cLog.error(e);
        } catch (IOException e) {
            cLog.error(e);
        } finally {
            // Runs on success and failure alike, so the connection goes back to the client's
            // connection manager after every report.
            httpget.releaseConnection();
        }
    }

    @Override
    public void run() {
        cLog.info("Starting " + this.getClass().getSimpleName() + " ...");

        SimulatorReport reports = null;
        // Reports in one SimulatorReport are sent one after another to the same URL, in list
        // order.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                reports = (SimulatorReport) mReportQueue.dequeue();
                for (Report rep : reports.getReport()) {
                    sendReport(reports.getReportUrl(), rep);
                }
            } catch (InterruptedException e) {
                cLog.error(e);
            }
        }
    }
}
