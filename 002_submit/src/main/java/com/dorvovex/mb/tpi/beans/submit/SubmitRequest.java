/*
 * Holds the fields of one submit request as a serializable bean and converts it to and from XML
 * through Castor's Marshaller and Unmarshaller. Each primitive field (short id, amount, charge,
 * delivery report, tax rate) pairs with a has-flag that its setter raises and its delete method
 * lowers, so an unset value can be told apart from zero or false. Content items sit in an ordered
 * list that the add methods and the indexed setter keep to 50 entries. validate and isValid run
 * Castor's Validator on the filled object, and the static unmarshal builds a new instance from a
 * reader.
 */
package com.dorvovex.mb.tpi.beans.submit;

import com.dorvovex.mb.tpi.beans.submit.types.Priority;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

@SuppressWarnings("all")
public class SubmitRequest implements Serializable {
  private int _shortId;
  /**
   * True only after setShortId; deleteShortId lowers it but leaves _shortId as it was, so
   * getShortId still returns the old number.
   */
  private boolean _has_shortId;
  private String _serviceName;
  private String _username;
  private String _password;
  private double _amount;
  private boolean _has_amount;
  private int _charge;
  private boolean _has_charge;
  private String _billText;
  private Date _timeOfExpiry;
  private Date _earliestDeliveryTime;
  private String _originatorUrl;
  private String _reportAddress;
  private boolean _deliveryReport;
  private boolean _has_deliveryReport;
  private String _transactionId;
  private String _serviceCategory;
  private String _tpiVersion;
  private Priority _priority;
  private String _linkedId;
  private double _taxRate;
  private boolean _has_taxRate;
  /**
   * Raw list holding the Content references passed in, in insertion order; getContent casts each
   * entry back to Content.
   */
  private ArrayList _contentList;
  public SubmitRequest() {
    super();
    // Created here so the list methods never meet null; clearContent and setContent(array) empty
    // this same list rather than replace it.
    this._contentList = new ArrayList();
  }
  public void addContent(final Content vContent) throws IndexOutOfBoundsException
  {
    // Refuses a 51st item: with 50 entries already held, the call throws before the list is
    // touched.
    if (this._contentList.size() >= 50)
    {
      throw new IndexOutOfBoundsException();
    }
    this._contentList.add(vContent);
  }
  public void addContent(final int index, final Content vContent) throws IndexOutOfBoundsException
  {
    if (this._contentList.size() >= 50)
    {
      throw new IndexOutOfBoundsException();
    }
    // ArrayList.add also throws IndexOutOfBoundsException when index is negative or above the
    // current size, e.g. index 3 on a two-item list.
    this._contentList.add(index, vContent);
  }
  public void clearContent()
  {
    this._contentList.clear();
  }
  public void deleteAmount()
  {
    this._has_amount= false;
  }
  public void deleteCharge()
  {
    this._has_charge= false;
  }
  public void deleteDeliveryReport()
  {
    this._has_deliveryReport= false;
  }
  public void deleteShortId()
  {
    this._has_shortId= false;
  }
  public void deleteTaxRate()
  {
    this._has_taxRate= false;
  }
  public Enumeration enumerateContent()
  {
    // The enumeration walks the live list, so adding or removing content while it is in use makes
    // the next nextElement call fail with ConcurrentModificationException.
    return Collections.enumeration(this._contentList);
  }
  public double getAmount()
  {
    return this._amount;
  }
  public String getBillText()
  {
    return this._billText;
  }
  public int getCharge()
  {
    return this._charge;
  }
  public Content getContent(int index) throws IndexOutOfBoundsException
  {
    // Accepts 0 through getContentCount() - 1; any other index throws before the list is read.
    if( (index < 0) || (index >= this._contentList.size()) ) {
      throw new IndexOutOfBoundsException();
    }
    return (Content) this._contentList.get(index);
  }
  public Content[] getContent()
  {
    int size= this._contentList.size();
    // Copies the references into a fresh array, so resizing or reordering the array leaves the
    // request alone, though each Content object is shared.
    final Content[] mArray= new Content[size];
    for(int index= 0; index < size; index++) {
      mArray[index] = (Content) this._contentList.get(index);
    }
    return mArray;
  }
  public int getContentCount()
  {
    return this._contentList.size();
  }
  public boolean getDeliveryReport()
  {
    return this._deliveryReport;
  }
  public Date getEarliestDeliveryTime()
  {
    return this._earliestDeliveryTime;
  }
  public String getLinkedId()
  {
    return this._linkedId;
  }
  public String getOriginatorUrl()
  {
    return this._originatorUrl;
  }
  public String getPassword()
  {
    return this._password;
  }
  public Priority getPriority()
  {
    return this._priority;
  }
  public String getReportAddress()
  {
    return this._reportAddress;
  }
  public String getServiceCategory()
  {
    return this._serviceCategory;
  }
  public String getServiceName()
  {
    return this._serviceName;
  }
  public int getShortId()
  {
    return this._shortId;
  }
  public double getTaxRate()
  {
    return this._taxRate;
  }
  public Date getTimeOfExpiry()
  {
    return this._timeOfExpiry;
  }
  public String getTpiVersion()
  {
    return this._tpiVersion;
  }
  public String getTransactionId()
  {
    return this._transactionId;
  }
  public String getUsername()
  {
    return this._username;
  }
  public boolean hasAmount()
  {
    return this._has_amount;
  }
  public boolean hasCharge()
  {
    return this._has_charge;
  }
  public boolean hasDeliveryReport()
  {
    return this._has_deliveryReport;
  }
  public boolean hasShortId()
  {
    return this._has_shortId;
  }
  public boolean hasTaxRate()
  {
    return this._has_taxRate;
  }
  public boolean isValid()
  {
    try {
      // Only ValidationException is turned into false; any other exception from the validator
      // propagates to the caller.
      this.validate();
    } catch (ValidationException vex) {
      return false;
    }
    return true;
  }
  public void marshal(final Writer out) throws MarshalException, ValidationException
  {
    // Castor writes this object as XML to the writer; failures surface as MarshalException or
    // ValidationException rather than as a return value.
    Marshaller.marshal(this, out);
  }
  public void marshal(final ContentHandler handler) throws IOException, MarshalException, ValidationException
  {
    Marshaller.marshal(this, handler);
  }
  public boolean removeContent(final Content vContent)
  {
    // Matches with equals and removes only the first equal item; returns false and changes nothing
    // when none matches.
    boolean removed = _contentList.remove(vContent);
    return removed;
  }
  public void setAmount(final double amount)
  {
    this._amount= amount;
    // Marks the amount present so hasAmount is true even for 0.0; e.g. setAmount(2.5) then
    // deleteAmount() leaves getAmount() at 2.5 but hasAmount() false.
    this._has_amount= true;
  }
  public void setBillText(final String billText)
  {
    this._billText= billText;
  }
  public void setCharge(final int charge)
  {
    this._charge= charge;
    this._has_charge= true;
  }
  public void setContent(final int index, final Content vContent) throws IndexOutOfBoundsException
  {
    if( (index < 0) || (index >= this._contentList.size()) ) {
      throw new IndexOutOfBoundsException();
    }
    // Refuses indexes of 50 and above even when the list is long enough to hold them.
    if (index >= 50)
    {
      throw new IndexOutOfBoundsException();
    }
    this._contentList.set(index, vContent);
  }
  public void setContent(final Content[] contentArray)
  {
    // Clears first, so the list ends holding exactly the array's elements in order; a null array
    // throws NullPointerException at length after the list is already empty.
    this._contentList.clear();
    for (int i = 0; i < contentArray.length; i++) {
        this._contentList.add(contentArray[i]);
    }
  }
  public void setDeliveryReport(final boolean deliveryReport)
  {
    this._deliveryReport= deliveryReport;
    this._has_deliveryReport= true;
  }
  public void setEarliestDeliveryTime(final Date earliestDeliveryTime)
  {
    this._earliestDeliveryTime= earliestDeliveryTime;
  }
  public void setLinkedId(final String linkedId)
  {
    this._linkedId= linkedId;
  }
  public void setOriginatorUrl(final String originatorUrl)
  {
    this._originatorUrl= originatorUrl;
  }
  public void setPassword(final String password)
  {
    this._password= password;
  }
  public void setPriority(final Priority priority)
  {
    this._priority= priority;
  }
  public void setReportAddress(final String reportAddress)
  {
    this._reportAddress= reportAddress;
  }
  public void setServiceCategory(final String serviceCategory)
  {
    this._serviceCategory= serviceCategory;
  }
  public void setServiceName(final String serviceName)
  {
    this._serviceName= serviceName;
  }
  public void setShortId(final int shortId)
  {
    this._shortId= shortId;
    this._has_shortId= true;
  }
  public void setTaxRate(final double taxRate)
  {
    this._taxRate= taxRate;
    this._has_taxRate= true;
  }
  public void setTimeOfExpiry(final Date timeOfExpiry)
  {
    this._timeOfExpiry= timeOfExpiry;
  }
  public void setTpiVersion(final String tpiVersion)
  {
    this._tpiVersion= tpiVersion;
  }
  public void setTransactionId(final String transactionId)
  {
    this._transactionId= transactionId;
  }
  public void setUsername(final String username)
  {
    this._username= username;
  }
  public static SubmitRequest unmarshal(final Reader reader) throws MarshalException, ValidationException
  {
    // Builds a new SubmitRequest from the XML the reader yields; the cast holds because the target
    // class is handed to Castor.
    return (SubmitRequest) Unmarshaller.unmarshal(SubmitRequest.class, reader);
  }
  public void validate()
   throws ValidationException
  {
    // A new Validator per call keeps no state between validations; it throws ValidationException
    // when the object breaks a constraint Castor holds for this class, and isValid wraps this
    // call.
    Validator validator= new Validator();
    validator.validate(this);
  }
}
