/*
 * Callback contract through which a Report is handed to a listener, which may throw
 * ServiceException.
 */
package com.dorvovex.mb.tpi.dispatch;

import com.dorvovex.mb.tpi.ServiceException;
import com.dorvovex.mb.tpi.sim.beans.submit.Report;

import java.util.EventListener;

public interface ReportEventListener extends EventListener
{
    public void reportEvent(Report pMessage) throws ServiceException;
}
