/*
 * Stand-in for ksoap2's HttpTransportSE (ksoap2 is not served by the package registries here);
 * written from this app's calls. Sends a SOAP 1.1 request over HttpURLConnection: POST to the
 * URL, Content-Type text/xml in UTF-8, the SOAPAction header, the envelope as the body; then
 * reads the response (also a 500 that carries a SOAP Fault) into the envelope. With debug set,
 * requestDump and responseDump keep the texts sent and received.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

	public boolean debug = false;
	public String requestDump;
	public String responseDump;

	private String url;
	private String xmlVersionTag = "";

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * The XML declaration written before the envelope, e.g. {@code <?xml version="1.0" encoding="UTF-8"?>}.
	 */
	public void setXmlVersionTag(String tag) {
		xmlVersionTag = tag == null ? "" : tag;
	}

	/**
	 * Sends envelope.bodyOut and sets envelope.bodyIn from the answer. Throws IOException when the
	 * server cannot be reached, answers with an HTTP error that is no SOAP envelope, or sends a
	 * SOAP Fault; XmlPullParserException when the answer is no SOAP envelope.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		StringBuilder request = new StringBuilder(xmlVersionTag);
		envelope.write(request);
		byte[] requestData = request.toString().getBytes("UTF-8");
		if (debug) {
			requestDump = request.toString();
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		byte[] responseData;
		int status;
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(requestData.length);
			OutputStream out = connection.getOutputStream();
			out.write(requestData);
			out.close();

			status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			responseData = readAll(in);
		} finally {
			connection.disconnect();
		}
		if (debug) {
			responseDump = new String(responseData, "UTF-8");
		}

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new ByteArrayInputStream(responseData), null);
		try {
			envelope.parse(parser);
		} catch (XmlPullParserException e) {
			if (status >= 400) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			throw e;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null) {
			return out.toByteArray();
		}
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
