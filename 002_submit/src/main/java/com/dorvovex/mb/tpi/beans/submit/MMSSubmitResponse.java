/*
 * Adds the MMS message type to the fields inherited from SubmitResponse, read and written through
 * one getter and one setter.
 */
package com.dorvovex.mb.tpi.beans.submit;

import com.dorvovex.mb.tpi.beans.submit.types.MessageTypeMms;

@SuppressWarnings("all")
public class MMSSubmitResponse extends SubmitResponse {
  private MessageTypeMms _messageType;
  public MessageTypeMms getMessageType()
  {
    return this._messageType;
  }
  public void setMessageType(final MessageTypeMms messageType)
  {
    this._messageType= messageType;
  }
}
