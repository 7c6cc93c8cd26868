package com.dorvovex.mb.tpi.utils;

import com.dorvovex.mb.tpi.ServiceException;

/**
 * Maps numeric report state codes 0 to 7 to their text and description. The codes are unique, and
 * lookups depend on that.
 */
public enum ReportState {

  // Message successful delivered to handset
  NO_0(0,"RETRIEVED","Message successful delivered to handset"),
  // Message from enduser rejected
  NO_1(1,"REJECTED","Message from enduser rejected"),
  // Message is expired
  NO_2(2,"EXPIRED","Message is expired"),
  // Enduser will start message download later
  NO_3(3,"DEFERRED","Enduser will start message download later"),
  // Handset is not able to recognise the message (e.g. version problem)
  NO_4(4,"UNRECOGNISED","Handset is not able to recognise the message (e.g. version problem)"),
  // Is not known, if message was delivered correctly
  NO_5(5,"INDETERMINATE","Is not known, if message was delivered correctly"),
  // Enduser has message forwarded without download
  NO_6(6,"FORWARDED","Enduser has message forwarded without download"),
  // Enduser not reachable (e.g. network or routing problems
  NO_7(7,"UNREACHABLE","Enduser not reachable (e.g. network or routing problems"),
  ;

  private int mState;
  private String mStateText;
  private String mDescription;

  ReportState(int pState, String pStateText, String pDescription) {
    mState = pState;
    mStateText = pStateText;
    mDescription = pDescription;
  }

  public int getState() {
    return mState;
  }

  public String getStateText() {
    return mStateText;
  }

  public String getDescription() {
    return mDescription;
  }

  /**
   * Linear search over values(). A code with no constant, such as 8 or -1, raises a
   * ServiceException instead of returning null.
   */
  public static ReportState getReportStateByStateCode(int pStateCode) throws ServiceException {
    for (ReportState state:values()) {
      if (state.mState == pStateCode) {
        return state;
      }
    }
    throw new ServiceException("Invalid report statecode: " +  pStateCode);
  }

}
