/*
 * Restricts a recipient field to one of three shared constants, to, cc and bcc, each pairing an
 * int code from 0 to 2 with its lowercase XML string. The static table filled by init backs
 * valueOf, enumerate and readResolve, so every path yields the same instance.
 */
package com.dorvovex.mb.tpi.beans.submit.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

@SuppressWarnings("all")
public class MmsRecipientFieldType implements Serializable {
  public static final int TO_TYPE = 0;

  public static final MmsRecipientFieldType TO = new MmsRecipientFieldType(
      TO_TYPE, "to");

  public static final int CC_TYPE = 1;

  public static final MmsRecipientFieldType CC = new MmsRecipientFieldType(
      CC_TYPE, "cc");

  public static final int BCC_TYPE = 2;

  public static final MmsRecipientFieldType BCC = new MmsRecipientFieldType(
      BCC_TYPE, "bcc");

  /**
   * Must follow the constants: static fields initialise top to bottom, and init stores TO, CC and
   * BCC by value.
   */
  private static Hashtable _memberTable = init();

  private int type = -1;

  private String stringValue = null;


  private MmsRecipientFieldType(final int type, final String value) {
      super();
      this.type = type;
      this.stringValue = value;
  }


  public static Enumeration enumerate() {
      return _memberTable.elements();
  }



  public int getType() {
      return this.type;
  }

  private static Hashtable init() {
      Hashtable members = new Hashtable();
      members.put("to", TO);
      members.put("cc", CC);
      members.put("bcc", BCC);
      return members;
  }

  // Returns the shared constant so deserialization keeps one instance per value.
  private Object readResolve() {
      return valueOf(this.stringValue);
  }

  public String toString() {
      return this.stringValue;
  }

  /**
   * Keys are lowercase, so valueOf("CC") throws IllegalArgumentException while valueOf("cc")
   * returns CC; null throws too.
   */
  public static MmsRecipientFieldType valueOf(final String string) {
      Object obj = null;
      if (string != null) {
          obj = _memberTable.get(string);
      }
      if (obj == null) {
          String err = "'" + string + "' is not a valid MmsRecipientFieldType";
          throw new IllegalArgumentException(err);
      }
      return (MmsRecipientFieldType)obj;
  }

}
