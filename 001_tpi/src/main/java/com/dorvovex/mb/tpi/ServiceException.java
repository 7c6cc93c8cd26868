package com.dorvovex.mb.tpi;

/**
 * The ServiceException encapsulates exceptions during the usage of the SMSSubmit Service 
 */
public class ServiceException extends Exception {
	
	/**
	 * Exception with Message
	 * 
	 * @param pErrorMsg the message text
	 */
    public ServiceException(String pErrorMsg) {
        super(pErrorMsg);
    }
    
	/**
	 * Exception wrapping a cause
	 * @param pException the underlying exception
	 */
    public ServiceException(Exception pException) {
        // With only a cause, Throwable makes the message the cause's toString(), which main then
        // prints as getMessage().
        super(pException);
    }
    
	/**
	 * Exception wrapping a cause, with Message
	 * 
	 * @param pErrorMsg the message text
	 * @param pException the underlying exception
	 */
    public ServiceException(String pErrorMsg, Exception pException) {
        super(pErrorMsg, pException);
    }
}
