package com.dorvovex.mb.tpi.http.server;

import com.dorvovex.mb.tpi.ServiceException;

import java.util.Properties;

/**
 * The interface for the HTTP Server.
 */
public interface HttpServerIF
{
    /**
     * Initializes the HttpServer.
     */
    public void init(Properties pProperties) throws ServiceException;

    /**
     * Stops the HttpServer.
     */
    public void shutdown() throws ServiceException;

    /**
     * Starts the HttpServer.
     */
    public void startup() throws ServiceException;
}
