/*
 * Keeps two static registries of listeners and routes work to them. Each deliver request goes to
 * exactly one deliver listener picked at random, while each report goes to every report listener
 * in registration order. Registering a listener already present (by equals) is ignored, and
 * deregistering an absent one does nothing. All methods synchronize on the class, so registry
 * changes and dispatches run one at a time, and each listener callback runs while that lock is
 * held.
 */
package com.dorvovex.mb.tpi.dispatch;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.beans.deliver.DeliverRequest;
import com.dorvovex.mb.tpi.beans.deliver.DeliverResponse;
import com.dorvovex.mb.tpi.sim.beans.submit.Report;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * The dispatcher class is used to pass reports and deliveries
 * to the registered listeners.
 */
public class Dispatcher
{
    private static final Logger cLog = Logger.getLogger(Dispatcher.class);
    private static Random random = new Random();

    // ArrayLists
    protected static ArrayList<ReportEventListener> reportListener = new ArrayList<ReportEventListener>(10);
    /**
     * The initial capacity of 10 is only a starting size; both lists grow as needed.
     */
    protected static ArrayList<DeliverEventListener> deliverListener = new ArrayList<DeliverEventListener>(10);

    public synchronized static void registerListener(ReportEventListener pListener)
    {
        if (!reportListener.contains(pListener))
        {
            reportListener.add(pListener);

            if (cLog.isDebugEnabled())
            {
                cLog.debug("ReportListener added. Now " + reportListener.size() + " ReportListener registered");
            }
        }
    }

    public synchronized static void registerListener(DeliverEventListener pListener)
    {
        if (!deliverListener.contains(pListener))
        {
            deliverListener.add(pListener);

            if (cLog.isDebugEnabled())
            {
                cLog.debug("DeliverListener added. Now " + deliverListener.size() + " DeliverListener registered");
            }
        }
    }

    public synchronized static void deregisterListener(ReportEventListener pListener)
    {
        if (reportListener.contains(pListener))
        {
            reportListener.remove(pListener);

            if (cLog.isDebugEnabled())
            {
                cLog.debug("ReportListener removed. Now " + reportListener.size() + " ReportListener registered");
            }
        }
    }

    public synchronized static void deregisterListener(DeliverEventListener pListener)
    {
        if (deliverListener.contains(pListener))
        {
            deliverListener.remove(pListener);

            if (cLog.isDebugEnabled())
            {
                cLog.debug("DeliverListener removed. Now " + deliverListener.size() + " DeliverListener registered");
            }
        }
    }

    /**
     * With no deliver listener registered, the request is dropped without error. nextInt(size)
     * yields an index from 0 to size-1, so with three listeners each has an equal chance of being
     * chosen; a ServiceException from the callback passes straight to the caller.
     */
    public synchronized static void enqueue(DeliverRequest pDeliverRequest, DeliverResponse pDeliverResponse) throws ServiceException
    {
        if (deliverListener.size() > 0)
        {
            deliverListener.get(random.nextInt(deliverListener.size())).deliverEvent(pDeliverRequest, pDeliverResponse);
        }
    }

    public synchronized static void enqueue(DeliverRequest pDeliverRequest, DeliverResponse pDeliverResponse, ArrayList<byte[]> pContentList) throws ServiceException
    {
        if (deliverListener.size() > 0)
        {
            deliverListener.get(random.nextInt(deliverListener.size())).deliverEvent(pDeliverRequest, pDeliverResponse, pContentList);
        }
    }

    /**
     * Listeners are called in list order; if one throws ServiceException, the loop ends and later
     * listeners do not see this report.
     */
    public synchronized static void enqueue(Report pMessage) throws ServiceException
    {
        Iterator<ReportEventListener> e = reportListener.iterator();
        while (e.hasNext())
        {
            e.next().reportEvent(pMessage);
        }
    }
}
