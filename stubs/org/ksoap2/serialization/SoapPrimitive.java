/*
 * Stand-in for ksoap2's SoapPrimitive (ksoap2 is not served by the package registries here);
 * written from this app's calls: an element of a SOAP response that holds only text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private String namespace;
	private String name;
	private String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	/** The element's text. */
	@Override
	public String toString() {
		return value;
	}
}
