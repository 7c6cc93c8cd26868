/*
 * Carries the answer to a submit: a transaction id, a numeric state with its text, a message id
 * and a list of MessageState entries, and converts to and from XML through Castor in the same way
 * as SubmitRequest. The state is a primitive int, so _has_state records whether setState was
 * called. The add methods and the indexed setter keep the message-state list to 1000 entries.
 */
package com.dorvovex.mb.tpi.beans.submit;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

@SuppressWarnings("all")
public class SubmitResponse implements Serializable {
  private String _transactionId;
  private int _state;
  /**
   * Raised by setState and lowered by deleteState, which leaves _state unchanged; e.g. setState(0)
   * then deleteState() gives getState() 0 and hasState() false.
   */
  private boolean _has_state;
  private String _stateText;
  private String _messageId;
  private ArrayList _messageStateList;

  public SubmitResponse() {
    super();
    
    this._messageStateList = new ArrayList();
  }

  public void addMessageState(final MessageState vMessageState) throws IndexOutOfBoundsException
  {
    // With 1000 entries already held the call throws before the list changes; both add methods
    // share this cap.
    if (this._messageStateList.size() >= 1000)
    {
      throw new IndexOutOfBoundsException();
    }
    this._messageStateList.add(vMessageState);
  }

  public void addMessageState(final int index, final MessageState vMessageState) throws IndexOutOfBoundsException
  {
    if (this._messageStateList.size() >= 1000)
    {
      throw new IndexOutOfBoundsException();
    }
    // ArrayList.add rejects an index below 0 or above the size by throwing its own
    // IndexOutOfBoundsException.
    this._messageStateList.add(index, vMessageState);
  }

  public void clearMessageState()
  {
    this._messageStateList.clear();
  }

  public void deleteState()
  {
    this._has_state= false;
  }

  public Enumeration enumerateMessageState()
  {
    return Collections.enumeration(this._messageStateList);
  }

  public String getMessageId()
  {
    return this._messageId;
  }

  public MessageState getMessageState(final int index) throws IndexOutOfBoundsException
  {
    if( (index < 0) || (index >= this._messageStateList.size()) ) {
      throw new IndexOutOfBoundsException();
    }
    return (MessageState) this._messageStateList.get(index);
  }

  public MessageState[] getMessageState()
  {
    final int size = _messageStateList.size();
    // Fresh array of the current references: edits to the array leave the response's list alone,
    // but the MessageState objects are shared.
    final MessageState[] mArray= new MessageState[size];
    for(int index= 0; index < size; index++) {
      mArray[index] = (MessageState) this._messageStateList.get(index);
    }
    return mArray;
  }

  public int getMessageStateCount()
  {
    return this._messageStateList.size();
  }

  public int getState()
  {
    return this._state;
  }

  public String getStateText()
  {
    return this._stateText;
  }

  public String getTransactionId()
  {
    return this._transactionId;
  }

  public boolean hasState()
  {
    return this._has_state;
  }

  public boolean isValid()
  {
    try {
      // Other exception types pass through; only ValidationException becomes false.
      this.validate();
    } catch (final ValidationException vex) {
      return false;
    }
    return true;
  }

  public void marshal(final Writer out) throws MarshalException, ValidationException
  {
    Marshaller.marshal(this, out);
  }

  public void marshal(final ContentHandler handler) throws IOException, MarshalException, ValidationException
  {
    Marshaller.marshal(this, handler);
  }

  public boolean removeMessageState(final MessageState vMessageState)
  {
    // Removes the first entry equal to the argument by equals and reports whether one was found.
    final boolean removed = _messageStateList.remove(vMessageState);
    return removed;
  }

  public void setMessageId(final String messageId)
  {
    this._messageId= messageId;
  }

  public void setMessageState(final int index, final MessageState vMessageState) throws IndexOutOfBoundsException
  {
    if( (index < 0) || (index >= this._messageStateList.size()) ) {
      throw new IndexOutOfBoundsException();
    }
    // Refuses indexes of 1000 and above even when the list holds that many entries.
    if (index >= 1000)
    {
      throw new IndexOutOfBoundsException();
    }
    this._messageStateList.set(index, vMessageState);
  }

  public void setMessageState(final MessageState[] messageStateArray)
  {
    // The list is cleared before the loop, so a null array leaves it empty and then throws
    // NullPointerException.
    this._messageStateList.clear();
    for (int i = 0; i < messageStateArray.length; i++)
    {
        this._messageStateList.add(messageStateArray[i]);
    }
  }

  public void setState(final int state)
  {
    this._state= state;
    this._has_state= true;
  }

  public void setStateText(final String stateText)
  {
    this._stateText= stateText;
  }

  public void setTransactionId(final String transactionId)
  {
    this._transactionId= transactionId;
  }

  public static SubmitResponse unmarshal(final Reader reader) throws MarshalException, ValidationException
  {
    return (SubmitResponse) Unmarshaller.unmarshal(SubmitResponse.class, reader);
  }

  public void validate() throws ValidationException
  {
    final Validator validator= new Validator();
    validator.validate(this);
  }

}
