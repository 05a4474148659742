/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served by the package
 * registries here); written from this app's calls. Writes a SoapObject as the Body of a request
 * and reads the Body of a response into SoapObjects and SoapPrimitives. With dotNet set the
 * request is document/literal as .NET services read it: the method element and all its children
 * in the method's namespace; without it the children are unqualified. A SOAP Fault in the
 * response is thrown as an IOException carrying its faultcode and faultstring.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet = false;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	protected void writeBody(StringBuilder out) {
		if (bodyOut instanceof SoapObject) {
			SoapObject method = (SoapObject) bodyOut;
			if (dotNet) {
				out.append('<').append(method.name).append(" xmlns=\"").append(escape(method.namespace)).append("\">");
				writeProperties(out, method);
				out.append("</").append(method.name).append('>');
			} else {
				out.append("<n0:").append(method.name).append(" xmlns:n0=\"").append(escape(method.namespace)).append("\">");
				writeProperties(out, method);
				out.append("</n0:").append(method.name).append('>');
			}
		} else if (bodyOut != null) {
			out.append(escape(bodyOut.toString()));
		}
	}

	private void writeProperties(StringBuilder out, SoapObject object) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			String name = object.getPropertyName(i);
			Object value = object.getProperty(i);
			if (value == null) {
				out.append('<').append(name).append(version == VER10 ? " i:null=\"true\" />" : " i:nil=\"true\" />");
			} else if (value instanceof SoapObject) {
				out.append('<').append(name).append('>');
				writeProperties(out, (SoapObject) value);
				out.append("</").append(name).append('>');
			} else {
				out.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
			}
		}
	}

	@Override
	protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		boolean fault = ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
		Object body = read(parser);
		if (fault) {
			String code = null;
			String reason = null;
			if (body instanceof SoapObject) {
				SoapObject f = (SoapObject) body;
				for (int i = 0; i < f.getPropertyCount(); i++) {
					if ("faultcode".equals(f.getPropertyName(i))) {
						code = String.valueOf(f.getProperty(i));
					} else if ("faultstring".equals(f.getPropertyName(i))) {
						reason = String.valueOf(f.getProperty(i));
					}
				}
			}
			throw new IOException("SOAP fault " + code + ": " + reason);
		}
		return body;
	}

	/**
	 * Reads the element the parser is at, to its end tag: a SoapObject when it has child
	 * elements, null when it is marked nil, else a SoapPrimitive of its text.
	 */
	private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		boolean nil = false;
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			String attribute = parser.getAttributeName(i);
			if ((attribute.equals("nil") || attribute.equals("null")) && "true".equals(parser.getAttributeValue(i))) {
				nil = true;
			}
		}
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		int type;
		while ((type = parser.next()) != XmlPullParser.END_TAG) {
			if (type == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String childName = parser.getName();
				object.addProperty(childName, read(parser));
			} else if (type == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		if (object != null) {
			return object;
		}
		return nil ? null : new SoapPrimitive(namespace, name, text.toString());
	}
}
