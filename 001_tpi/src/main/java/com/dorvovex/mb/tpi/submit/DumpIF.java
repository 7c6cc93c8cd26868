package com.dorvovex.mb.tpi.submit;

import java.io.ByteArrayOutputStream;

/**
 * The interface for dumping the SOAP content with the purpose of analyzing and
 * logging.
 * 
*/
public interface DumpIF {

    /**
     * This method's job is to process and (normally) trace log the SOAP content.
     *
     * @param pOutput hex dump of the SOAP message
     */
    public void dump(ByteArrayOutputStream pOutput);
}
