/*
 * Pairs one recipient address with the field it belongs to, given as an MmsRecipientFieldType;
 * MMSSubmitRequest collects these in its recipient list.
 */
package com.dorvovex.mb.tpi.beans.submit;

import com.dorvovex.mb.tpi.beans.submit.types.MmsRecipientFieldType;

import java.io.Serializable;

@SuppressWarnings("all")
public class Recipient implements Serializable {
  /**
   * The recipient address itself.
   */
  private String _content;
  /**
   * Null until setField is called.
   */
  private MmsRecipientFieldType _field;
  public String getContent()
  {
    return this._content;
  }
  public MmsRecipientFieldType getField()
  {
    return this._field;
  }
  public void setContent(final String content)
  {
    this._content= content;
  }
  public void setField(final MmsRecipientFieldType field)
  {
    this._field= field;
  }
}
