/*
 * Maps numeric submit-message state codes to enum constants, each carrying a short text and a
 * description. getSubmitMessageStateByStateCode scans values() and throws ServiceException for any
 * code that has no constant.
 */
package com.dorvovex.mb.tpi.utils;

import com.dorvovex.mb.tpi.ServiceException;

public enum SubmitMessageState {

  // Message successful delivered to handset
  NO_0(0,"Ok","Message successful delivered to handset"),
  // Invalid msisdn syntax
  NO_2(2,"Invalid Msisdn Format",""),
  // No msisdn validation done
  NO_3(3,"No Msisdn Validation",""),
  // Message rejected
  NO_4(4,"Rejected",""),
  ;

  private int mState;
  private String mStateText;
  private String mDescription;

  SubmitMessageState(int pState, String pStateText, String pDescription) {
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
   * Returns the first constant whose code equals pStateCode. For example, 3 yields NO_3, while 1
   * matches no constant and throws.
   */
  public static SubmitMessageState getSubmitMessageStateByStateCode(int pStateCode) throws ServiceException {
    for (SubmitMessageState state:values()) {
      if (state.mState == pStateCode) {
        return state;
      }
    }
    throw new ServiceException("Invalid submit message state code: " +  pStateCode);
  }

}
