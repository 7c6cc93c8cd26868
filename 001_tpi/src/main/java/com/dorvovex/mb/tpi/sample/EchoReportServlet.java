package com.dorvovex.mb.tpi.sample;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.sim.beans.submit.Report;
import com.dorvovex.mb.tpi.dispatch.Dispatcher;
import com.dorvovex.mb.tpi.dispatch.ReportEventListener;
import com.dorvovex.mb.tpi.http.servlet.axis.MBReportServlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * The servlet for handling the incoming requests for reports.
 */
public class EchoReportServlet
  extends MBReportServlet
  implements ReportEventListener
{
  private static final long serialVersionUID = 1L;

  private static final Logger cLog = Logger.getLogger(EchoReportServlet.class);


  /**
   * Init method to be called from the servlet container.
   * 
   * @param pConfig the servlet config
   * @throws ServletException to signal an error
   */
  @Override
  public void init(ServletConfig pConfig) throws ServletException
  {
    // Base initialisation runs first. After that, this instance registers with the Dispatcher to
    // receive reports.
    super.init(pConfig);
    // Uses the same classpath log4j configuration as the standalone server.
    PropertyConfigurator.configure(EchoDeliverServlet.class.getClassLoader()
        .getResource("log4j-mbhttp.properties"));
    Dispatcher.registerListener(this);
  }

  /**
   * Init method to be called from the servlet container.
   * 
   * @throws ServletException to signal an error
   */
  @Override
  public void init() throws ServletException
  {
    // Same steps as the other init, so registration happens whichever variant the container
    // invokes.
    super.init();
    PropertyConfigurator.configure(EchoDeliverServlet.class.getClassLoader()
        .getResource("log4j-mbhttp.properties"));
    Dispatcher.registerListener(this);
  }

  /**
   * Destroy method.
   */
  @Override
  public void destroy()
  {
    // Deregistering stops the Dispatcher from calling back into a destroyed servlet.
    Dispatcher.deregisterListener(this);
  }

  /**
   * Handles the incoming event.
   * 
   * @param pReport the report
   * @throws ServiceException to signal an error
   */
  @Override
  public void reportEvent(Report pReport) throws ServiceException
  {
    // Only logs the report at INFO; nothing is sent back. A null field prints as "null".
    StringBuffer sb = new StringBuffer();
    sb.append("Report received\n");
    sb.append("\t[Recipient:        ").append(pReport.getRecipient()).append(
        "]\n");
    sb.append("\t[ReportType:       ").append(pReport.getReportType()).append(
        "]\n");
    sb.append("\t[MessageId:        ").append(pReport.getMsgId()).append(
        "]\n");
    sb.append("\t[MessageState:     ").append(pReport.getMsgState()).append(
        "]\n");
    sb.append("\t[MessageStateText: ").append(pReport.getMsgStateText()).append(
        "]\n");
    cLog.info(sb.toString());
  }
}
