/*
 * Adds the SMS message type to the fields inherited from SubmitResponse, read and written through
 * one getter and one setter.
 */
package com.dorvovex.mb.tpi.beans.submit;

import com.dorvovex.mb.tpi.beans.submit.types.MessageTypeSms;

@SuppressWarnings("all")
public class SMSSubmitResponse extends SubmitResponse {
  private MessageTypeSms _messageType;
  public MessageTypeSms getMessageType()
  {
    return this._messageType;
  }
  public void setMessageType(final MessageTypeSms messageType)
  {
    this._messageType= messageType;
  }
}
