package com.dorvovex.mb.tpi.sim.beans.submit;

/**
 * Class Report.
*/
public class Report extends com.dorvovex.mb.tpi.sim.beans.submit.ReportBean implements java.io.Serializable {

	/**
	 * Castor creates this class through this no-argument constructor when unmarshalling.
	 */
	public Report() {
	}//--com.dorvovex.mb.tpi.sim.beans.submit.Report()

	/**
	 * Method isValid
	 * 
	 * @return true if this object is valid according to the schema
	*/
	public boolean isValid() {
		// Every schema violation becomes false and its message is lost; call validate to get the
		// reason.
		try {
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
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled object
     */
	public static com.dorvovex.mb.tpi.sim.beans.submit.ReportBean unmarshal(java.io.Reader reader)
		throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		
		// Binds to Report.class, so the returned ReportBean is a Report instance, whose XML name
		// and namespace come from ReportDescriptor.
		return (com.dorvovex.mb.tpi.sim.beans.submit.ReportBean)
			org.exolab.castor.xml.Unmarshaller.unmarshal(com.dorvovex.mb.tpi.sim.beans.submit.Report.class, reader);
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
