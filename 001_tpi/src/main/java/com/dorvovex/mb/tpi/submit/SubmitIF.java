package com.dorvovex.mb.tpi.submit;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.beans.submit.SubmitRequest;
import com.dorvovex.mb.tpi.beans.submit.SubmitResponse;

import java.util.ArrayList;

/**
 * The interface to the core Submit service as provided by the Mobile Bridge TPI
 * Service.
 * 
 * init(URL) needs to establish a connection to the TPI Service for later
 * submit(SubmitRequest) calls of the TPI client.
 * 
*/
public interface SubmitIF {

    /**
     * @param pUrl
     *            URL of the Mobile Bridge TPI Service SOAP Endpoint
     */
    public void init(String pUrl) throws ServiceException;

    /**
     * @param pUrl
     *            URL of the Mobile Bridge TPI Service SOAP Endpoint
     * @param pDump
     *            Interface for SOAP content logging
     */
    public void init(String pUrl, DumpIF pDump) throws ServiceException;

    /**
     * @param pUrl
     *            URL of the Mobile Bridge TPI Service SOAP Endpoint
     * @param pTimeout
     *            Timeout in ms for reading SOAP Response (60000ms by default)
     * @param pDump
     *            Interface for SOAP content logging
     */
    public void init(String pUrl, int pTimeout, DumpIF pDump) throws ServiceException;
    
    /**
     * @param pUrl
     *            URL of the Mobile Bridge TPI Service SOAP Endpoint
     * @param pTimeout
     *            Timeout in ms for reading SOAP Response (60000ms by default)
     * @param pTrustAll
     *            The property 'false' enables rejection of certificates this
     *            option enables accepting of all certificates
     * @param pDump
     *            Interface for SOAP content logging
     */
    public void init(String pUrl, int pTimeout, boolean pTrustAll, DumpIF pDump)
         throws ServiceException;

    /**
     * @param pRequest
     *            Request to the Mobile Bridge TPI Service
     * @return response of the Mobile Bridge TPI Service
     */
    public SubmitResponse submit(SubmitRequest pRequest) throws ServiceException;

    /**
     * @param pRequest
     *            Request to the Mobile Bridge TPI Service
     * @param pContentList
     *            List of content bytes overwriting the filenames attached to the
     *            SubmitRequest object
     * @return response of the Mobile Bridge TPI Service
     */
    public SubmitResponse submit(SubmitRequest pRequest, ArrayList<byte[]> pContentList) throws ServiceException;
    
    /**
     * Disconnects from the Mobile Bridge TPI Service
     */
    public void close() throws ServiceException;
}
