// Stands in for the SOAP client library (ksoap2), which no registry here serves: own code, only what WSUtils uses.
// Wire format: see the comment at the top of stubs/server/stubs/SoapWire.java.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** SOAP 1.1 envelope: writes bodyOut as the request, reads the reply body into bodyIn. */
public class SoapSerializationEnvelope {
	public static final int VER11 = 110;

	/**
	 * This stub never reads dotNet; in ksoap2 it changes how the request body's elements are
	 * written.
	 */
	public boolean dotNet;
	public Object bodyOut;
	public Object bodyIn;

	/** Only SOAP 1.1 (VER11) is spoken. */
	public SoapSerializationEnvelope(int version) {
	}

	public String toXml() {
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>");
		b.append("<n0:").append(body.name).append(" xmlns:n0=\"").append(escape(body.namespace)).append("\">");
		for (int i = 0; i < body.values.size(); i++)
			write(b, body.names.get(i), body.values.get(i));
		b.append("</n0:").append(body.name).append(">");
		return b.append("</soapenv:Body></soapenv:Envelope>").toString();
	}

	/**
	 * Nulls and lists get bare nil and container attributes and no value carries an xsi:type,
	 * unlike ksoap2, which marks elements with XML Schema type and nil attributes.
	 */
	private static void write(StringBuilder b, String name, Object value) {
		if (value == null) {
			b.append('<').append(name).append(" nil=\"1\"/>");
		} else if (value instanceof List) {
			b.append('<').append(name).append(" container=\"1\">");
			for (Object item : (List) value)
				write(b, "item", item);
			b.append("</").append(name).append('>');
		} else {
			b.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads a reply positioned before its start; the first element of the Body becomes bodyIn. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		int event;
		do {
			event = parser.next();
			if (event == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("reply has no SOAP Body");
		} while (event != XmlPullParser.START_TAG || !"Body".equals(parser.getName()));
		parser.nextTag();
		boolean fault = "Fault".equals(parser.getName());
		SoapObject body = (SoapObject) read(parser, true);
		bodyIn = fault ? new SoapFault((String) body.getProperty("faultcode"), (String) body.getProperty("faultstring")) : body;
	}

	/** An element with child elements or a container mark becomes a SoapObject, any other its text. */
	private static Object read(XmlPullParser parser, boolean container) throws IOException, XmlPullParserException {
		SoapObject so = new SoapObject(parser.getNamespace(), parser.getName());
		container |= parser.getAttributeValue(null, "container") != null;
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				container = true;
				so.addProperty(parser.getName(), read(parser, false));
			} else {
				text.append(parser.getText());
			}
		}
		return container ? so : text.toString();
	}
}
