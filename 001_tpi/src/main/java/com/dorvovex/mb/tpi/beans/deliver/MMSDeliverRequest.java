/*
 * Extends the common deliver request with the MMS message type, a priority and a subject; the
 * inherited addressing fields and attachment list are used unchanged.
 */
package com.dorvovex.mb.tpi.beans.deliver;

import com.dorvovex.mb.tpi.beans.deliver.types.MessageTypeMms;

@SuppressWarnings("all")
public class MMSDeliverRequest extends DeliverRequest {
  private MessageTypeMms _messageType;
  /**
   * Plain text, not checked against a fixed set of values.
   */
  private String _priority;
  private String _subject;
  public MessageTypeMms getMessageType()
  {
    return this._messageType;
  }
  public String getPriority()
  {
    return this._priority;
  }
  public String getSubject()
  {
    return this._subject;
  }
  public void setMessageType(final MessageTypeMms messageType)
  {
    this._messageType= messageType;
  }
  public void setPriority(final String priority)
  {
    this._priority= priority;
  }
  public void setSubject(final String subject)
  {
    this._subject= subject;
  }
}
