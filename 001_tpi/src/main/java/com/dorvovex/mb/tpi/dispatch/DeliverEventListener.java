/*
 * Callback contract for receiving a deliver request together with its response, optionally with a
 * list of raw content byte arrays; either method may throw ServiceException.
 */
package com.dorvovex.mb.tpi.dispatch;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.beans.deliver.DeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.DeliverResponse;

import java.util.ArrayList;
import java.util.EventListener;

public interface DeliverEventListener extends EventListener
{
    public void deliverEvent(DeliverRequest pRequest, DeliverResponse pResponse) throws ServiceException;
    public void deliverEvent(DeliverRequest pRequest, DeliverResponse pResponse, ArrayList<byte[]> pContentList) throws ServiceException;
}
