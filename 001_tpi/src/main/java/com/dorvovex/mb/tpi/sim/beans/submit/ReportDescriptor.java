package com.dorvovex.mb.tpi.sim.beans.submit;

import org.exolab.castor.xml.XMLFieldDescriptor;

/**
 * Class ReportDescriptor.
*/
public class ReportDescriptor extends ReportBeanDescriptor {


		private String nsPrefix;
		private String nsURI;
		private String xmlName;
		private boolean elementDefinition;
		private XMLFieldDescriptor identity;

		//--------------/
		//- Constructor-/
		//--------------/

		public ReportDescriptor() {
			super();
			// The ReportBean descriptor is linked as parent without flattening, so inherited
			// fields are resolved through getExtends instead of being copied here.
			setExtendsWithoutFlatten(new ReportBeanDescriptor());
			nsURI = "http://www.dorvovex.com/mb/schema";
			xmlName = "Report";
			elementDefinition = true;
		}

		//-----------/
		//- Methods -/
		//-----------/

	
		/**
	    * Method getExtends.
	    * 
	    * @return the extended ClassDescriptor
	    */
		public org.exolab.castor.mapping.ClassDescriptor getExtends() {
			return super.getExtends();
		}
	
	
		/**
	    * Method getAccessMode.
	    * 
	    * @return the access mode specified for this class.
	    */
		public org.exolab.castor.mapping.AccessMode getAccessMode() {
			// No access mode is declared for this class.
			return null;
		}
	
		/**
	    * Method getIdentity.
	    * 
	    * @return the identity field, null if this class has no
	    * identity.
	    */
		public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
			// identity is never assigned in this class, so the parent descriptor's identity is
			// always returned.
			return identity == null ? super.getIdentity() : identity;
		}
	
	
	
		/**
	    * Method getJavaClass.
	    * 
	    * @return the Class this ClassDescriptor describes.
	    */
		public java.lang.Class getJavaClass() {
			// Report, not ReportBean, is the class bound to this descriptor.
			return com.dorvovex.mb.tpi.sim.beans.submit.Report.class;
		}
	
		/**
	    * Method getNameSpacePrefix.
	    * 
	    * @return the namespace prefix to use when marshaling as XML.
	    */
		public java.lang.String getNameSpacePrefix() {
			// nsPrefix is never assigned, so this returns null and no prefix is chosen here.
			return nsPrefix;
		}
	
		/**
	    * Method getNameSpaceURI.
	    * 
	    * @return the namespace URI used when marshaling and
	    * unmarshaling as XML.
	    */
		public java.lang.String getNameSpaceURI() {
			return nsURI;
		}
	
	
		/**
	    * Method getValidator.
	    * 
	    * @return a specific validator for the class described by this
	    * ClassDescriptor.
	    */
		public org.exolab.castor.xml.TypeValidator getValidator() {
			// The descriptor serves as its own TypeValidator.
			return this;
		}
	
	
		/**
	    * Method getXMLName.
	    * 
	    * @return the XML Name for the Class being described.
	    */
		public java.lang.String getXMLName() {
			return xmlName;
		}
	
	
	
		/**
	    * Method isElementDefinition.
	    * 
	    * @return true if XML schema definition of this Class is that
	    * of a global
	    * element or element with anonymous type definition.
	    */
		public boolean isElementDefinition() {
			return elementDefinition;
		}
	}
