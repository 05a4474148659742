/*
 * Stand-in for ksoap2's SoapObject (ksoap2 is not served by the package registries here);
 * written from this app's calls: an element with a namespace and a name, and its child
 * elements as properties in order. In a request each property becomes a child element; in a
 * response a child holding only text is a SoapPrimitive and a child with elements a SoapObject.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	protected String namespace;
	protected String name;
	private ArrayList<String> propertyNames = new ArrayList<String>();
	private ArrayList<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Adds a property: a SoapObject value is written as a nested element, null as a nil
	 * element, anything else as its text.
	 */
	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	/**
	 * Adds a nested object as a property named after it.
	 */
	public SoapObject addSoapObject(SoapObject soapObject) {
		return addProperty(soapObject.name, soapObject);
	}

	public Object getProperty(int index) {
		return propertyValues.get(index);
	}

	int getPropertyCount() {
		return propertyValues.size();
	}

	String getPropertyName(int index) {
		return propertyNames.get(index);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < propertyValues.size(); i++) {
			sb.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
