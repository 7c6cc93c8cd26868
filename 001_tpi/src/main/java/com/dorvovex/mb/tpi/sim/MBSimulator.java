package com.dorvovex.mb.tpi.sim;

import com.dorvovex.mb.tpi.MBTPIHttpServer;
import com.dorvovex.mb.tpi.ServiceException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * This class launches the simulator Http server, which acts like a MessageBroker HTTP Submit Server.
 * 
 */
public class MBSimulator extends MBTPIHttpServer {

    private static final Logger cLog = Logger.getLogger(MBSimulator.class);

    @Override
    public void init(String[] args) {
        cLog.info("Initialization of " + this.getClass().getSimpleName() + " ...");
        // The properties are set before super.init(args) runs, so the base initialization already
        // sees the simulator's server name and the servlet mapped to /submit.
        properties.setProperty("mbtpi.httpserver.servername", "Message Broker HTTP Server Submit Service Simulator");
        properties.setProperty("mbtpi.httpserver.servlet.2.uri", "/submit");
        properties.setProperty("mbtpi.httpserver.servlet.2.class",
                "com.dorvovex.mb.tpi.sim.http.servlet.axis.MBSubmitServlet");
        super.init(args);
    }

    @Override
    public void startup() throws ServiceException {
        cLog.info("Starting " + this.getClass().getSimpleName() + " ...");
        super.startup();

        // ReportSender starts its own consumer thread in its constructor, so no reference needs to
        // be kept. It is created only after the HTTP server has started.
        new ReportSender(properties);
    }

    public static void main(String[] args) {
        // The log4j file is read through its URL; when it is not on the classpath, log4j only
        // reports the error.
        PropertyConfigurator.configure(MBSimulator.class.getClassLoader()
                .getResource("log4j-mbhttp.properties"));

        MBSimulator httpServer = new MBSimulator();
        httpServer.init(args);
        try {
            httpServer.startup();
        } catch (ServiceException e) {
            cLog.error(e);
            // Exit status 2 signals a startup failure.
            System.exit(2);
        }
    }
}
