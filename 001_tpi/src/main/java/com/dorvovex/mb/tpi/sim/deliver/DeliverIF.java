package com.dorvovex.mb.tpi.sim.deliver;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.beans.deliver.DeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.DeliverResponse;
import com.dorvovex.mb.tpi.submit.DumpIF;

import java.util.ArrayList;

/**
 * TPI Deliver Interface
 */
public interface DeliverIF {

    /**
     * Set deliver URL
     *
     * @param pUrl
     * @throws ServiceException
     */
    public void init(String pUrl) throws ServiceException;
    /**
     * Set deliver URL
     *
     * @param pUrl
     * @param pDump
     * @throws ServiceException
     */
    public void init(String pUrl, DumpIF pDump) throws ServiceException;
    /**
     * Set deliver URL and timeout to wait for a SOAP Response
     *
     * @param pUrl
     * @param pTimeout
     * @param pDump
     * @throws ServiceException
     */
    public void init(String pUrl, int pTimeout, DumpIF pDump) throws ServiceException;
    /**
     * Set deliver URL
     *
     * @param pUrl
     * @param pTimeout
     * @param pTrustAll
     * @param pDump
     * @throws ServiceException
     */
    public void init(String pUrl, int pTimeout, boolean pTrustAll, DumpIF pDump) throws ServiceException;
    /**
     * Submit a deliver request, including a content
     *
     * @param pRequest
     * @return the deliver response
     * @throws ServiceException
     */
    public DeliverResponse submit(DeliverRequest pRequest) throws ServiceException;

    /**
     * Submit a deliver request with the contents given in memory
     *
     * @param pRequest
     * @param pContentList
     * @return the deliver response
     * @throws ServiceException
     */
    public DeliverResponse submit(DeliverRequest pRequest, ArrayList<byte[]> pContentList) throws ServiceException;

    /**
     * Close the Deliver
     *
     * @throws ServiceException
     */
    public void close() throws ServiceException;
}
