package com.dorvovex.mb.tpi.beans.header;

import java.io.Serializable;

/**
 * The SOAP header of a TPI message: its version and request-type elements.
 */
@SuppressWarnings("all")
public class Header implements Serializable {
  private RequestType _requestType;
  private Version _version;
  public RequestType getRequestType()
  {
    return this._requestType;
  }
  public Version getVersion()
  {
    return this._version;
  }
  public void setRequestType(final RequestType requestType)
  {
    this._requestType= requestType;
  }
  public void setVersion(final Version version)
  {
    this._version= version;
  }
}
