// Stand-in for the ksoap2 library, which no registry here serves: posts a SOAP 1.1 request over
// HTTP and reads the response's body element, or its SOAP Fault, into the envelope's bodyIn.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public List<HeaderProperty> call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers)
			throws IOException, XmlPullParserException {
		byte[] request = write((SoapObject) envelope.bodyOut).getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		if (headers != null) {
			for (HeaderProperty header : headers) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		connection.setFixedLengthStreamingMode(request.length);
		try {
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			int status = connection.getResponseCode();
			// A SOAP service answers a Fault with HTTP 500 and an XML body, which is read like a reply.
			boolean fault = status == 500 && String.valueOf(connection.getContentType()).contains("xml");
			if (status >= 400 && !fault) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = fault ? connection.getErrorStream() : connection.getInputStream();
			envelope.bodyIn = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			connection.disconnect();
		}
		// Returns the same request headers it was given, unlike ksoap2, whose call returns the
		// headers of the HTTP response.
		return headers;
	}

	private static String write(SoapObject request) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV)
				.append("\" xmlns:xsi=\"").append(XSI).append("\"><soap:Body>");
		xml.append("<n0:").append(request.getName()).append(" xmlns:n0=\"")
				.append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			Object value = request.getProperty(i);
			if (value == null) {
				xml.append('<').append(name).append(" xsi:nil=\"true\"/>");
			} else {
				// A nested SoapObject value is written as its toString() text inside one element,
				// unlike ksoap2, which writes its properties as child elements.
				xml.append('<').append(name).append('>').append(escape(value.toString()))
						.append("</").append(name).append('>');
			}
		}
		xml.append("</n0:").append(request.getName()).append("></soap:Body></soap:Envelope>");
		return xml.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * The first element inside the envelope's Body, or null when the body is empty. A Fault becomes
	 * a SoapFault carrying its faultstring.
	 */
	private static Object parse(String response) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(response));
		int event;
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && "Body".equals(parser.getName())
					&& SoapEnvelope.ENV.equals(parser.getNamespace())) {
				while ((event = parser.next()) != XmlPullParser.START_TAG) {
					if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
						return null;
					}
				}
				SoapObject body = (SoapObject) readElement(parser, true);
				if (!"Fault".equals(body.getName()) || !SoapEnvelope.ENV.equals(body.getNamespace())) {
					return body;
				}
				String faultstring = "SOAP Fault";
				for (int i = 0; i < body.getPropertyCount(); i++) {
					if ("faultstring".equals(body.getPropertyName(i))) {
						faultstring = String.valueOf(body.getProperty(i));
					}
				}
				return new SoapFault(faultstring);
			}
		}
		throw new XmlPullParserException("no SOAP Body in the response");
	}

	/**
	 * Reads the element at the parser's start tag: its text, or a SoapObject of its children when
	 * it has any, or always with asObject.
	 */
	private static Object readElement(XmlPullParser parser, boolean asObject) throws XmlPullParserException, IOException {
		int depth = parser.getDepth();
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				object.addProperty(name, readElement(parser, false));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the response");
			}
		}
		// A leaf element comes back as a plain String here, whereas ksoap2 gives a SoapPrimitive
		// holding the text.
		return asObject || object.getPropertyCount() > 0 ? object : text.toString();
	}
}
