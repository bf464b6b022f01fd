/*
 * Server side of the SOAP wire spoken between the app's SOAP client stand-in (stubs/client/org/ksoap2, standing in
 * for the unserved ksoap2 library) and the back-end stand-in. Plain JDK XML, no Android classes.
 *
 * Wire format (SOAP 1.1, UTF-8, POST with Content-Type "text/xml; charset=utf-8" and a SOAPAction header):
 *   <soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body>...</soapenv:Body>
 *   </soapenv:Envelope>
 *   Request body:  <n0:METHOD xmlns:n0="urn:DefaultNamespace"> one child element per parameter </n0:METHOD>
 *     String/int   <name>text</name>                      (ints as decimal text)
 *     Vector       <name container="1"><item>a</item><item nil="1"/>...</name>   (a null item keeps its place)
 *     null         <name nil="1"/>
 *   Reply body:    <n:METHODResponse xmlns:n="urn:DefaultNamespace"><METHODReturn>...</METHODReturn></...>
 *     scalar       <METHODReturn>text</METHODReturn>       ("" is an empty element)
 *     MAP          <METHODReturn container="1"><item container="1"><key>k</key><value>v</value></item>...
 *     MAPLIST      <METHODReturn container="1"><item container="1"><item container="1"><key>k</key>... </item>...
 *     STRLIST      <METHODReturn container="1"><item>s</item>...
 *     null         <METHODReturn container="1"/>           (a container with 0 children; so is a null list item)
 *   Fault body:    <soapenv:Fault><faultcode>c</faultcode><faultstring>s</faultstring></soapenv:Fault>,
 *                  which the server sends with HTTP status 500 (the client reads a 200 reply the same way; any
 *                  other status is an IOException).
 *   The client turns the body's first element into a SoapObject; a child element that has child elements or
 *   container="1" becomes a nested SoapObject, any other its text as a String. Text is XML-escaped both ways; a null
 *   inside a map is sent as empty text.
 */
package stubs;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class SoapWire {
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>";
	private static final String TAIL = "</soapenv:Body></soapenv:Envelope>";

	private SoapWire() {
	}

	/** One parsed request: the method name (body element's local name) and its parameters by name.
	 *  A parameter value is a String (ints arrive as their decimal text) or a java.util.List<String> (a Vector
	 *  parameter; null items kept as null). */
	public static final class Call {
		public final String method;
		public final Map<String, Object> params;

		Call(String method, Map<String, Object> params) {
			this.method = method;
			this.params = params;
		}
	}

	public static Call parseRequest(String xml) {
		Element body;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			body = (Element) f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
					.getElementsByTagNameNS("*", "Body").item(0);
		} catch (Exception e) {
			throw new IllegalArgumentException("not a SOAP request", e);
		}
		Element method = children(body).get(0);
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		for (Element p : children(method)) {
			Object value;
			if (p.hasAttribute("nil")) {
				value = null;
			} else if (p.hasAttribute("container")) {
				List<String> items = new ArrayList<String>();
				for (Element item : children(p))
					items.add(item.hasAttribute("nil") ? null : item.getTextContent());
				value = items;
			} else {
				value = p.getTextContent();
			}
			params.put(p.getLocalName(), value);
		}
		return new Call(method.getLocalName(), params);
	}

	private static List<Element> children(Element e) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				list.add((Element) n);
		return list;
	}

	/** The reply envelope for method m with return property m+"Return" holding value:
	 *  String -> scalar; java.util.Map<String,String> -> MAP (children are pairs: property 0 key, property 1 value);
	 *  java.util.List<?> whose items are Map<String,String> -> MAPLIST; whose items are String -> STRLIST;
	 *  null -> an empty container (0 children). */
	public static String reply(String method, Object value) {
		StringBuilder b = new StringBuilder(HEAD);
		b.append("<n:").append(method).append("Response xmlns:n=\"urn:DefaultNamespace\">");
		value(b, method + "Return", value);
		b.append("</n:").append(method).append("Response>");
		return b.append(TAIL).toString();
	}

	private static void value(StringBuilder b, String name, Object value) {
		if (value instanceof Map) {
			b.append('<').append(name).append(" container=\"1\">");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				b.append("<item container=\"1\">");
				text(b, "key", e.getKey());
				text(b, "value", e.getValue());
				b.append("</item>");
			}
			b.append("</").append(name).append('>');
		} else if (value instanceof List) {
			b.append('<').append(name).append(" container=\"1\">");
			for (Object item : (List<?>) value)
				value(b, "item", item);
			b.append("</").append(name).append('>');
		} else if (value == null) {
			b.append('<').append(name).append(" container=\"1\"/>");
		} else {
			text(b, name, value);
		}
	}

	private static void text(StringBuilder b, String name, Object value) {
		b.append('<').append(name).append('>').append(escape(value == null ? "" : value.toString()))
				.append("</").append(name).append('>');
	}

	public static String fault(String faultCode, String faultString) {
		return HEAD + "<soapenv:Fault><faultcode>" + escape(faultCode) + "</faultcode><faultstring>"
				+ escape(faultString) + "</faultstring></soapenv:Fault>" + TAIL;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
