// Stands in for the SOAP client library (ksoap2), which no registry here serves: own code, only what WSUtils uses.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** POSTs a SOAP 1.1 envelope over HttpURLConnection and parses the reply into envelope.bodyIn. */
public class HttpTransportSE {
	/**
	 * This stub never reads debug; in ksoap2, setting it keeps the raw request and reply in
	 * requestDump and responseDump.
	 */
	public boolean debug;
	protected final String url;
	protected final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = envelope.toXml().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(request.length);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = conn.getOutputStream();
		try {
			out.write(request);
		} finally {
			out.close();
		}
		// a fault comes with status 500 and is read like any reply
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_INTERNAL_ERROR)
			throw new IOException("HTTP " + code + " from " + url);
		InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, null);
			envelope.parse(parser);
		} finally {
			in.close();
		}
	}
}
