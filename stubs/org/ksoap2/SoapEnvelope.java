/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served by the package registries here);
 * written from this app's calls. A SOAP 1.1 envelope: bodyOut goes into the Body of the request,
 * and bodyIn is read from the Body of the response. VER10 and VER11 both write SOAP 1.1 and
 * differ in the XML Schema instance namespace: the 1999 one (xsi:null) or the 2001 one (xsi:nil).
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {

	public static final int VER10 = 100;
	public static final int VER11 = 110;

	protected static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI1999 = "http://www.w3.org/1999/XMLSchema-instance";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** The first element of the response's Body, set by parse. */
	public Object bodyIn;
	/** What the request's Body holds. */
	public Object bodyOut;
	public int version;
	/** The XML Schema instance namespace of this version. */
	protected String xsi;

	public SoapEnvelope(int version) {
		this.version = version;
		this.xsi = version == VER10 ? XSI1999 : XSI;
	}

	/**
	 * Appends the request envelope (no XML declaration) to out.
	 */
	public void write(StringBuilder out) {
		out.append("<v:Envelope xmlns:i=\"").append(xsi).append("\" xmlns:v=\"").append(ENV).append("\">");
		out.append("<v:Body>");
		writeBody(out);
		out.append("</v:Body></v:Envelope>");
	}

	/**
	 * Reads a response envelope from a namespace-aware parser at the start of the document, and
	 * sets bodyIn from the first element of its Body (a Header is skipped).
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if (ENV.equals(parser.getNamespace()) && "Header".equals(parser.getName())) {
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			bodyIn = readBody(parser);
		}
	}

	/** Skips the element the parser is at, to its end tag. */
	protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
	}

	/** Appends bodyOut as the content of the Body. */
	protected abstract void writeBody(StringBuilder out);

	/** Reads the Body element the parser is at, to its end tag. */
	protected abstract Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException;

	/** Text escaped for XML content and attribute values. */
	protected static String escape(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
