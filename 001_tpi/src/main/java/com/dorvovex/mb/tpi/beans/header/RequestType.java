/*
 * Models the request-type SOAP header element: its text content, an actor and a mustunderstand
 * flag; Header holds one of these beside a Version.
 */
package com.dorvovex.mb.tpi.beans.header;

import java.io.Serializable;

/**
 * The SOAP header element request-type.
 */
@SuppressWarnings("all")
public class RequestType implements Serializable {
  private String _actor;
  /**
   * A primitive, so it is false until setMustunderstand is called.
   */
  private boolean _mustunderstand;
  /**
   * The request type value, one of RequestTypeRestricted.
   */
  private String _content;
  public String getContent()
  {
    return this._content;
  }
  public boolean getMustunderstand()
  {
    return this._mustunderstand;
  }
  public void setActor(final String actor)
  {
    this._actor= actor;
  }
  public void setContent(final String content)
  {
    this._content= content;
  }
  public void setMustunderstand(final boolean mustunderstand)
  {
    this._mustunderstand= mustunderstand;
  }
}
