/*
 * Splits a hex dump of a SOAP message into text lines and writes each line to the log at trace
 * level, so every dump line becomes its own log entry.
 */
package com.dorvovex.mb.tpi.submit;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;

/**
 * Dumps the content of the SOAP message
 */
public class Log4JDump implements DumpIF {

    private static final Logger cLog = Logger.getLogger(Log4JDump.class);

    /*
     * (non-Javadoc)
     * 
     * @see com.dorvovex.mb.tpi.submit.DumpIF#dump(java.io.ByteArrayOutputStream)
     */
    public void dump(ByteArrayOutputStream baos) {

        // The bytes are decoded with the platform default charset, and the BufferedReader splits
        // them at line breaks.
        BufferedReader br = new BufferedReader(new StringReader(baos.toString()));

        String line = null;

        try {

            while ((line = br.readLine()) != null) {

                cLog.trace(line);
            }

        } catch (IOException ex) {

            // A read failure is logged as an error rather than thrown.
            cLog.error(ex);
        }

    }

}
