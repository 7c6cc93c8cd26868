/*
 * Holds one incoming deliver message as a plain serializable bean: sender, recipient, transaction
 * and linked ids, time, language, handset and customer fields, and an ordered list of Content
 * attachments. SMSDeliverRequest and MMSDeliverRequest extend it with their own message type and
 * fields. Every field stays null until its setter is called, except the content list, which the
 * constructor creates empty so that the add, get and count methods work on a new object at once.
 */
package com.dorvovex.mb.tpi.beans.deliver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("all")
public class DeliverRequest implements Serializable {
  private String _transactionId;
  private String _from;
  /**
   * The short id the message was sent to.
   */
  private String _recipient;
  private String _tpiVersion;
  /**
   * The Date is stored and returned as the same object, so changing it later also changes what
   * this request reports.
   */
  private Date _dateTime;
  private String _linkedId;
  private String _language;
  private String _handsetBrand;
  private String _handsetModel;
  private String _handsetTac;
  private String _handsetSnr;
  private String _handsetSvn;
  /**
   * Kept as text; no setter checks that it holds a number.
   */
  private String _customerAge;
  private String _balanceCheck;
  /**
   * Raw list of Content entries; every accessor casts on the way out, so only Content objects may
   * be stored in it.
   */
  private ArrayList _contentList;
  public DeliverRequest() {
    super();
    this._contentList = new ArrayList();
  }
  /**
   * Appends in call order, so the first Content added is index 0; duplicates are kept, and a null
   * argument is stored as a null entry.
   */
  public void addContent(final Content vContent)
  {
    this._contentList.add(vContent);
  }
  public String getBalanceCheck()
  {
    return this._balanceCheck;
  }
  /**
   * Valid indexes run from 0 to getContentCount() minus one; any other index throws
   * IndexOutOfBoundsException from the list.
   */
  public Content getContent(int index) throws IndexOutOfBoundsException
  {
    return (Content) this._contentList.get(index);
  }
  /**
   * Builds a new array of the current entries; the Content objects are shared.
   */
  public Content[] getContent()
  {
    // Passing a zero-length Content array lets toArray allocate one of the right size, so three
    // entries give a Content[3]; an empty list gives an empty array, never null.
    return (Content[]) this._contentList.toArray(new Content[0]);
  }
  public int getContentCount()
  {
    return this._contentList.size();
  }
  public String getCustomerAge()
  {
    return this._customerAge;
  }
  public Date getDateTime()
  {
    return this._dateTime;
  }
  public String getFrom()
  {
    return this._from;
  }
  public String getHandsetBrand()
  {
    return this._handsetBrand;
  }
  public String getHandsetModel()
  {
    return this._handsetModel;
  }
  public String getHandsetSnr()
  {
    return this._handsetSnr;
  }
  public String getHandsetSvn()
  {
    return this._handsetSvn;
  }
  public String getHandsetTac()
  {
    return this._handsetTac;
  }
  public String getLanguage()
  {
    return this._language;
  }
  public String getLinkedId()
  {
    return this._linkedId;
  }
  public String getRecipient()
  {
    return this._recipient;
  }
  public String getTpiVersion()
  {
    return this._tpiVersion;
  }
  public String getTransactionId()
  {
    return this._transactionId;
  }
  public void setBalanceCheck(final String balanceCheck)
  {
    this._balanceCheck= balanceCheck;
  }
  public void setCustomerAge(final String customerAge)
  {
    this._customerAge= customerAge;
  }
  public void setDateTime(final Date dateTime)
  {
    this._dateTime= dateTime;
  }
  public void setFrom(final String from)
  {
    this._from= from;
  }
  public void setHandsetBrand(final String handsetBrand)
  {
    this._handsetBrand= handsetBrand;
  }
  public void setHandsetModel(final String handsetModel)
  {
    this._handsetModel= handsetModel;
  }
  public void setHandsetSnr(final String handsetSnr)
  {
    this._handsetSnr= handsetSnr;
  }
  public void setHandsetSvn(final String handsetSvn)
  {
    this._handsetSvn= handsetSvn;
  }
  public void setHandsetTac(final String handsetTac)
  {
    this._handsetTac= handsetTac;
  }
  public void setLanguage(final String language)
  {
    this._language= language;
  }
  public void setLinkedId(final String linkedId)
  {
    this._linkedId= linkedId;
  }
  public void setRecipient(final String recipient)
  {
    this._recipient= recipient;
  }
  public void setTpiVersion(final String tpiVersion)
  {
    this._tpiVersion= tpiVersion;
  }
  public void setTransactionId(final String transactionId)
  {
    this._transactionId= transactionId;
  }
}
