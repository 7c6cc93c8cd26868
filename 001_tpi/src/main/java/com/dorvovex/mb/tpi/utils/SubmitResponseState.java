package com.dorvovex.mb.tpi.utils;

import com.dorvovex.mb.tpi.ServiceException;

/**
 * Maps numeric submit response codes to their text. The codes are sparse, so each constant must
 * keep its exact number.
 */
public enum SubmitResponseState {

  // If ok, always 1000
  NO_1000(1000,"Ok","Transaction ok"),
  // A short ID is referred but unknown to the server
  NO_2101(2101,"Short ID unknown","Short ID is referred but unknown to the server"),
  // The request could not be properly parsed or decoded
  NO_2102(2102,"Format error","Request could not be properly parsed"),
  // The username was not recognized, or the password is wrong.
  NO_2103(2103,"Authentication failed","Unknown username or invalid password"),
  // A defined max value was exceeded.
  NO_2104(2104,"Value outside allowed Limits","Value exceeded defined max value"),
  // All given recipients were rejected.
  NO_2105(2105,"No valid recipient","All recipients were rejected"),
  // Content size was bigger than allowed.
  NO_2107(2107,"Too large content size","Content size is bigger then allowed"),
  // MMS submit without attachment.
  NO_2108(2108,"No attachment","MMS submit contains no attachment"),
  // MIME type of the attachment is unknown or not supported.
  NO_2109(2109,"Unsupported MIME type","MIME type unknown or not supported"),
  // Service is not configured on the server.
  NO_2110(2110,"Unknown service","Service is not configured"),
  // MMS bulk submit does not contain enough MSISDNs.
  NO_2111(2111,"Less MSISDN for Bulk Service","MMS bulk submit does not contain enough MSISDNs"),
  // Service found but the provisioned service type does not match.
  NO_2112(2112,"Service type does not match","Service found but provisioned service type does not match"),
  // MMS Bulk continuation submit refers to an unknown message id
  NO_2113(2113,"MMS Bulk message id","MMS Bulk continuation submit refers to an unknown message id"),
  // General billing error
  NO_2120(2120,"Billing data error","General billing error"),
  // The given amount is outside the allowed range
  NO_2123(2123,"Amount out of bound","Amount out of bound"),
  // The given charge is outside the allowed range
  NO_2124(2124,"Charge out of bound","Charge out of bound"),
  // Amount format invalid
  NO_2125(2125,"Amount format invalid","Amount format invalid"),
  // Charge format invalid
  NO_2126(2126,"Charge format invalid","Charge format invalid"),
  // The given tax rate is unknown
  NO_2127(2127,"Tax rate not valid","Unknown tax rate"),
  // Maximum number of recipients exceeded
  NO_2130(2130,"Too many recipients","Maximum number of recipients exceeded"),
  // The secret key index does not match
  NO_2133(2133,"Invalid secret key index","Secrect key index does not match"),
  // The provisioned secret key is invalid
  NO_2134(2134,"Invalid secret key","Provisioned secret key is invalid"),
  // The client ID could not be decoded
  NO_2135(2135,"Invalid client ID","Client ID could not be decoded"),
  // The third party key does not match
  NO_2136(2136,"Invalid third party ID","Third Party Key does not match"),
  // Service does not allow clear-text MSISDNs
  NO_2150(2150,"Plain MSISDN not allowed","Service does not allow clear-text MSISDNs"),
  // An internal server error occurred
  NO_3101(3101,"Internal server errors","An internal server error occured"),
  // The system database could not be accessed.
  NO_3102(3102,"DB access error","The system database could not be accessed"),
  // The communication with a transport system failed.
  NO_3103(3103,"IO error","The communication with a transport system failed"),
  // The server configuration contains an invalid element.
  NO_3104(3104,"Server configuration error","Server configuration contains an invalid element"),
  // A participating system returned a non-recoverable error.
  NO_3150(3150,"Participating system errors","A participating system returned a non-recoverable error"),
  // A limit on the service or system level was exceeded.
  NO_4101(4101,"Request limit exceeded","A limit on the service or system level was exceeded"),
  /**
   * The codes must stay unique, because the lookup returns the first constant whose code matches.
   */
  ;

  private int mState;
  private String mStateText;
  private String mDescription;

  SubmitResponseState(int pState, String pStateText, String pDescription) {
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
   * Matching is exact, with no ranges. Unlisted codes such as 2106, 2131 or 0 raise a
   * ServiceException.
   */
  public static SubmitResponseState getSubmitResponseStateByStateCode(int pStateCode) throws ServiceException {
    for (SubmitResponseState state:values()) {
      if (state.mState == pStateCode) {
        return state;
      }
    }
    throw new ServiceException("Invalid submit response state code: " +  pStateCode);
  }

}
