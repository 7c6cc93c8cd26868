/*
 * Holds the data for an MMS submit on top of what SubmitRequest provides: sender, subject, message
 * type, service and bulk settings, three optional boolean options and the recipients. Callers fill
 * it through the setters and addRecipient. A reader checks the has methods to learn which of the
 * three boolean options were actually set.
 */
package com.dorvovex.mb.tpi.beans.submit;

import com.dorvovex.mb.tpi.beans.submit.types.MessageTypeMms;

import java.util.ArrayList;

@SuppressWarnings("all")
public class MMSSubmitRequest extends SubmitRequest {
  private MessageTypeMms _messageType;
  private String _from;
  private String _subject;
  private boolean _readReport;
  /**
   * Each primitive option has a companion has flag because a boolean field defaults to false, so
   * the pair tells an unset option from one set to false.
   */
  private boolean _has_readReport;
  private boolean _allowAdaption;
  private boolean _has_allowAdaption;
  private String _serviceClass;
  private boolean _distributionIndicator;
  private boolean _has_distributionIndicator;
  private String _bulkIndicator;
  /**
   * Raw list of Recipient entries, kept in the order added (to, cc, bcc).
   */
  private ArrayList _recipientList;
  public MMSSubmitRequest() {
    // The list is built here so that addRecipient and getRecipient can use it on a new object
    // without a null check.
    super();
    this._recipientList = new ArrayList();
  }
  /**
   * Appends without any check, so duplicates and null entries are kept and come back from
   * getRecipient.
   */
  public void addRecipient(final Recipient vRecipient)
  {
    this._recipientList.add(vRecipient);
  }
  public boolean getAllowAdaption()
  {
    return this._allowAdaption;
  }
  public String getBulkIndicator()
  {
    return this._bulkIndicator;
  }
  public boolean getDistributionIndicator()
  {
    return this._distributionIndicator;
  }
  public String getFrom()
  {
    return this._from;
  }
  public MessageTypeMms getMessageType()
  {
    return this._messageType;
  }
  public boolean getReadReport()
  {
    return this._readReport;
  }
  /**
   * Builds a new array of the current entries; the Recipient objects are shared.
   */
  public Recipient[] getRecipient()
  {
    // toArray sizes the result from the list, so with no recipients this returns an empty array,
    // not null.
    return (Recipient[]) this._recipientList.toArray(new Recipient[0]);
  }
  public String getServiceClass()
  {
    return this._serviceClass;
  }
  public String getSubject()
  {
    return this._subject;
  }
  public boolean hasAllowAdaption()
  {
    return this._has_allowAdaption;
  }
  public boolean hasDistributionIndicator()
  {
    return this._has_distributionIndicator;
  }
  public boolean hasReadReport()
  {
    return this._has_readReport;
  }
  public void setAllowAdaption(final boolean allowAdaption)
  {
    this._allowAdaption= allowAdaption;
    // Any value, even false, marks the option as present.
    this._has_allowAdaption= true;
  }
  public void setBulkIndicator(final String bulkIndicator)
  {
    this._bulkIndicator= bulkIndicator;
  }
  public void setDistributionIndicator(final boolean distributionIndicator)
  {
    this._distributionIndicator= distributionIndicator;
    this._has_distributionIndicator= true;
  }
  public void setFrom(final String from)
  {
    this._from= from;
  }
  public void setMessageType(final MessageTypeMms messageType)
  {
    this._messageType= messageType;
  }
  public void setReadReport(final boolean readReport)
  {
    this._readReport= readReport;
    // For example, setReadReport(false) leaves getReadReport false but turns hasReadReport from
    // false to true, and nothing in this class resets it.
    this._has_readReport= true;
  }
  public void setServiceClass(final String serviceClass)
  {
    this._serviceClass= serviceClass;
  }
  public void setSubject(final String subject)
  {
    this._subject= subject;
  }
}
