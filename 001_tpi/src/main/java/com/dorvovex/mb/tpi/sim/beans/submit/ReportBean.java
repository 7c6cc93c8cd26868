package com.dorvovex.mb.tpi.sim.beans.submit;

/**
 * Class ReportBean.
*/
public class ReportBean implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _reportType
	*/
	private com.dorvovex.mb.tpi.sim.beans.submit.types.ReportType _reportType;

	/**
	 * Field _msgId
	*/
	private String _msgId;

	/**
	 * Field _recipient
	*/
	private String _recipient;

	/**
	 * Field _msgState
	*/
	private int _msgState;

	/**
	 * keeps track of state for field: _msgState
	*/
	private boolean _has_msgState;

	/**
	 * Field _msgStateText
	*/
	private String _msgStateText;

	public ReportBean() {
	}//--com.dorvovex.mb.tpi.sim.beans.submit.ReportBean()

	/**
	 * Method deleteMsgState
	*/
	public void deleteMsgState() {
		// Only the flag is cleared. _msgState keeps its old value, so getMsgState still returns
		// it; check hasMsgState first.
		this._has_msgState= false;
	}//-- void deleteMsgState() 

	/**
	 * Returns the value of field 'msgId'.
	 * 
	 * @return the value of field 'MsgId'.
	*/
	public String getMsgId() {
		return this._msgId;
	}//-- String getMsgId() 

	/**
	 * Returns the value of field 'msgState'.
	 * 
	 * @return the value of field 'MsgState'.
	*/
	public int getMsgState() {
		// An int cannot be null. This returns 0 when never set and the last value after
		// deleteMsgState; only hasMsgState tells these cases apart from a real value.
		return this._msgState;
	}//-- int getMsgState() 

	/**
	 * Returns the value of field 'msgStateText'.
	 * 
	 * @return the value of field 'MsgStateText'.
	*/
	public String getMsgStateText() {
		return this._msgStateText;
	}//-- String getMsgStateText() 

	/**
	 * Returns the value of field 'recipient'.
	 * 
	 * @return the value of field 'Recipient'.
	*/
	public String getRecipient() {
		return this._recipient;
	}//-- String getRecipient() 

	/**
	 * Returns the value of field 'reportType'.
	 * 
	 * @return the value of field 'ReportType'.
	*/
	public com.dorvovex.mb.tpi.sim.beans.submit.types.ReportType getReportType() {
		return this._reportType;
	}//-- com.dorvovex.mb.tpi.sim.beans.submit.types.ReportType getReportType() 

	/**
	 * Method hasMsgState
	 * 
	 * @return true, if at least one instance of _msgState is specified
	*/
	public boolean hasMsgState() {
		// Only setMsgState makes this true and only deleteMsgState makes it false.
		return this._has_msgState;
	}//-- boolean hasMsgState() 

	/**
	 * Method isValid
	 * 
	 * @return true if this object is valid according to the schema
	*/
	public boolean isValid() {
		try {
			// Every ValidationException becomes false and its message is dropped; call validate to
			// see why.
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}//-- boolean isValid() 

	/**
	 * Method marshal
	 * 
	 * @param out
	*/
	public void marshal(java.io.Writer out)
		throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}//-- void marshal(java.io.Writer) 

	/**
	 * Method marshal
	 * 
	 * @param handler
	*/
	public void marshal(org.xml.sax.ContentHandler handler)
		throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}//-- void marshal(org.xml.sax.ContentHandler) 

	/**
	 * Sets the value of field 'msgId'.
	 * 
	 * @param msgId the value of field 'msgId'.
	*/
	public void setMsgId(String msgId) {
		this._msgId = msgId;
	}//-- void setMsgId(String) 

	/**
	 * Sets the value of field 'msgState'.
	 * 
	 * @param msgState the value of field 'msgState'.
	*/
	public void setMsgState(int msgState) {
		this._msgState = msgState;
		// The flag is set on every call, so setMsgState(0) counts as present, unlike the default 0
		// of a never-set field.
		this._has_msgState = true;
	}//-- void setMsgState(int) 

	/**
	 * Sets the value of field 'msgStateText'.
	 * 
	 * @param msgStateText the value of field 'msgStateText'.
	*/
	public void setMsgStateText(String msgStateText) {
		this._msgStateText = msgStateText;
	}//-- void setMsgStateText(String) 

	/**
	 * Sets the value of field 'recipient'.
	 * 
	 * @param recipient the value of field 'recipient'.
	*/
	public void setRecipient(String recipient) {
		this._recipient = recipient;
	}//-- void setRecipient(String) 

	/**
	 * Sets the value of field 'reportType'.
	 * 
	 * @param reportType the value of field 'reportType'.
	*/
	public void setReportType(com.dorvovex.mb.tpi.sim.beans.submit.types.ReportType reportType) {
		this._reportType = reportType;
	}//-- void setReportType(com.dorvovex.mb.tpi.sim.beans.submit.types.ReportType) 

	/**
	 * Method unmarshal
	 * 
	 * @param reader
	 * @return the unmarshaled com.dorvovex.mb.tpi.sim.beans.submit.ReportBean
	*/
	public static com.dorvovex.mb.tpi.sim.beans.submit.ReportBean unmarshal(java.io.Reader reader)
		throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		
		// Binds to ReportBean.class, unlike Report.unmarshal, which yields a Report.
		return (com.dorvovex.mb.tpi.sim.beans.submit.ReportBean)
			org.exolab.castor.xml.Unmarshaller.unmarshal(com.dorvovex.mb.tpi.sim.beans.submit.ReportBean.class, reader);
	}//-- com.dorvovex.mb.tpi.sim.beans.submit.ReportBean unmarshal(java.io.Reader) 

	/**
	 * Method validate
	*/
	public void validate()
		throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}//-- void validate() 

}
