package com.dorvovex.mb.tpi.sim.beans.submit;

import java.util.ArrayList;

/**
 * Class SimulatorReport.
*/
public class SimulatorReport implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _reportUrl
	*/
	private String _reportUrl;

	/**
	 * Field _reportList
	*/
	private java.util.ArrayList _reportList;

	public SimulatorReport() {
		super() ;
		// The list is created once and never replaced, so it is never null; clearReport and
		// setReport(Report[]) only empty it.
		_reportList = new ArrayList();
	}//--com.dorvovex.mb.tpi.sim.beans.submit.SimulatorReport()

	/**
	 * Method addReport
	 * 
	 * @param vReport
	 * @throws java.lang.IndexOutOfBoundsException if the collection
	 * already holds the maximum number of elements
	*/
	public void addReport(com.dorvovex.mb.tpi.sim.beans.submit.Report vReport)
		throws java.lang.IndexOutOfBoundsException {
		//-- check maximum size
		if (_reportList.size() >= 10000) {
			// Caps the list at 10000 entries. The 10001st add throws and nothing is added.
			throw new IndexOutOfBoundsException();
		}
		
		_reportList.add(vReport);
	}//-- void addReport(com.dorvovex.mb.tpi.sim.beans.submit.Report) 

	/**
	 * Method addReport
	 * 
	 * @param index
	 * @param vReport
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	*/
	public void addReport(int index, com.dorvovex.mb.tpi.sim.beans.submit.Report vReport)
		throws java.lang.IndexOutOfBoundsException {
		//-- check maximum size
		if (_reportList.size() >= 10000) {
			// The same 10000 cap applies. Beyond it, ArrayList.add throws for index < 0 or index >
			// size, so index == size appends.
			throw new IndexOutOfBoundsException();
		}
		
		_reportList.add(index, vReport);
	}//-- void addReport(int, com.dorvovex.mb.tpi.sim.beans.submit.Report) 

	/**
	 * Method clearReport
	*/
	public void clearReport() {
		_reportList.clear();
	}//-- void clearReport() 

	/**
	 * Method enumerateReport
	 * 
	 * @return an Enumeration over all possible elements of this
	 * collection
	*/
	public java.util.Enumeration enumerateReport() {
		// The enumeration walks the live list. Changing the list before the enumeration ends makes
		// nextElement throw ConcurrentModificationException.
		return java.util.Collections.enumeration(_reportList);
	}//-- java.util.Enumeration enumerateReport() 

	/**
	 * Method getReport
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	 * @return the value of the Report at the given index
	*/
	public com.dorvovex.mb.tpi.sim.beans.submit.Report getReport(int index)
		throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if ((index < 0) || (index >= _reportList.size())) {
			throw new IndexOutOfBoundsException();
		}
		
		return (com.dorvovex.mb.tpi.sim.beans.submit.Report) _reportList.get(index);
	}//-- com.dorvovex.mb.tpi.sim.beans.submit.Report getReport(int) 

	/**
	 * Method getReport
	 * 
	 * 
	 * @return this collection as an Array
	*/
	public com.dorvovex.mb.tpi.sim.beans.submit.Report[] getReport() {
		int size = _reportList.size();
		// Returns a new array on each call. Replacing its slots does not touch the list, but the
		// Report objects are shared.
		com.dorvovex.mb.tpi.sim.beans.submit.Report[] mArray = new com.dorvovex.mb.tpi.sim.beans.submit.Report[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (com.dorvovex.mb.tpi.sim.beans.submit.Report) _reportList.get(index);
		}
		return mArray;
	}//-- com.dorvovex.mb.tpi.sim.beans.submit.Report[] getReport() 

	/**
	 * Method getReportCount
	 * 
	 * @return the size of this collection
	*/
	public int getReportCount() {
		return _reportList.size();
	}//-- int getReportCount() 

	/**
	 * Returns the value of field 'reportUrl'.
	 * 
	 * @return the value of field 'ReportUrl'.
	*/
	public String getReportUrl() {
		return this._reportUrl;
	}//-- String getReportUrl() 

	/**
	 * Method isValid
	 * 
	 * @return true if this object is valid according to the schema
	*/
	public boolean isValid() {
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
	 * Method removeReport
	 * 
	 * @param vReport
	 * @return true if the object was removed from the collection.
	*/
	public boolean removeReport(com.dorvovex.mb.tpi.sim.beans.submit.Report vReport) {
		// Neither Report nor ReportBean overrides equals, so only the first occurrence of this
		// same instance is removed. An equal-looking copy is not removed.
		boolean removed = _reportList.remove(vReport);
		return removed;
	}//-- boolean removeReport(com.dorvovex.mb.tpi.sim.beans.submit.Report) 

	/**
	 * Method setReport
	 * 
	 * @param index
	 * @param vReport
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	*/
	public void setReport(int index, com.dorvovex.mb.tpi.sim.beans.submit.Report vReport)
		throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if ((index < 0) || (index >= _reportList.size())) {
			throw new IndexOutOfBoundsException();
		}
		// This can only trigger when setReport(Report[]) has grown the list past 10000, since the
		// addReport methods stop at 10000.
		if (index >= 10000) {
			throw new IndexOutOfBoundsException();
		}
		
		_reportList.set(index, vReport);
	}//-- void setReport(int, com.dorvovex.mb.tpi.sim.beans.submit.Report) 

	/**
	 * Method setReport
	 * 
	 * @param reportArray
	*/
	public void setReport(com.dorvovex.mb.tpi.sim.beans.submit.Report[] reportArray) {
		//-- copy array
		_reportList.clear();
		
		// The list is cleared first, so a null array throws NullPointerException after the list is
		// already empty. This path has no 10000 cap, and null elements are kept.
		for (int i = 0; i < reportArray.length; i++) {
			_reportList.add(reportArray[i]);
		}
	}//-- void setReport(com.dorvovex.mb.tpi.sim.beans.submit.Report[]) 

	/**
	 * Sets the value of field 'reportUrl'.
	 * 
	 * @param reportUrl the value of field 'reportUrl'.
	*/
	public void setReportUrl(String reportUrl) {
		this._reportUrl = reportUrl;
	}//-- void setReportUrl(String) 

	/**
	 * Method unmarshal
	 * 
	 * @param reader
	 * @return the unmarshaled com.dorvovex.mb.tpi.sim.beans.submit.SimulatorReport
	*/
	public static com.dorvovex.mb.tpi.sim.beans.submit.SimulatorReport unmarshal(java.io.Reader reader)
		throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		
		return (com.dorvovex.mb.tpi.sim.beans.submit.SimulatorReport)
			org.exolab.castor.xml.Unmarshaller.unmarshal(com.dorvovex.mb.tpi.sim.beans.submit.SimulatorReport.class, reader);
	}//-- com.dorvovex.mb.tpi.sim.beans.submit.SimulatorReport unmarshal(java.io.Reader) 

	/**
	 * Method validate
	*/
	public void validate()
		throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}//-- void validate() 

}
